package multitype

import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 多类型列表适配器。A delegate may be registered for a subclass of the item type it binds, e.g. a
 * ListItem delegate for MessageViewData rows.
 */
open class ItemAdapter : MultiTypeAdapter() {

    @JvmName("registerSubtype")
    @Suppress("UNCHECKED_CAST")
    fun <T> register(clazz: Class<out T>, delegate: ItemViewDelegate<T, *>) {
        super.register(clazz as Class<T>, delegate)
    }
}
