// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_root_directory_selector.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_root_directory_selector

import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosTabLayout

val Fragment.cosTabLayout: CosTabLayout get() = view!!.findViewById<CosTabLayout>(R.id.cosTabLayout)!!
