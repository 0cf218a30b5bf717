/*
 * Shows an element's text with its decoration drawn under and over the glyphs. Text that TextView
 * rejects with an IndexOutOfBoundsException is retried after padding spaces around every
 * metric-affecting span. Background colour requests are forwarded to the element.
 */
package com.qq.e.dl.h.k.text;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import com.qq.e.dl.component.Element;
import com.qq.e.dl.view.ElementView;
import com.qq.e.dl.h.background.Decoration;

class TextLabel extends TextView implements ElementView {

    private Element element;

    public TextLabel(Context context) {
        super(context);
        // Glyphs are antialiased and lines get no extra font padding above and below.
        getPaint().setAntiAlias(true);
        setIncludeFontPadding(false);
    }

    private void setSpannedText(CharSequence text, TextView.BufferType type) {
        if (text instanceof Spanned) {
            Spanned spannedText = (Spanned) text;
            // Spaces go into a copy. Positions are read from the copy on each turn because earlier
            // inserts shift later spans.
            SpannableStringBuilder spannable = new SpannableStringBuilder(spannedText);

            MetricAffectingSpan[] spans = spannedText.getSpans(0, spannedText.length(), MetricAffectingSpan.class);
            if (spans != null && spans.length > 0) {
                for (MetricAffectingSpan span : spans) {
                    int start = spannable.getSpanStart(span);
                    // Out-of-range positions count as not a space, so a span over all of "abc"
                    // ends up as " abc ".
                    if (isNotSpaceAt(spannable, start - 1)) {
                        spannable.insert(start, " ");
                    }

                    int end = spannable.getSpanEnd(span);
                    if (isNotSpaceAt(spannable, end)) {
                        spannable.insert(end, " ");
                    }
                }
            }

            super.setText(spannable, type);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Decoration decoration = element == null ? null : element.getDecoration();
        if (decoration != null) {
            decoration.drawBackground(canvas, getWidth(), getHeight());
        }
        super.onDraw(canvas);
        if (decoration != null) {
            decoration.drawForeground(canvas, getWidth(), getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        element.setBackgroundColor(color);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        try {
            // Only an IndexOutOfBoundsException leads to the spaced retry; other exceptions
            // propagate.
            super.setText(text, type);
        } catch (IndexOutOfBoundsException ex) {
            setSpannedText(text, type);
        }
    }

    private boolean isNotSpaceAt(CharSequence s, int i) {
        return i < 0 || i >= s.length() || s.charAt(i) != ' ';
    }

    @Override
    public void setElement(Element element) {
        this.element = element;
    }
}
