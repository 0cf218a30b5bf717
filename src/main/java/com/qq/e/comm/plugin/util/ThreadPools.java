/*
 * Holds one shared cached thread pool that starts threads on demand and reuses idle ones.
 */
package com.qq.e.comm.plugin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plug-in's background threads.
 */
public class ThreadPools {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
