/*
 * Base result-page fragment that lets the user enter a body weight, switch it between the lb and
 * kg labels, see a BMI chart built from that weight and a stored height, and pick one of five feel
 * levels. onCreateView binds the views, lets the subclass seed the weight and unit in
 * initWeightDefaults, then wires the listeners. From then on the EditText text is the live source:
 * each change re-parses it into weightValue, recomputes BMI and schedules a header refresh. Weight
 * and height can also be edited through InputWeightHeightDialog, whose save opens
 * ProfileDialogFragment, and both dialogs report back through this class's listener methods.
 * unitIndex, weightValue, heightValue and the cachedWeight/lastDisplayedWeight pair are shared by
 * all the handlers.
 */
package com.zj.ui.resultpage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.dialog.InputWeightHeightDialog;
import com.zj.ui.resultpage.dialog.ProfileDialogFragment;
import com.zj.ui.resultpage.util.AnalyticsLogger;
import com.zj.ui.resultpage.util.BmiPrefs;
import com.zj.ui.resultpage.util.Tracker;
import com.zj.ui.resultpage.util.UnitConverter;
import com.cytevex.widget.bmi.BMIView;

public abstract class WeightHeightFragment extends BaseLoggedFragment implements InputWeightHeightDialog.HeightWeightListener, ProfileDialogFragment.ProfileListener {
    protected FrameLayout nativeAdLayout;
    protected Button feedbackButton;
    protected RadioGroup feelLevelGroup;
    protected View fitInfoLayout;
    /**
     * Set in onAttach and again in onCreateView. Every view helper reads resources and system
     * services through it.
     */
    protected Activity activity;
    protected RelativeLayout nextLayout;
    protected View bmiLayout;
    protected ViewGroup resultContainer;
    protected SwitchCompat itemSwitch;
    protected TextView bmiToggleView, bmiEditView;
    protected int modeIndex = 0;
    /**
     * Weight display unit: 0 shows the lb label and 1 shows the kg label. The unit handlers ignore
     * any other value.
     */
    protected int unitIndex = 0;
    /**
     * Weight in the internal unit that computeBmi treats as pounds. updateBmi refreshes it from
     * the field's text.
     */
    protected double weightValue = 0.0;
    /**
     * Height that computeBmi treats as centimetres. A value below 0.001 counts as unset and hides
     * the chart.
     */
    protected double heightValue = 0.0;
    /**
     * Height unit reported by the input dialog and handed back to it the next time it opens.
     */
    protected int heightUnit = 0;
    /**
     * Feel level from 0 to 4, or -1 once the selection is cleared.
     */
    protected int feelLevel = 0;
    /**
     * recordType and recordTime come from the profile dialog's onSave and are passed back to it
     * when it is reopened.
     */
    protected int recordType;
    protected long recordTime = 0L;

    private View rootView;
    private EditText weightInput;
    private RelativeLayout kgUnitLayout;
    private TextView kgUnitView;
    private RelativeLayout lbUnitLayout;
    private TextView lbUnitView;
    private TextView heightHintView;
    private LinearLayout bmiViewLayout;
    private BMIView bmiView;
    /**
     * Whether the BMI section is open. It starts from BmiPrefs, but bindListeners may force it
     * closed without saving that.
     */
    private boolean bmiExpanded = true;
    private RadioButton feelLevel0Button, feelLevel1Button, feelLevel2Button, feelLevel3Button, feelLevel4Button;
    /**
     * Last computed BMI, or 0.0 when the weight or height is not positive.
     */
    private double bmiValue;
    /**
     * Id of the feel button that was checked after the previous click, or -1 when none was. It
     * lets a second tap on the same button act as a deselect.
     */
    private int checkedFeelLevelId = -1;
    /**
     * Unrounded weight in the display unit, written together with the exact text in
     * lastDisplayedWeight. While the field still shows that text, getCurrentWeight uses this cache
     * instead of re-parsing the two-decimal text, so repeated unit switches do not compound
     * rounding.
     */
    private double cachedWeight;
    private String lastDisplayedWeight = "";

