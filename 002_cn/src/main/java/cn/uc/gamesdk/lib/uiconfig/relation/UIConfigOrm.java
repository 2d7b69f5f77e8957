/*
 * Builds and caches, for each View subclass carrying a ViewConfig annotation, a relation that
 * records the class's default ViewConfig, one ConfigApplier per configured field, and a link to
 * the relation of its superclass. ensureRelation is the entry point: it looks in a shared static
 * cache and otherwise calls from, which resolves the superclass relation first and then scans the
 * class's own declared fields. Callers then walk the chain from child to parent through
 * collectDefaultConfig, collectFieldAppliers, getStartFileName and isAffectedBy, so values found
 * nearer the concrete class come first. Fields whose type is an OverrideField are bound to the
 * same-named field of an ancestor instead of to themselves.
 */
package cn.uc.gamesdk.lib.uiconfig.relation;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.lib.ui.view.InputWidget;
import cn.uc.gamesdk.lib.uiconfig.FieldConfig;
import cn.uc.gamesdk.lib.uiconfig.OverrideField;
import cn.uc.gamesdk.lib.uiconfig.annotations.ButtonConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.CheckBoxConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.EditTextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ImageViewConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.InputWidgetConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.TextConfig;
import cn.uc.gamesdk.lib.uiconfig.annotations.ViewConfig;
import cn.uc.gamesdk.lib.uiconfig.applier.ButtonApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.CheckBoxApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ConfigApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.EditTextApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ImageViewApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.InputWidgetApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.TextApplier;
import cn.uc.gamesdk.lib.uiconfig.applier.ViewGroupApplier;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述被ViewConfig注解标注的View类及其字段注解的配置关系，并沿继承链关联父类的配置
 */
@Deprecated
public class UIConfigOrm {

    /**
     * Holds the cache lock for the whole build, so the recursive call that from makes for the
     * superclass re-enters the same lock on the same thread. A class without ViewConfig makes from
     * return null; that null is not stored, so such a class is looked up again on every call.
     */
    public static UIConfigOrm ensureRelation(Class<? extends View> viewClazz) {
        synchronized (relationCache) {
            UIConfigOrm ret = relationCache.get(viewClazz);
            if (ret == null) {
                ret = from(viewClazz);
                if (ret == null) {
                    ret = null;
                } else {
                    relationCache.put(viewClazz, ret);
                }
            }

            return ret;
        }
    }

    public static UIConfigOrm from(Class<?> viewClazz) {
        UIConfigOrm ret = null;

        if (!View.class.isAssignableFrom(viewClazz)) {
            Check.d(false, "只有View的子类才能使用UI自动配置注解");
        } else {
            ViewConfig annot = viewClazz.getAnnotation(ViewConfig.class);
            if (null != annot) {
                UIConfigOrm base = null;
                Class<?> baseClazz = viewClazz.getSuperclass();
                // Recursion stops at View itself; if the parent class yields no relation
                // (getAnnotation finds no ViewConfig on it), base stays null and the chain ends
                // there, so ancestors further up are not linked.
                if (null != baseClazz && baseClazz != View.class) {
                    base = ensureRelation((Class<View>) baseClazz);
                }
                ret = new UIConfigOrm(annot, base);
                // bindFields runs only after the parent relation is set, because OverrideField
                // fields look up their target through superRelation.
                ret.bindFields(viewClazz);
            }
        }

        return ret;
    }

    private ViewConfig defaultConfig; // ViewConfig注解，给本类提供默认配置

    /**
     * Relation of the direct superclass; null at the top of the chain, which every recursive walk
     * in this class uses as its stop.
     */
    private UIConfigOrm superRelation;

    private String fileName; // 默认JSON配置文件名称

    /**
     * Set only by bindFields, so a relation made with the public constructor alone prints null in
     * toString.
     */
    private String simpleName;

    private Set<ConfigApplier> fieldAppliers = new HashSet<ConfigApplier>(); // 所有Fields配置（注解和元数据）

    /**
     * Appliers with a non-empty node name, keyed by that name; subclasses search this map through
     * findInheritedField, and a later applier with the same name replaces the earlier entry.
     */
    private Map<String, ConfigApplier> applierByNodeName = new HashMap<String, ConfigApplier>();

    /**
     * Shared by all threads; ensureRelation guards it by synchronizing on the map itself.
     */
    private static Map<Class<?>, UIConfigOrm> relationCache = new HashMap<Class<?>, UIConfigOrm>();

    /**
     * A null config leaves fileName null, so getStartFileName and isAffectedBy defer to the parent
     * relation.
     */
    public UIConfigOrm(ViewConfig config, UIConfigOrm parentClassRelation) {
        defaultConfig = config;
        if (null != config) {
            fileName = config.name();
        }
        superRelation = parentClassRelation;
    }

