/*
 * Shows one store's page: a header with the store's photo, ratings, address and a collapsible
 * goods list, followed by a paged list of customer comments. initView builds one outer
 * XRecyclerView whose first row is the inflated header view, then calls getRoll. getRoll fires
 * three independent POST requests, all keyed by the "ID" intent extra: store info, the first goods
 * page and the first comment page. Their callbacks fill the header, create StoreGoodsAdapter
 * inside the header, and create MyAdapter, which attaches the header. Later pages come from
 * getComment on load-more and from taps on tv_goods_limit, which advance pagetalk and pageinit;
 * onClick also drives the share and call popups, the map intents and the full-image screen.
 */
package com.midanex.lgyp.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.AlbumGridviewAdapter;
import com.midanex.lgyp.bean.SroreTalkBean;
import com.midanex.lgyp.bean.StoreGoodsBean;
import com.midanex.lgyp.bean.StoreLBBean;
import com.midanex.lgyp.toolkit.CircleImageViewgit;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.util.BackToTopView;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.RecyclerViewDivider;
import com.midanex.lgyp.util.ToastUtil;
import com.midanex.lgyp.util.UiUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺界面
 */
public class StoreActivity extends BaseActivity {

	private List<String> listGoods = new ArrayList<>();
	/**
	 * Holds the first goods page. StoreGoodsAdapter captures this same list object when it is
	 * built, and later pages are appended into it, so its size is the number of goods loaded so
	 * far.
	 */
	private List<StoreGoodsBean.DataBean> goosData = new ArrayList<>();//用作第一次赋值给adapter
	/**
	 * Holds only the most recent extra goods page; StoreGoodsAdapter.setData empties it after
	 * copying its items into goosData.
	 */
	private List<StoreGoodsBean.DataBean> goosDatas = new ArrayList<>();//用作添加到adapter
	/**
	 * First holds the first comment page, which MyAdapter's constructor changes in place by
	 * inserting a placeholder at index 0; getComment later reassigns it to each newly fetched
	 * page.
	 */
	private ArrayList<SroreTalkBean.DataBean> talkData = new ArrayList<>(); //用作第一次赋值给adapter
	private List<SroreTalkBean.DataBean> talkDatas = new ArrayList<>();
	/**
	 * Stays null until the store-info request succeeds, which is why the share, location and phone
	 * branches of onClick return early on null.
	 */
	private StoreLBBean.DataBean listData;
	/**
	 * True only after an expansion fetch has loaded every goods item; the next tap on
	 * tv_goods_limit then collapses the list instead of fetching.
	 */
	private boolean limit = false;
	private View view;
	/**
	 * Total goods count reported by the server, compared with the five rows shown while collapsed
	 * and with the number of loaded items.
	 */
	private int count;
	/**
	 * Goods page last requested; the first goods request uses 1 and each expansion tap increments
	 * it before asking for the next page.
	 */
	private int pageinit = 1;
	/**
	 * Page value sent only with the store-info request.
	 */
	private int page = 0;
	private int limits = 10;
	/**
	 * Comment page last requested; getComment increments it before its request and rolls it back
	 * on a network error.
	 */
	private int pagetalk = 1;
	private int limittalk = 10;
	private String tel;
	private StoreGoodsAdapter strorAdapter;
	private boolean isSelect = false;
	private LinearLayoutManager mLayoutManager;
	private LinearLayoutManager mLayoutManagers;
	private BackToTopView img_back_title;
	private RotateAnimation refreshingAnimation;//旋转动画

	@Override
	public int getLayoutResId() {
		return R.layout.activity_strore;
	}

