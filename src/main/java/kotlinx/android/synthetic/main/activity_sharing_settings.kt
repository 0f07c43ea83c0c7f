// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_sharing_settings.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_sharing_settings

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * Every read repeats findViewById with nothing cached, and !! throws NullPointerException when the
 * current layout lacks the id, for example before setContentView.
 */
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
/**
 * downloadGroup and the other Group properties are ConstraintLayout Groups: visibility set on one
 * is applied to every view it references, so a single call shows or hides that whole set.
 */
val Activity.downloadGroup: Group get() = findViewById<Group>(R.id.downloadGroup)!!
val Activity.editGroup: Group get() = findViewById<Group>(R.id.editGroup)!!
val Activity.extractGroup: Group get() = findViewById<Group>(R.id.extractGroup)!!
val Activity.groupExpireTime: Group get() = findViewById<Group>(R.id.groupExpireTime)!!
/**
 * Each lookup is cast to the declared class; if the view under this id is of another class,
 * reading the property throws ClassCastException.
 */
val Activity.ivDownloadRight: ImageView get() = findViewById<ImageView>(R.id.ivDownloadRight)!!
val Activity.ivEditRight: ImageView get() = findViewById<ImageView>(R.id.ivEditRight)!!
val Activity.ivIcon: ImageView get() = findViewById<ImageView>(R.id.ivIcon)!!
val Activity.ivPreviewRight: ImageView get() = findViewById<ImageView>(R.id.ivPreviewRight)!!
val Activity.ivSaveRight: ImageView get() = findViewById<ImageView>(R.id.ivSaveRight)!!
val Activity.ivShareIcon: ImageView get() = findViewById<ImageView>(R.id.ivShareIcon)!!
val Activity.ivTipsBg: ImageView get() = findViewById<ImageView>(R.id.ivTipsBg)!!
val Activity.ivTipsIcon: ImageView get() = findViewById<ImageView>(R.id.ivTipsIcon)!!
val Activity.previewGroup: Group get() = findViewById<Group>(R.id.previewGroup)!!
val Activity.saveGroup: Group get() = findViewById<Group>(R.id.saveGroup)!!
/**
 * sharing_delete is typed as plain View, so only View members are available without a cast.
 */
val Activity.sharing_delete: View get() = findViewById<View>(R.id.sharing_delete)!!
/**
 * tvDownloadCount and tvDownloadedCount are separate views with separate ids; the same holds for
 * tvPreviewCount and tvPreviewedCount.
 */
val Activity.tvDownloadCount: TextView get() = findViewById<TextView>(R.id.tvDownloadCount)!!
val Activity.tvDownloadTitle: TextView get() = findViewById<TextView>(R.id.tvDownloadTitle)!!
val Activity.tvDownloadedCount: TextView get() = findViewById<TextView>(R.id.tvDownloadedCount)!!
val Activity.tvEditPermission: TextView get() = findViewById<TextView>(R.id.tvEditPermission)!!
val Activity.tvEditTitle: TextView get() = findViewById<TextView>(R.id.tvEditTitle)!!
val Activity.tvExpireSubTitle: TextView get() = findViewById<TextView>(R.id.tvExpireSubTitle)!!
val Activity.tvExpireTime: TextView get() = findViewById<TextView>(R.id.tvExpireTime)!!
val Activity.tvExtractCode: TextView get() = findViewById<TextView>(R.id.tvExtractCode)!!
val Activity.tvExtractTitle: TextView get() = findViewById<TextView>(R.id.tvExtractTitle)!!
val Activity.tvModifyBtn: TextView get() = findViewById<TextView>(R.id.tvModifyBtn)!!
val Activity.tvPreviewCount: TextView get() = findViewById<TextView>(R.id.tvPreviewCount)!!
val Activity.tvPreviewPermTitle: TextView get() = findViewById<TextView>(R.id.tvPreviewPermTitle)!!
val Activity.tvPreviewedCount: TextView get() = findViewById<TextView>(R.id.tvPreviewedCount)!!
val Activity.tvSavePermission: TextView get() = findViewById<TextView>(R.id.tvSavePermission)!!
val Activity.tvSaveToNeTitle: TextView get() = findViewById<TextView>(R.id.tvSaveToNeTitle)!!
val Activity.tvTips: TextView get() = findViewById<TextView>(R.id.tvTips)!!
/**
 * tvTitle is also declared for Activity in another layout package; importing both makes the name
 * ambiguous, so a file can use only one of them unqualified.
 */
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvTrafficSize: TextView get() = findViewById<TextView>(R.id.tvTrafficSize)!!
val Activity.tvWatermarkCode: TextView get() = findViewById<TextView>(R.id.tvWatermarkCode)!!
val Activity.tvWatermarkTitle: TextView get() = findViewById<TextView>(R.id.tvWatermarkTitle)!!
/**
 * Like the other Groups here, hiding it hides every view it references.
 */
val Activity.watermarkGroup: Group get() = findViewById<Group>(R.id.watermarkGroup)!!
