package com.qq.e.dl.component;

import com.qq.e.dl.component.event.ComponentEvent;

/**
 * The host app's listener for element events; returns whether it handled the event.
 */
public interface ComponentListener {

    /**
     * Called with each event an element hands on; true means handled.
     */
    boolean onEvent(ComponentEvent event);
}
