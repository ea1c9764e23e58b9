/*
 * Drives the home TabActivity under Robolectric by tapping its bottom tabs, My rows and header,
 * then reads the lists inside the Hot, Category and 9.9 fragments as they fill from a local test
 * server. Tests point Configs.Server_Url or Configs.Update_Url at the newest server, a dead
 * address or a missing script. Whether they do so before or after open() decides which server the
 * first load or a later refresh reaches. The newest server is built once and shared by every test
 * in the class through a static field. Each test calls open() first, since every other helper
 * reads the home field it sets.
 */
package com.brilemex;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilemex.activity.user.AboutVTActivity;
import com.brilemex.activity.user.CollectActivity;
import com.brilemex.activity.user.FeedbackActivity;
import com.brilemex.activity.user.HistoryActivity;
import com.brilemex.activity.user.QRcodeActivity;
import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.fragment.CategoryFragment;
import com.brilemex.fragment.HotFragment;
import com.brilemex.fragment.NineFragment;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.UpdateAppUtil;
import com.brilemex.utils.UpdateDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's Hot, Category, 9.9 and My tabs, its bottom tabs and header, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTabsTest extends ServerTest {
    /** A second server whose version is not newer than the app's, with 60 9.9 goods and its own hot rank. */
    private static StandInServer newest;
    private TabActivity home;

    /**
     * Builds the second server on the first call and keeps it in the static field, so later calls
     * and later tests reuse one instance and port. The returned base ends in /tao/, and callers
     * append api.php, update.php or a page path to it.
     */
    private static String newestUrl() throws Exception {
        if (newest == null) {
            // The data begins with one ver line, and the free list is built alongside the goods
            // lines so both name the same ids.
            StringBuilder data = new StringBuilder("ver|1|1.0|\n"), free = new StringBuilder("free|");
            // Ids 201 through 260 give 60 goods. Each name and buy page ends in its id, and the
            // 9.9 test sees them as a first page of 50 and then 60 in all.
            for (int id = 201; id <= 260; id++) {
                data.append("goods|").append(id).append("|1|天猫|九块九好物").append(id)
                        .append("|/tao/img/n.png|9.9|1|05-20 08:00|今日|||/tao/page/buy-").append(id).append(".html||\n");
                // Every id, the last included, is followed by a comma in the free line.
                free.append(id).append(',');
            }
            // The hot line names 260 before 259, so after a pull the Hot tab shows these two
            // instead of the first server's rank.
            data.append(free).append("\nhot|260,259\n");
            newest = serverWith(data.toString());
        }
        return "http://localhost:" + newest.port() + "/tao/";
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // and their views exist when it returns.
        home = Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    private void tap(int id) {
        // The click runs first, and then every task queued on the main looper runs, so page
        // switches and other posted work finish before the caller checks anything.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(Class<? extends Fragment> page) {
        // Searches the activity's support fragment manager and returns the first fragment of the
        // given class. A missing page fails the test with an AssertionError rather than returning
        // null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    private <T extends View> T inPage(Class<? extends Fragment> page, int id) {
        // The id is looked up only inside that fragment's view, because Hot, Category and 9.9 each
        // use the same id, pull_refresh_list.
        return fragment(page).getView().findViewById(id);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.hv_title)).getText().toString();
    }

    private Intent next() {
        // Each call consumes one recorded started activity from the shadow. A test that taps twice
        // must call this once per tap to see the second intent.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the shown row or cell of the list that shows the text. */
    private static void tapItem(AdapterView<?> list, String text) {
        View row = row(list, text);
        // The position is taken from the row view itself, so the click carries the adapter
        // position even when the list is scrolled and the row is not its first child.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void hotTabShowsTheRankRefreshesOnPullDownAndOpensTheGoodsDetail() throws Exception {
        open();
        tap(R.id.tv_hot);
        PullToRefreshBase<?> hot = inPage(HotFragment.class, R.id.pull_refresh_list);
        waitFor("the hot rank", () -> shownText(hot).contains("快充数据线两条装"));
        // Comparing indexes checks the order of the first server's rank, not just that both goods
        // are present.
        assertTrue(shownText(hot).indexOf("快充数据线两条装") < shownText(hot).indexOf("高腰阔腿牛仔裤"));

        // Switching servers only after the first load means the pull below is the request that
        // reaches the newest server.
        Configs.Server_Url = newestUrl() + "api.php";   // the server's rank has changed since
        drag(hot, 100, 20, 0, 220);   // a pull down from the top
        waitFor("the new rank after the pull", () -> shownText(hot).contains("九块九好物260"));
        // The old top item is gone, so the pull replaced the rows rather than appending to them.
        assertFalse(shownText(hot).contains("快充数据线两条装"));

        tapItem((AdapterView<?>) hot.getRefreshableView(), "九块九好物259");
        Intent detail = next();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole GoodsEntity as a serializable extra under
        // StringTags.entity, and its goodsid is that of the tapped row.
        assertEquals(259, ((GoodsEntity) detail.getSerializableExtra(StringTags.entity)).getGoodsid());
    }

    @Test
    public void categoryTabShowsTheMallsAndATapSearchesThatMall() throws Exception {
        open();
        tap(R.id.tv_category);
        // On this page the refreshable view is a GridView; the explicit type argument lets inPage
        // return the pull view's type for the call.
        final GridView grid = (GridView) this.<PullToRefreshBase<?>>inPage(CategoryFragment.class, R.id.pull_refresh_list)
                .getRefreshableView();
        // Uses equals rather than contains, so the grid must show exactly these four malls in this
        // order and nothing more.
        waitFor("the malls", () -> shownText(grid).equals("天猫\n淘宝\n苏宁\n唯品会\n"));

        tapItem(grid, "苏宁");
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Besides the tapped mall as name, the intent carries 牛仔裤 as word, which the test never
        // typed.
        assertEquals("苏宁", search.getStringExtra("name"));
        assertEquals("牛仔裤", search.getStringExtra("word"));
    }

    @Test
    public void categoryTabKeepsTheMallsShownWhenAPullFails() throws Exception {
        open();
        tap(R.id.tv_category);
        PullToRefreshBase<?> pull = inPage(CategoryFragment.class, R.id.pull_refresh_list);
        waitFor("the malls", () -> shownText(pull.getRefreshableView()).contains("唯品会"));
        // Set after the malls are shown, so only the pull's request meets the dead address.
        Configs.Server_Url = deadServer();
        drag(pull, 100, 20, 0, 220);   // a pull down from the top
        // Checked right after the drag and before any wait, so the next wait proves that a started
        // refresh really ended.
        assertTrue(pull.isRefreshing());
        waitFor("the pull to end", () -> !pull.isRefreshing());
        // After the failed pull, the full-screen loading view is hidden and the earlier malls are
        // still in the grid.
        assertEquals(View.GONE, inPage(CategoryFragment.class, R.id.fullscreen_loading).getVisibility());
        assertTrue(shownText(pull.getRefreshableView()).contains("唯品会"));
    }

    @Test
    public void nineTabShowsTheGoodsLoadsMoreByGoodsidAndATapOpensTheWebPage() throws Exception {
        // Set before open(), so the 9.9 page's very first load already reads the 60 goods of the
        // newest server.
        Configs.Server_Url = newestUrl() + "api.php";
        open();
        tap(R.id.tv_nine);
        PullToRefreshBase<?> nine = inPage(NineFragment.class, R.id.pull_refresh_list);
        final GridView grid = (GridView) nine.getRefreshableView();
        waitFor("the first page", () -> shownText(grid).contains("九块九好物260"));
        // The first page holds 50 of the 60 goods, which leaves 10 for the next page.
        assertEquals(50, grid.getCount());

        // The finger scrolls the grid down; near the end of the page the next one comes after the last goodsid.
        waitFor("the next page", () -> {
            // Each poll of the wait scrolls another third of the grid's height and stops as soon
            // as the count reaches 60.
            grid.scrollListBy(grid.getHeight() / 3);
            return grid.getCount() == 60;
        });
        waitFor("the last goods", () -> {
            // The first page showed 260, and 201 comes last, so whole-height scrolls are needed to
            // bring it into view.
            grid.scrollListBy(grid.getHeight());
            return shownText(grid).contains("九块九好物201");
        });

        tapItem(grid, "九块九好物201");
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url extra is the goods line's page path on the newest server, which equals
        // newestUrl() plus page/buy-201.html.
        assertEquals(newestUrl() + "page/buy-201.html", web.getStringExtra("url"));
        assertEquals("九块九好物201", web.getStringExtra("title"));
    }

    @Test
    public void a99NextPageThatFailsKeepsTheGoodsShownAndALaterScrollLoadsIt() throws Exception {
        String api = newestUrl() + "api.php";
        for (String broken : new String[]{deadServer(), failingApi()}) {   // no server, then a "fail" answer
            // Each round opens a fresh activity against the working API, so the second round
            // starts without the first one's list.
            Configs.Server_Url = api;
            open();
            tap(R.id.tv_nine);
            final GridView grid = (GridView) this.<PullToRefreshBase<?>>inPage(NineFragment.class, R.id.pull_refresh_list)
                    .getRefreshableView();
            waitFor("the first page", () -> grid.getCount() == 50);
            // Only the next-page request should meet the broken URL; the first page has already
            // loaded.
            Configs.Server_Url = broken;
            waitFor("the scroll to where the next page is asked for", () -> {
                grid.scrollListBy(grid.getHeight() / 3);
                // Scrolling stops once position 30 is visible, the depth the test treats as where
                // the 50-item page asks for more.
                return grid.getLastVisiblePosition() >= 30;
            });
            Configs.Server_Url = api;
            // A one-element array lets the lambda change the scroll direction. At either end
            // canScrollList is false for the current sign, the step flips, and the grid keeps
            // moving until a scroll asks again and the count reaches 60.
            final int[] by = {grid.getHeight() / 3};
            waitFor("the next page on a later scroll, down and up the grid", () -> {
                grid.scrollListBy(by[0]);
                if (!grid.canScrollList(by[0])) by[0] = -by[0];
                return grid.getCount() == 60;
            });
            // The failure view stays hidden through a failed next page, so the goods already shown
            // are not replaced by it.
            assertEquals(View.GONE, inPage(NineFragment.class, R.id.fullscreen_failloading).getVisibility());
        }
    }

    @Test
    public void hotCategoryAnd99ShowTheirListsAgainWhenTheirViewsAreRebuilt() throws Exception {
        open();
        FragmentManager fm = home.getSupportFragmentManager();
        for (Class<? extends Fragment> page : Arrays.asList(HotFragment.class, CategoryFragment.class, NineFragment.class)) {
            Fragment f = fragment(page);
            // as a pager does with a page beyond its offscreen limit: the view goes, the fragment stays
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            // The lookup comes after attach, so it finds the list in the rebuilt view rather than
            // the one that was detached.
            AdapterView<?> list = (AdapterView<?>) this.<PullToRefreshBase<?>>inPage(page, R.id.pull_refresh_list).getRefreshableView();
            // The rebuilt list must reach more than two items on its own, without any tap or pull.
            waitFor("the list of " + page.getSimpleName(), () -> list.getCount() > 2);
        }
    }

    @Test
    public void whenTheServerFailsHotCategoryAnd99ShowTheFailureViewAndATapOnItLoadsAgain() throws Exception {
        String api = Configs.Server_Url;
        // Keeps the host and port but names gone.php instead of api.php, so the first load of all
        // three pages fails.
        Configs.Server_Url = api.replace("api.php", "gone.php");
        open();
        List<Class<? extends Fragment>> pages = Arrays.asList(HotFragment.class, CategoryFragment.class, NineFragment.class);
        for (Class<? extends Fragment> page : pages) {
            View failed = inPage(page, R.id.fullscreen_failloading);
            waitFor("the failure view", () -> failed.getVisibility() == View.VISIBLE);
        }
        // Restoring the URL before the taps lets each failure view's retry reach the working API.
        Configs.Server_Url = api;
        for (Class<? extends Fragment> page : pages) {
            View failed = inPage(page, R.id.fullscreen_failloading);
            // The click targets load_data_failed inside the failure view, not the failure view
            // itself.
            failed.findViewById(R.id.load_data_failed).performClick();
            AdapterView<?> list = (AdapterView<?>) this.<PullToRefreshBase<?>>inPage(page, R.id.pull_refresh_list).getRefreshableView();
            // Both conditions must hold: the failure view hides and the list fills, so the retry
            // replaced the failure state.
            waitFor("the list", () -> failed.getVisibility() == View.GONE && list.getCount() > 2);
        }
    }

    @Test
    public void myTabShowsVersionDeviceAndCacheSizeAndClearsTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.bin");
        // setLength makes the file 3 × 1024 × 1024 bytes long without the test writing any of
        // them.
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            f.setLength(3 * 1024 * 1024);
        }
        // Set before open() so the My page reads this model when it fills its rows.
        ShadowBuild.setModel("Pixel 7 Pro");
        open();
        tap(R.id.tv_my);
        assertEquals("1.0", ((TextView) home.findViewById(R.id.tv_upversion)).getText().toString());
        assertEquals("Pixel 7 Pro", ((TextView) home.findViewById(R.id.tv_device)).getText().toString());
        TextView size = home.findViewById(R.id.tv_cache_size);
        // 3 × 1024 × 1024 bytes are shown as 3.0MB, with one decimal and no space.
        assertEquals("3.0MB", size.getText().toString());

        tap(R.id.re_clean);
        assertFalse(cached.exists());
        // The file is gone and the size drops to a KB figure; the message prints the actual text
        // if the check fails.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
    }

    @Test
    public void versionRowOffersTheNewerVersionAndConfirmingDownloadsIt() throws Exception {
        open();
        tap(R.id.tv_my);
        tap(R.id.rl_upversion);
        // The inherited server's update data offers version 1.1, so an offer dialog appears; the
        // wait polls until the latest dialog is an UpdateDialog.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog offer = (UpdateDialog) ShadowDialog.getLatestDialog();
        String shown = shownText(offer.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新版本:1.1已发布") && shown.contains("修复若干问题，优化列表加载速度"));

        textView(offer.getWindow().getDecorView(), "立即更新").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final UpdateDialog loading = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Confirming replaces the offer with a second UpdateDialog for the download, so the latest
        // dialog is a different object and the offer is closed.
        assertTrue(loading != offer && !offer.isShowing());
        final ProgressBar bar = loading.findViewById(R.id.progressDownload);
        waitFor("the download", () -> !loading.isShowing());
        // The download dialog closes once the transfer is done, and by then its bar stands at 100.
        assertEquals(100, bar.getProgress());
        // The target directory is fixed when UpdateAppUtil loads; Robolectric's external storage is a temp dir per test.
        File apk = new File(ReflectionHelpers.<String>getStaticField(UpdateAppUtil.class, "DEFAULT_DIR"), "update.apk");
        // The server sends 64 × 1024 bytes, so the saved apk is 65536 bytes long.
        assertEquals(64 * 1024, apk.length());
    }

    @Test
    public void versionRowSaysAlreadyNewestWhenTheServerHasNoNewerVersion() throws Exception {
        // Set before open(), so the version check asks the newest server, whose version is not
        // newer than the app's 1.0.
        Configs.Update_Url = newestUrl() + "update.php";
        open();
        tap(R.id.tv_my);
        tap(R.id.rl_upversion);
        waitFor("the toast", () -> home.getString(R.string.update_isnews).equals(ShadowToast.getTextOfLatestToast()));
        // Only a toast answers a current version; no dialog of any kind was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myRowsOpenTheirScreens() {
        open();
        tap(R.id.tv_my);
        // rows and screens are paired by index, and next() after each tap consumes exactly that
        // row's intent.
        int[] rows = {R.id.tv_qrcode, R.id.tv_collection, R.id.tv_history, R.id.tv_feedback, R.id.tv_aboutvt};
        Class<?>[] screens = {QRcodeActivity.class, CollectActivity.class, HistoryActivity.class, FeedbackActivity.class,
                AboutVTActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void tabsSwitchPageAndTitleAndTheSearchIconSearchesGoodsOnTodayAndPostsOn99() {
        open();
        ViewPager pager = home.findViewById(R.id.tab_pager);
        View header = home.findViewById(R.id.headview_ll_title);
        int[] tabs = {R.id.tv_hot, R.id.tv_category, R.id.tv_nine, R.id.tv_my, R.id.tv_today};
        // Today comes last so the loop ends back on page 0, where the search icon is tested next;
        // pages and titles pair with tabs by index.
        int[] pages = {1, 2, 3, 4, 0};
        int[] titles = {R.string.hot_list, R.string.category, R.string.nine_nine, R.string.my, R.string.app_name};
        for (int i = 0; i < tabs.length; i++) {
            tap(tabs[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            // Page 4, the My tab, hides the header, so its title is not checked.
            assertEquals(pages[i] == 4 ? View.GONE : View.VISIBLE, header.getVisibility());
            if (pages[i] != 4) {
                assertEquals(home.getString(titles[i]), title());
            }
        }

        // On Today the search icon sends act goodssearch; on the 9.9 tab the same icon opens
        // SearchActivity with postsearch.
        tap(R.id.hv_right);
        assertEquals("goodssearch", next().getStringExtra("act"));
        tap(R.id.tv_nine);
        tap(R.id.hv_right);
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("postsearch", search.getStringExtra("act"));
    }

    @Test
    public void tappingTheCurrentTodayHotOr99TabRefreshesIt() throws Exception {
        open();
        // Today's content is the view_pager in the activity itself, while the Hot and 9.9 lists
        // are found inside their fragments.
        View today = home.findViewById(R.id.view_pager), hot = inPage(HotFragment.class, R.id.pull_refresh_list),
                nine = inPage(NineFragment.class, R.id.pull_refresh_list);
        waitFor("the three tabs filled", () -> shownText(today).contains("夏日清凉专场")
                && shownText(hot).contains("快充数据线两条装") && shownText(nine).contains("厨房置物架"));
        idle(2100);   // the Today "updated" hint goes away
        Configs.Server_Url = newestUrl() + "api.php";   // the server has new goods since

        tap(R.id.tv_today);
        // tick() idles 50 ms on each poll, so the 200 ms refresh delay passes over several polls
        // before the text check.
        waitFor("the Today tab refreshed", () -> tick() && shownText(today).contains("九块九好物260"));
        // For Hot and 9.9, the first tap only switches to the tab and still shows the old goods;
        // the second tap on the now-current tab refreshes it.
        for (int tab : new int[]{R.id.tv_hot, R.id.tv_nine}) {
            final View list = tab == R.id.tv_hot ? hot : nine;
            tap(tab);
            assertFalse(shownText(list).contains("九块九好物260"));
            tap(tab);
            waitFor("the tab refreshed", () -> tick() && shownText(list).contains("九块九好物260"));
        }
    }

    /** Lets the app's 200 ms refresh delay pass. */
    private static boolean tick() {
        // Returns true so it can lead an && in a wait condition and always run before the real
        // check.
        idle(50);
        return true;
    }

    @Test
    public void theFirstBackPressOnlyShowsTheExitHint() {
        // A second press within two seconds calls System.exit(0), which would end the test JVM.
        open();
        // Only one ACTION_DOWN is sent, so the toast shows and the activity keeps running.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.exit_apk_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
