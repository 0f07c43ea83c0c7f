/*
 * Keeps cache entries in an LruMap capped at 512 and counts hits, misses and expirations.
 * bindQuery stores a record only when its key has a positive creation time. createQuery looks the
 * key up, ages the entry against the smallest expireSec among the key's dependencies, and stores
 * that minimum on the key. Both methods synchronize on the instance, which guards the map and
 * counters; toString reads them without that lock.
 */
package cache;

import app.database.DbTable;

import query.CacheKey;

import records.CacheDependency;

import result.CacheEntry;
import result.CacheEntryImpl;
import result.CacheRecord;

/**
 * In-memory LRU cache.
 *
 * <p>Entries expire according to the lifetimes of their dependencies.
 */
public final class LruMemoryCache extends DbTable {

  public long misses = 0;
  public long expired = 0;
  public long hits = 0;
  public LruMap entries;

  public LruMemoryCache() {
    // Math.min(642, 11) yields an initial capacity of 11; the map still grows until LruMap's cap.
    entries = new LruMap(Math.min(642, 11));
  }

  @Override
  public final void createTable() {
    // No-op
  }

  @Override
  public final synchronized CacheEntry createQuery(CacheKey key) {
    final CacheEntry entry = entries.get(key);
    if (entry != null) {
      // Check required dependencies
      final CacheKey k = entry.key;
      // A negative minExpiry means the minimum has not been computed yet; the first lookup
      // computes it and stores it on the key.
      long minAge = k.minExpiry;
      if (minAge < 0) {
        minAge = Long.MAX_VALUE;
        // With no dependencies minAge stays Long.MAX_VALUE, so the entry effectively never expires
        // by age.
        for (CacheDependency dep : k.dependencies) {
          minAge = Math.min(minAge, dep.expireSec);
        }
        k.minExpiry = minAge;
      }
      // Capping at Long.MAX_VALUE / 1000 keeps maxAge * 1000 from overflowing; for example,
      // expireSec 60 expires the entry 60000 ms after createdAt.
      final long maxAge = Math.min(minAge, Long.MAX_VALUE / 1000);
      if (System.currentTimeMillis() - k.createdAt > (maxAge * 1000)) {
        misses++;
        expired++;
        // An expired entry is removed and counted both as a miss and as an expiration.
        entries.remove(key);
        return null;
      }
      hits++;
      return entry;

    } else {
      misses++;
    }
    return null;
  }

  @Override
  public final synchronized void bindQuery(CacheKey key, CacheRecord entry) {
    // Records whose createdAt is 0 or below are skipped and never reach the map.
    if (entry.key.createdAt <= 0) {
      // Invalid timestamp
      return;
    }
    entries.put(key, new CacheEntryImpl(key, entry));
  }

  @Override
  public final String toString() {
    // 512 matches LruMap's maxSize.
    return "LRUCache{" +
        "usage=" + entries.size() + '/' + 512 +
        ", hits=" + hits +
        ", misses=" + misses +
        ", expires=" + expired +
        '}';
  }
}
