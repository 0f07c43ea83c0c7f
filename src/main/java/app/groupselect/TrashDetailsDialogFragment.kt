package app.groupselect

import android.view.View
import app.util.BundleUtils
import app.dialog.BaseBottomSheetDialog
import app.dialog.setGoneIf
import app.listener.ClickDispatcher
import app.util3.AppUtils
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.RecycledDetail
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.android.synthetic.main.fileopt_fragment_trash_details.*

class TrashDetailsDialogFragment : BaseBottomSheetDialog() {

    companion object {}

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun getLayoutId(): Int {
        return R.layout.fileopt_fragment_trash_details
    }

    override fun initViews(contentView: View) {
        groupClose.setOnClickListener(ClickDispatcher(this, 8))
    }

    override fun setupContent(contentView: View) {
        // With no "detail" argument, the views are left exactly as the layout inflated them.
        val detail = arguments?.getParcelable<RecycledDetail>("detail") ?: return
        // 文件夹不显示大小，文件则展示
        tvSizeLable.setGoneIf(detail.type == MediaType.dir)
        tvSize.setGoneIf(detail.type == MediaType.dir)
        // 1. 类型
        tvType.text = if (detail.type == MediaType.dir) {
            ResourcesUtils.getString(R.string.folder)
        } else {
            ResourcesUtils.getString(R.string.file)
        }
        // 2. 名称
        tvName.text = detail.name
        // 3. 大小
        tvSize.text = BundleUtils.formatSize(detail.size, 2)
        // 4. 转移路径
        val teamPath = detail.team?.path?.joinToString("/").orEmpty()
            .let { if (it.isNotEmpty()) "$it/" else it }
        // The last path element is dropped and only its parent folders are shown. Path ["a", "b",
        // "c.txt"] gives "a/b/". The path must hold at least one element.
        val pathStr = detail.path.subList(0, detail.path.size - 1).joinToString("/")
            .let { if (it.isNotEmpty()) "$it/" else it }
        // Team path ["t"] with path ["a", "f"] gives "t/a/".
        val path =
            "$teamPath$pathStr"
        // When both parts are empty, "/" is shown for the root.
        tvPath.text = if (path.isEmpty()) "$path/" else path
        // 5. 移除人
        tvRemovalPersonLable.setGoneIf(false)
        tvRemovalPerson.setGoneIf(false)
        tvRemovalPerson.text = detail.removalPerson
        // 6. 移除时间
        tvRemovalTime.text = AppUtils.friendlyDateOf(detail.removalTime, true)
        // 7. 剩余时间
        tvRemainingTimeLable.setGoneIf(false)
        tvRemainingTime.setGoneIf(false)
        tvRemainingTime.text =
            ResourcesUtils.getString(R.string.fileopt_remaining_time, detail.remainingTime)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
