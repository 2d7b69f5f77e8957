/*
 * Maps one table column either to a single entity field or, as a composed primary key, to a hash
 * over several fields, and moves its value between objects, ContentValues and Cursors. The
 * constructor picks a Serializer.Implement from the field type, which toContentValue and
 * getColumnVal use to write and read. Flags set through setFlag shape the column definition from
 * buildDefineSql and decide whether toContentValue writes a value.
 */
package cn.uc.gamesdk.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;

public class ColumnField {
	/**
	 * Bit flags, combined into flags with OR and each tested by its own is... method.
	 */
	public static final int FLAG_NOT_NULL           = 0b00000001;
	public static final int FLAG_AUTO_INCREASE      = 0b00000010;
	public static final int FLAG_PART_OF_PRIMARY_KEY= 0b00000100;
	public static final int FLAG_PRIMARY_KEY        = 0b00001000;
	public static final int FLAG_PRIMITIVE_TYPE     = 0b00010000;

	private Field field;
	private Serializer.Implement implement;
	private Field[] fields;
	private String columnName;
	private int columnIndex = -1;
	private int flags = 0;

	public ColumnField(String columnName, Field ... fields){
		boolean pass = !TextUtils.isEmpty(columnName) && fields != null;
		Check.r(pass);
		if(!pass){
			throw new IllegalArgumentException("columnName and fields must not be null!");
		}
		this.columnName = columnName;
		// A single field takes its serializer from its declared type. Serializer.match returns
		// null for any type it does not register.
		if(fields.length == 1){
			this.field = fields[0];
			Class<?> clazz = field.getType();
			implement = Serializer.match(clazz);
			if(clazz.isPrimitive()){
				setFlag(FLAG_PRIMITIVE_TYPE);
			}
		}else{
			// Any field count other than one forms a composed key. It is flagged as primary key
			// and written through the Integer serializer, since getFieldVal returns an int hash
			// for it.
			setFlag(FLAG_PRIMITIVE_TYPE | FLAG_PRIMARY_KEY);
			this.fields = fields;
			implement = Serializer.match(Integer.class);
		}
	}

	public void setFlag(int flag){
		this.flags |= flag;
	}

	public String getColumnName(){ return columnName; }

	public Field getField(){
		return field;
	}

	public Object getFieldVal(Object o) {
		if(field != null){
			return ReflectionUtils.getFieldValue(o, field);
		}
		Check.r(fields != null);
		// composed key: hash of the concatenated field values
		String composeStr = "";
		// Each value is joined as its length, ':' and the value as a string, with null written as
		// "null". So 12 and "ab" give "2:122:ab".hashCode(), and 1,"23" and "12","3" stay apart.
		for(Field f : this.fields){
			String val = String.valueOf(ReflectionUtils.getFieldValue(o, f));
			composeStr += val.length() + ":" + val;
		}
		// The int is autoboxed to Integer, which matches the serializer chosen in the constructor
		// for composed keys.
		return composeStr.hashCode();
	}

	public void setFieldVal(Object o, Object val){
		// Uses only the single field, never the fields of a composed key.
		ReflectionUtils.setField(o, field, val);
	}

	public void toContentValue(ContentValues contentValues, Object o) {
		Check.r(contentValues != null && o != null);
		Object val = getFieldVal(o);
		// A null value in a NOT NULL column is rejected before anything is put.
		if(val == null && isNotNull()){
			String msg = "Column "+ columnName +" in Table can not be null.";
			Check.d(false, msg);
			throw new IllegalArgumentException(msg);
		}
		// Only a column that is both primary key and auto-increment is left out, so that the
		// database assigns its value.
		if(!isPrimaryKey() || !isAutoIncrease()) {
			implement.set(contentValues, columnName, val);
		}
	}

	public Object getColumnVal(Cursor cursor) {
		ensureColumnIndex(cursor);
		// A column absent from the cursor yields null instead of a read.
		return columnIndex < 0 ? null : implement.get(cursor, columnIndex);
	}

	public StringBuilder buildDefineSql(StringBuilder sb){
		Check.r(sb != null);
		sb.append(columnName).append(" ");
		// A composed key has no single field and is declared INTEGER. For example, a composed key
		// named k with no further flags gives "k INTEGER PRIMARY KEY ".
		if (field != null) {
			sb.append(SqlTypes.toSqlType(field.getType())).append(" ");
		}else{
			sb.append("INTEGER").append(" ");
		}
		if (isPrimaryKey()){
			sb.append("PRIMARY KEY").append(" ");
		}
		if(isAutoIncrease()){
			sb.append("AUTOINCREMENT").append(" ");
		}
		if(isNotNull()){
			sb.append("NOT NULL").append(" ");
		}
		return sb;
	}

	private void ensureColumnIndex(Cursor cursor) {
		// -1 means unresolved. The index found in the first cursor is reused by later calls with
		// other cursors. A column that is not found stays -1 and is looked up again next time.
		if(columnIndex == -1) {
			columnIndex = cursor.getColumnIndex(columnName);
		}
	}

	public boolean isPrimaryKey(){
		return (FLAG_PRIMARY_KEY & flags) == FLAG_PRIMARY_KEY;
	}

	public boolean isAutoIncrease() {
		return (FLAG_AUTO_INCREASE & flags) == FLAG_AUTO_INCREASE;
	}

	public boolean isNotNull() {
		return (FLAG_NOT_NULL & flags) == FLAG_NOT_NULL;
	}

	public boolean isPartOfPrimaryKey(){
		return (FLAG_PART_OF_PRIMARY_KEY & flags) == FLAG_PART_OF_PRIMARY_KEY;
	}

	public boolean isComposedPrimaryKey() {
		// True for any column built with a field count other than one.
		return fields != null && field == null;
	}

	public boolean isPrimitive(){
		return (FLAG_PRIMITIVE_TYPE & flags) == FLAG_PRIMITIVE_TYPE;
	}
}
