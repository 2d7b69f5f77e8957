/*
 * Keeps one PersistedValue store per value class. getStore creates a store on first request and
 * returns the same one afterwards, and removeValue goes through it. clear drops all stores, so
 * later calls start empty.
 */
package cn.uc.gamesdk.lib.persist;

import java.util.HashMap;

public class PersistedAccess<K> {
	private HashMap<Class,PersistedValue> valueStores = null;			// 持久化数据列表
	protected PersistedAccess(){
		valueStores = new HashMap<Class,PersistedValue>();
	}
	final <V> PersistedValue<K,V> getStore(Class<V> value){
		PersistedValue<K, V> valueObj = null;
		if(valueStores.containsKey(value)){
			valueObj = valueStores.get(value);
		}else{
			valueObj = new PersistedValue<K,V>();
			valueStores.put(value, valueObj);
		}
		return valueObj;
	}
	final <V> V removeValue(Class<V> value, K key){
		return this.getStore(value).remove(key);
	}
	final void clear(){
		valueStores.clear();
	}
}
