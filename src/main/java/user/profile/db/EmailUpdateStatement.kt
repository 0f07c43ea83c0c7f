/*
 * Holds one reusable UPDATE that sets email for the row keyed by user_id and organization_id,
 * bound in that order.
 */
package user.profile.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class EmailUpdateStatement(__db:RoomDatabase): SharedSQLiteStatement(__db){
    override fun createQuery(): String {
        return "UPDATE user_profile SET email = ? WHERE user_id = ? AND organization_id = ?"
    }

}
