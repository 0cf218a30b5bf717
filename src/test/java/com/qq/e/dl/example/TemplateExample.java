/*
 * Runs one card template end to end in an activity and prints what the views show: a vertical
 * linear container holding a text bound to ${title} and an image bound to ${image}. The template
 * is registered by name and read back, each element is made by its factory and given its node, and
 * the children are added in order. A ComponentHostView takes the content before setData binds a
 * title and a PNG file URI. The image loads asynchronously, so the main looper is idled until the
 * drawable appears or the wait runs out.
 */
package com.qq.e.dl.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.dl.ElementContext;
import com.qq.e.dl.component.Element;
import com.qq.e.dl.component.container.linear.LinearContainer;
import com.qq.e.dl.component.host.ComponentHostView;
import com.qq.e.dl.h.k.image.ImageElement;
import com.qq.e.dl.h.k.text.TextElement;
import com.qq.e.dl.template.Template;
import com.qq.e.dl.template.TemplateRegistry;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host app's part, and no more: run with `mvn -B test -Dtest=TemplateExample`. It prints what
 * the views show.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shell is started with the activity before any element is built.
        GDTADManager.getInstance().init(activity);

        // a vertical linear container holding a text bound to ${title} and an image bound to ${image}
        TemplateRegistry registry = new TemplateRegistry();
        registry.register("card", "{\"51\":1,\"3\":-1,\"4\":-2,\"2\":["
                + "{\"71\":\"${title}\",\"72\":18,\"3\":-2,\"4\":-2},"
                + "{\"91\":\"${image}\",\"3\":120,\"4\":80}]}");
        // Read back by name; children[0] and children[1] below follow the order of the JSON array.
        Template card = registry.getTemplate("card").template;

        ElementContext context = new ElementContext(activity);
        LinearContainer linear =
                (LinearContainer) new LinearContainer.LinearContainerFactory().create(context);
        linear.setTemplate(card);
        Element text = new TextElement.TextFactory().create(context);
        text.setTemplate(card.children[0]);
        Element image = new ImageElement.ImageFactory().create(context);
        image.setTemplate(card.children[1]);
        linear.addChild(text);
        linear.addChild(image);

        ComponentHostView host = new ComponentHostView(activity);
        host.setContent(linear);
        // The host's root view goes into the activity, so the views are attached to its window.
        activity.setContentView(host.getRootView());

        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG in the cache dir, whose decoded size the last line prints.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Data is set after the host has its content, and ${title} and ${image} are bound from
        // these keys.
        host.setData(new JSONObject().put("title", "Hello, template").put("image", picture.toURI().toString()));

        ImageView imageView = (ImageView) image.getView();
        // Up to 100 tries 20 ms apart, idling the main looper each time so the image can be set on
        // it.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("text: " + ((TextView) text.getView()).getText());
        System.out.println("children: " + ((ViewGroup) linear.getView()).getChildCount());
        // Prints "not loaded" if the wait ran out before the drawable arrived.
        System.out.println("image view: " + imageView.getWidth() + "x" + imageView.getHeight()
                + ", image: " + (imageView.getDrawable() == null ? "not loaded"
                : imageView.getDrawable().getIntrinsicWidth() + "x"
                + imageView.getDrawable().getIntrinsicHeight()));
    }
}
