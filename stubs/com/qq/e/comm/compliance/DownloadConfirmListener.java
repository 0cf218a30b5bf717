package com.qq.e.comm.compliance;

/**
 * Stand-in for the SDK shell's download confirm listener, which the host app may hand in.
 */
public interface DownloadConfirmListener {
}
