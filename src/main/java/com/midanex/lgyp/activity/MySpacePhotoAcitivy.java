/*
 * Lets the user pick photos from their server-side albums and submit the picks for a cart.
 * initView reads the limits from the intent and calls getDataList, which loads the album list,
 * picks the first nonempty album and loads its first page through getDataPhotoList.
 * ShowPhotoAdapter shows albumPhotolist in a three-column grid, asks getDataPhotoListUpload for
 * more pages while scrolling, and records taps in albumPhotolistData. The album popup switches
 * albums through getDataPhotoList, and the confirm button sends the selection through
 * uploadingPhoto, which returns a result and closes the screen; loadVersion, page, amount and the
 * two loading flags keep the loaders and the adapter in step.
 */
package com.midanex.lgyp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AlbumName;
import com.midanex.lgyp.bean.MySpacePhotoBean;
import com.midanex.lgyp.bean.MySpeceBackListBean;
import com.midanex.lgyp.util.DensityUtils;
import com.midanex.lgyp.util.RoundAngleImageView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.SpaceItemDecoration;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//空间相册上传图片
public class MySpacePhotoAcitivy extends BaseActivity {

    private RelativeLayout space_alip_back;

    private TextView tv_space_photo_ok;

    /**
     * Read from SharedPreferences in initView and sent with every request; it is an empty string
     * when nothing is stored.
     */
    private String token;

    private RecyclerView recyclerViewShow;

    private ShowPhotoAdapter adapterShow;

    private TextView tv_my_photo_album;

    /**
     * Filled only by a successful getDataList; it stays null until then, which is why the album
     * selector starts disabled.
     */
    private List<AlbumName> albumlist;

    private List<String> selectedPhotosTwo = new ArrayList<>();

    private MySpeceBackListBean backList;

    private PopupWindow mPopup;

    /**
     * Holds the most recent first-page response parsed by getDataPhotoList.
     */
    private MySpacePhotoBean albumPhotol;

    /**
     * Photos of the current album shown in the grid; ShowPhotoAdapter holds this same list object,
     * so it is only cleared and appended to, never reassigned.
     */
    private List<AlbumName> albumPhotolist = new ArrayList<>();
    /**
     * Photos the user has picked, which may come from several albums; it survives album switches,
     * and each entry carries its album id in pid so uploadingPhoto can group them.
     */
    private List<AlbumName> albumPhotolistData = new ArrayList<>();

    private PopupAdapter photoShopAdapter;

    /**
     * One-based number of the last requested page; getDataPhotoList resets it to 1,
     * getDataPhotoListUpload advances it and steps it back when that request fails.
     */
    private int page = 1;

    /**
     * Photo count of the current album taken from the album list; the adapter stops paging once
     * the grid holds this many photos.
     */
    private int amount;

    private LinearLayout ll_de;

    private LinearLayout ll_default;

    private LinearLayout ll_default_upload;

    /**
     * Total number of photos allowed, counting the select photos already chosen before this screen
     * opened.
     */
    private int maxPhoto;

    /**
     * Current album id, sent as the "id" request parameter and stored as pid on each loaded photo.
     */
    private int id;

    /**
     * Request code used when opening ImageDetailsActivity for a full-size view.
     */
    static final int BACK_LOOK_IMG = 99;

    /**
     * Result code set on the returned intent after a successful upload.
     */
    static final int SPACE_PHOTO = 110;

    /**
     * Number of photos already chosen before this screen, from the "selected" extra; it counts
     * toward maxPhoto.
     */
    private int select;

    /**
     * Sent back to the caller under the key "backData" when the upload succeeds.
     */
    private List<AlbumName> backData = new ArrayList<>();

    /**
     * Bumped by every first-page load; page requests capture it and drop their response if it has
     * changed, so answers for an album no longer shown are ignored.
     */
    private int loadVersion;

    /**
     * True while a page request of the current version is in flight, which keeps the adapter from
     * starting a second one.
     */
    private boolean isLoadingMore;

