/*
 * Keeps ItemType entries in a list in registration order. Lookup prefers an exact class match and
 * then falls back to the first registered supertype. The index it returns is then used with
 * getType to fetch the entry.
 */
package multitype

/**
 * 注册项类型的所有[注册项][ItemType]，同时可根据[类型][ItemType.clazz]拿到对应的子项
 */
class TypePool(initialCapacity: Int) : TypeRegistry {
    
    val types = ArrayList<ItemType<*>>(initialCapacity)
    
    override fun size() = types.size

    /**
     * Removes every entry whose class equals the given one, so subclass and supertype entries
     * stay, and returns whether any were removed.
     */
    override fun removeType(type: Class<*>) =
        types.removeAll {
            it.clazz == type
        }

    /**
     * 查找对应的条目类型
     *
     * @param clazz 需要查找的类类型 [Class]
     * @return 存在时返回所在位置[index][Int];不存在时返回-1
     */
    override fun indexOf(clazz: Class<*>): Int {
        // 先查找类型完全一致的注册项
        var index = types.indexOfFirst {
            it.clazz == clazz
        }
        // 找到则直接返回
        if (index != -1) return index
        // 再找到父类
        return types.indexOfFirst {
            // Example: with only a CharSequence entry, looking up String finds no exact match and
            // returns that entry's index, and when several supertypes are registered the earliest
            // one wins.
            it.clazz.isAssignableFrom(clazz)
        }
    }

    override fun <T : Any> addType(type: ItemType<T>) {
        types.add(type)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getType(index: Int) = types[index] as ItemType<T>
}
