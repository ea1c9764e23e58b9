/*
 * Feeds each response parser a small hand-written body and checks the entity fields the app's
 * screens read, so a parser change that reorders, drops or nulls something fails here. The goods
 * list test traces how top entries, team rows and page goods merge into one list, and the history
 * test checks grouping by date tag. The other tests cover defaults for absent keys and non-JSON
 * bodies, and the ad flags that registration and login write into static Configs fields. Those
 * fields are shared by every test in the JVM, so restoreAdFlags resets them after each test.
 */
package com.brilemex.parser;

import com.brilemex.configure.Configs;
import com.brilemex.entity.CollecList;
import com.brilemex.entity.GoodsClassItemEntity;
import com.brilemex.entity.GoodsDetailEntity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.HistoryEntity;
import com.brilemex.entity.HistoryList;
import com.brilemex.entity.TodayGoodsList;
import com.brilemex.entity.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The parser rules that the screens rest on (bodies in org.json's lenient form). */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    @After
    public void restoreAdFlags() {
        // Without this reset, the false values set in the registration test would persist through
        // the static fields into whatever test runs next.
        Configs.isShowBanner = Configs.isShowFeed = Configs.isShowSplash = true;
    }

    @Test
    public void goodsListPutsTopsThenTeamsThenGoodsAndABadTeamEndsTheParse() {
        // Page goods are 9 then 7, there is one team with id 3 holding goods 8, and the top
        // section has goods 5 followed by an entry with no goodsid.
        String body = "{ret:'succ', minid:7, maxid:9, item:[{goodsid:9}, {goodsid:7}],"
                + " team:{ret:'succ', item:[{title:'T', team:3, goods:[{goodsid:8}]}]},"
                + " top:{ret:'succ', item:[{goodsid:5}, {name:'no goodsid'}]}}";
        TodayGoodsList list = (TodayGoodsList) new GoodsListParser().parseInBackgroud(body);
        // Expected order: kept top rows first (5, with the entry lacking goodsid skipped), then
        // the team row, then the page goods in body order, 9 and 7.
        assertEquals("[5, team 3 [8], 9, 7]", rows(list.goodsEntityList));
        // 2 counts top goods 5 plus the team row; the skipped top entry is not counted.
        assertEquals(2, list.topListSize);   // the rows ahead of the page's goods
        // The body's minid key surfaces in the miniid field.
        assertEquals(7, list.miniid);
        assertEquals(9, list.maxid);
        // assertSame needs the identical String reference, not just equal text.
        assertSame(body, list.obj);          // cached by the Today tab and parsed again offline

        // Here the skipped top entry comes first and the team has no goods key; the team row is
        // still emitted, with an empty member list.
        list = (TodayGoodsList) new GoodsListParser().parseInBackgroud("{ret:'succ', item:[{goodsid:9}],"
                + " team:{ret:'succ', item:[{title:'T', team:3}]}, top:{ret:'succ', item:[{name:'no goodsid'}, {goodsid:5}]}}");
        assertEquals("[5, team 3 [], 9]", rows(list.goodsEntityList));

        // team is a plain string, not an object, and the expected result keeps only the page
        // goods, so top goods 5 is lost as well.
        list = (TodayGoodsList) new GoodsListParser().parseInBackgroud(
                "{ret:'succ', item:[{goodsid:9}], team:'not json', top:{ret:'succ', item:[{goodsid:5}]}}");
        assertEquals("[9]", rows(list.goodsEntityList));
    }

    @Test
    public void historyIsGroupedByDateTagInTheOrderTagsFirstCome() {
        // The first and third items share one date tag and the second has another, so item 3 joins
        // the first group; groups follow first appearance.
        HistoryList h = (HistoryList) new HistoryListParser().parseInBackgroud("{ret:'succ', item:["
                + "{goodsid:1, dtag:'2024-05-12'}, {goodsid:2, dtag:'2024-05-11'}, {goodsid:3, dtag:'2024-05-12'}]}");
        assertEquals("[2024-05-12, 2024-05-11]", h.getTimeList().toString());
        List<String> groups = new ArrayList<String>();
        for (List<HistoryEntity> group : h.getDataList()) {
            List<Integer> ids = new ArrayList<Integer>();
            for (HistoryEntity e : group) ids.add(e.getGoodsid());
            groups.add(ids.toString());
        }
        assertEquals("[[1, 3], [2]]", groups.toString());
        // getItem still holds all three items ungrouped.
        assertEquals(3, h.getItem().size());   // the next page's start

        h = (HistoryList) new HistoryListParser().parseInBackgroud("{ret:'succ', item:["
                + "{goodsid:1, dtag:'11天前'}, {goodsid:2, dtag:'1天前'}]}");
        assertEquals("[11天前, 1天前]", h.getTimeList().toString());
        assertEquals(2, h.getDataList().size());
    }

    @Test
    public void goodsDetailGivesWhatTheDetailScreenDereferences() {
        // The body has no price, intro or dpics keys, and goods 6 in rgoods has no vnum.
        GoodsDetailEntity d = (GoodsDetailEntity) new GoodsDetailParser().parseInBackgroud(
                "{ret:'succ', goodsid:5, rgoods:[{goodsid:6}], vgoods:[{goodsid:7, vnum:'12'}]}");
        // Absent strings come back as "" and absent lists as empty lists, not null.
        assertEquals("", d.getPrice());
        assertEquals("", d.getIntro());
        assertTrue(d.getDpicsList().isEmpty());
        // A missing vnum reads back as the string "-1"; Integer.valueOf also requires every vnum
        // to be numeric.
        assertEquals(-1, (int) Integer.valueOf(d.getRgoodsList().get(0).getVnum()));
        assertEquals(12, (int) Integer.valueOf(d.getVgoodsList().get(0).getVnum()));
    }

    @Test
    public void favouritesAndCategoriesGiveTheirCallersNonNullValues() {
        // A success body with no item key at all.
        CollecList none = (CollecList) new CollectParser().parseInBackgroud("{ret:'succ'}");
        assertTrue(none.getList().isEmpty());   // CollectActivity adds the next pages to it
        CollecList one = (CollecList) new CollectParser().parseInBackgroud("{ret:'succ', item:[{goodsid:101}]}");
        // The numeric JSON goodsid 101 is read back as the string "101", and classid below behaves
        // the same way.
        assertEquals("101", one.getList().get(0).getGoodsid());

        String body = "{ret:'succ', item:[{classid:1, name:'女装'}]}";
        GoodsClassItemEntity classes = (GoodsClassItemEntity) new GoodsClassParser().parseInBackgroud(body);
        assertEquals("1", classes.item.get(0).getClassid());
        assertSame(body, classes.obj);          // the cache for the offline start
        // A body that is not JSON still yields an entity rather than null.
        GoodsClassItemEntity bad = (GoodsClassItemEntity) new GoodsClassParser().parseInBackgroud("<html>");
        assertEquals("", bad.ret);              // TodayVTMainFragment calls ret.equals
        assertTrue(bad.item.isEmpty());         // and adds "全部" to it
    }

    @Test
    public void registrationAndLoginSetTheAdFlagsFromAdconf() {
        // Here adconf is a nested object: 0 switches a flag off and 1 switches it on, and the
        // splash value also reaches the returned User.
        User user = (User) new LogRegParser().parseInBackgroud(
                "{ret:'succ', passport:'p', adconf:{banner:0, feed:1, splash:0}}");
        assertFalse(user.isSplash());           // the splash shows no ad
        assertFalse(Configs.isShowBanner);
        assertTrue(Configs.isShowFeed);
        assertFalse(Configs.isShowSplash);

        // Here adconf is an escaped JSON string rather than an object. The return value is
        // ignored, and only the three static flags are checked, each flipped from the previous
        // state.
        new LoginParser().parseInBackgroud("{ret:'succ', passport:'p', adconf:'{\"banner\":1,\"feed\":0,\"splash\":1}'}");
        assertTrue(Configs.isShowBanner);
        assertFalse(Configs.isShowFeed);
        assertTrue(Configs.isShowSplash);
    }

    /** Goods ids in list order; a team row as "team <id> [<its goods ids>]". */
    private static String rows(List<GoodsEntity> list) {
        List<String> rows = new ArrayList<String>();
        for (GoodsEntity g : list) {
            if (!g.isTeam()) {
                rows.add(String.valueOf(g.getGoodsid()));
                continue;
            }
            List<Integer> ids = new ArrayList<Integer>();
            for (GoodsEntity t : g.getTeamList()) ids.add(t.getGoodsid());
            rows.add("team " + g.getTeamId() + " " + ids);
        }
        // List.toString produces the "[a, b]" form that the expected strings are written in.
        return rows.toString();
    }
}
