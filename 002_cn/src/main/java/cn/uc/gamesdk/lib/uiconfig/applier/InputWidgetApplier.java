/*
 * Applies an InputWidgetConfig to a composite input widget. It looks up the UIConfigOrm for the
 * target's class, appends that ORM's default config to the source's default list, applies the base
 * view settings, and then hands the children to applyChildren. fillChildDefaultConfigs builds each
 * child's default list. It takes the sub-annotation named by the child's node name out of every
 * non-ViewConfig source, then appends the field's single declared default.
 */
package cn.uc.gamesdk.lib.uiconfig.applier;

import cn.uc.gamesdk.lib.uiconfig.FieldConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.data.ConfigDataSource;
import cn.uc.gamesdk.lib.uiconfig.relation.UIConfigOrm;
import cn.uc.gamesdk.utils.base.Check;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

@Deprecated
public class InputWidgetApplier extends ViewGroupApplier {
	public InputWidgetApplier(Field field, Annotation annotation) {
		super(field, annotation);
	}

	@Override
	public String getNodeName() {
		return ((InputWidgetConfig) mAnnotation).name();
	}

	@Override
	public void applyToNotNull(ConfigDataSource inputWidetConfigSource) {
		// Relation is keyed by the target's runtime class; a null result trips the debug check and
		// nothing is applied.
		UIConfigOrm definedOrm = UIConfigOrm.ensureRelation(inputWidetConfigSource.mTarget.getClass());
		if (definedOrm == null) {
			Check.d(false);
		} else {
			// fill default
			inputWidetConfigSource.mDefaultConfig.add(definedOrm.getDefaultConfig());
			applyBaseInfo(inputWidetConfigSource);
			applyChildren(definedOrm, inputWidetConfigSource);
		}
	}

	@Override
	protected void fillChildDefaultConfigs(List<Annotation> result, List<Annotation> inputWidgetSources, FieldConfig fieldOfInputWidget) {
		String nodeName = fieldOfInputWidget.getNodeName();
		for (Annotation inputWidgetConfig : inputWidgetSources) {
			// ViewConfig entries are skipped. Every other entry is cast to InputWidgetConfig in
			// pickAnnotationByNodeName, so any other annotation type would throw
			// ClassCastException.
			if (!(inputWidgetConfig instanceof ViewConfig)) {
				// For an unrecognised node name, pickAnnotationByNodeName returns null and that
				// null is still added to result.
				result.add(pickAnnotationByNodeName(inputWidgetConfig, nodeName));
			}
		}
		List<Annotation> valueInDefine = fieldOfInputWidget.getDefaultValues();
		// Exactly one declared default is expected; zero, several or a null list trip the debug
		// check and add nothing.
		if (valueInDefine != null && valueInDefine.size() == 1) {
			result.add(fieldOfInputWidget.getDefaultValues().get(0));
		} else {
			Check.d(false);
		}
	}

	private Annotation pickAnnotationByNodeName(Annotation inputWidgetAnnotation, String nodeName) {
		Annotation annotation;
		// Names are compared ignoring case, so "CheckBoxConfig" still selects checkBoxConfig().
		if (nodeName.equalsIgnoreCase("labelTextViewConfig")) {
			annotation = ((InputWidgetConfig) inputWidgetAnnotation).labelTextViewConfig();
		} else if (nodeName.equalsIgnoreCase("rightLabelTextViewConfig")) {
			annotation = ((InputWidgetConfig) inputWidgetAnnotation).rightLabelTextViewConfig();
		} else if (nodeName.equalsIgnoreCase("inputEditTextConfig")) {
			annotation = ((InputWidgetConfig) inputWidgetAnnotation).inputEditTextConfig();
		} else if (nodeName.equalsIgnoreCase("rightButtonConfig")) {
			annotation = ((InputWidgetConfig) inputWidgetAnnotation).rightButtonConfig();
		} else if (nodeName.equalsIgnoreCase("checkBoxConfig")) {
			annotation = ((InputWidgetConfig) inputWidgetAnnotation).checkBoxConfig();
		} else {
			Check.d(false);
			annotation = null;
		}
		return annotation;
	}
}
