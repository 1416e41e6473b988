/*
 * Fresco cache limits: memory cache a quarter of the maximum heap, disk cache 40 MB.
 */
package com.tordalor.fresco;

import com.facebook.common.util.ByteConstants;

public class ConfigConstants {
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

    public static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
}
