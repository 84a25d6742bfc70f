/*
 * Starts the given animation drawable when the posted runnable runs.
 */
package sports.physical.fitness

import android.graphics.drawable.AnimationDrawable

internal class StartAnimationRunnable(private val drawable: AnimationDrawable) :
    Runnable {
    override fun run() {
        drawable.start()
    }
}
