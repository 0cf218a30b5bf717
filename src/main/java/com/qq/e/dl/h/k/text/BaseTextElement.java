/*
 * Parses text attributes for a text element. Keys the parent class does not claim are matched to
 * text, size, colour, line limit, font style and gravity. Each value is converted and handed to an
 * abstract setter that a subclass applies to its view.
 */
package com.qq.e.dl.h.k.text;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.attribute.Property;
import com.qq.e.dl.attribute.Values;
import com.qq.e.dl.component.Element;

abstract class BaseTextElement extends Element {

    public BaseTextElement(ElementContext context) {
        super(context);
    }

    @Override
    protected boolean parseAttribute(String key, Property property) {
        // The parent class gets the first look, so a key it accepts never reaches the text keys.
        // The method reports false for keys neither handles.
        boolean applied = super.parseAttribute(key, property);
        if (applied) {
            return true;
        }
        switch (key) {
            // text
            case "71":
                setText(property.toString());
                applied = true;
                break;
            // text size
            case "72":
                setTextSize(property.getInt());
                applied = true;
                break;
            // text color
            case "73":
                // Colour and gravity go through Values converters, while size, line limit and
                // style are read as plain ints.
                setTextColor(Values.parseColor(property));
                applied = true;
                break;
            // max lines
            case "75":
                this.setMaxLines(property.getInt());
                applied = true;
                break;
            // font style
            case "74":
                setTypeface(property.getInt());
                applied = true;
                break;
            // gravity
            case "14":
                setGravity(Values.toGravity(property));
                applied = true;
                break;
            default:
                applied = false;
                break;
        }

        return applied;
    }

    protected abstract void setText(CharSequence text);

    protected abstract void setGravity(int gravity);

    protected abstract void setMaxLines(int lines);

    protected abstract void setTextColor(int color);

    protected abstract void setTextSize(int size);

    protected abstract void setTypeface(int type);
}
