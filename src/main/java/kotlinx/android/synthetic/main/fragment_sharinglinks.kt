// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_sharinglinks.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_sharinglinks

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.cosTabLayout: CosTabLayout get() = findViewById<CosTabLayout>(R.id.cosTabLayout)!!
val Fragment.cosTabLayout: CosTabLayout get() = view!!.findViewById<CosTabLayout>(R.id.cosTabLayout)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
