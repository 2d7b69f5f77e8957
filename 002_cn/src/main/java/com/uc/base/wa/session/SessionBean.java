/*
 * Plain holders for a session row and its item rows. SessionDao fills them from the database and
 * reads them back when saving, and each item points back to its session.
 */
package com.uc.base.wa.session;

import java.util.ArrayList;
import java.util.List;

/**
 * A session and its steps as SessionDao stores them.
 */
public class SessionBean {
    /** status: 1 running, 2 finished, 3 flushed to a file, 4 removed. */
    public static class SessionStruct {
        /**
         * Package-private so SessionDao can assign it. It stays 0 until the session is first
         * inserted, which is how save tells an insert from an update.
         */
        long id;
        private final String name;
        private final String token;
        private int status;
        private final int config;
        /**
         * Mutable list that SessionDao's queries fill in insertion order; adding to it stores
         * nothing.
         */
        private final List<SessionItem> items = new ArrayList<SessionItem>();

        public SessionStruct(String name, String token, int status, int config) {
            this.name = name;
            this.token = token;
            this.status = status;
            this.config = config;
        }

        public long getId() { return id; }
        public String getName() { return name; }
        public String getToken() { return token; }
        public int getConfig() { return config; }
        public int getStatus() { return status; }
        public void setStatus(int status) { this.status = status; }
        public List<SessionItem> getSessionItems() { return items; }
    }

    public static class SessionItem {
        private final SessionStruct session;
        private final byte[] value;
        private final int step;
        private final int timeStart;
        private final int timeDuration;

        /**
         * session must already have an id when the item is stored, because addItem writes
         * session.getId() as the item's link.
         */
        public SessionItem(SessionStruct session, byte[] value, int step, int timeStart, int timeDuration) {
            this.session = session;
            this.value = value;
            this.step = step;
            this.timeStart = timeStart;
            this.timeDuration = timeDuration;
        }

        public SessionStruct getSession() { return session; }
        public byte[] getValue() { return value; }
        public int getStep() { return step; }
        public int getTimeStart() { return timeStart; }
        public int getTimeDuration() { return timeDuration; }
    }
}
