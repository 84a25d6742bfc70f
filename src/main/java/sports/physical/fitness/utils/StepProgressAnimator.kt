/*
 * Animates a round progress bar and its percentage label through an ordered list of stop points.
 * Each stop runs in two phases: a linear run up to the stop minus offset, then a slower
 * decelerating run to the stop itself. When the second phase ends, the index moves on, the
 * optional listener hears the stop value, and the next stop is scheduled after a pause.
 */
package sports.physical.fitness.utils

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import sports.physical.fitness.view.GradientRoundProgressBar

class StepProgressAnimator(
    private val roundProgressBar: GradientRoundProgressBar,
    val progressTv: TextView,
    private val duration: Long,
    private val stopPointList: List<Int>,
    val offset: Int,
    val listener: StepFinishListener?
) {
    /**
     * Position in stopPointList of the next stop; it advances only once a stop's decelerating
     * phase has finished.
     */
    private var index = 0
    private val animators: ArrayList<ValueAnimator> = ArrayList()
    private fun animateLinear(
        startPoint: Int,
        endPoint: Int,
        offset: Int,
        listener: StepFinishListener
    ) {
        try {
            val realEndPoint = endPoint - offset
            val valueAnimator = ValueAnimator.ofInt(startPoint, realEndPoint)
            // Duration is the time for 100 points, scaled by the distance: with duration 2000,
            // start 0 and realEndPoint 45, the run lasts 900 ms.
            valueAnimator.duration =
                (duration * (realEndPoint - startPoint) / 100.0f).toLong()
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    val value = animation.animatedValue as Int
                    progressTv.text = value.toString() + "%"
                    setProgressValue(value)
                    // Reaching the shortened end hands the remaining offset points to the
                    // decelerating phase.
                    if (value == realEndPoint) {
                        animateDecelerate(value, endPoint, listener)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            valueAnimator.start()
            animators.add(valueAnimator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun animateDecelerate(
        startPoint: Int,
        endPoint: Int,
        listener: StepFinishListener
    ) {
        try {
            val valueAnimator = ValueAnimator.ofInt(startPoint, endPoint)
            valueAnimator.duration =
                (duration * (endPoint - startPoint) * 2.0f / 100.0f).toLong()
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    val value = animation.animatedValue as Int
                    progressTv.text = value.toString() + "%"
                    setProgressValue(value)
                    if (value == endPoint) {
                        listener.onFinish(endPoint)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            valueAnimator.start()
            animators.add(valueAnimator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setProgressValue(currentValue: Int) {
        roundProgressBar.setProgress(currentValue)
    }

    fun scheduleNextStop() {
        if (stopPointList.isEmpty()) return
        if (index >= stopPointList.size) return
        // Each run starts at the previous stop's full value, or 0 for the first. With stops [30,
        // 70] and offset 5, the second run goes 30→65 linearly, then 65→70 decelerating.
        val start = if (index == 0) 0 else stopPointList[index - 1]
        val end = stopPointList[index]
        val nextStopTask: Runnable = Runnable {
            animateLinear(start, end, offset, object : StepFinishListener {
                override fun onFinish(value: Int) {
                    // The index advances before the recursive call, so that call reads the next
                    // pair; past the last stop the size check ends the chain.
                    index++
                    listener?.onFinish(value)
                    scheduleNextStop()
                }
            })
        }
        // Waits 800 ms on the bar's view before each stop starts.
        roundProgressBar.postDelayed(nextStopTask, 800L)
    }

    interface StepFinishListener {
        fun onFinish(value: Int)
    }

}
