/*
 * Built from a configured event, it settles sampling at construction, making a policy only for
 * rates below 1. When a session name is set, it forwards each hit to SessionService.trigger with
 * the stored session settings. WaSampler supplies the policy's random draw and the date stamp for
 * sampled records.
 */
package com.uc.base.wa.config;

import com.uc.base.wa.WaBodyBuilder;
import com.uc.base.wa.session.SessionService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * What a configured event (category, ev_ct, ev_ac) does besides being recorded: sampling at a rate
 * (below 1), and a step of a session.
 */
public class WaHitAttribute {
    private final WaSampler.WaSamplePolicy samplePolicy;
    private final String sessionName;
    private final int sessionConfig;
    private final String sessionToken;
    private final int sessionStep;
    private final int sessionDurationSec;
    private final String labelKey;
    private final List<String> paramKeys;

    /** sessionName null: no session; sessionStep 1 starts, 2 adds to, 3 ends it. */
    public WaHitAttribute(double sampleRate, String sessionName, int sessionConfig, String sessionToken,
            int sessionStep, int sessionDurationSec, String labelKey, List<String> paramKeys) {
        // A rate of 1 or more keeps every record, so no policy is made and
        // checkSamplePolicyAndTrySample returns 0.
        this.samplePolicy = sampleRate < 1 ? new WaSampler.WaSamplePolicy(sampleRate) : null;
        this.sessionName = sessionName;
        this.sessionConfig = sessionConfig;
        this.sessionToken = sessionToken;
        this.sessionStep = sessionStep;
        this.sessionDurationSec = sessionDurationSec;
        this.labelKey = labelKey;
        this.paramKeys = paramKeys;
    }

    /** 0: not sampled; 2: sampled by getWaSamplePolicy(). */
    public int checkSamplePolicyAndTrySample() {
        return samplePolicy == null ? 0 : 2;
    }

    public WaSampler.WaSamplePolicy getWaSamplePolicy() {
        return samplePolicy;
    }

    public void checkAndTriggerSession(String category, WaBodyBuilder content) {
        if (sessionName != null) {
            // Passes the stored settings unchanged, plus the record's category and body; the
            // eighth argument is null here.
            SessionService.getInstance().trigger(sessionName, sessionConfig, sessionToken, sessionStep,
                    sessionDurationSec, labelKey, paramKeys, null, category, content);
        }
    }

    public static class WaSampler {
        /** The date a sampled record is stamped with (the device's, yyyyMMdd). */
        public static String getCachedServerDate() {
            // Formats the device clock in its default time zone. A new formatter is made on each
            // call because SimpleDateFormat instances are not thread-safe to share.
            return new SimpleDateFormat("yyyyMMdd").format(new Date());
        }

        public static class WaSamplePolicy {
            private static final Random random = new Random();
            private final double rate;

            WaSamplePolicy(double rate) {
                this.rate = rate;
            }

            public boolean shouldSample() {
                // nextDouble is uniform in [0, 1), so a rate of 0.1 passes about one draw in ten
                // and a rate of 0 never passes. The Random is shared by all policies.
                return random.nextDouble() < rate;
            }

            public double getSampleRate() {
                return rate;
            }
        }
    }
}
