/*
 * Two small data-class rows implement ListItem. One does so through getItemKey, isContentSame,
 * getChangePayload and copy, and the other only through signature. Both are fed to
 * DiffItemAdapter.ItemDiffCallback to see that each kind is matched. The second test passes app
 * rows through updateItemKeys and checks that each copy is an equal but separate object.
 */
package app.filelist

import app.base.HeaderTipViewData
import app.base.ListItem
import app.collapse.CollapseViewData
import app.collapse.ListTitleViewData
import app.collapse.TeamViewData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Rows that name the list-item members as some of the app's rows do.
data class GroupRow(val id: Int, val name: String) : ListItem {
    /**
     * The key is the id alone, so rows with the same id match even when their names differ.
     */
    override fun getItemKey() = id.toString()
    /**
     * Content is compared with data-class equality over id and name.
     */
    override fun isContentSame(other: Any?) = other == this
    /**
     * Names a payload only when the name differs; the cast fails if the other row is not a
     * GroupRow.
     */
    override fun getChangePayload(o: ListItem) = if ((o as GroupRow).name != name) listOf("name") else null
    /**
     * Calls the data-class copy with a named argument, which gives a new equal instance.
     */
    override fun copy(): ListItem = copy(id = id)
}

data class MemberRow(val userId: String) : ListItem {
    /**
     * This row's identity comes from signature alone.
     */
    override fun signature() = userId
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiffItemAdapterTest {

    @Test
    fun rowsAreMatchedByTheirKeyAndContentWhateverTheMemberNames() {
        val old = listOf(GroupRow(1, "a"), MemberRow("u1"))
        val new = listOf(GroupRow(1, "b"), MemberRow("u2"))
        val callback = DiffItemAdapter.ItemDiffCallback(old, new)
        // Same id 1, so the same item.
        assertTrue(callback.areItemsTheSame(0, 0))
        // The names a and b differ, so the contents differ and the payload names the field.
        assertFalse(callback.areContentsTheSame(0, 0))
        assertEquals(listOf("name"), callback.getChangePayload(0, 0))
        // u1 and u2 are different signatures, so they are not the same item.
        assertFalse(callback.areItemsTheSame(1, 1))
        // The group row at 0 and the member row at 1 do not match.
        assertFalse(callback.areItemsTheSame(0, 1))
    }

    // updateItemKeys keeps copy() of every row as the next diff's baseline; data-class rows answer
    // it through their own data-class copy.
    @Test
    fun theAppsHeaderAndTeamRowsCopyThemselvesForTheBaseline() {
        // selected is set outside the constructor, so the copy has to carry it over.
        val team = TeamViewData(1, "t", "", 0, 0, "/", "s").apply { selected = true }
        val rows = listOf(ListTitleViewData("a"), CollapseViewData("open", "close"), HeaderTipViewData("tip", null), team)
        // The rows pass through updateItemKeys before their copies are checked.
        DiffItemAdapter().updateItemKeys(rows)
        // Each copy is a different object that still equals its source.
        rows.forEach { assertNotSame(it, it.copy()); assertEquals(it, it.copy()) }
        // selected survives the copy.
        assertTrue((team.copy() as TeamViewData).selected)
    }
}
