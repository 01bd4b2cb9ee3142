/*
 * Starts HomeActivity against a newly started MallServer for each test and checks three things:
 * what the first screen shows, how a category tap switches tabs on a rebuilt screen, and that the
 * cart and mine tabs send a guest to login. setUp points HttpURL at the server and grants the
 * runtime permissions. It then builds the activity through setup() and runs the main looper so
 * HTTP answers reach the views. tearDown clears the host and stops the server.
 */
package com.zaltezo.consumermall.home;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.net.HttpURL;
import com.zaltezo.consumerstore.R;
import com.zaltezo.mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start through the real MyApp (the manifest's application), HomeActivity and
 * HttpHandler, against the mall server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private MallServer server;
    /**
     * Kept so a test can recreate the activity, after which the activity field must be taken from
     * it again.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = MallServer.start();
        HttpURL.setHost(server.getRootUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create through resume, so any request started in those callbacks is already
        // underway when settle runs.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the main looper for three seconds, while answers come in. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling and a 100 ms sleep give worker threads about 3 s to post results
        // back, and the final idle delivers what was posted during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        HttpURL.setHost(null);
        server.stop();
    }

    /**
     * Unlike the shown-only walk in JobTest, this collects every TextView, whether visible or not.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void theAppOpensOnTheIndexTabFilledFromTheServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.zaltezo.consumermall.MyApp);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(HomeBottomNavigate.INDEX_HOME, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("清明节期间物流配送安排通知"));
        assertTrue(shown.toString(), shown.contains("食品生鲜"));
        // The location stand-in reports Beijing, which is matched against the region list and kept
        // for the index tab's next start.
        RegionListBean.SonRegionBean city = (RegionListBean.SonRegionBean)
                NetUtil.read(activity, RegionListBean.SonRegionBean.class.getSimpleName());
        // The entry is stored under the bean class's simple name and cast back to the bean here.
        assertEquals("北京市", city.getRegionName());
    }

    @Test
    public void aCategoryOfTheIndexTabOpensInTheCategoryTabAlsoOnARebuiltScreen() throws Exception {
        // Rebuilt as after a rotation: the pager's fragments come back from the saved state.
        activity = controller.recreate().get();
        settle();
        // The text is found whatever its visibility, and the loop below climbs from it to the
        // first ancestor with a click listener, the view that actually handles the tap.
        View category = textView(activity.getWindow().getDecorView(), "食品生鲜");
        while (!category.hasOnClickListeners()) category = (View) category.getParent();
        category.performClick();
        settle();
        // The tap must move the pager from INDEX_HOME to INDEX_CATEGORY even though the fragments
        // were restored rather than created.
        assertEquals(HomeBottomNavigate.INDEX_CATEGORY, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    private static TextView textView(View view, String text) {
        // A depth-first search that returns the first match in child order, or null if nothing
        // under view has exactly that text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCartAndMineTabsAskForALoginFirst() {
        // Drops any login left in memory, so both tabs see a guest.
        LoginHelper.clearLoginInfoInMemory();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int tab : new int[]{R.id.ll_buys, R.id.ll_mine}) {
            activity.findViewById(tab).performClick();
            // getNextStartedActivity removes the intent it returns, so the second pass sees only
            // the intent from its own click.
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The click opens login instead of switching tabs, so the pager stays on the index
            // tab.
            assertEquals(HomeBottomNavigate.INDEX_HOME, pager.getCurrentItem());
        }
    }
}
