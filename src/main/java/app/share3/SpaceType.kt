package app.share3

/**
 * 空间类型：个人、团队、共享出去的、共享给我的、协作。Bundles and transfer rows keep the ordinal.
 */
enum class SpaceType {
    PERSONAL,
    COMPANY,
    SHARED,
    RECEIVED,
    COOPERATION;

    /** 授权（共享）目录所在的空间 */
    val isAuthorized: Boolean
        get() = this == SHARED || this == RECEIVED

    companion object {
        fun fromValue(value: Int): SpaceType = values()[value]
    }
}
