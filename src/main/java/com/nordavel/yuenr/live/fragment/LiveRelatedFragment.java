/*
 * Manages which skills are linked to a live broadcast, showing a related list, an unrelated list
 * and an ad view in one panel. The skill id selects which skills are loaded once the activity
 * exists, and the two lists are filled from the connect and not-connect results. Tapping a skill
 * in either list shows it as an ad, records the push for the segment, and hides the panel five
 * seconds later. Tapping an unrelated skill also moves it into the related list. The three views
 * are switched by Mode, and every hide or show of the fragment clears the pending timer and
 * returns to the related view.
 */
package com.nordavel.yuenr.live.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.LiveApi;
import unnamed.SkillListResult;
import unnamed.ViewHelper;

public class LiveRelatedFragment extends BaseHttpFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {

    private long skillId, segmentId;

    private View relatedLayout, unrelatedLayout, adLayout;
    private ImageView coverView;
    private TextView titleView, priceView;

    /**
     * These lists start empty and are only appended to or moved between, so their adapters just
     * need notifyDataSetChanged after each change.
     */
    private List<Skill> relatedSkills = new ArrayList<>();
    private List<Skill> unrelatedSkills = new ArrayList<>();
    private SkillAdapter relatedAdapter, unrelatedAdapter;

    /**
     * Bound to the main looper, so the delayed hide always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static LiveRelatedFragment newInstance(long skillId, long segmentId) {
        LiveRelatedFragment fragment = new LiveRelatedFragment();
        Bundle args = new Bundle();
        args.putLong("skill_id", skillId);
        args.putLong("segment_id", segmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            skillId = getArguments().getLong("skill_id");
            segmentId = getArguments().getLong("segment_id");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_live_related);
    }

    @Override public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        relatedLayout = ViewHelper.findViewById(v, R.id.related_layout);
        ListView relatedView = ViewHelper.findViewById(v, R.id.related);
        relatedAdapter = new SkillAdapter(getContext(), relatedSkills);
        relatedView.setAdapter(relatedAdapter);
        relatedView.setOnItemClickListener(this);
        ViewHelper.findViewById(v, R.id.add_related).setOnClickListener(this);

        unrelatedLayout = ViewHelper.findViewById(v, R.id.unrelated_layout);
        ListView unrelatedView = ViewHelper.findViewById(v, R.id.unrelated);
        unrelatedAdapter = new SkillAdapter(getContext(), unrelatedSkills);
        unrelatedView.setAdapter(unrelatedAdapter);
        unrelatedView.setOnItemClickListener(this);

        adLayout = ViewHelper.findViewById(v, R.id.ad_layout);
        coverView = ViewHelper.findViewById(v, R.id.cover);
        titleView = ViewHelper.findViewById(v, R.id.title);
        priceView = ViewHelper.findViewById(v, R.id.price);

        // 点击空白处隐藏面板
        v.setOnClickListener(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        execute(LiveApi.getLvbConnectSkill(skillId), false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show: any ad timer still pending is cancelled, so an old timer
        // cannot hide the panel after it is reopened, and the panel always reopens on the related
        // list.
        handler.removeCallbacksAndMessages(null);
        switchMode(Mode.RELATED);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Clears the timer so a delayed hide cannot run against a fragment that is already
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override protected void onDataReceived(String url, Object result) {
        super.onDataReceived(url, result);

        if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbconnectSkill")) {
            SkillListResult data = (SkillListResult) result;
            // Each list handles its own empty state, so a response with only one list filled shows
            // the placeholder just for the other.
            if (data.connectList == null || data.connectList.isEmpty()) {
                ViewHelper.findViewById(relatedLayout, R.id.no_related_data)
                    .setVisibility(View.VISIBLE);
            } else {
                relatedSkills.addAll(data.connectList);
                relatedAdapter.notifyDataSetChanged();
            }
            if (data.notConnectList == null || data.notConnectList.isEmpty()) {
                ViewHelper.findViewById(unrelatedLayout, R.id.no_unrelated_data)
                    .setVisibility(View.VISIBLE);
            } else {
                unrelatedSkills.addAll(data.notConnectList);
                unrelatedAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_related:
                // The add button only switches to the unrelated list; nothing changes on the
                // server until a skill there is tapped.
                switchMode(Mode.UNRELATED);
                break;

            default:
                hideFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.related:
                showAd(relatedSkills.get(position));
                break;
            case R.id.unrelated:
                // The skill is read before it is removed, because position refers to the unrelated
                // list and would point at a different item afterwards.
                Skill skill = unrelatedSkills.get(position);
                showAd(skill);
                unrelatedSkills.remove(position);
                unrelatedAdapter.notifyDataSetChanged();
                relatedSkills.add(skill);
                relatedAdapter.notifyDataSetChanged();
                // The related list now has at least one item, so its placeholder is hidden; the
                // unrelated placeholder reappears only once that list is empty.
                ViewHelper.findViewById(relatedLayout, R.id.no_related_data)
                    .setVisibility(View.GONE);
                if (unrelatedSkills.isEmpty()) {
                    ViewHelper.findViewById(unrelatedLayout, R.id.no_unrelated_data)
                        .setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Exactly one of the three views is VISIBLE in each mode; the others are made INVISIBLE rather
     * than GONE, so they keep their measured size.
     */
    private void switchMode(Mode mode) {
        switch (mode) {
            case AD:
                adLayout.setVisibility(View.VISIBLE);
                // The ad view was INVISIBLE, not GONE, so it already has a height for the slide
                // distance in animateIn.
                animateIn(adLayout);
                relatedLayout.setVisibility(View.INVISIBLE);
                unrelatedLayout.setVisibility(View.INVISIBLE);
                break;
            case RELATED:
                adLayout.setVisibility(View.INVISIBLE);
                relatedLayout.setVisibility(View.VISIBLE);
                unrelatedLayout.setVisibility(View.INVISIBLE);
                break;
            case UNRELATED:
                adLayout.setVisibility(View.INVISIBLE);
                relatedLayout.setVisibility(View.INVISIBLE);
                unrelatedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showAd(Skill skill) {
        switchMode(Mode.AD);
        ViewHelper.refreshSkillView(skill, coverView, titleView, priceView);
        // Each ad posts its own hide; pending ones are cleared in onHiddenChanged and onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFragment();
            }
        }, 5000);

