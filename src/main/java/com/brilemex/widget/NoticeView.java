/*
 * Shows a list of notices as pages of a ViewFlipper that slide in and out, either as plain strings
 * or as goods entries with a round icon and a name. Each addNotice call rebuilds every page
 * together with the matching mList of NoticeData, and tags each page's text view with its index. A
 * tap on that text view makes onClick read the tag, look up mList at that index and pass both to
 * the registered OnNoticeClickListener, if one is set.
 */
package com.brilemex.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brilemex.R;
import com.brilemex.entity.GoodsDetailEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:自定义滚动公告栏
 */

public class NoticeView extends ViewFlipper implements View.OnClickListener {



    private Context mContext;

    /**
     * Holds the last list given to the string overload of addNotice; the goods overload does not
     * change it.
     */
    private List<String> mNotices;


    private OnNoticeClickListener mOnNoticeClickListener;


    /**
     * One entry per page, in page order, so index i here matches the tag i on page i's text
     * view.
     */
    private ArrayList<NoticeData> mList=new ArrayList<>();


    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoticeView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Logs each time a view animation on this flipper ends, then lets View run its own handling.
     */
    @Override
        protected void onAnimationEnd() {
            SDKLog.e("onAnimationEnd");
            super.onAnimationEnd();
        }

        @Override
        protected void onAnimationStart() {
            SDKLog.e("onAnimationStart");
            super.onAnimationStart();
        }



    private void init(Context context) {
        mContext = context;

        // Pages change every 4000 ms (4 s) while the flipper is flipping, and the in and out
        // animations run on each change.
        setFlipInterval(4000);
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_in));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.notify_out));
    }

    /**
     * Replaces every page with one single-line text view per string. An empty list leaves no
     * pages. The tag holds the position for onClick, and mList gets an entry named after each
     * string.
     */
    public void addNotice(List<String> notices) {
        // Pages and mList are cleared together so page i and mList entry i stay aligned; a page
        // left over from an earlier call would carry a tag that no longer matches mList.
        removeAllViews();
        mNotices = notices;
        mList.clear();
        for (int i = 0; i < notices.size(); i++) {
            String notice = notices.get(i);
            NoticeData mNoticeData=new NoticeData();
            mNoticeData.setName(notice);
            mNoticeData.setIndex(i);
            mList.add(mNoticeData);
            TextView textView = new TextView(mContext);
            // Single line with an end ellipsis, so a long notice is cut off with "…" instead of
            // wrapping.
            textView.setSingleLine();
            textView.setText(notice);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTag(i);
            textView.setOnClickListener(this);
            addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer set when the page was built, so position is the page index and
        // mList.get(position) is that page's NoticeData. Without a listener the tap does nothing.
        int position = (int) v.getTag();
        if (mOnNoticeClickListener != null) {
            mOnNoticeClickListener.onNotieClick(position,mList.get(position));
        }
    }

    /**
     * Builds one horizontal page per goods entry: a square icon that GlideUtils loads as a circle,
     * then the name. The goods id is stored as text in NoticeData, so the listener gets id, name
     * and index. Only the text view has the tag and click listener, so a tap on the icon does not
     * reach onClick.
     */
    public void addNotice(ArrayList<GoodsDetailEntity> vgoodsList) {
        removeAllViews();
        mList.clear();
        for (int i = 0; i < vgoodsList.size(); i++) {
            NoticeData mNoticeData=new NoticeData();
            mNoticeData.setId(""+vgoodsList.get(i).getGoodsid());
            mNoticeData.setName(vgoodsList.get(i).getName());
            mNoticeData.setIndex(i);
            mList.add(mNoticeData);
            LinearLayout layout = new LinearLayout(mContext.getApplicationContext());


            layout.setBackgroundResource(R.drawable.bg_noticeview);

            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            ImageView iv = new ImageView(mContext.getApplicationContext());
            // 25 sp is converted to pixels with the display metrics; at a scaled density of 2.0
            // this gives 50 px, used for both width and height.
            int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
            iv.setPadding(5, 4, 0, 4);
            iv.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            GlideUtils.getInstance().LoadContextCircleBitmap(mContext.getApplicationContext(), vgoodsList.get(i).getPic(), iv);
            TextView textView = new TextView(mContext.getApplicationContext());
            textView.setSingleLine();
            textView.setPadding(13, 11, 12, 11);
            textView.setText(vgoodsList.get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setGravity(Gravity.CENTER_VERTICAL);

            textView.setTag(i);
            textView.setOnClickListener(this);

            layout.addView(iv);
            layout.addView(textView);
            // The page fills the flipper's width but only wraps its height.
            addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        mOnNoticeClickListener = onNoticeClickListener;
    }

    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }


    /**
     * Receives the page index and the NoticeData built for that page.
     */
    public interface OnNoticeClickListener {
        public void onNotieClick(int position,NoticeData noticeData);
    }




    /**
     * An inner, non-static class, so each instance belongs to a NoticeView. index repeats the page
     * position, and id is set only by the goods overload, so it stays null for string notices.
     */
    public class NoticeData {

        String name;
        String id;
        int index;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return "NoticeData{" +
                    "name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", index=" + index +
                    '}';
        }
    }
}
