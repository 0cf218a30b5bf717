/*
 * Checks under Robolectric how elements and containers paint their backgrounds. A shared helper
 * lays a view out at 40 by 20 pixels, draws it into a bitmap-backed canvas and returns the shadow
 * canvas, whose recorded paints and path and arc counts the tests assert. One test sets fill,
 * stroke and corner radius on a text element, one checks that a frame container draws only once it
 * has a background and that a gradient overrides the solid fill, and one checks that a host view
 * draws a container that has no view of its own.
 */
package com.qq.e.dl.h.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.ContainerComponent;
import com.qq.e.dl.component.container.frame.FrameContainer;
import com.qq.e.dl.component.host.ComponentHostView;
import com.qq.e.dl.h.k.text.TextElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final ElementContext context = new ElementContext(RuntimeEnvironment.getApplication());

    private static ShadowLegacyCanvas draw(View view) {
        // Exact measure specs force the size whatever the layout params, so measure, layout and
        // the bitmap all agree on 40 by 20.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Each call builds a fresh canvas, so the recorded paint history of one draw never carries
        // into the next assertion.
        return Shadow.extract(canvas);
    }

    @Test
    public void viewDrawsElementFillAndRoundedStroke() {
        Element text = new TextElement.TextFactory().create(context);
        text.getView().setBackgroundColor(Color.RED);
        assertEquals(Color.RED, draw(text.getView()).getDrawnPaint().getColor());

        // The cast fails the test if the decoration is not a BackgroundDrawer.
        BackgroundDrawer background = (BackgroundDrawer) text.getDecoration();
        background.setStrokeWidth(2);
        background.setCornerRadius(6);
        ShadowLegacyCanvas canvas = draw(text.getView());
        // The fill follows the rounded outline; the stroke is four edges and four corner arcs.
        assertEquals(1, canvas.getPathPaintHistoryCount());
        assertEquals(4, canvas.getArcPaintHistoryCount());
    }

    @Test
    public void containerDrawsOnlyWithBackground() {
        FrameContainer frame = new FrameContainer(context);
        // With no background the container is marked as not drawing, so no paint is recorded.
        assertTrue(frame.getView().willNotDraw());
        assertNull(draw(frame.getView()).getDrawnPaint());

        frame.getView().setBackgroundColor(Color.BLUE);
        assertFalse(frame.getView().willNotDraw());
        assertEquals(Color.BLUE, draw(frame.getView()).getDrawnPaint().getColor());

        // A gradient takes over the solid color, so a new color reports no change.
        BackgroundDrawer background = (BackgroundDrawer) frame.getDecoration();
        // The first param holds the red and green gradient colors; the shader check below shows
        // the gradient is applied.
        background.setParams(new Object[] {new int[] {Color.RED, Color.GREEN}, 1});
        // The black color is still stored despite the false result, as the draw after clearing the
        // params shows.
        assertFalse(background.setFillColor(Color.BLACK));
        assertNotNull(draw(frame.getView()).getDrawnPaint().getShader());
        // Without the gradient the solid color is drawn again.
        background.setParams(null);
        Paint fill = draw(frame.getView()).getDrawnPaint();
        assertNull(fill.getShader());
        assertEquals(Color.BLACK, fill.getColor());
    }

    @Test
    public void viewLessContainerIsDrawnByItsHost() {
        // A one-element array lets the anonymous subclass count calls, since a captured local must
        // be effectively final.
        final int[] drawn = new int[1];
        ComponentHostView host = new ComponentHostView(context.getContext());
        host.setContent(new ContainerComponent(context) {
            @Override
            protected void drawChildren(Canvas canvas) {
                drawn[0]++;
            }
        });
        // The host has no parent yet, so it is its own root view.
        assertSame(host, host.getRootView());
        FrameLayout parent = new FrameLayout(context.getContext());
        parent.addView(host);
        draw(parent);
        // One drawChildren call during the parent's draw shows the host draws its content exactly
        // once per pass.
        assertEquals(1, drawn[0]);
    }
}
