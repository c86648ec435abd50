/*
 * Lets the user edit a playback's title and its tryOn flag, then hands the edited object back to
 * the caller. startEditPlaybackActivity sends the PlayBack and its list position. The title bar's
 * confirm button returns both with RESULT_OK, so the caller can tell from the position which entry
 * changed. Edits are written into playBack as they happen, so the returned object carries them.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import unnamed.TextFormatUtils;
import unnamed.ToastHelper;

public class LiveEditPlaybackActivity extends BaseHttpActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView supportText;
	private UISwitchButton chargeSwitch;
	private EditText titleEdit;

	public PlayBack playBack;
	private int position;

	/**
	 * The caller's requestCode and position come back unchanged in onActivityResult, which lets it
	 * match the result to its list entry.
	 */
	public static void startEditPlaybackActivity(Activity context, int position, PlayBack entity, int requestCode) {
		Intent intent = new Intent(context, LiveEditPlaybackActivity.class);
		intent.putExtra("entity", entity);
		intent.putExtra("position", position);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitleWithButton(getString(R.string.live_edit_playback),  getString(R.string.qr_certain), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("entity", playBack);
				intent.putExtra("position", position);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		// Reading the extras must come before initViews, which reads playBack.title and
		// playBack.tryOn. The confirm listener above reads playBack only when it is clicked.
		readIntentExtras();
		inflateContent(R.layout.activity_live_edit_playback);
		initViews();

	}

	private void readIntentExtras() {
		playBack = (PlayBack) getIntent().getSerializableExtra("entity");
		// Position is -1 when the extra is absent.
		position = getIntent().getIntExtra("position", -1);
	}

	private void initViews() {
		supportText = (TextView) findViewById(R.id.tv_support);
		chargeSwitch = (UISwitchButton) findViewById(R.id.sb_charge);
		titleEdit = (EditText) findViewById(R.id.et_title);

		chargeSwitch.setOnCheckedChangeListener(this);
		titleEdit.setText(playBack.title);
		chargeSwitch.setChecked(playBack.tryOn == 1);
		supportText.setText(chargeSwitch.isChecked() ? getString(R.string.support) : getString(R.string.nonsupport));
		titleEdit.setSelection(playBack.title.length());
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Text longer than 60 by getFormatedLength is rejected, and the field goes back to
				// the last accepted title. That setText comes through this watcher again and is
				// stored as an accepted edit.
				if (TextFormatUtils.getFormatedLength(text) > 60) {
					ToastHelper.showEditTextToast(titleEdit, getString(R.string.tips_words_count_constraints, 30));
					titleEdit.setText(playBack.title);
					titleEdit.setSelection(playBack.title.length());
				} else {
					playBack.title = text;
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sb_charge:
			supportText.setText(chargeSwitch.isChecked() ? getString(R.string.support) : getString(R.string.nonsupport));
			// The switch maps to tryOn as 1 when checked and 0 otherwise, and the label follows
			// it.
			playBack.tryOn = chargeSwitch.isChecked() ? 1 : 0;
			break;
		default:
			break;
		}
	}

}
