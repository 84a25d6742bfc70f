/*
 * Hides the confetti view with GONE when posted to run, and only prints any error.
 */
package sports.physical.fitness

import android.view.View

import nl.dionsegijn.konfetti.KonfettiView

internal class HideKonfettiRunnable(private val konfettiView: KonfettiView) :
    Runnable {
    override fun run() {
        try {
            konfettiView.setVisibility(View.GONE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
