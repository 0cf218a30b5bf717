/*
 * Builds a frame container element around its own FrameView. The constructor creates the view,
 * links it back to this element, adds the attach listener and then installs a
 * FrameContainerAdapter as the binding. The factory creates one from an ElementContext.
 */
package com.qq.e.dl.component.container.frame;

import android.view.View;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;

public class FrameContainer extends FrameBaseContainer {

    private final FrameView view;

    public FrameContainer(ElementContext context) {
        super(context);

        view = new FrameView(context.getContext());
        view.setContent(this);
        view.addOnAttachStateChangeListener(attachListener);
        // The binding is created last because it needs both this element and the finished view.
        this.binding = new FrameContainerAdapter(this, view);
    }

    @Override
    public View getView() {
        return view;
    }

    public static class FrameContainerFactory implements Element.ElementFactory {

        @Override
        public Element create(ElementContext context) {
            return new FrameContainer(context);
        }
    }
}
