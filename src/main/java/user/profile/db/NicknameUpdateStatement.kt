/*
 * Holds one reusable UPDATE that sets nickname for the row matching a user_id and organization_id
 * pair.
 */
package user.profile.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class NicknameUpdateStatement(__db:RoomDatabase): SharedSQLiteStatement(__db){
    override fun createQuery(): String {
       return "UPDATE user_profile SET nickname = ? WHERE user_id = ? AND organization_id = ?"
    }

}
