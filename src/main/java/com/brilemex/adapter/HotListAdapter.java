/*
 * Backs a list of hot goods, where each row shows picture, name, price, a mall-and-time line and a
 * tip. Ad rows get their own background and a small bordered label in place of the mall and time.
 * Before display, each name gets an HTML font tag and a run of full-width spaces as long as the
 * row's label text. That prefix is written back into the entity so later binds skip it. Data
 * arrives through addAll or setAll, and getDataList exposes the live list.
 */
package com.brilemex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.entity.HotGoodsEntity;
import com.brilemex.utils.GlideUtils;

import java.util.ArrayList;

public class HotListAdapter extends BaseAdapter {
    private ArrayList<HotGoodsEntity> mList = new ArrayList<HotGoodsEntity>();
    private LayoutInflater mInflater;
    private Context mContext;

    public HotListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends and redraws; clear, by contrast, empties the list without a redraw.
     */
    public void addAll(ArrayList<HotGoodsEntity> allData) {
        mList.addAll(allData);
        notifyDataSetChanged();
    }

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
        return position;
    }

    /**
     * Cached in the row's tag so a recycled row skips its findViewById lookups.
     */
    private class Holder {
        ImageView pic;
        TextView name;
        TextView price;
        ImageView iv_adicon;
        TextView mallandtime;
        TextView lable;
        TextView time;
        View rl_room;
        View ll_pics_room;
        TextView iv_pics_time;
        TextView iv_pics_mallandtime;
        TextView tv_pics_name;
        ImageView iv_pics_one;
        ImageView iv_pics_two;
        ImageView iv_pics_there;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_today, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.mallandtime = (TextView) convertView.findViewById(R.id.mallandtime);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.lable = (TextView) convertView.findViewById(R.id.lable);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final HotGoodsEntity entity = (HotGoodsEntity) getItem(position);

        GlideUtils.getInstance().load(mContext, entity.getPic(), holder.pic);

        // Every style property set in one branch is reset in the other, since a recycled row may
        // carry the other kind's background, text size and border.
        if (entity.isAdNative()) {
            convertView.setBackgroundResource(R.color.background_tab_pressed);
            holder.mallandtime.setBackgroundResource(R.drawable.ad_border);
            holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            holder.mallandtime.setText("广告");
        } else {
            convertView.setBackgroundResource(R.drawable.smartcard_vertical_item_selector);
            holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            holder.mallandtime.setBackgroundResource(0);
            if (!TextUtils.isEmpty(entity.getMall())) {
                holder.mallandtime.setText(entity.getMall() + " | " + entity.getCtime());
            } else {
                holder.mallandtime.setText(entity.getCtime());
            }
        }
        // indent the name with full-width spaces so it clears the label
        String cp = "";
        // One full-width space per character of the label's trimmed text. For example, a
        // two-character label gives "&#12288;&#12288;".
        for (int i = 0; i < holder.lable.getText().toString().trim().length(); i++) {
            cp += "&#12288;";
        }
        // The marker check keeps the prefix from being added again when the same entity is
        // rebound; a name "Tea" under a two-character label becomes "<font
        // color='#444444'>&#12288;&#12288;Tea".
        if (!entity.getName().contains("&#12288;")) {
            entity.setName("<font color='#444444'>" + cp + entity.getName());
            mList.set(position, entity);
        }
        // Html.fromHtml renders the font colour and turns each &#12288; into a full-width space.
        holder.name.setText(Html.fromHtml(entity.getName()));
        holder.price.setText(entity.getPrice());
        holder.time.setText(entity.getTmtip());

        return convertView;
    }

    /**
     * Returns the live list, including names already rewritten with the HTML prefix.
     */
    public ArrayList<HotGoodsEntity> getDataList(){
        return mList;
    }

    /**
     * Keeps the caller's list itself and redraws.
     */
    public void setAll(ArrayList<HotGoodsEntity> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
