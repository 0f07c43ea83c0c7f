package handlers;

/**
 * Thrown by ParamStore's operations.
 */
public class StoreException extends Exception {
}
