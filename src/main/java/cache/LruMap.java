package cache;

import java.util.LinkedHashMap;
import java.util.Map;

import query.CacheKey;
import result.CacheEntry;

/**
 * Access-ordered map that drops its eldest entry once it holds more than
 * {@code maxSize} entries.
 */
public final class LruMap extends LinkedHashMap<CacheKey, CacheEntry> {

  public final int maxSize;

  /**
   * Access order (true) lets get() refresh an entry, so the eldest entry is the least recently
   * used.
   */
  public LruMap(int initialCapacity) {
    super(initialCapacity, 0.75f, true);
    maxSize = 512;
  }

  @Override
  public final boolean removeEldestEntry(Map.Entry<CacheKey, CacheEntry> eldest) {
    // Checked after every put, so the map keeps at most 512 entries.
    return size() > maxSize;
  }
}
