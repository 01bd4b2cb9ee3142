package com.zaltezo.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.consumermall.net.HttpURL;
import com.zaltezo.mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: `mvn -B test -Pstart` (README). Robolectric is the app's host here,
 * so this starts the manifest's launcher activity the way a device would, with the mall server
 * replacement (stubs/server) on 127.0.0.1 and HttpURL's setting pointing at it, lets the screen
 * load, prints the texts it shows and writes a picture of it to target/start/home.png (or the path
 * in -Dstart.picture).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MallServer server = MallServer.start();
        try {
            HttpURL.setHost(server.getRootUrl());
            System.out.println("Mall server replacement: " + server.getRootUrl());

            Context context = RuntimeEnvironment.getApplication();
            // The person using the app allows what the home screen asks for (location, phone state).
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
            System.out.println("Started " + launcherClass.getName() + " in " + context.getClass().getName());

            // The answers arrive on OkHttp's threads and are handed to the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            Set<String> texts = new LinkedHashSet<>();
            collectTexts(root, texts);
            System.out.println("Texts on the screen:");
            for (String text : texts) {
                System.out.println("  " + text);
            }

            File picture = new File(System.getProperty("start.picture", "target/start/home.png"));
            picture.getAbsoluteFile().getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(picture);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture of the screen: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void collectTexts(View view, Set<String> texts) {
        // Only what is on the screen: pages of the tab pager that are off screen are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
