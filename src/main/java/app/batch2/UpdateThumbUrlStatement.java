/*
 * Shared Room statement that sets thumb_url from argument 1 on the favorite_media row whose
 * space_id and path match arguments 2 and 3.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public final class UpdateThumbUrlStatement extends SharedSQLiteStatement {
    public UpdateThumbUrlStatement(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE favorite_media SET thumb_url = ? WHERE space_id = ? AND path = ?";
        return _query;
      }
    }
