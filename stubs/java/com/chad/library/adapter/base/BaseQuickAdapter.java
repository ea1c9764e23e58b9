// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: rows inflated from one layout, plus a load-more footer built in code.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library, this adapter has no header views, empty view or item animations; it has only
 * data rows and the load-more row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int TYPE_FOOTER = 0x00000222;
    private static final int IDLE = 0, LOADING = 1, FAIL = 2, END = 3;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadStatus = IDLE;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreEnable = mLoadMoreListener != null;
        mLoadStatus = IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int old = mData.size();
        mData.addAll(newData);
        if (old == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(old, newData.size());
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        setEnableLoadMore(true);
    }

    public void setEnableLoadMore(boolean enable) {
        boolean had = hasFooter();
        if (enable && (!mLoadMoreEnable || mLoadStatus == END))
            mLoadStatus = IDLE;
        mLoadMoreEnable = enable;
        footerChanged(had);
    }

    public void loadMoreComplete() {
        setStatus(IDLE);
    }

    public void loadMoreEnd() {
        setStatus(END);
    }

    public void loadMoreFail() {
        setStatus(FAIL);
    }

    private void setStatus(int status) {
        mLoadStatus = status;
        footerChanged(hasFooter());
    }

    private boolean hasFooter() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty();
    }

    private void footerChanged(boolean had) {
        boolean has = hasFooter();
        if (had && !has)
            notifyItemRemoved(mData.size());
        else if (!had && has)
            notifyItemInserted(mData.size());
        else if (has)
            notifyItemChanged(mData.size());
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row gets type 0, whereas the library delegates data rows to an overridable
        // getDefItemViewType.
        return position < mData.size() ? 0 : TYPE_FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType != TYPE_FOOTER)
            return (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        TextView footer = new TextView(mContext);
        int h = (int) (40 * mContext.getResources().getDisplayMetrics().density);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        footer.setGravity(Gravity.CENTER);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载失败时点击重试
                if (mLoadStatus == FAIL)
                    setStatus(IDLE);
            }
        });
        return (K) new BaseViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != TYPE_FOOTER) {
            convert(holder, mData.get(position));
            return;
        }
        if (mLoadStatus == IDLE) {
            // 底部可见时请求下一页（只发一次，直到 loadMoreComplete/Fail/End）
            mLoadStatus = LOADING;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null)
                        mLoadMoreListener.onLoadMoreRequested();
                }
            };
            if (mRecyclerView != null)
                mRecyclerView.post(request);
            else
                request.run();
        }
        TextView footer = (TextView) holder.itemView;
        footer.setText(mLoadStatus == FAIL ? "加载失败，点击重试" : mLoadStatus == END ? "没有更多数据了" : "正在加载...");
        footer.setClickable(mLoadStatus == FAIL);
    }
}
