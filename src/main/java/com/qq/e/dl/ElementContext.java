package com.qq.e.dl;

import android.content.Context;

import com.qq.e.dl.util.DensityUtil;

/**
 * What the elements of one host share: its Context and its image loader. Creating it sets the
 * density that dp values are converted with.
 */
public class ElementContext {

  private final Context context;
  /**
   * One loader shared by every element of this host.
   */
  private final ImageLoader imageLoader = new ImageLoader();

  /**
   * Each new context sets the density again from its own Context, before any element of it
   * converts dp.
   */
  public ElementContext(Context context) {
    this.context = context;
    DensityUtil.initDensity(context);
  }

  public Context getContext() {
    return context;
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }
}
