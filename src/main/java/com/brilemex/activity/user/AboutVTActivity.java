/*
 * Shows the about screen: the app's version name, a title, a link that opens the privacy page in a
 * web view, and the package name while debug mode is on.
 */
package com.brilemex.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.WebViewActivity;
import com.brilemex.activity.BaseActivity;
import com.brilemex.utils.DeviceInfo;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.HeadView;

/**
 * 
 * 关于页面
 * 
 */
public class AboutVTActivity extends BaseActivity {

	private HeadView headview_ll_title;

	private TextView tv_version;

	private TextView tvSecret;

	private TextView tv_pkg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutvt);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// The version name is read through the application context and shown after a fixed label.
		tv_version.setText("版本号:" + DeviceInfo.getVersionName(BrileMexApplication.getInstance().getApplicationContext()));
		headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
		headview_ll_title.setTitleText(getString(R.string.about_vt));

		tvSecret = (TextView) findViewById(R.id.tv_secret);
		// Routes taps on the privacy row to the onClick override below.
		tvSecret.setOnClickListener(this);

		tv_pkg = (TextView) findViewById(R.id.tv_pkg);

		// The package name row stays hidden unless SDKLog is in debug mode.
		if (SDKLog.DebugMode) {
			tv_pkg.setVisibility(View.VISIBLE);
			tv_pkg.setText(getPackageName());
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first, then the privacy row is checked by id.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_secret:
			// Opens the privacy page in WebViewActivity, passing its address and header title as
			// extras.
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("url", "http://www.shop.example/privacy.html");
			i.putExtra("title", "隐私权限");
			startActivity(i);
			break;

		default:
			break;
		}
	}

}
