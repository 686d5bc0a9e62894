/*
 * The launcher's started Intent links the two phases: once it arrives, the named activity is built
 * from it and left to settle. If no Intent comes, the launcher itself is printed and drawn.
 */
package com.go.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.map.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app in its host, not a test: creates the application, starts the launcher, lets the
 * main looper run until the next screen shows, prints the texts on screen and saves a screenshot
 * to target/screenshot.png. The server is given by -Dgo.api.baseUrl (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class HostRun
{

    @Test
    public void run() throws Exception
    {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        // 500 rounds of idling plus a 20ms sleep give about ten seconds for background answers to
        // reach the main looper.
        for (int i = 0; i < 500 && next == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next != null)
        {
            // The captured Intent is passed as it is, so the next screen gets the extras the
            // launcher put in it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Each round moves the looper clock 50ms, five seconds in all, so delayed posts run,
            // and the sleep lets answers from other threads arrive.
            for (int i = 0; i < 100; i++)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The stream's constructor throws FileNotFoundException if the target directory does not
        // exist.
        FileOutputStream out = new FileOutputStream("target/screenshot.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void printTexts(View view)
    {
        // A hidden or gone view skips its whole subtree, because its children are not on screen
        // either.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
