package transfer;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class ProgressState {

    /**
     * The list is raw and its element type is unchecked. Because the field is final, the instance
     * is never replaced.
     */
    public final ArrayList history = new ArrayList<>();

    @Nullable
    public TransferProgress current;

    @Nullable
    public TransferProgress previous;
}
