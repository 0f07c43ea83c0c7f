/*
 * Shows a bottom sheet with one transfer task's details: its name, a location label that opens the
 * file browser, and a security audit tag. setupContent reads the fragment arguments, fills in the
 * name and path, then launches a coroutine that fetches the media detail. The
 * sensitiveWordAuditStatus and virusAuditStatus from that detail decide whether tvSecureDesc is
 * shown and what text and colour tvSecure gets. The fileSize field carries the "size" argument
 * into that coroutine, where status 4 uses it to choose its message.
 */
package app.taskdetails

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.BaseBottomSheetDialog
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.files2.getFirstPathSegment
import app.service.findBlock
import app.ui.click.ClickDispatcher
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.launch

class TaskDetailsDialogFragment : BaseBottomSheetDialog() {

    override fun getLayoutId(): Int = R.layout.fragment_dialog_task_details

    /**
     * Assigned in setupContent and read later inside the launched coroutine.
     */
    private var fileSize = 0L

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun setupContent(contentView: View) {
        // Without arguments, no view is filled in and no request is made.
        arguments?.let {
            // Bundle.getLong returns 0 when "size" is absent, so status 4 would then show the
            // special-format message.
            fileSize = it.getLong("size")
            contentView.findViewById<TextView>(R.id.tvName)
                .text = it.getString("name")
            val teamId = it.getLong("teamId")
            val teamName = it.getString("teamName") ?: ""
            val path = it.getString("path") ?: ""
            // The label falls back when the first segment is empty: it shows the team name, or the
            // root_directory string when the team name is also empty. For example, path "" with
            // teamName "" gives the root label.
            var localPath = path.getFirstPathSegment()
            if (TextUtils.isEmpty(localPath)) {
                localPath =
                    if (teamName.isEmpty()) ResourcesUtils.getString(R.string.root_directory) else teamName
            }
            val spaceId = it.getString("spaceId") ?: ""
            val spaceType = it.getInt("spaceType")
            contentView.findViewById<TextView>(R.id.tvPath).text = localPath
            // The listener receives the full path and not the shortened label.
            contentView.findViewById<View>(R.id.tvPathCopy)
                .setOnClickListener(
                    BrowseFileClickListener(
                        spaceId,
                        spaceType,
                        path,
                        teamId,
                        teamName,
                        this
                    )
                )

            // lifecycleScope is tied to the fragment's lifecycle, so the request is cancelled if
            // the fragment is destroyed first.
            lifecycleScope.launch{
                val opt = findBlock(IBFileOpt::class.java)
                val result = opt.getMediaDetail(
                    SMHMediaLocator(spaceId, path)
                )
                val tvSecureDesc = contentView.findViewById<View>(R.id.tvSecureDesc)
                val tvSecure = contentView.findViewById<TextView>(R.id.tvSecure)
                // On failure neither tvSecureDesc nor tvSecure is changed, so both keep their
                // layout defaults.
                if (result.isSuccess) {
                    // The description is shown when sensitive status is 2 or virus status is 2, 3
                    // or 4; for example, virus 1 with sensitive 0 hides it.
                    tvSecureDesc.setVisibleIf(
                        result.getData().sensitiveWordAuditStatus == 2 ||
                                result.getData().virusAuditStatus == 3 ||
                                result.getData().virusAuditStatus == 2 ||
                                result.getData().virusAuditStatus == 4
                    )
                    // Branch order sets priority: virus 3 together with sensitive 2 shows the
                    // virus tag, and any other case with sensitive 2 shows the sensitive tag, even
                    // when the virus status is 2.
                    when {
                        // 显示病毒文件
                        result.getData().virusAuditStatus == 3 &&
                                result.getData().sensitiveWordAuditStatus == 2 -> {
                            tvSecure.text =
                                ResourcesUtils.getString(R.string.virus_tag) + "：" + result.getData().virusName
                            tvSecure.setTextColor(resources.getColor(R.color.color_cloud_red))
                            tvSecure.setVisible()
                        }
                        // 显示敏感文件
                        result.getData().sensitiveWordAuditStatus == 2 -> {
                            tvSecure.text = "敏感文件：文件包含敏感信息"
                            tvSecure.setTextColor(resources.getColor(R.color.color_cloud_yellow))
                            tvSecure.setVisible()
                        }
                        else -> {
                            // Virus statuses outside 0 to 6 match no branch, so tvSecure is left
                            // as it was.
                            when (result.getData().virusAuditStatus) {
                                // 隐藏
                                0, 1, 5, 6 -> {
                                    tvSecure.setGone()
                                }
                                // 显示安全文件
                                2 -> {
                                    tvSecure.text = "安全文件"
                                    tvSecure.setTextColor(resources.getColor(R.color.color_cloud_green))
                                    tvSecure.setVisible()
                                }
                                //显示病毒文件
                                3 -> {
                                    tvSecure.text =
                                        ResourcesUtils.getString(R.string.virus_tag) + "：" + result.getData().virusName
                                    tvSecure.setTextColor(resources.getColor(R.color.color_cloud_red))
                                    tvSecure.setVisible()
                                }
                                //显示不支持检测
                                4 -> {
                                    // The threshold is 1024 * 1024 * 1024 = 1,073,741,824 bytes;
                                    // it is computed as an Int and compared with the Long
                                    // fileSize. Because the test is strictly greater, a file of
                                    // exactly that size gets the special-format message.
                                    if (fileSize > 1024 * 1024 * 1024) {
                                        tvSecure.text = "文件过大，不支持检测"
                                    } else {
                                        tvSecure.text = "特殊格式不支持检测"
                                    }
                                    tvSecure.setTextColor(resources.getColor(R.color.color_cloud_yellow))
                                    tvSecure.setVisible()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initViews(
        contentView: View
    ) {
        contentView.findViewById<View>(R.id.groupClose)
            .setOnClickListener(
                ClickDispatcher(
                    this,
                    10
                )
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
