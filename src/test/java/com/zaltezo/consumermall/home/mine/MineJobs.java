package com.zaltezo.consumermall.home.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the mine tab's job tests share: the tab itself, its menu grid, dialogs and the image
 * picker's answer.
 */
public abstract class MineJobs extends JobTest {

    @Before
    public void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Logs another seed user in through the login screen, as logIn() does for the first. */
    protected static void logInAs(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_use)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbx_login)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(LoginHelper::isLogin);
        settle();
    }

    /** Opens the mine tab of home and answers its view. */
    protected static View mineTab(HomeActivity home) {
        // Screens started before (the login's way back home) are not this tab's.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        home.findViewById(R.id.ll_mine).performClick();
        settle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /** Taps the menu grid's entry at position (MenuCell's order), settled. */
    protected static void menu(View mine, int position) {
        ((ViewGroup) mine.findViewById(R.id.mGridView)).getChildAt(position).performClick();
        settle();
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

    /** The list row (the RecyclerView's child) that shows the text. */
    protected static View row(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no row " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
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

    /** A picture file as the image picker would hand it over. */
    protected static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        return file;
    }

    /** Answers the image picker that screen started for a result with the chosen files. */
    protected static void pick(Activity screen, File... files) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (File file : files) chosen.add(new LocalMedia(file.getPath()));
        shadowOf(screen).receiveResult(picker, 100, new Intent().putExtra("imagePathList", chosen));
        settle();
    }
}
