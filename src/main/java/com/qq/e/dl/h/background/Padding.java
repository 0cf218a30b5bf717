package com.qq.e.dl.h.background;

/**
 * The background of image elements.
 */
public class Padding extends BackgroundDrawer {
}
