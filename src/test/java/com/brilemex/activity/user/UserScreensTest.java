/*
 * Registers a new user with the test server before each test, then drives the My tab's activities:
 * the favourites and history lists with paging, swipe deletes, clear-all and empty views, plus
 * feedback, the QR code and about. Data is seeded by sending the app's own API requests through
 * HttpUtil (request and view). Results are checked both on screen with shownText and on the server
 * with namesFrom, so a row dropped only from the list would still fail. The waits run the main
 * looper, since the app's HTTP callbacks arrive there.
 */
package com.brilemex.activity.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.ServerTest;
import com.brilemex.WebViewActivity;
import com.brilemex.adapter.HistoryAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.CollectEntity;
import com.brilemex.entity.HistoryEntity;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.RetParser;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.widget.CommonDialog;
import com.brilemex.widget.HeadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab's screens as a new user meets them: favourites, browse history, feedback, QR code and about,
 * after the app has registered with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UserScreensTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newUser() throws Exception {
        // Every test relies on this fresh user having no favourites and no history on the server
        // yet.
        register();
    }

    // ---- 7. Favourites ----

    @Test
    public void favouritesListTheServersAndPullUpLoadsTheRest() throws Exception {
        // Twenty-two favourites are two more than the first page, which the wait below shows holds
        // 20.
        for (int id = 101; id <= 122; id++) {
            request(BuildUrl.buildFavourGoods(app, id));
        }
        CollectActivity activity = start(CollectActivity.class);
        AbsListView list = list(activity);
        // The adapter counts one item beyond the favourites, so 20 rows give 1 + 20; clearing
        // everything still leaves a count of 1.
        waitFor("the first page", () -> list.getAdapter().getCount() == 1 + 20);
        // The row shows name, price, mall with time, and days left, one TextView per line; the
        // newest favourite comes first.
        assertTrue(shownText(list).startsWith("青轴机械键盘\n169\n淘宝 | 05-14 15:33\n剩3天\n"));

        pullUp(pull(activity));
        // The second pull fetches the last two; item 22, the end of the list, is goods 101, the
        // first one favourited, which confirms newest-first order.
        waitFor("the next page", () -> list.getAdapter().getCount() == 1 + 22);
        assertEquals(101, Integer.parseInt(((CollectEntity) list.getAdapter().getItem(22)).getGoodsid()));
        pullUp(pull(activity));
        // A third pull with nothing left must end in the no-more toast and add no rows.
        waitFor("the end of the list", () -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFavouriteIsDeletedFromItsSwipeMenu() throws Exception {
        request(BuildUrl.buildFavourGoods(app, 101));
        request(BuildUrl.buildFavourGoods(app, 102));
        CollectActivity activity = start(CollectActivity.class);
        AbsListView list = list(activity);
        // Three child views: the two favourite rows plus the extra item the adapter counts.
        waitFor("the favourites", () -> list.getChildCount() == 3);

        View row = row(list, "男士商务衬衫");
        // The finger goes down 20 px inside the right edge and moves left half the row's width in
        // five steps.
        drag(row, row.getWidth() - 20f, row.getHeight() / 2f, -row.getWidth() / 2f, 0);   // a swipe to the left
        // 400 ms on the looper lets the menu's scroll settle; a positive scrollX then means the
        // delete button is uncovered.
        idle(400);
        assertTrue("the menu opens", row.getScrollX() > 0);
        row.findViewById(R.id.btnDelete).performClick();
        waitFor("the row to go", () -> list.getAdapter().getCount() == 2);
        // The remaining row must not inherit the open menu after the list rebinds: its scroll is
        // back at 0.
        assertEquals(0, row(list, "碎花雪纺连衣裙").getScrollX());
        // assertFavourites asks the server itself, so the delete must have reached it, not only
        // the adapter.
        assertFavourites("碎花雪纺连衣裙");

        // The delete button is clicked directly here, without a swipe first.
        row(list, "碎花雪纺连衣裙").findViewById(R.id.btnDelete).performClick();
        emptyView(activity, "暂无收藏记录");
        assertFavourites("");
    }

    @Test
    public void twoFavouriteDeletesTappedBeforeEitherAnswerRemoveTheirOwnRows() throws Exception {
        request(BuildUrl.buildFavourGoods(app, 101));
        request(BuildUrl.buildFavourGoods(app, 102));
        request(BuildUrl.buildFavourGoods(app, 103));
        CollectActivity activity = start(CollectActivity.class);
        AbsListView list = list(activity);
        waitFor("the favourites", () -> list.getChildCount() == 4);

        // The first delete's answer is held queued on the main looper while the second delete is
        // tapped, so both requests are out before either is handled; each must remove its own row
        // and not the other's.
        deleteHoldingTheAnswer(list, "保湿补水面膜10片");
        row(list, "男士商务衬衫").findViewById(R.id.btnDelete).performClick();
        waitFor("the rows to go", () -> list.getAdapter().getCount() == 2);
        // Item 1, right after the extra item, must be the one favourite not deleted.
        assertEquals("碎花雪纺连衣裙", ((CollectEntity) list.getAdapter().getItem(1)).getName());
        assertFavourites("碎花雪纺连衣裙");
    }

    @Test
    public void clearingAllFavouritesAsksFirstAndShowsTheEmptyView() throws Exception {
        request(BuildUrl.buildFavourGoods(app, 101));
        CollectActivity activity = start(CollectActivity.class);
        waitFor("the favourite", () -> list(activity).getAdapter().getCount() == 2);

        // Taps clear and then confirm in the dialog, so the clear runs only after the
        // confirmation.
        confirm(activity);
        emptyView(activity, "暂无收藏记录");
        assertEquals(1, list(activity).getAdapter().getCount());
        assertFavourites("");
    }

    @Test
    public void noFavouritesShowTheEmptyView() throws Exception {
        CollectActivity activity = start(CollectActivity.class);
        emptyView(activity, "暂无收藏记录");
        // With no favourites, the header's right text (the clear action) is empty.
        assertEquals("", head(activity).getRightView().getText().toString());
    }

    // ---- 8. History ----

    @Test
    public void historyListsViewedGoodsUnderTheirDateTag() throws Exception {
        // Goods 101, 102 and 103 are viewed in that order.
        view(101, 102, 103);
        HistoryActivity activity = start(HistoryActivity.class);
        AbsListView list = list(activity);
        waitFor("the history", () -> shownText(list).contains("碎花雪纺连衣裙"));
        // Entries viewed now fall under today's date tag, formatted yyyy-MM-dd with the default
        // time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The list starts with the date tag, then the goods viewed last, then its fields and the
        // row's delete text, then the next goods: newest first.
        assertTrue(shownText(list), shownText(list).startsWith(today + "\n保湿补水面膜10片\n9.9\n苏宁 | 05-11 18:26\n剩2天\n删除\n男士商务衬衫\n"));
    }

    @Test
    public void aHistoryEntryIsDeletedFromItsSwipeMenu() throws Exception {
        view(101, 102);
        HistoryActivity activity = start(HistoryActivity.class);
        AbsListView list = list(activity);
        waitFor("the history", () -> shownText(list).contains("碎花雪纺连衣裙"));

        row(list, "男士商务衬衫").findViewById(R.id.btnDelete).performClick();
        waitFor("the entry to go", () -> !shownText(list).contains("男士商务衬衫"));
        assertTrue(shownText(list).contains("碎花雪纺连衣裙"));
        // historyNames reads the server's browse list, so the delete must have been sent.
        assertEquals("碎花雪纺连衣裙", historyNames());

        // The last entry takes its date tag with it and leaves the empty view.
        row(list, "碎花雪纺连衣裙").findViewById(R.id.btnDelete).performClick();
        emptyView(activity, "暂无浏览记录");
        // No text left at all: the date group went with its last entry.
        assertEquals("", shownText(list));
        assertEquals("", historyNames());
    }

    @Test
    public void clearingTheHistoryAsksFirstAndShowsTheEmptyView() throws Exception {
        view(101);
        HistoryActivity activity = start(HistoryActivity.class);
        waitFor("the history", () -> shownText(list(activity)).contains("碎花雪纺连衣裙"));

        confirm(activity);
        emptyView(activity, "暂无浏览记录");
        assertFalse(shownText(list(activity)).contains("碎花雪纺连衣裙"));
        assertEquals("", historyNames());
    }

    @Test
    public void noHistoryShowsTheEmptyView() throws Exception {
        HistoryActivity activity = start(HistoryActivity.class);
        emptyView(activity, "暂无浏览记录");
    }

    @Test
    public void aDialogsProgressBarStopsWhenItIsDismissedAndRunsAgainWhenShownAgain() {
        // A CommonDialog with a visible progress bar, over the history screen, to tie the bar's
        // animation to whether the dialog is showing.
        CommonDialog dialog = new CommonDialog(start(HistoryActivity.class)).setContentText("确定要清空浏览记录?")
                .setProgressbarV(View.VISIBLE).setConfirmText("确定").setCancelText("取消").builder();
        ProgressBar bar = dialog.findViewById(R.id.progressbar);
        dialog.show();
        idle(20);
        dialog.dismiss();
        int progress = bar.getProgress();
        idle(20);
        // Another 20 ms on the looper after dismissal must leave the progress unchanged, so the
        // animation stopped.
        assertEquals(progress, bar.getProgress());
        dialog.show();
        idle(20);
        progress = bar.getProgress();
        idle(20);
        // Once shown again, two readings 20 ms apart must differ, so it runs again.
        assertTrue(bar.getProgress() != progress);
        dialog.dismiss();
    }

    @Test
    public void deletingTheOnlyEntryOfADateKeepsTheOtherDatesRows() throws Exception {
        view(101, 102, 103);
        HistoryActivity activity = start(HistoryActivity.class);
        AbsListView list = list(activity);
        waitFor("the history", () -> shownText(list).contains("碎花雪纺连衣裙"));
        // Regroups the first three entries: one alone under the first date and two under the next.
        underDates(activity, 1, 2);

        row(list, "保湿补水面膜10片").findViewById(R.id.btnDelete).performClick();
        waitFor("the entry to go", () -> !shownText(list).contains("保湿补水面膜10片"));
        // Deleting the lone entry must drop its date group and leave the next date with its rows
        // at the top.
        assertTrue(shownText(list), shownText(list).startsWith("2026-06-07\n男士商务衬衫\n"));
        assertTrue(shownText(list).contains("碎花雪纺连衣裙"));
    }

    @Test
    public void twoHistoryDeletesTappedBeforeEitherAnswerRemoveTheirOwnEntries() throws Exception {
        view(101, 102, 103);
        HistoryActivity activity = start(HistoryActivity.class);
        AbsListView list = list(activity);
        waitFor("the history", () -> shownText(list).contains("碎花雪纺连衣裙"));

        deleteHoldingTheAnswer(list, "保湿补水面膜10片");
        row(list, "男士商务衬衫").findViewById(R.id.btnDelete).performClick();
        // entries subtracts the date rows, so 1 means both deletes removed their own entries and
        // left the third.
        waitFor("the entries to go", () -> entries(activity) == 1);
        assertTrue(shownText(list), shownText(list).contains("碎花雪纺连衣裙"));
        assertEquals("碎花雪纺连衣裙", historyNames());
    }

    @Test
    public void afterADeletePullUpAndTheEmptyViewFollowTheShownRows() throws Exception {
        // Twenty-two viewed goods, two beyond a page of 20.
        for (int id = 101; id <= 122; id++) {
            view(id);
        }
        HistoryActivity activity = start(HistoryActivity.class);
        waitFor("the first page", () -> entries(activity) == 20);
        row(list(activity), "青轴机械键盘").findViewById(R.id.btnDelete).performClick();
        // The delete takes the shown entries from 20 to 19.
        waitFor("the entry to go", () -> entries(activity) == 19);
        pullUp(pull(activity));
        waitFor("the next page", () -> entries(activity) > 19);
        // The next page must continue after the delete: 19 shown plus the 2 still on the server
        // make 21.
        assertEquals(21, entries(activity));

        // Keeps only the first shown entry, so deleting it empties the list and must bring up the
        // empty view.
        underDates(activity, 1);
        row(list(activity), "清爽防晒霜SPF50").findViewById(R.id.btnDelete).performClick();
        emptyView(activity, "暂无浏览记录");
    }

    @Test
    public void historyReloadsWhenTheNetworkComesBack() throws Exception {
        view(101);
        // Kept so the working address can be restored before the network returns.
        String api = Configs.Server_Url;
        Configs.Server_Url = deadServer();
        HistoryActivity activity = start(HistoryActivity.class);
        View failed = activity.findViewById(R.id.fullscreen_failloading);
        // With nobody listening at the API address, the first load fails and the full-screen
        // failure view appears.
        waitFor("the failure view", () -> failed.getVisibility() == View.VISIBLE);

        Configs.Server_Url = api;
        // Offline and then online sends two connectivity broadcasts; the reload after the second
        // must reach the restored address and hide the failure view.
        networkChanges(false);
        networkChanges(true);
        waitFor("the history", () -> shownText(list(activity)).contains("碎花雪纺连衣裙"));
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void aPageThatFailsByNetworkLeavesTheListShownAndThePullDone() throws Exception {
        // Both lists get 22 goods, so each has a second page to ask for.
        for (int id = 101; id <= 122; id++) {
            request(BuildUrl.buildFavourGoods(app, id));
            view(id);
        }
        CollectActivity favourites = start(CollectActivity.class);
        waitFor("the first page", () -> list(favourites).getAdapter().getCount() == 1 + 20);
        HistoryActivity history = start(HistoryActivity.class);
        waitFor("the first page", () -> entries(history) == 20);

        // From here on, every page request fails to connect.
        Configs.Server_Url = deadServer();
        for (Activity a : new Activity[]{favourites, history}) {
            int rows = list(a).getAdapter().getCount();
            pullUp(pull(a));
            // The pull must start a refresh before the failed answer arrives.
            assertTrue(pull(a).isRefreshing());
            waitFor("the pull to end", () -> !pull(a).isRefreshing());
            assertEquals(View.GONE, a.findViewById(R.id.fullscreen_loading).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.fullscreen_failloading).getVisibility());
            // The failed page leaves no full-screen view over the list and keeps the row count, so
            // the rows already shown stay.
            assertEquals(rows, list(a).getAdapter().getCount());
        }
    }

    /** The entry rows the history list shows (every date is expanded). */
    private static int entries(HistoryActivity a) {
        ExpandableListView list = (ExpandableListView) list(a);
        // With every date expanded, the flat adapter has one row per date plus one per entry;
        // three entries under one date give 4 - 1 = 3.
        return list.getAdapter().getCount() - list.getExpandableListAdapter().getGroupCount();
    }

    /** Hands the adapter the first shown entries again in lists of its own, counts[i] of them under 2026-06-0(8 - i). */
    private static void underDates(HistoryActivity a, int... counts) {
        ExpandableListView list = (ExpandableListView) list(a);
        HistoryAdapter adapter = (HistoryAdapter) list.getExpandableListAdapter();
        // Flattens the adapter's current child lists into one list, in the order they are shown.
        ArrayList<HistoryEntity> shown = new ArrayList<>();
        adapter.getChildList().forEach(shown::addAll);
        ArrayList<String> dates = new ArrayList<>();
        ArrayList<ArrayList<HistoryEntity>> groups = new ArrayList<>();
        // Cuts consecutive slices of counts[i] entries, one date per slice; counts 1, 2 give entry
        // 0 and then entries 1 and 2, and entries beyond the sum are dropped.
        for (int i = 0, from = 0; i < counts.length; from += counts[i++]) {
            dates.add("2026-06-0" + (8 - i));
            groups.add(new ArrayList<>(shown.subList(from, from + counts[i])));
        }
        adapter.setData(dates, groups);
        adapter.notifyDataSetChanged();
        // Each group is expanded so its entries have rows; 100 ms on the looper lets the list lay
        // them out.
        for (int i = 0; i < counts.length; i++) {
            list.expandGroup(i);
        }
        idle(100);
    }

    // ---- 9. Feedback ----

    @Test
    public void feedbackRefusesBlankTextAndSendsText() throws Exception {
        FeedbackActivity activity = start(FeedbackActivity.class);
        EditText text = (EditText) activity.findViewById(R.id.et_context);
        TextView send = head(activity).getRightView();
        // Text made only of spaces must be refused with a toast.
        text.setText("   ");
        send.performClick();
        waitFor("the refusal", () -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));

        text.setText(" 希望多一些数码 好物 ");
        send.performClick();
        View thanks = activity.findViewById(R.id.tv_succes);
        waitFor("the thank-you view", () -> thanks.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_context).getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        // The server holds exactly one note, trimmed at both ends, with the inner space kept.
        assertEquals("希望多一些数码 好物", String.join("|", server.feedback(passport())));
    }

    // ---- 10. QR code ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeHoldsTheDownloadAddressWithTheIcon() throws Exception {
        QRcodeActivity activity = start(QRcodeActivity.class);
        // The picture is read from the ImageView's drawable; native graphics mode gives it real
        // pixels to decode.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        String content = qrText(qr);
        assertEquals(PreferencesHelper.getInstance(app).getDownUrl(), content);
        // The decoded text equals the stored download address, which ends in the update apk path.
        assertTrue(content.endsWith("/tao/download/update.apk"));
        int centre = qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2);   // the red launcher icon
        // The centre pixel, with a red channel above 200 and a green one below 120, shows the icon
        // drawn over the code, which must still decode.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 120);
    }

    // ---- 11. About ----

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() throws Exception {
        AboutVTActivity activity = start(AboutVTActivity.class);
        // The version label shows the fixed text checked here.
        assertEquals("版本号:1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        activity.findViewById(R.id.tv_secret).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The privacy link must open the web screen with an http address and its title extra.
        assertTrue(next.getStringExtra("url").startsWith("http"));
        assertEquals("隐私权限", next.getStringExtra("title"));
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> c) {
        // setup runs create, start and resume, so the screen has started its first load when this
        // returns.
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    private static HeadView head(Activity a) {
        return (HeadView) a.findViewById(R.id.headview_ll_title);
    }

    private static PullToRefreshBase<?> pull(Activity a) {
        return (PullToRefreshBase<?>) a.findViewById(R.id.pull_refresh_list);
    }

    private static AbsListView list(Activity a) {
        return (AbsListView) pull(a).getRefreshableView();
    }

    /** Sends one of the app's own api requests with the stored passport and waits for a "succ". */
    private static void request(String params) throws Exception {
        // Task id 0 with RetParser; a null result means HttpUtil called onError instead.
        TaskEntity reply = send(Configs.getServer_Url() + "?" + params, 0, new RetParser()).result;
        // The request's parameters are the failure message, so a failing seed names itself.
        assertEquals(params, "succ", reply == null ? "error" : ((BasicEntity) reply.outObject).ret);
    }

    /** Opens the goods details in this order, as the detail screen asks for them, so they land in the history. */
    private void view(int... goodsids) throws Exception {
        for (int id : goodsids) {
            // Each detail request adds that goods to the user's browse history on the server.
            request(BuildUrl.buildGoodsDetail(app, id));
        }
    }

    /** Waits for the empty view (BackMainView) with its hint. */
    private static void emptyView(Activity a, String hint) throws Exception {
        View empty = a.findViewById(R.id.backmain);
        // Waits on the main looper, as the empty view shows only after the app's answer is
        // handled.
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(shownText(empty).contains(hint));
    }

    /** Taps the delete button of the row showing this name and waits, the main looper held, until the answer is queued there. */
    private static void deleteHoldingTheAnswer(AbsListView list, String name) throws Exception {
        // Running what is already queued first means the loop below ends only on the new answer.
        idle(0);
        row(list, name).findViewById(R.id.btnDelete).performClick();
        long end = System.currentTimeMillis() + 15000;
        // The loop sleeps without running the looper, so the answer stays queued until the
        // caller's next wait; the limit of 15 s is the same as waitFor's.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("the answer to deleting " + name, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The header's right text ("清空"), then "确认" in the dialog it shows. */
    private static void confirm(Activity a) {
        head(a).getRightView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must show its confirm text before its confirm button is clicked.
        assertTrue(shownText(dialog.getWindow().getDecorView()).contains("确认"));
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    private void assertFavourites(String names) throws Exception {
        // Asks the server for the favourites list from offset 0 and compares its names.
        assertEquals(names, namesFrom(BuildUrl.buildFavourGoodsList(app, 0)));
    }

    private String historyNames() throws Exception {
        return namesFrom(BuildUrl.buildBrowse(app, 0));
    }

    /** The names in a list the server answers now, "|" between them. */
    private static String namesFrom(String params) throws Exception {
        // Joins the names of the answer's item array with "|"; an empty array gives "".
        JSONArray items = new JSONObject(serverSays(params)).getJSONArray("item");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            sb.append(i == 0 ? "" : "|").append(items.getJSONObject(i).getString("name"));
        }
        return sb.toString();
    }

    // ---- 9. Feedback, with signs the query uses ----

    @Test
    public void feedbackReachesTheServerWhole() throws Exception {
        FeedbackActivity activity = start(FeedbackActivity.class);
        ((EditText) activity.findViewById(R.id.et_context)).setText("满100减20&包邮+赠品 50%");
        // The note holds &, + and %, which change a query's meaning unless encoded, so the server
        // must store it exactly as typed.
        head(activity).getRightView().performClick();
        // Waits until any note is stored, then compares it whole.
        waitFor("the note on the server", () -> !server.feedback(passport()).isEmpty());
        assertEquals("满100减20&包邮+赠品 50%", String.join("|", server.feedback(passport())));
    }
}
