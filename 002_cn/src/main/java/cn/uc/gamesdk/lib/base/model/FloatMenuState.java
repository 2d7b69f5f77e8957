/*
 * Shared observable that publishes float menu events, each carried as an EventData holding an int
 * event code and an optional extra string; instance() returns one lazily created object.
 */
package cn.uc.gamesdk.lib.base.model;

import cn.uc.gamesdk.lib.pattern.Observable;

public class FloatMenuState extends Observable<FloatMenuState.EventData>{

    public static class EventData {
        public int mEvent;
        public String mExtra;

        public EventData(int eventCode, String data) {
            this.mEvent = eventCode;
            this.mExtra = data;
        }
    }
    public static FloatMenuState instance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static FloatMenuState instance = new FloatMenuState();
    }
}
