package com.brilemex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilemex.GoodsDetailActivity;
import com.brilemex.R;
import com.brilemex.ServerTest;
import com.brilemex.TabActivity;
import com.brilemex.activity.todayvt.TeamListActivity;
import com.brilemex.configure.Configs;
import com.brilemex.configure.Constants;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.PreferencesHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Today tab (page 0 of TabActivity): categories, each category's goods, refresh, paging and failed
 * pages, the sort popup, new-goods badges, the cached categories, opening goods and teams, the tab's
 * view rebuilt, and reloading when the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TodayTabTest extends ServerTest {
    private static final String TITLES = "全部\n女装\n男装\n美妆\n数码\n食品\n家居\n";

    private ActivityController<TabActivity> controller;
    private TabActivity activity;

    /** The screen goes, so its fragments leave the EventBus, which outlives the test. */
    @After
    public void closeScreen() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts the home screen and waits until the "全部" page shows its goods. */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        activity = controller.get();
        waitFor("the first page of goods", () -> page(0) != null && shownText(page(0).getView()).contains("厨房置物架"));
    }

    private TodayVTMainFragment today() {
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TodayVTMainFragment) return (TodayVTMainFragment) f;
        return null;
    }

    private View todayView(int id) {
        return today().getView().findViewById(id);
    }

    private ViewPager pager() {
        return (ViewPager) todayView(R.id.view_pager);
    }

    private NTodayVFragment page(int position) {
        return (NTodayVFragment) today().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private RecyclerView list(int position) {
        return (RecyclerView) page(position).getView().findViewById(R.id.recyclerview);
    }

    private SwipeRefreshLayout swipe() {
        return (SwipeRefreshLayout) page(0).getView().findViewById(R.id.swipelayout);
    }

    private BaseQuickAdapter<?, ?> adapter(int position) {
        return (BaseQuickAdapter<?, ?>) list(position).getAdapter();
    }

    /** The category title with this text in the indicator row. */
    private TextView title(String text) {
        return textView(todayView(R.id.magic_indicator), text);
    }

    /** The red dot is drawn on the title's overlay. */
    private static boolean hasBadge(View title) {
        return !(Boolean) ReflectionHelpers.callInstanceMethod(title.getOverlay(), "isEmpty");
    }

    /** The new-goods check runs until the badge is on this title. */
    private void waitForBadgeOn(String text) throws Exception {
        waitFor("the badge on " + text, () -> {
            idle(Configs.CHECK_NEWGOODS_TIME);
            return hasBadge(title(text));
        });
    }

    /** The badge's red drawn in the title's top right quarter on the drawn screen. */
    private boolean badgeDrawnOn(View title) {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        Rect r = new Rect();
        title.getGlobalVisibleRect(r);
        for (int x = r.centerX(); x < r.right; x++)
            for (int y = r.top; y < r.centerY(); y++)
                if (shot.getPixel(x, y) == 0xFFE84E40) return true;
        return false;
    }

    /** Taps the sort arrow and returns the popup it opens. */
    private PopupWindow openSortPopup() {
        todayView(R.id.iv_sortopen).performClick();
        idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup;
    }

    /**
     * Robolectric runs a view animation without drawing the view, so the view's own onAnimationEnd
     * never comes; the refresh spinner waits for it to call onRefresh. End it as the last frame would.
     */
    private static void spinnerReachesItsPlace(SwipeRefreshLayout swipe) {
        idle(500);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
    }

    /** Taps the list row showing this text and returns the screen it starts. */
    private Intent tapRow(RecyclerView list, String text) {
        View row = row(list, text);
        drag(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Once the "updated" hint has gone (a refresh asked for while it shows is dropped), the gesture makes
     * the first page load again and the spinner stop.
     */
    private void reloadsAfter(String gesture, Runnable doIt) throws Exception {
        idle(3000);
        final List<?> before = adapter(0).getData();
        doIt.run();
        waitFor("a new first page after " + gesture, () -> {
            idle(100);
            return adapter(0).getData() != before && !swipe().isRefreshing();
        });
        assertTrue(shownText(list(0)).contains("厨房置物架"));
    }

    /** A start that caches the categories, then a start with the server unreachable. */
    private void startCachedThenWithTheServerDown() throws Exception {
        start();
        controller.pause().stop().destroy();
        Configs.Server_Url = deadServer();
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        activity = controller.get();
    }

    /** Waits for the "全部" page's failure view. */
    private View failedFirstPage() throws Exception {
        waitFor("the page's failure view", () -> {
            idle(600);
            return page(0) != null && page(0).getView().findViewById(R.id.fullscreen_failloading).getVisibility() == View.VISIBLE;
        });
        return page(0).getView().findViewById(R.id.fullscreen_failloading);
    }

    @Test
    public void categoryTitlesComeFromTheServerWithAllFirst() throws Exception {
        start();
        assertEquals(TITLES, shownText(todayView(R.id.magic_indicator)));
    }

    @Test
    public void eachCategoryPageShowsItsOwnGoods() throws Exception {
        start();
        title("女装").performClick();
        waitFor("the 女装 goods", () -> page(1).getView() != null && shownText(list(1)).contains("冰丝防晒衣"));
        assertEquals(1, pager().getCurrentItem());
        assertFalse(shownText(list(1)).contains("厨房置物架"));
    }

    @Test
    public void pullingDownReloadsThePage() throws Exception {
        start();
        final SwipeRefreshLayout swipe = swipe();
        reloadsAfter("the pull", () -> {
            drag(swipe, 100, 20, 0, 580);
            assertTrue(swipe.isRefreshing());
            spinnerReachesItsPlace(swipe);
        });
    }

    @Test
    public void tappingTheTodayTabAgainReloadsThePage() throws Exception {
        start();
        reloadsAfter("the tap", () -> activity.findViewById(R.id.tv_today).performClick());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        start();
        final RecyclerView list = list(0);
        waitFor("the second page, down to the oldest goods", () -> {
            list.scrollToPosition(adapter(0).getItemCount() - 1);
            idle(100);
            return shownText(list).contains("碎花雪纺连衣裙");
        });
        waitFor("the end of the list", () -> {
            list.scrollToPosition(adapter(0).getItemCount() - 1);
            idle(100);
            return shownText(list).contains("没有更多数据了");
        });
    }

    /** Scrolls the 全部 list to its end until its footer says this. */
    private void scrollToTheFooter(String says) throws Exception {
        waitFor("the footer " + says, () -> {
            list(0).scrollToPosition(adapter(0).getItemCount() - 1);
            idle(100);
            return shownText(list(0)).contains(says);
        });
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedPagesAndATapOnTheFooterLoadsItAgain() throws Exception {
        String api = Configs.Server_Url;
        start();
        View failed = page(0).getView().findViewById(R.id.fullscreen_failloading);
        Configs.Server_Url = failingApi();   // the next page is answered with "fail"
        scrollToTheFooter("加载失败，点击重试");
        assertEquals(View.GONE, failed.getVisibility());
        Configs.Server_Url = api;
        final int firstPage = adapter(0).getData().size();
        textView(list(0), "加载失败，点击重试").performClick();
        waitFor("the second page", () -> {
            idle(100);
            return adapter(0).getData().size() > firstPage;
        });
        // offline, the third page fails: the two pages stay, not the cached first one
        int shown = adapter(0).getData().size();
        setWifi(false);
        Configs.Server_Url = deadServer();
        scrollToTheFooter("加载失败，点击重试");
        assertEquals(shown, adapter(0).getData().size());
    }

    @Test
    public void theCategoryPagesComeBackWhenTheTodayTabsViewIsRebuilt() throws Exception {
        start();
        // as a pager does with a page beyond its offscreen limit: the view goes, the fragment stays
        FragmentManager fm = activity.getSupportFragmentManager();
        TodayVTMainFragment today = today();
        fm.beginTransaction().detach(today).commitNow();
        fm.beginTransaction().attach(today).commitNow();
        waitFor("the goods in the rebuilt pager", () -> {
            idle(100);
            return shownText(pager()).contains("厨房置物架");
        });
    }

    @Test
    public void theSortPopupListsTheCategoriesAndAPickSwitchesThePage() throws Exception {
        start();
        PopupWindow popup = openSortPopup();
        ViewGroup sort = (ViewGroup) popup.getContentView().findViewById(R.id.stl_sort);
        assertEquals(TITLES, shownText(sort));
        textView(sort, "美妆").performClick();
        assertFalse(popup.isShowing());
        assertEquals(3, pager().getCurrentItem());
        waitFor("the 美妆 goods", () -> page(3).getView() != null && shownText(list(3)).contains("护手霜三支装"));
    }

    @Test
    public void theSortGridKeepsItsHeightInAScrollingParentAndADragOntoAnEmptySlotChangesNothing() throws Exception {
        start();
        ViewGroup sort = (ViewGroup) openSortPopup().getContentView().findViewById(R.id.stl_sort);
        View home = textView(sort, "家居");   // the last tab, in the second row's third column
        sort.measure(View.MeasureSpec.makeMeasureSpec(sort.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(sort.getMeasuredHeight() > 2 * home.getMeasuredHeight());

        // Sort mode begins with a long press; the finger's next move lies on the empty slot beside the last tab.
        home.performLongClick();
        float x = home.getRight() + home.getWidth() / 2f, y = home.getTop() + home.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        assertEquals(TITLES, shownText(sort));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newGoodsShowABadgeOnTheirCategory() throws Exception {
        start();
        Constants.GoodsMaxMap.put(Configs.CLASSID_ALL, 130); // the client last saw goods up to 130
        waitForBadgeOn("全部");
        assertFalse(hasBadge(title("女装")));
        assertTrue("the dot on screen at the title's top right", badgeDrawnOn(title("全部")));
    }

    @Test
    public void aRefreshAfterTheFirstShowsTheHintDropsTheBadgeAndChecksAgain() throws Exception {
        Constants.GoodsMaxMap.clear();   // (another test's maxid) the first page's hint counts all its goods
        start();
        Constants.GoodsMaxMap.put(Configs.CLASSID_ALL, 130);
        waitForBadgeOn("全部");   // the check stops once it finds new goods
        drag(swipe(), 100, 20, 0, 580);
        spinnerReachesItsPlace(swipe());
        // The hint's 2 s pass within the idle that shows it, so its text is checked.
        waitFor("the hint", () -> textView(page(0).getView(), "为您更新了6条优惠信息") != null);
        assertFalse(hasBadge(title("全部")));
        Constants.GoodsMaxMap.put(Configs.CLASSID_ALL, 130);
        waitForBadgeOn("全部");
    }

    @Test
    public void withTheServerDownTheCategoriesAndTheSortPopupComeFromTheCache() throws Exception {
        startCachedThenWithTheServerDown();
        waitFor("the cached categories", () -> {
            idle(100);
            return TITLES.equals(shownText(todayView(R.id.magic_indicator)));
        });
        assertEquals(TITLES, shownText(openSortPopup().getContentView().findViewById(R.id.stl_sort)));
    }

    @Test
    public void offlineTheAllPageShowsItsOwnCachedGoods() throws Exception {
        start();
        title("女装").performClick();
        waitFor("the 女装 goods", () -> page(1).getView() != null && shownText(list(1)).contains("冰丝防晒衣"));
        controller.pause().stop().destroy();
        setWifi(false);
        Configs.Server_Url = deadServer();
        controller = Robolectric.buildActivity(TabActivity.class).setup();
        activity = controller.get();
        waitFor("the cached 全部 goods with its teams", () -> {
            idle(600);
            return page(0) != null && shownText(list(0)).contains("夏日清凉专场");
        });
    }

    @Test
    public void tappingAGoodsRowOpensItsDetailAndATeamRowItsTeamList() throws Exception {
        start();
        Intent detail = tapRow(list(0), "厨房置物架");
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(136, ((GoodsEntity) detail.getSerializableExtra(StringTags.entity)).getGoodsid());
        Intent team = tapRow(list(0), "夏日清凉专场");
        assertEquals(TeamListActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(1, team.getIntExtra(StringTags.teamid, -1));
    }

    @Test
    public void aTeamRowOfTwoGoodsShowsItsPicture() throws Exception {
        StandInServer two = serverWith("class|6|家居\n"
                + "goods|136|6|唯品会|厨房置物架|/tao/img/g136.png|9.9|515|05-16 15:35|新品|||/tao/page/buy-136.html||\n"
                + "goods|130|6|淘宝|懒人沙发豆袋|/tao/img/g130.png|159|293|05-15 13:17|新品|||/tao/page/buy-130.html||\n"
                + "team|1|两件好物|今日|专题|136,130\n");
        try {
            Configs.Server_Url = "http://localhost:" + two.port() + "/tao/api.php";
            start();
            ImageView picture = row(list(0), "两件好物").findViewById(R.id.picture);
            waitFor("the team's picture", () -> picture.getDrawable() != null);
        } finally {
            two.stop();
        }
    }

    @Test
    public void whenTheNetworkComesBackAFailedPageLoadsAgain() throws Exception {
        String server = Configs.Server_Url;
        startCachedThenWithTheServerDown();
        failedFirstPage();
        networkChanges(false);
        Configs.Server_Url = server;
        networkChanges(true);
        waitFor("the goods after the network is back", () -> shownText(page(0).getView()).contains("厨房置物架"));
    }

    @Test
    public void tappingAFailedPageLoadsItAgain() throws Exception {
        String server = Configs.Server_Url;
        startCachedThenWithTheServerDown();
        View failed = failedFirstPage();
        Configs.Server_Url = server;
        failed.findViewById(R.id.load_data_failed).performClick();
        waitFor("the goods after the tap", () -> shownText(page(0).getView()).contains("厨房置物架"));
    }

    @Test
    public void whenTheNetworkComesBackTheFailedCategoriesLoadAgain() throws Exception {
        String server = Configs.Server_Url;
        for (String failing : new String[]{deadServer(), failingApi()}) {   // no server, then a "fail" answer
            if (controller != null) controller.pause().stop().destroy();
            PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).saveClassidJson(""); // no cache (from an earlier test) yet
            Configs.Server_Url = failing;
            controller = Robolectric.buildActivity(TabActivity.class).setup();
            activity = controller.get();
            waitFor("the failure view", () -> todayView(R.id.fullscreen_failloading).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.tv_my).performClick();   // the header goes, so the pages are measured anew
            idle(100);
            networkChanges(false);
            Configs.Server_Url = server;
            networkChanges(true);
            waitFor("the goods after the network is back", () -> page(0) != null && shownText(page(0).getView()).contains("厨房置物架"));
            assertEquals(TITLES, shownText(todayView(R.id.magic_indicator)));
        }
    }
}
