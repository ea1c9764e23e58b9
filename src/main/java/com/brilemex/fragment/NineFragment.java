/*
 * Lists free-post items in a pull-to-refresh grid, loading them from the server one page at a time
 * and sometimes splicing one native ad into a page. A first-page request is queued when the
 * activity is created, on pull-down, on failure-view retry, when the network returns with no list
 * shown, and on a NinePullDownEventBus event. Results come back through onResult, which either
 * hands the first page straight to the adapter or starts an AdThread that loads an ad and posts
 * the merged page to the main thread. Scrolling near the end asks for the next page from the minid
 * of the last response, held back by isSendRequest and the mPageStart and ad_num counts until the
 * pending page has been handled. The EventBus registration made in onActivityCreated is released
 * in onDestroy.
 */
package com.brilemex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.TabActivity;
import com.brilemex.WebViewActivity;
import com.brilemex.adapter.NineListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.configure.Constants;
import com.brilemex.entity.FreePostEntity;
import com.brilemex.entity.FreePostList;
import com.brilemex.event.NinePullDownEventBus;
import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.PostFreeParser;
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
 * Shows a grid of free-post items. TASKID_NINENINE loads the first page and TASKID_NINENINE_ADD the
 * next one. A native ad may be placed into each page before it reaches the adapter.
 */
public class NineFragment extends BasicFragment implements TaskEntity.OnResultListener, PullToRefreshBase.OnRefreshListener2, RefreshListener, AdapterView.OnItemClickListener, NineListAdapter.OnScrollListener {

    /**
     * The grid with its pull-to-refresh header. onCreateView looks it up, and onActivityCreated
     * uses it afterwards.
     */
    PullToRefreshGridView pullToRefreshListView;
    LoadingView loadingView;//加载动画
    /**
     * Shown in place of the grid when a first-page request fails. Its retry reaches onClickRefresh
     * because this fragment is set as its listener.
     */
    FailLoadingView failLoadingView;
    /**
     * Holds posts and inserted ad entries together, so getDataList().size() counts both, and
     * scrollListener subtracts ad_num to get the number of posts.
     */
    NineListAdapter nineListAdapter;

    /**
     * The number of non-ad items the adapter should hold once every requested page has arrived. It
     * starts at one 50-item page and grows by 50 for each page added with TASKID_NINENINE_ADD.
     */
    int mPageStart = 50;
    /**
     * Number of ads inserted since the last reset. A pull-down refresh and PulldownListview set it
     * back to zero.
     */
    int ad_num = 0;
    /***
     * 请求开关
     */
    private boolean isSendRequest = true;
    private int itemShowCont = 0;
    private ArrayList<Integer> addList = new ArrayList<>();
    /**
     * When true, the next TASKID_NINENINE result goes straight to the adapter and skips ad loading.
     * PulldownListview sets it back to true.
     */
    private boolean isFist = true;

    /**
     * Makes the ad request off the main thread, then posts every adapter and view change to the
     * main looper. Each outcome (ad placed, ad failed, feed ads off) ends the same way: the page
     * is set or appended by taskId, the refresh header closes and isSendRequest reopens.
     */
    private class AdThread extends Thread {
        private int taskId;
        private ArrayList<FreePostEntity> list;
        /**
         * Position for the ad in list. -1 means one is drawn at random when the ad arrives.
         * onResult uses the two-argument constructor, so it always starts at -1 there.
         */
        private int index = -1;

        public AdThread(int taskId, ArrayList<FreePostEntity> list) {
            this.taskId = taskId;
            this.list = list;
        }

        public AdThread(int taskId, ArrayList<FreePostEntity> list, int index) {
            this.taskId = taskId;
            this.list = list;
            this.index = index;
        }

