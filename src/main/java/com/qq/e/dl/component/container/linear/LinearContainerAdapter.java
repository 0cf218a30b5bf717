/*
 * Connects a linear container element to its LinearContainerView. It sets orientation and gravity
 * on the view and adds each child's view with LinearLayout parameters built from that child's
 * layout attributes.
 */
package com.qq.e.dl.component.container.linear;

import android.view.View;
import android.widget.LinearLayout;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.ElementLayoutParams;
import com.qq.e.dl.component.container.ContainerComponent;
import com.qq.e.dl.component.container.ElementBinding;

class LinearContainerAdapter extends ElementBinding<LinearContainerView> {

    public LinearContainerAdapter(Element component, LinearContainerView view) {
        super(component, view);
    }

    private LinearLayout.LayoutParams createLayoutParams(ContainerComponent.ContainerAttributes attr) {
        // Size and margins come through ElementLayoutParams. Gravity is copied separately because
        // it is a per-child field of LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(new ElementLayoutParams(attr));
        layoutParams.gravity = attr.gravity;
        return layoutParams;
    }

    void setOrientation(int orientation) {
        // Only 1 means vertical; every other value, 0 included, gives horizontal.
        if (orientation == 1) {
            view.setOrientation(LinearLayout.VERTICAL);
        } else {
            view.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    @Override
    protected void addChildView(Element component) {
        // The child's own view is added, placed by the ContainerAttributes it reports.
        View childView = component.getView();
        LinearLayout.LayoutParams layoutParams =
                createLayoutParams(component.getLayoutAttributes());
        view.addView(childView, layoutParams);
    }

    void setGravity(int gravity) {
        view.setGravity(gravity);
    }
}
