/*
 * Walks an element tree depth-first: an element that owns a view goes to onVisitView, which does
 * nothing here, and a view-less container is searched through its children.
 */
package com.qq.e.dl.component.container;

import com.qq.e.dl.component.Element;

public abstract class AbstractNodeVisitor implements NodeVisitor {

    public AbstractNodeVisitor(Element component) {
    }

    public void traverse(Element component) {
        if (component == null) {
            return;
        }
        // An element with its own view is visited once and its children are not walked.
        if (component.getView() != null) {
            onVisitView(component);
            return;
        }
        if (component instanceof ContainerComponent) {
            ContainerComponent container = (ContainerComponent) component;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                traverse(container.getChild(i));
            }
        }

    }

    protected void onVisitView(Element component) {
    }
}
