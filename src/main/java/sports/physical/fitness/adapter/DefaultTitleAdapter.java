/*
 * Fills each list row from an ExerciseInfo, showing its level text as the title and its duration
 * text as the subtitle; inflation and row plumbing come from ListAdapter.
 */
package sports.physical.fitness.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.model.ExerciseInfo;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class DefaultTitleAdapter extends ListAdapter<ExerciseInfo> {
    private Context context3;

    public DefaultTitleAdapter(Context context, List<ExerciseInfo> data, int layout) {
        super(context, data, layout);
        this.context3 = context;
    }

    @Override
    public void bindView(ViewHolder holder, ExerciseInfo vo, int position) {
        // A null entry leaves the row untouched; otherwise the content block is made visible and
        // both texts are formatted with the stored context.
        if (vo != null) {
            holder.findView(R.id.ly_content_default).setVisibility(View.VISIBLE);
            TextView tvDefaultTitle = (TextView) holder.findView(R.id.tv_default_title);
            TextView tvDefaultSubTitle = (TextView) holder.findView(R.id.tv_default_sub_title);
            tvDefaultTitle.setText(vo.getLevelText(context3));
            tvDefaultSubTitle.setText(vo.getDurationText(context3));
        }
    }
}
