// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_home.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_home

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar

val Fragment.cosTabLayout: CosTabLayout get() = view!!.findViewById<CosTabLayout>(R.id.cosTabLayout)!!
val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
val Fragment.search_bar: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.search_bar)!!
