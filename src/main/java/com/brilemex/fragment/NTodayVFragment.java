/*
 * Shows a pull-to-refresh, paged list of goods for one category id, read from the fragment
 * arguments each time the fragment becomes visible. Requests go through HttpUtil with this
 * fragment as the result listener, and onResult routes first-page (TASKID_GOODSLIST), next-page
 * (TASKID_GOODSLIST_ADD) and new-goods check (TASKID_CHECK_GOODSLIST) results, optionally splicing
 * one native ad into a page before the adapter gets it. Per-category highest and lowest goods ids
 * are kept in the shared static Constants.GoodsMaxMap and GoodsMinMap and read back as cursors for
 * paging and for the periodic new-goods check. That check runs from a self-rescheduling Handler
 * message that is started on visibility and after first-page loads, and cancelled when hidden or
 * stopped. EventBus is registered in init and unregistered in onDestroy.
 */
package com.brilemex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.SearchActivity;
import com.brilemex.TabActivity;
import com.brilemex.activity.todayvt.TeamListActivity;
import com.brilemex.adapter.NewsTodayListAdapter;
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
import com.brilemex.utils.NetUtil;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.RefreshListener;
import com.joomob.utils.LogUtil;
import com.uniplay.adsdk.AdNative;
import com.uniplay.adsdk.AdNativeListener;
import com.uniplay.adsdk.info.NativeAdInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives HttpUtil results through OnResultListener, retry taps from the full-screen failure view
 * through RefreshListener, and view clicks through OnClickListener.
 */
