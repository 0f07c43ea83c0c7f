// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_account_info.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_account_info

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * Every property repeats findViewById on each read instead of caching, and !! throws
 * NullPointerException when the activity's current layout has no view with that id, for example
 * before setContentView; cosToolbar is also declared for Activity in other layout packages, and
 * the import decides which one is used.
 */
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.llPhoneNumber: LinearLayout get() = findViewById<LinearLayout>(R.id.llPhoneNumber)!!
val Activity.llWechat: LinearLayout get() = findViewById<LinearLayout>(R.id.llWechat)!!
val Activity.tvLogout: TextView get() = findViewById<TextView>(R.id.tvLogout)!!
val Activity.tvNickname: TextView get() = findViewById<TextView>(R.id.tvNickname)!!
val Activity.tvPhoneNumber: TextView get() = findViewById<TextView>(R.id.tvPhoneNumber)!!
val Activity.tvRemoveAccount: TextView get() = findViewById<TextView>(R.id.tvRemoveAccount)!!
val Activity.tvRemoveAccountDesc: TextView get() = findViewById<TextView>(R.id.tvRemoveAccountDesc)!!
val Activity.tvWeChatName: TextView get() = findViewById<TextView>(R.id.tvWeChatName)!!
