/*
 * Shows the user's saved goods as a paged list, with pull-down to reload, pull-up to fetch more, a
 * header button that clears every favourite, and an empty-state view. Requests go through the
 * HttpUtil queue under one of three task ids, and onResult branches on that id to replace, extend
 * or clear collec_list before pushing it into the adapter. loadStatus picks which of the loading,
 * failure and empty views is shown and reads collec_list for the empty case, so the list must be
 * updated before it is called. EventBus registration in onCreate lets deletions made on the goods
 * detail screen reach dellCollect.
 */
package com.brilemex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.activity.BaseActivity;
import com.brilemex.adapter.CollectListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.CollecList;
import com.brilemex.entity.CollectEntity;
import com.brilemex.event.BackMainViewEventBus;
import com.brilemex.event.DeleteFavEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.imp.LoadStatusImp;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.parser.CollectParser;
import com.brilemex.parser.RetParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.BackMainView;
import com.brilemex.widget.CommonDialog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.HeadView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.RefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * @注释：我的收藏
 * 
 */
public class CollectActivity extends BaseActivity implements TaskEntity.OnResultListener, PullToRefreshBase.OnRefreshListener2,
		RefreshListener, LoadStatusImp, NetStatusImp {

	private CollectListAdapter mCollectListAdapter;
	/**
	 * Rows currently shown: replaced by a first-page reply and grown by each further page; its
	 * size is the offset for the next page.
	 */
	private ArrayList<CollectEntity> collec_list = new ArrayList<CollectEntity>();

	// initview
	private PullToRefreshListView pullToRefreshListView;
	private LoadingView loadingView;
	private FailLoadingView failLoadingView;
	private BackMainView backmain;
	private FrameLayout banner;

	private HeadView headview_ll_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colect);
		EventBus.getDefault().register(this);
		// Lets the base activity report connectivity changes through HasNet.
		NetImp = this;
		initview();
		sendRequest();
	}

	@Override
	public void HasNet(boolean hasNet) {
		SDKLog.e("HasNet:" + hasNet);
		if (hasNet) {
			// Retries only while the loading or failure view is up, so a returning connection does
			// not reload a list that is already showing.
			if (failLoadingView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE)
				sendRequest();
		}

	}

	private void sendRequest() {
		// Offset 0 asks for the first page.
		String goodslist = BuildUrl.buildFavourGoodsList(this, 0);
		// TASKID_FAVOURLIST loads the first page and replaces the list. TASKID_FAVOURLIST_ADD
		// appends a further page and TASKID_FAVOUR_CLEAR clears all favourites. onResult tells
		// them apart by these ids.
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_FAVOURLIST, new CollectParser(), this);
		// Shows the loading view until the reply or error arrives.
		loadStatus(0);
	}

	private void initview() {

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		loadingView = (LoadingView) findViewById(R.id.fullscreen_loading);
		failLoadingView = (FailLoadingView) findViewById(R.id.fullscreen_failloading);
		backmain = (BackMainView) findViewById(R.id.backmain);
		banner = (FrameLayout) findViewById(R.id.banner);

		headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
		headview_ll_title.setTitleText(R.string.my_fav);
		headview_ll_title.setTitleRightText(R.string.clean_fav);

		// Both directions are on: pull-down reloads from the start, pull-up asks for the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		// The failure view's retry calls onClickRefresh, which resends the first-page request.
		failLoadingView.setListener(this);
		mCollectListAdapter = new CollectListAdapter(this);
		pullToRefreshListView.setAdapter(mCollectListAdapter);

		headview_ll_title.getRightView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				CommonDialog dialog=new CommonDialog(CollectActivity.this).setContentText("确定要取消收藏?").setConfirBackground(R.drawable.shape_common_bg)
						.setConfirmText("确认").setCancelText("取消").setProgressbarV(View.GONE).builder();
				dialog.setConfirmViewVisibility(View.VISIBLE);
				dialog.setCancelable(true);
				dialog.setConfirmClick(new CommonDialog.DialogClickListener() {
					
					@Override
					public void onConfirm() {
						
						// The clear request carries only the default parameters with the
						// favourclear action; RetParser reads its reply, handled under
						// TASKID_FAVOUR_CLEAR.
						String params = BuildUrl.buildDefaultParams(CollectActivity.this, "favourclear");
						HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + params, StringTags.TASKID_FAVOUR_CLEAR, new RetParser(), CollectActivity.this);
						// Shows loading while the clear request is pending.
						CollectActivity.this.loadStatus(0);
					}
				});
				dialog.builder().show();
			}

		});

		backmain.setHintText("暂无收藏记录");
		backmain.setHintIcon(R.drawable.logo_collect_error);
		// The empty-state button posts an event for the tab screen and closes this one.
		backmain.setListener(new RefreshListener() {
			@Override
			public void onClickRefresh() {
				SDKLog.e("send message to TabActivity");
				EventBus.getDefault().post(new BackMainViewEventBus());
				CollectActivity.this.finish();
			}

		});
	}

	@Override
	public void onClickRefresh() {
		sendRequest();
	}

	@Override
	public void onResult(Object result) {
		TaskEntity taskEntity = (TaskEntity) result;
		int taskId = taskEntity.taskId;
		SDKLog.e("info", "onResult-taskId:" + taskId + "--:" + taskEntity.outObject.toString());

		if (taskId == StringTags.TASKID_FAVOURLIST) {

			CollecList mCollecList = (CollecList) taskEntity.outObject;
			// The old rows are dropped even when the reply fails, so a failed reload leaves the
			// adapter empty.
			collec_list.clear();
			if (StringTags.isSucc(mCollecList.getRet())) {

				// Assigned before loadStatus(2) so its empty check sees the new list, and an empty
				// reply shows the empty-state view. Pull-up is turned back on in case an earlier
				// empty page turned it off.
				collec_list = mCollecList.getList();
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

				loadStatus(2);

			} else {
				loadStatus(1);
			}

			SDKLog.e("info", getClass().getName() + "onResult+" + mCollecList.getList());
			pullToRefreshListView.onRefreshComplete();
			mCollectListAdapter.setAll(collec_list);
			mCollectListAdapter.notifyDataSetChanged();
		}
		if (taskId == StringTags.TASKID_FAVOURLIST_ADD) {

			CollecList mCollecList = (CollecList) taskEntity.outObject;
			if (StringTags.isSucc(mCollecList.getRet())) {
				ArrayList<CollectEntity> temp_collec_list = mCollecList.getList();
				// Each entry of a non-empty page is appended after the rows already held, then the
				// whole list is handed to the adapter again.
				if (temp_collec_list != null && !temp_collec_list.isEmpty()) {
					for (CollectEntity collectEntity : temp_collec_list) {

						collec_list.add(collectEntity);
					}
					mCollectListAdapter.setAll(collec_list);
					mCollectListAdapter.notifyDataSetChanged();

				} else {
					// An empty page means there are no more favourites. Pulling up is turned off so
					// further pages stop; pull-down refresh stays, and a first page turns it back on.
					BrileMexApplication.getInstance().showToast(R.string.nothing);
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

				loadStatus(2);
				pullToRefreshListView.onRefreshComplete();
			} else {
				// A failed page keeps the rows already shown, since onError shows the failure view
				// only when nothing is loaded.
				onError(result);
			}
		}
		if (taskId == StringTags.TASKID_FAVOUR_CLEAR) {

			BasicEntity mBasicEntity = (BasicEntity) taskEntity.outObject;
			// On success the list and adapter are emptied and the empty-state view shown; on
			// failure the failure view appears and the rows stay.
			if (StringTags.isSucc(mBasicEntity.ret)) {
				collec_list.clear();
				mCollectListAdapter.setAll(collec_list);
				mCollectListAdapter.notifyDataSetChanged();
				loadStatus(2);
				backmain.setVisibility(View.VISIBLE);
			} else
				loadStatus(1);

		}
	}

	@Override
	public void onError(Object result) {
		// Keeps loaded rows visible after a failed request and falls back to the failure view only
		// when there are none.
		if (collec_list == null || collec_list.isEmpty())
			loadStatus(1);
		else
			loadStatus(2);
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		sendRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The count of rows already held is the offset: with 20 loaded, the request starts at 20,
		// and a reply of 10 more brings the list to 30 for the next pull.
		String goodslist = BuildUrl.buildFavourGoodsList(this, collec_list.size());
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_FAVOURLIST_ADD, new CollectParser(), this);
		loadStatus(0);
	}

	@Override
	public void loadStatus(int status) {
		// The empty-state view is hidden on every status change and shown again only by status 2
		// with no rows.
		backmain.setVisibility(View.GONE);
		switch (status) {
		case 0: // 加载初始状态
			if (loadingView != null)
				loadingView.setVisibility(View.VISIBLE);
			if (failLoadingView != null)
				failLoadingView.setVisibility(View.GONE);
			break;
		case 1: // 数据加载失败
			if (loadingView != null)
				loadingView.setVisibility(View.GONE);
			if (failLoadingView != null) {
				failLoadingView.setVisibility(View.VISIBLE);
			}

			break;
		case 2: // 数据加载成功
			loadingView.setVisibility(View.GONE);
			failLoadingView.setVisibility(View.GONE);
			// With no rows, the empty-state view appears and the clear button's text is blanked.
			if (collec_list == null || collec_list.isEmpty()) {
				backmain.setVisibility(View.VISIBLE);
				headview_ll_title.getRightView().setText("");
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dellCollect(DeleteFavEventBus event) {
		SDKLog.e(" receive message from GoodsDetailActivity-->goodisid:" + event.getGoodsid());
		// A goods id of -1 carries no deletion; any other id removes rows whose goods id matches
		// it as a string.
		if (event.getGoodsid() != -1 && collec_list != null) {

			for (int i = 0; i < collec_list.size(); i++) {
				if (collec_list.get(i).getGoodsid().equals(event.getGoodsid() + "")) {
					collec_list.remove(i);
					mCollectListAdapter.setAll(collec_list);
					mCollectListAdapter.notifyDataSetChanged();
				}
			}
		}
		// An id of -2 only rechecks whether the list is empty and, if so, shows the empty-state
		// view and blanks the clear button.
		if (event.getGoodsid() == -2) {
			if (collec_list == null || collec_list.isEmpty()) {
				backmain.setVisibility(View.VISIBLE);
				headview_ll_title.getRightView().setText("");
			}
		}

	}

}
