/*
 * Withdrawal screen. On open, isShoot fetches the user's pho status and the balance from the
 * "Money" extra is shown. The submit button branches on pho. 100 means status is not yet known, so
 * status is fetched again. 1 submits the withdrawal through Volley, 3 shows an under-review toast,
 * and any other value shows a dialog leading to UpLoadPatActivity. The bank picker fetches the
 * bank list through OkHttpUtils and stores the chosen row in isBank and its id in id. The adapter
 * highlights the row from isBank, and the withdrawal request sends id.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.CheckBank;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class WithdrawalsActivity extends Activity implements View.OnClickListener {


    private LinearLayout checkBack;
    /**
     * Shared by the bank picker and the isPoto prompt; each new dialog replaces the reference, so
     * dismiss acts on the latest one built.
     */
    private AlertDialog dialog;
    private ListView lv;
    private Gson gson;
    private List<CheckBank> list;
    private RelativeLayout Back;
    private TextView bankName,allMoney;
    private EditText bankNumber,withMoney;
    private Button sureMoney;
    private RequestQueue requestQueue;
    private StringRequest withRequest;
    private CustomProgress progressDialog;
    private StringRequest showBankRequest;
    private CheckBankAdapter adapter;
    /**
     * Id of the chosen bank item, sent as "bank"; it stays 0 until a row is picked.
     */
    private int id=0;
    private String token;
    /**
     * Balance from the "Money" int extra, read after isShoot has already been started.
     */
    private int money;
    private TextView bank_personName;
    /**
     * 100 is the not-yet-known marker; the first successful isShoot response overwrites it with
     * the server's value.
     */
    private int pho=100;
    private TextView tv_wait,tv_ok,tv_waits;
    /**
     * Index of the picked bank row; -1 leaves every row unhighlighted.
     */
    private int isBank = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        token=(String)SharedPreferencesUtils.getParam(this, "token", "");
        // Used only for the withdrawal request; the other two calls go through OkHttpUtils.
        requestQueue = Volley.newRequestQueue(this);
        list=new ArrayList<CheckBank>();
        gson = new Gson();
        init();
        isShoot();
        // getExtras() returns null when the intent has no extras, and the call then throws; a
        // missing "Money" key yields 0.
        money=getIntent().getExtras().getInt("Money");
        double d=money;
        allMoney.setText("可用余额  "+new SendAlbumActivity().getPrice(money)+ "元");
    }

    private void init() {
        Back=(RelativeLayout) findViewById(R.id.withdrawals_back);
        Back.setOnClickListener(this);
        checkBack=(LinearLayout) findViewById(R.id.check_bank);
        checkBack.setOnClickListener(this);
        bank_personName= (TextView) findViewById(R.id.bank_personName);
        bankName=(TextView) findViewById(R.id.tv_bank_name);
        allMoney=(TextView) findViewById(R.id.tv_all_money);
        bankNumber=(EditText) findViewById(R.id.et_bank_number);

        withMoney=(EditText) findViewById(R.id.et_with_money);
        sureMoney=(Button) findViewById(R.id.btn_sure_money);
        sureMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdrawals_back:
                finish();
                break;
            case R.id.check_bank:
                CheckBack();
                break;
            case R.id.btn_sure_money:
               // While pho is still 100, a tap only retries the status fetch and submits nothing.
               if(pho==100){
                   isShoot();
               }else if(pho==1){
                   goMoney();
               }else if(pho==3){
                   isPotos();
               }else{
                   isPoto();
               }

                break;
            // From the isPoto prompt: closes it and opens the upload screen.
            case R.id.tv_ok:
                dialog.dismiss();
                Intent intent = new Intent(WithdrawalsActivity.this,UpLoadPatActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_wait:
                dialog.dismiss();
                break;
            case R.id.tv_waits:
                dialog.dismiss();
                break;
        }
    }
    private void goMoney() {
        // The progress dialog appears before validation, so each early exit below dismisses it.
        progressDialog = CustomProgress.show(this,"提交中。。。", false,null);
        final String withmoney=withMoney.getText().toString();
        final String bank=bankNumber.getText().toString();
        // Only empty fields are rejected here; any other content is sent unchanged.
        if("".equals(bank)){
            progressDialog.dismiss();
            ToastUtil.showTextToast(WithdrawalsActivity.this,"请输入正确银行卡号");
        }else if("".equals(withmoney)){
            progressDialog.dismiss();
            ToastUtil.showTextToast(WithdrawalsActivity.this,"请输入金额");
        }else{
            withRequest=new StringRequest(Request.Method.POST, "https://m.app.example/my/take.html", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        JSONObject json = new JSONObject(s);
                        int result = json.getInt("result");
                        String msg=json.getString("msg");
                        progressDialog.dismiss();
                        // Both outcomes toast the server's msg; neither clears the fields nor
                        // closes the screen.
                        if(result==1){
                            Toast.makeText(WithdrawalsActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(WithdrawalsActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(WithdrawalsActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    Toast.makeText(WithdrawalsActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map=new HashMap<>();
                    map.put("token",token);
                    map.put("bank",id+"");
                    map.put("card", bank);
                    map.put("money", withmoney);
                    return map;
                }
            };
            // 20000 ms timeout, 1 retry, backoff multiplier 1.0.
            withRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            requestQueue.add(withRequest);
        }
    }

    private void CheckBack() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // A fresh dialog is built on every open; the list fills in only when the bank request
        // returns, so it can briefly show empty.
        dialog=builder.create();
        View delete = View.inflate(this, R.layout.check_bank,null);
        lv=(ListView) delete.findViewById(R.id.lv_check_bank);
        showBank();
        dialog.setView(delete);
        dialog.show();

    }
    private void isPoto() {
        View delete = View.inflate(this, R.layout.is_poto,null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        dialog=builder.create();
        tv_wait=(TextView) delete.findViewById(R.id.tv_wait);
        tv_ok=(TextView) delete.findViewById(R.id.tv_ok);

        tv_wait.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        dialog.setView(delete);
        dialog.show();
    }
    private void isPotos() {
        ToastUtil.showTextToast(WithdrawalsActivity.this,"摄影师身份审核中，请耐心等待");
    }
    private void showBank(){
        // On result 1, shows the account holder's name and replaces list with the returned banks.
        // Any other result changes nothing, and the dialog stays empty.
        OkHttpUtils.post("https://m.app.example/my/bank.html")
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String name=json.getString("name");
                                bank_personName.setText(name);
                                String data=json.getString("data");
                                // Assigns a new list object; the adapter built next holds this
                                // one, so a later fetch needs a new adapter, as addAdapter makes.
                                list= gson.fromJson(data,
                                        new TypeToken<List<CheckBank>>() {}.getType());
                                addAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(WithdrawalsActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                    }
                });

    }
    private void isShoot(){
        // Fetches data.pho into the pho field. It runs on open and again from the button while pho
        // is 100.
        OkHttpUtils.post("https://m.app.example/user/user.html")
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if(result==1){
                                String data=json.getString("data");
                                JSONObject jsons = new JSONObject(data);
                                pho = jsons.getInt("pho");

                                // pho 1 needs no prompt; the button then submits withdrawals.
                                if(pho == 1){

                                }else if(pho == 3 ){
                                    isPotos();
                                }else{
                                    isPoto();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors stay silent while pho is still 100, so failed status checks show
                        // nothing until one has succeeded.
                        if(pho!=100){
                            Toast.makeText(WithdrawalsActivity.this,R.string.Network_error,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    private void addAdapter(){
        adapter=new CheckBankAdapter(this,list);
        lv.setAdapter(adapter);
        // Picking a row shows its name, records its index and id, redraws the highlight and closes
        // the picker.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bankName.setText(list.get(position).getName());
                for(int i=0;i<list.size();i++){
                    // Clears tore on every item before the new selection is recorded.
                    list.get(i).setTore("");
                }
                isBank = position;

                // The outer-class qualifier is needed because the id parameter shadows the field.
                WithdrawalsActivity.this.id = list.get(position).getId();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });


    }
    /**
     * Renders the bank names and marks the row whose index equals the outer isBank.
     */
    public class CheckBankAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CheckBank> list;

        public CheckBankAdapter(Context context, List<CheckBank> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Returns list.size(); the list must be non-null, or this throws.
            return list.size() == 0 ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled row when given one, keeping its ViewHolder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_checkbank, null);
                viewHolder.init(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(list.get(position));
            // Set on every bind so a recycled row does not keep another row's highlight.
            if(isBank == position){
                viewHolder.iv_juhao.setImageResource(R.drawable.jubao_anniu_sel);
            }else{
                viewHolder.iv_juhao.setImageResource(R.drawable.jubao_anniu_nor);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tittle;
            ImageView iv_juhao;
            public void init(View convertView) {
                tittle = (TextView) convertView.findViewById(R.id.item_bank);
                iv_juhao = (ImageView) convertView.findViewById(R.id.iv_juhao);
            }

            public void bind(CheckBank m) {
                tittle.setText(m.getName());
            }
        }
    }
}
