/*
 * Narrows ItemDelegate to two hooks. Holder creation gets a LayoutInflater built from the context,
 * and binding gets the item upcast to Any. Both entry points are final, so subclasses cannot
 * bypass these hooks.
 */
package multitype

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 根据布局创建ViewHolder的基类
 */
abstract class LayoutBinder<T, VH : RecyclerView.ViewHolder> : ItemDelegate<T, VH>() {
    
    final override fun onCreateViewHolder(context: Context, parent: ViewGroup) =
        createHolder(LayoutInflater.from(context), parent)
    
    /**
     * The root is the RecyclerView's parent group, passed through unchanged.
     */
    abstract fun createHolder(inflater: LayoutInflater, root: ViewGroup): VH

    final override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>) =
        bindView(holder, item as Any, payloads)

    abstract fun bindView(holder: VH, item: Any, payloads: List<Any>)
}
