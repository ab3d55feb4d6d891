/*
 * Lists an album's photos grouped by day: each row shows a day's time label and a grid of that
 * day's photos. Tapping a photo opens the viewer on that day's photos only. A long press asks for
 * confirmation, then posts a delete with the stored token. After a successful delete the adapter
 * does not change its own data; it calls the optional listener with "delete" so the owner can
 * reload.
 */
package com.midanex.lgyp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.ImageDetailsActivity;
import com.midanex.lgyp.bean.DetailPhoto;
import com.midanex.lgyp.toolkit.NoScrollGridView;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册详情：每天一行（日期 + 当天照片网格），点击照片看大图，长按删除照片
 */
public class PhotoDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DetailPhoto> list;
    /**
     * This listener may be null; it is called only after a successful delete, always with the flag
     * "delete".
     */
    private PhotoMyOnClickListener photoMyOnClickListener;

    public PhotoDetailAdapter(Context context, ArrayList<DetailPhoto> list) {
        this.context = context;
        this.list = list;
    }

    public void setPhotoMyOnClickListener(PhotoMyOnClickListener photoMyOnClickListener) {
        this.photoMyOnClickListener = photoMyOnClickListener;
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
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_photo_detail, viewGroup, false);
        }
        // This is final so the click, long-press and delete handlers created below all use the
        // same day's photos.
        final List<DetailPhoto.DataBean> photos = list.get(i).getData();
        ((TextView) view.findViewById(R.id.tv_detail_time)).setText(list.get(i).getTime());
        NoScrollGridView gv = (NoScrollGridView) view.findViewById(R.id.gv_detail_photo);
        // A new grid adapter is made on every bind, so a recycled row never shows another day's
        // photos.
        gv.setAdapter(new GridAdapter(photos));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(context, ImageDetailsActivity.class);
                intent.putExtra("Type", "photodetail");
                intent.putExtra("image_position", position);
                // The day's photos are copied into an ArrayList so the intent carries a
                // serializable list type.
                intent.putExtra("photolist", new ArrayList<>(photos));
                context.startActivity(intent);
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(context).setMessage("是否删除这张照片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int w) {
                                // position is the index within this day's grid, and it becomes the
                                // photo's server id for the delete request.
                                deletePhoto(photos.get(position).getId());
                            }
                        }).show();
                // Returning true consumes the long press, so a normal item click does not also
                // open the viewer.
                return true;
            }
        });
        return view;
    }

    //删除照片，成功后通知界面刷新
    private void deletePhoto(int id) {
        OkHttpUtils.post("https://m.album-service.example/my/delphoto.html")
                .params("token", (String) SharedPreferencesUtils.getParam(context, "token", ""))
                .params("id", "" + id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // The server's "msg" is shown whether or not the delete succeeded.
                            Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            // A delete counts as successful only when result is 1; the deleted
                            // photo stays visible until the listener's owner reloads the list.
                            if (json.getInt("result") == 1 && photoMyOnClickListener != null) {
                                photoMyOnClickListener.photoClick("delete");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(context, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    class GridAdapter extends BaseAdapter {
        private List<DetailPhoto.DataBean> photos;

        GridAdapter(List<DetailPhoto.DataBean> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int i) {
            return photos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the photo's server id, not its position.
            return photos.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_detail_photo, viewGroup, false);
            }
            // The inflated root view itself is cast to ImageView, so the root of item_detail_photo
            // must be an ImageView.
            Glide.with(context).load("http://www.album-service.example/uploads/" + photos.get(i).getImg_200()).asBitmap().centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.shangchuan_wuzp).into((ImageView) view);
            return view;
        }
    }

    public interface PhotoMyOnClickListener {
        void photoClick(String flag);
    }
}
