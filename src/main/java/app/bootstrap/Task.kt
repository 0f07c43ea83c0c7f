/*
 * Unit of startup work; isReady tells dependents whether it counts as done.
 */
package app.bootstrap

interface Task {
    fun run()
    fun isReady(): Boolean
}
