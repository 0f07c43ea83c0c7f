package app.env

/**
 * 运行环境。AppEnv.resolveEnvType picks ordinal 4, the release environment of a shipped build.
 */
enum class EnvType {
    DEV,
    TEST,
    TEST1,
    TEST2,
    RELEASE,
    PRE_RELEASE,
    UNKNOWN
}
