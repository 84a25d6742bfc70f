/*
 * Drives a result-page card where the user edits a body weight, switches between lb and kg, sees a
 * BMI from that weight and a stored height, and toggles Google Fit. Weight is held internally in
 * lb: the EditText shows it in the current unit, parseWeightFromText turns text back into lb, and
 * each text change runs through WeightTextWatcher into refreshBmi and updateBmi. Height, weight
 * and profile results come back from the two dialogs through the listener callbacks, which update
 * fields, text and storage. The host context must be an AppCompatActivity, because it is cast to
 * Activity during init and to AppCompatActivity when dialogs open. saveWeightRecord validates the
 * typed weight and stores it.
 */
package sports.physical.fitness.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.cytevex.widget.bmi.BMIView
import com.zj.ui.resultpage.dialog.InputWeightHeightDialog
import com.zj.ui.resultpage.dialog.ProfileDialogFragment
import com.zj.ui.resultpage.util.BmiPrefs
import com.zj.ui.resultpage.util.UnitConverter
import com.cylalor.fit.GoogleFitManager

import sports.physical.fitness.R
import sports.physical.fitness.data.DateFormatUtils
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.data.StatsDao
import sports.physical.fitness.data.WorkoutStore
import sports.physical.fitness.utils.EventLogger2

/**
 * Weight input and BMI display card shown on the result page.
 */