        // 保存推送的服务记录
        execute(LiveApi.pushSkill(segmentId, skill.id), false);
    }

    private void animateIn(View panel) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts one panel-height below its resting place and slides to 0 while fading from 0 to
        // 1, both over 300 ms at a steady rate.
        ObjectAnimator animatorSlide = ObjectAnimator.ofFloat(
            panel, "translationY", panel.getHeight(), 0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(
            panel, "alpha", 0, 1);
        animatorSet.play(animatorSlide).with(animatorAlpha);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    private void hideFragment() {
        // Uses commitAllowingStateLoss because the delayed runnable can fire after the activity
        // has saved its state, when a plain commit would throw an IllegalStateException.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    class SkillAdapter extends DataListAdapter<Skill> {

        public SkillAdapter(Context context, List<Skill> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            SkillHolder holder;
            if (v == null) {
                holder = new SkillHolder();
                v = inflater.inflate(R.layout.listitem_live_related_service, parent, false);
                holder.cover = ViewHelper.findViewById(v, R.id.cover);
                holder.title = ViewHelper.findViewById(v, R.id.title);
                holder.price = ViewHelper.findViewById(v, R.id.price);
                v.setTag(holder);
            } else {
                holder = (SkillHolder) v.getTag();
            }

            // Rows use the same helper as the ad view, so a skill looks the same in the lists and
            // in the ad.
            ViewHelper.refreshSkillView(getItem(position), holder.cover,
                holder.title, holder.price);

            return v;
        }
    }

    static class SkillHolder {
        ImageView cover;
        TextView title;
        TextView price;

        private SkillHolder() {}
    }

    enum Mode {AD, RELATED, UNRELATED}
}
