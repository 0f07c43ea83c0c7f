// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_select_result.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_select_result

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.tencent.cofile.R

val Fragment.btnSave: Button get() = view!!.findViewById<Button>(R.id.btnSave)!!
val Fragment.divider: View get() = view!!.findViewById<View>(R.id.divider)!!