    /**
     * Subclasses may return another layout. bindViews calls addView on bmi_view_layout, so that
     * container must exist in it.
     */
    protected int getLayoutId() {
        return R.layout.rp_fragment_result;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity must be set before bindViews, because bindViews builds the BMIView from it.
        this.activity = getActivity();
        // Inflated without a parent, so the layout_* attributes on the root element are not
        // applied here.
        this.rootView = inflater.inflate(getLayoutId(), null);
        // Order matters here. Views are bound first. Then initViewState runs initWeightDefaults
        // before bindListeners displays weightValue, so a subclass must set weightValue and
        // unitIndex there. setupClickListeners later runs bindSubclassState, after
        // initSubclassViews.
        bindViews(this.rootView);
        initViewState();
        initSubclassViews();
        setupClickListeners();
        setupSubclassListeners();
        return this.rootView;
    }

    protected abstract void initSubclassViews();

    protected abstract void setupSubclassListeners();

    protected void setupClickListeners() {
        // Keeps the keyboard from opening by itself when the window gains focus. The weight field
        // opens it explicitly on touch.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initInputState();
        updateUnitColors();
        bmiEditView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Tracker.logEvent(activity, getEventPageName(), "点击BMI EDIT", "");
                AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-点击BMI EDIT");
                showWeightInput();
            }
        });
        // The hint string is HTML so parts of it can be styled. Tapping it opens the input dialog
        // in mode 1, height entry.
        this.heightHintView.setText(Html.fromHtml(this.activity.getString(R.string.rp_input_height_hint)));
        this.heightHintView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Tracker.logEvent(activity, getEventPageName(), "点击输入身高", "");
                AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-点击输入身高");
                showInputDialog(1);
            }
        });

        // One shared listener serves all five buttons, so the tap-again-to-clear logic in
        // feelLevelClickListener applies to each of them.
        this.feelLevel0Button.setOnClickListener(this.feelLevelClickListener);
        this.feelLevel1Button.setOnClickListener(this.feelLevelClickListener);
        this.feelLevel2Button.setOnClickListener(this.feelLevelClickListener);
        this.feelLevel3Button.setOnClickListener(this.feelLevelClickListener);
        this.feelLevel4Button.setOnClickListener(this.feelLevelClickListener);
    }

    private void initViewState() {
        initWeightDefaults();
        bindListeners();
    }

    protected abstract void initWeightDefaults();

    protected abstract String getEventPageName();

    private void initInputState() {
        resetInputDefaults();
        bindSubclassState();
    }

    private void resetInputDefaults() {
    }

    protected abstract void bindSubclassState();

    /**
     * Caches view references, and a missing id leaves its field null. The BMIView is created in
     * code and added to bmi_view_layout.
     */
    protected void bindViews(View view) {
        TextView nextButtonText = (TextView) view.findViewById(R.id.tv_btn_next);
        this.fitInfoLayout = view.findViewById(R.id.fit_info_layout);
        this.weightInput = (EditText) view.findViewById(R.id.weight);
        this.kgUnitLayout = (RelativeLayout) view.findViewById(R.id.weight_unit_kg_layout);
        this.kgUnitView = (TextView) view.findViewById(R.id.weight_unit_kg);
        this.lbUnitLayout = (RelativeLayout) view.findViewById(R.id.weight_unit_lb_layout);
        this.lbUnitView = (TextView) view.findViewById(R.id.weight_unit_lb);
        this.bmiToggleView = (TextView) view.findViewById(R.id.bmi_switch);
        this.bmiViewLayout = (LinearLayout) view.findViewById(R.id.bmi_view_layout);
        this.bmiView = new BMIView(this.activity, null);
        this.bmiViewLayout.addView(this.bmiView);
        this.nativeAdLayout = (FrameLayout) view.findViewById(R.id.native_ad_layout);
        this.feedbackButton = (Button) view.findViewById(R.id.button_feedback);
        this.feelLevelGroup = (RadioGroup) view.findViewById(R.id.feel_level);
        this.feelLevel0Button = (RadioButton) view.findViewById(R.id.feel_level0);
        this.feelLevel1Button = (RadioButton) view.findViewById(R.id.feel_level1);
        this.feelLevel2Button = (RadioButton) view.findViewById(R.id.feel_level2);
        this.feelLevel3Button = (RadioButton) view.findViewById(R.id.feel_level3);
        this.feelLevel4Button = (RadioButton) view.findViewById(R.id.feel_level4);
        this.bmiEditView = (TextView) view.findViewById(R.id.bmi_edit);
        this.heightHintView = (TextView) view.findViewById(R.id.input_height_hint);
        this.nextLayout = (RelativeLayout) view.findViewById(R.id.btn_next);
        this.bmiLayout = view.findViewById(R.id.bmi_layout);
        this.resultContainer = (ViewGroup) view.findViewById(R.id.result_view);
        this.itemSwitch = (SwitchCompat) view.findViewById(R.id.item_radio);
        ViewStub syncDataStub = (ViewStub) view.findViewById(R.id.stub_sync_data);
        LinearLayout selfAdLayout = (LinearLayout) view.findViewById(R.id.ly_self_ad);
    }

    protected double getHeightValue() {
        return this.heightValue;
    }

    public void bindListeners() {
        // Shows the subclass's starting weight. This setText runs before the watcher is added, so
        // it triggers neither updateBmi nor a header refresh.
        showWeight(this.weightValue);
        this.weightInput.addTextChangedListener(new WeightTextWatcher());
        // On touch the field is refilled with the bare number, without the unit label, so the user
        // edits only digits, and a zero weight empties it. Returning false lets the EditText still
        // handle the touch as usual.
        this.weightInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                weightInput.requestFocus();
                double weight = getInputWeight();
                if (weight == 0.0) {
                    weightInput.setText("");
                } else {
                    weightInput.setText(UnitConverter.formatDecimal(2, UnitConverter.unitToKg(weight, unitIndex)));
                }
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(weightInput, 0);
                return false;
            }
        });
        this.weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the unit label is appended again. updateUnitColors clears
                // focus, so a unit change also passes through here.
                if (!hasFocus) {
                    weightInput.setText(UnitConverter.formatDecimal(2, UnitConverter.unitToKg(getInputWeight(), unitIndex)) + " " + unitLabel(unitIndex));
                }
            }
        });
        this.kgUnitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the unit already selected only logs. The weight is read before
                // unitIndex changes, because parsing depends on the unit that was in effect.
                if (unitIndex != 1) {
                    double current = getCurrentWeight();
                    // unitIndex must change before the conversion so that cachedWeight holds the
                    // value in the new display unit.
                    unitIndex = 1;
                    cachedWeight = UnitConverter.unitToKg(current, unitIndex);
                    String text = UnitConverter.formatDecimal(2, cachedWeight) + " " + unitLabel(unitIndex);
                    // setText fires WeightTextWatcher, which recomputes BMI from the new text.
                    // lastDisplayedWeight is set afterwards so a later getCurrentWeight can reuse
                    // cachedWeight.
                    weightInput.setText(text);
                    lastDisplayedWeight = text;
                    updateUnitColors();
                    onKgUnitSelected();
                }
                Tracker.logEvent(activity, getEventPageName(), "体重单位切换", "KG");
                AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-体重单位切换-KG");
            }
        });
        // Mirror of the kg handler, switching to unit 0.
        this.lbUnitLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (unitIndex != 0) {
                    double current = getCurrentWeight();
                    unitIndex = 0;
                    cachedWeight = UnitConverter.unitToKg(current, unitIndex);
                    String text = UnitConverter.formatDecimal(2, cachedWeight) + " " + unitLabel(unitIndex);
                    weightInput.setText(text);
                    lastDisplayedWeight = text;
                    updateUnitColors();
                    onLbUnitSelected();
                }
                Tracker.logEvent(activity, getEventPageName(), "体重单位切换", "LB");
                AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-体重单位切换-LB");
            }
        });
        // The saved preference sets the starting state, but an out-of-range BMI closes the section
        // for this view only.
        this.bmiExpanded = BmiPrefs.isShowBmi(this.activity);
        updateBmi();
        if (this.bmiExpanded) {
            // A BMI of 0 means the weight or height is missing, so the section stays open to show
            // the height hint. For example, a BMI of 45 falls outside 15 to 40 and closes the
            // section without writing BmiPrefs.
            if (this.bmiValue == 0.0 || (this.bmiValue >= 15.0 && this.bmiValue <= 40.0)) {
                showBmiPanel();
            } else {
                this.bmiExpanded = false;
                hideBmiView();
            }
        } else {
            hideBmiView();
        }
        this.bmiToggleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bmiExpanded) {
                    bmiExpanded = false;
                    hideBmiView();
                    Tracker.logEvent(activity, getEventPageName(), "点击BMI标题", "隐藏BMI");
                    AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-点击BMI标题-隐藏BMI");
                } else {
                    bmiExpanded = true;
                    showBmiPanel();
                    Tracker.logEvent(activity, getEventPageName(), "点击BMI标题", "显示BMI");
                    AnalyticsLogger.getInstance().logEvent(getEventPageName() + "-点击BMI标题-显示BMI");
                }
                // The user's choice is saved so bindListeners starts from it next time.
                BmiPrefs.setShowBmi(activity, bmiExpanded);
            }
        });
        // Both colours are fully transparent ARGB values, so the chart's background and unit text
        // do not show.
        this.bmiView.setViewBackGroundColor("#00000000");
        this.bmiView.setUnitTextColor("#00000000");
        updateBmi();
        // The edit link appears only once a height exists.
        updateEditVisibility();
    }

    @Override
    public void onCancel() { }

    @Override
    public void onCancel2() {
        // Refreshes the header when the profile dialog closes this way; onCancel does nothing.
        showHeaderDelayed();
    }

    /**
     * Stores the profile dialog's choice so showProfileDialog can pass it back later, then
     * refreshes the header.
     */
    @Override
    public void onSave(int wakeState, long wakeTimestamp) {
        this.recordType = wakeState;
        this.recordTime = wakeTimestamp;
        showHeaderDelayed();
    }

    /**
     * Asks the header fragment tagged "BaseResultHeaderFragment" to recompute calories 200 ms
     * later, on this thread's Looper. It does nothing if the activity is not an AppCompatActivity
     * or the header is absent, not added or of another type. Any exception is printed rather than
     * thrown.
     */
    protected void showHeaderDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (activity != null && activity instanceof AppCompatActivity) {
                        Fragment headerFragment = ((AppCompatActivity) activity)
                                .getSupportFragmentManager()
                                .findFragmentByTag("BaseResultHeaderFragment");
                        if (headerFragment != null && headerFragment.isAdded() && headerFragment instanceof ResultHeaderFragment) {
                            ((ResultHeaderFragment) headerFragment).updateCalories("From ProfileDialog");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    @Override
    public void onPrevious() {
        // Going back reopens the weight input in mode 0.
        showWeightInput();
    }

    @Override
    public void onUnitChanged(int unit) {
        // Same conversion as the unit buttons, but driven by the dialog. The weight is parsed in
        // the old unit before unitIndex changes, no cache is kept, and the
        // onKgUnitSelected/onLbUnitSelected hooks are not called. Units other than 0 or 1 are
        // ignored.
        if (this.unitIndex != unit) {
            if (unit == 0) {
                double weight = getInputWeight();
                this.unitIndex = 0;
                this.weightInput.setText(UnitConverter.formatDecimal(2, UnitConverter.unitToKg(weight, unitIndex)) + " " + unitLabel(unitIndex));
                updateUnitColors();
            } else if (unit == 1) {
                double weight = getInputWeight();
                this.unitIndex = 1;
                this.weightInput.setText(UnitConverter.formatDecimal(2, UnitConverter.unitToKg(weight, unitIndex)) + " " + unitLabel(unitIndex));
                updateUnitColors();
            }
        }
    }

    @Override
    public void onValueChanged(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void onFeelLevelChanged(int activeLevel) {
        this.feelLevel = activeLevel;
    }

    @Override
    public void onWeightHeightChanged(double weight, double height) {
        // A non-positive value keeps the stored weight or height.
        if (Double.compare(weight, 0.0) > 0) {
            this.weightValue = weight;
        }
        if (Double.compare(height, 0.0) > 0) {
            this.heightValue = height;
        }
        // showWeight rewrites the text, which also runs WeightTextWatcher. The profile dialog then
        // opens, so saving weight and height leads straight into it.
        updateUnitColors();
        showWeight(weight);
        computeBmi(weight, height);
        showProfileDialog();
        updateEditVisibility();
        showHeaderDelayed();
    }

    class WeightTextWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) { }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        /**
         * Every keystroke or setText re-parses the weight, recomputes BMI and schedules a header
         * refresh.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateBmi();
            showHeaderDelayed();
        }
    }

    public void showWeightInput() {
        showInputDialog(0);
    }

    /**
     * inputType 0 opens weight entry and 1 opens height entry. The keyboard is hidden first. The
     * dialog receives the current unit, the weight parsed from the field, the height and its unit,
     * with this fragment as listener. show() throws IllegalStateException once the fragment
     * manager has saved its state; that is caught and printed, so the tap is dropped.
     */
    public void showInputDialog(int inputType) {
        try {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.weightInput.getWindowToken(), 0);
            InputWeightHeightDialog dialog = new InputWeightHeightDialog();
            dialog.setMode(inputType);
            dialog.setup(this.unitIndex, getInputWeight(), this.heightUnit, this.heightValue, this, this.activity.getString(R.string.rp_save));
            dialog.show(((AppCompatActivity) this.activity).getSupportFragmentManager(), "InputWeightHeightDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the profile dialog pre-filled with the last recordType and recordTime. Its results
     * come back through the ProfileListener methods.
     */
    public void showProfileDialog() {
        try {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.weightInput.getWindowToken(), 0);
            ProfileDialogFragment dialog = new ProfileDialogFragment();
            dialog.configure(this.recordType, this.recordTime, this);
            dialog.show(((AppCompatActivity) this.activity).getSupportFragmentManager(), "ProfileDialog");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips both unit labels, treats an empty string or a lone "." as 0, then converts with
     * kgToLb for the current unit. For example, "72.50 kg" becomes 72.5 before conversion. Text
     * that still fails to parse is printed and yields 0.0, which computeBmi treats as no weight.
     */
    private double parseWeight(String input) {
        double result = 0.0;
        try {
            String normalized = input.replace(this.activity.getString(R.string.rp_kg), "").replace(this.activity.getString(R.string.rp_lb), "").trim();
            if (normalized.equals("") || normalized.equals(".")) {
                normalized = "0";
            }
            result = Double.parseDouble(normalized);
            result = UnitConverter.kgToLb(result, this.unitIndex);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a feel button id to 0..4. Any other id, including -1 for no selection, gives -1.
     */
    protected int getFeelLevelIndex(int checkedId) {
        if (checkedId == R.id.feel_level0) {
            return 0;
        }
        if (checkedId == R.id.feel_level1) {
            return 1;
        }
        if (checkedId == R.id.feel_level2) {
            return 2;
        }
        if (checkedId == R.id.feel_level3) {
            return 3;
        }
        if (checkedId == R.id.feel_level4) {
            return 4;
        }
        return -1;
    }

    private String unitLabel(int unit) {
        return this.activity.getString(unit == 0 ? R.string.rp_lb : R.string.rp_kg);
    }

    private void hideBmiView() {
        this.bmiViewLayout.setVisibility(View.GONE);
        this.bmiView.setVisibility(View.GONE);
        this.bmiToggleView.setText(this.activity.getString(R.string.rp_show));
        this.heightHintView.setVisibility(View.GONE);
    }

    private boolean isHeightUnset() {
        // The threshold is 0.001 rather than 0, so tiny positive heights also count as unset.
        return Double.compare(getHeightValue(), 0.001) < 0;
    }

    private void updateBmi() {
        // Reads the weight back from the field, so weightValue follows the text.
        this.weightValue = getInputWeight();
        computeBmi(this.weightValue, getHeightValue());
    }

    /**
     * Non-positive input clears the BMI and the chart. Example: weight 154.32 / 2.2046226218488 ≈
     * 70.0 kg, height 175 / 100 = 1.75 m, so BMI = 70.0 / 3.0625 ≈ 22.86. An event is logged on
     * each successful refresh.
     */
    private void computeBmi(double weight, double height) {
        if (weight <= 0.0 || height <= 0.0) {
            this.bmiValue = 0.0;
            this.bmiView.setBMIValue(0f);
            return;
        }

        // weight is held in pounds and height in centimetres
        double weightKg = weight / 2.2046226218488;
        double heightMeter = height / 100.0;
        if (heightMeter != 0.0) {
            this.bmiValue = weightKg / (heightMeter * heightMeter);
            this.bmiView.setBMIValue((float) this.bmiValue);
            Tracker.logEvent(this.activity, "体检单", "bmi刷新数", "");
        }
        // Re-runs showBmiPanel so the hint and the chart swap when a height becomes set or unset.
        if (this.bmiExpanded) {
            showBmiPanel();
        }
    }

    private void showWeight(double weight) {
        // Converts the internal value to the current display unit and formats it to two decimals
        // followed by the unit label.
        double displayValue = UnitConverter.unitToKg(weight, this.unitIndex);
        this.weightInput.setText(UnitConverter.formatDecimal(2, displayValue) + " " + unitLabel(this.unitIndex));
    }

    private void showBmiPanel() {
        this.bmiToggleView.setText(this.activity.getString(R.string.rp_hide));
        // Without a height, the tap-to-enter hint replaces the chart.
        if (isHeightUnset()) {
            this.heightHintView.setVisibility(View.VISIBLE);
            this.bmiViewLayout.setVisibility(View.GONE);
            this.bmiView.setVisibility(View.GONE);
        } else {
            this.heightHintView.setVisibility(View.GONE);
            this.bmiViewLayout.setVisibility(View.VISIBLE);
            this.bmiView.setVisibility(View.VISIBLE);
        }
    }

    private void updateUnitColors() {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.weightInput.getWindowToken(), 0);
        this.weightInput.clearFocus();
        // The selected unit gets the primary background and the other gets the unselected
        // background. A unit value other than 0 or 1 changes nothing.
        if (this.unitIndex != 0) {
            if (this.unitIndex == 1) {
                this.kgUnitView.setTextColor(this.activity.getResources().getColor(R.color.rp_unit_unselected));
                this.kgUnitView.setBackgroundColor(this.activity.getResources().getColor(R.color.rp_color_primary));
                this.lbUnitView.setTextColor(this.activity.getResources().getColor(R.color.rp_unit_unselected));
                this.lbUnitView.setBackgroundColor(this.activity.getResources().getColor(R.color.rp_unit_bg_unselected));
            }
        } else {
            this.lbUnitView.setTextColor(this.activity.getResources().getColor(R.color.rp_unit_unselected));
            this.lbUnitView.setBackgroundColor(this.activity.getResources().getColor(R.color.rp_color_primary));
            this.kgUnitView.setTextColor(this.activity.getResources().getColor(R.color.rp_unit_unselected));
            this.kgUnitView.setBackgroundColor(this.activity.getResources().getColor(R.color.rp_unit_bg_unselected));
        }
    }

    private void updateEditVisibility() {
        if (isHeightUnset()) {
            this.bmiEditView.setVisibility(View.GONE);
        } else {
            this.bmiEditView.setVisibility(View.VISIBLE);
        }
    }

    private double getCurrentWeight() {
        // Returns the cached unrounded value when the text is exactly what the last unit switch
        // wrote; after any edit it parses the text instead. compareTo() == 0 is plain string
        // equality here.
        String current = this.weightInput.getText().toString().trim();
        if (this.lastDisplayedWeight.compareTo(current) == 0) {
            return UnitConverter.kgToLb(this.cachedWeight, this.unitIndex);
        }
        return parseWeight(current);
    }

    /**
     * These hooks run only after a unit button changes the unit, not after onUnitChanged.
     */
    protected void onKgUnitSelected() { }

    protected void onLbUnitSelected() { }

    /**
     * Parses the field on each call rather than returning a stored value.
     */
    public double getInputWeight() {
        return parseWeight(this.weightInput.getText().toString().trim());
    }

    /**
     * A second tap on the checked button clears the group, so a level can be unselected. The click
     * arrives after the button is checked, so comparing against the id saved from the previous
     * click detects a repeat. The new id, -1 after clearing, is saved and mapped to a level.
     */
    private final View.OnClickListener feelLevelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (checkedFeelLevelId == feelLevelGroup.getCheckedRadioButtonId()) {
                feelLevelGroup.clearCheck();
            }
            checkedFeelLevelId = feelLevelGroup.getCheckedRadioButtonId();
            onFeelLevelChanged(getFeelLevelIndex(checkedFeelLevelId));
        }
    };
}
