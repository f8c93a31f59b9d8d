/*
 * A HashMap whose String keys are encoded on every put, putAll, get, containsKey and remove.
 * Callers can therefore use raw keys while only the encoded form is stored.
 */
package privelio.client.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import privelio.client.android.util.VerbalExpression;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MongoKeyHashMap<V> extends HashMap<String, V> {

	public MongoKeyHashMap() {
		super();
	}

	public MongoKeyHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public MongoKeyHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	// Keys must be non-null Strings: a key of another type fails the cast, and a null key fails
	// inside encodeKey.
	@Override
	public V get(Object key) {
		return super.get(encodeKey((String) key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(encodeKey((String) key));
	}

	@Override
	public V put(String key, V value) {
		return super.put(encodeKey(key), value);
	}

	@Override
	public V remove(Object key) {
		return super.remove(encodeKey((String) key));
	}

	// MongoDB keys may not start with '$'; periods are replaced by '_'
	private String encodeKey(String key) {

		if (key.startsWith("$")) {
			throw new RuntimeException("Key can not start with a '$': " + key);
		}

		return key.replaceAll(new VerbalExpression().then(".").toString(), "_");
	}

	// Each key is encoded separately, so if two source keys encode alike, only the value that
	// comes later in iteration survives. keySet and iteration are not overridden and return the
	// encoded keys.
	@Override
	public void putAll(Map<? extends String, ? extends V> m) {

		Set<? extends String> keySet = m.keySet();
		for (String string : keySet) {
			super.put(encodeKey(string), m.get(string));
		}

	}

}
