// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_directory_selector.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_directory_selector

import android.app.Activity
import android.widget.Button
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnCreateDirectory: Button get() = findViewById<Button>(R.id.btnCreateDirectory)!!
val Activity.btnOK: Button get() = findViewById<Button>(R.id.btnOK)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
