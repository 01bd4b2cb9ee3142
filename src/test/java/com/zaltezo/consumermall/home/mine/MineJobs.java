package com.zaltezo.consumermall.home.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.dalmemex.imagepicker.ImagePickerHelper;
import com.dalmemex.imagepicker.model.LocalMedia;
import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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

    /** The list row (the RecyclerView's child) that shows the text. */
    protected static View row(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no row " + text, view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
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
        shadowOf(screen).receiveResult(picker, ImagePickerHelper.RESULT_OK, new Intent().putExtra("imagePathList", chosen));
        settle();
    }
}
