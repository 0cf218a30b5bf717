/*
 * Checks that template-built elements set up their Android views. ComponentHostView binds JSON
 * data into ${...} fields of text and image elements, containers give their children matching
 * LayoutParams, and an ImageElement draws a File, Bitmap or Movie source. Templates come from a
 * TemplateRegistry parse and elements from their factories, joined with addChild before a host
 * gets the content. A shadow gives Movie objects a size, and a recording Canvas shows the scale,
 * restore and stroke calls an image view makes when drawn.
 */
package com.qq.e.dl.component.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.TextView;

import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.frame.FrameContainer;
import com.qq.e.dl.component.container.linear.LinearContainer;
import com.qq.e.dl.h.background.BackgroundDrawer;
import com.qq.e.dl.h.k.image.ImageElement;
import com.qq.e.dl.h.k.text.TextElement;
import com.qq.e.dl.template.Template;
import com.qq.e.dl.template.TemplateRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ElementDataTest {

    /**
     * One context over the application serves every element a test builds.
     */
    private final ElementContext context = new ElementContext(RuntimeEnvironment.getApplication());

    private Element build(Element.ElementFactory factory, Template node) {
        // The element is built first and then given its template node; addChild and host wiring
        // come later in each test.
        Element element = factory.create(context);
        element.setTemplate(node);
        return element;
    }

    private static Template parse(String json) {
        // Each call uses a fresh registry, so the key "t" never clashes.
        return new TemplateRegistry().register("t", json).template;
    }

    private static File imageFile() throws Exception {
        // A real 24 by 16 PNG, so decoding can be checked through the drawable's intrinsic size.
        File file = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void setDataShowsBoundTextAndLoadsImageUrl() throws Exception {
        Template root = parse("{\"51\":1,\"3\":-1,\"4\":-2,\"2\":["
                + "{\"71\":\"${ad.title}\",\"73\":\"#ff0000\",\"14\":17,"
                + "\"3\":-2,\"4\":-2,\"5\":4},"
                + "{\"91\":\"${ad.img}\",\"93\":2,\"3\":50,\"4\":40}]}");
        LinearContainer linear =
                (LinearContainer) build(new LinearContainer.LinearContainerFactory(), root);
        // Children are built from the parsed child nodes and added in order, which fixes their
        // view index: text at 0, image at 1.
        linear.addChild(build(new TextElement.TextFactory(), root.children[0]));
        linear.addChild(build(new ImageElement.ImageFactory(), root.children[1]));
        ComponentHostView host = new ComponentHostView(context.getContext());
        host.setContent(linear);
        // setData fills ${ad.title} with "Hello" and ${ad.img} with the file URI.
        host.setData(new JSONObject().put("ad", new JSONObject().put("title", "Hello")
                .put("img", imageFile().toURI().toString())));

        LinearLayout view = (LinearLayout) linear.getView();
        assertSame(view, host.getRootView());
        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        assertEquals(2, view.getChildCount());
        TextView textView = (TextView) view.getChildAt(0);
        assertEquals("Hello", textView.getText().toString());
        // The asserts show the template's "#ff0000" as Color.RED, 17 as Gravity.CENTER and 4 as
        // the left margin.
        assertEquals(Color.RED, textView.getCurrentTextColor());
        assertEquals(Gravity.CENTER, textView.getGravity());
        assertEquals(4, ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin);
        ImageView imageView = (ImageView) view.getChildAt(1);
        assertEquals(ImageView.ScaleType.CENTER_CROP, imageView.getScaleType());
        assertEquals(50, imageView.getLayoutParams().width);
        // The URL is read off the main thread and the image is set on it.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 24 is the PNG's width, so the file was decoded.
        assertEquals(24, imageView.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void frameGravityTextParamsAndImageFile() throws Exception {
        Element text = build(new TextElement.TextFactory(),
                parse("{\"3\":-2,\"4\":30,\"5\":7,\"13\":85,\"71\":\"x\"}"));
        // Text set before the view has a parent gets the element's own width and height.
        assertEquals(-2, text.getView().getLayoutParams().width);
        assertEquals(30, text.getView().getLayoutParams().height);

        FrameContainer frame =
                (FrameContainer) new FrameContainer.FrameContainerFactory().create(context);
        frame.addChild(text);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) text.getView().getLayoutParams();
        // Once the text is in a frame, its params become FrameLayout.LayoutParams carrying the
        // template's gravity and margin.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, lp.gravity);
        assertEquals(7, lp.leftMargin);

        ImageElement image = new ImageElement(context);
        // A File source is decoded at once: the drawable is present without polling, 16 px high.
        image.setSource(imageFile());
        assertEquals(16, ((ImageView) image.getView()).getDrawable().getIntrinsicHeight());
    }

    /** Gives a Movie made here the size that a decoded one has. */
    @Implements(Movie.class)
    public static class ShadowSizedMovie {
        /**
         * Set by movie(); the shadow answers width() and height() from these fields.
         */
        int width;
        int height;

        @Implementation
        protected int width() {
            return width;
        }

        @Implementation
        protected int height() {
            return height;
        }
    }

    private static Movie movie(int width, int height) {
        // Built through its constructor taking a long, then sized through the shadow. The shadow
        // is active only in tests that name it in @Config.
        Movie movie = ReflectionHelpers.callConstructor(Movie.class,
                ReflectionHelpers.ClassParameter.from(long.class, 1L));
        ShadowSizedMovie shadow = Shadow.extract(movie);
        shadow.width = width;
        shadow.height = height;
        return movie;
    }

    /** Lays the view out at the size and draws it, recording scales, restores and stroke lines. */
    private static List<String> draw(View view, int width, int height) {
        final List<String> calls = new ArrayList<>();
        // Layout comes first, so the view has the size the image is scaled to.
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void scale(float sx, float sy) {
                calls.add("scale " + sx);
                super.scale(sx, sy);
            }

            @Override
            public void restore() {
                calls.add("restore");
                super.restore();
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Stroke lines are recorded but not drawn.
                calls.add("line");
            }
        });
        return calls;
    }

    @Test
    @Config(shadows = ShadowSizedMovie.class)
    public void movieFillsViewUnderStrokeAndGivesWayToBitmap() throws Exception {
        ImageElement image = new ImageElement(context);
        // A background colour and a stroke width of 2 make the decoration draw a stroke, which
        // shows up as the four lines in the recording below.
        image.setBackgroundColor(Color.RED);
        ((BackgroundDrawer) image.getDecoration()).setStrokeWidth(2);
        // A 100 by 100 movie in a 200 by 100 view is scaled by 2.0, the view width over the movie
        // width.
        image.setSource(movie(100, 100));
        // the movie's scale is undone before the stroke is drawn
        assertEquals(Arrays.asList("scale 2.0", "restore", "line", "line", "line", "line"),
                draw(image.getView(), 200, 100));
        // a new movie and a new size each get their own scale
        image.setSource(movie(50, 50));
        // A movie 50 wide gives 4.0 in a 200-wide view and 6.0 in a 300-wide one, so the scale is
        // worked out again for each source and size.
        assertEquals("scale 4.0", draw(image.getView(), 200, 100).get(0));
        assertEquals("scale 6.0", draw(image.getView(), 300, 100).get(0));
        image.setSource(Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888));
        // A Bitmap source replaces the movie and draws with no canvas scale.
        assertFalse(draw(image.getView(), 300, 100).toString().contains("scale"));
    }
}
