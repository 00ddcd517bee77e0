/*
 * Groups two unit enums, one for time spans and one for memory sizes, with no conversion logic.
 */
package com.eldaren.prints.news.utils;

public class ConstUtils {
    public static enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }

    public static enum MemoryUnit {
        BYTE, KB, MB, GB
    }
}
