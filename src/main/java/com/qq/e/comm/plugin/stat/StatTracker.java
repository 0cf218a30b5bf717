package com.qq.e.comm.plugin.stat;

/**
 * Reports a business event with its params, as the same event that StatReporter writes.
 */
public class StatTracker {

    /**
     * info and params may be null; the event then omits "text" or "extra".
     */
    public static void report(int eventId, StatInfo info, int code, StatParams params) {
        StatEvent event = new StatEvent(eventId);
        event.setCode(code);
        event.setInfo(info);
        event.setExtra(params);
        StatReporter.report(event);
    }
}
