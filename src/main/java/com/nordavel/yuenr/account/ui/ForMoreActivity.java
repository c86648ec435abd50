/*
 * A menu screen titled "更多" with three entries, each opening another activity: binding a business,
 * updating the professional title, and business setup. All three views share one click handler,
 * which picks the target screen by view id.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.info.SetUpBusinessActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class ForMoreActivity extends BaseViewActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle("更多");
		inflateContent(R.layout.activity_for_more);
		initView();
	}

	/**
	 * Must run after inflateContent, because findViewById finds these views only once the layout
	 * is in place.
	 */
	public void initView() {
		findViewById(R.id.foremore_change_info).setOnClickListener(this);
		findViewById(R.id.foremore_setup).setOnClickListener(this);
		findViewById(R.id.formore_bunning).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.formore_bunning:
			// 绑定商家
			startActivity(new Intent(this, BindOrganizationActivity.class));
			break;
		case R.id.foremore_change_info:
			// 更新专业名称
			startActivity(new Intent(this, UpdateVerfiTitleActivity.class));
			break;
		case R.id.foremore_setup:
			// 设置
			startActivity(new Intent(this, SetUpBusinessActivity.class));
			break;
		// Only the three registered views use this listener, so any other id is ignored.
		default:
			break;
		}
	}

}
