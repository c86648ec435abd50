package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.moment.ui.ChildMomentFragment;
import com.nordavel.yuenr.moment.ui.MomentFragment;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;

/**
 * Moments: the feed and its circles, publishing, a moment's detail and one user's moments. The
 * feed was a tab of an older MainActivity; it runs here in MainActivity's fragment manager.
 */
public class MomentAreaTest extends AreaTest {

    private MainActivity main;
    private MomentFragment feed;

    private void openFeed(int seedUser) throws Exception {
        main = signedInMain(seedUser);
        feed = new MomentFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        idle(1500);
    }

    private JSONObject moment(long id) {
        for (Object o : server.store.table("moments")) {
            if (((JSONObject) o).getLongValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The category ids of the user's circles, in their order. */
    private String circles(long userId) {
        java.util.List<Object> mine = new java.util.ArrayList<>();
        for (Object o : server.store.table("circles")) {
            if (((JSONObject) o).getLongValue("userId") == userId) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> ((JSONObject) a).getIntValue("sort") - ((JSONObject) b).getIntValue("sort"));
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (Object o : mine) {
            ids.add(((JSONObject) o).getLongValue("categoryId"));
        }
        return ids.toString();
    }

    /** The list of the feed page for this category (39312 follow, 39313 hot, or a circle). */
    private ListView page(long categoryId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChildMomentFragment && ((ChildMomentFragment) f).categoryId == categoryId) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + categoryId);
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the moment at this index of a list that has one header row. */
    private View row(ListView list, int index) {
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void feedListsCirclesLikesAndEditsMyCircles() throws Exception {
        openFeed(0);
        String text = Start.shownText(main);
        assertTrue(text, text.contains("Painting") && text.contains("Music") && text.contains("Popular"));
        assertEquals(1, count(page(39312)));
        assertEquals(2, count(page(39313)));
        assertEquals(1, count(page(101)));

        row(page(39312), 0).findViewById(R.id.btn_like).performClick();
        idle(800);
        assertTrue(moment(72).getJSONArray("likers").contains(1));

        feed.getView().findViewById(R.id.ll_view_category).performClick();
        idle(500);
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.tab_sub_categories)).getChildAt(0);
        subTabs.getChildAt(1).performClick();
        idle(800);
        GridView life = (GridView) ((ViewPagerAdapter) ((ViewPager) feed.getView().findViewById(R.id.vp_sub_categories))
                .getAdapter()).getItem(1);
        assertEquals("Fitness", ((Category) life.getAdapter().getItem(0)).name);
        life.performItemClick(null, 0, 0);
        idle(800);
        assertEquals("[101, 102, 103]", circles(1));
        assertTrue(Start.shownText(main).contains("Fitness"));

        DynamicGridView grid = feed.getView().findViewById(R.id.dgv_categories);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        idle(300);
        grid.getChildAt(2).findViewById(R.id.iv_delete).performClick();
        idle(800);
        assertEquals("[102, 103]", circles(1));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
        View music = grid.getChildAt(2);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                music.getLeft() + music.getWidth() / 2f, music.getTop() + music.getHeight() / 2f, 0));
        feed.getView().findViewById(R.id.btn_done).performClick();
        idle(800);
        assertEquals("[103, 102]", circles(1));
    }
}
