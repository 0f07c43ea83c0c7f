/*
 * List view types, where NORMAL is the only value.
 */
package app.base

enum class ViewType {
    NORMAL
}
