/*
 * Shows a dialog for entering a body weight for a chosen day and handing it to a WeightSetListener
 * as a BodyRecord. The public constructor fixes the mode, unit and starting day; initViews wires
 * the buttons, and initData builds the input field and then the date picker. A horizontal date
 * picker changes selectedDate, which reloads the stored weight for that day through refreshInput.
 * The kg/lb toggles convert the shown number and persist the unit. A TextWatcher and
 * validateWeight keep the positive button enabled only for in-range numbers. Saving sends a record
 * stamped with the start of the selected day.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.obrobex.firebase_analytics.ActionTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import sports.physical.fitness.R;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.model.BodyRecord;
import sports.physical.fitness.utils.EventLogger2;

public class WeightSetDialog extends BaseDialog {

    private TextInputLayout inputLayout;
    private HorizontalDatePicker datePicker;
    private ImageView preMonthButton;
    private ImageView nextMonthButton;
    private TextView monthText;
    private RelativeLayout kgLayout;
    private TextView kgText;
    private RelativeLayout lbLayout;
    private TextView lbText;
    private TextView unitText;
    private Button positiveButton;

    private EditText weightInput;

    /**
     * When true the picker spans whole months with previous/next month buttons; when false it
     * shows only the current week.
     */
    private boolean monthMode;

    /**
     * Weight unit code: 1 means kilograms and 0 means pounds, as isLbUnit and the toggle handlers
     * use it; loaded from PrefsCache in the public constructor.
     */
    private int unit;

    /**
     * Day the weight is recorded for; set to today in the public constructor, so refreshInput and
     * the picker can read it from their first call.
     */
    private LocalDate selectedDate;

    /**
     * Bounds checked by the month buttons; assigned in setupDatePicker, so they stay null until
     * initData has run.
     */
    private LocalDate minDate;

    private LocalDate maxDate;

    /**
     * Unrounded result of the last unit switch, kept so readWeight can reuse it instead of the
     * formatted text.
     */
    private double convertedWeight;

    /**
     * Exact text written by the last unit switch; readWeight compares the field against it to tell
     * whether the user has edited since.
     */
    private String lastInput = "";
    private WeightSetListener listener;

    /**
     * Called after every positive-button press, whatever saveWeight decided.
     */
    private OnSaveListener saveListener;

    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    private DateTimeFormatter monthFormatter = DateTimeFormat.forPattern("MMM, yyyy");

    private Context context;

    private WeightSetDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    int getLayoutId() {
        return R.layout.weight_dialog;
    }

    /**
     * Returns the field's weight for a unit switch. If the text is unchanged since the last
     * switch, the stored convertedWeight is passed through kgToLb with the current unit, so
     * formatting does not compound rounding across repeated toggles; otherwise the text is parsed.
     */
    private double readWeight() {
        String weightStr = weightInput.getText()
                .toString()
                .trim();

        if (lastInput.compareTo(weightStr) == 0)
            return com.zj.ui.resultpage.util.UnitConverter.kgToLb(convertedWeight, unit);

        return parseWeight(weightStr);
    }

    /**
     * Strips the kg and lb label strings, treats an empty string or a lone "." as 0, and converts
     * with the current unit; a NumberFormatException is logged and 0 is returned.
     */
    private double parseWeight(String weightStr) {

        double weight = 0;
        try {

            weightStr = weightStr.replace(context.getString(R.string.rp_kg), "")
                    .replace(context.getString(R.string.rp_lb), "")
                    .trim();

            String securedData;

            if (weightStr.equals("") || weightStr.equals("."))
                securedData = "0";
            else
                securedData = weightStr;

            weight = Double.parseDouble(securedData);
            weight = com.zj.ui.resultpage.util.UnitConverter.kgToLb(weight, unit);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return weight;
    }


    /**
     * Any failure, such as no focused view, is swallowed so closing the dialog is never
     * interrupted.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 1);
        }catch (Exception e){}
    }

    public void setDate(LocalDate date) {
        this.selectedDate = date;
    }

    private void setupDatePicker(){

        LinearLayout monthLayout = findViewById(R.id.month_layout);
        datePicker = findViewById(R.id.weight_date_picker);
        // Month mode: the range runs from 1 January two years before today to four days after
        // today, and the picker also gets today as its max date.
        if (monthMode) {

            monthLayout.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.VISIBLE);
            preMonthButton = findViewById(R.id.pre_month_btn);
            nextMonthButton = findViewById(R.id.next_month_btn);
            monthText = findViewById(R.id.month_text);

            preMonthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses a step that would land before minDate, leaving the selection
                    // unchanged.
                    if (selectedDate.minusMonths(1).isBefore(minDate))
                        return;

                    selectedDate = selectedDate.minusMonths(1);
                    datePicker.setSelectedDate(selectedDate);
                    updateMonthLabel();
                }
            });

            nextMonthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses a step past maxDate; updateMonthLabel also disables this button once
                    // the month reaches today.
                    if (selectedDate.plusMonths(1).isAfter(maxDate))
                        return;

                    selectedDate = selectedDate.plusMonths(1);
                    datePicker.setSelectedDate(selectedDate);
                    updateMonthLabel();
                }
            });

            datePicker.setSelectedDateChangeListener(new DateAdapter.OnDateSelectedListener() {
                @Override
                public void onDateSelected(LocalDate date, LocalDate selected) {

                    // Returns early only when the picker passes the same LocalDate instance
                    // already held.
                    if (selectedDate == selected)
                        return;

                    selectedDate = selected;
                    updateMonthLabel();
                    onDateChanged();
                }
            });

            updateMonthLabel();

            // Today's string must match the yyyy-MM-dd pattern of dateFormatter, or parse throws.
            LocalDate today = LocalDate.parse(DateFormatter.getTodayString(), dateFormatter);
            minDate = today.minusYears(2)
                    .withDayOfYear(1);
            maxDate = today.plusDays(4);

            datePicker.setDateRange(today.minusYears(2).withDayOfYear(1), today.plusDays(4));
            datePicker.setMaxDate(new LocalDate());
            datePicker.setSelectedDate(selectedDate);

        } else {

            monthLayout.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);

            LocalDate today = LocalDate.parse(DateFormatter.getTodayString(), dateFormatter);
            // Week mode: Joda numbers Monday 1 to Sunday 7. On a Wednesday (3) minDate is the
            // Sunday before and maxDate the Sunday after (7 - 3 = 4 days ahead); on a Sunday (7)
            // minDate is the previous Sunday and maxDate is today.
            int currentDayOfWeek = today.dayOfWeek().get();
            minDate = today.minusDays(currentDayOfWeek);
            maxDate = today.plusDays(7 - currentDayOfWeek);

            datePicker.setDateRange(minDate, maxDate);
            datePicker.setMaxDate(new LocalDate());
            datePicker.setSelectedDate(selectedDate);
        }
    }

    private void setupViews() {

        kgLayout = findViewById(R.id.weight_unit_kg_layout);
        kgText = findViewById(R.id.weight_unit_kg);
        lbLayout = findViewById(R.id.weight_unit_lb_layout);
        lbText = findViewById(R.id.weight_unit_lb);

        inputLayout = findViewById(R.id.weight_input_layout);
        weightInput = inputLayout.getEditText();

        unitText = findViewById(R.id.weightUnit);


        // Seeds the field with the last entered weight; refreshInput a few lines later replaces it
        // with the stored value for selectedDate.
        double defaultWeight = Double.valueOf(PrefsCache.getLastInputWeight(context));

        weightInput.setText(DecimalFormatter.formatWeight("" + defaultWeight));

        // Each touch clears the field and raises the keyboard; returning false lets the EditText
        // still handle the touch itself.
        weightInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    weightInput.requestFocus();
                    weightInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(weightInput, 0);
                } catch (Exception exception) {
                }
                return false;
            }
        });
        // Needs weightInput assigned above and selectedDate from the constructor.
        refreshInput();
        updateUnitSelection();

        kgLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 1 = kg
                if (unit != 1) {
                    // The value must be read before unit changes, because readWeight and
                    // parseWeight convert according to the current unit.
                    double value = readWeight();
                    unit = 1;
                    PrefsCache.setWeightUnit(context, unit);
                    if (listener != null)
                        listener.onUnitChanged(unit);
                    convertedWeight = com.zj.ui.resultpage.util.UnitConverter.unitToKg(value, unit);
                    String weight = DecimalFormatter.formatWeight("" + convertedWeight);
                    weightInput.setText(weight);
                    // Recording the written text lets a later toggle without editing take
                    // readWeight's shortcut path.
                    lastInput = weight;
                    updateUnitSelection();
                }

                // Logged on every click, including when kg was already selected.
                EventLogger2.logEventWithParams(context, "WeightSetDialog", "切换体重单位", "KG");
                ActionTracker.trackClick(context, "WeightSetDialog-切换体重单位-KG");
            }
        });

        lbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 = lb
                if (unit != 0) {
                    // Same order as the kg handler: read with the old unit, then switch, persist,
                    // notify and convert.
                    double value = readWeight();
                    unit = 0;
                    PrefsCache.setWeightUnit(context, unit);
                    if (listener != null)
                        listener.onUnitChanged(unit);
                    convertedWeight = com.zj.ui.resultpage.util.UnitConverter.unitToKg(value, unit);
                    String weight = DecimalFormatter.formatWeight("" + convertedWeight);
                    weightInput.setText(weight);
                    lastInput = weight;
                    updateUnitSelection();
                }

                EventLogger2.logEventWithParams(context, "WeightSetDialog", "切换体重单位", "LB");
                ActionTracker.trackClick(context, "WeightSetDialog-切换体重单位-LB");
            }
        });

        // Tapping the unit label runs applyInput, closes the dialog and asks the listener for a
        // date, passing the current selection.
        unitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyInput();

                WeightSetDialog.this.dismiss();
                if (listener != null) {
                    listener.onDateRequested(selectedDate);
                }
            }
        });

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clears any previous error before re-checking, so a corrected entry loses its
                // message.
                inputLayout.setError("");
                if (s.toString().trim().equals("") || s.toString().trim().equals("0")) {
                    inputLayout.setError(getContext().getString(R.string.number_invalid));
                    // positiveButton is assigned only in the show listener, so text set before the
                    // dialog is shown hits this null check.
                    if (positiveButton != null) {
                        positiveButton.setEnabled(false);
                    }
                    return;
                }
                if (positiveButton != null) {
                    positiveButton.setEnabled(true);
                }
                String weightString = s.toString()
                        .trim();

                if (weightString.equals("")) {
                    return;
                }

                // A leading or trailing dot removes every dot: "72." becomes "72", ".5" becomes
                // "5", and "7.5." becomes "75"; a bare "." leaves nothing and returns.
                if (weightString.indexOf(".") != -1) {
                    if (weightString.endsWith(".") || weightString.startsWith(".")) {
                        weightString = weightString.replace(".", "");
                        if ("".equals(weightString)) return;
                    }
                }
                double value;
                try {
                    value = Double.valueOf(weightString);
                } catch (Exception e) {
                    // Unparseable text is validated as 0, which is below both minimums, so the
                    // error shows and saving is disabled.
                    double weight = value = 0;
                    validateWeight(weight);
                    return;
                }

                double kgVal = value;
                if (isLbUnit()) {
                    kgVal = UnitConverter.poundsToKilograms(value);
                }
                // Checks the number as typed, in the selected unit, which is how isOutOfRange
                // states its limits.
                validateWeight(value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        weightInput.addTextChangedListener(watcher);

    }

    // Limits are given in the currently selected unit.
    private boolean isOutOfRange(double value) {
        if (isLbUnit()) {
            // Pounds are accepted from 44.09 to 2200.0 inclusive; for example 150 lb passes while
            // 40 lb fails.
            return value > 2200.0 || value < 44.09;
        }
        // Kilograms are accepted from 20.0 to 997.9 inclusive; 15 kg fails and 70 kg passes.
        return value > 997.9 || value < 20.0;
    }

    /**
     * Parses the field with the same dot rules as the TextWatcher and returns early on empty,
     * unparseable or out-of-range input.
     */
    private void applyInput() {
        String weightString = weightInput.getText()
                .toString()
                .trim();

        String dateString = dateFormatter.print(selectedDate);

        if (weightString.equals("")) {
            return;
        }

        if (weightString.indexOf(".") != -1) {
            if (weightString.endsWith(".") || weightString.startsWith(".")) {
                weightString = weightString.replace(".", "");
                if ("".equals(weightString)) return;
            }
        }
        double value;
        try {
            value = Double.valueOf(weightString);
        } catch (Exception e) {
            return;
        }

        double kgVal = value;
        if (isLbUnit()) {
            kgVal = UnitConverter.poundsToKilograms(value);
        }

        if (isOutOfRange(value)) {
            return;
        }
    }

    /**
     * Repeats the parsing of the TextWatcher but reports problems: empty text shows a toast, and
     * bad numbers set the field error and refocus it.
     */
    private void saveWeight() {
        String weightString = weightInput.getText()
                .toString()
                .trim();
        if (weightString.equals("")) {
            Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.weightnotnull), Toast.LENGTH_SHORT).show();
            return;
        }

        if (weightString.indexOf(".") != -1) {
            if (weightString.endsWith(".") || weightString.startsWith(".")) {
                weightString = weightString.replace(".", "");
                if ("".equals(weightString)) {
                    inputLayout.setError(getContext().getString(R.string.number_invalid));
                    weightInput.requestFocus();
                    return;
                }
            }
        }
        double value;
        try {
            value = Double.valueOf(weightString);
        } catch (Exception e) {
            inputLayout.setError(getContext().getString(R.string.number_invalid));
            weightInput.requestFocus();
            return;
        }

        // An invalid value keeps the dialog open; validateWeight has already shown the error and
        // disabled the button.
        if (!validateWeight(value)) {

        } else {
            // Pounds are passed through poundsToKilograms before saving; a kilogram entry is
            // stored as typed.
            double kgVal = value;
            if (isLbUnit()) {
                kgVal = UnitConverter.poundsToKilograms(value);
            }

            WeightSetDialog.this.dismiss();
            if (listener != null) {
                // The record time is the selected day truncated to its start, while the last
                // argument is the moment of saving.
                long time = DateFormatUtils.truncateToDay(selectedDate.toDate()
                        .getTime());
                listener.addRecord(new BodyRecord(0, kgVal, time,
                        System.currentTimeMillis()));
            }
        }
    }

    /**
     * Returns whether the value, in the selected unit, is in range, and sets the error text, focus
     * and positive button to match.
     */
    private boolean validateWeight(double value) {
        if (isOutOfRange(value)) {
            inputLayout.setError(getContext().getString(R.string.number_invalid));
            weightInput.requestFocus();
            positiveButton.setEnabled(false);
            return false;
        } else {
            inputLayout.setError("");
            positiveButton.setEnabled(true);
            return true;
        }
    }

    private boolean isLbUnit() {
        return unit == 0;
    }

    /**
     * Shows the selected unit in white on the selected background and the other in grey; any code
     * other than 0 or 1 leaves the colours unchanged.
     */
    private void updateUnitSelection() {
        switch (unit) {
            case 1:
                kgText.setTextColor(Color.parseColor("#FFFFFF"));
                kgText.setBackgroundResource(R.drawable.rp_bg_unit_selected);
                lbText.setTextColor(Color.parseColor("#979797"));
                lbText.setBackgroundResource(R.drawable.rp_bg_unit_un_selected);
                break;
            case 0:
                lbText.setTextColor(Color.parseColor("#FFFFFF"));
                lbText.setBackgroundResource(R.drawable.rp_bg_unit_selected);
                kgText.setTextColor(Color.parseColor("#979797"));
                kgText.setBackgroundResource(R.drawable.rp_bg_unit_un_selected);
        }
    }

    private void updateMonthLabel() {

        // Starts from Joda's default-locale text, re-parses it as English and reformats it in the
        // app configuration's locale; if the English parse fails, the Joda text is kept.
        String currentLocalDate = monthFormatter.print(selectedDate);
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
            Date date = simpleDateFormat.parse(monthFormatter.print(selectedDate));
            currentLocalDate = new SimpleDateFormat("MMM, yyyy", getContext().getResources().getConfiguration().locale).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        monthText.setText(currentLocalDate);

        LocalDate today = new LocalDate();
        // Disables "next" when the last day of the month starting at selectedDate falls after
        // today; at the 10th of a month, that day is the 9th of the next month.
        if (selectedDate.plusMonths(1).minusDays(1).isAfter(today)) {
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setEnabled(true);
        }
    }

    public void onDateChanged() {
        refreshInput();
    }

    /**
     * Loads the stored weight for the start of selectedDate and, when kilograms are selected,
     * converts it through poundsToKilograms before formatting it into the field.
     */
    private void refreshInput() {
        long startTime = DateFormatUtils.truncateToDay(selectedDate.toDate()
                .getTime());

        double weight = StatsDao.getWeightFrom(context, startTime);
        if (!isLbUnit()) {
            weight = UnitConverter.poundsToKilograms(weight);
        }
        String weightStr = DecimalFormatter.formatWeight("" + weight);
        weightInput.setText(weightStr);
    }

    @Override
    void initViews() {
        // Runs applyInput, hides the keyboard and attempts the save, then notifies saveListener
        // whether or not the save succeeded.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyInput();
                hideKeyboard();
                saveWeight();
                if (saveListener != null) {
                    saveListener.onSaved();
                }
            }
        });

        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                if (listener != null)
                    listener.cancel();
            }
        });
        // Buttons exist only once the dialog is shown, so the positive button is captured here for
        // the validation code.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                positiveButton = getButton(BUTTON_POSITIVE);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyboard();
                // Posting defers listener.cancel until the current cancel dispatch has finished on
                // this thread's looper.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null)
                            listener.cancel();
                    }
                });

            }
        });

    }

    @Override
    void initData() {

        // Views must be set up before the picker, since the picker's setup relies on weightInput
        // and monthText already being found.
        setupViews();

        setupDatePicker();

    }

    /**
     * Callers use this constructor; it reads the saved unit and starts the selection at today
     * before the views are built.
     */
    public WeightSetDialog(Context context, boolean isMonthMode, WeightSetListener listener) {
        this(context);

        monthMode = isMonthMode;
        unit = PrefsCache.getWeightUnit(context);

        this.listener = listener;

        this.selectedDate = LocalDate.parse(DateFormatter.getTodayString(), dateFormatter);

    }

    /**
     * Receives the saved record, cancellation, each unit change (new code 0 or 1) and requests for
     * a date with the current selection.
     */
    public static interface WeightSetListener {

        void addRecord(BodyRecord record);

        void cancel();

        void onUnitChanged(int unit);

        void onDateRequested(LocalDate defaultDate);
    }

    public static interface OnSaveListener {
        void onSaved();
    }
}
