/*
 * Shows a dislike feedback panel over an exercise screen and reports which reason the user picked.
 * newInstance packs an index and an id into the arguments, initData reads them back, and initView
 * binds the four reason views and sets their click handlers. Each handler sends an ActionTracker
 * event and logs the reason through AnalyticsHelper. The event label joins the exercise type name,
 * the current difficulty and the index with underscores. Each handler then tells the host's
 * current exercise fragment to react.
 */
package sports.physical.fitness.frag

import android.os.Bundle
import android.view.View
import com.zaldadex.workout.base.BaseFragment
import com.obrobex.firebase_analytics.ActionTracker
import sports.physical.fitness.ExerciseActivityNew
import sports.physical.fitness.R
import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.utils.AnalyticsHelper

class DislikeFragment : BaseFragment() {
    companion object {
        /**
         * Arguments are kept when the fragment is recreated, unlike constructor parameters, and
         * initData reads index and id back from them.
         */
        fun newInstance(index: Int, id: Int): DislikeFragment {
            val args = Bundle()
            args.putInt("index", index)
            args.putInt("id", id)
            val f = DislikeFragment()
            f.setArguments(args)
            return f
        }
    }

    /**
     * Forms the last part of every tracking label and is passed to the dislike log; stays 0 when
     * no arguments were set.
     */
    private var index: Int = 0
    /**
     * Passed to the dislike log together with index; stays 0 when no arguments were set.
     */
    private var itemId = 0

    private lateinit var hardTv: View
    private lateinit var dontknowTv: View
    private lateinit var hurtedTv: View
    private lateinit var closeTv: View

    // Swallows clicks on the container so they don't reach the views below
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    /**
     * Acts only when the fragment is attached and hosted by ExerciseActivityNew. A
     * DoActionFragment2 shows dislike feedback, a ReadyFragment dismisses the dislike panel, and
     * any other fragment is left unchanged.
     */
    private fun updateExerciseFragment() {
        if (isAdded() && getActivity() != null) {
            if (mActivity is ExerciseActivityNew) {
                val fragment = (mActivity as ExerciseActivityNew).fragment
                if (fragment is DoActionFragment2) {
                    fragment.showDislikeFeedback()
                } else if (fragment is ReadyFragment) {
                    fragment.dismissDislike()
                }
            }
        }
    }

    /**
     * Must run before the listeners are set in initView, because reading a lateinit field before
     * it is assigned throws.
     */
    private fun bindViews() {
        hardTv = rootView.findViewById(R.id.tv_too_hard)
        dontknowTv = rootView.findViewById(R.id.tv_dont_know)
        hurtedTv = rootView.findViewById(R.id.tv_hurted)
        closeTv = rootView.findViewById(R.id.tv_close)
    }

    override fun initData() {
        super.initData()
        val bundle = getArguments()
        // Without arguments, both fields keep their default of 0.
        if (bundle != null) {
            index = bundle.getInt("index")
            itemId = bundle.getInt("id")

        }
    }

    override fun initView() {
        super.initView()
        bindViews()

        rootView.findViewById<View>(R.id.container).setOnClickListener(
            EmptyClickListener
        )
        // Close logs whatever isAdded() returns; only updateExerciseFragment checks it.
        closeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If getExerciseTypeName returns abs, getCurrDiff returns 2 and index is 3, the
                // label is abs_2_3.
                ActionTracker.trackEvent(
                    requireActivity(),
                    "dislike_close",
                    AnalyticsHelper.getExerciseTypeName(requireActivity(), PrefsCache.getCurrentType(getActivity())) + "_" +
                            AdjustDiffUtil.getCurrDiff() + "_" + index.toString()
                );
                AnalyticsHelper.logDefExeClickDislikeReason(
                    getActivity(), PrefsCache.getCurrentType(
                        getActivity()
                    ), index, itemId, AnalyticsHelper.DislikeReason.CLOSE
                )
                updateExerciseFragment()
            }
        })
        hardTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Returning while detached keeps requireActivity from being reached, since it
                // throws when the fragment has no activity.
                if (!isAdded()) {
                    return
                }
                // Only the event name differs between handlers; the label is built the same way as
                // in the close handler.
                ActionTracker.trackEvent(
                    requireActivity(),
                    "dislike_tooHard",
                    AnalyticsHelper.getExerciseTypeName(requireActivity(), PrefsCache.getCurrentType(getActivity())) + "_" +
                            AdjustDiffUtil.getCurrDiff() + "_" + index.toString()
                );
                AnalyticsHelper.logDefExeClickDislikeReason(
                    getActivity(), PrefsCache.getCurrentType(
                        getActivity()
                    ), index, itemId, AnalyticsHelper.DislikeReason.TOO_HARD
                )
                updateExerciseFragment()
            }
        })
        dontknowTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isAdded()) {
                    return
                }
                ActionTracker.trackEvent(
                    requireActivity(),
                    "dislike_dontKnow",
                    AnalyticsHelper.getExerciseTypeName(requireActivity(), PrefsCache.getCurrentType(getActivity())) + "_" +
                            AdjustDiffUtil.getCurrDiff() + "_" + index.toString()
                );
                // This is the same reason log as in the other handlers, with DONT_KNOW as the
                // reason.
                AnalyticsHelper.logDefExeClickDislikeReason(
                    getActivity(), PrefsCache.getCurrentType(
                        getActivity()
                    ), index, itemId, AnalyticsHelper.DislikeReason.DONT_KNOW
                )
                updateExerciseFragment()
            }
        })
        hurtedTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isAdded()) {
                    return
                }
                ActionTracker.trackEvent(
                    requireActivity(),
                    "dislike_hurted",
                    AnalyticsHelper.getExerciseTypeName(requireActivity(), PrefsCache.getCurrentType(getActivity())) + "_" +
                            AdjustDiffUtil.getCurrDiff() + "_" + index.toString()
                );
                AnalyticsHelper.logDefExeClickDislikeReason(
                    getActivity(), PrefsCache.getCurrentType(
                        getActivity()
                    ), index, itemId, AnalyticsHelper.DislikeReason.HURT
                )
                // As in every handler, the flow ends by notifying the host's exercise fragment.
                updateExerciseFragment()
            }
        })
    }

    /**
     * Only defers to the base class; no views or listeners are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The views looked up by id in bindViews and initView come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_dislike
    }

}
