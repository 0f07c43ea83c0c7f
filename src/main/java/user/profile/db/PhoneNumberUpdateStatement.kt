/*
 * Holds one reusable UPDATE that writes country_code and phone_number together, with user_id and
 * organization_id in placeholders 3 and 4.
 */
package user.profile.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class PhoneNumberUpdateStatement(__db:RoomDatabase): SharedSQLiteStatement(__db){
    override fun createQuery(): String {
        return "UPDATE user_profile SET country_code = ?, phone_number = ?  WHERE user_id = ? AND organization_id = ?"
    }

}
