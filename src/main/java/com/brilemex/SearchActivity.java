/*
 * Runs a goods search screen with a text field over two lists: an expandable hint list and a goods
 * result list. The hint list has a history group filled from preferences and a recommendation
 * group that can receive native ads. Typing switches which list is visible. The search icon, the
 * text button, Enter or Search keys, a passed-in tag and taps on history entries each queue a
 * first-page request with this activity as listener. onResult either fills the result list or
 * empties it and brings the hints back, and pull-ups append further pages using the page offset.
 * Touch coordinates caught in dispatchTouchEvent are handed to the hint adapter on every release.
 */
package com.brilemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilemex.activity.BaseActivity;
import com.brilemex.adapter.SearchHintAdapter;
import com.brilemex.adapter.TodayListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.SearchHintEntity;
import com.brilemex.entity.TodayGoodsList;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.parser.GoodsListParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.utils.ViewTools;
import com.brilemex.widget.LoadingView;
import com.uniplay.adsdk.AdNative;
import com.uniplay.adsdk.AdNativeListener;
import com.uniplay.adsdk.info.NativeAdInfo;

import java.util.ArrayList;

/**
 * Search screen: shows search history and recommendation groups until a word is typed, then a
 * goods result list that loads further pages by pulling from the end. TASKID_SEARCH_BY_MALL replaces the
 * results and TASKID_SEARCH_BY_MALL_ADD appends a page.
 */
