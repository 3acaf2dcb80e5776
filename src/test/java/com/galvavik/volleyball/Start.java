package com.galvavik.volleyball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the app as a phone would, from the manifest's launcher activity to
 * the main menu, and saves what the screen then shows as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void run() throws Exception {
        Phone.screenshot(Phone.startToMenu(), "target/start.png");
        System.out.println("Main menu shown; screen saved as target/start.png");
    }
}
