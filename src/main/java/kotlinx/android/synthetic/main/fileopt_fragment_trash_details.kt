// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fileopt_fragment_trash_details.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fileopt_fragment_trash_details

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.cofile.R

/**
 * groupClose is typed ImageView here but plain View in fragment_dialog_operate, though both read
 * R.id.groupClose; each casts to the type declared in its own file.
 */
val Fragment.groupClose: ImageView get() = view!!.findViewById<ImageView>(R.id.groupClose)!!
/**
 * view!! fails with NullPointerException while the fragment has no view, and the second !! fails
 * when the layout lacks the id.
 */
val Fragment.tvName: TextView get() = view!!.findViewById<TextView>(R.id.tvName)!!
val Fragment.tvPath: TextView get() = view!!.findViewById<TextView>(R.id.tvPath)!!
val Fragment.tvRemainingTime: TextView get() = view!!.findViewById<TextView>(R.id.tvRemainingTime)!!
/**
 * The ...Lable properties are looked up by their own ids, distinct from those of tvSize,
 * tvRemainingTime and tvRemovalPerson.
 */
val Fragment.tvRemainingTimeLable: TextView get() = view!!.findViewById<TextView>(R.id.tvRemainingTimeLable)!!
val Fragment.tvRemovalPerson: TextView get() = view!!.findViewById<TextView>(R.id.tvRemovalPerson)!!
val Fragment.tvRemovalPersonLable: TextView get() = view!!.findViewById<TextView>(R.id.tvRemovalPersonLable)!!
val Fragment.tvRemovalTime: TextView get() = view!!.findViewById<TextView>(R.id.tvRemovalTime)!!
val Fragment.tvSize: TextView get() = view!!.findViewById<TextView>(R.id.tvSize)!!
val Fragment.tvSizeLable: TextView get() = view!!.findViewById<TextView>(R.id.tvSizeLable)!!
val Fragment.tvType: TextView get() = view!!.findViewById<TextView>(R.id.tvType)!!
