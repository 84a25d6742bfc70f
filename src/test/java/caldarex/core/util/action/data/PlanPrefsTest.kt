/*
 * Checks that getWorkoutData reads user plans and per-day edits from shared preferences written by
 * put. Negative ids name user plans: id -3 is read from the file with suffix 3, and plan -4,
 * flagged deleted, yields null. An entry in custom_workout_plan_9_0 replaces day 0 of shipped
 * workout 9 with its single 45-unit item. Day 1 has no such entry and keeps its three shipped
 * actions.
 */
package caldarex.core.util.action.data

import org.robolectric.annotation.Config
import android.app.Application
import android.content.Context
import caldarex.core.content.ActionResource
import caldarex.core.util.action.getWorkoutData
import com.chibatching.kotpref.Kotpref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.zaldadex.workout.commonutils.locale.LanguageManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library alone, without the app's start-up
class PlanPrefsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * commit writes synchronously, so the values are in place before any loader reads them.
     */
    private fun put(file: String, key: String, json: String) =
        app.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, json).commit()

    @Test
    fun userPlansComeFromPreferences() {
        Kotpref.init(app)
        LanguageManager.setEnabled(false) // texts ship in English only
        ActionResource.INSTANCE.setApp(app)
        ActionResource.INSTANCE.putWorkoutPath(9L, "plans/full_body")
        // Plan ids are string keys in one JSON object, each with its own deleted flag.
        put("my_training_plans", "my_training_plans_json", """{"-3":{"deleted":false},"-4":{"deleted":true}}""")
        put("my_plan_actions_3", "plan_actions", """[{"actionId":2,"time":10,"unit":"rep"}]""")
        put("custom_workout_plan_9_0", "plan_actions", """[{"actionId":4,"time":45,"unit":"s"}]""")

        val myPlan = getWorkoutData(-3L, 0)!!
        assertEquals(2, myPlan.actionItems.single().actionId)
        assertEquals("Squats", myPlan.exerciseVoMap[2]!!.name)
        assertNull(getWorkoutData(-4L, 0))
        assertEquals(45, getWorkoutData(9L, 0)!!.actionItems.single().time)
        assertEquals(3, getWorkoutData(9L, 1)!!.actionItems.size)
    }
}
