// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_invite_group_user.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_invite_group_user

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
val Fragment.invite_link_sub_title: TextView get() = view!!.findViewById<TextView>(R.id.invite_link_sub_title)!!
