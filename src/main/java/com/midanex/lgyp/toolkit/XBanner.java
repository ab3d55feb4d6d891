/*
 * A RelativeLayout that stacks a full-size ViewPager under a row of dot views pinned to its bottom
 * edge. setData stores the list and rebuilds one dot per item, and setmAdapter supplies the image
 * loader. Both then call refresh, which makes the pager rebuild every page and re-marks the
 * selected dot. The pager reports no pages until an adapter is set, so data alone shows nothing.
 * Auto-play is a Runnable that reposts itself on a Handler. It is started on attach, but only if
 * setmAutoPlayAble(true) was called first, and it is removed on detach.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每页一个ImageView，由XBannerAdapter加载图片，可自动翻页，底部显示指示点
 */
public class XBanner extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    // 自动翻页间隔
    private static final int INTERVAL = 3000;
    private final ViewPager mViewPager;
    private final LinearLayout mPoints;
    private List<?> mData = new ArrayList<>();
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Read only by startAutoPlay, so changing it does not start or stop a loop that is already
     * running.
     */
    private boolean mAutoPlayAble;
    private final Handler mHandler = new Handler();
    /**
     * Moves one page forward and wraps after the last page: with 3 items, page 2 goes to (2+1)%3 =
     * 0.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items there is no other page to move to, but the task still reposts
            // itself below.
            if (mData.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mData.size());
            }
            // Reposts every time, so the loop runs until stopAutoPlay removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPoints = new LinearLayout(context);
        mPoints.setGravity(Gravity.CENTER);
        // The dot row spans the full width, centres its dots and sits 8dp above the bottom edge.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(mPoints, lp);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Stays at zero while no adapter is set, so instantiateItem never calls loadBanner
                // on a null adapter.
                return mAdapter == null ? 0 : mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Makes notifyDataSetChanged drop and recreate every page, so new data or a new
                // adapter redraws the pages already shown.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is fixed when the page is created. Pages are recreated
                        // after each refresh, so it indexes the current data.
                        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(XBanner.this, position);
                    }
                });
                container.addView(view);
                // The view is added to the container before the loader is called, so the loader
                // gets a view that is already in the pager.
                mAdapter.loadBanner(XBanner.this, view, position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dot i is selected only when i is the new page, which relies on setData keeping
                // one dot per item.
                for (int i = 0; i < mPoints.getChildCount(); i++) {
                    mPoints.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    private int dp(int value) {
        // Truncates instead of rounding: 3dp at density 1.5 gives 4.5, which becomes 4 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 没有给定高度时按宽:高 = 2:1
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Used for AT_MOST and UNSPECIFIED height modes: a width of 1080 gives an exact height
            // of 540.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置轮播的数据，每条一页
     */
    public void setData(List<?> data) {
        // A null list becomes an empty one, which leaves zero pages and zero dots.
        mData = data == null ? new ArrayList<>() : data;
        mPoints.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            View point = new View(getContext());
            GradientDrawable normal = new GradientDrawable();
            normal.setShape(GradientDrawable.OVAL);
            normal.setColor(0x88FFFFFF);
            GradientDrawable selected = new GradientDrawable();
            selected.setShape(GradientDrawable.OVAL);
            selected.setColor(0xFFFFFFFF);
            // The selected state is added first because the empty state set matches every state
            // and would always win if it came first.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, selected);
            bg.addState(new int[0], normal);
            point.setBackgroundDrawable(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mPoints.addView(point, lp);
        }
        refresh();
    }

    /**
     * 设置加载每页图片的适配器
     */
    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        refresh();
    }

    private void refresh() {
        mViewPager.getAdapter().notifyDataSetChanged();
        // If the list shrank below the current page, for example from page 4 to 3 items, the pager
        // jumps to page 0 without animating.
        if (mViewPager.getCurrentItem() >= mData.size()) mViewPager.setCurrentItem(0, false);
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            mPoints.getChildAt(i).setSelected(i == mViewPager.getCurrentItem());
        }
    }

    public void setPointsIsVisible(boolean visible) {
        mPoints.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setmAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
    }

    public void startAutoPlay() {
        // Removing any pending task first means repeated calls never run two loops at once.
        stopAutoPlay();
        if (mAutoPlayAble) mHandler.postDelayed(mAutoPlayTask, INTERVAL);
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
