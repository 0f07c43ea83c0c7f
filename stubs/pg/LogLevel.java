// Stand-in for the log-level enum (obfuscated in the SDK) of the event tracker inside the Meizu
// push SDK: a message is logged when the logger's level is at least the message's level.
package pg;

public enum LogLevel {
    OFF(0), ERROR(1), DEBUG(2), VERBOSE(3);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int level() {
        return level;
    }
}
