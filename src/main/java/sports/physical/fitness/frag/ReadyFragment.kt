package sports.physical.fitness.frag

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import caldarex.core.content.scope.d
import com.cytevex.widget.ActionPlayView
import i.a.a_2
import kotlinx.coroutines.delay
import sports.physical.fitness.ExerciseActivityNew
import sports.physical.fitness.ExitActivity
import sports.physical.fitness.R
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.utils.ActionPlayerController
import sports.physical.fitness.utils.CenteredImageSpan
import sports.physical.fitness.utils.LikeAndDislikeHelper
import sports.physical.fitness.utils.TextAnimator
import sports.physical.fitness.utils.WorkoutTtsProcessor
import sports.physical.fitness.view.SoundDialog

class ReadyFragment : com.cylalor.workoutprocesslib.ui.f_2() {

    private val actionHelper by lazy { ActionPlayerController() }
    /**
     * Computed once, on first use. It is 14 when the fragment is not added or the host is not
     * ExerciseActivityNew, and it keeps that value afterwards.
     */
    private val exerciseIndex: Int by lazy {
        val act = activity
        if (isAdded && act is ExerciseActivityNew) {
            act.currentType
        } else {
            14
        }
    }

    override fun n2(): Int = R.layout.wp_fragment_ready_v2

    override fun o2(bundle: Bundle?) {
        // Hidden before super.o2 so the view is not seen at its old size. N2 makes it visible once
        // the new width is applied.
        v0.visibility = View.INVISIBLE
        super.o2(bundle)
        bindLikeButtons()
    }

    override fun B2(): com.cylalor.workoutprocesslib.utils.d_2 = WorkoutTtsProcessor(n0)

    /**
     * Falls back to 15 when the fragment is not added, so no preference is read without an
     * activity.
     */
    override fun C2(): Int =
        if (isAdded) PrefsCache.getCountinTime(activity) else 15


    override fun D2() {
        if (!isAdded) return
        if (v0 != null) {
            super.D2()
            val mContext = activity!!
            val density = resources.displayMetrics.density
            // 8 dp in pixels, e.g. density 3.0 gives a 24 px line.
            v0.setProgressLineWidth(density * 8)
            v0.setBgColor(ContextCompat.getColor(mContext, R.color.gray_eee))
            v0.setColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            v0.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            v0.setTextSize(resources.getDimension(R.dimen.ready_count_down_text_size))
            v0.setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
            val colorStart = ContextCompat.getColor(mContext, R.color.gradient_start)
            val colorEnd = ContextCompat.getColor(mContext, R.color.gradient_end)
            v0.j(colorStart, colorEnd)
            I0.post {
                N2()
            }
        }
    }

    override fun K2(){
        com.obrobex.firebase_analytics.d_2.a(
            activity,
            "DoActionActivity-运动界面点击声音"
        )
        showDislikeDialog()
    }

