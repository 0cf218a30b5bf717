package com.qq.e.dl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.support.annotation.Nullable;

import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.dl.util.MainHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images for image elements: a URL off the main thread, a File in place. An animated image
 * gives a Movie, any other a Bitmap.
 */
public class ImageLoader {

  public interface ImageLoadListener {

    void onLoaded(@Nullable Movie movie, @Nullable Bitmap bitmap);
  }

  /**
   * The listener is called on the main thread, with both null when the image cannot be read.
   */
  public void load(final String url, final ImageLoadListener listener) {
    // A new thread per call keeps the network read off the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Movie movie = null;
        Bitmap bitmap = null;
        try {
          byte[] data = read(url);
          // The data is tried as a Movie first so an animated image keeps its frames; only a null
          // Movie leads to a still Bitmap.
          movie = Movie.decodeByteArray(data, 0, data.length);
          if (movie == null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          }
        } catch (IOException e) {
          Logger.error("load image error: " + url, e);
        }
        // Final copies so the main-thread runnable can capture them.
        final Movie m = movie;
        final Bitmap b = bitmap;
        MainHandler.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            listener.onLoaded(m, b);
          }
        });
      }
    }).start();
  }

  public Movie decodeMovie(File file) {
    return Movie.decodeFile(file.getAbsolutePath());
  }

  public Bitmap decodeBitmap(File file) {
    return BitmapFactory.decodeFile(file.getAbsolutePath());
  }

  private static byte[] read(String url) throws IOException {
    // The stream is closed however the read ends.
    try (InputStream in = new URL(url).openStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      // Reads in 8 KB chunks until end of stream; the output buffer grows as needed.
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
