/*
 * Shows either the buyers or the collectors of one skill in a single fragment container. The two
 * static launchers differ only in extra_which (0 for buyers, 1 for collectors). onCreate reads the
 * extras and sets the matching title. It then inflates the layout holding the container and places
 * the fragment for skillId.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.fragment.SkillBuyersFragment;
import com.nordavel.yuenr.account.ui.fragment.SkillCollectorsFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class ManageSkillActivity extends BaseViewActivity {

	public static void showBuyers(Context context, long skillId) {
		Intent intent = new Intent(context, ManageSkillActivity.class);
		intent.putExtra("skill_id", skillId);
		intent.putExtra("extra_which", 0);
		context.startActivity(intent);
	}
	
	public static void showCollectors(Context context, long skillId) {
		Intent intent = new Intent(context, ManageSkillActivity.class);
		intent.putExtra("skill_id", skillId);
		intent.putExtra("extra_which", 1);
		context.startActivity(intent);
	}
	
	private int tabIndex;
	private long skillId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent();
		// Any index other than 0 gets the collectors title.
		showTitle(getString(tabIndex == 0 ? R.string.manage_skill_buyers : R.string.manage_skill_collectors));
		// Must come before showFragment, which replaces into R.id.fragment from this layout.
		inflateContent(R.layout.activity_manage_skill);
		showFragment();
	}
	
	private void parseIntent() {
		Intent intent = getIntent();
		tabIndex = intent.getIntExtra("extra_which", 0);
		skillId = intent.getLongExtra("skill_id", -1);
	}

	private void showFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Other index values add no fragment, but the empty transaction is still committed.
		switch(tabIndex) {
		case 0:
			transaction.replace(R.id.fragment, SkillBuyersFragment.newInstance(skillId));
			break;
		case 1:
			transaction.replace(R.id.fragment, SkillCollectorsFragment.newInstance(skillId));
			break;
		default:
			break;
		}
		transaction.commit();
	}
}
