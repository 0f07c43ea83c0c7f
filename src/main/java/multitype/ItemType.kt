/*
 * Ties one data class to the delegate that renders it and to its linker. Equality and hashing use
 * all three fields, so two registrations match only when the class, the delegate and the linker
 * are all equal.
 */
package multitype

/**
 * 对应一个数据类型[clazz]的所有参与字段，用于描述数据资源中的一种数据类型
 *
 * @param delegate  有绑定关系的目标
 * @param linker 关联的连接对象
 */
class ItemType<T : Any>(
        val clazz: Class<out T>,
        val delegate: ItemDelegate<T, *>,
        val linker: ItemAdapter<T>
) {
    override fun toString(): String {
        return "Type(clazz=$clazz, delegate=$delegate, linker=$linker)"
    }

    override fun equals(other: Any?) =
            this === other ||
                    (other is ItemType<*> &&
                            clazz == other.clazz &&
                            delegate == other.delegate &&
                            linker == other.linker)

    /**
     * Folds the three hashes with a multiplier of 31, in the same fields equals compares, so equal
     * types hash equally.
     */
    override fun hashCode(): Int {
        var result = clazz.hashCode()
        result = result * 31 + delegate.hashCode()
        result = result * 31 + linker.hashCode()
        return result
    }
}
