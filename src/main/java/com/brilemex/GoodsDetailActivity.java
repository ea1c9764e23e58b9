/*
 * Shows one product's detail page and lets the user open its shop link, share it as an image, copy
 * its code or mark it as a favourite. onCreate takes a GoodsEntity from the intent. showDescribe
 * fills the quick fields from it and queues the TASKID_GOODSDETAIL request. onResult stores the
 * parsed GoodsDetailEntity and passes it to mHandler, whose SHOW_DATA branch renders the rest of
 * the page. The bottom-bar handlers read that stored entity, so they act only once the detail has
 * arrived. A banner ad is added to fl_banner at most once, and closing a WebViewActivity opened
 * for a result can trigger an interstitial ad.
 */
package com.brilemex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.bumptech.glide.Glide;
import com.brilemex.adapter.TodayListAdapter;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.GoodsDetailEntity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.event.DeleteFavEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.imp.NetStatusImp;
import com.brilemex.parser.GoodsDetailParser;
import com.brilemex.parser.RetParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.utils.html.MImageGetter;
import com.brilemex.widget.CommonDialog;
import com.brilemex.widget.FailLoadingView;
import com.brilemex.widget.HeadView;
import com.brilemex.widget.LoadingView;
import com.brilemex.widget.MyListView;
import com.brilemex.widget.NoticeView;
import com.brilemex.widget.selectabletext.OnSelectListener;
import com.brilemex.widget.selectabletext.SelectableTextHelper;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.uniplay.adsdk.AdBannerListener;
import com.uniplay.adsdk.AdView;
import com.uniplay.adsdk.InterstitialAd;
import com.uniplay.adsdk.InterstitialAdListener;
import com.uniplay.adsdk.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends SwipeBackActivity implements TaskEntity.OnResultListener, View.OnClickListener, View.OnTouchListener, AdBannerListener, NetStatusImp {
    private TextView price;
    private TextView title;
    private TextView tv_mall;
    private TextView tv_time;
    private TextView tv_direct_link;
    private TextView radio_copy;
    private ImageView pic;
    /**
     * Holds one ImageView per picture when the detail has several pictures. mAppDetailGallery2 is
     * used instead when there is exactly one, and initGallery hides whichever of the two is not
     * used.
     */
    private LinearLayout mAppDetailGallery;
    private ImageView mAppDetailGallery2;
    private RelativeLayout directLink;
    private WebView text_webview;
    private TextView text_wen;
    private RadioButton radio_fav;
    private RadioButton radio_browser;
    private HeadView headview_ll_title;
    private ScrollView sv_room;
    private LinearLayout id_activity_appdetail_bottom;
    private LoadingView loading;
    private FailLoadingView fail_loading;
    private View ll_context;
    private MyListView lv_vgoods;
    /**
     * Backs lv_vgoods with the rgoods list, converted to GoodsEntity rows in SHOW_DATA.
     */
    private TodayListAdapter mVgoodsAdapter;
    /**
     * Cycles through the vgoods entries. It is filled in SHOW_DATA and started and stopped by
     * notifyRunnable.
     */
    private NoticeView nv_vgoods;
    private View ll_banner;
    private WebView wv_checkdeeplink;
    private View  ll_quan;
    private TextView tv_quan;
    private String TaoBaoDeepLink;
    private FrameLayout fl_banner;
    private Context mContext;
    /**
     * Copied from the intent entity in showDescribe. It is put into every request URL built here
     * (detail, favourite, go-to-buy, trade report) and into DeleteFavEventBus.
     */
    private int goodsid;
    /**
     * Passed to startActivityForResult for each WebViewActivity launch. onActivityResult loads an
     * interstitial ad only when this code comes back together with result code 119.
     */
    private final int REQUESTC0DE_SHOW_AD = 911;
    /**
     * Mirrors the server's favourite flag. It is taken from each detail reply and from successful
     * TASKID_FAVOUR/TASKID_FAVOUR_CANCEL replies.
     */
    private boolean isFav = false;
    private boolean isOpen=false;
    /**
     * mCommonDialog is the progress dialog shown while the share card is built, and onPostExecute
     * dismisses it. tpwd_dialog is rebuilt on each copy-tab tap.
     */
    private CommonDialog tpwd_dialog,mCommonDialog;
    /**
     * Holds the task returned by openJDUrlPage. It is set back to null when the status callback
     * reports anything other than 1.
     */
    private KelperTask mKelperTask;
    /**
     * Set to false while a share image is being built, so a second tap only shows a toast.
     * onPostExecute sets it back to true on both the success and the IOException path.
     */
    private boolean is_share = true;
    /**
     * Rebuilt on every onResume. The previous helper is destroyed first, so only one is attached
     * to text_wen.
     */
    private SelectableTextHelper mSelectableTextHelper;
    /**
     * Stays null until TASKID_GOODSDETAIL succeeds. onClick checks for null, while onTabClicked
     * relies on its surrounding catch.
     */
    private GoodsDetailEntity goodsDetailEntity;

    public GoodsDetailActivity() {
        super();
    }

    /**
     * Binds every view and sets up the banner area. It then either starts loading or finishes at
     * once when the intent has no entity extra.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail);
        mContext = this;

        mAppDetailGallery = (LinearLayout) findViewById(R.id.id_view_appdetail_descript_gallery);
        mAppDetailGallery2 = (ImageView) findViewById(R.id.id_view_appdetail_descript_gallery2);
        lv_vgoods = (MyListView) findViewById(R.id.lv_vgoods);
        price = (TextView) findViewById(R.id.price);
        title = (TextView) findViewById(R.id.title);
        tv_mall = (TextView) findViewById(R.id.tv_mall);
        tv_time = (TextView) findViewById(R.id.tv_time);
        headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
        id_activity_appdetail_bottom = (LinearLayout) findViewById(R.id.id_activity_appdetail_bottom);
        pic = (ImageView) findViewById(R.id.pic);
        directLink = (RelativeLayout) findViewById(R.id.direct_link);
        // Only the direct-link row uses this activity's onClick. The bottom tabs are routed to
        // onTabClicked instead.
        directLink.setOnClickListener(this);
        radio_browser = (RadioButton) findViewById(R.id.radio_browser);
        ll_quan = findViewById(R.id.ll_quan);
        tv_quan = (TextView) findViewById(R.id.tv_quan);
        text_wen = (TextView) findViewById(R.id.text_wen);
        text_webview = (WebView) findViewById(R.id.text_webview);
        text_webview.setVerticalScrollBarEnabled(false);
        radio_fav = (RadioButton) findViewById(R.id.radio_fav);

        ll_banner = findViewById(R.id.ll_banner);
        fl_banner = (FrameLayout) findViewById(R.id.fl_banner);

        sv_room = (ScrollView) findViewById(R.id.sv_room);
        loading = (LoadingView) findViewById(R.id.loading);
        fail_loading = (FailLoadingView) findViewById(R.id.fail_loading);

        ll_context = findViewById(R.id.ll_context);
        tv_direct_link = (TextView) findViewById(R.id.tv_direct_link);
        radio_copy = (TextView) findViewById(R.id.radio_copy);
        nv_vgoods = (NoticeView) findViewById(R.id.nv_vgoods);


        // The adapter is attached while still empty. SHOW_DATA fills it later with setAll.
        mVgoodsAdapter = new TodayListAdapter(this);
        lv_vgoods.setAdapter(mVgoodsAdapter);

        // When banners are enabled, touches on the scroll view drive the ad-placement check in
        // onTouch. When they are disabled, the ad container is removed from layout entirely.
        if (Configs.isShowBanner) {
            fl_banner.setVisibility(View.VISIBLE);
            sv_room.setOnTouchListener(this);
        } else {
            fl_banner.setVisibility(View.GONE);
        }

        // With no entity extra nothing is requested and the activity closes.
        if (getIntent().hasExtra(StringTags.entity)) {
            showDescribe();
        } else {
            finish();
        }
    }
    /**
     * Network-state changes are only logged. Nothing on the page reacts to them.
     */
    @Override
    public void HasNet(boolean hasNet) {
        SDKLog.e("HasNet:"+hasNet);
    }

    /**
     * Fills picture, price and title from the list entity so they show before the full detail
     * arrives, then requests the detail as TASKID_GOODSDETAIL.
     */
    private void showDescribe() {
        // Repeats onCreate's check, so calling this method without the extra does nothing.
        if (getIntent().hasExtra(StringTags.entity)) {
            GoodsEntity entity = (GoodsEntity) getIntent().getSerializableExtra(StringTags.entity);
            SDKLog.e("1PIC:"+entity.getPic());
            // The picture is loaded only for a non-empty URL. Otherwise pic keeps its layout
            // default until SHOW_DATA loads the detail picture.
            if(entity.getPic()!=null && !TextUtils.isEmpty(entity.getPic())) {
                GlideUtils.getInstance().load(this, entity.getPic(), pic);
            }
            // Any exception while reading the name or price is only printed, and the text views
            // keep whatever was set before it.
            try {
                String titles = entity.getName();
                price.setText(entity.getPrice());
                title.setText(titles);

                // The entity appears to be the character reference for U+3000. Text after its last
                // occurrence is kept, because the marker is eight characters long. For example,
                // "Shop&#12288;Shoes" has the marker at index 4, and 4 + 8 = 12, so the title
                // becomes "Shoes".
                if (entity.getName().contains("#12288;")) {
                    title.setText(entity.getName().substring(entity.getName().lastIndexOf("&#12288;") + 8, entity.getName().length()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored here because later requests and the favourite event all need the id, not just
            // the detail request.
            goodsid = entity.getGoodsid();

            // The URL is built on the calling thread. It is final so the worker runnable can
            // capture it.
            final String goodsDetail = BuildUrl.buildGoodsDetail(mContext, goodsid);
            // The request is queued from a new thread. The reply returns through onResult or
            // onError with TASKID_GOODSDETAIL.
            new Thread(new Runnable() {
                public void run() {
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodsDetail, StringTags.TASKID_GOODSDETAIL, new GoodsDetailParser(), GoodsDetailActivity.this);
                }
            }).start();
        }
    }


    public void back(View view) {
        finish();
    }

    /**
     * Handles the share, copy and favourite tabs. Every branch reads goodsDetailEntity, so each
     * works only after a successful detail reply.
     */
    public void onTabClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.radio_browser://分享

                    // The QR text is chosen in order: surl, then burl, then the stored download
                    // URL. When all three are empty, a toast is shown and the tap ends without
                    // sharing.
                    String qr_url="";
                    if(!TextUtils.isEmpty(goodsDetailEntity.getSurl())){
                        qr_url=goodsDetailEntity.getSurl();
                    } else if(!TextUtils.isEmpty(goodsDetailEntity.getBurl())){
                        qr_url=goodsDetailEntity.getBurl();
                    } else if (TextUtils.isEmpty(qr_url)) {
                        String downrul=PreferencesHelper.getInstance(this).getDownUrl();
                        if(TextUtils.isEmpty(downrul)){
                            BrileMexApplication.getInstance().showToast("链接已失效,无法生成分享图片!");
                            break;
                        }else{
                            qr_url=downrul;
                        }
                    }

                    SDKLog.e("isClickable", radio_browser.isClickable() + "---1");

                    // A non-empty sword replaces whichever URL was chosen above, so the QR code
                    // then encodes sword instead.
                    if(goodsDetailEntity.getSword()!=null&&!TextUtils.isEmpty(goodsDetailEntity.getSword())){
                        qr_url=goodsDetailEntity.getSword();
                    }

                    if (is_share) {
                        is_share = false;

                        mCommonDialog = new CommonDialog(this).setLoading().setTitle("卡片生成中,请稍后...").builder();
                        mCommonDialog.show();

                        // Captures the scroll view as one bitmap. Its arguments are pic's top and
                        // the summed heights of the banner area, bottom bar and header. How they
                        // shape the image is decided inside BaseUtils.
                        Bitmap svBitmap = BaseUtils.getScrollViewBitmap(sv_room, pic.getTop(), ll_banner.getHeight() + id_activity_appdetail_bottom.getHeight() + headview_ll_title.getHeight());
                        // The screenshot is encoded to a string and its bitmap freed here on the
                        // main thread. getBitmapTask decodes it back from params[1], with qr_url
                        // arriving as params[0].
                        String svb = BaseUtils.convertIconToString(svBitmap);
                        BaseUtils.clearBitmap(svBitmap);

                        new getBitmapTask().execute(qr_url,svb);

                        SDKLog.e("isEnabled", radio_browser.isClickable() + "---2");
                    } else {
                        BrileMexApplication.getInstance().showToast("正在生成分享图片请稍后!");
                    }

                    break;
                // With a tpwd, a dialog is shown. If the com.taobao.taobao app can be launched,
                // confirming copies the bare tpwd and starts the app, while cancelling copies the
                // full sentence and shows a toast. If it cannot be launched, a one-button dialog
                // is shown and a longer sentence with the goods name is copied immediately.
                case R.id.radio_copy:
                    if(goodsDetailEntity.getTpwd()!=null&&!TextUtils.isEmpty(goodsDetailEntity.getTpwd())){
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                        // getLaunchIntentForPackage yields null when the package is absent. The
                        // result of this check picks which dialog variant is built.
                        if (Utils.deviceCanHandleIntent(this,intent)) {
                            SDKLog.e("手机淘宝存在");

                            tpwd_dialog = new CommonDialog(this).setConfirBackground(R.drawable.shape_common_bg).setTitle("淘口令复制成功").setContentText("已复制淘口令信息，打开［手机淘宝］" + goodsDetailEntity.getTpwd() + "[立即享受优惠").setProgressbarV(View.GONE).setConfirmText("启动淘宝").setCancelText("不了").builder();
                            tpwd_dialog.setCancelable(true);
                            tpwd_dialog.setConfirmClick(new CommonDialog.DialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", goodsDetailEntity.getTpwd());
                                    cm.setPrimaryClip(mClipData);

                                    startActivity(intent);
                                }
                            });
                            tpwd_dialog.setCancelClick(new CommonDialog.DialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", "已复制淘口令信息，打开［手机淘宝］" + goodsDetailEntity.getTpwd() + "[立即享受优惠");
                                    cm.setPrimaryClip(mClipData);
                                    BrileMexApplication.getInstance().showToast(R.string.t_copy_success);
                                }
                            });

                        }else{
                            SDKLog.e("手机淘宝不存在");

                            tpwd_dialog = new CommonDialog(this).setConfirBackground(R.drawable.shape_common_bg).setTitle("淘口令复制成功").setContentText("已复制淘口令信息，打开［手机淘宝］" + goodsDetailEntity.getTpwd() + "[立即享受优惠").setProgressbarV(View.GONE)
                                    .setConfirmText("确认").builder();
                            tpwd_dialog.setCancelable(true);

                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", "【我在今日V淘上看到的宝贝(" + goodsDetailEntity.getName() + ")】，复制这条信息" + goodsDetailEntity.getTpwd() + "后打开手机淘宝，立即享受优惠");
                            cm.setPrimaryClip(mClipData);
                        }

                        // Both variants meet here, so the dialog is shown in either case. The copy
                        // to the clipboard may already have happened, or may wait for a button.
                        tpwd_dialog.builder().show();

                    }else{
                        // Without a tpwd no dialog appears. The clipboard is overwritten with the
                        // empty or null tpwd value and a copy-success toast is shown.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", goodsDetailEntity.getTpwd());
                        cm.setPrimaryClip(mClipData);

                        BrileMexApplication.getInstance().showToast(R.string.copy_success);
                    }
                    break;
                // The tap sends add (TASKID_FAVOUR) or delete (TASKID_FAVOUR_CANCEL) according to
                // isFav. isFav itself changes only in onResult once the server answers.
                case R.id.radio_fav://收藏
                    if (!isFav) {
                        String goodsDetail = BuildUrl.buildFavourGoods(mContext, goodsid);
                        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodsDetail, StringTags.TASKID_FAVOUR, new RetParser(), this);
                    } else {
                        String goodsDetail = BuildUrl.buildFavourDeleteGoods(mContext, goodsid);
                        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodsDetail, StringTags.TASKID_FAVOUR_CANCEL, new RetParser(), this);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies are routed by task id: TASKID_GOODSDETAIL is the detail, TASKID_FAVOUR adds a
     * favourite, TASKID_FAVOUR_CANCEL removes it, and TASKID_DEEPLINK_TAOBAO is only logged.
     * TASKID_GOTOBUY from onClick has no branch here.
     */
    @Override
    public void onResult(final Object result) {
        final TaskEntity taskEntity = (TaskEntity) result;
        int taskId=taskEntity.taskId;
        SDKLog.e("onResult:"+taskId);
        if (taskId == StringTags.TASKID_GOODSDETAIL) {
            // Both outcomes below read ret from this parsed entity.
            final GoodsDetailEntity goodsDetailEntity = (GoodsDetailEntity) taskEntity.outObject;
            // The field is set before SHOW_DATA is posted, so click handlers that read
            // goodsDetailEntity see the new data.
            if (StringTags.isSucc(goodsDetailEntity.ret)) {
                this.goodsDetailEntity=goodsDetailEntity;
                Message msg = new Message();
                msg.what = StringTags.SHOW_DATA;
                msg.obj = goodsDetailEntity;
                mHandler.sendMessage(msg);

                // This runs one second after SHOW_DATA is sent, so the views it fills have been
                // laid out. The ad is added only when the banner's window y is at or above the
                // bottom bar's, e.g. 1200 <= 1700. At 2100 it is skipped, and onTouch retries on
                // the next finger lift.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        fl_banner.getLocationInWindow(location);
                        int y = location[1];

                        int[] bottomLocation = new int[2];
                        id_activity_appdetail_bottom.getLocationInWindow(bottomLocation);
                        int bottomY = bottomLocation[1];
                        SDKLog.e("showBanner:","--广告条位置:"+y+"--底部按钮位置:"+bottomY);
                        if(y<=bottomY&&Configs.isShowBanner&&fl_banner.getChildCount()==0){
                            AdView adView = new AdView(mContext, Configs.getBanner1());
                            adView.setAdListener(GoodsDetailActivity.this);
                            adView.setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            fl_banner.addView(adView);
                        }
                    }
                },1000);
            } else {
                // On a non-success reply the loading view gives way to the failure view. The
                // activity closes only when isFail also holds, so any other ret value leaves the
                // failure view on screen.
                loading.setVisibility(View.GONE);
                fail_loading.setVisibility(View.VISIBLE);

                if (StringTags.isFail(goodsDetailEntity.ret)) {
                    finish();
                }
            }
        }
        // An add that succeeds checks the tab and sets isFav. An add that fails unchecks the tab
        // and clears isFav, so the tab and the flag agree again.
        if(taskId == StringTags.TASKID_FAVOUR) {
            SDKLog.e("onResult:"+taskEntity.outObject.toString());
            BasicEntity mBasicEntity=(BasicEntity)taskEntity.outObject;
            if (StringTags.isSucc(mBasicEntity.ret)) {
                SDKLog.e("onResult:"+taskEntity.outObject.toString());
                BrileMexApplication.getInstance().showToast(R.string.fav_success);
                radio_fav.setChecked(true);
                isFav=true;
            } else {
                BrileMexApplication.getInstance().showToast(R.string.fav_fail);
                radio_fav.setChecked(false);
                isFav=false;
            }
        }
        // A successful delete also posts DeleteFavEventBus with goodsid, so EventBus subscribers
        // can drop this item. A failed delete leaves both radio_fav and isFav unchanged.
        if(taskId == StringTags.TASKID_FAVOUR_CANCEL) {
            SDKLog.e("onResult:"+taskEntity.outObject.toString());
            BasicEntity mBasicEntity=(BasicEntity)taskEntity.outObject;
            if (StringTags.isSucc(mBasicEntity.ret)) {
                SDKLog.e("onResult:"+taskEntity.outObject.toString());
                BrileMexApplication.getInstance().showToast(R.string.fav_cancel_success);
                radio_fav.setChecked(false);
                EventBus.getDefault().post(new DeleteFavEventBus(goodsid));
                isFav=false;
            } else {
                BrileMexApplication.getInstance().showToast(R.string.fav_cancel_fail);
            }
        }
        // The deep-link reply is only logged. No request for it is made here.
        if(taskId==StringTags.TASKID_DEEPLINK_TAOBAO){
            SDKLog.e("info",taskEntity.outObject.toString());
        }
    }

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity. All
     * detail rendering is funnelled through SHOW_DATA.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case StringTags.SHOW_DATA:
                    // The content is shown and the spinner hidden before any field is filled.
                    // Steps below that fail can still leave a partly filled page.
                    ll_context.setVisibility(View.VISIBLE);

                    loading.setVisibility(View.GONE);
                    final GoodsDetailEntity entity = (GoodsDetailEntity) msg.obj;
                    headview_ll_title.setTitleText(entity.getName());
                    price.setText(entity.getPrice());
                    title.setText(entity.getName());

                    // The coupon row appears only when qurl is non-empty. An empty qtxt then shows
                    // a blank label rather than hiding the row.
                    if (TextUtils.isEmpty(entity.getQurl())) {
                        ll_quan.setVisibility(View.GONE);
                    } else {
                        ll_quan.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(entity.getQtxt())) {
                            tv_quan.setText("");
                        } else {
                            tv_quan.setText(entity.getQtxt());
                            // Coupon text of seven or more characters is set to 18sp. For example,
                            // an 8-character qtxt gets 18sp, while a 5-character one keeps the
                            // layout's size.
                            if(entity.getQtxt().length()>=7) {
                                tv_quan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            }
                        }
                        // The listener reads the goodsDetailEntity field at tap time, not the
                        // message's entity. A burl host on one of the two listed hosts opens qurl
                        // through the Alibc SDK. A malformed burl, or any other host, opens qurl
                        // in WebViewActivity instead.
                        ll_quan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    URL url = new URL(goodsDetailEntity.getBurl());
                                    String host = url.getHost();
                                    if (host.equals("s.click.taobao") || host.equals("uland.taobao.com")) {
                                        ALIBCshowUrl(view, goodsDetailEntity.getQurl());
                                        return;
                                    }
                                } catch (MalformedURLException e1) {
                                    e1.printStackTrace();
                                }
                                Intent i = new Intent(GoodsDetailActivity.this, WebViewActivity.class);
                                i.putExtra("url", goodsDetailEntity.getQurl());
                                i.putExtra("mall", goodsDetailEntity.getMall());
                                i.putExtra("title",goodsDetailEntity.getName());
                                startActivity(i);
                            }
                        });
                    }

                    // The intro is HTML. MImageGetter supplies drawables for its image tags so
                    // they appear inside text_wen.
                    text_wen.setText(Html.fromHtml(entity.getIntro(),new MImageGetter(text_wen, BrileMexApplication.getInstance().getApplicationContext()), null));

                    tv_mall.setText(entity.getMall());
                    tv_time.setText(entity.getCtime());
                    SDKLog.e("PIC:"+entity.getPic());
                    try {
                        // Glide failures are only logged, so the rest of the page still renders.
                        GlideUtils.getInstance().load(GoodsDetailActivity.this, entity.getPic(), pic);
                    } catch (Exception e2) {
                        Log.e("glide bug", e2.toString());
                    }

                    initGallery(entity.getDpicsList(), entity.getName(),entity.getPrice());

                    // The server's flag sets both isFav and the tab, replacing any earlier state.
                    isFav = entity.getIsfavour();
                    radio_fav.setChecked(entity.getIsfavour());

                    // A non-empty tpwd relabels the copy tab and swaps its top icon. The bounds
                    // run from x 5 to the drawable's minimum width, so a 60 px wide icon is drawn
                    // 55 px wide.
                    if (entity.getTpwd() != null && !TextUtils.isEmpty(entity.getTpwd())) {
                        radio_copy.setText("淘口令");
                        Drawable drawable = GoodsDetailActivity.this.getResources().getDrawable(R.drawable.tab_copy_tkl);
                        drawable.setBounds(5, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//左边距、上边距及宽高
                        radio_copy.setCompoundDrawables(null, drawable, null, null);//画在上边
                    }

                    // A non-empty mgid relabels the direct-link row. The routing in onClick checks
                    // mgid separately.
                    if (entity.getMgid() != null && !TextUtils.isEmpty(entity.getMgid())) {
                        tv_direct_link.setText("直达淘宝");
                    }

                    id_activity_appdetail_bottom.setVisibility(View.VISIBLE);
                    // Notices are shown only for a non-empty vgoods list. notifyRunnable starts
                    // cycling them three seconds later.
                    if(entity.getVgoodsList()!=null&&!entity.getVgoodsList().isEmpty()){
                        nv_vgoods.addNotice(entity.getVgoodsList());
                        nv_vgoods.setOnNoticeClickListener(new NoticeView.OnNoticeClickListener() {
                            @Override
                            public void onNotieClick(int position, NoticeView.NoticeData noticeData) {
                                try {
                                    GoodsDetailEntity vgoodentity = entity.getVgoodsList().get(position);
                                    GoodsEntity mGoodsEntity = new GoodsEntity();
                                    mGoodsEntity.setTmtip(vgoodentity.getTmtip());
                                    mGoodsEntity.setCtime(vgoodentity.getCtime());
                                    mGoodsEntity.setGoodsid(vgoodentity.getGoodsid());
                                    mGoodsEntity.setName(vgoodentity.getName());
                                    mGoodsEntity.setPrice(vgoodentity.getPrice());
                                    mGoodsEntity.setVnum(Integer.valueOf(vgoodentity.getVnum()));
                                    mGoodsEntity.setMall(vgoodentity.getMall());
                                    mGoodsEntity.setPic(vgoodentity.getPic());
                                    BaseUtils.openGoodsDetailActivity(GoodsDetailActivity.this, mGoodsEntity);
                                    SDKLog.e(this.getClass().getName(), "vgoods:" + noticeData.toString() + "---position:" + position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mHandler.postDelayed(notifyRunnable,3000);
                    }

                    // Each related entry is copied field by field into a GoodsEntity, the type the
                    // list adapter and openGoodsDetailActivity take.
                    if(entity.getRgoodsList()!=null&&!entity.getRgoodsList().isEmpty()){
                        ArrayList<GoodsEntity> list = new ArrayList<>();
                        for (GoodsDetailEntity detailEntity : entity.getRgoodsList()) {
                            GoodsEntity mGoodsEntity = new GoodsEntity();
                            mGoodsEntity.setTmtip(detailEntity.getTmtip());
                            mGoodsEntity.setCtime(detailEntity.getCtime());
                            mGoodsEntity.setGoodsid(detailEntity.getGoodsid());
                            mGoodsEntity.setName(detailEntity.getName());
                            mGoodsEntity.setPrice(detailEntity.getPrice());
                            mGoodsEntity.setVnum(Integer.valueOf(detailEntity.getVnum()));
                            mGoodsEntity.setMall(detailEntity.getMall());
                            mGoodsEntity.setPic(detailEntity.getPic());

                            list.add(mGoodsEntity);
                        }

                        if(!list.isEmpty()){
                            ll_banner.setVisibility(View.VISIBLE);

                            mVgoodsAdapter.setAll(list);
                            lv_vgoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row position indexes the adapter's own list, so the
                                    // tapped row opens the entry it displays.
                                    BaseUtils.openGoodsDetailActivity(GoodsDetailActivity.this,mVgoodsAdapter.getDataList().get(position));
                                }
                            });
                        }
                        else{
                            if(!Configs.isShowBanner){
                                ll_banner.setVisibility(View.GONE);
                            }else{
                                ll_banner.setVisibility(View.VISIBLE);
                            }
                        }

                    }else{
                        // With no related goods, the banner area stays visible only when banner
                        // ads are enabled.
                        if(!Configs.isShowBanner){
                            ll_banner.setVisibility(View.GONE);
                        }else{
                            ll_banner.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Exactly one image goes into mAppDetailGallery2. Any other count, including zero, goes into
     * mAppDetailGallery, and with zero no views are added and both single-image views end up
     * hidden. Every click opens ImageDetailActivity with the full list, the name, the price as
     * hint, and the tapped index.
     */
    private void initGallery(final ArrayList<String> images,final String name,final String hint) {
        int len = images.size();

        if (len == 1) {
            GlideUtils.getInstance().load(this, images.get(0), mAppDetailGallery2);
            mAppDetailGallery.setVisibility(View.GONE);
            mAppDetailGallery2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_name", name);
                    bundle.putString("extra_hint", hint);
                    bundle.putInt("position", 0);
                    bundle.putStringArrayList("extra_image", images);
                    BaseUtils.openActivity(GoodsDetailActivity.this, ImageDetailActivity.class, bundle);
                }
            });
        } else {
            for (int i = 0; i < len; i++) {
                ImageView imageView = new ImageView(this);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The margins are in raw pixels, not dp.
                params.setMargins(6, 6, 6, 20);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);

                mAppDetailGallery.addView(imageView);

                GlideUtils.getInstance().load(this, images.get(i), imageView);

                // A final copy of the loop index, so each listener opens the gallery at its own
                // picture.
                final int postion = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_name", name);
                        bundle.putString("extra_hint", hint);
                        bundle.putInt("position", postion);
                        bundle.putStringArrayList("extra_image", images);
                        BaseUtils.openActivity(GoodsDetailActivity.this, ImageDetailActivity.class, bundle);
                    }
                });
            }

            mAppDetailGallery2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(final Object result) {
        final TaskEntity taskEntity = (TaskEntity) result;
        if (taskEntity.taskId == StringTags.TASKID_GOODSDETAIL) {
            ll_context.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: TASKID_GOTOBUY is queued, the clipboard is emptied, then exactly one
     * target opens. With a burl on one of the two hosts, a tpwd and a launchable app, the tpwd is
     * copied and the app starts. With the same hosts and a usable mgid, the Baichuan detail page
     * opens. A mall equal to StringTags.name_jd goes to Kepler. Anything else opens burl in
     * WebViewActivity for a result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.direct_link) {
            if(goodsDetailEntity!=null){
                final String goodsDetail = BuildUrl.buildgotobuy(mContext, goodsid);
                new Thread(new Runnable() {
                    public void run() {
                        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodsDetail, StringTags.TASKID_GOTOBUY, new GoodsDetailParser(), GoodsDetailActivity.this);
                    }
                }).start();

                // The clipboard is emptied before routing, so every route except the tpwd one
                // leaves it empty.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", "");
                cm.setPrimaryClip(mClipData);

                try {
                    URL url = new URL(goodsDetailEntity.getBurl());
                    String host = url.getHost();
                    if (host.equals("s.click.taobao") || host.equals("uland.taobao.com")) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                        if (goodsDetailEntity.getTpwd() != null && !TextUtils.isEmpty(goodsDetailEntity.getTpwd()) && Utils.deviceCanHandleIntent(this,intent)) {
                            SDKLog.e("手机淘宝存在");

                            mClipData = ClipData.newPlainText("Label", goodsDetailEntity.getTpwd());
                            cm.setPrimaryClip(mClipData);

                            startActivity(intent);
                            return;
                        } else if (goodsDetailEntity.getMgid() != null && !TextUtils.isEmpty(goodsDetailEntity.getMgid())&&!goodsDetailEntity.getMgid().equals("null")) {
                            ALIBCshowDetail(v, goodsDetailEntity.getMgid());
                            return;
                        }
                    }

                    // Only a mall equal to StringTags.name_jd reaches Kepler. A malformed burl, or
                    // an exception from Kepler, falls through to the web view below.
                    if(goodsDetailEntity.getMall()!=null&&!TextUtils.isEmpty(goodsDetailEntity.getMall())&&goodsDetailEntity.getMall().equals(StringTags.name_jd)){
                        JDKeplerOpenUrl(goodsDetailEntity.getBurl());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With an empty burl, and no earlier route taken, the tap opens nothing beyond the
                // queued request and the emptied clipboard.
                if (!TextUtils.isEmpty(goodsDetailEntity.getBurl())) {
                    SDKLog.e("info", "----------------:" + goodsDetailEntity.getBurl());
                    Intent i = new Intent(GoodsDetailActivity.this, WebViewActivity.class);
                    i.putExtra("url", goodsDetailEntity.getBurl());
                    i.putExtra("mall", goodsDetailEntity.getMall());
                    i.putExtra("title",goodsDetailEntity.getName());
                    startActivityForResult(i, REQUESTC0DE_SHOW_AD);
                }
            }
        }
    }

    /**
     * Opens natively when the app is installed, otherwise as H5. A successful trade is reported as
     * TASKID_ALIBCT with no listener, so this activity never sees that reply.
     */
    public void ALIBCshowDetail(View view, String mgid) {
        AlibcBasePage alibcBasePage = new AlibcDetailPage(mgid);


        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
        alibcTaokeParams.adzoneid = "YOUR_ADZONE_ID";

        alibcTaokeParams.pid = "YOUR_PID";
        alibcTaokeParams.subPid = "YOUR_PID";

        alibcTaokeParams.extraParams = new HashMap<String, String>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");

        AlibcShowParams alibcShowParams;
        // Native mode is used when the app check passes, H5 otherwise. The client type is the same
        // in both cases.
        if (BaseUtils.hasTaoBaoAPP(this)) {
            alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        } else {
            alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        }
        alibcShowParams.setClientType("taobao_scheme");

        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("v_tao", "今日V淘");


        AlibcTrade.show(this, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                try {
                    SDKLog.e("info", "百川调用成功:" + alibcTradeResult.payResult.toString() + "--type:" + alibcTradeResult.resultType);
                    // The report carries goodsid, mgid, the result type and the pay result as
                    // text. The catch covers a null payResult or resultType, in which case nothing
                    // is reported.
                    final String goodsDetail = BuildUrl.buildAlibcTradeResult(mContext, goodsid, mgid, alibcTradeResult.resultType.toString(), alibcTradeResult.payResult.toString());
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodsDetail, StringTags.TASKID_ALIBCT, new RetParser(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the goods' burl opens in WebViewActivity for a result, so closing it
                // can still trigger the interstitial in onActivityResult.
                if (!TextUtils.isEmpty(goodsDetailEntity.getBurl())) {
                    SDKLog.e("info", "百川调用失败:" + msg + "----------------:" + goodsDetailEntity.getBurl());
                    Intent wi = new Intent(GoodsDetailActivity.this, WebViewActivity.class);
                    wi.putExtra("url", goodsDetailEntity.getBurl());
                    wi.putExtra("mall", goodsDetailEntity.getMall());
                    wi.putExtra("title",goodsDetailEntity.getName());
                    startActivityForResult(wi, REQUESTC0DE_SHOW_AD);
                }
            }
        });
    }

    /**
     * Opens an arbitrary link page, not a detail page, using the same link and show settings as
     * ALIBCshowDetail. Both callbacks take no action, so a failure gives the user no feedback.
     */
    public void ALIBCshowUrl(View view, String taokeUrl) {
        AlibcShowParams alibcShowParams;
        if (BaseUtils.hasTaoBaoAPP(this)) {
            alibcShowParams = new AlibcShowParams(OpenType.Native, false);
        } else {
            alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        }

        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams();
        alibcTaokeParams.adzoneid = "YOUR_ADZONE_ID";

        alibcTaokeParams.pid = "YOUR_PID";
        alibcTaokeParams.subPid = "YOUR_PID";

        alibcTaokeParams.extraParams = new HashMap<>();
        alibcTaokeParams.extraParams.put("taokeAppkey", "YOUR_TAOKE_APPKEY");

        alibcShowParams.setClientType("taobao_scheme");

        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("v_tao", "今日V淘");

        AlibcTrade.show(this, new AlibcPage(taokeUrl), alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                if (alibcTradeResult.resultType.equals(AlibcResultType.TYPECART)) {

                } else if (alibcTradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {

                }
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 119: result code set when the web page is closed
        if (resultCode == 119 && requestCode == REQUESTC0DE_SHOW_AD) {
            // isReturn is read from the result intent but nothing here uses it.
            int isReturn = data.getIntExtra("response_code", 0);
            // A new interstitial is created on each matching return and shown as soon as it
            // reports ready. Its other callbacks take no action.
            final InterstitialAd interstitialAd = new InterstitialAd(this, Configs.getInterst());
            interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdReady() {
                    interstitialAd.showInterstitialAd(GoodsDetailActivity.this);
                }

                @Override
                public void onInterstitialAdShow() {

                }

                @Override
                public void onInterstitialAdClick() {

                }

                @Override
                public void onInterstitialAdFailed(String s) {
                }

                @Override
                public void onInterstitialAdClose() {
                }
            });
            interstitialAd.loadInterstitialAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, since onDestroy and a repeat build both destroy the previous
        // helper first.
        initSelectableTextHelper();
    }

    private void initSelectableTextHelper() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.destroy();
        }

        mSelectableTextHelper = new SelectableTextHelper.Builder(text_wen)
                .setSelectedColor(getResources().getColor(R.color.selected_bg_c))
                .setCursorHandleSizeInDp(20)
                .setCursorHandleColor(getResources().getColor(R.color.selected_btn_c))
                .build();

        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content) {
                // Swipe-back is turned off while the selection view is shown, and on again when
                // text is selected or the view hides.
                setSwipeBackEnable(true);
                SDKLog.e("onTouchEvent-------onTextSelected--------");
            }

            @Override
            public void onViewShow() {
                SDKLog.e("onTouchEvent-------onViewShow--------");
                setSwipeBackEnable(false);
            }

            @Override
            public void onViewGone() {
                setSwipeBackEnable(true);
                SDKLog.e("onTouchEvent-------onViewGone--------");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears down the Alibc SDK before the activity's own teardown. Pending Glide requests for
        // this activity are paused afterwards.
        AlibcTradeSDK.destory();
        super.onDestroy();
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.destroy();
        }
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {
            Log.e("glide bug", e.toString());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The position check only runs while fl_banner has no children, and each queued
                // check looks again before adding, so the ad is attached once. False is returned
                // so the scroll view still handles the gesture.
                int childCount = fl_banner.getChildCount();
                if (childCount == 0) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            fl_banner.getLocationInWindow(location);
                            int y = location[1];

                            int[] bottomLocation = new int[2];
                            id_activity_appdetail_bottom.getLocationInWindow(bottomLocation);
                            int bottomY = bottomLocation[1];
                            SDKLog.e("showBanner:","广告条位置:"+y+"--底部按钮位置:"+bottomY);
                            if(y<=bottomY&&Configs.isShowBanner&&fl_banner.getChildCount()==0) {
                                AdView adView = new AdView(mContext, Configs.getBanner1());
                                adView.setAdListener(GoodsDetailActivity.this);
                                adView.setLayoutParams(new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                fl_banner.addView(adView);
                            }
                        }
                    },1000);

                }
                break;
        }
        // False leaves the touch for the scroll view to handle.
        return false;
    }

    /**
     * None of the banner listener callbacks act.
     */
    @Override
    public void onAdShow(Object o) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdError(String s) {

    }

    /**
     * params[0] is turned into a 500x500 QR code, and params[1] is decoded back into the
     * screenshot. The QR code is placed on a background made from the shareimg_bg drawable, sized
     * against sv_room, then joined with the screenshot into one bitmap. The three intermediate
     * bitmaps are freed, and only the joined bitmap is returned.
     */
    class getBitmapTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            final String url=params[0];
            String bitMapStr=params[1];

            Bitmap svBitmap=BaseUtils.convertStringToIcon(bitMapStr);

            Bitmap QRbitmap = BaseUtils.generateQRCode(url, 500, 500);

            Bitmap bgBitmap = BaseUtils.getNineBitmap(GoodsDetailActivity.this, getResources().getDrawable(R.drawable.shareimg_bg));

            QRbitmap=BaseUtils.addbg(QRbitmap,bgBitmap,sv_room);

            Bitmap shareBitmap=BaseUtils.add2Bitmap(svBitmap,QRbitmap);

            BaseUtils.clearBitmap(bgBitmap);
            BaseUtils.clearBitmap(QRbitmap);
            BaseUtils.clearBitmap(svBitmap);

            return shareBitmap;
        }

        /**
         * Runs on the main thread. The image is saved as share_image.jpg under the app's external
         * Pictures/share_image folder, then shared. The tab is re-enabled only when saving
         * succeeds; a failed save still frees the bitmap and lets the next tap try again, and the
         * progress dialog is dismissed either way.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            String share_img_path= null;
            try {
                share_img_path = BaseUtils.saveFile(bitmap,"share_image.jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/share_image/");

                BaseUtils.shareMsg(GoodsDetailActivity.this,"分享","title","msg",share_img_path);

                BaseUtils.clearBitmap(bitmap);

                // Unchecks the share tab so it does not stay selected after the share sheet opens.
                radio_browser.setChecked(false);
                radio_browser.setClickable(true);
                is_share = true;

            } catch (IOException e) {
                e.printStackTrace();
                BaseUtils.clearBitmap(bitmap);
                is_share = true;
            }

            if (mCommonDialog != null && mCommonDialog.isShowing()) {
                mCommonDialog.dismiss();
            }
        }
    }

    /**
     * Logs in to Kepler first when no app handles the openapp.jdmobile: scheme and the user is not
     * logged in. Once the login succeeds, this method calls itself again, and because the user is
     * now logged in, the second call opens the page. If the app handles the scheme or the user is
     * already logged in, the page opens directly.
     */
    private void JDKeplerOpenUrl(final String url) throws KeplerBufferOverflowException, JSONException {
        String jd_dplink = "openapp.jdmobile:";
        Intent i = new Intent();
        // This intent carries only a scheme. It is used solely to test whether an installed app
        // handles that scheme.
        i.setData(Uri.parse(jd_dplink));
        SDKLog.e(this.getClass().getName(), "京东" + Utils.deviceCanHandleIntent(this, i));

        if (!Utils.deviceCanHandleIntent(GoodsDetailActivity.this, i) && !KeplerApiManager.getWebViewService().isKeplerLogined()) {
            KeplerApiManager.getWebViewService().login(this, new LoginListener<String>() {
                @Override
                public void authSuccess(String userInfo) {
                    try {
                        JDKeplerOpenUrl(url);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void authFailed(int errCode) {
                    // A failed login shows a long toast, and the page is not opened.
                    Toast.makeText(GoodsDetailActivity.this, "京东登录授权失败!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, new KeplerAttachParameter(), mContext, new OpenAppAction() {
                @Override
                public void onStatus(final int status) {
                    // Status callbacks are moved onto mHandler's thread. Any status other than 1
                    // clears mKelperTask, and status 1 changes nothing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status != 1) {
                                if (mKelperTask != null) {
                                    mKelperTask = null;
                                    return;
                                } else {
                                    return;
                                }
                            }
                        }
                    });
                }
            }, 15);
        }
    }

    /**
     * Scheduled three seconds after SHOW_DATA. When the notice view is gone, it shows the next
     * notice, starts flipping and attaches animation listeners. Each run reposts itself 3600 ms
     * later, but the end of each in or out animation cancels that pending run. So later runs
     * happen only if no animation ends in time, and such a run finds the view visible and stops
     * flipping.
     */
    Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (nv_vgoods.getVisibility() == View.GONE) {
                nv_vgoods.setVisibility(View.VISIBLE);
                nv_vgoods.showNext();
                nv_vgoods.startFlipping();

                nv_vgoods.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHandler.removeCallbacks(notifyRunnable);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                nv_vgoods.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHandler.removeCallbacks(notifyRunnable);
                        // Detects the last notice. With 3 notices this holds once child 2 is
                        // displayed, since 3 == 2 + 1. Flipping then stops, and three seconds
                        // later the views are removed and the notice view hidden.
                        if (nv_vgoods.getChildCount() == nv_vgoods.getDisplayedChild() + 1) {
                            nv_vgoods.stopFlipping();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    nv_vgoods.startFlipping();
                                    nv_vgoods.removeAllViews();
                                    nv_vgoods.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                nv_vgoods.stopFlipping();
            }
            mHandler.postDelayed(this, 3600);
        }
    };

    /**
     * Adds a ClickableSpan over the URLSpan's start, end and flags, so the same range gets a
     * second click target. The URLSpan itself stays in place, and the new span's click only logs
     * the URL.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                SDKLog.e("debug", urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Parses the HTML, then wraps every link span through setLinkClickable. HTML without links
     * comes back with only the styling Html.fromHtml produced.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
