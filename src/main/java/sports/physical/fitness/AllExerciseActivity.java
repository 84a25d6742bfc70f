/*
 * Lists exercises by id and name, and opens a preview for the tapped position. Loading runs on a
 * background thread that replaces the static exercises list. Any id from WorkoutIds.allWorkoutIds
 * with no loaded exercise is reported in a toast. The thread then messages updateHandler, which
 * rebuilds the adapter on the main thread. setupList also runs right away with whatever the static
 * list held before, with the progress layout shown as the empty view.
 */
package sports.physical.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zj.lib.guidetips.ExerciseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import sports.physical.fitness.utils.WorkoutIds;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

/**
 * Lists exercises as "id_name". A tap opens ExercisePreviewActivity with the tapped position.
 */
public class AllExerciseActivity extends ToolbarActivity {
  /**
   * Static, so the list outlives each activity instance; the loading thread replaces it.
   */
  public static ArrayList<ExerciseVo> exercises = new ArrayList<>();
  private ListAdapter<ExerciseVo> exerciseAdapter;
  private LinearLayout progressLayout;
  private ListView listView;

  @Override
  public void setupToolbar() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.td_fragment_exercise_list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindViews();
    loadExercises();
  }

  public void bindViews() {
    this.listView = (ListView) findViewById(R.id.listview);
    this.progressLayout = (LinearLayout) findViewById(R.id.progressbar);
  }

  public void loadExercises() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        AllExerciseActivity.exercises = AllExerciseActivity.sortedExercises(AllExerciseActivity.this);
        // Collects the ids that have no matching exercise.
        String text = "";
        // Checks each known id against every loaded exercise without breaking early. With ids 5
        // and 7 and only 5 loaded, text becomes "7,".
        for (int id : WorkoutIds.allWorkoutIds) {
          boolean hasFound = false;
          for (ExerciseVo exerciseVo : AllExerciseActivity.exercises) {
            if (exerciseVo.id == id) {
              hasFound = true;
            }
          }
          if (!hasFound) {
            text = text + id + ",";
          }
        }
        if (!TextUtils.isEmpty(text)) {
          final String missingIds = text;
          // A toast must be shown on the UI thread, so it is posted there.
          AllExerciseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(AllExerciseActivity.this, missingIds, Toast.LENGTH_LONG).show();
            }
          });
        }
        // The handler was created with the activity on the main thread, so setupList runs there
        // after loading.
        AllExerciseActivity.this.updateHandler.sendEmptyMessage(0);
      }
    }).start();
    // Runs before the thread finishes and binds the list the static field holds at this point.
    setupList();
  }

  private void setupList() {
    this.exerciseAdapter = new ListAdapter<ExerciseVo>(this, exercises, R.layout.td_item_exercise_list_2) {
      @Override
      public void bindView(ViewHolder holder, ExerciseVo exerciseVo, int position) {
        if (exerciseVo != null) {
          ImageView iconView = (ImageView) holder.findView(R.id.iv_action_icon);
          // An exercise with id 12 and name N shows as "12_N".
          holder.setText(com.pridelor.common.R.id.tv_title, exerciseVo.id + "_" + exerciseVo.name);
        }
      }
    };
    // While the adapter is empty, the progress layout is shown in place of the list.
    this.listView.setEmptyView(this.progressLayout);
    this.listView.setAdapter(this.exerciseAdapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent(AllExerciseActivity.this, ExercisePreviewActivity.class);
        intent.putExtra("pos", pos);
        AllExerciseActivity.this.startActivity(intent);
      }
    });
  }

  public static ArrayList<ExerciseVo> sortedExercises(Context context) {
    return sortById(new ArrayList<>());
  }

  /**
   * Maps each id to its exercise, sorts the ids ascending and rebuilds the list in that order. For
   * ids 9 and 3 the result is 3 then 9. With duplicate ids the later exercise wins the map, and it
   * fills both slots.
   */
  private static ArrayList<ExerciseVo> sortById(ArrayList<ExerciseVo> allExercises) {
    ArrayList<ExerciseVo> result = new ArrayList<>();
    HashMap<Integer, ExerciseVo> tempMap = new HashMap<>();
    int[] ids = new int[allExercises.size()];
    for (int i = 0; i < allExercises.size(); i++) {
      ExerciseVo exercise = allExercises.get(i);
      if (exercise != null) {
        tempMap.put(Integer.valueOf(exercise.id), exercise);
        ids[i] = exercise.id;
      }
    }
    Arrays.sort(ids);
    for (int id : ids) {
      result.add((ExerciseVo) tempMap.get(Integer.valueOf(id)));
    }
    return result;
  }

  /**
   * Each message rebuilds the adapter from the current static list.
   */
  private Handler updateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      AllExerciseActivity.this.setupList();
    }
  };
}
