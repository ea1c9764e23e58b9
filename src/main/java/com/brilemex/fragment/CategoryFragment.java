/*
 * Shows a grid of mall categories fetched from the server and opens a search for the tapped one.
 * onActivityCreated finds the views, binds mallAdapter to mDataList and queues a TASKID_MALLIST
 * request. onResult clears the list and hands the parsed entries to a DataThread, which posts them
 * to mHandler, where they are appended and the grid and status views are updated. Pull-down, the
 * failure view's retry and a network-restored event each queue the same request again. EventBus
 * events add or remove a banner ad inside a header container; the fragment registers in
 * onActivityCreated and unregisters in onDestroy.
 */
package com.brilemex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadGridView;
import com.brilemex.R;
import com.brilemex.SearchActivity;
import com.brilemex.adapter.MallAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.MallEntity;
import com.brilemex.entity.MallList;
import com.brilemex.event.CategoryBannerEventBus;
import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.MallListParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.RefreshListener;
import com.uniplay.adsdk.AdView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BasicFragment implements
		TaskEntity.OnResultListener, PullToRefreshBase.OnRefreshListener2<GridView>, RefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView gridView;
	PullToRefreshHeadGridView pullToRefreshListView;
	/**
	 * Holds the shown entries. The adapter is given this same list; it is cleared in onResult and
	 * filled only in mHandler.
	 */
	private ArrayList<MallEntity> mDataList = new ArrayList<MallEntity>();
	MallAdapter mallAdapter; 

	LoadingView loadingView;
	FailLoadingView failLoadingView;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_DATA_LIST:
				setViewShowStatus(SUCCESS);
				break;
			case SHOW_DATA_LIST_ALL:
				@SuppressWarnings("unchecked")
				ArrayList<MallEntity> dataList = (ArrayList<MallEntity>) msg.obj;
				if (dataList != null) {
					// Appends rather than replaces, but onResult has already cleared mDataList, so
					// one result of 12 entries leaves 12.
					mDataList.addAll(dataList);
					mallAdapter.setAll(mDataList);
					mallAdapter.notifyDataSetChanged();
					setViewShowStatus(SUCCESS);
				}
				break;
			// Nothing is done for an empty result; onResult shows the failure view itself before
			// any thread starts.
			case SHOW_DATA_LIST_NULL:

				break;
			default:
				break;
			}
		}

	};
	LinearLayout mysearchenter;
	/**
	 * Header container for banner ads, created in code so showAdBanner can fill or empty it.
	 */
	FrameLayout  banner;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册该类订阅方法. A view rebuilt while the fragment lives (pager, back stack) runs this
		// again, and a second register would throw.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		mContext = getActivity();
		initLoadingView();
		pullToRefreshListView = (PullToRefreshHeadGridView) getView()
				.findViewById(R.id.pull_refresh_list);
		mysearchenter = (LinearLayout) getView().findViewById(
				R.id.mysearchenter);
		//add banner container view
		banner=new FrameLayout(getActivity());;
 		banner.setBackgroundColor(Color.WHITE);
 		banner.setLayoutParams(new FrameLayout.LayoutParams(
 				FrameLayout.LayoutParams.MATCH_PARENT,
 				FrameLayout.LayoutParams.WRAP_CONTENT));
 		loadingView = (LoadingView) getView().findViewById(
 				R.id.fullscreen_loading);
 		failLoadingView = (FailLoadingView) getView().findViewById(
 				R.id.fullscreen_failloading);
 		mallAdapter = new MallAdapter(mContext);
 		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
 		// The banner header exists only when Configs.isShowBanner is set, and onItemClick relies
 		// on it to offset positions.
 		if (Configs.isShowBanner) {
  			pullToRefreshListView.getRefreshableView().addHeaderView(banner);
 		}
		pullToRefreshListView.setAdapter(mallAdapter);
		String mallList = BuildUrl.buildMallList(mContext);
		// TASKID_MALLIST is the only id onResult handles. Every request for this list must use the
		// same id.
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + mallList,
				StringTags.TASKID_MALLIST, new MallListParser(), this);
		// The full-screen loading view covers the grid until mHandler or onError changes the
		// status.
		setViewShowStatus(LOADING);
		failLoadingView.setListener(this);
		// On a rebuilt view, mDataList may still hold earlier entries, which the adapter shows
		// again.
		mallAdapter.setAll(mDataList);
		mallAdapter.notifyDataSetChanged();
		pullToRefreshListView.setOnItemClickListener(this);
		mysearchenter.setOnClickListener(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category, container, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {


		String mallList = BuildUrl.buildMallList(mContext);
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + mallList,
				StringTags.TASKID_MALLIST, new MallListParser(), this);
		// Shows the full-screen loading view even if the grid already holds data; mHandler or
		// onError later replaces it.
		setViewShowStatus(LOADING);
	}

	/**
	 * Mode is PULL_FROM_START, so pulling up never starts a refresh, and this stays empty.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onResult(Object caller) {
		final TaskEntity taskEntity = (TaskEntity) caller;
		if (taskEntity.taskId == StringTags.TASKID_MALLIST) {
			MallList mallList = (MallList) taskEntity.outObject;
			SDKLog.e("onResult ",mallList.mallList.size()+" ------- ");
			// Both the list and the adapter are emptied before the new entries arrive, so a result
			// replaces the grid rather than extending it.
			mDataList.clear();

			mallAdapter.clear();
			// An empty list shows the failure view instead of starting a thread, and the grid
			// cleared above stays empty.
			if (mallList.mallList.size() != 0) {

				new DataThread(mallList.mallList).start();
			} else {
				setViewShowStatus(FAILLOUDING);
			}

		}
		// The pull indicator is stopped on every result, including ids other than TASKID_MALLIST.
		if (pullToRefreshListView != null)
			pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onError(Object caller) {
		// The failure view is shown only when nothing is loaded, so a failed refresh keeps the
		// existing list visible and takes away the loading view the pull put over it.
		if (mDataList.size() == 0) {
			setViewShowStatus(FAILLOUDING);
		} else {
			setViewShowStatus(SUCCESS);
		}
		if (pullToRefreshListView != null)
			pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * 后台取数据线程
	 */
	public class DataThread extends Thread {
		ArrayList<MallEntity> entityList;

		/**
		 * From onResult the list is never null, since its size was just read, so that path always
		 * posts SHOW_DATA_LIST_ALL.
		 */
		public DataThread(ArrayList<MallEntity> mallEntityList) {
			entityList = mallEntityList;
		}

		@Override
		public void run() {

			Message msg = Message.obtain();
			if (entityList != null) {
				msg.what = SHOW_DATA_LIST_ALL;
				msg.obj = entityList;
				mHandler.sendMessage(msg);
			} else {
				msg.what = SHOW_DATA_LIST_NULL;
				mHandler.sendMessage(msg);
			}
			// The thread was built without a Runnable, so super.run() adds no work.
			super.run();
		}
	}

	@Override
	public void onClickRefresh() {

		// Called by failLoadingView's retry, which is registered through setListener(this).
		setViewShowStatus(LOADING);
		String mallList = BuildUrl.buildMallList(mContext);
		HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + mallList,
				StringTags.TASKID_MALLIST, new MallListParser(), this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			int index = position;
			// With the banner header present (one header view), the position is shifted back by
			// two, so position 5 maps to adapter item 3. Any exception from the lookup or launch
			// is caught and printed, so the tap then does nothing.
			if (pullToRefreshListView.getRefreshableView().getHeaderViewCount() == 1) {
				index = position - 2;
			}
			SDKLog.e(this.getClass().getName(), "index---:" + index);
			MallEntity en = (MallEntity) mallAdapter.getItem(index);
			Intent i = new Intent(mContext, SearchActivity.class);
			i.putExtra("name", en.getName());
			i.putExtra("word", en.getWord()); 
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the search entry reacts; it opens SearchActivity with no name or word extras.
		if (v.getId() == R.id.mysearchenter) {
			Intent i = new Intent(mContext, SearchActivity.class);
			mContext.startActivity(i);
		}
	}

	/**
	 * 显示广告条广告
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showAdBanner(CategoryBannerEventBus event) {
		if (event != null) {
			if (banner != null) {
				// Each show event adds another AdView to the banner. Any other event, or banner
				// display turned off, removes all of them.
				if (event.isShow() && Configs.isShowBanner) {
					AdView adView = new AdView(mContext,Configs.getBanner());
					adView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT));
					banner.addView(adView);
					// Notifies the adapter so the grid redraws with the filled header.
					mallAdapter.notifyDataSetChanged();

				} else {
					banner.removeAllViews();
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onActivityCreated, so events stop once the fragment
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新接口，加载中或加载失败时才重新请求
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void RefreshInterface(RefreshInterfaceEventBus event) {
		// 检测网络状态发生改变
		if (event != null && event.isHasNet()) {// 有网络
			// Refetches only while the loading or failure view is visible, so a grid already
			// showing data is left as it is when the network returns.
			if (loadingView.getVisibility() == View.VISIBLE
					|| failLoadingView.getVisibility() == View.VISIBLE) {// 当前件界面显示
				SDKLog.e("hasnet:" + this.getClass().getName());
				setViewShowStatus(LOADING);
				String mallList = BuildUrl.buildMallList(mContext);
				HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + mallList,
						StringTags.TASKID_MALLIST, new MallListParser(), this);

			}
		}
	}
}