    /**
     * 返回本类的ViewConfig默认配置注解
     */
    public ViewConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * 将当前ViewData中所有的ConfigApplier返回。所有的ConfigApplier代表的就是所有字段的注解
     */
    public Collection<ConfigApplier> getFieldAppliers() {
        return fieldAppliers;
    }

    /**
     * 获得ViewConfig注解中指定的配置文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the nearest non-empty file name, walking toward the base class: a child with no name
     * and a parent named "login" gives "login"; the result is null when no level names a file.
     */
    public String getStartFileName() {
        String fname = this.getFileName();
        if (StringUtil.isEmpty(fname)) {
            if (null != superRelation) {
                fname = superRelation.getStartFileName();
            } else {
                fname = null;
            }
        }
        return fname;
    }

    /**
     * 判断指定JSON文件中的数据是否影响当前ViewData的数据内容
     */
    public boolean isAffectedBy(String jsonFileName) {
        Check.d(null != jsonFileName && jsonFileName.endsWith(".json"));

        // Adds a .json suffix to the own name if missing, so fileName "login" matches
        // "login.json"; on a miss the parent is asked, so a change to any ancestor's file counts
        // as affecting this class.
        String selfJsonFileName = this.fileName;
        if (null != selfJsonFileName && !selfJsonFileName.endsWith(".json")) {
            selfJsonFileName += ".json";
        }

        return StringUtil.equals(jsonFileName, selfJsonFileName)
                || (null != superRelation && superRelation.isAffectedBy(jsonFileName));
    }

    /**
     * 获得当前ViewData的继承关系ViewData
     */
    public UIConfigOrm getSuper() {
        return superRelation;
    }

    /**
     * 收集描述继承关系的默认注解
     */
    public void collectDefaultConfig(List<Annotation> defaultConfigs) {
        // 添加当前就近的默认配置annotation
        if (null != defaultConfig) {
            defaultConfigs.add(defaultConfig);
        }
        // 添加上一组继承关系中的defaultConfigAnnotation
        if (null != superRelation) {
            superRelation.collectDefaultConfig(defaultConfigs);
        }
    }

    /**
     * 收集描述继承关系的当前View的所有继承链上具有的FieldConfig信息
     */
    public void collectFieldAppliers(Map<String, FieldConfig> fieldConfigMap) {
        Check.d(null != fieldConfigMap);

        // 添加当前就近的fieldAppliers
        for (ConfigApplier cfger : fieldAppliers) {
            // The key is the applier's node name, else the Java field name, so a child entry and a
            // parent entry both named "btn_ok" merge into one FieldConfig.
            String k = cfger.getNodeName();
            if (StringUtil.isEmpty(k)) {
                k = cfger.getField().getName();
            }

            FieldConfig fc = fieldConfigMap.get(k);
            if (null == fc) {
                // Because the child is walked before its parent, the FieldConfig is created from
                // the most derived applier; ancestor annotations only add further default values
                // through appendDefaultValue, in child-to-parent order.
                fc = new FieldConfig(cfger);
                fieldConfigMap.put(k, fc);
            }

            fc.appendDefaultValue(cfger.getAnnotation());
        }

        // 添加上一组继承关系中的fieldAppliers
        if (null != superRelation) {
            superRelation.collectFieldAppliers(fieldConfigMap);
        }
    }