    override fun N2() {
        if (!isAdded) return
        val size = resources.getDimensionPixelSize(R.dimen.ready_count_down_size)
        v0.setWidth(size)
        v0.layoutParams.width = size
        v0.layoutParams.height = size
        d {
            // Poll until the new width has been applied, then show the view
            while (true) {
                try {
                    val w = v0.width
                    // The new size only shows in width after a layout pass. Until then the view
                    // stays invisible and the loop checks again every 50 ms.
                    if (w == size) {
                        a_2.a("---loop-----")
                        v0.visibility = View.VISIBLE
                        break
                    } else {
                        delay(50)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun O2() {
        val drawSize = com.cylalor.workoutprocesslib.utils.e_2.a(activity, 22f)
        val drawable = resources.getDrawable(R.drawable.icon_exe_question)
        drawable.setBounds(0, 0, drawSize, drawSize)
        CenteredImageSpan(drawable)
        val sb = n0.i().q + "  "
        val start = sb.length - 1
        val sbb = SpannableString(sb)
        z0.text = sbb

        z0.setOnClickListener {
            I2()
        }

    }



    override fun P2() {
        if (!isAdded) return
        // Posted so N2 runs after the pending layout. isAdded is checked again because the
        // fragment can detach before the post runs.
        I0.post {
            if (!isAdded) return@post
            N2()
        }
        // The player is paused in onPause, resumed in onResume and released in onDestroy.
        actionHelper.setupPlayer(activity!!, n0.t, n0.k(), requireView().findViewById<ActionPlayView>(R.id.ready_action_player))
    }


    override fun w2() {
        if (!isAdded) return
        onStop()
        // Passes "s" when n0.x() is true, otherwise an empty string.
        val isSecondMax = if (n0.x()) "s" else ""
        ExitActivity.start(activity, n0.k(), n0.d.p, -1, isSecondMax)
    }

    override fun onPause() {
        super.onPause()
        actionHelper.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        actionHelper.release()
    }

    override fun onResume() {
        super.onResume()
        actionHelper.resume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindLikeButtons() {
        updateLikeIcons()

        requireView().findViewById<ImageView>(R.id.action_iv_dislike).setOnClickListener {
            // Taps are ignored while i2() returns false.
            if (!i2()) {
                return@setOnClickListener
            }
            TextAnimator.pulseView(requireView().findViewById<ImageView>(R.id.action_iv_dislike))

            val vote = LikeAndDislikeHelper.getVote(n0.k(), n0.e.p)
            // A vote of 2 is the disliked state (see updateLikeIcons). Tapping dislike again when
            // already disliked records the dislike and refreshes the icons, but does not add the
            // feedback panel.
            if (vote == null || vote != 2) {
                // Not disliked yet: record the vote and show the dislike feedback
                dislike()
                return@setOnClickListener
            }
            // Already disliked
            LikeAndDislikeHelper.dislike(activity!!, exerciseIndex, n0.k(), n0.e.p)
            updateLikeIcons()
        }

        requireView().findViewById<ImageView>(R.id.action_iv_like).setOnClickListener {
            if (!i2()) {
                return@setOnClickListener
            }
            TextAnimator.pulseView(requireView().findViewById<ImageView>(R.id.action_iv_like))

            LikeAndDislikeHelper.like(activity!!, exerciseIndex, n0.k(), n0.e.p)
            updateLikeIcons()
        }
    }

    private fun dislike(){


        // dislike event
        LikeAndDislikeHelper.dislike(activity!!, exerciseIndex, n0.k(), n0.e.p)
        updateLikeIcons()

        // Paired with u2(false) and actionHelper.resume() in dismissDislike.
        u2(true)
        actionHelper.pause()

        childFragmentManager.beginTransaction().run {
            // The tag must match the one dismissDislike looks up, or the panel is never removed.
            add(R.id.view_dislike, DislikeFragment.factory.newInstance(n0.k(), n0.e.p), "DislikeFragment")
            commit()
        }

        dislikeShown = true


    }
    private var dislikeShown = false
    private fun showDislikeDialog() {
        val sounddialog = SoundDialog(activity)
        sounddialog.setListener(object : SoundDialog.SoundDialogListener {
            override fun onChanged() {
            }

            override fun onDismiss() {
                u2(false)
            }

        })
        sounddialog.show()
        // Paired with u2(false) in the dialog's onDismiss.
        u2(true)
    }
    fun dismissDislike() {


        u2(false)
        actionHelper.resume()
        childFragmentManager.beginTransaction().run {
            val fragment = childFragmentManager.findFragmentByTag("DislikeFragment")
            // If no fragment has the tag, nothing is removed and the toast still shows.
            if (fragment != null) {
                remove(fragment)
                commit()
            }
        }
        com.brinevo.pudding.c_2.c.j(activity, getString(R.string.toast_feedback_text,""))
    }

    private fun updateLikeIcons() {
        try {
            // 1 shows the _b like icon, 2 the _b dislike icon, and 0 both _g icons. Any other
            // value, including null, leaves the current icons unchanged.
            when (LikeAndDislikeHelper.getVote(n0.k(), n0.e.p)) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_g)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_g)
                }

                1 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_b)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_g)
                }

                2 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_g)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_b)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
