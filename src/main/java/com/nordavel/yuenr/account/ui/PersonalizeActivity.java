/*
 * Runs a two-step follow wizard inside one fragment container. The first step shows
 * FollowCategoryFragment, and the second swaps in FollowPublisherFragment, relabels the button and
 * hides the instructions. The step field records which fragment is showing. The next button only
 * asks that fragment to submit; goNext is the method that advances the wizard or, on the last
 * step, finishes with RESULT_OK. Back presses and swipe-back are both disabled.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.fragment.FollowCategoryFragment;
import com.nordavel.yuenr.account.ui.fragment.FollowPublisherFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class PersonalizeActivity extends BaseViewActivity implements View.OnClickListener {
	private TextView chooseText; 
	private TextView instructionText; 
	/**
	 * Must match the fragment currently in the fragment container, because onClick casts the found
	 * fragment according to this value.
	 */
	private Step step;
	/**
	 * Holds whatever the category fragment's submit returned, including null.
	 */
	public String categoryResult;
	
	enum Step {
		CHOOSE_CATEGORY,
		CHOOSE_PUBLISHER
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_personalize);
		initViews();
		
		showCategoryStep();
		
	}
	
	/**
	 * The back press is swallowed, and swipe-back is also off. Within this class, only goNext on
	 * the publisher step closes the screen.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}
	
	private void initViews() {
		chooseText = (TextView) findViewById(R.id.choose);
		instructionText = (TextView) findViewById(R.id.instructions);
		findViewById(R.id.next_step).setOnClickListener(this);
	}
	
	private void showCategoryStep() {
		step = Step.CHOOSE_CATEGORY;
		chooseText.setText(getString(R.string.choose_interested_category));
		instructionText.setText(getString(R.string.choose_interested_instructions));
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FollowCategoryFragment()).commit();
		
	}
	
	private void showPublisherStep() {
		step = Step.CHOOSE_PUBLISHER;
		chooseText.setText(getString(R.string.choose_interested_publisher));
		instructionText.setVisibility(View.GONE);
		// The button text is changed to complete only here. Its click handler itself does not
		// change.
		Button nextStep = (Button) findViewById(R.id.next_step);
		nextStep.setText(getString(R.string.complete));
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FollowPublisherFragment()).commit();
		
	}
	
	/**
	 * Moves category to publisher, and publisher to RESULT_OK and finish. The next-button handler
	 * does not call this; it only submits the current fragment.
	 */
	public void goNext() {
		switch (step) {
			case CHOOSE_CATEGORY:
				showPublisherStep();
				break;
			case CHOOSE_PUBLISHER:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.next_step:
			switch (step) {
				case CHOOSE_CATEGORY:
					FollowCategoryFragment categoryfragment = (FollowCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
					// Submitting does not advance the step here; the step changes only when goNext
					// runs.
					categoryResult = categoryfragment.submit();
					break;
				case CHOOSE_PUBLISHER:
					FollowPublisherFragment publisherfragment = (FollowPublisherFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
					publisherfragment.submit();
					break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}
}
