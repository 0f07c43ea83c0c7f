// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_photo.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_photo

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.tencent.cofile.R

val Fragment.groupProgress: Group get() = view!!.findViewById<Group>(R.id.groupProgress)!!
val Fragment.iv_preview: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_preview)!!
val Fragment.photo_view: PhotoView get() = view!!.findViewById<PhotoView>(R.id.photo_view)!!
val Fragment.scale_Image_view: SubsamplingScaleImageView get() = view!!.findViewById<SubsamplingScaleImageView>(R.id.scale_Image_view)!!
val Fragment.tvErrorMsg: TextView get() = view!!.findViewById<TextView>(R.id.tvErrorMsg)!!
