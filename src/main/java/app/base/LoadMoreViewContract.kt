package app.base

/**
 * 列表底部"加载更多"条目：分割线不画在它上面，也不画在它前一项下面。
 */
interface LoadMoreViewContract : ListItem
