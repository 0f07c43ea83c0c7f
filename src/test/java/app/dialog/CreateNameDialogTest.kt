/*
 * Shows each create dialog from a real FragmentActivity, finds it by its fragment tag, types a
 * name and presses its confirm view. The main looper is drained before and after the press, so the
 * show and the click's posted work both finish. The folder dialog trims the name. The file dialog
 * shows the type and suffix it was given and rejects a slash with a toast.
 */
package app.dialog

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Jobs 26 and 27: the name dialogs of "new folder" and "new Word/Excel/PowerPoint" in a folder.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateNameDialogTest {

    /**
     * Built fresh before each test, so every dialog is shown in a new activity.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Stays null until the confirm callback runs, and remains null when a name is refused.
     */
    private var confirmed: Pair<InputDialog, String>? = null

    @Before
    fun setUp() {
        ResourcesUtils.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * The first idle lets the pending fragment transaction show the dialog, so findFragmentByTag
     * can find it.
     */
    private fun confirm(tag: String, name: String): InputDialog {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as InputDialog
        dialog.nameEdit.setText(name)
        // The click goes through the dialog's own confirm view, as a tap would, rather than
        // calling the callback directly.
        dialog.dialog!!.findViewById<TextView>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun newFolderHandsTheTrimmedNameAndItsDialogToTheCreator() {
        activity.showCreateDirectoryDialog(activity.supportFragmentManager) { d, n -> confirmed = d to n }
        // Leading and trailing spaces are removed before the name reaches the callback.
        val dialog = confirm("CreateDirectoryFragment", "  报告 ")
        // The callback receives the same dialog instance that was shown.
        assertSame(dialog, confirmed!!.first)
        assertEquals("报告", confirmed!!.second)
    }

    @Test
    fun newTemplateFileShowsItsTypeAndSuffixAndRefusesASlash() {
        // Uses the same tag as the folder dialog and passes in the type text and the .docx suffix.
        activity.showCreateFileDialog(activity.supportFragmentManager, "CreateDirectoryFragment", "文档", ".docx") { d, n ->
            confirmed = d to n
        }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.supportFragmentManager.findFragmentByTag("CreateDirectoryFragment") as InputDialog
        // The title is checked against the type text passed in above.
        assertEquals("新建文档", shown.dialog!!.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(".docx", shown.dialog!!.findViewById<TextView>(R.id.ivFileSux).text.toString())
        // The name field starts filled with the type text.
        assertEquals("文档", shown.nameEdit.text.toString())

        // A name containing a slash goes through the same confirm path.
        confirm("CreateDirectoryFragment", "a/b")
        assertNull(confirmed)
        // The refusal shows the not-supported toast.
        assertEquals(activity.getString(R.string.new_file_toast_notsupport), ShadowToast.getTextOfLatestToast())
        // A refused name leaves the dialog open for another try.
        assertTrue(shown.dialog!!.isShowing)
    }
}
