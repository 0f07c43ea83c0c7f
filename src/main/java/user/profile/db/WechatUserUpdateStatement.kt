/*
 * Holds one reusable UPDATE that stores wechatUser text for one row keyed by user_id and
 * organization_id.
 */
package user.profile.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class WechatUserUpdateStatement(__db:RoomDatabase): SharedSQLiteStatement(__db){
    override fun createQuery(): String {
        return "UPDATE user_profile SET wechatUser = ? WHERE user_id = ? AND organization_id = ?"
    }

}
