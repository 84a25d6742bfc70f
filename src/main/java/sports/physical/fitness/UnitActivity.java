/*
 * Lets the user choose weight and height units. Each unit row opens a single-choice dialog
 * preselected from PrefsCache. Picking an entry writes the unit back to PrefsCache, dismisses the
 * dialog, refreshes that row's label from the stored value and sets a SessionCache flag. onCreate
 * binds the views, then attaches listeners and the first labels, then sets the action bar title
 * and up arrow.
 */
package sports.physical.fitness;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

public class UnitActivity extends ToolbarActivity implements View.OnClickListener {
    private LinearLayout weightUnitLayout;
    private LinearLayout heightUnitLayout;

    private TextView weightUnitText;
    private TextView heightUnitText;


    private String getHeightUnitLabel() {
        // A stored height unit of 0 shows cm. Any other value, including the 3 written by the inch
        // choice, shows in.
        return PrefsCache.getHeightUnit(this) == 0
                ? getString(R.string.cm).toLowerCase() :
                getString(R.string.in).toLowerCase();
    }

    private String getWeightUnitLabel() {
        // A stored weight unit of 0 shows lbs and any other value shows kg. These labels keep the
        // strings' own case, while the dialog entries are lowercased.
        return PrefsCache.getWeightUnit(this) == 0 ? getString(R.string.lbs) :
                getString(R.string.kg_small);
    }

    @Override
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.set_units));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void bindViews() {
        weightUnitLayout = (LinearLayout) findViewById(R.id.ly_weight_unit);
        heightUnitLayout = (LinearLayout) findViewById(R.id.ly_height_unit);
        weightUnitText = (TextView) findViewById(R.id.tv_weight_unit);
        heightUnitText = (TextView) findViewById(R.id.tv_height_unit);
    }

    public void setupViews() {

        weightUnitLayout.setOnClickListener(this);
        heightUnitLayout.setOnClickListener(this);

        weightUnitText.setText(getWeightUnitLabel());
        heightUnitText.setText(getHeightUnitLabel());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_weight_unit) {

            String[] items = new String[2];
            items[0] = getString(R.string.lbs).toLowerCase();
            items[1] = getString(R.string.kg_small).toLowerCase();
            // Preselects entry 0 (lbs) only when the stored unit is 0, otherwise entry 1 (kg),
            // matching the label rule.
            int checkedItem = PrefsCache.getWeightUnit(this) == 0 ? 0 : 1;
            AlertDialog.Builder builder = new ThemedAlertBuilder(this);
            builder.setTitle(getString(R.string.weight_unit));
            builder.setSingleChoiceItems(items, checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen index is stored directly as the unit, so 0 means lbs and
                            // 1 means kg.
                            if (which == 0 || which == 1) {
                                PrefsCache.setWeightUnit(UnitActivity.this, which);
                            }
                            dialog.dismiss();

                            // Refreshes the label from PrefsCache rather than from which, so it
                            // shows what was actually saved.
                            weightUnitText.setText(getWeightUnitLabel());
                            // Sets the SessionCache isCountdownActive flag after every weight
                            // choice.
                            SessionCache.getInstance(
                                    UnitActivity.this).isCountdownActive = true;
                        }
                    });
            builder.show();

        } else if (v.getId() == R.id.ly_height_unit) {

            String[] items = new String[2];
            items[0] = getString(R.string.cm).toLowerCase();
            items[1] = getString(R.string.in).toLowerCase();
            int checkedItem = PrefsCache.getHeightUnit(this) == 0 ? 0 : 1;
            AlertDialog.Builder builder = new ThemedAlertBuilder(this);
            builder.setTitle(getString(R.string.height_unit));
            builder.setSingleChoiceItems(items, checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Entry 0 stores 0 (cm) but entry 1 stores 3, not 1. The label and the
                            // preselection treat every nonzero value as inches, so 3 reads back as
                            // in.
                            if (which == 0) {
                                PrefsCache.setHeightUnit(UnitActivity.this, which);
                            } else if (which == 1) {
                                PrefsCache.setHeightUnit(UnitActivity.this, 3);
                            }
                            dialog.dismiss();

                            heightUnitText.setText(getHeightUnitLabel());
                            // Sets the SessionCache isMuted flag after every height choice.
                            SessionCache.getInstance(
                                    UnitActivity.this).isMuted = true;
                        }
                    });
            builder.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupViews();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow finishes the activity. There is no break, so the call still reaches the
            // superclass afterwards.
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }


}
