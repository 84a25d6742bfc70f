/*
 * Runs the Google Fit step of the onboarding guide. It shows the user's height and weight with
 * cm/ft-in and lb/kg tabs, lets the user edit both in InputWeightHeightDialog, and turns Google
 * Fit on or off. initView loads the units and measurements from PrefsCache and StatsDao into four
 * fields. Every edit, tab click or sync result then rewrites those fields, persists them and
 * redraws the TextViews. Tapping the Fit row shows a progress dialog and calls GoogleFitManager.
 * The connectState observer dismisses that dialog, then either switches Fit on and syncs both
 * values in a MainScope coroutine, or switches it off.
 */
package sports.physical.fitness.frag

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zj.ui.resultpage.dialog.InputWeightHeightDialog
import com.cylalor.fit.GoogleFitDataManager
import com.cylalor.fit.GoogleFitManager
import com.cylalor.fit.GoogleFitManager.Companion as FitManager
import com.cylalor.fit.HeightInfo
import com.cylalor.fit.HeightResultCallback
import com.cylalor.fit.WeightInfo
import com.cylalor.fit.WeightResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import sports.physical.fitness.R
import sports.physical.fitness.data.DateFormatUtils
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.data.StatsDao
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.UnitConverter

/**
 * 引导步骤 - Google Fit 绑定（第7步）
 */
class GoogleFitGuideFragment : BaseGuideFragment(), InputWeightHeightDialog.HeightWeightListener, CoroutineScope by MainScope() {

    /**
     * The tab and text code handles only 0 and 3. With any other value the tabs are left as they
     * are and the height is formatted with the cm branch.
     */
    private var heightUnit = 0   // 0=cm, 3=ft/inch
    private var height = 0.0
    private var weight = 0.0
    /**
     * Labels map 0 to lb and any other value to kg, while the tabs highlight only 0 or 1.
     */
    private var weightUnit = 0   // 0=lb, 1=kg

    private fun isAttached() = isAdded

    /**
     * This is created on first use, from onActivityResult or a tap on the Fit row, so
     * requireActivity() runs only while the fragment is attached.
     */
    private val fitClientLazy by lazy { GoogleFitManager(requireActivity()) }
    private val fitClient get() = fitClientLazy
    private var progressDialog: ProgressDialog? = null

    // ---- 文本构建 ----
    private fun buildHeightText(): String {
        // With heightUnit 3, the converter's pair gives whole feet from first and inches as a
        // Double from second. Any other unit gives one decimal place and the cm label.
        if (!isAttached() || activity == null) return ""
        return when (heightUnit) {
            3 -> {
                val ftIn = UnitConverter.toFeetInches(UnitConverter.convertToMeters(height, heightUnit))
                val ft = ftIn.first!!.toInt()
                val inch = ftIn.second!!.toDouble()
                "$ft ${getString(R.string.rp_ft)} $inch ${getString(R.string.rp_in)}"
            }
            else -> "${UnitConverter.formatDecimal(1, UnitConverter.convertToMeters(height, heightUnit))} ${getString(R.string.rp_cm)}"
        }
    }

    private fun buildWeightText(): String {
        if (!isAttached()) return ""
        // Formats to two decimals and appends the label that matches weightUnit.
        return "${UnitConverter.formatDecimal(2, UnitConverter.convertLbToKg(weight, weightUnit))} ${weightUnitLabel()}"
    }

    private fun weightUnitLabel(): String = if (!isAttached()) "" else
        if (weightUnit == 0) getString(R.string.rp_lb) else getString(R.string.rp_kg)

    override fun getLayoutId(): Int = R.layout.layout_guide_3
    override fun getGuideStepIndex(): Int = 7

