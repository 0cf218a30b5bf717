package com.qq.e.comm.plugin.stat;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the click stat entries by stat key and hands out their stat tokens.
 */
public class ClickStatManager {

    private static final ClickStatManager INSTANCE = new ClickStatManager();

    /**
     * Entries are only ever added, never removed.
     */
    private final ConcurrentHashMap<String, ClickStatRecord.Entry> records = new ConcurrentHashMap<>();

    public static ClickStatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The entry for the stat key, made on first use; null for a null key.
     */
    public ClickStatRecord.Entry getRecord(String statKey) {
        if (statKey == null) {
            return null;
        }
        // This is a get, then putIfAbsent, then another get. When two threads race, both end up
        // with the single entry that won, and the losing new Entry is dropped.
        ClickStatRecord.Entry entry = records.get(statKey);
        if (entry == null) {
            records.putIfAbsent(statKey, new ClickStatRecord.Entry());
            entry = records.get(statKey);
        }
        return entry;
    }

    /**
     * The entry's values as a JSON string, or null when the key has no entry.
     */
    public String getStatToken(String statKey) {
        // Unlike getRecord, this never creates an entry, so an unknown key stays unknown.
        ClickStatRecord.Entry entry = statKey == null ? null : records.get(statKey);
        return entry == null ? null : entry.toToken();
    }
}
