/*
 * Binds a frame container's element to its FrameView and adds each visited child's view to the
 * frame.
 */
package com.qq.e.dl.component.container.frame;

import android.widget.FrameLayout;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.ElementLayoutParams;
import com.qq.e.dl.component.container.ContainerComponent;
import com.qq.e.dl.component.container.ElementBinding;

class FrameContainerAdapter extends ElementBinding<FrameView> {

    public FrameContainerAdapter(Element component, FrameView view) {
        super(component, view);
    }

    @Override
    protected void addChildView(Element component) {
        // The child is placed in the frame by its own "13" gravity.
        ContainerComponent.ContainerAttributes attr = component.getLayoutAttributes();
        // Wrapping ElementLayoutParams carries the attributes' width, height and all four margins
        // into the frame's params before the gravity is set.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(new ElementLayoutParams(attr));
        layoutParams.gravity = attr.gravity;
        view.addView(component.getView(), layoutParams);
    }
}
