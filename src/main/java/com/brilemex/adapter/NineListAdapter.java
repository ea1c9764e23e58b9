/*
 * Feeds FreePostEntity items into a ListView through a BaseAdapter, inflating item_nine rows and
 * caching their views in a Holder stored as the row tag. Each getView first reports the position
 * being bound to an optional OnScrollListener, then fills image, name, price and time. The
 * mall-and-time field is drawn either as a small bordered ad tag or as plain text, and every
 * branch resets the styling the other one sets, because rows are reused. The backing list can be
 * appended to, replaced or cleared, and it is the same object getDataList hands out.
 */
package com.brilemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.entity.FreePostEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;

import java.util.ArrayList;

public class NineListAdapter extends BaseAdapter {
    /**
     * After setAll this is the caller's own list, so changes made through getDataList or the
     * caller's reference both reach the adapter.
     */
    private ArrayList<FreePostEntity> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public interface OnScrollListener {
        void scrollListener(int pos);
    }

    private OnScrollListener onScrollListener;

    public NineListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addAll(ArrayList<FreePostEntity> list) {
        mList.addAll(list);
        // Appends to the end and redraws; list positions already shown keep their indexes.
        notifyDataSetChanged();
    }

    public void setAll(ArrayList<FreePostEntity> list) {
        // Keeps the caller's reference rather than copying it, which is why later edits to that
        // list show after the next notify.
        this.mList = list;
        notifyDataSetChanged();
    }


    /**
     * Does not notify, so the ListView still shows the old rows until notifyDataSetChanged or a
     * setter is called.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a newly inflated row looks up its child views; reused rows take them from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = this.mInflater.inflate(R.layout.item_nine, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.mallandtime = (TextView) convertView.findViewById(R.id.mallandtime);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs on every bind, so the listener hears each position as it scrolls into view,
        // repeatedly if the row is drawn again.
        if (onScrollListener != null) {
            onScrollListener.scrollListener(position);
        }

        FreePostEntity entity = (FreePostEntity) getItem(position);

        // Loaded unconditionally, so every row requests its picture on each bind.
        GlideUtils.getInstance().load(mContext, entity.getPic(), holder.pic);

        holder.name.setText(entity.getName());
        holder.price.setText(entity.getPrice());
        holder.time.setText(entity.getTmtip());

        // An ad row shows a bordered 8sp tag with fixed text; the debug tint only applies when
        // SDKLog.DebugMode is on.
        if (entity.isAdNative()) {
            if (SDKLog.DebugMode)
                convertView.setBackgroundResource(R.color.background_tab_pressed);
            holder.mallandtime.setBackgroundResource(R.drawable.ad_border);
            holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            holder.mallandtime.setText("广告");
        } else {
            // The white background, 10sp size and cleared border undo whatever ad styling a reused
            // row still carries.
            convertView.setBackgroundResource(R.color.white);
            holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            holder.mallandtime.setBackgroundResource(0);


            // A mall "A" with ctime "B" reads "A | B"; an empty mall shows only "B".
            if (!TextUtils.isEmpty(entity.getMall()))
                holder.mallandtime.setText(entity.getMall() + " | " + entity.getCtime());
            else
                holder.mallandtime.setText(entity.getCtime());
        }
        return convertView;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public ArrayList<FreePostEntity> getDataList() {
        return mList;
    }

    /**
     * One per inflated row, attached as its tag and reused with it.
     */
    private class Holder {
        ImageView pic;
        TextView name;
        TextView price;
        TextView mallandtime;
        TextView time;
    }
}
