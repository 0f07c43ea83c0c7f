/*
 * Holds the search DAO for the logged-in user; onCreate registers a SearchUserObserver that sets
 * and clears it, so the DAO is null while no one is logged in.
 */
package app.account

import android.content.Context
import app.search.SearchDao
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch

object SearchService : IBSearch {
    internal var searchDatabase: SearchDao? = null


    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBAccount>().registerAccountObserver(SearchUserObserver())
        findBlock<IBSearch.IMedia>()
    }

}