    /**
     * Scans only fields declared directly on this class and skips static ones; inherited fields
     * are covered by the superclass relation.
     */
    private void bindFields(Class<?> clazz) {
        // 根据注解查找本类声明的所有需要配置的Field，包括私有的（private）
        Field[] allFields = clazz.getDeclaredFields();
        for (Field f : allFields) {
            // 过滤static修饰的Field
            if ((f.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                continue;
            }

            Annotation[] annotations = f.getAnnotations();
            if (null != annotations) {
                applyAnnotations(f, annotations);
            }
        }

        simpleName = clazz.getSimpleName();
    }

    /**
     * 在当前的继承关系链条上寻找nodeName所对应的配置
     */
    private Field findInheritedField(String nodeName) {
        // The search starts at the parent, not at this relation, so a field never resolves to
        // itself; the nearest ancestor holding an applier with that name wins, and its Field is
        // returned, or null when no level has the name.
        Field ret = null;
        // current starts at superRelation, so this expects a parent relation and a non-empty node
        // name.
        Check.d(!StringUtil.isEmpty(nodeName) && null != superRelation);
        ConfigApplier applier = null;
        UIConfigOrm current = superRelation;
        do {
            applier = current.applierByNodeName.get(nodeName);
            if (null != applier) {
                break;
            }
            current = current.superRelation;
        } while (null != current);

        if (null == applier) {
            Check.d(false, "整个继承链中不可能出现Field没有对应的applier");
        } else {
            ret = applier.getField();
        }

        return ret;
    }

    /**
     * 将注解转型，为第一个可识别的注解创建对应的ConfigApplier
     */
    private void applyAnnotations(Field field, Annotation[] annotations) {
        // Only the first recognized annotation on a field produces an applier; the loop breaks
        // after it, and later annotations are ignored.
        Class<?> fcls = field.getType();

        Class<?> overrideField = OverrideField.class;
        // A field whose type is an OverrideField skips the view-type checks below, and its applier
        // points at the ancestor field with the same node name, letting a subclass replace an
        // inherited field's defaults.
        boolean overrideInherit = overrideField.isAssignableFrom(fcls);

        for (Annotation a : annotations) {
            ConfigApplier cfger = null;
            String nodeName = "";

            if (a instanceof ButtonConfig) {
                if (!Button.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有Button或它的子类才能使用ButtonConfig注解");
                    // A type mismatch for Button, Text, CheckBox, EditText or ImageView configs
                    // returns from the whole method, so no later annotation on this field is
                    // tried.
                    return;
                } else {
                    nodeName = ((ButtonConfig) a).name();
                    Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                    cfger = new ButtonApplier(targetField, a);
                }
            } else if (a instanceof TextConfig) {
                if (!TextView.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有TextView或它的子类才能使用TextConfig注解");
                    return;
                } else {
                    nodeName = ((TextConfig) a).name();
                    Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                    cfger = new TextApplier(targetField, a);
                }
            } else if (a instanceof CheckBoxConfig) {
                if (!CheckBox.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有CheckBox,CheckBoxWidget或它的子类才能使用CheckboxConfig注解");
                    return;
                } else {
                    nodeName = ((CheckBoxConfig) a).name();
                    Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                    cfger = new CheckBoxApplier(targetField, a);
                }
            } else if (a instanceof EditTextConfig) {
                if (!EditText.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有EditText或它的子类才能使用EditTextConfig注解");
                    return;
                } else {
                    nodeName = ((EditTextConfig) a).name();
                    Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                    cfger = new EditTextApplier(targetField, a);
                }
            } else if (a instanceof ImageViewConfig) {
                if (!ImageView.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有ImageView或它的子类才能使用ImageViewConfig注解");
                    return;
                } else {
                    nodeName = ((ImageViewConfig) a).name();
                    Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                    cfger = new ImageViewApplier(targetField, a);
                }
            } else if (a instanceof InputWidgetConfig) {
                if (!InputWidget.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有InputWdiget或它的子类才能使用InputWdigetConfig注解");
                }
                // Unlike the cases above, a mismatched InputWidget or ViewConfig field does not
                // return; an applier is still built for it.
                nodeName = ((InputWidgetConfig) a).name();
                Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                cfger = new InputWidgetApplier(targetField, a);
            } else if (a instanceof ViewConfig) {
                if (!View.class.isAssignableFrom(fcls)
                        && !overrideInherit) {
                    Check.d(false, "只有View或它的子类才能使用ViewConfig注解");
                }
                nodeName = ((ViewConfig) a).name();
                Field targetField = overrideInherit ? findInheritedField(nodeName) : field;
                cfger = new ViewGroupApplier(targetField, a);
            }

            if (null != cfger) {
                // The key stored below is the name the applier reports, not the annotation name
                // read above.
                nodeName = cfger.getNodeName();
                // 如果继承自JsonConfig注解的类，如果子类覆盖了父类的默认配置值，注解里面必须指定name属性
                if (null != superRelation) {
                    Check.d(!StringUtil.isEmpty(nodeName), "继承自JsonConfig注解的类,需要子类覆盖父类的默认配置值,必须指定目标Field的name属性");
                }

                fieldAppliers.add(cfger);
                // An applier with an empty name stays in fieldAppliers but cannot be found by
                // subclasses through findInheritedField.
                if (!StringUtil.isEmpty(nodeName)) {
                    applierByNodeName.put(nodeName, cfger);
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Lists file names from this class up to the base, giving for example "[LoginView,
        // /login/{None}]" for a child named "login" whose parent has no file name.
        String jsonFileName = "";
        UIConfigOrm current = this;
        do {
            jsonFileName += "/";
            if (!StringUtil.isEmpty(current.getFileName())) {
                jsonFileName += current.getFileName();
            } else {
                jsonFileName += "{None}";
            }
            current = current.getSuper();
        } while (null != current);
        jsonFileName = StringUtil.ensureNotNull(jsonFileName);

        return "[" + simpleName + ", " + jsonFileName + "]";
    }

}
