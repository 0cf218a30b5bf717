/*
 * Checks that clicks on an element's view reach the ComponentListener of the ComponentHostView
 * holding it. Which events a click sends depends on the event types stored in the element's event
 * map. host() wires a listener that records each event and answers with a fixed handled flag.
 */
package com.qq.e.dl.component.host;

import static org.junit.Assert.assertEquals;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.ComponentListener;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.linear.LinearContainer;
import com.qq.e.dl.component.event.ComponentEvent;
import com.qq.e.dl.h.k.text.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private final ElementContext context = new ElementContext(RuntimeEnvironment.getApplication());
    private final List<ComponentEvent> received = new ArrayList<>();

    private void host(Element content, final boolean handled) {
        ComponentHostView host = new ComponentHostView(context.getContext());
        host.setListener(new ComponentListener() {
            @Override
            public boolean onEvent(ComponentEvent event) {
                received.add(event);
                // The answer does not change how many events are recorded, as handlersByEventType
                // shows.
                return handled;
            }
        });
        host.setContent(content);
    }

    @Test
    public void clickOnChildReachesListener() {
        LinearContainer root = new LinearContainer(context);
        Element text = new TextElement.TextFactory().create(context);
        ComponentEvent click = new ComponentEvent(1);
        // Stored at key 0 of the child's event map. The child is inside a container, yet its click
        // still reaches the host's listener.
        text.getEvents().put(0, click);
        root.addChild(text);
        host(root, false);

        text.getView().performClick();

        assertEquals(1, received.size());
        // The event object delivered is the very one that was stored.
        assertEquals(click, received.get(0));
    }

    private int clicks(boolean handled, int... types) {
        Element text = new TextElement.TextFactory().create(context);
        for (int i = 0; i < types.length; i++) {
            // Keys follow the order of the types, counting up from 0.
            text.getEvents().put(i, new ComponentEvent(types[i]));
        }
        host(text, handled);
        // received lives for the whole test, so it is cleared before each click to count only this
        // call's events.
        received.clear();
        text.getView().performClick();
        return received.size();
    }

    @Test
    public void handlersByEventType() {
        // Type 2 binds a handler, so type 3 binds none: each event reaches the listener once.
        assertEquals(2, clicks(false, 2, 3));
        // Type 3 binds when there is no handler yet.
        assertEquals(1, clicks(false, 3));
        // One handler per event: each event reaches the listener once, whatever it answers.
        assertEquals(2, clicks(false, 1, 1));
        assertEquals(2, clicks(true, 2, 2));
        // Unknown types bind nothing.
        assertEquals(0, clicks(false, 4));
    }
}
