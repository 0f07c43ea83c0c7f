/*
 * Shows the messages of one MessageType as a list, with the type passed in through the fragment
 * arguments built by newInstance. Both createViewModel and viewModel fetch the
 * NotificationViewModel through ViewModelProvider(this), so they hand back one shared instance and
 * cache it in messageModel. Each time the fragment resumes, it reports a page exposure event
 * chosen by the view model's type. After the host's list changes, it shows or hides the clear icon
 * on the host toolbar. When the view is destroyed, it launches markAllRead on a background scope.
 */
package com.tencent.qcloud.smh.drive.common.biz.message

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.filelist.DiffItemAdapter
import app.activity.FileOpViewModel
import kotlinx.coroutines.launch
import app.list.MultiTypeDelegate
import message.notify.MessageTitle
import message.notify.MessageViewData
import message.notify.NotificationViewModel
import app.organization.adapter.StructureItemAdapter
import app.service.AsyncExecutors
import app.service.BeaconReporter
import app.util.BundleUtils
import app.viewmodel.ListViewModel

class NotificationFragment : ListFragment(R.layout.fragment_list) {

    companion object {
        fun newInstance(messageType: MessageType): NotificationFragment {
            val fragment = NotificationFragment()
            val bundle = Bundle()
            // The type is stored under the "MessageType" key; a fragment built without newInstance
            // has no arguments.
            BundleUtils.put(bundle, "MessageType", messageType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Null until createViewModel or viewModel runs, so onResume and onDestroyView use safe calls
     * and do nothing before then.
     */
    var messageModel: NotificationViewModel? = null

    /**
     * The count parameter is not read; emptiness is taken from the host activity's own adapter
     * instead.
     */
    override fun onDataCountChanged(count: Int) {
        val messageActivity = activity
        if (messageActivity is MessageActivity) {
            // Runs only when hosted by MessageActivity; an empty content list passes resource 0 so
            // no icon is shown, otherwise the clear icon is shown.
            messageActivity.findViewById<CosToolbar>(R.id.cosToolbar)
                .setAction1Drawable(if (messageActivity.listDelegate.adapter.contentItems.isEmpty()) 0 else R.drawable.clear)
        }
    }

    /**
     * Each row class is mapped to the delegate that renders it; an item of any other class has no
     * registered renderer here.
     */
    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(MessageViewData::class.java, StructureItemAdapter(5))
        adapter.register(MessageTitle::class.java, MultiTypeDelegate(5))
    }

    override fun createViewModel(): ListViewModel {
        messageModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        // The !! cannot throw because the field was assigned on the line above.
        return messageModel!!
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // AsyncExecutors.scope is not tied to this view's lifecycle, so marking messages as read
        // still completes after the view is gone.
        AsyncExecutors.scope.launch {
            messageModel?.markAllRead()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only ALL, NOTIFICATION and ALARM report an event; all three send the same event name
        // with value 0 and differ only in page name, and any other type, or a null model, reports
        // nothing.
        if (messageModel?.messageType == MessageType.ALL) {
            BeaconReporter().apply {
                withPageAction("all_notification_page", "exposure")
                sendEvent("message_center", 0L)
            }
        } else if (messageModel?.messageType == MessageType.NOTIFICATION) {
            BeaconReporter().apply {
                withPageAction("system_notification_page", "exposure")
                sendEvent("message_center", 0L)
            }
        } else if (messageModel?.messageType == MessageType.ALARM) {
            BeaconReporter().apply {
                withPageAction("alarm_notification_page", "exposure")
                sendEvent("message_center", 0L)
            }
        }
    }

    override fun viewModel(): FileOpViewModel {
        // ViewModelProvider keyed on this fragment and class returns the same instance that
        // createViewModel stored.
        messageModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        return messageModel!!
    }

    override fun setupEmptyView() {
        // Only the icon and main tip are visible, so the zero resources passed on the next line
        // for the sub-tip and action are never shown.
        emptyView.setVisibilities(visibleIcon = true, visibleTip = true, visibleSubTip = false, visibleAction = false)
        emptyView.setContentResources(R.drawable.biz_common_impl_empty_message, R.string.empty_message, 0, 0)
    }
}
