/*
 * Draws either a still bitmap through ImageView or an animated Movie frame by frame, with the
 * owning element's decoration painted beneath and above. setMovie and setImageBitmap switch
 * between the two paths by setting or clearing movie and recording the image size, and onDraw
 * picks the path by whether movie is null. The Movie path keeps a start clock and a cached scale,
 * which setMovie and onSizeChanged reset. The bitmap path stretches the drawable's bounds when the
 * element's mode is 3.
 */
package com.qq.e.dl.h.k.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.view.ElementView;
import com.qq.e.dl.h.background.Decoration;

class GifView extends ImageView implements ElementView {

    private long startTime;
    /**
     * Negative means the Movie scale has not been computed yet; it is worked out on the first frame
     * of each movie and view size and then kept.
     */
    private float scale = -1;
    private float offsetX = 0;
    protected Movie movie;
    protected int imageWidth, imageHeight;
    private BaseImageElement element;

    public GifView(Context context) {
        super(context);
    }

    private void drawMovie(Canvas canvas) {

        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        int duration = movie.duration();
        if (duration == 0) {
            duration = 1000;
        }

        int currentWidth = getWidth();
        int currentHeight = getHeight();

        // Playback position loops over the duration: 2500 ms since start with a 1000 ms movie
        // gives frame 500.
        int relTime = (int) ((now - startTime) % duration);

        movie.setTime(relTime);

        if (scale < 0) {
            // The axis where the image is relatively larger is fitted to the view, so the movie
            // covers the view. A 200x100 view with a 100x100 image gives 0.5 < 1 and scale 2,
            // drawing 200x200 with the extra height cut off below.
            if (currentHeight / (float) currentWidth < imageHeight / (float) imageWidth) {
                scale = currentWidth / (float) imageWidth;
            } else {
                scale = currentHeight / (float) imageHeight;
                if (element != null && element.getMode() == 3) {
                    // Centres the overflowing width in unscaled movie units, because the canvas is
                    // scaled. A 100x200 view with a 100x100 movie gives scale 2 and offsetX -25,
                    // which is 50 view pixels off each side.
                    offsetX = -((imageWidth * scale - currentWidth) / 2) / scale;
                }
            }
        }

        // The scale is undone afterwards, so the foreground decoration is drawn unscaled.
        canvas.save();
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX, 0);
        canvas.restore();


        // Requests the next frame, so the animation keeps drawing while a movie is set.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = -1;
        offsetX = 0;
    }

    @Override
    public void setElement(Element element) {
        this.element = (BaseImageElement) element;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            decoration.drawBackground(canvas, getWidth(), getHeight());
        }

        if (movie == null) {
            fitBounds(canvas);
            super.onDraw(canvas);
        } else {
            drawMovie(canvas);
        }

        if (decoration != null) {
            decoration.drawForeground(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        element.setBackgroundColor(color);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A still bitmap replaces the movie, so onDraw shows the bitmap.
        movie = null;

        if (bm != null){
            imageWidth = bm.getWidth();
            imageHeight = bm.getHeight();
        }
    }

    private void fitBounds(Canvas canvas) {
        if (imageWidth <= 0 || imageHeight <= 0 || element == null) {
            return;
        }

        // View 的尺寸
        int currentHeight = getHeight();
        int currentWidth = getWidth();

        if (currentHeight <= 0 || currentWidth <= 0) {
            return;
        }

        // Drawable 的 Bounds 要做扩展
        if (element.getMode() == 3) {
            // 上下一样的话就不用做居中缩放了
            // 否则一定有一个轴相对于图片是放宽了
            if (currentHeight / (double) currentWidth <= imageHeight / (double) imageWidth) { // 上下方向

                // The view is relatively wider, so the height grows to keep the image ratio. A
                // 100x50 view with a 100x100 image gives bounds 0,0,100,100, cut off below.
                int bottom = currentWidth * imageHeight / imageWidth;
                getDrawable().setBounds(0, 0, currentWidth, bottom);
            } else {  // 左右一样
                // Integer division applies: a 50x100 view with a 100x100 image gives 25 and bounds
                // -25 to 75.
                int leftAndRight = (currentHeight * imageWidth / imageHeight - currentWidth) / 2;
                getDrawable().setBounds(-leftAndRight, 0, currentWidth + leftAndRight, currentHeight);
            }
        }

    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // A new movie starts its own clock and works out its own scale.
        startTime = 0;
        scale = -1;
        offsetX = 0;

        if (movie != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Switches the view to a software layer, because Movie drawing is not supported on
                // hardware-accelerated canvases.
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            imageWidth = this.movie.width();
            imageHeight = this.movie.height();
            invalidate();
        }
    }

}
