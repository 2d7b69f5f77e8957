/*
 * Collects the head and body values for one cache item across threads, as a small state machine
 * driven by posted events. The starting state comes from the constructing thread's looper. SYNC,
 * MAIN and BACKGROUND events gather the keys of the matching job config. An event meant for
 * another thread switches state instead and reposts the queued events there through
 * WaThreadHelper. FINISH leads to the finished state, which fills protocol body data and hands
 * both maps to the callback; all handling runs while holding the pendingEvents monitor.
 */
package com.uc.base.wa.cache;

import android.os.Looper;

import com.uc.base.wa.config.WaConfigItem;
import com.uc.base.wa.thread.WaThreadHelper;
import com.uc.base.wa.utils.Utils;

import java.util.HashMap;
import java.util.LinkedList;

class WaFsmCore {
    public static interface WaFsmCallback { void onFinish(final HashMap<String, String> headData_, final HashMap<String, String> bodyData_); }



    public static final int STATE_MAIN_THREAD = 1;
    public static final int STATE_WA_THREAD = 2;
    public static final int STATE_OTHER_THREAD = 3;
    public static final int STATE_FINISHED = 4;
    private int state;
    public static final int EVENT_SYNC = 1;
    public static final int EVENT_MAIN = 2;
    public static final int EVENT_BACKGROUND = 3;
    public static final int EVENT_FINISH = 4;
    /**
     * Events not yet handled, kept in order. The head stays queued while a thread switch is
     * pending and is retried by the continuation job.
     */
    private LinkedList<Integer> pendingEvents = new LinkedList<Integer>();
    private WaCacheItemInterface cacheItem;
    private WaCacheConfig config;
    /**
     * Head values already known, whose keys are not fetched again. Must be non-null whenever a
     * config lists head keys.
     */
    private HashMap<String,String> cachedHeadData;
    private boolean bodyInvalid;
    private WaFsmCallback callback;

