package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.live.ui.ChildLiveFragment;
import com.nordavel.yuenr.live.ui.LiveFragment;
import com.nordavel.yuenr.live.ui.LivePlayActivity;

import org.junit.Test;

/**
 * Lives: the Live tab, watching and buying a live, publishing and editing one, broadcasting,
 * room managers and my bought lives, on the server stand-in (LiveRoutes).
 */
public class LiveAreaTest extends AreaTest {

    private ChildLiveFragment livePage(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ChildLiveFragment && ((ChildLiveFragment) page).pageIndex == index) {
                        return (ChildLiveFragment) page;
                    }
                }
            }
        }
        throw new AssertionError("no live page " + index);
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void liveTabListsTheLivesOfEachTagAndOpensOne() throws Exception {
        for (int i = 0; i < 21; i++) {
            JSONObject live = new JSONObject(true);
            live.put("id", 900 + i);
            live.put("userId", 1);
            live.put("skillId", 900 + i);
            live.put("skillName", "Song " + i);
            live.put("tags", "Music");
            server.store.table("lives").add(live);
        }
        MainActivity main = signedInMain(0);
        ((android.view.ViewGroup) main.findViewById(R.id.main_show)).getChildAt(1).performClick();
        idle(1500);
        ChildLiveFragment music = livePage(main, 0);
        ListView list = ((PullToRefreshListView) music.getView().findViewById(R.id.listview)).getRefreshableView();
        assertEquals(20, count(list));
        // Scrolled to its end, the page loads the next twenty.
        for (int i = 0; i < 80; i++) {
            list.scrollListBy(300);
            idle(30);
        }
        idle(1000);
        assertEquals(22, count(list));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent watch = next(1000);
        assertEquals(LivePlayActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(12L, watch.getLongExtra("skill_id", 0));
    }

    private JSONObject live(long id) {
        for (Object o : server.store.table("lives")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private LivePlayActivity watch(long skillId) throws Exception {
        signedInMain(0);
        Intent intent = new Intent(app, LivePlayActivity.class).putExtra("skill_id", skillId);
        LivePlayActivity screen = (LivePlayActivity) open(intent);
        idle(1500);
        return screen;
    }

    @Test
    public void watchingAFreeLiveBooksItAndJoinsItsViewers() throws Exception {
        LivePlayActivity screen = watch(12);
        assertEquals("[1]", String.valueOf(live(31).get("viewers")));
        assertEquals(19, live(31).getIntValue("viewNum"));
        assertEquals(1, server.store.table("orders").size());
        assertTrue(shown(screen), shown(screen).contains("Zhou Min"));
        // Not on Wi-Fi: the stream waits for the viewer's "continue".
        screen.findViewById(R.id.tv_continue_play).performClick();
        screen.onBackPressed();
        idle(1000);
        assertEquals("[]", String.valueOf(live(31).get("viewers")));
        assertTrue(screen.isFinishing());
    }
}
