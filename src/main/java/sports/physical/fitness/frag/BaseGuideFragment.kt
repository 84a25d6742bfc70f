/*
 * Base for fragments that act as steps of NewUserGuideActivity: each subclass reports its step
 * index, and the helpers pass completion or a step jump to the host activity, but only while the
 * fragment is attached to that activity.
 */
package sports.physical.fitness.frag

import com.zaldadex.workout.base.BaseFragment
import sports.physical.fitness.NewUserGuideActivity

abstract class BaseGuideFragment: BaseFragment() {
    private var guideFlag = false
    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getGuideStepIndex(): Int

    fun finishGuide() {
        if (!isAdded) {
            return
        }
        val act = activity ?: return

        // With any other host activity the call does nothing.
        if (act is NewUserGuideActivity) {
            act.enableNext()
        }
    }

    fun getGuideFlag(): Boolean = guideFlag

    fun setGuideFlag(flag: Boolean) {
        this.guideFlag = flag
    }

    fun jumpToGuideStep(step: Int) {
        if (!isAdded) {
            return
        }
        val act = activity ?: return

        if (act is NewUserGuideActivity) {
            act.notifyStepSelected(step)
        }
    }
}
