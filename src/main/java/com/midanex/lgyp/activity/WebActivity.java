/*
 * Shows a web page in a WebView, in one of two modes picked by the "money" intent extra. Plain
 * mode loads the URL from the "url" extra. Money mode posts the token and the "id" extra to the
 * look endpoint, renders the returned HTML with its images widened, and fills the reward dialog
 * built in getDig. It also starts MyCountDownTimer, whose finish enables tv_time_money so it can
 * open that dialog. Tapping iv_start in the dialog plays an animation and posts a claim; on
 * success the dialog shows the amount.
 */
package com.midanex.lgyp.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.WebMOnBean;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebActivity extends BaseActivity{
    private RelativeLayout bindcard_back;
    private WebView mWebview;
    /**
     * Animation timer created in showHb; submit cancels it when a claim succeeds.
     */
    private CountDownTimer timer;
    private String token;
    private RelativeLayout ll_integrals;
    private ImageView iv_start;
    private RelativeLayout rl_default;
    private TextView tv_moneys,tv_msgs,tv_msgss,tv_time_money,tv_tishi;
    private Dialog dia;
    private AnimationDrawable animationDrawable;
    /**
     * Raw "money" intent extra; only the exact value "money" selects money mode, and a missing
     * extra selects plain mode.
     */
    private String ismoney;
    private LinearLayout ll_money;
    /**
     * Wait countdown created in the look response; it stays null unless that request returned
     * result 1.
     */
    private MyCountDownTimer mc;
    private ImageView imageView;

    private View view_del;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        // Empty string when no token is stored; both requests still send it as-is.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        ismoney = getIntent().getStringExtra("money");
        bindcard_back = (RelativeLayout) findViewById(R.id.bindcard_back);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        mWebview= (WebView) findViewById(R.id.mWebview);
        tv_time_money = (TextView) findViewById(R.id.tv_time_money);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in this same WebView keeps every clicked link
        // inside this screen.
        mWebview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Calling equals on the literal keeps a null extra from throwing.
        if("money".equals(ismoney)){
            getData();
            rl_default.setVisibility(View.VISIBLE);
            // Builds the dialog and binds tv_msgs and tv_msgss, which the look response writes
            // into. That response is handled asynchronously, after initView has finished.
            getDig();
        }else{
            // In this mode getDig never runs, so dia and every dialog view stay null.
            mWebview.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public void initListener() {
        bindcard_back.setOnClickListener(this);
        tv_time_money.setOnClickListener(this);
        // Stays disabled until MyCountDownTimer.onFinish, so the dialog cannot open before the
        // wait ends. Because that timer exists only in money mode, dia is never null when this is
        // clicked.
        tv_time_money.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to tv_time_money after the activity is gone.
        if(mc!=null){
            mc.cancel();
        }
        super.onDestroy();
    }


    private void showHb(){
        // 2000 ms with a 1000 ms interval gives roughly two ticks, near 0 s and 1 s. Each tick
        // resets imageView to close_red and restarts the AnimationDrawable held as iv_start's
        // background. The cast requires that background to be an AnimationDrawable.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long arg0) {
                // 把imageView的背景换成close_red
                imageView.setBackgroundResource(R.drawable.close_red);
                // 获得AnimationDrawable并开始动画
                animationDrawable = (AnimationDrawable) iv_start.getBackground();
                animationDrawable.start();
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * 处理webview中的图片
     */
    public static String getNewContent(String htmltext) {
        // Jsoup wraps the fragment in a full html/head/body document, and the whole document is
        // returned. For example, <img src="a.png"> comes back as <img src="a.png" width="100%"
        // height="auto">, so images fit the WebView width.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindcard_back:
                finish();
                break;
            case R.id.tv_time_money:
                // Shows the reward dialog built in getDig; the same instance is reused on every
                // click.
                dia.show();
                break;
        }
    }
    private void getData(){
        // On result 1 the body is parsed a second time with Gson into WebMOnBean, and its data
        // fields drive the page, the message and the wait. A missing result or msg key throws
        // JSONException; it is only logged, and the screen stays blank.
        OkHttpUtils.post("https://m.app.example/earn/look.html")
                .params("token",token)
                .params("id",getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            Log.v("红包",s);
                            JSONObject albumjson = new JSONObject(s);
                            int result = albumjson.getInt("result");
                            String msg = albumjson.getString("msg");
                            if(result==1){
                                String data = albumjson.getString("data");
                                WebMOnBean albumPhotol = gson.fromJson(s,
                                        new TypeToken<WebMOnBean>() {
                                        }.getType());
                                // A null base URL with inline HTML; the content goes through
                                // getNewContent first.
                                mWebview.loadDataWithBaseURL(null, getNewContent(albumPhotol.getData().getContent()), "text/html", "utf-8", null);
                                mWebview.getSettings().setJavaScriptEnabled(true);
                                String mm = albumPhotol.getData().getMsg();
                                // Splits the message over two lines, with 12 characters in tv_msgs
                                // and the rest in tv_msgss. A 20-character message gives 12 and 8.
                                // Up to 12 characters leave tv_msgss untouched.
                                if(mm.length()>12){
                                    tv_msgs.setText(mm.substring(0,12));
                                    tv_msgss.setText(mm.substring(12,mm.length()));
                                }else{
                                    tv_msgs.setText(mm);
                                }
                                // The wait is in seconds. A wait of 5 gives 5000 ms, with one tick
                                // per second.
                                mc = new MyCountDownTimer(albumPhotol.getData().getWait()*1000, 1000);
                                mc.start();

                            }else{
                                // Any other result closes the screen and toasts the server's msg.
                                WebActivity.this.finish();
                                ToastUtil.showTextToast(WebActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(WebActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });


    }
    private void submit(){
        // Claims the reward for the same token and id. Only result 1 changes the dialog; other
        // results just toast the server's msg.
        OkHttpUtils.post("https://m.app.example/earn/claim.html")
                .params("token",token)
                .params("id",getIntent().getStringExtra("id"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            Log.v("红包",s);
                            JSONObject albumjson = new JSONObject(s);
                            int result = albumjson.getInt("result");
                            String msg = albumjson.getString("msg");

                            if(result==1){
                                // Without this cancel, a pending showHb tick would set close_red
                                // again over the open_red set below.
                                if(timer!=null){
                                    timer.cancel();
                                }
                                imageView.setBackgroundResource(R.drawable.open_red);
                                ViewGroup.LayoutParams params= ll_integrals.getLayoutParams();
                                ViewGroup.LayoutParams params1 = ll_integrals.getLayoutParams();

                                // params and params1 are the same object. Only the height is
                                // changed, taken from the web_img dimension.
                                params.height = getResources().getDimensionPixelOffset(R.dimen.web_img);

                                //设置完，重新赋值给 ll_integrals
                                ll_integrals.setLayoutParams(params);

                                iv_start.setVisibility(View.GONE);
                                view_del.setVisibility(View.VISIBLE);
                                ll_money.setVisibility(View.VISIBLE);
                                tv_tishi.setVisibility(View.VISIBLE);
                                // The amount is read from the top level of the response, not from
                                // data.
                                String money = albumjson.getString("money");
                                tv_moneys.setText(money);
                            }else{
                                ToastUtil.showTextToast(WebActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(WebActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });


    }
    private void getDig(){
        // The dialog is built once, and its child views are kept in fields for getData and submit.
        dia = new Dialog(this, R.style.edit_AlertDialog_style);
        dia.setContentView(R.layout.layout_integral_item);
        view_del = dia.findViewById(R.id.view_del);
        tv_tishi = (TextView) dia.findViewById(R.id.tv_tishi);
        tv_msgs = (TextView) dia.findViewById(R.id.tv_msg);
        tv_moneys = (TextView) dia.findViewById(R.id.tv_moneys);
        tv_msgss = (TextView) dia.findViewById(R.id.tv_msgss);
        ll_money = (LinearLayout) dia.findViewById(R.id.ll_money);
        ll_integrals = (RelativeLayout) dia.findViewById(R.id.ll_integral);
        imageView = (ImageView) dia.findViewById(R.id.start_img);
        iv_start = (ImageView) dia.findViewById(R.id.iv_start);
        // Each tap restarts the animation and sends another claim request.
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHb();
                submit();
            }

        });
        dia.setCanceledOnTouchOutside(true);
        Window window = dia.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the dialog window 40 px down from its default position.
        wl.y = 40;
        dia.onWindowAttributesChanged(wl);
    }
    /**
     * Counts down the server-given wait on tv_time_money, then turns it into the enabled button
     * that opens the dialog.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // setTextSize(float) uses sp units.
            tv_time_money.setTextSize(15);
            tv_time_money.setText("   戳我抢红包");
            tv_time_money.setEnabled(true);
        }

        @Override
        public void onTick(long time) {
            Log.i("MainActivity",(time+""));
            // Integer division truncates, so 4999 ms remaining shows 4 seconds.
            tv_time_money.setText("   红包"+time/1000+"秒后开抢");
        }

    }
}
