/*
 * Shows a list of workout exercises in a RecyclerView, choosing each row's layout from the item's
 * actionId and filling exercise rows from the maps carried by the WorkoutData. Binding an exercise
 * row looks up its ExerciseVo and ActionFrames by id, swaps in a Lottie or image player on the
 * row's ActionPlayView when the frame kind changes, and records every player it attaches in a
 * shared list. Once the adapter is registered as a lifecycle observer, pause, resume and destroy
 * run over that list. Recycling a row releases its Lottie composition, while the player stays
 * attached so it can be reused.
 */
package sports.physical.fitness.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils
import com.cytevex.widget.ActionPlayView
import com.cytevex.widget.ActionPlayer2
import com.cytevex.widget.ImagePlayer
import com.cytevex.widget.LottieActionPlayer
import com.zj.lib.guidetips.ExerciseVo
import com.cylalor.workouthelper.vo.ActionFrames
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import sports.physical.fitness.DebugExerciseInfoActivityNew
import sports.physical.fitness.R

class DebugAllExerciseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>,
    LifecycleObserver {
    /**
     * Only its size is read, by the count header, which shows it as "(n)"; with nothing added the
     * header reads "(0)".
     */
    private val selectedList = ArrayList<ActionItem>()
    /**
     * Replaced by the parent's context in onCreateViewHolder; the click handler casts it to
     * Activity, so it must remain an Activity context.
     */
    private var context: Context
    private var exerciseList: ArrayList<ActionItem>?
    private val players = ArrayList<ActionPlayer2>()
    private var holders = ArrayList<RecyclerView.ViewHolder>()
    /**
     * When true, exercise rows hide their content and show a "Exercises n" label instead, with a
     * narrower divider inset.
     */
    private var headerMode = false
    private val workoutVo: WorkoutData?
    private var guideTipsMap: Map<Int, ExerciseVo>
    /**
     * Keyed by exercise id; the ActionFrames found here decide which player a row gets.
     */
    private var actionVoMap: Map<Int, ActionFrames>? = null
    fun getWorkoutVo(): WorkoutData? {
        return workoutVo
    }

    /**
     * With a null workoutVo both maps are empty, so every exercise row stops binding right after
     * its divider margins are set.
     */
    constructor(
        context: Activity,
        exerciseList: ArrayList<ActionItem>?,
        workoutVo: WorkoutData?
    ) {
        this.context = context
        this.exerciseList = exerciseList
        this.workoutVo = workoutVo
        if (workoutVo == null) {
            guideTipsMap = HashMap()
            actionVoMap = HashMap()
        } else {
            actionVoMap = workoutVo.actionFramesMap
            guideTipsMap = workoutVo.exerciseVoMap
        }
    }

    /**
     * Stops every recorded player and empties the list, so later pause or resume calls reach only
     * players attached by binds made after this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        for (p in players) {
            p.stop()
        }
        players.clear()
    }

    override fun getItemCount(): Int {
        return if (exerciseList != null) {
            exerciseList!!.size
        } else {
            0
        }
    }

    /**
     * The actionId doubles as the view type: the ids -100 and -400 select the two header layouts
     * in onCreateViewHolder, and any other id selects an exercise row, e.g. actionId 12 gives type
     * 12 and an ExerciseViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        exerciseList?.let {
            return it[position].actionId
        }

        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExerciseViewHolder) {
            val item = exerciseList!![position] ?: return
            if (headerMode) {
                holder.contentLayout.visibility = View.GONE
                holder.emptyView.visibility = View.VISIBLE
                holder.emptyView.text = "Exercises $position"
                val lp =
                    holder.divider.layoutParams as FrameLayout.LayoutParams
                // The margins are changed on the existing layout params object, giving a 15dp
                // inset on both sides in header mode.
                lp.setMargins(
                    DensityUtils.dp2px(
                        context, 15f
                    ), 0, DensityUtils.dp2px(context, 15f), 0
                )
            } else {
                holder.contentLayout.visibility = View.VISIBLE
                holder.emptyView.visibility = View.GONE
                val lp =
                    holder.divider.layoutParams as FrameLayout.LayoutParams
                // The 124dp left margin starts the divider past the row's leading content; the
                // right inset stays 15dp.
                lp.setMargins(
                    DensityUtils.dp2px(
                        context, 124f
                    ), 0, DensityUtils.dp2px(context, 15f), 0
                )
                // A missing ExerciseVo ends binding here, so the row keeps the name and player it
                // showed when it was last bound.
                val aItem = guideTipsMap[item.actionId] ?: return
                // For example, id 5 with name "Squat" is shown as "5-Squat".
                holder.nameView.text = aItem.id.toString() + "-" + aItem.name
                holder.numView.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    // Passes the row position together with the whole WorkoutData rather than the
                    // item itself.
                    DebugExerciseInfoActivityNew.start(
                        context as Activity,
                        1001,
                        getWorkoutVo(),
                        position,
                        false,
                        10
                    )
                }
                holder.imageView.visibility = View.GONE
                holder.playView.visibility = View.VISIBLE
                val vo = actionVoMap?.get(aItem.id)
                if (vo != null) {
                    val frames = vo.downloadedActionFramesMap
                    // Key 1 in the downloaded frames selects a Lottie player and key 0 an image
                    // player, with Lottie winning when both are present; if neither key exists,
                    // the current player is kept and only the frames are set.
                    if (frames.containsKey(1)) {
                        //lottie
                        if (holder.playView.player !is LottieActionPlayer) {
                            // The old player is stopped and removed from players before the new
                            // one is attached, so lifecycle calls no longer reach the replaced
                            // player.
                            holder.playView.stop()
                            players.remove(holder.playView.player)
                            val p = LottieActionPlayer(context)
                            holder.playView.player = p
                            players.add(p)
                        }
                    } else if (frames.containsKey(0)) {
                        //图片
                        if (holder.playView.player !is ImagePlayer) {
                            holder.playView.stop()
                            players.remove(holder.playView.player)
                            val p = ImagePlayer(context)
                            holder.playView.player = p
                            players.add(p)
                        }
                    }
                    holder.playView.setActionFrames(vo)
                }
                // Hidden whether or not frames were found for this exercise.
                holder.loadingCard.visibility = View.GONE
            }
        } else if (holder is CountViewHolder) {
            val viewHolder = holder
            // For example, three selected items display "(3)".
            viewHolder.countView.text = String.format("(%s)", "" + selectedList.size)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Holders created from here on, including the ExerciseViewHolder init below, use the
        // parent's context.
        context = parent.context
        val holder: RecyclerView.ViewHolder
        if (viewType == -100) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.lw_item_action_intro_list_header, parent, false
            )
            holder = CountViewHolder(view)
        } else if (viewType == -400) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.lw_item_action_intro_list_header_3d, parent, false
            )
            holder = Header3DViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.lw_item_action_intro_list_new2, parent, false
            )
            holder = ExerciseViewHolder(view)
            holders.add(holder)
        }
        return holder
    }

    /**
     * Only the Lottie animation and its composition are released here. The player stays on
     * playView and in players, so rebinding the row to a Lottie exercise reuses it, because the
     * type check in onBindViewHolder then passes. Any exception is printed and swallowed so
     * recycling carries on.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        try {
            if (holder is ExerciseViewHolder) {
                // The player currently attached to playView during binding is cleared here.
                val attached = holder.playView.player
                if (attached is LottieActionPlayer) {
                    attached.lottieView.cancelAnimation()
                    attached.lottieView.drawable?.let {
                        if (it is LottieDrawable) {
                            it.clearComposition()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on ON_PAUSE only once the adapter has been added as an observer to a Lifecycle; resume
     * below pairs with it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        for (p in players) {
            p.pause()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        for (p in players) {
            p.resume()
        }
    }

    /**
     * Header row for view type -100, showing the selected count.
     */
    class CountViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var countView: TextView

        init {
            countView = itemView.findViewById(R.id.tv_count)
        }
    }

    /**
     * Header row for view type -400; of the views it looks up, only animTypeView is kept as a
     * field.
     */
    class Header3DViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var animTypeView: View

        init {
            val countView: TextView = itemView.findViewById(R.id.tv_count)
            val timeView: TextView = itemView.findViewById(R.id.tv_time)
            val guideView: TextView = itemView.findViewById(R.id.tv_guide)
            val guideLabView: TextView = itemView.findViewById(R.id.tv_guide_lab)
            animTypeView = itemView.findViewById(R.id.view_change_anim_type)
        }
    }

    /**
     * Declared inner so that its init can read the adapter's context when it creates players.
     */
    inner class ExerciseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var nameView: TextView
        var imageView: ImageView
        var playView: ActionPlayView
        var numView: TextView
        var loadingCard: CardView
        var contentLayout: LinearLayout
        var emptyView: TextView
        var divider: View
        var player: LottieActionPlayer

        init {
            nameView = itemView.findViewById(R.id.tv_action_name)
            imageView = itemView.findViewById(R.id.tv_action_image)
            val checkImageView: ImageView = itemView.findViewById(R.id.iv_checked)
            playView = itemView.findViewById(com.asthewind.yangqiworkout.R.id.bl)
            numView = itemView.findViewById(R.id.tv_action_num)
            val loadingView: LottieAnimationView = itemView.findViewById(R.id.loading_view)
            loadingCard = itemView.findViewById(R.id.card_loading)
            contentLayout = itemView.findViewById(R.id.ly_content)
            emptyView = itemView.findViewById(R.id.tv_empty)
            divider = itemView.findViewById(R.id.divider)
            // This player is held only in the field; the player shown in playView is the one
            // assigned in onBindViewHolder.
            player = LottieActionPlayer(context)
            ImagePlayer(context)
        }
    }

    /**
     * The id equals the position, e.g. the row at position 4 has id 4, so an item that moves takes
     * a different id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
