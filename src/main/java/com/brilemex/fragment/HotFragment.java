/*
 * Shows a pull-to-refresh ranking list of hot goods, fetched through HttpUtil's task queue and
 * parsed by GoodsHotRankParser into a HotGoodsList. onActivityCreated, the pull-down gesture, the
 * failure view's retry and a network-regained event all queue the same TASKID_GOODSHOTRANK
 * request. onResult and onError then route on the task id: the rank request replaces the adapter
 * content, and task 293 appends to it. When Configs.isShowFeed is on, a native ad is fetched first
 * and may be spliced into the page before the page reaches the adapter. Touch coordinates reported
 * by TabActivity are kept in Constants so that a tap on an ad row can be passed to the ad SDK with
 * them.
 */
package com.brilemex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.TabActivity;
import com.brilemex.adapter.HotListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.configure.Constants;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.HotGoodsEntity;
import com.brilemex.entity.HotGoodsList;
import com.brilemex.event.HotPullDownEnentBus;
import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.GoodsHotRankParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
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
 * 热卖商品排行榜(今日热卖)
 */
public class HotFragment extends BasicFragment implements TaskEntity.OnResultListener, PullToRefreshBase.OnRefreshListener2, RefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Created in onActivityCreated. The result and error handlers all call onRefreshComplete on
     * it, so they depend on that setup having run first.
     */
    PullToRefreshListView pullToRefreshListView;
    LoadingView loadingView;
    FailLoadingView failLoadingView;
    HotListAdapter hotListAdapter;
    /**
     * Page offset for the rank list. A TASKID_GOODSHOTRANK result always resets it to 20, and each
     * non-empty 293 result advances it by 20, so after two appended pages it reads 60.
     */
    int mPageStart = 20;//开始页
    /**
     * Starts at 1 and goes up by one for each ad that onAdRecieved actually inserts into a page.
     */
    int ad_num = 1;
    private int lastVisibleItemPosition;
    /**
     * Set back to true at the end of each successful-ret path in onResult except the isFist one,
     * whether or not an ad arrived.
     */
    private boolean isSendRequest = true;
    /**
     * Starts false. While it is set, the next successful rank result skips ad loading (see
     * onResult).
     */
    boolean isFist = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_hot, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is inherited from BasicFragment and is filled here, before the URL builder and
        // the adapter below use it.
        mContext = getActivity();
        // A view rebuilt while the fragment lives (pager, back stack) runs this again, and a
        // second register would throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initLoadingView();
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);

        loadingView = (LoadingView) getView().findViewById(R.id.fullscreen_loading);
        failLoadingView = (FailLoadingView) getView().findViewById(R.id.fullscreen_failloading);
        hotListAdapter = new HotListAdapter(mContext);
        // PULL_FROM_START allows only pull-down refresh. onError widens this to BOTH after any
        // failed request.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setAdapter(hotListAdapter);

        // The server URL and this query are joined with '?' here and in each of the other places
        // that reissue the request.
        String goodshotrank = BuildUrl.buildGoodsHotRank(mContext);
        // TASKID_GOODSHOTRANK marks the rank-list request. onResult and onError branch on this id,
        // so every reload must reuse it. It is queued at the head, ahead of pending tasks.
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodshotrank, StringTags.TASKID_GOODSHOTRANK, new GoodsHotRankParser(), this);
        // LOADING is set while the request is out. onResult later switches to SUCCESS, or to
        // FAILLOUDING on failure.
        setViewShowStatus(LOADING);
        // The fragment is passed as the failure view's RefreshListener, whose onClickRefresh
        // reissues the rank request.
        failLoadingView.setListener(this);
        pullToRefreshListView.setOnItemClickListener(this);

        ((TabActivity) getActivity()).onTouchListener(new TabActivity.onTouchListener() {
            @Override
            public void setXandY(float x, float y, float Ux, float Uy) {
                Constants.dx = x;
                Constants.dy = y;
                Constants.ux = Ux;
                Constants.uy = Uy;
            }
        });
    }

    /**
     * 下拉刷新 第一次加载，刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull indicator stays shown until onResult or onError calls onRefreshComplete.
        String goodshotrank = BuildUrl.buildGoodsHotRank(mContext);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodshotrank, StringTags.TASKID_GOODSHOTRANK, new GoodsHotRankParser(), this);

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * 返回数据
     *
     * @param result
     */
    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        // Declared final so that the ad listener's callbacks, which run later, can still branch on
        // which request this was.
        final int taskId = taskEntity.taskId;
        SDKLog.e("info", "onResult-taskId:" + taskId);
        try {
            // If outObject is not a HotGoodsList, the cast throws ClassCastException. The handler
            // below catches it, shows a network-error toast and ends the pull indicator.
            HotGoodsList hotGoodsList = (HotGoodsList) taskEntity.outObject;
            // If StringTags.isSucc rejects ret, the full-screen failure view is shown for either
            // task id.
            if (StringTags.isSucc(hotGoodsList.ret)) {
                // Declared final because the anonymous ad listener captures it. onAdRecieved may
                // insert an ad into it before handing it to the adapter.
                final ArrayList<HotGoodsEntity> list = hotGoodsList.hotGoodsEntityArrayList;
                // While isFist is set, a TASKID_GOODSHOTRANK result is shown as-is without an ad
                // lookup. Clearing the flag confines this path to a single result.
                if (isFist && taskId == StringTags.TASKID_GOODSHOTRANK) {
                    isFist = false;
                    setViewShowStatus(SUCCESS);
                    mPageStart = 20;
                    hotListAdapter.setAll(list);
                    pullToRefreshListView.onRefreshComplete();
                } else if (Configs.isShowFeed) {

                    // With the feed enabled, the page reaches the adapter only after the ad SDK
                    // answers through onAdRecieved or onAdFailed. Until then, onRefreshComplete is
                    // not called.
                    AdNative.getInstance().init(mContext, Configs.getFeed2());

                    AdNative.getInstance().loadAdNativeData(new AdNativeListener() {

                        @Override
                        public void onAdRecieved(String placeid, NativeAdInfo adInfo) {
                            HotGoodsEntity mGoodsEntity = new HotGoodsEntity();

                            // An ad without a description gets a fixed placeholder name, so the
                            // row still shows text.
                            if (TextUtils.isEmpty(adInfo.getDesc())) {
                                mGoodsEntity.setName("<--这是一条插播广告");
                            } else {
                                mGoodsEntity.setName(adInfo.getDesc());
                            }

                            mGoodsEntity.setPic(adInfo.getImage_url());
                            // The ad title goes into the price field. setAdNative(true) makes
                            // onItemClick send taps on this row to the ad SDK instead of the
                            // detail page.
                            mGoodsEntity.setPrice(adInfo.getTitle());
                            mGoodsEntity.setAdNative(true);
                            mGoodsEntity.setAd_icon(adInfo.getIcon_url());
                            // This index is the key that onItemClick later passes back to
                            // AdNative.setOnClickListener.
                            mGoodsEntity.setAd_index(adInfo.getIndex());

                            // If getRandom returns 10, index is 9. The ad then becomes the tenth
                            // row, and the goods item that was there moves to the eleventh.
                            int index = BaseUtils.getRandom(10, 12) - 1;
                            // An ad is inserted only when it has an image and the page has more
                            // than index items. For example, with index 9 a page of 9 items gets
                            // no ad, but the page is still delivered below.
                            if (!TextUtils.isEmpty(adInfo.getImage_url()) && !list.isEmpty() && list.size() > index) {
                                // onDisplay is reported only for ads that are actually inserted.
                                AdNative.getInstance().onDisplay(adInfo.getIndex());
                                // Copies tmtip from the item that currently sits at index, which
                                // is the item the ad pushes down.
                                mGoodsEntity.setTmtip(list.get(index).getTmtip());
                                list.add(index, mGoodsEntity);
                                ad_num++;
                            }

                            // TASKID_GOODSHOTRANK replaces the whole adapter content, while 293
                            // appends to it.
                            if (taskId == StringTags.TASKID_GOODSHOTRANK) {
                                setViewShowStatus(SUCCESS);
                                hotListAdapter.setAll(list);
                                mPageStart = 20;
                            }
                            if (taskId == 293) {
                                hotListAdapter.addAll(list);
                                mPageStart += 20;
                            }
                            // Runs whether or not the ad was inserted.
                            pullToRefreshListView.onRefreshComplete();
                            SDKLog.e("debug", "page:" + mPageStart);
                            isSendRequest = true;
                        }

                        @Override
                        public void onAdFailed(String errMsg) {
                            // Without an ad, the page is delivered exactly as parsed, with the
                            // same rules as the feed-disabled branch below.
                            if (taskId == StringTags.TASKID_GOODSHOTRANK) {
                                setViewShowStatus(SUCCESS);
                                mPageStart = 20;
                                hotListAdapter.setAll(list);
                            }

                            if (taskId == 293) {
                                // An empty or null next page leaves the adapter and mPageStart
                                // unchanged and only shows a toast.
                                if (list == null || list.isEmpty()) {
                                    BrileMexApplication.getInstance().showToast(R.string.nothing);
                                } else {
                                    hotListAdapter.addAll(list);
                                    mPageStart += 20;
                                }
                            }
                            pullToRefreshListView.onRefreshComplete();
                            isSendRequest = true;
                            SDKLog.e("debug", "page:" + mPageStart);
                        }
                    });

                } else {
                    // Feed disabled: the same rules as onAdFailed, applied at once without waiting
                    // on the ad SDK.
                    if (taskId == StringTags.TASKID_GOODSHOTRANK) {
                        setViewShowStatus(SUCCESS);
                        mPageStart = 20;
                        hotListAdapter.setAll(list);
                    }
                    if (taskId == 293) {
                        if (list == null || list.isEmpty()) {
                            BrileMexApplication.getInstance().showToast(R.string.nothing);
                        } else {
                            hotListAdapter.addAll(list);
                            mPageStart += 20;
                        }
                    }
                    pullToRefreshListView.onRefreshComplete();
                    isSendRequest = true;
                    SDKLog.e("debug", "page:" + mPageStart);
                }

            } else {
                // Unlike onError, this path leaves the refresh mode as it is.
                setViewShowStatus(FAILLOUDING);
                pullToRefreshListView.onRefreshComplete();
            }
        } catch (ClassCastException e) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 网络错误
     *
     * @param result
     */
    @Override
    public void onError(Object result) {
        // This runs before the result is inspected, so after any failed request the list accepts
        // pulls from both ends, whichever task failed.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        try {
            // This cast is inside the try, so a result that is not a TaskEntity only produces the
            // generic toast.
            TaskEntity taskEntity = (TaskEntity) result;
            int taskId = taskEntity.taskId;
            if (taskId == StringTags.TASKID_GOODSHOTRANK) {    //排行榜加载失败
                setViewShowStatus(FAILLOUDING);
            }
            if (taskId == 293) {  //更多加载失败
                BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            }
        } catch (ClassCastException e) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
        }
        // Guarded by isRefreshing, whereas onResult calls onRefreshComplete unconditionally.
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 断网点击刷新
     */
    @Override
    public void onClickRefresh() {
        // Uses the same state switch and request as the initial load in onActivityCreated, so the
        // result replaces the whole list.
        setViewShowStatus(LOADING);
        String goodshotrank = BuildUrl.buildGoodsHotRank(mContext);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodshotrank, StringTags.TASKID_GOODSHOTRANK, new GoodsHotRankParser(), this);
    }

    /**
     * 点击事件进入商品详情页
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // position - 1 skips the pull-to-refresh header row, which the ListView counts as
            // position 0. Any exception from this lookup or the calls below is caught and only
            // printed.
            HotGoodsEntity entity = (HotGoodsEntity) hotListAdapter.getItem(position - 1);
            SDKLog.e("OO", entity.getName() + " " + entity.getGoodsid());
            if (entity.isAdNative()) {
                SDKLog.e(getClass().getName(), " xy" + Constants.dx + "  " + Constants.dy + "  " + Constants.ux + "  " + Constants.uy);
                // Passes the click to the ad SDK with the last down and up coordinates stored by
                // the TabActivity touch listener.
                AdNative.getInstance().setOnClickListener(entity.getAd_index(), Constants.dx, Constants.dy, Constants.ux, Constants.uy);
            } else {
                // Only the goods id, picture, price and name are passed to the detail page.
                GoodsEntity gentity = new GoodsEntity(entity.getGoodsid(), entity.getPic(), entity.getPrice(), entity.getName());
                BaseUtils.openGoodsDetailActivity(getActivity(), gentity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Runs on the main thread because it changes views. It reissues the rank request only when the
     * network is back and the loading or failure view is visible, so a list already on screen is
     * not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshInterface(RefreshInterfaceEventBus event) {
        if (event != null && event.isHasNet()) {
            if (loadingView.getVisibility() == loadingView.VISIBLE || failLoadingView.getVisibility() == loadingView.VISIBLE) {
                SDKLog.e("hasnet:" + getClass().getName());
                setViewShowStatus(LOADING);
                String goodshotrank = BuildUrl.buildGoodsHotRank(mContext);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodshotrank, StringTags.TASKID_GOODSHOTRANK, new GoodsHotRankParser(), this);
            }


        }
    }

    /**
     * 下拉刷新事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PulldownListview(HotPullDownEnentBus event) {

        // The Handler binds to the main looper, since this subscriber runs on the main thread.
        // After 200 ms, setRefreshing(true) shows the pull indicator, which leads to
        // onPullDownToRefresh through the listener set in onActivityCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
