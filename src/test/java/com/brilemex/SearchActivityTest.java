/*
 * Opens SearchActivity under Robolectric with the intents the home tabs send, types words, taps
 * the search buttons or presses Enter, and then checks the results list, the search-hint list, the
 * saved history and the activity each row opens. Results come from the server inherited from
 * ServerTest unless a test builds a small server of its own from goodsLine, points
 * Configs.Server_Url at it and stops it in finally. The results list has a header row, which
 * rows() subtracts and tapRow() adds back. Tests that check history first save an empty string
 * through PreferencesHelper before their own words.
 */
package com.brilemex;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brilemex.adapter.SearchHintAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.SearchHintEntity;
import com.brilemex.utils.PreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen: by keyword, post search, by mall with more on pull-up; a result opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchActivityTest extends ServerTest {
    /**
     * JUnit makes a new instance for each test, so this field always holds the application of the
     * test that is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchActivity search;
    private ListView results;

    private void open(Intent intent) {
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // results is taken right after setup, so it belongs to this activity; a later open()
        // replaces both fields.
        results = ptr().getRefreshableView();
    }

    private PullToRefreshListView ptr() {
        // Looked up again on each call. pullUp and isRefreshing act on this wrapper, while rows()
        // reads the inner ListView.
        return (PullToRefreshListView) search.findViewById(R.id.pull_refresh_list);
    }

    /** Goods rows shown (the list has one header row). */
    private int rows() {
        // An empty result therefore reads as 0.
        return results.getCount() - 1;
    }

    private void type(String word) {
        ((EditText) search.findViewById(R.id.id_activity_search_title_back_edittext)).setText(word);
    }

    private Intent tapRow(int row) {
        // Idles first so the rows are laid out. The child index subtracts the first visible
        // position, and row + 1 skips the header for the click's position; a row scrolled out of
        // view has no child to tap.
        shadowOf(Looper.getMainLooper()).idle();
        results.performItemClick(results.getChildAt(row + 1 - results.getFirstVisiblePosition()), row + 1, 0);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void aKeywordSearchShowsTheGoodsJoinsTheHistoryAndOpensTheDetail() throws Exception {
        PreferencesHelper.getInstance(app).saveSearchHistory("");
        open(new Intent(app, SearchActivity.class));
        View searchButton = search.findViewById(R.id.search_text);
        searchButton.performClick();    // an empty keyword sends no search
        // Sleeping and then idling would let any search sent by the empty keyword show rows before
        // the zero check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows());

        type("T恤");
        searchButton.performClick();
        waitFor("the goods found", () -> rows() == 2);
        String shown = shownText(results);
        assertTrue(shown, shown.contains("速干运动T恤男") && shown.contains("纯棉短袖T恤女"));
        ExpandableListAdapter hints = ((PullToRefreshExpandableListView) search.findViewById(R.id.pull_expanda_listview))
                .getRefreshableView().getExpandableListAdapter();
        // The searched word heads the first group of hints, and the saved history holds exactly
        // that word.
        assertEquals("T恤", ((SearchHintEntity) hints.getChild(0, 0)).getTitle());
        assertEquals(Collections.singletonList("T恤"), PreferencesHelper.getInstance(app).getSearchHistory());

        Intent detail = tapRow(0);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row's GoodsEntity reaches the detail screen under the entity key.
        assertEquals("速干运动T恤男", ((GoodsEntity) detail.getSerializableExtra("entity")).getName());
    }

    @Test
    public void aPostSearchFromTheNineTabOpensTheGoodsWebPage() throws Exception {
        open(new Intent(app, SearchActivity.class).putExtra("act", "postsearch"));
        type("纯棉");
        // Pressing Enter in the text field starts the search, just as the button does.
        search.findViewById(R.id.id_activity_search_title_back_edittext)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("the 9.9 goods found", () -> rows() == 1);
        assertTrue(shownText(results).contains("纯棉袜子10双装"));

        Intent page = tapRow(0);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A post search opens the goods' buy page on the inherited server rather than a detail
        // screen.
        assertEquals("http://localhost:" + server.port() + "/tao/page/buy-132.html", page.getStringExtra("url"));
        assertEquals("纯棉袜子10双装", page.getStringExtra("title"));
    }

    @Test
    public void aMallFromTheCategoryTabShowsItsGoodsAndMoreOnPullUp() throws Exception {
        // A shop with more goods than one page: 23 dresses at 天猫, 2 at 淘宝.
        StringBuilder data = new StringBuilder();
        for (int id = 1; id <= 25; id++) {
            // Every tenth id goes to 淘宝, so ids 10 and 20 leave 23 goods at 天猫. With 20 to a page,
            // the first page shows 20 and one pull adds 3.
            data.append("goods|" + id + "|1|" + (id % 10 == 0 ? "淘宝" : "天猫") + "|连衣裙" + id + "号|/tao/img/g.png|9.9|1|05-11 08:00|今日|||/tao/page/b.html||<p></p>\n");
        }
        StandInServer shop = serverWith(data.toString());
        try {
            Configs.Server_Url = "http://localhost:" + shop.port() + "/tao/api.php";
            // as CategoryFragment sends a mall
            open(new Intent(app, SearchActivity.class).putExtra("name", "天猫").putExtra("word", "连衣裙"));
            waitFor("the mall's first page", () -> rows() == 20);
            // The word from the intent appears in the search field.
            assertEquals("连衣裙", ((EditText) search.findViewById(R.id.id_activity_search_title_back_edittext)).getText().toString());

            pullUp(ptr());
            waitFor("the next page", () -> rows() == 23);
            // 连衣裙20号 is at 淘宝, so it never appears in this mall's list.
            assertFalse(shownText(results).contains("连衣裙20号"));

            pullUp(ptr());
            waitFor("no more", () -> app.getString(R.string.nothing).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(23, rows());
            // A third page finds nothing: the nothing toast shows, the count stays at 23 and the
            // pull view is disabled.
            assertFalse(ptr().isEnabled());
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aNewSearchPagesAfreshAlsoAfterTheListEnded() throws Exception {
        StringBuilder data = new StringBuilder();
        for (int id = 1; id <= 24; id++) {
            // 24 goods, all at 天猫, make one page of 20 and one page of 4.
            data.append(goodsLine(id, "天猫", "帆布鞋" + id + "号"));
        }
        StandInServer shop = serverWith(data.toString());
        try {
            Configs.Server_Url = "http://localhost:" + shop.port() + "/tao/api.php";
            open(new Intent(app, SearchActivity.class));
            type("帆布鞋");
            search.findViewById(R.id.search_image).performClick();
            waitFor("the first page", () -> rows() == 20);
            pullUp(ptr());
            waitFor("the rest", () -> rows() == 24);
            pullUp(ptr());
            waitFor("no more", () -> app.getString(R.string.nothing).equals(ShadowToast.getTextOfLatestToast()));

            // A new search after the list has ended starts over at the first page, and a pull
            // works again, fetching the last 4.
            search.findViewById(R.id.search_image).performClick();
            waitFor("the first page again", () -> rows() == 20);
            pullUp(ptr());
            waitFor("rows 20 to 23 again", () -> rows() == 24);
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aMallAsksItsFirstPageWithTheWordShown() throws Exception {
        // 27 goods at 天猫, 16 of them dresses
        StringBuilder data = new StringBuilder();
        for (int id = 1; id <= 27; id++) {
            // Ids 1 to 16 are dresses and 17 to 27 are other skirts. Sixteen rows show that the
            // first page was asked for with the word, since the mall's first 20 goods regardless
            // of word would give 20.
            data.append(goodsLine(id, "天猫", (id <= 16 ? "连衣裙" : "半身裙") + id + "号"));
        }
        StandInServer shop = serverWith(data.toString());
        try {
            Configs.Server_Url = "http://localhost:" + shop.port() + "/tao/api.php";
            open(new Intent(app, SearchActivity.class).putExtra("name", "天猫").putExtra("word", "连衣裙"));
            waitFor("the mall's first page", () -> rows() > 0);
            assertEquals(16, rows());
        } finally {
            shop.stop();
        }
    }

    @Test
    public void aSearchOrPageThatFailsByNetworkEndsItsLoadingAndSaysSo() throws Exception {
        open(new Intent(app, SearchActivity.class));
        type("T恤");
        search.findViewById(R.id.search_text).performClick();
        waitFor("the goods found", () -> rows() == 2);

        // After the switch to a dead server, the pull starts, then ends with the network-error
        // toast, and the two rows stay.
        Configs.Server_Url = deadServer();
        pullUp(ptr());
        assertTrue(ptr().isRefreshing());
        String failed = app.getString(R.string.widget_fail_loading_network_error);
        waitFor("the pull to end", () -> !ptr().isRefreshing() && failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows());

        View loading = search.findViewById(R.id.fullscreen_loading);
        search.findViewById(R.id.search_text).performClick();
        // The URL is still dead here. The loading view shows as soon as the search starts and is
        // hidden again once the request fails.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor("the loading view to go", () -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void anEmptyKeywordKeepsTheHistory() {
        PreferencesHelper.getInstance(app).saveSearchHistory("");
        PreferencesHelper.getInstance(app).saveSearchHistory("T恤");
        open(new Intent(app, SearchActivity.class));
        // Clicking search with an empty field leaves the saved history unchanged.
        search.findViewById(R.id.search_text).performClick();
        assertEquals(Collections.singletonList("T恤"), PreferencesHelper.getInstance(app).getSearchHistory());
    }

    @Test
    public void aWordSearchedAfterClearingTheHistoryShowsUnderTheHistory() throws Exception {
        PreferencesHelper.getInstance(app).saveSearchHistory("");
        PreferencesHelper.getInstance(app).saveSearchHistory("T恤");
        open(new Intent(app, SearchActivity.class));
        ExpandableListView hintList = ((PullToRefreshExpandableListView) search.findViewById(R.id.pull_expanda_listview)).getRefreshableView();
        // tv_del in the hint list clears the history before the new search.
        hintList.findViewById(R.id.tv_del).performClick();
        type("衬衫");
        search.findViewById(R.id.search_text).performClick();
        waitFor("the goods found", () -> rows() == 1);
        ExpandableListAdapter hints = hintList.getExpandableListAdapter();
        // The new word sits under the history group, which is the first group.
        assertEquals("搜索历史", hints.getGroup(0));
        assertEquals("衬衫", ((SearchHintEntity) hints.getChild(0, 0)).getTitle());
    }

    @Test
    public void searchesOnOneScreenKeepOneRowsListPerGroup() throws Exception {
        PreferencesHelper.getInstance(app).saveSearchHistory("");
        open(new Intent(app, SearchActivity.class));
        SearchHintAdapter hints = (SearchHintAdapter) ((PullToRefreshExpandableListView) search.findViewById(R.id.pull_expanda_listview))
                .getRefreshableView().getExpandableListAdapter();
        // T恤 is searched twice. Afterwards there is exactly one child list per group, and the
        // first group's titles are just these two words.
        for (String word : new String[]{"T恤", "衬衫", "T恤"}) {
            type(word);
            search.findViewById(R.id.search_text).performClick();
            // found is effectively final, so the lambda can use it.
            int found = word.equals("T恤") ? 2 : 1;
            waitFor("the goods for " + word, () -> rows() == found);
        }
        assertEquals(hints.getGroupCount(), hints.getChildList().size());
        Set<String> shown = new HashSet<>();
        for (SearchHintEntity hint : hints.getChildList().get(0)) {
            shown.add(hint.getTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("T恤", "衬衫")), shown);
    }

    @Test
    public void typedSignsReachTheServerWhole() throws Exception {
        // Two goods at H&M, one of them named with C++, plus a C++ book at 天猫. A single row shows
        // that both the + signs and the & reached the server whole.
        StandInServer shop = serverWith(goodsLine(1, "H&M", "C++编程入门") + goodsLine(2, "H&M", "C语言入门")
                + goodsLine(3, "天猫", "C++ Primer"));
        try {
            Configs.Server_Url = "http://localhost:" + shop.port() + "/tao/api.php";
            open(new Intent(app, SearchActivity.class).putExtra("name", "H&M").putExtra("word", "C++"));
            waitFor("the goods found", () -> rows() == 1);
            assertTrue(shownText(results).contains("C++编程入门"));
        } finally {
            shop.stop();
        }
    }

    /** A goods line of the stand-in's data, in class 1. */
    private static String goodsLine(int id, String mall, String name) {
        // Only the id, mall and name vary; every other field is fixed.
        return "goods|" + id + "|1|" + mall + "|" + name + "|/tao/img/g.png|9.9|1|05-11 08:00|今日|||/tao/page/b.html||<p></p>\n";
    }
}
