package com.qq.e.dl.component.container;

import android.view.View;

import com.qq.e.dl.component.Element;

/**
 * Ties an element to its view; a container's binding puts each visited child's view into it.
 */
public class ElementBinding<V extends View> extends AbstractNodeVisitor {

    /**
     * The element's own view; for a container, the parent of its children's views.
     */
    protected final V view;

    public ElementBinding(Element component, V view) {
        super(component);
        this.view = view;
    }

    @Override
    protected void onVisitView(Element component) {
        addChildView(component);
    }

    /**
     * A leaf element's view holds no children, so nothing is added here.
     */
    protected void addChildView(Element component) {
    }
}
