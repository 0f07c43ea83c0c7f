package app.share3

import android.content.Context
import app.dialog.SortDialogFragment
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils

object SortOptionFactory {

    fun buildSortOptions(context: Context?, orderType: OrderType, orderDirection: OrderDirection): List<SortDialogFragment.SortViewData> {
        // A null context yields an empty list, so the dialog has no options to show.
        return context?.let {
            mutableListOf<SortDialogFragment.SortViewData>().apply {
                // All four options share one default flag, true when the current direction is
                // DESC. Only the option whose type equals orderType is checked, so any other
                // orderType leaves none checked.
                add(
                    SortDialogFragment.SortViewData(
                        id = OrderType.MODIFICATION_TIME.toString(),
                        title = ResourcesUtils.getString(R.string.modification_time),
                        isDesc = orderDirection == OrderDirection.DESC,
                        isSelected = orderType == OrderType.MODIFICATION_TIME
                    )
                )
                add(
                    SortDialogFragment.SortViewData(
                        id = OrderType.CREATION_TIME.toString(),
                        title = ResourcesUtils.getString(R.string.creation_time),
                        isDesc = orderDirection == OrderDirection.DESC,
                        isSelected = orderType == OrderType.CREATION_TIME
                    )
                )
                add(
                    SortDialogFragment.SortViewData(
                        id = OrderType.NAME.toString(),
                        title = ResourcesUtils.getString(R.string.file_name),
                        isDesc = orderDirection == OrderDirection.DESC,
                        isSelected = orderType == OrderType.NAME
                    )
                )
                add(
                    SortDialogFragment.SortViewData(
                        id = OrderType.SIZE.toString(),
                        title = ResourcesUtils.getString(R.string.file_size),
                        isDesc = orderDirection == OrderDirection.DESC,
                        isSelected = orderType == OrderType.SIZE
                    )
                )
            }
        } ?: emptyList()
    }

}
