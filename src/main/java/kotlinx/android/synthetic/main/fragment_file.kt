// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_file.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_file

import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar

val Fragment.btnUpload: FloatingActionButton get() = view!!.findViewById<FloatingActionButton>(R.id.btnUpload)!!
val Fragment.cosTabLayout: CosTabLayout get() = view!!.findViewById<CosTabLayout>(R.id.cosTabLayout)!!
val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
