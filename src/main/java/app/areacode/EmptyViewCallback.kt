/*
 * Receives a Boolean and passes it to setVisibleIf on the activity's emptyView, looking the view
 * up again on every call.
 */
package app.areacode

import android.widget.TextView

import app.dialog.setVisibleIf

import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity
import com.tencent.cofile.R

/**
 * 空页面的回调函数
 */
class EmptyViewCallback(private val activity: SelectAreaCodeActivity) :Function1<Boolean, Unit> {
    override fun invoke(booleanValue: Boolean) {
        val emptyView = activity.findViewById<TextView>(R.id.emptyView)
        emptyView.setVisibleIf(booleanValue)
    }
}
