/*
 * Base for appliers that pair a reflected field with its config annotation. The constructor makes
 * the field accessible so getFieldView can read the View it holds from a parent object. Subclasses
 * supply applyToNotNull and getNodeName.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import android.view.View;

import cn.uc.gamesdk.lib.uiconfig.OverrideField;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

@Deprecated
public abstract class ConfigApplierBase implements ConfigApplier {
	protected Field mField;
	protected Annotation mAnnotation;

	public ConfigApplierBase(Field field, Annotation annotation) {
		mField = field;
		if (mField != null) {
			mField.setAccessible(true);
			// Debug check that the field's type is not an OverrideField or a subtype of it.
			Check.d(OverrideField.class.isAssignableFrom(field.getType()) ? false : true);
		}
		mAnnotation = annotation;
	}

	@Override
	public Field getField() {
		return mField;
	}

	public View getFieldView(View parent) {
		Check.d(mField != null);
		// parent must be an instance of the class that declares mField; the value read is cast to
		// View.
		return (View) ReflectionUtils.getFieldValue(parent, mField);
	}

	protected abstract void applyToNotNull(ConfigDataSource configSource);

	@Override
	public Annotation getAnnotation() {
		return mAnnotation;
	}

	@Override
	public String toString() {
		// Needs both mAnnotation and mField non-null; commas become line breaks so long annotation
		// dumps print one attribute per line.
		String anno = mAnnotation.toString().replace(",", ",\n");
		return "[" + mField.getName() + "],[" + anno + "]";
	}
}
