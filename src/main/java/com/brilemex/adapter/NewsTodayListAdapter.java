/*
 * Binds GoodsEntity items into item_today rows through BaseQuickAdapter's convert callback,
 * choosing one of three row shapes per item. Team items show a three-picture strip (ll_pics_room),
 * a single-picture row (rl_room) or nothing, depending on how many usable picture URLs they carry.
 * Other items always use rl_room, styled as an ad or as a normal post, with an optional label
 * drawn over the start of the name. Rows are recycled, so each branch resets the visibility,
 * background and text size a previous item may have changed. For labelled items convert also
 * rewrites the entity's name in place, so the bound list holds the padded markup afterwards.
 */
package com.brilemex.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilemex.R;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;

public class NewsTodayListAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {
    /**
     * May be null when the adapter is built without one; the first bind then fills it from the
     * row's view.
     */
    private Context context;

    public NewsTodayListAdapter(Context context) {
        super(R.layout.item_today, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        // The row's own view always has a context, so image loads below never get a null one.
        if (context == null) {
            context = helper.getConvertView().getContext();
        }
        ImageView picture = helper.getView(R.id.picture);

        // Resets the row background up front because an ad row bound earlier may have left the
        // debug tint on rl_room.
        helper.setBackgroundRes(R.id.rl_room, R.drawable.smartcard_vertical_item_selector);

        // Cancels any pending load on this recycled ImageView so an image requested for an earlier
        // item cannot land in this row.
        Glide.clear(picture);
        if (item.isTeam()) {
            try {
                // Only the first three URLs are shown; an item with five pictures loads indices 0,
                // 1 and 2 and ignores the rest.
                if (item.getPics().size() >= 3) {
                    helper.setGone(R.id.rl_room, false);

                    helper.setVisible(R.id.ll_pics_room, true);
                    helper.setText(R.id.tv_pics_name, item.getName());
                    helper.setText(R.id.iv_pics_mallandtime, item.getStip());
                    helper.setText(R.id.iv_pics_time, item.getTmtip());
                    Glide.clear((ImageView) helper.getView(R.id.iv_pics_one));
                    Glide.clear((ImageView) helper.getView(R.id.iv_pics_two));
                    Glide.clear((ImageView) helper.getView(R.id.iv_pics_there));
                    GlideUtils.getInstance().load(mContext, item.getPics().get(0), (ImageView) helper.getView(R.id.iv_pics_one));
                    GlideUtils.getInstance().load(mContext, item.getPics().get(1), (ImageView) helper.getView(R.id.iv_pics_two));
                    GlideUtils.getInstance().load(mContext, item.getPics().get(2), (ImageView) helper.getView(R.id.iv_pics_there));
                } else if(!item.getPics().isEmpty() && item.getPics().size() >= 1 && !TextUtils.isEmpty(item.getPics().get(0))) {
                    helper.setGone(R.id.lable, false);
                    helper.setGone(R.id.ll_pics_room, false);
                    helper.setVisible(R.id.rl_room, true);
                    helper.setText(R.id.mallandtime, item.getStip());
                    // A row recycled from an ad loses its border and 8sp text.
                    helper.setBackgroundRes(R.id.mallandtime, 0);
                    ((TextView) helper.getView(R.id.mallandtime)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    helper.setText(R.id.name, item.getName());
                    helper.setText(R.id.time, item.getTmtip());
                    if (item.getPics().get(0) != null && !TextUtils.isEmpty(item.getPics().get(0))) {
                        GlideUtils.getInstance().load(context, item.getPics().get(0), picture);
                    }
                }else {
                    helper.setGone(R.id.ll_pics_room, false);
                    helper.setGone(R.id.rl_room, false);
                }
            }catch (Exception e) {
                e.printStackTrace();
                helper.setGone(R.id.ll_pics_room, false);
                helper.setGone(R.id.rl_room, false);
            }
        }else{
            helper.setGone(R.id.ll_pics_room, false);
            helper.setVisible(R.id.rl_room, true);
            helper.setVisible(R.id.lable, true);
            if (item.getPic() != null && !TextUtils.isEmpty(item.getPic())) {
                GlideUtils.getInstance().load(context, item.getPic(), picture);
            }

            // Ad rows get a bordered 8sp tag with fixed text in place of the mall and time; in
            // debug mode the row is also tinted.
            if (item.isAdNative()) {
                //切换背景色
                if (SDKLog.DebugMode)
                    helper.setBackgroundRes(R.id.rl_room, R.color.background_tab_pressed);
                helper.setBackgroundRes(R.id.mallandtime, R.drawable.ad_border);
                TextView tv = helper.getView(R.id.mallandtime);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

                tv.setText("广告");
            } else {
                helper.setBackgroundRes(R.id.rl_room, R.drawable.smartcard_vertical_item_selector);
                // A mall "A" and ctime "B" give "A | B"; an empty mall leaves just "B".
                if (!TextUtils.isEmpty(item.getMall()))
                    helper.setText(R.id.mallandtime, item.getMall() + " | " + item.getCtime());
                else
                    helper.setText(R.id.mallandtime, item.getCtime());

                TextView tv = helper.getView(R.id.mallandtime);
                // Restores the normal 10sp size and removes the ad border, both of which a
                // recycled ad row may still carry.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tv.setBackgroundResource(0);
            }

            // With no stip the label is hidden and the name is left without padding.
            if (TextUtils.isEmpty(item.getStip())) {
                helper.setGone(R.id.lable, false);
            } else {
                helper.setText(R.id.lable, item.getStip());
                helper.setVisible(R.id.lable, true);
                // Adds one &#12288; entity per character of stip. For a 3-character stip the name
                // starts with three full-width spaces, leaving room for the label drawn over the
                // start of the name.
                String cp = "";
                for (int i = 0; i < item.getStip().length(); i++) {
                    cp += "&#12288;";
                }
                // The name is written back into the entity, so this check keeps a rebind of the
                // same item from prepending the padding again. An ad's plain name is escaped into
                // the markup.
                if (!item.getName().contains("&#12288;"))
                    item.setName("<font color='#444444'>" + cp + (item.isAdNative() ? Html.escapeHtml(item.getName()) : item.getName()));
            }
            // Ad names without a label are set as plain text. Other names are parsed as HTML so the
            // font tag and entities render.
            if(item.isAdNative() && TextUtils.isEmpty(item.getStip())){
                helper.setText(R.id.name, item.getName());
            }else
                helper.setText(R.id.name, Html.fromHtml(item.getName()));

            // Price and time are set on every non-team row, so a recycled row never shows the
            // previous item's values.
            helper.setText(R.id.price, item.getPrice());
            helper.setText(R.id.time, item.getTmtip());
        }
    }
}
