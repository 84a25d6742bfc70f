/*
 * Backs a ListView listing a workout's exercises for choosing a replacement. Rows follow a fixed
 * layout by position: 0 and 2 are group headers, 1 is an exercise shown without check area or
 * separator line, and each later row is an exercise with both. Action frames for the exercises are
 * looked up once in the constructor and kept by action id; each newly inflated row gets its own
 * ActionFramePlayer that plays them and is recorded in imageLoaders. The owner calls
 * releaseLoaders to stop those players when the list is done with.
 */
package sports.physical.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import sports.physical.fitness.R;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.ActionFramePlayer;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.WorkoutUtils;

import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.vo.ActionFrames;

public class ReplaceExerciseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WorkoutAction> exercises;
    /**
     * Action id to frames, built once from the list given to the constructor; getView only reads
     * it.
     */
    private Map<Integer, ActionFrames> workoutInfoMap;
    private int weekIndex;


    private int itemWidth, itemHeight;
    /**
     * Row whose icon shows the finished mark; -1 matches no position, so every row starts with the
     * check icon.
     */
    private int finishedPosition = -1;
    /**
     * One player per inflated row view, not per item; recycled rows reuse theirs, so the size is
     * the number of row views created.
     */
    public ArrayList<ActionFramePlayer> imageLoaders = new ArrayList<>();

    public ReplaceExerciseAdapter(Context context, ArrayList<WorkoutAction> exercises, int weekIndex) {
        this.context = context;
        this.exercises = exercises;
        this.weekIndex = weekIndex;
        workoutInfoMap = WorkoutUtils.buildWorkoutMap(context, exercises);
    }

    /**
     * Stops each tracked player and empties the list, so players made later by getView start a
     * fresh list.
     */
    public void releaseLoaders(){
        if (imageLoaders != null){
            for (ActionFramePlayer player: imageLoaders){
                if (player != null){
                    player.stop();
                }
            }
            imageLoaders.clear();
        }
    }

    public void setFinishedPosition(int finishedPosition) {
        this.finishedPosition = finishedPosition;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        WorkoutAction item = exercises.get(position);
        ReplaceViewHolder holder;
        if(convertView == null){
            // 30 dp in pixels, passed to the row's player as its frame width and height.
            itemWidth = DensityUtils.dp2px(context, 30f);
            itemHeight = DensityUtils.dp2px(context, 30f);

            holder = new ReplaceViewHolder();
            // Inflated with no parent, so the ListView supplies layout parameters when it adds the
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_replace_exercise, null);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.ly_check);


            holder.time = (TextView) convertView.findViewById(R.id.time);

            holder.exerciseImage = (ImageView) convertView
                    .findViewById(R.id.iv_exercise);
            holder.titleLayout = convertView.findViewById(R.id.title_layout);
            holder.lineImage = convertView.findViewById(R.id.iv_line);
            holder.iconImage = convertView.findViewById(com.pridelor.common.R.id.iv_icon);

            holder.loader = new ActionFramePlayer(context, holder.exerciseImage, itemWidth, itemHeight,
                    "replaceadapter");
            imageLoaders.add(holder.loader);
            convertView.setTag(holder);

        }else{
            holder = (ReplaceViewHolder) convertView.getTag();
        }
        // A null exercise returns the row as it was last filled.
        if (item == null) {
            return convertView;
        }

        // Only the row equal to finishedPosition gets the green icon; the else branch resets rows
        // recycled from that position.
        if (position == finishedPosition) {
            holder.iconImage.setImageResource(R.drawable.ic_day_finished_green);
        } else {
            holder.iconImage.setImageResource(R.drawable.ic_replace_check);
        }
        // Positions 0 and 2 are group headers
        if(position == 0 || position == 2){
            holder.titleLayout.setVisibility(View.GONE);
            holder.groupTitle.setVisibility(View.VISIBLE);

            if(position == 0){
                MiscUtils.setTextOrEmpty(holder.groupTitle, context.getString(R.string.default_).toUpperCase());
            }else {
                // Position 2's header is the body part name at weekIndex, upper-cased; a null
                // array, an index past its end or a null name leaves the header text as it was.
                String[] bodyPartNames = WorkoutUtils.getBodyPartNames(context);
                if (bodyPartNames != null && weekIndex < bodyPartNames.length) {
                    String bodyPartName = bodyPartNames[weekIndex];
                    if (bodyPartName != null) {
                        MiscUtils.setTextOrEmpty(holder.groupTitle,bodyPartName.toUpperCase());
                    }

                }
            }
            holder.lineImage.setVisibility(View.GONE);

        }else {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.groupTitle.setVisibility(View.GONE);

            ExerciseVo vo = WorkoutUtils.getDefaultGuideTips(context,item.getActionId());
            // Without guide tips for this action id the row is returned before its title, time and
            // animation are set.
            if (vo == null) {
                return convertView;
            }
            // Position 1 hides the check area and line; later positions show both.
            if(position == 1){
                holder.checkLayout.setVisibility(View.GONE);
                holder.lineImage.setVisibility(View.GONE);
            }else {
                holder.checkLayout.setVisibility(View.VISIBLE);
                holder.lineImage.setVisibility(View.VISIBLE);

            }

            MiscUtils.setTextOrEmpty(holder.title,vo.name);

            MiscUtils.setTextOrEmpty(holder.time,MiscUtils.formatClock(item.getDuration()));

            // With no frames for the action the player is left as it was; otherwise the recycled
            // player takes the new frames, restarts from the start and is unpaused.
            ActionFrames actionFrames = workoutInfoMap.get(item.getActionId());
            if(actionFrames != null ){
                holder.loader.setActionFrames(actionFrames);
                holder.loader.restart();
                holder.loader.setPaused(false);
            }
        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Views of one row plus the player bound to its image, kept in the row's tag so recycled rows
     * skip findViewById.
     */
    class ReplaceViewHolder{
        TextView groupTitle;
        TextView title;
        ImageView exerciseImage;
        LinearLayout titleLayout;

        LinearLayout checkLayout;
        TextView time;

        ImageView iconImage;

        ActionFramePlayer loader;

        ImageView lineImage;

    }


}
