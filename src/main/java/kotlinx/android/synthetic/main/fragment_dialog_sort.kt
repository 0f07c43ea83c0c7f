// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_dialog_sort.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_dialog_sort

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.cofile.R

val Fragment.groupClose: View get() = view!!.findViewById<View>(R.id.groupClose)!!
val Fragment.llContent: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.llContent)!!
val Fragment.textView: TextView get() = view!!.findViewById<TextView>(R.id.textView)!!
