package app.activity

import app.base.SMHMediaIdentifierViewData
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the row's file to the favourites, or removes it when it is already one.
 */
class FavoriteAction(
    private val fragment: CommonFileListFragment,
    private val item: SMHMediaIdentifierViewData
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.mCommonFileListViewModel.toggleFavorite(item)
    }
}
