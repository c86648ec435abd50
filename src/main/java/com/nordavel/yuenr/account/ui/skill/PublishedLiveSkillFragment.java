/*
 * Lists the signed-in user's published live skills in a pull-to-refresh list and runs per-item
 * actions on them: play, share, edit, put on or take off shelf, delete, and edit extra photos.
 * Requests go out through the base fragment's execute, load and loadPage, and each reply comes
 * back to onDataReceived, which branches on the request URL. Most actions first store the chosen
 * item in currentLive, and the matching reply then patches that same object and calls
 * notifyDataSetChanged, so currentLive must still point at the intended item when the reply
 * arrives. The list is reloaded on creation, pull to refresh, retry, an OK result for request code
 * 1, and resume after live playback.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.live.ui.EditPublishedLiveActivity;
import com.nordavel.yuenr.live.ui.LiveMaterialActivity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.LiveApi;
import unnamed.LiveListCallback;
import unnamed.DialogHelper;
import unnamed.MySkillAdapter;
import unnamed.ShareHelper;
import unnamed.SkillApi;
import unnamed.StringUtils;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public class PublishedLiveSkillFragment extends BaseHttpFragment implements LiveListCallback, MySkillAdapter.SkillEditClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private MySkillAdapter adapter;
    /**
     * Backing list handed to the adapter; replies clear and refill it in place or remove from it,
     * rather than assigning a new list.
     */
    private List<Live> skills = new ArrayList<>();
    /**
     * Cleared by every loadSkills call and set nowhere else; setUserVisibleHint loads only while
     * it is still true and the view exists.
     */
    private boolean needsLoad = true;
    private boolean viewCreated = false;
    private PullToRefreshListView listView;
    private View emptyLayout;
    /**
     * Item that the next share, shelf, delete, edit-info or recommend result acts on; set by item
     * clicks and by the more-actions dialog.
     */
    private Live currentLive;
    /**
     * Holds 3 after live playback is opened so onResume reloads, and 2 after the edit screen is
     * started; onResume resets it to 0.
     */
    private int pendingAction;
    private List<Live> fetchedSkills;
    /**
     * Last material reply; an OK result for request code 4098 overwrites its resultList with the
     * returned photos.
     */
    private ResultListData<String> materials;
    /**
     * Adapter position waiting for a material reply; -1 means none is pending.
     */
    private int pendingMaterialIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up before the first load because the list reply touches listView and
        // emptyLayout.
        View view = addContentView(inflater, R.layout.fragment_base_skill_for_published);
        initViews(view);
        viewCreated = true;
        loadSkills(true);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(getString(R.string.no_live_skill_tip));

        // The adapter gets the shared skills list, and this fragment listens for edit, item and
        // refresh events; load-more is off, so onLoadMore stays a no-op.
        adapter = new MySkillAdapter(getActivity());
        adapter.setData(skills);
        listView.setAdapter(adapter);
        adapter.setOnSkillEditClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setCanLoadMore(false);
        listView.setOnPullToRefreshListener(this);
    }

    /**
     * Pull to refresh and resume pass false; creation, retry and request code 1 pass true.
     */
    protected void loadSkills(boolean showProgress) {
        execute(SkillApi.getMySkillsForLive(2), showProgress);
        // Cleared as soon as the request is sent, not when its reply arrives.
        needsLoad = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Adapter index is the list position minus one, so tapping position 1 selects the first
        // adapter item.
        currentLive = adapter.getItem(position - 1);
        ((BaseViewActivity) getActivity()).startLivePlayActivity(currentLive.id);
        // Lets onResume know that playback was opened, so the list is refreshed on return.
        pendingAction = 3;
    }

    @Override
    protected void onDataReceived(String url, Object value) {
        super.onDataReceived(url, value);
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
            // Kept apart from skills, which the adapter shows. An empty result leaves the old
            // skills in place and only hides the list.
            fetchedSkills = (List<Live>) value;
            if (fetchedSkills.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.setCanLoadMore(false);
                // Both branches end the pull-to-refresh state; the error and failure handlers
                // below do the same for this URL only.
                listView.onRefreshComplete();
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Copied into skills in place, so the adapter's list shows the new rows after
                // notifyDataSetChanged.
                skills.clear();
                skills.addAll(fetchedSkills);
                adapter.notifyDataSetChanged();

                listView.onRefreshComplete();
            }
        } else if (url.equals("http://api.app.example/app/skill/setOffSell")) {
            BaseResponse baseResponse = (BaseResponse) value;
            // Only a success reply changes currentLive; the row is patched locally instead of
            // reloading the list.
            if (baseResponse.isSuccess()) {
                currentLive.visibleFlag = 0;
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/skill/setOnSell")) {
            BaseResponse baseResponse = (BaseResponse) value;
            if (baseResponse.isSuccess()) {
                currentLive.visibleFlag = 1;
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.liveapp.example/app/lvb/voice/saveEditInfo")) {
            // Copies the saved title, content, picture, price and privacy back onto currentLive so
            // its row updates without a reload.
            LiveInfo info = (LiveInfo) value;
            if (info.isSuccess()) {
                currentLive.skillName = info.title;
                currentLive.publishDescription = info.content;
                currentLive.skillImageUrl = info.picUrl;
                currentLive.price = info.price;
                currentLive.isPrivate = info.isPrivate;

                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // Any exception while reading the template or building the dialog is caught and
            // reported with a share-failure toast.
            try {
                final ShareEntity shareEntitiy = (ShareEntity) value;
                String imageUrl = null;
                if (!StringUtils.isEmpty(shareEntitiy.profile)) {
                    // A non-empty profile URL gets "-150" appended, e.g. "a.jpg" becomes
                    // "a.jpg-150"; an empty profile leaves imageUrl null.
                    imageUrl = shareEntitiy.profile + "-150";
                }

                ShareHelper.showSkillShareDialog(
                        getActivity(),
                        shareEntitiy.title,
                        shareEntitiy.content,
                        shareEntitiy.contentWithoutTitle,
                        getString(R.string.share_skill_live_h5_website, currentLive.id),
                        imageUrl,
                        null,
                        null,
                        currentLive.skillName,
                        YYApplication.getInstance().currentUser.profileImage,
                        YYApplication.getInstance().currentUser.nickname
                );
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        } else if (url.equals("http://api.app.example/app/skill/delete")) {
            BaseResponse baseResponse = (BaseResponse) value;
            if (baseResponse.isSuccess()) {
                // Removes the entry equal to currentLive from skills by List.remove.
                skills.remove(currentLive);
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbMaterial")) {
            materials = (ResultListData<String>) value;
            // Opens the photo editor only when onSkillAddExtra left a position, then resets it so
            // a later material reply opens nothing.
            if (pendingMaterialIndex != -1) {
                LiveMaterialActivity.editPhotos(getActivity(), skills.get(pendingMaterialIndex).id, skills.get(pendingMaterialIndex).segmentId, materials.resultList, 4098);
                pendingMaterialIndex = -1;
            }
        } else if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbEditInfo")) {
            LiveInfo info = (LiveInfo) value;
            // Unlike the save reply, this one leaves publishDescription untouched, and it does
            // nothing while no item is selected.
            if (currentLive != null) {
                currentLive.isPrivate = info.isPrivate;
                currentLive.skillName = info.title;
                currentLive.price = info.price;
                currentLive.skillImageUrl = info.picUrl;

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errCode, String errMsg) {
        super.onErrorResponse(url, errCode, errMsg);
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
            // Only the list request needs its refresh state ended here; other URLs are left to the
            // base class.
            listView.onRefreshComplete();
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        super.onRequestFailed(url);
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSkillBuyersClick(Live skill) {
        ManageSkillActivity.showBuyers(getContext(), skill.id);
    }

    @Override
    public void onSkillCollectorsClick(Live skill) {
        ManageSkillActivity.showCollectors(getContext(), skill.id);
    }

    @Override
    public void onSkillEditClick(final Live skill) {
        // Stored at once so delete, share and shelf replies from this dialog patch this item.
        this.currentLive = skill;

        final boolean onShelf = skill.visibleFlag == 1;
        final boolean audited = skill.status == 2;
        boolean onlineChatLive = skill.segmentType == 0;
        boolean video = skill.segmentType == 1;
        // Going online needs the item off shelf, status not 2, and segmentType 0 or 1; e.g.
        // visibleFlag 0, status 1, segmentType 1 enables it.
        boolean onlineEnabled = !onShelf && !audited && (onlineChatLive || video);
        // && binds tighter than ||, so type 0 can go offline whenever on shelf while type 1 also
        // needs buyNums 0; e.g. visibleFlag 1, segmentType 1, buyNums 3 disables it.
        boolean offlineEnabled = onShelf && (onlineChatLive || video && skill.buyNums == 0);
        // Delete is offered only when buyNums is 0.
        boolean deleteEnabled = skill.buyNums == 0;
        DialogHelper.showSkillMoreDialog(getActivity(), skill.id, onlineEnabled, offlineEnabled, true, deleteEnabled, new DialogHelper.SkillMoreListener() {
            @Override
            public void onShare(long skillId) {
                // Set again because an item click while the dialog is open can change currentLive.
                PublishedLiveSkillFragment.this.currentLive = skill;
                PublishedLiveSkillFragment.this.load(SystemApi.getShareTemplate(3, skillId));
            }

            @Override
            public void onEdit(long skillId) {
                startEditActivity(skill);
            }

            @Override
            public void onOnline(long skillId) {
                PublishedLiveSkillFragment.this.currentLive = skill;
                showOnOfflineDialog();
            }

            @Override
            public void onOffline(long skillId) {
                PublishedLiveSkillFragment.this.currentLive = skill;
                showOnOfflineDialog();
            }

            @Override
            public void onDelete(final long skillId) {
                // 提示
                String warnTip = getString(R.string.warn_delete_skill, getString(R.string.live));
                DialogHelper.showDoubleButtonDialog(getContext(), warnTip, getString(R.string.cancel), getString(R.string.sure_delete), new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        // Sent only after the confirm button; the delete reply removes
                        // currentLive, which was set to this skill when the dialog opened.
                        PublishedLiveSkillFragment.this.load(SkillApi.deleteSkill(skillId));
                    }
                });
            }
        });
    }

    @Override
    public void onSkillAddExtra(Live skill, int position) {
        // Stored until the material response arrives; it indexes into skills.
        pendingMaterialIndex = position;
        // The material reply reads the stored position, not this skill reference.
        execute(LiveApi.getLvbMaterial(skill.segmentId), true);
    }

    private void startEditActivity(Live skill) {
        Intent editIntent = new Intent(getActivity(), EditPublishedLiveActivity.class);
        // The editor is keyed by segmentId, not id, and is started from the hosting activity with
        // request code 4145, the code onActivityResult here handles.
        editIntent.putExtra("live_skill_id", skill.segmentId);
        editIntent.putExtra("live_skill_segmentType", skill.segmentType);
        getActivity().startActivityForResult(editIntent, 4145);
        pendingAction = 2;
    }

    /**
     * 上下架
     */
    private void showOnOfflineDialog() {
        String message = null;
        String sure = null;
        // visibleFlag 1 asks to take the item offline and 0 to put it online; any other value
        // leaves the message and button text null.
        if (currentLive.visibleFlag == 1) {
            message = getString(R.string.skill_live_offline_ask);
            sure = getString(R.string.sure_offline);
        } else if (currentLive.visibleFlag == 0) {
            message = getString(R.string.skill_live_online_ask);
            sure = getString(R.string.sure_online);
        }
        DialogHelper.showDoubleButtonDialog(getActivity(), message, getString(R.string.cancel), sure, new DialogHelper.DoubleButtonListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // Checks visibleFlag again at confirm time, since currentLive can change while the
                // dialog is open.
                if (currentLive.visibleFlag == 1) {
                    loadPage(SkillApi.offlineSkill(currentLive.id), R.string.processing);
                } else {
                    loadPage(SkillApi.onlineSkill(currentLive.id), R.string.processing);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadSkills(true);
                    break;
                case 3:
                    if (data != null) {
                        if (data.hasExtra("skill_recommend_number")) {
                            // Only the recommend count is copied onto currentLive; getIntExtra
                            // falls back to 0 when the extra cannot be read as an int.
                            currentLive.recommendNum = data.getIntExtra("skill_recommend_number", 0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 4098:
                    ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra("live_material_photos");
                    // Needs both an earlier material reply and returned photos; e.g. three photos
                    // back leave resultList holding exactly those three.
                    if (materials == null || photos == null) {
                        break;
                    }
                    if (materials.resultList == null) {
                        materials.resultList = new ArrayList<>();
                    }
                    materials.resultList.clear();
                    materials.resultList.addAll(photos);
                    // 对照片进行赋值
                    break;

                case 4145:
                    pendingAction = 2;
                    // Re-reads the edited item by segmentId so currentLive can be refreshed from
                    // the server.
                    load(LiveApi.getUpdateLvb(currentLive.segmentId));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // no op
    }

    @Override
    protected void onRetry() {
        loadSkills(true);
    }

    /**
     * 视图已创建、页面可见且尚未加载时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated && isVisibleToUser && needsLoad) {
            loadSkills(true);
        }
    }

    @Override
    public void onRefresh() {
        loadSkills(false);
    }

    @Override
    public void onLoadMore() {
        // no op
    }

    @Override
    public void onResume() {
        super.onResume();

        // 从直播播放页返回后刷新列表
        if (pendingAction == 3) {
            loadSkills(false);
            // Reset so later resumes, e.g. from the edit screen, do not reload again.
            pendingAction = 0;
        }
    }
}
