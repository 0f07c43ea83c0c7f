package app.base

/**
 * 列表头部项：DiffItemAdapter 把它放在内容之前，分割线跳过它。
 */
interface HeaderItem : ListItem
