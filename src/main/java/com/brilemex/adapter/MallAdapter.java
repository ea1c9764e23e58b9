/*
 * Grid adapter that binds each MallEntity's logo and name into an inflated item_mall row. It
 * reuses rows through a Holder stored in the view tag. The adapter owns its list: setAll copies
 * the given entries into it.
 */
package com.brilemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.entity.MallEntity;
import com.brilemex.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 分类页的商城格子：logo 和名称
 */
public class MallAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list; setAll copies entries in rather than keeping the caller's list.
     */
    private ArrayList<MallEntity> mList = new ArrayList<MallEntity>();

    public MallAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents without notifying, so the caller must call notifyDataSetChanged
     * afterwards. A null list throws from addAll after the old entries were already cleared.
     */
    public void setAll(ArrayList<MallEntity> list) {
        mList.clear();
        mList.addAll(list);
    }

    /**
     * Also does not notify the view; the caller must do that.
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
        // The row position serves as the id, so ids are not stable across setAll.
        return position;
    }

    private class Holder {
        ImageView logo;
        TextView name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated only when there is no recycled view. The child lookups run once and
        // are cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mall, parent, false);
            holder = new Holder();
            holder.logo = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MallEntity entity = mList.get(position);
        // Called on every bind, including reused rows, so a recycled row is asked for this row's
        // logo.
        GlideUtils.getInstance().load(mContext, entity.getLogo(), holder.logo);
        holder.name.setText(entity.getName());
        return convertView;
    }
}
