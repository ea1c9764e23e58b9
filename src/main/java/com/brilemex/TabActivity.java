/*
 * Hosts the main screen: five pages in a ViewPager with a row of tappable labels and a row of
 * disabled radio buttons below. Selecting a page updates the title, label colours, search icon and
 * search type, and checks the matching radio button. Tapping the label of the tab already showing
 * posts a refresh event through EventBus instead. The activity stays registered with EventBus from
 * creation to destruction and checks for an app update 2.5 s after creation. It exits on two back
 * presses, hands touch down/up coordinates to one listener and clears the Glide memory cache under
 * memory pressure.
 */
package com.brilemex;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.event.BackMainViewEventBus;
import com.brilemex.event.CategoryBannerEventBus;
import com.brilemex.event.HotPullDownEnentBus;
import com.brilemex.event.NinePullDownEventBus;
import com.brilemex.event.ShowTabLabler;
import com.brilemex.event.TodayVTPullDownEventBus;
import com.brilemex.fragment.CategoryFragment;
import com.brilemex.fragment.HotFragment;
import com.brilemex.fragment.MyFragment;
import com.brilemex.fragment.NineFragment;
import com.brilemex.fragment.TodayVTMainFragment;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.utils.StatusBarUtils;
import com.brilemex.utils.UpdateAppUtil;
import com.brilemex.utils.UpdateDialog;
import com.brilemex.utils.ViewTools;
import com.brilemex.widget.HeadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabActivity extends FragmentActivity implements View.OnClickListener,ComponentCallbacks2{

    private ViewPager viewPager;

    /**
     * Indexed by page position 0–4; the order must match the fragments added in setupViewPager and
     * the cases in onPageSelected.
     */
    int[] titles = {R.string.app_name, R.string.hot_list, R.string.category, R.string.nine_nine, R.string.my};

    private HeadView headview_ll_title;
    private TextView tv_today, tv_hot, tv_category, tv_nine, tv_my;
    private TodayVTMainFragment todayVTMainFragment;
    private HotFragment hotFragment;
    private CategoryFragment categoryFragment;
    private NineFragment nineFragment;
    private MyFragment myFragment;
    RadioButton btnToday;
    RadioButton btnHot;
    RadioButton btnCategory;
    RadioButton btnNine;
    RadioButton btnMy;
    private RadioGroup rg_bottom;
    /**
     * Sent as the "act" extra to SearchActivity; page 0 sets "goodssearch", page 3 sets
     * StringTags.postsearch, and other pages hide the search icon but keep the last value.
     */
    private String search_type = "goodssearch";
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;
    private UpdateDialog dialog;

    /**
     * Posted 2500 ms after creation and removed in onDestroy, so the update check does not run
     * once the activity is destroyed.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateAppUtil mUpdateAppUtil = new UpdateAppUtil(TabActivity.this);
            mUpdateAppUtil.checkAppUpdate();
        }
    };
    /**
     * Used only to post updateRunnable; handleMessage adds nothing beyond the default.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newmain);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.hv_bg_c), 1);
        // Paired with unregister in onDestroy; the @Subscribe methods below receive events on the
        // main thread.
        EventBus.getDefault().register(this);
        mContext = this;
        initView();
        mHandler.postDelayed(updateRunnable, 2500);
        dialog = new UpdateDialog(this);
        mLayoutInflater = LayoutInflater.from(this);

        PreferencesHelper.getInstance(mContext).saveUpdateCheck();

        // Stored in a static field shared by all instances; each onCreate replaces it with a new
        // manager using a pool of 3 threads.
        downloadManager = new DownloadManager.Builder().context(this)
                .threadPoolSize(3)
                .build();

        // getIntExtra defaults to -1, so a missing extra is skipped; e.g. goodsid 0 opens the
        // detail page, while -1 does not.
        if (getIntent().hasExtra("goodsid") && getIntent().getIntExtra("goodsid", -1) > -1) {
            GoodsEntity mGoodsEntity = new GoodsEntity();
            mGoodsEntity.setGoodsid(getIntent().getIntExtra("goodsid", -1));
            BaseUtils.openGoodsDetailActivity(this, mGoodsEntity);
        }

    }

    private void initView() {
        btnToday = (RadioButton) findViewById(R.id.radio_today);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_nine = (TextView) findViewById(R.id.tv_nine);
        tv_my = (TextView) findViewById(R.id.tv_my);
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        btnHot = (RadioButton) findViewById(R.id.radio_hot);
        btnCategory = (RadioButton) findViewById(R.id.radio_category);
        btnNine = (RadioButton) findViewById(R.id.radio_ninenine);
        btnMy = (RadioButton) findViewById(R.id.radio_my);
        headview_ll_title = (HeadView) findViewById(R.id.headview_ll_title);
        // INVISIBLE hides the back button but keeps its space in the header layout.
        headview_ll_title.setBackVisibility(View.INVISIBLE);
        headview_ll_title.setTextRightRes(R.drawable.icon_search);
        headview_ll_title.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("act", search_type);
                BaseUtils.openActivity(TabActivity.this, SearchActivity.class, b);
            }
        });

        // Enlarges the search icon's touch area by 15 on each side.
        ViewTools.increaseClickRegion(headview_ll_title.getRightView(), 15, 15, 15, 15);
        tv_today.setTextColor(getResources().getColor(R.color.red));

        todayVTMainFragment = new TodayVTMainFragment();

        hotFragment = new HotFragment();
        categoryFragment = new CategoryFragment();
        nineFragment = new NineFragment();
        myFragment = new MyFragment();

        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        // A limit of 4 keeps all other pages alive, so no fragment is destroyed when switching
        // among the five.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                headview_ll_title.setTitleText(titles[position]);
                // Posted false on every selection; only page 2 posts true afterwards, so the
                // category banner is active only while that page is shown.
                EventBus.getDefault().post(new CategoryBannerEventBus(false));


                // All labels are reset to gray first, then the switch colours the selected one
                // red.
                tv_today.setTextColor(getResources().getColor(R.color.gray));
                tv_hot.setTextColor(getResources().getColor(R.color.gray));
                tv_category.setTextColor(getResources().getColor(R.color.gray));
                tv_nine.setTextColor(getResources().getColor(R.color.gray));
                tv_my.setTextColor(getResources().getColor(R.color.gray));

                // Page 4 hides the header, so every other page restores it here.
                if (headview_ll_title.getVisibility() == View.GONE) {
                    headview_ll_title.setVisibility(View.VISIBLE);
                }

                // Clears the search icon; only pages 0 and 3 put it back below.
                headview_ll_title.setTextRightRes(0);

                tv_today.setText(getString(R.string.app_name));
                SDKLog.e("DEBUGonPageSelected");

                switch (position) {
                    case 0:
                        headview_ll_title.setTextRightRes(R.drawable.icon_search);
                        search_type = "goodssearch";
                        //今日值得买
                        tv_today.setTextColor(getResources().getColorStateList(R.color.red));
                        // A refresh is posted only if Today was already checked before this
                        // selection.
                        if (btnToday.isChecked()) {
                            //下拉刷新
                            EventBus.getDefault().post(new TodayVTPullDownEventBus());
                        }
                        btnToday.setChecked(true);
                        tv_today.setText(getString(R.string.app_name));
                        break;
                    case 1:
                        //关注热门
                        tv_hot.setTextColor(getResources().getColorStateList(R.color.red));
                        btnHot.setChecked(true);
                        break;
                    case 2:
                        //品类
                        tv_category.setTextColor(getResources().getColorStateList(R.color.red));
                        btnCategory.setChecked(true);
                        EventBus.getDefault().post(new CategoryBannerEventBus(true));
                        break;
                    case 3:
                        //乐享99
                        tv_nine.setTextColor(getResources().getColorStateList(R.color.red));
                        btnNine.setChecked(true);
                        headview_ll_title.setTextRightRes(R.drawable.icon_search);
                        search_type = StringTags.postsearch;
                        break;
                    case 4:
                        //我的
                        tv_my.setTextColor(getResources().getColorStateList(R.color.red));
                        btnMy.setChecked(true);
                        // The My page shows no header; the check at the top of this method brings
                        // it back on the next page change.
                        headview_ll_title.setVisibility(View.GONE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Radio buttons take no input; their checked state is set only in code, while taps go to
        // the labels and swipes to the pager.
        for (int i = 0; i < rg_bottom.getChildCount(); i++) {
            rg_bottom.getChildAt(i).setEnabled(false);
        }

        tv_today.setOnClickListener(this);
        tv_hot.setOnClickListener(this);
        tv_category.setOnClickListener(this);
        tv_nine.setOnClickListener(this);
        tv_my.setOnClickListener(this);

        // Enlarges each radio button's touch area, with a larger bottom margin of 40.
        ViewTools.increaseClickRegion(btnToday, 20, 20, 20, 40);
        ViewTools.increaseClickRegion(btnHot, 20, 20, 20, 40);
        ViewTools.increaseClickRegion(btnCategory, 20, 20, 20, 40);
        ViewTools.increaseClickRegion(btnNine, 20, 20, 20, 40);
        ViewTools.increaseClickRegion(btnMy, 20, 20, 20, 40);

        setupViewPager(viewPager);
        // Shows page 0 without a scroll animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_today:
                btnToday.clearAnimation();
                // A tap on the Today label switches to page 0 when another page is showing; when
                // Today is already checked, it posts a refresh event and resets the tab icon.
                if (!btnToday.isChecked()) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    EventBus.getDefault().post(new TodayVTPullDownEventBus());

                    Drawable drawable = getResources().getDrawable(R.drawable.tab_today);
                    // setCompoundDrawables uses the drawable's bounds, so they are set here to its
                    // minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnToday.setCompoundDrawables(null, drawable, null, null);
                }

                break;
            case R.id.tv_hot:
                if (!btnHot.isChecked()) {
                    viewPager.setCurrentItem(1, false);
                } else {
                    EventBus.getDefault().post(new HotPullDownEnentBus());
                }

                break;
            case R.id.tv_category:
                // Category and My have no refresh; tapping them again does nothing.
                if (!btnCategory.isChecked()) {
                    viewPager.setCurrentItem(2, false);
                }
                break;
            case R.id.tv_nine:
                if (!btnNine.isChecked()) {
                    viewPager.setCurrentItem(3, false);
                } else {
                    //下拉刷新
                    EventBus.getDefault().post(new NinePullDownEventBus());
                }
                break;
            case R.id.tv_my:
                if (!btnMy.isChecked()) {
                    viewPager.setCurrentItem(4, false);
                }
                break;
            default:
                break;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets each page's position, matching titles and the switch
        // cases.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(todayVTMainFragment);
        adapter.addFragment(hotFragment);
        adapter.addFragment(categoryFragment);
        adapter.addFragment(nineFragment);
        adapter.addFragment(myFragment);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(updateRunnable);
    }

    private static DownloadManager downloadManager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackMainView(BackMainViewEventBus event) {
        SDKLog.e("receive message from CollectActivity");
        // Any BackMainViewEventBus event returns to page 0 without animation.
        viewPager.setCurrentItem(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowTodayVTLabler(ShowTabLabler event) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms end the process with System.exit(0); e.g. presses at 0 ms
            // and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                BrileMexApplication.getInstance().showToast(getString(R.string.exit_apk_hint));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Both branches consume the back key, so the default back handling never runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    float dx, dy, ux, uy;

    /**
     * Records the down position and, on the up event, passes both coordinate pairs to the
     * listener; super is always called, so normal dispatch is unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = ev.getX();
                dy = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                ux = ev.getX();
                uy = ev.getY();
                if (mTouchListener != null) {
                    mTouchListener.setXandY(dx, dy, ux, uy);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops the reports.
     */
    public void onTouchListener(onTouchListener onTouchListener) {
        mTouchListener = onTouchListener;
    }

    private onTouchListener mTouchListener;

    public interface onTouchListener {
        void setXandY(float dx, float dy, float ux, float uy);
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level clears Glide's memory cache and then asks for garbage collection, which
        // the runtime may ignore.
        SDKLog.e(getClass().getName(),"ComponentCallbacks2-onTrimMemory-level:" + level);
        if(level== TRIM_MEMORY_UI_HIDDEN){
            Glide.get(this).clearMemory();//如果需要，清理内存;
        }
            Glide.get(this).clearMemory();//如果需要，清理内存;
        System.gc();// 内存清理
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKLog.e(getClass().getName(),"ComponentCallbacks2-onLowMemory");
        // Same clean-up as onTrimMemory, for the older low-memory callback.
        Glide.get(this).clearMemory();//如果需要，清理内存;
        System.gc();// 内存清理
    }
}