    private HashMap<String,String> headData = new HashMap<String,String>();
    private HashMap<String,String> bodyData = new HashMap<String,String>();

	
	/**
	 * The state is chosen from the current looper: the main looper, the wa looper, or any other
	 * thread, which can collect only SYNC keys itself.
	 */
	public WaFsmCore(WaCacheItemInterface waItem, WaCacheConfig config, HashMap<String,String> cachedHeadData, boolean isBodyInValid, WaFsmCallback finishedCb) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            state = STATE_MAIN_THREAD;
        } else if (Looper.myLooper() == WaThreadHelper.getWaLooper()) {
            state = STATE_WA_THREAD;
        } else {
            state = STATE_OTHER_THREAD;
        }

        cacheItem = waItem;
        this.config = config;
        this.cachedHeadData = cachedHeadData;
        bodyInvalid = isBodyInValid;
        callback = finishedCb;
	}
	
	/**
	 * A non-empty queue means an earlier event is waiting for another thread, so the new event
	 * only joins the queue to keep order. Otherwise the event is handled at once and removed if it
	 * completed, or left at the head for the continuation to retry. Example from the main thread:
	 * SYNC and MAIN collect here, then BACKGROUND stays queued and posts to the wa thread, and a
	 * FINISH posted meanwhile waits behind it.
	 */
	public void postEvent(int event){
		synchronized (pendingEvents) {
			if(!pendingEvents.isEmpty()){
				pendingEvents.add(event);
			}
			else{
				pendingEvents.add(event);
				boolean ret = handleEvent(event);
				if(ret){
					pendingEvents.remove();
				}
			}	
		}
	}
	
	/**
	 * Adds to headData every configured head key not in cachedHeadData, keeping null results as
	 * entries. Body keys are gathered only while the body is valid. A value fetched into headData
	 * in this run is reused, and a key holding null there is skipped without fetching. Any other
	 * body key is fetched and stored only if non-null, and system values pass through
	 * Utils.convertInvalidChar.
	 */
	private void collectConfigData(WaConfigItem configItem){
    	if(configItem!=null){
    		String[] headKeys = configItem.getHeadConfig();
    		if(headKeys!=null){
    	        for (String headKey : headKeys) {
    	            if (headKey != null && !cachedHeadData.containsKey(headKey)) {
    	                String ret = cacheItem.getData(headKey);
    	                headData.put(headKey,ret);
    	            }
    	        }
    		}

    		String[] systemHeadKeys = configItem.getSystemHeadConfig();
    		if(systemHeadKeys!=null){
    			for (String headKey : systemHeadKeys) {
    	            if (headKey != null && !cachedHeadData.containsKey(headKey)) {
    	                String ret = WaSystemDataHelper.getInstance().getData(headKey);
    	                if (ret != null) {
    	                    ret = Utils.convertInvalidChar(ret);
    	                }
    	                headData.put(headKey,ret);
    	            }
    	        }
    		}
    		
            if (!bodyInvalid) {
            	String bodyKeys[] = configItem.getBodyConfig();
        		if(bodyKeys!=null){
        			for (String bodyKey : bodyKeys) {
        	            if (bodyKey != null) {
        	                if (headData.containsKey(bodyKey)) {
        	                	if (headData.get(bodyKey) != null) {
        	                		bodyData.put(bodyKey,headData.get(bodyKey));
        	                	}
        	                } else {
        	                    String ret = cacheItem.getData(bodyKey);
        	                    if (ret != null) {
        	                    	bodyData.put(bodyKey,ret);
        	                    }
        	                }
        	            }
        	        }	
        		}
            	
            	String systemBodyKeys[] = configItem.getSystemBodyConfig();
            	if(systemBodyKeys!=null){
            		for (String systemBodyKey : systemBodyKeys) {
                        if (systemBodyKey != null) {
                            if (headData.containsKey(systemBodyKey)) {
                            	if (headData.get(systemBodyKey) != null) {
                            		bodyData.put(systemBodyKey,headData.get(systemBodyKey));
                            	}
                            } else {
                                String ret = WaSystemDataHelper.getInstance().getData(systemBodyKey);
                                if (ret != null) {
                                    ret = Utils.convertInvalidChar(ret);
                                    bodyData.put(systemBodyKey,ret);
                                }
                            }
                        }
                    }
            	}         	
            }  		
    	}
	}
	
	/**
	 * Returns true when the event was fully handled and may be dequeued, and false when it caused
	 * a state change. An unknown event code returns true and is dropped.
	 */
	private boolean handleEvent(int event){
		boolean ret = true;
		switch (state) {
		case STATE_MAIN_THREAD: {
            if (event == EVENT_SYNC) {
            	collectConfigData(config.getSyncThreadJobConfig());
            } else if (event == EVENT_MAIN) {
            	collectConfigData(config.getMainThreadJobConfig());
            } else if (event == EVENT_BACKGROUND) {
            	ret = false;
            	changeState(STATE_WA_THREAD);
            } else if (event == EVENT_FINISH) {
            	changeState(STATE_FINISHED);
            	ret = false;
            }        	
			break;
		}
		case STATE_WA_THREAD: {
            if (event == EVENT_SYNC) {
            	collectConfigData(config.getSyncThreadJobConfig());
            } else if (event == EVENT_MAIN) {
            	ret = false;
            	changeState(STATE_MAIN_THREAD);
            } else if (event == EVENT_BACKGROUND) {
            	collectConfigData(config.getBackgroundThreadJobConfig());
            } else if (event == EVENT_FINISH) {
            	changeState(STATE_FINISHED);
            	ret = false;
            }        	
			break;
		}
		case STATE_OTHER_THREAD: {
            if (event == EVENT_SYNC) {
            	collectConfigData(config.getSyncThreadJobConfig());
            } else if (event == EVENT_MAIN) {
            	ret = false;
            	changeState(STATE_MAIN_THREAD);
            } else if (event == EVENT_BACKGROUND) {
            	ret = false;
            	changeState(STATE_WA_THREAD);
            } else if (event == EVENT_FINISH) {
            	changeState(STATE_FINISHED);
            	ret = false;
            }        	
			break;
		}
		// Protocol body entries are requested only when some body data was collected, and they
		// overwrite collected values under the same key. The callback receives the live headData
		// and bodyData maps.
		case STATE_FINISHED: {
            if (bodyData!=null && !bodyData.isEmpty()) {
            	final HashMap<String, String> protocolBodyData = new HashMap<String, String>();
            	cacheItem.onFillProtocolBodyData(protocolBodyData);
            	if(protocolBodyData.size()>0){
            		bodyData.putAll(protocolBodyData);
            	}
            }
            callback.onFinish(headData, bodyData);
			break;
		}
		}
		return ret;
	}
	
    /**
     * The job drains the queue under its lock in the new state and stops at the first event that
     * switches again. For STATE_FINISHED it runs at once on the current thread, re-entering the
     * lock the caller already holds.
     */
    private void changeState(int newState) {
        if (newState != state) {
            state = newState;

            final Runnable continueJob = new Runnable() {
				@Override
				public void run() {
					synchronized (pendingEvents) {
						while(!pendingEvents.isEmpty()){
							boolean ret = handleEvent(pendingEvents.peek());
							if(ret){
								pendingEvents.remove();
							}else{
								break;
							}
						}
					}	
				}
            	
            };
            switch (state) {
                case STATE_MAIN_THREAD:
                    // continue the pending events on the main thread
                    WaThreadHelper.post(1, continueJob);
                    break;
                case STATE_WA_THREAD:
                    // continue the pending events on the wa thread
                    WaThreadHelper.post(2, continueJob);
                    break;
                case STATE_FINISHED:
                    continueJob.run();
                    break;
            }
        }
    }
}
