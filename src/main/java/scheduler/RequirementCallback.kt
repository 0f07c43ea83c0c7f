/*
 * Receives the new value whenever a requirement changes.
 */
package scheduler

interface RequirementCallback {
    fun onRequirementChanged(satisfied: Boolean)
}
