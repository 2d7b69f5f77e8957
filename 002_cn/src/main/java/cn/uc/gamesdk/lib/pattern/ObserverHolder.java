/*
 * Keeps a list of distinct observers and delivers data to each through an invoker made by a
 * pluggable ObserverInvokerCreator. The instance notifyChanged methods hand each observer to the
 * static notifyChanged, which first drops observers that report themselves temporary and then
 * calls callListener. callListener moves the call onto the UI handler when the observer asks for
 * it. The creator must be set before any notification, since each delivery calls
 * mInvokerCreator.create().
 */
package cn.uc.gamesdk.lib.pattern;

import cn.uc.gamesdk.utils.Looper.UIHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holder of observers, you can implement the <code>#ObserverInvokerCreator</code> to create your own invoker of observers.
 * 
 * @param <O> Type of observer.
 */
public class ObserverHolder<O> {
	protected ObserverInvokerCreator mInvokerCreator;
    /**
     * Copy-on-write iteration walks a snapshot, so removals during a notification loop, including
     * temporary ones, do not disturb that loop.
     */
    protected CopyOnWriteArrayList<O> mObservers = new CopyOnWriteArrayList<O>();
    
    
    
    public ObserverHolder() {
	}
    
    public ObserverHolder(ObserverInvokerCreator creator) {
    	setInvokerCreator(creator);
	}
    
    
    
    public void setInvokerCreator(ObserverInvokerCreator creator) {
    	mInvokerCreator = creator;
    }
    
    
	/**
	 * Returns a copy, so callers editing the list leave the registered observers unchanged.
	 */
	public List<O> getObservers() {
		return new ArrayList<O>(mObservers);
	}
	
    public void register(O observer) {
    	// indexOf compares with equals, so an observer equal to a registered one is ignored.
    	if (mObservers.indexOf(observer) == -1) {
    		mObservers.add(observer);
		}
    }
    
    public void unregister(O observer) {
        mObservers.remove(observer);
    }
    
    public void unregisterAll() {
        mObservers.clear();
    }
    
    /**
     * Keeps only except, and only if it was already registered; an unregistered except is not
     * added.
     */
    public void unregisterAll(O except) {
    	boolean exist = mObservers.contains(except);
    	unregisterAll();
    	if (exist) {
    		mObservers.add(except);
		}
    }
    
    public <D> void notifyChanged(D data) {
    	for (O observer : mObservers) {
        	notifyChanged(ObserverHolder.this, observer, data);
        }
    }
    
    public <D> void notifyChanged(D data, O except) {
    	for (O observer : mObservers) {
    		// Skips by identity, whereas register and unregister match by equals.
    		if (observer == except) {
    			continue;
			}
            
        	notifyChanged(ObserverHolder.this, observer, data);
        }
    }
    
    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }
    
    @Override
    public String toString() {
        String ret = "Observer:";
        for (O observer : mObservers) {
            ret += observer.toString() + ",";
        }
        return ret;
    }
    
    
    // **static*********************
    public static <O, D> void notifyChanged(
    		final ObserverHolder<O> holder ,final O observer, D data) {
    	// A temporary observer is removed before its call, so it gets this notification but no
    	// later ones unless registered again.
    	if (isTemp(observer)) {
			holder.mObservers.remove(observer);
		}
    	
    	callListener(holder, observer, data);// 调用监听器的方法
    }
    
    public static <O, D> void callListener(
    		final ObserverHolder<O> holder ,final O observer, final D data) {
    	// Observers wanting the UI thread are called directly if already on it; otherwise invoker
    	// creation and the call both happen later inside the posted Runnable.
    	if (isFromUI(observer) && !UIHandler.nowOn()) {
            UIHandler.post(new Runnable() {
				@Override
				public void run() {
	                ObserverInvoker<O, D> invoker = holder.mInvokerCreator.<O, D>create();
	                invoker.call(observer, data);
				}
			});
            
        } else {
            ObserverInvoker<O, D> invoker = holder.mInvokerCreator.<O, D>create();
            invoker.call(observer, data);
        }
    }
    
    public static <O> boolean isFromUI(O observer) {
    	return (observer instanceof IFromUI && ((IFromUI) observer).fromUI());
    }
    
    public static <O> boolean isTemp(O observer) {
    	return (observer instanceof ITempory && ((ITempory) observer).isTemporary());
    }
    
    
    // ****interfaces**************************************
    public interface ObserverInvokerCreator {
        public <O, E> ObserverInvoker<O, E> create();
    }
    
}
