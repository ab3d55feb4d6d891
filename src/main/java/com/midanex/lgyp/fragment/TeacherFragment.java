/*
 * Shows a signed-in teacher's classes, with each class's students beneath it, and lets the teacher
 * add, rename and delete classes and students. On creation the fragment posts two form requests
 * with the saved token: one for the user's verification state, which decides which panels are
 * visible, and one for the class list, which Gson turns into the shared `list`. The inner adapter
 * reads that same list object, and every successful edit changes `list` in place and then redraws
 * the view. Most redraws call `refresh`, which builds a new adapter around `list`. All requests go
 * through one Volley queue, which is cancelled and stopped when the view is destroyed.
 */
package com.midanex.lgyp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.AllClassActivity;
import com.midanex.lgyp.activity.BindCardActivity;
import com.midanex.lgyp.activity.ChangeSchoolActivity;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.QualificationActivity;
import com.midanex.lgyp.activity.StudentActivity;
import com.midanex.lgyp.bean.MyGroup;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.util.RatingBar;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the click listener for the add-class icon, the change-school link and the
 * attestation button. What it shows depends on two server flags, `idcard` and `teacher`, which the
 * user-info request sets.
 */
public class TeacherFragment extends Fragment implements View.OnClickListener {
    /**
     * Classes backing the list view. Each class-list response replaces this list, and the add,
     * rename and delete callbacks change it in place. Each adapter is built around this same
     * object, so those in-place changes show up in the adapter without copying.
     */
    private List<MyGroup> list;
    private List<MyGroup> listss;
    private ExpandableListView explistview;
    private MyBaseExpandableListAdapter adapter;
    private RequestQueue requestQueue;
    private String token;
    private Gson gson;
    private StringRequest stringRequest;
    private StringRequest groupRequest;
    private StringRequest deleteStuRequest;
    private StringRequest classRequest;
    /**
     * Non-cancelable spinner, created only while an add-class request is running. It may still be
     * null when the view is destroyed.
     */
    private CustomProgress progressDialog;
    private LinearLayout ll_default;
    private LinearLayout ll__teacher;
    private LinearLayout teacherAttestation, ll_attestationTwo;
    private TextView tv_teacher_attestation, tv_change_school;
    private Button btnTeacherAttestation;
    private ImageView iv_stop;
    private PopupWindow pp;
    private ImageView addGroup;
    private RatingBar iv_star_level_teacher;
    private RelativeLayout popup;
    /**
     * Server flags copied from the user-info response. `idcard` is 0 before the identity card is
     * bound and 1 after. `teacher` runs from 0 to 3 for the teacher-qualification state. Both
     * start at 0 until a response arrives, so the attestation button sends the user to card
     * binding until then.
     */
    private int idcard, teacher;
    private Button btn_attestation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myteacther, null);
        // The token and queue must exist before `personData` and `initData` run, because both send
        // their requests at once with this token.
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        requestQueue = Volley.newRequestQueue(getActivity());
        gson = new Gson();
        list = new ArrayList<MyGroup>();
        listss = new ArrayList<>();
        // View lookup must come before `personData`, which can change panel visibility right away
        // when the token is empty.
        init(view);
        personData();
        // Passing 1 makes the first successful class-list response create and attach a new adapter
        // instead of refreshing one.
        initData(1);
        initEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A filter that returns true cancels every queued or running request, including those the
        // adapter added, because the adapter shares this queue. A cancelled request gets no
        // callback, so no listener can touch views or `getActivity()` after the view is gone.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        // The stopped queue is not reused: the next `onCreateView` builds a new one.
        requestQueue.stop();
        // The spinner exists only if an add-class request was started during this view's life.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void personData() {
        // With no saved token, the attestation panel is shown and the class list hidden straight
        // away. The request below is still sent, with the empty token as its parameter.
        if ("".equals(token) || token == null) {
            teacherAttestation.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
        }
        // The response is JSON with an int `result`. A value of 1 carries a `data` object holding
        // the flags. A value of 2 means the session was rejected. Any other value leaves the UI
        // unchanged.
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/user/user.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("查询个人信息", s);
                try {
                    JSONObject jsonperson = new JSONObject(s);
                    int result = jsonperson.getInt("result");
                    if (result == 1) {
                        String data = jsonperson.getString("data");
                        // `data` is read as a string and parsed a second time as its own JSON
                        // object.
                        JSONObject person = new JSONObject(data);
                        idcard = person.getInt("idcard");
                        teacher = person.getInt("teacher");
                        // The identity card is not bound yet, so the attestation panel replaces
                        // the class list.
                        if (idcard == 0) {
                            teacherAttestation.setVisibility(View.VISIBLE);
                            explistview.setVisibility(View.GONE);
                        } else if (idcard == 1) {
                            ll__teacher.setVisibility(View.GONE);
                            // For state 0, the panel shows the blocked image with no button and
                            // blank text, so the user gets no action here.
                            if (teacher == 0) {
                                teacherAttestation.setVisibility(View.VISIBLE);
                                iv_stop.setBackgroundResource(R.drawable.shenfen_jinzhi);
                                explistview.setVisibility(View.GONE);
                                btnTeacherAttestation.setVisibility(View.GONE);
                                tv_teacher_attestation.setText("");
                            } else if (teacher == 1) {
                                ll__teacher.setVisibility(View.VISIBLE);
                                iv_star_level_teacher.setStar(Integer.parseInt(person.getString("pholv")));
                                iv_star_level_teacher.setClickable(false);
                                teacherAttestation.setVisibility(View.GONE);
                                explistview.setVisibility(View.VISIBLE);
                            } else if (teacher == 2) {
                                teacherAttestation.setVisibility(View.VISIBLE);
                                explistview.setVisibility(View.GONE);
                                tv_teacher_attestation.setText("亲爱哒老师，请先认证您的身份呦！");
                            } else if (teacher == 3) {
                                ll_attestationTwo.setVisibility(View.VISIBLE);
                                btnTeacherAttestation.setVisibility(View.GONE);
                            }
                        }
                    } else if (result == 2) {
                        // A user who never had a token is not forced to the login screen; only a
                        // saved token that the server rejects triggers the logout.
                        if (!"".equals(token) && token != null) {
                            ToastUtil.showTextToast(getActivity(), "请重新登陆");
                            // Every preference is cleared first, then `firstUse` is written back.
                            // Reversing these two calls would erase that flag again.
                            SharedPreferencesUtils.deleteAll(getActivity());
                            SharedPreferencesUtils.setParam(getActivity(), "firstUse", "N");
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            // The `isLoginOut` extra marks this login launch as a forced logout.
                            intent.putExtra("isLoginOut", "out");
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete body only logs the stack trace, leaving whatever
                    // visibility was set before.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        // A 20 s initial timeout with one retry and a backoff multiplier of 1. Volley adds timeout
        // × multiplier on retry, so the second attempt waits 20000 + 20000 = 40000 ms before the
        // error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up the views and registers this fragment as click listener for the three clickable
     * ones that `onClick` switches on.
     */
    private void init(View view) {
        tv_teacher_attestation = (TextView) view.findViewById(R.id.tv_teacher_attestation);
        tv_change_school = (TextView) view.findViewById(R.id.tv_change_school);
        explistview = (ExpandableListView) view.findViewById(R.id.expandlist);
        teacherAttestation = (LinearLayout) view.findViewById(R.id.ll_teacher_attestation);
        ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
        ll_attestationTwo = (LinearLayout) view.findViewById(R.id.ll_authenticatingTwo);
        ll__teacher = (LinearLayout) view.findViewById(R.id.ll__teacher);
        btnTeacherAttestation = (Button) view.findViewById(R.id.btn_teacher_attestation);
        btnTeacherAttestation.setOnClickListener(this);
        iv_stop = (ImageView) view.findViewById(R.id.iv_stop);
        addGroup = (ImageView) view.findViewById(R.id.add_group);
        iv_star_level_teacher = (RatingBar) view.findViewById(R.id.iv_star_level_teacher);
        addGroup.setOnClickListener(this);
        tv_change_school.setOnClickListener(this);
    }

    /**
     * Fetches the teacher's classes. `teache` == 1 attaches a new adapter; any other value
     * rebuilds through `refresh`.
     */
    private void initData(final int teache) {
        groupRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/getlist.html", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int result = json.getInt("result");
                    if (result == 1) {
                        String data = json.getString("data");
                        listss = null;
                        // Gson maps the `data` array into MyGroup objects, each with a nested
                        // student list from `getType()`. This replaces `list` with a new object,
                        // so only adapters built after this point see it.
                        list = gson.fromJson(data, new TypeToken<List<MyGroup>>() {
                        }.getType());
                        // For an empty result only the placeholder is shown and no adapter is
                        // created, so `adapter` can still be null when the first class is added.
                        if (list.size() == 0) {
                            ll_default.setVisibility(View.VISIBLE);
                        } else {
                            ll_default.setVisibility(View.GONE);
                            if (teache == 1) {
                                adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                                // The built-in group arrow is removed because `getGroupView` draws
                                // its own expanded and collapsed icon.
                                explistview.setGroupIndicator(null);
                                explistview.setAdapter(adapter);
                                registerForContextMenu(explistview);
                            } else {
                                // `refresh` builds a new adapter from the just-assigned `list` and
                                // reopens group 0.
                                adapter.refresh(explistview, 0);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", token);
                return map;
            }
        };
        groupRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        requestQueue.add(groupRequest);
    }

    @Override
    public void onClick(View v) {
        // Click handler for all three views that `init` registered. It dispatches on the view id.
        switch (v.getId()) {
            case R.id.add_group:
                // The icon is disabled so repeated taps cannot stack dialogs or duplicate
                // requests. It is enabled again on dialog cancel, and by both request callbacks.
                addGroup.setEnabled(false);
                addGroup();
                break;
            case R.id.tv_change_school:
                Intent intent = new Intent(getActivity(), ChangeSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_teacher_attestation:
                // With no bound card the user is sent to card binding first; the `bindID` extra
                // tells that screen the request came from the teacher flow.
                if (idcard == 0) {
                    Intent bindintent = new Intent(getActivity(), BindCardActivity.class);
                    bindintent.putExtra("bindID", "TracherID");
                    startActivity(bindintent);
                } else if (idcard == 1 && teacher != 1) {
                    Intent intent1 = new Intent(getActivity(), QualificationActivity.class);
                    intent1.putExtra("bindID", "TEACHER");
                    startActivity(intent1);
                }
                break;
        }
    }

    private void initEvents() {
        explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int
                    groupPosition, int childPosition, long id) {
                // Opens the student screen for the tapped row.
                Intent sendphoto = new Intent(getActivity(), StudentActivity.class);
                Bundle bundle = new Bundle();
                // The id is read from `list` and the name from `adapter.getChild`, which returns
                // the name String. Both index the same list object, so the two values describe one
                // student.
                bundle.putInt("studentID", list.get(groupPosition).getType().get(childPosition).getId());
                bundle.putString("name", adapter.getChild(groupPosition, childPosition).toString());
                sendphoto.putExtras(bundle);
                startActivity(sendphoto);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Builds the add-class dialog. Its custom view is attached only at the end, just before it is
     * shown.
     */
    private void addGroup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();
        View view = View.inflate(getActivity(), R.layout.alert_cread, null);
        LinearLayout dialog_cancel = (LinearLayout) view.findViewById(R.id.ll_miss);
        LinearLayout dialog_ok = (LinearLayout) view.findViewById(R.id.ll_sure);
        TextView add = (TextView) view.findViewById(R.id.alert_tittle);
        add.setText("添加班级");
        final EditText photoName = (EditText) view.findViewById(R.id.et_photoname);
        photoName.setHint("请输入班级");
        // Cancel runs for the cancel button and for back or outside taps. It does not run for the
        // `dismiss` after a send, so in that case the icon waits for a request callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                addGroup.setEnabled(true);
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open and shows a length hint. No request is sent.
                if (!"".equals(photoName.getText().toString()) && photoName.getText().toString() != null) {
                    progressDialog = CustomProgress.show(getActivity(), "加载中。。。", false, null);
                    // The name is captured before the dialog closes, so `getParams` sends exactly
                    // what was typed when OK was pressed.
                    final String studentclass = photoName.getText().toString();
                    classRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/addclass.html", new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            progressDialog.dismiss();
                            try {
                                addGroup.setEnabled(true);
                                JSONObject json = new JSONObject(s);
                                int result = json.getInt("result");
                                String msg = json.getString("msg");
                                if (result == 1) {
                                    progressDialog.dismiss();
                                    List<MyGroup> lists = new ArrayList<MyGroup>();
                                    MyGroup mm = new MyGroup();
                                    // The new class id is read from the top-level `id` field of
                                    // the response, not from a `data` object.
                                    mm.setId(json.getInt("id"));
                                    mm.setName(photoName.getText().toString());
                                    lists.add(mm);
                                    // Appending at index `list.size()` puts the new class at the
                                    // end, so existing group positions stay valid.
                                    list.addAll(list.size(), lists);
                                    ToastUtil.showTextToast(getActivity(), msg);
                                    // No adapter exists yet when the class list was empty on load
                                    if (adapter == null) {
                                        adapter = new MyBaseExpandableListAdapter(getActivity(), list);
                                    }
                                    // The rebuild shows the new row and expands group 0, which is
                                    // the new class only when the list was empty.
                                    adapter.refresh(explistview, 0);
                                } else {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialog.dismiss();
                            addGroup.setEnabled(true);
                            Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", token);
                            map.put("name", studentclass);
                            return map;
                        }
                    };
                    classRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                    requestQueue.add(classRequest);
                    // The dialog closes as soon as the request is queued; the spinner and the
                    // icon's disabled state show it is still running.
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "班级名称1-12个字", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Adapter that draws classes as groups and students as children. It also carries the per-row
     * menus that send edit and delete requests and then redraw.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private List<MyGroup> groupTitle;
        private PopupWindow popupwindow;
        private RequestQueue requestQueue;
        private String token;
        /**
         * Each field holds the request most recently built by its matching action; it is replaced
         * by each new request of that kind.
         */
        private StringRequest deleteStuRequest, addstudentRequest, addRequest, deleteRequest;
        private RelativeLayout childButton;
        private Button groupButton;
        /**
         * Student-dialog mode: 1 means rename and 2 means delete. It persists between dialogs of
         * this adapter and resets to 1 whenever `refresh` builds a new one.
         */
        private int num = 1;
        Handler handler;
        /**
         * Request code passed with the call-phone permission request.
         */
        private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
        private StringRequest cmmRequest;


        public MyBaseExpandableListAdapter(Context context, List<MyGroup> groupTitle) {
            this.mContext = context;
            this.groupTitle = groupTitle;
            // The token is read again from preferences rather than taken from the fragment. If the
            // store is unchanged, it matches.
            this.token = (String) SharedPreferencesUtils.getParam(mContext, "token", "");
            // Shares the fragment's queue, so `onDestroyView` cancels this adapter's requests too.
            requestQueue = TeacherFragment.this.requestQueue;
            // Built on the constructing thread's looper, which is the main thread here. Any
            // message sent to it redraws the rows through `notifyDataSetChanged`.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    notifyDataSetChanged();
                    super.handleMessage(msg);
                }
            };
        }

        // Rebuilds the adapter from the fragment's list and re-expands the given group
        public void refresh(ExpandableListView expandableListView, int groupPosition) {
            // The new adapter replaces this one in the fragment field and on the view. Because it
            // is built from `list`, it reflects every in-place edit and any newly assigned list.
            adapter = new MyBaseExpandableListAdapter(getActivity(), list);
            explistview.setGroupIndicator(null);
            explistview.setAdapter(adapter);
            // Collapsing before expanding makes the given group end up open after the new adapter
            // is set. For example, after a student in group 2 is deleted, the view reopens group
            // 2.
            expandableListView.collapseGroup(groupPosition);
            expandableListView.expandGroup(groupPosition);
        }

        public PopupWindow getPopuWindow() {
            // Returns the popup of the last group menu, or null before any was opened or after a
            // touch cleared it.
            return popupwindow;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the student's name String. The fragment's child-click handler uses this
            // value as the name extra.
            return groupTitle.get(groupPosition).getType().get(childPosition).getName();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // A child id is only its position within the group, so it changes when earlier
            // students are removed.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            // Holder pattern: the name view is looked up once per inflated row and reused when the
            // row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.childitem, null);
                childHolder = new ChildHolder();
                childHolder.data(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            childHolder.bind(groupTitle.get(groupPosition).getType().get(childPosition));
            // Unlike the name, the phone view is looked up on every bind.
            TextView childTel = (TextView) convertView.findViewById(R.id.tv_child_tel);
            childTel.setText(groupTitle.get(groupPosition).getType().get(childPosition).getTel());
            // Listeners are set again on every bind and capture this bind's final positions, so a
            // recycled row always acts on the student it currently shows.
            childTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    final AlertDialog dialog = builder.create();
                    View tel = View.inflate(v.getContext(), R.layout.dialog_phone_service, null);
                    TextView dialog_cancel = (TextView) tel.findViewById(R.id.dialog_cancel);
                    TextView dialog_tilte = (TextView) tel.findViewById(R.id.dialog_title);
                    dialog_tilte.setText("联系家长");
                    TextView phoneNubmer = (TextView) tel.findViewById(R.id.dialog_msg);
                    phoneNubmer.setText(groupTitle.get(groupPosition).getType().get(childPosition).getTel());
                    TextView dialog_ok = (TextView) tel.findViewById(R.id.dialog_ok);
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dialing goes ahead only once the call-phone permission is granted.
                            // Otherwise one of two permission paths runs and no call starts on
                            // this tap.
                            if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // When Android says a rationale should be shown, the user is sent
                                // to this app's system settings page. `mContext` must be an
                                // Activity for this cast, which holds because the fragment builds
                                // the adapter with `getActivity()`.
                                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                                        Manifest.permission.CALL_PHONE)) {
                                    Toast.makeText(v.getContext(), R.string.shouquan, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                    intent.setData(uri);
                                    mContext.startActivity(intent);
                                } else {
                                    // Asks for the permission with request code 1. The result goes
                                    // to the activity, and the dial is not retried here, so the
                                    // user taps OK again after granting.
                                    android.support.v4.app.ActivityCompat.requestPermissions((Activity) mContext,
                                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                // ACTION_DIAL with a `tel:` URI opens the dialer with the number
                                // filled in.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + groupTitle.get(groupPosition).getType().get(childPosition).getTel());
                                intent.setData(data);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    dialog.setView(tel);
                    dialog.show();
                }
            });
            // The field keeps only the most recently bound row's button; each row's own listener
            // holds that row's positions.
            this.childButton = (RelativeLayout) convertView.findViewById(R.id.img_child);
            this.childButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    final AlertDialog studentdialog = builder.create();
                    View student = View.inflate(v.getContext(), R.layout.alert_student, null);
                    final TextView change = (TextView) student.findViewById(R.id.tv_change_name);
                    final TextView delete = (TextView) student.findViewById(R.id.tv_delete_student);
                    final TextView tv_message_to = (TextView) student.findViewById(R.id.tv_message_to);
                    final LinearLayout ll_new_name = (LinearLayout) student.findViewById(R.id.ll_new_name);
                    final EditText ed_new_name = (EditText) student.findViewById(R.id.ed_new_name);
                    final TextView tv_change_name_de = (TextView) student.findViewById(R.id.tv_change_name_de);
                    final TextView tv_delete_student_ok = (TextView) student.findViewById(R.id.tv_delete_student_ok);
                    // The dialog opens in the mode last chosen in this adapter: the delete prompt
                    // for 2, otherwise the rename field. The highlight colour marks the active
                    // tab.
                    if (num == 2) {
                        tv_message_to.setVisibility(View.VISIBLE);
                        delete.setTextColor(mContext.getResources().getColor(R.color.cheng));
                        change.setTextColor(mContext.getResources().getColor(R.color.black));
                    } else {
                        ll_new_name.setVisibility(View.VISIBLE);
                        delete.setTextColor(mContext.getResources().getColor(R.color.black));
                        change.setTextColor(mContext.getResources().getColor(R.color.cheng));
                    }
                    tv_change_name_de.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            studentdialog.dismiss();
                        }
                    });
                    tv_delete_student_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled at once to block duplicate submits. It is re-enabled on
                            // server failure, on network error, and when the new name is empty.
                            tv_delete_student_ok.setEnabled(false);
                            if (num == 2) {
                                // Delete mode: asks the server to remove the student.
                                deleteRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/delstudent.html", new com.android.volley.Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            String msg = json.getString("msg");
                                            if (result == 1) {
                                                studentdialog.dismiss();
                                                // The local row is removed only after the server
                                                // confirms. The removal goes through `list`, which
                                                // is the same object as `groupTitle`, and `refresh`
                                                // then redraws with this group kept open.
                                                list.get(groupPosition).getType().remove(childPosition);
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
                                }, new com.android.volley.Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        tv_delete_student_ok.setEnabled(true);
                                        Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("token", token);
                                        // `getParams` runs when Volley builds the body. The
                                        // student id is read from these positions at that moment
                                        // and sent as text.
                                        map.put("id", groupTitle.get(groupPosition).getType().get(childPosition).getId() + "");
                                        return map;
                                    }
                                };
                                deleteRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                                requestQueue.add(deleteRequest);
                            } else {
                                // Rename mode: an empty name is refused locally; the toast gives
                                // the allowed length as 1–10 characters.
                                final String newName = ed_new_name.getText().toString();
                                if ("".equals(newName)) {
                                    tv_delete_student_ok.setEnabled(true);
                                    Toast.makeText(v.getContext(), "学生名称1-10个字", Toast.LENGTH_SHORT).show();
                                } else {
                                    addstudentRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/editstudent.html", new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            try {
                                                JSONObject json = new JSONObject(s);
                                                int result = json.getInt("result");
                                                String msg = json.getString("msg");
                                                if (result == 1) {
                                                    studentdialog.dismiss();
                                                    // On success the name is set on the shared student
                                                    // object, and the rebuild shows it with the group
                                                    // still expanded.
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
                                    }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            tv_delete_student_ok.setEnabled(true);
                                            Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("token", token);
                                            map.put("id", groupTitle.get(groupPosition).getType().get(childPosition).getId() + "");
                                            map.put("name", newName);
                                            return map;
                                        }
                                    };
                                    addstudentRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                                    requestQueue.add(addstudentRequest);
                                }
                            }
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching to delete mode hides the name field and shows the confirm
                            // message. `num` stays 2 for later dialogs until rename is picked.
                            num = 2;
                            delete.setTextColor(mContext.getResources().getColor(R.color.cheng));
                            change.setTextColor(mContext.getResources().getColor(R.color.black));
                            ll_new_name.setVisibility(View.GONE);
                            tv_message_to.setVisibility(View.VISIBLE);
                        }
                    });
                    change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching back to rename mode restores the name field and hides the
                            // message.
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
         * Caches the name view for a student row. `childTel` is declared but never assigned;
         * `getChildView` looks up the phone view itself.
         */
        class ChildHolder {
            TextView childText;
            TextView childTel;


            public void data(View convertView) {
                childText = (TextView) convertView.findViewById(R.id.tv_child_text);
            }

            public void bind(MyGroup.TypeBean typeBean) {
                this.childText.setText(typeBean.getName());
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A class whose student list came back null counts as having no children, so it
            // renders without error.
            return groupTitle.get(groupPosition).getType() == null ? 0 : groupTitle.get(groupPosition).getType().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitle.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitle.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The group id is the server's class id, not the row position.
            return groupTitle.get(groupPosition).getId();
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.groupitem, null);
                groupHolder = new GroupHolder();
                groupHolder.init(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.bind(groupTitle.get(groupPosition));
            // Draws the expand state itself, because the fragment cleared the default group
            // indicator.
            if (isExpanded) {
                groupHolder.groupImg.setBackgroundResource(R.drawable.shangchuan_icon_sanjiao_sel);
            } else {
                groupHolder.groupImg.setBackgroundResource(R.drawable.shangchuan_icon_sanjiao_norl);
            }

            // Each group row's menu button opens a popup with four actions for that class.
            groupButton = (Button) convertView.findViewById(R.id.ll_group_function);
            groupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping the button while its popup is open closes it. Otherwise a new popup
                    // is built every time.
                    if (popupwindow != null && popupwindow.isShowing()) {
                        popupwindow.dismiss();
                    } else {
                        View customView = LayoutInflater.from(mContext).inflate(R.layout.popup_myteacher, null, false);
                        // The popup size is fixed at 460 × 480 pixels, whatever the screen
                        // density.
                        popupwindow = new PopupWindow(customView, 460, 480);
                        final Activity activity = (Activity) mContext;
                        // The host window is dimmed to half opacity while the popup shows. The
                        // dismiss listener restores full opacity, so every way of closing the
                        // popup undims the screen.
                        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        params.alpha = 0.5f;
                        activity.getWindow().setAttributes(params);
                        popupwindow.setOutsideTouchable(true);
                        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                params.alpha = 1f;
                                activity.getWindow().setAttributes(params);
                            }
                        });
                        // A touch that reaches the popup's root view closes it and clears the
                        // field. Returning false leaves the event unconsumed.
                        customView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (popupwindow != null && popupwindow.isShowing()) {
                                    popupwindow.dismiss();
                                    popupwindow = null;
                                }
                                return false;
                            }
                        });
                        LinearLayout cmm = (LinearLayout) customView.findViewById(R.id.ll_cmm);
                        LinearLayout addStudent = (LinearLayout) customView.findViewById(R.id.ll_add_student);
                        LinearLayout deleteGroup = (LinearLayout) customView.findViewById(R.id.ll_delete_group);
                        LinearLayout sendAll = (LinearLayout) customView.findViewById(R.id.ll_send_all);
                        // Opens the whole-class screen with the class id as `ClassID`.
                        sendAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, AllClassActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("ClassID", groupTitle.get(groupPosition).getId());
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                popupwindow.dismiss();
                            }
                        });
                        // Rename-class action: the popup closes first, then a name dialog opens,
                        // reusing the add-class layout.
                        cmm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                final AlertDialog dialog = builder.create();
                                View add = View.inflate(v.getContext(), R.layout.alert_cread, null);
                                LinearLayout dialog_cancel = (LinearLayout) add.findViewById(R.id.ll_miss);
                                LinearLayout dialog_ok = (LinearLayout) add.findViewById(R.id.ll_sure);
                                TextView add_name = (TextView) add.findViewById(R.id.alert_tittle);
                                add_name.setText("重命名");
                                final EditText newName = (EditText) add.findViewById(R.id.et_photoname);
                                // Allows the name field to wrap onto at most 12 lines.
                                newName.setMaxLines(12);
                                newName.setHint("请输入新的班级名称");
                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty name keeps the dialog open; the toast gives the
                                        // allowed length as 1–12 characters.
                                        if ("".equals(newName.getText().toString())) {
                                            Toast.makeText(v.getContext(), "班级名称1-12个字", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String classname = newName.getText().toString();
                                            cmmRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/editclass.html", new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        String msg = json.getString("msg");
                                                        if (result == 1) {
                                                            // On success the new name is written into `list`,
                                                            // and the rebuilt adapter keeps this group expanded.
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
                                            }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    // On a network error only a toast shows, and the
                                                    // dialog stays open for another try.
                                                    Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();

                                                }
                                            }) {
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    map.put("token", token);
                                                    map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                    map.put("name", classname);
                                                    return map;
                                                }
                                            };
                                            // No retry policy is set here, so Volley's default
                                            // timeout applies instead of the 20-second one used by
                                            // the other requests.
                                            requestQueue.add(cmmRequest);
                                        }
                                    }
                                });
                                dialog.setView(add);
                                dialog.show();
                            }
                        });
                        // Add-student action: asks for a student name and a phone or account, then
                        // posts both with this class id.
                        addStudent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                final AlertDialog dialog = builder.create();
                                View cmm = View.inflate(v.getContext(), R.layout.alert_group, null);
                                LinearLayout dialog_cancel = (LinearLayout) cmm.findViewById(R.id.ll_group_miss);
                                LinearLayout dialog_ok = (LinearLayout) cmm.findViewById(R.id.ll_group_sure);
                                final EditText photoName = (EditText) cmm.findViewById(R.id.et_studentname);
                                TextView study = (TextView) cmm.findViewById(R.id.tv_study);
                                final EditText photoNumber = (EditText) cmm.findViewById(R.id.et_studentphone);
                                photoName.setVisibility(View.VISIBLE);
                                study.setText("添加学生到班级");
                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both fields are required. Either one left empty keeps
                                        // the dialog open with a hint.
                                        if ("".equals(photoName.getText().toString()) || "".equals(photoNumber.getText().toString())) {
                                            Toast.makeText(mContext, "请输入学生姓名或账号", Toast.LENGTH_SHORT).show();
                                        } else {
                                            final String name = photoName.getText().toString();
                                            final String phone = photoNumber.getText().toString();
                                            addRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/addstudent.html", new com.android.volley.Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    try {
                                                        JSONObject json = new JSONObject(s);
                                                        int result = json.getInt("result");
                                                        String msg = json.getString("msg");
                                                        if (result == 1) {
                                                            List<MyGroup.TypeBean> typeBeans = new ArrayList<MyGroup.TypeBean>();
                                                            MyGroup.TypeBean typeBean = new MyGroup.TypeBean();
                                                            // The new student takes the id the server returns,
                                                            // together with the name and phone as typed.
                                                            typeBean.setId(json.getInt("id"));
                                                            typeBean.setName(name);
                                                            typeBean.setTel(phone);
                                                            typeBeans.add(typeBean);
                                                            // Appending at the current size adds the student as
                                                            // the last child, so the positions of existing
                                                            // students stay the same.
                                                            list.get(groupPosition).getType().addAll(list.get(groupPosition).getType().size(), typeBeans);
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
                                            }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                    Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }) {
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    map.put("token", token);
                                                    map.put("name", name);
                                                    map.put("tel", phone);
                                                    map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                    return map;
                                                }
                                            };
                                            requestQueue.add(addRequest);
                                        }
                                    }
                                });
                                dialog.setView(cmm);
                                dialog.show();
                            }
                        });
                        // Delete-class action: the popup closes first, then a confirm dialog
                        // opens.
                        deleteGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupwindow.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                                final AlertDialog dialog = builder.create();
                                View delete = View.inflate(v.getContext(), R.layout.popup_delect, null);
                                TextView miss = (TextView) delete.findViewById(R.id.tv_delete_miss);
                                final TextView sure = (TextView) delete.findViewById(R.id.tv_delete_sure);
                                miss.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the class id. The row goes away only after the
                                        // server returns `result` 1.
                                        deleteStuRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://m.school-app.example/teacher/delclass.html", new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                try {
                                                    JSONObject json = new JSONObject(s);
                                                    int result = json.getInt("result");
                                                    String msg = json.getString("msg");
                                                    if (result == 1) {
                                                        dialog.dismiss();
                                                        popupwindow.dismiss();
                                                        List<MyGroup> grouList = new ArrayList<MyGroup>();
                                                        // The class is removed from `list`, which is also
                                                        // `groupTitle`, and this adapter is told to redraw;
                                                        // no new adapter is built here. Any later group
                                                        // shifts up one position.
                                                        list.remove(groupPosition);
                                                        notifyDataSetChanged();
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                                                    } else {
                                                        dialog.dismiss();
                                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                Toast.makeText(mContext, R.string.Network_error, Toast.LENGTH_SHORT).show();

                                            }
                                        }) {
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("token", token);
                                                map.put("id", groupTitle.get(groupPosition).getId() + "");
                                                return map;
                                            }
                                        };
                                        deleteStuRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
                                        requestQueue.add(deleteStuRequest);
                                    }
                                });
                                dialog.setView(delete);
                                dialog.show();
                            }
                        });
                        // Anchors the popup just below the menu button, 5 pixels down.
                        popupwindow.showAsDropDown(v, 0, 5);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a group row's title and expand-indicator views.
         */
        class GroupHolder {
            TextView groupText;
            ImageView groupImg;

            public void init(View convertView) {
                groupImg = (ImageView) convertView.findViewById(R.id.img_indicator);
                groupText = (TextView) convertView.findViewById(R.id.tv_group_text);
            }

            public void bind(MyGroup myGroup) {
                this.groupText.setText(myGroup.getName());
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows take clicks, which the fragment's child-click
            // listener depends on.
            return true;
        }
    }
}
