/*
 * Walks the app's screens from launch without any input. It starts FirstActivity as the launcher
 * would, draws each screen at 480 by 800 into a PNG and prints its visible texts. It then follows
 * whatever activity that screen starts, and stops when a screen starts nothing within its wait.
 */
package com.welmevan.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android's part, played by Robolectric. It launches FirstActivity as the launcher does,
 * follows each activity the app starts, saves a picture of each screen under target/screens/ and
 * prints the texts on it. No clicks, no typing. Run with: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(FirstActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        for (int screen = 1; activity != null; screen++) {
            // A condition that is already true makes idleUntil run the main looper for one 100 ms
            // step, so pending work settles before the screen is drawn.
            idleUntil(() -> true);
            save(activity, screen);
            Activity current = activity;
            activity = null;
            // Up to 20 checks, each 100 ms of real sleep plus a looper step apart, give a screen
            // about two seconds or more to start the next one.
            for (int wait = 0; wait < 20 && activity == null; wait++) {
                if (shadowOf(current).peekNextStartedActivity() != null) {
                    activity = follow(current);
                } else {
                    Thread.sleep(100);
                    idleUntil(() -> true);
                }
            }
        }
    }

    private static void save(Activity activity, int screen) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed size, so the drawing has a
        // size without a real display.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third screen, if it is FirstActivity, becomes
        // target/screens/3-FirstActivity.png; mkdirs creates the folder for the first file.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint: an empty text prints the hint in brackets, or nothing when
            // there is no hint.
            if (text.length() > 0) {
                System.out.println("   " + text);
            } else if (hint != null) {
                System.out.println("   [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
