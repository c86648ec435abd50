package com.nordavel.yuenr.ui.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.view.InterceptTouchLinearLayout;

import unnamed.AnalyticsHelper;
import unnamed.DensityUtils;
import unnamed.HttpLogger;
import unnamed.StringUtils;

/**
 * Base fragment that wraps subclass content in a shared layout with loading, no-data and
 * network-error states.
 */
public abstract class BaseViewFragment extends Fragment {
	private InterceptTouchLinearLayout contentLayout;
	private View loadingLayout;
	private View noDataLayout;
	private View netErrorLayout;
	private ImageView noDataIcon;
	private TextView noDataText;
	private View refreshLoadingLayout;
	private View textLoadingLayout;
	private TextView textLoadingText;

	@Override
	public void onResume() {
		super.onResume();
		HttpLogger.logInfo(getClass().getName());
		// Pairs with onPageEnd in onPause.
		AnalyticsHelper.onPageStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsHelper.onPageEnd(this);
	}

	public void showNoData() {
		showNoDataWithText(null);
	}

	/**
	 * A null or empty hint keeps whatever text the no-data view already shows.
	 */
	public void showNoDataWithText(String hint) {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(hint)) {
			noDataText.setText(hint);
		}
	}

	public void showContent() {
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	protected void hideNetError() {
		netErrorLayout.setVisibility(View.GONE);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		enableContentTouch();
	}

	/**
	 * Also blocks touches on the content until enableContentTouch is called.
	 */
	protected void showRefreshLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLoadingLayout.setVisibility(View.VISIBLE);
		textLoadingLayout.setVisibility(View.GONE);
		disableContentTouch();
	}

	/**
	 * textId is a string resource id.
	 */
	public void showTextLoading(int textId) {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLoadingLayout.setVisibility(View.GONE);
		textLoadingLayout.setVisibility(View.VISIBLE);
		disableContentTouch();
		textLoadingText.setText(textId);
	}

	protected void enableContentTouch() {
		contentLayout.enableTouch();
	}

	protected void disableContentTouch() {
		contentLayout.disableTouch();
	}

	/**
	 * Must run before any show method, because those use the views bound in inflateBaseView.
	 * Returns the wrapper, not the child.
	 */
	public View addContentView(LayoutInflater inflater, int layoutResId) {
		View view = inflateBaseView(inflater);
		// Inflated without a parent, so its size comes from the MATCH_PARENT params below.
		View childView = inflater.inflate(layoutResId, null);
		contentLayout.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	private View inflateBaseView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_base_view, null);
		contentLayout = (InterceptTouchLinearLayout) view
				.findViewById(R.id.content_layout);
		loadingLayout = view.findViewById(R.id.loading_layout);
		noDataLayout = view.findViewById(R.id.no_data_layout);
		netErrorLayout = view.findViewById(R.id.net_error_layout);
		noDataIcon = (ImageView) view.findViewById(R.id.no_data_icon);
		noDataText = (TextView) view.findViewById(R.id.no_data_text);
		refreshLoadingLayout = view.findViewById(R.id.refresh_loading_layout);
		textLoadingLayout = view.findViewById(R.id.text_loading_layout);
		textLoadingText = (TextView) view.findViewById(R.id.text_loading_text);

		// Tapping the error view calls onRetry, which does nothing by default.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRetry();
			}
		});

		// When offline at inflation, loading and no-data are hidden and the error view is shown,
		// while the content stays visible.
		if (shouldCheckNetwork()) {
			if (!DensityUtils.isNetworkAvailable(getContext())) {
				loadingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * Subclasses return false to skip the offline check.
	 */
	protected boolean shouldCheckNetwork() {
		return true;
	}

	protected void onRetry() {

	}
}
