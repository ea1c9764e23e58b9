/*
 * Shows a pull-to-refresh list of goods for one category id (classid, read from the fragment
 * arguments), loading a first page, appending further pages by a miniid cursor and polling for
 * newer goods by a maxid baseline while the page is visible. Every request goes through HttpUtil
 * with a task id, and onResult and onError branch on that id to replace, append or report. The
 * maxid and miniid cursors are kept per classid in the shared Constants.GoodsMaxMap and
 * GoodsMinMap. The isSendRequest and isFirst flags decide whether a page may be requested and how
 * its result is applied. When Configs.isShowFeed is set, one native ad may be inserted into each
 * page before it reaches the adapter. onCreateView must bind the views before onActivityCreated
 * wires them up.
 */
package com.brilemex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.SearchActivity;
import com.brilemex.TabActivity;
import com.brilemex.activity.todayvt.TeamListActivity;
import com.brilemex.adapter.TodayListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.configure.Constants;
import com.brilemex.entity.CheckGoodsEntity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.TodayGoodsList;
import com.brilemex.event.HideTabLabler;
import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.event.ShowTabLabler;
import com.brilemex.event.TodayVTPullDownEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.CheckGoodsParser;
import com.brilemex.parser.GoodsListParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.RefreshListener;
import com.uniplay.adsdk.AdNative;
import com.uniplay.adsdk.AdNativeListener;
import com.uniplay.adsdk.info.NativeAdInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 今日好券界面
 */

