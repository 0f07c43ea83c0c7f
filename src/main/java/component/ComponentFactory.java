package component;

/**
 * Marks the object that builds the app's components (AppInitializer; AppHolder keeps one).
 */
public interface ComponentFactory {
}
