package com.qq.e.dl.view;

import com.qq.e.dl.component.Element;

/**
 * A view that draws for one element and hands its background color to that element.
 */
public interface ElementView {

    /**
     * Must be set before drawing; the view reads the decoration from this element.
     */
    void setElement(Element element);
}
