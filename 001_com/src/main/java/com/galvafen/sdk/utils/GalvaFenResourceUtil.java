/*
 * Looks up Android resource IDs by type and name at run time, so callers can reach the app's
 * resources without compile-time R references. Most getters pass a fixed type string to one shared
 * getIdentifier lookup that logs a warning when the ID is 0. Attribute lookups resolve through the
 * current theme. Styleable entries are read by reflection over the app's generated R class.
 */
package com.galvafen.sdk.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class GalvaFenResourceUtil
{
  private static final String TAG = GalvaFenResourceUtil.class.getSimpleName();

  /**
   * Resolves name within the given type in the app's own package. getIdentifier returns 0 when
   * nothing matches, and that 0 is logged and still returned, so callers must treat 0 as not
   * found.
   */
  private static int get(Context context, String type, String name)
  {
    int r = context.getResources().getIdentifier(name, type, context.getPackageName());
    if (r <= 0) {
      Log.w(TAG, "resource " + type + "." + name + " is not defined!");
    }
    return r;
  }

  public static int getAnim(Context context, String name)
  {
    return get(context, "anim", name);
  }

  public static int getArray(Context context, String name) {
    return get(context, "array", name);
  }

  public static int getAttrID(Context context, String name) {
    // Unlike the other getters, this skips the warning and returns 0 silently for an unknown
    // attribute.
    return context.getResources().getIdentifier(name, "attr", context.getPackageName());
  }

  public static int getAttrResourceId(Context context, String name)
  {
    TypedValue outValue = new TypedValue();
    // With resolveRefs set to true, references are followed, so an attribute pointing at
    // @drawable/x yields that drawable's ID. If the theme does not set the attribute, resourceId
    // keeps its default of 0.
    context.getTheme().resolveAttribute(getAttrID(context, name), outValue, true);
    return outValue.resourceId;
  }

  public static int getColor(Context context, String name) {
    return get(context, "color", name);
  }

  public static int getDimen(Context context, String name) {
    return get(context, "dimen", name);
  }

  public static int getDrawable(Context context, String name) {
    return get(context, "drawable", name);
  }

  public static int getId(Context context, String name) {
    return get(context, "id", name);
  }

  public static int getLayout(Context context, String name) {
    return get(context, "layout", name);
  }

  public static int getRaw(Context context, String name) {
    return get(context, "raw", name);
  }

  /**
   * Scans the nested classes of the package's R class for one whose simple name equals resType,
   * then returns the value of its public field named attr. field.get(null) works because R fields
   * are static. Returns null if no class or field matches, or if reflection throws.
   */
  private static Object getResourceId(Context context, String attr, String resType)
  {
    Object resourceId = null;
    String packageName = context.getPackageName() + ".R";
    try
    {
      Class<?>[] mClass = Class.forName(packageName).getClasses();
      for (Class<?> item : mClass)
      {
        if (item.getSimpleName().equals(resType))
        {
          Field[] fields = item.getFields();
          for (Field field : fields)
          {
            if (field.getName().equals(attr))
            {
              return field.get(null);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return resourceId;
  }

  public static String getStrValue(Context context, String name) {
    return context.getResources().getString(getString(context, name));
  }

  public static int getString(Context context, String name) {
    return get(context, "string", name);
  }

  public static int getStyle(Context context, String name) {
    return get(context, "style", name);
  }

  public static int getStyleable(Context context, String name) {
    return (Integer)getResourceId(context, name, "styleable");
  }

  public static int[] getStyleableArray(Context context, String name)
  {
    // A styleable array lists attribute IDs, so the same field lookup yields an int[] here rather
    // than an Integer.
    return (int[])getResourceId(context, name, "styleable");
  }
}
