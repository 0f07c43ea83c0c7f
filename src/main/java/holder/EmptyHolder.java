package holder;

/**
 * Empty holder which does not contain any values.
 */
public final class EmptyHolder<R> {

  /**
   * One shared raw instance serves every type argument.
   */
  @SuppressWarnings("rawtypes")
  public static final EmptyImpl EMPTY = new EmptyImpl<>();

  public static final EmptyHolder<?> INSTANCE = new EmptyHolder<>();

  public static final class EmptyImpl<R> implements Holder<R> {
  }
}
