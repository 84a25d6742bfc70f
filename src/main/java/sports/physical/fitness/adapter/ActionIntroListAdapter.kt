/*
 * Displays a workout's exercise list in a RecyclerView, with rows that can be reordered by
 * dragging and per-row animation players that follow the lifecycle. listData is the workout's own
 * actionItems list, cast and not copied, so moveItem reorders the workout data in place.
 * onBindViewHolder fills each row, picks an animation player for it and records that player in the
 * players list. pause, resume and destroy then act on every recorded player. onCreateViewHolder
 * stores the parent's context before it builds a holder, because the holder's init reads that
 * context.
 */
package sports.physical.fitness.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.cytevex.widget.ActionPlayView
import com.cytevex.widget.ActionPlayer2
import com.cytevex.widget.LottieActionPlayer
import com.zj.lib.guidetips.ExerciseVo
import com.cylalor.workouthelper.vo.ActionFrames
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.IdentityHashMap
import sports.physical.fitness.AppFlags
import sports.physical.fitness.R
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils
import sports.physical.fitness.utils.ActivityStyleUtils
import sports.physical.fitness.utils.MiscUtils
import sports.physical.fitness.utils.NonCancelableWidget
import sports.physical.fitness.utils.RemoteConfigHelper

/**
 * The listener may be null, in which case rows get no click handler.
 */
