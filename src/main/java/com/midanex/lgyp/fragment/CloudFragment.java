/*
 * Shows the signed-in user's groups and their members in a two-level expandable list, and lets the
 * user create, rename, dissolve or leave a group and add, rename, delete or phone a member. On
 * view creation it reads the saved token. A profile request then decides whether the list or an
 * attestation panel is shown, while a group request loads the groups and starts one member request
 * per group; each member reply fills that group's children and rebuilds the adapter. The inner
 * adapter shares the fragment's list and Volley queue, posts its edits through that queue, and
 * afterwards edits the list in place and refreshes, or reloads everything. Destroying the view
 * cancels every request still in the Volley queue.
 */
package com.midanex.lgyp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.midanex.lgyp.activity.BindCardActivity;
import com.midanex.lgyp.activity.ChangeSchoolActivity;
import com.midanex.lgyp.activity.CloudHistoryActivity;
import com.midanex.lgyp.activity.CloudShowActivity;
import com.midanex.lgyp.activity.FlockPotoActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.QualificationActivity;
import com.midanex.lgyp.bean.MyCloud;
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

import static android.Manifest.permission.CALL_PHONE;

/**
 * 描述：我的云Fragment
 */
public class CloudFragment extends Fragment implements View.OnClickListener {
    //实例化控件
    private RequestQueue requestQueue;
    /**
     * Two-level list whose groups are the entries of list and whose children are each entry's type
     * list; refresh sets a new adapter on it, so it never keeps an adapter across a data change.
     */
    private ExpandableListView explistview;
    private PopupWindow pp;
    private RelativeLayout popup;
    /**
     * teacherAttestation replaces the list when the profile does not allow it, ll_default is the
     * placeholder for an empty group list, and ll_attestationTwo is shown only when the profile's
     * pho value is 3.
     */
    private LinearLayout teacherAttestation,ll_default,ll_attestationTwo;
    private Button btnTeacherAttestation;
    private StringRequest stringRequest, groupRequest, deleteStuRequest, groupRequestlist, classRequest;
    /**
     * Read once in onCreateView from shared preferences with an empty-string default, and sent as
     * the "token" parameter of every request in this file.
     */
    private String token;
    /**
     * Null until the first member reply arrives; after that it is replaced by a new instance on
     * every refresh, so code must read this field again rather than keep an earlier reference.
     */
    private MyBaseExpandableListAdapter adapter;
    /**
     * Replaced by a new Gson-built list on each group reply. Every adapter is built from this
     * field, so the adapter's groupTitle is the same object and edits made through list are what
     * the adapter shows.
     */
    private List<MyCloud> list,listss;
    private ImageView addGroup,iv_stop_cloud;
    /**
     * Set only while a create-group request is running; its callbacks dismiss it, and
     * onDestroyView dismisses it if the view goes away first.
     */
    private CustomProgress progressDialog;
    private Gson gson;
    /**
     * Request code for the qualification screen; onActivityResult reacts only to this code.
     */
    static final int REQUEST = 10;
    private TextView  tv_teacher_attestation;
    /**
     * Values of the profile's idcard and pho fields. Both stay 0 until the profile reply arrives,
     * so a button press before then takes the idcard 0 branch in onClick.
     */
    private int teacher,idcard;
    private Button btn_attestation;
    static boolean ISREQUEST = true;
    /**
     * Builds the view and starts loading. Order matters: init must look up the views before
     * personData and initData run, because personData's empty-token check and all reply callbacks
     * write to those views; initEvents also needs explistview to exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_mycloud, null);
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        // 初始化控件
        requestQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        list = new ArrayList<>();
        listss = new ArrayList<>();
        init(view);
        // 初始化控件数据
        personData();
        // The second argument is the group index that refresh expands once member lists arrive;
        // here it is the first group.
        initData(1,0);
        initEvents();
        return view;
    }

    /**
     * Volley does not deliver callbacks for cancelled requests, so cancelling here keeps reply
     * handlers from writing to views that no longer exist. Because the adapter sends through this
     * same queue, its pending edits are cancelled too. The filter accepts every request, so
     * nothing in the queue is spared.
     */
    @Override
    public void onDestroyView() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
        // progressDialog stays null if no group was created while this view was alive.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Posts the token to the profile endpoint and picks the visible panel from the reply. Only
     * result 1 changes anything: with idcard 0 the attestation panel is shown; with idcard 1, pho
     * 1 shows the list, pho 0 and 2 show the panel in different forms, and pho 3 shows the second
     * panel. For example, idcard 1 and pho 2 show the panel with a prompt asking the user to
     * verify their identity. Other result codes leave the views as they are.
     */
    private void personData() {
        // With no saved token the panel is shown at once, before any reply; the request is still
        // sent with the empty token.
        if("".equals(token) ||token==null ){
            teacherAttestation.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
        }
        stringRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/user/user.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("查询个人信息", s);
                try {
                    JSONObject jsonperson = new JSONObject(s);
                    int result = jsonperson.getInt("result");
                    if(result == 1 ) {
                        // getString returns the JSON text of the data value, which is then parsed
                        // again as an object.
                        String data = jsonperson.getString("data");
                        JSONObject person = new JSONObject(data);
                        idcard = person.getInt("idcard");
                        teacher = person.getInt("pho");
                        // With idcard 0 the panel button leads to BindCardActivity, as handled in
                        // onClick.
                        if (idcard == 0) {
                            teacherAttestation.setVisibility(View.VISIBLE);
                            explistview.setVisibility(View.GONE);
                        } else if (idcard == 1) {
                            // pho 0 swaps in a different image, hides the button and clears the
                            // text, so the panel offers no action in this state.
                            if (teacher == 0) {
                                teacherAttestation.setVisibility(View.VISIBLE);
                                explistview.setVisibility(View.GONE);
                                iv_stop_cloud.setBackgroundResource(R.drawable.shenfen_jinzhi);
                                btnTeacherAttestation.setVisibility(View.GONE);
                                tv_teacher_attestation.setText("");
                            }else if (teacher == 1) {
                                teacherAttestation.setVisibility(View.GONE);
                                explistview.setVisibility(View.VISIBLE);
                            }else if (teacher == 2) {
                                teacherAttestation.setVisibility(View.VISIBLE);
                                explistview.setVisibility(View.GONE);
                                tv_teacher_attestation.setText("亲爱哒摄影师，请先认证您的身份呦！");
                            } else if (teacher == 3) {
                                ll_attestationTwo.setVisibility(View.VISIBLE);
                                btnTeacherAttestation.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Runs after the retry below has also failed, or on any other Volley error.
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        // Initial timeout 20000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by
        // timeout times multiplier on each retry, so the retry gets 20000 + 20000 = 40000 ms, and
        // a request can take about 60 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up the views once per inflate. The fragment is the click handler for both the
     * attestation button and the add icon, and onClick tells them apart by view id.
     */
    private void init(View view) {
        tv_teacher_attestation = (TextView)view.findViewById(R.id.tv_teacher_attestation);
        explistview = (ExpandableListView)view.findViewById(R.id.expandlist);
        teacherAttestation = (LinearLayout) view.findViewById(R.id.ll_teacher_attestation);
        ll_default = (LinearLayout)view.findViewById(R.id.ll_default);
        ll_attestationTwo = (LinearLayout)view.findViewById(R.id.ll_authenticatingTwo);
        btnTeacherAttestation = (Button)view.findViewById(R.id.btn_teacher_attestation);
        btnTeacherAttestation.setOnClickListener(this);
        iv_stop_cloud = (ImageView)view.findViewById(R.id.iv_stop_cloud);
        addGroup = (ImageView)view.findViewById(R.id.add_group);
        addGroup.setOnClickListener(this);
    }

    /**
     * Loads the user's groups. A result of 1 replaces list with the parsed groups, then either
     * starts one member request per group or, for an empty array, shows the placeholder and an
     * empty adapter. Any other result changes nothing, and a parse error is only printed.
     */
    private void initData(int teacherState,int groupPosition) {
        groupRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/classgroup.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        // The list is replaced, not cleared, so until the next refresh the current
                        // adapter still points to the previous list object.
                        list = gson.fromJson(data, new TypeToken<List<MyCloud>>() {
                        }.getType());
                        // Each group x gets its own member request. Replies can arrive in any
                        // order, and each one rebuilds the adapter from the whole list, so groups
                        // whose members have not arrived yet show their type as parsed from this
                        // reply.
                        if(list.size()!=0){
                            for (int x = 0; x < list.size(); x++) {
                                initDataList(x,groupPosition);
                            }
                        }else{
                            ll_default.setVisibility(View.VISIBLE);
                            adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                            explistview.setGroupIndicator(null);
                            explistview.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        groupRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        requestQueue.add(groupRequest);
    }

    /**
     * Fetches the members of the group at listIndex and stores them in that group's type.
     * listIndex is used both when sending and when the reply arrives, so list must be the same
     * object with the same order in between. result 1 rebuilds the list view, result 2 sends the
     * user to log in again, and other results are ignored.
     */
    private void initDataList(final int listIndex,final int groupPosition) {
        OkHttpUtils.post("https://m.app-server.example/group/listgroup.html")
                .params("token", token)
                .params("id", list.get(listIndex).getId() + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, okhttp3.Response response) {

                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            if (result == 1) {
                                String data = json.getString("data");
                                List<MyCloud.TypeBean> dataLists = gson.fromJson(data, new TypeToken<List<MyCloud.TypeBean>>() {
                                }.getType());
                                // A null data array leaves the group's type as the group reply set
                                // it; if that is null, getChildrenCount reports zero children for
                                // the group.
                                if (dataLists != null) {
                                    list.get(listIndex).setType(dataLists);
                                }
                                if (list.size() - 1 == listIndex) {
                                }
                                if (list.size() == 0) {
                                    ll_default.setVisibility(View.VISIBLE);
                                } else {
                                    ll_default.setVisibility(View.GONE);
                                    // The first reply to arrive creates an adapter, hides the
                                    // group indicator arrow and registers the list for context
                                    // menus, then refresh at once replaces that adapter and
                                    // expands group 0. Each later reply refreshes with
                                    // groupPosition. With three groups and groupPosition 0, the
                                    // adapter is rebuilt once for every reply.
                                    if (adapter == null) {
                                        adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                                        explistview.setGroupIndicator(null);
                                        explistview.setAdapter(adapter);
                                        registerForContextMenu(explistview);
                                        adapter.refresh(explistview, 0);
                                    } else {
                                        adapter.refresh(explistview,groupPosition);
                                    }
                                }
                            } else if(result==2){
                                if (!"".equals(token) && token!=null ) {
                                    ToastUtil.showTextToast(getActivity(), "请重新登陆");
                                    // firstUse is written after deleteAll so that the clear does
                                    // not wipe it.
                                    SharedPreferencesUtils.deleteAll(getActivity());
                                    SharedPreferencesUtils.setParam(getActivity(), "firstUse", "N");
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.putExtra("isLoginOut", "out");
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Reloads the profile only when the qualification screen returns resultCode 10 under REQUEST.
     * For example, a result of 10 re-runs personData, which can switch the panel to the list if
     * pho is now 1; any other code, including RESULT_OK (-1), is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST ) {
                if (resultCode == 10) {
                    personData();
                }
        }
    }
    /**
     * Routes clicks from the views that init registered. For the attestation button the target
     * depends on the last profile reply: idcard 0 opens card binding, and idcard 1 with pho other
     * than 1 opens qualification for a result. Other idcard values do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_teacher_attestation:
                if (idcard ==  0) {
                    Intent bindintent = new Intent(getActivity(), BindCardActivity.class);
                    bindintent.putExtra("bindID","bindID");
                    startActivity(bindintent);
                }else if(idcard ==  1) {
                    if (teacher == 1) {

                    }else{
                        Intent intent = new Intent(getActivity(),QualificationActivity.class);
                        intent.putExtra("bindID", "PhotoID");
                        // Started for a result so onActivityResult can reload the profile when it
                        // returns.
                        startActivityForResult(intent,REQUEST);
                    }
                }
                break;
            // Opens the create-group dialog.
            case R.id.add_group:
                addGroup.setEnabled(true);
                addGroup();
                break;
            case R.id.tv_change_school:
                Intent intent = new Intent(getActivity(), ChangeSchoolActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opening a member starts CloudShowActivity with the member's user value as "tel" and name as
     * "name". Returning true marks the click as handled. list and the adapter's groupTitle are the
     * same object, so both lookups hit the same member.
     */
    private void initEvents() {
        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent sendphoto = new Intent(getActivity(), CloudShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tel", list.get(groupPosition).getType().get(childPosition).getUser());
                bundle.putString("name", adapter.getChild(groupPosition, childPosition).toString());
                sendphoto.putExtras(bundle);
                startActivity(sendphoto);
                return true;
            }
        });
    }

    /**
     * Shows the create-group dialog. Input is checked in two steps: empty text gives one toast,
     * and a length outside 3 to 12 gives another. For example, "ab" fails with length 2, "abc"
     * passes, and a 13-character name fails. length counts UTF-16 units, so each common Chinese
     * character counts as one.
     */
    private void addGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.alert_cloud_add, null);
        LinearLayout dialog_cancel = (LinearLayout) view.findViewById(R.id.ll_miss);
        LinearLayout dialog_ok = (LinearLayout) view.findViewById(R.id.ll_sure);
        final EditText photoName = (EditText) view.findViewById(R.id.et_photoname);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                addGroup.setEnabled(true);
                dialog.dismiss();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("".equals(photoName.getText().toString()) || photoName.getText().toString() == null) {
                    Toast.makeText(getActivity(), "请输入协会名称", Toast.LENGTH_SHORT).show();
                } else if (photoName.getText().toString().length() <3 || photoName.getText().toString().length() > 12) {
                    Toast.makeText(v.getContext(), "协会名称3-12个字", Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog stays up until one of the reply callbacks dismisses it.
                    progressDialog = CustomProgress.show(getActivity(), "加载中。。。", false, null);
                    // The name is copied before the dialog closes, so getParams sends the text as
                    // it was when confirmed.
                    final String studentclass = photoName.getText().toString();
                    classRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/addgroup.html", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                addGroup.setEnabled(true);
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                String msg = json.getString("msg");
                                addGroup.setEnabled(true);
                                if (result == 1) {
                                    progressDialog.dismiss();
                                    ll_default.setVisibility(View.GONE);
                                    // On success the whole group list is fetched again through
                                    // initData, which re-requests every group's members and
                                    // expands group 0.
                                    initData(0,0);
                                    ToastUtil.showTextToast(getActivity(),msg);
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            addGroup.setEnabled(true);
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("token", token);
                            map.put("name", studentclass);
                            return map;
                        }
                    };
                    classRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            1,
                            1.0f));
                    requestQueue.add(classRequest);
                    // The dialog closes as soon as the request is queued; the outcome is reported
                    // only by toast.
                    dialog.dismiss();
                    addGroup.setEnabled(true);
                }
            }
        });

