package com.qq.e.comm.plugin.nativeadunified;

/**
 * Click state shared by unified native ads; a new splash clears it so that an earlier click does
 * not carry over.
 */
public class UnifiedClickState {

    /**
     * Volatile so a reset on one thread is seen by readers on other threads.
     */
    public static volatile boolean clicked;

    public static void reset() {
        clicked = false;
    }
}