    /**
     * Set when a later page comes back empty so paging stops; reset by the next first-page load.
     */
    private boolean noMorePhotos;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_space_photo_acitivy;
    }

    @Override
    public void initView() {
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        // Both extras arrive as strings and are parsed as ints, so a missing or non-numeric value
        // throws NumberFormatException here.
        maxPhoto = Integer.parseInt(getIntent().getStringExtra("maxPhoto"));
        select = Integer.parseInt(getIntent().getStringExtra("selected"));
        // A value of -1 means nothing was chosen yet; with maxPhoto 9 the button then reads
        // "确定(0/9)".
        if (select==-1) {
            select=0;
        }

        tv_space_photo_ok = (TextView) findViewById(R.id.tv_space_photo_ok);
        tv_my_photo_album = (TextView) findViewById(R.id.tv_my_photo_album);
        space_alip_back = (RelativeLayout) findViewById(R.id.space_alip_back);

        ll_de = (LinearLayout) findViewById(R.id.ll_de);

        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        ll_default_upload = (LinearLayout) findViewById(R.id.ll_default_upload);

        // Disabled until getDataList has filled albumlist, because the popup reads that list
        // directly.
        tv_my_photo_album.setEnabled(false);

        tv_space_photo_ok.setText("确定(" + select + "/" + maxPhoto + ")");


        recyclerViewShow = (RecyclerView) findViewById(R.id.rv_my_space);
        // The adapter is given albumPhotolist itself, so later in-place changes plus
        // notifyDataSetChanged are all the grid needs.
        adapterShow = new ShowPhotoAdapter(this, albumPhotolist);
        //为RecyclerView设置LayoutManager，并设置方向为垂直
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        //RecyclerView添加LayoutManager和Adapter
        recyclerViewShow.setLayoutManager(mLayoutManager);
        recyclerViewShow.setAdapter(adapterShow);

        // 设置recyclerview的布局方式为三列
        recyclerViewShow.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));


        // Adds 10dp of spacing, converted to pixels, around each grid cell.
        recyclerViewShow.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10)));



        // Starts the chain of loads: the album list, then the first page of the first nonempty
        // album.
        getDataList();
    }

    @Override
    public void initListener() {

        space_alip_back.setOnClickListener(this);
        tv_space_photo_ok.setOnClickListener(this);
        tv_my_photo_album.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 获取相册列表
     */
    private void getDataList() {

        // Posts the token and expects JSON with "result", "msg" and "data", where "data" is the
        // array of albums.
        OkHttpUtils.post("https://m.photoalbum.example/my/album.html")
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            Log.v("已下载照片", s);

                            JSONObject albumjson = new JSONObject(s);

                            int result = albumjson.getInt("result");

                            String msg = albumjson.getString("msg");

                            if (result == 1) {

                                String data = albumjson.getString("data");

                                albumlist = gson.fromJson(data, new TypeToken<List<AlbumName>>() {
                                }.getType());

                                // Picks the first album whose count is not zero; with counts [0,
                                // 4, 7] the second album is chosen and the loop stops.
                                if (albumlist.size() != 0) {

                                    for (int i = 0; i < albumlist.size(); i++) {

                                        if (albumlist.get(i).getCount() == 0) {

                                            continue;
                                        } else {

                                            // id and amount must be set before getDataPhotoList,
                                            // which reads id when building its request and whose
                                            // paging relies on amount.
                                            id = albumlist.get(i).getId();

                                            amount = albumlist.get(i).getCount();

                                            getDataPhotoList();

                                            tv_my_photo_album.setText(albumlist.get(i).getFile());

                                            break;
                                        }

                                    }
                                    // Enabled even when every album is empty, so the list can
                                    // still be opened; choosing an empty album only shows a toast.
                                    tv_my_photo_album.setEnabled(true);


                                } else {

                                    // No albums at all, so the empty-state layout is shown instead
                                    // of the grid.
                                    ll_default.setVisibility(View.VISIBLE);
                                }

                            } else if (result == 2) {
                                // Result 2 is treated as a lost login: only when a token was
                                // stored, all preferences are cleared, firstUse is written back as
                                // "N" and LoginActivity opens with isLoginOut set to "out".
                                if (!"".equals(token) && token != null) {

                                    ToastUtil.showTextToast(MySpacePhotoAcitivy.this, "请重新登陆");

                                    SharedPreferencesUtils.deleteAll(MySpacePhotoAcitivy.this);

                                    SharedPreferencesUtils.setParam(MySpacePhotoAcitivy.this, "firstUse", "N");
                                    Intent intent = new Intent(MySpacePhotoAcitivy.this, LoginActivity.class);
                                    intent.putExtra("isLoginOut", "out");
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // A network failure only shows a toast; the selector stays disabled,
                        // because it is enabled only on success.
                        Toast.makeText(MySpacePhotoAcitivy.this, R.string.Network_error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * 获取当前相册里 照片
     */
    private void getDataPhotoList() {

        // Starts the current album again from page one.
        page = 1;

        // The new version makes any page request still in flight for an earlier album drop its
        // response; isLoadingMore also blocks the adapter from paging until this answer arrives.
        final int version = ++loadVersion;
        isLoadingMore = true;
        noMorePhotos = false;
        ll_default_upload.setVisibility(View.GONE);

        // Asks for 18 photos per page, the same limit the scroll loader uses.
        OkHttpUtils.post("https://m.photoalbum.example/my/photos.html")
                .params("token", token)
                .params("id", id)
                .params("page", page)
                .params("limit", "18")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // A newer first-page load has started since this request, so its photos
                        // belong to another album and are discarded.
                        if (version != loadVersion) {
                            return;
                        }
                        isLoadingMore = false;

                        try {
                            Log.v("已下载照片", s);

                            JSONObject albumjson = new JSONObject(s);

                            int result = albumjson.getInt("result");

                            String msg = albumjson.getString("msg");

                            if (result == 1) {

                                String data = albumjson.getString("data");

                                // The whole response body is parsed as MySpacePhotoBean, not only
                                // the "data" string.
                                albumPhotol = gson.fromJson(s, new TypeToken<MySpacePhotoBean>() {
                                }.getType());

                                // An empty first page shows the empty-state layout and leaves the
                                // grid list as it was.
                                if (albumPhotol.getData().size() == 0) {

                                    ll_default.setVisibility(View.VISIBLE);
                                } else {

                                    // Cleared and refilled in place, because the adapter holds
                                    // this same list.
                                    albumPhotolist.clear();

                                    for (int i = 0; i < albumPhotol.getData().size(); i++) {

                                        AlbumName aln = new AlbumName();

                                        aln.setId(albumPhotol.getData().get(i).getId());

                                        aln.setImg(albumPhotol.getData().get(i).getImg_200());

                                        // Tags each photo with the album it came from, which
                                        // uploadingPhoto uses to group ids.
                                        aln.setPid(id);

                                        albumPhotolist.add(aln);

                                    }

                                    adapterShow.notifyDataSetChanged();
                                }

                            } else if (result == 2) {
                                if (!"".equals(token) && token != null) {

                                    ToastUtil.showTextToast(MySpacePhotoAcitivy.this, "请重新登陆");

                                    SharedPreferencesUtils.deleteAll(MySpacePhotoAcitivy.this);

                                    SharedPreferencesUtils.setParam(MySpacePhotoAcitivy.this, "firstUse", "N");
                                    Intent intent = new Intent(MySpacePhotoAcitivy.this, LoginActivity.class);
                                    intent.putExtra("isLoginOut", "out");
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // Only a failure of the current version clears the flag; a stale failure
                        // must not unlock paging while a newer load is still running.
                        if (version == loadVersion) {
                            isLoadingMore = false;
                        }

                        Toast.makeText(MySpacePhotoAcitivy.this, R.string.Network_error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * 确认上传以后所有选中图片
     */
    private void uploadingPhoto() {

        // Groups the picked photo ids by album; picks (pid 5, id 11), (pid 5, id 12) and (pid 7,
        // id 30) give {"5": "11,12", "7": "30"}.
        Map<String, String> param = new HashMap<>();

        for (int j = 0; j < albumPhotolistData.size(); j++) {

            String ids = "";

            if (param.containsKey("" + albumPhotolistData.get(j).getPid())) {
                ids = param.get("" + albumPhotolistData.get(j).getPid());
                ids = ids + "," + albumPhotolistData.get(j).getId();

            } else {
                ids = "" + albumPhotolistData.get(j).getId();

            }

            param.put("" + albumPhotolistData.get(j).getPid(), ids);

        }

        String ss = "";


        // Turns each group into "ids[pid]=list&"; HashMap iteration order is unspecified, so the
        // groups may appear in any order.
        for (Map.Entry<String, String> m : param.entrySet()) {

            ss += "ids[" + m.getKey() + "]=" + m.getValue() + "&";

        }

        // onClick only calls this with a nonempty selection, so ss is never empty and always ends
        // with "&", which substring drops; the "cart" extra is appended as is.
        OkHttpUtils.post("https://m.photoalbum.example/store/selimg.html?"+ ss.substring(0, ss.length() - 1)+"&cart="+getIntent().getStringExtra("cart"))
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            Log.v("已下载照片", s);

                            JSONObject albumjson = new JSONObject(s);

                            int result = albumjson.getInt("result");

                            String msg = albumjson.getString("msg");

                            // On success the result intent is set with SPACE_PHOTO and the screen
                            // closes.
                            if (result == 1) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("backData", (Serializable) backData);

                                intent.putExtras(bundle);
                                setResult(SPACE_PHOTO, intent);

                                ToastUtil.showTextToast(MySpacePhotoAcitivy.this, "上传成功");
                                finish();
                            } else {
                                // onClick disabled the button while the request runs, so every
                                // failure path enables it again.
                                tv_space_photo_ok.setEnabled(true);
                                ToastUtil.showTextToast(MySpacePhotoAcitivy.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_space_photo_ok.setEnabled(true);
                            Toast.makeText(MySpacePhotoAcitivy.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        tv_space_photo_ok.setEnabled(true);

                        Toast.makeText(MySpacePhotoAcitivy.this, R.string.Network_error, Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * 获取列表照片列表上滑加载数据
     */
    private void getDataPhotoListUpload() {

        // Shows the loading footer while the next page is fetched.
        ll_default_upload.setVisibility(View.VISIBLE);

        isLoadingMore = true;

        // Captures the version without bumping it, so this page belongs to the current album;
        // switching albums bumps the counter and makes this response stale.
        final int version = loadVersion;

        // The page is advanced before the request and stepped back in onError if it fails.
        page++;

        OkHttpUtils.post("https://m.photoalbum.example/my/photos.html")
                .params("token", token)
                .params("id", id)
                .params("page", page)
                .params("limit", "18")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        if (version != loadVersion) {
                            return;
                        }
                        isLoadingMore = false;

                        try {
                            Log.v("已下载照片", s);

                            JSONObject albumjson = new JSONObject(s);

                            int result = albumjson.getInt("result");

                            String msg = albumjson.getString("msg");

                            // Hides the loading footer once an answer for the current album
                            // arrives.
                            ll_default_upload.setVisibility(View.GONE);

                            if (result == 1) {

                                String data = albumjson.getString("data");

                                MySpacePhotoBean albumPhotol = gson.fromJson(s, new TypeToken<MySpacePhotoBean>() {
                                }.getType());

                                if (albumPhotol.getData().size() == 0) {

                                    // An empty page means the album is exhausted, so the adapter
                                    // stops asking for more.
                                    noMorePhotos = true;

                                    ll_default_upload.setVisibility(View.GONE);
                                } else {

                                    for (int i = 0; i < albumPhotol.getData().size(); i++) {

                                        AlbumName aln = new AlbumName();

                                        aln.setId(albumPhotol.getData().get(i).getId());

                                        aln.setImg(albumPhotol.getData().get(i).getImg_200());

                                        aln.setPid(id);

                                        // Appends to the shared list, so rows already shown keep
                                        // their positions.
                                        albumPhotolist.add(aln);

                                    }
                                }

                                adapterShow.notifyDataSetChanged();

                            } else if (result == 2) {
                                if (!"".equals(token) && token != null) {

                                    ToastUtil.showTextToast(MySpacePhotoAcitivy.this, "请重新登陆");

                                    SharedPreferencesUtils.deleteAll(MySpacePhotoAcitivy.this);

                                    SharedPreferencesUtils.setParam(MySpacePhotoAcitivy.this, "firstUse", "N");
                                    Intent intent = new Intent(MySpacePhotoAcitivy.this, LoginActivity.class);
                                    intent.putExtra("isLoginOut", "out");
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        ll_default_upload.setVisibility(View.GONE);

                        if (version == loadVersion) {
                            isLoadingMore = false;
                            // Only the current version steps the page back; after a newer
                            // first-page load, page has already been reset to 1 and must not
                            // change.
                            page--;
                        }

                        Toast.makeText(MySpacePhotoAcitivy.this, R.string.Network_error, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //版块 返回按钮
            case R.id.space_alip_back:


                finish();
                break;
            case R.id.tv_space_photo_ok:

                // Refuses an empty selection, which also keeps the upload query from being empty.
                if (albumPhotolistData.size() == 0) {

                    Toast.makeText(MySpacePhotoAcitivy.this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {

                    // Disabled against double submission; uploadingPhoto enables it again on any
                    // failure.
                    tv_space_photo_ok.setEnabled(false);

                    uploadingPhoto();

                }

                break;
            case R.id.tv_my_photo_album:
                isPopupwindow();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a fresh popup listing albumlist each time it opens; it relies on albumlist being
     * loaded, which the selector's enabled state ensures.
     */
    private void isPopupwindow() {
        //加载布局--弹窗的样式
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_photo_distance, null);

        ListView lis = (ListView) popupWindow.findViewById(R.id.lv_popup_distance);

        photoShopAdapter = new PopupAdapter(albumlist);

        lis.setAdapter(photoShopAdapter);

        mPopup = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点非PopupWindow区域，PopupWindow会消失
        mPopup.setFocusable(true);
        //透明背景
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        //触摸popupwindow外部，popupwindow会自动消失
        mPopup.setOutsideTouchable(true);

        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // Albums with no photos cannot be chosen, because there would be nothing to page
                // through.
                if (albumlist.get(position).getCount() == 0) {

                    Toast.makeText(MySpacePhotoAcitivy.this, "该相册暂无照片！", Toast.LENGTH_SHORT).show();
                } else {

                    tv_my_photo_album.setText(albumlist.get(position).getFile());
                    mPopup.dismiss();

                    // id and amount are updated before getDataPhotoList, which resets paging and
                    // invalidates pending pages of the old album.
                    id = albumlist.get(position).getId();

                    amount = albumlist.get(position).getCount();

                    getDataPhotoList();

                }

            }
        });

        //获取手机屏幕宽高属性
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        // 屏幕宽度（像素）
        int width3 = dm.widthPixels;
        // 屏幕高度（像素）
        int height3 = dm.heightPixels;

        // The popup spans the screen width; its height is capped at half the screen only with more
        // than five albums, otherwise it wraps its content.
        mPopup.setWidth(width3);
        if (albumlist.size() > 5) {
            mPopup.setHeight(height3 / 2);
        }
        final WindowManager.LayoutParams params = getWindow().getAttributes();


        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity.
        params.alpha = 0.8f;
        getWindow().setAttributes(params);

        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                setBackgroundAlpha(1);
            }
        });


        // Anchored just below ll_de.
        mPopup.showAsDropDown(ll_de);
    }

    /**
     * Sets the alpha of the whole activity window; 1 is fully opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgAlpha;

        getWindow().setAttributes(lp);
    }


    /**
     * 相册列表适配器
     */
    class PopupAdapter extends BaseAdapter {

        /**
         * Receives albumlist itself, so it shows whatever that list holds when the popup opens.
         */
        List<AlbumName> list;

        PopupAdapter(List<AlbumName> list) {

            this.list = list;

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

            // Reuses the holder stored in the recycled row's tag, so findViewById runs only when a
            // row is first inflated.
            HolderView hodler;

            if (view == null) {
                view = LayoutInflater.from(MySpacePhotoAcitivy.this).inflate(R.layout.my_space_list_form, null);

                hodler = new HolderView();
                hodler.riv_title_photo = (RoundAngleImageView) view.findViewById(R.id.riv_title_photo);
                hodler.tv_photo_name = (TextView) view.findViewById(R.id.tv_photo_name);
                hodler.tv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);

                view.setTag(hodler);
            } else {
                hodler = (HolderView) view.getTag();
            }

            hodler.tv_photo_name.setText(list.get(i).getFile());
            // Shows the album's photo count, e.g. "共7张" for 7 photos.
            hodler.tv_photo_num.setText("共" + list.get(i).getCount() + "张");

            // Loads the album cover from the uploads path plus the album's img value, falling back
            // to the placeholder on error.
            Glide.with(MySpacePhotoAcitivy.this)
                    .load("http://www.photoalbum.example/uploads/" + list.get(i).getImg())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.shangchuan_wuzp)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(hodler.riv_title_photo);

            return view;
        }

        class HolderView {

            RoundAngleImageView riv_title_photo;
            TextView tv_photo_name;
            TextView tv_photo_num;

        }
    }


    /**
     * 内容布局
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private View vSelected;

        public ItemViewHolder(View itemView) {
            super(itemView);

            //确定控件位置
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            // Keeps the photo view and the selection marker, which is always made visible.
            vSelected = itemView.findViewById(R.id.v_selecteds);

            //默认显示选中效果
            vSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 脚布局
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the footer row; it has no data to bind.
         */
        public FootViewHolder(View view) {
            super(view);
        }
    }


    /**
     * 照片显示适配器
     */
    class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * 普通布局
         */
        private final static int TYPE_ITEM = 0;
        /**
         * 脚布局
         */
        private final static int TYPE_FOOTER = 1;

        private Context mContext;
        private LayoutInflater inflater;
        private List<AlbumName> photoPaths = new ArrayList<>();

        //构造函数，传递数据，初始化数据
        public RecyclerViewAdapter(Context context, List<AlbumName> datas) {
            this.photoPaths = datas;
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() { //这里加1是因为增加了一个footerView
            // Adds one footer row when there are photos, so 18 photos give 19 items with the
            // footer at position 18; an empty list shows nothing.
            return photoPaths.size() == 0 ? 0 : photoPaths.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            //最后一个item设置为footerView
            if (position + 1 == getItemCount()) {
                // The last position is always the footer.
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            //进行判断显示类型，来创建返回不同的View
            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.show_space_phpto, parent, false);
                holder = new ItemViewHolder(itemView);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
                holder = new FootViewHolder(view);
            }
            return holder;
        }

        //绑定数据的方法
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Only photo rows are bound; the footer row stays as inflated.
            if (holder instanceof ItemViewHolder) {

                //设置显示界面的数据
                Glide.with(context)
                        .load("http://www.photoalbum.example/uploads/" + photoPaths.get(position).getImg())
                        .centerCrop()
                        .placeholder(R.drawable.shangchuan_wuzp)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(((ItemViewHolder) holder).ivPhoto);

                //查询如果照片在选择照片里，将选中效果显示出来

                for (int i = 0; i < albumPhotolistData.size(); i++) {

                    albumPhotolist.get(position).setCheck(true);

                    if (albumPhotolistData.get(i).getId() == albumPhotolist.get(position).getId()) {

                        ((ItemViewHolder) holder).vSelected.setBackgroundResource(R.drawable.myspace_choice_sel);

                        break;
                    }
                }

                //选中照片功能
                ((ItemViewHolder) holder).vSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (albumPhotolist.get(position).getCheck() == true) {

                            albumPhotolist.get(position).setCheck(false);

                            ((ItemViewHolder) holder).vSelected.setBackgroundResource(R.drawable.myspace_choice_nor);

                            for (int i = 0; i < albumPhotolistData.size(); i++) {

                                if (albumPhotolistData.get(i).getId() == albumPhotolist.get(position).getId()) {

                                    albumPhotolistData.remove(i);

                                    break;
                                }
                            }

                        } else {

                            Toast.makeText(MySpacePhotoAcitivy.this, "照片选择完成", Toast.LENGTH_SHORT).show();

                            albumPhotolist.get(position).setCheck(true);

                            ((ItemViewHolder) holder).vSelected.setBackgroundResource(R.drawable.myspace_choice_sel);

                            albumPhotolistData.add(albumPhotolist.get(position));

                        }
                    }
                });
            }
        }


    }


    /**
     * 照片显示适配器
     */
    class ShowPhotoAdapter extends RecyclerView.Adapter<ShowPhotoAdapter.PhotoViewHolder> {
        /**
         * 普通布局
         */
        private final static int TYPE_ITEM = 0;
        /**
         * 脚布局
         */
        private final static int TYPE_FOOTER = 1;

        private Context mContext;
        private LayoutInflater inflater;
        private List<AlbumName> photoPaths = new ArrayList<>();

        public ShowPhotoAdapter(Context context, List<AlbumName> albumPhotolist) {
            // Holds the activity's albumPhotolist, so the fragment of state the adapter reads is
            // the same list the loaders fill.
            this.photoPaths = albumPhotolist;
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            // Counts photos only; no extra footer row is added here.
            return photoPaths.size();
        }

        @Override
        public int getItemViewType(int position) {

            //最后一个item设置为footerView
            if (position + 1 == getItemCount()) {
                // onCreateViewHolder inflates the same photo layout whatever type this returns.
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }

        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every row uses the photo layout.
            View itemView = inflater.inflate(R.layout.show_space_phpto, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {

            // 接近列表末尾且未加载完全部照片时加载下一页
            if (position == getItemCount() - 3) {
                // Binding the third-last row triggers the next page when none is loading, the
                // album is not exhausted and fewer than amount photos are shown; with 18 loaded
                // and amount 40, binding position 15 requests page 2, and lists shorter than three
                // rows never trigger it.
                if (!isLoadingMore && !noMorePhotos && photoPaths.size() < amount) {
                    getDataPhotoListUpload();
                }
            }

            // Loads the 200px image path stored in img from the uploads directory.
            Glide.with(mContext)
                    .load("http://www.photoalbum.example/uploads/" + photoPaths.get(position).getImg())
                    .centerCrop()
                    .placeholder(R.drawable.shangchuan_wuzp)
                    .error(R.drawable.shangchuan_wuzp)
                    .into(holder.ivPhoto);


            //查询如果照片在选择照片里，将选中效果显示出来

            holder.vSelected.setBackgroundResource(R.drawable.myspace_choice_nor);

            // Rows are recycled, so the marker was first reset to unselected and is set again only
            // if this photo's id is among the picked ones; the check flag is brought in line at
            // the same time.
            for (int i = 0; i < albumPhotolistData.size(); i++) {

                if (albumPhotolistData.get(i).getId() == albumPhotolist.get(position).getId()) {

                    albumPhotolist.get(position).setCheck(true);

                    holder.vSelected.setBackgroundResource(R.drawable.myspace_choice_sel);

                    break;
                }
            }


            //点击查看大图
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-size viewer with the whole current list and the tapped
                    // position, using request code BACK_LOOK_IMG.
                    Intent intent = new Intent(mContext, ImageDetailsActivity.class);

                    intent.putExtra("Type","spacer");

                    intent.putExtra("spacerlist", (Serializable) albumPhotolist);

                    intent.putExtra("image_position", position);
                    startActivityForResult(intent, BACK_LOOK_IMG);


                }
            });

            //选中照片功能
            holder.ll_selecteds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A second tap on a picked photo clears its flag, removes the first picked
                    // entry with the same id and updates the counter label.
                    if (albumPhotolist.get(position).getCheck() == true) {

                        albumPhotolist.get(position).setCheck(false);

                        holder.vSelected.setBackgroundResource(R.drawable.myspace_choice_nor);

                        for (int i = 0; i < albumPhotolistData.size(); i++) {

                            if (albumPhotolistData.get(i).getId() == albumPhotolist.get(position).getId()) {

                                albumPhotolistData.remove(i);

                                tv_space_photo_ok.setText("确定(" + (albumPhotolistData.size() + select) + "/" + maxPhoto + ")");

                                break;
                            }
                        }

                    } else {

                        if (albumPhotolistData.size() == Integer.parseInt(getIntent().getStringExtra("maxPhoto"))) {

                            Toast.makeText(MySpacePhotoAcitivy.this, "已选择完成", Toast.LENGTH_SHORT).show();
                        } else {

                            // Earlier picks count toward the limit; with maxPhoto 9 and select 3,
                            // picks are accepted while fewer than 6 are held, so the sixth makes
                            // the label "确定(9/9)" and the seventh only shows a toast.
                            if (albumPhotolistData.size() + select < maxPhoto) {

                                albumPhotolist.get(position).setCheck(true);

                                holder.vSelected.setBackgroundResource(R.drawable.myspace_choice_sel);

                                albumPhotolistData.add(albumPhotolist.get(position));

                                tv_space_photo_ok.setText("确定(" + (albumPhotolistData.size() + select) + "/" + maxPhoto + ")");
                            } else {

                                Toast.makeText(MySpacePhotoAcitivy.this, "已选择完成", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            });


        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivPhoto;
            private View vSelected;
            private LinearLayout ll_selecteds;

            /**
             * ll_selecteds is the tap area that toggles selection, while vSelected only shows the
             * state through its background.
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
                vSelected = itemView.findViewById(R.id.v_selecteds);
                ll_selecteds = (LinearLayout) itemView.findViewById(R.id.ll_selecteds);
                //默认显示选中效果
                vSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
