/*
 * Parses linear-layout attributes for container elements. Keys that the base class does not claim
 * are checked for orientation and gravity, and both values go straight to the
 * LinearContainerAdapter binding.
 */
package com.qq.e.dl.component.container.linear;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.attribute.Property;
import com.qq.e.dl.attribute.Values;
import com.qq.e.dl.component.container.ContainerComponent;

class LinearBaseContainer extends ContainerComponent<LinearContainerAdapter> {

    protected LinearBaseContainer(ElementContext context) {
        super(context);
    }

    @Override
    protected boolean parseAttribute(String key, Property property) {
        // Base attributes are handled first, so only keys the base rejects reach the switch. Any
        // key not matched here returns false.
        if (super.parseAttribute(key, property)) {
            return true;
        }
        // "51": orientation, "14": gravity
        switch (key) {
            case "51":
                binding.setOrientation(property.getInt());
                break;
            case "14":
                binding.setGravity(Values.toGravity(property));
                break;
            default:
                return false;
        }
        return true;
    }
}
