/*
 * Shows a list of goods for one team, either fetched from the server or passed in ready-made.
 * onCreate binds the loading overlays, then init wires the pull-to-refresh list to a
 * TodayListAdapter and reads the intent. A team id triggers a queued request whose parsed reply
 * comes back through onResult, while a serialized goods list goes straight into the adapter.
 * Pull-down refresh repeats the request with the stored team id, and each reply or error stops the
 * refresh spinner and switches the overlays through setViewShowStatus. Tapping a row opens the
 * goods detail screen for the matching entry.
 */
package com.brilemex.activity.todayvt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilemex.R;
import com.brilemex.activity.BaseActivity;
import com.brilemex.adapter.TodayListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.TeamEnttity;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.StringTags;
import com.brilemex.parser.TeamGoodsParser;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.HeadView;
import com.brilemex.widget.LoadingView;

import java.util.ArrayList;

public class TeamListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TaskEntity.OnResultListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Holds the rows shown in the list; the network reply and the intent-supplied list are both
	 * loaded into it with setAll.
	 */
	private TodayListAdapter todayListAdapter;
	private PullToRefreshListView pull_refresh_list;

	/**
	 * Team id read from the intent, reused by pull-down refresh and as the key for picking the
	 * goods out of the parsed reply.
	 */
	private int teamid;

	private LoadingView fullscreen_loading;
	private FailLoadingView fullscreen_failloading;

	/**
	 * List behind row clicks: set from the intent's serialized list, or on a click taken from the
	 * adapter while it is still null or empty.
	 */
	private ArrayList<GoodsEntity> teamList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teamlist);
		// The overlays are looked up first so that setViewShowStatus can reach them once replies
		// arrive.
		initLoadingView();
		init();
	}

	private void init() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		todayListAdapter = new TodayListAdapter(this);
		// Only pulling down from the top is enabled, which matches the empty onPullUpToRefresh.
		pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_list.setOnRefreshListener(this);
		pull_refresh_list.setAdapter(todayListAdapter);
		pull_refresh_list.setOnItemClickListener(this);

		// The title extra is optional; an absent or empty title leaves the layout's own header
		// text.
		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			String title = intent.getExtras().getString("title");
			if (!TextUtils.isEmpty(title)) {
				HeadView headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
				headview_ll_title.setTitleText(title);
			}

		}

		// A team id takes priority over a serialized list: with the id, rows arrive later through
		// onResult; otherwise they are shown at once with no request.
		if (intent.hasExtra(StringTags.teamid)) {
			teamid = intent.getExtras().getInt(StringTags.teamid);
			getData(teamid + "");
		} else if (intent.hasExtra(StringTags.team)) {
			teamList = (ArrayList<GoodsEntity>) intent.getExtras().getSerializable(StringTags.team);
			todayListAdapter.setAll(teamList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// When the rows came from the server, teamList is still empty here, so the adapter's
		// current data is used and kept for later clicks.
		if (teamList == null || teamList.isEmpty()) {

			teamList = todayListAdapter.getDataList();

		}

		if (teamList != null && !teamList.isEmpty()) {
			// The pull-to-refresh list counts its refresh header as position 0, so tapping the
			// first goods row gives position 1 and index 0.
			BaseUtils.openGoodsDetailActivity(this, teamList.get(position - 1));
		}

	}

	private void getData(String team_id) {
		String goodslist = BuildUrl.buildGoodsTeam(this, team_id);
		// TASKID_GOODS_TEAM tags this request, and onResult only handles results carrying the same id.
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODS_TEAM, new TeamGoodsParser(), this);
	}

	@Override
	public void onResult(Object result) {
		// Only replies tagged with the team-goods id are handled; any other reply changes nothing.
		TaskEntity taskEntity = (TaskEntity) result;
		if (taskEntity.taskId == StringTags.TASKID_GOODS_TEAM) {
			TeamEnttity mTeamEnttity = (TeamEnttity) taskEntity.outObject;
			if (StringTags.isSucc(mTeamEnttity.ret)) {
				// The rows are taken from the parsed item collection using the current team id as
				// the key, and replace whatever the adapter held.
				todayListAdapter.setAll(mTeamEnttity.getItem().get(teamid));
				// Status 2 hides both overlays; a failed ret gives status 1, which shows the
				// failure view.
				setViewShowStatus(2);
			} else {
				setViewShowStatus(1);
			}
			// Runs on success and failure alike so a pull-down spinner does not stay visible after
			// a reply.
			onRefreshComplete();
		}
	}

	private void onRefreshComplete() {

		// The null check lets this run even if the list view was not found.
		if (pull_refresh_list != null)
			pull_refresh_list.onRefreshComplete();
	}

	@Override
	public void onError(Object result) {
		// Any failed request shows the failure overlay, with no check of which task it was.
		setViewShowStatus(1);
		onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Repeats the same request; its reply replaces the adapter's rows rather than appending to
		// them.
		getData(teamid + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}

	/**
	 * 
	 * 
	 * @注释：初始加载View--加载，失败，刷新
	 */
	public void initLoadingView() {
		fullscreen_loading = (LoadingView) findViewById(R.id.fullscreen_loading);
		fullscreen_failloading = (FailLoadingView) findViewById(R.id.fullscreen_failloading);
	}

	/**
	 * 
	 * 
	 * @注释：
	 * @param status
	 *            (0.是加载页面 1.失败的页面，2。都不显示)
	 */
	public void setViewShowStatus(int status) {
		// Status 0 shows the loading view, 1 the failure view, 2 neither; any other value leaves
		// both as they are.
		switch (status) {
		case 0:
			if (fullscreen_loading != null)
				fullscreen_loading.setVisibility(View.VISIBLE);
			if (fullscreen_failloading != null)
				fullscreen_failloading.setVisibility(View.GONE);
			break;
		case 1:

			if (fullscreen_loading != null)
				fullscreen_loading.setVisibility(View.GONE);
			if (fullscreen_failloading != null) {
				fullscreen_failloading.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			fullscreen_loading.setVisibility(View.GONE);
			fullscreen_failloading.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
