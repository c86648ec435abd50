/*
 * Gates publishing on the current user's publisher status. checkIsPublisher returns true for
 * publishers; otherwise it shows a toast or offers to start the become-publisher screen, and
 * returns false. After login with request code 12290, onLoginSuccess runs that check and, if it
 * passes, opens the micro-skill publish screen for a result.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Intent;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.BecomePublisherActivity;
import com.nordavel.yuenr.account.ui.skill.PublishMicroSkillActivity;

import unnamed.DialogHelper;
import unnamed.ToastHelper;

public abstract class BaseCheckPublishActivity extends BaseMultimediaActivity {

	@Override
	protected void onLoginSuccess(int requestCode) {
		super.onLoginSuccess(requestCode);

		if (requestCode == 12290
				&& checkIsPublisher(R.string.become_publisher_tip_for_micro_skill,
						R.string.apply_publisher_for_micro_skill)) {
			startActivityForResult(
					new Intent(this, PublishMicroSkillActivity.class),
					5);
		}
	}

	/**
	 * currentUser is read without a null check, so callers need a logged-in user. A pending
	 * application is checked before the cannot-verify state, so a user in both states sees the
	 * processing toast.
	 */
	public boolean checkIsPublisher(int titleResourceId, int buttonResourceId) {
		User user = getYYApplication().currentUser;

		if (user.isPublisher()) {
			return true;
		}

		if (user.isPublisherProcessing()) {
			ToastHelper.showToast(R.string.toast_publisher_is_processing);
		} else if (user.isCanNotVerify()) {
			ToastHelper
					.showToast(R.string.verify_time_not_enough_for_become_publisher);
		} else {
			// Only the right button acts; it starts BecomePublisherActivity for a result with
			// request code 12289.
			DialogHelper.showDoubleButtonDialog(this,
					getString(titleResourceId), getString(R.string.cancel),
					getString(buttonResourceId), new DialogHelper.DoubleButtonListener() {
						@Override
						public void onLeftButtonClick() {
						}

						@Override
						public void onRightButtonClick() {
							startActivityForResult(new Intent(
									BaseCheckPublishActivity.this,
									BecomePublisherActivity.class),
									12289);
						}
					});
		}

		return false;
	}
}
