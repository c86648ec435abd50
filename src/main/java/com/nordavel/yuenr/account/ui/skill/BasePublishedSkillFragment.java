/*
 * Shows published skills of one category in a pull-to-refresh list and handles actions on each
 * skill: share, edit, take online or offline, and delete. Subclasses supply the category and the
 * list request. Each request goes out through execute, load or loadPage, and its parsed result
 * comes back to onDataReceived, which branches on the request URL. Row actions store the chosen
 * skill and position in selectedSkill and selectedPosition before any request is sent, because the
 * response branches read those fields to know which row to change. pendingAction tells the
 * prepareUpdate branch whether a returned skill is new or an edit.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.LiveListCallback;
import unnamed.MySkillAdapter2;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.SkillApi;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public abstract class BasePublishedSkillFragment extends BaseHttpFragment implements
        LiveListCallback, MySkillAdapter2.SkillActionListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private View emptyLayout;

    /**
     * Handed to the adapter in initViews. The response branches change this list in place and then
     * notify the adapter.
     */
    private List<Skill> skills = new ArrayList<>();
    /**
     * Put at the head of skills on every non-empty list response, before the server's entries.
     */
    private List<Skill> headerSkills = new ArrayList<>();
    private MySkillAdapter2 adapter;
    /**
     * The skill the last user action targeted. The online, offline, prepareUpdate and share
     * branches read or change it, so it must be set before those requests are sent.
     */
    private Skill selectedSkill;
    /**
     * Index into skills that is removed when a delete succeeds.
     */
    private int selectedPosition;
    /**
     * 1 means the next prepareUpdate result is a newly added skill, and 2 means it is an edit of
     * selectedSkill. With the initial 0, that result is ignored.
     */
    private int pendingAction;
    /**
     * Cleared by loadData. setUserVisibleHint loads only while it is true, so becoming visible
     * triggers at most one load; later loads come from refresh, retry or results.
     */
    private boolean needsLoad = true;
    /**
     * Guards setUserVisibleHint, which can run before onCreateView, when listView and the adapter
     * do not exist yet.
     */
    private boolean viewCreated = false;
    /**
     * A skill whose id is a key here is skipped when a list response is copied into skills. Only
     * the keys are checked.
     */
    private Map<Long, Long> excludedSkillIds = new ArrayMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addContentView(inflater, R.layout.fragment_base_skill_for_published);
        initViews(view);
        // This method does not start a load itself. The first load waits for a later
        // setUserVisibleHint(true).
        viewCreated = true;
        return view;
    }

    protected abstract ApiRequest getListApi();

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        emptyLayout = rootView.findViewById(R.id.empty_layout);

        adapter = new MySkillAdapter2(getActivity());
        adapter.setData(skills);
        listView.setAdapter(adapter);
        adapter.setOnSkillEditClickListener(this);
        listView.setOnItemClickListener(this);
        // The list has no paging, so only pull-to-refresh reloads it.
        listView.setCanLoadMore(false);
        listView.setOnPullToRefreshListener(this);
        // Categories 1, 0 and 50 each get their own empty-state tip. Any other value keeps the
        // layout's own text.
        if (getSkillCategory() == 1) {
            ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(
                    getString(R.string.no_micro_skill_tip));
        } else  if (getSkillCategory() == 0) {
            ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(
                    getString(R.string.no_common_skill_tip));
        }else  if (getSkillCategory() == 50) {
            ((TextView) emptyLayout.findViewById(R.id.no_data_text)).setText(
                    getString(R.string.no_activity_skill_tip));
        }
    }

    /**
     * Sends the subclass request and clears needsLoad. onRefresh passes false, while
     * setUserVisibleHint and onRetry pass true.
     */
    protected void loadData(boolean showProgress) {
        if (getSkillCategory() == 1) {
            execute(getListApi(), showProgress);
            needsLoad = false;
        } else {
            execute(getListApi(), showProgress);
            needsLoad = false;
        }
    }

    protected abstract int getSkillCategory();

    /**
     * List positions are one ahead of adapter indexes, so position 1 opens item 0. The hosting
     * activity must be a MySkillActivity, or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转技能详情
        selectedSkill = adapter.getItem(position - 1);
        ((MySkillActivity)getActivity()).startUserSkillDetailActivity(selectedSkill.id, 3, selectedSkill.type);
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        super.onDataReceived(url, result);
        // Any other URL is handled only by the superclass.
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
            List<Skill> resultListData = (List<Skill>) result;
            // An empty result clears the skills list and switches to the empty layout.
            if (resultListData.size() == 0) {
                skills.clear();
                this.adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                listView.setCanLoadMore(false);
                listView.onRefreshComplete();
            } else {
                skills.clear();
                // headerSkills come first, then each server skill whose id is not excluded, in
                // response order. For example, with no header skills, response ids 5, 7, 9 and 7
                // excluded, the list becomes 5, 9.
                skills.addAll(headerSkills);
                for (int i=0; i<resultListData.size(); ++i) {
                    if (!excludedSkillIds.containsKey(resultListData.get(i).id))
                        skills.add(resultListData.get(i));
                }
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                this.adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        } else if (url.equals("http://api.app.example/app/skill/setOffSell")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // Only the local copy changes; the list is not fetched again.
                selectedSkill.visibleFlag = 0;
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/skill/setOnSell")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                selectedSkill.visibleFlag = 1;
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/skill/prepareUpdate")) {
            Skill skill = (Skill) result;
            // With 1, the new skill is set to status 0, visible and not deleted, then added at the
            // adapter's head. With 2, its fields are copied into the row being edited.
            // pendingAction keeps its value afterwards.
            if (pendingAction == 1) {
                skill.status = 0;
                skill.visibleFlag = 1;
                skill.deleteFlag = 0;
                adapter.addDataToHeaderAndNotify(skill);
            } else if (pendingAction == 2) {
                selectedSkill.updateData(skill);
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/skill/delete")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // Removes by the position stored in onSkillEditClick, so that index must still
                // point at the same skill when the response arrives.
                skills.remove(this.selectedPosition);
                adapter.notifyDataSetChanged();
            }
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // Any exception while reading the template, the skill or the current user shows a
            // failure toast.
            try {
                ShareEntity shareEntity = (ShareEntity) result;
                // Micro skills share one fixed page, and other skills share a page formatted with
                // the skill id. A non-empty profile has "-150" appended; an empty one passes null.
                ShareHelper.showSkillShareDialog(getActivity(),
                        shareEntity.title,
                        shareEntity.content,
                        shareEntity.contentWithoutTitle,
                        selectedSkill.isMicroSkill() ? getString(R.string.share_skill_micro_h5_website)
                                : getString(R.string.share_skill_h5_website, selectedSkill.id),
                        StringUtils.isEmpty(shareEntity.profile) ? null
                                : shareEntity.profile + "-150",
                        null, null, selectedSkill.name,
                        YYApplication.getInstance().currentUser.profileImage,
                        YYApplication.getInstance().currentUser.nickname);
            }catch (Exception e){
                e.printStackTrace();
                ToastHelper.showToast(getString(R.string.share_content_failed));
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String code, String msg) {
        super.onErrorResponse(url, code, msg);
        // Only the list request ends the refresh spinner here. Failed actions leave the rows
        // unchanged.
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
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
    public void onSkillBuyersClick(Skill skill) {
        ManageSkillActivity.showBuyers(getContext(), skill.id);
    }

    @Override
    public void onSkillCollectorsClick(Skill skill) {
        ManageSkillActivity.showCollectors(getContext(), skill.id);
    }

    @Override
    public void onSkillEditClick(final Skill skill, int position) {
        this.selectedPosition = position;
        this.selectedSkill = skill;

        // Online and offline choices appear only for a skill whose status is not 2 and that has
        // not expired. Then online is offered unless visibleFlag is 1, and offline unless it is 0.
        // For example, flag 0 offers only online, and a flag of 2 offers both.
        boolean showOnline = false, showOffline = false;
        if (skill.status != 2 && !skill.isExpire()) {
            showOnline = skill.visibleFlag != 1;
            showOffline = skill.visibleFlag != 0;
        }
        DialogHelper.showSkillMoreDialog(getActivity(), skill.id,
                showOnline,
                showOffline,
                true, true,
                new DialogHelper.SkillMoreListener() {
                    @Override
                    public void onShare(long id) {
                        // Set again here because the share response builds its links from
                        // selectedSkill. The template type is 2 for micro skills and 1 otherwise.
                        selectedSkill = skill;
                        load(SystemApi.getShareTemplate(skill.isMicroSkill() ? 2 : 1, id));
                    }

                    @Override
                    public void onEdit(long id) {
                        openSkillEditor(skill);
                    }

                    @Override
                    public void onOnline(long id) {
                        selectedSkill = skill;
                        showOnlineOfflineDialog();
                    }

                    @Override
                    public void onOffline(long id) {
                        selectedSkill = skill;
                        showOnlineOfflineDialog();
                    }

                    @Override
                    public void onDelete(final long id) {
                        String skillTitle = "";
                        // The warning names the category. Any category other than 0, 1 or 50 uses
                        // the generic word.
                        switch (getSkillCategory())
                        {
                            case 0:
                                skillTitle =  getString(R.string.my_skill_title_for_skill);
                                break;
                            case 1:
                                skillTitle =  getString(R.string.my_skill_title_for_micro);
                                break;
                            case 50:
                                skillTitle =  getString(R.string.my_skill_title_for_acitivty);
                                break;
                            default:
                                skillTitle = getString(R.string.skill);
                                break;
                        }

                        String text = getString(R.string.warn_delete_skill, skillTitle);
                        DialogHelper.showDoubleButtonDialog(getContext(), text,
                                getString(R.string.cancel), getString(R.string.sure_delete),
                                new DialogHelper.DoubleButtonListener() {
                                    @Override
                                    public void onLeftButtonClick() {
                                    }

                                    @Override
                                    public void onRightButtonClick() {
                                        // Only the right button sends the delete request. The left
                                        // button does nothing here.
                                        load(SkillApi.deleteSkill(id));
                                    }
                                }
                        );

                    }
                }
        );
    }

    /**
     * Normal skills open EditServiceNewActivity. Micro skills open EditMicroSkillActivity with the
     * whole skill and set pendingAction to 2. Both use request code 4145, and a skill that is
     * neither opens nothing.
     */
    private void openSkillEditor(Skill skill){
        if (skill.isNormalSkill()) {
            EditServiceNewActivity.EditService(getActivity(), skill.id, 4145);
        } else if (skill.isMicroSkill()) {
            Intent intent = new Intent(getContext(), EditMicroSkillActivity.class);
            intent.putExtra("skill", skill);
            this.pendingAction = 2;
            getActivity().startActivityForResult(intent, 4145);
        }
    }

    private void showOnlineOfflineDialog() {
        // A visible skill (flag 1) gets the offline prompt and a hidden one (flag 0) the online
        // prompt. For any other flag, text and confirmText stay null.
        String text = null, confirmText = null;
        if (selectedSkill.visibleFlag == 1) {
            text = getSkillCategory() == 1
                    ? getString(R.string.skill_audio_visual_offline_ask)
                    : getString(R.string.skill_offline_ask);
            confirmText = getString(R.string.sure_offline);
        } else if (selectedSkill.visibleFlag == 0) {
            text = getSkillCategory() == 1
                            ? getString(R.string.skill_audio_visual_online_ask)
                            : getString(R.string.skill_online_ask);
            confirmText = getString(R.string.sure_online);
        }
        DialogHelper.showDoubleButtonDialog(getActivity(), text,
                getString(R.string.cancel), confirmText,
                new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftButtonClick() {

                    }

                    @Override
                    public void onRightButtonClick() {
                        // The flag is read again at confirm time to choose between the offline and
                        // online request, sent with a processing message.
                        if (selectedSkill.visibleFlag == 1) {
                            loadPage(SkillApi.offlineSkill(selectedSkill.id), R.string.processing);
                        } else {
                            loadPage(SkillApi.onlineSkill(selectedSkill.id), R.string.processing);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored for every request code.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // Request code 1 with a new skill of category 1, 0 or 50 fetches that skill by
                    // id with pendingAction 1.
                    if (data.getIntExtra("my_skill", -1) == 1 ||
                            data.getIntExtra("my_skill", -1) == 0 ||
                            data.getIntExtra("my_skill", -1) == 50) {
                        long id = data.getLongExtra("skill_id", -1);
                        pendingAction = 1;
                        reloadSkill(id);
                    }
                    break;

                case 4145:
                    // operate_type 1 removes the edited row and shows the empty layout once no
                    // rows remain. operate_type 2 reloads the whole list for category 1, and
                    // otherwise fetches only the selected skill.
                    int operateType = data.getIntExtra("operate_type", 0);
                    if (operateType == 1) { //删除技能
                        adapter.removeDataAndNotify(selectedSkill);
                        if (adapter.getCount() == 0) {
                            showEmptyState();
                        }
                    } else if (operateType == 2) { //编辑技能
                        pendingAction = 2;
                        if (getSkillCategory() == 1)
                            loadData(true);
                        else
                            load(SkillApi.getSingleSkill(selectedSkill.id));
                    }
                    break;

                case 3:
                    // Request code 3 carries an updated recommendation count for selectedSkill.
                    // Nothing changes if the extra is absent.
                    if (data.hasExtra("skill_recommend_number")) {
                        selectedSkill.recommendNum = data.getIntExtra("skill_recommend_number", 0);
                        adapter.notifyDataSetChanged();

                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Unlike an empty list response, this leaves the list data and the refresh spinner as they
     * are.
     */
    private void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onRetry() {
        loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads only when the view exists, the page is visible and no load has run yet.
        if (viewCreated) {
            if (isVisibleToUser && needsLoad) {
                loadData(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the list before fetching, so the fetched skill can appear even if the empty layout was
     * on screen.
     */
    protected void reloadSkill(long id) {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        load(SkillApi.getSingleSkill(id));
    }
}
