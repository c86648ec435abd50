/*
 * Robolectric tests that drive the requirement screens: publishing, the my-requirements lists,
 * editing, the detail screen with its bidders and chat, and bidding. Each test signs in a seeded
 * user with signedInMain, opens screens by intent and taps their views. It then reads the server
 * store's "requirements" table to check what each request left there. A child screen's result is
 * handed back by hand with receiveResult, passing its result code and intent to the screen that
 * started it. The seeded table holds three rows, with requirement 72 at index 1.
 */
package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.requirement.BaseRequirementFragment;
import com.nordavel.yuenr.account.ui.requirement.BidRequirementActivity;
import com.nordavel.yuenr.account.ui.requirement.MyRequirementListActivity;
import com.nordavel.yuenr.account.ui.requirement.PublishRequirementActivity;
import com.nordavel.yuenr.account.ui.requirement.RequirementDetailActivity;
import com.nordavel.yuenr.message.ui.ConversationActivity;
import com.nordavel.yuenr.model.Category;
import com.nordavel.yuenr.model.ImageFile;
import com.nordavel.yuenr.order.ui.SelectTimeActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.LocationHelper;

/** Requirements: post, my lists, edit, detail with its bidders and chat, bidding. */
public class RequirementAreaTest extends AreaTest {

    /**
     * Re-read on each call, so rows the server added, changed or removed are seen. The untouched
     * seed holds three rows, as the refused-form test asserts.
     */
    private JSONArray requirements() {
        return server.store.table("requirements");
    }

    /** The publish form, opened by its intent in the category that its caller hands it. */
    private BaseViewActivity publishForm() throws Exception {
        // 301 and "Home repair" are what postARequirement later finds as the stored row's category
        // name.
        Category category = new Category();
        category.id = 301;
        category.name = "Home repair";
        return (BaseViewActivity) open(new Intent(app, PublishRequirementActivity.class).putExtra("category", category));
    }

