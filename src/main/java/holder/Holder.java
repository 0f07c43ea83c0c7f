package holder;

/**
 * A holder of a value of type R; {@link EmptyHolder.EmptyImpl} holds none.
 */
public interface Holder<R> {
}
