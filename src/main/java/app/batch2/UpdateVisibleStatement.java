/*
 * Shared Room statement that sets visible from argument 1, which setVisible binds as 1 or 0, where
 * space_id and path match arguments 2 and 3.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class UpdateVisibleStatement extends SharedSQLiteStatement {
    public UpdateVisibleStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE favorite_media SET visible = ? WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
