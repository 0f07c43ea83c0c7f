/*
 * Stores and reads profile and quota rows for one user within one organization through Room. The
 * constructor builds an insert adapter for each entity and a shared UPDATE statement for each
 * editable column. Suspend upserts and updates pass a Callable to CoroutinesRoom.execute, which
 * binds parameters in placeholder order and runs the write inside a transaction. Reads either run
 * once on the calling thread or become Flows that query again whenever the watched table changes.
 * All three reads map columns by name, turn stored integers back into nullable booleans, and
 * decode text columns through the same DatabaseConverters instance the writes use.
 */
package user.profile.db

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.DatabaseConverters
import com.tencent.cloud.smh.user.model.UserProfile.ThirdPartyAuthList
import com.tencent.cloud.smh.user.model.UserProfile.WechatUser
import com.tencent.dcloud.common.protocol.iblock.profile.Quota
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Every column update and every read filters on the pair user_id and organization_id. The two
 * upserts replace whole rows, using whatever unique keys the tables define.
 */
class RoomUserRepository(database: RoomDatabase) :ProfileDao{

    /**
     * The database that every adapter, transaction and query in this class uses.
     */
    val __db: RoomDatabase
    /**
     * Insert-or-replace binder for whole user_profile rows, built inline in init and used only by
     * upsertUserProfile.
     */
    val __insertionAdapterOfUserProfile: EntityInsertionAdapter<UserProfile>
    /**
     * Insert-or-replace binder for quota rows, used only by upsertQuota.
     */
    val __insertionAdapterOfQuota: QuotaInsertAdapter
    /**
     * One converter instance is shared by the insert binder, the wechatUser and thirdPartyAuthList
     * updates and all reads. Writing and reading a column therefore go through the same pair of
     * functions.
     */
    val __converters = DatabaseConverters()
    /**
     * Each update field owns one compiled UPDATE that is acquired and released around every call.
     * A concurrent call of the same update gets a fresh statement instead of sharing bound
     * arguments.
     */
    val __updateAdapterOfNickname: NicknameUpdateStatement
    val __updateAdapterOfAvatar: AvatarUpdateStatement
    /**
     * Covers country_code and phone_number in one statement, so updatePhone always writes both
     * columns.
     */
    val __updateAdapterOfPhoneNumber: PhoneNumberUpdateStatement
    /**
     * The value it binds is the converter's string form of a WechatUser, not the object itself.
     */
    val __updateAdapterOfWechatUser: WechatUserUpdateStatement
    val __updateAdapterOfThirdPartyAuthList: ThirdPartyAuthUpdateStatement
    init {
        // This must stay first, because every adapter built below takes __db as its constructor
        // argument.
        __db = database
        this.__insertionAdapterOfUserProfile =
            object : EntityInsertionAdapter<UserProfile>(__db) {
                // Lists 21 columns and 21 placeholders. nullif(?, 0) turns an id of 0 into NULL,
                // so a profile built with id 0 is inserted without a literal 0 key. OR REPLACE
                // deletes any row that conflicts on a unique key before inserting.
                override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `user_profile` (`id`,`user_id`,`organization_id`,`country_code`,`phone_number`,`nickname`,`email`,`comment`,`enabled`,`role`,`allow_personal_space`,`thirdPartyAuthList`,`wechatUser`,`avatar`,`last_signed_in_orgId`,`isNewUser`,`within7DaysOrgUser`,`isFirstLogin`,`isTemporary`,`level`,`expireTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

                // Binds by 1-based position in the column order above: id is 1, user_id is 2,
                // organization_id is 3, and so on up to expireTime at 21. Adding a column means
                // changing the SQL and this numbering together, or values land in the wrong
                // columns.
                override fun bind(statement: SupportSQLiteStatement, value: UserProfile) {
                    statement.bindLong(1, value.id)
                    // A null text field is bound as NULL explicitly, because bindString needs a
                    // non-null value.
                    if (value.userId == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindString(2, value.userId)
                    }
                    // organizationId always binds as a long, so this adapter never stores it as
                    // NULL.
                    statement.bindLong(3, value.organizationId)
                    if (value.countryCode == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindString(4, value.countryCode)
                    }
                    if (value.phoneNumber == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindString(5, value.phoneNumber)
                    }
                    if (value.nickname == null) {
                        statement.bindNull(6)
                    } else {
                        statement.bindString(6, value.nickname)
                    }
                    if (value.email == null) {
                        statement.bindNull(7)
                    } else {
                        statement.bindString(7, value.email)
                    }
                    if (value.comment == null) {
                        statement.bindNull(8)
                    } else {
                        statement.bindString(8, value.comment)
                    }
                    // A nullable Boolean becomes an integer: true binds 1, false binds 0 and null
                    // binds NULL. The read paths turn any non-zero value back into true.
                    val _tmp: Int?
                    val _tmp_1 = value.enabled
                    _tmp = if (_tmp_1 == null) {
                        null
                    } else if (_tmp_1) {
                        1
                    } else {
                        0
                    }
                    if (_tmp == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindLong(9, _tmp.toLong())
                    }
                    // role is stored as plain text with no conversion.
                    if (value.role == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindString(10, value.role)
                    }
                    val _tmp_2: Int?
                    val _tmp_3 = value.allowPersonalSpace
                    _tmp_2 = if (_tmp_3 == null) {
                        null
                    } else if (_tmp_3) {
                        1
                    } else {
                        0
                    }
                    if (_tmp_2 == null) {
                        statement.bindNull(11)
                    } else {
                        statement.bindLong(11, _tmp_2.toLong())
                    }
                    // The converter turns thirdPartyAuthList into text. If it returns null, the
                    // column is written as NULL.
                    val _tmp_4: String? = __converters.thirdPartyAuthListToString(value.thirdPartyAuthList)
                    if (_tmp_4 == null) {
                        statement.bindNull(12)
                    } else {
                        statement.bindString(12, _tmp_4)
                    }
                    // Uses the same converter function as updateWechatUser, so the full-row insert
                    // and the single-column update store wechatUser the same way.
                    val _tmp_5: String? = __converters.wechatUserToString(value.wechatUser)
                    if (_tmp_5 == null) {
                        statement.bindNull(13)
                    } else {
                        statement.bindString(13, _tmp_5)
                    }
                    if (value.avatar == null) {
                        statement.bindNull(14)
                    } else {
                        statement.bindString(14, value.avatar)
                    }
                    // lastSignedInOrgId is a nullable Long, so a missing value is stored as NULL
                    // rather than 0.
                    if (value.lastSignedInOrgId == null) {
                        statement.bindNull(15)
                    } else {
                        statement.bindLong(15, value.lastSignedInOrgId!!)
                    }
                    // isNewUser, within7DaysOrgUser, isFirstLogin and isTemporary all use the same
                    // encoding as enabled: true is 1, false is 0 and null is NULL.
                    val _tmp_6: Int?
                    val _tmp_7 = value.isNewUser
                    _tmp_6 = if (_tmp_7 == null) {
                        null
                    } else if (_tmp_7) {
                        1
                    } else {
                        0
                    }
                    if (_tmp_6 == null) {
                        statement.bindNull(16)
                    } else {
                        statement.bindLong(16, _tmp_6.toLong())
                    }
                    val _tmp_8: Int?
                    val _tmp_9 = value.within7DaysOrgUser
                    _tmp_8 = if (_tmp_9 == null) {
                        null
                    } else if (_tmp_9) {
                        1
                    } else {
                        0
                    }
                    if (_tmp_8 == null) {
                        statement.bindNull(17)
                    } else {
                        statement.bindLong(17, _tmp_8.toLong())
                    }
                    val _tmp_10: Int?
                    val _tmp_11 = value.isFirstLogin
                    _tmp_10 = if (_tmp_11 == null) {
                        null
                    } else if (_tmp_11) {
                        1
                    } else {
                        0
                    }
                    if (_tmp_10 == null) {
                        statement.bindNull(18)
                    } else {
                        statement.bindLong(18, _tmp_10.toLong())
                    }
                    val _tmp_12: Int?
                    val _tmp_13 = value.isTemporary
                    _tmp_12 = if (_tmp_13 == null) {
                        null
                    } else if (_tmp_13) {
                        1
                    } else {
                        0
                    }
                    if (_tmp_12 == null) {
                        statement.bindNull(19)
                    } else {
                        statement.bindLong(19, _tmp_12.toLong())
                    }
                    // level and expireTime are stored as text, exactly as the profile holds them.
                    if (value.level == null) {
                        statement.bindNull(20)
                    } else {
                        statement.bindString(20, value.level)
                    }
                    if (value.expireTime == null) {
                        statement.bindNull(21)
                    } else {
                        statement.bindString(21, value.expireTime)
                    }
                }
            }
        // These adapters compile their SQL lazily, on their first acquire or insert, not here.
        this.__insertionAdapterOfQuota = QuotaInsertAdapter(__db)
        this.__updateAdapterOfNickname = NicknameUpdateStatement(__db)
        this.__updateAdapterOfAvatar = AvatarUpdateStatement(__db)
        // The email update statement is built but never kept or used.
        EmailUpdateStatement(__db)
        this.__updateAdapterOfPhoneNumber = PhoneNumberUpdateStatement(__db)
        this.__updateAdapterOfWechatUser = WechatUserUpdateStatement(__db)
        this.__updateAdapterOfThirdPartyAuthList = ThirdPartyAuthUpdateStatement(__db)
    }

    /**
     * The true flag runs the work on Room's transaction executor, and the insert is also wrapped
     * in an explicit transaction. setTransactionSuccessful must follow insert inside the try, or
     * endTransaction rolls the write back.
     */
    override suspend fun upsertUserProfile(userProfile: UserProfile): Unit
            = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
        override fun call() {
            __db.beginTransaction()
            try {
                // Every column comes from userProfile, so this overwrites values set earlier
                // through updateNickname, updateAvatar or the other single-column updates.
                __insertionAdapterOfUserProfile.insert(userProfile)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })

    /**
     * Follows the same transaction pattern as upsertUserProfile, writing one quota row through
     * QuotaInsertAdapter.
     */
    override suspend fun upsertQuota(quota: Quota): Unit
            =CoroutinesRoom.execute(__db, true, object:Callable<Unit>{
        override fun call() {
            __db.beginTransaction()
            try {
               __insertionAdapterOfQuota.insert(quota)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
    })


    /**
     * Binds nickname, userId and organizationId to placeholders 1, 2 and 3, in the order of the
     * SET and WHERE clauses, then executes inside a transaction. The changed-row count is
     * discarded, so if no row matches, nothing changes and no error is raised.
     */
    override suspend fun updateNickname(userId: String, organizationId: Long, nickname: String): Unit
            =CoroutinesRoom.execute(__db, true, object : Callable<Unit>{
        override fun call() {
            // acquire returns the shared compiled statement, or a fresh one if another call is
            // holding it. Every acquire must be paired with release.
            val _stmt = __updateAdapterOfNickname.acquire()
            var _argIndex = 1
            if (nickname == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, nickname)
            }
            _argIndex = 2
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, userId)
            }
            _argIndex = 3
            _stmt.bindLong(_argIndex, organizationId)
            // Only the execute runs inside the transaction. The binding before it touches no data.
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                // release sits in finally so the shared statement is freed even when the update
                // throws. Without it, the statement stays marked in use and every later acquire
                // compiles a new one.
                __updateAdapterOfNickname.release(_stmt)
            }
        }
    })

    /**
     * Same flow as updateNickname, with avatar in placeholder 1. The new value replaces the avatar
     * text for one user_id and organization_id row.
     */
    override suspend fun updateAvatar(userId: String, organizationId: Long, avatar: String): Unit
            =CoroutinesRoom.execute(__db, true, object : Callable<Unit>{
        override fun call() {
            val _stmt = __updateAdapterOfAvatar.acquire()
            var _argIndex = 1
            if (avatar == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, avatar)
            }
            _argIndex = 2
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, userId)
            }
            _argIndex = 3
            _stmt.bindLong(_argIndex, organizationId)
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __updateAdapterOfAvatar.release(_stmt)
            }
        }
    })

    /**
     * Writes both phone columns at once. For countryCode "44" and phoneNumber "0123", placeholders
     * 1 and 2 take those strings, 3 takes userId and 4 takes organizationId.
     */
    override suspend fun updatePhone(
        userId: String,
        organizationId: Long,
        countryCode: String,
        phoneNumber: String
    )
    = CoroutinesRoom.execute(__db, true, object :Callable<Unit>{
        override fun call() {
            val _stmt =  __updateAdapterOfPhoneNumber.acquire()
            var _argIndex = 1
            if (countryCode == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, countryCode)
            }
            _argIndex = 2
            if (phoneNumber == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, phoneNumber)
            }
            _argIndex = 3
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, userId)
            }
            _argIndex = 4
            // organizationId is placeholder 4 here, one later than in the single-column updates.
            _stmt.bindLong(_argIndex, organizationId)
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
               __updateAdapterOfPhoneNumber.release(_stmt)
            }
        }

    })

    /**
     * wechatUser may be null. Its converted text is bound to placeholder 1, and a null conversion
     * result sets the column to NULL.
     */
    override suspend fun updateWechatUser(
        userId: String,
        organizationId: Long,
        wechatUser: WechatUser?
    ): Unit = CoroutinesRoom.execute(__db, true, object :Callable<Unit>{
        override fun call() {
            val _stmt =__updateAdapterOfWechatUser.acquire()
            var _argIndex = 1
            // This is the same function the full-row insert uses, so stringToWechatUser reads one
            // stored format from both write paths.
            val _tmp: String? = __converters.wechatUserToString(wechatUser)
            if (_tmp == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, _tmp)
            }
            _argIndex = 2
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, userId)
            }
            _argIndex = 3
            _stmt.bindLong(_argIndex, organizationId)
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __updateAdapterOfWechatUser.release(_stmt)
            }
        }

    })

    /**
     * Same flow as updateWechatUser, storing the converter's text for thirdPartyAuthList. A null
     * conversion result writes NULL.
     */
    override suspend fun updateThirdPartyAuth(
        userId: String,
        organizationId: Long,
        thirdPartyAuthList: ThirdPartyAuthList
    ): Unit = CoroutinesRoom.execute(__db, true, object :Callable<Unit>{
        override fun call() {
            val _stmt =__updateAdapterOfThirdPartyAuthList.acquire()
            var _argIndex = 1
            val _tmp: String? = __converters.thirdPartyAuthListToString(thirdPartyAuthList)
            if (_tmp == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, _tmp)
            }
            _argIndex = 2
            if (userId == null) {
                _stmt.bindNull(_argIndex)
            } else {
                _stmt.bindString(_argIndex, userId)
            }
            _argIndex = 3
            _stmt.bindLong(_argIndex, organizationId)
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                __updateAdapterOfThirdPartyAuthList.release(_stmt)
            }
        }
    })


    /**
     * Unlike the suspend writes, this is a blocking one-shot read on the calling thread. It
     * returns the first user_profile row for the key, or null when no row matches.
     */
    override fun getUserProfile(userId: String, organizationId: Long): UserProfile? {
        val _sql: String = "SELECT * FROM user_profile WHERE user_id = ? AND organization_id = ?"
        // Takes a pooled query object sized for two arguments. The finally block returns it to the
        // pool, so it is never used again after this call.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        if (userId == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, userId)
        }
        _argIndex = 2
        _statement.bindLong(_argIndex, organizationId)
        // Throws if this thread is inside a suspending Room transaction, so this blocking read is
        // never mixed into one.
        __db.assertNotSuspendingTransaction()
        // false skips copying the cursor into memory, and null means there is no cancellation
        // signal. The cursor is read directly and closed in the finally block.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // Indices are looked up by column name, so the table's column order does not matter. A
            // missing column throws before any row is read.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
            val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
            val _cursorIndexOfCountryCode: Int = getColumnIndexOrThrow(_cursor, "country_code")
            val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
            val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
            val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "email")
            val _cursorIndexOfComment: Int = getColumnIndexOrThrow(_cursor, "comment")
            val _cursorIndexOfEnabled: Int = getColumnIndexOrThrow(_cursor, "enabled")
            val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
            val _cursorIndexOfAllowPersonalSpace: Int = getColumnIndexOrThrow(_cursor, "allow_personal_space")
            val _cursorIndexOfThirdPartyAuthList: Int = getColumnIndexOrThrow(_cursor, "thirdPartyAuthList")
            val _cursorIndexOfWechatUser: Int = getColumnIndexOrThrow(_cursor, "wechatUser")
            val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
            val _cursorIndexOfLastSignedInOrgId: Int = getColumnIndexOrThrow(_cursor, "last_signed_in_orgId")
            val _cursorIndexOfIsNewUser: Int = getColumnIndexOrThrow(_cursor, "isNewUser")
            val _cursorIndexOfWithin7DaysOrgUser: Int = getColumnIndexOrThrow(_cursor, "within7DaysOrgUser")
            val _cursorIndexOfIsFirstLogin: Int = getColumnIndexOrThrow(_cursor, "isFirstLogin")
            val _cursorIndexOfIsTemporary: Int = getColumnIndexOrThrow(_cursor, "isTemporary")
            val _cursorIndexOfLevel: Int = getColumnIndexOrThrow(_cursor, "level")
            val _cursorIndexOfExpireTime: Int = getColumnIndexOrThrow(_cursor, "expireTime")
            // Only the first row is mapped. If several rows share the key, the rest are ignored;
            // an empty result gives null.
            var _result: UserProfile?
            if (_cursor.moveToFirst()) {
                // id and organization_id are read as plain longs with no null check.
                val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                val _tmpUserId: String?
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
                }
                val _tmpOrganizationId: Long
                _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                val _tmpCountryCode: String?
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                    _tmpCountryCode = null
                } else {
                    _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode)
                }
                val _tmpPhoneNumber: String?
                if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                    _tmpPhoneNumber = null
                } else {
                    _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                }
                val _tmpNickname: String?
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _tmpNickname = null
                } else {
                    _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
                }
                val _tmpEmail: String?
                if (_cursor.isNull(_cursorIndexOfEmail)) {
                    _tmpEmail = null
                } else {
                    _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
                }
                val _tmpComment: String?
                if (_cursor.isNull(_cursorIndexOfComment)) {
                    _tmpComment = null
                } else {
                    _tmpComment = _cursor.getString(_cursorIndexOfComment)
                }
                val _tmpEnabled: Boolean?
                val _tmp: Int?
                if (_cursor.isNull(_cursorIndexOfEnabled)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfEnabled)
                }
                // Any non-zero stored value reads as true: 1 and 2 both give true, 0 gives false
                // and NULL gives null.
                _tmpEnabled = if (_tmp == null) {
                    null
                } else {
                    _tmp != 0
                }
                val _tmpRole: String?
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole)
                }
                val _tmpAllowPersonalSpace: Boolean?
                val _tmp_1: Int?
                if (_cursor.isNull(_cursorIndexOfAllowPersonalSpace)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfAllowPersonalSpace)
                }
                _tmpAllowPersonalSpace = if (_tmp_1 == null) {
                    null
                } else {
                    _tmp_1 != 0
                }
                val _tmpThirdPartyAuthList: ThirdPartyAuthList?
                val _tmp_2: String?
                if (_cursor.isNull(_cursorIndexOfThirdPartyAuthList)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfThirdPartyAuthList)
                }
                // The raw text, which may be null, goes to the converter, and the converter
                // decides what a NULL column becomes.
                _tmpThirdPartyAuthList = __converters.stringToThirdPartyAuthList(_tmp_2)
                val _tmpWechatUser: WechatUser?
                val _tmp_3: String?
                if (_cursor.isNull(_cursorIndexOfWechatUser)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfWechatUser)
                }
                // wechatUser text is decoded by the counterpart of wechatUserToString, the
                // function used on every write path.
                _tmpWechatUser = __converters.stringToWechatUser(_tmp_3)
                val _tmpAvatar: String?
                if (_cursor.isNull(_cursorIndexOfAvatar)) {
                    _tmpAvatar = null
                } else {
                    _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
                }
                // A NULL here stays null instead of becoming 0.
                val _tmpLastSignedInOrgId: Long?
                if (_cursor.isNull(_cursorIndexOfLastSignedInOrgId)) {
                    _tmpLastSignedInOrgId = null
                } else {
                    _tmpLastSignedInOrgId = _cursor.getLong(_cursorIndexOfLastSignedInOrgId)
                }
                // The next four flags decode exactly like enabled.
                val _tmpIsNewUser: Boolean?
                val _tmp_4: Int?
                if (_cursor.isNull(_cursorIndexOfIsNewUser)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewUser)
                }
                _tmpIsNewUser = if (_tmp_4 == null) {
                    null
                } else {
                    _tmp_4 != 0
                }
                val _tmpWithin7DaysOrgUser: Boolean?
                val _tmp_5: Int?
                if (_cursor.isNull(_cursorIndexOfWithin7DaysOrgUser)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfWithin7DaysOrgUser)
                }
                _tmpWithin7DaysOrgUser = if (_tmp_5 == null) {
                    null
                } else {
                    _tmp_5 != 0
                }
                val _tmpIsFirstLogin: Boolean?
                val _tmp_6: Int?
                if (_cursor.isNull(_cursorIndexOfIsFirstLogin)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfIsFirstLogin)
                }
                _tmpIsFirstLogin = if (_tmp_6 == null) {
                    null
                } else {
                    _tmp_6 != 0
                }
                val _tmpIsTemporary: Boolean?
                val _tmp_7: Int?
                if (_cursor.isNull(_cursorIndexOfIsTemporary)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfIsTemporary)
                }
                _tmpIsTemporary = if (_tmp_7 == null) {
                    null
                } else {
                    _tmp_7 != 0
                }
                // level and expireTime come back as the same text that was bound.
                val _tmpLevel: String?
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel)
                }
                val _tmpExpireTime: String?
                if (_cursor.isNull(_cursorIndexOfExpireTime)) {
                    _tmpExpireTime = null
                } else {
                    _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime)
                }
                // Arguments are passed by position in table order. user_id and country_code are
                // asserted non-null, so a matching row with either column NULL throws
                // NullPointerException instead of returning a profile.
                _result = UserProfile(_tmpId,_tmpUserId!!,_tmpOrganizationId,_tmpCountryCode!!,_tmpPhoneNumber,_tmpNickname,_tmpEmail,_tmpComment,_tmpEnabled,_tmpRole,_tmpAllowPersonalSpace,_tmpThirdPartyAuthList,_tmpWechatUser,_tmpAvatar,_tmpLastSignedInOrgId,_tmpIsNewUser,_tmpWithin7DaysOrgUser,_tmpIsFirstLogin,_tmpIsTemporary,_tmpLevel,_tmpExpireTime)
            } else {
                _result = null
            }
            return _result
        } finally {
            // The cursor is closed and the query released even when mapping throws, including
            // throws from the non-null assertions above.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns a Flow that runs the query when collected, and again after each write Room reports
     * on the quota table. Each run emits the first matching Quota or null. Writes to other users'
     * quota rows also trigger a run.
     */
    override fun quotaFlow(userId: String, organizationId: Long): Flow<Quota?> {
        val _sql: String =
            "SELECT * FROM quota WHERE user_id = ? AND organization_id = ?"
        // The query is built and bound once, when the Flow is created. Every later run of call
        // reuses the same two arguments.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, userId)
        _argIndex = 2
        _statement.bindLong(_argIndex, organizationId)
        // false means no run is wrapped in a transaction. The table list names what Room watches
        // to decide when to run call again.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("quota"), object :Callable<Quota?> {
            override fun call(): Quota? {
                // Each run opens a fresh cursor on the same bound statement.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
                    val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
                    val _cursorIndexOfCapacity: Int = getColumnIndexOrThrow(_cursor, "capacity")
                    val _cursorIndexOfAvailableSpace: Int = getColumnIndexOrThrow(_cursor, "available_space")
                    val _cursorIndexOfIsShareSize: Int = getColumnIndexOrThrow(_cursor, "is_share_size")
                    val _cursorIndexOfHasPersonalSpace: Int = getColumnIndexOrThrow(_cursor, "has_personal_space")
                    val _result: Quota?
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                        val _tmpUserId: String?
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
                        }
                        val _tmpOrganizationId: Long
                        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                        val _tmpCapacity: String?
                        if (_cursor.isNull(_cursorIndexOfCapacity)) {
                            _tmpCapacity = null
                        } else {
                            _tmpCapacity = _cursor.getString(_cursorIndexOfCapacity)
                        }
                        val _tmpAvailableSpace: String?
                        if (_cursor.isNull(_cursorIndexOfAvailableSpace)) {
                            _tmpAvailableSpace = null
                        } else {
                            _tmpAvailableSpace = _cursor.getString(_cursorIndexOfAvailableSpace)
                        }
                        val _tmpIsShareSize: Boolean?
                        val _tmp: Int?
                        if (_cursor.isNull(_cursorIndexOfIsShareSize)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsShareSize)
                        }
                        // is_share_size and has_personal_space decode by the same rule: non-zero
                        // is true and NULL is null.
                        _tmpIsShareSize = if (_tmp == null) {
                            null
                        } else {
                            _tmp != 0
                        }
                        val _tmpHasPersonalSpace: Boolean?
                        val _tmp_1: Int?
                        if (_cursor.isNull(_cursorIndexOfHasPersonalSpace)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPersonalSpace)
                        }
                        _tmpHasPersonalSpace = if (_tmp_1 == null) {
                            null
                        } else {
                            _tmp_1 != 0
                        }
                        // user_id is asserted non-null, so a matching quota row with NULL user_id
                        // makes this run throw, and the exception reaches the collector.
                        _result = Quota(_tmpId,_tmpUserId!!,_tmpOrganizationId,_tmpCapacity,_tmpAvailableSpace,_tmpIsShareSize,_tmpHasPersonalSpace)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // Only the cursor closes after each run. The statement must stay usable for
                    // the next run, so it is not released here.
                    _cursor.close()
                }
            }

            // Releases the pooled query only when this Callable is garbage-collected, because the
            // Flow may call it again at any time until then.
            protected fun finalize() {
                _statement.release()
            }
        })
    }


    /**
     * Same shape as quotaFlow, but over user_profile. Each change Room reports on that table
     * re-runs the mapping used by getUserProfile and emits the first matching profile or null.
     */
    override fun userProfileFlow(userId: String, organizationId: Long): Flow<UserProfile?> {
        val _sql: String =
            "SELECT * FROM user_profile WHERE user_id = ? AND organization_id = ?"
        // Bound once when the Flow is created and reused by every re-run.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, userId)
        _argIndex = 2
        _statement.bindLong(_argIndex, organizationId)
        // Only user_profile is watched, so writes to quota never re-run this query.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("user_profile"), object :Callable<UserProfile?> {
            override fun call(): UserProfile? {
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "user_id")
                    val _cursorIndexOfOrganizationId: Int = getColumnIndexOrThrow(_cursor, "organization_id")
                    val _cursorIndexOfCountryCode: Int = getColumnIndexOrThrow(_cursor, "country_code")
                    val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_cursor, "phone_number")
                    val _cursorIndexOfNickname: Int = getColumnIndexOrThrow(_cursor, "nickname")
                    val _cursorIndexOfEmail: Int = getColumnIndexOrThrow(_cursor, "email")
                    val _cursorIndexOfComment: Int = getColumnIndexOrThrow(_cursor, "comment")
                    val _cursorIndexOfEnabled: Int = getColumnIndexOrThrow(_cursor, "enabled")
                    val _cursorIndexOfRole: Int = getColumnIndexOrThrow(_cursor, "role")
                    val _cursorIndexOfAllowPersonalSpace: Int = getColumnIndexOrThrow(_cursor, "allow_personal_space")
                    val _cursorIndexOfThirdPartyAuthList: Int = getColumnIndexOrThrow(_cursor, "thirdPartyAuthList")
                    val _cursorIndexOfWechatUser: Int = getColumnIndexOrThrow(_cursor, "wechatUser")
                    val _cursorIndexOfAvatar: Int = getColumnIndexOrThrow(_cursor, "avatar")
                    val _cursorIndexOfLastSignedInOrgId: Int = getColumnIndexOrThrow(_cursor, "last_signed_in_orgId")
                    val _cursorIndexOfIsNewUser: Int = getColumnIndexOrThrow(_cursor, "isNewUser")
                    val _cursorIndexOfWithin7DaysOrgUser: Int = getColumnIndexOrThrow(_cursor, "within7DaysOrgUser")
                    val _cursorIndexOfIsFirstLogin: Int = getColumnIndexOrThrow(_cursor, "isFirstLogin")
                    val _cursorIndexOfIsTemporary: Int = getColumnIndexOrThrow(_cursor, "isTemporary")
                    val _cursorIndexOfLevel: Int = getColumnIndexOrThrow(_cursor, "level")
                    val _cursorIndexOfExpireTime: Int = getColumnIndexOrThrow(_cursor, "expireTime")
                    val _result: UserProfile?
                    if (_cursor.moveToFirst()) {
                        val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                        val _tmpUserId: String?
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId)
                        }
                        val _tmpOrganizationId: Long
                        _tmpOrganizationId = _cursor.getLong(_cursorIndexOfOrganizationId)
                        val _tmpCountryCode: String?
                        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                            _tmpCountryCode = null
                        } else {
                            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode)
                        }
                        val _tmpPhoneNumber: String?
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber)
                        }
                        val _tmpNickname: String?
                        if (_cursor.isNull(_cursorIndexOfNickname)) {
                            _tmpNickname = null
                        } else {
                            _tmpNickname = _cursor.getString(_cursorIndexOfNickname)
                        }
                        val _tmpEmail: String?
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
                        }
                        val _tmpComment: String?
                        if (_cursor.isNull(_cursorIndexOfComment)) {
                            _tmpComment = null
                        } else {
                            _tmpComment = _cursor.getString(_cursorIndexOfComment)
                        }
                        // Same integer-to-Boolean rule as the one-shot read: non-zero is true and
                        // NULL is null.
                        val _tmpEnabled: Boolean?
                        val _tmp: Int?
                        if (_cursor.isNull(_cursorIndexOfEnabled)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfEnabled)
                        }
                        _tmpEnabled = if (_tmp == null) {
                            null
                        } else {
                            _tmp != 0
                        }
                        val _tmpRole: String?
                        if (_cursor.isNull(_cursorIndexOfRole)) {
                            _tmpRole = null
                        } else {
                            _tmpRole = _cursor.getString(_cursorIndexOfRole)
                        }
                        val _tmpAllowPersonalSpace: Boolean?
                        val _tmp_1: Int?
                        if (_cursor.isNull(_cursorIndexOfAllowPersonalSpace)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowPersonalSpace)
                        }
                        _tmpAllowPersonalSpace = if (_tmp_1 == null) {
                            null
                        } else {
                            _tmp_1 != 0
                        }
                        val _tmpThirdPartyAuthList: ThirdPartyAuthList?
                        val _tmp_2: String?
                        if (_cursor.isNull(_cursorIndexOfThirdPartyAuthList)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfThirdPartyAuthList)
                        }
                        // The converter receives the column text, which may be null.
                        _tmpThirdPartyAuthList = __converters.stringToThirdPartyAuthList(_tmp_2)
                        val _tmpWechatUser: WechatUser?
                        val _tmp_3: String?
                        if (_cursor.isNull(_cursorIndexOfWechatUser)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfWechatUser)
                        }
                        _tmpWechatUser = __converters.stringToWechatUser(_tmp_3)
                        val _tmpAvatar: String?
                        if (_cursor.isNull(_cursorIndexOfAvatar)) {
                            _tmpAvatar = null
                        } else {
                            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
                        }
                        val _tmpLastSignedInOrgId: Long?
                        if (_cursor.isNull(_cursorIndexOfLastSignedInOrgId)) {
                            _tmpLastSignedInOrgId = null
                        } else {
                            _tmpLastSignedInOrgId = _cursor.getLong(_cursorIndexOfLastSignedInOrgId)
                        }
                        val _tmpIsNewUser: Boolean?
                        val _tmp_4: Int?
                        if (_cursor.isNull(_cursorIndexOfIsNewUser)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewUser)
                        }
                        _tmpIsNewUser = if (_tmp_4 == null) {
                            null
                        } else {
                            _tmp_4 != 0
                        }
                        val _tmpWithin7DaysOrgUser: Boolean?
                        val _tmp_5: Int?
                        if (_cursor.isNull(_cursorIndexOfWithin7DaysOrgUser)) {
                            _tmp_5 = null
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfWithin7DaysOrgUser)
                        }
                        _tmpWithin7DaysOrgUser = if (_tmp_5 == null) {
                            null
                        } else {
                            _tmp_5 != 0
                        }
                        val _tmpIsFirstLogin: Boolean?
                        val _tmp_6: Int?
                        if (_cursor.isNull(_cursorIndexOfIsFirstLogin)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFirstLogin)
                        }
                        _tmpIsFirstLogin = if (_tmp_6 == null) {
                            null
                        } else {
                            _tmp_6 != 0
                        }
                        val _tmpIsTemporary: Boolean?
                        val _tmp_7: Int?
                        if (_cursor.isNull(_cursorIndexOfIsTemporary)) {
                            _tmp_7 = null
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfIsTemporary)
                        }
                        _tmpIsTemporary = if (_tmp_7 == null) {
                            null
                        } else {
                            _tmp_7 != 0
                        }
                        val _tmpLevel: String?
                        if (_cursor.isNull(_cursorIndexOfLevel)) {
                            _tmpLevel = null
                        } else {
                            _tmpLevel = _cursor.getString(_cursorIndexOfLevel)
                        }
                        val _tmpExpireTime: String?
                        if (_cursor.isNull(_cursorIndexOfExpireTime)) {
                            _tmpExpireTime = null
                        } else {
                            _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime)
                        }
                        // Same positional constructor call and non-null assertions on user_id and
                        // country_code as getUserProfile, so a NULL in either column throws during
                        // this run.
                        _result = UserProfile(_tmpId,_tmpUserId!!,_tmpOrganizationId,_tmpCountryCode!!,_tmpPhoneNumber,_tmpNickname,_tmpEmail,_tmpComment,_tmpEnabled,_tmpRole,_tmpAllowPersonalSpace,_tmpThirdPartyAuthList,_tmpWechatUser,_tmpAvatar,_tmpLastSignedInOrgId,_tmpIsNewUser,_tmpWithin7DaysOrgUser,_tmpIsFirstLogin,_tmpIsTemporary,_tmpLevel,_tmpExpireTime)
                    } else {
                        _result = null
                    }
                    return _result
                } finally {
                    // The cursor closes after each run, while the shared statement is kept for
                    // later runs.
                    _cursor.close()
                }
            }

            // Returns the pooled query only once this Callable is garbage-collected, because each
            // emission needs it.
            protected fun finalize() {
                _statement.release()
            }
        })
    }
}
