/*
 * Loads the signed-in user's saved delivery addresses from the server into a list and lets the
 * user delete one, edit one, set one as default, add a new one, or pick one to hand back to the
 * calling screen. onCreate reads the token, init creates empty lists, and inData posts the token.
 * The first successful reply builds the adapter through dealThing, and later replies refill the
 * same list object in place. Every change that succeeds calls inData again. This covers a delete,
 * setting a default, and returning from NewAdressActivity with the matching result code. Clicked
 * positions are kept in fields between showing a dialog and handling its button.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.AddressListAdapter;
import com.midanex.lgyp.bean.AddressDetails;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
收获地址管理activity
 */
public class AdressManageActivity extends Activity implements View.OnClickListener {

    private ListView addressListView;
    private TextView newAdress;
    private RelativeLayout adressManageBack;

    private AddressListAdapter adapter;
    /**
     * The adapter's backing list after the first load; later refreshes clear and refill this same
     * object so the adapter keeps seeing it.
     */
    private List<AddressDetails> list;
    /**
     * Holds one refresh's parsed reply only long enough to copy it into list.
     */
    private List<AddressDetails> cacheList;
    /**
     * Read once from shared preferences with an empty-string default, and sent as the token
     * parameter on every request here.
     */
    private String token;
    private RequestQueue requestQueue;
    private StringRequest addressStringRequest;
    private Gson gson;
    private Dialog dialog;
    private Dialog dialogDefault;
    /**
     * Stays true until the first reply with result 1; it decides whether inData builds the adapter
     * or just refills the existing list.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by doDelete when the dialog opens and read only later, when Volley calls getParams for
     * the confirmed delete request.
     */
    private int deletePosition;
    /**
     * Set by doSetDefault and read both by its own request and by the alert_receive_qd branch of
     * onClick.
     */
    private int setDefaultPosition;

