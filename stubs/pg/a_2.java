// Stand-in for the log-level enum (obfuscated name a_2, as the code calls it) of the event tracker inside the Meizu
// push SDK: a message is logged when the logger's level is at least the message's level.
package pg;

public enum a_2 {
    OFF(0), ERROR(1), DEBUG(2), VERBOSE(3);

    private final int level;

    a_2(int level) {
        this.level = level;
    }

    public int a() {
        return level;
    }
}
