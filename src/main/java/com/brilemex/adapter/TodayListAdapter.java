/*
 * Feeds GoodsEntity rows into an Android list view, choosing for each item among a three-picture
 * layout, a single-picture layout or a blank row. Callers fill or replace the backing list with
 * addAll or setAll, and both notify the view. getView then reads each entry by position and binds
 * it into a possibly recycled row, whose child views are cached in a Holder tag. Team entries pick
 * a layout by picture count. Other entries use the single-picture layout with ad or mall-and-time
 * text, and an optional label is prepended to the name.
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

import com.bumptech.glide.Glide;
import com.brilemex.R;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;

import java.util.ArrayList;

public class TodayListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing data for every position. setAll swaps in the caller's own list object, and
	 * getDataList hands out this same object, so changes made through either reference show up
	 * here.
	 */
	private ArrayList<GoodsEntity> mList = new ArrayList<GoodsEntity>();

	public TodayListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addAll(ArrayList<GoodsEntity> allData) {
		mList.addAll(allData);
		notifyDataSetChanged();
	}

	public void setAll(ArrayList<GoodsEntity> allData) {
		mList = allData;
		notifyDataSetChanged();
	}

	public ArrayList<GoodsEntity> getDataList() {
		return mList;
	}

	public void clear() {
		// Unlike addAll and setAll, this does not call notifyDataSetChanged.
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
		// Uses the position as the id, so an item's id changes whenever rows are added or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are inflated and looked up only for a fresh row. A recycled row brings its
		// Holder back through the tag, so each branch below must reset any visibility or text it
		// relies on.
		if (null == convertView) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_today, null);
			holder.rl_room = convertView.findViewById(R.id.rl_room);
			holder.ll_pics_room = convertView.findViewById(R.id.ll_pics_room);
			holder.pic = (ImageView) convertView.findViewById(R.id.picture);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.lable = (TextView) convertView.findViewById(R.id.lable);
			holder.iv_adicon = (ImageView) convertView
					.findViewById(R.id.iv_adicon);
			holder.mallandtime = (TextView) convertView
					.findViewById(R.id.mallandtime);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.tv_pics_name = (TextView) convertView
					.findViewById(R.id.tv_pics_name);
			holder.iv_pics_one = (ImageView) convertView
					.findViewById(R.id.iv_pics_one);
			holder.iv_pics_two = (ImageView) convertView
					.findViewById(R.id.iv_pics_two);
			holder.iv_pics_there = (ImageView) convertView
					.findViewById(R.id.iv_pics_there);

			holder.iv_pics_mallandtime = (TextView) convertView
					.findViewById(R.id.iv_pics_mallandtime);
			holder.iv_pics_time = (TextView) convertView
					.findViewById(R.id.iv_pics_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		GoodsEntity entity = (GoodsEntity) getItem(position);
		convertView
				.setBackgroundResource(R.drawable.smartcard_vertical_item_selector);
		// Team entries choose by picture count. Three or more pictures show the three-picture
		// block. One or two pictures with a non-empty first URL show the single-picture block.
		// Anything else hides both blocks and leaves the row empty.
		if (entity.isTeam()) {

			try {
				if (entity.getPics().size() >= 3) {
					holder.rl_room.setVisibility(View.GONE);
					holder.ll_pics_room.setVisibility(View.VISIBLE);
				} else if (!entity.getPics().isEmpty()
						&& entity.getPics().size() >= 1
						&& !TextUtils.isEmpty(entity.getPics().get(0))) {
					holder.lable.setVisibility(View.GONE);
					holder.ll_pics_room.setVisibility(View.GONE);
					holder.rl_room.setVisibility(View.VISIBLE);
					holder.mallandtime.setText(entity.getStip());
					// a row recycled from an ad loses its border and 8dp text
					holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					holder.mallandtime.setBackgroundResource(0);
					holder.name.setText(Html.fromHtml(entity.getName()));
					holder.time.setText(entity.getTmtip());
					try {
						// Clearing the recycled ImageView first cancels any load still pending for
						// the row's previous item before the new URL is loaded.
						Glide.clear(holder.pic);
						GlideUtils.getInstance().load(mContext,
								entity.getPics().get(0), holder.pic);
					} catch (Exception e1) {
					}
					return convertView;
				} else {
					holder.ll_pics_room.setVisibility(View.GONE);
					holder.rl_room.setVisibility(View.GONE);
					return convertView;
				}
				// Reached only when there are at least three pictures. The first three fill the
				// three image views, and any further pictures are not shown.
				holder.tv_pics_name.setText(entity.getName());
				holder.iv_pics_mallandtime.setText(entity.getStip());
				holder.iv_pics_time.setText(entity.getTmtip());

				try {
					Glide.clear(holder.iv_pics_one);
					Glide.clear(holder.iv_pics_two);
					Glide.clear(holder.iv_pics_there);
					GlideUtils.getInstance().load(mContext,
							entity.getPics().get(0), holder.iv_pics_one);
					GlideUtils.getInstance().load(mContext,
							entity.getPics().get(1), holder.iv_pics_two);
					GlideUtils.getInstance().load(mContext,
							entity.getPics().get(2), holder.iv_pics_there);
				} catch (Exception e) {
				}

			} catch (IndexOutOfBoundsException e) {
				// Falls back to hiding both blocks, the same result as a team entry with no usable
				// picture.
				holder.ll_pics_room.setVisibility(View.GONE);
				holder.rl_room.setVisibility(View.GONE);
				return convertView;
			}
			
		} else {

			// Non-team rows always show the single-picture block and load getPic() into it,
			// undoing any hidden state a recycled team row may have left.
			holder.ll_pics_room.setVisibility(View.GONE);
			holder.rl_room.setVisibility(View.VISIBLE);
			holder.lable.setVisibility(View.VISIBLE);

			GlideUtils.getInstance().load(mContext, entity.getPic(),
					holder.pic);

			// ad标志
			if (entity.isAdNative()) {
				// Ads replace the mall-and-time text with a fixed bordered 8dp tag. In debug mode
				// the whole row also gets a highlight color.
				holder.mallandtime.setBackgroundResource(R.drawable.ad_border);
				holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
				holder.mallandtime.setText("广告");
				if (SDKLog.DebugMode) {
					convertView
							.setBackgroundResource(R.color.background_tab_pressed);
				}
			} else {
				convertView
						.setBackgroundResource(R.drawable.smartcard_vertical_item_selector);
				// With a mall, the text is the mall, a bar and the time; for example, mall X and
				// ctime 10:30 give "X | 10:30". Without a mall only the time shows.
				if (!TextUtils.isEmpty(entity.getMall())) {
					holder.mallandtime.setText(entity.getMall() + " | "
							+ entity.getCtime());
				} else {
					holder.mallandtime.setText(entity.getCtime());
				}
				holder.mallandtime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				holder.mallandtime.setBackgroundResource(0);
			}

			// A null or empty label hides the label view. Otherwise the name is prefixed with a
			// font tag plus one wide-space entity per label character, so a two-character label
			// adds two entities.
			if (TextUtils.isEmpty(entity.getStip())) {
				holder.lable.setVisibility(View.GONE);
			} else {
				holder.lable.setVisibility(View.VISIBLE);
				holder.lable.setText(entity.getStip());
				// 给标签和物品之间补空格
				String cp = "";
				for (int i = 0; i < entity.getStip().length(); i++) {
					cp += "&#12288;";
				}
				// an ad's plain name is escaped into the markup
				if (!entity.getName().contains("&#12288;")) {
					entity.setName("<font color='#444444'>" + cp
							+ (entity.isAdNative() ? Html.escapeHtml(entity.getName()) : entity.getName()));
					mList.set(position, entity);
				}
			}
			// Only an ad without a label shows its name as plain text. Every other name, including
			// names rewritten above, is parsed as HTML.
			if (entity.isAdNative() && TextUtils.isEmpty(entity.getStip())) {
				holder.name.setText(entity.getName());
			} else {
				holder.name.setText(Html.fromHtml(entity.getName()));
			}
			holder.price.setText(entity.getPrice());
			holder.time.setText(entity.getTmtip());
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	private class Holder {
		private TextView name;
		private ImageView pic;
		private TextView price;
		private TextView mallandtime;
		private TextView time;
		private ImageView iv_adicon;

		private View ll_pics_room;
		private TextView tv_pics_name;

		private View rl_room;

		private ImageView iv_pics_one;
		private ImageView iv_pics_two;
		private ImageView iv_pics_there;

		private TextView iv_pics_mallandtime;
		private TextView iv_pics_time;

		TextView lable;
	}

}