    /**
     * The two request codes let onActivityResult tell an add apart from an edit; each is paired
     * with its own result code from NewAdressActivity.
     */
    private static final int REQUEST_CODE_NEW = 100;
    private static final int REQUEST_CODE_EDIT = 200;
    /**
     * Result code returned to the caller when an address is picked in picking mode.
     */
    public static final int RESULT_CODE_BACK = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adressmanage);
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        requestQueue = Volley.newRequestQueue(this);
        gson = new Gson();
        // init must run before inData, because a later refresh calls list.clear() and needs the
        // list init created.
        init();
        inData();
        bingListener();
    }

    //请求网络数据
    private void inData() {
        // Expects JSON with result, msg and data; only result 1 touches the list, other results
        // are ignored silently, and unparsable JSON shows the network-error toast.
        OkHttpUtils.post("https://m.mall-service.example/address/all.html")
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // The value is discarded, but getString still throws JSONException
                            // when msg is absent, which sends such a reply to the catch block.
                            json.getString("msg");
                            if (result == 1) {
                                String data = json.getString("data");
                                if (isFirstLoad) {
                                    list = gson.fromJson(data, new TypeToken<List<AddressDetails>>() {
                                    }.getType());
                                    dealThing(list);
                                    isFirstLoad = false;
                                } else {
                                    cacheList = gson.fromJson(data, new TypeToken<List<AddressDetails>>() {
                                    }.getType());
                                    // Refilling in place keeps the adapter's reference valid: if 3
                                    // addresses were shown and the server now returns 2 after a
                                    // delete, list shrinks to 2 and notifyDataSetChanged redraws
                                    // two rows.
                                    list.clear();
                                    list.addAll(cacheList);
                                    adapter.notifyDataSetChanged();
                                    // addAll copied the element references into list, so clearing
                                    // cacheList leaves list intact.
                                    cacheList.clear();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AdressManageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(AdressManageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Binds the adapter and its row callbacks once, then turns on item picking only when the
     * activity was started with the extra "froms" equal to "froms".
     */
    private void dealThing(final List<AddressDetails> list) {
        adapter = new AddressListAdapter(this, list);
        addressListView.setAdapter(adapter);
        adapter.setDoSthListener(new AddressListAdapter.DoSthListener() {
            @Override
            public void doDelete(int position) {
                // The confirm button is handled later in onClick, so the row position must survive
                // in a field until then.
                deletePosition = position;
                //弹出对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(AdressManageActivity.this);
                View view = LayoutInflater.from(AdressManageActivity.this).inflate(R.layout.alert_shop_car, null);
                Button btn_qd = (Button) view.findViewById(R.id.alert_qd);
                Button btn_qx = (Button) view.findViewById(R.id.alert_qx);
                TextView view1 = (TextView) view.findViewById(R.id.tv_alert_title);
                TextView content = (TextView) view.findViewById(R.id.tv_alert_content);
                content.setText("确定删除该地址吗？");
                content.setTextColor(getResources().getColor(R.color.redd));
                // Both buttons go to the activity's onClick, whose alert_qd and alert_qx cases
                // handle them; dialog is stored so those cases can dismiss it.
                btn_qd.setOnClickListener(AdressManageActivity.this);
                btn_qx.setOnClickListener(AdressManageActivity.this);
                builder.setView(view);
                // With cancel disabled, back presses and outside taps do not close the dialog;
                // only its two buttons do.
                builder.setCancelable(false);
                builder.create();
                dialog = builder.show();
            }

            @Override
            public void doEdit(int position) {
                // The chosen address travels to the editor as a JSON string with type "edit", and
                // a reload happens only if the editor answers with RESULT_CODE_EDIT.
                String address = gson.toJson(list.get(position));
                Intent intent = new Intent(AdressManageActivity.this, NewAdressActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("type", "edit");
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }

            @Override
            public void doSetDefault(int position) {
                setDefaultPosition = position;
                // Sends the default-address change at once, with no confirmation; on result 1 it
                // shows the server's msg and reloads, and any other result is ignored silently.
                OkHttpUtils.post("https://m.mall-service.example/address/set.html")
                        .params("token", token)
                        .params("id", "" + list.get(setDefaultPosition).getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    String msg = json.getString("msg");
                                    if (result == 1) {
                                        Toast.makeText(AdressManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        inData();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(AdressManageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        String froms = getIntent().getStringExtra("froms");
        if ("froms".equals(froms)) {
            addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The caller gets the id as a string under "address", and this screen closes
                    // immediately.
                    int address=list.get(i).getId();
                    Intent intent=new Intent(AdressManageActivity.this,PaymentSlipActivity.class);
                    intent.putExtra("address","" + address);
                    setResult(RESULT_CODE_BACK,intent);
                    finish();
                }
            });
        }
    }

    //初始化控件
    private void init() {
        addressListView = (ListView) findViewById(R.id.address_listView);
        newAdress = (TextView) findViewById(R.id.tv_newAddress);
        adressManageBack = (RelativeLayout) findViewById(R.id.address_back);
        list = new ArrayList<>();
        cacheList = new ArrayList<>();

    }

    private void bingListener() {
        adressManageBack.setOnClickListener(this);
        newAdress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_back:
                finish();
                break;
            case R.id.tv_newAddress:
                Intent newadressintent = new Intent(this, NewAdressActivity.class);
                newadressintent.putExtra("type", "new");
                // Opens the editor in "new" mode; onActivityResult reloads only if it returns
                // RESULT_CODE_NEW.
                startActivityForResult(newadressintent,REQUEST_CODE_NEW);
                break;
            case R.id.alert_qx:
                dialog.dismiss();
                break;
            case R.id.alert_qd:
                // The dialog is dismissed before the request is sent, so the Volley request is
                // built and queued after the dialog has closed.
                dialog.dismiss();
                addressStringRequest = new StringRequest(Request.Method.POST,
                        "https://m.mall-service.example/address/del.html", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.v("删除地址", s);
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            String msg = json.getString("msg");
                            // Both branches show the server's msg, but only result 1 reloads the
                            // list, so a refused delete leaves the rows unchanged.
                            if (result == 1) {
                                Toast.makeText(AdressManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                                inData();
                            } else {
                                Toast.makeText(AdressManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(AdressManageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    // Volley calls this when it builds the request body, so the id comes from
                    // whatever deletePosition holds at that moment.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", token);
                        map.put("id", "" + list.get(deletePosition).getId());
                        return map;
                    }
                };
                requestQueue.add(addressStringRequest);
                break;
            case R.id.alert_receive_qx:
                dialogDefault.dismiss();
                break;
            // Posts the same default-address request through Volley, with the position taken from
            // setDefaultPosition.
            case R.id.alert_receive_qd:
                addressStringRequest = new StringRequest(Request.Method.POST,
                        "https://m.mall-service.example/address/set.html", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.v("设置默认地址", s);
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            String msg = json.getString("msg");
                            if (result == 1) {
                                Toast.makeText(AdressManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                                inData();
                            } else {
                                Toast.makeText(AdressManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(AdressManageActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", token);
                        map.put("id", "" + list.get(setDefaultPosition).getId());
                        return map;
                    }
                };
                requestQueue.add(addressStringRequest);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only on the expected pairing; for example, leaving the editor without its result
        // code (such as by pressing back) keeps the current rows.
        if (requestCode == REQUEST_CODE_NEW) {
            if (resultCode == NewAdressActivity.RESULT_CODE_NEW) {
                inData();
            }
        }else if (requestCode==REQUEST_CODE_EDIT){
            if (resultCode==NewAdressActivity.RESULT_CODE_EDIT) {
                inData();
            }
        }
    }
}
