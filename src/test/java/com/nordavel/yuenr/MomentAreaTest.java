/*
 * Exercises the moments area through Robolectric: each test seeds or reads tables in the server's
 * store, opens the feed fragment inside a signed-in MainActivity or opens a moments screen
 * directly, taps views, waits with idle, and checks both the stored rows and what is shown. The
 * feed helpers read the child fragments of the fragment added by openFeed, so openFeed has to run
 * before any of them. When a screen starts another activity, the test takes the started intent,
 * opens that activity itself and hands its result back with receiveResult. The main, feed,
 * publishIntent and detailIntent fields carry this state from the helpers to the tests.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.moment.ui.ChildMomentFragment;
import com.nordavel.yuenr.model.ImageFile;
import com.nordavel.yuenr.moment.ui.MomentDetailActivity;
import com.nordavel.yuenr.moment.ui.MomentFragment;
import com.nordavel.yuenr.moment.ui.PublishMomentActivity;
import com.nordavel.yuenr.moment.ui.UserMomentActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/**
 * Moments: the feed and its circles, publishing, a moment's detail and one user's moments. The
 * feed was a tab of an older MainActivity; it runs here in MainActivity's fragment manager.
 */
public class MomentAreaTest extends AreaTest {

    /**
     * Set by openFeed and kept so results from the publish and detail screens can be handed back
     * to the activity that started them.
     */
    private MainActivity main;
    /**
     * Null until openFeed runs; page, pages, tabPage and most tests dereference it.
     */
    private MomentFragment feed;

    private void openFeed(int seedUser) throws Exception {
        main = signedInMain(seedUser);
        feed = new MomentFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as this
        // returns; the idle after it lets the pages load their moments from the server.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        idle(1500);
    }

    private JSONObject moment(long id) {
        // Linear scan by id that returns the stored object itself, so a test can add to its arrays
        // before the feed loads it; returns null when no row has the id, which the delete test
        // relies on.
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
        // Ascending by the sort field, so circle rows {103, sort 0} and {102, sort 1} give "[103,
        // 102]"; a user with no circles gives "[]".
        mine.sort((a, b) -> ((JSONObject) a).getIntValue("sort") - ((JSONObject) b).getIntValue("sort"));
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (Object o : mine) {
            ids.add(((JSONObject) o).getLongValue("categoryId"));
        }
        return ids.toString();
    }

