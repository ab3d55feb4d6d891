/*
 * Frame layout that shifts its content down or up by the finger's pull and shows a header or
 * footer in the gap. dispatchTouchEvent accumulates the pull distances and drives the state
 * machine. onLayout places the header, content and footer from those distances. backRunnable
 * animates them back in 10 ms steps after release. A release past the header or footer height
 * calls onRefresh or onLoadMore, and the listener must later call refreshFinish or loadmoreFinish
 * so the result shows and the view springs back.
 */
package com.midanex.lgyp.toolkit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;

/**
 * 下拉刷新、上拉加载的布局：布局里只写实现了Pullable的内容控件，
 * 头部(refresh_head)和底部(load_more)由本类加上
 */
public class PullToRefreshLayout extends FrameLayout {
    // 状态
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;
    // 刷新/加载结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * DONE blocks further label changes during a pull until the spring-back returns the state to
     * INIT.
     */
    private int state = INIT;
    private OnRefreshListener mListener;
    private View refreshView, loadmoreView, pullableView;
    private TextView refreshStateText, loadStateText;
    // 下拉、上拉的距离（上拉为负）
    private float pullDownY, pullUpY, lastY;
    /**
     * When backRunnable runs while a finger is down, it retracts both sides to 0 instead of
     * holding the header or footer open.
     */
    private boolean isTouch;
    /**
     * Handler bound to the thread that created the view; it runs every backRunnable step.
     */
    private final Handler handler = new Handler();
    // 手松开后回弹
    private final Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            // Target offsets: a running refresh keeps the header fully shown and a running load
            // keeps the footer shown; otherwise both go to 0.
            float downTarget = state == REFRESHING && !isTouch ? refreshView.getMeasuredHeight() : 0;
            float upTarget = state == LOADING && !isTouch ? -loadmoreView.getMeasuredHeight() : 0;
            pullDownY = approach(pullDownY, downTarget);
            pullUpY = approach(pullUpY, upTarget);
            requestLayout();
            // Reposts itself every 10 ms until both distances reach their targets. Reaching 0
            // while no refresh or load is running resets the labels through INIT.
            if (pullDownY != downTarget || pullUpY != upTarget) {
                handler.postDelayed(this, 10);
            } else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
                changeState(INIT);
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly, so they become the first two
        // children; the content comes from children added afterwards by the layout file.
        refreshView = inflater.inflate(R.layout.refresh_head, this, false);
        loadmoreView = inflater.inflate(R.layout.load_more, this, false);
        addView(refreshView);
        addView(loadmoreView);
        refreshStateText = (TextView) refreshView.findViewById(R.id.pull_state_tv);
        loadStateText = (TextView) loadmoreView.findViewById(R.id.load_state_tv);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // 布局里实现了Pullable的子控件就是可拉动的内容
        if (pullableView == null && child instanceof Pullable) {
            // Only the first Pullable child is kept; any other children are laid out as plain
            // extra views at the offset.
            pullableView = child;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Moves value a quarter of the remaining gap toward target, at least 4 px, and snaps once
     * within one step. For example, from 100 toward 0: step 25 gives 75, then step 18.75 gives
     * 56.25, and so on until the gap is 4 or less.
     */
    private static float approach(float value, float target) {
        float step = Math.max(Math.abs(target - value) / 4, 4);
        return Math.abs(target - value) <= step ? target : value + Math.signum(target - value) * step;
    }

    /**
     * There is no DONE case; finish sets DONE directly, so the result label from refreshFinish or
     * loadmoreFinish stays visible.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                setState(refreshStateText, R.id.pull_progress, "下拉刷新", false);
                setState(loadStateText, R.id.load_progress, "上拉加载更多", false);
                break;
            case RELEASE_TO_REFRESH:
                setState(refreshStateText, R.id.pull_progress, "释放立即刷新", false);
                break;
            case REFRESHING:
                setState(refreshStateText, R.id.pull_progress, "正在刷新...", true);
                break;
            case RELEASE_TO_LOAD:
                setState(loadStateText, R.id.load_progress, "释放立即加载", false);
                break;
            case LOADING:
                setState(loadStateText, R.id.load_progress, "正在加载...", true);
                break;
        }
    }

    /**
     * findViewById searches this whole layout, so the progress ids must be unique across header,
     * footer and content.
     */
    private void setState(TextView text, int progressId, String s, boolean running) {
        text.setText(s);
        findViewById(progressId).setVisibility(running ? View.VISIBLE : View.GONE);
    }

    private void hide() {
        // Removing before posting keeps at most one pending backRunnable, so two animations never
        // step the distances at once.
        handler.removeCallbacks(backRunnable);
        handler.post(backRunnable);
    }

    /**
     * 完成刷新操作，显示刷新结果
     *
     * @param refreshResult SUCCEED 成功，FAIL 失败
     */
    public void refreshFinish(int refreshResult) {
        // Any value other than SUCCEED shows the failure text.
        setState(refreshStateText, R.id.pull_progress, refreshResult == SUCCEED ? "刷新成功" : "刷新失败", false);
        finish();
    }

    /**
     * 完成加载操作，显示加载结果
     *
     * @param refreshResult SUCCEED 成功，FAIL 失败
     */
    public void loadmoreFinish(int refreshResult) {
        setState(loadStateText, R.id.load_progress, refreshResult == SUCCEED ? "加载成功" : "加载失败", false);
        finish();
    }

    // 结果显示1秒后回弹
    private void finish() {
        // State goes to DONE without changeState, so the result text stays and new pulls cannot
        // change labels until backRunnable reaches INIT.
        state = DONE;
        handler.removeCallbacks(backRunnable);
        // While the header or footer is still visible, the spring-back waits 1000 ms so the result
        // can be read; otherwise it starts at once.
        handler.postDelayed(backRunnable, pullDownY > 0 || pullUpY < 0 ? 1000 : 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a Pullable child, the layout behaves like a plain FrameLayout.
        if (pullableView == null) return super.dispatchTouchEvent(ev);
        Pullable pullable = (Pullable) pullableView;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                handler.removeCallbacks(backRunnable);
                isTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉动的距离为手指移动距离的一半
                float dy = (ev.getY() - lastY) / 2;
                // lastY updates on every move, so dy is the delta since the previous event; for
                // example, a finger moving 40 px down adds 20 to pullDownY.
                lastY = ev.getY();
                // A pull-down continues while the header is out. A new one starts only on a
                // downward move with no pull-up, no load running and content at its top. The else
                // branch mirrors this for pull-up, so only one direction moves at a time.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && pullable.canPullDown())) {
                    // Clamped between 0 and the layout's own height.
                    pullDownY = Math.min(Math.max(0, pullDownY + dy), getMeasuredHeight());
                    if (state != REFRESHING && state != DONE) {
                        // For example, with a 60 px header, pullDownY 59 shows the INIT text and
                        // 60 switches to RELEASE_TO_REFRESH; dropping back below 60 returns to
                        // INIT.
                        changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && pullable.canPullUp())) {
                    pullUpY = Math.max(Math.min(0, pullUpY + dy), -getMeasuredHeight());
                    if (state != LOADING && state != DONE) {
                        // Mirror of the pull-down threshold: pullUpY is negative, so its magnitude
                        // is compared with the footer height.
                        changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    // requestLayout makes onLayout apply the new offsets on the next pass.
                    requestLayout();
                    // 拉动时不把事件交给内容控件，免得触发点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                // A refresh or load starts only from a state reached by crossing the threshold,
                // and the listener is called synchronously on this thread.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) mListener.onRefresh(this);
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) mListener.onLoadMore(this);
                }
                // hide runs on every release, holding the header or footer open while refreshing
                // or loading and retracting to 0 otherwise.
                hide();
                break;
        }
        // The event, possibly turned into CANCEL, still reaches the children. Returning true keeps
        // this layout receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // One offset moves every child. pullDownY is never negative and pullUpY never positive.
        // The header sits just above the offset, and the footer sits just below the content.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        // The content keeps its full height. For example, with height 800 and pullUpY -50 it spans
        // -50 to 750, and the footer starts at 750.
        int contentBottom = offset + b - t;
        if (pullableView != null) {
            pullableView.layout(0, offset, width, contentBottom);
        }
        loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView && child != pullableView && child != loadmoreView) {
                child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending spring-back so no animation step runs after the view leaves the window.
        handler.removeCallbacks(backRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