    /** Fills the form; the deadline comes back from the time picker as Android hands it. */
    private void fill(BaseViewActivity form, String title) throws Exception {
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.description_edit)).setText("The kitchen tap drips day and night, please fix it");
        ((EditText) form.findViewById(R.id.et_price)).setText("120");
        // Tapping the time row starts the time picker; its intent is taken from the application's
        // queue of started activities.
        tap(form.findViewById(R.id.ll_publish_ser_time));
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectTimeActivity.class.getName(), picker.getComponent().getClassName());
        // The result carries the chosen time text plus two picker indices. The deadline stored in
        // postARequirement equals this text.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selecttime", "2030-01-02 10:00")
                .putExtra("order_date_index", 1).putExtra("order_time_index", 2));
    }

    @Test
    public void postARequirement() throws Exception {
        // Index 0 selects the first seeded user; the published row's userId of 1 is checked below.
        signedInMain(0);
        BaseViewActivity form = publishForm();
        fill(form, "Fix a dripping tap");
        // Three photos from the album, cropped, handed back as Android would (the add tile is last).
        ViewGroup photos = form.findViewById(R.id.image_flow_layout);
        // Photo i holds i + 4 bytes (4, 5 and 6 bytes), so file sizes tell the photos apart.
        // Before pick i, i photos sit ahead of the add tile, so tile i is always the add tile.
        for (int i = 0; i < 3; i++) {
            ImageFile picked = new ImageFile();
            picked.localPath = photoFile(new byte[i + 4]);
            // pickFromAlbum hands the picked file back to this tile's request.
            pickFromAlbum(form, photos.getChildAt(i), picked);
        }
        // The second photo's tile opens the photos full screen, where it is deleted.
        tap(photos.getChildAt(1));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        BaseViewActivity photoViewer = (BaseViewActivity) open(viewer);
        // The viewer's title button deletes the photo it shows. onBackPressed then finishes the
        // viewer with a result, which the next line hands to the form.
        tap(photoViewer.titleButton);
        photoViewer.onBackPressed();
        shadowOf(form).receiveResult(viewer, shadowOf(photoViewer).getResultCode(), shadowOf(photoViewer).getResultIntent());
        // Two photos remain, plus the add tile, which makes three children.
        assertEquals(3, photos.getChildCount());
        assertTrue(form.titleButton.isEnabled());
        tap(form.titleButton);
        // Lets the photo uploads and the publish request complete.
        idle(1500);

        // The published row is read at index 0 of the table.
        JSONObject stored = requirements().getJSONObject(0);
        assertEquals("Fix a dripping tap", stored.getString("title"));
        assertEquals("Home repair", stored.getJSONObject("category").getString("categoryName"));
        assertEquals(120, stored.getIntValue("price"));
        assertEquals("2030-01-02 10:00", stored.getString("deadline"));
        assertEquals(1L, stored.getLongValue("userId"));
        assertEquals("Xihu", stored.getString("district"));
        JSONArray images = stored.getJSONArray("images");
        // Only the first and third photos were uploaded, in order: 4 bytes, then 6 bytes.
        assertEquals(2, images.size());
        assertEquals(4, server.store.files.get(images.getJSONObject(0).getString("imageUrl")).length);
        assertEquals(6, server.store.files.get(images.getJSONObject(1).getString("imageUrl")).length);
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormRefusesAShortTitleOrDescriptionAPastDeadlineAndAPriceFromZero() throws Exception {
        signedInMain(0);
        BaseViewActivity form = publishForm();
        // A one-character title fails first; the checks run title, then description, then
        // deadline.
        fill(form, "F");
        tap(form.titleButton);
        assertEquals(app.getString(R.string.requirement_title_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_title)).setText("Fix a dripping tap");
        ((EditText) form.findViewById(R.id.description_edit)).setText("Tap drips");
        tap(form.titleButton);
        assertEquals(app.getString(R.string.requirement_content_tip), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.description_edit)).setText("The kitchen tap drips day and night, please fix it");
        tap(form.findViewById(R.id.ll_publish_ser_time));
        // A past time is returned without the picker indices; only the deadline check reacts to
        // it.
        shadowOf(form).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selecttime", "2001-01-02 10:00"));
        tap(form.titleButton);
        assertEquals(app.getString(R.string.requirement_select_time_tip), ShadowToast.getTextOfLatestToast());

        EditText price = (EditText) form.findViewById(R.id.et_price);
        // The price field rejects a leading zero as soon as it is typed. It shows a toast, clears
        // itself and disables the publish button.
        price.setText("05");
        assertEquals(app.getString(R.string.price_0_input_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", price.getText().toString());
        assertTrue(!form.titleButton.isEnabled());
        idle(1000);
        // Nothing was stored, so the table still holds its three seeded rows and the form stays
        // open.
        assertEquals(3, requirements().size());
        assertTrue(!form.isFinishing());
    }

    /** The list of the tab shown, and the row that it shows for this item (after the pull header). */
    private View row(FragmentActivity screen, int tab, int item) throws Exception {
        // Fragments are indexed by tab. The list is pull-to-refresh, and its positions count the
        // header views, so the header count is added to the item index.
        BaseRequirementFragment fragment = (BaseRequirementFragment) screen.getSupportFragmentManager().getFragments().get(tab);
        return shownRow(fragment.listView.getRefreshableView(), item + fragment.listView.getRefreshableView().getHeaderViewsCount());
    }

    private void confirm() throws Exception {
        // The latest dialog's right button confirms the action; the wait lets its request finish.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_btn));
        idle(1500);
    }

    @Test
    public void myRequirementsGoOfflineAndOnlineAndOneIsDeleted() throws Exception {
        // The second seeded user publishes "Maths tutor for a ten-year-old", the first row of tab
        // 0.
        signedInMain(1);
        FragmentActivity screen = (FragmentActivity) open(new Intent(app, MyRequirementListActivity.class));
        idle(1500);
        assertTrue(shown(screen).contains("Maths tutor for a ten-year-old"));
        JSONObject stored = requirements().getJSONObject(0);

        // stored is the same JSON object the server edits in place. Each on/off toggle therefore
        // shows up in it: 1 to 0, then back to 1.
        tap(row(screen, 0, 0).findViewById(R.id.btn_on_off));
        confirm();
        assertEquals(0, stored.getIntValue("visibleFlag"));
        tap(row(screen, 0, 0).findViewById(R.id.btn_on_off));
        confirm();
        assertEquals(1, stored.getIntValue("visibleFlag"));

        tap(row(screen, 0, 0).findViewById(R.id.btn_edit));
        Intent edit = shadowOf(app).getNextStartedActivity();
        Activity editor = open(edit);
        // This button in the editor, once confirmed, deletes the requirement. Requirement 72 moves
        // to index 0 and the table drops to two rows.
        tap(editor.findViewById(R.id.tv_publish_reset));
        confirm();
        assertEquals(72L, requirements().getJSONObject(0).getLongValue("id"));
        assertEquals(2, requirements().size());
        assertTrue(editor.isFinishing());
        // Handing the editor's result to the list makes it reload without the deleted title.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle(500);
        assertTrue(!shown(screen).contains("Maths tutor for a ten-year-old"));
    }

    @Test
    public void editARequirementFromMyList() throws Exception {
        signedInMain(1);
        FragmentActivity screen = (FragmentActivity) open(new Intent(app, MyRequirementListActivity.class));
        idle(1500);
        tap(row(screen, 0, 0).findViewById(R.id.btn_edit));
        Intent edit = shadowOf(app).getNextStartedActivity();
        BaseViewActivity editor = (BaseViewActivity) open(edit);
        // The editor shows the requirement's category through the publish_to_category format.
        assertTrue(shown(editor), shown(editor).contains(app.getString(R.string.publish_to_category, "Tutoring")));
        assertEquals("Maths tutor for a ten-year-old", ((EditText) editor.findViewById(R.id.et_title)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_title)).setText("Maths and English tutor");
        ((EditText) editor.findViewById(R.id.et_price)).setText("95");
        tap(editor.titleButton);
        idle(1500);

        JSONObject stored = requirements().getJSONObject(0);
        assertEquals("Maths and English tutor", stored.getString("title"));
        assertEquals(95, stored.getIntValue("price"));
        assertEquals("Tutoring", stored.getJSONObject("category").getString("categoryName"));
        // The edit keeps the requirement's one seeded image.
        assertEquals(1, stored.getJSONArray("images").size());
        assertTrue(editor.isFinishing());
        // The list reloads on the editor's result and shows the new title.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle(1500);
        assertTrue(shown(screen).contains("Maths and English tutor"));
    }

    /** The device's location fix, as the location client hands it to the app. */
    private void located() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        fix.setCity("Hangzhou");
        // Passing the fix to LocationHelper.onLocationChanged sets it as the location client
        // would; the detail and bid tests need it.
        new LocationHelper(app).onLocationChanged(fix);
    }

    /** My requirements, on the tab given, with its first row clicked: the screen that this opens. */
    private Activity openFromMyList(int tab) throws Exception {
        FragmentActivity screen = (FragmentActivity) open(new Intent(app, MyRequirementListActivity.class));
        idle(1500);
        // tab_text_layout holds the tab headers in tab order. Tapping one switches the shown list
        // before its first row is tapped.
        tap(((ViewGroup) screen.findViewById(R.id.tab_text_layout)).getChildAt(tab));
        idle(1500);
        tap(row(screen, tab, 0));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(RequirementDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent has already been taken from the queue, so later getNextStartedActivity
        // calls see only screens the detail starts.
        return open(detail);
    }

    @Test
    public void aRequirementsDetailShowsItsBiddersAndOpensAChatWithItsPublisher() throws Exception {
        signedInMain(0);
        located();
        // Tab 1 lists requirements the user has bid on; the bidding test finds its requirement
        // there after bidding.
        Activity detail = openFromMyList(1);
        String shown = shown(detail);
        // The strings cover the requirement's fields, the formatted price, deadline and bid count,
        // the one bidder with their skill, the bid message and the bidding label.
        for (String text : new String[]{"Maths tutor for a ten-year-old", "Two evenings a week, fractions and decimals",
                "80 yuan", "Deadline: 2030-03-01 18:00", "1 bids", "Zhou Min", "Lin Wei · Watercolour basics",
                "I teach on weekends", app.getString(R.string.requirement_bidding)}) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }

        ListView bidders = (ListView) detail.findViewById(R.id.bid_list);
        // A bidder row opens that bid's skill, here skill 11.
        tap(bidders.getChildAt(0));
        Intent skill = shadowOf(app).getNextStartedActivity();
        assertEquals(MicroSkillDetailActivity.class.getName(), skill.getComponent().getClassName());
        assertEquals(11L, skill.getLongExtra("skill_id", 0));

        // The first image tile opens the full-screen viewer with the requirement's list of one
        // image.
        tap(((RecyclerView) detail.findViewById(R.id.image_recycler)).getChildAt(0));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(1, ((List<?>) viewer.getSerializableExtra("image_list")).size());

        tap(detail.findViewById(R.id.chat_view));
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The chat is started by a uri whose targetId query parameter is the publisher's id.
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        // Android resolves the conversation's uri to the screen that declares it.
        Activity conversation = open(chat.setClassName(app,
                app.getPackageManager().resolveActivity(chat, 0).activityInfo.name));
        assertTrue(conversation instanceof ConversationActivity);
        ((EditText) conversation.findViewById(R.id.edittext)).setText("Is Thursday evening fine?");
        tap(conversation.findViewById(R.id.send));
        idle(500);
        assertTrue(shown(conversation).contains("Is Thursday evening fine?"));
    }

    @Test
    public void bidOnARequirementWithOneOfMySkills() throws Exception {
        // A skill of mine taken off sale.
        server.store.skills.getJSONObject(2).put("visibleFlag", 0);
        signedInMain(0);
        located();
        Activity detail = open(new Intent(app, RequirementDetailActivity.class).putExtra("requirement_id", 72L));
        assertTrue(shown(detail).contains("Hang three shelves"));
        tap(detail.findViewById(R.id.bid_button));
        idle(1500);
        Intent bidding = shadowOf(app).getNextStartedActivity();
        assertEquals(BidRequirementActivity.class.getName(), bidding.getComponent().getClassName());
        BaseViewActivity bid = (BaseViewActivity) open(bidding);
        String skills = shown(bid);
        assertTrue(skills.contains("Watercolour basics") && skills.contains("Saturday city sketch walk"));
        assertTrue(!skills.contains("Tea tasting evening") && !skills.contains("Morning stretches"));
        // Publishing the bid stays disabled until a skill is chosen.
        assertTrue(!bid.titleButton.isEnabled());

        ListView list = (ListView) bid.findViewById(R.id.lv_skills);
        // Adapter item 1 is kept so its id and name can be matched against the stored bid.
        Skill chosen = (Skill) list.getAdapter().getItem(1);
        tap(shownRow(list, 1));
        ((EditText) bid.findViewById(R.id.et_bid_edit)).setText("I can come on Saturday");
        tap(bid.titleButton);
        idle(1500);
        // The bid is appended to the biddings of requirement 72, which sits at table index 1.
        JSONObject stored = requirements().getJSONObject(1).getJSONArray("biddings").getJSONObject(0);
        assertEquals(1L, stored.getLongValue("userId"));
        assertEquals(chosen.id, stored.getLongValue("userSkillId"));
        assertEquals(chosen.name, stored.getString("skillName"));
        assertEquals("I can come on Saturday", stored.getString("message"));
        assertTrue(bid.isFinishing());

        // The detail reloads on the bid screen's result and shows the bid message. The bidder's
        // tab 1 then lists the requirement.
        shadowOf(detail).receiveResult(bidding, Activity.RESULT_OK, shadowOf(bid).getResultIntent());
        idle(1500);
        assertTrue(shown(detail).contains("I can come on Saturday"));
        FragmentActivity mine = (FragmentActivity) open(new Intent(app, MyRequirementListActivity.class));
        idle(1500);
        tap(((ViewGroup) mine.findViewById(R.id.tab_text_layout)).getChildAt(1));
        idle(1500);
        assertTrue(shown(mine).contains("Hang three shelves"));
    }

    @Test
    public void aPublisherNeitherBidsOnNorChatsAboutTheirOwnRequirement() throws Exception {
        signedInMain(1);
        located();
        // The second user opens their own requirement from tab 0.
        Activity detail = openFromMyList(0);
        assertTrue(shown(detail).contains("Maths tutor for a ten-year-old"));
        assertTrue(!detail.findViewById(R.id.bid_button).isEnabled());
        tap(detail.findViewById(R.id.chat_view));
        assertEquals(app.getString(R.string.chat_with_self), ShadowToast.getTextOfLatestToast());
        // No chat screen was started, because the detail intent was already consumed by
        // openFromMyList.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The bid button of requirement 72's detail, clicked: the dialog it shows, if any. */
    private String bidOn72() throws Exception {
        // Callers sign in first. No screen may start, and the text of the latest dialog is
        // returned.
        located();
        Activity detail = open(new Intent(app, RequirementDetailActivity.class).putExtra("requirement_id", 72L));
        tap(detail.findViewById(R.id.bid_button));
        idle(1500);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void withoutASkillToBidWithThereIsNoBid() throws Exception {
        // Removes every skill whose userId is 1, the user that signedInMain(0) signs in.
        server.store.skills.removeIf(skill -> ((JSONObject) skill).getLongValue("userId") == 1);
        signedInMain(0);
        assertEquals(app.getString(R.string.bid_user_no_skill_alert), bidOn72());
    }

    @Test
    public void onlyPublishersBid() throws Exception {
        // With the first user's publisher field set to 1, the bid tap shows the no-publisher
        // alert.
        server.store.users.getJSONObject(0).put("publisher", 1);
        signedInMain(0);
        assertEquals(app.getString(R.string.bid_user_no_publisher_requirement_alert), bidOn72());
    }

    @Test
    public void aBidOnARequirementGoneOfflineOrPastItsDeadlineIsRefused() throws Exception {
        signedInMain(0);
        located();
        // Requirement 73 is past its deadline: its detail shows the reached-deadline text and
        // disables the bid button.
        Activity expired = open(new Intent(app, RequirementDetailActivity.class).putExtra("requirement_id", 73L));
        assertTrue(shown(expired), shown(expired).contains(app.getString(R.string.requirement_reached_deadline)));
        assertTrue(!expired.findViewById(R.id.bid_button).isEnabled());

        Activity detail = open(new Intent(app, RequirementDetailActivity.class).putExtra("requirement_id", 72L));
        tap(detail.findViewById(R.id.bid_button));
        idle(1500);
        BaseViewActivity bid = (BaseViewActivity) open(shadowOf(app).getNextStartedActivity());
        // Taken offline only after the bid screen opened. The refusal below therefore comes from
        // the server's answer, not from the screens' own checks.
        requirements().getJSONObject(1).put("visibleFlag", 0);
        ((EditText) bid.findViewById(R.id.et_bid_edit)).setText("I can come on Saturday");
        tap(bid.titleButton);
        idle(1500);

        // The refusal shows a generic toast, stores no bid and leaves the bid screen open.
        assertEquals("This could not be done", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requirements().getJSONObject(1).getJSONArray("biddings").size());
        assertTrue(!bid.isFinishing());
    }
}
