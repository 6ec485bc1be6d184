/*
 * Scheduler contract: runnables are added under a key with an initial delay, a delay and a repeat
 * mode, removed by key or all together, and the scheduler is started and stopped.
 */
package com.obsadex.common.utils;

public interface IScheduler {
    public final class RepeatMode {
        public static final int NONE = 0;
        public static final int ONCE = NONE + 1;
        public static final int CYCLIC = ONCE + 1;

        /**
         * Maps a mode constant to its name; values outside 0 to 2 give UNKNOWN.
         */
        public static String get(final int i){
            switch (i){
                case NONE:
                    return "NONE";
                case ONCE:
                    return "ONCE";
                case CYCLIC:
                    return "CYCLIC";
                default:
                    return "UNKNOWN";
            }
        }
    }
    void add(Runnable runnable, Object key, long initialDelay, long delay, int repeatMode);
    void remove(Object key);
    void removeAll();
    void start();
    void stop();
}
