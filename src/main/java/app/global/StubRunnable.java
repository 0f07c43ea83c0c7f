/*
 * Abstract Runnable that leaves run to subclasses and carries a public Stub field.
 */
package app.global;

public abstract class StubRunnable implements Runnable {
    public Stub stub;
}
