/*
 * Contract for storing and reading untyped values under string keys.
 */
package app.device;

public interface KeyValueStore
{
	void put(String key, Object value);

	Object get(String key);
}
