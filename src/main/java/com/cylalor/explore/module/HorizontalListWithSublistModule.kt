/*
 * Builds a horizontally scrolling grid of cards for an explore screen, where each card can carry a
 * vertical list of sub-entries and a show-all link. ModuleVo.init parses the module JSON into
 * ItemVo and NodeVo objects, and initData hands that result to the module. onCreateView later
 * inflates the layout, converts the card sizes with DensityUtil.dpToPx, and attaches
 * HorizontalListWithSublistAdapter and GridSpacingItemDecoration to the RecyclerView. The adapter
 * binds one ItemVo per card and sends show and click events to ExploreAnalytics using the module
 * id that init stored.
 */
package com.cylalor.explore.module

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cylalor.explore.R
import com.cylalor.explore.action.ActionFactory
import com.cylalor.explore.action.ClickAction
import com.cylalor.explore.base.ModuleVo as BaseModuleVo
import com.cylalor.explore.style.CoverStyle
import com.cylalor.explore.style.IconStyle
import com.cylalor.explore.style.StyleManager
import com.cylalor.explore.style.TextStyle
import com.cylalor.explore.util.DensityUtil
import com.cylalor.explore.util.ExploreAnalytics
import com.cylalor.explore.util.ExploreUtils
import com.cylalor.explore.util.LocaleHelper
import com.cylalor.explore.util.ScrollVisibilityListener
import com.cylalor.explore.view.CoverView
import com.cylalor.explore.view.SubListView

import org.json.JSONArray
import org.json.JSONObject

