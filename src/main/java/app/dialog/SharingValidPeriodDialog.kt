/*
 * Bottom sheet for picking how long a share link stays valid: cancel, forever, one day, seven days
 * or a custom date. Each button is wired to SharingPeriodClickListener or SharingDateClickListener
 * with an action code, and those listeners report the result through callback. The sheet must be
 * shown through showDialog, because that method builds callback from the caller's block first;
 * otherwise every choice except cancel does nothing.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R
import java.util.Date

/**
 * 分享有效时间
 */
class SharingValidPeriodDialog : BaseBottomSheetDialog() {

    // 回调函数
    var callback: ValidPeriodListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_sharing_date
    }

    /**
     * Action codes: Period 0 cancels, Date 0 is forever, Period 1 is one day, Date 1 is seven
     * days, and Period 2 opens the custom picker.
     */
    override fun initViews(contentView: View) {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            SharingPeriodClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.tvforever).setOnClickListener(
            SharingDateClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.tv1).setOnClickListener(
            SharingPeriodClickListener(
                this,
                1
            )
        )
        requireView().findViewById<TextView>(R.id.tv7).setOnClickListener(
            SharingDateClickListener(
                this,
                1
            )
        )
        requireView().findViewById<TextView>(R.id.tvCustom).setOnClickListener(
            SharingPeriodClickListener(
                this,
                2
            )
        )
    }

    /**
     * No content setup is needed here, since every view comes from the layout and is wired in
     * initViews.
     */
    override fun setupContent(contentView: View) {}

    fun showDialog(
        fragmentManager: FragmentManager,
        block: (date: Date, period: Int) -> Unit
    ) {
        callback = ValidPeriodListener(block, this, fragmentManager)
        this.showDialogSafely(fragmentManager, "SharingValidPeriodDialogFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /*** 通过工厂创建实例 */

    companion object factory {
        fun newInstance(
            date: Long
        ): SharingValidPeriodDialog {
            val fragment = SharingValidPeriodDialog()
            fragment.arguments = Bundle().apply {
                putLong("date", date)
            }
            return fragment
        }
    }
}
