/*
 * Each test builds a query with BuildUrl for the configured server and sends it with a task id and
 * a parser through the shared send helper. It then checks either the parsed object in the reply's
 * result or the TaskEntity in its error. The failure cases check that the error carries the same
 * task id that went out with the request.
 */
package com.brilemex.http;

import android.app.Application;

import com.brilemex.ServerTest;
import com.brilemex.configure.Configs;
import com.brilemex.entity.TodayGoodsList;
import com.brilemex.parser.GoodsListParser;
import com.brilemex.parser.RetParser;
import com.brilemex.utils.BuildUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Requests through HttpUtil as the screens send them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aGoodsListPageComesBackParsedOnTheMainLooper() throws Exception {
        String url = Configs.getServer_Url() + "?" + BuildUrl.buildGoodsList(app, 0, Configs.CLASSID_ALL);
        TodayGoodsList page = (TodayGoodsList) send(url, 258, new GoodsListParser()).result.outObject;
        assertEquals("succ", page.ret);
        assertEquals(2 + 20, page.goodsEntityList.size());   // the two teams, then the 20 newest goods
        assertEquals(136, page.maxid);
        assertEquals(117, page.miniid);                         // the next page starts below it
        // Index 21 is the last of the 22 entries, so the page's last goods is the one whose id
        // becomes miniid.
        assertEquals(117, page.goodsEntityList.get(21).getGoodsid());
    }

    @Test
    public void aChineseSearchWordReachesTheServer() throws Exception {
        String url = Configs.getServer_Url() + "?" + BuildUrl.buildGoodsSearchByMall(app, 0, "goodssearch", "天猫", "连衣裙");
        TodayGoodsList hits = (TodayGoodsList) send(url, 265, new GoodsListParser()).result.outObject;
        assertEquals(1, hits.goodsEntityList.size());
        // Comparing the name shows that the Chinese mall and search word were encoded into the URL
        // and still matched on the server.
        assertEquals("碎花雪纺连衣裙", hits.goodsEntityList.get(0).getName());
    }

    @Test
    public void aServerDownOrABodyNoParserReadsGoesToOnErrorWithTheTask() throws Exception {
        // Both failures are expected in the reply's error rather than its result.
        Reply down = send(deadServer() + "?act=goodslist", 258, new GoodsListParser());
        assertEquals(258, ((TaskEntity) down.error).taskId);

        // RetParser gives null for a body that is not JSON; the callers dereference every result.
        Reply html = send("http://localhost:" + server.port() + "/tao/page/a.html", 291, new RetParser());
        assertEquals(291, ((TaskEntity) html.error).taskId);
    }
}
