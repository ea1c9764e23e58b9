/*
 * Shows a row of category tabs bound to a ViewPager, with one NTodayVFragment page per category
 * classid. On activity creation it registers with EventBus, builds the pager and tab strip over
 * the current category list, and queues a goodsclass request. onResult prepends a "全部" entry and,
 * on a "succ" answer, swaps in the list, refreshes both adapters, refreshes the popup sort layout
 * and caches the JSON. On an error or any other answer it falls back to the cached JSON after 500
 * ms. EventBus events add or remove badge dots on titles, and re-request the categories when the
 * network returns while the loading or failure view is visible.
 */
package com.brilemex.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.configure.Configs;
import com.brilemex.entity.GoodsClassEntity;
import com.brilemex.entity.GoodsClassItemEntity;
import com.brilemex.event.HideTabLabler;
import com.brilemex.event.RefreshInterfaceEventBus;
import com.brilemex.event.ShowTabLabler;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.GoodsClassParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.SortTabLayout;
import com.brilemex.widget.VTpopupWindow;
import com.brilemex.widget.badgeview.QBadgeView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单品
 */
public class TodayVTMainFragment extends BasicFragment implements TaskEntity.OnResultListener {
    /**
     * Starts empty and is replaced on each successful or cached load; both adapters read their
     * count and titles from its item list.
     */
    private GoodsClassItemEntity mGoodsClassItemEntity = new GoodsClassItemEntity();//单品分类实体类
    private ViewPager view_pager;   //viewPage
    private ExamplePagerAdapter mExamplePagerAdapter;  //适配器
    private MagicIndicator magicIndicator;
    private TextView iv_sortopen;//展开箭头
    private TextView iv_sortclose;//向上的箭头
    private View v_t;
    private VTpopupWindow mVTpopupWindow;
    private SortTabLayout stl_sort;
    private CommonNavigator commonNavigator;
    /**
     * Title views stored at their tab index by getTitleView. onPageSelected restyles them, and
     * ShowTodayVTLabler matches them by text to attach badges.
     */
    private ArrayList<SimplePagerTitleView> mTitleViewRoom;
    /**
     * Badges currently attached. Every path that removes badges hides each one and then clears the
     * list, so a badge is never hidden twice.
     */
    ArrayList<QBadgeView> mBadgeViewRoom = new ArrayList<>();//小红点的ArrayList 为了删除的

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 主fragment的布局管理器
         */
        return inflater.inflate(R.layout.fragment_today_main, container, false);
    }

    //所有控件加载完毕之后运行
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view rebuilt while the fragment lives (pager, back stack) runs this again, and a
        // second register would throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);//注册EventBus
        // mContext has to be set before initViewPage, which builds the request parameters from it.
        mContext = getContext();

        // init has to run before initMagicIndicator, because getTitleView writes into
        // mTitleViewRoom.
        init();
        // initViewPage has to come before initMagicIndicator, because ViewPagerHelper.bind there
        // reads view_pager.
        initViewPage();//加载viewPage
        initMagicIndicator();//加载tab
        initLoadingView();
        setViewShowStatus(SUCCESS);
    }

    private void init() {
        mTitleViewRoom = new ArrayList<>();
    }

    private void initViewPage() {
        view_pager = (ViewPager) getView().findViewById(R.id.view_pager);
        // The pages are this fragment's children, so they go and come back with its view.
        mExamplePagerAdapter = new ExamplePagerAdapter(getChildFragmentManager());
        view_pager.setAdapter(mExamplePagerAdapter);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {// 页卡切换时被调用，position是当前显示的页卡的位置
                // Any page change drops all badges before the titles are restyled.
                for (QBadgeView view : mBadgeViewRoom) {
                    view.hide(true);
                }
                mBadgeViewRoom.clear();
                for (int j = 0; j < mTitleViewRoom.size(); j++) {
                    // Titles are compared by text, not by index, so every title whose text equals
                    // the selected one is highlighted. For example, selecting a page titled "A"
                    // turns each "A" title 17sp in hv_bg_c and every other title 15sp black.
                    if (mTitleViewRoom.get(j).getText().equals(mTitleViewRoom.get(position).getText())) {
                        mTitleViewRoom.get(j).setTextColor(getResources().getColor(R.color.hv_bg_c));
                        mTitleViewRoom.get(j).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    } else {
                        mTitleViewRoom.get(j).setTextColor(Color.BLACK);
                        mTitleViewRoom.get(j).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Queued at the head of the HTTP queue, so the category list is fetched ahead of tasks
        // already waiting.
        String goodslist = BuildUrl.buildDefaultParams(mContext, "goodsclass");
        // TASKID_GOODS_CLASS is what onResult checks for, and RefreshInterface sends the same
        // request with the same id.
        HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODS_CLASS, new GoodsClassParser(), this);
    }

    //初始化indicator的tab
    private void initMagicIndicator() {
        magicIndicator = (MagicIndicator) getView().findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the same list as the pager count, so both stay the same length
                // after each notifyDataSetChanged.
                return mGoodsClassItemEntity.item.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.BLACK);
                // Index 0 starts at 17sp because the pager opens on page 0, which matches the size
                // onPageSelected gives the selected tab.
                if (index == 0) {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.hv_bg_c));
                simplePagerTitleView.setText(mGoodsClassItemEntity.item.get(index).getName());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the page here also fires onPageSelected, which restyles the
                        // titles.
                        view_pager.setCurrentItem(index);
                    }
                });
                SDKLog.e(getClass().getName(), "getTitleView:" + index);
                // Stored at its tab index so position j in this list lines up with page j. A
                // rebuild of the titles starts again at index 0, so the old ones go there.
                if (index == 0)
                    mTitleViewRoom.clear();
                // List.add(index, …) needs index ≤ size, so titles must be requested in ascending
                // order from 0; index 3 after only 0 and 1 would throw IndexOutOfBoundsException.
                mTitleViewRoom.add(index, simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the 2dp underline to the title's text width rather than
                // the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setColors(getResources().getColor(R.color.hv_bg_c));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection to the indicator, so the underline
        // tracks swipes as well as clicks.
        ViewPagerHelper.bind(magicIndicator, view_pager);

        //弹出窗口
        iv_sortopen = (TextView) getView().findViewById(R.id.iv_sortopen);
        mVTpopupWindow = new VTpopupWindow(getContext(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mVTpopupWindow.setContentView(R.layout.popup_sort);
        stl_sort = (SortTabLayout) mVTpopupWindow.getContextView().findViewById(R.id.stl_sort);
        iv_sortclose = (TextView) mVTpopupWindow.getContextView().findViewById(R.id.iv_sortclose);
        v_t = mVTpopupWindow.getContextView().findViewById(R.id.v_t);
        // v_t is a tap target inside the popup that dismisses it directly, without the arrow
        // animation.
        v_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVTpopupWindow != null && mVTpopupWindow.isShowing()) {
                    mVTpopupWindow.dismiss();
                }
            }
        });
        iv_sortopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only after the arrow animation ends. The sort layout is first
                // handed the current page index.
                if (mVTpopupWindow.getPopWindow() != null) {
                    Animation openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_open);
                    openAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {


                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            stl_sort.setShowData(view_pager.getCurrentItem());
                            // A y offset of minus the indicator's height moves the popup up by its
                            // own row, so it lays over the tab strip instead of below it.
                            mVTpopupWindow.showAsDropDown(magicIndicator, 0, -magicIndicator.getHeight());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    iv_sortopen.startAnimation(openAnimation);
                }

            }
        });
        iv_sortclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVTpopupWindow.getPopWindow() != null) {
                    Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_close);
                    closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismissal waits for the close-arrow animation to finish.
                            mVTpopupWindow.getPopWindow().dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    iv_sortclose.startAnimation(closeAnimation);

                }

            }
        });

        stl_sort.setOnSelectListener(new SortTabLayout.onSelectListener() {
            @Override
            public void onSelect(View v, int index) {
                // The popup's index is used directly as the page index. This works because
                // stl_sort gets the same item list as the pager, with "全部" at 0.
                view_pager.setCurrentItem(index);
                mVTpopupWindow.getPopWindow().dismiss();
            }

            @Override
            public void onLongSelect(View v) {
            }
        });
    }

    @Override
    public void onResult(Object result) {
        TaskEntity taskEntity = (TaskEntity) result;
        // Only category-list results are handled; any other task id is ignored.
        if (taskEntity.taskId == StringTags.TASKID_GOODS_CLASS) {
            GoodsClassItemEntity tempEntity = (GoodsClassItemEntity) taskEntity.outObject;
            //添加全部分类
            GoodsClassEntity mGoodsClassEntity = new GoodsClassEntity();
            mGoodsClassEntity.setName("全部");
            mGoodsClassEntity.setClassid(Configs.CLASSID_ALL);
            // "全部" is prepended before the ret check, so page 0 always carries CLASSID_ALL. On a
            // failed answer this list is simply dropped.
            tempEntity.item.add(0, mGoodsClassEntity);
            // The adapters' list is replaced only here, right before they are told of it; a
            // failed answer keeps the shown list until the cache replaces it.
            if (tempEntity.ret.equals("succ")) {
                mGoodsClassItemEntity=tempEntity;
                setViewShowStatus(SUCCESS);
                mExamplePagerAdapter.notifyDataSetChanged();
                commonNavigator.notifyDataSetChanged();
                // A limit of size minus 1 keeps every page alive once created. For example, 6
                // categories give a limit of 5, so all six stay. A single category gives 0, which
                // ViewPager raises to its default of 1.
                view_pager.setOffscreenPageLimit(mGoodsClassItemEntity.item.size() - 1);
                // The cached string is read back by showViewFromCacheData with the same parser,
                // which prepends "全部" again itself.
                PreferencesHelper.getInstance(mContext).saveClassidJson(tempEntity.obj.toString());
                stl_sort.setShowData(mGoodsClassItemEntity.item);
            } else {
                showViewFromCacheData();
            }
        }
    }

    //如果从网络获取的都是失败，就显示缓存数据
    private void showViewFromCacheData() {
        String str = PreferencesHelper.getInstance(mContext).getClassidJson();
        // With no cached string, the view gets FAILLOUDING and no categories are loaded.
        if (!TextUtils.isEmpty(str)) {
            // The parser runs synchronously on the calling thread here.
            final GoodsClassItemEntity tempEntity = (GoodsClassItemEntity) new GoodsClassParser().parseInBackgroud(str);
            //添加全部分类
            GoodsClassEntity mGoodsClassEntity = new GoodsClassEntity();
            mGoodsClassEntity.setName("全部");
            mGoodsClassEntity.setClassid(Configs.CLASSID_ALL);
            tempEntity.item.add(0, mGoodsClassEntity);

            // The loading view with the check hint stays up for the 500 ms before the cached list
            // is applied.
            fullscreen_loading.setVisibility(View.VISIBLE);
            fullscreen_loading.setHintText(getString(R.string.check_hint_text));
            // Applies the cached list the same way as the success path, but does not write the
            // cache again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGoodsClassItemEntity = tempEntity;
                    setViewShowStatus(SUCCESS);
                    mExamplePagerAdapter.notifyDataSetChanged();
                    commonNavigator.notifyDataSetChanged();
                    view_pager.setOffscreenPageLimit(mGoodsClassItemEntity.item.size() - 1);
                    stl_sort.setShowData(mGoodsClassItemEntity.item);
                }
            }, 500);

        } else {
            // Because RefreshInterface re-requests only while a loading or failure view is
            // visible, this state is what allows a retry when the network returns.
            setViewShowStatus(FAILLOUDING);
        }
    }

    @Override
    public void onError(Object result) {
        // A network error takes the same fallback as an answer whose ret is not "succ".
        showViewFromCacheData();
    }

    //集成adpter
    public class ExamplePagerAdapter extends FragmentPagerAdapter {
        public ExamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is only called for positions the child FragmentManager does not already
            // hold, so an existing page keeps the classid it was built with.
            Fragment fragment = Fragment.instantiate(getActivity(), NTodayVFragment.class.getName());
            Bundle args = new Bundle();
            // The classid argument is the only thing that sets each page apart. The position
            // indexes the same list that getCount reports.
            args.putString("classid", mGoodsClassItemEntity.item.get(position).getClassid());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mGoodsClassItemEntity.item.size();
        }
    }

    /**
     * 隐藏分类标题上的小红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HideTodayVTLabler(HideTabLabler event) {
        // Animated hide, unlike the immediate hide used before new badges are drawn.
        for (QBadgeView view : mBadgeViewRoom) {
            view.hide(true);
        }
        mBadgeViewRoom.clear();
    }


    /**
     * 在有新内容的分类标题上显示小红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ShowTodayVTLabler(ShowTabLabler event) {
        SDKLog.e(getClass().getName(), "classids:" + event.getClassids());
        // Badges are drawn only for a positive count and a non-empty classids string; otherwise
        // existing badges stay as they are.
        if (event != null && event.getNum() > 0 && !TextUtils.isEmpty(event.getClassids())) {
            for (QBadgeView qBadgeView : mBadgeViewRoom) {
                // Old badges are removed without animation so the new set replaces them at once.
                qBadgeView.hide(false);
            }
            mBadgeViewRoom.clear();

            ArrayList<GoodsClassEntity> temp_classids = new ArrayList<>();
            for (GoodsClassEntity c : mGoodsClassItemEntity.item) {
                // The whole classids string is compared with each classid. For example, "12"
                // matches only a category whose classid is exactly "12".
                if (event.getClassids().equals(c.getClassid())) {
                    temp_classids.add(c);
                }
            }

            for (int i = 0; i < temp_classids.size(); i++) {
                //循环查找数据源和类名一致的标题
                for (SimplePagerTitleView view : mTitleViewRoom) {
                    // Titles are matched by text to the category name, so every title carrying
                    // that name gets its own badge.
                    if (view.getText().equals(temp_classids.get(i).getName())) {
                        QBadgeView mQBadgeView = new QBadgeView(getActivity());
                        mQBadgeView.bindTarget(view)
                                .setShowShadow(false)
                                .setBadgePadding(3, true)
                                .setGravityOffset(6, 9, true)
                                .setBadgeText("");
                        // Kept so the next page change, hide event or show event can remove this
                        // badge.
                        mBadgeViewRoom.add(mQBadgeView);
                    }
                }
            }
        }
    }

    /**
     * 网络恢复时重新加载分类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshInterface(RefreshInterfaceEventBus event) {
        if (event != null) {
            //如果没网，什么都不做
            if (event.isHasNet()) {
                // A screen already showing categories is not reloaded. Only the loading or failure
                // state triggers a new request.
                if (fullscreen_loading.getVisibility() == View.VISIBLE || fullscreen_failloading.getVisibility() == View.VISIBLE) {
                    SDKLog.e("hasnet:" + getClass().getName());
                    setViewShowStatus(LOADING);
                    String goodslist = BuildUrl.buildDefaultParams(mContext, "goodsclass");
                    // The same task id routes the answer back through onResult, with its success
                    // and cache paths.
                    HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + goodslist, StringTags.TASKID_GOODS_CLASS, new GoodsClassParser(), this);
                }
            }
        }
    }

    //一定要取消注册
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onActivityCreated. The check keeps unregister from
        // running for an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
