package transfer;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class ProgressState {

    /**
     * The latest speed samples in bytes per second. Because the field is final, the instance is
     * never replaced.
     */
    public final ArrayList<Long> history = new ArrayList<>();

    @Nullable
    public TransferProgress current;

    @Nullable
    public TransferProgress previous;
}
