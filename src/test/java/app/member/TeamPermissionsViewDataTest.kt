package app.member

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

// Team rows of the permission member picker: the list diffs against a row's snapshot, which must
// keep the row's flags (a bare copy() would lead back into snapshot()).
class TeamPermissionsViewDataTest {

    @Test
    fun snapshotKeepsTheRowsFlags() {
        val row = TeamPermissionsViewData(1, "s1", "Team", 3).apply {
            selected = true
            visible = true
        }

        val copy = row.snapshot() as TeamPermissionsViewData

        assertTrue(copy.selected && copy.visible)
        assertFalse(copy.disabled)
        assertEquals(3, copy.count)
        assertTrue(row.matchesContent(copy))
    }
}
