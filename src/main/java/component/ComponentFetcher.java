package component;

/**
 * Hands out a component of type T; AppInitializer and AppHolder keep one.
 */
public interface ComponentFetcher<T> {
}
