// Stand-in for SwipeBackLayout's SwipeBackActivity: a drag from the left edge slides the content away and finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeBackActivity extends Activity {
    private static final int EDGE_DP = 20;
    private boolean mSwipeBackEnable = true;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX, mDownY;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTracking = mSwipeBackEnable && content != null
                        && ev.getX() < EDGE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking)
                    break;
                if (!mDragging && dx > ViewConfiguration.get(this).getScaledTouchSlop()
                        && dx > Math.abs(ev.getY() - mDownY)) {
                    // 开始侧滑：取消子视图正在处理的触摸
                    mDragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // Only the content view slides, and the window stays opaque. In the library
                    // the activity is made translucent, so the previous activity shows through.
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    int width = content.getWidth() > 0 ? content.getWidth() : getResources().getDisplayMetrics().widthPixels;
                    // The activity finishes only when it is released past a third of the width.
                    // The library also finishes on a rightward fling, whatever the distance.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > width / 3f) {
                        content.setTranslationX(width);
                        finish();
                    } else
                        content.setTranslationX(0);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
