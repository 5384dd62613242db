package com.lanbefen.noddycash;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's launcher (README): the app on the Robolectric host. Starts the replacement
 * server, grants the permissions the app asks for, launches the LAUNCHER activity, follows the
 * screens the app opens by itself, then prints the screen it settles on and writes its picture to
 * target/start.png. With -Daccount=ID the device is signed in to that seed account of the
 * replacement server first. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        if (System.getProperty("account") != null) {
            Host.signIn(System.getProperty("account"));
        }
        Activity activity = Host.launch(null);
        Activity next;
        // Follows each screen the app opens by itself; stops when Host.next returns null within 6
        // s.
        while ((next = Host.next(activity, 6000)) != null) {
            activity = next;
        }
        // Lets the last screen load its content before it is printed and drawn.
        Host.settle(3000);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : Host.screen(activity)) {
            System.out.println("  " + text);
        }
        File picture = new File("target/start.png");
        Host.picture(activity, picture);
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
