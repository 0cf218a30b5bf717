/*
 * Hosts an element tree inside an Android ViewGroup. Measure, layout and draw passes go to the
 * content element, and the host takes on the content's measured size. setContent installs the root
 * element, picks the root view and walks the whole tree once, binding each declared event to a
 * handler that forwards it to the single ComponentListener. The listener can be replaced at any
 * time, because handlers read the field when an event fires. setData applies JSON to the content
 * and reports how long that took.
 */
package com.qq.e.dl.component.host;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.dl.util.ReportUtil;
import com.qq.e.dl.component.ComponentListener;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.ElementLayoutParams;
import com.qq.e.dl.component.event.ComponentEvent;
import com.qq.e.dl.component.container.ContainerComponent;

import org.json.JSONObject;

public class ComponentHostView extends ViewGroup implements ComponentHost {

    protected Element content;

    private ComponentListener listener;

    private View rootView;

    public ComponentHostView(Context context) {
        super(context);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (content != null) {
            content.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a default size first. When content exists, that size is replaced by
        // the content's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content != null) {
            content.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    public void setContent(Element component) {
        // A null component leaves the previous content and root view in place.
        if (component == null) {
            return;
        }
        content = component;
        View view = content.getView();
        // An element with its own view becomes the root view; a view-less container is drawn and
        // laid out by this host, so the host itself is the root. Other view-less elements leave
        // the root unchanged. A ViewGroup skips its own onDraw by default, so the host that draws
        // such a container turns drawing on.
        if (view != null) {
            rootView = view;
            rootView.setLayoutParams(new ElementLayoutParams(content.getLayoutAttributes()));
        } else if (component instanceof ContainerComponent) {
            rootView = this;
            setWillNotDraw(false);
        }
        registerListeners(content);
    }

    private void registerListeners(Element component) {
        if (component == null) {
            return;
        }
        SparseArray<ComponentEvent> events = component.getEvents();
        // Each declared event is bound by its type, then children are walked recursively so every
        // element in the container tree gets its handlers.
        for (int i = 0; i < events.size(); i++) {
            bindEvent(component, events.valueAt(i));
        }
        if (component instanceof ContainerComponent) {
            ContainerComponent container = (ContainerComponent) component;
            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                registerListeners(container.getChild(i));
            }
        }
    }

    @Override
    public void setData(JSONObject data) {
        if (content != null) {
            // Only the applyJson call is timed, in wall-clock milliseconds.
            long start = System.currentTimeMillis();
            content.applyJson(data);
            ReportUtil.reportRenderTime(System.currentTimeMillis() - start);
        }
    }

    @Override
    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    private boolean dispatchEvent(ComponentEvent event) {
        // Returns false when no listener is set, when the event is null or when the listener
        // declines the event.
        return listener != null && event != null && listener.onEvent(event);
    }

    private void bindEvent(Element component, ComponentEvent event) {
        // Type 1 forwards the event with no result, type 2 returns the listener's answer, and type
        // 3 adds a conditional handler. Other types are ignored.
        switch (event.type) {
            case 1:
                component.addEventHandler(new Element.VoidEventHandler() {
                    @Override
                    public void handle(Element component, ComponentEvent event) {
                        dispatchEvent(event);
                    }
                });
                break;
            case 2:
                component.addEventHandler(new Element.BooleanEventHandler() {
                    @Override
                    public boolean handle(Element component, ComponentEvent event) {
                        return dispatchEvent(event);
                    }
                });
                break;
            case 3:
                // Type 3 is bound only if the element has no handler yet. The events are iterated
                // in SparseArray key order, so an earlier type 1 or 2 on the same element stops it
                // from being bound.
                if (!component.hasEventHandler()) {
                    component.addEventHandler(new Element.ConditionalEventHandler() {
                        @Override
                        public boolean handle(Element component, ComponentEvent event) {
                            return dispatchEvent(event);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
