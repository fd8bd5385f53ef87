package com.sylelix.epodroznik.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, as its launcher does it, with Robolectric as the host: starts the replacement
 * server, points the app's settings at it, launches BootActivity from the launcher intent, follows the
 * activities it starts to the first screen, prints that screen's class and the text it shows, and
 * writes a PNG of it to target/start-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
            DI.INSTANCE.getAppProperties().setEpWebURL(server.getWebUrl());
            DI.INSTANCE.getAppProperties().setTilesServerUrl(server.getTilesUrl());

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(BuildConfig.APPLICATION_ID, BootActivity.class.getName());
            Activity activity = Robolectric.buildActivity(BootActivity.class, launcher).setup().get();
            Intent next;
            while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next);
                activity = controller.setup().get();
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();

            View decor = activity.getWindow().getDecorView();
            System.out.println("First screen: " + activity.getClass().getName());
            StringBuilder text = new StringBuilder();
            collectText(decor, text);
            System.out.println(text);

            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
