/*
 * Backs a text element with a TextLabel and applies the parsed text attributes to it. The font
 * style number is mapped to a typeface. When text is first set, the label gets layout params from
 * the element's layout attributes. TextFactory creates instances for the element framework.
 */
package com.qq.e.dl.h.k.text;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.ContainerComponent;
import com.qq.e.dl.component.container.ElementBinding;

public class TextElement extends BaseTextElement {

    protected TextLabel view;

    public TextElement(ElementContext context) {
        super(context);
        // The label holds this element, so its drawing uses the element's decoration and its
        // background colour calls are sent back here.
        view = new TextLabel(context.getContext());
        view.setElement(this);
        view.addOnAttachStateChangeListener(attachListener);
        binding = new ElementBinding<>(this, view);
    }

    private void updateText(CharSequence text) {
        // The view gets layout params on first text only; later calls keep them.
        if (view.getLayoutParams() == null) {
            // Width and height are taken from the layout attributes at this moment; later changes
            // to them do not reach these params through this path.
            ContainerComponent.ContainerAttributes attributes = getLayoutAttributes();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(attributes.width,
                    attributes.height);
            view.setLayoutParams(lp);
        }
        view.setText(text);
    }

    @Override
    protected void setText(CharSequence text) {
        updateText(text);
    }

    @Override
    protected void setGravity(int gravity) {
        view.setGravity(gravity);
    }

    @Override
    protected void setMaxLines(int lines) {
        view.setMaxLines(lines);
        // Text past the line limit is cut at the end with an ellipsis.
        view.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void setTextColor(int color) {
        view.setTextColor(color);
    }

    @Override
    protected void setTextSize(int size) {
        // TextView reads a plain number as scaled pixels, so the size follows the user's font
        // scale.
        view.setTextSize(size);
    }

    @Override
    protected void setTypeface(int type) {
        // Style 1 is bold, 2 is italic, 3 is bold italic, and any other value is normal.
        switch (type) {
            case 1:
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2:
                view.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            case 3:
                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
                break;
            default:
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    public static class TextFactory implements Element.ElementFactory {

        @Override
        public Element create(ElementContext context) {
            return new TextElement(context);
        }
    }
}
