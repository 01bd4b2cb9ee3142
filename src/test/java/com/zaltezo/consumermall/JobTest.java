package com.zaltezo.consumermall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.net.HttpURL;
import com.zaltezo.consumerstore.R;
import com.zaltezo.mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each runs the app (the manifest's MyApp and its screens, HttpHandler)
 * against a fresh mall server replacement, starting screens the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /** The seed user of mallserver/seed.json. */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected MallServer server;

    @Before
    public void startServer() {
        server = MallServer.start();
        HttpURL.setHost(server.getRootUrl());
        LoginHelper.clearLoginInfoInMemory();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    @After
    public void stopServer() {
        LoginHelper.clearLoginInfoInMemory();
        HttpURL.setHost(null);
        server.stop();
    }

    /** Restarts the server on the seed of mallserver/seed.json as edit changes it. */
    protected void reseed(Consumer<JsonObject> edit) {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(JobTest.class.getClassLoader()
                .getResourceAsStream("mallserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        server.stop();
        server = MallServer.start(0, new StringReader(seed.toString()));
        HttpURL.setHost(server.getRootUrl());
    }

    /** Runs the main looper until the condition holds (requests answered), at most 5 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for a second, while answers come in. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start: the launcher screen HomeActivity, settled. */
    protected HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /** Starts a screen with the intent, settled. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that from asks for next (asserting that it is screen), settled. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertTrue(intent.getComponent().getClassName(), screen.getName().equals(intent.getComponent().getClassName()));
        return open(screen, intent);
    }

    /** Logs the seed user in through the login screen, as the app does. */
    protected static void logIn() {
        logIn(PHONE, PASSWORD);
    }

    /** Logs a user in through the login screen, as the app does. */
    protected static void logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("logged in", logIn(login, account, password));
        settle();
    }

    /** Logs in on the login screen; answers "logged in" (a new login) or the toast the screen showed. */
    protected static String logIn(LoginActivity login, String account, String password) {
        type(login, R.id.et_use, account);
        type(login, R.id.et_pwd, password);
        ((CheckBox) login.findViewById(R.id.cbx_login)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        String token = LoginHelper.getToken();
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> !LoginHelper.getToken().equals(token) || ShadowToast.shownToastCount() > toasts);
        return LoginHelper.getToken().equals(token) ? ShadowToast.getTextOfLatestToast() : "logged in";
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the view id of screen. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs action and waits for the toast it brings. */
    protected static void toastAfter(String toast, Runnable action) {
        ShadowToast.reset();
        action.run();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first shown view under root whose text is text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view under root showing text, or its nearest ancestor listening for taps; settled. */
    protected static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    protected static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the entry or button text of the dialog shown last, settled. */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        settle();
    }

    /** All texts on the screen, in view order. */
    protected static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    /** The shown texts below view, in view order. */
    protected static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
