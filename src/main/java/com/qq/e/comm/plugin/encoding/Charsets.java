/*
 * The shared UTF-8 charset FileUtil uses to turn bytes into text and back.
 */
package com.qq.e.comm.plugin.encoding;

import java.nio.charset.Charset;

public class Charsets {

    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
}
