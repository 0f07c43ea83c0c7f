/*
 * Caches the four row views that PermissionAdapter fills, so findViewById runs once per inflated
 * row rather than on every rebind.
 */
package app.permission

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.cofile.R

class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = itemView.findViewById(R.id.tvName)
    val tagView: TextView = itemView.findViewById(R.id.tvTag)
    val descView: TextView = itemView.findViewById(R.id.tvDesc)
    val checkView: View = itemView.findViewById(R.id.vCheck)
}
