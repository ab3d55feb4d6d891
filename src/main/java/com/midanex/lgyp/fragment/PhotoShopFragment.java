/*
 * Shows a paged list of shops loaded by POST requests, filtered by a chosen city, a search key and
 * a sort choice, with pull-to-refresh and load-more on an XRecyclerView. initView sizes a
 * status-bar spacer and then calls init, initData and initListener. init wires the list and starts
 * Baidu location, and initData triggers the first refresh. Each location fix stores coordinates in
 * static fields, rebuilds the city choices and reloads page 1 through getRoll. getData appends
 * later pages or replaces the list after a popup choice. The methods share page, the option flags
 * in cityList and goodList, isTrue, idto, listData and dataBean, and the order in which they run
 * matters.
 */
package com.midanex.lgyp.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.midanex.lgyp.BaseApplication;
import com.midanex.lgyp.BaseFragment;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.MainActivity;
import com.midanex.lgyp.activity.SeekPhotosActivity;
import com.midanex.lgyp.activity.StoreActivity;
import com.midanex.lgyp.bean.PhotoShopBean;
import com.midanex.lgyp.bean.PhotoShopCityBean;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.RecyclerViewDivider;
import com.midanex.lgyp.util.recyclerview.CommonAdapter;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShopFragment extends BaseFragment {

    /**
     * A single Gson instance parses the responses of both getRoll and getData.
     */
    private Gson gson = new Gson();
    /**
     * The 1-based page number sent as the "page" parameter. It is reset to 1 before every full
     * reload and incremented in onLoadMore before getData runs.
     */
    private int page = 1;
    /**
     * Written by MyLocationListener on each fix. Because these are static, the values outlive any
     * single instance of this fragment.
     */
    public static double wei;
    public static double jing;
    public static String cityname;

    double listwith;
    private View shop_bar;//沉浸式通知栏适配
    /**
     * The entry whose option flag is true is the active city filter. getRoll and getData read the
     * first flagged entry.
     */
    private List<PhotoShopCityBean> cityList;//存储城市名称
    /**
     * Holds the two sort entries. The order parameter is taken from tv_good's text, not from these
     * flags.
     */
    private List<PhotoShopCityBean> goodList;//存储好评对象
    /**
     * The most recent parsed response, overwritten by every successful request. The location
     * callback reads its city list.
     */
    private PhotoShopBean dataBean;//接口返回的数据
    /**
     * Rows received so far. It is replaced on a reload and appended to on load-more.
     */
    private List<PhotoShopBean.DataBean> listData;//将所有数据的集合对象初始化

    private LinearLayout ll_default_photo_fragment;//当缺省
    private LinearLayout ll_through;//城市布局
    private LinearLayout ll_good;//好评布局
    private LinearLayout ll_shop;//底部
    private LinearLayout ll_title;//头部
    private LinearLayout ll_photoshop_chose;
    private LinearLayout ll_messages;

    private TextView tv_city;//城市
    private TextView tv_good;//好评
    private TextView fx_photoshop; //搜索点击
    private TextView tiew_connect;//上拉加载

    private ImageView iv_pull_down_ter;//城市下拉动画点击
    private ImageView iv_pull_down;//好评下拉动画点击
    private MyAdapter mAdapter;//列表adapter
    private XRecyclerView mRecyclerView;
    private PhotoShopAdapter photoShopAdapters;
    private PopupAdapter popupAdapter;//popup的adapter
    private MyReadCircleAdapter myRCAdapter;

    private TextView tv_photoshopname;//相馆的名称
    private PopupWindow mPopup;//popupwindow

    private ImageView refreshing_icon;//等待动画
    private RotateAnimation refreshingAnimation;//旋转动画

    /**
     * Request code for the search screen, matched again in onActivityResult.
     */
    private static int CAST_ABOUT = 101;//搜索回传

    private int refreshTime = 0;
    private int times = 0;
    /**
     * Stays 0 until getRoll's first non-empty response has created mAdapter. After that, reloads
     * reuse the adapter through updata.
     */
    private int idto = 0;
    private double lat;
    private double log;
    private BDLocation location;
    private MyLocationListener mMyLocationListener;
    /**
     * True once a response held fewer than the page size of 10, so onLoadMore shows the all-loaded
     * footer text instead of the spinner.
     */
    private boolean isTrue = false;//是否已加载全部
    private int mWidth;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_photo_shop_fragment;
    }

    @Override
    public void initView(View paretn) {
        shop_bar = paretn.findViewById(R.id.shop_bar);
        // On KitKat and later the status bar becomes translucent, so content would draw beneath
        // it. The spacer is given the status-bar height to push the layout down. On older versions
        // the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            shop_bar.setVisibility(View.VISIBLE);//4.4及以上可见，以下不可见
            shop_bar.getLayoutParams().height = SystemUtils.getStatusHeight(getActivity());
            // The layout params are set again so the view relayouts with the changed height.
            shop_bar.setLayoutParams(shop_bar.getLayoutParams());
        } else {
            shop_bar.setVisibility(View.GONE);
        }
        // init must run first: it creates mRecyclerView, which initData refreshes. initData
        // creates cityList and listData, which that refresh reads through onRefresh and getRoll.
        init(paretn);
        initData();
        initListener();
    }

    /**
     * 4.4以上沉浸式通知栏适配
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        // The edited params take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }

    private void init(View paretn) {
        // The cast requires the rotating animation resource to have a rotate element at its root.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);//动画渐加显示
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at a constant speed, with no easing at
        // each cycle.
        refreshingAnimation.setInterpolator(lir);
        iv_pull_down_ter = (ImageView) paretn.findViewById(R.id.iv_pull_down_ter);
        iv_pull_down = (ImageView) paretn.findViewById(R.id.iv_pull_down);
        mRecyclerView = (XRecyclerView) paretn.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 12, ContextCompat.getColor(getActivity(), R.color.grayf3)));
        mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);//下拉刷新动画样式
        mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);//上拉加载动画样式
        mRecyclerView.setArrowImageView(R.drawable.ic_loading_rotate);//退箭头展示刷新动画

        // A custom footer replaces the library's one. Its text and spinner are switched by
        // onLoadMore and by the load callbacks.
        View recyclefoot = LayoutInflater.from(getActivity()).inflate(R.layout.recycle_footview, null);//上拉加载自定义
        mRecyclerView.setFootView(recyclefoot);
        tiew_connect = (TextView) recyclefoot.findViewById(R.id.tiew_connect);
        refreshing_icon = (ImageView) recyclefoot.findViewById(R.id.refreshing_icon);
        refreshing_icon.startAnimation(refreshingAnimation);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-down clears the rows and restarts at page 1. getRoll then refills the
                // adapter.
                listData.clear();
                page = 1;
                getRoll(0);
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, so the first load-more after a full page
                // asks for page 2.
                page++;
                // isTrue comes from the previous response. After page 1 returned 10 rows it is
                // false and the spinner shows. The request is still sent when it is true.
                if (!isTrue) {
                    tiew_connect.setText("正在加载中。。。");
                    refreshing_icon.setVisibility(View.VISIBLE);
                    refreshing_icon.startAnimation(refreshingAnimation);
                } else {
                    tiew_connect.setText("已加载全部相馆");
                    refreshing_icon.setVisibility(View.GONE);
                }
                getData(0);
            }
        });

        tv_city = (TextView) paretn.findViewById(R.id.tv_city);
        tv_good = (TextView) paretn.findViewById(R.id.tv_good);
        fx_photoshop = (TextView) paretn.findViewById(R.id.fx_photoshops);
        ll_through = (LinearLayout) paretn.findViewById(R.id.ll_through);
        ll_shop = (LinearLayout) paretn.findViewById(R.id.ll_shop);
        ll_good = (LinearLayout) paretn.findViewById(R.id.ll_good);
        ll_title = (LinearLayout) paretn.findViewById(R.id.ll_title);

        ll_default_photo_fragment = (LinearLayout) paretn.findViewById(R.id.ll_default_photo_fragment);
        ll_photoshop_chose = (LinearLayout) paretn.findViewById(R.id.ll_photoshop_chose);
        tv_photoshopname = (TextView) paretn.findViewById(R.id.tv_photoshopname);
        // The location client runs on the application context. The listener is registered and the
        // options are set before start, so the first fix uses these options and reaches the
        // callback.
        mLocationClient = new LocationClient(BaseApplication.getInstance());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
        InitLocation();
        mLocationClient.start();

    }

    @Override
    public void initListener() {
        ll_through.setOnClickListener(this);
        ll_good.setOnClickListener(this);
        fx_photoshop.setOnClickListener(this);
        ll_photoshop_chose.setOnClickListener(this);
    }

    @Override
    public void initData() {
        cityList = new ArrayList<>();
        goodList = new ArrayList<>();
        PhotoShopCityBean photoShopgoodBean = new PhotoShopCityBean();
        // "离我最近" is preselected. getRoll and getData compare tv_good's text with this literal to
        // send order "juli", and send "ping" for anything else.
        photoShopgoodBean.setName("离我最近");
        photoShopgoodBean.setOption(true);
        goodList.add(photoShopgoodBean);
        PhotoShopCityBean photoShopgoodBeans = new PhotoShopCityBean();
        photoShopgoodBeans.setName("好评榜");
        goodList.add(photoShopgoodBeans);

        listData = new ArrayList<>();
        // The refresh fires onRefresh, which calls getRoll. This is why cityList and listData are
        // created above this call.
        mRecyclerView.refresh();

    }

    /**
     * 百度定位参数设置
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode lets the client combine GPS with network positioning.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        // bd09ll coordinates match the "gps" value that getRoll and getData send with each
        // request.
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度，默认值gcj02
        option.setProdName("通过GPS定位我当前的位置"); //设置产品线名称
        // With the cache disabled, each fix is computed fresh rather than reusing an earlier
        // result.
        option.disableCache(true);//禁止启用缓存定位
        option.setPriority(1); //设置定位优先级
        option.setOpenGps(true); //打开gps
        // The address is requested so that getCity can return a city name for the second city
        // entry.
        option.setIsNeedAddress(true);
        option.setOpenGps(true); //打开gps
        mLocationClient.setLocOption(option);
    }


    /**
     * 百度定位回调数据
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is ignored and keeps the previous coordinates and city list.
            if (bdLocation != null) {
                wei = bdLocation.getLatitude();
                jing = bdLocation.getLongitude();
                cityname = bdLocation.getCity();
                tv_photoshopname.setText(new MainActivity().getName());
                // getRoll is called before cityList is rebuilt, so this request uses the previous
                // selection. Its response arrives later and does not affect the merge below.
                page = 1;
                getRoll(0);
                // A fresh list replaces any earlier selection, so "全部" becomes the selected entry
                // again after every fix.
                cityList = new ArrayList<>();
                if (cityList.size() == 0) {
                    PhotoShopCityBean photoShopCityBean = new PhotoShopCityBean();
                    photoShopCityBean.setName("全部");
                    photoShopCityBean.setOption(true);
                    cityList.add(photoShopCityBean);
                    PhotoShopCityBean photoShopCityBeans = new PhotoShopCityBean();
                    // The located city is always the second entry. If getCity returned null,
                    // isPopupwindow later fills the name from tv_photoshopname.
                    photoShopCityBeans.setName(cityname);
                    cityList.add(photoShopCityBeans);
                    // dataBean is null until some request has succeeded. In that case only the two
                    // fixed entries exist until getRoll's first response merges the server cities.
                    if (dataBean != null) {
                        for (int i = 0; i < dataBean.getCity().size(); i++) {
                            PhotoShopCityBean photoShopCityBeanss = new PhotoShopCityBean();
                            photoShopCityBeanss.setName(dataBean.getCity().get(i));
                            if (!containsCity(dataBean.getCity().get(i))) {
                                cityList.add(photoShopCityBeanss);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 城市列表中是否已有该名称
     */
    private boolean containsCity(String name) {
        // A linear scan by exact name. A null name is never reported as contained, so a null city
        // from the server is appended every time.
        for (PhotoShopCityBean bean : cityList) {
            if (name != null && name.equals(bean.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取数据协议
     */
    private void getRoll(final int isTo) {
        // Takes the name of the first flagged entry, and an empty string if none is flagged.
        // Example: with "全部" flagged it becomes an empty string below, and with a flagged "cityA"
        // it sends "cityA".
        String city="";
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getOption()) {
                city = cityList.get(i).getName();
                break;
            } else {
                city = "";
            }

        }

        // "全部" is sent as an empty city, which the request uses to mean no city filter.
        if ("全部".equals(city)) {
            city = "";
        }

        // The current search text goes in as "key". "limit" is 10, the same page size that every
        // isTrue check compares against.
        OkHttpUtils.post("https://m.studio-app.example/store/index.html")
                .params("lat", new MainActivity().getWei() + "")
                .params("long", new MainActivity().getLog() + "")
                .params("city", city)
                .params("key", fx_photoshop.getText().toString())
                .params("order", "离我最近".equals(tv_good.getText().toString()) ? "juli" : "ping")
                .params("page", page)
                .params("limit", "10")
                .params("gps", "bd09ll")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Only result 1 is handled. Any other result leaves the list and flags
                            // as they were.
                            if (result == 1) {

                                String data = json.getString("data");

                                // The whole body, not just its data field, is mapped onto
                                // PhotoShopBean, which holds both the rows and the city names.
                                dataBean = gson.fromJson(s, new TypeToken<PhotoShopBean>() {
                                }.getType());
                                // No rows shows the empty placeholder. If an adapter exists it is
                                // emptied so that stale rows disappear.
                                if (dataBean.getData().size() == 0) {
                                    ll_default_photo_fragment.setVisibility(View.VISIBLE);
                                    if (mAdapter != null) mAdapter.updata(dataBean.getData());
                                } else {
                                    ll_default_photo_fragment.setVisibility(View.GONE);
                                    refreshing_icon.setVisibility(View.VISIBLE);
                                    if (isTo == 0) {
                                        // The first non-empty load merges the server cities and
                                        // creates the adapter. Every later reload goes through the
                                        // else branch.
                                        if (idto==0) {
                                            idto++;
                                            for (int i = 0; i < dataBean.getCity().size(); i++) {
                                                PhotoShopCityBean photoShopCityBean = new PhotoShopCityBean();
                                                photoShopCityBean.setName(dataBean.getCity().get(i));
                                                if (!containsCity(dataBean.getCity().get(i))){
                                                    cityList.add(photoShopCityBean);
                                                }
                                            }
                                            listData = dataBean.getData();
                                            // The adapter gets its own copy. getData adds each
                                            // page to both listData and the adapter, so a shared
                                            // list would receive every row twice.
                                            mAdapter = new MyAdapter(new ArrayList<PhotoShopBean.DataBean>(listData));
                                            mRecyclerView.setAdapter(mAdapter);
                                            mRecyclerView.refreshComplete();
                                            // Example: 7 rows means fewer than 10, so isTrue
                                            // becomes true and the next pull-up shows the
                                            // all-loaded text.
                                            isTrue = listData.size() != 10;
                                        } else {
                                            // On every reload after the first, the footer text is
                                            // set to all-loaded before the count is checked.
                                            // Load-more stays enabled either way, and isTrue
                                            // decides what the footer shows next.
                                            tiew_connect.setText("已加载全部相馆");//第一次重新加载的数据
                                            listData = dataBean.getData();
                                            mRecyclerView.refreshComplete();
                                            if (listData.size() == 10) {
                                                mRecyclerView.setLoadingMoreEnabled(true);
                                                isTrue = false;
                                            } else {
                                                mRecyclerView.setLoadingMoreEnabled(true);
                                                isTrue = true;
                                            }
                                            // updata copies these rows into the adapter's own
                                            // list, so listData and the adapter stay separate
                                            // lists.
                                            mAdapter.updata(listData);
                                        }
                                    } else {
                                        listData = dataBean.getData();
                                        mRecyclerView.refreshComplete();
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Any failure shows only a network-error toast, and the list keeps its
                        // current rows.
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 获取数据协议
     */
    private void getData(final int isTo) {
        String city="";
        // The same selection rule as getRoll: the first flagged city, with "全部" mapped to an empty
        // string.
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getOption()) {
                city = cityList.get(i).getName();
                break;
            } else {
                city = "";
            }

        }
        if ("全部".equals(city)) {
            city = "";
        }
        OkHttpUtils.post("https://m.studio-app.example/store/index.html")
                .params("lat", new MainActivity().getWei() + "")
                .params("long", new MainActivity().getLog() + "")
                .params("city", city)
                .params("key", fx_photoshop.getText().toString())
                .params("order", "离我最近".equals(tv_good.getText().toString()) ? "juli" : "ping")
                .params("page", page)
                .params("limit", "10")
                .params("gps", "bd09ll")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if (result == 1) {
                                String data = json.getString("data");
                                dataBean = gson.fromJson(s, new TypeToken<PhotoShopBean>() {
                                }.getType());
                              // isTo 0 comes from onLoadMore. The page is appended to listData and
                              // to the adapter, which requires getRoll to have already created
                              // mAdapter.
                              if (isTo == 0) {
                                  for (int i=0;i<dataBean.getData().size();i++){
                                      listData.add(dataBean.getData().get(i));
                                  }
                                  mAdapter.addAllItem(dataBean.getData(), true);//加载更多
                                  // Exactly 10 rows means more may follow. Example: page 3
                                  // returning 4 rows sets isTrue and hides the spinner.
                                  if (dataBean.getData().size() == 10) {
                                      mRecyclerView.loadMoreComplete();
                                      isTrue = false;
                                  } else {
                                      isTrue = true;
                                      tiew_connect.setText("已加载全部相馆");
                                      refreshing_icon.setVisibility(View.GONE);
                                      mRecyclerView.setLoadingMoreEnabled(true);
                                  }
                              } else {
                                      // Other isTo values, such as 2 from a popup choice, replace
                                      // all rows, show the placeholder when the result is empty,
                                      // and create the adapter if none exists yet.
                                      if (dataBean.getData().size() == 0) {
                                          ll_default_photo_fragment.setVisibility(View.VISIBLE);
                                      } else {
                                          ll_default_photo_fragment.setVisibility(View.GONE);
                                      }
                                      if (mAdapter == null) {
                                          mAdapter = new MyAdapter(new ArrayList<PhotoShopBean.DataBean>());
                                          mRecyclerView.setAdapter(mAdapter);
                                      }
                                      mAdapter.updata(dataBean.getData());
                                  }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns the key in the "name" extra. Writing it into fx_photoshop
        // makes getRoll send it as "key" on a reload from page 1.
        if (requestCode == CAST_ABOUT) {
            if (resultCode == SeekPhotosActivity.CAST_ABOUT_SEEK) {
                String city = data.getStringExtra("name");
                fx_photoshop.setText(data.getStringExtra("name"));
                page = 1;
                getRoll(0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The current key is passed along so the search screen opens with it.
            case R.id.fx_photoshops://搜索
                intent = new Intent(getActivity(), SeekPhotosActivity.class);
                intent.putExtra("name", fx_photoshop.getText().toString());
                startActivityForResult(intent, CAST_ABOUT);
                break;
            case R.id.ll_through://城市
                // The label and arrow are highlighted while the popup is open. The popup's dismiss
                // listener restores both. Type 1 edits cityList and type 2 edits goodList.
                tv_city.setTextColor(getResources().getColor(R.color.cheng));
                iv_pull_down_ter.setBackgroundResource(R.drawable.photoshop_pulldownlist_sel);
                isPopupwindow(1, cityList);
                break;
            case R.id.ll_good://好评
                tv_good.setTextColor(getResources().getColor(R.color.cheng));
                iv_pull_down.setBackgroundResource(R.drawable.photoshop_pulldownlist_sel);
                isPopupwindow(2, goodList);
                break;
            default:
                break;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10dp at density 2.0
        // gives 20.5, which becomes 20.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(float pxValue) {
        // The reverse conversion, with the same rounding. Example: 30px at density 2.0 gives 15.5,
        // which becomes 15.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /***
     * 距离好评的popun
     */
    private void isPopupwindowGood() {
        // Builds a focusable popup at full screen width, dims the window to 0.8 alpha, and shows
        // it below ll_title.
        View popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.popup_photo_distance_good, null);
        mPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOutsideTouchable(true);
        Resources resources = getResources(); //代码中获取资源
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;    //当前手机的分辨率
        int width = dm.widthPixels;    //当前手机的宽度
        int heightPixels = dm.heightPixels;
        mPopup.setWidth(width); //根据当前手机分辨率设置背景

        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.8f;
        getActivity().getWindow().setAttributes(params);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mPopup.showAsDropDown(ll_title);
    }

    /***
     * 第一页城市下拉
     */
    private void isPopupwindow(final int to, final List<PhotoShopCityBean> goodLists) {
        View popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.popup_photo_distance, null);
        final ListView lis = (ListView) popupWindow.findViewById(R.id.lv_popup_distance);
        final View view_conceal = popupWindow.findViewById(R.id.view_conceal);

            // When the second entry's name is null, or is empty in the city popup, it is filled
            // from tv_photoshopname. This needs at least two entries.
            if (goodLists.size() > 1 && ((to == 1 && "".equals(goodLists.get(1).getName())) || goodLists.get(1).getName() == null)) {
            goodLists.get(1).setName(tv_photoshopname.getText().toString());
        }
        // The adapter wraps the very list that was passed in, so the flags changed on a click are
        // the ones getRoll and getData read later.
        popupAdapter = new PopupAdapter(goodLists);
        lis.setAdapter(popupAdapter);

        mPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setFocusable(true);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOutsideTouchable(true);
        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single selection: all flags are cleared and then only the clicked entry is set.
                for (int i = 0; i < goodLists.size(); i++) {
                    goodLists.get(i).setOption(false);
                }
                goodLists.get(position).setOption(true);
                if (to == 1) {
                    tv_city.setText(goodLists.get(position).getName());
                    tv_city.setTextColor(getResources().getColor(R.color.report9c));
                    iv_pull_down_ter.setBackgroundResource(R.drawable.photoshop_pulldownlist_nor);
                    // The city label now names the chosen entry, and PopupAdapter highlights any
                    // entry whose name equals it.
                    cityList = goodLists;
                } else {
                    goodList = goodLists;
                    // Changing tv_good's text is what switches the order parameter between "juli"
                    // and "ping".
                    tv_good.setText(goodLists.get(position).getName());
                    tv_good.setTextColor(getResources().getColor(R.color.report9c));
                    iv_pull_down.setBackgroundResource(R.drawable.photoshop_pulldownlist_nor);
                }
                // Every choice restarts at page 1 and replaces the rows through getData's non-zero
                // branch.
                page = 1;
                getData(2);
                mPopup.dismiss();
            }
        });

        Resources resources = getResources(); //代码中获取资源
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;    //当前手机的分辨率
        int width = dm.widthPixels;    //当前手机的宽度
        int height = dm.heightPixels;
        mPopup.setWidth(width); //根据当前手机分辨率设置背景
        // More than five entries caps the popup at half the screen height so the list scrolls.
        // Example: 1920px tall gives 960. Shorter lists wrap their content.
        if (goodLists.size() > 5)
            mPopup.setHeight(height / 2);


        // Tapping the area outside the list closes the popup without changing the selection.
        view_conceal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
        // Whichever popup closes, both arrows and both labels go back to their normal look.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                iv_pull_down.setBackgroundResource(R.drawable.photoshop_pulldownlist_nor);
                iv_pull_down_ter.setBackgroundResource(R.drawable.photoshop_pulldownlist_nor);
                tv_city.setTextColor(getResources().getColor(R.color.report9c));
                tv_good.setTextColor(getResources().getColor(R.color.report9c));
            }
        });
        mPopup.showAsDropDown(ll_shop);

    }

    // 暂不调整背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
    }


    /**
     * A RecyclerView adapter that owns its datas list. addAllItem appends and updata replaces the
     * contents in place.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        public List<PhotoShopBean.DataBean> datas = null;

        public MyAdapter(List<PhotoShopBean.DataBean> datas) {
            this.datas = datas;
        }

        public void addAllItem(List<PhotoShopBean.DataBean> items, boolean isNotify) {
            // Appends after the current rows and notifies once for the whole batch when isNotify
            // is set.
            datas.addAll(items);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }

        public void addAllItem(List<PhotoShopBean.DataBean> items) {
            addAllItem(items, true);
        }

        public void updata(List<PhotoShopBean.DataBean> lists) {
            // The list is cleared before copying. Passing the adapter's own datas list here would
            // leave it empty.
            datas.clear();
            datas.addAll(lists);
            notifyDataSetChanged();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_shop_adapter, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder viewHolder, final int position) {
            viewHolder.tv_goods_name.setText(datas.get(position).getName());//相馆的名字
            viewHolder.tv_shop_form.setText(datas.get(position).getType());//相馆的类型
            viewHolder.tv_values.setText(datas.get(position).getPing());//相馆的评分
            // The score arrives as a string and is parsed to a float, which throws on a null or
            // non-numeric value. A score of 0 shows the no-score text. Any other value, such as
            // "4.5", shows 4.5 stars.
            if ((Float.parseFloat(datas.get(position).getPing())==0.0f)){
                viewHolder.point.setVisibility(View.VISIBLE);
                viewHolder.ll_yes_point.setVisibility(View.GONE);
            }else{
                viewHolder.ll_yes_point.setVisibility(View.VISIBLE);
                viewHolder.point.setVisibility(View.GONE);
                viewHolder.iv_goods_level.setStar(Float.parseFloat(datas.get(position).getPing()));//星星的显示
            }

            // The distance value is shown as it is, with a "km" suffix.
            viewHolder.tv_distance.setText("距您" + datas.get(position).getJuli() + "km");
            // The image URL is a fixed uploads prefix followed by the head path. A placeholder
            // shows while loading and the error drawable shows on failure.
            Glide.with(getActivity()).load("http://www.studio-app.example/uploads/" + datas.get(position).getHead()).asBitmap().centerCrop().placeholder(R.drawable.shangchuan_wuzp).error(R.drawable.loading).into(viewHolder.iv_goods_img);
            viewHolder.ll_photo_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),StoreActivity.class);
                    // The shop id is sent as a string extra named "ID".
                    intent.putExtra("ID",""+datas.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_goods_img;
            RatingBar iv_goods_level;
            TextView tv_distance;
            TextView tv_goods_name;
            TextView tv_shop_form;
            TextView tv_values;
            TextView point;
            LinearLayout ll_yes_point;
            LinearLayout ll_photo_item;

            public ViewHolder(View view) {
                super(view);
                iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
                iv_goods_level = (RatingBar) view.findViewById(R.id.iv_goods_level);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                tv_shop_form = (TextView) view.findViewById(R.id.tv_shop_form);
                tv_values = (TextView) view.findViewById(R.id.tv_values);
                point = (TextView) view.findViewById(R.id.tv_no_point);
                ll_yes_point = (LinearLayout) view.findViewById(R.id.ll_yes_point);
                ll_photo_item = (LinearLayout) view.findViewById(R.id.ll_photo_item);
            }

        }

    }

    /**
     * 第一个popup的ADapter
     */
    class PopupAdapter extends BaseAdapter {
        /**
         * Uses the caller's list directly rather than a copy, so edits to the flags or names show
         * on the next redraw.
         */
        List<PhotoShopCityBean> list = new ArrayList<>();

        public PopupAdapter(List<PhotoShopCityBean> lists) {
            list = lists;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, and a new row inflates the
            // layout and stores a fresh holder.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_shop_popup_adapter, null);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.init(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // An entry is highlighted when its name equals either the current city label or the
            // current sort label. Example: with tv_good showing "好评榜", that entry is highlighted
            // in the sort popup.
            if (tv_city.getText().toString().equals(list.get(i).getName())||tv_good.getText().toString().equals(list.get(i).getName())) {
                viewHolder.tv_site.setTextColor(getResources().getColor(R.color.cheng));
            } else {
                viewHolder.tv_site.setTextColor(getResources().getColor(R.color.report9c));
            }
            viewHolder.tv_site.setText(list.get(i).getName());


            return view;
        }

        class ViewHolder {
            TextView tv_number;
            TextView tv_site;

            public void init(View view) {
                tv_number = (TextView) view.findViewById(R.id.tv_number);
                tv_site = (TextView) view.findViewById(R.id.tv_site);
                Resources resources = getActivity().getResources(); //代码中获取资源
                DisplayMetrics dm = resources.getDisplayMetrics();
                float density = dm.density;    //当前手机的分辨率
                int width = dm.widthPixels;    //当前手机的宽度
                // The text column is set to half the screen width.
                tv_site.setWidth(width / 2);
            }
        }
    }

    //相馆列表的ADapter
    class PhotoShopAdapter extends BaseAdapter {
        /**
         * A ListView version of the shop row. Its second line shows getInfo instead of getType,
         * and rows have no click handler.
         */
        List<PhotoShopBean.DataBean> list = new ArrayList<>();
        Context context;

        public PhotoShopAdapter(List<PhotoShopBean.DataBean> lists, Context contexts) {
            list = lists;
            context = contexts;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_shop_adapter, null);
                viewHolder = new ViewHolder();
                view.setTag(viewHolder);
                viewHolder.init(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_goods_name.setText(list.get(i).getName());
            viewHolder.tv_shop_form.setText(list.get(i).getInfo());
            viewHolder.tv_values.setText(list.get(i).getPing());
            // The same rule as MyAdapter: a parsed score of 0 shows the no-score text, and
            // anything else shows the stars.
            if (Float.parseFloat(list.get(i).getPing())==0.0f) {

                viewHolder.point.setVisibility(View.VISIBLE);
                viewHolder.ll_yes_point.setVisibility(View.GONE);
            }else{
                viewHolder.ll_yes_point.setVisibility(View.VISIBLE);
                viewHolder.point.setVisibility(View.GONE);
                viewHolder.iv_goods_level.setStar(Float.parseFloat(list.get(i).getPing()));
            }
            viewHolder.tv_distance.setText("距您" + list.get(i).getJuli() + "km");
            // Glide runs on the context passed to the constructor, with the same URL prefix and
            // drawables as MyAdapter.
            Glide.with(context).load("http://www.studio-app.example/uploads/" + list.get(i).getHead()).asBitmap().centerCrop().placeholder(R.drawable.shangchuan_wuzp).error(R.drawable.loading).into(viewHolder.iv_goods_img);

            return view;
        }

        class ViewHolder {
            ImageView iv_goods_img;
            RatingBar iv_goods_level;
            TextView tv_distance;
            TextView tv_goods_name;
            TextView tv_shop_form;
            TextView point;
            TextView tv_values;
            LinearLayout ll_yes_point;

            public void init(View view) {
                iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
                iv_goods_level = (RatingBar) view.findViewById(R.id.iv_goods_level);
                tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                tv_shop_form = (TextView) view.findViewById(R.id.tv_shop_form);
                tv_values = (TextView) view.findViewById(R.id.tv_values);
                point = (TextView) view.findViewById(R.id.tv_no_point);
                ll_yes_point = (LinearLayout) view.findViewById(R.id.ll_yes_point);
            }
        }
    }

    /**
     * Binds the same row layout through the CommonAdapter base, which inflates the layout and
     * supplies the holder.
     */
    class MyReadCircleAdapter extends CommonAdapter<PhotoShopBean.DataBean> {

        public MyReadCircleAdapter(Context context, List<PhotoShopBean.DataBean> datas) {
            super(context, R.layout.photo_shop_adapter, datas);
        }

        @Override
        protected void convert(final com.midanex.lgyp.util.recyclerview.base.ViewHolder viewHolder, final PhotoShopBean.DataBean dataBean, final int position) {

            viewHolder.setText(R.id.tv_goods_name, dataBean.getName());//相馆的名字
            viewHolder.setText(R.id.tv_shop_form, dataBean.getType());//相馆的类型
            viewHolder.setText(R.id.tv_values, dataBean.getPing());//相馆的评分
            viewHolder.setText(R.id.tv_distance, "距您" + dataBean.getJuli() + "km");
            // Only the head path is passed. Any URL prefix is left to setImgGlide.
            viewHolder.setImgGlide(getActivity(), dataBean.getHead(), R.id.iv_goods_img);
            viewHolder.setOnClickListener(R.id.ll_photo_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the row position as a toast and then opens StoreActivity with the id
                    // in the "ID" extra.
                    Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
                         Intent intent = new Intent(getActivity(),StoreActivity.class);
                    intent.putExtra("ID",""+dataBean.getId());
                    startActivity(intent);


                }
            });

            // The same zero-score rule. setStat receives the parsed score for the rating view.
            if (Float.parseFloat(dataBean.getPing())==0.0f) {
                viewHolder.setVisible(R.id.tv_no_point, true);
                viewHolder.setVisible(R.id.ll_yes_point, false);

            }else{
                viewHolder.setVisible(R.id.tv_no_point, false);
                viewHolder.setVisible(R.id.ll_yes_point, true);
                viewHolder.setStat(R.id.iv_goods_level, Float.parseFloat(dataBean.getPing()));
            }


        }
    }
}