public class SearchActivity extends BaseActivity implements TaskEntity.OnResultListener, TextWatcher, PullToRefreshBase.OnRefreshListener2, View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, NetStatusImp {
	ImageView back_image;
	EditText editText;
	ImageView clearSearch;
	ImageView search_image;
	PullToRefreshListView pullToRefreshListView;
	TodayListAdapter todayListAdapter;
	private boolean autoEnable = true;
	/**
	 * Offset for the next page. Every first page asks for offset 0 and sets this back to 20, so the
	 * first pull-up asks for 20, then 40 after one non-empty page, and so on.
	 */
	private int page = 20;
	private Context mContext;
	LoadingView fullscreen_loading;
	/**
	 * Read from the "name" extra; a non-empty value makes onCreate search at once, and it is
	 * passed to every request this screen builds.
	 */
	private String tagName;
	private ExpandableListView expblistview;
	private PullToRefreshExpandableListView pull_expanda_listview;
	private SearchHintAdapter searchHintAdapter;
	/**
	 * Built in initExpblistview with two groups: index 0 holds history entries and index 1
	 * recommendation entries; saveSearchHistory replaces index 0 and the ad callback appends to
	 * index 1.
	 */
	private ArrayList<ArrayList<SearchHintEntity>> childList;
	/**
	 * Read from the "act" extra and passed to every request; when it equals StringTags.postsearch,
	 * a result tap opens a web page instead of the goods detail screen.
	 */
	private String act;
	private TextView textSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		BaseUtils.hideKeyboard(this, editText);
		initLoadingView();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			act = extras.getString("act");
		}
		mContext = getApplicationContext();
		back_image = (ImageView) findViewById(R.id.back_image);
		clearSearch = (ImageView) findViewById(R.id.clear_search);
		search_image = (ImageView) findViewById(R.id.search_image);
		editText = (EditText) findViewById(R.id.id_activity_search_title_back_edittext);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		fullscreen_loading = (LoadingView) findViewById(R.id.fullscreen_loading);
		back_image.setOnClickListener(this);
		clearSearch.setOnClickListener(this);
		search_image.setOnClickListener(this);
		ViewTools.increaseClickRegion(clearSearch, 15, 15, 15, 15);
		editText.addTextChangedListener(this);
		editText.setOnKeyListener(this);
		todayListAdapter = new TodayListAdapter(mContext);
		// Only pulling from the end is enabled, so onPullUpToRefresh is the only refresh callback
		// that fires; onPullDownToRefresh is left empty.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setAdapter(todayListAdapter);
		if (getIntent().hasExtra("name")) {
			tagName = getIntent().getStringExtra("name");
		}
		if (getIntent().hasExtra("word")) {
			String word = getIntent().getStringExtra("word");
			if (!TextUtils.isEmpty(word)) {
				// setText fires afterTextChanged, which shows the clear icon and the result list;
				// the visibility block below then sets the final state.
				editText.setText(word);
				editText.setSelection(word.length());
			}
		}
		// A tag passed in starts a search right away with the field's word, and the result list with
		// its loading view is shown instead of the hint list.
		if (!TextUtils.isEmpty(tagName)) {
			// Offset 0 asks for the first page, using whatever word the "word" extra put in the
			// field, which may be empty.
			String goodslist = BuildUrl.buildGoodsSearchByMall(mContext, 0, act, tagName, editText.getText().toString());
			HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_SEARCH_BY_MALL, new GoodsListParser(), this);
		}
		// Must run before initAdNative and before any touch reaches dispatchTouchEvent, because
		// both use childList and searchHintAdapter.
		initExpblistview();
		if (Configs.isShowFeed) {
			initAdNative();
		}
		// With a tag, the loading view stays up until onResult or onError hides it; without one,
		// only the hint list shows and the keyboard opens.
		if (!TextUtils.isEmpty(tagName)) {
			BaseUtils.hideKeyboard(this, editText);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			fullscreen_loading.setVisibility(View.VISIBLE);
		} else {
			BaseUtils.showKeyboard(this, editText);
			pullToRefreshListView.setVisibility(View.GONE);
			fullscreen_loading.setVisibility(View.GONE);
			expblistview.setVisibility(View.VISIBLE);
		}
		textSearch = (TextView) findViewById(R.id.search_text);
		textSearch.setOnClickListener(this);
		ViewTools.increaseClickRegion(textSearch, 50, 50, 50, 50);
		pullToRefreshListView.setOnItemClickListener(this);
		// Sets the initial clear-icon state from the field, covering the case where no word was
		// passed and afterTextChanged never ran.
		String keyword = editText.getEditableText().toString();
		if (keyword.length() >= 1) {
			clearSearch.setVisibility(View.VISIBLE);
		} else {
			clearSearch.setVisibility(View.GONE);
		}
	}
	@Override
	public void HasNet(boolean net) {
		SDKLog.e("HasNet:" + net);
	}

	private void initAdNative(){
		AdNative.getInstance().init(this,Configs.getFeed5());
		AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
			@Override
			public void onAdRecieved(String s, NativeAdInfo nativeAdInfo) {
				// initExpblistview builds exactly two groups and only replaces index 0 later, so
				// each received ad is appended to the recommendation group and then reported as
				// displayed by its index.
				if(childList.size() == 2){
					SearchHintEntity sh = new SearchHintEntity();
					sh.setHint(nativeAdInfo.getDesc());
					sh.setTitle(nativeAdInfo.getTitle());
					sh.setUrl(nativeAdInfo.getImage_url());
					// Marked as not history, so onChildClick does not start a search when this
					// entry is tapped.
					sh.setHistory(false);
					sh.setAd_index(nativeAdInfo.getIndex());
					childList.get(1).add(sh);
					searchHintAdapter.notifyDataSetChanged();
					AdNative.getInstance().onDisplay(nativeAdInfo.getIndex());
				}

			}

			@Override
			public void onAdFailed(String s) {

			}
		});
	}


	/**
	 * Press coordinates (dx, dy) and release coordinates (ux, uy) of the latest touch on this
	 * screen.
	 */
	float dx;
	float dy;
	float ux;
	float uy;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				dx = ev.getX();
				dy = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				ux = ev.getX();
				uy = ev.getY();
				// Passed on for every release, whichever view was touched; the event still goes
				// through normal dispatch below.
				searchHintAdapter.setXY(dx,dy,ux,uy);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private void initExpblistview() {
		pull_expanda_listview = (PullToRefreshExpandableListView) findViewById(R.id.pull_expanda_listview);
		// Disabled so the hint list never shows a pull indicator.
		pull_expanda_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		expblistview = pull_expanda_listview.getRefreshableView();
		expblistview.setGroupIndicator(getResources().getDrawable(R.drawable.expandablelistviewselector));
		expblistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so groups cannot be collapsed after the
				// loop at the end of this method expands them all.
				return true;
			}
		});
		expblistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				ArrayList<ArrayList<SearchHintEntity>> childList = searchHintAdapter.getChildList();
				SearchHintEntity mSearchHintEntity = childList.get(groupPosition).get(childPosition);
				// Only history entries start a search; recommendation and ad entries do nothing
				// here.
				if (mSearchHintEntity.isHistory()) {
					// Setting the text fires afterTextChanged, which hides the hints and shows the
					// result list before the request returns.
					editText.setText(childList.get(groupPosition).get(childPosition).getTitle());
					String goodslist = BuildUrl.buildGoodsSearchByMall(mContext, 0, act, tagName, childList.get(groupPosition).get(childPosition).getTitle());
					HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_SEARCH_BY_MALL, new GoodsListParser(),
							SearchActivity.this);
					expblistview.setVisibility(View.GONE);
					fullscreen_loading.setVisibility(View.VISIBLE);
					editText.setSelection(editText.getText().length());
					BaseUtils.hideKeyboard(SearchActivity.this, editText);
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		ArrayList<String> groupList = new ArrayList<String>();
		childList = new ArrayList<ArrayList<SearchHintEntity>>();
		ArrayList<SearchHintEntity> list = new ArrayList<SearchHintEntity>();
		// The order fixes the group indexes: 0 for history and 1 for recommendations, which
		// saveSearchHistory and the ad callback rely on.
		groupList.add("搜索历史");
		groupList.add("搜索推荐");
		// 搜索历史
		ArrayList<String> sglist = PreferencesHelper.getInstance(mContext).getSearchHistory();
		for (String s : sglist) {
			SearchHintEntity sh = new SearchHintEntity();
			sh.setTitle(s);
			sh.setHistory(true);
			list.add(sh);
		}
		childList.add(list);
		childList.add(new ArrayList<SearchHintEntity>()); // 搜索推荐
		searchHintAdapter = new SearchHintAdapter(this);
		searchHintAdapter.setData(groupList, childList);
		expblistview.setAdapter(searchHintAdapter);
		// Expands every group; because group clicks are consumed, they stay expanded.
		for (int i = 0; i < searchHintAdapter.getGroupCount(); i++) {
			expblistview.expandGroup(i);
		}
	}

	public void onResult(Object result) {
		TaskEntity taskEntity = ((TaskEntity) result);
		int taskId = taskEntity.taskId;
		if (taskId == StringTags.TASKID_SEARCH_BY_MALL) {
			// The cast relies on GoodsListParser producing a TodayGoodsList for this task.
			TodayGoodsList todayGoodsList = (TodayGoodsList) taskEntity.outObject;
			SDKLog.e("onResult ", todayGoodsList.goodsEntityList.size() + " ");
			// A non-empty first page replaces the result list; an empty one clears it, returns to
			// the hint list, shows a toast and reopens the keyboard.
			if (todayGoodsList.goodsEntityList.size() != 0) {
				if (pull_expanda_listview != null) {
					expblistview.setVisibility(View.GONE);
				}
				todayListAdapter.setAll(todayGoodsList.goodsEntityList);
				setViewShowStatus(2);
				BaseUtils.hideKeyboard(SearchActivity.this, editText);
			} else {
				todayListAdapter.clear();
				pullToRefreshListView.setVisibility(View.GONE);
				if (pull_expanda_listview != null) {
					expblistview.setVisibility(View.VISIBLE);
				}
				BrileMexApplication.getInstance().showToast(R.string.search_nothing);

				BaseUtils.showKeyboard(SearchActivity.this, editText);
			}
			// Done in both branches: the loading view and refresh end, the offset goes back to 20,
			// and the list is enabled again in case an empty appended page disabled it.
			fullscreen_loading.setVisibility(View.GONE);
			pullToRefreshListView.onRefreshComplete();
			page = 20;
			pullToRefreshListView.setEnabled(true);
		} else if (taskId == StringTags.TASKID_SEARCH_BY_MALL_ADD) {
			TodayGoodsList todayGoodsList = (TodayGoodsList) taskEntity.outObject;
			// An empty appended page leaves the offset as it is and disables the list, so no
			// further pull-up is sent until the next first-page result enables it.
			if (todayGoodsList.goodsEntityList.size() != 0) {
				ArrayList<GoodsEntity> list = BaseUtils.mergeList(todayListAdapter.getDataList(),
						todayGoodsList.goodsEntityList);
				todayListAdapter.addAll(list);
				page += 20;
				pullToRefreshListView.onRefreshComplete();
			} else {
				BrileMexApplication.getInstance().showToast(R.string.nothing);
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setEnabled(false);
			}
		}
		// Set after every result, whatever its task id.
		autoEnable = true;

	}

	/**
	 * Hides the loading view and ends any refresh, but keeps the current lists, visibility and
	 * offset.
	 */
	public void onError(Object result) {
		setViewShowStatus(1);
		pullToRefreshListView.onRefreshComplete();
		BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
	}

	public void onClick(View view) {
		// Clearing the text fires afterTextChanged, which hides the results and shows the hint
		// list again.
		if (view.getId() == R.id.clear_search) {
			BaseUtils.hideKeyboard(SearchActivity.this, editText);
			editText.setCursorVisible(true);
			editText.setText("");
			editText.setSelection(0);
		} else if (view.getId() == R.id.search_image) {
			String word = editText.getText().toString();
			// The icon searches a non-empty word without saving it to history and without changing
			// the loading view.
			if (word.length() >= 1) {
				String goodslist = BuildUrl.buildGoodsSearchByMall(mContext, 0, act, tagName, word);
				HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_SEARCH_BY_MALL, new GoodsListParser(), this);
				BaseUtils.hideKeyboard(SearchActivity.this, editText);
			}
		} else if (view.getId() == R.id.back_image) {
			finish();
		} else if (view.getId() == R.id.search_text) {
			// The text button saves the word to history and then searches.
			saveSearchHistory();
		}

	}

	/**
	 * Stores the current word, rebuilds the history group from preferences and then searches.
	 * Group 0 is only replaced when the stored history is non-empty. The word is only stored and
	 * the request only sent for a non-empty word.
	 */
	private void saveSearchHistory() {
		String word = editText.getText().toString();
		editText.setSelection(editText.getText().length());
		// 保存为历史记录
		if (word.length() >= 1) {
			PreferencesHelper.getInstance(mContext).saveSearchHistory(word);
		}
		ArrayList<String> templist = PreferencesHelper.getInstance(mContext).getSearchHistory();
		// With no stored history, group 0 is left unchanged.
		if (!templist.isEmpty()) {
			ArrayList<SearchHintEntity> list = new ArrayList<SearchHintEntity>();
			for (String s : templist) {
				SearchHintEntity mSearchHintEntity = new SearchHintEntity();
				mSearchHintEntity.setTitle(s);
				mSearchHintEntity.setHistory(true);
				list.add(mSearchHintEntity);
			}
			childList.set(0, list);
			searchHintAdapter.notifyDataSetChanged();
		}
		if (word.length() >= 1) {
			String goodslist = BuildUrl.buildGoodsSearchByMall(mContext, 0, act, tagName, word);
			HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_SEARCH_BY_MALL, new GoodsListParser(), this);
			// The loading view stays up until onResult or onError hides it.
			expblistview.setVisibility(View.GONE);
			fullscreen_loading.setVisibility(View.VISIBLE);
			BaseUtils.hideKeyboard(SearchActivity.this, editText);
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the field registers this listener, so its id is the only case.
		switch (v.getId()) {
			case R.id.id_activity_search_title_back_edittext:
				// Enter or Search saves and searches; returning true consumes the key so the field
				// does not handle it too.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
					saveSearchHistory();
					BaseUtils.hideKeyboard(SearchActivity.this, editText);
					return true;
				}
				break;
		}
		return false;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void afterTextChanged(Editable editable) {
		// A non-empty text shows the result list and the clear icon; empty text shows the hints
		// and hides the results.
		String search = editable.toString();
		// the hint list is not built yet when onCreate sets the initial word
		if (search.length() >= 1) {
			clearSearch.setVisibility(View.VISIBLE);
			if (expblistview != null) {
				expblistview.setVisibility(View.GONE);
			}
			pullToRefreshListView.setVisibility(View.VISIBLE);
		} else {
			clearSearch.setVisibility(View.GONE);
			if (expblistview != null) {
				expblistview.setVisibility(View.VISIBLE);
			}
			pullToRefreshListView.setVisibility(View.GONE);
			editText.setCursorVisible(true);
		}
		if (!autoEnable) {
		}
	}

	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	/**
	 * Sends the next page as an append task; onResult adds it to the list and moves the offset
	 * forward only when the page is non-empty.
	 */
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		try {
			String word = editText.getText().toString();
			// Reuses the current field text with the running offset; the first page was asked with it
			// too, unless the field was edited since.
			String goodslist = BuildUrl.buildGoodsSearchByMall(mContext, page, act, tagName, word);
			HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_SEARCH_BY_MALL_ADD, new GoodsListParser(), this);
		} catch (Exception e) {

		}

	}

	/**
	 * The list position is one ahead of the adapter index: a tap at position 1 reads item 0.
	 */
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		try {
			// For the postsearch mode the tapped goods opens in WebViewActivity with its url, mall
			// and name; otherwise the goods detail screen opens.
			if (!TextUtils.isEmpty(act) && act.equals(StringTags.postsearch)) {
				GoodsEntity entity = (GoodsEntity) todayListAdapter.getItem(position - 1);
				Intent i = new Intent(mContext, WebViewActivity.class);
				i.putExtra("url", entity.getBurl());
				i.putExtra("mall", entity.getMall());
				i.putExtra("title", entity.getName());
				startActivity(i);
			} else {
				GoodsEntity entity = (GoodsEntity) todayListAdapter.getItem(position - 1);
				SDKLog.e("OO", entity.getName() + " " + entity.getGoodsid());
				BaseUtils.openGoodsDetailActivity(this, entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void initLoadingView() {
		fullscreen_loading = ((LoadingView) findViewById(R.id.fullscreen_loading));
	}
	/**
	 * Status 0 shows the loading view, while 1 and 2 hide it; only 1 (from onError) and 2 (from
	 * onResult) are used here, and 2 skips the null check.
	 */
	public void setViewShowStatus(int status) {
		switch (status) {
			case 0:
				if (fullscreen_loading != null){
					fullscreen_loading.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (fullscreen_loading != null){
					fullscreen_loading.setVisibility(View.GONE);
				}
				break;
			case 2:
				fullscreen_loading.setVisibility(View.GONE);
				break;
		}
	}
}
