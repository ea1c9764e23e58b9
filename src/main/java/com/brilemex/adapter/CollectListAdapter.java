/*
 * Backs a list of favourited goods: each row shows picture, name, price, a "mall | time" line and
 * a tip, opens the goods detail screen when tapped, and has a swipe menu whose delete button asks
 * the server to remove the favourite. Rows are built from the shared mList, which callers fill
 * through addAll or setAll and empty with clear. A delete request is queued at the head of
 * HttpUtil's queue. On a success answer the row's menu closes, the entity is removed from mList,
 * the list redraws and a DeleteFavEventBus is posted for other subscribers.
 */
package com.brilemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilemex.BrileMexApplication;
import com.brilemex.R;
import com.brilemex.configure.Configs;
import com.brilemex.entity.BasicEntity;
import com.brilemex.entity.CollectEntity;
import com.brilemex.entity.GoodsEntity;
import com.brilemex.event.DeleteFavEventBus;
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

public class CollectListAdapter extends BaseAdapter{
    /**
     * Rows read this list by position; setAll replaces it with the caller's own list object, so
     * later changes the caller makes to that list show up here.
     */
    private ArrayList<CollectEntity> mList = new ArrayList<CollectEntity>();
    private LayoutInflater mInflater;    
    private Context mContext;
    
    public CollectListAdapter(Context context) {    
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Appends without notifying the list, so a redraw needs a separate notifyDataSetChanged call.
     */
    public void addAll(ArrayList<CollectEntity> allData) {
        mList.addAll(allData);
    }
    
    public void setAll(ArrayList<CollectEntity> allData) {
        mList = allData;
    }

    /**
     * Empties the list in place, which also empties a list handed in through setAll; no redraw is
     * triggered.
     */
    public void clear(){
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
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public class Holder
    {
        SwipeMenuLayout smlview;
        ImageView pic;
        TextView name;
        TextView price;
        ImageView iv_adicon;
        TextView mallandtime;
        TextView time;
        View rl_item;
        Button btnDelete;
        
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_collect,null);
            holder.pic = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price =(TextView) convertView.findViewById(R.id.price);
            holder.iv_adicon = (ImageView) convertView.findViewById(R.id.iv_adicon);
            holder.mallandtime =  (TextView) convertView.findViewById(R.id.mallandtime);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.rl_item =  convertView.findViewById(R.id.rl_item);
            holder.btnDelete =  (Button) convertView.findViewById(R.id.btnDelete);
            holder.smlview = (SwipeMenuLayout)convertView.findViewById(R.id.smlview);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        final CollectEntity entity = (CollectEntity)getItem(position);

        GlideUtils.getInstance().load(mContext,entity.getPic(),holder.pic);
        holder.iv_adicon.setVisibility(View.GONE);
        holder.name.setText(entity.getName());
        holder.price.setText(entity.getPrice());
        // A non-empty mall gets a separator, so mall "Shop" and ctime "10:20" show "Shop | 10:20";
        // a null or empty mall shows only the time.
        String mall = entity.getMall();
        if(!TextUtils.isEmpty(mall)){
            mall = mall+" | ";
        }else{
            mall = "";
        }
        holder.mallandtime.setText(mall+ entity.getCtime());
        holder.time.setText(entity.getTmtip());
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A goods id that Integer.valueOf cannot parse, or a context that is not an
                // Activity, ends in the catch: the trace is printed and no screen opens.
                try {
                    SDKLog.e("OO",entity.getName()+" "+entity.getGoodsid());
                    GoodsEntity gentity = new GoodsEntity();
                    gentity.setGoodsid(Integer.valueOf(entity.getGoodsid()));
                    gentity.setName(entity.getName());
                    gentity.setPic(entity.getPic());
                    gentity.setPrice(entity.getPrice());
                    BaseUtils.openGoodsDetailActivity((Activity)mContext,gentity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A final copy lets the anonymous listeners below reach the holder.
        final Holder finalHolder = holder;
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The request url carries the goods id of the item at this row's position,
                // appended after a "?" to the server url.
                String Collect_url = BuildUrl.buildFavourDelete(mContext,mList.get(position).getGoodsid());
                HttpUtil.AddTaskToQueueHead(Configs.getServer_Url()+"?"+Collect_url,
                        290,new RetParser(),new TaskEntity.OnResultListener()
                {
                    @Override
                    public void onResult(Object result)
                    {
                        TaskEntity taskEntity = (TaskEntity)result;
                        // The 290 passed as task id above is checked here, so only that task's
                        // result is handled.
                        if (taskEntity.taskId == 290)
                        {
                            BasicEntity ret = (BasicEntity)taskEntity.outObject;
                            if (StringTags.isSucc(ret.ret))
                            {
                                finalHolder.smlview.quickClose();
                                // Removed by entity, as an earlier delete's answer may have
                                // moved it since the row was bound.
                                mList.remove(entity);
                                notifyDataSetChanged(); 
                                EventBus.getDefault().post(new DeleteFavEventBus(-2));
                            }
                            else
                            {
                                // Any non-success ret keeps the row and only shows a failure
                                // toast.
                                BrileMexApplication.getInstance().showToast(R.string.delete_fail);
                            }
                        }
                    }
                    // A failed request leaves the row, the list and the menu as they were, with no
                    // message shown.
                    @Override
                    public void onError(Object result)
                    {

                    }

                });
            }
        });
        return convertView;
    }
}