	@Override
	public void initView() {
		// The back-to-top control stays hidden until the comment callback links it to the outer
		// list.
		img_back_title = (BackToTopView) findViewById(R.id.img_back_title);
		img_back_title.setVisibility(View.GONE);
		strore_recyclerview = (XRecyclerView) findViewById(R.id.strore_recyclerview);
		//创建一个线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		//设置布局管理器的属性orientation
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		//设置layoutManager
		strore_recyclerview.setLayoutManager(layoutManager);
		strore_recyclerview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
		strore_recyclerview.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
		// Only load-more is used, so onRefresh below is left empty.
		strore_recyclerview.setPullRefreshEnabled(false);
		strore_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The footer text changes before the next comment page is requested, and the
				// getComment callbacks replace it or end the loading state.
				tiew_connect.setText("正在加载中。。。");
				getComment();
			}
		});
		// The spinner animation for the footer icon; the linear interpolator keeps the rotation at
		// constant speed.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotating);
		// 匀速旋转
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
		// The header is inflated against the outer list without attaching it (false), so it gets
		// matching layout params. It only becomes row 0 when MyAdapter.setHeaderView runs in the
		// comment callback.
		view = LayoutInflater.from(this).inflate(R.layout.antivity_store_title, strore_recyclerview, false);
		tv_goods_limit = (TextView) view.findViewById(R.id.tv_goods_limit);
		tv_goods_describe = (TextView) view.findViewById(R.id.tv_goods_describe);
		tv_goods_logistics = (TextView) view.findViewById(R.id.tv_goods_logistics);
		tv_goods_seller = (TextView) view.findViewById(R.id.tv_goods_seller);
		tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		tv_info = (TextView) view.findViewById(R.id.tv_info);
		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_goods_tal = (TextView) view.findViewById(R.id.tv_goods_talk);
		rl_goods_background = (ImageView) view.findViewById(R.id.rl_strort_background);
		iv_goods_retrun = (ImageView) findViewById(R.id.iv_goods_retrun);
		iv_goods_phone = (ImageView) view.findViewById(R.id.iv_goods_phone);
		iv_goods_share = (ImageView) findViewById(R.id.iv_goods_share);
		ll_add_goods = (LinearLayout) view.findViewById(R.id.ll_add_goods);

		// The goods expander row stays hidden until the first goods page holds more than five
		// items.
		ll_add_goods.setVisibility(View.GONE);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setSmoothScrollbarEnabled(true);
		mLayoutManager.setAutoMeasureEnabled(true);
		// The goods list is nested inside the header row of the outer comment list.
		mRecyclerViews = (RecyclerView) view.findViewById(R.id.rv_strores);
		mRecyclerViews.addItemDecoration(new RecyclerViewDivider(
				this, LinearLayoutManager.HORIZONTAL, 3, ContextCompat.getColor(this, R.color.gray1)));
		// The custom footer holds the loading text and the spinning icon that the comment
		// callbacks update.
		View recyclefoot = LayoutInflater.from(this).inflate(R.layout.recycle_footview, null);
		strore_recyclerview.setFootView(recyclefoot);

		tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
		refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
		// The icon spins from the start and is hidden once the comment callbacks see that no more
		// pages remain.
		refreshing_icon.startAnimation(refreshingAnimation);
		mLayoutManagers = new LinearLayoutManager(this);
		mLayoutManagers.setSmoothScrollbarEnabled(true);
		mLayoutManagers.setAutoMeasureEnabled(true);
		mRecyclerViews.setLayoutManager(mLayoutManagers);
		mRecyclerViews.setHasFixedSize(true);
		// With nested scrolling off, drags on the inner goods list scroll the outer list, so the
		// goods rows move with the header.
		mRecyclerViews.setNestedScrollingEnabled(false);

		iv_goods_describe = (RatingBar) view.findViewById(R.id.iv_goods_describe);
		iv_goods_logistics = (RatingBar) view.findViewById(R.id.iv_goods_logistics);
		iv_goods_seller = (RatingBar) view.findViewById(R.id.iv_goods_seller);
		// Starts all three first-page requests; the rest of initView must run before this, because
		// the callbacks write into the views found above.
		getRoll();
	}

	@Override
	public void initListener() {
		tv_goods_limit.setOnClickListener(this);
		iv_goods_retrun.setOnClickListener(this);
		iv_goods_share.setOnClickListener(this);
		iv_goods_phone.setOnClickListener(this);
		rl_goods_background.setOnClickListener(this);
		tv_location.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Fills listGoods with the ten strings "0" to "9".
		for (int i = 0; i < 10; i++) {
			listGoods.add(i + "");
		}
	}

	/**
	 * 获取店铺首页
	 */
	private void getRoll() {
		//店铺信息
		OkHttpUtils.post("https://m.shop-photo.example/store/store.html")
				.params("id", getIntent().getStringExtra("ID"))
				.params("page", page)
				.params("limit", limits)
				.execute(new StringCallback() {
					@SuppressWarnings({"deprecation", "unused"})
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject json = new JSONObject(s);
							int result = json.getInt("result");
							// Only a result of 1 is treated as success; any other value leaves
							// listData null and the header unfilled.
							if (result == 1) {
								String data = json.getString("data");
								listData = gson.fromJson(data, new TypeToken<StoreLBBean.DataBean>() {
								}.getType());
								setData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Toast.makeText(StoreActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
					}
				});
		//店铺商品
		OkHttpUtils.post("https://m.shop-photo.example/store/goods.html")
				.params("id", getIntent().getStringExtra("ID"))
				.params("page", pageinit)
				.params("limit", limits)
				.execute(new StringCallback() {


					@SuppressWarnings({"deprecation", "unused"})
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject json = new JSONObject(s);
							int result = json.getInt("result");
							if (result == 1) {
								String data = json.getString("data");
								// goosData is reassigned before the adapter is constructed,
								// because StoreGoodsAdapter's goodsData field copies this
								// reference during construction.
								goosData = gson.fromJson(data, new TypeToken<List<StoreGoodsBean.DataBean>>() {
								}.getType());
								count = json.getInt("count");
								strorAdapter = new StoreGoodsAdapter(goosData);
								mRecyclerViews.setAdapter(strorAdapter);
								// With five or fewer goods on the first page, the label reports
								// that everything is shown and the expander row stays hidden.
								if (goosData.size() <= 5) {
									tv_goods_limit.setText("已展开全部商品列表 ");
									tv_goods_limit.setEnabled(true);
									tv_goods_limit.setTextColor(getResources().getColor(R.color.text82));
									ll_add_goods.setVisibility(View.GONE);
								} else {
									// For example, with a count of 23 the label reads "其他18" plus
									// the suffix, since five rows are visible while collapsed.
									tv_goods_limit.setText("其他" + (count - 5) + "商品列表  ");
									ll_add_goods.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						Toast.makeText(StoreActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
					}
				});
		//评论
		OkHttpUtils.post("https://m.shop-photo.example/store/talk.html")
				.params("store", getIntent().getStringExtra("ID"))
				.params("page", pagetalk)
				.params("limit", limittalk)
				.execute(new StringCallback() {
					@SuppressWarnings({"deprecation", "unused"})
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject json = new JSONObject(s);
							int result = json.getInt("result");
							if (result == 1) {
								String data = json.getString("data");
								talkData = gson.fromJson(data, new TypeToken<List<SroreTalkBean.DataBean>>() {
								}.getType());
								// The comment tab shows the server's total count, not the size of
								// this page.
								tv_goods_tal.setText("评论(" + json.getInt("count") + ")");
								if (json.getInt("count") == 0) {
									tv_goods_tal.setText("评论（0）");
									refreshing_icon.setVisibility(View.GONE);
									strore_recyclerview.setLoadingMoreEnabled(true);
								}
								// A total below 10 fits on the first page of limittalk items, so
								// the spinner is hidden at once.
								if (json.getInt("count") < 10) {
									refreshing_icon.setVisibility(View.GONE);
									strore_recyclerview.setLoadingMoreEnabled(true);
								}
								// MyAdapter inserts a placeholder into talkData. The header is
								// attached here, so the store header and the goods list appear
								// only after this comment request succeeds.
								mAdapter = new MyAdapter(talkData);
								strore_recyclerview.setAdapter(mAdapter);
								mAdapter.setHeaderView(view);
								// The back-to-top control is linked to the outer list only once it
								// has an adapter.
								img_back_title.setRecyclerView(strore_recyclerview, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.showTextToast(StoreActivity.this, "网络错误");
					}
				});

	}

	/**
	 * 评论
	 */
	private void getComment() {
		// The page is advanced before sending; onError undoes this so that the next load-more asks
		// for the same page again.
		pagetalk++;
		OkHttpUtils.post("https://m.shop-photo.example/store/talk.html")
				.params("store", getIntent().getStringExtra("ID"))
				.params("page", pagetalk)
				.params("limit", limittalk)
				.execute(new StringCallback() {
					@SuppressWarnings({"deprecation", "unused"})
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject json = new JSONObject(s);
							int result = json.getInt("result");
							if (result == 1) {
								String data = json.getString("data");
								talkData = gson.fromJson(data, new TypeToken<List<SroreTalkBean.DataBean>>() {
								}.getType());
								tv_goods_tal.setText("评论(" + json.getInt("count") + ")");
								if (json.getInt("count") == 0) {
									tv_goods_tal.setText("评论（0）");
								}
								// A page whose size is not the limit of 10 is treated as the last
								// one: 10 items keep load-more going, while 4 or 0 items end it
								// with the "all loaded" text.
								if (talkData.size() != 10) {
									// New comments are appended to the adapter's own list, which
									// is the first page plus its placeholder, not to the talkData
									// page that was just parsed.
									mAdapter.addAllItem(talkData, true);
									tiew_connect.setText("已加载所有评论");
									refreshing_icon.setVisibility(View.GONE);
									strore_recyclerview.setLoadingMoreEnabled(true);
									mAdapter.notifyDataSetChanged();
								} else {
									mAdapter.addAllItem(talkData, true);
									strore_recyclerview.loadMoreComplete();
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// For a non-1 result only the loading state is ended; pagetalk
								// keeps its advanced value in this branch, unlike in onError.
								strore_recyclerview.loadMoreComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							strore_recyclerview.loadMoreComplete();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// Rolling back keeps pagetalk equal to the last page that actually loaded.
						pagetalk--;
						strore_recyclerview.loadMoreComplete();
						ToastUtil.showTextToast(StoreActivity.this, "网络错误");
					}
				});
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// The store image path from the server is appended to the uploads base address.
		Glide.with(this).load("http://www.shop-photo.example/uploads/" + listData.getImg())
				.centerCrop()
				.placeholder(R.drawable.loading)
				.error(R.drawable.shangchuan_wuzp)
				.into(rl_goods_background);
		//小星星
		iv_goods_describe.setStar(Float.parseFloat(listData.getMiaoshu()));
		iv_goods_logistics.setStar(Float.parseFloat(listData.getWuliu()));
		iv_goods_seller.setStar(Float.parseFloat(listData.getFuwu()));
		tv_goods_name.setText(listData.getName());
		tv_info.setText(listData.getInfo());
		tv_location.setText(listData.getAddress());
		// A rating of exactly 0 hides its star bar and shows the gray "暂无评价" text; any other value
		// shows the number as text next to the stars.
		if (Float.parseFloat(listData.getMiaoshu()) == 0) {
			iv_goods_describe.setVisibility(View.GONE);
			tv_goods_describe.setText("暂无评价");
			tv_goods_describe.setTextColor(getResources().getColor(R.color.text82));
		} else {
			tv_goods_describe.setText(listData.getMiaoshu());
		}
		if (Float.parseFloat(listData.getWuliu()) == 0) {
			iv_goods_logistics.setVisibility(View.GONE);
			tv_goods_logistics.setText("暂无评价");
			tv_goods_logistics.setTextColor(getResources().getColor(R.color.text82));
		} else {
			tv_goods_logistics.setText(listData.getWuliu());
		}
		if (Float.parseFloat(listData.getFuwu()) == 0) {
			iv_goods_seller.setVisibility(View.GONE);
			tv_goods_seller.setText("暂无评价");
			tv_goods_seller.setTextColor(getResources().getColor(R.color.text82));
		} else {
			tv_goods_seller.setText(listData.getFuwu());
		}
	}

	@Override
	public void onClick(View view) {
		// Views from both the activity layout and the inflated header route their clicks here
		// through initListener.
		switch (view.getId()) {
			//返回首页
			case R.id.iv_goods_retrun:
				finish();
				break;
			//分享
			case R.id.iv_goods_share:
				// Sharing needs the store's name, info and image, which exist only after the
				// store-info request succeeds.
				if (listData == null) {
					break;
				}
				//获得布局
				View sharepopup = getLayoutInflater().inflate(R.layout.share_item, null);
				//微信
				TextView my_weixin = (TextView) sharepopup.findViewById(R.id.my_fridends_qqkj);
				//QQ
				TextView my_qq = (TextView) sharepopup.findViewById(R.id.my_fridends_pyq);
				//QQ空间
				TextView my_fridends_qqhy = (TextView) sharepopup.findViewById(R.id.my_fridends_qqhy);
				//微信朋友圈
				TextView my_fridends_wxhy = (TextView) sharepopup.findViewById(R.id.my_fridends_wxhy);
				//取消
				TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
				//创建窗口
				final PopupWindow sharepopupWindow = new PopupWindow(
						sharepopup,
						ActionBar.LayoutParams.FILL_PARENT,// 宽
						ActionBar.LayoutParams.WRAP_CONTENT, true);// 高
				ColorDrawable cds = new ColorDrawable(0x00000000);
				sharepopupWindow.setBackgroundDrawable(cds);
				WindowManager wms = this.getWindowManager();// 得到系统服务
				@SuppressWarnings("deprecation")
				int width = wms.getDefaultDisplay().getWidth();
				wms.getDefaultDisplay().getHeight();
				// The share popup spans the full display width and is shown at the bottom of the
				// screen.
				sharepopupWindow.setWidth(width);
				// Dims the whole window while the popup is open; the dismiss listeners restore an
				// alpha of 1.
				backgroundAlpha(0.5f);
				sharepopupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
				sharepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				//响应触摸事件
				sharepopup.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves touches unconsumed, so the buttons inside the
						// popup still get their clicks.
						return false;
					}
				});
				//分享内容
				final String title = listData.getInfo();
				final String description = "来自" + listData.getName() + "【星光小店】的精彩分享";
				final String url = "http://m.shop-photo.example/photoShop.html?id=" + getIntent().getStringExtra("ID") + "&app=app";
				final String titleurl = "http://www.shop-photo.example/uploads/" + listData.getImg();
				backgroundAlpha(0.5f);
				//微信
				my_weixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sharepopupWindow.dismiss();
						web = new UMWeb(url);
						web.setTitle(description);//标题
						web.setThumb(new UMImage(StoreActivity.this, Uri.decode(titleurl)));  //缩略图
						web.setDescription(title);//描述
						new ShareAction(StoreActivity.this).withText("星光小店").withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(shareListener).share();
					}
				});
				//qq
				my_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sharepopupWindow.dismiss();
						web = new UMWeb(url);
						web.setTitle(description);//标题
						web.setThumb(new UMImage(StoreActivity.this, Uri.decode(titleurl)));  //缩略图
						web.setDescription(title);//描述
						new ShareAction(StoreActivity.this).withText("星光小店").withMedia(web)
								.setPlatform(SHARE_MEDIA.QQ)
								.setCallback(shareListener).share();
					}
				});
				//QQ空间
				my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sharepopupWindow.dismiss();
						web = new UMWeb(url);
						web.setTitle(description);//标题
						web.setThumb(new UMImage(StoreActivity.this, Uri.decode(titleurl)));  //缩略图
						web.setDescription(title);//描述
						new ShareAction(StoreActivity.this).withText("星光小店").withMedia(web)
								.setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(shareListener).share();
					}
				});
				//微信朋友圈
				my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						sharepopupWindow.dismiss();
						web = new UMWeb(url);
						web.setTitle(description);//标题
						web.setThumb(new UMImage(StoreActivity.this, Uri.decode(titleurl)));  //缩略图
						web.setDescription(title);//描述
						new ShareAction(StoreActivity.this).withText("星光小店").withMedia(web)
								.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).share();
					}
				});
				//取消分享
				sharepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						sharepopupWindow.dismiss();
						backgroundAlpha(1f);
					}
				});
				tv_defaultad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharepopupWindow.dismiss();
						backgroundAlpha(1f);
					}
				});
				break;
			//跳转到大图
			case R.id.rl_strort_background:
				// Opens the full-image screen for the same store ID that this activity received.
				Intent intent = new Intent(this, GoodsShowImgActivity.class);
				intent.putExtra("ID", getIntent().getStringExtra("ID"));
				startActivity(intent);
				break;
			//打开百度或者高德地图
			case R.id.tv_location:
				if (listData == null) {
					break;
				}
				// Tries the first map package for a driving route to the store address. If it is
				// not installed, it falls back to the second package with the store's lat and lon,
				// and if neither is installed it shows a toast.
				boolean isApp = UiUtils.isAvilible(this, "com.baidu.BaiduMap");
				if (isApp) {
					Intent words = null;
					try {
						// Intent.getIntent parses an intent: URI. If parsing fails with
						// URISyntaxException, the trace is printed and no map opens.
						words = Intent.getIntent("intent://map/direction?origin=latlng:"+ wei+","+jing + "| name:我家&destination=" + Uri.encode(listData.getAddress()) +
								"&mode=driving&region="+Uri.encode(String.valueOf(cityname))+
								"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						startActivity(words);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else {
					boolean isAvilible = UiUtils.isAvilible(this, "com.autonavi.minimap");
					if (isAvilible) {
						Intent rutes = null;
						try {
							// The fallback map link passes the store address as the place name,
							// plus the store's lat and lon, each URI-encoded.
							rutes = Intent.getIntent("androidamap://viewMap?sourceApplication="+Uri.encode(String.valueOf(cityname))+"&poiname="
									+ Uri.encode(listData.getAddress()) + "&lat="+ Uri.encode(String.valueOf(listData.getLat())) + "&lon="
									+ Uri.encode(String.valueOf(listData.getLongX())) + "&dev=0");
							startActivity(rutes);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showTextToast(this, "请先下载百度地图或高德地图");
					}

				}
				break;
			//拨打电话
			case R.id.iv_goods_phone:
				if (listData == null) {
					break;
				}
				//获得布局
				View popupWindowView = getLayoutInflater().inflate(R.layout.srore_phone_item, null);
				//提示框ID
				LinearLayout isPhone = (LinearLayout) popupWindowView.findViewById(R.id.tv_phone_store);
				//不打开
				LinearLayout phoneNot = (LinearLayout) popupWindowView.findViewById(R.id.tv_phone_not);
				TextView ll_phone_store = (TextView) popupWindowView.findViewById(R.id.ll_phone_store);
				// Shows the store number in the dialog before the user confirms the call.
				ll_phone_store.setText("" + listData.getTel());
				//创建窗口
				final PopupWindow popupWindow = new PopupWindow(
						popupWindowView,
						ActionBar.LayoutParams.FILL_PARENT,// 宽
						ActionBar.LayoutParams.WRAP_CONTENT, true);// 高
				ColorDrawable cd = new ColorDrawable(0x00000000);
				popupWindow.setBackgroundDrawable(cd);
				WindowManager wm = this.getWindowManager();// 得到系统服务
				@SuppressWarnings("deprecation")
				int widths = wm.getDefaultDisplay().getWidth();
				wm.getDefaultDisplay().getHeight();
				// The call dialog takes four fifths of the display width, for example 864 pixels
				// on a display 1080 pixels wide.
				popupWindow.setWidth(widths * 4 / 5);
				backgroundAlpha(0.5f);
				popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				//响应触摸事件
				popupWindowView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				//不打开
				phoneNot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 取消
						popupWindow.dismiss();
					}
				});
				//打开
				isPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 点击确定拨打电话
						tel = "" + listData.getTel();
						// If CALL_PHONE is not granted, the code either sends the user to the app
						// settings page (when a rationale should be shown) or asks for the
						// permission with MY_PERMISSIONS_REQUEST_CALL_PHONE; if it is granted, it
						// dials at once.
						if (ContextCompat.checkSelfPermission(StoreActivity.this,
								Manifest.permission.CALL_PHONE)
								!= PackageManager.PERMISSION_GRANTED) {
							//询问是否开启权限
							if (ActivityCompat.shouldShowRequestPermissionRationale(StoreActivity.this, Manifest.permission.CALL_PHONE)) {
								Toast.makeText(StoreActivity.this, R.string.shouquan, Toast.LENGTH_LONG).show();
								//打开应用信息详情界面,手动打开权限
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
							} else {
								// 没有获得授权，申请授权
								ActivityCompat.requestPermissions(StoreActivity.this,
										new String[]{Manifest.permission.CALL_PHONE},
										MY_PERMISSIONS_REQUEST_CALL_PHONE);
							}
						} else {
							//调用拨打电话的方法
							tel = "" + listData.getTel();
							CallPhone("" + listData.getTel());
						}
					}
				});
				break;
			//判断商品列表状态
			case R.id.tv_goods_limit:
				// When limit is true, everything is loaded and shown. Clearing IsLimit makes
				// StoreGoodsAdapter.getItemCount cap the list at five again; setisSelect only
				// triggers that recount.
				if (limit) {
					strorAdapter.setisSelect();
					Drawable nav_up = getResources().getDrawable(R.drawable.photoshop_pulldownlist_nor);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					tv_goods_limit.setCompoundDrawables(null, null, nav_up, null);
					// Collapsing keeps pageinit and the loaded goods, so a later expand tap
					// requests the page after the last one fetched.
					tv_goods_limit.setText("其他" + (count - 5) + "个商品列表  ");
					limit = false;
					IsLimit = false;
				} else {
					// The label is disabled while the request is pending so that repeated taps
					// cannot send duplicate page requests; both callbacks enable it again.
					tv_goods_limit.setEnabled(false);
					pageinit++;
					OkHttpUtils.post("https://m.shop-photo.example/store/goods.html")
							.params("id", getIntent().getStringExtra("ID"))
							.params("page", pageinit)
							.params("limit", limits)
							.execute(new StringCallback() {


								@SuppressWarnings({"deprecation", "unused"})
								@Override
								public void onSuccess(String s, Call call, Response response) {
									try {
										JSONObject json = new JSONObject(s);
										int result = json.getInt("result");
										tv_goods_limit.setEnabled(true);
										if (result == 1) {
											String data = json.getString("data");
											goosDatas = gson.fromJson(data, new TypeToken<List<StoreGoodsBean.DataBean>>() {
											}.getType());
											// This check must run before strorAdapter.setData,
											// which empties goosDatas. For example, with a count
											// of 23: 10 loaded plus 10 new is 20, so "其他3" is
											// shown, and the next tap's 20 plus 3 equals 23, which
											// marks the list fully expanded.
											if (goosData.size() + goosDatas.size() == count) {
												limit = true;
												IsLimit = true;
												Drawable nav_up = getResources().getDrawable(R.drawable.quancheng_jiantou_shang);
												nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
												tv_goods_limit.setCompoundDrawables(null, null, nav_up, null);
												tv_goods_limit.setText("已展开全部商品列表  ");
												tv_goods_limit.setEnabled(true);
												tv_goods_limit.setTextColor(getResources().getColor(R.color.text82));
												// With fewer than five goods in total there is
												// nothing to collapse, so the label stays disabled.
												if (count < 5) {
													tv_goods_limit.setEnabled(false);
												}

											} else {
												tv_goods_limit.setText("其他" + (count - goosData.size() - goosDatas.size()) + "个商品列表  ");
												IsLimit = true;
											}
											// Appends the new page into the list shared with
											// goosData and then clears goosDatas.
											strorAdapter.setData(goosDatas);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@SuppressWarnings("deprecation")
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									tv_goods_limit.setEnabled(true);
									Toast.makeText(StoreActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
								}
							});
				}
				break;
		}
	}

	//分享回调
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @param platform 平台类型
		 * @desc 开始分享
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		/**
		 * @param platform 平台类型
		 * @desc 分享成功的回调
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Runs when the share SDK reports success for the chosen platform.
			Toast.makeText(StoreActivity.this, "成功了", Toast.LENGTH_LONG).show();
		}

		/**
		 * @param platform 平台类型
		 * @param t        错误原因
		 * @desc 分享失败的回调
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The toast includes the SDK's error message after the failure prefix.
			Toast.makeText(StoreActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		/**
		 * @param platform 平台类型
		 * @desc 分享取消的回调
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(StoreActivity.this, "取消了", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK is given every activity result so that it can finish the callbacks of
		// platforms that return through this activity.
		super.onActivityResult(requestCode, resultCode, data);
		/** 将结果交给友盟分享处理 */
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK's hold on this activity once it is destroyed.
		UMShareAPI.get(this).release();
	}

	/**
	 * 打电话的方法
	 */
	public void CallPhone(String tel) {
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		intent.setAction(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + tel);
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * The request code that onRequestPermissionsResult matches in order to dial after a CALL_PHONE
	 * grant.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0x01;

	/**
	 * 响应授权
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE:
				// An empty grantResults array, for example from a cancelled request, takes the
				// denied branch and shows the error toast.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//调用拨打电话的方法
					CallPhone(tel);
				} else {
					Toast.makeText(this, R.string.shouquan_error, Toast.LENGTH_LONG).show();
				}
				return;
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha ranges from 0 to 1; the popups use 0.5 to dim the screen and 1 to restore
		// it.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	private XRecyclerView strore_recyclerview;
	private LinearLayout ll_add_goods;
	private TextView tiew_connect;
	private ImageView refreshing_icon;
	private ImageView iv_goods_share;
	private ImageView iv_goods_phone;
	private MyAdapter mAdapter;
	private RatingBar iv_goods_seller;
	private RatingBar iv_goods_logistics;
	private RatingBar iv_goods_describe;
	private UMWeb web;
	private TextView tv_location;
	private TextView tv_info;
	private ImageView iv_goods_retrun;
	private RecyclerView mRecyclerViews;
	private TextView tv_goods_tal;
	private TextView tv_goods_limit;
	private TextView tv_goods_describe;
	private TextView tv_goods_logistics;
	private TextView tv_goods_seller;
	private TextView tv_goods_name;
	private ImageView rl_goods_background;
	/**
	 * Read by StoreGoodsAdapter.getItemCount: when true, every loaded goods item is shown; when
	 * false, at most five are shown.
	 */
	private boolean IsLimit = false;

	/**
	 * Comment list for the outer XRecyclerView, whose row 0 is the store header view and whose
	 * later rows are comments.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


		public static final int TYPE_HEADER = 0;  //说明是带有Header的
		public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的
		private View mHeaderView;
		/**
		 * Index 0 holds the placeholder inserted by the constructor, so once the header is set,
		 * adapter position n maps directly to datas.get(n).
		 */
		public List<SroreTalkBean.DataBean> datas = null;
		@Override
		public int getItemViewType(int position) {
			// Until setHeaderView runs, every row, including position 0, is treated as a normal
			// comment row.
			if (mHeaderView == null) {
				return TYPE_NORMAL;
			}
			if (position == 0) {
				//第一个item应该加载Header
				return TYPE_HEADER;
			}
			return TYPE_NORMAL;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
			if (mHeaderView != null && type == TYPE_HEADER) {
				return new ViewHolder(mHeaderView);
			}
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.strore_talk_item, viewGroup, false);
			ViewHolder vh = new ViewHolder(view);
			return vh;
		}

		/**
		 * Converts a layout position into a data index by subtracting the header row when a header
		 * is present.
		 */
		public int getRealPosition(RecyclerView.ViewHolder holder) {
			int position = holder.getLayoutPosition();
			return mHeaderView == null ? position : position - 1;
		}

		//在列表首位插入一条占位数据，对应头部
		public MyAdapter(List<SroreTalkBean.DataBean> datas) {

			// Changes the caller's list in place. A first page of 10 comments becomes 11 entries,
			// so position 1, the first row after the header, binds the first real comment.
			SroreTalkBean.DataBean bean = new SroreTalkBean.DataBean();
			bean.setHead("000");
			datas.add(0, bean);
			this.datas = datas;
		}

		//设置头部
		public void setHeaderView(View headerView) {
			mHeaderView = headerView;
			// Tells the list that a row appeared at 0, so the header is laid out above the
			// comments that are already bound.
			notifyItemInserted(0);
		}

		//关联数据
		public void setDatas(ArrayList<SroreTalkBean.DataBean> datas) {
			this.datas = datas;
			notifyDataSetChanged();
		}

		/**
		 * 批量添加数据，只在最后一次刷新界面
		 */
		public void addAllItem(List<SroreTalkBean.DataBean> items, boolean isNotify) {
			// Appends to the adapter's list; the list is refreshed only when isNotify is true,
			// which lets callers batch several additions.
			datas.addAll(items);
			if (isNotify) notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// When isSelect is false the count is simply datas.size(). When it is true the count
			// never drops below 5: 3 entries still report 5, while 8 report 8.
			int i = 5;
			if (isSelect) {
				if (datas.size() > 5) {
					i = datas.size();
				}
			} else {
				i = datas.size();
			}
			return i;
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			// The header row is skipped because its content is filled by setData and the goods
			// callbacks, not by this adapter.
			if (getItemViewType(position) != TYPE_HEADER) {
				getRealPosition(viewHolder);
				viewHolder.talk_username.setText(datas.get(position).getNick());
				viewHolder.tv_talk_data.setText(datas.get(position).getDate());
				viewHolder.talk_person_explain.setText(datas.get(position).getInfo());
				viewHolder.tv_talk_ping.setText(datas.get(position).getPing());
				// The comment's rating string is shown as text and also parsed as the star value.
				viewHolder.rb_talk_pholv.setStar(Float.parseFloat(datas.get(position).getPing()));
				viewHolder.tv_use.setText("有用" + datas.get(position).getYou());
				viewHolder.tv_useless.setText("无用" + datas.get(position).getWu());
				Glide.with(StoreActivity.this)
						.load("http://www.shop-photo.example/uploads/" + datas.get(position).getHead())
						.centerCrop()
						.placeholder(R.drawable.loading)
						.error(R.drawable.shangchuan_wuzp)
						.into(viewHolder.iv_talk_tx);
				// A new image-grid adapter is built on every bind, so a recycled row shows the
				// images of the comment it is bound to now.
				final AlbumGridviewAdapter adapter = new AlbumGridviewAdapter(StoreActivity.this, datas.get(position).getImg_200());
				viewHolder.talk_head_gridview.setAdapter(adapter);

				// An isClick value of "1" marks the useful vote as chosen and "2" marks the
				// useless vote; the chosen count is shown as the stored value plus one, while any
				// other value shows both buttons in the neutral style.
				if ("1".equals(datas.get(position).getIsClick())) {
					viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item);
					viewHolder.tv_use.setTextColor(getResources().getColor(R.color.cheng));
					viewHolder.tv_use.setText("有用" + (datas.get(position).getYou() + 1));
					viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
					viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
				} else if ("2".equals(datas.get(position).getIsClick())) {
					viewHolder.tv_useless.setText("无用" + (datas.get(position).getWu() + 1));
					viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item);
					viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.cheng));
					viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
					viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
				} else {
					viewHolder.tv_useless.setBackgroundResource(R.drawable.btn_talk_item_not);
					viewHolder.tv_useless.setTextColor(getResources().getColor(R.color.textbf));
					viewHolder.tv_use.setBackgroundResource(R.drawable.btn_talk_item_not);
					viewHolder.tv_use.setTextColor(getResources().getColor(R.color.textbf));
				}
				viewHolder.talk_head_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent(StoreActivity.this, ImageDetailsActivity.class);
						intent.putExtra("image_position", i);
						// The whole list, placeholder included, is passed with this row's
						// position, so pos indexes the same list on the receiving screen.
						intent.putExtra("sroreList", (Serializable) datas);
						intent.putExtra("Type", "sroreList");
						intent.putExtra("pos", position);
						startActivity(intent);
					}
				});
				viewHolder.tv_use.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A vote is sent only while getIsClick() returns an empty string. isClick
						// is set before the request, so a second tap on either button does
						// nothing.
						if ("".equals(datas.get(position).getIsClick())) {
							datas.get(position).setIsClick("1");
							// Rebinding at once shows the vote in its chosen style before the
							// server answers.
							MyAdapter.this.notifyDataSetChanged();
							OkHttpUtils.post("https://m.shop-photo.example/store/ping.html")
									.params("id", datas.get(position).getId() + "") // 将POST请求的参数传递到服务器
									.params("ping", "you").execute(new StringCallback() {
								@Override
								public void onSuccess(String s, Call call, Response response) {
									try {
										JSONObject json = new JSONObject(s);
										if (json.getInt("result") == 1) {
											viewHolder.tv_use.setText("有用" + (datas.get(position).getYou() + 1));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@SuppressWarnings("deprecation")
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									Toast.makeText(StoreActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
								}
							});

						}
					}
				});
				viewHolder.tv_useless.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if ("".equals(datas.get(position).getIsClick())) {
							datas.get(position).setIsClick("2");
							MyAdapter.this.notifyDataSetChanged();
							OkHttpUtils.post("https://m.shop-photo.example/store/ping.html")
									.params("id", datas.get(position).getId() + "") // 将POST请求的参数传递到服务器
									.params("ping", "wu").execute(new StringCallback() {
								@Override
								public void onSuccess(String s, Call call, Response response) {
									try {
										JSONObject json = new JSONObject(s);
										if (json.getInt("result") == 1) {
											viewHolder.tv_useless.setText("无用" + (datas.get(position).getWu() + 1));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@SuppressWarnings("deprecation")
								@Override
								public void onError(Call call, Response response, Exception e) {
									super.onError(call, response, e);
									Toast.makeText(StoreActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
								}
							});

						}
					}
				});
			}

		}

		//ViewHolder
		class ViewHolder extends RecyclerView.ViewHolder {

			public TextView talk_username;//昵称
			public TextView tv_talk_data;//时间
			public TextView talk_person_explain;//评论
			public TextView tv_talk_ping;// 评论信息
			public TextView tv_use;//有用
			public TextView tv_useless;//无用
			CircleImageViewgit iv_talk_tx;//头像
			RatingBar rb_talk_pholv;//评星
			NoScrollGridView talk_head_gridview;//图片

			public ViewHolder(View views) {
				super(views);
				talk_username = (TextView) views.findViewById(R.id.talk_username);//昵称
				tv_talk_data = (TextView) views.findViewById(R.id.tv_talk_data);//时间
				talk_person_explain = (TextView) views.findViewById(R.id.talk_person_explain);//评论
				tv_talk_ping = (TextView) views.findViewById(R.id.tv_talk_ping);// 评论信息
				tv_use = (TextView) views.findViewById(R.id.tv_use);//有用
				tv_useless = (TextView) views.findViewById(R.id.tv_useless);//无用
				iv_talk_tx = (CircleImageViewgit) views.findViewById(R.id.iv_talk_tx);//头像
				rb_talk_pholv = (RatingBar) views.findViewById(R.id.rb_talk_pholv);//评星
				talk_head_gridview = (NoScrollGridView) views.findViewById(R.id.talk_head_gridview);//图片
			}
		}
	}

	/**
	 * 店铺的商品
	 */
	class StoreGoodsAdapter extends RecyclerView.Adapter<StoreGoodsAdapter.ViewHolder> {
		List<StoreGoodsBean.DataBean> goodsDataAdd;
		/**
		 * Copies the outer goosData reference when the adapter is constructed, which is why
		 * getRoll assigns goosData first; from then on both fields point to the same list.
		 */
		List<StoreGoodsBean.DataBean> goodsData = StoreActivity.this.goosData;

		class ViewHolder extends RecyclerView.ViewHolder {
			TextView tv_store_name;
			TextView tv_current_price;
			TextView tv_original_price;
			TextView tv_pending;
			ImageView iv_goods_head;
			LinearLayout ll_item_goods_adapter;

			public ViewHolder(View view) {
				super(view);
				tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
				tv_current_price = (TextView) view.findViewById(R.id.tv_current_price);
				tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
				tv_pending = (TextView) view.findViewById(R.id.tv_pending);
				iv_goods_head = (ImageView) view.findViewById(R.id.iv_goods_head);
				ll_item_goods_adapter = (LinearLayout) view.findViewById(R.id.ll_item_goods_adapter);
			}
		}

		/**
		 * The list argument is not stored; rows come from the goodsData field set above.
		 */
		StoreGoodsAdapter(List<StoreGoodsBean.DataBean> goodsData) {
		}

		/**
		 * Adds the page to the shared goods list, then empties the page passed in, which is
		 * goosDatas when called from onClick.
		 */
		public void setData(List<StoreGoodsBean.DataBean> goodsDataAdd) {
			goodsData.addAll(goodsDataAdd);
			goodsDataAdd.clear();
			notifyDataSetChanged();
		}

		/**
		 * Only forces a recount, so a change to IsLimit made just before takes effect.
		 */
		public void setisSelect() {
			notifyDataSetChanged();
		}

		@Override
		public StoreGoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			//设置布局
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_goods_adapter, parent, false);
			ViewHolder vh = new ViewHolder(view);
			return vh;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int i) {
			// goodsData and goosData are the same list object here, so the image and the text
			// below read the same row i.
			Glide.with(StoreActivity.this)
					.load("http://www.shop-photo.example/uploads/" + goodsData.get(i).getImg_200())
					.centerCrop()
					.placeholder(R.drawable.shangchuan_wuzp)
					.error(R.drawable.shangchuan_wuzp)
					.into(holder.iv_goods_head);
			holder.tv_store_name.setText(goosData.get(i).getTitle());
			holder.tv_current_price.setText("￥" + goosData.get(i).getMoney());
			// A line value of 1 labels the struck-through price as the original price; any other
			// value labels it as the store price.
			if (goosData.get(i).getLine() == 1) {
				holder.tv_original_price.setText("原价￥" + goosData.get(i).getFee());
			} else {
				holder.tv_original_price.setText("门市价￥" + goosData.get(i).getFee());
			}
			holder.tv_pending.setText("已售" + goosData.get(i).getNum());
			// Draws the second price with a strike-through line.
			holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.ll_item_goods_adapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Items with a line value of 2 open the details screen, and all others open
					// the commodity screen; both receive the item id and the store ID.
					if (goodsData.get(i).getLine() == 2) {
						Intent intent = new Intent(StoreActivity.this, GoodsDetailsActivity.class);
						intent.putExtra("id", goodsData.get(i).getId() + "");
						intent.putExtra("ID", getIntent().getStringExtra("ID"));
						startActivity(intent);
					} else {
						Intent intent = new Intent(StoreActivity.this, GoodsCommodityActivity.class);
						intent.putExtra("id", goodsData.get(i).getId() + "");
						intent.putExtra("ID", getIntent().getStringExtra("ID"));
						startActivity(intent);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// When IsLimit is false at most five rows are shown: 12 loaded goods show 5, and 3
			// show 3. When IsLimit is true every loaded item is shown.
			int i = 5;
			if (IsLimit) {
				i = goosData.size();
			} else {
				if (goosData.size() <= 5) {
					i = goosData.size();
				} else {
					i = 5;
				}
			}
			return i;
		}
	}


}
