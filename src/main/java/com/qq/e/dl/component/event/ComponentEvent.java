package com.qq.e.dl.component.event;

/**
 * An event that an element hands to the host's listener; the type picks how the host binds it.
 */
public class ComponentEvent {

    /**
     * Fixed at construction; the same event is handed over on every click.
     */
    public final int type;

    public ComponentEvent(int type) {
        this.type = type;
    }
}