        @Override
        public void run() {
            // With feed ads off, no ad call is made and the page goes to the adapter unchanged in
            // the else branch.
            if (Configs.isShowFeed) {
                // The ad SDK is initialised with the feed placement from Configs before each load.
                AdNative.getInstance().init(mContext, Configs.getFeed3());
                AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
                    @Override
                    public void onAdRecieved(String placeid, NativeAdInfo nativeAdInfo) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The ad is packed into a FreePostEntity flagged as an ad so that
                                // onItemClick can tell it apart. Its title goes into the price
                                // field, and a fixed label is used when it has no description.
                                FreePostEntity mGoodsEntity = new FreePostEntity();
                                if (TextUtils.isEmpty(nativeAdInfo.getDesc())) {
                                    mGoodsEntity.setName("<--这是一条插播广告");
                                } else {
                                    mGoodsEntity.setName(nativeAdInfo.getDesc());
                                }
                                mGoodsEntity.setPic(nativeAdInfo.getImage_url());
                                mGoodsEntity.setPrice(nativeAdInfo.getTitle());
                                mGoodsEntity.setAdNative(true);
                                mGoodsEntity.setAd_index(nativeAdInfo.getIndex());
                                // Aims for a spot near the end of the page. For a 50-item list
                                // this calls getRandom(35, 45) and subtracts one, placing the ad
                                // roughly 5 to 15 items before the end.
                                if (index == -1) {
                                    index = BaseUtils.getRandom(list.size() - 15, list.size() - 5) - 1;
                                }
                                // The ad is only placed and reported as displayed when it has an
                                // image and the index falls inside the list (a page under 16 items
                                // can draw a negative one).
                                if (index >= 0 && !TextUtils.isEmpty(nativeAdInfo.getImage_url()) && !list.isEmpty() && list.size() > index) {
                                    // The display is reported under the ad's own index, the same
                                    // value onItemClick later hands to setOnClickListener. The ad
                                    // takes the tmtip of the item it is inserted before, and
                                    // ad_num grows so scrollListener still counts posts correctly.
                                    AdNative.getInstance().onDisplay(nativeAdInfo.getIndex());
                                    mGoodsEntity.setTmtip(list.get(index).getTmtip());
                                    list.add(index, mGoodsEntity);
                                    ad_num++;
                                }
                                // A first page replaces the adapter contents and resets the
                                // expected count to one page.
                                if (taskId == StringTags.TASKID_NINENINE) {
                                    setViewShowStatus(SUCCESS);
                                    nineListAdapter.setAll(list);
                                    mPageStart = 50;
                                    // Setting stack-from-bottom on and then off requests a new
                                    // layout and leaves items stacked from the top.
                                    GridView mlist = pullToRefreshListView.getRefreshableView();
                                    if (!mlist.isStackFromBottom()) {
                                        mlist.setStackFromBottom(true);
                                    }
                                    mlist.setStackFromBottom(false);
                                }
                                // A next page is appended and the expected count grows by 50. An
                                // empty page only shows a toast and leaves the count unchanged.
                                if (taskId == StringTags.TASKID_NINENINE_ADD) {
                                    if (list == null || list.isEmpty()) {
                                        BrileMexApplication.getInstance().showToast(R.string.nothing);
                                    } else {
                                        nineListAdapter.addAll(list);
                                        mPageStart += 50;
                                    }
                                }
                                pullToRefreshListView.onRefreshComplete();
                                SDKLog.e("NineFragment", "page:" + mPageStart);
                                // The gate reopens last, so scrollListener asks for the following
                                // page only after this one is in the adapter.
                                isSendRequest = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Without an ad the page is used as received, with the same
                                // first-page and next-page handling as the branch above.
                                if (taskId == StringTags.TASKID_NINENINE) {
                                    setViewShowStatus(SUCCESS);
                                    mPageStart = 50;
                                    nineListAdapter.setAll(list);
                                    GridView mlist = pullToRefreshListView.getRefreshableView();
                                    if (!mlist.isStackFromBottom()) {
                                        mlist.setStackFromBottom(true);
                                    }
                                    mlist.setStackFromBottom(false);
                                }
                                if (taskId == StringTags.TASKID_NINENINE_ADD) {
                                    if (list == null || list.isEmpty()) {
                                        BrileMexApplication.getInstance().showToast(R.string.nothing);
                                    } else {
                                        nineListAdapter.addAll(list);
                                        mPageStart += 50;
                                    }
                                }

                                pullToRefreshListView.onRefreshComplete();
                                isSendRequest = true;
                                SDKLog.e("NineFragment", "page:" + mPageStart);
                            }
                        });

                    }
                });
            } else {
                // Nothing runs on this worker thread except this post, which keeps the adapter
                // changes on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (taskId == StringTags.TASKID_NINENINE) {
                            setViewShowStatus(SUCCESS);
                            mPageStart = 50;
                            nineListAdapter.setAll(list);
                        }
                        if (taskId == StringTags.TASKID_NINENINE_ADD) {
                            if (list == null || list.isEmpty()) {
                                BrileMexApplication.getInstance().showToast(R.string.nothing);
                            } else {
                                nineListAdapter.addAll(list);
                                mPageStart += 50;
                            }
                        }
                        pullToRefreshListView.onRefreshComplete();
                        isSendRequest = true;
                        SDKLog.e("NineFragment", "page:" + mPageStart);
                    }
                });
            }

        }
    }

    /**
     * minid from the most recent successful response. It is passed to buildFreePostList to ask for
     * the page after the last one received.
     */
    private int miniid = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is set here before anything uses it for URLs, the adapter or ad initialisation.
        mContext = getActivity();
        // Registration is paired with unregister in onDestroy. A view rebuilt while the fragment
        // lives (pager, back stack) runs this again, and a second register would throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initLoadingView();

        nineListAdapter = new NineListAdapter(mContext);
        // PULL_FROM_START enables only the pull-down header, which leads to onPullDownToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setAdapter(nineListAdapter);
        // The adapter reports scroll positions back through scrollListener, which decides when to
        // ask for the next page.
        nineListAdapter.setOnScrollListener(this);

        String goodslist = BuildUrl.buildFreePostList(mContext, 0);
        // 0 asks for the newest items. setViewShowStatus(LOADING) shows the loading state while
        // this runs.
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE, new PostFreeParser(), NineFragment.this);

        setViewShowStatus(LOADING);
        pullToRefreshListView.setOnItemClickListener(this);
        failLoadingView.setListener(this);

        ((TabActivity) getActivity()).onTouchListener(new TabActivity.onTouchListener() {
            @Override
            public void setXandY(float dx, float dy, float ux, float uy) {
                Constants.dx = dx;
                Constants.dy = dy;
                Constants.ux = ux;
                Constants.uy = uy;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid, loading view and failure view are looked up here; setViewShowStatus switches
        // between them.
        View view = inflater.inflate(R.layout.fragment_nine, container, false);
        pullToRefreshListView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_list);
        loadingView = (LoadingView) view.findViewById(R.id.fullscreen_loading);
        failLoadingView = (FailLoadingView) view.findViewById(R.id.fullscreen_failloading);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉-刷新-加载最新的
        // The refreshed list replaces the old one, so its ads are counted afresh.
        ad_num = 0;
        String goodslist = BuildUrl.buildFreePostList(mContext, 0);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE, new PostFreeParser(), NineFragment.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        /**
         * 上拉-加载更多
         */
        synchronized (this) {
            // The gate is checked here but left open. Only scrollListener closes it.
            if (isSendRequest) {
                SDKLog.e("NineFragment", "上拉-加载更多-onPullUpToRefresh:"+miniid);
                String goodslist = BuildUrl.buildFreePostList(mContext, miniid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE_ADD, new PostFreeParser(), NineFragment.this);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        final int taskId = taskEntity.taskId;
        SDKLog.e("info", "onResult-taskId:" + taskId);
        try {
            FreePostList fList = (FreePostList) taskEntity.outObject;
            if (StringTags.isSucc(fList.ret)) {
                // Every successful response overwrites minid, so a new first page restarts paging
                // from its own minid.
                miniid = fList.minid;
                final ArrayList<FreePostEntity> list = fList.freePostList;
                // Only the first result after creation or after PulldownListview skips AdThread.
                // Later first pages from pull-down, retry or network return, and every next page,
                // go through it.
                if(isFist&&taskId == StringTags.TASKID_NINENINE) {
                    isFist=false;
                    setViewShowStatus(SUCCESS);
                    mPageStart = 50;
                    nineListAdapter.setAll(list);
                    GridView mlist = pullToRefreshListView.getRefreshableView();
                    if (!mlist.isStackFromBottom()) {
                        mlist.setStackFromBottom(true);
                    }
                    mlist.setStackFromBottom(false);
                    pullToRefreshListView.onRefreshComplete();
                }else{
                    new AdThread(taskId, list).start();
                }
            } else {
                // Handled as a failed request: the failure view only for a first page.
                onError(result);
            }

        } catch (ClassCastException e) {
            // An outObject of another type is reported as a network error, and the refresh header
            // is closed.
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            pullToRefreshListView.onRefreshComplete();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshInterface(RefreshInterfaceEventBus event) {
        if (event != null) {
            if (event.isHasNet()) {
                // Reloads only while no list is on screen, that is, while the loading or failure
                // view is visible. A list already shown is left alone.
                if (loadingView.getVisibility() == View.VISIBLE || failLoadingView.getVisibility() == View.VISIBLE) {
                    SDKLog.e("hasnet:" + getClass().getName());
                    setViewShowStatus(LOADING);
                    String goodslist = BuildUrl.buildFreePostList(mContext, 0);
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE, new PostFreeParser(), NineFragment.this);
                }
            }
        }
    }

    @Override
    public void onError(Object result) {
        try {
            TaskEntity taskEntity = (TaskEntity) result;
            int taskId = taskEntity.taskId;
            // A failed first page shows the failure view. A failed next page shows a toast and
            // opens the gate again, so a later scroll asks for it anew.
            if (taskId == StringTags.TASKID_NINENINE) {
                // The failure view's retry leads to onClickRefresh.
                setViewShowStatus(FAILLOUDING);
            }
            if (taskId == StringTags.TASKID_NINENINE_ADD) {
                isSendRequest = true;
                BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            }

        } catch (ClassCastException e) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
        }
        // The header is closed only if it is open, whichever task failed.
        if (pullToRefreshListView.isRefreshing())
            pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onClickRefresh() {
        // Same first-page request as at creation, with the loading view shown while it runs.
        setViewShowStatus(LOADING);
        String goodslist = BuildUrl.buildFreePostList(mContext, 0);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE, new PostFreeParser(), NineFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped ad reports the click under its ad index with the last stored touch coordinates.
        // A post opens its link in WebViewActivity with the url, mall and name as extras.
        FreePostEntity entity = (FreePostEntity) nineListAdapter.getItem(position);
        if (entity.isAdNative()) {
            SDKLog.e(getClass().getName()," xy"+ Constants.dx+"  "+ Constants.dy+"  "+ Constants.ux+"  "+ Constants.uy);
            AdNative.getInstance().setOnClickListener(entity.getAd_index(), Constants.dx, Constants.dy, Constants.ux, Constants.uy);
        } else {
            Intent i = new Intent(mContext, WebViewActivity.class);
            i.putExtra("url", entity.getBurl());
            i.putExtra("mall", entity.getMall());
            i.putExtra("title", entity.getName());
            startActivity(i);
        }
    }

    @Override
    public void scrollListener(int position) {
            // Asks for the next page only when three things hold: the gate is open, every
            // requested page has arrived, and the reported position is exactly 20 items from the
            // end. For one page of 50 posts plus one ad, the size is 51 and 51 − 1 = 50 matches
            // mPageStart, so position 31 triggers. The count only matches while each page brings
            // exactly 50 posts.
            if (isSendRequest && mPageStart == (nineListAdapter.getDataList().size() - ad_num) && (nineListAdapter.getDataList().size() - position) == 20) {
                // Closing the gate before queueing keeps further scroll callbacks from sending the
                // same request again until AdThread or onError reopens it.
                isSendRequest = false;
                /**
                 * 滚动到最底部-加载更多-
                 */
                synchronized (this) {
                    String goodslist = BuildUrl.buildFreePostList(mContext, miniid);
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_NINENINE_ADD, new PostFreeParser(), NineFragment.this);
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PulldownListview(NinePullDownEventBus event) {
        // Runs 200 ms later on the main thread. The resets come before the refresh starts, so its
        // first-page result skips ads and the counts start again from one page.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isFist=true;
                mPageStart= 50;
                ad_num=0;
                // Shows the refresh header and starts a pull-down refresh, which requests
                // TASKID_NINENINE.
                pullToRefreshListView.setRefreshing(true);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onActivityCreated, so events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
