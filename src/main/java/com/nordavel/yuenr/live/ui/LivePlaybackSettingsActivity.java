/*
 * Edits the live playback settings: whether playback is supported and for how many months it stays
 * valid. It also lists the playback entries of a live session. Values come from the launching
 * intent, and the list is fetched only when a live id is given without one. Tapping an entry opens
 * LiveEditPlaybackActivity, whose result replaces that entry. The title button returns
 * need_playback and use_limit, plus the list only when playback is supported; the back key returns
 * RESULT_CANCELED with no data.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveList;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.LiveApi;
import unnamed.ListUtils;
import unnamed.SkillPeriodAdapter;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.TimeUtils;

public class LivePlaybackSettingsActivity extends BaseHttpActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView statusText, validityText;
    private UISwitchButton playbackSwitch;
    private ListView playbackListView;
    private PlaybackAdapter playbackAdapter;

    private long liveId;
    /**
     * 0 means playback is supported (switch on); 1 means it is not.
     */
    private int needPlayback;
    /**
     * Validity in months; -1 means no time limit.
     */
    private int useLimit;
    private List<PlayBack> playbackList;

    /**
     * playbacks is cast to Serializable. A null list is allowed, and onCreate then fetches the
     * list when liveId is positive.
     */
    public static void setPlayback(Activity act, long liveId, int needPlay, int useLimit, List<PlayBack> playbacks, int reqCode) {
        Intent intent = new Intent(act, LivePlaybackSettingsActivity.class);
        intent.putExtra("live_id", liveId);
        intent.putExtra("live_need_playback", needPlay);
        intent.putExtra("live_use_limit", useLimit);
        intent.putExtra("playback_list", (Serializable)playbacks);
        act.startActivityForResult(intent, reqCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        showTitleWithButton(getString(R.string.playback_settings), getString(R.string.ok), new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("need_playback", needPlayback);
                intent.putExtra("use_limit", useLimit);
                // playback_list is added only while playback is on, so otherwise the caller
                // receives no list.
                if(needPlayback == 0) {
                    intent.putExtra("playback_list", (Serializable)playbackList);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        inflateContent(R.layout.activity_live_playback_settings);
        bindViews();
        updateViews();
        // The list is fetched only for a positive live id when none was passed in; a passed list
        // is shown without any request.
        if (liveId > 0 && ListUtils.isNullOrEmpty(playbackList)) {
            load(LiveApi.getPlayBackList(liveId, 1));
        } else if (!ListUtils.isNullOrEmpty(playbackList)) {
            playbackAdapter = new PlaybackAdapter(this, playbackList);
            playbackListView.setAdapter(playbackAdapter);
            // A passed list is made visible only when playback is supported.
            if (needPlayback == 0) {
                playbackListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_live_period_validity:
                String[] periodValidity = getResources().getStringArray(R.array.skill_period_validity);
                SelectDialogHelper.showSkillPeriodValidity(this, new SkillPeriodAdapter(this, Arrays.asList(periodValidity)),
                        new SelectDialogHelper.SkillPeriodListener() {
                            @Override
                            public void onSelectSkillPeriodValidity(int position, String item) {
                                validityText.setText(item);
                                // Items other than the forever string are a number followed by
                                // R.string.month_period_validity, the same form updateViews
                                // writes. Removing that suffix leaves the month count, e.g. 6 plus
                                // the suffix gives 6.
                                if (!item.equals(getString(R.string.deadline_forever))) {
                                    useLimit = Integer.parseInt(item.replaceAll(getString(R.string.month_period_validity), ""));
                                } else {
                                    // -1 is the no-limit value that updateViews checks for.
                                    useLimit = -1;
                                }
                            }
                        }
                );
                break;
        }
    }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_btn_support_playback:
                // Checked means supported (needPlayback 0), and only then is the validity row
                // shown.
                if (isChecked) {
                    needPlayback = 0;
                    statusText.setText(R.string.support);
                    findViewById(R.id.rl_live_period_validity).setVisibility(View.VISIBLE);
                } else {
                    needPlayback = 1;
                    statusText.setText(R.string.nonsupport);
                    findViewById(R.id.rl_live_period_validity).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override public void onBackPressed() {
        // Any changes are discarded: RESULT_CANCELED is returned with no data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.liveapp.example/app/lvb/getLvbPlayBackList")) {
            LiveList liveList = (LiveList)data;
            // The fetched list replaces playbackList, so the title button and onItemClick work on
            // it from then on.
            playbackList = liveList.list;

            if (playbackList != null && playbackList != null && !playbackList.isEmpty()) {
                playbackAdapter = new PlaybackAdapter(this, playbackList);
                playbackListView.setAdapter(playbackAdapter);
                // Unlike in onCreate, a fetched list is shown whatever needPlayback holds.
                playbackListView.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_playback_list).setVisibility(View.VISIBLE);
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Live id -1 means there is no live session: the list stays hidden and nothing is fetched.
        // A missing needPlayback defaults to supported, and a missing useLimit to no limit.
        liveId = intent.getLongExtra("live_id", -1);
        needPlayback = intent.getIntExtra("live_need_playback", 0);
        useLimit = intent.getIntExtra("live_use_limit", -1);

        playbackList = (List<PlayBack>)getIntent().getSerializableExtra("playback_list");
    }

    private void bindViews() {
        statusText = (TextView)findViewById(R.id.tv_support_playback);
        playbackSwitch = (UISwitchButton)findViewById(R.id.switch_btn_support_playback);
        // The listener is attached before updateViews runs. If setChecked there changes the switch
        // state, it runs onCheckedChanged, which also sets the validity row's visibility.
        playbackSwitch.setOnCheckedChangeListener(this);

        validityText = (TextView)findViewById(R.id.tv_period_validity);
        findViewById(R.id.rl_live_period_validity).setOnClickListener(this);

        playbackListView = (ListView)findViewById(R.id.lv_playback_list);
        playbackListView.setOnItemClickListener(this);
    }

    private void updateViews() {
        // With no live session, the list and its header are hidden.
        if (liveId <= 0) {
            findViewById(R.id.tv_playback_list).setVisibility(View.GONE);
            playbackListView.setVisibility(View.GONE);
        }

        if (needPlayback == 0) {
            statusText.setText(R.string.support);
            playbackSwitch.setChecked(true);
        } else {
            statusText.setText(R.string.nonsupport);
            playbackSwitch.setChecked(false);
        }

        if (useLimit != -1) {
            // e.g. useLimit 6 shows 6 followed by the month string; the validity picker in onClick
            // parses this form back.
            validityText.setText(useLimit + getString(R.string.month_period_validity));
        } else {
            validityText.setText(getString(R.string.deadline_forever));
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Request code 1 is matched in onActivityResult; the position travels along so the edited
        // entry returns to the same slot.
        LiveEditPlaybackActivity.startEditPlaybackActivity(this, position, playbackList.get(position), 1);
    }

    @Override protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case 1:
                    // position defaults to 0 if missing; the returned entity replaces the entry at
                    // that index, and the list is redrawn.
                    int position = data.getIntExtra("position", 0);
                    PlayBack entity = (PlayBack)data.getSerializableExtra("entity");
                    playbackList.set(position, entity);
                    playbackAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    class PlaybackAdapter extends DataListAdapter<PlayBack> {

        public PlaybackAdapter(Context cxt, List<PlayBack> lists) {
            super(cxt, lists);
        }

        /**
         * Inflates and caches the row views only when there is no recycled convertView; otherwise
         * it reuses the holder stored in its tag.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            PlaybackViewHolder holder;
            if (convertView == null) {
                holder = new PlaybackViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_live_playback_list, parent, false);
                holder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
                holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
                holder.numberText = (TextView)convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (PlaybackViewHolder)convertView.getTag();
            }

            PlayBack entity = getItem(position);
            holder.titleText.setText(entity.title);
            // Rows are numbered from 1, e.g. the entry at position 0 shows 1.
            holder.numberText.setText(String.valueOf(position + 1));
            // The formatted date and the duration, cast to int, are joined with three spaces.
            holder.timeText.setText(TimeUtils.formatPlayBack(entity.date) + "   " + StringUtils.formatHomeDuration((int)entity.duration));

            return convertView;
        }
    }

    /**
     * Keeps a row's views in the convertView tag so recycled rows skip findViewById.
     */
    static class PlaybackViewHolder {
        TextView titleText, timeText, numberText;
    }
}
