package com.galvafen.gamedata.model.adapter;

/**
 * The analytics' name for the SDK's no-op lifecycle listener.
 */
public class ActivityCallbackAdapter extends com.galvafen.sdk.ActivityCallbackAdapter {
}
