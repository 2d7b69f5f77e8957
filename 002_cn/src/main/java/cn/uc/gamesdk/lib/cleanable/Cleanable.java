/*
 * Lifecycle contract: a priority for ordering plus a State whose numeric code gates each step.
 */
package cn.uc.gamesdk.lib.cleanable;

public interface Cleanable {

  public static int HIGH_PRIORITY = 10;
  public static int NORM_PRIORITY = 5;
  public static int LOW_PRIORITY = 0;

  public static enum State {

    IDLE(0),
    PREINITING(1),
    PREINITED(2),
    INITING(3),
    INITED(4),
    /**
     * CLEANED shares code 0 with IDLE, so code comparisons treat a cleaned object like an idle
     * one.
     */
    CLEANING(5), CLEANED(0);

    private int code;

    State(int code) {
      this.code = code;
    }

    int getCode() {
      return code;
    }
  }

  public State getState();

  public int getPriority();
  
  public void preInit();

  public void init();

  public void cleanUp();
}
