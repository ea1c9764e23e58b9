/*
 * Exercises the goods detail screen, and the image detail its pictures open, against an HTTP
 * server on localhost, with a user registered before each test. openDetail opens a detail the way
 * a goods row does: BaseUtils starts an intent from a blank activity, and the test builds the
 * detail from that intent. It then waits until the mall text has arrived. Assertions read the
 * shown text, the started intents, and the server's browse and favourite lists.
 */
package com.brilemex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.widget.NoticeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The goods detail of a registered user, and the image detail that its pictures open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GoodsDetailActivityTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every expected image and page URL below is built on this host.
     */
    private String host;

    @Before
    public void newUser() throws Exception {
        host = "http://localhost:" + server.port();
        register();
    }

    /** Opens the detail as a goods row does (BaseUtils.openGoodsDetailActivity) and waits for the server's answer. */
    private GoodsDetailActivity openDetail(int goodsid, String name, String price) throws Exception {
        // The blank activity only serves as the context BaseUtils starts from; its next started
        // intent carries the goods.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BaseUtils.openGoodsDetailActivity(list, new GoodsEntity(goodsid, host + "/tao/img/g" + goodsid + ".png", price, name));
        Intent intent = shadowOf(list).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView mall = detail.findViewById(R.id.tv_mall);
        // The mall label stays empty until the server's detail has been shown, so its text marks
        // the answer's arrival.
        waitFor("the detail from the server", () -> mall.getText().length() > 0);
        return detail;
    }

    @Test
    public void theDetailShowsTheServersGoodsAndLandsInTheBrowseHistory() throws Exception {
        GoodsDetailActivity detail = openDetail(101, "碎花雪纺连衣裙", "69.9");
        String shown = shownText(detail.findViewById(R.id.sv_room));
        // The name, price, mall, time, coupon and description must all appear in the scrolled
        // content.
        for (String s : new String[]{"碎花雪纺连衣裙", "69.9", "天猫", "05-11 08:00", "5元券", "碎花雪纺连衣裙，天猫正品，120人已买。"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Goods 101 has two description pictures, one gallery child each.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.id_view_appdetail_descript_gallery)).getChildCount());
        // related goods: the newest others of its class
        ListView related = detail.findViewById(R.id.lv_vgoods);
        assertEquals(4, related.getAdapter().getCount());
        // Index 0 is the newest of the related goods.
        assertEquals("冰丝防晒衣", ((GoodsEntity) related.getAdapter().getItem(0)).getName());

        // Opening the detail records a browse, so page 0 of the browse list must begin with goods
        // 101.
        String views = serverSays(BuildUrl.buildBrowse(app, 0));
        assertTrue(views, views.startsWith("{\"ret\":\"succ\",\"item\":[{\"goodsid\":101,"));
    }

    @Test
    public void aNoticeViewMadeInCodeHandsTheTappedNoticeToItsListener() {
        // Built in code with the application context rather than inflated.
        NoticeView notices = new NoticeView(app);
        notices.addNotice(Arrays.asList("满100减20", "今日包邮"));
        final String[] tapped = new String[1];
        // The listener receives the row index and the notice, so tapping child 1 must report the
        // second notice.
        notices.setOnNoticeClickListener((position, notice) -> tapped[0] = position + " " + notice.getName());
        notices.getChildAt(1).performClick();
        assertEquals("1 今日包邮", tapped[0]);
    }

    @Test
    public void theStarFollowsTheServersFavourites() throws Exception {
        // The star starts unchecked. After a click, a second open of the same goods must show it
        // checked, and unchecking must remove goods 101 from the favourites.
        RadioButton star = openDetail(101, "碎花雪纺连衣裙", "69.9").findViewById(R.id.radio_fav);
        assertFalse(star.isChecked());
        star.performClick();
        // The click only sends a request, so the test polls the server until the favourite
        // appears.
        waitFor("the favourite on the server", () -> serverSays(BuildUrl.buildFavourGoodsList(app, 0)).contains("\"goodsid\":101,"));

        RadioButton again = openDetail(101, "碎花雪纺连衣裙", "69.9").findViewById(R.id.radio_fav);
        assertTrue(again.isChecked());
        again.performClick();
        waitFor("the star off as the server dropped it", () -> !again.isChecked());
        assertFalse(serverSays(BuildUrl.buildFavourGoodsList(app, 0)).contains("\"goodsid\":101,"));
    }

    @Test
    public void buyingOpensTheGoodsWebPageAlsoWhenTheTradeServiceFails() throws Exception {
        GoodsDetailActivity detail = openDetail(101, "碎花雪纺连衣裙", "69.9");
        // Goods 101 opens its buy page directly in WebViewActivity, with the address in the "url"
        // extra.
        detail.findViewById(R.id.direct_link).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host + "/tao/page/buy-101.html", page.getStringExtra("url"));

        // A Taobao link with a trade item id goes through the trade service first.
        GoodsDetailActivity taobao = openDetail(105, "每日坚果礼盒", "89");
        taobao.findViewById(R.id.direct_link).performClick();
        // The page opens only after the trade service call fails, so the test waits for a started
        // intent instead of reading one at once.
        waitFor("the web page after the trade service failed", () -> shadowOf(taobao).peekNextStartedActivity() != null);
        page = shadowOf(taobao).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // After the failure the item's own page is opened, with the goods name as its title.
        assertEquals("https://uland.taobao.com/item-105.html", page.getStringExtra("url"));
        assertEquals("每日坚果礼盒", page.getStringExtra("title"));
    }

    @Test
    public void sharingSavesThePictureWithTheQrCodeOfTheGoodsPage() throws Exception {
        GoodsDetailActivity detail = openDetail(101, "碎花雪纺连衣裙", "69.9");
        detail.findViewById(R.id.radio_browser).performClick();
        waitFor("the share sheet", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The share starts an intent that wraps the send intent in EXTRA_INTENT; its stream extra
        // is the saved picture.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The picture is written to share_image/share_image.jpg in the app's external Pictures
        // directory.
        assertEquals(new File(detail.getExternalFilesDir("Pictures"), "share_image/share_image.jpg"), saved);

        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // The QR code read back from the saved JPEG must hold the goods' buy page address.
        assertEquals(host + "/tao/page/buy-101.html", qrText(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
    }

    @Test
    public void aPictureOpensTheImageDetailWhichPagesAndClosesOnATap() throws Exception {
        GoodsDetailActivity detail = openDetail(101, "碎花雪纺连衣裙", "69.9");
        ((ViewGroup) detail.findViewById(R.id.id_view_appdetail_descript_gallery)).getChildAt(1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Arrays.asList(host + "/tao/img/g101a.png", host + "/tao/img/g101b.png"),
                intent.getStringArrayListExtra("extra_image"));

        ImageDetailActivity images = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        View screen = images.getWindow().getDecorView();
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        String shown = shownText(screen);
        // The caption shows the name, the price and a page counter that counts from 1.
        assertTrue(shown, shown.contains("碎花雪纺连衣裙\n69.9\n(2/2)"));

        float w = screen.getWidth(), h = screen.getHeight();
        drag(screen, w * 0.2f, h / 2, w * 0.6f, 0);   // a swipe to the right: the first picture
        // Waits so the pager can settle before its page is checked.
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shownText(screen).contains("碎花雪纺连衣裙\n69.9\n(1/2)"));

        drag(screen, w / 2, h / 2, 0, 0);             // a tap
        idle(1000);
        // A tap without movement finishes the image detail.
        assertTrue(images.isFinishing());
    }

    @Test
    public void aSinglePictureOpensTheImageDetailWithNameAndPrice() throws Exception {
        // A separate server holding only goods 201, whose detail has one picture.
        StandInServer one = serverWith("goods|201|1|天猫|真丝围巾|/tao/img/g201.png|59|10|05-11 08:00|今日|||/tao/page/buy-201.html|/tao/img/g201a.png|<p></p>\n");
        try {
            // Configs.Server_Url is static, so after this assignment the detail's requests go to
            // this server.
            Configs.Server_Url = "http://localhost:" + one.port() + "/tao/api.php";
            GoodsDetailActivity detail = openDetail(201, "真丝围巾", "59");
            // The single-picture view opens the image detail, whose counter reads (1/1).
            detail.findViewById(R.id.id_view_appdetail_descript_gallery2).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            ImageDetailActivity images = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
            String shown = shownText(images.getWindow().getDecorView());
            assertTrue(shown, shown.contains("真丝围巾\n59\n(1/1)"));
        } finally {
            // Stopped in finally, so a failed assertion still shuts the extra server down.
            one.stop();
        }
    }
}