    /**
     * The reference is cleared only when the dialog was showing. Any exception thrown by dismiss
     * is caught and printed.
     */
    private fun dismissProgress() {
        try {
            if (isAttached() && progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss(); progressDialog = null
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Must run before loadMeasurements so that the first redraw of the texts uses the stored
     * units.
     */
    private fun loadUnitPrefs() {
        if (!isAttached()) return
        heightUnit = PrefsCache.getHeightUnit(requireActivity())
        weightUnit = PrefsCache.getWeightUnit(requireActivity())
        updateWeightUnitTabs(); updateHeightUnitTabs()
    }

    private fun loadMeasurements() {
        if (!isAttached()) return
        // Weight comes from the latest StatsDao entry, but height comes from the last typed value
        // in PrefsCache.
        weight = StatsDao.getLatestWeight(requireActivity())
        height = PrefsCache.getLastInputHeight(requireActivity()).toDouble()
        updateWeightText(); updateHeightText()
    }

    // 0: 开启并同步数据, 2: 关闭
    private fun applyGoogleFitState(state: Int) {
        if (!isAttached()) return
        dismissProgress()
        when (state) {
            0 -> {
                requireView().findViewById<SwitchCompat>(R.id.switch_google_fit).isChecked = true
                PrefsCache.setBooleanPref(requireActivity(), "google_fit_option", true)
                try { syncWeightAndHeight() } catch (e: Exception) { e.printStackTrace() }
            }
            2 -> {
                PrefsCache.setBooleanPref(requireActivity(), "google_fit_option", false)
                requireView().findViewById<SwitchCompat>(R.id.switch_google_fit).isChecked = false
            }
        }
    }

    // ---- 初始化 ----
    override fun initView() {
        // Listeners are attached after the values are loaded, and the switch starts from the saved
        // google_fit_option, which is false when the option has never been set.
        setGuideFlag(true)
        loadUnitPrefs(); loadMeasurements(); setupClickListeners()

        val switch = requireView().findViewById<SwitchCompat>(R.id.switch_google_fit)
        switch.isChecked = PrefsCache.getBooleanPref(requireActivity(), "google_fit_option", false)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. If
        // connectState already holds a value, LiveData delivers it once the owner is active, so
        // applyGoogleFitState can run right after setup.
        FitManager.connectState.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(state: Int) { applyGoogleFitState(state) }
        })
    }

    override fun onCancel() {}
    /**
     * Height unit chosen in the dialog. It is stored and the tabs are recoloured, but tv_height is
     * not redrawn here.
     */
    override fun onValueChanged(unit: Int) {
        if (!isAttached()) return
        heightUnit = unit; PrefsCache.setHeightUnit(requireActivity(), unit); updateHeightUnitTabs()
    }
    /**
     * Only positive values replace the stored weight or height. The stat row is still written with
     * both values as given, under today's timestamp truncated to the day.
     */
    override fun onWeightHeightChanged(newWeight: Double, newHeight: Double) {
        if (!isAttached()) return
        if (newWeight > 0) { PrefsCache.setLastInputWeight(requireActivity(), newWeight.toFloat()); weight = newWeight; updateWeightText() }
        if (newHeight > 0) { PrefsCache.setLastInputHeight(requireActivity(), newHeight.toFloat()); height = newHeight; updateHeightText() }
        val ts = DateFormatUtils.truncateToDay(System.currentTimeMillis()); StatsDao.saveStat(requireActivity(), ts, newWeight, newHeight)
    }
    /**
     * Weight unit chosen in the dialog. It is stored and the tabs are recoloured.
     */
    override fun onUnitChanged(unit: Int) {
        if (!isAttached()) return
        weightUnit = unit; PrefsCache.setWeightUnit(requireActivity(), unit); updateWeightUnitTabs()
    }
    override fun onResume() { super.onResume()
        if (isAttached()) AnalyticsHelper.instance.logReserved8(activity!!)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result code to GoogleFitManager, which receives the outcome of the sign-in
        // started by connectFromFragment.
        super.onActivityResult(requestCode, resultCode, data); fitClient.onActivityResult(requestCode, resultCode)
    }
    /**
     * Cancelling the MainScope stops any sync coroutine that is still running. The sync callbacks
     * also check isAttached before they touch the UI.
     */
    override fun onDestroy() { cancel(); super.onDestroy() }

    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_height).setOnClickListener { showInputDialog() }
        requireView().findViewById<TextView>(R.id.tv_weight).setOnClickListener { showInputDialog() }