    /** The list of the feed page for this category (39312 follow, 39313 hot, or a circle). */
    private ListView page(long categoryId) {
        // The first child page with a matching id wins; a missing page throws rather than
        // returning null, so the failure names the id.
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            if (f instanceof ChildMomentFragment && ((ChildMomentFragment) f).categoryId == categoryId) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + categoryId);
    }

    private static int count(ListView list) {
        // The adapter's count includes header and footer rows, so they are subtracted: an adapter
        // of 3 with one header and one footer counts 1 moment.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** How many feed pages show this category. */
    private int pages(long categoryId) {
        int n = 0;
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            // Duplicates are counted too, which lets a test check that each circle is shown by
            // exactly one page.
            n += f instanceof ChildMomentFragment && ((ChildMomentFragment) f).categoryId == categoryId ? 1 : 0;
        }
        return n;
    }

    /** The list of the feed page that the pager shows once the tab at this index of its strip is tapped. */
    private ListView tabPage(int index) throws Exception {
        // The strip's first child holds the tab views, so index 2 is the third tab; the visible
        // page is then found by its user-visible hint rather than by category id.
        tap(((ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.tab)).getChildAt(0)).getChildAt(index));
        idle(800);
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            if (f instanceof ChildMomentFragment && f.getUserVisibleHint()) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void feedListsCirclesLikesAndEditsMyCircles() throws Exception {
        openFeed(0);
        String text = Start.shownText(main);
        assertTrue(text, text.contains("Painting") && text.contains("Music") && text.contains("Popular"));
        // Counts come from the seeded store: one followed moment, two hot ones and one in circle
        // 101.
        assertEquals(1, count(page(39312)));
        assertEquals(2, count(page(39313)));
        assertEquals(1, count(page(101)));

        // Liking the first follow row must add user 1 to moment 72's likers in the store.
        tap(row(page(39312), 0).findViewById(R.id.btn_like));
        idle(800);
        assertTrue(moment(72).getJSONArray("likers").contains(1));

        tap(feed.getView().findViewById(R.id.ll_view_category));
        idle(500);
        // Sub tab 1 picks the second top category; item 1 of the sub-category pager is its grid,
        // whose first entry Fitness becomes circle 103 at the end of the list.
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.tab_sub_categories)).getChildAt(0);
        tap(subTabs.getChildAt(1));
        idle(800);
        GridView life = (GridView) ((ViewPagerAdapter) ((ViewPager) feed.getView().findViewById(R.id.vp_sub_categories))
                .getAdapter()).getItem(1);
        assertEquals("Fitness", ((Category) life.getAdapter().getItem(0)).name);
        tap(shownRow(life, 0));
        idle(800);
        assertEquals("[101, 102, 103]", circles(1));
        assertTrue(Start.shownText(main).contains("Fitness"));

        DynamicGridView grid = feed.getView().findViewById(R.id.dgv_categories);
        // A long click puts the grid in edit mode; as the check after it shows, cell 2 holds
        // circle 101, so deleting it leaves [102, 103].
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        idle(300);
        tap(grid.getChildAt(2).findViewById(R.id.iv_delete));
        idle(800);
        assertEquals("[102, 103]", circles(1));
        // Each remaining tab shows its own circle: Music its moment, Fitness none.
        assertEquals("New strings, first song", ((TextView) row(tabPage(2), 0).findViewById(R.id.txt_content)).getText().toString());
        assertFalse(tabPage(3).isShown());

        // Long-clicking cell 3 (Fitness) starts a drag, and a move to the centre of cell 2 (Music)
        // swaps the two; Done then saves the order [103, 102].
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
        View music = grid.getChildAt(2);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                music.getLeft() + music.getWidth() / 2f, music.getTop() + music.getHeight() / 2f, 0));
        tap(feed.getView().findViewById(R.id.btn_done));
        idle(800);
        assertEquals("[103, 102]", circles(1));
        // After the reorder no circle may be shown by two pages or by none.
        assertEquals(1, pages(102));
        assertEquals(1, pages(103));
        // Built again, as a host that detaches and attaches it does, each tab keeps its circle.
        main.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        idle(1500);
        assertFalse(tabPage(2).isShown());
        assertEquals("New strings, first song", ((TextView) row(tabPage(3), 0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void aCategoryWithoutSubCategoriesShowsAnEmptyPage() throws Exception {
        // Added before the feed opens so the editor builds a third top tab; its grid, item 2 of
        // the pager, must have no entries.
        server.store.table("categories").add(new JSONObject().fluentPut("id", 3).fluentPut("categoryName", "Travel")
                .fluentPut("childCategories", new JSONArray()));
        openFeed(0);
        tap(feed.getView().findViewById(R.id.ll_view_category));
        idle(500);
        tap(((ViewGroup) ((ViewGroup) feed.getView().findViewById(R.id.tab_sub_categories)).getChildAt(0)).getChildAt(2));
        idle(800);
        GridView travel = (GridView) ((ViewPagerAdapter) ((ViewPager) feed.getView().findViewById(R.id.vp_sub_categories))
                .getAdapter()).getItem(2);
        assertEquals(0, travel.getAdapter().getCount());
    }

    /**
     * The intent the publish tap started; the feed's host needs this same intent to receive the
     * publish result.
     */
    private Intent publishIntent;

    /** Opens the publish screen from the feed's publish button. */
    private PublishMomentActivity openPublish() throws Exception {
        openFeed(0);
        tap(feed.getView().findViewById(R.id.ll_publish));
        // The timeout bounds the wait for the activity the tap starts.
        publishIntent = next(5000);
        PublishMomentActivity publish = (PublishMomentActivity) open(publishIntent);
        idle(500);
        return publish;
    }

    @Test
    public void publishedMomentWithPhotoAndSkillIsStoredAndHeadsItsFeed() throws Exception {
        PublishMomentActivity publish = openPublish();

        // A skill of mine, picked on SelectSkillActivity.
        tap(publish.findViewById(R.id.ll_skill_selector));
        Intent selectIntent = next(3000);
        Activity select = open(selectIntent);
        tap(shownRow((ListView) select.findViewById(R.id.listview), 0));
        // Robolectric does not deliver one activity's result to another by itself, so the picker's
        // result is passed to the publish screen by hand.
        shadowOf(publish).receiveResult(selectIntent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        assertEquals("Watercolour basics", ((TextView) publish.findViewById(R.id.tv_text_current_skill)).getText().toString());

        // Two photos from the album (the album screen is another area's; its answer is handed back).
        ViewGroup photos = publish.findViewById(R.id.image_flow_layout);
        // Turns off Robolectric's check that started activities resolve, so the album intents the
        // publish screen starts do not fail.
        shadowOf(app).checkActivities(false);
        for (int i = 0; i < 2; i++) {
            ImageFile picked = new ImageFile();
            // Two photos with different bytes, so the stored file can be matched to the first one.
            picked.localPath = photoFile(i == 0 ? new byte[]{1, 2, 3, 4} : new byte[]{5, 6});
            pickFromAlbum(publish, photos.getChildAt(i), picked);
        }
        // The first photo's tile opens the photos full screen; the second is deleted there.
        tap(photos.getChildAt(0));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        BaseViewActivity photoViewer = (BaseViewActivity) open(viewer);
        ((ViewPager) photoViewer.findViewById(R.id.gallery)).setCurrentItem(1);
        tap(photoViewer.titleButton);
        photoViewer.onBackPressed();
        shadowOf(publish).receiveResult(viewer, shadowOf(photoViewer).getResultCode(), shadowOf(photoViewer).getResultIntent());
        assertEquals(2, photos.getChildCount());

        ((EditText) publish.findViewById(R.id.et_moment_description)).setText("Ice on the lake");
        View send = publish.findViewById(R.id.title_button);
        assertTrue(send.isEnabled());
        tap(send);
        idle(1000);

        // The new moment is expected at index 0 of the table, carrying the picked skill's id 11
        // and category 101.
        JSONObject stored = (JSONObject) server.store.table("moments").get(0);
        assertEquals("Ice on the lake", stored.getString("content"));
        assertEquals(11, stored.getIntValue("skillId"));
        assertEquals(101, stored.getIntValue("categoryId"));
        assertEquals(1, stored.getJSONArray("images").size());
        // Stripping the server url and slash from the image url gives the store's file key; its
        // bytes must be the first photo's, showing the second was the one deleted.
        String key = stored.getJSONArray("images").getJSONObject(0).getString("imageUrl").replace(server.url() + "/", "");
        assertArrayEquals(new byte[]{1, 2, 3, 4}, server.store.files.get(key));

        assertTrue(publish.isFinishing());
        // Handing the publish result to the main makes the feed switch to pager item 2, the page
        // of circle 101, with the new moment as its first row.
        shadowOf(main).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        idle(1000);
        ViewPager pager = feed.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Ice on the lake", ((TextView) row(page(101), 0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void cancellingAPublishAsksFirst() throws Exception {
        PublishMomentActivity publish = openPublish();
        // Both the title back button and system back ask first: the right button keeps the screen
        // open, the left one finishes it.
        tap(publish.findViewById(R.id.title_back));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        assertFalse(publish.isFinishing());
        publish.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_btn));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void publishStaysOffWithoutAPhoto() throws Exception {
        PublishMomentActivity publish = openPublish();
        // The table size before the attempt; with text but no photo the send button stays disabled
        // and nothing is stored.
        int stored = server.store.table("moments").size();
        ((EditText) publish.findViewById(R.id.et_moment_description)).setText("Only words");
        assertFalse(publish.findViewById(R.id.title_button).isEnabled());
        assertEquals(stored, server.store.table("moments").size());
    }

    /**
     * The detail screen's intent, kept like publishIntent so its result can go back to the feed.
     */
    private Intent detailIntent;

    /** Opens the detail of the moment at this index of a feed page, from its row. */
    private MomentDetailActivity openDetail(long categoryId, int index) throws Exception {
        // Needs openFeed first, since page reads the feed's child pages.
        tap(row(page(categoryId), index));
        detailIntent = next(3000);
        MomentDetailActivity detail = (MomentDetailActivity) open(detailIntent);
        idle(800);
        return detail;
    }

    private static void type(View edit, String text) {
        ((EditText) edit).setText(text);
    }

    @Test
    public void detailLikesCommentsRepliesAndLoadsMoreComments() throws Exception {
        // Eleven extra comments on moment 71, added before the feed loads, so scrolling the
        // detail's list to its end fetches more and the count reaches 12.
        JSONArray reviews = moment(71).getJSONArray("reviews");
        for (int i = 0; i < 11; i++) {
            // The fastjson flag keeps the keys in insertion order.
            JSONObject review = new JSONObject(true);
            review.put("id", 900 + i);
            review.put("userId", 2);
            review.put("content", "Old note " + i);
            review.put("replyReviewId", 0);
            reviews.add(review);
        }
        openFeed(0);
        MomentDetailActivity detail = openDetail(39313, 0);
        assertTrue(Start.shownText(detail).contains("New strings, first song"));
        // The delete button is hidden on this moment, while the delete test taps it on moment 72.
        assertEquals(View.GONE, detail.findViewById(R.id.title_button).getVisibility());
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.load_more_list_view)).getRefreshableView();
        // The moment itself, the list's first row, is no comment to reply to.
        tap((View) detail.findViewById(R.id.txt_content).getParent());
        assertEquals("", ((EditText) detail.findViewById(R.id.edit_comment)).getText().toString());

        // Scrolled to its end, the list asks for more.
        for (int i = 0; i < 20; i++) {
            // Twenty scrolls of 200 pixels reach the end of the list and trigger the load of more
            // comments.
            comments.scrollListBy(200);
        }
        idle(800);
        assertEquals(12, count(comments));

        tap(detail.findViewById(R.id.btn_like));
        idle(500);
        assertFalse(moment(71).getJSONArray("likers").contains(1));

        View send = detail.findViewById(R.id.btn_send);
        // Send stays disabled while the comment box is empty; the new comment is expected at index
        // 0 of the stored reviews.
        assertFalse(send.isEnabled());
        type(detail.findViewById(R.id.edit_comment), "Great tone");
        tap(send);
        idle(800);
        assertEquals("Great tone", reviews.getJSONObject(0).getString("content"));
        assertEquals(0, reviews.getJSONObject(0).getLongValue("replyReviewId"));

        // Tapping the comment in row 1 prefills the box for a reply; the stored content is only
        // the typed "Thanks", so the prefill is not saved, and replyReviewId 81 must point at that
        // comment. Twelve comments plus the two sent give 14.
        tap(row(comments, 1));
        EditText edit = detail.findViewById(R.id.edit_comment);
        type(edit, edit.getText() + "Thanks");
        tap(send);
        idle(800);
        assertEquals("Thanks", reviews.getJSONObject(0).getString("content"));
        assertEquals(81, reviews.getJSONObject(0).getLongValue("replyReviewId"));
        assertEquals(14, count(comments));
    }

    @Test
    public void deletingMyMomentTakesItOffTheFeed() throws Exception {
        openFeed(0);
        MomentDetailActivity detail = openDetail(39312, 0);
        // The title button deletes the moment: the store loses moment 72, the screen finishes, and
        // its result takes the row off the follow page.
        tap(detail.findViewById(R.id.title_button));
        idle(800);
        assertNull(moment(72));
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle(300);
        assertEquals(0, count(page(39312)));
    }

    @Test
    public void aNameInTheFeedOpensThatUsersMoments() throws Exception {
        openFeed(0);
        tap(row(page(39313), 0).findViewById(R.id.txt_name));
        Intent intent = next(3000);
        // The name tap must start the user's moments screen with user 2's id in the user_id extra.
        assertEquals(2, intent.getLongExtra("user_id", 0));
        Activity moments = open(intent);
        idle(800);
        String text = Start.shownText(moments);
        assertTrue(text, text.contains("Zhou Min") && text.contains("Guitar teacher"));
        ListView list = ((PullToRefreshListView) moments.findViewById(R.id.list_view)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("New strings, first song", ((TextView) row(list, 0).findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void anEmptyFollowFeedSaysSo() throws Exception {
        // Without moment 72 the follow page has no moments, so only its empty view shows, with the
        // follow text; the hot page's stays gone.
        server.store.table("moments").remove(moment(72));
        openFeed(0);
        // The empty layout sits in the list's grandparent, beside the pull-to-refresh view.
        assertEquals(View.GONE, ((View) page(39313).getParent().getParent()).findViewById(R.id.layout_empty).getVisibility());
        View followEmpty = ((View) page(39312).getParent().getParent()).findViewById(R.id.layout_empty);
        assertEquals(View.VISIBLE, followEmpty.getVisibility());
        assertEquals(app.getString(R.string.empty_follow_moment),
                ((TextView) followEmpty.findViewById(R.id.empty_text)).getText().toString());
    }

    @Test
    public void aUsersMomentsOfflineOfferARetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The network is cleared before the screen opens, so its first load finds it offline and
        // shows the retry view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity moments = open(new Intent(app, UserMomentActivity.class).putExtra("user_id", 2L));
        View retry = moments.findViewById(R.id.common_retry_firm);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Restoring the saved network info before tapping retry lets the reload succeed, which
        // hides the retry view and shows the user's moment.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(retry);
        idle(800);
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(Start.shownText(moments).contains("New strings, first song"));
    }
}
