// Stand-in for PictureSelector's host contract and result (IBridgePictureBehavior, PictureCommonFragment.SelectorResult
// of PictureSelector 3, not served by Maven Central), under the package name the code uses.
package picker

import android.content.Intent
import androidx.fragment.app.Fragment

/** An activity that hosts the picker fragment and receives its result. */
interface PickerHost {
    fun onPickResult(result: PickerFragment.SelectResult)
}

open class PickerFragment : Fragment() {
    /** The picker's outcome: resultCode 0 (cancelled) or the activity result code, and the picked data. */
    class SelectResult(val resultCode: Int, val data: Intent?)
}
