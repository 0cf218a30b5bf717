/*
 * Groups elements so one animation can drive them together; BaseAnimation transforms and draws
 * each child, while the group's own draw paints nothing.
 */
package com.qq.e.comm.plugin.drawable;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class GroupElement extends Element {

    private List<Element> children = new ArrayList<>();

    public GroupElement(Element... elements) {
        addChildren(elements);
    }

    public void addChildren(Element... elements) {
        for (Element child : elements) {
            children.add(child);
        }
    }

    public List<Element> getChildren() {
        return children;
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
