/*
 * Walks the framework's per-process activity records by reflection and returns the activity of the
 * first record not marked paused, in the map's iteration order.
 */
package cn.uc.gamesdk.utils.activity;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

import cn.uc.gamesdk.utils.base.Check;

/**
 * Finds the resumed activity of this process from the framework's activity records.
 */
public class ActivityDetector {

    public static Activity getTopActivityByReflection() {
        try {
            // Any failure along this chain, such as a class, method or field that is absent or
            // access that is refused, lands in the catch, is logged, and yields null.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                // Only the paused flag is read, and when no record is unpaused the loop ends and
                // null is returned.
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            Check.d(e);
        }
        return null;
    }
}
