/*
 * Binds an image element to a GifView and turns its attributes into view calls. Scale mode numbers
 * become ImageView scale types. A source of type String, Bitmap, Movie or File is loaded or
 * decoded into either a movie or a bitmap on the view. ImageFactory creates instances for the
 * element framework.
 */
package com.qq.e.dl.h.k.image;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.ImageLoader;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.ElementBinding;

import java.io.File;

public class ImageElement extends BaseImageElement {

    private GifView view;

    public ImageElement(ElementContext context) {
        super(context);

        // The view starts as FIT_XY and holds this element. Its drawing reads the mode and
        // decoration from the element, and its background colour calls are sent back here.
        view = new GifView(context.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setElement(this);
        view.addOnAttachStateChangeListener(attachListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setCropToPadding(true);
        }
        binding = new ElementBinding<>(this, view);
    }

    @Override
    public void setScaleMode(int mode) {
        ImageView.ScaleType scaleType = toScaleType(mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                view.setCropToPadding(true);
            }
        }
        view.setScaleType(scaleType);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Mode 1 gives FIT_CENTER, 2 gives CENTER_CROP and 4 gives CENTER. Mode 3 and any other value
     * fall back to FIT_XY, under which GifView applies its own mode 3 bound stretching.
     */
    private ImageView.ScaleType toScaleType(int mode) {
        ImageView.ScaleType type;
        switch (mode) {
            case 1:
                type = ImageView.ScaleType.FIT_CENTER;
                break;
            case 2:
                type = ImageView.ScaleType.CENTER_CROP;
                break;
            case 4:
                type = ImageView.ScaleType.CENTER;
                break;
            default:
                type = ImageView.ScaleType.FIT_XY;
                break;
        }
        return type;
    }

    @Override
    public void setSource(Object source) {
        // A null source is ignored, and so is a source of any type not tested below.
        if (source == null) {
            return;
        }
        final ImageLoader imageLoader = context.getImageLoader();
        if (source instanceof String) {
            // A string goes to the image loader. A movie in the result wins over the bitmap, and
            // when both are null the view keeps what it had.
            imageLoader.load((String) source, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(@Nullable Movie movie, @Nullable Bitmap bitmap) {
                    if (movie != null) {
                        view.setMovie(movie);
                    } else if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    }

                }
            });
        } else if (source instanceof Bitmap) {
            view.setImageBitmap((Bitmap) source);
        } else if (source instanceof Movie) {
            view.setMovie((Movie) source);
        } else if (source instanceof File) {
            File file = (File) source;

            // A file is first tried as a movie and is decoded as a bitmap only when that gives
            // null.
            Movie movie = imageLoader.decodeMovie(file);
            if (movie != null) {
                view.setMovie(movie);
            } else {
                Bitmap bitmap = imageLoader.decodeBitmap(file);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }


    public static class ImageFactory implements Element.ElementFactory {

        @Override
        public Element create(ElementContext context) {
            return new ImageElement(context);
        }
    }
}
