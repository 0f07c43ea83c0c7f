/*
 * A bar that shows the currently selected members as a horizontal list, with a confirm button
 * labelled with how many are picked. Callers push each new selection through setMembers or
 * setMembers2, which store the list, update the button and refresh the adapter. Confirming is
 * passed on through OnSelectedMemberListener. Taps on list items go to a SelectedMemberClickBinder
 * that is given this view.
 */
package com.tencent.dcloud.block.organization.addmember

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import app.base.ListItem
import app.filelist.DiffItemAdapter
import app.organization.adapter.StructureItemAdapter
import app.team.usersearch.SelectedMemberClickBinder

class SelectedMemberView : RelativeLayout {
    /**
     * Holds the last list passed in, by reference. Both setters replace it completely.
     */
    private var members: List<ListItem> = emptyList()
    private val adapter = DiffItemAdapter()
    /**
     * The property's default JVM setter would be named setOnSelectedMemberListener and clash with
     * the function below, so it gets a different JVM name.
     */
    @set:JvmName("assignOnSelectedMemberListener")
    var onSelectedMemberListener: OnSelectedMemberListener? = null

    fun setOnSelectedMemberListener(listener: OnSelectedMemberListener?) {
        onSelectedMemberListener = listener
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs,
        0
    ) {
        // attachToRoot is true, so the inflated children belong to this view and the later
        // findViewById calls can find them.
        LayoutInflater.from(context).inflate(R.layout.view_selected_member, this, true)

        setGravity(16)
        setBackgroundColor(ContextCompat.getColor(context, R.color.media_white))
        adapter.run {
            register(ListItem::class.java, StructureItemAdapter(0).apply {
                clickListener = SelectedMemberClickBinder(this@SelectedMemberView)
            })
        }

        findViewById<RecyclerView>(R.id.rvMember).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvMember).adapter = adapter

        // If no listener is set, the tap does nothing.
        findViewById<TextView>(R.id.btnOK).setOnClickListener {
            onSelectedMemberListener?.onConfirm()
        }
    }

    /**
     * The button is enabled only for a non-empty list, and its label is member_selected_ok
     * formatted with the count. For example, 3 members puts 3 into that string.
     */
    fun setMembers(list: List<ListItem>) {
        members = list
        findViewById<TextView>(R.id.btnOK).isEnabled = members.isNotEmpty()
        findViewById<TextView>(R.id.btnOK).text =
            ResourcesUtils.getString(R.string.member_selected_ok, members.size)
        adapter.setContentItems(members)
    }

    /**
     * Same as setMembers, except the label uses member_selected_ok2.
     */
    fun setMembers2(list: List<ListItem>) {
        members = list
        findViewById<TextView>(R.id.btnOK).isEnabled = members.isNotEmpty()
        findViewById<TextView>(R.id.btnOK).text =
            ResourcesUtils.getString(R.string.member_selected_ok2, members.size)
        adapter.setContentItems(members)
    }

    /**
     * This view only calls onConfirm itself. It never calls onMemberRemoved directly.
     */
    interface OnSelectedMemberListener {
        fun onMemberRemoved(item: ListItem)
        fun onConfirm()
    }
}
