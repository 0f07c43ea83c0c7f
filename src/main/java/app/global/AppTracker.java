package app.global;

/**
 * The tracker that AppInitializer keeps in its public field.
 */
public final class AppTracker {
}
