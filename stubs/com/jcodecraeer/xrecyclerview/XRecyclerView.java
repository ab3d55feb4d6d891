// Replacement for XRecyclerView doing the real work: header views, pull-to-refresh and load-more at the list's end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000, TYPE_FOOTER = 10001, TYPE_HEADER_BASE = 10002;
    private static final float DRAG_RATE = 3;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final LinearLayout mRefreshHeader;
    private final ImageView mArrow;
    private final ProgressBar mRefreshProgress;
    private final TextView mRefreshHint;
    private final int mHeaderHeight;
    /**
     * No footer exists until setFootView is called, unlike XRecyclerView, which builds its own
     * loading footer.
     */
    private View mFootView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, isLoadingData, isRefreshing;
    private float mLastY = -1;

    /**
     * Only whole-list changes and range insertions are passed on to the wrapping adapter, with
     * insert positions moved past the refresh header and the added headers. XRecyclerView's own
     * observer also passes on removals, moves and range changes.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            mWrapAdapter.notifyItemRangeInserted(start + mWrapAdapter.headersCount(), count);
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mArrow = new ImageView(context);
        mRefreshProgress = new ProgressBar(context);
        mRefreshProgress.setVisibility(GONE);
        mRefreshHint = new TextView(context);
        mRefreshHint.setText("下拉刷新");
        mRefreshHeader.addView(mArrow);
        mRefreshHeader.addView(mRefreshProgress, new LinearLayout.LayoutParams(mHeaderHeight / 2, mHeaderHeight / 2));
        mRefreshHeader.addView(mRefreshHint);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (view.getLayoutParams() == null) view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    /** 设置底部的"加载更多"视图 */
    public void setFootView(View view) {
        mFootView = view;
        if (view.getLayoutParams() == null) view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        boolean changed = loadingMoreEnabled != enabled;
        loadingMoreEnabled = enabled;
        if (changed && mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * The style is ignored in this stub, so the refresh header keeps a plain ProgressBar, unlike
     * XRecyclerView, which puts in the chosen indicator style.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * This is also ignored here, and the footer is whatever view setFootView was given, unlike
     * XRecyclerView, which applies the style to the indicator in its own loading footer.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    /** 代码触发刷新：显示刷新头并回调 onRefresh */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            setRefreshing(true);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
        isLoadingData = false;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setVisibility(GONE);
    }

    private void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        mArrow.setVisibility(refreshing ? GONE : VISIBLE);
        mRefreshProgress.setVisibility(refreshing ? VISIBLE : GONE);
        mRefreshHint.setText(refreshing ? "正在刷新..." : "下拉刷新");
        setHeaderHeight(refreshing ? mHeaderHeight : 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mRefreshHeader.setLayoutParams(lp);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        adapter.registerAdapterDataObserver(mDataObserver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled && !isRefreshing) {
                    int h = mRefreshHeader.getLayoutParams().height;
                    if (h > 0 || deltaY > 0) {
                        setHeaderHeight(h + (int) (deltaY / DRAG_RATE));
                        mRefreshHint.setText(h > mHeaderHeight ? "释放立即刷新" : "下拉刷新");
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && !isRefreshing) {
                    if (mRefreshHeader.getLayoutParams().height > mHeaderHeight) {
                        setRefreshing(true);
                        if (mLoadingListener != null) mLoadingListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 停止滑动时若已到最后一条，回调 onLoadMore */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || isRefreshing || lm == null || lm.getChildCount() == 0) return;
        int last = lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition()
                : lm.getPosition(lm.getChildAt(lm.getChildCount() - 1));
        if (last >= lm.getItemCount() - 1 && lm.getItemCount() > lm.getChildCount()) {
            isLoadingData = true;
            mFootView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int headersCount() {
            return mHeaderViews.size() + 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + headersCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position < headersCount()) return TYPE_HEADER_BASE + position - 1;
            int adjusted = position - headersCount();
            return adjusted < adapter.getItemCount() ? adapter.getItemViewType(adjusted) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return new SimpleViewHolder(mRefreshHeader);
            if (viewType == TYPE_FOOTER) return new SimpleViewHolder(mFootView);
            if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < mHeaderViews.size())
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjusted = position - headersCount();
            if (adjusted >= 0 && adjusted < adapter.getItemCount()) adapter.onBindViewHolder(holder, adjusted);
        }
    }
}
