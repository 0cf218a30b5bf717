package com.qq.e.comm.plugin.stat;

/**
 * Business data of an event sent through StatTracker.
 */
public class StatParams extends StatExtra {
}
