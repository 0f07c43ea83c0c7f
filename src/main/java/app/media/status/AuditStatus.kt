/*
 * Carries two integer audit codes, one from the virus scan and one from the sensitive-word check,
 * and is Parcelable so it can travel in intents and bundles.
 */
package app.media.status

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AuditStatus(val virusStatus: Int, val sensitiveStatus: Int) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuditStatus) return false

        if (virusStatus != other.virusStatus) return false
        return sensitiveStatus == other.sensitiveStatus
    }

    override fun hashCode(): Int {
        // Mixes both codes, so (1, 2) hashes to 33 and (0, 0) hashes to 0.
        return 31 * virusStatus + sensitiveStatus
    }

    override fun toString(): String {
        return "AuditStatus(VirusStatus=$virusStatus, SensitiveStatus=$sensitiveStatus)"
    }
}
