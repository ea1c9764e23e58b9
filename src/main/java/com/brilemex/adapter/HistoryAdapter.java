/*
 * Backs an expandable browsing-history list: groupList holds the header strings, and childList
 * holds each group's goods entries at the same index. Child rows show picture, name, price, a
 * "mall | time" line and a tip, and open the goods detail screen when tapped. Each child row also
 * has a swipe menu whose open state is stored on its HistoryEntity, so it survives view recycling.
 * The delete button queues a server request; on a success answer the entry is removed from both
 * lists, along with its group if that group empties, the list redraws and a DeleteBrowseEventBus
 * is posted. Data comes in through setData, which hands the adapter the caller's own lists.
 */
package com.brilemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.entity.HistoryEntity;
import com.brilemex.event.DeleteBrowseEventBus;
import com.brilemex.http.HttpUtil;
import com.brilemex.http.TaskEntity;
import com.brilemex.parser.RetParser;
import com.brilemex.parser.StringTags;
import com.brilemex.utils.BaseUtils;
import com.brilemex.utils.BuildUrl;
import com.brilemex.utils.GlideUtils;
import com.brilemex.utils.SDKLog;
import com.brilemex.widget.swipemenu.SwipeMenuLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HistoryAdapter extends BaseExpandableListAdapter {
    /**
     * Parallel to childList: groupList.get(g) is the header of the entries in childList.get(g),
     * and every removal below takes the same index out of both.
     */
    private ArrayList<String> groupList = new ArrayList<String>();
    private ArrayList<ArrayList<HistoryEntity>> childList = new ArrayList<>();
    private Context context;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty childList counts as no children for any group; otherwise groupPosition must be
        // a valid index into childList.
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
        // Ids follow the header and the goods, not the positions, so the list keeps each group's
        // expansion on that group when a delete shifts the positions.
        return groupList.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The goods id doubles as the child's stable id, so two entries with the same goods id
        // share an id.
        return childList.get(groupPosition).get(childPosition).getGoodsid();
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids here rest on getGroupId and getChildId, which use the header text and the
        // goods id.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_history_group_indicator, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) view.findViewById(R.id.label_group_indicator);
            groupViewHolder.ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
            groupViewHolder.v_line = view.findViewById(R.id.v_line);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // The divider line above a group is hidden for the first group only.
        if (groupPosition == 0) {
            groupViewHolder.v_line.setVisibility(View.GONE);
        } else {
            groupViewHolder.v_line.setVisibility(View.VISIBLE);
        }
        groupViewHolder.tvTitle.setText(groupList.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // Declared final so the delete callback below can close this holder's swipe menu.
        final ChildViewHolder holder;
        if (view == null) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_history_child, null);
            holder.pic = (ImageView) view.findViewById(R.id.picture);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.iv_adicon = (ImageView) view.findViewById(R.id.iv_adicon);
            holder.mallandtime = (TextView) view.findViewById(R.id.mallandtime);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            holder.smlview = (SwipeMenuLayout) view.findViewById(R.id.smlview);
            holder.v_topline = view.findViewById(R.id.v_topline);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        final HistoryEntity entity = childList.get(groupPosition).get(childPosition);

        GlideUtils.getInstance().load(context, entity.getPic(), holder.pic);
        holder.iv_adicon.setVisibility(View.GONE);
        holder.name.setText(entity.getName());
        holder.price.setText(entity.getPrice());
        String mall = entity.getMall();
        if (!TextUtils.isEmpty(mall)) {
            mall = mall + " | ";
        } else {
            mall = "";
        }
        holder.mallandtime.setText(mall + entity.getCtime());
        holder.time.setText(entity.getTmtip());

        // restore the swipe menu state remembered for this child
        holder.smlview.quickClose();
        // Closing first clears an open menu left on a recycled view by another child, and the
        // stored flag then reopens it for this child only.
        if (childList.get(groupPosition).get(childPosition).isExpand()) {
            holder.smlview.smoothExpand();
        }
        // Each bind installs a new listener that writes open and close back to the entry at this
        // group and child position, replacing the listener set for the row's earlier child.
        holder.smlview.setExpandlisten(new SwipeMenuLayout.Expandlisten() {
            @Override
            public void open() {
                SDKLog.e("info" + "  -open:g--" + groupPosition + "--c--" + childPosition);
                childList.get(groupPosition).get(childPosition).setExpand(true);
            }

            @Override
            public void close() {
                SDKLog.e("info" + "  -close:g--" + groupPosition + "--c--" + childPosition);
                childList.get(groupPosition).get(childPosition).setExpand(false);
            }
        });
        // The top divider is hidden for the first child of each group.
        if (childPosition == 0) {
            holder.v_topline.setVisibility(View.GONE);
        } else {
            holder.v_topline.setVisibility(View.VISIBLE);
        }
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLog.e("OO", entity.getName()+" "+entity.getGoodsid());
                // The detail screen gets a GoodsEntity built from this entry's goods id, picture,
                // price and name; the context is cast to Activity for the launch.
                GoodsEntity gentity = new GoodsEntity(entity.getGoodsid(), entity.getPic(), entity.getPrice(), entity.getName());
                BaseUtils.openGoodsDetailActivity((Activity) context, gentity);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request url carries the goods id of the entry at this child's position when
                // the button is pressed.
                String url = BuildUrl.buildBrowseDelete(context, childList.get(groupPosition).get(childPosition).getGoodsid());
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url() + "?" + url,
                        StringTags.TASKID_BROWSELIST_DELETE, new RetParser(), new TaskEntity.OnResultListener() {
                            @Override
                            public void onResult(Object result) {
                                TaskEntity taskEntity = (TaskEntity) result;
                                int taskId = taskEntity.taskId;
                                SDKLog.e("delete_browse with goodsid " + entity.getGoodsid() + "callback taskId:" + taskId );
                                // Only results for the request id given above are handled
                                // as this delete.
                                if (taskId == StringTags.TASKID_BROWSELIST_DELETE) {
                                    BasicEntity ret = (BasicEntity) taskEntity.outObject;
                                    SDKLog.e("delete_browse with goodsid " + entity.getGoodsid() + "callback ret:" + ret.ret);
                                    if (StringTags.isSucc(ret.ret)) {
                                        holder.smlview.quickClose();
                                        // The entry is looked up again, as an earlier delete's
                                        // answer may have moved it since the row was bound.
                                        for (int g = 0; g < childList.size(); g++) {
                                            // remove matches the captured entity by equals; for
                                            // example, groups ["Today", "Earlier"] with children
                                            // [[a], [b, c]] and a deleted leave ["Earlier"] and
                                            // [[b, c]].
                                            if (childList.get(g).remove(entity)) {
                                                // When a group's last child is deleted, its header string
                                                // and its empty child list are removed as well.
                                                if (childList.get(g).isEmpty()) {
                                                    childList.remove(g);
                                                    groupList.remove(g);
                                                }
                                                break;
                                            }
                                        }
                                        // This runs even when the loop found nothing, so a
                                        // repeated success answer still redraws and posts the
                                        // event.
                                        notifyDataSetChanged();
                                        EventBus.getDefault().post(new DeleteBrowseEventBus(-2));
                                    } else {
                                        // A non-success ret leaves both lists as they were and
                                        // only shows a failure toast.
                                        BrileMexApplication.getInstance().showToast(R.string.delete_fail);
                                    }
                                }
                            }

                            // A failed request changes nothing and shows no message; the swipe
                            // menu stays as it is.
                            @Override
                            public void onError(Object result) {

                            }

                        });
            }
        });
        return view;
    }

    /**
     * Cached in the group view's tag so a recycled header skips its lookups.
     */
    private static class GroupViewHolder {
        TextView tvTitle;
        ImageView ivIndicator;
        View v_line;
    }

    /**
     * Cached in the child view's tag; it holds the swipe layout whose state is restored on each
     * bind.
     */
    private static class ChildViewHolder {
        SwipeMenuLayout smlview;
        ImageView pic;
        TextView name;
        TextView price;
        ImageView iv_adicon;
        TextView mallandtime;
        TextView time;
        View rl_item;
        Button btnDelete;
        public View v_topline;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes the caller's lists themselves, not copies, and does not redraw; the two lists must
     * have equal size and matching order for headers and children to line up.
     */
    public void setData(ArrayList<String> glist,ArrayList<ArrayList<HistoryEntity>> clist) {
        this.groupList = glist;
        this.childList = clist;
    }

    /**
     * Returns the live list, so changes made through it alter what the adapter shows.
     */
    public ArrayList<ArrayList<HistoryEntity>> getChildList(){
        return childList;
    }

    /**
     * Also live; an edit here must be matched in the child list at the same index.
     */
    public ArrayList<String> getGroupList(){
        return groupList;
    }

    /**
     * Clears the lists in place, so lists passed to setData or obtained from the getters are
     * emptied too, then redraws.
     */
    public void clear(){
        childList.clear();
        groupList.clear();
        notifyDataSetChanged();
    }
}
