/*
 * Lets the user choose which of their own skills are bound, either as lives (mode 1) or as
 * services (mode 2), and returns that choice to the caller. bindLives or bindServices starts it
 * with the skills already bound. onCreate keeps their ids, builds the header and list, then
 * requests the user's skills. When the response arrives, skills whose id was passed in become rows
 * in the bound layout and the rest fill the unbound adapter. Tapping a row moves it between the
 * two, and the header switch shows or hides both. Save returns the list at once in mode 1, but
 * mode 2 first posts it to the server and returns only after that response.
 */
package com.nordavel.yuenr.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.HttpLogger;
import unnamed.LiveApi;
import unnamed.SkillApi;
import unnamed.ViewHelper;

/**
 * 绑定活动 or 绑定服务
 */
public class BindingSkillActivity extends BaseHttpActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the launch intent (-1 if the extra is missing); it picks the strings, the request
     * argument and which save path the button takes.
     */
    private int which;// 绑定活动，绑定服务
    /**
     * 我已经绑定的 活动id or 服务id
     */
    private List<Long> boundSkillIds = new ArrayList<Long>();
    /**
     * 我绑定的全部 活动 or 服务
     */
    private List<Skill> boundSkills = new ArrayList<Skill>();
    /**
     * 我未绑定的活动 or 服务
     */
    private List<Skill> unboundSkills = new ArrayList<Skill>();

    /**
     * Set only by bindServices (-1 otherwise) and sent as the target of the mode-2 save request.
     */
    private long skillId; // 活动Id
    private SkillAdapter skillAdapter;

    private UISwitchButton switchButton;
    private LinearLayout bindingLayout;
    private TextView unboundTitle;

    /**
     * The context must be an Activity for the cast, and lives must be a Serializable list such as
     * ArrayList, or the cast throws.
     */
    public static void bindLives(Context context, List<Skill> lives, int requestCode) {
        Intent intent = new Intent(context, BindingSkillActivity.class);
        intent.putExtra("extra_which", 1);
        intent.putExtra("binding_skills", (Serializable) lives);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike bindLives it also passes the skill id that the save request targets.
     */
    public static void bindServices(Context context, long skillId, List<Skill> services, int requestCode) {
        Intent intent = new Intent(context, BindingSkillActivity.class);
        intent.putExtra("extra_which", 2);
        intent.putExtra("binding_skills", (Serializable) services);
        intent.putExtra("skill_id", skillId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // The save action depends on mode: mode 2 waits for a server round trip, while any other
        // mode finishes at once.
        showTitleWithButton(getString(which == 1 ? R.string.bind_lives : R.string.bind_skills),
                getString(R.string.save), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (which == 2) {
                            saveBoundSkills();
                        } else {
                            Intent resultIntent = new Intent();
                            // With the switch off, the result Intent carries no binding_skills
                            // extra at all.
                            if (switchButton.isChecked()) {
                                resultIntent.putExtra("binding_skills", (Serializable) boundSkills);
                            }
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                });

        // Content must exist before initListView looks up the list, and initListView must run
        // before the request so the adapter and switch exist when data arrives.
        inflateContent(R.layout.activity_binding_skill);
        initListView();

        // The mode-dependent argument is passed as is; the response comes back through
        // onDataReceived.
        execute(SkillApi.getMyRelatedSkill(which == 2 ? 0 : 2), true);
    }

    @Override
    public void onClick(View view) {
        // The tag is the view's index in both bindingLayout and boundSkills, set in
        // addBoundSkillView and renumbered after each removal.
        int index = ((Integer) view.getTag()).intValue();
        removeBoundSkill(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the parent's adapter because the header shifts positions by one; for the
        // header row, whose data was added as null, getItem returns null, hence the check.
        Skill skill = (Skill) parent.getAdapter().getItem(position);
        if (skill == null) {
            return;
        }
        addBoundSkillView(skill);
        // Removed by equality; the skill becomes the last bound row.
        unboundSkills.remove(skill);
        skillAdapter.notifyDataSetChanged();

        if (unboundSkills.isEmpty()) {
            unboundTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {// 显示view
            bindingLayout.setVisibility(View.VISIBLE);
            unboundTitle.setVisibility(unboundSkills.isEmpty() ? View.GONE : View.VISIBLE);
            // While hidden the adapter reports zero rows but keeps its data, so showing again
            // needs no reload.
            skillAdapter.showItemViews();
        } else {// 隐藏view
            bindingLayout.setVisibility(View.GONE);
            unboundTitle.setVisibility(View.GONE);
            skillAdapter.hideItemViews();
        }
    }

    @Override
    protected void onDataReceived(String url, Object returnData) {
        super.onDataReceived(url, returnData);
        if (url.equals("http://api.app.example/app/skill/getMySkills")) {
            List<Skill> skills = (List<Skill>) returnData;
            if (skills != null && !skills.isEmpty()) {
                // Walks backwards so removing index i does not shift the elements still to visit;
                // as a result, bound rows are added in reverse response order.
                for (int i = skills.size() - 1; i >= 0; i--) {
                    Skill skill = skills.get(i);
                    if (boundSkillIds.contains(skill.id)) {
                        skills.remove(i);
                        addBoundSkillView(skill);
                    }
                }
                // What is left after the removals is exactly the unbound set, still in response
                // order.
                unboundSkills.addAll(skills);
                skillAdapter.notifyDataSetChanged();
                if (unboundSkills.isEmpty()) {
                    unboundTitle.setVisibility(View.GONE);
                }
            }
        } else if (url.equals("http://api.liveapp.example/app/lvb/voice/saveLvbConnectSkill")) {
            Intent resultIntent = new Intent();
            if (switchButton.isChecked()) {
                resultIntent.putExtra("binding_skills", (Serializable) boundSkills);
            }
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            which = intent.getIntExtra("extra_which", -1);
            // Only the ids are kept; the Skill objects shown later come from the server response.
            List<Skill> skills = (List<Skill>) intent.getSerializableExtra("binding_skills");
            if (skills != null && !skills.isEmpty()) {
                for (Skill skill : skills) {
                    boundSkillIds.add(skill.id);
                }
            }
            skillId = intent.getLongExtra("skill_id", -1);
        } else {
            bindingLayout.setVisibility(View.GONE);
            unboundTitle.setVisibility(View.GONE);
        }
    }

    private void initListView() {

        ListView myListView = (ListView) ViewHelper.findViewById(this, R.id.listview);
        // The header holds the switch, the bound layout and the unbound title, so those fields
        // stay null until this call returns.
        myListView.addHeaderView(initHeaderView(getLayoutInflater().inflate(R.layout.headview_binding_skill,
                myListView, false)));
        skillAdapter = new SkillAdapter(this, unboundSkills);
        myListView.setAdapter(skillAdapter);
        myListView.setOnItemClickListener(this);

        // The switch starts on only when the caller passed at least one bound skill.
        switchButton.setChecked(boundSkillIds.size() > 0);
    }

    private View initHeaderView(View headerView) {
        TextView bindTips = (TextView) ViewHelper.findViewById(headerView, R.id.bind_tips);
        bindTips.setText(which == 1 ? R.string.tips_bind_lives : R.string.tips_bind_skills);

        TextView boundWhichTitle = (TextView) ViewHelper.findViewById(headerView, R.id.bind_which_title);
        boundWhichTitle.setText(which == 1 ? R.string.bind_lives : R.string.bind_skills);
        switchButton = (UISwitchButton) ViewHelper.findViewById(headerView, R.id.bind_switch);
        switchButton.setOnCheckedChangeListener(this);
        bindingLayout = (LinearLayout) ViewHelper.findViewById(headerView, R.id.binding);

        unboundTitle = (TextView) ViewHelper.findViewById(headerView, R.id.unbound_title);
        unboundTitle.setText(which == 1 ? R.string.your_lives : R.string.your_services_activities);
        return headerView;
    }

    private void addBoundSkillView(Skill skill) {
        View skillView = LayoutInflater.from(this).inflate(R.layout.listitem_binding_skill, bindingLayout, false);

        ImageView cover = (ImageView) ViewHelper.findViewById(skillView, R.id.cover);
        TextView title = (TextView) ViewHelper.findViewById(skillView, R.id.title);
        TextView price = (TextView) ViewHelper.findViewById(skillView, R.id.price);

        ViewHelper.refreshSkillView(skill, cover, title, price);

        // The tag is the index the view is about to get, taken before the add, so the first bound
        // skill gets 0 and the second gets 1.
        skillView.setTag(boundSkills.size());
        skillView.setOnClickListener(this);
        boundSkills.add(skill);
        bindingLayout.addView(skillView);
    }

    private void removeBoundSkill(int position) {
        HttpLogger.logInfo("remove view index = " + position);
        // Model and view are removed at the same index so the two stay aligned.
        Skill skill = boundSkills.remove(position);
        bindingLayout.removeViewAt(position);

        // 重置已绑定列表的每个Item的Tag
        for (int i = 0; i < bindingLayout.getChildCount(); i++) {
            bindingLayout.getChildAt(i).setTag(Integer.valueOf(i));
        }

        // The skill goes to the end of the unbound list, not back to its former place.
        unboundSkills.add(skill);
        unboundTitle.setVisibility(View.VISIBLE);
        skillAdapter.notifyDataSetChanged();
    }

    private void saveBoundSkills() {
        // With the switch off, null is saved, and the result later carries no list.
        if (switchButton.isChecked()) {
            new LiveApi();
            load(LiveApi.saveLiveRelatedSkill(skillId, boundSkills));
        } else {
            new LiveApi();
            load(LiveApi.saveLiveRelatedSkill(skillId, null));
        }
    }

    class SkillAdapter extends DataListAdapter<Skill> {

        /**
         * While false, getCount returns 0, so the list shows no rows but keeps its data.
         */
        private boolean showItems = true;

        public SkillAdapter(Context context, List<Skill> data) {
            super(context, data);
        }

        public void showItemViews() {
            showItems = true;
            notifyDataSetChanged();
        }

        public void hideItemViews() {
            showItems = false;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return showItems ? (getData() != null ? getData().size() : 0) : 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder saves repeated lookups, and every row is refilled
            // from its current item.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = inflater.inflate(R.layout.listitem_binding_skill, parent, false);
                holder.coverView = (ImageView) ViewHelper.findViewById(contentView, R.id.cover);
                holder.titleView = (TextView) ViewHelper.findViewById(contentView, R.id.title);
                holder.priceView = (TextView) ViewHelper.findViewById(contentView, R.id.price);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            ViewHelper.refreshSkillView(getItem(position), holder.coverView, holder.titleView, holder.priceView);
            return contentView;
        }
    }

    static class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView priceView;

        private ViewHolder() {
        }
    }
}
