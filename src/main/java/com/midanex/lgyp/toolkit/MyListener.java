/*
 * Answers pull-to-refresh and load-more gestures with no real loading. Each callback posts a
 * message delayed by 5000 ms, then reports SUCCEED so the layout leaves its refreshing or loading
 * state.
 */
package com.midanex.lgyp.toolkit;

import android.os.Handler;
import android.os.Message;

/**
 * 下拉刷新上拉加载监听类
 * 
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			// new Handler() binds to the calling thread's Looper, so the finish call runs on the
			// thread that invoked the callback, and that thread must have a Looper.
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

}
