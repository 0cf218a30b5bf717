/*
 * Builds a linear container element that owns a LinearContainerView. The constructor creates the
 * view, links it back to this element, adds the attach listener and then installs a
 * LinearContainerAdapter as the binding. The factory creates one from an ElementContext.
 */
package com.qq.e.dl.component.container.linear;

import android.view.View;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;

public class LinearContainer extends LinearBaseContainer {

    private final LinearContainerView view;

    public LinearContainer(ElementContext context) {
        super(context);
        view = new LinearContainerView(context.getContext());
        view.setContent(this);
        view.addOnAttachStateChangeListener(attachListener);
        // The binding is set after the view exists because the adapter wraps that view.
        this.binding = new LinearContainerAdapter(this, view);
    }

    @Override
    public View getView() {
        return view;
    }

    public static class LinearContainerFactory implements Element.ElementFactory {

        @Override
        public Element create(ElementContext context) {
            return new LinearContainer(context);
        }
    }
}