class HorizontalListWithSublistModule(activity: Activity)
    : ExploreModuleBase<HorizontalListWithSublistModule.ModuleVo>(activity) {

    /**
     * Parsed module data, set by initData and read by onCreateView; it stays null until initData
     * runs.
     */
    private var baseVo: ModuleVo? = null

    /**
     * Overwrites the card size fields of vo in place with DensityUtil.dpToPx results. It must run
     * before the adapter is built, because the adapter's lazy fields read these values as already
     * converted.
     */
    private fun initSize(vo: ModuleVo) {
        vo.coverImageHeight = DensityUtil.dpToPx(mActivity, vo.coverImageHeight)
        vo.coverImageWidth = DensityUtil.dpToPx(mActivity, vo.coverImageWidth)
        vo.coverImageMarginLeft = DensityUtil.dpToPx(mActivity, vo.coverImageMarginLeft)
        vo.coverImageMarginRight = DensityUtil.dpToPx(mActivity, vo.coverImageMarginRight)
        vo.coverImageMarginBottom = DensityUtil.dpToPx(mActivity, vo.coverImageMarginBottom)
    }

    /**
     * Returns null unless initData has stored a ModuleVo with at least one item. Otherwise it
     * returns the inflated module view with its grid attached.
     */
    override fun onCreateView(group: ViewGroup?): View? {
        // RTL languages get a mirrored container layout; the same choice is made for the item
        // layout below.
        val explore_module_horizontallist = if (LocaleHelper.getInstance().isRtlLanguage(mActivity))
            R.layout.explore_module_horizontallist_rtl
        else
            R.layout.explore_module_horizontallist

        // The itemList check also passes when baseVo is null, so the vo null check below is what
        // finally rejects a missing baseVo.
        if (group != null
            && baseVo?.itemList?.isNotEmpty() != false
            && mActivity != null
        ) {
            val vo: ModuleVo? = baseVo
            if (vo != null) {
                val v = LayoutInflater.from(group.context).inflate(explore_module_horizontallist, group, false)
                ExploreAnalytics.trackModuleShow(mActivity, vo.moduleId)
                ExploreUtils.bindModuleViews(v, vo.moduleNameStyle, vo.moduleContentStyle)
                // Converts the card sizes before the adapter reads them.
                initSize(vo)

                val rv: RecyclerView = v.findViewById(R.id.explore_recycler)
                // rownum becomes the span count, and with horizontal orientation the spans are
                // rows. For example, rownum 2 gives two rows, filled column by column as the list
                // scrolls sideways.
                val layoutManager = GridLayoutManager(mActivity, vo.rownum)
                layoutManager.setOrientation(RecyclerView.HORIZONTAL)
                rv.setLayoutManager(layoutManager)
                val layoutId: Int = if (LocaleHelper.getInstance().isRtlLanguage(mActivity))
                    R.layout.explore_module_horizontallist_with_sublist_item_rtl
                else
                    R.layout.explore_module_horizontallist_with_sublist_item
                rv.setAdapter(HorizontalListWithSublistAdapter(vo, layoutId, vo.itemList))
                val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // The bottom margin in dp comes from ExploreUtils.getMarginBottom in init.
                lp.bottomMargin = DensityUtil.dpToPx(mActivity, vo.marginBottom)
                rv.setLayoutParams(lp)
                // Visibility tracking for scroll events is keyed by the module id.
                rv.addOnScrollListener(ScrollVisibilityListener(mActivity, vo.moduleId))
                // add horizontal and vertical gap
                rv.addItemDecoration(
                    GridSpacingItemDecoration(
                        vo.rownum,
                        DensityUtil.dpToPx(mActivity, vo.rowMargin),
                        DensityUtil.dpToPx(mActivity, StyleManager.getBodyStyle().marginLeft)
                    )
                )
                return v
            }
        }

        return null
    }

    /**
     * Adds offsets per child from its adapter position. With spanCount 2, positions 0 and 1 form
     * the first column and both get leftMargin, and position 1 also gets spacing on top; position
     * 2 starts the second column and gets neither offset.
     */
    inner class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val leftMargin: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            try {
                val position: Int = parent.getChildAdapterPosition(view) // item position

                // spacing above every row but the first, left margin on the first column
                if ((position % spanCount) > 0) {
                    outRect.top = spacing
                }
                if (position < spanCount) {
                    outRect.left = leftMargin
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only stores the parsed data; the views are built later in onCreateView.
     */
    override fun initData(baseVo: ModuleVo) {
        this.baseVo = baseVo
    }

    override fun getModuleType(): Int {
        return TYPE
    }

    /**
     * Binds each ItemVo into one card of the grid. Its size fields are read from baseVo, which
     * onCreateView has already passed through initSize.
     */
    class HorizontalListWithSublistAdapter(val baseVo: ModuleVo, layout_id: Int, data: MutableList<ItemVo>)
        : BaseQuickAdapter<ItemVo, BaseViewHolder>(layout_id, data) {

        /**
         * Card width is the cover width plus both side margins, each already converted. With the
         * defaults this is 250 + 0 + 16 dp.
         */
        private val itemWidth: Int by lazy { baseVo.coverImageWidth + baseVo.coverImageMarginLeft + baseVo.coverImageMarginRight }
        private val coverImageHeight: Int by lazy { baseVo.coverImageHeight }
        private val coverImageWidth: Int by lazy { baseVo.coverImageWidth }
        private val coverImageMarginLeft: Int by lazy { baseVo.coverImageMarginLeft }
        private val coverImageMarginRight: Int by lazy { baseVo.coverImageMarginRight }
        private val coverImageMarginBottom: Int by lazy { baseVo.coverImageMarginBottom }


        /**
         * A null action records nothing. Otherwise the module and content clicks are recorded with
         * the action's min and max values first, then adjustValue receives the module id and
         * position, and only then does the action execute.
         */
        fun onBannerClick(clickAction: ClickAction?, pos: Int) {
            if (clickAction == null)
                return

            // 报告点击
            ExploreAnalytics.trackModuleClick(mContext, baseVo.moduleId)
            ExploreAnalytics.trackContentClick(mContext, baseVo.moduleId, pos, clickAction.getMinValue(), clickAction.getMaxValue())

            clickAction.adjustValue(baseVo.moduleId, pos)
            clickAction.execute()
        }

        /**
         * Runs on every bind of a recycled holder, so each view property it touches is set again
         * here instead of keeping a value left by an earlier item.
         */
        override fun convert(helper: BaseViewHolder, item: ItemVo) {
            val banner: CoverView = helper.getView(R.id.explore_banner)
            val bannerName: TextView = helper.getView(R.id.explore_name_tv)
            val bannerTextLL: LinearLayout = helper.getView(R.id.explore_text_ll)
            val bannerShortContent: TextView = helper.getView(R.id.explore_shortcontent_tv)
            val subListContainer : LinearLayout = helper.getView(R.id.sub_list_container)
            val showAllLayout: FrameLayout = helper.getView(R.id.fl_show_all)
            val showAllTitle: TextView = helper.getView(R.id.tv_show_all)
            // The cover's bottom margin starts at coverImageMarginBottom and is replaced below
            // when the sub-list is not shown.
            val bannerLp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(coverImageWidth, coverImageHeight)
            bannerLp.leftMargin = coverImageMarginLeft
            bannerLp.rightMargin = coverImageMarginRight
            bannerLp.bottomMargin = coverImageMarginBottom

            val rootView: View = helper.itemView
            // The item root gets a fixed width and a wrapped height, so every card in the row is
            // equally wide.
            val rootLp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            rootView.layoutParams = rootLp

            // A show event is reported on every bind with the current position; -1 stands in for
            // the min and max values when the item has no click event.
            ExploreAnalytics.trackContentShow(
                mContext, baseVo.moduleId, helper.layoutPosition,
                item.clickEvent?.getMinValue() ?: -1, item.clickEvent?.getMaxValue() ?: -1
            )

            // showSubList=0 时底部空间补上elevation
            if (item.showSubList != 1) {
                bannerLp.bottomMargin = mContext.resources.getDimension(R.dimen.explore_view_elevation).toInt()
            }

            // set cardView size
            banner.layoutParams = bannerLp
            // nameStyle is optional; when it is absent the name text view keeps its layout
            // defaults.
            item.nameStyle?.apply(bannerName)

            val isRtl = LocaleHelper.getInstance().isRtlLanguage(mContext)
            if (isRtl) {
                // In RTL the style's left margin goes to the right side and its right margin to
                // the left, mirroring the LTR branch. A missing style falls back to 15 on each
                // side, and values of 0 or below leave the existing margin unchanged.
                val marginRight = item.nameStyle?.marginLeft ?: 15  // set the default margin
                val marginLeft = item.nameStyle?.marginRight ?: 15
                val lp = bannerTextLL.layoutParams as FrameLayout.LayoutParams
                if (marginRight > 0)
                    lp.rightMargin = DensityUtil.dpToPx(mContext, marginRight)
                if (marginLeft > 0)
                    lp.leftMargin = DensityUtil.dpToPx(mContext, marginLeft)
            } else {
                val marginRight = item.nameStyle?.marginRight ?: 15  // set the default margin
                val marginLeft = item.nameStyle?.marginLeft ?: 15
                val lp = bannerTextLL.layoutParams as FrameLayout.LayoutParams
                if (marginLeft > 0)
                    lp.leftMargin = DensityUtil.dpToPx(mContext, marginLeft)
                if (marginRight > 0)
                    lp.rightMargin = DensityUtil.dpToPx(mContext, marginRight)
            }

            item.shortContentStyle?.apply(bannerShortContent)

            item.coverStyle?.apply(banner)
            // The position is read when the click happens, not when the card is bound, so it
            // follows later moves of the holder.
            banner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBannerClick(item.clickEvent, helper.layoutPosition)
                }
            })

            // Items without sub nodes hide the sub-list and show-all views and return here.
            if (item.nodeList.isEmpty()) {
                subListContainer.visibility = View.GONE
                showAllLayout.visibility = View.GONE
                return
            }

            subListContainer.visibility = View.GONE
            subListContainer.visibility = View.VISIBLE
            showAllLayout.visibility = View.VISIBLE
            // A recycled holder may still hold sub views from another item, so they are cleared
            // before new ones are added.
            subListContainer.removeAllViews()

            // The container's own params object is assigned to both views, so the sub-list and the
            // show-all row share the cover's side margins.
            val showAllLp = subListContainer.layoutParams as LinearLayout.LayoutParams
            showAllLp.rightMargin = coverImageMarginRight
            showAllLp.leftMargin = coverImageMarginLeft
            subListContainer.layoutParams = showAllLp
            showAllLayout.layoutParams = showAllLp

            // The chevron direction follows the text direction: left-pointing for RTL,
            // right-pointing otherwise.
            if (LocaleHelper.getInstance().isRtlLanguage(mContext)) {
                item.moreLinkStyle?.applyFormatted(showAllTitle, R.drawable.explore_ic_chevron_left_blue, "")
            } else {
                item.moreLinkStyle?.applyFormatted(showAllTitle, R.drawable.explore_ic_chevron_right_blue, "")
            }

            // The show-all link runs the card's own click event, with the same analytics and
            // adjustValue steps as tapping the cover.
            showAllTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBannerClick(item.clickEvent, helper.layoutPosition)
                }
            })

            // One SubListView is added per node, in JSON order; index is the node's place within
            // this card's list.
            item.nodeList.forEachIndexed { index, vo ->
                val subView = SubListView(mContext)
                subView.bindData(vo.thumbnailStyle, vo.nameStyle, vo.shortContentStyle)
                // The icon size comes from the item's style cardheight, default 35, and is shared
                // by all nodes of the card.
                subView.setIconSize(item.nodeIconSize)

                subView.setOnClickListener(object : View.OnClickListener {
                    // Unlike the card click, this path calls no adjustValue and passes only the
                    // min value, with -1 when the node has no click event.
                    override fun onClick(view: View) {
                        ExploreAnalytics.trackModuleClick(mContext, baseVo.moduleId)
                        ExploreAnalytics.trackContentSublistClick(mContext, baseVo.moduleId, index, vo.clickEvent?.getMinValue() ?: -1)
                        vo.clickEvent?.execute()
                    }
                })
                subListContainer.addView(subView)
            }
        }
    }

    /**
     * Data for one card, filled by ModuleVo.init and read by the adapter's convert.
     */
    class ItemVo {
        var nameStyle: TextStyle? = null
        var shortContentStyle: TextStyle? = null
        var coverStyle: CoverStyle? = null
        var iconStyle: IconStyle? = null
        var clickEvent: ClickAction? = null
        /**
         * Only the value 1 makes init fill nodeList and makes convert keep coverImageMarginBottom;
         * any other value drops the sub-list.
         */
        var showSubList: Int = 0
        var moreLinkStyle: TextStyle? = null
        var nodeIconSize: Int = 35
        /**
         * Stays empty unless showSubList is 1 and the JSON has child nodes; convert hides the
         * sub-list views when it is empty.
         */
        val nodeList = mutableListOf<NodeVo>()
    }

    /**
     * Data for one sub-list row inside a card, built by getNodeList.
     */
    class NodeVo {
        var nameStyle: TextStyle? = null
        var shortContentStyle: TextStyle? = null
        var thumbnailStyle: CoverStyle? = null
        var clickEvent: ClickAction? = null
    }

    /**
     * Holds module-level layout settings and the parsed items. Card sizes are stored in dp until
     * initSize converts them in place.
     */
    class ModuleVo : BaseModuleVo<Any>() {
        override fun getModuleType(): Int {
            return TYPE
        }

        var moduleNameStyle: TextStyle? = null
        var moduleContentStyle: TextStyle? = null

        var marginBottom: Int = 0
        /**
         * Always at least 1 after init, because zero or negative values are replaced.
         */
        var rownum: Int = 1
        var rowMargin:Int = 0
        var textInCoverImage = 1

        // 卡片尺寸和布局
        var coverImageHeight: Int = COVERIMAGE_HEIGHT_DEFAULT
        var coverImageWidth: Int = COVERIMAGE_WIDTH_DEFAULT
        var coverImageMarginLeft = COVERIMAGE_LEFTMARGIN_DEFAULT
        var coverImageMarginRight = COVERIMAGE_RIGHTMARGIN_DEFAULT
        /**
         * No JSON key sets this field, so it always starts from its default.
         */
        var coverImageMarginBottom = COVERIMAGE_BOTTOMMARGIN_DEFAULT
        val itemList = mutableListOf<ItemVo>()
        var moduleId: Int = 0

        /**
         * Returns false for a null json, for data without childs, or when any JSON lookup throws.
         * A throw partway through the items leaves the items already added in itemList.
         */
        override fun init(isAuto: Int, json: JSONObject?, actionFactory: ActionFactory?, extral: Any?): Boolean {
            try {
                if (null == json)
                    return false

                // The first argument is used as the module id for every analytics call.
                moduleId = isAuto
                // header
                val dataObj = json.getJSONObject("data")
                if (dataObj.has("modname"))
                    moduleNameStyle = StyleManager.createModName(dataObj.getJSONObject("modname"))

                if (dataObj.has("modcontent"))
                    moduleContentStyle = StyleManager.createContent(dataObj.getJSONObject("modcontent"))

                marginBottom = ExploreUtils.getMarginBottom(json)

                // If the key is present but the value is not an int, optInt gives 1; a value of 0
                // or -3 is also replaced by 1.
                if (json.has("rownum")) {
                    rownum = json.optInt("rownum", 1)
                    if (rownum <= 0)
                        rownum = 1
                }

                if (json.has("rowmargin")) {
                    rowMargin = json.optInt("rowmargin", 0)
                }

                if (json.has("submodname_position")) {
                    textInCoverImage = json.optInt("submodname_position", 1)
                }

                // Card size and side margins are read here in dp; keys that are absent keep the
                // defaults from the companion.
                if (json.has("style")) {
                    val styleObj = json.getJSONObject("style")

                    if (styleObj.has("cardheight")) {
                        coverImageHeight = styleObj.optInt("cardheight", COVERIMAGE_HEIGHT_DEFAULT)
                    }

                    if (styleObj.has("cardwidth")) {
                        coverImageWidth =  styleObj.optInt("cardwidth", COVERIMAGE_WIDTH_DEFAULT)
                    }

                    if (styleObj.has("marginleft")) {
                        coverImageMarginLeft = styleObj.optInt("marginleft", COVERIMAGE_LEFTMARGIN_DEFAULT)
                    }

                    if (styleObj.has("marginright")) {
                        coverImageMarginRight =  styleObj.optInt("marginright", COVERIMAGE_RIGHTMARGIN_DEFAULT)
                    }
                }

                // Header styles are set before this check, but without childs the module is
                // rejected.
                if (!dataObj.has("childs"))
                    return false

                // items
                val childs = dataObj.getJSONObject("childs").getJSONArray("datavalue")
                val sz = childs.length()
                for (i in 0 until sz) {
                    val node = childs.getJSONObject(i) ?: continue
                    val data = node.getJSONObject("data") ?: continue

                    val iVo = ItemVo()
                    // Every item must have a name object; a missing one throws and ends parsing of
                    // the whole module.
                    iVo.nameStyle = StyleManager.createName(data.getJSONObject("name"))
                    if (data.has("shortcontent")) {
                        iVo.shortContentStyle = StyleManager.createShortContent(data.getJSONObject("shortcontent"))
                    }
                    if (data.has("coverimg")) {
                        iVo.coverStyle = StyleManager.createCover(data.getJSONObject("coverimg"))
                    }

                    if (data.has("smallicon"))
                        iVo.iconStyle = StyleManager.createIcon(data.getJSONObject("smallicon"))

                    if (data.has("link"))
                        iVo.moreLinkStyle = StyleManager.createText(data.getJSONObject("link"))

                    if (node.has("clickevent")) {
                        // With a null factory the click event stays null, and taps on the card
                        // then do nothing.
                        iVo.clickEvent = actionFactory?.createAction(node.getJSONObject("clickevent"))
                    }

                    // 显示子节点的标记
                    if (data.has("shownodes")) {
                        iVo.showSubList = data.getJSONObject("shownodes").optInt("datavalue")
                    }

                    if (node.has("style")) {
                        val styleObj = node.getJSONObject("style")
                        if (styleObj.has("cardheight")) {
                            // The item's cardheight sets the icon size of its sub-list rows, not
                            // the card height.
                            iVo.nodeIconSize = styleObj.optInt("cardheight", 35)
                        }
                    }

                    // 子节点
                    if (iVo.showSubList == 1 && data.has("childs")) {
                        // Nodes are parsed only when shownodes is exactly 1, so a childs object
                        // alone adds no nodes.
                        iVo.nodeList.addAll(getNodeList(data.getJSONObject("childs"), actionFactory))
                    }

                    itemList.add(iVo)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /**
         * Returns an empty list for a null object. A missing datavalue, data or name throws to the
         * caller, so init's catch turns it into a failed module.
         */
        private fun getNodeList(pJsonObject: JSONObject?, actionFactory: ActionFactory?) : MutableList<NodeVo> {
            val list = mutableListOf<NodeVo>()
            if (pJsonObject != null) {
                val dataValue: JSONArray = pJsonObject.getJSONArray("datavalue")
                val arrSize: Int = dataValue.length()
                for (i in 0 until arrSize) {
                    val node: JSONObject? = dataValue.getJSONObject(i)
                    if (node != null) {
                        val nodeData: JSONObject? = node.getJSONObject("data")
                        if (nodeData != null) {
                            val vo = NodeVo()

                            vo.nameStyle = StyleManager.createName(nodeData.getJSONObject("name"))
                            if (nodeData.has("shortcontent")) {
                                vo.shortContentStyle = StyleManager.createShortContent(nodeData.getJSONObject("shortcontent"))
                            }

                            if (nodeData.has("coverimg")) {
                                vo.thumbnailStyle = StyleManager.createCover(nodeData.getJSONObject("coverimg"))
                            }

                            if (node.has("clickevent")) {
                                vo.clickEvent = actionFactory?.createAction(node.getJSONObject("clickevent"))
                            }

                            list.add(vo)
                        }
                    }
                }
            }
            return list
        }

        /**
         * Defaults in dp, applied before init and converted to pixels by initSize.
         */
        companion object {
            const val COVERIMAGE_HEIGHT_DEFAULT = 100
            const val COVERIMAGE_WIDTH_DEFAULT = 250
            const val COVERIMAGE_LEFTMARGIN_DEFAULT = 0
            const val COVERIMAGE_RIGHTMARGIN_DEFAULT = 16
            const val COVERIMAGE_BOTTOMMARGIN_DEFAULT = 20
        }
    }

    companion object {
        /**
         * The same constant is returned by both getModuleType overrides, linking the view module
         * to its data type.
         */
        const val TYPE = ExploreModuleBase.TYPE_HORIZONTAL_LIST_WITH_SUBLIST_MODULE
    }
}
