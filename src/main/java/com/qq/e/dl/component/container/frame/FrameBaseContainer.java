/*
 * Base of frame containers: a container component whose children are bound by a
 * FrameContainerAdapter.
 */
package com.qq.e.dl.component.container.frame;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.container.ContainerComponent;

abstract class FrameBaseContainer extends ContainerComponent<FrameContainerAdapter> {

    protected FrameBaseContainer(ElementContext context) {
        super(context);
    }
}
