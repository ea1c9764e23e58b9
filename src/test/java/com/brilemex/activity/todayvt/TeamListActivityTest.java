/*
 * Launches TeamListActivity with the extras the Today tab sends for team 2 and runs the main
 * looper until that team's goods from the server are shown. It then checks the title and the order
 * of two pairs of goods, clicks a list row and checks the intent for GoodsDetailActivity. That
 * intent must carry the tapped goods entity. The fixed w360dp-h640dp screen decides how many rows
 * are laid out, and so which child exists at the clicked position.
 */
package com.brilemex.activity.todayvt;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brilemex.GoodsDetailActivity;
import com.brilemex.R;
import com.brilemex.ServerTest;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.parser.StringTags;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A team from the Today tab: its goods from goodsteam, a tap opens the goods detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TeamListActivityTest extends ServerTest {

    @Test
    public void showsTheTeamsGoodsAndATapOpensTheDetail() throws Exception {
        // The extras as the Today tab sends them for team 2 of the stand-in data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamListActivity.class)
                .putExtra("title", "数码好物推荐").putExtra(StringTags.teamid, 2);
        TeamListActivity activity = Robolectric.buildActivity(TeamListActivity.class, intent).setup().get();
        final View screen = activity.getWindow().getDecorView();
        // The waited-for name comes last among the checked goods, so once it shows the page's rows
        // have been bound.
        waitFor("the team's goods", () -> shownText(screen).contains("智能运动手环"));
        String shown = shownText(screen);
        assertTrue(shown, shown.contains("数码好物推荐\n"));   // the title
        // Each indexOf comparison checks only the order of a pair, not that the two names sit next
        // to each other.
        assertTrue(shown, shown.indexOf("蓝牙无线耳机") < shown.indexOf("20000毫安充电宝"));
        assertTrue(shown, shown.indexOf("青轴机械键盘") < shown.indexOf("智能运动手环"));

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The child at position 2 is passed as both position and id, the way a real tap reports
        // them to the item click listener.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The entity travels as a Serializable extra, and the goods at that position must be goods
        // 110.
        assertEquals(110, ((GoodsEntity) next.getSerializableExtra(StringTags.entity)).getGoodsid());
    }
}
