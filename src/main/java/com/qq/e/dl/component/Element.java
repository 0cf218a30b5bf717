package com.qq.e.dl.component;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.animation.TransitionRunner;
import com.qq.e.dl.attribute.Property;
import com.qq.e.dl.component.container.AbstractNodeVisitor;
import com.qq.e.dl.component.container.ContainerComponent;
import com.qq.e.dl.component.event.ComponentEvent;
import com.qq.e.dl.h.background.BackgroundDrawer;
import com.qq.e.dl.h.background.Decoration;
import com.qq.e.dl.template.Template;
import com.qq.e.dl.template.Transition;
import com.qq.e.dl.value.ConstantValue;
import com.qq.e.dl.value.ExpressionBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One node of a template as shown on screen. Elements without their own view (getView returns
 * null) are drawn by whoever holds them.
 */
public abstract class Element<T extends AbstractNodeVisitor> {

    protected final ElementContext context;

    /**
     * Set by subclasses; T is the visitor that ties this element to its view.
     */
    protected T binding;

    public Element parent;

    /**
     * Created on the first background color through initLayer.
     */
    protected BackgroundDrawer background;

    /**
     * Starts the node's transitions on the view once it is attached to a window.
     */
    protected final View.OnAttachStateChangeListener attachListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Reads the field at attach time, and runs again on every attach, so a
                    // re-attached view restarts its transitions.
                    TransitionRunner.run(v, transitions);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };

    private final ContainerComponent.ContainerAttributes layoutAttributes =
            new ContainerComponent.ContainerAttributes();

    /**
     * Keyed by int; the click loop goes through them in ascending key order.
     */
    private final SparseArray<ComponentEvent> events = new SparseArray<>();

    private final List<EventHandler> handlers = new ArrayList<>();

    /**
     * Null until setTemplate; applyJson does nothing before then.
     */
    private Map<String, ExpressionBinding> bindings;

    private Transition[] transitions;

    public Element(ElementContext context) {
        this.context = context;
    }

    public View getView() {
        return null;
    }

    /**
     * Takes a parsed template node: its constant values are applied now, its bindings on each
     * applyJson, its transitions when the view is attached.
     */
    public void setTemplate(Template template) {
        // A later template replaces bindings and transitions; constants already applied stay.
        bindings = template.bindings;
        transitions = template.transitions;
        if (template.values != null) {
            for (Map.Entry<String, ConstantValue> entry : template.values.entrySet()) {
                parseAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Resolves each "${...}" binding against the data and applies the result like a constant.
     */
    public void applyJson(JSONObject json) {
        if (bindings != null) {
            for (Map.Entry<String, ExpressionBinding> entry : bindings.entrySet()) {
                // A missing path still applies, as a Property holding null.
                parseAttribute(entry.getKey(), entry.getValue().evaluate(json));
            }
        }
    }

    /**
     * The layout keys are taken here; returns false for a key this element does not know.
     */
    protected boolean parseAttribute(String key, Property property) {
        return layoutAttributes.parseAttribute(key, property);
    }

    public ContainerComponent.ContainerAttributes getLayoutAttributes() {
        return layoutAttributes;
    }

    public void setVisibility(int visibility) {
        // Only for elements with a view; getView is null unless a subclass returns one.
        getView().setVisibility(visibility);
    }

    /**
     * Overridable so a subclass can create its own kind of drawer.
     */
    protected void initLayer() {
        background = new BackgroundDrawer();
    }

    /**
     * Null until a background color is set or initLayer runs.
     */
    public Decoration getDecoration() {
        return background;
    }

    public void setBackgroundColor(int color) {
        if (background == null) {
            initLayer();
        }
        // A false result skips both the will-not-draw update and the redraw.
        if (background.setFillColor(color)) {
            updateWillNotDraw();
            if (getView() != null) {
                getView().invalidate();
            }
        }
    }

    /**
     * Leaf views draw their content anyway, so nothing changes here; containers override it.
     */
    protected void updateWillNotDraw() {
    }

    /**
     * An element with a view draws that view; one without draws its children.
     */
    public void draw(Canvas canvas) {
        // The view's own draw also draws its children, so drawChildren is not called then.
        if (getView() != null) {
            getView().draw(canvas);
        } else {
            drawChildren(canvas);
        }
    }

    protected void drawChildren(Canvas canvas) {
    }

    /**
     * View-less elements are not measured or laid out here; their measured size reads 0.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getView() != null) {
            getView().measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void layout(boolean changed, int l, int t, int r, int b) {
        if (getView() != null) {
            getView().layout(l, t, r, b);
        }
    }

    public int getMeasuredWidth() {
        return getView() == null ? 0 : getView().getMeasuredWidth();
    }

    public int getMeasuredHeight() {
        return getView() == null ? 0 : getView().getMeasuredHeight();
    }

    public SparseArray<ComponentEvent> getEvents() {
        return events;
    }

    /**
     * The first handler makes the view clickable: a click hands each event, in order, once to the
     * first handler, whatever it answers.
     */
    public void addEventHandler(EventHandler handler) {
        // The check runs only on the first add, so an element whose getView is null then never
        // gets a click listener.
        if (handlers.isEmpty() && getView() != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every registered event is handed over per click; the handler's answer does
                    // not stop the loop.
                    for (int i = 0; i < events.size(); i++) {
                        handlers.get(0).onEvent(Element.this, events.valueAt(i));
                    }
                }
            });
        }
        handlers.add(handler);
    }

    public boolean hasEventHandler() {
        return !handlers.isEmpty();
    }

    public interface ElementFactory {

        Element create(ElementContext context);
    }

    public abstract static class EventHandler {

        /**
         * Package-private, so code in other packages can only subclass VoidEventHandler or
         * BooleanEventHandler.
         */
        abstract boolean onEvent(Element component, ComponentEvent event);
    }

    /**
     * Never reports the event handled.
     */
    public abstract static class VoidEventHandler extends EventHandler {

        public abstract void handle(Element component, ComponentEvent event);

        @Override
        boolean onEvent(Element component, ComponentEvent event) {
            handle(component, event);
            // Always false, so the event is treated as not handled.
            return false;
        }
    }

    public abstract static class BooleanEventHandler extends EventHandler {

        public abstract boolean handle(Element component, ComponentEvent event);

        @Override
        boolean onEvent(Element component, ComponentEvent event) {
            return handle(component, event);
        }
    }

    /**
     * Added by the host only to an element that has no handler yet.
     */
    public abstract static class ConditionalEventHandler extends BooleanEventHandler {
    }
}
