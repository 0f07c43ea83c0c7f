// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_edit_phone_number.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_edit_phone_number

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * Each read repeats the lookup, and !! turns a missing id into a NullPointerException, so these
 * can be used only once this layout is the activity's content view.
 */
val Activity.btnCaptcha: TextView get() = findViewById<TextView>(R.id.btnCaptcha)!!
val Activity.btnOK: TextView get() = findViewById<TextView>(R.id.btnOK)!!
val Activity.clPhoneNumber: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.clPhoneNumber)!!
/**
 * Also declared in other layout packages; the import decides which extension is used.
 */
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.etCaptcha: ClearEditText get() = findViewById<ClearEditText>(R.id.etCaptcha)!!
val Activity.etPhone: ClearEditText get() = findViewById<ClearEditText>(R.id.etPhone)!!
/**
 * A ConstraintLayout Group has no content of its own; setting its visibility applies to every view
 * the layout lists in it, so those views change together.
 */
val Activity.groupCaptcha: Group get() = findViewById<Group>(R.id.groupCaptcha)!!
val Activity.tvCountryCode: TextView get() = findViewById<TextView>(R.id.tvCountryCode)!!
val Activity.tvLable1: TextView get() = findViewById<TextView>(R.id.tvLable1)!!
val Activity.tvLable2: TextView get() = findViewById<TextView>(R.id.tvLable2)!!