        // The four unit tabs only act when the unit actually changes. Each one persists the new
        // unit, recolours the tabs and redraws the text in that unit.
        requireView().findViewById<TextView>(R.id.tv_unit_kg).setOnClickListener {
            if (!isAttached()) return@setOnClickListener
            if (weightUnit != 1) {
                PrefsCache.setWeightUnit(requireActivity(), 1)
                weightUnit = 1; updateWeightUnitTabs(); updateWeightText()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_unit_lb).setOnClickListener {
            if (!isAttached()) return@setOnClickListener
            if (weightUnit != 0) {
                PrefsCache.setWeightUnit(requireActivity(), 0)
                weightUnit = 0; updateWeightUnitTabs(); updateWeightText()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_unit_cm).setOnClickListener {
            if (!isAttached()) return@setOnClickListener
            if (heightUnit != 0) {
                PrefsCache.setHeightUnit(requireActivity(), 0)
                heightUnit = 0; updateHeightUnitTabs(); updateHeightText()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_unit_in).setOnClickListener {
            if (!isAttached()) return@setOnClickListener
            if (heightUnit != 3) {
                PrefsCache.setHeightUnit(requireActivity(), 3)
                heightUnit = 3; updateHeightUnitTabs(); updateHeightText()
            }
        }
        // Passes the switch's current state rather than toggling it, so the switch itself changes
        // only through the connectState observer.
        requireView().findViewById<View>(R.id.view_fit_click).setOnClickListener {
            updateGoogleFit(requireView().findViewById<SwitchCompat>(R.id.switch_google_fit).isChecked, this)
        }
    }

    private fun showInputDialog() {
        if (!isAttached()) return
        val dialog = InputWeightHeightDialog()
        // Gender 1 gets default values of 180.0 height and 80.0 converted with convertKgToLb. Any
        // other gender gets 166.0 and 65.0. Defaults are used only where the stored value is 0.0.
        val gender = PrefsCache.getIntValue(requireActivity(), "user_gender", 1)
        val defH = if (gender == 1) 180.0 else 166.0
        val defW = if (gender == 1) 80.0 else 65.0
        val w = if (weight == 0.0) UnitConverter.convertKgToLb(defW, 1) else weight
        val hh = if (height == 0.0) defH else height
        // The units come from PrefsCache rather than the fields. This fragment is the listener, so
        // results come back through onWeightHeightChanged, onUnitChanged and onValueChanged.
        dialog.setup(PrefsCache.getWeightUnit(requireActivity()), w,
            PrefsCache.getHeightUnit(requireActivity()), hh, this, getString(R.string.rp_save))
        dialog.show((activity as AppCompatActivity).supportFragmentManager, "InputWeightHeightDialog")
    }

    private fun showProgress() {
        if (!isAttached()) return
        // Closes any dialog that is already open, so only one progress dialog is referenced at a
        // time. Setting it cancelable lets the user dismiss it if no connectState value arrives.
        dismissProgress(); progressDialog = ProgressDialog.show(requireActivity(), null, getString(R.string.loading))
        progressDialog?.setCancelable(true)
    }

    private fun updateGoogleFit(isChecked: Boolean, fragment: Fragment) {
        if (!isAttached()) return
        showProgress()
        // An unchecked switch starts connectFromFragment, and a checked one calls silentConnect.
        // Both Exception and Error are caught so that a failing Fit client cannot crash the guide.
        try { if (!isChecked) fitClient.connectFromFragment(fragment) else fitClient.silentConnect() }
        catch (e: Exception) { e.printStackTrace() } catch (e: Error) { e.printStackTrace() }
    }

    private fun syncWeightAndHeight() {
        // Runs on MainScope, so the callbacks can update views directly.
        launch launchCoroutine@{
            if (!isAttached()) return@launchCoroutine
            val lastStat = StatsDao.getLatestStat(requireActivity())
            // With no stored stat, a default WeightInfo is sent. Otherwise the stored weight goes
            // through convertLbToKg with unit 1 and is sent with the stat's own timestamp.
            val wi = if (lastStat == null) WeightInfo()
            else { val w = UnitConverter.convertLbToKg(lastStat.weight, 1)
                WeightInfo(w.toFloat(), lastStat.timestamp) }
            GoogleFitDataManager.syncWeight(requireActivity(), wi, object : WeightResultCallback {
                override fun onWeightResult(w: WeightInfo) { if (!isAttached()) return
                    // The synced weight is converted back with convertKgToLb, then written both as
                    // the last input and as a StatsDao weight at the time Fit reports.
                    val lb = UnitConverter.convertKgToLb(w.weight.toDouble(), 1)
                    PrefsCache.setLastInputWeight(requireActivity(), lb.toFloat()); StatsDao.saveWeight(requireActivity(), w.time, lb)
                    weight = lb; updateWeightText() }
                override fun onFailed() {}
            })
            // Height is sent truncated to an Int, so 175.8 becomes 175. The timestamp comes from
            // last_input_height_update, or 0L if it was never saved.
            val ht = PrefsCache.getLongPref(requireActivity(), "last_input_height_update", 0L)
            GoogleFitDataManager.syncHeight(requireActivity(), HeightInfo(height.toInt(), ht), object : HeightResultCallback {
                override fun onHeightResult(h: HeightInfo) { if (!isAttached()) return
                    PrefsCache.setLastInputHeight(requireActivity(), h.height.toFloat())
                    height = h.height.toDouble(); updateHeightText() }
                override fun onFailed() {}
            })
        }
    }

    private fun updateHeightUnitTabs() {
        if (!isAttached()) return
        // Exactly one tab gets the accent background with white text, and the other has its
        // background cleared and accent text.
        when (heightUnit) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_unit_cm).setBackgroundResource(R.drawable.bg_round_solid_accent_r6)
                requireView().findViewById<TextView>(R.id.tv_unit_cm).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_unit_in).setBackgroundResource(0)
                requireView().findViewById<TextView>(R.id.tv_unit_in).setTextColor(resources.getColor(R.color.colorAccentNew))
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_unit_cm).setBackgroundResource(0)
                requireView().findViewById<TextView>(R.id.tv_unit_cm).setTextColor(resources.getColor(R.color.colorAccentNew))
                requireView().findViewById<TextView>(R.id.tv_unit_in).setBackgroundResource(R.drawable.bg_round_solid_accent_r6)
                requireView().findViewById<TextView>(R.id.tv_unit_in).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun updateHeightText() {
        if (!isAttached()) return
        // A height of 0.0 means no value yet. The cm label or the ft/in labels then act as a
        // placeholder.
        if (height != 0.0) {
            requireView().findViewById<TextView>(R.id.tv_height).text = buildHeightText()
        } else if (heightUnit == 0) {
            requireView().findViewById<TextView>(R.id.tv_height).text = getString(R.string.cm)
        } else {
            requireView().findViewById<TextView>(R.id.tv_height).text = "${getString(R.string.ft)} ${getString(R.string.`in`)}"
        }
    }

