/*
 * Launches the app through AppDriver, prints the on-screen activity's class name and page, walks
 * the visible view tree printing every non-empty TextView, and saves a PNG. NATIVE graphics mode
 * makes Robolectric draw real pixels for the screenshot, and the qualifiers fix a 411 by 731 dp
 * screen.
 */
package com.belvivik.kids.relationships.management;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the launcher activity from the manifest in Robolectric,
 * follows the activity it opens, prints the page on screen and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        System.out.println("Activity on screen: " + app.current().getClass().getSimpleName());
        System.out.println("Page on screen: " + app.page());
        print(app.current().getWindow().getDecorView(), "  ");
        File png = app.screenshot(new File("target/start.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden view, or one with no visible area on screen, ends the walk for its whole
        // subtree; the indent is passed on unchanged, so every printed line shares one level.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
