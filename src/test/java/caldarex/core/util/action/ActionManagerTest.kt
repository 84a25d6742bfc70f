/*
 * Checks how workout days are built from shipped assets. getWorkoutData resolves a workout id
 * through the path registered with ActionResource, loads that day's action items, and fills
 * per-action maps of texts and animation frames. setUp initialises Kotpref, gives ActionResource
 * the app, and registers the path for workout 9 before each case. Other cases cover an unknown
 * action id, an empty list and a missing day. They also cover the choice between shipped and
 * downloaded resource versions, and playback of a shipped Lottie exercise inside an
 * ActionPlayView.
 */
package caldarex.core.util.action

import org.robolectric.annotation.Config
import android.app.Application
import caldarex.core.content.ActionResource
import caldarex.core.content.database.ActionDownload
import caldarex.core.content.res.TextResource
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Looper
import caldarex.core.util.action.data.hasAllResources
import com.chibatching.kotpref.Kotpref
import com.cytevex.widget.ActionPlayView
import com.cytevex.widget.LottieActionPlayer
import com.cylalor.workouthelper.vo.ActionItem
import com.zj.lib.guidetips.GuideTipsLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.zaldadex.workout.commonutils.locale.LanguageManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library alone, without the app's start-up
class ActionManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Kotpref.init(app)
        LanguageManager.setEnabled(false) // texts ship in English only
        ActionResource.INSTANCE.setApp(app)
        // Workout 9 is read from the asset folder plans/full_body; the cases below use its day 1
        // and expect no day 3.
        ActionResource.INSTANCE.putWorkoutPath(9L, "plans/full_body")
    }

    @Test
    fun loadsShippedWorkoutDayWithTextsAndFrames() {
        val data = getWorkoutData(9L, 1)!!

        // The ids must come out in exactly this order, not just as a set.
        assertEquals(listOf(1, 2, 4), data.actionItems.map { it.actionId })
        assertEquals("Squats", data.exerciseVoMap[2]!!.name)
        assertEquals(2, data.exerciseVoMap[2]!!.coachTips.size)
        assertEquals(2, data.actionFramesMap[2]!!.frames.size)
        assertTrue(data.actionFramesMap[2]!!.frames[0].url.endsWith("2d/men_white/1/data/1.png"))
    }

    @Test
    fun shippedTipsLoadInEnglish() {
        // An empty second argument still yields the shipped English tips; entry 4 is Plank.
        val tips = GuideTipsLoader.loadTips(app, "")
        assertEquals("Plank", tips[4]!!.name)
    }

    @Test
    fun unknownExerciseGetsNoTextAndNoFrames() {
        // Action 99 has no shipped text or frames, yet it still gets an entry in both maps, with a
        // null name and an empty frame list, instead of being dropped.
        val data = loadWorkoutData(5L, 0, listOf(ActionItem().apply { actionId = 99; time = 10 }))!!

        assertNull(data.exerciseVoMap[99]!!.name)
        assertTrue(data.actionFramesMap[99]!!.frames.isEmpty())
        // An empty action list gives null rather than empty data, and day 3 of workout 9 gives
        // null from getDayActions.
        assertNull(loadWorkoutData(5L, 0, emptyList()))
        assertNull(WorkoutPlanLoader.getDayActions(9L, 3))
    }

    @Test
    fun downloadedVersionWinsOnlyWhenNotOlderThanTheShippedOne() {
        // The shipped record gives action 2 text version 2; each downloaded record below is
        // compared against it.
        val shipped = mapOf(2 to ActionDownload(2, """{"text":2}"""))

        // Worked case: downloaded text 3 is newer than shipped 2, so the spec uses 3 and is not
        // forced; downloaded 1 is older, so the spec keeps shipped 2 and sets isForced.
        val newer = buildActionSpec(2, shipped, mapOf(2 to ActionDownload(2, """{"text":3}""")))
            .resources.filterIsInstance<TextResource>().single()
        val older = buildActionSpec(2, shipped, mapOf(2 to ActionDownload(2, """{"text":1}""")))
            .resources.filterIsInstance<TextResource>().single()

        assertEquals(3, newer.version)
        assertFalse(newer.isForced)
        assertEquals(2, older.version)
        assertTrue(older.isForced)
    }

    @Test
    fun shippedLottieExercisePlaysAndCountsAsResource() {
        val data = getWorkoutData(9L, 1)!!
        assertTrue(hasAllResources(data, listOf(1, 0)))
        assertFalse(hasAllResources(data, listOf(3))) // no live video ships

        val view = ActionPlayView(app, null)
        // Setting the view as content of a set-up activity gives it a window before the frames are
        // handed over.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        val player = LottieActionPlayer(app)
        view.setPlayer(player)
        var started = false
        // The listener records the first animation start; the loop below idles the main looper up
        // to 100 times, 20 ms apart, so about two seconds, and stops as soon as it fires.
        player.lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) { started = true }
        })
        view.setActionFrames(data.actionFramesMap[1])
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (started) break
            Thread.sleep(20)
        }
        assertTrue(started)
        assertEquals(100, player.lottieView.composition!!.bounds.width())
        // Stops playback so the animation does not keep running after the assertions.
        view.stop()
    }
}
