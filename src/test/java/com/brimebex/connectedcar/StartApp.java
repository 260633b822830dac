/*
 * Drives a first launch end to end and records it. It seeds the server replacement's landing data,
 * then starts whatever activity the manifest's launcher intent names. It follows the splash to the
 * intro, skips the intro and waits for the landing screen's sign-in block. At each stop, show
 * walks the visible view tree into a text listing and draws the decor view into a PNG. Each screen
 * must have been started and laid out before it is drawn.
 */
package com.brimebex.connectedcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): launches the app the way Android does, from the manifest's
 * launcher intent, against the server replacement, prints what each screen shows and saves a
 * picture of it under target/screens/. On a first launch that is the intro, then the landing
 * screen once the intro is skipped.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        // The landing data must be on the server before the first activity starts, because the
        // landing screen loads it when it opens.
        seedLandingData();
        System.out.println("Server replacement: " + server.url());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launcher);
        Activity intro = followStartedActivity(splash);
        show(intro, "1-intro");

        intro.findViewById(R.id.btn_skip).performClick();
        Activity landing = followStartedActivity(intro);
        View signIn = landing.findViewById(R.id.loginContainer);
        // The sign-in block appears only once the landing load has finished, so the picture waits
        // for it instead of catching a half-loaded screen.
        waitUntil("the sign-in block", () -> isShown(signIn));
        show(landing, "2-landing");
    }

    private void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("=== " + activity.getClass().getName() + "\n" + text);

        // A decor view with zero width or height makes createBitmap throw, so this relies on the
        // window having been laid out; the NATIVE graphics mode gives real pixels to draw into.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first picture and does nothing once it exists;
        // try-with-resources closes the stream even if compress fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped and the listing matches what is on screen.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is a TextView subclass, so it passes the text check above and is only tagged
            // here; views with empty text were already left out.
            out.append(view instanceof Button ? "  [button] " : "  ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