class ActionIntroListAdapter(
    context: Context,
    workoutVo: WorkoutData,
    private val listener: ActionClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DraggableItemAdapter<RecyclerView.ViewHolder>, LifecycleObserver {

    /**
     * Holds every player that onBindViewHolder installed, so the lifecycle callbacks can reach
     * each one; a player that is replaced is stopped and removed.
     */
    private val players = ArrayList<ActionPlayer2>()
    /**
     * Keyed by object identity, so two equal ActionItem objects still get separate ids, given in
     * order of first request, e.g. 0, 1, 2.
     */
    private val itemIds = IdentityHashMap<ActionItem, Long>()
    private var exerciseVoMap: Map<Int, ExerciseVo> = HashMap()
    val listData: ArrayList<ActionItem>
    /**
     * When true, the drag bar is shown and dragging is allowed; when false, the bar is hidden and
     * rows are indented 19dp.
     */
    private var expanded: Boolean = true
    /**
     * Weak so the adapter does not keep a context alive; each onCreateViewHolder call replaces it
     * with the parent's context.
     */
    private var contextRef: WeakReference<Context> = WeakReference(context)
    private val actionFramesMap: Map<Int, ActionFrames>
    /**
     * Read once at construction; it selects both the row layout file and whether rows use a
     * divider line or a bottom view.
     */
    private val newLayout: Boolean

    init {
        // The cast throws if actionItems is not an ArrayList.
        listData = workoutVo.actionItems as ArrayList<ActionItem>
        this.newLayout = RemoteConfigHelper.useNewLayout(context)
        actionFramesMap = workoutVo.actionFramesMap
        exerciseVoMap = workoutVo.exerciseVoMap
        // Stable ids are backed by getItemId's identity map, so they stay with an item when it
        // moves.
        setHasStableIds(true)
    }

    /**
     * Rebinds every row, and only when the value actually changes.
     */
    fun setExpanded(expand: Boolean) {
        if (expanded != expand) {
            expanded = expand
            notifyDataSetChanged()
        }
    }

    /**
     * Removes the item first, so toPosition indexes the shortened list: [A,B,C] moving 0 to 2
     * gives [B,C] and then [B,C,A]; an index exception is printed, not rethrown.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) {
            return
        }

        try {
            val item = listData.removeAt(fromPosition)

            listData.add(toPosition, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmField
    var itemMoved : Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        for (player in players) {
            player.stop()
        }
        players.clear()
    }

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    /**
     * The view type is the actionId, so a holder is only recycled between rows with the same
     * actionId, and all -100 rows share one type.
     */
    override fun getItemViewType(position: Int): Int {
        return listData?.get(position)?.actionId ?: super.getItemViewType(position)
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        itemMoved = true
        moveItem(fromPosition, toPosition)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the context has been collected, the row is left unbound.
        val context = contextRef.get() ?: return
        val item = listData[position] ?: return
        val exerciseVoMap = this.exerciseVoMap ?: return
        holder as ActionViewHolder
        val newLayout = newLayout
        // entry without exercise data: only a numbered title is shown
        if (item.actionId == -100) {
            holder.nameText.text = context.getString(R.string.exercise) + " " + (position + 1)
            // Placeholder rows are indented 27dp and lose the bar and count; only the last row
            // keeps the bottom view.
            val padding = DensityUtils.dp2px(context, 27f)
            holder.textContainer.setPadding(padding, 0, 0, 0)
            holder.barLayout.setVisibility(View.GONE)
            holder.numText.setVisibility(View.GONE)
            if (position == itemCount - 1) {
                holder.bottomView.setVisibility(View.VISIBLE)
            } else {
                holder.bottomView.setVisibility(View.GONE)
            }
            // In the new layout the image is hidden too, the divider is inset 37dp left and 15dp
            // right, and the last row drops its divider.
            if (newLayout) {

                holder.imgLayout.setVisibility(View.GONE)
                if (holder.lineView != null) {
                    val lp = holder.lineView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(
                        DensityUtils.dp2px(
                            context,
                            37f
                        ), 0, DensityUtils.dp2px(context, 15f), 0
                    )
                }
                holder.bottomView.setVisibility(View.GONE)
                if (position == itemCount - 1) {
                    holder.lineView!!.setVisibility(View.GONE)
                } else {
                    holder.lineView!!.setVisibility(View.VISIBLE)
                }
            }
            return
        }
        // A missing exercise is only logged; the row then gets blank name and count text.
        if (exerciseVoMap[item.actionId] == null) {
            Log.e("--empty--", item.actionId.toString() + "--")
        }
        val exerciseVo = exerciseVoMap[item.actionId]

        if (exerciseVo != null) {
            var name = exerciseVo.name
            // Prefixes the id, e.g. id 12 "Squat" shows as "12_Squat".
            if (AppFlags.unlockAllDays) {
                name = exerciseVo.id.toString() + "_" + name
            }
            MiscUtils.setTextOrEmpty(holder.nameText, name)
            // The item's own unit wins, and "s" means seconds; only when it is null does the
            // exercise's default decide. time 30 shows as formatClock(30) for seconds, or "x30"
            // otherwise.
            val second = if (item?.unit == null) exerciseVo.isSecondUnit() else TextUtils.equals(
                "s",
                item.unit
            )

            var numStr: String = "x" + item.time
            if (second) {
                numStr = MiscUtils.formatClock(item.time)
            }
            MiscUtils.setTextOrEmpty(holder.numText, numStr)
        } else {
            MiscUtils.setTextOrEmpty(holder.nameText, "")
            MiscUtils.setTextOrEmpty(holder.numText, "")
        }
        holder.itemView.tag = position

        // Names on more than one line get no top padding on the count; single-line names get 2dp.
        if (holder.nameText.lineCount > 1) {
            holder.numText.setPadding(0, 0, 0, 0)
        } else {
            holder.numText.setPadding(
                0, DensityUtils.dp2px(
                    contextRef.get(), 2f
                ), 0, 0
            )
        }

        if (expanded) {
            holder.barLayout.setVisibility(View.VISIBLE)
            holder.containerLayout.setPadding(0, 0, 0, 0)
        } else {
            val padding = DensityUtils.dp2px(
                contextRef.get(), 19f
            )
            holder.containerLayout.setPadding(
                padding, 0, 0, 0
            )
            holder.barLayout.setVisibility(View.GONE)

            // When collapsed, the new layout's divider is inset 19dp to line up with the indented
            // content.
            if (newLayout && holder.lineView != null) {
                val lp = holder.lineView.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(
                    DensityUtils.dp2px(
                        contextRef.get(),
                        19f
                    ), 0, DensityUtils.dp2px(contextRef.get(), 15f), 0
                )
            }

        }
        // The old layout marks the end of the list with a bottom view, and the new layout does it
        // by hiding the last divider.
        if (!newLayout) {
            if (position == itemCount - 1) {
                holder.bottomView.setVisibility(View.VISIBLE)
            } else {
                holder.bottomView.setVisibility(View.GONE)
            }
        } else {
            if (position == itemCount - 1) {
                holder.lineView!!.setVisibility(View.GONE)
            } else {
                holder.lineView!!.setVisibility(View.VISIBLE)
            }
        }
        // Frames with downloaded key 1 need a LottieActionPlayer; otherwise a non-empty
        // currentPath needs a NonCancelableWidget. In any other case the holder keeps its current
        // player. The replaced player is stopped and dropped from players before the new one is
        // recorded.
        val actionFrames = actionFramesMap[item.actionId]
        if (actionFrames != null) {

            if (actionFrames.downloadedActionFramesMap.containsKey(1)) {
                if (!(holder.actionPlayView.player is LottieActionPlayer)) {
                    holder.actionPlayView.stop()
                    val oldPlayer = holder.actionPlayView.player
                    players.remove(oldPlayer)

                    val player: ActionPlayer2 =
                        LottieActionPlayer(context)
                    holder.actionPlayView.player = player

                    players.add(player)
                }
            } else {
                val currentPath: String = actionFrames.currentPath
                if (currentPath.length > 0) {
                    if (!(holder.actionPlayView.player is NonCancelableWidget)) {
                        holder.actionPlayView.stop()
                        val oldPlayer = holder.actionPlayView.player
                        players.remove(oldPlayer)
                        val player: ActionPlayer2 =
                            NonCancelableWidget(context)
                        holder.actionPlayView.player = player
                        players.add(player)
                    }
                }
            }
            // Frames are set only after the right player type is installed.
            holder.actionPlayView.setActionFrames(actionFrames)
        }
        val listener = listener
        if (listener != null) {
            // The position passed on is the one from this bind, not the row's current place.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener.onActionClick(item, position)
                }
            })
        }
    }

    /**
     * contextRef must be updated before ActionViewHolder is built, since its init reads it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.context
        contextRef = WeakReference(context)
        val layout: Int
        val newLayout = newLayout
        layout = if (newLayout) {

            R.layout.lw_item_action_intro_list_new
        } else {
            R.layout.lw_item_action_intro_list
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return ActionViewHolder(view)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        for (player in players) {
            player.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        for (player in players) {
            player.resume()
        }
    }

    /**
     * Every drop target is accepted.
     */
    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean {
        return true
    }

    override fun onCheckCanStartDrag(
        holder: RecyclerView.ViewHolder,
        position: Int,
        x: Int,
        y: Int
    ): Boolean {
        // Dragging is only possible while expanded, and only when the touch falls inside
        // barLayout.
        if (!expanded) {
            return false
        }
        return if (holder is ActionViewHolder) {
            ActivityStyleUtils.isTouchInView(holder.barLayout, x, y)
        } else {
            false
        }
    }

    override fun onGetItemDraggableRange(
        holder: RecyclerView.ViewHolder,
        position: Int
    ): ItemDraggableRange? {
        return null
    }

    override fun onItemDragStarted(position: Int) {}

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
    }

    override fun getItemId(position: Int): Long {
        // Each item instance keeps the id it was first given, so a row keeps its id when moved.
        return itemIds.getOrPut(listData[position]) { itemIds.size.toLong() }
    }

    inner class ActionViewHolder internal constructor(itemView: View) :
        AbstractDraggableItemViewHolder(itemView) {
        val containerLayout: LinearLayout = itemView.findViewById(R.id.ly_container)
        val nameText: TextView = itemView.findViewById(R.id.tv_action_name)
        val numText: TextView = itemView.findViewById(R.id.tv_action_num)
        val actionPlayView: ActionPlayView =
            itemView.findViewById(R.id.tv_action_image)
        val barLayout: LinearLayout = itemView.findViewById(R.id.ly_bar)
        val topView: View = itemView.findViewById(com.pridelor.common.R.id.view_top)
        val bottomView: View = itemView.findViewById(R.id.view_bottom)
        val textContainer: LinearLayout = itemView.findViewById(R.id.ly_text_container)
        /**
         * Nullable because the view may be absent from the inflated layout; the binding code
         * checks it or uses !! in the new-layout paths.
         */
        val lineView: View? = itemView.findViewById(R.id.line_view)
        val imgLayout: View = itemView.findViewById(R.id.ly_img)

        /**
         * Relies on contextRef holding a live context; !! throws if it has been collected.
         */
        init {
             LottieActionPlayer(contextRef?.get()!!)
             NonCancelableWidget(contextRef?.get()!!)
        }

    }

    /**
     * Receives the clicked item and its position at bind time.
     */
    interface ActionClickListener {
        fun onActionClick(
            data: ActionItem?,
            position: Int
        )
    }

}
