/*
 * Drives an ExpandableListView of search suggestions held as two lists in step: group titles and,
 * at the same index, that group's child entries. Rows of the group titled as search history show
 * only a history name and give the header a delete control. Rows of other groups show a picture,
 * title and hint, and a click on one forwards its ad index and four stored coordinates to
 * AdNative. The coordinates arrive separately through setXY and stay in fields until replaced.
 * Delete and close clicks edit the child lists in place and notify, so the list redraws from the
 * changed data.
 */
package com.brilemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.R;
import com.brilemex.entity.SearchHintEntity;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.PreferencesHelper;
import com.brilemex.utils.SDKLog;
import com.uniplay.adsdk.AdNative;

import java.util.ArrayList;

public class SearchHintAdapter extends BaseExpandableListAdapter {

    /**
     * Index i here titles the children at index i in childList; setData replaces both lists and
     * addData appends to both.
     */
    private ArrayList<String> groupList = new ArrayList<>();
    private ArrayList<ArrayList<SearchHintEntity>> childList = new ArrayList<>();
    private Context context;

    public SearchHintAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<String> groupList, ArrayList<ArrayList<SearchHintEntity>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<String> groupList, ArrayList<ArrayList<SearchHintEntity>> childList){
        this.groupList.addAll(groupList);
        this.childList.addAll(childList);
        notifyDataSetChanged();
    }

    /**
     * Appends children without titles; getGroupCount follows groupList, so these lists are only
     * shown once titles exist for them.
     */
    public void addChildList(ArrayList<ArrayList<SearchHintEntity>> childList) {
        this.childList.addAll(childList);
        notifyDataSetChanged();
    }

    public ArrayList<ArrayList<SearchHintEntity>> getChildList() {
        return childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An entirely empty childList gives 0 for any group; otherwise the group's index must
        // exist in childList.
        return childList.isEmpty() ? 0 : childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position, so children of different groups share ids, which hasStableIds
        // returning false allows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {

            // Inflating against the parent without attaching gives the header the list's layout
            // params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchhint_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_indicator);
            groupViewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            groupViewHolder.v_line = convertView.findViewById(R.id.v_line);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tvTitle.setText(groupList.get(groupPosition));

        // The history header hides its divider and shows the delete control; other headers keep
        // the control's space but make it invisible.
        if(groupList.get(groupPosition).equals("搜索历史")){
            groupViewHolder.v_line.setVisibility(View.GONE);
            groupViewHolder.tvDel.setVisibility(View.VISIBLE);
        }else
            groupViewHolder.tvDel.setVisibility(View.INVISIBLE);

        // A header whose group has no children hides itself; an index missing from childList is
        // only printed and leaves visibility as it was.
        try {
            if (childList.get(groupPosition).isEmpty())
                convertView.setVisibility(View.GONE);
            else
                convertView.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the saved history and empties group 0, the history group, whose header then hides
        // itself.
        groupViewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored history is overwritten as well as the in-memory group, so the history
                // stays empty after the list is rebuilt.
                PreferencesHelper.getInstance(context).saveSearchHistory("");
                childList.get(0).clear();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Four coordinates stored by setXY and passed unchanged to AdNative on every later ad-row
     * click until set again.
     */
    float dx, dy, ux, uy;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, unlike the group header.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchhint_child, null);
            holder = new ChildViewHolder();
            holder.ll_history = convertView.findViewById(R.id.ll_history);
            holder.tv_history_name = (TextView) convertView.findViewById(R.id.tv_history_name);
            holder.rl_item = convertView.findViewById(R.id.rl_item);
            holder.pic = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.iv_adicon = (ImageView) convertView.findViewById(R.id.iv_adicon);
            holder.mallandtime = (TextView) convertView.findViewById(R.id.mallandtime);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            holder.tv_close = (TextView) convertView.findViewById(R.id.tv_close);
            holder.v_topline = convertView.findViewById(R.id.v_topline);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Looked up by both positions, so childList must have an entry for this group and child.
        final SearchHintEntity entity = childList.get(groupPosition).get(childPosition);

        // History rows show only the title; the product layout is hidden, which also keeps its
        // click handler below from being reached.
        if(groupList.get(groupPosition).equals("搜索历史")){
            holder.ll_history.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            holder.tv_history_name.setText(entity.getTitle());
        }else {
            holder.ll_history.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);

            GlideUtils.getInstance().load(context, entity.getUrl(), holder.pic);
            holder.name.setText(entity.getTitle());
            holder.price.setText(entity.getHint());

            // A non-history entry with an empty title gets a fixed placeholder text in place of a
            // name.
            if(!entity.isHistory() && TextUtils.isEmpty(entity.getTitle())){
                holder.name.setText("<--这是一条广告");
            }
        }
        // The positions are captured at bind time; notifying right after the removal rebinds every
        // row, so later clicks use current positions.
        holder.tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childList.get(groupPosition).remove(childPosition);
                notifyDataSetChanged();
            }
        });

        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History entries are skipped here; other entries send their ad index with the
                // stored coordinates.
                if(!childList.get(groupPosition).get(childPosition).isHistory()) {
                    SDKLog.e(this.getClass().getName(), " xy" + dx + "  " + dy + "  " + ux + "  " + uy);
                    AdNative.getInstance().setOnClickListener(childList.get(groupPosition).get(childPosition).getAd_index(), dx, dy, ux, uy);
                }
            }
        });

        return convertView;
    }

    /**
     * Must be called before the click it is meant for, since the click handler reads whatever
     * values are stored at that moment.
     */
    public void setXY(float dx, float dy, float ux, float uy) {
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
    }

    /**
     * Holds the views of both row kinds, because which one is visible depends on the group the row
     * is bound for.
     */
    private static class ChildViewHolder {
        //搜索历史
        View ll_history;
        TextView tv_history_name;

        //正常的
        View rl_item;
        ImageView pic;
        TextView name;
        TextView price;
        TextView mallandtime;
        Button btnDelete;
        TextView tv_close;
        View v_topline;
        ImageView iv_adicon;

    }

    /**
     * Cached as the header's tag so recycled headers skip the view lookups.
     */
    private static class GroupViewHolder {
        TextView tvTitle;
        TextView tvDel;
        View v_line;
    }

}
