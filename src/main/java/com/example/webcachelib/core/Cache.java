package com.example.webcachelib.core;

/**
 * Key-value store of whole-file byte arrays. FileFetcher reads it before disk and fills it after a
 * verified load.
 */
public interface Cache {


    /**
     * Retrieves an entry.
     */
    Entry get(String key);

    /**
     * Initializes the cache.
     */
    void initialize();

    /**
     * Invalidates an entry.
     *
     * @param key Cache key to invalidate
     * @param fullExpire True to fully invalidate
     *
     */
    void invalidate(String key, boolean fullExpire);

    /**
     * puts a file into a cache
     * @param key
     * @param file
     */
    void put(String key, Entry file);

    /**
     * removes a file from the cache
     * @param key
     */
    void remove(String key);

    /**
     * Empties the cache.
     */
    void clear();

    /**
     * Data for an entry returned by the cache.
     */
    class Entry {
        /**
         * Whole file contents. FileFetcher wraps this array in a new ByteArrayInputStream per
         * request, so readers share one array.
         */
        public byte[] data;

    }

}
