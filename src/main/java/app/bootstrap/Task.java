/*
 * Contract for a unit of work that reports readiness and runs.
 */
package app.bootstrap;

public interface Task {
    boolean isReady();

    /**
     * Run task.
     */
    void run();
}
