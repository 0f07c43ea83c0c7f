/*
 * Immutable pair of a timestamp and a progress value with value equality; two snapshots are equal
 * only when both longs match.
 */
package transfer;

import app.sharedmedia.dao.TableInfoStrings;

public final class TransferProgress {

    public final long timestamp;

    public final long progress;

    public TransferProgress(long timestamp, long progress) {
        super();
        this.timestamp = timestamp;
        this.progress = progress;
    }

    @Override
    public String toString() {
        return TableInfoStrings.buildLong("TransferProgress(timestamp=", this.timestamp, ", progress=").append(this.progress).append(")").toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof TransferProgress)) {
            return false;
        } else {
            TransferProgress that = (TransferProgress) o;
            return this.timestamp == that.timestamp && this.progress == that.progress;
        }
    }

    @Override
    public int hashCode() {
        long timestamp = this.timestamp;
        long progress = this.progress;
        // Folds each long into an int by XORing its high and low halves, then combines the two
        // with 31; timestamp 1 and progress 2 give 1*31+2 = 33.
        return (int) (timestamp ^ timestamp >>> 32) * 31 + (int) (progress ^ progress >>> 32);
    }
}
