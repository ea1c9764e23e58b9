/*
 * Loads the browse history page by page from the server and shows it in a pull-to-refresh
 * expandable list, with one group per time heading, all groups expanded. A pull down or a retry
 * reloads page one and replaces the model. A pull up asks for the entries after the ones already
 * shown and appends them to the adapter's own lists. A confirmed clear empties the model and the
 * adapter. Every request first shows the loading view through loadStatus(0), and each response or
 * error settles the screen through loadStatus. A DeleteBrowseEventBus from the adapter can switch
 * the screen to the empty state.
 */
package com.brilemex.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.activity.BaseActivity;
import com.brilemex.adapter.HistoryAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.HistoryEntity;
import com.brilemex.entity.HistoryList;
import com.brilemex.event.BackMainViewEventBus;
import com.brilemex.event.DeleteBrowseEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.imp.LoadStatusImp;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.parser.HistoryListParser;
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
 * Shows the browse history as an expandable list with time headings as groups. TASKID_BROWSELIST
 * loads the first page, TASKID_BROWSELIST_ADD appends the next page and TASKID_BROWSE_CLEAR clears
 * the history; all of them report to onResult.
 */
public class HistoryActivity extends BaseActivity implements TaskEntity.OnResultListener,PullToRefreshBase.OnRefreshListener2, RefreshListener,LoadStatusImp,ExpandableListView.OnGroupClickListener,NetStatusImp{

