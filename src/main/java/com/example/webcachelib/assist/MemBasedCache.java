/*
 * Keeps cache entries in memory under a byte limit: an access-ordered map holds them, mTotalSize
 * sums their data lengths, and put drops entries from the least recently used end until the sum
 * fits again.
 */
package com.example.webcachelib.assist;

import com.example.webcachelib.core.Cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory Cache bounded by the total size of its entries; the least recently used entries go
 * first when a put exceeds the bound.
 */
public class MemBasedCache implements Cache {
    private final int mMaxSizeInBytes;
    /**
     * The true flag orders by access, so get moves a key to the end and iteration starts at the
     * least recently used entry; that is also why get has to be synchronized.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<>(16, 0.75f, true);
    private long mTotalSize;

    public MemBasedCache(int maxSizeInBytes) {
        mMaxSizeInBytes = maxSizeInBytes;
    }

    @Override
    public synchronized Entry get(String key) {
        return mEntries.get(key);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void invalidate(String key, boolean fullExpire) {
        remove(key);
    }

    @Override
    public synchronized void put(String key, Entry file) {
        // An entry larger than the whole limit is not stored, and any older entry under the same
        // key stays.
        if (file.data.length > mMaxSizeInBytes) {
            return;
        }
        remove(key);
        mEntries.put(key, file);
        mTotalSize += file.data.length;
        Iterator<Map.Entry<String, Entry>> it = mEntries.entrySet().iterator();
        // Example: limit 100 holding A(40) and B(30); putting C(50) gives 120, A is dropped and 80
        // fits. C alone always fits, so the loop stops before reaching it.
        while (mTotalSize > mMaxSizeInBytes && it.hasNext()) {
            mTotalSize -= it.next().getValue().data.length;
            it.remove();
        }
    }

    @Override
    public synchronized void remove(String key) {
        Entry old = mEntries.remove(key);
        if (old != null) {
            mTotalSize -= old.data.length;
        }
    }

    @Override
    public synchronized void clear() {
        mEntries.clear();
        mTotalSize = 0;
    }
}
