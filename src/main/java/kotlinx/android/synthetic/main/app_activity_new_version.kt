// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/app_activity_new_version.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.app_activity_new_version

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.cofile.R

val Activity.tvDesc: TextView get() = findViewById<TextView>(R.id.tvDesc)!!
val Activity.tvEnter: TextView get() = findViewById<TextView>(R.id.tvEnter)!!
val Activity.tvSkip: TextView get() = findViewById<TextView>(R.id.tvSkip)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.vMark: View get() = findViewById<View>(R.id.vMark)!!
val Activity.vTip1: View get() = findViewById<View>(R.id.vTip1)!!
val Activity.vTip2: View get() = findViewById<View>(R.id.vTip2)!!
val Activity.vTip3: View get() = findViewById<View>(R.id.vTip3)!!
val Activity.vTip4: View get() = findViewById<View>(R.id.vTip4)!!
val Activity.vpContent: ViewPager get() = findViewById<ViewPager>(R.id.vpContent)!!
