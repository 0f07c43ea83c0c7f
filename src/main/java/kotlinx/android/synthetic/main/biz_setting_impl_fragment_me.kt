// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/biz_setting_impl_fragment_me.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.biz_setting_impl_fragment_me

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.AvatarView
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * view!! throws NullPointerException whenever the fragment has no view, that is before
 * onCreateView returns one or after onDestroyView, so read these only while the view exists; a
 * missing id then fails at the second !!.
 */
val Fragment.btnExpansion: Button get() = view!!.findViewById<Button>(R.id.btnExpansion)!!
val Fragment.cosToolbar: CosToolbar get() = view!!.findViewById<CosToolbar>(R.id.cosToolbar)!!
/**
 * The lookup is cast to AvatarView, so a view of another class under this id fails with
 * ClassCastException.
 */
val Fragment.ivAvatar: AvatarView get() = view!!.findViewById<AvatarView>(R.id.ivAvatar)!!
/**
 * nameClickGroup is a ConstraintLayout Group, so visibility set on it reaches every view it
 * references.
 */
val Fragment.nameClickGroup: Group get() = view!!.findViewById<Group>(R.id.nameClickGroup)!!
val Fragment.spaceDetail: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.spaceDetail)!!
val Fragment.team_logo: ImageView get() = view!!.findViewById<ImageView>(R.id.team_logo)!!
val Fragment.tvAbout: TextView get() = view!!.findViewById<TextView>(R.id.tvAbout)!!
val Fragment.tvCleanCache: TextView get() = view!!.findViewById<TextView>(R.id.tvCleanCache)!!
val Fragment.tvComeWeb: TextView get() = view!!.findViewById<TextView>(R.id.tvComeWeb)!!
val Fragment.tvDevSetting: TextView get() = view!!.findViewById<TextView>(R.id.tvDevSetting)!!
val Fragment.tvManagerLink: TextView get() = view!!.findViewById<TextView>(R.id.tvManagerLink)!!
/**
 * Fragment.tvName is declared again in fileopt_fragment_trash_details; importing both makes the
 * name ambiguous.
 */
val Fragment.tvName: TextView get() = view!!.findViewById<TextView>(R.id.tvName)!!
val Fragment.tvOutTime: TextView get() = view!!.findViewById<TextView>(R.id.tvOutTime)!!
val Fragment.tvPcUrl: TextView get() = view!!.findViewById<TextView>(R.id.tvPcUrl)!!
val Fragment.tvPhoneNumber: TextView get() = view!!.findViewById<TextView>(R.id.tvPhoneNumber)!!
val Fragment.tvRecycleBin: TextView get() = view!!.findViewById<TextView>(R.id.tvRecycleBin)!!
val Fragment.tvSettings: TextView get() = view!!.findViewById<TextView>(R.id.tvSettings)!!
/**
 * Each read repeats the lookup; nothing is cached between reads or across view recreation.
 */
val Fragment.tvTeamName: TextView get() = view!!.findViewById<TextView>(R.id.tvTeamName)!!
