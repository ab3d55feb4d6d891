/*
 * Shows one image, whose address comes in the "url" intent extra, and lets the user share it
 * through the UMeng social SDK to WeChat, WeChat Moments, QQ or QZone. onCreate loads the image
 * with Glide and sets up the share button. Each tap on that button builds a bottom popup of share
 * targets. Each target closes the popup and starts a ShareAction, which reports back through the
 * one shareListener field. While the popup is open the window is dimmed with backgroundAlpha, and
 * the popup's dismiss listener restores it. onActivityResult and onDestroy hand off to UMShareAPI
 * so the SDK gets the external apps' results and lets go of this activity.
 */
package com.midanex.lgyp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.midanex.lgyp.R;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareImgActivity extends Activity {
    private ImageView mine_shareapp;
    private RelativeLayout xy_back;
    /**
     * Spacer at the top of the layout. It is sized to the status bar height when that bar is made
     * translucent, so content starts below it.
     */
    private View mycenter_bar;
    private UMWeb web;
    private ImageView iv_share_img;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_img);
        iv_share_img = (ImageView) findViewById(R.id.iv_share_img);
        mine_shareapp = (ImageView) findViewById(R.id.mine_shareapp);
        xy_back = (RelativeLayout) findViewById(R.id.xy_back);
        mycenter_bar = findViewById(R.id.mycenter_bar);
        //等待Dialog
        dialog = new ProgressDialog(this);
        // On KitKat and later the status bar is made translucent, so the layout draws beneath it.
        // The spacer is then stretched to exactly the status bar height. Setting the layout params
        // again makes the view re-measure with the new height. Older versions hide the spacer,
        // because nothing is drawn under the bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            mycenter_bar.setVisibility(View.VISIBLE);
            mycenter_bar.getLayoutParams().height = SystemUtils.getStatusHeight(this);
            mycenter_bar.setLayoutParams(mycenter_bar.getLayoutParams());
        } else {
            mycenter_bar.setVisibility(View.GONE);
        }
        // The same string feeds both the Glide load and the UMImage built later, so the image on
        // screen is the one that gets shared.
        final String urls=getIntent().getStringExtra("url");
        // asBitmap decodes a single still image and centerCrop fills the ImageView. The loading
        // drawable is shown both while fetching and when the load fails.
        Glide.with(this)
                .load(urls)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(iv_share_img);
        //实例化分享面板
        mine_shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup view is inflated again on every tap, so each click gets its own popup
                // window and its own set of listeners.
                View sharepopup = getLayoutInflater().inflate(R.layout.share_item, null);  //实例化popup
                TextView my_weixin = (TextView) sharepopup.findViewById(R.id.my_fridends_qqkj);
                TextView my_qq = (TextView) sharepopup.findViewById(R.id.my_fridends_pyq);
                TextView my_fridends_qqhy = (TextView) sharepopup.findViewById(R.id.my_fridends_qqhy);
                TextView my_fridends_wxhy = (TextView) sharepopup.findViewById(R.id.my_fridends_wxhy);
                final TextView tv_defaultad = (TextView) sharepopup.findViewById(R.id.tv_defaultad);
                // The last constructor argument makes the popup focusable, so it takes key events
                // such as back while it is shown.
                final PopupWindow popupWindow = new PopupWindow(sharepopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//弹出的窗口大小
                // 0x000000 has an alpha byte of zero, so this background is fully transparent.
                ColorDrawable cd = new ColorDrawable(0x000000);
                popupWindow.setBackgroundDrawable(cd);
                WindowManager wm = getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // The popup is stretched to the full display width.
                popupWindow.setWidth(width);
                backgroundAlpha(0.5f);
                // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the
                // screen.
                popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null), Gravity.BOTTOM, 0, 0);
                // Whatever closes the popup, including the choice of a share target, this listener
                // brings the window back to full opacity.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });

                // Returning false leaves touches unconsumed, so the text views inside still
                // receive their clicks.
                sharepopup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // The share image is built from the same url string and is also set as its own
                // thumbnail.
                final UMImage imageurl = new UMImage(ShareImgActivity.this, urls);//网络图片
                imageurl.setThumb(imageurl);

                backgroundAlpha(0.5f);
                ////////实例化微信
                my_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each target closes the popup first, which restores the window alpha
                        // through the dismiss listener, and then hands off to the SDK.
                        popupWindow.dismiss();
                        new ShareAction(ShareImgActivity.this).withText("1111111").withMedia (imageurl).setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener).share();
                    }
                });
                my_qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        new ShareAction(ShareImgActivity.this).withText("").withMedia (imageurl).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(shareListener)
                                .share();
                    }
                });
                my_fridends_qqhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        new ShareAction(ShareImgActivity.this).withText("").withMedia (imageurl).setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(shareListener).share();

                    }
                });
                my_fridends_wxhy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        new ShareAction(ShareImgActivity.this).withText("").withMedia (imageurl).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener).share();
                    }
                });
                // The cancel entry only closes the popup. Its explicit alpha reset repeats what
                // the dismiss listener already does.
                tv_defaultad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });

        xy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Changes the alpha of this activity's whole window. The share popup uses 0.5 to dim the
     * screen behind it, and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Results from the external share apps are passed on to UMShareAPI so it can deliver them to
     * shareListener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the SDK release its hold on this activity once the framework teardown has run.
        UMShareAPI.get(this).release();
    }
    //分享的返回消息
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareImgActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareImgActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareImgActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }

    };
    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in a copy of the window attributes, then applies them
     * again. It is only called with true, after the KITKAT version check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