class ResultPageWeightView : FrameLayout, InputWeightHeightDialog.HeightWeightListener,
    ProfileDialogFragment.ProfileListener {

    // views
    private lateinit var mWeightEditText: EditText
    private lateinit var kgTv: TextView
    private lateinit var lbTv: TextView
    private lateinit var arrowIv: ImageView
    private lateinit var editIv: ImageView
    private lateinit var bmiView: BMIView
    private lateinit var bmiLy: FrameLayout
    private lateinit var inputHeightBtn: TextView
    private lateinit var gfitSwitch: SwitchCompat
    private lateinit var gfitDivider: ImageView

    /**
     * Notified only when the user flips the Google Fit switch.
     */
    private var listener: Refreshable? = null

    /**
     * Latest weight in lb; refreshBmi reassigns it from the text on every change, so it follows
     * the shown value rounded to two decimals in the display unit.
     */
    private var weightLb = 0.0
    /**
     * Unrounded weight in the current unit, written by a kg/lb toggle and read back by
     * readCurrentWeightLb while the text still equals lastInputText.
     */
    private var convertedWeight = 0.0
    private var heightCm = 0.0
    private var bmi = 0.0
    /**
     * Only stored here and handed to the weight/height dialog; the height itself is always held in
     * cm.
     */
    private var heightUnit = 0
    private var gender = 0
    private var birthDate = 0L
    private var lastInputText: String? = null
    /**
     * 0 shows the lb label and any other value shows kg; updateUnitButtons restyles only for 0 and
     * 1.
     */
    private var unit = 0
    private var googleFit: GoogleFitManager? = null
    /**
     * Whether the BMI area is open; updateBmi also checks it to decide whether to reopen the area
     * after a recompute.
     */
    private var bmiExpanded = true

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        init()
    }

    constructor(ctx: Context, attrs: AttributeSet, defaultStyle: Int)
        : super(ctx, attrs, defaultStyle) {
        init()
    }

    // ---- initialization ----

    fun init() {
        // Inflated without a parent, so the root is attached only by addView at the end.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_item_result_weight, null)
        // Order matters: bindViews fills the lateinit views, loadUserData sets the unit and height
        // that bindListeners formats and uses for BMI, and setGoogleFit needs the manager made in
        // loadUserData.
        bindViews(root)
        loadUserData()
        bindListeners()
        setGoogleFit(root)
        // If attaching fails, the exception is printed and the card stays without its content.
        try {
            addView(root)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    private fun bindViews(root: View) {
        mWeightEditText = root.findViewById(R.id.weight)
        kgTv = root.findViewById(R.id.weight_unit_kg)
        lbTv = root.findViewById(R.id.weight_unit_lb)
        arrowIv = root.findViewById(R.id.btn_arrow)
        editIv = root.findViewById(R.id.btn_edit)
        inputHeightBtn = root.findViewById(R.id.tv_tap_to_input_height)
        bmiLy = root.findViewById(R.id.ly_bmi)
        gfitSwitch = root.findViewById(R.id.switch_gfit)
        gfitDivider = root.findViewById(R.id.line_divider2)
        // The BMI view is built in code and is the only child of bmiLy after the clear.
        bmiView = BMIView(context, null)
        bmiLy.removeAllViews()
        bmiLy.addView(bmiView)
    }

    private fun loadUserData() {
        // A stored 0 means nothing is saved; a 0 height makes hasNoHeight true.
        weightLb = StatsDao.getLatestWeight(context)
        unit = PrefsCache.getWeightUnit(context)
        heightCm = PrefsCache.getLastInputHeight(context).toDouble()
        heightUnit = PrefsCache.getHeightUnit(context)
        gender = PrefsCache.getIntValue(context, "user_gender", 1)
        birthDate = PrefsCache.getLongPref(context, "user_birth_date", 0L)
        // Throws ClassCastException if the view is created with a context that is not an Activity.
        googleFit = GoogleFitManager(context as Activity)
    }

    private fun bindListeners() {
        updateUnitButtons()
        // Runs before the TextWatcher is attached, so this first setText does not trigger
        // refreshBmi; the explicit refreshBmi call below covers it.
        setInputWeight(weightLb)

        editIv.setOnClickListener { showWeightInput() }
        inputHeightBtn.setOnClickListener { showHeightInput(1) }
        mWeightEditText.addTextChangedListener(WeightTextWatcher())

        // On touch the label is stripped so only the number in the current unit is edited, with
        // 0.0 shown as an empty field; returning false lets the EditText still handle the touch
        // itself. Each setText here fires the watcher and recomputes BMI.
        mWeightEditText.setOnTouchListener { _, _ ->
            mWeightEditText.requestFocus()
            // show the bare number in the current unit while editing
            val weightVal = readWeightLb()
            if (weightVal == 0.0) {
                mWeightEditText.setText("")
            } else {
                val kgVal = UnitConverter.unitToKg(weightVal, unit)
                mWeightEditText.setText(UnitConverter.formatDecimal(2, kgVal))
            }
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mWeightEditText, 0)
            false
        }
        // Losing focus, including through clearFocus in updateUnitButtons, writes the number back
        // rounded to two decimals with the unit label.
        mWeightEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val kgVal = readWeightLb()
                val displayVal = UnitConverter.unitToKg(kgVal, unit)
                mWeightEditText.setText(UnitConverter.formatDecimal(2, displayVal) + " " + getUnitLabel(unit))
            }
        }
        kgTv.setOnClickListener {
            // Tapping the unit that is already active does nothing.
            if (unit != 1) {
                // switch to kg and remember the unrounded value in the new unit
                val lbVal = readCurrentWeightLb()
                unit = 1
                convertedWeight = UnitConverter.unitToKg(lbVal, unit)
                val displayText = UnitConverter.formatDecimal(2, convertedWeight) + " " + getUnitLabel(unit)
                mWeightEditText.setText(displayText)
                lastInputText = displayText
                updateUnitButtons()
            }
        }
        // Mirror of the kg handler with unit 0.
        lbTv.setOnClickListener {
            if (unit != 0) {
                val lbVal = readCurrentWeightLb()
                unit = 0
                convertedWeight = UnitConverter.unitToKg(lbVal, unit)
                val displayText = UnitConverter.formatDecimal(2, convertedWeight) + " " + getUnitLabel(unit)
                mWeightEditText.setText(displayText)
                lastInputText = displayText
                updateUnitButtons()
            }
        }

        bmiExpanded = BmiPrefs.isShowBmi(context)
        refreshBmi()
        // A BMI outside 15..40 collapses the card; an uncomputed 0.0 leaves the saved preference.
        val canShowBmi = bmiExpanded && (bmi == 0.0 || bmi in 15.0..40.0)
        // Example: a saved show preference with a BMI of 42.1 collapses the card and clears
        // bmiExpanded for this session, but the preference itself is rewritten only by the arrow.
        bmiExpanded = canShowBmi
        if (canShowBmi) expandBmi() else collapseBmi()

        // The arrow is the only place that writes the show-BMI preference.
        arrowIv.setOnClickListener {
            bmiExpanded = !bmiExpanded
            if (bmiExpanded) expandBmi() else collapseBmi()
            BmiPrefs.setShowBmi(context, bmiExpanded)
        }

        // updateEditIcon runs again after each dialog result, so the edit icon appears once a
        // height arrives.
        updateEditIcon()
    }

    // ---- weight parsing ----

    private fun readWeightLb(): Double {
        // Parses the text as it stands, so the two-decimal rounding of the display carries into
        // the result.
        val trimmed = mWeightEditText.text.toString().trim { it <= ' ' }
        return parseWeightFromText(trimmed)
    }

    private fun readCurrentWeightLb(): Double {
        val rawText = mWeightEditText.text.toString().trim { it <= ' ' }
        // Returns the unrounded value only while the text is exactly the string written by the
        // last unit toggle, so repeated toggles do not build up rounding; any edit breaks the
        // match and the text is parsed.
        if (lastInputText != null && lastInputText!!.compareTo(rawText) == 0) {
            return UnitConverter.kgToLb(convertedWeight, unit)
        }
        return parseWeightFromText(rawText)
    }

    private fun parseWeightFromText(text: String): Double {
        try {
            // Both unit labels are removed whatever the current unit, so a label from the other
            // unit does not break parsing.
            var s = text
                .replace(context.getString(R.string.rp_kg), "")
                .replace(context.getString(R.string.rp_lb), "")
                .trim { it <= ' ' }
            // An empty field or a lone dot counts as 0 instead of throwing.
            if (s == "" || s == ".") s = "0"
            // Example: "70.50 kg" becomes "70.50" and then 70.5 in the current unit, before
            // conversion to lb.
            val displayVal = s.toDouble()
            // value in text is in current unit; convert to lb for storage
            return UnitConverter.kgToLb(displayVal, unit)
        } catch (e: NumberFormatException) {
            // Any other unparsable text yields 0.0, which callers treat as no weight.
            e.printStackTrace()
            return 0.0
        }
    }

    private fun getUnitLabel(unitIdx: Int): String {
        return context.getString(if (unitIdx == 0) R.string.rp_lb else R.string.rp_kg)
    }

    // ---- BMI ----

    private fun hasNoHeight(): Boolean {
        // Heights under 0.001 cm, including the stored default of 0, count as missing.
        return heightCm.compareTo(0.001) < 0
    }

    private fun updateBmi(weightValue: Double, heightValue: Double) {
        // A missing weight or height sets bmi to 0.0 and shows 0 on the BMI view; bindListeners
        // reads 0.0 as not computed.
        if (weightValue <= 0.0 || heightValue <= 0.0) {
            bmi = 0.0
            bmiView.setBMIValue(0.0f)
        } else {
            // Example: 154.32 lb and 175 cm give about 70.0 kg over 1.75² = 3.0625, a BMI near
            // 22.9.
            val weightKg = weightValue / 2.2046226218488
            val heightM = heightValue / 100.0
            if (heightM != 0.0) {
                bmi = weightKg / (heightM * heightM)
                bmiView.setBMIValue(bmi.toFloat())
            }
            // An open card switches from the height prompt to the BMI view once a height exists; a
            // collapsed card stays collapsed.
            if (bmiExpanded) expandBmi()
        }
    }

    private fun collapseBmi() {
        // The arrow at 0° marks the closed state; expandBmi turns it to 180°.
        arrowIv.rotation = 0f
        // The divider margin shrinks while the BMI area is hidden.
        bmiView.visibility = View.GONE
        bmiLy.visibility = View.GONE
        inputHeightBtn.visibility = View.GONE
        val lp = gfitDivider.layoutParams as ConstraintLayout.LayoutParams
        lp.topMargin = context.resources.getDimension(R.dimen.dp_18).toInt()
    }

    private fun expandBmi() {
        arrowIv.rotation = 180f
        // An open card with no height shows the tap-to-input prompt instead of the BMI.
        if (hasNoHeight()) {
            inputHeightBtn.visibility = View.VISIBLE
            bmiView.visibility = View.GONE
            bmiLy.visibility = View.GONE
        } else {
            inputHeightBtn.visibility = View.GONE
            bmiView.visibility = View.VISIBLE
            bmiLy.visibility = View.VISIBLE
        }
        val lp = gfitDivider.layoutParams as ConstraintLayout.LayoutParams
        // Restores the larger divider gap used while the BMI area is open.
        lp.topMargin = context.resources.getDimension(R.dimen.dp_35).toInt()
    }

    // ---- dialogs ----

    fun showWeightInput() {
        // Mode 0 opens the dialog on weight; the height prompt uses mode 1.
        showHeightInput(0)
    }

    fun showHeightInput(mode: Int) {
        try {
            // Hides the keyboard, then gives the dialog the current unit, the parsed weight in lb
            // and the height in cm, with this view as listener for the callbacks below.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mWeightEditText.windowToken, 0)
            val dialog = InputWeightHeightDialog()
            dialog.setMode(mode)
            dialog.setup(unit, readWeightLb(), heightUnit, heightCm, this, null)
            dialog.show((context as AppCompatActivity).supportFragmentManager, "InputWeightHeightDialog")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun showProfileDialog() {
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mWeightEditText.windowToken, 0)
            val dialog = ProfileDialogFragment()
            // Gender and birth date come from the fields, so values kept by onSave appear the next
            // time.
            dialog.configure(gender, birthDate, this)
            dialog.show((context as AppCompatActivity).supportFragmentManager, "ProfileDialog")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    // ---- unit toggle ----

    private fun updateUnitButtons() {
        // Hiding the keyboard and clearing focus fires the focus listener, which rewrites the text
        // with the label of the unit just set.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mWeightEditText.windowToken, 0)
        mWeightEditText.clearFocus()
        // Unit 0 highlights lb and unit 1 highlights kg; any other value keeps the previous
        // colors.
        if (unit == 0) {
            lbTv.setTextColor(context.resources.getColor(R.color.white))
            lbTv.setBackgroundResource(R.drawable.bg_weight_unit_check_right)
            kgTv.setTextColor(context.resources.getColor(R.color.colorAccentNew))
            kgTv.setBackgroundResource(R.drawable.bg_weight_unit_uncheck_left)
        } else if (unit == 1) {
            kgTv.setTextColor(context.resources.getColor(R.color.white))
            kgTv.setBackgroundResource(R.drawable.bg_weight_unit_check_left)
            lbTv.setTextColor(context.resources.getColor(R.color.colorAccentNew))
            lbTv.setBackgroundResource(R.drawable.bg_weight_unit_uncheck_right)
        }
    }

    private fun updateEditIcon() {
        if (hasNoHeight()) {
            editIv.visibility = View.GONE
        } else {
            editIv.visibility = View.VISIBLE
        }
    }

    private fun setInputWeight(lbValue: Double) {
        // Writing the text fires the TextWatcher, so refreshBmi reassigns weightLb from this
        // rounded text.
        val kgVal = UnitConverter.unitToKg(lbValue, unit)
        mWeightEditText.setText(
            UnitConverter.formatDecimal(2, kgVal) + " " + getUnitLabel(unit)
        )
    }

    // ---- callbacks from HeightWeightListener ----

    override fun onWeightHeightChanged(weightLbVal: Double, heightCmVal: Double) {
        // Non-positive values from the dialog mean unchanged, so the current weight and height are
        // kept.
        if (weightLbVal.compareTo(0.0) > 0) weightLb = weightLbVal
        if (heightCmVal.compareTo(0.0) > 0) heightCm = heightCmVal
        updateUnitButtons()
        setInputWeight(weightLb)
        updateBmi(weightLb, heightCm)
        // The profile dialog opens after every weight/height result; its onPrevious reopens the
        // weight dialog.
        showProfileDialog()
        updateEditIcon()
        if (weightLbVal.compareTo(0.0) > 0) {
            PrefsCache.setLastInputWeight(context, weightLbVal.toFloat())
        }
        if (heightCmVal.compareTo(0.0) > 0) {
            PrefsCache.setLastInputHeight(context, heightCmVal.toFloat())
        }
        val today = DateFormatUtils.truncateToDay(System.currentTimeMillis())
        // Today's stat is saved with the raw dialog values, zeros included, while the prefs above
        // take only positive ones.
        StatsDao.saveStat(context, today, weightLbVal, heightCmVal)
    }

    override fun onUnitChanged(newUnit: Int) {
        // Same reformatting as the unit buttons, but it always parses the text and never uses
        // convertedWeight.
        if (this.unit != newUnit) {
            if (newUnit == 0) {
                val lbVal = readWeightLb()
                this.unit = 0
                val displayVal = UnitConverter.unitToKg(lbVal, this.unit)
                mWeightEditText.setText(
                    UnitConverter.formatDecimal(2, displayVal) + " " + getUnitLabel(this.unit)
                )
                updateUnitButtons()
            } else if (newUnit == 1) {
                val lbVal = readWeightLb()
                this.unit = 1
                val displayVal = UnitConverter.unitToKg(lbVal, this.unit)
                mWeightEditText.setText(
                    UnitConverter.formatDecimal(2, displayVal) + " " + getUnitLabel(this.unit)
                )
                updateUnitButtons()
            }
        }
        // The new unit is persisted even when it matches the current one.
        PrefsCache.setWeightUnit(context, newUnit)
    }

    override fun onValueChanged(newHeightUnit: Int) {
        heightUnit = newHeightUnit
    }

    override fun onSave(newGender: Int, newBirthDate: Long) {
        // Kept only in memory and passed to the next profile dialog.
        gender = newGender
        birthDate = newBirthDate
    }

    override fun onPrevious() {
        // Going back from the profile dialog reopens the weight dialog.
        showWeightInput()
    }

    override fun onCancel2() {}
    override fun onCancel() {}

    // ---- public API ----

    fun setListener(listener: Refreshable?) {
        this.listener = listener
    }

    fun setGoogleFitChecked(checked: Boolean) {
        // A change made here is not a press, so the switch listener returns early.
        gfitSwitch.isChecked = checked
    }

    fun syncGoogleFit(requestCode: Int, resultCode: Int) {
        // Forwards an activity result to the Google Fit manager, and does nothing if no manager
        // was created.
        googleFit?.onActivityResult(requestCode, resultCode)
    }

    fun saveWeightRecord(): Boolean {
        // The unit is persisted even when the weight then proves invalid.
        PrefsCache.setWeightUnit(context, unit)
        val weightVal = readWeightLb()
        // Only a positive weight is range-checked; outside 44.09–2200 lb it shows a toast, logs a
        // failure event and returns false without saving, while 0 passes. Example: 40 lb is
        // rejected and 150 lb passes.
        if (weightVal.compareTo(0.0) > 0 && (weightVal.compareTo(44.09) < 0 || weightVal.compareTo(2200.0) > 0)) {
            Toast.makeText(context.applicationContext, R.string.rp_weight_invalid, Toast.LENGTH_SHORT).show()
            EventLogger2.logSimpleEvent(context, "\u4f53\u91cd\u8f93\u5165", "\u5931\u8d25-\u4e0d\u5408\u6cd5")
            return false
        }
        val h = heightCm
        if (weightVal.compareTo(0.0) > 0) {
            // The success event is logged only when the typed weight differs from the last known
            // weight.
            if (weightVal.compareTo(weightLb) != 0) {
                EventLogger2.logSimpleEvent(context, "\u4f53\u91cd\u8f93\u5165", "\u6210\u529f")
            }
            PrefsCache.setLastInputWeight(context, weightVal.toFloat())
            // Reloading from prefs gives weightLb the stored float-rounded value.
            weightLb = PrefsCache.getLastInputWeight(context).toDouble()
        }
        val workout = WorkoutStore.getWorkoutByDate(
            context,
            DateFormatUtils.truncateToDay(System.currentTimeMillis())
        )
        // The stat is keyed by today's workout date if one exists, otherwise by today truncated to
        // the day.
        val date = if (workout != null) {
            workout.date
        } else {
            DateFormatUtils.truncateToDay(System.currentTimeMillis())
        }
        // A zero weight still reaches this call, and saveStat's result is returned.
        return StatsDao.saveStat(context, date, weightVal, h)
    }

    fun refreshBmi() {
        // Also run by the TextWatcher on every text change, including setText calls from code.
        weightLb = readWeightLb()
        updateBmi(weightLb, heightCm)
    }

    private fun setGoogleFit(root: View) {
        // The initial state comes from prefs and is set before the listener exists, so it starts
        // no connection.
        gfitSwitch.isChecked = PrefsCache.getBooleanPref(context, "google_fit_option", false)
        gfitSwitch.setOnCheckedChangeListener { btn, checked ->
            if (!btn.isPressed) return@setOnCheckedChangeListener
            // Only presses get here, and the listener is told to refresh before any connection
            // attempt.
            listener?.refresh()
            if (checked) {
                try {
                    // Errors are caught as well as Exceptions, so a failing Play Services check
                    // cannot crash the card.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                        // Turning the switch on connects only when Play Services report SUCCESS;
                        // turning it off calls silentConnect.
                        googleFit?.connect()
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                } catch (ignored: Error) {
                    ignored.printStackTrace()
                }
            } else {
                googleFit?.silentConnect()
            }
        }
    }

    // ---- text watcher ----

    inner class WeightTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Every change, typed or set in code, recomputes BMI from the current text.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshBmi()
        }
        override fun afterTextChanged(s: Editable) {}
    }
}
