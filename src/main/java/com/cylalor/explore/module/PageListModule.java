/*
 * Turns a JSON module description into a horizontally paged list, with each page showing a column
 * of rows made of an icon, a name, optional short text and a tag. ListModuleVo.init parses the
 * items into pages, and initData hands that same page list to the module. onCreateView then
 * regroups every item into pages of three, sizes the RecyclerView and calls initViewPager, which
 * attaches a paging layout manager and a ListViewPageAdapter that builds the rows and runs click
 * actions. Page impressions go through sendedPagePosition, and sendedPageSet makes sure each page
 * index is reported only once per module instance.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelor.libbase.utils.SystemUiUtils;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.action.ClickAction;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.StyleManager;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.util.DebouncedClickListener;
import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.util.ExploreAnalytics;
import com.cylalor.explore.util.ExploreUtils;
import com.cylalor.explore.util.LocaleHelper;
import com.cylalor.explore.util.ScrollVisibilityListener;
import com.cylalor.explore.util.TagCache;
import com.cylalor.explore.util.ViewPagerLayoutManager;
import com.cylalor.explore.view.IconView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sports.physical.fitness.R;

public final class PageListModule extends ExploreModuleBase<PageListModule.ListModuleVo> {
    private static final int NAME_TEXT_SIZE = 18;
    private static final int CONTENT_TEXT_SIZE = 14;
    /**
     * Default row height in dp, used when the style has no "itemheight".
     */
    private static final int ICON_SIZE = 88;
    public static final int TYPE = TYPE_PAGE_LIST_MODULE;
    /**
     * Rows per page, used by resetDataList and by the RecyclerView height, whatever "rownum" says.
     */
    private static final int PAGE_ITEM = 3;
    /**
     * Same list object as the parsed ListModuleVo.listItemVos, so resetDataList regrouping it in
     * place also changes the value object.
     */
    private List<List<ListModuleVo.ListItemVo>> listItemVos;
    private TextStyle moduleName;
    private TextStyle moduleContent;
    private int moduleId;
    /**
     * Index of the page last reported as selected; it starts at 0 to match the explicit report of
     * page 0 in initViewPager.
     */
    int mThisPosition = 0;
    private int marginBottom = 0;
    /**
     * Pixel inset from the body style, added to iconMarginLeft on whichever side the icon is
     * anchored.
     */
    private int itemMarginLeft = 0;
    private int page_item;
    /**
     * Holds dp from initData until initSize replaces it with pixels; every later reader expects
     * pixels.
     */
    private int iconSize;
    private int iconMarginLeft;
    /**
     * Pixel gap above and below the icon, so a row is iconSize + 2 * iconMargin tall.
     */
    private int iconMargin;

    public PageListModule(Activity activity) {
        super(activity);
    }


    /**
     * Converts the dp sizes to pixels and centres short icons in the minimum row height. Example
     * at density 2 with an 88dp icon and a 200px minimum: iconSize = 176, iconMargin = 16 + (200 -
     * 176) / 2 = 28.
     */
    private void initSize() {
        if (mActivity != null) {

            // 取8dp
            iconMargin = DensityUtil.dpToPx(mActivity, 8);

            // item最小高度
            minitemHeight = mActivity.getResources().getDimension(R.dimen.explore_pagelist_item_minheight);

            // 最小高度的情况下，icon按中间摆放
            iconSize = DensityUtil.dpToPx(mActivity, iconSize);
            // Only icons shorter than the minimum row get the extra margin, split evenly above and
            // below; taller icons keep the plain 8dp.
            if (iconSize < minitemHeight) {
                iconMargin += ((minitemHeight - iconSize) / 2);
            }
            iconMarginLeft = DensityUtil.dpToPx(mActivity, iconMarginLeft);
        }
    }

    /**
     * Pixel width of every page except the last, and of the rows on the last page.
     */
    private int itemWidth;


    private void initViewPager() {
        if (mActivity == null || listItemVos == null) {
            return;
        }
        // Example: a 1080px screen at density 3 gives 1080 - 120 = 960px.
        itemWidth = DensityUtil.getScreenWidth(mActivity) - DensityUtil.dpToPx(mActivity, 40);
        final ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        layoutManager.setPageListener(new ViewPagerLayoutManager.PageSelectionListener() {


            @Override
            public void onPageSelected(final int position, final boolean toBottom) {
                // Repeated callbacks for the current page report nothing; only a real page change
                // is forwarded.
                if (position != mThisPosition) {
                    mThisPosition = position;
                    sendedPagePosition(mThisPosition);
                }
            }

            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(final boolean isNext, final int position) {


            }
        });
        // Page 0 is reported directly because the listener only fires on changes and mThisPosition
        // already starts at 0.
        sendedPagePosition(0);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list reference, already regrouped by resetDataList.
        listViewPageAdapter = new ListViewPageAdapter(this, mActivity, listItemVos);
        recyclerView.setAdapter(listViewPageAdapter);


    }

    /**
     * Parsed form of one module; the field initialisers are the defaults for missing JSON keys.
     */
    public static class ListModuleVo extends ModuleVo {
        public List<List<ListItemVo>> listItemVos = new ArrayList<>();
        public TextStyle moduleName;
        public TextStyle moduleContent;
        public int moduleId;
        public int page_item = PAGE_ITEM;
        public int iconSize = ICON_SIZE;
        public int iconMarginLeft = 0;
        public int marginBottom = 0;

        @Override
        public boolean init(int moduleId, JSONObject moduleVo, ActionFactory factory, Object extraData) {
            if (moduleVo == null || factory == null) {
                return false;
            }
            this.moduleId = moduleId;
            try {
                try {
                    marginBottom = ExploreUtils.getMarginBottom(moduleVo);
                    if (moduleVo.has("rownum")) {
                        page_item = moduleVo.optInt("rownum", PAGE_ITEM);
                    }

                    // getJSONObject throws when "data" is absent, and the catch below turns that
                    // into false.
                    JSONObject data = moduleVo.getJSONObject("data");
                    if (data.has("modname")) {
                        moduleName = StyleManager.createModName(data.getJSONObject("modname"));
                    }
                    if (data.has("modcontent")) {
                        moduleContent = StyleManager.createContent(data.getJSONObject("modcontent"));
                    }
                    if (moduleVo.has("style")) {
                        JSONObject style = moduleVo.getJSONObject("style");
                        if (style.has("itemheight")) {
                            iconSize = style.optInt("itemheight", ICON_SIZE);
                        }
                        if (style.has("marginleft")) {
                            iconMarginLeft = style.optInt("marginleft", 0);
                        }
                    }
                    // Without children the module is rejected, even though the header styles have
                    // already been parsed.
                    if (!data.has("childs")) {
                        return false;
                    }


                    JSONArray childs = data.getJSONObject("childs").getJSONArray("datavalue");
                    List<ListItemVo> listItemVoTem = null;
                    for (int i = 0; i < childs.length(); i++) {
                        // A per-child catch, so one bad entry drops only that item and the loop
                        // goes on.
                        try {
                            JSONObject itemVo = childs.getJSONObject(i);
                            if (itemVo == null) {
                                continue;
                            }
                            JSONObject itemData = itemVo.getJSONObject("data");
                            if (itemData == null) {
                                continue;
                            }
                            // A page is started lazily, so no empty page is left open after the
                            // last full one.
                            if (listItemVoTem == null) {
                                listItemVoTem = new ArrayList<>();
                            }

                            ListItemVo listItemVo = new ListItemVo();
                            // Name and icon are required: getJSONObject throws when either is
                            // missing, so the child is skipped and never added.
                            listItemVo.name = StyleManager.createName(itemData.getJSONObject("name"));
                            listItemVo.icon = StyleManager.createIcon(itemData.getJSONObject("icon"));
                            if (itemData.has("shortcontent")) {
                                listItemVo.shortContent = StyleManager.createShortContent(itemData.getJSONObject("shortcontent"));
                            }
                            if (itemData.has("tag")) {
                                String tag = ExploreUtils.getStringValue(itemData, "tag");
                                listItemVo.tag = TagCache.getEntryByKey(tag);
                            }
                            if (itemVo.has("clickevent")) {
                                listItemVo.event = factory.createAction(itemVo.getJSONObject("clickevent"));
                            }
                            listItemVoTem.add(listItemVo);

                            // Closes the page once it holds page_item items; the next kept child
                            // starts a new one.
                            if (listItemVoTem.size() >= page_item) {
                                listItemVos.add(listItemVoTem);
                                listItemVoTem = null;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Keeps the trailing partial page, for example the single item left from seven
                    // with rownum 3.
                    if (listItemVoTem != null && listItemVoTem.size() > 0) {
                        listItemVos.add(listItemVoTem);
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Every stored item has a name and an icon; shortContent, event and tag stay null when
         * their keys are absent.
         */
        public static class ListItemVo {
            public IconStyle icon;
            public TextStyle name;
            public TextStyle shortContent;
            public ClickAction event;
            public TagCache.TagEntry tag;
        }

        @Override
        public int getModuleType() {
            return TYPE;
        }
    }

    @Override
    public void initData(ListModuleVo module) {
        if (module != null) {
            this.listItemVos = module.listItemVos;
            this.moduleName = module.moduleName;
            this.moduleContent = module.moduleContent;
            this.page_item = module.page_item;
            this.iconSize = module.iconSize;
            this.iconMarginLeft = module.iconMarginLeft;
            this.marginBottom = module.marginBottom;
            this.moduleId = module.moduleId;
        }
    }


    private RecyclerView recyclerView;
    private float minitemHeight;

    @Override
    public View onCreateView(ViewGroup root) {
        if (mActivity == null) {
            return null;
        }

        // Overrides the "rownum" grouping, so pages of 2, 2 and 2 become pages of 3 and 3.
        resetDataList(listItemVos);

        ExploreAnalytics.trackModuleShow(mActivity, moduleId);

        int layoutRes = R.layout.explore_module_pagelist;
        if (LocaleHelper.getInstance().isRtlLanguage(mActivity)) {
            layoutRes = R.layout.explore_module_pagelist_rtl;
        }
        LinearLayout view = (LinearLayout) LayoutInflater.from(root.getContext()).inflate(layoutRes, root, false);
        ExploreUtils.bindModuleViews(view, moduleName, moduleContent);
        recyclerView = view.findViewById(R.id.explore_rv);
        recyclerView.setNestedScrollingEnabled(false);
        // Must come before the height calculation and the adapter, which both need iconSize and
        // iconMargin in pixels.
        initSize();
        // With iconSize 176 and iconMargin 28 the height is (176 + 84) * 3 = 780px, while three
        // rows take 3 * 232 = 696px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((iconSize + 3 * iconMargin) * PAGE_ITEM));
        lp.bottomMargin = DensityUtil.dpToPx(mActivity, marginBottom);
        recyclerView.setLayoutParams(lp);
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(mActivity, moduleId));
        // Set before initViewPager because the adapter reads it when binding rows.
        itemMarginLeft = DensityUtil.dpToPx(mActivity, StyleManager.getBodyStyle().marginLeft);


        initViewPager();
        return view;
    }

    /**
     * Reports one content impression per item on the page, passing the action's min and max
     * values, or -1 for both when the item has no action. Out-of-range positions and pages already
     * in sendedPageSet are ignored, and exceptions are swallowed.
     */
    public void sendedPagePosition(int position) {
        try {
            if (listItemVos == null || listItemVos.size() <= position) {
                return;
            }
            List<ListModuleVo.ListItemVo> pageItems = listItemVos.get(position);
            if (pageItems != null && !sendedPageSet.contains(position)) {
                for (ListModuleVo.ListItemVo page : pageItems) {
                    if (page != null) {
                        ExploreAnalytics.trackContentShow(mActivity, moduleId, position, page.event == null ? -1 : page.event.getMinValue(), page.event == null ? -1 : page.event.getMaxValue());
                    }
                }
                // Recorded after reporting, so returning to a page later sends nothing again.
                sendedPageSet.add(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * One view holder per page. Its LinearLayout is refilled with one inflated row per item on
     * each bind, and it reads the module's pixel sizes and itemWidth.
     */
    public class ListViewPageAdapter extends RecyclerView.Adapter<ListViewPageAdapter.ListViewHould> {
        private List<List<ListModuleVo.ListItemVo>> listItemVoList;
        private Activity context;
        final PageListModule pageModule;

        public ListViewPageAdapter(PageListModule pageModule, Activity context, List<List<ListModuleVo.ListItemVo>> moduleVoList) {
            this.pageModule = pageModule;
            this.context = context;
            this.listItemVoList = moduleVoList;
        }


        /**
         * Hides the tag view when there is no tag or no context, and otherwise shows the tag's
         * current name, which is called again after a click marks it.
         */
        public void selectTag(TextView tagView, TagCache.TagEntry tag) {
            if (tag == null || context == null) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(tag.getName(context));
            }
        }

        @Override
        public int getItemCount() {
            // Counts pages, not items.
            return listItemVoList.size();
        }

        @Override
        public void onBindViewHolder(ListViewHould listViewHould, int position) {

            // The last page fills the RecyclerView width, and the others are itemWidth wide.
            if (position == listItemVoList.size() - 1) {
                listViewHould.view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            } else {
                listViewHould.view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT));
            }
            listViewHould.view.setTag(position);
            // A recycled holder still has the previous page's rows, so they are cleared before the
            // new rows are added.
            listViewHould.view.removeAllViews();
            for (ListModuleVo.ListItemVo listItemVo : listItemVoList.get(position)) {
                int layoutRes = R.layout.explore_module_pagelist_item;

                if (LocaleHelper.getInstance().isRtlLanguage(pageModule.mActivity)) {
                    layoutRes = R.layout.explore_module_pagelist_item_rtl;
                }
                // getLayoutInflater().from(context) calls the static LayoutInflater.from, so it is
                // the same as LayoutInflater.from(context).
                View item = context.getLayoutInflater().from(context).inflate(layoutRes, listViewHould.view, false);
                IconView iconView = item.findViewById(R.id.explore_icon);
                TextView nameView = item.findViewById(R.id.explore_name);
                TextView contentView = item.findViewById(R.id.explore_shortcontent);
                View lineView = item.findViewById(R.id.line);
                final TextView tagView = item.findViewById(R.id.explore_tag);


                // On the last page the rows are itemWidth wide inside the full-width page; on
                // other pages they fill the page.
                if (position == listItemVoList.size() - 1) {
                    item.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, (int) (iconSize + 2 * iconMargin)));
                } else {
                    item.setLayoutParams(new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (iconSize + 2 * iconMargin)));
                }
                // The icon box is a fixed 128 by 80 dp, centred vertically and anchored to the
                // left, or to the right in RTL, by the combined pixel insets.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams((int) SystemUiUtils.dpToPx(context, 128), (int) SystemUiUtils.dpToPx(context, 80));
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if (LocaleHelper.getInstance().isRtlLanguage(context)) {
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.rightMargin = iconMarginLeft + itemMarginLeft;
                } else {
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.leftMargin = iconMarginLeft + itemMarginLeft;
                }
                iconView.setLayoutParams(params);


                try {
                    ConstraintLayout.LayoutParams lineParams = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
                    // When the minimum row height is larger than the icon, the divider is pinned
                    // to the row bottom rather than the icon bottom. Both values are pixels by
                    // this point.
                    if (minitemHeight > iconSize) {
                        lineParams.bottomToBottom = R.id.explore_view;
                    } else {
                        lineParams.bottomToBottom = R.id.explore_icon;
                    }
                    lineView.setLayoutParams(lineParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                listItemVo.name.apply(nameView);
                // Short content is hidden when it is absent or when apply reports false.
                if (listItemVo.shortContent == null || !listItemVo.shortContent.apply(contentView)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }
                selectTag(tagView, listItemVo.tag);


                // The icon image is requested at 120 by 80 dp, converted to pixels.
                listItemVo.icon.applyWithSize(iconView, SystemUiUtils.dp2px(context, 120), SystemUiUtils.dp2px(context, 80));
                // Debounced clicks. Items without an action ignore the click completely, with no
                // tag change and no analytics. Otherwise it marks the tag clicked, refreshes the
                // tag view, reports the click, and only then adjusts and runs the action.
                item.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (listItemVo.event == null) {
                            return;
                        }

                        if (listItemVo.tag != null && pageModule.mActivity != null) {
                            listItemVo.tag.markClicked(pageModule.mActivity);
                            selectTag(tagView, listItemVo.tag);
                        }
                        ExploreAnalytics.trackModuleClick(pageModule.mActivity, pageModule.moduleId);
                        // position here is the page index, not the row within the page.
                        ExploreAnalytics.trackContentClick(pageModule.mActivity, pageModule.moduleId, position, listItemVo.event.getMinValue(), listItemVo.event.getMaxValue());
                        listItemVo.event.adjustValue(pageModule.moduleId, position);
                        listItemVo.event.execute();

                    }
                });
                listViewHould.view.addView(item);
            }
        }

        @Override
        public ListViewHould onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            context.getLayoutInflater();
            // The page layout's root must be a LinearLayout, since the holder casts it.
            View view = LayoutInflater.from(context).inflate(R.layout.explore_module_pagelist_viewpage, viewGroup, false);
            return new ListViewHould(view);
        }

        public class ListViewHould extends RecyclerView.ViewHolder {
            public LinearLayout view;

            public ListViewHould(View itemView) {
                super(itemView);
                view = (LinearLayout) itemView;
            }
        }
    }

    /**
     * Flattens all pages in order into one list and regroups it into pages of PAGE_ITEM. The new
     * pages are subList views of that flat list.
     */
    public void resetDataList(List<List<ListModuleVo.ListItemVo>> dataList) {
        List<ListModuleVo.ListItemVo> list = new ArrayList();
        for (List<ListModuleVo.ListItemVo> pageList : dataList) {
            for (ListModuleVo.ListItemVo item : pageList) {
                list.add(item);
            }
        }
        // Clearing is safe only because the flat list was already copied out of dataList.
        dataList.clear();
        dataList.addAll(splitList(list, PAGE_ITEM));

    }

    /**
     * Splits the list into ceil(size / groupSize) ranges. Seven items with groupSize 3 give (7 +
     * 2) / 3 = 3 ranges, [0,3), [3,6) and [6,7). An empty list gives no pages.
     */
    private <T> List<List<T>> splitList(List<T> list, int groupSize) {
        int totalSize = list.size();
        int targetSize = (totalSize + groupSize - 1) / groupSize;

        List<List<T>> result = new ArrayList<>(targetSize);

        for (int i = 0; i < targetSize; i++) {
            int fromIndex = i * groupSize;
            int toIndex = Math.min((i + 1) * groupSize, totalSize);
            List<T> subList = list.subList(fromIndex, toIndex);
            result.add(subList);
        }
        return result;
    }

    @Override
    public int getModuleType() {
        return TYPE;
    }

    private ListViewPageAdapter listViewPageAdapter;
    /**
     * Page indices already reported by sendedPagePosition; the code shown never clears it.
     */
    private Set<Integer> sendedPageSet = new HashSet<>();
}
