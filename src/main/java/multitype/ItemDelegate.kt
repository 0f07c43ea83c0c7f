package multitype

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 委托对象基类
 */
abstract class ItemDelegate<T : Any?, VH : RecyclerView.ViewHolder> {
    
    /**
     * Stays null until the delegate is attached to an adapter.
     */
    @JvmField var adapter: ConfirmHistoryRestoreAction? = null
    
    /**
     * Throws IllegalStateException while adapter is null, so getItems fails until the delegate is
     * registered.
     */
    internal fun getAdapter() =
        adapter ?: throw IllegalStateException("This $this has not been attached to MultiTypeAdapter yet. You should not call the method before registering the delegate.")
    
    fun getItems(): List<Any> = getAdapter().items

    /**
     * 在[onCreateViewHolder]中使用，会传递进来可用的[context]与[parent]
     */
    abstract fun onCreateViewHolder(context: Context, parent: ViewGroup): VH
    
    /**
     * 在[onBindViewHolder]中调用，处理[RecyclerView.ViewHolder]的相应逻辑
     *
     * @param holder    View持有类
     * @param item      显示的数据
     * @param payloads  辅助显示的数据，可查看[Adapter][RecyclerView.Adapter]定义
     */
    abstract fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>)
}
