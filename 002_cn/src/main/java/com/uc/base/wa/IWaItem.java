/*
 * A record kind decides which protocol builder fills a record's map, and it inherits the head and
 * body strategy hooks. WaEvent instances are cached per integer type in a shared map. WaState is
 * one shared instance that always builds the page-view protocol.
 */
package com.uc.base.wa;

import com.uc.base.wa.cache.WaOperStrategyInterface;

import java.util.HashMap;

/**
 * A record's kind: which data it collects and which protocol ("lt") it is written under.
 */
public interface IWaItem extends WaOperStrategyInterface {
    String getData(String key);

    /**
     * Implementations choose which helper build method writes into protoMap; assignedLt may be
     * null.
     */
    void onFillProtocolBodyData(IWaProtocolHelper helper, HashMap<String, String> protoMap, String assignedLt);

    interface IWaProtocolHelper {
        void buildEv(HashMap<String, String> mapLT);

        void buildPv(HashMap<String, String> mapLT);

        void buildSt(HashMap<String, String> mapLT);

        void buildAssigned(HashMap<String, String> mapLT, String assignedLt);
    }

    /** An event record (lt=ev, or the category's assigned lt); one shared instance per type. */
    class WaEvent implements IWaItem {
        private static final HashMap<Integer, WaEvent> events = new HashMap<Integer, WaEvent>();

        /**
         * Synchronized so that two threads asking for a new type at once get the same instance;
         * later calls return it from the map.
         */
        public static synchronized WaEvent getInstance(int type) {
            WaEvent e = events.get(type);
            if (e == null) {
                e = new WaEvent();
                events.put(type, e);
            }
            return e;
        }

        /**
         * Always null, so an event brings no data of its own.
         */
        public String getData(String key) { return null; }

        public void onFillProtocolBodyData(IWaProtocolHelper helper, HashMap<String, String> protoMap, String assignedLt) {
            // A non-null assignedLt takes precedence over the default event protocol.
            if (assignedLt != null) helper.buildAssigned(protoMap, assignedLt);
            else helper.buildEv(protoMap);
        }

        public void initHeadOperationsStrategy(HashMap<String, Integer> headStrategy) {}

        public void initBodyOperationsStrategy(HashMap<String, Integer> bodyStrategy) {}
    }

    /** A page-view record (lt=pv). */
    class WaState extends WaEvent {
        private static final WaState instance = new WaState();

        public static WaState getInstance() {
            return instance;
        }

        @Override
        public void onFillProtocolBodyData(IWaProtocolHelper helper, HashMap<String, String> protoMap, String assignedLt) {
            // assignedLt is ignored, so a page-view record keeps the page-view protocol even in a
            // category with an assigned lt.
            helper.buildPv(protoMap);
        }
    }
}
