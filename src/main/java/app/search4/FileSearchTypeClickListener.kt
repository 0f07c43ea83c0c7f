/*
 * Dispatches clicks on the search type and sort controls to the search activity by action code.
 * Type codes select a search type tab and report a personal_search click event with a type name.
 * The member code builds a Bundle that carries any members already chosen and routes to the
 * /organization/addmember page. The remaining codes open, reset or toggle the sort panel.
 */
package app.search4

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.FileSearchActivity
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.qcloud.router.core.Postcard
import app.member.MemberViewData
import app.service.BeaconReporter
import kotlinx.android.synthetic.main.findCachedViewById

/**
 * action picks what the click does: 0 and 2 to 5 type filters, 1 back, 6 member picker, 7 reset, 8 open sort,
 * anything else toggles the sort panel.
 */
class FileSearchTypeClickListener(val activity: FileSearchActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.selectTab(SearchType.Powerpoint)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "ppt")
                b.sendEvent("personal_search", 0)
            }
            1 -> activity.onBackPressed()
            2 -> {
                activity.selectTab(SearchType.Dir)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "folder")
                b.sendEvent("personal_search", 0)
            }
            3 -> {
                activity.selectTab(SearchType.Image)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "photo")
                b.sendEvent("personal_search", 0)
            }
            4 -> {
                activity.selectTab(SearchType.Audio)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "radio")
                b.sendEvent("personal_search", 0)
            }
            5 -> {
                activity.selectTab(SearchType.Excel)
                val b = BeaconReporter()
                b.withPageAction("space_personal", "click")
                b.putParam("type", "excle")
                b.sendEvent("personal_search", 0)
            }
            6 -> {
                val bundle = Bundle()
                bundle.putInt("type",1)
                bundle.putBoolean("disableInActive",true)
                val sortMoreUser = activity.findCachedViewById(R.id.sortMoreUser) as TextView
                // Chosen members are sent only when the chip is visible and its tag holds a list.
                // Otherwise the member page opens with no members entry.
                if (sortMoreUser.isVisible) {
                    val tag = (activity.findCachedViewById(R.id.sortMoreUser) as TextView).tag
                    if(tag != null && tag is List<*>){
                        // The check only proves a List, so every element must be a TeamUser for
                        // the loop below to run.
                        val mutableList = tag as MutableList<TeamUser>
                        val list = arrayListOf<MemberViewData>()
                        for(user in mutableList){
                            // Each TeamUser is copied field by field into a MemberViewData, with
                            // userId becoming id, so the list can go into the Bundle as
                            // parcelables.
                            val m = MemberViewData(id = user.userId, name = user.name,
                                    avatar = user.avatar, countryCode = user.countryCode,
                                    phoneNumber = user.phoneNumber, teams = user.teams,
                                    role = user.role, orgId = user.orgId)
                            list.add(m)
                        }
                        bundle.putParcelableArrayList("members",list)
                    }
                }
                Postcard("/organization/addmember", bundle).navigation(
                    activity, 1, null)
            }
            7 -> activity.resetSortViews()
            8 -> activity.updateSortPanel(true)
            else -> {
                // The sort panel toggles. If it was visible, it is hidden, the sort views are
                // reset and the condition bar is updated. If it was hidden, it is only shown. The
                // !! requires searchSortView to exist in the layout.
                val visible = activity.findCachedViewById(R.id.searchSortView)!!.isVisible
                activity.updateSortPanel(!visible)
                if (visible) {
                    activity.resetSortViews()
                    activity.updateSearchCondition()
                }
            }
        }
    }
}
