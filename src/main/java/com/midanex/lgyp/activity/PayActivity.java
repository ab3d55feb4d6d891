/*
 * Runs the payment screen for one item, identified by an id, a type and an amount taken from the
 * launching intent. The user picks account balance, Alipay or WeChat in a bottom popup, and the
 * chosen method is posted to the server with the token, type and id. The choice lives only as the
 * text of tvPayMode, which the pay button reads back and compares against the same labels the
 * popup writes. When a reply carries an image path, the shared fields imageuri1, imageNeme and
 * strings are filled first; MyTask then downloads that file to external storage and closes the
 * screen. Result codes set before closing tell the caller which flow ended.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midanex.lgyp.R;
import com.midanex.lgyp.alipay.PayResult;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account balance is fetched once at creation and is only read later, when the method popup
 * opens.
 */
public class PayActivity extends Activity implements View.OnClickListener {

    private RelativeLayout payBack;
    private TextView payMoney;
    private LinearLayout payMode;
    private TextView tvPayMode;
    private Button btnPay;
    private IWXAPI api;
    private String token;
    private StringRequest photoRequest, pZfbRequest, tZfbRequest,yueRequest;
    private RequestQueue requestQueue;
    /**
     * Item id and raw amount, both read from the intent extras "PicId" and "PicMon" in onCreate.
     */
    private int id;
    private String money;
    /**
     * Value sent as "paytype" to the Alipay endpoint. The pay button resets it to "APP", and payZF
     * switches it to "app//" for the follow-up request, so its value marks which step of the
     * Alipay flow is running.
     */
    String pau = "APP";
    private String type;
    /**
     * Result codes handed to the caller through setResult, chosen by type in onBackPressed, in the
     * back button and in yuE.
     */
    public static final int REQUEST_CODE_CLOUD = 165;
    public static final int REQUEST_HEAD_PAY = 163;
    public static final int REQUEST_HEAD_PHO = 164;

