package com.nordavel.yuenr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.FollowListActivity;
import com.nordavel.yuenr.account.ui.FollowerListActivity;
import com.nordavel.yuenr.account.ui.MyRecommendActivity;
import com.nordavel.yuenr.account.ui.info.UserHomePageActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.user.ui.RecommendUserActivity;
import com.nordavel.yuenr.user.ui.UserCommentListActivity;
import com.nordavel.yuenr.user.ui.UserRecommendListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The People area: home pages, follows, recommendations, new friends, becoming a publisher. */
public class PeopleAreaTest extends AreaTest {

    @Before
    public void contactsMayBeRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private boolean follows(long userId, long followId) {
        for (Object o : server.store.table("follows")) {
            JSONObject row = (JSONObject) o;
            if (row.getLongValue("userId") == userId && row.getLongValue("followId") == followId) {
                return true;
            }
        }
        return false;
    }

    /** Another user's home page, opened as a skill or a search result opens it. */
    private Activity homePageOf(MainActivity main, long userId) throws Exception {
        main.startUserDetailActivity(userId);
        Activity page = openNext();
        idle(500);
        return page;
    }

    @Test
    public void homePageShowsTheUserFollowsJoinsTheGroupSharesAndLinksToReviews() throws Exception {
        MainActivity main = signedInMain(0);
        Activity page = homePageOf(main, 2);
        assertTrue(page instanceof UserHomePageActivity);
        String shown = shown(page);
        assertTrue(shown, shown.contains("Zhou Min"));
        ListView skills = page.findViewById(R.id.lv);
        assertEquals("Live: first song on guitar", ((Skill) skills.getItemAtPosition(2)).name);

        TextView followText = page.findViewById(R.id.follow_user);
        page.findViewById(R.id.ll_follow).performClick();
        idle(500);
        assertTrue(follows(1, 2));
        assertEquals(page.getString(R.string.followed), followText.getText().toString());
        assertEquals(5, server.store.users.getJSONObject(1).getIntValue("followingNum"));

        page.findViewById(R.id.ta_qa_group).performClick();
        idle(500);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("group-2", chat.getStringExtra("group_id"));
        assertEquals(2, server.store.table("groupMembers").size());

        page.findViewById(R.id.ll_follow).performClick();
        idle(500);
        assertFalse(follows(1, 2));
        assertEquals(page.getString(R.string.follow), followText.getText().toString());

        page.findViewById(R.id.title_navigation_layout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_layout).performClick();
        idle(500);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share != null && share.isShowing());

        page.findViewById(R.id.comment_layout).performClick();
        Activity reviews = openNext();
        assertTrue(reviews instanceof UserCommentListActivity);
        assertTrue(shown(reviews), shown(reviews).contains("Calm and well explained"));
    }

    @Test
    public void followAlreadyMadeElsewhereShowsAsFollowed() throws Exception {
        Activity page = homePageOf(signedInMain(0), 2);
        JSONObject madeElsewhere = new JSONObject();
        madeElsewhere.put("userId", 1);
        madeElsewhere.put("followId", 2);
        server.store.table("follows").add(madeElsewhere);

        page.findViewById(R.id.ll_follow).performClick();
        idle(500);
        assertEquals(page.getString(R.string.followed), ((TextView) page.findViewById(R.id.follow_user)).getText().toString());
        assertTrue(page.findViewById(R.id.ll_follow).isEnabled());
    }

    @Test
    public void unknownUserShowsNoData() throws Exception {
        Activity page = homePageOf(signedInMain(0), 999);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void followMadeOnAHomePageShowsInMyListsAndUnfollowRemovesIt() throws Exception {
        MainActivity main = signedInMain(0);
        Activity page = homePageOf(main, 2);
        page.findViewById(R.id.ll_follow).performClick();
        idle(500);

        main.findViewById(R.id.account_rl_foussnum).performClick();
        Activity following = openNext();
        assertTrue(following instanceof FollowListActivity);
        assertTrue(shown(following), shown(following).contains("Zhou Min"));

        page.findViewById(R.id.ll_follow).performClick();
        idle(500);
        ((FollowListActivity) following).onRefresh();
        idle(500);
        assertFalse(shown(following), shown(following).contains("Zhou Min"));

        main.findViewById(R.id.account_rl_fansnum).performClick();
        Activity followers = openNext();
        assertTrue(followers instanceof FollowerListActivity);
        assertTrue(shown(followers), shown(followers).contains("Zhou Min"));
    }

    @Test
    public void writtenRecommendationIsStoredAndListedWithTheReceivedOnes() throws Exception {
        signedInMain(0);
        Activity write = open(new Intent(app, RecommendUserActivity.class));
        write.findViewById(R.id.title_button).performClick();
        idle(500);
        assertTrue(write.isFinishing());
        assertEquals(write.getString(R.string.toast_recommend_success), ShadowToast.getTextOfLatestToast());
        JSONObject written = (JSONObject) server.store.table("recommends").get(1);
        assertEquals(1, written.getIntValue("recommenderId"));

        Activity ofUser = open(new Intent(app, UserRecommendListActivity.class));
        assertTrue(shown(ofUser), shown(ofUser).contains(written.getString("recommendContent")));

        Activity mine = open(new Intent(app, MyRecommendActivity.class));
        assertTrue(shown(mine), shown(mine).contains("Patient and clear"));
        assertTrue(shown(mine), shown(mine).contains("Zhou Min"));
    }
}