public class NTodayVFragment extends BasicFragment implements TaskEntity.OnResultListener, RefreshListener,
        View.OnClickListener {
    private NewsTodayListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Highest goods id known for mClassid, restored from GoodsMaxMap; it is the cursor for the
     * new-goods check and the baseline in getRefreshMsg, and 0 means none is known, which
     * suppresses the check.
     */
    private int maxid;
    private int lastVisibleItemPosition;// 最后一个可见的item;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    /**
     * Reset to 20 by every first-page load and raised by 20 for each non-empty next page, so after
     * two appended pages it is 60.
     */
    int mPageStart = 20;

    /**
     * Counts ads actually inserted into lists; RefreshInterface resets it to 0.
     */
    int ad_num = 0; // 记录广告显示的数量

    private boolean isSendRequest = true;
    /**
     * Selects the first-load path in onResult; cleared after the first successful first page and
     * set again by RefreshInterface.
     */
    boolean isFirst = true;

    private int topListSize = 0;


    /**
     * The what code of the one polling message; every sender removes pending copies first so at
     * most one is queued.
     */
    private final int RequestCheckNewGoods = 911;

    /**
     * Lowest goods id of the loaded list, the cursor sent with load-more requests; updated from
     * every list result and from GoodsMinMap before each load-more.
     */
    private int miniid = 0; //最小id
    /**
     * "-1" stands for no category: checkNewGoods, PulldownListview and RefreshInterface then send
     * nothing.
     */
    private String mClassid = "-1";


    public NTodayVFragment() {
    }

    /**
     * On becoming visible it re-reads the category, schedules the first new-goods check 600 ms
     * later, requests the first page if the adapter already exists and is empty, and restores both
     * cursors; on hiding it cancels polling.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Bundle b = getArguments();
            if (b != null)
                mClassid = b.getString("classid");
            else
                mClassid = "-1";
            // Clearing a pending check before posting keeps a single polling chain; without it,
            // repeated tab switches would start several loops.
            if (mHandler.hasMessages(RequestCheckNewGoods))
                mHandler.removeMessages(RequestCheckNewGoods);
            mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, 600L);
            // mAdapter is null before onActivityCreated, so this covers only later visits; a list
            // already shown is kept as it is when the user returns.
            if (mAdapter != null && mAdapter.getData().isEmpty()) {
                String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist,
                        StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
            }

            // The cursors come from the shared maps written in onResult; if the category has no
            // entry, the fields keep their previous values.
            if (!Constants.GoodsMaxMap.isEmpty() && Constants.GoodsMaxMap.containsKey(mClassid))
                maxid = Constants.GoodsMaxMap.get(mClassid);
            if (!Constants.GoodsMinMap.isEmpty() && Constants.GoodsMinMap.containsKey(mClassid))
                miniid = Constants.GoodsMinMap.get(mClassid);
            SDKLog.e("checknewsgoods", "clsaaid:" + mClassid + "---maxid:" + maxid);

        } else {
            SDKLog.e("checknewsgoods", "setUserVisibleHint  false:" + mClassid);
            // 用户看不到当前fragment时立马隐藏上升的+1个商品标签;停止检查新商品
            EventBus.getDefault().post(new HideTabLabler());
            if (mHandler.hasMessages(RequestCheckNewGoods))
                mHandler.removeMessages(RequestCheckNewGoods);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ntoday, container, false);
    }

    /**
     * init runs here because it looks views up through getView(), which exists only after
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            SDKLog.e(getClass().getName(), "setUserVisibleHint-----2");
        }
        init();

    }

    /**
     * mContext must be set first, since initRecyclerview and initData use it, and initLoadingView
     * must run before the failure view gets its listener and before setViewShowStatus. The
     * isRegistered guard avoids registering this fragment twice.
     */
    private void init() {
        mContext = getActivity();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initRecyclerview();
        initLoadingView();
        fullscreen_failloading.setListener(this);
        initRefreshHintView();

        setViewShowStatus(LOADING);

        initData();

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

    /**
     * 请求数据
     */
    private void initData() {
        // While invisible nothing is requested here; setUserVisibleHint(true) requests the page
        // later because the adapter is still empty then.
        if (getUserVisibleHint()) {
            String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
            HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
        }
    }

    private void initRecyclerview() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipelayout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        mAdapter = new NewsTodayListAdapter(mContext);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more stays off while a pull-to-refresh request is pending. It is turned
                // back on by the TASKID_GOODSLIST result or by onError.
                mAdapter.setEnableLoadMore(false);
                String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), NTodayVFragment.this);
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Reads the newest lowest id for the category from GoodsMinMap and asks for the page below
        // it; onResult appends that page under TASKID_GOODSLIST_ADD.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!Constants.GoodsMinMap.isEmpty() && Constants.GoodsMinMap.containsKey(mClassid))
                    miniid = Constants.GoodsMinMap.get(mClassid);
                String goodslist = BuildUrl.buildGoodsList(mContext, miniid, mClassid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST_ADD, new GoodsListParser(), NTodayVFragment.this);
            }
        }, mRecyclerView);

        // Three kinds of row: an ad row reports the click to AdNative with the stored touch
        // position, a team row opens TeamListActivity with the team list, name and team id, and
        // any other row opens the goods detail. Any exception here, such as a bad position or
        // cast, is printed and ignored.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {

                    GoodsEntity entity = (GoodsEntity) adapter.getData().get(position);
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
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //拖动时暂停加载图片，节省资源
                if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.clear(recyclerView);
                    Glide.get(mContext).clearMemory();
                    if (!Glide.with(getActivity()).isPaused()) {
                        Glide.with(getActivity()).pauseRequests();
                    }
                    SDKLog.e(getClass().getName(), "onScrollStateChanged: 正在滑动");
                } else {
                    if (Glide.with(getActivity()).isPaused()) {
                        Glide.with(getActivity()).resumeRequests();
                        SDKLog.e(getClass().getName(), "onScrollStateChanged:滑动将要--停止时");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Polling stops with the fragment; onStart does not restart it, only setUserVisibleHint(true),
     * a first-page result or RefreshInterface does.
     */
    @Override
    public void onStop() {
        super.onStop();
        SDKLog.e("checknewsgoods", "onStop1:" + mClassid);
        if (mHandler.hasMessages(RequestCheckNewGoods))
            mHandler.removeMessages(RequestCheckNewGoods);
    }

    @Override
    public void onPause() {
        super.onPause();
        SDKLog.e("checknewsgoods", "onPause2:" + mClassid);
    }

    /**
     * Sends nothing for category "-1" or while maxid is 0. Otherwise it asks whether goods newer
     * than maxid exist, and onResult handles the answer as TASKID_CHECK_GOODSLIST.
     */
    private void checkNewGoods() {
        if (!mClassid.equals("-1")) {
            if (!Constants.GoodsMaxMap.isEmpty() && Constants.GoodsMaxMap.containsKey(mClassid))
                maxid = Constants.GoodsMaxMap.get(mClassid);
            if (maxid > 0) {
                String goodslist = BuildUrl.buildCheckNewGoods(mContext, maxid, mClassid);
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_CHECK_GOODSLIST, new CheckGoodsParser(), this);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the fragment.
     * Each message runs one check and posts the next after Configs.CHECK_NEWGOODS_TIME, looping
     * until some removeMessages call breaks the chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RequestCheckNewGoods:
                    checkNewGoods();
                    removeMessages(RequestCheckNewGoods);
                    this.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                    break;

            }
        }
    };

    @Override
    public void onResult(Object result) {
        final TaskEntity taskEntity = (TaskEntity) result;
        int taskId = taskEntity.taskId;
        SDKLog.e("info", "onResult-taskId:" + taskId);
        try {
            // When the check succeeds and the fragment is visible, ShowTabLabler carries the isnew
            // flag and category to subscribers. If new goods exist, polling stops; the next
            // first-page load starts it again.
            if (taskId == StringTags.TASKID_CHECK_GOODSLIST) {
                CheckGoodsEntity checkGoodsEntity = (CheckGoodsEntity) taskEntity.outObject;
                if (StringTags.isSucc(checkGoodsEntity.ret) && getUserVisibleHint()) {
                    EventBus.getDefault().post(new ShowTabLabler(checkGoodsEntity.isnew, mClassid));
                    if (checkGoodsEntity.isnew()) {
                        if (mHandler.hasMessages(RequestCheckNewGoods))
                            mHandler.removeMessages(RequestCheckNewGoods);
                    }
                }
            } else {
                final TodayGoodsList todayGoodsList = (TodayGoodsList) taskEntity.outObject;
                // miniid is taken from the response before ret is checked, so a failed list
                // response still moves the paging cursor.
                miniid = todayGoodsList.miniid;
                if (StringTags.isSucc(todayGoodsList.ret)) {
                    final ArrayList<GoodsEntity> list = todayGoodsList.goodsEntityList;
                    // Only the first successful first-page load (TASKID_GOODSLIST while isFirst is
                    // set) takes this path. It caches the CLASSID_ALL JSON for the offline fallback
                    // in onError and shows the new-items hint without ad insertion. Later
                    // TASKID_GOODSLIST results and every TASKID_GOODSLIST_ADD result go through the
                    // feed-ad branch when Configs.isShowFeed is on.
                    if (isFirst && taskId == StringTags.TASKID_GOODSLIST) {
                        if (mClassid.equals(Configs.CLASSID_ALL))
                            PreferencesHelper.getInstance(mContext).saveCachedJson(todayGoodsList.obj.toString());
                        topListSize = todayGoodsList.topListSize;
                        isFirst = false;
                        setViewShowStatus(SUCCESS);
                        mPageStart = 20;
                        mAdapter.setNewData(list);
                        // Fewer than 6 rows turns load-more off: a page of 5 counts as the whole
                        // list, while 6 or more allows a next-page request. The same rule repeats
                        // in every first-page branch below.
                        if (mAdapter.getData() != null && mAdapter.getData().size() < 6) {
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.setEnableLoadMore(true);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.scrollToPosition(0);
                        // Here maxid still holds the value from before this response, because
                        // onResult writes the new maximum only into GoodsMaxMap, and only after
                        // this hint.
                        String text = getRefreshMsg(list, todayGoodsList.topListSize);
                        showRefreshHint(text);
                        EventBus.getDefault().post(new HideTabLabler());
                        if (!mHandler.hasMessages(RequestCheckNewGoods))
                            mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                    } else {
                        LogUtil.e("-- no first");
                        // With feeds on, one native ad is requested and the page reaches the
                        // adapter only inside onAdRecieved or onAdFailed, so every change to the
                        // list, paging and spinner for this response waits for the ad callback.
                        if (Configs.isShowFeed) {
                            AdNative.getInstance().init(mContext, Configs.getFeed());
                            AdNative.getInstance().loadAdNativeData(new AdNativeListener() {
                                @Override
                                public void onAdRecieved(String type, NativeAdInfo ad) {
                                    GoodsEntity mGoodsEntity = new GoodsEntity();
                                    // The literal "null" is treated like an empty description and
                                    // replaced with a fixed caption.
                                    if (!TextUtils.isEmpty(ad.getDesc()) && !ad.getDesc().equals("null")) {
                                        mGoodsEntity.setName(ad.getDesc());
                                    } else {
                                        mGoodsEntity.setName("<--这是一条插播广告");
                                    }
                                    mGoodsEntity.setPic(ad.getImage_url());
                                    mGoodsEntity.setPrice(ad.getTitle());
                                    mGoodsEntity.setAdNative(true);
                                    mGoodsEntity.setAd_icon(ad.getIcon_url());
                                    mGoodsEntity.setAd_index(ad.getIndex());

                                    //广告位置显示在3-6条之间
                                    int index = BaseUtils.getRandom(3, 6) - 1;
                                    // The ad is inserted only if it has an image and the list has
                                    // an item at that index; for a 3-item list and index 3 it is
                                    // dropped, but the page is still shown. It copies the tmtip of
                                    // the item it pushes down.
                                    if (!TextUtils.isEmpty(ad.getImage_url()) && !list.isEmpty() && list.size() > index) {
                                        AdNative.getInstance().onDisplay(ad.getIndex());
                                        mGoodsEntity.setTmtip(list.get(index).getTmtip());
                                        list.add(index, mGoodsEntity);
                                        ad_num++;
                                    }
                                    // Same first-page handling as without an ad, except that the
                                    // hint is shown through showRefreshHint() with no new-goods
                                    // count.
                                    if (taskId == StringTags.TASKID_GOODSLIST) {
                                        setViewShowStatus(SUCCESS);
                                        mRecyclerView.scrollToPosition(0);
                                        mAdapter.setNewData(list);
                                        mPageStart = 20;
                                        if (mAdapter.getData() != null && mAdapter.getData().size() < 6) {
                                            mAdapter.setEnableLoadMore(false);
                                        } else {
                                            mAdapter.setEnableLoadMore(true);
                                        }
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        showRefreshHint();
                                        EventBus.getDefault().post(new HideTabLabler());
                                        if (!mHandler.hasMessages(RequestCheckNewGoods))
                                            mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                                    }

                                    // Runs for next pages whether or not the ad was inserted; an
                                    // inserted ad is appended with the page.
                                    if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                        // As without an ad, an empty page ends paging.
                                        if (list == null || list.isEmpty()) {
                                            BrileMexApplication.getInstance().showToast(R.string.nothing);
                                            mAdapter.loadMoreEnd();
                                        } else {
                                            mAdapter.addData(list);
                                            mAdapter.loadMoreComplete();
                                            mPageStart += 20;
                                        }
                                    }

                                    SDKLog.e("debug", "page:" + mPageStart);
                                    isSendRequest = true;
                                }

                                @Override
                                public void onAdFailed(String reason) {
                                    // The ad failed, so the page is shown unchanged, with the same
                                    // new-goods hint text as the no-ad path.
                                    if (taskId == StringTags.TASKID_GOODSLIST) {
                                        mRecyclerView.scrollToPosition(0);
                                        setViewShowStatus(SUCCESS);

                                        mPageStart = 20;
                                        mAdapter.setNewData(list);
                                        if (mAdapter.getData() != null && mAdapter.getData().size() < 6) {
                                            mAdapter.setEnableLoadMore(false);
                                        } else {
                                            mAdapter.setEnableLoadMore(true);
                                        }
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        showRefreshHint(getRefreshMsg(list, todayGoodsList.topListSize));
                                        EventBus.getDefault().post(new HideTabLabler());
                                        if (!mHandler.hasMessages(RequestCheckNewGoods))
                                            mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                                    }
                                    if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                        // An empty load-more page ends paging through loadMoreEnd,
                                        // so no further TASKID_GOODSLIST_ADD requests are
                                        // triggered.
                                        if (list == null || list.isEmpty()) {
                                            BrileMexApplication.getInstance().showToast(R.string.nothing);
                                            mAdapter.loadMoreEnd();
                                        } else {
                                            mAdapter.addData(list);
                                            mAdapter.loadMoreComplete();
                                            mPageStart += 20;
                                        }

                                    }

                                    isSendRequest = true;
                                    SDKLog.e("debug", "page:" + mPageStart);
                                }
                            });
                        } else {

                            // Feeds are off: the page goes straight to the adapter, with no ad
                            // request in between.
                            if (taskId == StringTags.TASKID_GOODSLIST) {
                                setViewShowStatus(SUCCESS);
                                mRecyclerView.scrollToPosition(0);
                                mPageStart = 20;
                                mAdapter.setNewData(list);
                                if (mAdapter.getData() != null && mAdapter.getData().size() < 6) {
                                    mAdapter.setEnableLoadMore(false);
                                } else {
                                    mAdapter.setEnableLoadMore(true);
                                }
                                mSwipeRefreshLayout.setRefreshing(false);
                                String text = getRefreshMsg(list, todayGoodsList.topListSize);
                                showRefreshHint(text);

                                EventBus.getDefault().post(new HideTabLabler());
                                if (!mHandler.hasMessages(RequestCheckNewGoods))
                                    mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                            }
                            if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                                if (list == null || list.isEmpty()) {
                                    BrileMexApplication.getInstance().showToast(R.string.nothing);
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.addData(list);
                                    mAdapter.loadMoreComplete();
                                    mPageStart += 20;
                                }

                            }

                            isSendRequest = true;
                            SDKLog.e("debug", "page:" + mPageStart);
                        }
                    }
                    SDKLog.e("onResult", "clsaaid:" + mClassid + "---maxid:" + todayGoodsList.maxid);
                    // Both cursors are replaced with the values of the latest successful list
                    // response, first page or next page alike; setUserVisibleHint, load-more and
                    // checkNewGoods read them back.
                    Constants.GoodsMaxMap.put(mClassid, todayGoodsList.maxid);
                    Constants.GoodsMinMap.put(mClassid, todayGoodsList.miniid);
                    SDKLog.e("GoodsMaxMap", "clsaaid:" + mClassid + Constants.GoodsMaxMap.toString());
                } else {
                    // Handled as a failed request: the failure view only for a first page, a
                    // failed load-more footer for a next one.
                    onError(result);

                }
            }
        } catch (ClassCastException e) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
        }

    }

    /**
     * With a known maxid it counts goods whose id exceeds it: maxid 100 and ids 105, 102 and 99
     * give 2. With maxid 0 it uses list size minus topListSize: 20 items with 3 top items give 17.
     * A count of zero or below yields an empty string.
     */
    private String getRefreshMsg(ArrayList<GoodsEntity> list, int topListSize) {
        String text = "";
        int newMessagenum = 0;
        if (maxid != 0) {
            for (GoodsEntity goodsEntity : list) {
                if (goodsEntity.getGoodsid() > maxid) {
                    newMessagenum++;
                }
            }
        } else {
            newMessagenum = list.size() - topListSize;
        }

        if (newMessagenum == 0 || newMessagenum < 0) {
            text = "";
        } else {
            text = String.format(getString(R.string.uplist_msg), newMessagenum);
        }
        return text;
    }

    /**
     * Also called from onResult for list responses whose ret is not a success. A failed first page
     * re-enables load-more, stops the spinner 2000 ms later on the main looper and shows the
     * full-screen failure view; a failed next page shows a toast and marks the load-more footer as
     * failed.
     */
    @Override
    public void onError(Object result) {
        try {
            TaskEntity taskEntity = (TaskEntity) result;
            int taskId = taskEntity.taskId;
            if (taskId == StringTags.TASKID_GOODSLIST) {
                mAdapter.setEnableLoadMore(true);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
                setViewShowStatus(FAILLOUDING);
            }
            if (taskId == StringTags.TASKID_GOODSLIST_ADD) {
                isSendRequest = true;
                BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
                mAdapter.loadMoreFail();

            }
        } catch (ClassCastException e) {
            BrileMexApplication.getInstance().showToast(R.string.widget_fail_loading_network_error);
            mAdapter.loadMoreFail();
        }
        // When NetUtil reports -1 for a page request (not the background new-goods check), the
        // toast depends on whether anything is already on screen.
        if (NetUtil.getNetWorkState(mContext) == -1 && ((TaskEntity) result).taskId != StringTags.TASKID_CHECK_GOODSLIST) {
            if (mAdapter.getData() == null || mAdapter.getData().isEmpty())
                BrileMexApplication.getInstance().showToast(R.string.check_hint_text);
            else
                BrileMexApplication.getInstance().showToast(R.string.neterr_hint_text);
            // The cache is the first successful CLASSID_ALL page that onResult saved as JSON.
            String cache_json = PreferencesHelper.getInstance(mContext).getCacheJson();
            // The offline fallback applies only to the CLASSID_ALL list, the only list whose first
            // load writes the cached JSON, and only while it shows nothing: a failed load-more
            // keeps the loaded pages.
            if (mClassid.equals(Configs.CLASSID_ALL) && !TextUtils.isEmpty(cache_json) && mAdapter.getData().isEmpty()) {
                // The cached JSON is parsed on the calling thread through parseInBackgroud, and
                // the result is shown only if it holds at least one goods entry.
                TodayGoodsList todayGoodsList = (TodayGoodsList) new GoodsListParser().parseInBackgroud(cache_json);
                if (todayGoodsList != null && todayGoodsList.getGoodsEntityList() != null && !todayGoodsList.getGoodsEntityList().isEmpty()) {
                    setViewShowStatus(SUCCESS);
                    mAdapter.setNewData(todayGoodsList.getGoodsEntityList());
                    mAdapter.setEnableLoadMore(true);

                    // Load-more is enabled but the footer is left in its failed state, so the
                    // cached rows appear without the adapter asking for the next page straight
                    // away.
                    mAdapter.loadMoreFail();
                }
                SDKLog.e(getClass().getName(), "todayGoodsList:" + todayGoodsList);
            }
        }
    }

    /**
     * Called from the failure view's listener set in init: shows the loading view and requests the
     * first page again.
     */
    @Override
    public void onClickRefresh() {
        setViewShowStatus(LOADING);
        String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
    }
    @Override
    public void onClick(View v) {
        // Only the search entry view is handled; it opens SearchActivity.
        switch (v.getId()) {
            case R.id.mysearchenter:
                BaseUtils.openActivity(mActivity,SearchActivity.class);
                break;
        }
    }

    /**
     * Ignored unless the category is real, the fragment is visible and no refresh hint is showing.
     * After a 200 ms delay on the main thread it shows the spinner, turns load-more off and
     * requests the first page, as a manual pull does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PulldownListview(TodayVTPullDownEventBus event) {
        SDKLog.e("pulldownlistview", "classid:" + mClassid);
        if (event != null && !TextUtils.isEmpty(mClassid)
                && !mClassid.equals("-1") && getUserVisibleHint() && !refreshHintIsShow()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    mSwipeRefreshLayout.setRefreshing(true);
                    mAdapter.setEnableLoadMore(false);
                    String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), NTodayVFragment.this);
                }
            }, 200);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshInterface(RefreshInterfaceEventBus event) {

        // Reacts only to an event reporting a network, and the request below is sent only for a
        // real category while visible; otherwise the loading view stays until
        // setUserVisibleHint(true) finds the adapter empty and requests the page. Polling restarts
        // with the full interval rather than the 600 ms first delay.
        if (event != null) {
            // Runs only while the loading or failure screen is up. isFirst is reset so the next
            // TASKID_GOODSLIST result takes the first-load path again: cache save, hint, polling.
            if (event.isHasNet() && (fullscreen_loading.getVisibility() == View.VISIBLE || fullscreen_failloading.getVisibility() == View.VISIBLE)) {
                SDKLog.e("hasnet:" + this.getClass().getName());
                setViewShowStatus(LOADING);
                if (mAdapter != null) {
                    mAdapter.loadMoreComplete();
                }
                ad_num = 0;
                isFirst = true;
                if (mHandler.hasMessages(RequestCheckNewGoods))
                    mHandler.removeMessages(RequestCheckNewGoods);
                mHandler.sendEmptyMessageDelayed(RequestCheckNewGoods, Configs.CHECK_NEWGOODS_TIME);
                if (!mClassid.equals("-1") && getUserVisibleHint()) {
                    String goodslist = BuildUrl.buildGoodsList(mContext, 0, mClassid);
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODSLIST, new GoodsListParser(), this);
                }
            }
        }


    }


    /**
     * Unregistering here matches the registration in init, so events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
