/*
 * Integer keys for parameters, grouped in two ranges. Small private keys sit near 10 to 22, and
 * shared keys are numbered upward from SHARED_KEY_BASE.
 */
package cn.uc.gamesdk.lib.constants;

public class ParamKey {
	
	/**
	 * Throws on any call, including a reflective one, so the class is never instantiated.
	 */
	private ParamKey() {
		throw new IllegalAccessError("DO NOT call constructor.");
	}
    
    public static final int CALLER_CODE = 10;

    public static final int BUSINESS = 11;

    public static final int INTENT = 20;

    public static final int REQUEST_CODE = 21;
    
    public static final int LISTENER = 22;

    /* 
     * 共享参数的key从SHARED_KEY_BASE起始编号。
     */
    
    public static final int SHARED_KEY_BASE = 60000;

    /**
     * Evaluates to 60001. The base value itself is never used as a key here.
     */
    public static final int BIZ_ID = SHARED_KEY_BASE + 1;
    
   public static final int FLOAT_POPUP_CONTENT = SHARED_KEY_BASE + 2;
   
   /**
    * Evaluates to 60003, the highest shared key so far.
    */
   public static final int H5_URL_PARAMS = SHARED_KEY_BASE + 3;

}
