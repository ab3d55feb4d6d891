/*
 * Provides a form for creating or editing one delivery address and posting it to the server with
 * Volley. onCreate reads the login token and the launch intent's type and address extras. init
 * wires the views and, in edit mode, fills them from the address JSON via Gson. A tap on save
 * copies the inputs into fields, validates them in a fixed order, disables the button and calls
 * saveRequsest or modifyRequest, whose getParams read those same fields. On server success the
 * activity returns RESULT_CODE_NEW or RESULT_CODE_EDIT and finishes; on any failure the button is
 * re-enabled for another try.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AddressDetails;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAdressActivity extends Activity implements View.OnClickListener {
    private RelativeLayout newAdressBack;
    private RelativeLayout newAddressChoose;
    private TextView tvAddressValue, btn_Save, addressTitle;
    private RequestQueue requestQueue;
    private StringRequest newAdressRequest, editAdressRequest;
    /**
     * Form values copied and validated in onClick; both request bodies are built from these
     * fields, so they must be set before saveRequsest or modifyRequest is queued. address holds
     * the raw JSON extra, and type selects new or edit mode.
     */
    private String token, type, reName, phoneNum, reAddress, reAddressDetail, address;
    private EditText receiverName, receiverPhone, receiverDetailsAddress;
    /**
     * Result codes handed back to the starting activity so it can tell an added address from an
     * edited one.
     */
    public final static int RESULT_CODE_NEW = 100;
    public final static int RESULT_CODE_EDIT = 200;
    /**
     * Server id of the address being edited, taken from the parsed JSON in edit mode and sent as
     * the id parameter; it stays 0 in new mode.
     */
    private int receiverID;
    private Gson gson;
    private EditText receiverMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaddadress);
        requestQueue = Volley.newRequestQueue(this);
        gson=new Gson();
        // Token read from shared preferences, falling back to the given default when none is
        // stored; every request sends it.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");
        Intent intent = getIntent();
        address =intent.getStringExtra("address");
        // Expected to be "new" or "edit"; any other value leaves the title and fields as laid out,
        // and save then validates but sends nothing.
        type = intent.getStringExtra("type");

        init();
    }

    private void init() {
        newAdressBack = (RelativeLayout) findViewById(R.id.new_address_back);
        newAdressBack.setOnClickListener(this);
        newAddressChoose = (RelativeLayout) findViewById(R.id.new_address_choose);
        tvAddressValue = (TextView) findViewById(R.id.new_address_choose_value);
        btn_Save = (TextView) findViewById(R.id.btn_save);
        receiverName = (EditText) findViewById(R.id.new_address_peopleName);
        receiverPhone = (EditText) findViewById(R.id.new_address_phoneNum);
        receiverDetailsAddress = (EditText) findViewById(R.id.new_address_detail);
        addressTitle = (TextView) findViewById(R.id.new_address_title);
        newAddressChoose.setOnClickListener(this);
        btn_Save.setOnClickListener(this);

        if ("new".equals(type)) {
            addressTitle.setText("新增收货地址");
        } else if ("edit".equals(type)) {
            addressTitle.setText("编辑收货地址");
            // Edit mode needs the address extra to be JSON that Gson can map onto AddressDetails;
            // the parsed id is kept for the edit request.
            AddressDetails addressDetails =gson .fromJson(address, AddressDetails.class);
            receiverName.setText(addressDetails.getName());
            receiverPhone.setText(addressDetails.getTel());
            tvAddressValue.setText(addressDetails.getZone());
            receiverDetailsAddress.setText(addressDetails.getAddress());
            receiverID = addressDetails.getId();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.new_address_back:
                finish();
                break;
            case R.id.new_address_choose:
                // Builds a three-level province/city/district wheel with a preset starting
                // selection; only the province wheel wraps around.
                CityPicker cityPicker = new CityPicker.Builder(NewAdressActivity.this)
                        .textSize(20)
                        .title("选择地址")
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province("河南省")
                        .city("郑州市")
                        .district("金水区")
                        .confirTextColor("#3dcfbb")
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                cityPicker.show();
                //监听选择点击事件及返回结果
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        // Joins the first three selected names with no separator into one label,
                        // which later becomes the zone parameter.
                        tvAddressValue.setText(citySelected[0] + citySelected[1] + citySelected[2]);
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(NewAdressActivity.this, "已取消", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case R.id.btn_save:
                // Name, region and detail are trimmed but the phone is not, so a phone typed with
                // a trailing space fails the pattern check.
                reName = receiverName.getText().toString().trim();
                phoneNum = receiverPhone.getText().toString();
                reAddress = tvAddressValue.getText().toString().trim();
                reAddressDetail = receiverDetailsAddress.getText().toString().trim();
                // Checks run in a fixed order, and each failure shows a toast and breaks out of
                // the switch, so only the first problem is reported and no request is made.
                if (reName == null || "".equals(reName)) {
                    Toast.makeText(NewAdressActivity.this,"姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!isUserName(reName)) {
                    Toast.makeText(NewAdressActivity.this, "姓名不合法（姓名只能由2到10个英文字母、汉字或数字组成）!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phoneNum == null || "".equals(phoneNum)) {
                    Toast.makeText(NewAdressActivity.this, "请填写联系电话", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phoneNum != null) {
                    if (!isPhoneNumber(phoneNum)) {
                        Toast.makeText(NewAdressActivity.this, "请填写一个正确的手机号码！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                // The region label still holding the prompt text compared here means no region was
                // picked.
                if ("请选择".equals(reAddress)) {
                    Toast.makeText(NewAdressActivity.this, "请选择地区！", Toast.LENGTH_SHORT).show();
                    break;
                } else if (reAddress != null) {

                }

                if (reAddressDetail == null || "".equals(reAddressDetail)) {
                    Toast.makeText(NewAdressActivity.this, "请填写详细地址！", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Detail length is measured after trimming and must be 5 to 50 characters
                    // inclusive; 4 characters are rejected and 50 are accepted.
                    if (reAddressDetail.length() < 5) {
                        Toast.makeText(NewAdressActivity.this, "详细地址至少5个字符！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (reAddressDetail.length() > 50) {
                        Toast.makeText(NewAdressActivity.this, "详细地址至多50个字符！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The button is disabled before queuing so repeated taps cannot post twice;
                    // each failure path of the request turns it back on.
                    if ("new".equals(type)) {
                        btn_Save.setEnabled(false);
                        saveRequsest();
                    } else if ("edit".equals(type)) {
                        btn_Save.setEnabled(false);
                        modifyRequest();
                    }
                }

        }
    }

    private void modifyRequest() {
        // Posts the edited address. The reply must be JSON with an integer result and a msg
        // string, and result 1 means success.
        editAdressRequest = new StringRequest(Request.Method.POST, "https://m.shop.example/address/edit.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject editjson = new JSONObject(response);
                    int result = editjson.getInt("result");
                    String msg = editjson.getString("msg");
                    if (result == 1) {
                        Toast.makeText(NewAdressActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewAdressActivity.this, AdressManageActivity.class);
                        intent.putExtra("froms", "");
                        // Hands RESULT_CODE_EDIT back through an intent carrying an empty froms
                        // extra before finishing.
                        setResult(RESULT_CODE_EDIT, intent);
                        finish();
                    } else {
                        Toast.makeText(NewAdressActivity.this, msg, Toast.LENGTH_SHORT).show();
                        btn_Save.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON is handled like a network error: the
                    // button is re-enabled and a generic error toast is shown.
                    btn_Save.setEnabled(true);
                    e.printStackTrace();
                    Toast.makeText(NewAdressActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_Save.setEnabled(true);
                Toast.makeText(NewAdressActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("name", reName);
                map.put("tel", phoneNum);
                map.put("zone", reAddress);
                map.put("address", reAddressDetail);
                // Same fields as the add request plus the numeric id turned into a string, which
                // tells the server which address to overwrite.
                map.put("id", receiverID + "");
                return map;
            }
        };
        // Allows 20 seconds per attempt, with Volley's default retry count and backoff multiplier.
        editAdressRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(editAdressRequest);
    }

    private void saveRequsest() {
        // Posts a new address; the reply is handled like the edit reply, except that success
        // returns RESULT_CODE_NEW.
        newAdressRequest = new StringRequest(Request.Method.POST, "https://m.shop.example/address/add.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("result");
                    String msg = json.getString("msg");
                    if (result == 1) {
                        Toast.makeText(NewAdressActivity.this, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(NewAdressActivity.this, AdressManageActivity.class);
                        intent.putExtra("froms", "");
                        setResult(RESULT_CODE_NEW, intent);
                        finish();
                    } else {
                        Toast.makeText(NewAdressActivity.this, msg, Toast.LENGTH_SHORT).show();
                        btn_Save.setEnabled(true);
                    }
                } catch (JSONException e) {
                    btn_Save.setEnabled(true);
                    Toast.makeText(NewAdressActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_Save.setEnabled(true);
                Toast.makeText(NewAdressActivity.this, R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so it reads the form fields
                // as they stand at that moment.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                map.put("name", reName);
                map.put("tel", phoneNum);
                map.put("zone", reAddress);
                map.put("address", reAddressDetail);
                return map;
            }
        };
        newAdressRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(newAdressRequest);
    }

    public boolean isPhoneNumber(String mobiles) {
        // Accepts exactly 11 digits starting with 1 whose second digit is 3 to 8: 13812345678
        // matches, 12812345678 fails on its second digit, and a 10-digit number fails on length.
        String phoneStyle = "^1[345678]\\d{9}$";
        Pattern p = Pattern.compile(phoneStyle);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public boolean isUserName(String userName) {
        // matches() requires the whole name to be 1 to 10 characters, each an ASCII letter, a
        // digit or a CJK ideograph in U+4E00 to U+9FA5; "Li3" passes, while "Li Lei" fails on the
        // space.
        String userNameStyle = "[a-zA-Z0-9\\u4E00-\\u9FA5]{1,10}";
        Pattern p = Pattern.compile(userNameStyle);
        Matcher m = p.matcher(userName);
        return m.matches();
    }
}
