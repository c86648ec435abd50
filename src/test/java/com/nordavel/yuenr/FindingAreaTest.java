/*
 * Drives the app's discovery screens end to end under Robolectric against the server's in-memory
 * store. Each test first edits or adds store rows (server.store.skills and named tables), then
 * either starts the app signed in as a seed user or opens one screen from an intent. It taps views
 * as a finger would, runs the looper so server answers arrive, and checks the shown text, the
 * intent of the next screen, toasts, dialogs or rows the app wrote back. The private helpers find
 * a MainActivity tab fragment, tap list rows by adapter index past headers, read a whole list as
 * JSON and scroll to the end to load a page. They also reach pager pages and the gallery's play
 * button. Store rows are edited before the screen that reads them opens, because a screen reads
 * the store only when it requests its data.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshBase;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.home.model.Banner;
import com.nordavel.yuenr.home.model.Headline;
import com.nordavel.yuenr.home.ui.AudioVisualFragment;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.MarketActivity;
import com.nordavel.yuenr.home.ui.SelectCityActivity;
import com.nordavel.yuenr.home.ui.SkillFragment;
import com.nordavel.yuenr.search.ui.AblePersonActivity;
import com.nordavel.yuenr.search.ui.AllCategoryActivity;
import com.nordavel.yuenr.search.ui.ClassificationActivity;
import com.nordavel.yuenr.search.ui.SearchActivity;
import com.nordavel.yuenr.search.ui.SearchListActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.user.ui.RefundCommentListActivity;
import com.nordavel.yuenr.user.ui.UserDetailActivity;
import com.nordavel.yuenr.view.AutoScrollHeadlineViewSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SearchHistoryDao;

/** Finding things: the home feed, channels, tabs, search, categories, city, skill detail, topics. */
public class FindingAreaTest extends AreaTest {

