/*
 * Tracks TargetActivity instances as a newest-first stack of weak references, so the cache never
 * keeps an activity from being collected. add pushes onto the head and points the activity's cache
 * field back here, getTop and getActivity read the stack, remove pops the head only when it is the
 * given activity, and finishAll works from the head down. Cleared references stay in the list
 * until finishAll meets them at the head.
 */
package cn.uc.gamesdk.lib.activity;

import android.app.Activity;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public final class ActivityCache {

    private final ReferenceQueue<Activity> referenceQueue;
    private final LinkedList<WeakReference<TargetActivity>> activityRefs;

    public ActivityCache() {
        this.referenceQueue = new ReferenceQueue<Activity>();
        this.activityRefs = new LinkedList<WeakReference<TargetActivity>>();
    }

    /* clean weak references for release object in memory */
    private void drainReferenceQueue() {
        if (referenceQueue != null) {
            // Polling only empties the queue of enqueued references; the matching WeakReference
            // objects stay in activityRefs.
            while (referenceQueue.poll() != null)
                ;
        }
    }

    public void finishAll() {
        WeakReference<TargetActivity> ref;
        TargetActivity activity;
        // Each pass looks only at the head: a cleared reference is removed here and a live one is
        // asked to finish, and the loop stops only when the list is empty.
        for (;;) {
            ref = activityRefs.peekFirst();
            if (null == ref) {
                break;
            }
            activity = ref.get();
            if (null != activity) {
                activity.finish();
            } else {
                activityRefs.removeFirst();
            }
        }
    }

    public void add(TargetActivity activity) {
        // Registering with referenceQueue makes the garbage collector enqueue this reference once
        // the activity is collected; addFirst makes it the new top.
        WeakReference<TargetActivity> ref = new WeakReference<TargetActivity>(activity, referenceQueue);
        synchronized (activityRefs) {
            activityRefs.addFirst(ref);
        }
        activity.cache = this;
    }

    public TargetActivity getTop() {
        WeakReference<TargetActivity> ref;
        synchronized (activityRefs) {
            ref = activityRefs.peekFirst();
        }
        return (null != ref) ? ref.get() : null;
    }

    public TargetActivity getActivity(String activityName) {
        Iterator<WeakReference<TargetActivity>> iterator = activityRefs.iterator();
        WeakReference<TargetActivity> ref;
        TargetActivity activity;
        String activityNameTemp;
        synchronized (activityRefs) {
            while (iterator.hasNext()) {
                ref = iterator.next();
                activity = ref.get();
                if (activity == null) {
                    continue;
                }
                activityNameTemp = activity.getActivityName();
                if (activityName.equals(activityNameTemp)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public void remove(TargetActivity activity) {
        synchronized (activityRefs) {
            // Only the head of the list is removed, and only if it is the given activity
            if (!activityRefs.isEmpty()) {
                WeakReference<TargetActivity> headRef = activityRefs.peekFirst();
                Activity headActivity = headRef.get();
                // Identity comparison: an activity lower in the stack, or a head whose reference
                // was cleared, leaves the list unchanged.
                if (headActivity == activity) {
                    activityRefs.removeFirst();
                }
            }
        }// synchronized
        drainReferenceQueue();
    }

}