public class TodayVFragment extends BasicFragment implements TaskEntity.OnResultListener,
        PullToRefreshBase.OnRefreshListener2, RefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
    PullToRefreshListView pullToRefreshListView;
    TodayListAdapter todayListAdapter;
    LoadingView loadingView;
    FailLoadingView failLoadingView;
    /**
     * Count of paged goods expected in the adapter, excluding top items and ads. It is reset to 20
     * by each first page and grows by 20 per appended page. onScroll loads more only while it
     * equals adapter size minus topListSize minus ad_num.
     */
    int mPageStart = 20;
    LinearLayout mysearchcenter;
    /**
     * Number of ads inserted into the list since the last pull-down or network recovery,
     * subtracted in onScroll's page count.
     */
    int ad_num = 0;
    /**
     * firstVisibleItem from the previous onScroll call, so automatic paging only fires while the
     * list moves downward.
     */
    private int lastVisibleItemPosition;
    /**
     * Gate for next-page requests: cleared when one is sent and set again when its result, its ad
     * callback or its error arrives, so only one is outstanding.
     */
    private boolean isSendRequest = true;
    /**
     * True until a first-page result has been applied; pull-down and network recovery set it again
     * so the next result replaces the list and shows the new-goods toast.
     */
    boolean isFirst = true;
    /**
     * Number of top items at the head of the first page, taken from the response and excluded from
     * paging counts.
     */
    private int topListSize = 0;
    /**
     * Highest goods id previously stored for classid; it is the baseline for the new-goods check
     * and for counting new items after a refresh.
     */
    private int maxid;
    /**
     * Message code for the Handler loop that polls for new goods.
     */
    private final int RequestCheckNewGoods = 911;
    /**
     * Cursor sent with a next-page request, taken from each goods-list response or from
     * GoodsMinMap.
     */
    private int miniid = 0;
    /**
     * "-1" marks no category: the poll, the pull-down event and network-recovery reloads all skip
     * it.
     */
    private String classid = "-1";
    FrameLayout banner;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Removing any pending poll before queueing one keeps a single self-rescheduling chain
            // in mHandler. Without it, each visibility change would start another chain.
            if (mHandler.hasMessages(RequestCheckNewGoods)) {
                mHandler.removeMessages(RequestCheckNewGoods);
            }
            mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, 600);
            // classid is re-read every time the page becomes visible; without arguments it falls
            // back to "-1", which disables polling.
            Bundle b = getArguments();
            if (b != null) {
                classid = b.getString("classid");
            } else {
                classid = "-1";
            }
            // The adapter is null before onActivityCreated, which then does its own first load; a
            // page that already holds data is not reloaded here.
            if (todayListAdapter != null && todayListAdapter.getDataList().isEmpty()) {
                String goodslist = BuildUrl.buildGoodsList(mContext, 0, classid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
            }
            // Restores the cursors that onResult stored for this classid, so polling and paging
            // continue from the last loaded response.
            if (!Constants.GoodsMaxMap.isEmpty() && Constants.GoodsMaxMap.containsKey(classid)) {
                maxid = Constants.GoodsMaxMap.get(classid);
            }

            if (!Constants.GoodsMinMap.isEmpty() && Constants.GoodsMinMap.containsKey(classid)) {
                miniid = Constants.GoodsMinMap.get(classid);
            }

            SDKLog.e("checknewsgoods", "clsaaid:" + classid + "---maxid:" + maxid);

        } else {
            SDKLog.e("checknewsgoods", "setUserVisibleHint  false:" + classid);
            // Leaving the page clears the tab label and stops polling, so only the visible page
            // polls.
            EventBus.getDefault().post(new HideTabLabler());
            if (mHandler.hasMessages(RequestCheckNewGoods)) {
                mHandler.removeMessages(RequestCheckNewGoods);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets up the adapter, listeners and the loading state on views that onCreateView bound.
        // It registers with EventBus once, and onDestroy unregisters.
        if (getUserVisibleHint()) {
            SDKLog.e(getClass().getName(), "setUserVisibleHint-----2");
        }

        mContext = getActivity();
        // EventBus's register throws if the subscriber is already registered, so the check makes a
        // repeated call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        initLoadingView();
        todayListAdapter = new TodayListAdapter(mContext);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.getRefreshableView().setOnScrollListener(this);
        pullToRefreshListView.setAdapter(todayListAdapter);
        // LOADING is set whenever a full load starts, FAILLOUDING on failure and SUCCESS once data
        // is in the adapter.
        setViewShowStatus(LOADING);
        failLoadingView.setListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        mysearchcenter.setOnClickListener(this);

        // Covers a page that is already visible when created, because setUserVisibleHint skipped
        // loading while the adapter was null.
        if (getUserVisibleHint()) {
            String goodslist = BuildUrl.buildGoodsList(mContext, 0, classid);
            HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
        }

        ((TabActivity) getActivity()).onTouchListener(new TabActivity.onTouchListener() {
            @Override
            public void setXandY(float x1, float y1, float x2, float y2) {
                Constants.dx = x1;
                Constants.dy = y1;
                Constants.ux = x2;
                Constants.uy = y2;
            }
        });
    }

    /**
     * Stopping ends polling, as hiding does; onPause leaves the timer running.
     */
    @Override
    public void onStop() {

            SDKLog.e("checknewsgoods", "onStop1:" + classid);
            super.onStop();
            SDKLog.e("checknewsgoods", "onStop2:" + classid);
            if (mHandler.hasMessages(RequestCheckNewGoods)) {
                mHandler.removeMessages(RequestCheckNewGoods);
            }


    }

    @Override
    public void onPause() {
        SDKLog.e("checknewsgoods", "onPause2:" + classid);
        super.onPause();
        SDKLog.e("checknewsgoods", "onPause2:" + classid);
    }

    /**
     * Each poll message runs checkNewGoods and then queues the next one after
     * Configs.CHECK_NEWGOODS_TIME. Polling therefore continues until a message is removed: on
     * hide, on stop, or when new goods are reported.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RequestCheckNewGoods:
                    checkNewGoods();
                    // Clears any duplicate poll before rescheduling so at most one stays pending.
                    removeMessages(RequestCheckNewGoods);
                    sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                    break;
            }
        }
    };


    /**
     * Asks the server whether goods newer than maxid exist for classid; the answer comes back to
     * onResult under TASKID_CHECK_GOODSLIST. maxid is refreshed from GoodsMaxMap first so the
     * check uses the newest stored maximum.
     */
    private void checkNewGoods() {
        if (!classid.equals("-1")) {
            if (!Constants.GoodsMaxMap.isEmpty() && Constants.GoodsMaxMap.containsKey(classid)) {
                maxid = Constants.GoodsMaxMap.get(classid);
            }
            String goodslist = BuildUrl.buildCheckNewGoods(mContext, maxid, classid);
            HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_CHECK_GOODSLIST, new CheckGoodsParser(), this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            GoodsEntity entity;
            // Position is shifted down by one, so list position 1 maps to adapter item 0. Any
            // exception, such as a bad index or null entity, is caught and only printed.
            entity = (GoodsEntity) todayListAdapter.getItem(position - 1);
            SDKLog.e("OO", "" + entity.getName() + " " + entity.getGoodsid());
            // Three kinds of row: an ad reports a click to the SDK with the recorded touch points,
            // a team row opens TeamListActivity with its list, title and id, and any other row
            // opens the goods detail.
            if (entity.isAdNative()) {
                SDKLog.e(getClass().getName(), " xy" + Constants.dx + "  " + Constants.dy + "  " + Constants.ux + "  " + Constants.uy);
                AdNative.getInstance().setOnClickListener(entity.getAd_index(), Constants.dx, Constants.dy, Constants.ux, Constants.uy);
            } else if (entity.isTeam()) {
                Intent intent = new Intent(getActivity(), TeamListActivity.class);
                intent.putExtra(StringTags.team, entity.getTeamList());
                intent.putExtra("title", entity.getName());
                intent.putExtra(StringTags.teamid, entity.getTeamId());
                startActivity(intent);
            } else {
                BaseUtils.openGoodsDetailActivity(getActivity(), entity, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views that onActivityCreated and the callbacks use; it must run before them.
        View view = inflater.inflate(R.layout.fragment_today, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        loadingView = (LoadingView) view.findViewById(R.id.fullscreen_loading);
        failLoadingView = (FailLoadingView) view.findViewById(R.id.fullscreen_failloading);
        mysearchcenter = (LinearLayout) view.findViewById(R.id.mysearchenter);
        banner = (FrameLayout) view.findViewById(R.id.banner);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting ad_num and isFirst makes the next TASKID_GOODSLIST result replace the list and
        // recount new goods.
        ad_num = 0;
        isFirst = true;
        // Polling restarts with the full interval here, not the 600 ms used on becoming visible.
        if (mHandler.hasMessages(RequestCheckNewGoods)) {
            mHandler.removeMessages(RequestCheckNewGoods);
        }
        //刷新后才开始启动checknewgoods
        mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
        SDKLog.e("onPullDownToRefresh", "clsaaid:" + classid + "---maxid:" + Constants.GoodsMaxMap.toString());
        // A start id of 0 requests the first page; the result replaces the list because isFirst
        // was just set.
        String goodslist = BuildUrl.buildGoodsList(mContext, 0, classid);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The isSendRequest gate ensures only one next-page request is outstanding; the cursor
        // comes from GoodsMinMap when this classid has an entry.
        synchronized (this) {
            if (isSendRequest) {
                SDKLog.e("debug", "onPullUpToRefresh-上拉刷新:");
                isSendRequest = false;
                if (!Constants.GoodsMinMap.isEmpty() && Constants.GoodsMinMap.containsKey(classid)) {
                    miniid = Constants.GoodsMinMap.get(classid);
                }
                String goodslist = BuildUrl.buildGoodsList(mContext, miniid, classid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST_ADD, new GoodsListParser(), this);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        int taskId = taskEntity.taskId;
        SDKLog.e("info", "onResult-taskId:" + taskId);
        try {
            // A check result only matters on the visible page. It posts ShowTabLabler with the
            // isnew flag, and when new goods exist it stops polling until a refresh restarts the
            // timer.
            if (taskId == StringTags.TASKID_CHECK_GOODSLIST) {
                CheckGoodsEntity checkGoodsEntity = (CheckGoodsEntity) taskEntity.outObject;
                if (StringTags.isSucc(checkGoodsEntity.ret)) {
                    if (getUserVisibleHint()) {
                        EventBus.getDefault().post(new ShowTabLabler(checkGoodsEntity.isnew, classid));
                        if (checkGoodsEntity.isnew()) {
                            if (mHandler.hasMessages(RequestCheckNewGoods)) {
                                mHandler.removeMessages(RequestCheckNewGoods);
                            }
                        }
                    }
                }
            } else {
                TodayGoodsList todayGoodsList = (TodayGoodsList) taskEntity.outObject;
                // miniid follows every goods-list response before ret is checked, and becomes the
                // cursor for the next page.
                miniid = todayGoodsList.miniid;
                if (StringTags.isSucc(todayGoodsList.ret)) {
                    ArrayList<GoodsEntity> list = todayGoodsList.goodsEntityList;
                    // Only the first TASKID_GOODSLIST result after a pull-down, retry or network
                    // recovery takes this branch. It caches the CLASSID_ALL response for the
                    // fallback in onError, sets topListSize and shows the count toast. Later
                    // results go through the ad path below.
                    if (isFirst && taskId == StringTags.TASKID_GOODSLIST) {
                        //将数据存储到本地
                        if (classid.equals(Configs.CLASSID_ALL))
                            PreferencesHelper.getInstance(mContext).saveCachedJson(todayGoodsList.obj.toString());
                        // Top items and the page counter are reset before the list replaces the
                        // adapter contents.
                        topListSize = todayGoodsList.topListSize;
                        isFirst = false;
                        setViewShowStatus(SUCCESS);
                        mPageStart = 20;
                        todayListAdapter.setAll(list);
                        int newMessagenum = 0;
                        // maxid still holds the previous maximum here, because the map is updated
                        // only below. With maxid 500 and ids 503, 502 and 499, the count is 2.
                        // With maxid 0 (nothing loaded yet), 25 items with 5 top items give 20.
                        if (maxid != 0) {
                            for (GoodsEntity goodsEntity : list
                                    ) {
                                if (goodsEntity.getGoodsid() > maxid) {
                                    newMessagenum++;
                                }
                            }
                        } else {
                            newMessagenum = list.size() - todayGoodsList.topListSize;
                        }
                        String text = "暂无更多优惠信息！";
                        if (newMessagenum > 0) {
                            text = String.format(getString(R.string.uplist_msg), newMessagenum);
                        }
                        // A freshly loaded list clears the tab label, then the toast reports the
                        // count or the fallback text.
                        EventBus.getDefault().post(new HideTabLabler());
                        BrileMexApplication.getInstance().showToast(text);
                        pullToRefreshListView.onRefreshComplete();
                    } else {
                        // With the feed enabled, the list reaches the adapter only in one of the
                        // two ad callbacks. Until one arrives, isSendRequest stays false, so no
                        // further page is requested.
                        if (Configs.isShowFeed) {
                            AdNative.getInstance().init(mContext, Configs.getFeed());
                            AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
                                @Override
                                public void onAdFailed(String errMsg) {
                                    // With no ad, the page is applied as it came: a first page
                                    // replaces the list, and a next page is appended and advances
                                    // mPageStart. An empty next page only shows the "nothing"
                                    // toast.
                                    if (taskId == StringTags.TASKID_GOODSLIST) {
                                        setViewShowStatus(SUCCESS);
                                        mPageStart = 20;
                                        todayListAdapter.setAll(list);

                                    }
                                    if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                        if (list != null && !list.isEmpty()) {
                                            todayListAdapter.addAll(list);
                                            mPageStart += 20;
                                        } else {
                                            BrileMexApplication.getInstance().showToast(R.string.nothing);
                                        }
                                    }
                                    pullToRefreshListView.onRefreshComplete();
                                    isSendRequest = true;
                                    SDKLog.e("debug", "page:" + mPageStart);
                                }

                                @Override
                                public void onAdRecieved(String placeid, NativeAdInfo nativeAdInfo) {
                                    // The ad is wrapped as a GoodsEntity flagged as native ad; its
                                    // description becomes the name unless it is empty or the
                                    // literal "null", in which case a fixed label is used.
                                    GoodsEntity mGoodsEntity = new GoodsEntity();
                                    if (!TextUtils.isEmpty(nativeAdInfo.getDesc()) && !nativeAdInfo.getDesc().equals("null")) {
                                        mGoodsEntity.setName(nativeAdInfo.getDesc());
                                    } else {
                                        mGoodsEntity.setName("<--这是一条插播广告");
                                    }
                                    mGoodsEntity.setPic(nativeAdInfo.getImage_url());
                                    mGoodsEntity.setPrice(nativeAdInfo.getTitle());
                                    mGoodsEntity.setAdNative(true);
                                    mGoodsEntity.setAd_icon(nativeAdInfo.getIcon_url());
                                    mGoodsEntity.setAd_index(nativeAdInfo.getIndex());
                                    // The ad is inserted only when it has an image and the list is
                                    // longer than the chosen index. It takes the tmtip of the item
                                    // it displaces, the display is reported to the SDK, and ad_num
                                    // is counted. For example, with 20 items and index 3, the ad
                                    // becomes item 3 and the list grows to 21.
                                    int index = BaseUtils.getRandom(3, 6) - 1;
                                    if (!TextUtils.isEmpty(nativeAdInfo.getImage_url()) && !list.isEmpty() && list.size() > index) {
                                        AdNative.getInstance().onDisplay(nativeAdInfo.getIndex());
                                        mGoodsEntity.setTmtip(list.get(index).getTmtip());
                                        list.add(index, mGoodsEntity);
                                        ad_num++;
                                    }
                                    // Applies the list, now possibly holding the ad, exactly as
                                    // onAdFailed does.
                                    if (taskId == StringTags.TASKID_GOODSLIST) {
                                        setViewShowStatus(SUCCESS);
                                        todayListAdapter.setAll(list);
                                        mPageStart = 20;
                                    }
                                    if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                        if (list != null && !list.isEmpty()) {
                                            todayListAdapter.addAll(list);
                                            mPageStart += 20;
                                        } else {
                                            BrileMexApplication.getInstance().showToast(R.string.nothing);
                                        }
                                    }
                                    pullToRefreshListView.onRefreshComplete();
                                    SDKLog.e("debug", "page:" + mPageStart);
                                    isSendRequest = true;
                                }
                            });
                        } else {
                            // Same page handling as the ad callbacks, done at once because no ad
                            // is requested.
                            if (taskId == StringTags.TASKID_GOODSLIST) {
                                setViewShowStatus(SUCCESS);
                                mPageStart = 20;
                                todayListAdapter.setAll(list);

                            }
                            if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                if (list != null && !list.isEmpty()) {
                                    todayListAdapter.addAll(list);
                                    mPageStart += 20;


                                } else {
                                    BrileMexApplication.getInstance().showToast(R.string.nothing);
                                }
                            }
                            pullToRefreshListView.onRefreshComplete();
                            isSendRequest = true;
                            SDKLog.e("debug", "page:" + mPageStart);


                        }
                    }
                    SDKLog.e("onResult", "clsaaid:" + classid + "---maxid:" + todayGoodsList.maxid);
                    //储存最大的goodsid，用来请求有无新数据使用
                    Constants.GoodsMaxMap.put(classid, todayGoodsList.maxid);
                    Constants.GoodsMinMap.put(classid, todayGoodsList.miniid);

                    SDKLog.e("GoodsMaxMap", "clsaaid:" + classid + Constants.GoodsMaxMap.toString());

                } else {
                    // Handled as a failed request: the failure view only for a first page.
                    onError(result);
                }
            }


        } catch (ClassCastException exception) {
            // An outObject of an unexpected type is reported as a network error, and the refresh
            // indicator is stopped.
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onError(Object result) {
        try {
            // A failed first page shows the failure view, while a failed next page reopens the
            // isSendRequest gate and shows a toast.
            TaskEntity taskEntity = (TaskEntity) result;
            int taskId = taskEntity.taskId;
            if (taskId == StringTags.TASKID_GOODSLIST) {
                setViewShowStatus(FAILLOUDING);
            }
            if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                isSendRequest = true;
                BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            }
        } catch (ClassCastException exception) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
        }

        // Stops the refresh header so a failed pull-down does not keep spinning.
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
        String cache_json = PreferencesHelper.getInstance(mContext).getCacheJson();
        // The cached first page is restored only for CLASSID_ALL while nothing is shown (a failed
        // next page or new-goods check keeps the loaded list), and only if it parses to a
        // non-empty list.
        if (classid.equals(Configs.CLASSID_ALL) && todayListAdapter.getDataList().isEmpty()) {
            if (!TextUtils.isEmpty(cache_json)) {
                // The cached JSON is parsed on the calling thread with the same parser used for
                // live responses.
                TodayGoodsList todayGoodsList = (TodayGoodsList) new GoodsListParser().parseInBackgroud(cache_json);
                if (todayGoodsList != null && todayGoodsList.getGoodsEntityList() != null && !todayGoodsList.getGoodsEntityList().isEmpty()) {
                    setViewShowStatus(SUCCESS);
                    todayListAdapter.setAll(todayGoodsList.getGoodsEntityList());
                }
                SDKLog.e(getClass().getName(), "todayGoodsList:" + todayGoodsList);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Image loading is paused while the list is dragged, with its Glide requests and memory
        // cache cleared. It resumes once the list flings or goes idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //滑动或者停止滑动时，恢复glide加载图片
            if (Glide.with(getActivity()).isPaused()) {
                Glide.with(getActivity()).resumeRequests(); //恢复glide加载图片
                SDKLog.e(getClass().getName(), "onScrollStateChanged:滑动将要--停止时");
            }
        } else {
            //正在滑动的时候，暂停glide加载图片
            Glide.clear(pullToRefreshListView.getRefreshableView());
            Glide.get(mContext).clearMemory();
            Glide.with(getActivity()).pauseRequests();//暂停glide加载图片
            SDKLog.e(getClass().getName(), "onScrollStateChanged: 正在滑动");
        }

        if (isSendRequest) {
            SDKLog.e(getClass().getName(), "isSendRequest:" + isSendRequest);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when exactly 14 rows remain from the first visible one, the gate is
        // open, the previous page fully arrived, and the list is moving down. For example, 24
        // adapter items, 3 top items and 1 ad give 20, which matches an mPageStart of 20.
        // mPageStart grows by 20 even when a page returns fewer items, so a 15-item page leaves 35
        // against 40 and automatic paging stops.
        if (totalItemCount > 0 && (totalItemCount - firstVisibleItem == 14) && isSendRequest && mPageStart == (todayListAdapter.getDataList().size() - topListSize - ad_num) && firstVisibleItem > lastVisibleItemPosition) {
            isSendRequest = false;

            synchronized (this) {
                SDKLog.e(getClass().getName(), "上滑-加载更多-firstVisibleItem:" + firstVisibleItem);
                String goodslist = BuildUrl.buildGoodsList(mContext, miniid, classid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST_ADD, new GoodsListParser(), this);
            }
        }
        // The last position is updated only when it changed, keeping the downward-movement test in
        // the condition above meaningful.
        if (firstVisibleItem == lastVisibleItemPosition) {
            SDKLog.e(getClass().getName(), "firstVisibleItem=lastVisibleItemPosition" + firstVisibleItem);
            return;
        }
        lastVisibleItemPosition = firstVisibleItem;
    }

    @Override
    public void onClickRefresh() {
        // Retry from the failure view: shows loading again and requests the first page with start
        // id 0.
        setViewShowStatus(LOADING);
        String goodslist = BuildUrl.buildGoodsList(mContext, 0, classid);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);

    }


    @Override
    public void onClick(View v) {
        // The search entry opens SearchActivity.
        if (v.getId() == R.id.mysearchenter) {
            BaseUtils.openActivity(mActivity, SearchActivity.class);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PulldownListview(TodayVTPullDownEventBus pullDownEventBus) {
        SDKLog.e("pulldownlistview", "classid:" + classid);
        if (pullDownEventBus != null) {
            // A pull-down event only affects a visible page with a real classid; after a 200 ms
            // delay the list is put into its refreshing state.
            if (!TextUtils.isEmpty(classid) && !classid.equals("-1")) {
                if (getUserVisibleHint()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.setRefreshing(true);
                        }
                    }, 200);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so the destroyed fragment receives no
        // more events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshInterface(RefreshInterfaceEventBus refreshInterfaceEventBus) {
        if (refreshInterfaceEventBus != null) {
            // When the network returns, only a page still showing the loading or failure view is
            // reset like a pull-down; one with data is left alone.
            if (refreshInterfaceEventBus.isHasNet()) {
                if (loadingView.getVisibility() == View.VISIBLE || failLoadingView.getVisibility() == View.VISIBLE) {
                    SDKLog.e("hasnet:" + getClass().getName());
                    setViewShowStatus(LOADING);
                    ad_num = 0;
                    isFirst = true;
                    if (mHandler.hasMessages(RequestCheckNewGoods)) {
                        mHandler.removeMessages(RequestCheckNewGoods);
                    }
                    //刷新后才开始启动checknewgoods
                    mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                    // Polling is rescheduled above even for classid "-1", but the reload itself
                    // needs a real classid and a visible page.
                    if (!classid.equals("-1")) {
                        if (getUserVisibleHint()) {
                            String goodslist = BuildUrl.buildGoodsList(mContext, 0, classid);
                            HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
                        }
                    }
                }
            }
        }
    }

}
