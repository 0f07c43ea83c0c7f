/*
 * Presents a dialog of six playback speeds plus a cancel button and reports the chosen speed
 * through speedListener as an index from 0 to 5. The caller sets speedListener, orientation and
 * currentSpeed before showing it. Orientation picks the window placement in onResume, and
 * currentSpeed picks the highlighted option. Without a listener the dialog dismisses itself, and
 * any configuration change closes it rather than laying it out again.
 */
package app.preview2

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog.setGone
import app.dialog.setVisible
import com.tencent.cofile.R
import kotlin.math.roundToInt

class SpeedDialogFragment : DialogFragment() {

    /**
     * The callback lives only on this instance and is not saved in a bundle, so a recreated
     * fragment has it null and closes itself in onViewCreated.
     */
    var speedListener: ((Int) -> Unit)? = null
    /**
     * Orientation is captured at show time and chooses between the bottom-sheet and right-side
     * panel placement; it defaults to portrait.
     */
    var orientation: Int = Configuration.ORIENTATION_PORTRAIT
    // index of the selected speed: 0 is 0.5x, 5 is 2.0x
    var currentSpeed: Int = 2

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Placement is computed only from the stored orientation, so the dialog closes rather than
        // keep a window sized for the old layout.
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_dialog_choose_speed, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            val params = dialog!!.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.DialogAnimation
            dialog!!.window!!.attributes = params
        } else {
            val params = dialog!!.window!!.attributes
            // Landscape uses half the screen width at the right edge: a 2400 pixel wide display
            // gives a 1200 pixel panel at full height.
            params.width = (resources.displayMetrics.widthPixels / 2).toFloat().roundToInt()
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.RIGHT
            params.windowAnimations = R.style.AnimRightToLeft
            dialog!!.window!!.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (speedListener == null) {
            dismiss()
        }
        // Each option reports its index, from 5 for 2.0x down to 0 for 0.5x, and then closes the
        // dialog. Cancel closes it without calling the listener.
        view.findViewById<TextView>(R.id.tvChoose_2_00).setOnClickListener {
            speedListener?.invoke(5)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvChoose_1_50).setOnClickListener {
            speedListener?.invoke(4)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvChoose_1_25).setOnClickListener {
            speedListener?.invoke(3)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvChoose_1_00).setOnClickListener {
            speedListener?.invoke(2)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvChoose_0_75).setOnClickListener {
            speedListener?.invoke(1)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvChoose_0_50).setOnClickListener {
            speedListener?.invoke(0)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The option matching currentSpeed is highlighted in white; a value outside 0 to 5
        // highlights nothing.
        when (currentSpeed) {
            0 -> requireView().findViewById<TextView>(R.id.tvChoose_0_50).setTextColor(resources.getColor(R.color.font_white))
            1 -> requireView().findViewById<TextView>(R.id.tvChoose_0_75).setTextColor(resources.getColor(R.color.font_white))
            2 -> requireView().findViewById<TextView>(R.id.tvChoose_1_00).setTextColor(resources.getColor(R.color.font_white))
            3 -> requireView().findViewById<TextView>(R.id.tvChoose_1_25).setTextColor(resources.getColor(R.color.font_white))
            4 -> requireView().findViewById<TextView>(R.id.tvChoose_1_50).setTextColor(resources.getColor(R.color.font_white))
            5 -> requireView().findViewById<TextView>(R.id.tvChoose_2_00).setTextColor(
                resources.getColor(R.color.font_white)
            )
        }
        // Unlike onResume, this checks the live resource orientation. In landscape the cancel
        // button is shown and the window is made non-focusable, while in portrait the cancel
        // button is hidden.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val cancelV = requireView().findViewById<TextView>(R.id.tvCancel)
            cancelV.setVisible()
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            val cancelV = requireView().findViewById<TextView>(R.id.tvCancel)
            cancelV.setGone()
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogRoundTheme

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
