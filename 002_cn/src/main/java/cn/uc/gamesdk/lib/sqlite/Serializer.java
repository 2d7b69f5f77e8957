/*
 * Registry mapping Java value types to converters that read a column from a Cursor and put a value
 * into ContentValues. match looks up a converter by exact class. The primitive and boxed forms of
 * int, boolean, float, double and long share one instance, while String is registered only as
 * String.class. Each converter's get and set forward to typed readValue and writeValue, and set
 * casts its Object argument.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class Serializer {
	/**
	 * Filled once by the static block. match returns null for any class not put here, including
	 * subclasses of a registered type.
	 */
	static Map<Class<?>, Implement> implementations = new HashMap<>();

	static{
		Implement<Integer> impl = new IntegerImplement();
		implementations.put(Integer.class, impl);
		implementations.put(int.class, impl);

		Implement<Boolean> impl1 = new BooleanImplement();
		implementations.put(Boolean.class, impl1);
		implementations.put(boolean.class, impl1);

		Implement<Float> impl2 = new FloatImplement();
		implementations.put(Float.class, impl2);
		implementations.put(float.class, impl2);

		Implement<Double> impl3 = new DoubleImplement();
		implementations.put(Double.class, impl3);
		implementations.put(double.class, impl3);

		Implement<String> impl4 = new StringImplement();
		implementations.put(String.class, impl4);

		Implement<Long> impl5 = new LongImplement();
		implementations.put(Long.class, impl5);
		implementations.put(long.class, impl5);
	}

	public static Implement match(Class<?> clazz){
		return implementations.get(clazz);
	}

	private static class IntegerImplement implements Implement{
		public Integer readValue(Cursor cursor, int index) {
			return cursor.getInt(index);
		}
		public void writeValue(ContentValues cv, String key, Integer integer) {
			cv.put(key, integer);
		}
		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			// The cast throws ClassCastException for a value of another type, for example a Long
			// passed for an Integer column.
			writeValue(cv, key, (Integer) value);
		}
	}

	private static class BooleanImplement implements Implement{
		public Boolean readValue(Cursor cursor, int index) {
			// Booleans are stored as the integers 1 and 0. On reading, only 1 counts as true, so 2
			// or any other number reads as false.
			return cursor.getInt(index) == 1 ? Boolean.TRUE : Boolean.FALSE;
		}
		public void writeValue(ContentValues cv, String key, Boolean bool){
			// Unboxes the value, so set expects a non-null Boolean.
			cv.put(key, bool ? 1 : 0);
		}
		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			writeValue(cv, key, (Boolean)value);
		}
	}

	private static class FloatImplement implements Implement{
		public Float readValue(Cursor cursor, int index) {
			return cursor.getFloat(index);
		}
		public void writeValue(ContentValues cv, String key, Float fl){
			cv.put(key, fl);
		}
		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			writeValue(cv, key, (Float)value);
		}
	}

	private static class DoubleImplement implements Implement{
		/**
		 * A null or empty cell reads as Double.MIN_VALUE, the smallest positive double, not as
		 * zero.
		 */
		public Double readValue(Cursor cursor, int index) {
			Double ret = Double.MIN_VALUE;
			String str = cursor.getString(index);
			if(str != null && str.length() > 0){
				// Text that is not a number makes Double.valueOf throw NumberFormatException.
				ret = Double.valueOf(str);
			}
			return ret;
		}

		public void writeValue(ContentValues cv, String key, Double db){
			// Stored as text through toString, so 1.5 becomes "1.5" and readValue parses it back.
			// The value must be non-null.
			cv.put(key, db.toString());
		}

		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			writeValue(cv, key, (Double)value);
		}
	}

	private static class StringImplement implements Implement{
		public String readValue(Cursor cursor, int index) {
			return cursor.getString(index);
		}
		public void writeValue(ContentValues cv, String key, String s){
			cv.put(key, s);
		}
		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			writeValue(cv, key, (String)value);
		}
	}

	private static class LongImplement implements Implement{
		public Long readValue(Cursor cursor, int index) {
			return cursor.getLong(index);
		}
		public void writeValue(ContentValues cv, String key, Long lo){
			cv.put(key, lo);
		}
		@Override
		public Object get(Cursor cursor, int index) {
			return readValue(cursor, index);
		}
		@Override
		public void set(ContentValues cv, String key, Object value) {
			writeValue(cv, key, (Long)value);
		}
	}

	/**
	 * The private converters implement the raw form of this interface, so they ignore T and cast
	 * the value inside set instead.
	 */
	public interface Implement<T>{
		public T get(Cursor cursor, int index);
		public void set(ContentValues cv, String key, T t);
	}
}