    /**
     * Callers tap the tab and idle before calling this, so that its fragment has been added to the
     * manager.
     */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // The first fragment of the type wins; with none the test fails with the simple class name
        // instead of a null pointer later.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Taps the row at this adapter index of a list or grid, as a finger on it would. */
    private static void tapItem(View view, int index) {
        // A pull-to-refresh wrapper is not itself an AdapterView, so its inner list is taken out;
        // any other view passed in must already be an AdapterView or the cast throws.
        AdapterView<?> list = view instanceof PullToRefreshBase
                ? (AdapterView<?>) ((PullToRefreshBase<?>) view).getRefreshableView() : (AdapterView<?>) view;
        // Only a ListView has header rows ahead of the adapter items, so a list with one header
        // maps index 0 to position 1, while a grid keeps index 0. shownRow scrolls that position
        // into sight first, so tap's shown and size checks can pass.
        tap(shownRow(list, index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0)));
    }

    /** The items that a list holds, rows out of sight included, as JSON text. */
    private static String listed(ListView list) {
        StringBuilder items = new StringBuilder();
        // The loop runs over adapter positions between headers and footers. With one header,
        // twenty items and one footer, getCount is 22 and i runs from 1 to 20. Rows out of sight
        // are included because the items come from the adapter, not from child views.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // fastjson's field-based config serializes fields rather than getters, so models with
            // public fields still print their values; one item per line keeps contains checks from
            // matching across items.
            items.append(JSON.toJSONString(list.getItemAtPosition(i), new SerializeConfig(true))).append('\n');
        }
        return items.toString();
    }

    /** Scrolls a list down to its last row, as a finger would, which asks for the next page. */
    private void scrollToEnd(ListView list) throws InterruptedException {
        // Moves one list height at a time until the last adapter position is visible. The cap of
        // 40 ends the loop on a list that cannot scroll further. The idle afterwards lets the page
        // request reach the server and its rows join the adapter before the count is read.
        for (int i = 0; i < 40 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        idle(800);
    }

    /** The view of the page at this index of a tab's pager. */
    private static View page(Fragment tab, int index) {
        // Reads the tab fragment's own view, so the tab must already have been shown.
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // instantiateItem hands back the page that the adapter keeps for this index; the cast
        // holds only for an adapter of fragments.
        Object item = pager.getAdapter().instantiateItem(pager, index);
        // Null when that page fragment has no view yet, which then fails at the caller's
        // findViewById.
        return ((Fragment) item).getView();
    }

    /** Makes the first banner lead to this target, starts signed in as the seed user and taps it. */
    private MainActivity tapBanner(int redirectType, String redirectAddr, int seedUser) throws Exception {
        // The first banner is edited before the start, because the home feed loads the banners
        // once, when MainActivity opens.
        JSONObject banner = server.store.table("banners").getJSONObject(0);
        // The redirect type chooses the target screen and the address carries its id or link.
        // Traced through the tests: type 3 with "21" starts UserSkillDetailActivity with skill_id
        // 21, type 6 with "101" a search list of category 101, and type 8 with "71" a promotion
        // whose topic leads to activity_id 71.
        banner.put("redirectType", redirectType);
        banner.put("redirectAddr", redirectAddr);
        MainActivity main = signedInMain(seedUser);
        AdapterView<?> gallery = main.findViewById(R.id.viewflow);
        // The gallery's selected position is the picture on screen, so that row is the one a
        // finger would hit.
        tap(shownRow(gallery, gallery.getSelectedItemPosition()));
        return main;
    }

    /** The play button of the picture that a skill detail's gallery shows. */
    private static View playButton(Activity detail) {
        AdapterView<?> gallery = detail.findViewById(R.id.viewflow);
        // The play button belongs to the picture that the gallery shows, so it is searched inside
        // that row and not in the whole screen.
        return shownRow(gallery, gallery.getSelectedItemPosition()).findViewById(R.id.play_btn);
    }

    private static String startedScreen(Intent intent) {
        // Screens are compared by class name because several of the started classes are never
        // opened here.
        return intent.getComponent().getClassName();
    }

    /**
     * Banner 1 is pointed at skill 21 before the start, so the same run checks the feed, the
     * banner's target and its click count.
     */
    @Test
    public void homeFeedShowsTheStoreAndABannerTapIsCountedAndOpensItsTarget() throws Exception {
        MainActivity main = tapBanner(3, "21", 0);
        String text = shown(main);
        assertTrue(text, text.contains("Saturday city sketch walk") && text.contains("Arts"));
        // The home's channel headlines: the channels of the home's type.
        java.util.List<com.nordavel.yuenr.home.model.Channel> channels =
                ((com.nordavel.yuenr.view.ManualViewSwitcher) main.findViewById(R.id.vs_channel)).getHeadlineData();
        // Only one channel matches the home's type, so the switcher holds exactly that channel,
        // titled Arts.
        assertEquals(1, channels.size());
        assertEquals("Arts", channels.get(0).title);
        Intent detail = next(2000);
        assertEquals("com.nordavel.yuenr.user.ui.UserSkillDetailActivity", startedScreen(detail));
        assertEquals(21L, detail.getLongExtra("skill_id", 0));
        idle(500);
        // The app reports the banner tap to the server, which raises clickNum from 0 to 1; the
        // idle lets that request finish first.
        assertEquals(1, server.store.table("banners").getJSONObject(0).getIntValue("clickNum"));

        AutoScrollHeadlineViewSwitcher headlines = main.findViewById(R.id.tv_publish_skill_msg);
        Headline shown = headlines.getCurrentHeadline();
        // The headline reads whole: the skill's name closes with its mark.
        assertTrue(shown(main), shown(main).contains("“" + shown.skillName + "\n  tv_right_symbol: ”"));
        tap(headlines);
        Intent headline = next(2000);
        // A headline of skill type 1 opens the micro skill detail; any other type opens the user
        // skill detail, with the headline's skill id.
        assertEquals(shown.skillType == 1 ? "com.nordavel.yuenr.user.ui.MicroSkillDetailActivity"
                : "com.nordavel.yuenr.user.ui.UserSkillDetailActivity", startedScreen(headline));
        assertEquals(shown.skillId, headline.getLongExtra("skill_id", 0));

        // The home opens on the first banner with the seed's three banners, and with two or one.
        JSONArray banners = server.store.table("banners");
        // The first pass checks the already open home, then each pass drops the last banner from
        // the store and starts again, so the home is checked with 3, 2 and 1 banners. With count 3
        // there are three dots, shown; with count 1 one dot, gone, and the loop ends.
        for (MainActivity home = main; ; home = signedInMain(0)) {
            int count = banners.size();
            AdapterView<?> gallery = home.findViewById(R.id.viewflow);
            // Whatever the count, the gallery opens on the banner with id 1.
            assertEquals(1, ((Banner) gallery.getSelectedItem()).id);
            RadioGroup dots = home.findViewById(R.id.indicator);
            assertEquals(count > 1 ? View.VISIBLE : View.GONE, dots.getVisibility());
            assertEquals(count, dots.getChildCount());
            assertEquals(dots.getChildAt(0).getId(), dots.getCheckedRadioButtonId());
            if (count == 1) {
                break;
            }
            banners.remove(count - 1);
        }
    }

    @Test
    public void homeFeedWithoutNetworkShowsTheLastFeedFromTheCache() throws Exception {
        // The first start fills the app's cache with the feed; the screen is finished so that the
        // reopened MainActivity is a new one.
        signedInMain(0).finish();
        // The store is changed after the cache was filled, so finding the old texts proves that
        // they came from the cache and not from the server.
        server.store.skills.getJSONObject(3).put("skillName", "Changed after the cache");
        server.store.table("channels").getJSONObject(0).put("name", "Changed after the cache");
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) open(new Intent(app, MainActivity.class));
        String text = shown(main);
        assertTrue(text, text.contains("Saturday city sketch walk") && text.contains("Arts"));
    }

    /**
     * Covers the path from the home's all-channels button to a channel's detail and its share
     * dialog.
     */
    @Test
    public void channelsListAllAndADetailShowsItsSubChannelsTheirSkillsAndItsShare() throws Exception {
        MainActivity main = signedInMain(0);
        tap(main.findViewById(R.id.iv_all_category));
        Activity channels = openNext();
        String text = shown(channels);
        assertTrue(text, text.contains("Arts") && text.contains("Music"));

        // Grid item 0 is the Arts channel, whose detail lists the painting and outdoors
        // sub-channels and their skills, but not the music skill.
        tapItem(channels.findViewById(R.id.gv), 0);
        Activity detail = openNext();
        idle(500);
        text = shown(detail);
        assertTrue(text, text.contains("Painting") && text.contains("Outdoors")
                && text.contains("Watercolour basics") && !text.contains("Guitar"));

        tapNavigation(detail, R.id.share_layout);
        idle(500);
        // Share goes through the title bar's navigation popup and shows a dialog rather than a new
        // screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void audioVisualAndEventsTabsListEachTagLoadMoreByPageAndOpenTheDetail() throws Exception {
        // Twenty micro skills (type 1) of category 102 are added, ids 500 to 519, so the pages
        // have enough rows to need a second page.
        for (int i = 0; i < 20; i++) {
            JSONObject skill = new JSONObject();
            skill.put("id", 500 + i);
            skill.put("userId", 2);
            skill.put("skillType", 1);
            skill.put("categoryId", 102);
            skill.put("skillName", "Song " + i);
            server.store.skills.add(skill);
        }
        MainActivity main = signedInMain(0);
        ViewGroup tabs = main.findViewById(R.id.main_show);
        // Child 2 of the bottom bar is the audio-visual tab; the idle lets its fragment and pages
        // load.
        tap(tabs.getChildAt(2));
        idle(500);
        AudioVisualFragment audioVisual = tab(main, AudioVisualFragment.class);
        ViewPager pages = audioVisual.getView().findViewById(R.id.view_pager);
        // The pager holds five pages, and the page at index 2 is titled Painting.
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals("Painting", pages.getAdapter().getPageTitle(2));

        // The recommended page: the course that a user learned, not the others.
        ListView recommended = ((PullToRefreshBase<ListView>) page(audioVisual, 1).findViewById(R.id.listview))
                .getRefreshableView();
        assertTrue(listed(recommended), listed(recommended).contains("Guitar chords in ten minutes")
                && !listed(recommended).contains("Watercolour basics") && !listed(recommended).contains("Song 7"));
        // The all page: 23 micro skills, 20 a page, the rest when the list's end shows.
        pages.setCurrentItem(0);
        idle(500);
        ListView list = ((PullToRefreshBase<ListView>) page(audioVisual, 0).findViewById(R.id.listview))
                .getRefreshableView();
        // Counts adapter items without headers and footers: the 20 added micro skills plus the 3
        // seeded ones make 23, of which the first page shows 20.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        scrollToEnd(list);
        // Scrolling to the end requests the next page, which adds the remaining 3, making 23.
        assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Page 3 lists the added songs; its first row opens the micro skill detail.
        pages.setCurrentItem(3);
        idle(500);
        String text = shown(main);
        assertTrue(text, text.contains("Song 7"));
        tapItem(page(audioVisual, 3).findViewById(R.id.listview), 0);
        assertEquals("com.nordavel.yuenr.user.ui.MicroSkillDetailActivity", startedScreen(next(2000)));

        // Child 3 of the bottom bar is the events tab, shown by SkillFragment.
        tap(tabs.getChildAt(3));
        idle(500);
        text = shown(main);
        assertTrue(text, text.contains("Outdoors"));
        // The events' recommended page opens first: the event that a user learned.
        ListView events = ((PullToRefreshBase<ListView>) page(tab(main, SkillFragment.class), 1).findViewById(R.id.listview))
                .getRefreshableView();
        assertTrue(listed(events), listed(events).contains("Tea tasting evening") && !listed(events).contains("Saturday city sketch walk"));
        // The first row of the events' recommended page is the tea evening, skill 22.
        tapItem(events, 0);
        Intent event = next(2000);
        assertEquals("com.nordavel.yuenr.user.ui.UserSkillDetailActivity", startedScreen(event));
        assertEquals(22L, event.getLongExtra("skill_id", 0));
    }

    @Test
    public void promotionFromABannerTopicsFromItsTitleBarAndTheLearnedSkillsListWithDelete() throws Exception {
        // Type 8 opens a promotion page for activity 71, signed in as the first seed user.
        MainActivity main = tapBanner(8, "71", 0);
        Activity promotion = openNext();
        String text = shown(promotion);
        assertTrue(text, text.contains("Seven days of art") && text.contains("Watercolour basics")
                && text.contains("Saturday city sketch walk"));
        // Row 1 of the promotion's list holds skill 21, whose buy button opens its detail.
        tap(row(promotion.findViewById(R.id.lv_activity), 1).findViewById(R.id.tv_buy));
        Intent detail = next(2000);
        assertEquals(21L, detail.getLongExtra("skill_id", 0));
        // The not-like button starts a search list for the promotion's category, 101.
        tap(promotion.findViewById(R.id.iv_not_like));
        Intent search = next(2000);
        assertEquals("com.nordavel.yuenr.search.ui.SearchListActivity", startedScreen(search));
        assertEquals(101L, ((Category) search.getSerializableExtra("category")).id);

        tapNavigation(promotion, R.id.topics_layout);
        Activity topics = openNext();
        // The first topic of the topics list leads back to activity 71.
        tapItem(topics.findViewById(R.id.listview), 0);
        assertEquals(71L, next(2000).getLongExtra("activity_id", 0));

        tap(main.findViewById(R.id.ll_learnlist));
        Activity learned = openNext();
        text = shown(learned);
        assertTrue(text, text.contains("Tea tasting evening") && text.contains("Guitar chords in ten minutes"));
        // Deleting the first learned row removes the tea evening on screen and in the store, so
        // the learns table drops to one row.
        tap(row(learned.findViewById(R.id.lv), 0).findViewById(R.id.delete));
        idle(500);
        text = shown(learned);
        assertTrue(text, !text.contains("Tea tasting evening") && text.contains("Guitar chords in ten minutes"));
        assertEquals(1, server.store.table("learns").size());
    }

    /** The search results of banner 1, made a category banner of painting, from the home feed. */
    private Activity paintingResults() throws Exception {
        // The banner's description becomes the category's name for the search list that a type 6
        // banner opens.
        server.store.table("banners").getJSONObject(0).put("description", "Painting");
        tapBanner(6, "101", 0);
        return openNext();
    }

    @Test
    public void searchShowsHotAndMatchedKeywordsKeepsHistoryAndClearsIt() throws Exception {
        // Opens the painting results through a banner, so the search bar of a results screen is
        // the way in.
        Activity results = paintingResults();
        assertTrue(shown(results).contains("Watercolour basics"));
        tap(results.findViewById(R.id.search_layout));
        Activity search = openNext();
        // The search screen opens on the hot keywords, here Painting and Music.
        assertTrue(shown(search), shown(search).contains("Painting") && shown(search).contains("Music"));

        ((TextView) search.findViewById(R.id.search_edit)).setText("guitar");
        // Typing asks the server for matching skills; the idle lets the answer fill the match
        // list.
        idle(500);
        assertTrue(shown(search), shown(search).contains("Guitar chords in ten minutes"));
        tap(search.findViewById(R.id.search_button));
        Intent found = next(2000);
        assertEquals("guitar", found.getStringExtra("keyword"));
        // A typed keyword search starts the results with search_type 1 and the keyword as typed.
        assertEquals(1, found.getIntExtra("search_type", 0));

        // A second search screen reads the history that the search above stored, so the keyword
        // shows again.
        Activity again = open(new Intent(search, SearchActivity.class));
        idle(500);
        assertTrue(shown(again), shown(again).contains("guitar"));
        tap(again.findViewById(R.id.clear_search_history));
        // Clearing empties the history in the local database, not only on screen.
        assertTrue(new SearchHistoryDao(app).getAll().isEmpty());
    }

    @Test
    public void searchRefusesAnEmptyKeyword() throws Exception {
        Activity search = open(new Intent(app, SearchActivity.class));
        View edit = search.findViewById(R.id.search_edit);
        // Enter on an empty field shows the toast and starts nothing; next(500) returning null
        // proves that no screen was started.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());
        assertNull(next(500));
    }

    @Test
    public void searchResultsFilterByDistrictFollowAUserAndLoadMore() throws Exception {
        // A skill in category 101 with a city and district, so filtering by that district keeps it
        // and drops the seeded painting skill.
        JSONObject hutong = new JSONObject();
        hutong.put("id", 600);
        hutong.put("userId", 2);
        hutong.put("skillType", 0);
        hutong.put("categoryId", 101);
        hutong.put("skillName", "Hutong sketching");
        hutong.put("city", "北京");
        hutong.put("district", "东城区");
        server.store.skills.add(hutong);
        // Twenty skills named Sketch 0 to 19, ids 700 to 719, enough to need a second page in the
        // keyword search below.
        for (int i = 0; i < 20; i++) {
            server.store.skills.add(new JSONObject().fluentPut("id", 700 + i).fluentPut("userId", 1)
                    .fluentPut("skillType", 0).fluentPut("skillName", "Sketch " + i));
        }
        Activity results = paintingResults();
        // The results pager gives its pages the view ids 1 and 2, and the skills list is the one
        // with id 2.
        ListView skills = results.findViewById(R.id.viewpager).findViewById(2);
        assertTrue(listed(skills), listed(skills).contains("Watercolour basics") && listed(skills).contains("Hutong"));

        tap(results.findViewById(R.id.location_layout));
        View dropdown = shadowOf(app).getLatestPopupWindow().getContentView();
        // List 4 of the location popup holds the districts, and its item 2 is the added skill's
        // district; item 0 of list 5 then applies the choice.
        tapItem(dropdown.findViewById(4), 2);
        assertEquals("东城区", ((AdapterView<?>) dropdown.findViewById(4)).getItemAtPosition(2));
        tapItem(dropdown.findViewById(5), 0);
        idle(500);
        assertTrue(listed(skills), !listed(skills).contains("Watercolour basics") && listed(skills).contains("Hutong"));

        ((ViewPager) results.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(500);
        ListView users = results.findViewById(R.id.viewpager).findViewById(1);
        assertEquals(2, users.getAdapter().getCount() - users.getHeaderViewsCount() - users.getFooterViewsCount());
        // The users list holds two rows in either order, so the row of user id 2 is found by its
        // item rather than by position.
        int zhou = ((User) users.getItemAtPosition(users.getHeaderViewsCount())).id == 2 ? 0 : 1;
        tap(row(users, zhou).findViewById(R.id.follow));
        idle(500);
        // The new follow is the last row of the follows table, and it names user 2.
        assertEquals(2L, server.store.table("follows").getJSONObject(server.store.table("follows").size() - 1).getLongValue("followId"));
        // A followed user's row hides its follow button.
        assertEquals(View.GONE, row(users, zhou).findViewById(R.id.follow).getVisibility());

        Activity sketches = open(new Intent(app, SearchListActivity.class).putExtra("keyword", "sketch")
                .putExtra("search_type", 1));
        skills = sketches.findViewById(R.id.viewpager).findViewById(2);
        // The twenty added Sketch skills fill the first page; the next page brings 22, two more
        // skills whose names contain the keyword.
        assertEquals(20, skills.getAdapter().getCount() - skills.getHeaderViewsCount() - skills.getFooterViewsCount());
        scrollToEnd(skills);
        assertEquals(22, skills.getAdapter().getCount() - skills.getHeaderViewsCount() - skills.getFooterViewsCount());
        tap(sketches.findViewById(R.id.sort_layout));
        // Item 1 of the sort popup's list (id 6) reorders the results so that Sketch 19 (id 719)
        // comes before Sketch 0 (id 700).
        tapItem(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(6), 1);
        idle(500);
        assertTrue(listed(skills), listed(skills).indexOf("Sketch 19") < listed(skills).indexOf("Sketch 0"));
    }

    @Test
    public void categoriesTheTreeALabelsSkillsWithShareAndAblePersonsWithFollow() throws Exception {
        // A signed-in start stores the session, and the screen is finished so that the category
        // screens below open on their own.
        signedInMain(0).finish();
        Activity all = open(new Intent(app, AllCategoryActivity.class));
        assertTrue(shown(all), shown(all).contains("Arts") && shown(all).contains("Food and drink"));
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) all.findViewById(R.id.content)).getChildAt(0);
        // The first category row's grid item 0 is category 101, handed on to the search list as a
        // Category extra.
        tapItem(firstRow.findViewById(R.id.gv_category), 0);
        Intent search = next(2000);
        assertEquals(101L, ((Category) search.getSerializableExtra("category")).id);

        // The classification id is passed as a string; id "1" gives the label pages Painting and
        // Music.
        Activity labels = open(new Intent(app, ClassificationActivity.class)
                .putExtra("extra_classification_id", "1").putExtra("extra_classification_title", "Arts"));
        ViewPager pages = labels.findViewById(R.id.view_pager);
        assertEquals("Painting", pages.getAdapter().getPageTitle(0));
        assertEquals("Music", pages.getAdapter().getPageTitle(1));
        ListView painting = ((PullToRefreshBase<ListView>) labels.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(listed(painting), listed(painting).contains("Watercolour basics") && !listed(painting).contains("Guitar"));
        tap(row(painting, 0).findViewById(R.id.iv_share));
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Able persons of category 102 list the users who offer a music skill, and not the others.
        Activity able = open(new Intent(app, AblePersonActivity.class).putExtra("id", "102").putExtra("title", "Music"));
        ListView people = ((PullToRefreshBase<ListView>) able.findViewById(R.id.listview)).getRefreshableView();
        assertTrue(listed(people), listed(people).contains("Zhou Min") && !listed(people).contains("Lin Wei"));
        tap(row(people, 0).findViewById(R.id.follow));
        idle(500);
        // Following from that list writes a follow of user 2, like following from the search
        // results.
        assertEquals(2L, server.store.table("follows").getJSONObject(server.store.table("follows").size() - 1).getLongValue("followId"));
    }

    @Test
    public void selectCityShowsTheLocatedHotAndAllCitiesAndStoresTheChoice() throws Exception {
        signedInMain(0).finish();
        // The located city is set on the application before the screen opens, so its first row
        // shows it.
        LocationInfo here = new LocationInfo();
        here.city = "杭州";
        here.country = app.getString(R.string.china);
        app.locationInfo = here;
        Activity select = open(new Intent(app, SelectCityActivity.class));
        idle(500);
        ListView cities = select.findViewById(R.id.listview);
        assertEquals("杭州", ((TextView) row(cities, 0).findViewById(R.id.lbs_text)).getText().toString());
        // The hot cities are one list item joined by commas, so the whole run is matched as one
        // string.
        assertTrue(listed(cities), listed(cities).contains("海外,北京,上海,广州,深圳") && listed(cities).contains("西安"));

        ((TextView) select.findViewById(R.id.search_edit)).setText("成");
        ListView matched = select.findViewById(R.id.matched_listview);
        // Typing a character fills a second list with the cities that match it.
        assertEquals("成都", matched.getItemAtPosition(0));
        ((TextView) select.findViewById(R.id.search_edit)).setText("");

        // Tapping the located city stores it in the application and the preferences and loads its
        // districts; the idle lets that request finish before the checks.
        tap(row(cities, 0).findViewById(R.id.lbs_layout));
        idle(1000);
        assertEquals("杭州", app.currentCity);
        assertEquals("杭州", app.preferences.getLastCity());
        assertEquals("上城区", app.districts.get(0).name);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The screen returns RESULT_OK and finishes, so its caller can read the new city.
        assertTrue(select.isFinishing());
    }

    @Test
    public void skillDetailFavouriteShareReportFollowAndReviews() throws Exception {
        // Seed user 1 views skill 21 of another user, so the owner-only menu and the refusals of
        // one's own skill do not apply.
        MainActivity main = tapBanner(3, "21", 1);
        Activity detail = openNext();
        assertTrue(shown(detail), shown(detail).contains("Saturday city sketch walk") && shown(detail).contains("Lin Wei"));
        // Counted from the store: this view, and the seed's paid order, which takes one of its 12 places.
        assertTrue(shown(detail), shown(detail).contains(detail.getString(R.string.skill_look_number, 1) + "     "
                + detail.getString(R.string.skill_order_number, 1)) && shown(detail).contains(app.getString(R.string.quota_of_people, 12, 11)));

        // The first tap writes a collection row and toasts; the second tap removes the row again.
        tap(detail.findViewById(R.id.collect_layout));
        idle(500);
        assertEquals(1, server.store.table("collections").size());
        assertEquals(detail.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        tap(detail.findViewById(R.id.collect_layout));
        idle(500);
        assertTrue(server.store.table("collections").isEmpty());

        tap(detail.findViewById(R.id.follow_text));
        idle(500);
        // Following writes a row naming user 1, the skill's owner, and the button then reads as
        // followed.
        assertEquals(1L, server.store.table("follows").getJSONObject(server.store.table("follows").size() - 1).getLongValue("followId"));
        assertEquals(detail.getString(R.string.has_followed), ((TextView) detail.findViewById(R.id.follow_text)).getText().toString());

        tapNavigation(detail, R.id.share_layout);
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog is dismissed so that the next latest dialog is the report dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tapNavigation(detail, R.id.report_layout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_fake_sms));
        idle(500);
        // The report names the signed-in user, id 2, and carries the reason of the row that was
        // tapped.
        assertEquals(2L, server.store.table("reports").getJSONObject(0).getLongValue("userId"));
        assertEquals("Fraud or fake messages", server.store.table("reports").getJSONObject(0).getString("reason"));

        // A skill that the store holds a review of (the seed's, of the tea evening): its count shows,
        // and its list holds it.
        assertEquals(View.GONE, detail.findViewById(R.id.comment_layout).getVisibility());
        // Skill 22 holds one review in the store, so its comment layout shows a count of one and
        // opens a list with it.
        Activity tea = skillDetail(main, 22, 0);
        assertEquals(View.VISIBLE, tea.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(tea.getString(R.string.detail_comment_person_number, 1),
                ((TextView) tea.findViewById(R.id.person_number)).getText().toString());
        tap(tea.findViewById(R.id.comment_layout));
        Activity reviews = openNext();
        idle(500);
        assertTrue(shown(reviews), shown(reviews).contains("Calm and well explained"));
    }

    private Activity skillDetail(Activity from, long skillId, int skillType) throws Exception {
        ((BaseViewActivity) from).startUserSkillDetailActivity(skillId, skillType);
        return openNext();
    }

    @Test
    public void skillDetailPicksAPriceSetAndOrdersAndAPaidMicroSkillGoesToPayment() throws Exception {
        MainActivity main = signedInMain(0);
        Activity detail = skillDetail(main, 22, 0);
        // Skill 22 has 10 places and no paid orders, so all 10 are free.
        assertTrue(shown(detail), shown(detail).contains(app.getString(R.string.quota_of_people, 10, 10)));
        tap(detail.findViewById(R.id.order));
        idle(300);
        // The first order tap shows the price-set dialog; its row 1 chooses price set 302, and the
        // dialog is dismissed before ordering.
        tapItem(ShadowDialog.getLatestDialog().findViewById(R.id.lv), 1);
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail.findViewById(R.id.order));
        Intent order = next(2000);
        assertEquals("com.nordavel.yuenr.order.ui.OrderActivity", startedScreen(order));
        // The second order tap then goes to the order screen with the chosen price set.
        assertEquals(302, order.getIntExtra("skill_priceSetId", 0));

        Activity micro = skillDetail(main, 12, 1);
        assertTrue(shown(micro), shown(micro).contains("Guitar chords in ten minutes"));
        tap(micro.findViewById(R.id.order));
        // A paid micro skill makes an order at once and goes to payment, so the order exists
        // unpaid, with the id that the payment screen gets.
        Intent pay = next(3000);
        assertEquals("com.nordavel.yuenr.order.ui.ConfirmPayActivity", startedScreen(pay));
        JSONObject unpaid = lastOrder();
        assertEquals(pay.getLongExtra("orderid", 0), unpaid.getLongValue("id"));
        assertEquals(0, unpaid.getIntValue("paid"));
    }

    /** The order that the app made last. */
    private JSONObject lastOrder() {
        // Takes the last row of the orders table, which holds the app's newest order because the
        // test reads it right after the tap; an empty table fails here.
        JSONArray orders = server.store.table("orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void microSkillDetailJoinsAFreeSkillIntoTheLearnedListAndPlaysItsVideo() throws Exception {
        // Store index 0 is skill 11, free, which gets a picture and a video so its gallery shows a
        // play button.
        server.store.skills.getJSONObject(0).fluentPut("skillImageUrl", "/video/11.jpg").fluentPut("videoUrl", "/video/11.mp4").fluentPut("videoThumbnailUrl", "/video/11.jpg");
        Activity micro = skillDetail(signedInMain(1), 11, 1);
        tap(micro.findViewById(R.id.order));
        idle(800);
        JSONObject joined = lastOrder();
        assertEquals(11L, joined.getLongValue("skillId"));
        // Joining a free skill writes an order that is already paid and a learns row for user 2,
        // the signed-in seed user 1.
        assertEquals(1, joined.getIntValue("paid"));
        assertTrue(server.store.table("learns").toJSONString(), server.store.table("learns").stream().anyMatch(l ->
                ((JSONObject) l).getLongValue("userId") == 2 && ((JSONObject) l).getLongValue("skillId") == 11));

        View play = playButton(micro);
        // The button must be at least 48 dp tall, so at density 2.0 it needs 96 px.
        assertTrue(play.getHeight() + " px", play.getHeight() >= 48 * play.getResources().getDisplayMetrics().density);
        tap(play);
        Activity player = openNext();
        // The player gets the video's path unchanged as video_uri.
        assertEquals("/video/11.mp4", player.getIntent().getStringExtra("video_uri"));
        assertTrue(player.findViewById(R.id.video_view).isShown());
    }

    @Test
    public void theOwnersMenuEditsTheSkillAndTheRefundReviewsListByItsIntent() throws Exception {
        // A refund review of skill 21 is added so the refund reviews list has a row to show.
        server.store.table("refundReviews").add(new JSONObject().fluentPut("skillId", 21).fluentPut("refundType", 1)
                .fluentPut("refundUserId", 2).fluentPut("refundNickname", "Zhou Min")
                .fluentPut("refundReviewContent", "Rained all day").fluentPut("refundReviewTime", "2026-12-11 09:00:00"));
        MainActivity main = signedInMain(0);
        Activity detail = skillDetail(main, 21, 0);
        // Seed user 0 owns skill 21, so the edit row of the title bar's menu opens the service
        // editor.
        tapNavigation(detail, R.id.edit_layout);
        assertEquals("com.nordavel.yuenr.account.ui.skill.EditServiceNewActivity", startedScreen(next(2000)));

        // The refund reviews list is opened for the skill id alone and shows the added review.
        Activity refunds = open(new Intent(app, RefundCommentListActivity.class).putExtra("skill_id", 21L));
        assertTrue(shown(refunds), shown(refunds).contains("Rained all day"));
    }

    @Test
    public void titleBarMenuSendsAGuestToSignInBeforeMessagesAndGoesHome() throws Exception {
        // The controller is kept so the page can be paused and resumed around the sign-in result,
        // as with a guest who never signed in.
        ActivityController<MarketActivity> page = Robolectric.buildActivity(MarketActivity.class,
                new Intent(app, MarketActivity.class).putExtra("activity_id", 71L)).setup();
        idle(300);
        Activity promotion = page.get();
        // A guest asking for messages is sent to sign-in first.
        tapNavigation(promotion, R.id.message_layout);
        Intent signIn = next(2000);
        assertEquals("com.nordavel.yuenr.account.ui.LoginNewActivity", startedScreen(signIn));
        // The sign-in screen covers the page, which pauses until the result brings it back.
        page.pause();
        shadowOf(promotion).receiveResult(signIn, Activity.RESULT_OK, null);
        page.resume();
        // After a RESULT_OK from sign-in the page goes on to the message list.
        assertEquals("com.nordavel.yuenr.message.ui.MessageListActivity", startedScreen(next(2000)));

        tapNavigation(promotion, R.id.home_layout);
        assertTrue(promotion.isFinishing());
        // Home finishes the page and asks the application for tab 1.
        assertEquals(1, app.targetTab);
    }

    @Test
    public void listsWithNothingInTheStoreShowTheirEmptyViews() throws Exception {
        // Channel 1 gets one first-level category with a single sub-channel, 999, that no skill
        // uses.
        server.store.table("channels").getJSONObject(1).put("firstCateList", JSON.parseArray(
                "[{\"id\": 44, \"name\": \"Music\", \"secondList\": [{\"id\": 999, \"name\": \"Harp\"}]}]"));
        MainActivity main = signedInMain(1);
        tap(main.findViewById(R.id.iv_all_category));
        // Grid item 1 is that channel, whose detail shows the empty tip.
        tapItem(openNext().findViewById(R.id.gv), 1);
        Activity harp = openNext();
        assertTrue(shown(harp), shown(harp).contains(harp.getString(R.string.tips_channel_empty)));

        Activity nothing = open(new Intent(app, SearchListActivity.class).putExtra("keyword", "harp").putExtra("search_type", 1));
        // A keyword that matches nothing shows the empty layout of the results' first page.
        assertTrue(((ViewGroup) nothing.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.empty_layout).isShown());

        tap(main.findViewById(R.id.ll_learnlist));
        // Seed user 1 has learned nothing, so the learned list shows its empty view.
        assertTrue(openNext().findViewById(R.id.live_empty).isShown());

        // Labels of category 999 find nothing and show the empty text.
        Activity labels = open(new Intent(app, ClassificationActivity.class).putExtra("extra_classification_id", "999"));
        assertTrue(shown(labels), shown(labels).contains(labels.getString(R.string.label_list_data_empty)));
    }

    @Test
    public void skillDetailRefusesOrdersOfOnesOwnSkillASecondFollowOrJoinAndPlayBeforeBuying() throws Exception {
        MainActivity main = signedInMain(1);
        // Seed user 1 owns skill 22, so ordering it toasts a refusal.
        Activity own = skillDetail(main, 22, 0);
        tap(own.findViewById(R.id.order));
        assertEquals(own.getString(R.string.cannot_order_own_skill), ShadowToast.getTextOfLatestToast());

        // Zhou Min follows Lin Wei already (the seed's follows).
        Activity followed = skillDetail(main, 21, 0);
        tap(followed.findViewById(R.id.follow_text));
        idle(500);
        // The store's one seed follow is that of user 2 following user 1, so following again adds
        // no row and the button stays followed.
        assertEquals(1, server.store.table("follows").size());
        assertEquals(followed.getString(R.string.has_followed), ((TextView) followed.findViewById(R.id.follow_text)).getText().toString());

        Activity free = skillDetail(main, 13, 1);
        tap(free.findViewById(R.id.order));
        idle(800);
        // Joining free skill 13 twice leaves one order for it; the second tap does not join again.
        tap(free.findViewById(R.id.order));
        idle(800);
        assertEquals(1, server.store.table("orders").stream().filter(o -> ((JSONObject) o).getLongValue("skillId") == 13).count());

        // Skill 11 gets a price, so playing before buying is refused with a toast and no screen.
        server.store.skills.getJSONObject(0).fluentPut("price", "5").fluentPut("skillImageUrl", "/video/11.jpg")
                .fluentPut("videoUrl", "/video/11.mp4").fluentPut("videoThumbnailUrl", "/video/11.jpg");
        Activity paid = skillDetail(main, 11, 1);
        tap(playButton(paid));
        assertEquals(paid.getString(R.string.play_need_buy), ShadowToast.getTextOfLatestToast());
        assertNull(next(500));
    }

    @Test
    public void aSkillRowOfTheUsersPageRecommendsTheSkillAndTakesItBack() throws Exception {
        // A recommend by user 2 of skill 12 makes the user page start at a count of one.
        server.store.table("recommends").add(new JSONObject().fluentPut("userId", 2).fluentPut("skillId", 12));
        signedInMain(0).finish();
        Activity page = open(new Intent(app, UserDetailActivity.class).putExtra("user_id", 2L));
        TextView count = page.findViewById(R.id.recommend_number);
        assertEquals("1", count.getText().toString());

        // The first tap adds a recommend by the signed-in user 1 and raises the count to 2.
        tap(page.findViewById(R.id.recommend_icon_layout));
        idle(500);
        assertEquals("2", count.getText().toString());
        assertTrue(server.store.table("recommends").stream().anyMatch(r ->
                ((JSONObject) r).getLongValue("userId") == 1 && ((JSONObject) r).getLongValue("skillId") == 12));

        // The second tap takes that recommend back: the count returns to 1 and only the seeded row
        // is left.
        tap(page.findViewById(R.id.recommend_icon_layout));
        idle(500);
        assertEquals("1", count.getText().toString());
        assertEquals(1, server.store.table("recommends").size());
    }

    @Test
    public void aPaidMicroSkillWhoseFirstLessonIsATrialPlaysBeforeBuying() throws Exception {
        // Paid skill 11's first lesson allows a trial, so playing is allowed before buying.
        server.store.skills.getJSONObject(0).fluentPut("price", "5").fluentPut("skillImageUrl", "/video/11.jpg")
                .fluentPut("videoUrl", "/video/11.mp4").put("videolist",
                        JSON.parseArray("[{\"id\": 111, \"auditionName\": \"Washes\", \"videoLength\": 60, \"allowTest\": 1}]"));
        Activity micro = skillDetail(signedInMain(1), 11, 1);
        tap(playButton(micro));
        assertEquals("/video/11.mp4", openNext().getIntent().getStringExtra("video_uri"));
        // The trial play makes no order for skill 11.
        assertTrue(server.store.table("orders").stream().noneMatch(o -> ((JSONObject) o).getLongValue("skillId") == 11));
    }

    @Test
    public void theMineTabsStudyListOpensTheLearnedSkills() throws Exception {
        // The Mine tab's study list opens the learned skills of the first seed user.
        tap(mineTab().findViewById(R.id.account_second_study_list));
        Activity learned = openNext();
        assertTrue(shown(learned), shown(learned).contains("Tea tasting evening"));
    }

    @Test
    public void bannersOpenAWebPageWithTheTokenAUserALiveAndAnAudioVisualDetail() throws Exception {
        JSONArray banners = server.store.table("banners");
        // The five banners replace the seed's ones, with ids 1 to 5 and empty pictures.
        banners.clear();
        String[][] targets = {{"1", "http://example.test/week"}, {"2", "2"}, {"9", "31"}, {"10", "12"},
                {"1", "http://example.test/week?day=2"}};
        for (String[] target : targets) {
            banners.add(new JSONObject().fluentPut("id", banners.size() + 1).fluentPut("picUrl", "")
                    .fluentPut("redirectType", Integer.parseInt(target[0])).fluentPut("redirectAddr", target[1]));
        }
        MainActivity main = signedInMain(0);
        AdapterView<?> gallery = main.findViewById(R.id.viewflow);
        Intent[] opened = new Intent[targets.length];
        int first = gallery.getSelectedItemPosition();
        // Each banner is selected and tapped in turn from the gallery's first selected position;
        // the started intent is kept before the next tap.
        for (int i = 0; i < targets.length; i++) {
            gallery.setSelection(first + i);
            tap(shownRow(gallery, first + i));
            opened[i] = next(2000);
        }
        assertEquals("com.nordavel.yuenr.common.ui.WebViewActivity", startedScreen(opened[0]));
        // An address without a query gets the token added after a question mark.
        assertEquals("http://example.test/week?accessToken=" + app.token, opened[0].getStringExtra("web_url"));
        assertEquals("com.nordavel.yuenr.account.ui.info.UserHomePageActivity", startedScreen(opened[1]));
        // Type 2 opens the home page of the user in the address, type 9 a live skill and type 10 a
        // micro skill detail.
        assertEquals(2L, opened[1].getLongExtra("user_id", 0));
        assertEquals("com.nordavel.yuenr.live.ui.LivePlayActivity", startedScreen(opened[2]));
        assertEquals(31L, opened[2].getLongExtra("skill_id", 0));
        assertEquals("com.nordavel.yuenr.user.ui.MicroSkillDetailActivity", startedScreen(opened[3]));
        assertEquals(12L, opened[3].getLongExtra("skill_id", 0));
        // An address with a query gets the token as one more parameter.
        assertEquals("http://example.test/week?day=2&accessToken=" + app.token, opened[4].getStringExtra("web_url"));
    }

    @Test
    public void aSkillsVideoIsRefusedWhileProcessingAndPlaysOnceDone() throws Exception {
        // Store index 4 is skill 22; videoStatus 1 keeps its video processing, so playing it
        // toasts and starts nothing.
        server.store.skills.getJSONObject(4).fluentPut("skillImageUrl", "/video/22.jpg").fluentPut("videoUrl", "/video/22.mp4")
                .fluentPut("thumbnailVideoUrl", "/video/22.jpg")
                .put("videoStatus", 1);
        MainActivity main = signedInMain(0);
        Activity processing = skillDetail(main, 22, 0);
        tap(playButton(processing));
        assertEquals(processing.getString(R.string.service_process_video), ShadowToast.getTextOfLatestToast());
        assertNull(next(500));

        // With status 2 the video plays; the detail is opened again because a screen reads the
        // skill once when it opens.
        server.store.skills.getJSONObject(4).put("videoStatus", 2);
        Activity done = skillDetail(main, 22, 0);
        tap(playButton(done));
        assertEquals("/video/22.mp4", openNext().getIntent().getStringExtra("video_uri"));
    }

    @Test
    public void skillDetailRefusesFollowingOneselfAndOrderingAFullSkill() throws Exception {
        // The tea evening's one place is taken by another buyer's paid order.
        server.store.skills.getJSONObject(4).fluentPut("maxNum", 1)
                .put("priceSets", JSON.parseArray("[{\"id\": 301, \"name\": \"One seat\", \"price\": \"50\", \"maxNum\": 1}]"));
        // The paid order of user 3 takes that one place, so no place is left.
        server.store.table("orders").add(new JSONObject().fluentPut("id", 95).fluentPut("skillId", 22).fluentPut("userId", 3)
                .fluentPut("paid", 1));
        MainActivity main = signedInMain(0);
        Activity own = skillDetail(main, 21, 0);
        // Following the owner of one's own skill toasts a refusal and adds no follow.
        tap(own.findViewById(R.id.follow_text));
        idle(300);
        assertEquals(own.getString(R.string.cannot_follow_self), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("follows").size());

        Activity full = skillDetail(main, 22, 0);
        // A full skill toasts and starts no order screen.
        tap(full.findViewById(R.id.order));
        assertEquals(full.getString(R.string.people_is_full), ShadowToast.getTextOfLatestToast());
        assertNull(next(500));
    }

    @Test
    public void theCategoryTreeShowsItsEmptyViewWhenTheServerCannotBeReached() throws Exception {
        // Stopping the server first makes the category request fail.
        server.stop();
        Activity all = open(new Intent(app, AllCategoryActivity.class));
        idle(1000);
        // The failure shows the empty view and a network error toast.
        assertTrue(all.findViewById(R.id.empty_view).isShown());
        assertEquals(all.getString(R.string.net_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnersMenuEditsAMicroSkillInItsEditorAndOthersGetNoEditRow() throws Exception {
        MainActivity main = signedInMain(0);
        // Seed user 0 owns micro skill 11, so its edit row opens the micro skill editor with the
        // skill as an extra.
        Activity own = skillDetail(main, 11, 1);
        tapNavigation(own, R.id.edit_layout);
        Intent edit = next(2000);
        assertEquals("com.nordavel.yuenr.account.ui.skill.EditMicroSkillActivity", startedScreen(edit));
        assertEquals(11L, ((Skill) edit.getSerializableExtra("skill")).id);

        Activity others = skillDetail(main, 12, 1);
        tap(others.findViewById(R.id.title_navigation_layout));
        // For another user's skill the menu still opens, but its edit row is gone.
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.edit_layout).getVisibility());
    }
}

