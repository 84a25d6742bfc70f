/*
 * Shows a debug list with one row for each id in a fixed exercise list. On creation, the activity
 * builds one ActionItem per id and loads workout data for them off the main thread. It stores the
 * result in the companion, then checks resources for a default pair of ids. If that check passes,
 * the list is bound to a RecyclerView through DebugAllExerciseAdapter. Otherwise a mask shows
 * download progress: a successful download reruns the whole load, and a failed one leaves the mask
 * reading "Error".
 */
package sports.physical.fitness

import android.os.Bundle
import android.view.View
import android.widget.TextView
import caldarex.core.content.scope.launchInScope
import caldarex.core.net.downloader.downloadActions
import caldarex.core.util.action.data.hasAllResources
import caldarex.core.util.action.loadWorkoutData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import logging.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sports.physical.fitness.adapter.DebugAllExerciseAdapter

class DebugAllExerciseActivity : BaseActivity() {

    private var adapter: DebugAllExerciseAdapter? = null

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances and outlives any one activity;
         * each loadData pass overwrites it.
         */
        private var workout: WorkoutData? = null

        /**
         * The rows appear in this order, because loadData creates its items in list sequence.
         */
        val exerciseIds = listOf(
            0,1,2,3,4,7,263,8,264,266,267,270,15,271,272,17,273,18,274,787,19,20,23,791,792,25,26,28,284,
            29,541,285,30,287,31,32,34,35,39,551,40,552,296,42,554,43,44,45,301,46,302,48,562,563,52,564,
            565,55,311,312,61,62,63,64,65,67,580,69,70,75,588,589,81,82,85,88,89,90,98,358,363,364,369,120,
            121,377,378,124,125,127,128,131,141,143,144,407,411,155,159,165,167,173,174,175,177,178,179,
            180,181,182,183,184,185,186,187,188,189,445,190,446,191,192,193,194,451,196,197,198,454,476,
            232,233,234,235,236,237,493,495,241,243,244,245,246,507,508,36,21,33,24,322,12,51,50,71,49,47,
            325,330,331,398,399,158,354,86,282,219,218,201,202,87,172,140,275,204,203,486,410,492,487,488,
            489,490,276,277,109,379,78,76,223,146,259,260,452,281,280,93,94,279,278,154,386,199,200,66,153,
            16,359,164,156,157,384,137,138,68,268,269,428,6,238,334,298,299,430,305,306,307,308,400,289,
            290,291,292,293,294,295,297,300,404,405,163,239,240,401,11,10,222,129,332,333,149,413,414,481,
            415,416,417,420,421,482,483,484,374,448,412,133,480,168,303,304,229,316,360,375,228,242,376,
            365,372,373,366,438,432,434,435,436,437,408,84,494,540,559,258,468,469,130,479,211,394,395,396,
            205,206,368,543,544,519,528,521,527,602,603,604,520,449,212,256,213,209,444,513,397,774,442,
            443,371,777,433,776,516,517,772,261,262,265,22,27,53,73,74,80,83,91,92,136,195,214,215,217,220,
            221,224,225,226,227
        )

        fun setWorkout(workout: WorkoutData?) {
            sports.physical.fitness.DebugAllExerciseActivity.Companion.workout = workout
        }

        fun getWorkout(): WorkoutData? = sports.physical.fitness.DebugAllExerciseActivity.Companion.workout

    }

    /**
     * Only these two ids, not the full exerciseIds list, go to the resource check that decides
     * between showing the list and downloading.
     */
    private fun defaultIds(): List<Int> {
        return listOf(1,0)
    }

    private fun loadData() {
        //加载动作
        val data = ArrayList<ActionItem>(exerciseIds.size)
        // Each item gets only its actionId here, and the list is presized to exerciseIds.size.
        for (id in exerciseIds) {
            val item = ActionItem()
            item.actionId = id
            data.add(item)
        }

        launchInScope {
        //加载动作、资源mask
            val workout = withContext(Dispatchers.IO) {
                AppLogger.log("---load--start---")
                // The coroutine suspends on Dispatchers.IO until this returns, so the workout is
                // stored only after loading finishes.
                loadWorkoutData(
                    100,
                    100,
                    data
                )
            }
            setWorkout(workout)
            AppLogger.log("---load--complete---")
            // The value is read back through getWorkout, so the check uses the shared companion
            // state rather than the local result.
            val loaded = getWorkout()
            if (loaded != null && hasAllResources(
                    loaded,
                    defaultIds()
                )
            ) {
                //全部工作已经下载完毕
                setupRecyclerView(data, getWorkout())
            } else {
                //运动动作留资款未全下载，需要下载资源文件


                //下载资源文件mask
                val showErrorMask = findViewById<TextView>(R.id.tv_downloading_mask)
                showErrorMask.visibility = View.VISIBLE


                // The progress callback posts each value to the main thread, where the mask shows
                // it as, for example, "42%". Those launches are children of this withContext
                // block, so it completes only after they finish.
                val downloadResult = withContext(Dispatchers.IO) {
                    downloadActions(exerciseIds){
                        launch(Dispatchers.Main) {
                            findViewById<TextView>(R.id.tv_downloading_mask).text = "${it}%"
                        }
                    }
                }
                if (downloadResult.success) {
                    //全部下载完毕
                    loadData()
                    // The mask is hidden right away, because loadData starts its own coroutine and
                    // returns without waiting.
                    showErrorMask.visibility= View.GONE
                    return@launchInScope
                }



                // This is reached only on an unsuccessful download; the mask stays visible with
                // this text.
                findViewById<TextView>(R.id.tv_downloading_mask).text = "Error"

            }
        }
    }

    private fun setupRecyclerView(
        actionList: ArrayList<ActionItem>,
        workout: WorkoutData?
    ) {
        try {
            adapter = DebugAllExerciseAdapter(this, actionList, workout)

            val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
            mRecyclerView.setHasFixedSize(true)
            val mLinearLayoutManager = LinearLayoutManager(this)
            mRecyclerView.adapter=(adapter)
            // The `!!` cannot fail, because the adapter was assigned just above; registering it
            // ties it to the activity's lifecycle events.
            lifecycle.addObserver(adapter!!)

            mRecyclerView.layoutManager = mLinearLayoutManager
        } catch (e: Throwable) {
            // Any setup failure is only printed, and the screen is left without a bound list.
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_all_exercise)
        // This must follow setContentView, because loadData and its coroutine look up views by id.
        loadData()
    }
}
