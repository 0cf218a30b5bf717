package com.qq.e.dl.component;

import android.view.ViewGroup;

import com.qq.e.dl.component.container.ContainerComponent;

/**
 * Size and margins of an element's view, taken from its layout attributes.
 */
public class ElementLayoutParams extends ViewGroup.MarginLayoutParams {

    public ElementLayoutParams(ContainerComponent.ContainerAttributes attributes) {
        // Values are passed as they are, with no dp conversion here.
        super(attributes.width, attributes.height);
        setMargins(attributes.leftMargin, attributes.topMargin, attributes.rightMargin,
                attributes.bottomMargin);
    }
}
