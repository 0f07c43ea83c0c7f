/*
 * Room deletion adapter that removes a FavoriteMedia row by its id. The entity's other fields play
 * no part, so an outdated copy with the right id still deletes the row.
 */
package app.batch2;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia;

@SuppressWarnings("unchecked")
public final class FavoriteMediaDeletionAdapter extends EntityDeletionOrUpdateAdapter<FavoriteMedia> {
    public FavoriteMediaDeletionAdapter(RoomDatabase db) {
        super(db);
    }

      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM `favorite_media` WHERE `id` = ?";
        return _query;
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FavoriteMedia entity) {
        // Only the id is bound, to the single placeholder; an id with no matching row deletes
        // nothing.
        statement.bindLong(1, entity.getId());
      }
    }
