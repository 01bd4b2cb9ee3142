/*
 * End-to-end tests for paging in the news list, run through the JobTest base against a running
 * mall server. newsList seeds extra announcements, opens the list from the home screen's rotating
 * news line and waits for a known first-page title. scrollToTheEnd then pushes the list past its
 * last row to trigger the next page. One test expects titles from the following page to appear;
 * the other stops the server first and expects the load-more failure footer.
 */
package com.zaltezo.consumermall.home.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextSwitcher;

import com.google.gson.JsonObject;
import com.zaltezo.consumermall.JobTest;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumerstore.R;
import com.zaltezo.mallserver.MallServer;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class NewsJobTest extends JobTest {

    /** The news list opened from the home screen's news line, with seven announcements: the server's page of five, then the two oldest. */
    private RecyclerView newsList() {
        // Each seeded item gets a smaller updated value than the one before, so 往期公告3 carries the
        // smallest and is expected only after the next page loads.
        reseed(seed -> {
            for (int i = 1; i <= 3; i++) {
                JsonObject news = new JsonObject();
                news.addProperty("id", "old" + i);
                news.addProperty("title", "往期公告" + i);
                news.addProperty("updated", 1760000000 - i);
                seed.getAsJsonArray("news").add(news);
            }
        });
        HomeActivity home = home();
        ((TextSwitcher) home.findViewById(R.id.ts_news_list)).getCurrentView().performClick();
        NewsActivity news = follow(home, NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.mRecyclerView);
        waitFor(() -> withText(list, "春季焕新季 全场满199减20") != null);
        return list;
    }

    private static void scrollToTheEnd(RecyclerView list) {
        // The scroll distance is far beyond any real content height, so the list reaches its end
        // whatever the row heights are.
        list.scrollBy(0, 100000);
        settle();
        // An explicit 720 by 20000 pixel measure and layout makes the list bind enough rows for
        // withText to find the newly loaded titles and the footer.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
    }

    @Test
    public void theNewsListLoadsItsNextPageWhenScrolledToItsEnd() {
        RecyclerView list = newsList();
        scrollToTheEnd(list);
        assertNotNull(withText(list, "清明节期间物流配送安排通知"));
        assertNotNull(withText(list, "往期公告3"));
    }

    @Test
    public void aNextPageThatFailsShowsTheFailureFooter() {
        RecyclerView list = newsList();
        // Stopping the server before scrolling makes the next-page request fail.
        server.stop();
        scrollToTheEnd(list);
        assertNotNull(withText(list, list.getContext().getString(R.string.tip_load_more_failure)));
        // A newly started server replaces the stopped one in the shared field before the method
        // returns.
        server = MallServer.start();
    }
}
