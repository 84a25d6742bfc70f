/*
 * Collects the user's weight, height, gender and birth month and year, prefilled from PrefsCache,
 * and on the calculate button checks the numbers and stores them before finishing with RESULT_OK.
 * onCreate binds the views, loads the saved values and then wires the listeners. That order
 * matters because setupListeners reads both the view fields and the loaded unit fields. Each
 * number field shows a bare editable number while focused and a formatted value with its unit
 * label once focus is lost; the read helpers strip labels and treat empty or "." as zero. Unit
 * toggles convert the current value through UnitConverter, store the new unit and redraw the
 * field.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.zj.ui.resultpage.util.DatePickerStyler;
import com.zj.ui.resultpage.util.Tracker;
import com.zj.ui.resultpage.util.UnitConverter;

import java.util.Calendar;

import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.PrefsCache;

public class InfoInputActivity extends BaseActivity {
  private TextView weightUnitLb;
  private TextView weightUnitKg;
  private EditText weightInput;
  private EditText ftInput;
  private EditText inInput;
  private EditText heightCmInput;
  private RelativeLayout weightUnitKgLayout;
  private RelativeLayout weightUnitLbLayout;
  private RelativeLayout heightUnitCmLayout;
  private RelativeLayout heightUnitInLayout;
  private LinearLayout heightCmLayout;
  private LinearLayout heightInLayout;
  private TextView heightUnitCm;
  private TextView heightUnitIn;
  private TextView genderMale;
  private TextView genderFemale;
  private DatePicker birthDatePicker;

  ImageView weightInputLine;
  ImageView cmInputLine;
  ImageView ftInputLine;
  ImageView inInputLine;

  private View genderLayout;
  private View datePickLayout;
  private View heightLayout;

  /**
   * Set only by the weight unit toggles. readWeightInUnits compares it with the field's current
   * text to tell whether the user has typed since the last switch.
   */
  private String lastWeightText = "";
  /**
   * Written by updateHeightDisplay in the same shape that readHeightInUnits builds, so an
   * untouched height field compares equal.
   */
  private String lastHeightText = "";
  /**
   * 3 shows the feet and inches fields and 0 shows the cm field; updateHeightUnitSelection also
   * groups 2 with 0 and 1 with 3. loadSavedValues replaces this default.
   */
  private int heightUnit = 3;
  /**
   * 0 is labelled with rp_lb and any other value with rp_kg, as weightUnitLabel shows;
   * loadSavedValues replaces this default.
   */
  private int weightUnit = 0;
  /**
   * Loaded from PrefsCache and recomputed with the new unit on each weight unit switch.
   */
  private double savedWeightKg;
  private double savedHeight;

  /**
   * 1 after a male click and 2 after a female click; defaults to 1 when no "user_gender"
   * preference exists.
   */
  protected int genderSelected;
  /**
   * 0 means no birth date is stored; overwritten from the picker only on calculate.
   */
  protected long birthDate = 0L;
  /**
   * The loaded birth date, used only to seed the date picker.
   */
  private long savedBirthDate;

  ImageButton closeButton;// 关闭
  Button calculateButton;// 计算

  /**
   * Every exit path (close, back key, calculate) goes through here, so each one gets the stay and
   * slide_down transition.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.stay, R.anim.slide_down);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_input);
    // The status bar color call only exists from API 21 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 如果 api 版本是21以上
      getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }
    // bindViews must run first, since the two later steps dereference the view fields and
    // setupListeners needs the units loaded.
    bindViews();
    loadSavedValues();
    setupListeners();
  }

  /**
   * Caches the view references. Every other method uses these fields, so this runs before any of
   * them.
   */
  private void bindViews() {
    closeButton = findViewById(R.id.button_close);
    calculateButton = findViewById(R.id.button_calculate);

    weightInput = findViewById(R.id.weight);

    weightUnitKgLayout = findViewById(R.id.weight_unit_kg_layout);
    weightUnitKg = findViewById(R.id.weight_unit_kg);

    weightUnitLbLayout = findViewById(R.id.weight_unit_lb_layout);
    weightUnitLb = findViewById(R.id.weight_unit_lb);

    heightCmLayout = findViewById(R.id.height_cm_layout);
    heightCmInput = findViewById(R.id.height);

    heightInLayout = findViewById(R.id.height_in_layout);
    ftInput = findViewById(R.id.ft);
    inInput = findViewById(R.id.in);

    heightUnitCmLayout = findViewById(R.id.height_unit_cm_layout);
    heightUnitCm = findViewById(R.id.height_unit_cm);
    heightUnitInLayout = findViewById(R.id.height_unit_in_layout);
    heightUnitIn = findViewById(R.id.height_unit_in);

    birthDatePicker = findViewById(R.id.date_pick);

    genderMale = findViewById(R.id.gender_male);
    genderFemale = findViewById(R.id.gender_female);

    weightInputLine = findViewById(R.id.weight_input_line);
    cmInputLine = findViewById(R.id.cm_input_line);
    ftInputLine = findViewById(R.id.ft_input_line);
    inInputLine = findViewById(R.id.in_input_line);

    ScrollView scrollView = findViewById(R.id.scrollView);
    RelativeLayout gMale = findViewById(R.id.gender_male_layout);
    RelativeLayout gFemale = findViewById(R.id.gender_female_layout);
    genderLayout = findViewById(R.id.gender_layout);
    datePickLayout = findViewById(R.id.date_pick_layout);
    heightLayout = findViewById(R.id.height_layout);
  }

  private void loadSavedValues() {
    // Units and last inputs come from PrefsCache; gender defaults to 1 and birth date to 0 when
    // not set.
    weightUnit = PrefsCache.getWeightUnit(this);
    savedWeightKg = PrefsCache.getLastInputWeight(this);
    savedHeight = PrefsCache.getLastInputHeight(this);
    heightUnit = PrefsCache.getHeightUnit(this);
    genderSelected = PrefsCache.getIntValue(this, "user_gender", 1);
    birthDate = PrefsCache.getLongPref(this, "user_birth_date", 0L);
    savedBirthDate = birthDate;
  }

  private void setupListeners() {
    // The saved weight passes through unitToKg with the current weight unit, then is shown with
    // two decimals and the unit label.
    double saveLb = UnitConverter.unitToKg(savedWeightKg, weightUnit);
    weightInput.setText(
        UnitConverter.formatDecimal(2, saveLb) + " " + weightUnitLabel(weightUnit));
    double saveHeight = UnitConverter.unitToCm(savedHeight, heightUnit);// 保存的身高
    updateHeightDisplay(saveHeight);
    // Selects the whole prefilled text so the first keystroke replaces it.
    weightInput.setSelection(0, weightInput.getText().length());
    // Next on the weight field moves to the height field for the current unit: showWeightEditor
    // (the cm field) when heightUnit is 0, the feet field otherwise.
    weightInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {// 当点击下一个时 设置当前位从上一个位切换到了下一个位
              if (heightUnit == 0) {
                showWeightEditor();
              } else {
                showFeetEditor();
              }
              return true;
            }
            return false;
          }
        });

    // Next on feet moves on to inches.
    ftInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
              showInchesEditor();
              return true;
            }
            return false;
          }
        });

    // Done on the last height field hides the keyboard and clears focus, which ends the Next chain
    // and runs the focus-loss formatting.
    heightCmInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              hideInputs();
              return true;
            }
            return false;
          }
        });
    inInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              hideInputs();
              return true;
            }
            return false;
          }
        });
    // Asks for the soft keyboard to be visible when the window gains focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    // Returning false lets the normal touch handling (focus, cursor placement) go on after
    // showWeightKeyboard has stripped the unit label.
    weightInput.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            showWeightKeyboard();
            return false;
          }
        });

    // On focus loss, dims the field and rewrites it as a two-decimal value plus label.
    // readWeightFromInput strips any existing label first, so repeated focus changes never stack
    // labels.
    weightInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              weightInputLine.setImageResource(R.color.white_38);
              weightInput.setTextColor(getResources().getColor(R.color.white_38));
              weightInput.setText(
                  UnitConverter.formatDecimal(
                          2, UnitConverter.unitToKg(readWeightFromInput(), weightUnit))
                      + " "
                      + weightUnitLabel(weightUnit));
            }
          }
        });

    // The weight is read through readWeightInUnits before weightUnit changes, because its
    // conversion depends on the old unit. The tracking event is logged even when kg was already
    // selected.
    weightUnitKgLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (weightUnit != 1) {
              double weight = readWeightInUnits();
              weightUnit = 1;
              PrefsCache.setWeightUnit(InfoInputActivity.this, weightUnit);
              // savedWeightKg is rebuilt from the old-unit reading, this time converted with the
              // new unit.
              savedWeightKg = UnitConverter.unitToKg(weight, weightUnit);
              String weightText =
                  UnitConverter.formatDecimal(2, savedWeightKg) + " " + weightUnitLabel(weightUnit);
              weightInput.setText(weightText);
              // Recording the written text lets a second switch without edits reuse savedWeightKg
              // instead of reparsing the rounded display.
              lastWeightText = weightText;
              // Repaints both unit toggles and hides the keyboard.
              updateHeightUnitSelection();
            }
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "切换体重单位", "KG");
          }
        });

    // Mirror of the kg toggle, switching weightUnit to 0.
    weightUnitLbLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (weightUnit != 0) {
              double weight = readWeightInUnits();
              weightUnit = 0;
              PrefsCache.setWeightUnit(InfoInputActivity.this, weightUnit);
              savedWeightKg = UnitConverter.unitToKg(weight, weightUnit);
              String weightText =
                  UnitConverter.formatDecimal(2, savedWeightKg) + " " + weightUnitLabel(weightUnit);
              weightInput.setText(weightText);
              lastWeightText = weightText;
              updateHeightUnitSelection();
            }
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "切换体重单位", "LB");
          }
        });

    // Touching the cm field strips its label for editing through showWeightEditor.
    heightCmInput.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            showWeightEditor();
            return false;
          }
        });
    // On focus loss, reformats with one decimal and the rp_cm label. readHeightFromInput gives
    // unitToCm of the typed number, and cmToUnit maps it back for display.
    heightCmInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              heightCmInput.setTextColor(getResources().getColor(R.color.white_38));
              cmInputLine.setImageResource(R.color.white_38);
              heightCmInput.setText(
                  UnitConverter.formatDecimal(
                          1, UnitConverter.cmToUnit(readHeightFromInput(), heightUnit))
                      + " "
                      + getString(R.string.rp_cm));
            }
          }
        });

    ftInput.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            showFeetEditor();
            return false;
          }
        });

    // On focus loss an empty feet field becomes "0". The rp_ft label is appended only when
    // missing, so "5" becomes "5" plus a space plus the label, and an already labelled value stays
    // as it is.
    ftInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              ftInput.setTextColor(getResources().getColor(R.color.white_38));
              ftInputLine.setImageResource(R.color.white_38);
              String ftCurrent = ftInput.getText().toString().trim();
              if (TextUtils.isEmpty(ftCurrent)) {
                ftCurrent = "0";
              }
              String ftStr = getString(R.string.rp_ft);
              if (!ftCurrent.endsWith(ftStr)) {
                ftInput.setText(ftCurrent + " " + ftStr);
              }
            }
          }
        });

    inInput.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            showInchesEditor();
            return false;
          }
        });

    // Same handling as feet, using the rp_in label.
    inInput.setOnFocusChangeListener(
        new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              inInput.setTextColor(getResources().getColor(R.color.white_38));
              inInputLine.setImageResource(R.color.white_38);
              String inCurrent = inInput.getText().toString().trim();
              if (TextUtils.isEmpty(inCurrent)) {
                inCurrent = "0";
              }
              String inStr = getString(R.string.rp_in);
              if (!inCurrent.endsWith(inStr)) {
                inInput.setText(inCurrent + " " + inStr);
              }
            }
          }
        });

    // The height is read before heightUnit changes, because both branches of readHeightInUnits
    // convert with the current unit. updateHeightDisplay runs after the assignment because it
    // picks the cm or feet/inches layout from heightUnit.
    heightUnitCmLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Log.e("----unit---", heightUnit + "");
            if (heightUnit != 0) {
              double height = readHeightInUnits();
              heightUnit = 0;
              PrefsCache.setHeightUnit(InfoInputActivity.this, heightUnit);
              updateHeightUnitSelection();
              updateHeightDisplay(height);
              // savedHeight is stored in the new unit so that a later untouched switch converts it
              // back correctly.
              savedHeight = UnitConverter.cmToUnit(height, heightUnit);
            }
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "切换身高单位", "CM");
          }
        });

    // Mirror of the cm toggle, switching heightUnit to 3.
    heightUnitInLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Log.e("----unit---", heightUnit + "");
            if (heightUnit != 3) {
              double height = readHeightInUnits();
              heightUnit = 3;
              PrefsCache.setHeightUnit(InfoInputActivity.this, heightUnit);
              updateHeightUnitSelection();
              updateHeightDisplay(height);
              savedHeight = UnitConverter.cmToUnit(height, heightUnit);
            }
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "切换身高单位", "IN");
          }
        });

    // Initial paint of both unit toggles; this also hides the keyboard and clears focus, so the
    // focus-loss formatting runs on the prefilled fields.
    updateHeightUnitSelection();
    setupDatePicker();
    setupGenderButtons();

    // Close clears the AppState dirty flag and returns RESULT_OK without storing any input.
    closeButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppState.getInstance().dirty = false;
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击关闭", "界面Close");
            setResult(RESULT_OK);
            finish();
          }
        });
    // Validates weight, then height, and returns early with a toast on the first failure. Only
    // when both pass does it store everything and finish.
    calculateButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            double weight = readWeightFromInput();
            // Rejects any weight above 0 and below 44.09, or above 2200. An empty field parses as
            // 0 and passes as no weight entered; negative values are not checked.
            if (Double.compare(weight, 0d) > 0
                && (Double.compare(weight, 44.09) < 0
                    || Double.compare(weight, 2200.0) > 0)) {
              Toast.makeText(
                      InfoInputActivity.this.getApplicationContext(),
                      R.string.rp_weight_invalid,
                      Toast.LENGTH_SHORT)
                  .show();
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate", "失败-体重输入不合法");
              return;
            }
            // Same rule for height: a positive value under 20 or over 400 is rejected, while 0
            // from an empty field passes. The value checked is the unitToCm result from
            // readHeightFromInput.
            double height = readHeightFromInput();
            if (Double.compare(height, 0d) > 0
                && (Double.compare(height, 20.0) < 0
                    || Double.compare(height, 400.0) > 0)) {
              Toast.makeText(
                      InfoInputActivity.this.getApplicationContext(),
                      R.string.rp_height_invalid,
                      Toast.LENGTH_SHORT)
                  .show();
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate", "失败-身高输入不合法");
              return;
            }
            // The values are stored as floats in PrefsCache. The same doubles go to StatsDao under
            // the current time reduced by DateFormatUtils.truncateToDay.
            PrefsCache.setLastInputWeight(InfoInputActivity.this, (float) weight);
            PrefsCache.setLastInputHeight(InfoInputActivity.this, (float) height);
            long dayKey = DateFormatUtils.truncateToDay(System.currentTimeMillis());
            StatsDao.saveStat(InfoInputActivity.this, dayKey, weight, height);

            // Gender and birth date are stored even when weight and height were left at 0.
            PrefsCache.setUserGender(InfoInputActivity.this, genderSelected);
            birthDate = getBirthDateMillis();
            PrefsCache.setUserBirthDate(InfoInputActivity.this, birthDate);

            setResult(RESULT_OK);
            // The analytics events tell a 0 (nothing entered) apart from an entered value, for
            // weight and height separately.
            if (Double.compare(weight, 0d) == 0) {
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate输入体重", "没输入体重");
            } else {
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate输入体重", "输入了体重");
            }
            if (Double.compare(height, 0d) == 0) {
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate输入身高", "没输入身高");
            } else {
              Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate输入身高", "输入了身高");
            }
            Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击Calcluate", "成功");
            finish();
          }
        });
  }

  /**
   * Starts from the cm layout and swaps to feet/inches only for unit 3. Any other unit value shows
   * the cm field with one decimal.
   */
  private void updateHeightDisplay(double cm) {
    heightCmLayout.setVisibility(View.VISIBLE);
    heightInLayout.setVisibility(View.GONE);
    if (heightUnit == 3) {
      heightCmLayout.setVisibility(View.GONE);
      heightInLayout.setVisibility(View.VISIBLE);
      // The converted value is split by toFeetAndInches. Inches go through String.valueOf, so a
      // whole value shows as "7.0" rather than "7".
      Pair<Integer, Double> feetAndInches =
          UnitConverter.toFeetAndInches(UnitConverter.cmToUnit(cm, heightUnit));
      int ft = feetAndInches.first;
      double in = feetAndInches.second;
      String ftStr = String.valueOf(ft) + " " + getString(R.string.rp_ft);
      String inStr = String.valueOf(in) + " " + getString(R.string.rp_in);
      // With 5 ft and 7.0 in, this holds "5 <ft label>7.0 <in label>" with no space between the
      // two parts. That matches the trimmed concatenation readHeightInUnits builds.
      lastHeightText = ftStr + inStr;
      ftInput.setText(ftStr);
      inInput.setText( inStr);
    } else {
      String text =
          UnitConverter.formatDecimal(1, UnitConverter.cmToUnit(cm, heightUnit))
              + " "
              + getString(R.string.rp_cm);
      heightCmInput.setText(text);
      lastHeightText = text;
    }
  }

  // 隐藏键盘，并更新体重、身高单位选择的显示颜色
  private void updateHeightUnitSelection() {
    // Weight unit values other than 0 and 1 leave both weight toggles as they are; height units
    // outside 0 to 3 leave the height toggles as they are.
    hideInputs();
    switch (weightUnit) {
      case 0:
        weightUnitLb.setTextColor(getResources().getColor(R.color.colorPrimary));
        weightUnitLb.setBackgroundColor(getResources().getColor(R.color.white));
        weightUnitKg.setTextColor(getResources().getColor(R.color.white_50));
        weightUnitKg.setBackgroundColor(getResources().getColor(R.color.white_30));
        break;
      case 1:
        weightUnitKg.setTextColor(getResources().getColor(R.color.colorPrimary));
        weightUnitKg.setBackgroundColor(getResources().getColor(R.color.white));
        weightUnitLb.setTextColor(getResources().getColor(R.color.white_50));
        weightUnitLb.setBackgroundColor(getResources().getColor(R.color.white_30));
        break;
      default:
        break;
    }
    switch (heightUnit) {
      case 0:
      case 2:
        heightUnitCm.setTextColor(getResources().getColor(R.color.colorPrimary));
        heightUnitCm.setBackgroundColor(getResources().getColor(R.color.white));
        heightUnitIn.setTextColor(getResources().getColor(R.color.white_50));
        heightUnitIn.setBackgroundColor(getResources().getColor(R.color.white_30));
        break;
      case 1:
      case 3:
        heightUnitIn.setTextColor(getResources().getColor(R.color.colorPrimary));
        heightUnitIn.setBackgroundColor(getResources().getColor(R.color.white));
        heightUnitCm.setTextColor(getResources().getColor(R.color.white_50));
        heightUnitCm.setBackgroundColor(getResources().getColor(R.color.white_30));
        break;
      default:
        break;
    }
  }

  /** 性别点击变色 */
  private void updateGenderSelection() {
    // Any value other than 1 highlights the female option.
    if (genderSelected == 1) {
      genderMale.setTextColor(getResources().getColor(R.color.colorPrimary));
      genderMale.setBackgroundColor(getResources().getColor(R.color.white));
      genderFemale.setTextColor(getResources().getColor(R.color.white_50));
      genderFemale.setBackgroundColor(getResources().getColor(R.color.white_30));
    } else {
      genderFemale.setTextColor(getResources().getColor(R.color.colorPrimary));
      genderFemale.setBackgroundColor(getResources().getColor(R.color.white));
      genderMale.setTextColor(getResources().getColor(R.color.white_50));
      genderMale.setBackgroundColor(getResources().getColor(R.color.white_30));
    }
  }

  @Override
  protected String getActivityName() {
    // Same string as the event category in most of this screen's Tracker calls.
    return "结果页卡路里输入界面";
  }

  // 体重输入框
  private void showWeightKeyboard() {
    // A zero weight empties the field for fresh typing. Otherwise the value is redrawn through
    // unitToKg as two decimals without a label, and the keyboard is requested for this field.
    weightInput.requestFocus();
    weightInputLine.setImageResource(R.color.white);
    weightInput.setTextColor(getResources().getColor(R.color.white));
    double weight = readWeightFromInput();
    if (weight == 0) {
      weightInput.setText("");
    } else {
      weightInput.setText(UnitConverter.formatDecimal(2, UnitConverter.unitToKg(weight, weightUnit)));
    }
    InputMethodManager imm =
        (InputMethodManager)
            InfoInputActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(weightInput, 0);
  }

  private void showWeightEditor() {
    // Focuses the cm height field rather than the weight field. The number comes from
    // String.valueOf(readHeightFromInput()), so the label is gone and the full double form (such
    // as "170.0") appears, with the cursor at the end.
    heightCmInput.requestFocus();
    heightCmInput.setTextColor(getResources().getColor(R.color.white));
    cmInputLine.setImageResource(R.color.white);
    double cm = readHeightFromInput();
    if (cm == 0) {
      heightCmInput.setText("");
    } else {
      heightCmInput.setText(String.valueOf(cm));
    }
    heightCmInput.setSelection(heightCmInput.getText().toString().length());
  }

  private void showFeetEditor() {
    // Feet are parsed as an integer. A decimal entry like "5.5" throws and is caught, leaving the
    // text and its label unchanged; 0 clears the field.
    ftInput.requestFocus();
    ftInput.setTextColor(getResources().getColor(R.color.white));
    ftInputLine.setImageResource(R.color.white);
    if (ftInput.getText() != null) {
      String ftStr =
          ftInput
              .getText()
              .toString()
              .trim()
              .replace(getString(R.string.rp_ft), "")
              .trim();
      if (!ftStr.equals("") && !ftStr.equals(".")) {
        try {
          Integer ft = Integer.parseInt(ftStr);
          if (ft == 0) {
            ftInput.setText("");
          } else {
            ftInput.setText(String.valueOf(ft));
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      // Moves the cursor to the end of whatever text remains.
      ftInput.setSelection(ftInput.getText().toString().length());
    }
  }

  private void showInchesEditor() {
    // Inches parse as a double, so "7.0" plus the label becomes "7.0", and 0 clears the field; a
    // parse failure keeps the labelled text.
    inInput.requestFocus();
    inInput.setTextColor(getResources().getColor(R.color.white));
    inInputLine.setImageResource(R.color.white);
    if (inInput.getText() != null) {
      String inStr =
          inInput
              .getText()
              .toString()
              .trim()
              .replace(getString(R.string.rp_in), "")
              .trim();
      if (!inStr.equals("") && !inStr.equals(".")) {
        try {
          Double in = Double.parseDouble(inStr);
          if (in == 0) {
            inInput.setText("");
          } else {
            inInput.setText(String.valueOf(in));
          }
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      inInput.setSelection(inInput.getText().toString().length());
    }
  }

  // 从键盘（输入）读取身高
  private double readHeightFromInput() {
    // Whatever the unit, the parsed number passes through unitToCm with the current heightUnit. If
    // any part fails to parse, cm stays 0, so a bad inches value also drops the feet.
    double cm = 0;
    try {
      if (heightUnit == 3) {
        String feet =
            ftInput
                .getText()
                .toString()
                .trim()
                .replace(getString(R.string.rp_ft), "")
                .trim();
        // Empty or a lone "." reads as 0 so that parseDouble does not throw on partial typing.
        feet = feet.equals("") || feet.equals(".") ? "0" : feet;
        double ft = Double.parseDouble(feet);
        String in =
            inInput
                .getText()
                .toString()
                .trim()
                .replace(getString(R.string.rp_in), "")
                .trim();
        in = in.equals("") || in.equals(".") ? "0" : in;
        // Feet are multiplied by 12 and the inches added, e.g. 5 ft 7 in gives 67 before
        // unitToCm. A decimal feet entry such as "5.5" counts as 66 inches.
        cm = ft * 12 + Double.parseDouble(in);
      } else {
        String cmStr =
            heightCmInput
                .getText()
                .toString()
                .trim()
                .replace(getString(R.string.rp_cm), "")
                .trim();
        // The same zero fallback applies to the cm field.
        cmStr = cmStr.equals("") || cmStr.equals(".") ? "0" : cmStr;
        cm = Double.parseDouble(cmStr);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return UnitConverter.unitToCm(cm, heightUnit);
  }

  // 从键盘（输入）读取体重
  private double readWeightFromInput() {
    // Trimmed text goes to parseWeight, which strips whichever weight label is present.
    String lbStr = weightInput.getText().toString().trim();
    return parseWeight(lbStr);
  }

  /**
   * If the field still holds exactly what the code last wrote, this returns the stored weight
   * through kgToLb. That avoids reparsing the two-decimal display and the drift it would bring;
   * any edit makes it parse the field instead.
   */
  private double readWeightInUnits() {
    String currentText = weightInput.getText().toString().trim();
    if (lastWeightText.compareTo(currentText) == 0) { // 从未输入则使用上次体重
      return UnitConverter.kgToLb(savedWeightKg, weightUnit);
    } else { // 有手动输入则使用页面体重
      return parseWeight(currentText);
    }
  }

  /**
   * Both rp_kg and rp_lb are stripped so that text in either unit parses, and empty or "." reads
   * as 0. The number passes through kgToLb with the current weightUnit, and text that still fails
   * to parse returns 0.
   */
  private double parseWeight(String lbStr) {
    double kg = 0;
    try {
      lbStr =
          lbStr.replace(getString(R.string.rp_kg), "").replace(getString(R.string.rp_lb), "").trim();
      lbStr = lbStr.equals("") || lbStr.equals(".") ? "0" : lbStr;
      double lb = Double.parseDouble(lbStr);
      kg = UnitConverter.kgToLb(lb, weightUnit);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return kg;
  }

  /**
   * For feet/inches the two trimmed texts are joined with nothing between them, the same shape
   * updateHeightDisplay stores in lastHeightText.
   */
  private double readHeightInUnits() {
    String currentText =
        heightUnit == 3
            ? (ftInput.getText().toString().trim() + inInput.getText().toString().trim())
            : heightCmInput.getText().toString().trim();
    // Unchanged text reuses savedHeight instead of the rounded display; otherwise the fields are
    // reparsed.
    if (lastHeightText.compareTo(currentText) == 0) { // 从未输入使用上次身高
      return UnitConverter.unitToCm(savedHeight, heightUnit);
    } else { // 输入则使用当前身高
      return readHeightFromInput();
    }
  }

  // 隐藏键盘
  private void hideInputs() {
    // One window token serves every field in this window. Clearing focus fires the focused field's
    // focus-loss listener, which reformats it with its unit label.
    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(weightInput.getWindowToken(), 0);
    ftInput.clearFocus();
    inInput.clearFocus();
    heightCmInput.clearFocus();
    weightInput.clearFocus();
  }

  /**
   * Only 0 maps to rp_lb; every other value maps to rp_kg.
   */
  private String weightUnitLabel(int weightUnit) {
    return weightUnit == 0
        ? getString(R.string.rp_lb)
        : getString(R.string.rp_kg);
  }

  /**
   * Starts from the current time, overwrites year, month (0-based, as both DatePicker and Calendar
   * use) and day, and zeroes the time of day in the default time zone. The day column is hidden,
   * so the day is whatever the picker was initialized with.
   */
  private long getBirthDateMillis() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, birthDatePicker.getYear());
    c.set(Calendar.MONTH, birthDatePicker.getMonth());
    c.set(Calendar.DAY_OF_MONTH, birthDatePicker.getDayOfMonth());
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis();
  }

  /** 出生日期选择 */
  private void setupDatePicker() {
    // Keeps the parent from saving and restoring this picker's state, so a recreated screen takes
    // the date from init below.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      birthDatePicker.setSaveFromParentEnabled(false);
    }
    // Builds 1 January 1990 at midnight as the default. setTimeInMillis then replaces it with the
    // saved birth date unless that is 0.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, 1990);
    c.set(Calendar.MONTH, Calendar.JANUARY);
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    c.setTimeInMillis(savedBirthDate == 0 ? c.getTimeInMillis() : savedBirthDate);

    // The change listener does nothing; the picked date is read only on calculate through
    // getBirthDateMillis.
    birthDatePicker.init(
        c.get(Calendar.YEAR),
        c.get(Calendar.MONTH),
        c.get(Calendar.DAY_OF_MONTH),
        new DatePicker.OnDateChangedListener() {
          @Override
          public void onDateChanged(DatePicker datePicker, int year, int month, int day) {}
        });
    // Restyles the picker's dividers and text colors and hides the day column, leaving only month
    // and year to choose.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      DatePickerStyler.setDividerDrawable(
          InfoInputActivity.this, birthDatePicker, R.drawable.time_picker_divider_white);
      DatePickerStyler.hideDayPicker(birthDatePicker);
      DatePickerStyler.setTextColors(InfoInputActivity.this, birthDatePicker);
    }
  }

  private void setupGenderButtons() {
    // The keyboard is hidden only when the selection actually changes, but the event is logged on
    // every click.
    genderMale.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (genderSelected != 1) {
              hideInputs();
            }
            Tracker.logEvent(
                InfoInputActivity.this, "性别出生年月输入对话框", "点击性别", "MALE");
            genderSelected = 1;
            updateGenderSelection();
          }
        });
    genderFemale.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (genderSelected != 2) {
              hideInputs();
            }
            Tracker.logEvent(
                InfoInputActivity.this, "性别出生年月输入对话框", "点击性别", "FEMALE");
            genderSelected = 2;
            updateGenderSelection();
          }
        });
    updateGenderSelection();
  }

  /**
   * Back finishes with RESULT_OK without storing input, like close but without clearing the
   * AppState dirty flag. Other keys go to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        setResult(RESULT_OK);
        Tracker.logEvent(InfoInputActivity.this, "结果页卡路里输入界面", "点击关闭", "硬件返回");
        finish();
        return true;
    }

    return super.onKeyDown(keyCode, event);
  }
}
