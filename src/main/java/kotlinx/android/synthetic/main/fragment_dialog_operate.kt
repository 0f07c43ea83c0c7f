// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_dialog_operate.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_dialog_operate

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout

val Fragment.flHeader: FrameLayout get() = view!!.findViewById<FrameLayout>(R.id.flHeader)!!
val Fragment.groupClose: View get() = view!!.findViewById<View>(R.id.groupClose)!!
val Fragment.menuList: CosMenuListLayout get() = view!!.findViewById<CosMenuListLayout>(R.id.menuList)!!
val Fragment.viewLine: View get() = view!!.findViewById<View>(R.id.viewLine)!!
