/*
 * Parses image attributes for an element whose view shows an image. Keys the parent class does not
 * claim are matched here. The source goes to setSource, and the scale mode is stored and passed to
 * setScaleMode; a subclass implements both.
 */
package com.qq.e.dl.h.k.image;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.attribute.Property;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.h.background.Padding;

abstract class BaseImageElement extends Element {

    /**
     * Holds the last scale mode parsed. GifView reads it through getMode to decide on horizontal
     * centring and bound stretching for mode 3.
     */
    private int mode;

    protected BaseImageElement(ElementContext context) {
        super(context);
    }

    @Override
    protected void initLayer() {
        background = new Padding();
    }

    protected int getMode() {
        return mode;
    }

    @Override
    protected boolean parseAttribute(String key, Property property) {
        boolean applied = super.parseAttribute(key, property);
        if (applied) {
            return true;
        }
        switch (key) {
            // image source
            case "91":
                setSource(property.getValue());
                applied = true;
                break;
            // scale mode
            case "93":
                mode = property.getInt();
                setScaleMode(mode);
                applied = true;
                break;
            default:
                applied = false;
                break;
        }
        return applied;
    }


    protected abstract void setSource(Object source);


    protected abstract void setScaleMode(int mode);
}
