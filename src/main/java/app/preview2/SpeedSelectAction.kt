/*
 * Callback for a speed choice: it turns the selected index into a label for speedTimes and a
 * playSpeed for tpPlayer.
 */
package app.preview2

import app.log.Logger2
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal class SpeedSelectAction(dialog: SpeedDialogFragment, private val fragment: TPVideoFragment) : (Int) -> Unit {
    override fun invoke(type: Int) {
        Logger2.debugTagged("TPVideoFragment", "selecet type$type")
        fragment.maxRetryCount = type
        // Indices 0 to 5 map to 0.5X, 0.75X, 1.0X, 1.25X, 1.5X and 2.0X; any other value gets the
        // label 1.0X.
        val text = if (type == 0) {
            "0.5X"
        } else if (type == 1) {
            "0.75X"
        } else if (type == 2) {
            "1.0X"
        } else if (type == 3) {
            "1.25X"
        } else if (type == 4) {
            "1.5X"
        } else if (type == 5) {
            "2.0X"
        } else {

            "1.0X"
        }
        fragment.speedTimes.text = text
        // Outside 0 to 5 no branch matches, so the player keeps its current speed while the label
        // shows 1.0X; for example, type 7 leaves a speed of 1.5 at 1.5.
        when (type) {
            0 -> {

                fragment.tpPlayer.playSpeed = 0.5f
            }

            1 -> {

                fragment.tpPlayer.playSpeed = 0.75f
            }

            2 -> {

                fragment.tpPlayer.playSpeed = 1.0f
            }

            3 -> {

                fragment.tpPlayer.playSpeed = 1.25f
            }

            4 -> {

                fragment.tpPlayer.playSpeed = 1.5f
            }

            5 -> {

                fragment.tpPlayer.playSpeed = 2.0f
            }

        }
    }
}
