/*
 * Keeps Cleanable objects in a list sorted by priority and steps them through preInit, init and
 * cleanUp, calling each step only while the object's state code is below that step's code.
 * register runs preInit then init at once, and unregister runs cleanUp. The bulk methods iterate a
 * copy taken under the shared lock, so callbacks run outside it and may register or unregister
 * without disturbing the loop.
 */
package cn.uc.gamesdk.lib.cleanable;

import cn.uc.gamesdk.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecycler {

  private List<Cleanable> cleanables;
  private Object lock = new Object();
  private boolean embeddedLoaded = false;
  /**
   * Sorts higher priority first: comparing 10 with 5 returns -1, so HIGH_PRIORITY items come
   * before NORM_PRIORITY ones. Because Collections.sort is stable, equal priorities keep their
   * insertion order.
   */
  public final Comparator<Cleanable> COMP = new Comparator<Cleanable>() {
    @Override
    public int compare(Cleanable lhs, Cleanable rhs) {
      int lPriority = lhs.getPriority();
      int rPriority = rhs.getPriority();
      return lPriority < rPriority ? 1 : (lPriority == rPriority ? 0 : -1);
    }
  };

  public BaseRecycler() {
    loadEmbedded();
  }

  public boolean register(Cleanable cleanable) {
    boolean ret = false;
    if (cleanable != null) {
      synchronized (lock) {
        ensureList();
        if (!cleanables.contains(cleanable)) {
          cleanables.add(cleanable);
          Collections.sort(cleanables, COMP);
          // always do preInit first.
          if (isStateBefore(cleanable.getState(), Cleanable.State.PREINITING)) {
            cleanable.preInit();
          }
          // State is read again after preInit, so an object that preInit moved to INITING or
          // beyond is not initialised a second time.
          if (isStateBefore(cleanable.getState(), Cleanable.State.INITING)) {
            cleanable.init();
          }
          ret = true;
        }
      }
    }
    return ret;
  }

  public boolean unregister(Cleanable cleanable) {
    boolean ret = false;
    if (cleanable != null) {
      synchronized (lock) {
        ensureList();
        ret = cleanables.remove(cleanable);
        // Only an object that was actually removed and whose state code is below CLEANING's 5 is
        // cleaned up; a null state skips the call.
        if (ret && isStateBefore(cleanable.getState(), Cleanable.State.CLEANING)) {
          cleanable.cleanUp();
        }
      }
    }
    return ret;
  }

  public void preInitAll() {
    Cleanable[] arrays = snapshot();
    if (arrays != null) {
      for (Cleanable cleanable : arrays) {
        if (isStateBefore(cleanable.getState(), Cleanable.State.PREINITING)) {
          cleanable.preInit();
        }
      }
    }
  }

  public void initAll() {
    Cleanable[] arrays = snapshot();
    if (arrays != null) {
      for (Cleanable cleanable : arrays) {
        if (isStateBefore(cleanable.getState(), Cleanable.State.INITING)) {
          cleanable.init();
        }
      }
    }
  }

  public void cleanUpAll() {
    Cleanable[] arrays = snapshot();
    if (arrays != null) {
      // clean up in a reversed order.
      for (int i = arrays.length - 1; i >= 0; i--) {
        Cleanable cleanable = arrays[i];
        if (isStateBefore(cleanable.getState(), Cleanable.State.CLEANING)) {
          cleanable.cleanUp();
        }
      }
    }
  }

  public void clear() {
    synchronized (lock) {
      ensureList();
      cleanables.clear();
      // Every accessor calls ensureList first, which creates a new empty list on next use.
      cleanables = null;
    }
  }

  private Cleanable[] snapshot() {
    synchronized (lock) {
      ensureList();
      int size = cleanables.size();
      Cleanable[] arrays = new Cleanable[size];
      cleanables.toArray(arrays);
      return arrays;
    }
  }

  private void ensureList() {
    if (cleanables == null) {
      cleanables = new ArrayList<Cleanable>();
    }
  }

  private boolean isStateBefore(Cleanable.State cur, Cleanable.State target) {
    boolean ret = false;
    // A null state never counts as before, so objects that report no state get no lifecycle calls
    // from this class.
    if (cur != null) {
      if (cur.getCode() < target.getCode()) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Called from the constructor, so initEmbedded runs before the subclass's field initializers and
   * constructor body. Items are added with no duplicate check and no lifecycle call, and
   * embeddedLoaded is set only when the list was non-empty.
   */
  private void loadEmbedded() {
    if (!embeddedLoaded) {
      List<Cleanable> embeddedList = initEmbedded();
      if (!CollectionUtil.isEmpty(embeddedList)) {
        synchronized (lock) {
          ensureList();
          for (Cleanable cleanable : embeddedList) {
            if (cleanable != null) {
              cleanables.add(cleanable);
            }
          }
          Collections.sort(cleanables, COMP);
        }
        embeddedLoaded = true;
      }
    }
  }

  protected abstract List<Cleanable> initEmbedded();
}
