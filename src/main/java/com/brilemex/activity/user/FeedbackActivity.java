/*
 * Lets the user type feedback and send it with the header's submit button. A tap is rejected when
 * the trimmed text is empty or less than 20 seconds have passed since the last successful send;
 * otherwise the text is queued as a request tagged 293. onResult and onError then either swap the
 * form for the success view or keep the form and show an error toast.
 */
package com.brilemex.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.activity.BaseActivity;
import com.brilemex.configure.Configs;
import com.brilemex.entity.CheckGoodsEntity;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.CheckGoodsParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.widget.HeadView;

public class FeedbackActivity extends BaseActivity implements TaskEntity.OnResultListener {

	private HeadView headview_ll_title;
	private EditText et_context;
	/**
	 * Time of the last successful send in milliseconds; it starts at 0, so the first send is never
	 * throttled.
	 */
	private long request_time;
	private View ll_context;
	private View tv_succes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
		headview_ll_title.setTitleText(R.string.feedback);
		headview_ll_title.getRightView().setText("提交");

		et_context = (EditText) findViewById(R.id.et_context);
		ll_context = findViewById(R.id.ll_context);
		tv_succes = findViewById(R.id.tv_succes);

		BaseUtils.showKeyboard(this, et_context);

		headview_ll_title.getRightView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String fb_str = et_context.getText().toString().trim();
				if (TextUtils.isEmpty(fb_str)) {
					BrileMexApplication.getInstance().showToast(R.string.user_no_fb);
				}

				else if (System.currentTimeMillis() - request_time < 20 * 1000) {
					BrileMexApplication.getInstance().showToast(R.string.user_fb_contsub);
				}

				else {
					String url = BuildUrl.buildFeedBack(FeedbackActivity.this, fb_str);
					// Id 293 tags this request, and onResult only handles replies carrying the
					// same id.
					HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + url, 293, new CheckGoodsParser(), FeedbackActivity.this);

				}

			}
		});

	}

	@Override
	public void onResult(Object result) {

		TaskEntity taskEntity = (TaskEntity) result;

		if (taskEntity.taskId == 293) {

			CheckGoodsEntity checkGoodsEntity = (CheckGoodsEntity) taskEntity.outObject;
			if (StringTags.isSucc(checkGoodsEntity.ret)) {

				request_time = System.currentTimeMillis();

				BrileMexApplication.getInstance().showToast(getString(R.string.feedback_succ));

				BaseUtils.hideKeyboard(this, et_context);
				// After a success the text is cleared and the form and submit button give way to
				// the success view, so no further send can start from this screen.
				et_context.setText("");
				ll_context.setVisibility(View.GONE);

				tv_succes.setVisibility(View.VISIBLE);

				headview_ll_title.getRightView().setVisibility(View.GONE);

			} else {
				ll_context.setVisibility(View.VISIBLE);
				tv_succes.setVisibility(View.GONE);

				BrileMexApplication.getInstance().showToast(getString(R.string.feedback_err));

			}
		}
	}

	@Override
	public void onError(Object result) {
		ll_context.setVisibility(View.VISIBLE);
		tv_succes.setVisibility(View.GONE);

		BrileMexApplication.getInstance().showToast(getString(R.string.feedback_err));
	}

}
