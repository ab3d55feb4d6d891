/*
 * Shows a browsable, searchable list of items split into nine category tabs, paging through
 * results fetched by HTTP POST to one endpoint. Every request (tab change, search,
 * pull-to-refresh, load-more) sends the selected tab index as type, a page number and the text of
 * the search box. Each reply's JSON data array is parsed with Gson into the shared list field, and
 * addFound rebinds it to the list view, while the shared page field tracks how far paging has
 * reached. onCreateView must run first: it builds the views and state that the tab listener,
 * search handlers and the refresh listener set in onResume all rely on.
 */
package com.midanex.lgyp.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midanex.lgyp.R;
import com.midanex.lgyp.activity.LoginActivity;
import com.midanex.lgyp.activity.ShowActivity;
import com.midanex.lgyp.adapter.FoundAdapter;
import com.midanex.lgyp.bean.Found;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.MyListener;
import com.midanex.lgyp.toolkit.PullToRefreshLayout;
import com.midanex.lgyp.toolkit.PullableListView;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;
import com.midanex.lgyp.util.ToastUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 逛一逛页面
 */
public class ShopFragment extends Fragment {
    /**
     * Index of the selected category tab, sent as the type parameter of every request, so it runs
     * from 0 to 8 for the nine tabs added in initData.
     */
    private int catePosition = 0;
    /**
     * Tab index selected when the view is created; onCreateView copies it into catePosition before
     * the tabs are built.
     */
    private int recordFirstPosition = 0;//第一次选中
    /**
     * Lets onTabReselected load data only once, for the initial selection made in initData; later
     * reselections of the first tab do nothing.
     */
    private boolean isFirst = true;//是否在第一次点击的时候进行网络请求
    private TabLayout libraryTablayout;

    /**
     * Labels of the category tabs, in the same order as the type values sent to the server.
     */
    private List<String> tablename;
    /**
     * list backs the adapter and is replaced whenever a first page arrives; catelist briefly holds
     * one extra page during load-more before it is appended to list.
     */
    private List<Found> list, catelist;
    private LinearLayout foundNothing, ll_error_wifi;
    /**
     * Login token read from shared preferences; a non-empty value is what makes a result code of 2
     * on keyboard search count as an expired login.
     */
    private String token;
    private PullableListView foundListView;
    private PullToRefreshLayout foundRefresh;
    private FoundAdapter adapter;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private Gson gson;
    private EditText Search;
    /**
     * Set to 0 when a search starts.
     */
    private int searchid;
    /**
     * Page number last requested; search, tab loads and refresh reset it to 1, and load-more
     * increments it before its request and decrements it if that request fails.
     */
    private int page;
    private ImageView iv_search;
    private CustomProgress progressDialog;
    private View shop_bar;
    private TextView tv_error_wifi;
    private TextView tvSearch;
    /**
     * Search text passed in through the fragment arguments under the key "search", used to prefill
     * the search box.
     */
    private String searchText;