    private fun updateWeightUnitTabs() {
        if (!isAttached()) return
        when (weightUnit) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_unit_lb).setBackgroundResource(R.drawable.bg_round_solid_accent_r6)
                requireView().findViewById<TextView>(R.id.tv_unit_lb).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<TextView>(R.id.tv_unit_kg).setBackgroundResource(0)
                requireView().findViewById<TextView>(R.id.tv_unit_kg).setTextColor(resources.getColor(R.color.colorAccentNew))
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_unit_lb).setBackgroundResource(0)
                requireView().findViewById<TextView>(R.id.tv_unit_lb).setTextColor(resources.getColor(R.color.colorAccentNew))
                requireView().findViewById<TextView>(R.id.tv_unit_kg).setBackgroundResource(R.drawable.bg_round_solid_accent_r6)
                requireView().findViewById<TextView>(R.id.tv_unit_kg).setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun updateWeightText() {
        // A weight of 0.0 shows only the kg or lb label as a placeholder. Unlike the other redraw
        // methods, this one does not check isAttached.
        if (weight != 0.0) {
            requireView().findViewById<TextView>(R.id.tv_weight).text = buildWeightText()
        } else if (weightUnit == 1) {
            requireView().findViewById<TextView>(R.id.tv_weight).text = getString(R.string.kg)
        } else {
            requireView().findViewById<TextView>(R.id.tv_weight).text = getString(R.string.lb)
        }
    }
}
