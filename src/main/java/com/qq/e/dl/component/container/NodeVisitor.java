/*
 * An object that is handed an element to traverse, through its one method.
 */
package com.qq.e.dl.component.container;

import com.qq.e.dl.component.Element;

public interface NodeVisitor {

    void traverse(Element component);
}
