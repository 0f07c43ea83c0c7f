/*
 * Acts on the share option id the user picked. Ids 100, 200 and 300 pass the title, description,
 * link and image to shareToWxH5, shareToQQH5 and shareToQwH5 on the IBShare block. Id 400 copies
 * text to the clipboard. Any other id does nothing.
 */
package app.share4

import android.app.Activity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import app.service.findBlock
import app.util3.AppUtils
import app.files2.showToastRes

class ShareOptionAction(
    private val title: String,
    private val description: String,
    private val link: String,
    private val imageUrl: String,
    private val activity: Activity,
    private val viewModel: SharingDetail
) : Function1<Long, Unit> {

    override fun invoke(id: Long) {

        // Ids are matched as Long literals, so callers must pass exactly 100, 200, 300 or 400.
        when (id) {

            100L -> {

                findBlock(IBShare::class.java).shareToWxH5(
                    title,
                    description,
                    link,
                    imageUrl
                )
            }

            200L -> {

                // Of the three share calls, only the QQ call receives the activity.
                findBlock(IBShare::class.java).shareToQQH5(
                    activity,
                    title,
                    description,
                    link,
                    imageUrl
                )
            }

            300L -> {

                findBlock(IBShare::class.java).shareToQwH5(
                    title,
                    description,
                    link,
                    imageUrl
                )
            }

            400L -> {

                // The clipboard gets the title, not the link. When an extraction code exists, the
                // title and the code are merged through the share_content format string.
                var shareContent = title
                val extractionCode = viewModel.extractionCode

                if (extractionCode.isNotEmpty()) {
                    shareContent = activity.getString(
                        R.string.share_content,
                        shareContent,
                        extractionCode.ifEmpty {
                            ResourcesUtils.getString(R.string.none)
                        }
                    )
                }

                AppUtils.copyToClipboard(activity, shareContent)
                showToastRes(activity, R.string.link_copied)
            }
        }
    }
}
