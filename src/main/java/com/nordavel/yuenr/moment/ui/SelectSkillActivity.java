/*
 * Lets the user pick one skill from a list passed in by the caller and returns the chosen skill as
 * the result. The currently selected skill id also comes from the intent and is used to mark the
 * matching row before the list is drawn. A tap ends the screen at once with RESULT_OK.
 */
package com.nordavel.yuenr.moment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.List;

import unnamed.SkillAdapter;

/**
 * 选择技能的activity
 */
public class SelectSkillActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SkillAdapter adapter;

    private List<Skill> skills;
    private long selectedSkillId = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        Intent intent = getIntent();
        skills = (List<Skill>) intent.getSerializableExtra("skill_list");
        // Defaults to 0 when the extra is missing, so no row is marked unless a skill has id 0.
        selectedSkillId = intent.getLongExtra("current_selected_skill_id", 0);

        showTitle(getString(R.string.select_skill_title));
        inflateContent(R.layout.activity_select_skill);
        initListView();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        adapter = new SkillAdapter(this, skills);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Every skill's flag is set, not only the matching one, because the list objects come from
        // the caller and may carry an older selection.
        for (Skill s : skills) {
            if (s.id == selectedSkillId) {
                s.isSelected = true;
            } else {
                s.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Skill selected = null;

        // Walks the list to the tapped index, e.g. position 2 returns skills.get(2); a position
        // outside the list leaves the result null.
        for (int i = 0; i < skills.size(); i++) {
            if (i == position) {
                selected = skills.get(i);
            }
        }

        Intent intent = new Intent();
        // The chosen skill goes back under a different key from the incoming
        // "current_selected_skill_id".
        intent.putExtra("current_selected_skill", selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}
