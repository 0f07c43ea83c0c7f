/*
 * Holds one reusable UPDATE that sets avatar for the row matching a user_id and organization_id
 * pair.
 */
package user.profile.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class AvatarUpdateStatement(__db:RoomDatabase): SharedSQLiteStatement(__db){
    override fun createQuery(): String {
        return "UPDATE user_profile SET avatar = ? WHERE user_id = ? AND organization_id = ?"
    }

}
