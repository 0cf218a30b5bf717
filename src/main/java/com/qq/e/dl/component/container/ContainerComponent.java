/*
 * Keeps the ordered child list of a container element and passes data, drawing and visitor
 * traversal down to the children. addChild stores the child, makes this container its parent and
 * hands the child to the binding's traverse, which visits it if it owns a view or else searches
 * its children. ContainerAttributes holds the layout values a child carries inside its parent:
 * size, margins and gravity, read from attribute keys that are numbers.
 */
package com.qq.e.dl.component.container;

import android.graphics.Canvas;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.attribute.Property;
import com.qq.e.dl.attribute.Values;
import com.qq.e.dl.component.Element;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ContainerComponent<T extends AbstractNodeVisitor> extends Element<T> {

    private final List<Element> children = new ArrayList<>();

    public ContainerComponent(ElementContext context) {
        super(context);
    }

    @Override
    public void applyJson(JSONObject json) {
        // Children receive the data before the container applies it to itself.
        for (Element child : children) {
            child.applyJson(json);
        }
        super.applyJson(json);
    }

    @Override
    public void setVisibility(int visibility) {
        // A container without its own view ignores visibility changes because it has nothing to
        // show or hide.
        if (getView() != null) {
            super.setVisibility(visibility);
        }
    }

    public Element getChild(int index) {
        // An out-of-range index returns null instead of throwing, so getChild(2) on a container
        // with two children gives null.
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }

    @Override
    protected void updateWillNotDraw() {
        super.updateWillNotDraw();
        // Drawing is turned back on after the base call whenever a background is present and a
        // view exists to draw it.
        if (background != null && background.hasBackground() && getView() != null) {
            getView().setWillNotDraw(false);
        }
    }

    public ContainerAttributes newAttributes() {
        return new ContainerAttributes();
    }

    @Override
    protected void drawChildren(Canvas canvas) {
        super.drawChildren(canvas);
        // Each child is drawn in insertion order after the base content, so later children paint
        // over earlier ones.
        for (Element child : children) {
            child.draw(canvas);
        }
    }

    public final int getChildCount() {
        return children.size();
    }

    public void addChild(Element child) {
        // A null child is not stored, but it still reaches traverse, which returns at once on
        // null.
        if (child != null) {
            children.add(child);
            child.parent = this;
        }
        binding.traverse(child);
    }


    public static class ContainerAttributes {

        public int width;

        public int height;

        public int leftMargin;

        public int topMargin;

        public int rightMargin;

        public int bottomMargin;

        public int gravity;

        // attribute keys are numeric ids
        public boolean parseAttribute(String key, Property property) {
            // Width and height read the raw int, while margins and gravity go through Values
            // conversions. An unknown key returns false and leaves every field unchanged.
            switch (key) {
                case "3":
                    width = property.getInt();
                    break;
                case "4":
                    height = property.getInt();
                    break;
                case "5":
                    leftMargin = Values.toInt(property);
                    break;
                case "6":
                    topMargin = Values.toInt(property);
                    break;
                case "7":
                    rightMargin = Values.toInt(property);
                    break;
                case "8":
                    bottomMargin = Values.toInt(property);
                    break;
                case "13":
                    gravity = Values.toGravity(property);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}
