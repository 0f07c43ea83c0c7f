/*
 * Final class exposing one no-argument execute method, held by StubRunnable.
 */
package app.global;

public final class Stub {

    public void execute() {
        throw null;
    }
}
