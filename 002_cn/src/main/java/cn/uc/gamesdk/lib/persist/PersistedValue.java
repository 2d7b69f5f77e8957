package cn.uc.gamesdk.lib.persist;

import java.util.HashMap;

/**
 * One in-memory store of values of one class, keyed by K; PersistedAccess keeps one per value class.
 */
public class PersistedValue<K,V> {
	private HashMap<K,V> values = new HashMap<K,V>();
	public V getValue(K key){
		return values.get(key);
	}
	public void putValue(K key, V value){
		values.put(key, value);
	}
	public V remove(K key){
		return values.remove(key);
	}
}