    /**
     * Inflates the layout, sets up the status-bar spacer and shared state, then wires the views in
     * init before initData, because initData selects a tab and that starts a request reading the
     * search box and the list field.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_fragment, null);
        shop_bar = view.findViewById(R.id.shop_bar);
        // On 4.4 and later the status bar is made translucent, so shop_bar is sized to the status
        // bar height to keep content from sitting under it; older versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上
            setTranslucentStatus(true);
            shop_bar.setVisibility(View.VISIBLE);
            // The height is changed on the existing LayoutParams and then set back, so the view
            // lays itself out again with the new height.
            shop_bar.getLayoutParams().height = SystemUtils.getStatusHeight(getActivity());
            shop_bar.setLayoutParams(shop_bar.getLayoutParams());
        } else {
            shop_bar.setVisibility(View.GONE);
        }
        gson = new Gson();
        list = new ArrayList<>();
        catelist = new ArrayList<>();
        // Falls back to an empty string when no token is saved, which the result-2 check in
        // keyboard search treats as not logged in.
        token = (String) SharedPreferencesUtils.getParam(getActivity(), "token", "");
        requestQueue = Volley.newRequestQueue(getActivity());
        // Must come before initData, which selects the tab at catePosition.
        catePosition = recordFirstPosition;
        init(view);
        //获取传入的搜索内容
        Bundle bundle = getArguments();
        // The box is filled before initData so the first request, sent when the tab is selected,
        // already carries the passed-in search text as its keywords.
        if (bundle != null) {
            searchText = bundle.getString("search");
            Search.setText(searchText);
        }
        // Builds the tabs and selects the first one, which triggers the first page load.
        initData();
        return view;
    }

    /*设置状态栏背景状态*/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears the translucent-status flag on the host window's attributes and writes
        // them back; reading getActivity() means the fragment must be attached when this is
        // called.
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // With on true the flag bit is ORed in; with false it is masked out, leaving all other
        // window flags unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Finds the views and attaches the search actions: the keyboard search key and the search icon
     * both send a page-1 request for the current tab with the typed keywords, and tapping the
     * network-error panel retries oneList.
     */
    private void init(View view) {
        libraryTablayout = (TabLayout) view.findViewById(R.id.library_tablayout);
        foundRefresh = (PullToRefreshLayout) view.findViewById(R.id.refresh_found);
        foundListView = (PullableListView) view.findViewById(R.id.content_found);
        foundNothing = (LinearLayout) view.findViewById(R.id.found_nothing);
        Search = (EditText) view.findViewById(R.id.fx_search);
        // Makes the soft keyboard show a search key, whose action ID the listener below checks
        // for.
        Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //软键盘搜索点击事件
        Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; other actions return false
                // so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String keywords = Search.getText().toString();
                    // An empty box shows a toast instead of sending a request.
                    if (!("".equals(keywords)) && keywords != null) {
                        progressDialog = CustomProgress.show(getActivity(), "加载中。。。", false, null);
                        // A search always starts again from page 1, so a later load-more continues
                        // from page 2 of the search results.
                        page = 1;
                        searchid = 0;
                        // Posts type as the current tab index, page and keywords; for example,
                        // searching on the third tab sends type 2, page 1.
                        OkHttpUtils.post("https://m.shop.example/get/index.html").params("type", "" + catePosition)
                                .params("page", "" + page).params("keywords", keywords).
                                execute(new StringCallback() {

                                    @Override
                                    public void onSuccess(String s, Call call, Response
                                            response) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            int result = json.getInt("result");
                                            // The progress dialog is dismissed as soon as a result
                                            // code is read, before the data is handled.
                                            progressDialog.dismiss();
                                            if (result == 1) {
                                                String data = json.getString("data");
                                                Log.v("搜索结果", data);
                                                // An empty JSON array shows the nothing-found panel
                                                // and hides the refresh layout; otherwise the parsed
                                                // list replaces the current one.
                                                if ("[]".equals(data) || data == null) {
                                                    foundNothing.setVisibility(View.VISIBLE);
                                                    foundRefresh.setVisibility(View.GONE);
                                                } else {
                                                    foundNothing.setVisibility(View.GONE);
                                                    foundRefresh.setVisibility(View.VISIBLE);
                                                    list = gson.fromJson(data, new TypeToken<List<Found>>() {
                                                    }.getType());
                                                    addFound();
                                                }
                                            } else if (result == 2) {
                                                // Result 2 is handled only when a token is stored:
                                                // the user is told to log in again and sent to the
                                                // login screen.
                                                if (!"".equals(token) && token != null) {
                                                    ToastUtil.showTextToast(getActivity(), "请重新登陆");
                                                    // All saved preferences are wiped and firstUse is
                                                    // then written back as N.
                                                    SharedPreferencesUtils.deleteAll(getActivity());
                                                    SharedPreferencesUtils.setParam(getActivity(), "firstUse", "N");
                                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                    // The isLoginOut extra with value "out" is passed to
                                                    // the login screen along with the intent.
                                                    intent.putExtra("isLoginOut", "out");
                                                    startActivity(intent);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                    }

                                });
                    } else {
                        Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the search action as handled.
                    return true;
                }
                return false;
            }
        });
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        tv_error_wifi = (TextView) view.findViewById(R.id.tv_error_wifi);
        ll_error_wifi = (LinearLayout) view.findViewById(R.id.ll_error_wifi);
        // Tapping the network-error panel retries the first page for the current tab and search
        // text.
        ll_error_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oneList();
            }
        });
        // Same request and display steps as the keyboard search, but a result code other than 1
        // leaves the screen as it was.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String keywords = Search.getText().toString();
                if (!("".equals(keywords)) && keywords != null) {
                    progressDialog = CustomProgress.show(getActivity(), "加载中。。。", false, null);
                    page = 1;
                    searchid = 0;
                    // Keywords come from the box at click time; catePosition decides which
                    // category is searched.
                    OkHttpUtils.post("https://m.shop.example/get/index.html").params("type", "" + catePosition)
                            .params("page", "" + page).params("keywords", keywords).
                            execute(new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        int result = json.getInt("result");
                                        // A reply that is not valid JSON or has no result field
                                        // goes to the catch block, which still dismisses the
                                        // dialog.
                                        progressDialog.dismiss();
                                        if (result == 1) {
                                            String data = json.getString("data");
                                            Log.v("搜索结果", data);
                                            if ("[]".equals(data) || data == null) {
                                                foundNothing.setVisibility(View.VISIBLE);
                                                foundRefresh.setVisibility(View.GONE);
                                            } else {
                                                foundNothing.setVisibility(View.GONE);
                                                foundRefresh.setVisibility(View.VISIBLE);
                                                list = gson.fromJson(data, new TypeToken<List<Found>>() {
                                                }.getType());
                                                addFound();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                                }

                            });
                } else {
                    Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //初始化分类标签
    private void initData() {
        // Creates the nine category tabs, attaches the selection listener and selects the tab at
        // catePosition, which sends the first request.
        tablename = new ArrayList<>();
        tablename.add("全部");
        tablename.add("人物");
        tablename.add("风景");
        tablename.add("儿童");
        tablename.add("婚纱");
        tablename.add("写真");
        tablename.add("纪实");
        tablename.add("怀旧");
        tablename.add("古典");

        // The tab order here sets the type values; for example, the tab labeled 风景 at index 2
        // sends type 2.
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(0)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(1)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(2)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(3)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(4)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(5)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(6)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(7)));
        libraryTablayout.addTab(libraryTablayout.newTab().setText(tablename.get(8)));

        // Selecting a different tab stores its index, clears the current items and reloads page 1
        // with whatever text is in the search box.
        libraryTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选中了tab的逻辑
                catePosition = tab.getPosition();//获取当前位置
                // Clears the items in place, so the adapter bound to this list object also empties
                // before the new page arrives.
                list.clear();
                oneList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未选中tab的逻辑
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                /*
                再次选中的逻辑
                如果是第一个标签页且是第一次,则进行加载网络
                 */
                if (recordFirstPosition == tab.getPosition() && isFirst) {
                    // The first tab is already selected when it is added to an empty TabLayout, so
                    // select() on it below arrives here as a reselection; this branch then sends
                    // the first request once.
                    oneList();
                    isFirst = false;
                }
            }
        });
        // With catePosition 0 this ends in onTabReselected; with another index it would go through
        // onTabSelected instead.
        libraryTablayout.getTabAt(catePosition).select();
    }

    /**
     * Loads page 1 for the current tab and search text, showing a progress dialog and replacing
     * the list on success.
     */
    private void oneList() {
        progressDialog = CustomProgress.show(getActivity(), "加载中。。。", false, null);
        // Resets paging so a later load-more asks for page 2.
        page = 1;
        OkHttpUtils.post("https://m.shop.example/get/index.html").params("type", "" + catePosition)
                .params("page", "" + page).params("keywords", Search.getText().toString()).
                execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int result = json.getInt("result");
                            // Unlike the search handlers, a result of 1 always shows the refresh
                            // layout and hides the nothing-found panel; addFound then shows that
                            // panel again if the parsed list is empty.
                            progressDialog.dismiss();
                            if (result == 1) {
                                // A successful reply hides the network-error panel that a failed
                                // earlier attempt may have shown.
                                ll_error_wifi.setVisibility(View.GONE);
                                String data = json.getString("data");
                                foundNothing.setVisibility(View.GONE);
                                foundRefresh.setVisibility(View.VISIBLE);
                                list = gson.fromJson(data, new TypeToken<List<Found>>() {
                                }.getType());
                                addFound();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressDialog.dismiss();
                        // A failed request shows the network-error panel, whose tap handler calls
                        // oneList again.
                        ll_error_wifi.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Attaches the pull-to-refresh listener, whose pull-down reloads page 1 and whose pull-up
     * appends the next page, both for the current tab and search text; it is set on every resume
     * and replaces the previous listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The refresh layout must always end with refreshFinish or loadmoreFinish, which is why
        // each branch below, errors included, calls one of them.
        foundRefresh.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Pull-down restarts paging at 1 and the reply replaces the whole list.
                page = 1;
                OkHttpUtils.post("https://m.shop.example/get/index.html").params("type", "" + catePosition)
                        .params("page", "" + page).params("keywords", Search.getText().toString()).
                        execute(new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    // Dismisses the dialog left by an earlier load, which this
                                    // pull-down does not open itself.
                                    progressDialog.dismiss();
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        // The refreshed data replaces the list field with a new
                                        // object, so addFound binds a new adapter to it.
                                        list = gson.fromJson(data, new TypeToken<List<Found>>() {
                                        }.getType());
                                        addFound();
                                        // 0: 刷新成功
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    } else {
                                        // Any result code other than 1 counts as a failed refresh.
                                        Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        // 1: 刷新失败
                                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }

                        });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Page advances before the request, so after a refresh at page 1, two pull-ups ask
                // for pages 2 and 3.
                page = page + 1;
                OkHttpUtils.post("https://m.shop.example/get/index.html").params("type", "" + catePosition)
                        .params("page", "" + page).params("keywords", Search.getText().toString()).
                        execute(new StringCallback() {

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject json = new JSONObject(s);
                                    int result = json.getInt("result");
                                    if (result == 1) {
                                        String data = json.getString("data");
                                        // The new page is parsed into catelist first so it can be
                                        // appended rather than replace what is shown.
                                        catelist = gson.fromJson(data, new TypeToken<List<Found>>() {
                                        }.getType());
                                        // Appends to the list the adapter already holds, so
                                        // notifying the adapter is enough and the scroll position
                                        // is kept.
                                        list.addAll(catelist);
                                        // If no adapter has been bound yet, addFound creates one
                                        // over the list.
                                        if (adapter == null) {
                                            addFound();
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        // Clearing catelist afterwards leaves the appended items
                                        // in list, since addAll copied the references.
                                        catelist.clear();
                                        // 0: 加载成功
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    } else {
                                        Toast.makeText(getActivity(), "加载数据出错啦", Toast.LENGTH_SHORT).show();
                                        // 1: 加载失败
                                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Rolls page back so the next pull-up asks for the same page
                                // again; for example, a failed request for page 3 leaves page at
                                // 2.
                                page = page - 1;
                                // Dismisses the dialog from the last full load, since load-more
                                // does not open one.
                                progressDialog.dismiss();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                                Toast.makeText(getActivity(), R.string.Network_error, Toast.LENGTH_SHORT).show();
                            }

                        });
            }
        });
    }

    /**
     * Stops the Volley request queue created in onCreateView when the fragment's view is torn
     * down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Binds the current list to the list view: dismisses any progress dialog, shows the
     * nothing-found panel when the list is empty, then creates a new adapter and its click
     * handlers.
     */
    private void addFound() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // An empty list shows the nothing-found panel, though the list view is still given an
        // adapter.
        if (list.size() == 0) {
            foundNothing.setVisibility(View.VISIBLE);
        } else {
            foundNothing.setVisibility(View.GONE);
        }
        // A new adapter is made on every call.
        adapter = new FoundAdapter(getActivity(), list, false);
        foundListView.setAdapter(adapter);
        // Both click callbacks open the detail screen the same way, for an item tap and for an
        // album tap.
        adapter.setFoundOnClickListener(new FoundAdapter.FoundOnClickListener() {
            @Override
            public void listClick(int position) {
                //列表点击进入查看
                Intent showintent = new Intent(getActivity(), ShowActivity.class);
                Bundle bundle = new Bundle();
                // The item is looked up in the list field at click time, so positions match the
                // list the adapter currently shows, including pages added by load-more; its ID is
                // passed as ShowID.
                bundle.putInt("ShowID", list.get(position).getId());
                showintent.putExtras(bundle);
                startActivity(showintent);
            }

            @Override
            public void albumitem(int position) {
                //点击条目
                Intent show = new Intent(getActivity(), ShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ShowID", list.get(position).getId());
                show.putExtras(bundle);
                startActivity(show);
            }
        });
    }

}
