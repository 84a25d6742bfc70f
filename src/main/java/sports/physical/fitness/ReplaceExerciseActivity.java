/*
 * Lets the user pick a replacement for one exercise. The list shows the other exercises of the
 * same type, read through WorkoutUtils, below three header rows built here. A row click records
 * the chosen exercise id and tells the adapter which row to mark. The save button hands the chosen
 * id and the original id back to the caller through setResult and closes the page. onCreate must
 * run initViews before initData, because initData attaches the footer, adapter and listeners to
 * the views found there.
 */
package sports.physical.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import sports.physical.fitness.adapter.ReplaceExerciseAdapter;
import sports.physical.fitness.challenge.WorkoutAction;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.WorkoutUtils;

public class ReplaceExerciseActivity extends ToolbarActivity {

    private ListView exerciseList;
    private ArrayList<WorkoutAction> actionList;
    private ReplaceExerciseAdapter adapter;

    private WorkoutAction currentAction;
    private int currentActionId;
    private int actionType;
    private int currentActionTime;
    /**
     * Id of the row picked as the replacement; it stays -1 until a row below the header is
     * clicked, and that -1 is what save returns then.
     */
    private int replacedActionId = -1;

    private TextView saveButton;


    private void initViews () {
        exerciseList = (ListView) findViewById(com.asthewind.yangqiworkout.R.id.tj);
        saveButton = (TextView) findViewById(R.id.btn_save);
    }

    private void initData () {
        actionType = getIntent().getIntExtra("type", 11);
        currentActionId = getIntent().getIntExtra("curr_action_id", 0);
        currentActionTime = getIntent().getIntExtra("curr_action_time", 0);
        // Every exercise of the requested type, which still contains the current one until
        // removeCurrentAction drops it.
        actionList = WorkoutUtils.getExercisesByAction(this, actionType);
        currentAction = new WorkoutAction();
        currentAction.setActionId(currentActionId);
        currentAction.setDuration(currentActionTime);
        // Must run before the header rows go in; afterwards the id search could match the inserted
        // currentAction at index 1 and delete it from the header.
        removeCurrentAction();
        actionList.add(0, new WorkoutAction());  // add two invalid default value
        // Rows 0 to 2 are always placeholder, current exercise, placeholder, so candidates start
        // at index 3; the click handler relies on this layout.
        actionList.add(1, currentAction);
        actionList.add(2, new WorkoutAction());
        int position = WorkoutUtils.findGroupIndex(actionType);
        adapter = new ReplaceExerciseAdapter(this, actionList, position);

        View footView = new View(this);
        // A 1px-wide, 82dp-tall blank footer adds empty space below the last row; it is added
        // before setAdapter, which older platform versions require for footers.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1,
                DensityUtils.dpToPx(this, 82.0F));
        footView.setLayoutParams(lp);
        exerciseList.addFooterView(footView);
        exerciseList.setAdapter(adapter);

        exerciseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the footer view lies past the end of the list
                if (position <= 2 || position >= actionList.size()) {
                    return;
                }
                // Example: with the three header rows and five candidates the size is 8, so only
                // positions 3 to 7 reach here.
                WorkoutAction action = actionList.get(position);
                if (action != null) {
                    replacedActionId = action.getActionId();
                }
                if (adapter != null) {
                    // The adapter redraws with the clicked row marked; clicking another row moves
                    // the mark and overwrites replacedActionId.
                    adapter.setFinishedPosition(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan page reads both ids back (InstructionActivity.onActivityResult).
                setResult(RESULT_OK, new Intent().putExtra("replalce_id", replacedActionId).putExtra("curr_action_id", currentActionId));
                finish();
            }
        });
    }

    /**
     * Deletes only the first entry whose id equals currentActionId, skipping null entries; a list
     * without that id is left unchanged.
     */
    private void removeCurrentAction () {
        int index = -1;
        for (int i = 0; i < actionList.size(); i ++) {
            WorkoutAction action = actionList.get(i);
            if (action != null && action.getActionId() == currentActionId) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            actionList.remove(index);
        }
    }


    @Override
    protected void setupToolbar () {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.replace_exercise);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId () {
        return R.layout.activity_replace_exercise;
    }

    @Override
    protected void onDestroy () {
        if (adapter != null) {
            // Lets the adapter free its loaders before the activity is torn down.
            adapter.releaseLoaders();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the up arrow sets no result, so the caller sees RESULT_CANCELED with
                // no ids.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
