package services;

/**
 * Marks a process-wide provider of shared services (SharedHolder).
 */
public interface ServiceProvider {
}
