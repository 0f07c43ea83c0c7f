/*
 * Shows FileInfo entries in a RecyclerView, with every row inflated from one shared file-item
 * layout. Callers fill the public items list directly, and nothing here notifies the adapter, so a
 * caller that changes items must call a notify method before the list redraws.
 */
package approval2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.setGone
import app.dialog.setVisible
import com.tencent.cofile.R

class ApprovalFileAdapter : RecyclerView.Adapter<ApprovalFileAdapter.FileViewHolder>() {

    val items: ArrayList<FileInfo> = arrayListOf()

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Each bind looks the views up by id again instead of caching them in the holder. It hides the
     * option view and shows one fixed status label, so no row offers a per-item action.
     */
    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.ivIcon)
            .setImageResource(items[position].icon)
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = "${items[position].name}"
        holder.itemView.findViewById<TextView>(R.id.tvSubTitle).text = "单号：${items[position].applyNo}"

        holder.itemView.findViewById<View>(R.id.ivOpt).setGone()
        val text = holder.itemView.findViewById<TextView>(R.id.tvRightText)
        text.setVisible()
        text.text = "申请中"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {

        return FileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.widget_item_file, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
