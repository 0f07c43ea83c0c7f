package handlers;

/**
 * A handler that ParamStore keeps under a name.
 */
public interface Handler2 {
}
