/*
 * Typed in-memory key-value access built on a PersistedAccess keyed by String. Every getter and
 * setter turns an Android string resource id into its text through the Context, and uses that text
 * as the key in the store for the value's class. Because stores are split by class, one key can
 * hold a String, a Boolean, an Integer, a Bundle and a Parcelable independently. getInstance
 * returns a shared object, while the public constructor builds one with its own empty stores.
 */
package cn.uc.gamesdk.lib.persist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public class PersistedObjs {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static PersistedObjs instance = new PersistedObjs();
	private PersistedAccess<String> access = null;
	public static PersistedObjs getInstance(){
		return PersistedObjs.instance;
	}
	public PersistedObjs(){
		access = new PersistedAccess<String>();
	}
	/**
	 * On a miss this stores and returns an empty string, so later reads of the same key see the
	 * stored value rather than null. getBundle and getInt follow the same pattern, with a new
	 * Bundle and 0.
	 */
	public final String getString(Context ctx, int id){
		String key = ctx.getString(id);
		PersistedValue<String,String> value = access.getStore(String.class);
		String kv = value.getValue(key);
		if(kv == null){
			kv = "";
			value.putValue(key, kv);
		}
		return kv;
	}
	public final void putString(Context ctx, int id, String value){
		String key = ctx.getString(id);
		PersistedValue<String,String> perValue = access.getStore(String.class);
		perValue.putValue(key, value);
	}
	public final boolean getBoolean(Context ctx, int id){
		return getBoolean(ctx,id,false);
	}
	public final boolean getBoolean(Context ctx, int id, boolean def){
		String key = ctx.getString(id);
		return getBoolean(key,def);
	}
	/**
	 * Unlike getString, a miss returns def without storing anything, so a later call with a
	 * different default gets that default.
	 */
	public final boolean getBoolean(String key,boolean def){
		PersistedValue<String,Boolean> value = access.getStore(Boolean.class);
		Boolean kv = value.getValue(key);
		return kv != null ? kv : def;
	}
	public final void putBoolean(Context ctx, int id, boolean value){
		String key = ctx.getString(id);
		PersistedValue<String, Boolean> perValue = access.getStore(Boolean.class);
		perValue.putValue(key, value);
	}
	public final Bundle getBundle(Context ctx, int id){
		String key = ctx.getString(id);
		PersistedValue<String, Bundle> value = access.getStore(Bundle.class);
		Bundle kv = value.getValue(key);
		if(kv == null){
			kv = new Bundle();
			value.putValue(key, kv);
		}
		return kv;
	}
	public final void putBundle(Context ctx, int id, Bundle value){
		String key = ctx.getString(id);
		PersistedValue<String, Bundle> perValue = access.getStore(Bundle.class);
		perValue.putValue(key, value);
	}
	
	public final int getInt(Context ctx, int id){
		String key = ctx.getString(id);
		PersistedValue<String, Integer> value = access.getStore(Integer.class);
		Integer kv = value.getValue(key);
		if(kv == null){
			kv = 0;
			value.putValue(key, kv);
		}
		return kv;
	}
	public final void putInt(Context ctx, int id, int value){
		String key = ctx.getString(id);
		PersistedValue<String, Integer> perValue = access.getStore(Integer.class);
		perValue.putValue(key, value);
	}
	
	/**
	 * Returns null when nothing was put under the key, and no default is stored.
	 */
	public final Parcelable getParcelable(Context ctx, int id){
		String key = ctx.getString(id);
		PersistedValue<String , Parcelable> value = access.getStore(Parcelable.class);
		Parcelable kv = value.getValue(key);
		return kv;
	}
	public final void putParcelable(Context ctx, int id, Parcelable value){
		String key = ctx.getString(id);
		PersistedValue<String, Parcelable> perValue = access.getStore(Parcelable.class);
		perValue.putValue(key, value);
	}
}