        dialog.setView(view);
        dialog.show();
    }
    /**
     * Adapter for the group list. Its group and child views read from groupTitle, the fragment's
     * list. Its dialogs send edits through the fragment's queue, and on success they change list
     * in place and call refresh, reload through initData, or call notifyDataSetChanged. It keeps
     * at most one popup at a time in popupwindow.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private List<MyCloud> groupTitle;
        private Button groupButton;
        private PopupWindow popupwindow;
        private RelativeLayout childButton;
        Handler handler;
        private String token;
        /**
         * Mode of the member action dialog: 1 renames the member, 2 deletes it. It belongs to this
         * adapter instance, so the last choice carries into the next member dialog, and it returns
         * to 1 whenever refresh builds a new adapter.
         */
        private int num =1;
        private StringRequest deleteStuRequest ,addRequest, deleteRequest, addstudentRequest, cmmRequest, addstudentRequestname;
        private RequestQueue requestQueue;
        /**
         * Request code sent with the CALL_PHONE permission request.
         */
        private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
        /**
         * Always builds a new adapter from the fragment's list and sets it on explistview, so the
         * instance refresh is called on is dropped. With groups present it hides the placeholder
         * and expands groupPosition; the new adapter starts with every group collapsed, so the
         * collapse and expand pair leaves just that group open. The expandableListView argument is
         * explistview at every call site here.
         */
        public void refresh(ExpandableListView expandableListView, int groupPosition) {
            if(list.size()==0){
                adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                explistview.setGroupIndicator(null);
                explistview.setAdapter(adapter);
                ll_default.setVisibility(View.VISIBLE);
            }else {
                ll_default.setVisibility(View.GONE);
                adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                explistview.setGroupIndicator(null);
                explistview.setAdapter(adapter);
                expandableListView.collapseGroup(groupPosition);
                expandableListView.expandGroup(groupPosition);
            }
        }
        /**
         * The token is read again from preferences for each new adapter. Sharing the fragment's
         * queue means onDestroyView also cancels this adapter's requests. The Activity casts in
         * this class depend on context being an Activity, which holds because every adapter here
         * is built with getActivity().
         */
        public MyBaseExpandableListAdapter(Context context, List<MyCloud> groupTitle) {
            mContext = context;

            this.groupTitle = groupTitle;
            token = (String) SharedPreferencesUtils.getParam(mContext, "token", "");
            requestQueue= CloudFragment.this.requestQueue;
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    notifyDataSetChanged();

                    super.handleMessage(msg);
                }
            };
        }
        /**
         * Returns the popup now held, or null before the first one opens or after a touch inside
         * it has dismissed it.
         */
        public PopupWindow getPopuWindow() {
            return popupwindow;
        }

        /**
         * Returns the member's name as a String; onChildClick uses it as the "name" extra.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupTitle.get(groupPosition).getType().get(childPosition).getName();
        }

        /**
         * Child ids are positions inside the group, while group ids come from the server.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Binds one member row. Rows are reused, so each visibility and color is set on every
         * call, not only when it changes. The list calls this only for childPosition below
         * getChildrenCount, which is 0 when a group's type is null, so the calls to getType()
         * without a null check are reached only with a non-null list.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.childitem, null);
                childHolder = new ChildHolder();
                childHolder.data(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // First pass: a member with state 1 gets the qun text color and a hidden icon; any
            // other member gets black text with no icon space, or the qun color if self is 1.
            if (groupTitle.size()!= 0 ) {
                if (groupTitle.get(groupPosition).getType()!=null){
                    if (groupTitle.get(groupPosition).getType().get(childPosition).getState() == 1) {
                        childHolder.iv_ziquntouxiang.setVisibility(View.INVISIBLE);
                        childHolder.childText.setTextColor(getResources().getColor(R.color.qun));
                    } else {
                        childHolder.iv_ziquntouxiang.setVisibility(View.GONE);
                        childHolder.childText.setTextColor(getResources().getColor(R.color.black));
                        if (groupTitle.get(groupPosition).getType().get(childPosition).getSelf() == 1) {
                            childHolder.childText.setTextColor(getResources().getColor(R.color.qun));
                        }
                    }
                }
            }
            // The action button appears only in groups with state 1 and never on the self member.
            // For example, group state 1 with self 0 shows it, self 1 hides it, and group state 0
            // hides it for every member.
            if (groupTitle.get(groupPosition).getState() == 1) {
                childHolder.img_child.setVisibility(View.VISIBLE);
                if (groupTitle.get(groupPosition).getType().get(childPosition).getSelf() == 1) {
                    childHolder.img_child.setVisibility(View.INVISIBLE);
                }
            } else {
                childHolder.img_child.setVisibility(View.INVISIBLE);
            }
            // Second pass for state-1 members. It shows the icon for anyone but self, overriding
            // the INVISIBLE set in the first pass. So state 1 and self 0 end with the icon
            // visible, and state 1 and self 1 end with it invisible.
            if (groupTitle.get(groupPosition).getType().get(childPosition).getState() == 1) {
                if (groupTitle.get(groupPosition).getType().get(childPosition).getSelf() == 1) {
                    childHolder.iv_ziquntouxiang.setVisibility(View.INVISIBLE);
                } else {
                    childHolder.iv_ziquntouxiang.setVisibility(View.VISIBLE);
                }
            }
            childHolder.bind(groupTitle.get(groupPosition).getType().get(childPosition));
            // The phone text view is looked up on each bind because ChildHolder does not store it.
            // Tapping it opens a confirm dialog showing the member's user value.
            TextView childTel = (TextView) convertView.findViewById(R.id.tv_child_tel);
            childTel.setText(groupTitle.get(groupPosition).getType().get(childPosition).getUser());
            childTel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                                final AlertDialog dialog = builder.create();
                                                View tel = View.inflate(view.getContext(), R.layout.dialog_phone_service, null);
                                                TextView dialog_cancel = (TextView) tel.findViewById(R.id.dialog_cancel);
                                                TextView tittle = (TextView) tel.findViewById(R.id.dialog_title);
                                                tittle.setText("联系摄影师");
                                                TextView phoneNubmer = (TextView) tel.findViewById(R.id.dialog_msg);
                                                phoneNubmer.setText(groupTitle.get(groupPosition).getType().get(childPosition).getUser());
                                                TextView dialog_ok = (TextView) tel.findViewById(R.id.dialog_ok);
                                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                // If CALL_PHONE is granted, the dialer opens. If it
                                                // is not granted and a rationale should be shown, a
                                                // toast appears and the app's system settings page
                                                // opens instead. Otherwise the permission is
                                                // requested and the dialer opens right away.
                                                // ACTION_DIAL only fills in the number; the user
                                                // still places the call.
                                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                                    public void onClick(View view) {
                                                        int hasPermission = ContextCompat.checkSelfPermission(view.getContext(), CALL_PHONE);
                                                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, CALL_PHONE)) {
                                                                Toast.makeText(view.getContext(), R.string.shouquan, Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                                                intent.setData(uri);
                                                                mContext.startActivity(intent);
                                                            } else {
                                                                ActivityCompat.requestPermissions((Activity) mContext, new String[]{CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                                                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + groupTitle.get(groupPosition).getType().get(childPosition).getUser()));
                                                                mContext.startActivity(dialIntent);
                                                            }
                                                        } else {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_DIAL);
                                                            Uri data = Uri.parse("tel:" + groupTitle.get(groupPosition).getType().get(childPosition).getUser());
                                                            intent.setData(data);
                                                            mContext.startActivity(intent);
                                                        }
                                                    }
                                                });
                                                dialog.setView(tel);
                                                dialog.show();

                                            }
                                        }
            );
            // The field holds the button of the row bound last. The listener gets its positions
            // from the final parameters, so each row acts on its own member.
            childButton = (RelativeLayout) convertView.findViewById(R.id.img_child);
            childButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    final AlertDialog studentdialog = builder.create();
                    View student = View.inflate(view.getContext(), R.layout.alert_cloud, null);
                    TextView change = (TextView) student.findViewById(R.id.tv_change_name);
                    TextView delete = (TextView) student.findViewById(R.id.tv_delete_student);
                    TextView tv_message_to = (TextView) student.findViewById(R.id.tv_message_to);
                    LinearLayout ll_new_name = (LinearLayout) student.findViewById(R.id.ll_new_name);
                    final EditText ed_new_name = (EditText) student.findViewById(R.id.ed_new_name);
                    TextView tv_change_name_de = (TextView) student.findViewById(R.id.tv_change_name_de);
                    final TextView tv_delete_student_ok = (TextView) student.findViewById(R.id.tv_delete_student_ok);
                    // The dialog opens in the mode that num holds from the last choice.
                    if (num == 2) {
                        tv_message_to.setVisibility(View.VISIBLE);
                        ll_new_name.setVisibility(View.GONE);
                        delete.setTextColor(mContext.getResources().getColor(R.color.cheng));
                        change.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        ll_new_name.setVisibility(View.VISIBLE);
                        tv_message_to.setVisibility(View.GONE);
                        delete.setTextColor(mContext.getResources().getColor(R.color.black));
                        change.setTextColor(mContext.getResources().getColor(R.color.cheng));
                    }
                    tv_change_name_de.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            studentdialog.dismiss();
                        }
                    });
                    // The confirm button is disabled first to stop a second submit, and it is
                    // enabled again on a server error, a network error or an empty rename.
                    tv_delete_student_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_delete_student_ok.setEnabled(false);
                            if (num == 2) {
                                deleteRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/delmember.html", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            String msg = json.getString("msg");
                                            if (result == 1) {
                                                studentdialog.dismiss();
                                                // list and groupTitle are the same object, so this
                                                // removes the member the adapter shows; refresh then
                                                // rebuilds with the same group expanded.
                                                list.get(groupPosition).getType().remove(childPosition);
                                                adapter.refresh(explistview,groupPosition);
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                                            } else {
                                                tv_delete_student_ok.setEnabled(true);
                                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        tv_delete_student_ok.setEnabled(true);
                                        Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("token", token);
                                        // The member's own server id identifies the member to
                                        // delete.
                                        map.put("id", groupTitle.get(groupPosition).getType().get(childPosition).getId() + "");
                                        return map;
                                    }
                                };
                                deleteRequest.setRetryPolicy(new DefaultRetryPolicy(
                                        20000,
                                        1,
                                        1.0f));
                                requestQueue.add(deleteRequest);
                            } else {

                                // The name is read when confirm is pressed, and only empty input
                                // is rejected; no length limit applies here.
                                final String newName = ed_new_name.getText().toString();
                                if ("".equals(newName)) {
                                    tv_delete_student_ok.setEnabled(true);
                                    Toast.makeText(view.getContext(), "还没有更改名字", Toast.LENGTH_SHORT).show();
                                } else {
                                    addstudentRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/editmember.html", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                int result = json.getInt("result");
                                                String msg = json.getString("msg");
                                                if (result == 1) {
                                                    studentdialog.dismiss();
                                                    // The new name is stored locally instead of
                                                    // reloading from the server, and then the same group
                                                    // is shown expanded again.
                                                    groupTitle.get(groupPosition).getType().get(childPosition).setName(newName);
                                                    adapter.refresh(explistview, groupPosition);
                                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    tv_delete_student_ok.setEnabled(true);
                                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            tv_delete_student_ok.setEnabled(true);
                                            Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("token", token);
                                            map.put("id", groupTitle.get(groupPosition).getType().get(childPosition).getId()+"");
                                            map.put("name", newName);
                                            return map;
                                        }
                                    };
                                    addstudentRequest.setRetryPolicy(new DefaultRetryPolicy(
                                            20000,
                                            1,
                                            1.0f));
                                    requestQueue.add(addstudentRequest);
                                }
                            }
                        }
                    });
                    // Switches the dialog to delete mode: num becomes 2, the rename field hides
                    // and the delete message shows, and the tab colors swap.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            num = 2;
                            change.setEnabled(true);
                            delete.setTextColor(mContext.getResources().getColor(R.color.cheng));
                            change.setTextColor(mContext.getResources().getColor(R.color.black));
                            ll_new_name.setVisibility(View.GONE);
                            tv_message_to.setVisibility(View.VISIBLE);
                        }
                    });
                    // Switches back to rename mode with num 1, the reverse of the delete tab.
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            change.setEnabled(true);
                            num = 1;
                            delete.setTextColor(mContext.getResources().getColor(R.color.black));
                            change.setTextColor(mContext.getResources().getColor(R.color.cheng));
                            ll_new_name.setVisibility(View.VISIBLE);
                            tv_message_to.setVisibility(View.GONE);
                        }
                    });
                    studentdialog.setView(student);
                    studentdialog.show();
                }
            });
            return convertView;
        }

        /**
         * Zero when there are no groups or the group's type is null. For example, a group whose
         * member request has not yet answered shows no children unless the group reply already
         * held a type list.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return groupTitle.size() == 0 ? 0 : groupTitle.get(groupPosition).getType() == null ? 0 : groupTitle.get(groupPosition).getType().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitle.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitle.size();
        }

        /**
         * The group's server id. Together with hasStableIds returning true, this lets the list
         * keep track of groups by id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupTitle.get(groupPosition).getId();
        }

        /**
         * Binds one group row. The extra icon shows only for state 1, the arrow image follows
         * isExpanded, and the function button toggles a popup of group actions whose entries
         * depend on the group's state.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.groupitem, null);
                groupHolder = new GroupHolder();
                groupHolder.init(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            if (groupTitle.size()!=0 ){
                if (groupTitle.get(groupPosition).getState() == 1) {
                    groupHolder.iv_qunzhu.setVisibility(View.VISIBLE);
                } else {
                    groupHolder.iv_qunzhu.setVisibility(View.GONE);
                }
            }
            if (groupTitle.size()!=0 ){
                groupHolder.bind(groupTitle.get(groupPosition));
            }

            if(isExpanded ){
                groupHolder.groupImg.setBackgroundResource(R.drawable.shangchuan_icon_sanjiao_sel);
            }else {
                groupHolder.groupImg.setBackgroundResource(R.drawable.shangchuan_icon_sanjiao_norl);
            }
            groupButton = (Button) convertView.findViewById(R.id.ll_group_function);
            groupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A second press on the function button closes the open popup instead of
                    // stacking another one.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        View customView = LayoutInflater.from(mContext).inflate(R.layout.popup_mycloud, null, false);
                        LinearLayout layout = (LinearLayout)customView.findViewById(R.id.ll_cloud_popuwin);
                        int LLheight = getActivity().getWindowManager().getDefaultDisplay().getHeight()/5*2;
                        // Sizes are in pixels. State-1 groups get a taller popup because they show
                        // the rename-group and dissolve rows in place of the single leave row.
                        if (groupTitle.get(groupPosition).getState() == 1) {
                            popupwindow = new PopupWindow(customView, 460, 700);
                        } else {
                            popupwindow = new PopupWindow(customView, 460, 570);
                        }
                        int[] location = new int[2];
                        int vheight = view.getMeasuredHeight();
                        groupButton.getLocationOnScreen(location);
                        // The activity window is dimmed to alpha 0.5 while the popup is open. The
                        // dismiss listener sets alpha back to 1 on the same params object, so
                        // every path that dismisses the popup undims the window.
                        final Activity activity = (Activity) mContext;
                        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = 0.5f;
                        activity.getWindow().setAttributes(params);
                        popupwindow.setOutsideTouchable(true);
                        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                params.alpha=1f;
                                activity.getWindow().setAttributes(params);

                            }
                        });
                        // A touch on the popup content dismisses it and clears the field, so the
                        // next press of the function button builds a fresh popup.
                        customView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (popupwindow != null && popupwindow.isShowing()) {
                                    popupwindow.dismiss();
                                    popupwindow = null;
                                    return false;

                                }
                                return false;
                            }
                        });
                        LinearLayout cmm = (LinearLayout) customView.findViewById(R.id.ll_cmm);
                        LinearLayout addStudent = (LinearLayout) customView.findViewById(R.id.ll_add_student);
                        LinearLayout deleteGroup = (LinearLayout) customView.findViewById(R.id.ll_delete_group);
                        LinearLayout ll_ap_entries = (LinearLayout) customView.findViewById(R.id.ll_ap_entries);
                        LinearLayout ll_photo_album = (LinearLayout) customView.findViewById(R.id.ll_photo_album);
                        LinearLayout ll_secede_group = (LinearLayout) customView.findViewById(R.id.ll_secede_group);
                        LinearLayout sendAll = (LinearLayout) customView.findViewById(R.id.ll_send_all);
                        // State-1 groups get rename-group and dissolve; other groups get leave
                        // instead.
                        if (groupTitle.get(groupPosition).getState() == 1) {
                            cmm.setVisibility(View.VISIBLE);
                            deleteGroup.setVisibility(View.VISIBLE);
                            ll_secede_group.setVisibility(View.GONE);

                        } else {
                            cmm.setVisibility(View.GONE);
                            deleteGroup.setVisibility(View.GONE);
                            ll_secede_group.setVisibility(View.VISIBLE);
                        }
                        // Group-wide sending opens FlockPotoActivity with the group's id under
                        // "ClassID".
                        sendAll.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, FlockPotoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("ClassID", groupTitle.get(groupPosition).getId());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                popupwindow.dismiss();
                            }
                        });
                        // Leaving asks for confirmation first. The request sends the group's gid,
                        // not its id, to the member-delete endpoint; on success the group is
                        // removed from list and the view is rebuilt with group 0 expanded.
                        ll_secede_group.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                final AlertDialog dialog = builder.create();
                                View delete = View.inflate(view.getContext(), R.layout.popup_delect, null);
                                TextView miss = (TextView) delete.findViewById(R.id.tv_delete_miss);
                                TextView sure = (TextView) delete.findViewById(R.id.tv_delete_sure);
                                TextView tv_tittle = (TextView) delete.findViewById(R.id.tv_tittle);
                                TextView tv_count = (TextView) delete.findViewById(R.id.tv_count);
                                tv_tittle.setText("退出该协会");
                                tv_count.setText("退出该协会后，将无法再接收和群发照片");
                                tv_count.setTextColor(getResources().getColor(R.color.fd));
                                miss.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        dialog.dismiss();
                                    }
                                });
                                sure.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        popupwindow.dismiss();
                                        deleteRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/delmember.html", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    String msg = json.getString("msg");
                                                    dialog.dismiss();
                                                    if (result == 1) {
                                                        list.remove(groupPosition);
                                                        adapter.refresh(explistview,0);
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                dialog.dismiss();
                                                Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("token", token);
                                                map.put("id", groupTitle.get(groupPosition).getGid() + "");
                                                return map;
                                            }
                                        };
                                        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                20000,
                                                1,
                                                1.0f));
                                        requestQueue.add(deleteRequest);
                                    }
                                });
                                dialog.setView(delete);
                                dialog.show();
                            }
                        });
                        // The album entry opens CloudHistoryActivity with the group's id under
                        // "studentID", started through the fragment.
                        ll_photo_album.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                Intent intent = new Intent(mContext, CloudHistoryActivity.class);
                                intent.putExtra("studentID", groupTitle.get(groupPosition).getId());
                                startActivity(intent);
                            }
                        });
                        // Renames the user inside this group. The name must be 1 to 10 characters,
                        // and it is sent with the group's gid to the member-edit endpoint. On
                        // success every group is loaded again through initData, with groupPosition
                        // as the group to expand.
                        ll_ap_entries.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                final AlertDialog dialog = builder.create();
                                View add = View.inflate(view.getContext(), R.layout.alert_cread_name, null);
                                LinearLayout dialog_cancel = (LinearLayout) add.findViewById(R.id.ll_miss);
                                LinearLayout dialog_ok = (LinearLayout) add.findViewById(R.id.ll_sure);
                                TextView tv_alert_tittle = (TextView) add.findViewById(R.id.alert_tittle);
                                tv_alert_tittle.setText("更改个人名称");
                                final EditText newNam = (EditText) add.findViewById(R.id.et_photoname);
                                final String newName = newNam.getText().toString();
                                newNam.setHint("请输入新的名称");
                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        dialog.dismiss();
                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        // For example, empty input or an 11-character name shows a
                                        // toast and leaves the dialog open, while 10 characters
                                        // close it and send the request.
                                        if (newNam.getText().toString().length() < 1 || newNam.getText().toString().length() > 10) {
                                            Toast.makeText(view.getContext(), "昵称长度1-10个字", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            addstudentRequestname = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/editmember.html", new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        String msg = json.getString("msg");
                                                        popupwindow.dismiss();
                                                        if (result == 1) {
                                                            dialog.dismiss();
                                                            initData(0,groupPosition);
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            dialog.dismiss();
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();

                                                }
                                            }) {
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("token", token);
                                                    map.put("id", groupTitle.get(groupPosition).getGid()+"");
                                                    // The name is read from the field again when the
                                                    // request is built.
                                                    map.put("name", newNam.getText().toString());
                                                    return map;
                                                }
                                            };
                                            addstudentRequestname.setRetryPolicy(new DefaultRetryPolicy(
                                                    20000,
                                                    1,
                                                    1.0f));
                                            requestQueue.add(addstudentRequestname);
                                        }
                                    }
                                });
                                dialog.setView(add);
                                dialog.show();
                            }
                        });
                        // Renames the group. The new name must be 3 to 12 characters, as when
                        // creating a group, and is sent with the group's id. On success the name
                        // is set locally and the same group is shown expanded, with no reload from
                        // the server.
                        cmm.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                final AlertDialog dialog = builder.create();
                                View add = View.inflate(view.getContext(), R.layout.alert_cread, null);
                                LinearLayout dialog_cancel = (LinearLayout) add.findViewById(R.id.ll_miss);
                                LinearLayout dialog_ok = (LinearLayout) add.findViewById(R.id.ll_sure);
                                TextView tv_alert_tittle = (TextView) add.findViewById(R.id.alert_tittle);
                                tv_alert_tittle.setText("更改协会名称");
                                final EditText newName = (EditText) add.findViewById(R.id.et_photoname);
                                newName.setHint("请输入新的协会名称");
                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        dialog.dismiss();

                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        popupwindow.dismiss();
                                        if (newName.getText().toString().length() < 3 || newName.getText().toString().length() > 12) {
                                            Toast.makeText(v.getContext(), "协会名称长度3-12个字", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String classname = newName.getText().toString();
                                            cmmRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/editgroup.html", new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        String msg = json.getString("msg");
                                                        if (result == 1) {
                                                            list.get(groupPosition).setName(classname);
                                                            adapter.refresh(explistview, groupPosition);
                                                            dialog.dismiss();
                                                            popupwindow.dismiss();
                                                        } else {
                                                            dialog.dismiss();
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }) {
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("token", token);
                                                    map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                    map.put("name", classname);
                                                    return map;
                                                }
                                            };
                                            // No retry policy is set, so this request keeps the
                                            // queue's default instead of the 20-second policy used
                                            // elsewhere.
                                            requestQueue.add(cmmRequest);
                                        }
                                    }
                                });
                                dialog.setView(add);
                                dialog.show();
                            }

                        });
                        // Adds a member by phone number. Only a non-empty phone is required, and
                        // it is sent as "mobile" with the group's id. The reply supplies the new
                        // member's id and name.
                        addStudent.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                final AlertDialog dialog = builder.create();
                                View cmm = View.inflate(view.getContext(), R.layout.alert_group, null);
                                LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_group_miss);
                                LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_group_sure);
                                final EditText photoName = (EditText) cmm.findViewById(R.id.et_studentname);
                                final EditText photoNumber = (EditText) cmm.findViewById(R.id.et_studentphone);
                                TextView tv_alert_tittle = (TextView) cmm.findViewById(R.id.tv_study);
                                tv_alert_tittle.setText("添加成员到协会");
                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        dialog.dismiss();

                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupwindow.dismiss();

                                        if ("".equals(photoNumber.getText().toString())) {
                                            Toast.makeText(mContext, "请输入对方手机号", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String studentName = photoName.getText().toString();
                                            final String phone = photoNumber.getText().toString();
                                            addRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/addmember.html", new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        String msg = json.getString("msg");
                                                        if (result == 1) {
                                                            // The group's members are copied into a new list,
                                                            // the new member is appended and the copy is stored
                                                            // as the group's type, so the group ends up holding
                                                            // a new list object rather than the old one changed
                                                            // in place.
                                                            List<MyCloud.TypeBean> lst = list.get(groupPosition).getType();
                                                            List<MyCloud.TypeBean> lsts = new ArrayList<MyCloud.TypeBean>();
                                                            MyCloud.TypeBean typeBean = new MyCloud.TypeBean();
                                                            typeBean.setId(json.getInt("id"));
                                                            typeBean.setUser(phone);
                                                            typeBean.setName(json.getString("name"));
                                                            lsts.addAll(list.get(groupPosition).getType());
                                                            lsts.add(typeBean);
                                                            list.get(groupPosition).setType(lsts);
                                                            adapter.refresh(explistview, groupPosition);
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                            dialog.dismiss();
                                                            popupwindow.dismiss();
                                                        } else {
                                                            dialog.dismiss();
                                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();

                                                }
                                            }) {
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("token", token);
                                                    map.put("mobile", phone);
                                                    map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                    return map;
                                                }
                                            };

                                            // No retry policy is set here either, so the queue's
                                            // default applies.
                                            requestQueue.add(addRequest);
                                        }

                                    }
                                });
                                dialog.setView(cmm);
                                dialog.show();
                            }
                        });
                        // Dissolving asks for confirmation and then sends the group's id to the
                        // group-delete endpoint. On success the group is removed; if it was the
                        // only one, the placeholder is shown. This path calls notifyDataSetChanged
                        // on this adapter instead of refresh.
                        deleteGroup.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                final AlertDialog dialog = builder.create();
                                View delete = View.inflate(view.getContext(), R.layout.popup_delect, null);

                                TextView miss = (TextView) delete.findViewById(R.id.tv_delete_miss);
                                TextView sure = (TextView) delete.findViewById(R.id.tv_delete_sure);
                                TextView tv_tittle = (TextView) delete.findViewById(R.id.tv_tittle);
                                TextView tv_count = (TextView) delete.findViewById(R.id.tv_count);
                                tv_tittle.setText("解散该协会");
                                tv_count.setText("解散该协会后，协会成员将被删除");
                                tv_count.setTextColor(getResources().getColor(R.color.fd));
                                miss.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        popupwindow.dismiss();
                                        dialog.dismiss();

                                    }
                                });
                                sure.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        popupwindow.dismiss();
                                        deleteStuRequest = new StringRequest(Request.Method.POST, "https://m.app-server.example/group/delgroup.html", new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    String msg = json.getString("msg");
                                                    if (result == 1) {
                                                        dialog.dismiss();
                                                        popupwindow.dismiss();
                                                        if (list.size() == 1) {
                                                            ll_default.setVisibility(View.VISIBLE);
                                                            list.remove(groupPosition);
                                                            list = null;
                                                            notifyDataSetChanged();
                                                        } else {
                                                            list.remove(groupPosition);
                                                            notifyDataSetChanged();
                                                        }
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        dialog.dismiss();
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();

                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<>();
                                                map.put("token", token);
                                                map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                return map;
                                            }
                                        };
                                        deleteStuRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                20000,
                                                1,
                                                1.0f));
                                        requestQueue.add(deleteStuRequest);
                                    }
                                });
                                dialog.setView(delete);
                                dialog.show();

                            }
                        });
                        // Anchors the popup below the pressed button, 6 px lower than its bottom
                        // edge.
                        popupwindow.showAsDropDown(view, 0, 6);
                    }

                }
            });
            return convertView;
        }

        /**
         * Stable ids rely on getGroupId and getChildId above.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Every member row is selectable, so the child click listener set in initEvents receives
         * clicks.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds a group row's views so reused rows skip findViewById; getGroupView sets the icon
         * and arrow, and bind sets only the name.
         */
        class GroupHolder {
            TextView groupText;
            ImageView groupImg,iv_qunzhu;
            public void init(View convertView) {
                groupImg = (ImageView) convertView.findViewById(R.id.img_indicator);
                iv_qunzhu = (ImageView)convertView.findViewById(R.id.iv_qunzhu);
                groupText = (TextView) convertView.findViewById(R.id.tv_group_text);
            }

            public void bind(MyCloud myGroup) {
                groupText.setText(myGroup.getName());
            }

        }

        /**
         * Holds a member row's text, action button and icon; getChildView sets their visibility
         * and color on each bind, and bind sets only the name.
         */
        class ChildHolder {
            TextView childTel;
            TextView childText;
            RelativeLayout img_child;
            ImageView iv_ziquntouxiang;
            public void data(View convertView) {
                childText = (TextView) convertView.findViewById(R.id.tv_child_text);
                img_child = (RelativeLayout)convertView.findViewById(R.id.img_child);
                iv_ziquntouxiang = (ImageView)convertView.findViewById(R.id.iv_ziquntouxiang);
            }

            public void bind(MyCloud.TypeBean typeBean) {
                childText.setText(typeBean.getName());
            }
        }
    }
}