    private StringRequest teacherRequest;
    private Dialog progressDialog;
    /**
     * imageNeme, strings and imageuri1 are always written together from a server "img" value
     * before MyTask starts. Both MyTask and createFile read strings[1] as the file name.
     */
    private String imageNeme;
    private String[] strings;
    private String imageuri1;
    /**
     * Stays 0 until isShoot's reply arrives, so a popup opened earlier shows a zero balance.
     */
    private int balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_detail);
        // The token must be loaded before isShoot runs, because isShoot sends it with its request.
        requestQueue = Volley.newRequestQueue(this);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        isShoot();
        // init must run before the extras are applied, because the branch below writes to
        // payMoney.
        init();
        // The launching intent must carry extras; getExtras returning null would make the next
        // line throw.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("PicId");
        money = bundle.getString("PicMon");
        type = bundle.getString("Type");
        // The "" + type concatenation turns a missing Type into "null", so the comparison cannot
        // throw. Type 5 shows the amount as given and sends users without a stored token to
        // LoginActivity.
        if ("5".equals(""+type)){
            payMoney.setText(money + "元");
            if ("".equals(token)){
                Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }else {
            // Every other type treats PicMon as an integer and formats it through getPrice. A
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            payMoney.setText(new SendAlbumActivity().getPrice(Integer.valueOf(money))+"元");
        }

    }

    private void init() {
        payBack = (RelativeLayout) findViewById(R.id.paydetail_back);
        payBack.setOnClickListener(this);
        payMoney = (TextView) findViewById(R.id.tv_pay_money);
        payMode = (LinearLayout) findViewById(R.id.pay_mode);
        payMode.setOnClickListener(this);
        tvPayMode = (TextView) findViewById(R.id.tv_pay_mode);
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);
    }

    private void isShoot(){

        // Posts the token and, on result 1, reads "money" from the "data" field. That field is
        // itself a JSON string, so it is parsed a second time. Any other result leaves balance
        // unchanged, and malformed JSON is only logged.
        PostRequest post = OkHttpUtils.post("https://m.paysite.example/user/user.html");
        post.params("token",token).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result==1){
                        String data = json.getString("data");
                        JSONObject jsons = new JSONObject(data);
                        balance = jsons.getInt("money");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PayActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Type 1 returns REQUEST_HEAD_PHO with no intent, type 7 returns REQUEST_CODE_CLOUD, and
        // every other type returns REQUEST_HEAD_PAY. The intent carries only its target component,
        // with no extras.
        Intent intent = new Intent(PayActivity.this, TeacherReciverActivity.class);
        if ("1".equals(type)) {
            setResult(REQUEST_HEAD_PHO);
        } else if ("7".equals(type)) {
            setResult(REQUEST_CODE_CLOUD, intent);
        }
        else {
            setResult(REQUEST_HEAD_PAY, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Chooses the result like onBackPressed but has no type-7 branch, so type 7 returns
            // REQUEST_HEAD_PAY here.
            case R.id.paydetail_back:
                Intent intent = new Intent(PayActivity.this, TeacherReciverActivity.class);
                if ("1".equals(type)) {
                    setResult(REQUEST_HEAD_PHO);
                } else {
                    setResult(REQUEST_HEAD_PAY, intent);
                }
                finish();
                break;
            case R.id.pay_mode:
                getPay();
                break;
            case R.id.btn_pay:
                // The mode is known only through the label text. While it still reads 选择, no entry
                // from getPay's popup has been chosen.
                String mode = tvPayMode.getText().toString();
                if ("选择".equals(mode)) {
                    Toast.makeText(PayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else if ("余额".equals(mode)){
                    yuE();
                }
                else if ("支付宝".equals(mode)) {
                    // Resetting pau makes every tap start the Alipay flow from its first request,
                    // even after an earlier attempt left it at "app//".
                    pau = "APP";
                    payZF();
                } else if ("微信".equals(mode)) {
                    payWX();
                }
                break;
        }
    }

    private void yuE() {
        // Result 1 and result 4 both start the download. A result-1 reply on type 8 returns code
        // 201 for ImageDetailsActivity; all other types return REQUEST_CODE_CLOUD. The result is
        // set right away, before MyTask finishes the activity.
        PostRequest post = OkHttpUtils.post("https://m.paysite.example/yepay/pay.html");
        post.params("token",token).params("type",""+type).params("id",""+id).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String msg = jsonObject.getString("msg");
                    if (result==1){
                        String img = jsonObject.getString("img");
                        progressDialog = CustomProgress.show(PayActivity.this,"下载中",false,null);
                        imageuri1 = "http://www.paysite.example/uploads/" + img;
                        imageNeme = img;
                        // Splits the image path on "/", and strings[1] becomes the local file
                        // name. For example, "album/a.jpg" saves as a.jpg, while "x/y/z.jpg" would
                        // use "y". A path with no "/" makes strings[1] throw when it is read
                        // later.
                        strings = imageNeme.split("[/]");
                        new PayActivity.MyTask().execute();
                        if ("8".equals(type)){
                            Intent intent1 = new Intent(PayActivity.this, ImageDetailsActivity.class);
                            setResult(201,intent1);
                        }else{
                            Intent intent1 = new Intent(PayActivity.this, TeacherReciverActivity.class);
                            setResult(REQUEST_CODE_CLOUD, intent1);
                        }
                    }else if (result==4){
                        String img = jsonObject.getString("img");
                        progressDialog = CustomProgress.show(PayActivity.this,"下载中",false,null);
                        imageuri1 = "http://www.paysite.example/uploads/" + img;
                        imageNeme = img;
                        strings = imageNeme.split("[/]");
                        new PayActivity.MyTask().execute();
                        // A result-4 reply on type 8 sets no result code, so the caller gets
                        // whatever was set before.
                        if (!"8".equals(type)){
                            Intent intent1 = new Intent(PayActivity.this, TeacherReciverActivity.class);
                            setResult(REQUEST_CODE_CLOUD, intent1);
                        }
                    }
                    else{
                        Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PayActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payZF() {

        // The server's "msg" is toasted for every parsed reply, whatever the result code.
        OkHttpUtils.post("https://m.paysite.example/alpay/pay.html")
                .params("token", token).params("type", "" + type)
                .params("paytype", pau)
                .params("id", "" + id)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsons = new JSONObject(s);
                    int result = jsons.getInt("result");
                    ToastUtil.showTextToast(PayActivity.this,jsons.getString("msg"));
                    if (result==1){
                        // Only the first step, with pau "APP", does anything on result 1. It
                        // switches pau to "app//", sends a second POST whose result-1 reply is
                        // then ignored, and at once opens the same endpoint as a URL with the
                        // token and paytype=app// in its query.
                        if("APP".equals(pau)){
                            pau = "app//";
                            payZF();
                            shouldOverrideUrlLoading("https://m.paysite.example/alpay/pay.html"+"?type="+type+"&token="+token+"&id="+id+"&paytype="+pau);
                        }
                    }else if (result==4){
                        // Result 4 downloads the image like the balance path does, but sets no
                        // result code.
                        String img = jsons.getString("img");
                        progressDialog = CustomProgress.show(PayActivity.this,"下载中",false,null);
                        imageuri1 = "http://www.paysite.example/uploads/" + img;
                        imageNeme = img;
                        strings = imageNeme.split("[/]");
                        new PayActivity.MyTask().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PayActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payWX() {
        // Always sends paytype "APP". On result 1, the order fields in the nested "data" JSON are
        // copied into a PayReq and handed to the WeChat app. The payment outcome is not handled in
        // this class.
        OkHttpUtils.post("https://m.paysite.example/wxpay/pay.html")
                .params("token", token).params("type", "" + type)
                .params("paytype", "APP")
                .params("id", "" + id)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsons = new JSONObject(s);
                    int result = jsons.getInt("result");
                    ToastUtil.showTextToast(PayActivity.this,jsons.getString("msg"));
                    if (result==1){
                        String j = jsons.getString("data");
                        JSONObject json = new JSONObject(j);
                        Log.i("wxapi", json.toString());
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WX_APP_ID";
                        request.partnerId = json.getString("partnerid");
                        request.prepayId = json.getString("prepayid");
                        request.packageValue = json.getString("package");
                        request.nonceStr = json.getString("noncestr");
                        // timestamp arrives as a JSON number, and PayReq takes it as a string.
                        request.timeStamp = ""+json.getInt("timestamp");
                        request.sign = json.getString("sign");
                        api.sendReq(request);
                    }else if (result==4){
                        String img = jsons.getString("img");
                        progressDialog = CustomProgress.show(PayActivity.this,"下载中",false,null);
                        imageuri1 = "http://www.paysite.example/uploads/" + img;
                        imageNeme = img;
                        strings = imageNeme.split("[/]");
                        new PayActivity.MyTask().execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(PayActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
            }
        });
    }
    public boolean shouldOverrideUrlLoading(String url) {

        // fetchOrderInfoFromH5PayUrl pulls order info out of the URL. A non-empty value goes to
        // the Alipay SDK; otherwise the URL is opened with a VIEW intent, such as in a browser.
        final PayTask task = new PayTask(this);
        final String ex = task.fetchOrderInfoFromH5PayUrl(url);
        if (!TextUtils.isEmpty(ex)) {            //能取到订单信息时交给支付宝SDK处理
            // h5Pay blocks until the payment finishes, so it runs on a separate thread. A
            // non-empty return URL from it is then opened with a VIEW intent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    H5PayResultModel result = task.h5Pay(ex, true);
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        String urls = result.getReturnUrl();
                        Uri content_url = Uri.parse(urls);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }).start();
        }
        else{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
        // Returns true on both branches.
        return true;
    }

    /**
     * Inner helper that runs the Alipay app payment for an orderInfo string and reports the
     * outcome as toasts through mHandler.
     */
    public class AliPayUtil {
        private static final int SDK_PAY_FLAG = 1;
        private static final int SDK_CHECK_FLAG = 2;
        private String orderInfo;
        private Context context;

        public AliPayUtil(String orderInfo, Context context) {
            this.context = context;
            this.orderInfo = orderInfo;
        }

        /**
         * This constructor leaves orderInfo null, and pay() passes it to PayTask.pay unchanged.
         */
        public AliPayUtil(Context context) {
            this.context = context;
        }

        /**
         * A Handler made without a Looper binds to the thread that creates AliPayUtil. An instance
         * must therefore be built on the main thread, so the toasts and the payZF call run there.
         */
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:

                        PayResult payResult = new PayResult((String) msg.obj);
                        payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus(); //支付状态
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            // On success the outer payZF is called again, posting with the current
                            // pau value.
                            payZF();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Shows whatever object was sent with SDK_CHECK_FLAG. Only pay() posts
                    // messages in this class, and it always uses SDK_PAY_FLAG.
                    case SDK_CHECK_FLAG: {
                        Toast.makeText(context, "检查结果为：" + msg.obj,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        public void pay() {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // context must be an Activity, or this cast throws ClassCastException on the
                    // payment thread.
                    PayTask alipay = new PayTask((Activity) context);
                    // PayTask.pay blocks until the Alipay flow returns its result string. That is
                    // why it runs off the main thread, and the result is posted back as a Message.
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    private void getPay() {
        View view = LayoutInflater.from(PayActivity.this).inflate(R.layout.pw_checkpay, null);
        RelativeLayout miss = (RelativeLayout) view.findViewById(R.id.pay_miss);
        LinearLayout yue = (LinearLayout) view.findViewById(R.id.pay_yue);
        LinearLayout zfb = (LinearLayout) view.findViewById(R.id.pay_zhifubao);
        LinearLayout wx = (LinearLayout) view.findViewById(R.id.pay_weixin);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        // The popup is full width at the bottom with a transparent background, and a touch outside
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // A fresh, unattached inflation of activity_main serves only as the anchor view passed to
        // showAtLocation.
        View parent = LayoutInflater.from(PayActivity.this).inflate(
                R.layout.activity_main, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = PayActivity.this.getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is open. The dismiss listener puts
        // alpha back to 1, whichever way the popup closes.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Shows balance as formatted by getPrice, using whatever isShoot has stored so far.
        tv_money.setText("余额：￥"+new SendAlbumActivity().getPrice(balance)+"元");
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                params.alpha = 1;
                getWindow().setAttributes(params);
            }
        });
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each entry writes the exact label that onClick compares against, so the texts
                // here and there must stay identical.
                tvPayMode.setText("余额");
                popupWindow.dismiss();
            }
        });
        zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvPayMode.setText("支付宝");
                popupWindow.dismiss();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPayMode.setText("微信");
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Downloads imageuri1 into the file from createFile, then scans it into the media library,
     * toasts the outcome and finishes the activity whether or not the download worked.
     */
    public class MyTask  extends AsyncTask<Void,Void,Void> {
        /**
         * Set when opening the URL or any read or write fails. It only changes the toast text; the
         * activity is finished in either case.
         */
        private boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(imageuri1);
                Log.v("是否下载", imageuri1);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream inputstream = connection.getInputStream();
                BufferedInputStream bufferedinputstreamis = new BufferedInputStream(inputstream);
                File file = createFile();
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
                byte[] buffer = new byte[1024];
                int len = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while((len=bufferedinputstreamis.read(buffer))!=-1){
                    bufferedoutputstream.write(buffer,0,len); //边读边写到文件
                }
                progressDialog.dismiss();
                bufferedoutputstream.flush();

                bufferedinputstreamis.close();
                bufferedoutputstream.close();
                inputstream.close();
                fileoutputstream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e1) {
                e1.printStackTrace();
                failed = true;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            //通知媒体库扫描下载的文件
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(Environment.getExternalStorageDirectory().getPath()+"/相册下载/"+strings[1])));

            Toast.makeText(PayActivity.this, failed ? "下载失败" : "下载成功"+Uri
                    .parse(Environment.getExternalStorageDirectory().getPath()+"/相册下载/"+strings[1]), Toast.LENGTH_SHORT).show();
            PayActivity.this.finish();
        }
    }
    /**
     * Makes the "相册下载" folder under the external storage root if needed, then returns the file
     * named strings[1] inside it. Errors from mkdirs and createNewFile are only logged.
     */
    private File createFile() {
        File path = Environment.getExternalStorageDirectory();//SD卡根目录


        File file = new File(path.getPath() + "/相册下载"); //在SD卡根目录下创建文件夹
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An existing file with this name is reused, and the FileOutputStream in MyTask overwrites
        // its contents.
        File dir = new File(file, strings[1]);//在该文件夹下创建文件
        if (!dir.exists()) { //如果不存在
            try {
                dir.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dir;
    }
}
