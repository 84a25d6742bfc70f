/*
 * Loads per-language exercise guide data: the supported language codes come from a properties
 * asset, the exercise list comes from a decrypted asset holding a JSON array, and each entry
 * becomes an ExerciseVo keyed by its id. loadTips resolves the language through getLanguage, reads
 * the asset through ZoeUtils, parses it with parseTipsJson and parseExercise, and caches a
 * name-sorted copy per language. Outside a custom language, getLanguage matches against the lists
 * filled by loadSupportLanguages. If those lists are still empty, every system locale resolves to
 * "en", so initSupportLanguages or loadSupportLanguages should run first.
 */
package com.zj.lib.guidetips

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.zaldadex.workout.commonutils.locale.LanguageHelper
import com.zaldadex.workout.commonutils.locale.LanguageManager
import com.zaldadex.workout.commonutils.locale.LocaleUtils
import com.zj.lib.zoe.ZoeUtils
import com.obrobex.firebase_analytics.ActionTracker
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.Collator
import java.util.ArrayList
import java.util.HashMap
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object GuideTipsLoader {

    /**
     * Keyed by language code. The stored value is a name-ordered LinkedHashMap, so a cache hit is
     * sorted by name, while the first load returns the unsorted HashMap.
     */
    private val tipsCache = ConcurrentHashMap<String, Map<Int, ExerciseVo>>()

    /**
     * Codes without an underscore, such as "en". Codes with one, such as "zh_TW", go to
     * regionLanguages.
     */
    private val languages = CopyOnWriteArrayList<String>()
    private val regionLanguages = CopyOnWriteArrayList<String>()

    /**
     * When a custom language is set, the support lists are not loaded here. getLanguage's custom
     * branch does not read them.
     */
    fun initSupportLanguages(context: Context, path: String?) {
        if (LanguageManager.isCustomLanguageSet()) {
            LanguageManager.applyCustomLanguage()
        } else {
            loadSupportLanguages(context, path)
        }
    }

    fun loadSupportLanguages(context: Context, path: String?) {
        // Loads only once. A later call with a different path is ignored once any plain language
        // has been stored.
        if (languages.isNotEmpty()) return
        try {
            val p = Properties()
            // For example, path "data" reads "data/support_languages.properties".
            val fileName = if (path.isNullOrEmpty()) "support_languages.properties" else "${path}${File.separator}support_languages.properties"
            context.assets.open(fileName).use { p.load(it) }
            val value = p.getProperty("languages")
            // The value is split only when it contains "@". "en@zh_TW@" gives ["en","zh_TW"]
            // because the trailing empty piece is dropped. A single code with no "@" gives null,
            // which leaves both lists empty.
            val lans = if (value != null && value.contains("@")) {
                value.split("@".toPattern()).dropLastWhile { it.isEmpty() }
            } else {
                null
            }
            // A missing asset throws before this point, so the lists keep their earlier contents.
            languages.clear()
            regionLanguages.clear()
            lans?.forEach {
                if (it.contains("_")) {
                    regionLanguages.add(it)
                } else {
                    languages.add(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 去掉转义符
     */
    private fun unescapeText(text: String?): String {
        // Turns the two-character sequences backslash-n, backslash-quote and
        // backslash-double-quote into the literal characters. Null becomes "".
        return text?.replace("\\n", "\n")?.replace("\\'", "'")?.replace("\\’", "’")?.replace("\\\"", "\"") ?: ""
    }

    private fun parseTips(tips: JSONArray): List<GuideTip> {
        val result = mutableListOf<GuideTip>()
        // A malformed entry ends the loop, and the tips parsed before it are still returned.
        try {
            for (i in 0 until tips.length()) {
                val tipObj = tips.getJSONObject(i)
                val type = tipObj.getInt("type")
                val text = tipObj.getString("text")
                result.add(GuideTip(type, unescapeText(text)))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    fun getTips(context: Context, path: String): Map<Int, ExerciseVo> {
        return loadTips(context, path)
    }

    /**
     * Orders entries by exercise name using the collation rules of the current locale. A new
     * Collator is fetched on every comparison.
     */
    private object TipsComparator : Comparator<Pair<Int, ExerciseVo>> {
        override fun compare(left: Pair<Int, ExerciseVo>?, right: Pair<Int, ExerciseVo>?): Int {
            return Collator.getInstance(LanguageManager.getCurrentLocale()).compare(left?.second?.name, right?.second?.name)
        }
    }

    /**
     * The cache counts as a hit only when it is non-empty, so an empty or failed load is retried
     * on the next call.
     */
    fun loadTips(context: Context, path: String, lang: String = getLanguage(context)): Map<Int, ExerciseVo> {
        // 如果缓存中已经存在，直接返回
        tipsCache[lang]?.let { if (it.isNotEmpty()) return it }

        // For example, path "tips" and lang "en" give the asset name "tips/en".
        val pathLang = if (path.isEmpty()) lang else "$path${File.separator}$lang"
        
        // 统一读取 zoe 文件
        val loaded = ZoeUtils.decryptAsset(context.assets, pathLang)

        // A null or empty decryption result returns a fresh empty map without caching it.
        if (loaded.isNullOrEmpty()) {
            return HashMap()
        }
        
        val tips = parseTipsJson(context, loaded)

        tipsCache[lang] = tips.toList().sortedWith(TipsComparator).toMap()

        return tips
    }

    fun parseTipsJson(
        context: Context,
        jsonStr: String,
    ): Map<Int, ExerciseVo> {
        // 解析失败时不崩溃，只记录事件
        val tips = HashMap<Int, ExerciseVo>()
        // An empty input is reported as a parse failure event rather than thrown.
        if (TextUtils.isEmpty(jsonStr)) {
            ActionTracker.trackEvent(context, "SO解析", "解析失败")
            return tips
        }

        try {
            val entries = JSONArray(jsonStr)
            for (i in 0 until entries.length()) {
                val entry = entries.getJSONObject(i)
                val exerciseVo = parseExercise(entry)
                // A duplicate id overwrites the earlier entry.
                tips[exerciseVo.id] = exerciseVo
            }
        } catch (e: JSONException) {
            // A JSONException from any entry, including a required key missing inside
            // parseExercise, stops the loop, and the entries parsed so far are returned.
            e.printStackTrace()
            // 如果解析失败，返回已解析的部分
            ActionTracker.trackEvent(context, "SO解析", "解析失败")
        }
        return tips
    }

    /**
     * The keys read with getX are required and throw JSONException, which aborts the rest of the
     * array in parseTipsJson. Keys read through has or optX are optional.
     */
    private fun parseExercise(json: JSONObject): ExerciseVo {
        val exVo = ExerciseVo()

        val id = json.getInt("id")
        val name = json.getString("name")
        val unit = json.getString("unit")
        val levelId = json.getString("levelid")
        val videoUrl = json.getString("videoUrl")
        val introduce = json.getString("introduce")
        val imagePath = json.getString("imagePath")
        
        // Parse equipment field
        val muscle = if (json.has("muscle")) json.getString("muscle") else ""
        // A missing or zero wmspeed becomes 1000. The speed below is required, and 0 likewise
        // becomes 1000.
        val wmSpeed = if (json.has("wmspeed") && json.getInt("wmspeed") != 0) json.getInt("wmspeed") else 1000

        val alternation = json.getBoolean("alternation")
        val speed = json.getInt("speed").let { if (it != 0) it else 1000 }

        val hasKaluli = json.has("kaluli")
        // A kaluli key holding a non-number gives NaN from optDouble. A missing mankaluli or
        // womankaluli also gives NaN, while a missing etype gives 0.
        val kaluli = if (hasKaluli) json.optDouble("kaluli") else 0.0
        val manKaluli = json.optDouble("mankaluli")
        val womanKaluli = json.optDouble("womankaluli")
        val etype = json.optInt("etype")
        val keyWordList = ArrayList<String>()
        if (json.has("qicai")) {
            json.optJSONArray("qicai")?.let { qicai ->
                try {
                    for (i in 0 until qicai.length()) {
                        val keyWord = qicai.optString(i)
                        keyWordList.add(keyWord)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val startTips = ArrayList<TipItem>()
        val endTips = ArrayList<TipItem>()

        // Both the man and woman arrays must be present, otherwise both lists stay empty. Each
        // item needs name and speed, and a missing one throws out of parseExercise.
        if (json.has("playspeeds")) {
            val playspeedObj = json.optJSONObject("playspeeds")
            if (playspeedObj != null) {
                val man = playspeedObj.optJSONArray("man")
                val woman = playspeedObj.optJSONArray("woman")
                if (man != null && woman != null) {
                    for (i in 0 until man.length()) {
                        val item = man.getJSONObject(i)
                        startTips.add(TipItem().apply {
                            text = item.getString("name")
                            type = item.getInt("speed")
                        })
                    }
                    for (i in 0 until woman.length()) {
                        val item = woman.getJSONObject(i)
                        endTips.add(TipItem().apply {
                            text = item.getString("name")
                            type = item.getInt("speed")
                        })
                    }
                }
            }
        }

        val groupActions = ArrayList<Int>()
        // A failure while reading the id arrays is caught locally, so those lists stay partial and
        // parsing continues. optInt turns a non-integer element into 0.
        try {
            if (json.has("groupactions")) {
                json.optJSONArray("groupactions")?.let { groups ->
                    for (i in 0 until groups.length()) {
                        groupActions.add(groups.optInt(i))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val replaceActions = ArrayList<Int>()
        try {
            if (json.has("replaceaction")) {
                json.optJSONArray("replaceaction")?.let { tars ->
                    for (i in 0 until tars.length()) {
                        replaceActions.add(tars.optInt(i))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val classId = if (json.has("classid")) json.optInt("classid") else 0
        // The tips array is required.
        val tipsObj = json.getJSONArray("tips")
        val coachTips = parseTips(tipsObj)

        // Several fields differ in name from their JSON keys: kaluli goes to speed, the presence
        // of kaluli goes to alternation, muscle goes to equipment, mankaluli to ratio, womankaluli
        // to wmRatio, etype to sortOrder, and levelid to tag.
        exVo.id = id
        exVo.unit = unit
        exVo.name = unescapeText(name)
        exVo.videoUrl = videoUrl
        exVo.introduce = unescapeText(introduce)
        exVo.imagePath = imagePath
        exVo.alternation2 = alternation
        exVo.speed2 = speed
        exVo.coachTips = coachTips

        exVo.equipment = muscle
        exVo.wmSpeed = wmSpeed
        exVo.parseEquipmentIds()

        exVo.startTips = startTips
        exVo.endTips = endTips
        exVo.muscleIds = groupActions
        exVo.workIds = replaceActions
        exVo.type = classId
        exVo.speed = kaluli
        exVo.alternation = hasKaluli
        exVo.ratio = manKaluli
        exVo.wmRatio = womanKaluli

        exVo.sortOrder = etype
        exVo.keywords = keyWordList
        exVo.tag = levelId

        return exVo
    }

    /**
     * Resolves the code used both as the cache key and as the asset name.
     */
    fun getLanguage(context: Context): String {
        val lang = if (LanguageManager.isCustomLanguageSet()) {
            val locale = LanguageManager.getCurrentLocale()
            var code = LocaleUtils.getLocaleCode(locale)
            // Any Chinese code other than the simplified one collapses to the traditional code. An
            // unsupported result then falls back to the default language.
            if (code.startsWith("zh") && code != LanguageManager.getZhCnLanguage().code) {
                code = LanguageManager.getZhTwLanguage().code
            }
            if (!LanguageHelper.isSupportedLanguage(code)) {
                code = LanguageManager.getDefaultLanguage().code
            }
            code
        } else {
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            var lan = LocaleUtils.getLocaleCode(locale)
            // For example, "zh_HK" becomes "zh_TW".
            if (lan.startsWith("zh") && lan != "zh_CN") {
                lan = "zh_TW"
            }
            // Matching uses the full code, so "fr_CA" becomes "en" even when "fr" is in the plain
            // list.
            if (!languages.contains(lan) && !regionLanguages.contains(lan)) {
                lan = "en"
            }
            lan
        }

        return lang
    }
}
