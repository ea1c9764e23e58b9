/*
 * Pages through a list of images in zoomable views. Tapping a normal image finishes the hosting
 * Activity, while an ad page passes its click to AdNative with its ad index and the last
 * coordinates given to setXY.
 */
package com.brilemex.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brilemex.R;
import com.brilemex.entity.ImageDetailEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.ZoomImageView;
import com.uniplay.adsdk.AdNative;

import java.util.ArrayList;

public class ImageDetailAdapter extends RecyclingPagerAdapter {
    private ArrayList<ImageDetailEntity> mList = new ArrayList<ImageDetailEntity>();
    private Activity mContext;

    /**
     * The Activity supplies the layout inflater and is the one finished on a photo tap.
     */
    public ImageDetailAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself and redraws the pager.
     */
    public void setList(ArrayList<ImageDetailEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View row, ViewGroup container) {
        ViewHolder holder;
        // Only a new page inflates the layout; a reused page gets its holder from the tag.
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.item_image_detail, null);
            holder = new ViewHolder();
            holder.headerImage = (ZoomImageView) row.findViewById(R.id.imageView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // A recycled page drops the other kind's listeners.
        if(!mList.get(position).isad()){
            holder.headerImage.setOnPhotoTapListener(new PhotoTapListener());
            holder.headerImage.setOnTouchListener(null);
            holder.headerImage.setOnClickListener(null);
        }else {
            holder.headerImage.setOnPhotoTapListener(null);
            // Returning false leaves the touch unconsumed, so the view still handles it and the
            // click listener below can fire.
            holder.headerImage.setOnTouchListener (new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            // report the ad click with the touch coordinates set through setXY
            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKLog.e(getClass().getName()," xy"+dx+ "  "+dy+"  "+ux+"  "+uy);
                    AdNative.getInstance().setOnClickListener(mList.get(position).getAd_index(), dx, dy, ux, uy);
                }
            });

        }
        // The image loads for both kinds of page after the listeners are set.
        String path = mList.get(position).getImage();
        GlideUtils.getInstance().load(mContext,path,holder.headerImage);
        return row;
    }
    /**
     * Shared by every ad page; each click sends whatever values setXY stored last, which are 0
     * before the first call.
     */
    float dx,dy,ux,uy;
    public void setXY(float dx,float dy,float ux,float uy){
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
    }
    final class ViewHolder {
        ZoomImageView headerImage;
    }


    /**
     * Any photo tap on a non-ad page closes the Activity that holds the pager.
     */
    private class PhotoTapListener implements ZoomImageView.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            mContext.finish();
        }
    }
}
