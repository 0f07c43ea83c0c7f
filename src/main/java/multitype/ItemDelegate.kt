/*
 * Base delegate for one item type, where subclasses create holders and bind items with payloads.
 * The payload-free bind is routed into the payload version with an empty list, so all binding
 * logic lives in one method.
 */
package multitype

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate

/**
 * 委托对象基类
 */
abstract class ItemDelegate<T : Any?, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {
    
    /**
     * Reads the item list of the adapter property inherited from ItemViewDelegate.
     */
    fun getItems(): List<Any> = adapter.items

    /**
     * 在[onCreateViewHolder]中使用，会传递进来可用的[context]与[parent]
     */
    abstract override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH
    
    /**
     * 在[onBindViewHolder]中调用，处理[RecyclerView.ViewHolder]的相应逻辑
     *
     * @param holder    View持有类
     * @param item      显示的数据
     * @param payloads  辅助显示的数据，可查看[Adapter][RecyclerView.Adapter]定义
     */
    abstract override fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>)

    /**
     * Full rebinds arrive here and reach the abstract method with no payloads, the same as a
     * payload-free partial update.
     */
    override fun onBindViewHolder(holder: VH, item: T) = onBindViewHolder(holder, item, emptyList())
}
