/*
 * Lays out tab labels as a grid of four equal cells per row, sized from the screen width, and lets
 * the user drag tabs to reorder them. setShowData builds one TextView per string and marks the
 * selected one; childList keeps the tabs in data order, while childListTemp holds their working
 * order during a drag. A long press turns on move mode: the tabs shake, onInterceptTouchEvent
 * takes every touch, and onTouchEvent drags one tab while beginAnimation slides the tabs between
 * its old and new slot. On ACTION_UP, setChildViewLocal moves the string in mData, keeps the
 * selected index on the same string and redraws, and getAndFinishSortData ends move mode and
 * returns that index. Tab 0 is never dragged and never a drop target.
 */
package com.brilemex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.entity.GoodsClassEntity;

import java.util.ArrayList;
import java.util.List;

public class SortTabLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 当前选择标签页
     */
    private int mOldSelectIndex = 0;

    /**
     * 是否是移动状态
     */
    private boolean mIsMove = false;

    /**
     * 显示内容,
     */
    private List<String> mData;

    /**
     * 总宽度
     */
    private int mTotalWidth = 0, mTotalHeight = 0;

    /**
     * 每一格tab的基准单位单位
     */
    private double mChildeItemSize = 0;


    private final int mMaxRow = 4;// 每行最多的标签数据

    private final int mRowMagin = 4; // 标签之间的间距

    private final int mRowWidth = 26; // 标签所占行的宽度

    private final int mColumnMagin = 2; // 标签之间的列间距

    private final int mColumnHeight = 12; // 标签所占行的高度

    /**
     * -1 means no tab is being dragged; it is reset on UP and CANCEL. During a drag it holds the
     * tab's start slot, which is also its index in mData.
     */
    private int mChildIndex = -1; // 当前被点击的View的索引
    private View mMoveChildView = null; // 当前被点击的View
    /**选择监听*/
    private onSelectListener mSelectListener;

    /**
     * Milliseconds for each slide animation; the redraw after a drop waits the same time, so the
     * slides can finish first.
     */
    private int mDuration = 100;

    private Animation shake = null;

    /**
     * 所有孩子布局管理数据
     * */

    private List<View> childList = null;
    /**
     * 所有孩子布局管理 移动排序时的临时数据
     * */
    private List<View> childListTemp = null;

    private Context mContext;
    private float beginX = 0, beginY = 0;
    /**
     * Bound to the looper of the thread that builds the view, and used only for the delayed redraw
     * after a drop.
     */
    private Handler handler;
    /**
     * The slot in childListTemp that the dragged tab occupies now; it moves to each accepted
     * target.
     */
    private int mOldResultIndex  = -1;

    public SortTabLayout(Context context) {
        super(context);
        init(context);
    }

    public SortTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SortTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only stores the index. Tabs are not restyled until a later setShowData call, such as
     * setShowData(list), reads it.
     */
    public void setCurrentItem(int currentItem) {
        this.mOldSelectIndex = currentItem;
    }

    /**
     * 初始化控件配置
     *
     * @param context
     */
    private void init(Context context) {
        // The application context is kept for building tabs and reading the screen width.
        this.mContext = context.getApplicationContext();
        this.mTotalWidth = getWidth(mContext);
        // Each row is four cells of 34 units (26 for the tab plus 4 of margin on each side), so
        // one unit is screenWidth / 136. On a 1080 px screen that is about 7.94 px, and a tab is
        // about 206 by 95 px.
        this.mChildeItemSize = mTotalWidth * 1.0 / (34 * mMaxRow);
        this.handler = new Handler();
        childList = new ArrayList<>();
        shake = AnimationUtils.loadAnimation(mContext, R.anim.tab_type_shake);
    }

    public boolean getIsMoveList() {
        return mIsMove;
    }

    /**
     * 计算每一子控件大小
     *
     * @param widthMeasureSpec  宽度控制
     * @param heightMeasureSpec 高度控制
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to the screen width and height to mTotalHeight, the height of all rows
        // computed in setShowData, so wrap_content gets the full grid.
        int width = getMeasureSize(widthMeasureSpec, mTotalWidth);

        int height = getMeasureSize(heightMeasureSpec, mTotalHeight);

        // Every child is measured at exactly one tab size, whatever its own layout params ask for.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec((int) (mRowWidth * mChildeItemSize), MeasureSpec.EXACTLY);

        final int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (mColumnHeight * mChildeItemSize), MeasureSpec.EXACTLY);
        measureChildren(childWidthSpec, childHeightSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * AT_MOST caps the size at the default, EXACTLY takes the spec, and UNSPECIFIED takes the
     * default.
     */
    private int getMeasureSize(int measureSpec, int defaultSize) {
        int result = 0;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST: {
                result = Math.min(size, defaultSize);
                break;
            }
            case MeasureSpec.EXACTLY: {
                result = size;
                break;
            }
            default:
                result = defaultSize;
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // childList gives data order. bringToFront during a drag moves the dragged view to the
            // end of the ViewGroup's children, so getChildAt(i) would no longer match slot i.
            View childeView = childList.get(i);
            int row = i / mMaxRow;
            // Slot i sits in column i % 4 and row i / 4. For i = 5 at 7.94 px per unit, left =
            // (1*34 + 4) * 7.94 ≈ 301 and top = (1*16 + 2) * 7.94 ≈ 142.
            int startWidth = (int) ((i % mMaxRow * (mRowWidth + 2 * mRowMagin) + mRowMagin) * mChildeItemSize);
            int startHeight = (int) ((row * (mColumnHeight + 2 * mColumnMagin) + mColumnMagin) * mChildeItemSize);
            childeView.layout(startWidth, startHeight, (int) (startWidth + mRowWidth * mChildeItemSize), (int) (startHeight + mColumnHeight * mChildeItemSize));
        }
    }

    /**
     * 布局的子控件前点击监听
     *
     * @param v 布局
     */
    @Override
    public void onClick(View v) {
        // Clicks are ignored in move mode. The tag index is the tab's position when setShowData
        // last built it, which is its index in mData.
        if (!this.mIsMove) {

            this.mOldSelectIndex = ((ViewHolder) v.getTag()).index;

            if (this.mSelectListener != null) {
                this.mSelectListener.onSelect(v, this.mOldSelectIndex);
            }
        }
    }

    /**
     * 拦截模式，处于编辑模式就整体拦截
     *
     * @param ev 触摸事件
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While in move mode every touch goes to onTouchEvent, and the tabs get no further
        // touches, so their click and long-click listeners stay quiet.
        return mIsMove;
    }

    /**
     * Slides each tab between the dragged tab's previous slot and its new slot by one cell toward
     * the slot the dragged tab left. Forward (to a higher index) moves slots start+1..end back;
     * otherwise slots start..end-1 move ahead. Example: a drag from 2 to 5 shifts slots 3, 4 and 5
     * into 2, 3 and 4, and slot 4 wraps from column 0 to the end of the row above.
     */
    private void beginAnimation(int start, int end, boolean forward) {

        List<TranslateAnimation> anList = new ArrayList<>();

        // One cell across is 34 units and one row down is 16 units; these are the shift distances
        // in pixels.
        float rowMove = (float) (mChildeItemSize * (mRowWidth + 2 * mRowMagin));
        float columnMove = (float) (mChildeItemSize * (mColumnHeight + 2 * mColumnMagin));

        int direct = forward ? -1 : 1;

        int startT = forward ? start + 1 : start;

        int endT = forward ? end + 1 : end;

        for (int i = startT; i < endT; i++) {
            final View childView = childListTemp.get(i);
            ViewHolder holder = (ViewHolder) childView.getTag();
            // A tab still sliding from an earlier step has that animation cancelled. Its
            // holder.point keeps any offset not yet applied, so the new shift adds to it.
            if (((ViewHolder) childView.getTag()).isMove) {
                // 有动画则结束动画
                if (childView.getAnimation() != null) {
                    childView.getAnimation().cancel();
                }
            }
            childView.clearAnimation();
            TranslateAnimation animation;
            // Moving forward, a tab in column 0 goes to column 3 of the row above: +3 cells in x
            // and one row up in y.
            if ((i % mMaxRow == 0) && forward) { // 向左走、行首换行
                animation = new TranslateAnimation(0, (direct * rowMove * -1 * (mMaxRow - 1)), 0, direct * columnMove);
                holder.point = new Point(holder.point.x + (int) (direct * rowMove * -1 * (mMaxRow - 1)), holder.point.y + (int) (direct * columnMove));
            } else if ((i % mMaxRow == 3) && !forward) { // 向右走、行尾换行
                animation = new TranslateAnimation(0, (direct * rowMove * -1 * (mMaxRow - 1)), 0, direct * columnMove);
                holder.point = new Point(holder.point.x + (int) (direct * rowMove * -1 * (mMaxRow - 1)), holder.point.y + (int) (direct * columnMove));
            } else {                    // 普通移动,正常换行
                animation = new TranslateAnimation(0, (direct * rowMove), 0, 0);
                holder.point = new Point(holder.point.x + (int) (direct * rowMove), holder.point.y);
            }

            animation.setDuration(mDuration);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // TranslateAnimation moves only the drawing, and fillAfter holds the shifted
                // drawing. Here the real bounds move by holder.point, the offset resets to zero
                // and the shake resumes.
                @Override
                public void onAnimationEnd(Animation animation) {
                    childView.clearAnimation();
                    ViewHolder holder = (ViewHolder) childView.getTag();
                    childView.offsetLeftAndRight(holder.point.x);
                    childView.offsetTopAndBottom(holder.point.y);
                    holder.point = new Point(0, 0);
                    ((ViewHolder) childView.getTag()).isMove = (false);
                    childView.startAnimation(shake);
                }
            });
            childView.setAnimation(animation);
            ((ViewHolder) childView.getTag()).isMove = true;
            anList.add(animation);
        }

        // All slides start together, after each one has been set up.
        for (TranslateAnimation anima : anList) {
            anima.startNow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mIsMove) { // 移动状态才处理事件

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    this.beginX = x;
                    this.beginY = y;
                    // 点击查找，在actionDown里面拿到所点击的view
                    this.mChildIndex = this.findChild(this.beginX, this.beginY, false);
                    // Before any move, the dragged tab's current slot is its start slot.
                    mOldResultIndex = mChildIndex;
                    // Without clamping, findChild can point past the last tab, for example on an
                    // empty cell of the last row; such a touch drags nothing.
                    if (mChildIndex < getChildCount()) {
                        childList.get(mChildIndex).clearAnimation();
                        this.mMoveChildView = childListTemp.get(mChildIndex);
                        // 将选择移动到最上层
                        this.mMoveChildView.bringToFront();
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // 移动
                    if (mChildIndex == -1) {
                        // 未收到按下事件时，在移动中查找所点击的view
                        this.beginX = x;
                        this.beginY = y;
                        // Reached when a long press switched on move mode during this gesture: the
                        // DOWN went to the tab itself, and this view only gets events once
                        // interception starts on a later MOVE, so the drag offset counts from
                        // here.
                        this.mChildIndex = this.findChild(this.beginX, this.beginY, false);
                        if (mChildIndex < getChildCount()) {
                            childList.get(mChildIndex).clearAnimation();
                        }
                        mOldResultIndex = mChildIndex;
                        if (mChildIndex < getChildCount() && mChildIndex != 0) { // 设置 0 默认选项，不需要移动
                            this.mMoveChildView = childListTemp.get(mChildIndex);
                            // 将选择移动到最上层
                            this.mMoveChildView.bringToFront();
                        }
                    }

                    if (mChildIndex != -1 && mChildIndex != 0 && mChildIndex < getChildCount()) { // 设置 0 默认选项，不需要移动
                        // moveChildView keeps the tab under the finger, then findChild with
                        // clamping gives the target slot, always between 1 and the last index.
                        this.moveChildView(x, y);
                        // 移动，并处理算法

                        int resultIndex = this.findChild(x, y, true);

                        // Skipped while the target equals the last one handled, unless both are
                        // the start slot, where the shift and reorder change nothing. It also
                        // waits until the finger has moved more than 8 units across or 4 units
                        // down; at 7.94 px per unit that is about 63 px or 32 px.
                        if (!(mOldResultIndex == resultIndex && mOldResultIndex != mChildIndex) &&
                                (Math.abs(this.beginX - x) > 2.0 * mRowMagin * mChildeItemSize ||
                                Math.abs(this.beginY - y) > 2.0 * mColumnMagin * mChildeItemSize)) {

                            // The slides run before the reorder because beginAnimation reads the
                            // tabs at their old positions in childListTemp.
                            beginAnimation(Math.min(resultIndex, mOldResultIndex), Math.max(resultIndex, mOldResultIndex), resultIndex > mOldResultIndex);

                            // 移动目标界面
                            View v = childListTemp.get(mOldResultIndex);
                            // Moving the dragged view from its last slot to the target keeps
                            // childListTemp in on-screen order for the next step.
                            childListTemp.remove(mOldResultIndex);
                            childListTemp.add(resultIndex, v);

                            // 设置
                            mOldResultIndex = resultIndex;
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // 手指放开，进行原始事件的刷新

                    this.setChildViewLocal(x, y);

                    this.mMoveChildView = null;
                    // -1 lets the next MOVE without a DOWN search for a tab again.
                    this.mChildIndex = -1;
                    break;
                }

                // A parent took the gesture: the tabs are redrawn from the unchanged data.
                case MotionEvent.ACTION_CANCEL: {
                    setShowData(mOldSelectIndex);
                    this.mMoveChildView = null;
                    this.mChildIndex = -1;
                    break;
                }

                default:
                    break;
            }
        }
        // Returns true in every case, so this view keeps receiving the rest of any gesture that
        // reaches it.
        return true;
    }

    /**
     * Commits a drop. It finds the clamped target slot, moves the dragged string in mData, keeps
     * mOldSelectIndex on the same string and redraws. A drop on the start slot counts as a tap and
     * restores the grid at once, except for the last tab, whose drop on itself takes the normal
     * path and leaves mData as it was.
     */
    private void setChildViewLocal(float x, float y) {

        if (mChildIndex != -1 && mChildIndex != 0 && mChildIndex < getChildCount()) { // 移动则需要设置，0 为默认选项不移动

            int resultIndex = this.findChild(x, y, true);
            // 需要操作的数据
            String str = mData.get(mChildIndex);

            boolean mark = true;

            if (resultIndex == mChildIndex && mChildIndex != (getChildCount() - 1)) {
                // 如果刚落下位置在开始位置，判定为点击了不进行任何响应
                setShowData(mData, mOldSelectIndex, null);

                childList.get(mChildIndex).startAnimation(shake);
                return;
            } else {
                // 改变的基础类型
                if (mChildIndex == mOldSelectIndex) {
                    // 如果选中的是当前的则改变当前选中位置
                    mOldSelectIndex = resultIndex;
                    mark = false;
                }

                // 移动数据
                mData.remove(mChildIndex);
                mData.add(resultIndex, str);

                // Example: with the selection at 3, dragging tab 1 to 5 turns [a,b,c,d,e,f] into
                // [a,c,d,e,f,b], so d moves from 3 to 2; dragging tab 5 to 1 instead gives
                // [a,f,b,c,d,e] and raises the selection to 4.
                if (mark && (mOldSelectIndex >= Math.min(resultIndex, mChildIndex) && mOldSelectIndex <= Math.max(resultIndex, mChildIndex))) {
                    // 如果是从现在选中的元素的前放到后面或者后面移动到前面，则索引改变
                    mOldSelectIndex = resultIndex > mChildIndex ? mOldSelectIndex - 1 : mOldSelectIndex + 1;
                }

                // 刷新数据
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setShowData(mData, mOldSelectIndex, null);
                    }
                }, mDuration);
            }
        }
    }


    /**
     * 获取当前屏幕的宽度
     *
     * @param activity 上下文
     */
    private static int getWidth(Context activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 查找当前坐标落点的所位置的元素索引
     *
     * @param x         坐标x
     * @param y         坐标y
     * @param aotuType  是否自适应，范围调整到符合列表没有的在 0和 大小范围之内
     * @return 当前位置的元素索引
     */
    private int findChild(float x, float y, boolean aotuType) {
        // Maps a point to a slot by whole cells: row = y / 16 units and column = x / 34 units. At
        // 7.94 px per unit, (400, 150) gives column 1, row 1, slot 5. With aotuType the slot is
        // clamped to 1..childCount-1, so slot 0 is never a target; without it the slot can lie
        // past the last tab.
        int row = (int) (y / (mColumnHeight + 2 * mColumnMagin) / this.mChildeItemSize);
        int column = (int) (x / (mRowWidth + 2 * mRowMagin) / this.mChildeItemSize);
        int result = row * mMaxRow + column;
        if (aotuType && result <= 0) {
            result = 1;
        }
        if (aotuType && result > (getChildCount() - 1)) {
            result = getChildCount() - 1;
        }
        return result;
    }

    /**
     * 移动选中元素位置
     *
     * @param x 当前触摸 x 坐标
     * @param y 当前触摸 y 坐标
     */
    private void moveChildView(float x, float y) {
        if (this.mMoveChildView != null) {
            // The base is the tab's start slot from mChildIndex, plus the finger's offset from
            // beginX and beginY, so the point first touched stays under the finger.
            int left = (int) ((mChildIndex % mMaxRow * (mRowWidth + 2 * mRowMagin) + mRowMagin) * mChildeItemSize);
            int top = (int) ((mChildIndex / mMaxRow * (mColumnHeight + 2 * mColumnMagin) + mColumnMagin) * mChildeItemSize);
            int width = (int) (left + mRowWidth * this.mChildeItemSize);
            int heigth = (int) (top + mColumnHeight * this.mChildeItemSize);
            int moveX = (int) (x - beginX);
            int moveY = (int) (y - beginY);
            this.mMoveChildView.layout(left + moveX, top + moveY, width + moveX, heigth + moveY);
            this.mMoveChildView.invalidate();
        }
    }

    /**
     * Any tab's long press enters move mode, tab 0 included. Neither tab 0 nor the pressed tab
     * starts shaking here.
     */
    @Override
    public boolean onLongClick(View v) {
        this.mIsMove = true;     // 对应进入所有移动状态

        int index = ((ViewHolder) v.getTag()).index;

        for (int i = 1; i < childList.size(); i++) {
            if (i != index) { // 选中的不需要移动
                childList.get(i).startAnimation(shake);
            }
        }

        if (this.mSelectListener != null) {
            this.mSelectListener.onLongSelect(v);
        }
        return false;  // 这样按下时能响应点击事件，长按后能发起长按事件
    }

    /**
     * 结束排序并获取当前选中索引
     * @return
     */
    public int getAndFinishSortData() {
        // Clears every tab's animation, tab 0 included, before leaving move mode. mOldSelectIndex
        // has already followed the selected string through each drop.
        for (View item : childList) {
            item.clearAnimation(); // 进行所有view的动画结束
        }
        this.mIsMove = false;    // 对应退出所有移动状态
        return this.mOldSelectIndex;
    }

    /**
     * Switches move mode without a long press; tab 0 is skipped both when the shake starts and
     * when it stops.
     */
    public void setIsMoveList(boolean isMove) {

        this.mIsMove = isMove;     // 对应进入所有移动状态

        if (this.mIsMove) {
            for (int i = 1; i < childList.size(); i++) {
                childList.get(i).startAnimation(shake);
            }
        } else {
            for (int i = 1; i < childList.size(); i++) {
                childList.get(i).clearAnimation();
            }
        }
    }

    /**
     * 设置监听
     * @param selectListener
     */
    public void setOnSelectListener(onSelectListener selectListener) {
        this.mSelectListener = selectListener;
    }


    /**
     * 当前view数据背景控制类
     */
    private class ViewHolder {
        /**
         * The tab's data position when it was built; onClick and onLongClick read it.
         */
        public int index;
        /**
         * True while a slide is pending on this tab.
         */
        public boolean isMove = false;
        /**
         * The pixel offset a slide has drawn but not yet applied to the view's bounds.
         */
        public Point point;

        public ViewHolder(int index, Point point) {
            this.index = index;
            this.point = point;
        }
    }

    /**
     * 选则监听
     */
    public interface onSelectListener {
        /**
         * 选择标签
         * @param view 标签视图
         * @param index 索引坐标
         */
        void onSelect(View view, int index);

        /**
         * 长案标签
         * @param v
         */
        void onLongSelect(View v);
    }

    /**
     * 新的加载刷新类
     */
    public void setShowData(ArrayList<GoodsClassEntity> list) {
        List<String> data = new ArrayList<>();
        for (GoodsClassEntity goodsClassEntity : list) {
            data.add(goodsClassEntity.getName());
        }

        // mOldSelectIndex is reused, so a reload keeps the current selection; -1 falls back to tab
        // 0.
        if (mOldSelectIndex != -1) {
            setShowData(data, mOldSelectIndex, null);
        } else {
            setShowData(data, 0, null);
        }
    }

    /**
     * 刷新界面数据
     * @param list
     * @param index
     */
    public void setShowData(ArrayList<GoodsClassEntity> list, int index) {
        List<String> data = new ArrayList<>();
        for (GoodsClassEntity goodsClassEntity : list) {
            data.add(goodsClassEntity.getName());
        }
        // Any negative index selects tab 0.
        if (index > -1) {
            setShowData(data, index, null);
        } else {
            setShowData(data, 0, null);
        }
    }

    /**
     * 刷新界面
     * @param index
     */
    public void setShowData(int index) {
        // With no data yet there is nothing to restyle, so the call is ignored.
        if (mData == null || mData.isEmpty()) return;
        if (index > -1) {
            setShowData(mData, index, null);
        } else {
            setShowData(mData, 0, null);
        }
    }

    public void setShowData(List<String> data, int selectedIndex) {
        setShowData(data, selectedIndex, null);
    }

    /**
     * 真实情况界面数据，刷新
     * @param data
     * @param selectedIndex
     * @param layoutParams
     */
    public void setShowData(List<String> data, int selectedIndex, ViewGroup.LayoutParams layoutParams) {
        for (View v : childList) {
            v.clearAnimation();
        }
        // Every call discards all tabs and builds new ones, so ViewHolder indexes and points start
        // again from data order.
        removeAllViews();

        childList.clear();

        mData = data;
        int count = data.size();
        // Stored as given; an index outside 0..count-1 leaves no tab styled as selected.
        mOldSelectIndex = selectedIndex;

        ViewGroup.LayoutParams params;
        if (null != layoutParams) {
            params = layoutParams;
        } else {
            // Without params, each tab is one cell of 26 by 12 units, the same size onMeasure
            // forces.
            params = new ViewGroup.LayoutParams((int) (mRowWidth * this.mChildeItemSize), (int) (this.mColumnHeight * this.mChildeItemSize));
        }
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(this.mContext);
            tv.setGravity(android.view.Gravity.CENTER);
            // The first tab gets 14 px of left padding instead of 6.
            if (i == 0) {
                tv.setPadding(14, 5, 6, 5);
            } else {
                tv.setPadding(6, 5, 6, 5);
            }
            tv.setText(data.get(i));
            tv.setTextColor(0x444444);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setBackgroundResource(R.drawable.tab_type_shape);
            tv.setOnClickListener(this);
            tv.setOnLongClickListener(this);
            tv.setTag(new ViewHolder(i, new Point(0, 0)));// 数据锁
            addView(tv, params);
            childList.add(tv);

            if (i == selectedIndex) {
                // -1 is opaque white (0xFFFFFFFF) for the selected tab's text.
                tv.setTextColor(-1);
                tv.setBackgroundResource(R.drawable.tab_type_selected_shape);
            } else {
                tv.setTextColor(Color.BLACK);
            }
        }

        // childListTemp starts as a copy in data order; drags reorder it while childList stays as
        // built.
        childListTemp = new ArrayList<>(childList);

        // Rows = (count - 1) / 4 + 1, each 16 units tall, plus 15 px. For 9 tabs that is 3 rows or
        // 48 units, about 381 + 15 = 396 px at 7.94 px per unit. With no tabs, Java's integer
        // division gives (-1) / 4 = 0, so one row of height is still reserved.
        mTotalHeight = ((int) (((count - 1) / mMaxRow + 1) * (mColumnHeight + 2 * mColumnMagin) * mChildeItemSize)) + 15; // 监控调整误差

        // removeAllViews and addView already request a new layout, which picks up the new
        // mTotalHeight.
        invalidate();

        // As in setIsMoveList, tab 0 does not shake.
        if (this.mIsMove) {
            for (int i = 1; i < childList.size(); i++) {
                childList.get(i).startAnimation(shake);
            }
        }
    }
}
