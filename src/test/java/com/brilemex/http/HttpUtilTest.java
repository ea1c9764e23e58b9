package com.brilemex.http;

import android.app.Application;
import android.os.Looper;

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

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        assertEquals(117, page.goodsEntityList.get(21).getGoodsid());
    }

    @Test
    public void aChineseSearchWordReachesTheServer() throws Exception {
        String url = Configs.getServer_Url() + "?" + BuildUrl.buildGoodsSearchByMall(app, 0, "goodssearch", "天猫", "连衣裙");
        TodayGoodsList hits = (TodayGoodsList) send(url, 265, new GoodsListParser()).result.outObject;
        assertEquals(1, hits.goodsEntityList.size());
        assertEquals("碎花雪纺连衣裙", hits.goodsEntityList.get(0).getName());
    }

    @Test
    public void aServerDownOrABodyNoParserReadsGoesToOnErrorWithTheTask() throws Exception {
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        Recorder down = send("http://localhost:" + deadPort + "/tao/api.php?act=goodslist", 258, new GoodsListParser());
        assertEquals(258, ((TaskEntity) down.error).taskId);

        // RetParser gives null for a body that is not JSON; the callers dereference every result.
        Recorder html = send("http://localhost:" + server.port() + "/tao/page/a.html", 291, new RetParser());
        assertEquals(291, ((TaskEntity) html.error).taskId);
    }

    /** Sends one task and waits for its one callback, which must come on the main looper. */
    private static Recorder send(String url, int taskId, ParseInfo parser) throws Exception {
        final Recorder r = new Recorder();
        HttpUtil.AddTaskToQueueHead(url, taskId, parser, r);
        waitFor("the callback of task " + taskId, () -> r.called);
        assertTrue(r.onMainLooper);
        return r;
    }

    private static class Recorder implements TaskEntity.OnResultListener {
        TaskEntity result;
        Object error;
        boolean called, onMainLooper;

        @Override
        public void onResult(Object result) {
            this.result = (TaskEntity) result;
            record();
        }

        @Override
        public void onError(Object result) {
            assertNotNull(result);
            error = result;
            record();
        }

        private void record() {
            called = true;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
