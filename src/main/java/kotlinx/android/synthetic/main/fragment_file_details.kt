// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_file_details.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_file_details

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
val Fragment.tvModificationTime: TextView get() = view!!.findViewById<TextView>(R.id.tvModificationTime)!!
val Fragment.tvSize: TextView get() = view!!.findViewById<TextView>(R.id.tvSize)!!
val Fragment.tvSizeLable: TextView get() = view!!.findViewById<TextView>(R.id.tvSizeLable)!!
