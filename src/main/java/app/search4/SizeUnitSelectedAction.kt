/*
 * Applies a size unit picked for one of the custom size fields. It sets the unit label's text and
 * its tag to the fragment's MB or GB value, then caps the matching edit box. A label equal to
 * minSizeUnit selects sizeEdit; any other label selects sizeMaxEdit. Units other than 1000 and
 * 2000 change nothing.
 */
package app.search4

import android.widget.EditText
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.CustomSizeFragment

class SizeUnitSelectedAction(
        val unitLabel: TextView,
        val fragment: CustomSizeFragment,
    ) : Function1<Long, Unit> {

    // 1000 selects MB and 2000 selects GB; the matching size field is capped for that unit
    override fun invoke(unit: Long) {
        if (unit == 1000L) {
            unitLabel.text = "MB"
            unitLabel.tag = fragment.megaBytes
            val isMin = fragment.view?.findViewById<TextView>(R.id.minSizeUnit) == unitLabel
            try {
                if (isMin) {
                    val size = fragment.requireView().findViewById<EditText>(R.id.sizeEdit)
                    // For example, 2048 in MB becomes 1024. An empty or non-numeric box throws
                    // NumberFormatException, which the catch swallows, leaving the text unchanged.
                    if (size.text.toString().toInt() > 1024) {
                        fragment.requireView().findViewById<EditText>(R.id.sizeEdit).setText("1024")
                    }
                } else {
                    val size = fragment.requireView().findViewById<EditText>(R.id.sizeMaxEdit)
                    if (size.text.toString().toInt() > 1024) {
                        fragment.requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText("1024")
                    }
                }
            } catch (e: Exception) {
            }
        } else if (unit == 2000L) {
            unitLabel.text = "GB"
            unitLabel.tag = fragment.gigaBytes
            val isMin = fragment.view?.findViewById<TextView>(R.id.minSizeUnit) == unitLabel
            try {
                if (isMin) {
                    val size = fragment.requireView().findViewById<EditText>(R.id.sizeEdit)
                    // The GB cap is 1000 instead of 1024, so 1500 becomes 1000 while 999 stays.
                    if (size.text.toString().toInt() > 1000) {
                        fragment.requireView().findViewById<EditText>(R.id.sizeEdit).setText("1000")
                    }
                } else {
                    val size = fragment.requireView().findViewById<EditText>(R.id.sizeMaxEdit)
                    if (size.text.toString().toInt() > 1000) {
                        fragment.requireView().findViewById<EditText>(R.id.sizeMaxEdit).setText("1000")
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