    private PullToRefreshExpandableListView pullToRefreshListView;
    private ExpandableListView expblistview;
    private LoadingView loadingView;
    private FailLoadingView failLoadingView;
    private BackMainView backmain;
    private HeadView headview_ll_title;
    private FrameLayout banner;
    private HistoryAdapter mHistoryAdapter;
    /**
     * Starts as an empty instance, so the clear button's check and onError can read it before the
     * first response replaces it.
     */
    private HistoryList mHistoryList = new HistoryList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
            // Registration lets dellBrowse receive adapter events. onDestroy removes it again.
            EventBus.getDefault().register(this);
            // Sets the base class's NetImp field to this activity, which implements NetStatusImp
            // through HasNet.
            NetImp=this;
            // initview must run before sendRequest: loadStatus calls backmain.setVisibility
            // without a null check.
            initview();
        sendRequest();
    }

    @Override
    public void HasNet(boolean hasNet) {
        SDKLog.e("HasNet:"+hasNet);
        if (hasNet){
            // Reloads only while the loading or failure view covers the screen. Regaining the
            // network while the list is shown fetches nothing.
            if (failLoadingView.getVisibility()==View.VISIBLE||loadingView.getVisibility()==View.VISIBLE){
                sendRequest();
            }
        }
    }

    private void sendRequest(){
        // Offset 0 asks for the first page. Its TASKID_BROWSELIST result replaces the whole model
        // and the adapter's data.
        String params = BuildUrl.buildBrowse(this,0);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url()+"?"+params,StringTags.TASKID_BROWSELIST, new HistoryListParser(), this);
        loadStatus(0);
    }

    private void initview() {
        pullToRefreshListView=(PullToRefreshExpandableListView)findViewById(R.id.pull_refresh_list);
        expblistview=pullToRefreshListView.getRefreshableView();
        loadingView= (LoadingView) findViewById(R.id.fullscreen_loading);
        failLoadingView= (FailLoadingView) findViewById(R.id.fullscreen_failloading);
        backmain= (BackMainView) findViewById(R.id.backmain);
        banner= (FrameLayout) findViewById(R.id.banner);
        headview_ll_title= (HeadView) findViewById(R.id.headview_ll_title);
        headview_ll_title.setTitleText(R.string.history);
        headview_ll_title.setTitleRightText(R.string.clean_fav);
        // BOTH enables pulling down, which reloads page one, and pulling up, which fetches the
        // next page through onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        failLoadingView.setListener(this);
        mHistoryAdapter=new HistoryAdapter(this);
        expblistview.setAdapter(mHistoryAdapter);
        expblistview.setOnGroupClickListener(this);
        expblistview.setGroupIndicator(this.getResources().getDrawable(R.drawable.expandablelistviewselector));
        headview_ll_title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear prompt is skipped until a loaded model has an item list. An empty but
                // non-null list still opens it.
                if (mHistoryList==null||mHistoryList.getItem()==null)
                {
                    return;
                }
                CommonDialog cd = new CommonDialog(HistoryActivity.this).setContentText("确定要清空浏览记录?")
                        .setConfirBackground(R.drawable.shape_common_bg)
                        .setConfirmText("确认")
                        .setCancelText("取消")
                        .setProgressbarV(View.GONE).builder();
                cd.setConfirmViewVisibility(View.VISIBLE);
                cd.setCancelable(true);
                cd.setConfirmClick(new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The "viewclear" action is answered in the TASKID_BROWSE_CLEAR branch of
                        // onResult, parsed by RetParser.
                        String params= BuildUrl.buildDefaultParams(HistoryActivity.this,"viewclear");
                        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url()+"?"+params,StringTags.TASKID_BROWSE_CLEAR,new RetParser(), HistoryActivity.this);
                        loadStatus(0);
                    }
                });
                cd.builder().show();

            }
        });

        backmain.setHintText("暂无浏览记录");
        backmain.setHintIcon(R.drawable.logo_history_error);
        // The empty-state button posts BackMainViewEventBus and closes this screen instead of
        // reloading.
        backmain.setListener(new RefreshListener() {
            @Override
            public void onClickRefresh() {
                SDKLog.e("send message to TabActivity");
                EventBus.getDefault().post(new BackMainViewEventBus());
                HistoryActivity.this.finish();
            }
        });
    }

    // 0: loading, 1: load failed, 2: load succeeded
    @Override
    public void loadStatus(int status) {
        // The empty-state view is hidden on every status change. Only case 2 with no data shows it
        // again.
        backmain.setVisibility(View.GONE);
        switch (status) {
            case 0:
                if (loadingView!=null){
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (failLoadingView!=null){
                    failLoadingView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (loadingView!=null){
                    loadingView.setVisibility(View.GONE);
                }
                if (failLoadingView!=null){
                    failLoadingView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // No null checks here, unlike the other cases, because case 2 is reached only
                // after initview has assigned both views.
                loadingView.setVisibility(View.GONE);
                failLoadingView.setVisibility(View.GONE);
                // Any of the four conditions is enough. For example, items present but an empty
                // time list still shows the empty state and blanks the clear label.
                if (mHistoryList==null||mHistoryList.getItem()==null||mHistoryList.getItem().isEmpty()||
                        mHistoryList.getTimeList()==null||mHistoryList.getTimeList().isEmpty())
                {
                    headview_ll_title.getRightView().setText("");
                    backmain.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClickRefresh() {
        sendRequest();
    }

    // TASKID_BROWSELIST: first page, TASKID_BROWSELIST_ADD: next page, TASKID_BROWSE_CLEAR: clear history
    @Override
    public void onResult(Object result) {

        TaskEntity entity = (TaskEntity) result;
        int taskid = entity.taskId;
        SDKLog.e("info","onResult-taskId:"+taskid+"--:"+entity.outObject.toString());
        if (taskid==StringTags.TASKID_BROWSELIST){
            // The parsed page replaces the model, even when its ret fails. In that case onError's
            // later check reads this failed object.
            mHistoryList = (HistoryList) entity.outObject;
            if (StringTags.isSucc(mHistoryList.ret)){
                SDKLog.e("info","onResult-taskId:"+taskid+"--:"+mHistoryList.toString());
                // Groups come from the time list and children from the data list. The adapter is
                // then redrawn and every group is expanded, so entries show without a tap.
                mHistoryAdapter.setData(mHistoryList.getTimeList(),mHistoryList.getDataList());
                mHistoryAdapter.notifyDataSetChanged();
                for (int i = 0; i < mHistoryList.getTimeList().size(); i++) {
                    expblistview.expandGroup(i);
                }
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                loadStatus(2);
            }else {
                loadStatus(1);
            }

            // Runs on both success and failure, so the pull indicator never stays spinning.
            pullToRefreshListView.onRefreshComplete();
        }

        if (taskid==StringTags.TASKID_BROWSELIST_ADD){
            HistoryList mHListData= (HistoryList) entity.outObject;
            if (StringTags.isSucc(mHListData.ret)){
                // An empty next page means the end was reached. Turning off pulling up stops
                // further page requests; pull-down refresh stays, and a first page turns it back on.
                if (mHListData.getTimeList()==null||mHListData.getTimeList().isEmpty()){
                    BrileMexApplication.getInstance().showToast(R.string.nothing);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    // The adapter's own lists are extended in place. A heading equal to the last
                    // group's heading still becomes a separate group.
                    ArrayList<ArrayList<HistoryEntity>> mchildList=mHistoryAdapter.getChildList();
                    ArrayList<String> mgroupList=mHistoryAdapter.getGroupList();
                    for (String group:mHListData.getTimeList()){
                        mgroupList.add(group);
                    }
                    for (ArrayList<HistoryEntity> child:mHListData.getDataList()){
                        mchildList.add(child);
                    }
                    mHistoryAdapter.setData(mgroupList,mchildList);
                    mHistoryAdapter.notifyDataSetChanged();
                    // Merging items keeps every loaded entry in the model; the next offset counts
                    // the entries the list still shows instead.
                    if (mHistoryList.getItem()!=null&&mHListData.getItem()!=null&&!mHListData.getItem().isEmpty()){
                        mHistoryList.getItem().addAll(mHListData.getItem());
                    }
                    // Expands every group, the earlier ones included, so groups the user collapsed
                    // open again.
                    for (int i = 0;i<mHistoryAdapter.getGroupCount();i++) {
                        expblistview.expandGroup(i);
                    }
                }
                loadStatus(2);
            }else {
                // A failed next page goes through onError. The already shown entries stay and the
                // failure view appears only when nothing was loaded.
                onError(result);
            }
            pullToRefreshListView.onRefreshComplete();
        }

        if (taskid==StringTags.TASKID_BROWSE_CLEAR){
            BasicEntity be = (BasicEntity) entity.outObject;
            // The clear counts as done only if ret succeeds and the model's three lists exist.
            // Otherwise the failure view replaces the list.
            if (StringTags.isSucc(be.ret)&&mHistoryList!=null&&mHistoryList.getTimeList()!=null&&
                    mHistoryList.getDataList()!=null&&mHistoryList.getItem()!=null){
                // Model and adapter are both emptied, so the following loadStatus(2) finds no
                // items and shows the empty state.
                mHistoryList.getItem().clear();
                mHistoryList.getTimeList().clear();
                mHistoryList.getDataList().clear();
                mHistoryAdapter.clear();
                loadStatus(2);
            }else{
                loadStatus(1);
            }
                }
    }

    @Override
    public void onError(Object result) {
        // With data present the list stays visible. For example, two loaded groups plus a failed
        // page lead to loadStatus(2), not the failure screen.
        if (mHistoryList.getDataList()==null||mHistoryList.getDataList().isEmpty()){
            loadStatus(1);
        }else {
            loadStatus(2);
        }
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        sendRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is the number of entries the list still shows. With none shown, offset 0 fetches
        // the first page, and the TASKID_BROWSELIST_ADD branch appends it.
        int offset=0;
        // Sums the children of all groups. For example, groups of 3 and 5 entries give offset 8,
        // so the request asks for entries after the eighth.
        for (ArrayList<HistoryEntity> child:mHistoryAdapter.getChildList()){
            offset+=child.size();
        }
        String params = BuildUrl.buildBrowse(this,offset);
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url()+"?"+params,StringTags.TASKID_BROWSELIST_ADD, new HistoryListParser(), this);
        loadStatus(0);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning false leaves the click to ExpandableListView, which toggles the group open or
        // closed.
        return false;
    }

    /**
     * MAIN thread mode makes the view changes below run on the UI thread, wherever the event was
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dellBrowse(DeleteBrowseEventBus event){
        SDKLog.e(" receive message from HistoryAdapter-->goodisid:" + event.getGoodsid());
        // Goodsid -2 with no group left in the list shows the same empty state that loadStatus(2) would.
        if (event.getGoodsid()==-2&&mHistoryAdapter.getGroupCount()==0) {
            backmain.setVisibility(View.VISIBLE);
            headview_ll_title.getRightView().setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
