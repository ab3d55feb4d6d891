/*
 * Hosts the home screen's three bottom tabs and swaps the fragment in R.id.frameLayout_main when a
 * tab is chosen by tap, by page index or by an incoming intent. initView registers the activity
 * with ExitApplication, reads the saved token, registers a receiver that reloads it and shows
 * AlbumFragment, and init binds the tab views. Each tab change goes through select, which resets
 * all three tabs with clearAll, highlights one, switches the fragment and, when the tab changes,
 * broadcasts a refresh action. The third tab opens LoginActivity instead while the token is empty,
 * and a second back press within 2000 ms exits through ExitApplication.
 */
package com.midanex.lgyp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.midanex.lgyp.BaseActivity;
import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.ViewpagerAdapter;
import com.midanex.lgyp.fragment.AlbumFragment;
import com.midanex.lgyp.fragment.MyCenterFragment;
import com.midanex.lgyp.fragment.PhotoShopFragment;
import com.midanex.lgyp.fragment.ShopFragment;
import com.midanex.lgyp.location.LocationService;
import com.midanex.lgyp.util.ExitApplication;
import com.midanex.lgyp.util.FragmentUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *主页
 * 
 */
public class MainActivity extends BaseActivity {
    // 当前显示的Fragment
    private Fragment myCurrentFragment;
    @SuppressWarnings("unused")
    private LocationService locationService;
    private FragmentManager mFragmentManager;
    private LinearLayout ll_homepage, ll_indent, ll_master;
    private ImageView iv_homepage, iv_indent, iv_master;// 首页，内页，我的
    private TextView tv_homepage, tv_indent, tv_master;// 首页，内页，我的文字
    private LinearLayout ll_shopcar;// 购物车

    /**
     * Index of the last tab shown; select compares against it so a refresh broadcast goes out only
     * when the user arrives from another tab.
     */
    private int clickPosition;
    private int tagerine, black;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long time;// 上次按返回键的时间
    private MyMainReceiver receiver;
    private ViewPager vp;
    private List<Fragment> list;
    private TextView tvMainJb;
    private AlbumFragment firstPageFragment;
    private String from;
    // token
    private String token;

    private int age = 1;
    private String userType;
    private String url;
    private int selectPager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().addActivity(this);
        // The same action is checked again in MyMainReceiver.onReceive, and the receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.lgyg.main.carTotal");
        // 读取token
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        // 注册广播接收者
        receiver = new MyMainReceiver();
        registerReceiver(receiver, intentFilter);
        mFragmentManager = getSupportFragmentManager();
        init();

        firstPageFragment = new AlbumFragment();
        // myCurrentFragment stays null after this call, so the first switchFragment call in select
        // gets null as the current fragment.
        FragmentUtils.replaceFragment(mFragmentManager, R.id.frameLayout_main,
            AlbumFragment.class, null, false);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * Static and shared by every instance; nothing in this class assigns it, so getCilc returns
     * whatever other code stored.
     */
    public static BDLocation st;

    public BDLocation getCilc() {

        return st;
    }

    // 切换Fragment
    public void replaceFragment(Class<? extends Fragment> newFragment) {
        // Keeps the fragment returned by FragmentUtils as the current one so the next switch knows
        // what to replace.
        myCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
            R.id.frameLayout_main, myCurrentFragment, newFragment, null, false);
    }

    @Override
    public String getName() {
        return cityname;
    }

    public double getLog() {
        return jing;
    }

    public double getWei() {
        return wei;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An extra "user" equal to 1 opens the third tab; removing it afterwards stops later
        // resumes from selecting that tab again.
        if (getIntent().getIntExtra("user", 0) == 1) {
            getIntent().removeExtra("user");
            select(2);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 初始化选项卡
        clickPosition = 0;
        // Reading the token again lets a login finished in LoginActivity open the third tab.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        // A missing extra gives -1, which matches no case in select, so the current tab stays as
        // it was.
        selectPager = intent.getIntExtra("selectPager", -1);

        this.select(selectPager);

    }

    public void manage() {
        vp = (ViewPager) findViewById(R.id.vp);
        // A limit of three pages on each side keeps all three fragments alive while swiping.
        vp.setOffscreenPageLimit(3);
        FragmentManager fm = getSupportFragmentManager();


        list = new ArrayList<Fragment>();
        AlbumFragment album = new AlbumFragment();
        ShopFragment fragment = new ShopFragment();
        PhotoShopFragment shopFragment = new PhotoShopFragment();
        MyCenterFragment my = new MyCenterFragment();

        // Pages are indexed 0 album, 1 photo shop and 2 personal center, matching the numeric
        // cases in select, so onPageSelected can pass the position straight through.
        list.add(album);
        list.add(shopFragment);
        list.add(my);
        ViewpagerAdapter adapter = new ViewpagerAdapter(fm, list);
        vp.setAdapter(adapter);

        // 设置关联
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }

    @Override
    public void init() {

        // tagerine colors the selected tab and black colors the others.
        tagerine = getResources().getColor(R.color.cheng);
        black = getResources().getColor(R.color.black);

        // 首页ll
        this.ll_homepage = (LinearLayout) findViewById(R.id.ll_homepage);

        // 内页ll
        this.ll_indent = (LinearLayout) findViewById(R.id.ll_indent);

        this.ll_master = (LinearLayout) findViewById(R.id.ll_master);
        // 三个Tv
        this.tv_homepage = (TextView) findViewById(R.id.tv_homepage);
        this.tv_indent = (TextView) findViewById(R.id.tv_indent);
        this.tv_master = (TextView) findViewById(R.id.tv_master);

        // 三个imageview
        this.iv_homepage = (ImageView) findViewById(R.id.iv_homepage);
        this.iv_indent = (ImageView) findViewById(R.id.iv_indent);
        this.iv_master = (ImageView) findViewById(R.id.iv_master);

        this.ll_homepage.setOnClickListener(this);
        this.ll_indent.setOnClickListener(this);
        this.ll_master.setOnClickListener(this);


        // 设置第一个
        iv_homepage.setImageResource(R.drawable.footer_icon_shouye_sel);
        tv_homepage.setTextColor(tagerine);

    }

    @Override
    public void onClick(View v) {
        // Passes the view id, which select matches against its R.id cases.
        select(v.getId());
    }

    public void setItem(int i) {
        vp.setCurrentItem(i);

    }

    // 清除三个页面
    public void clearAll() {

        iv_homepage.setImageResource(R.drawable.footer_icon_shouye_norl);
        iv_indent.setImageResource(R.drawable.footer_icon_xiangguan_nor);
        iv_master.setImageResource(R.drawable.shouye_wd_nor);

        tv_homepage.setTextColor(black);
        tv_indent.setTextColor(black);
        tv_master.setTextColor(black);

    }

    /**
     * Takes either a page index from 0 to 2 or a tab view id; this works because generated view
     * ids differ from 0, 1 and 2. For example, select(R.id.ll_indent) and select(1) both show
     * PhotoShopFragment, and any other value does nothing.
     */
    public void select(int i) {

        switch (i) {
            case 0:
            case R.id.ll_homepage:
                clearAll();
                clickPosition = 0;
                iv_homepage.setImageResource(R.drawable.footer_icon_shouye_sel);
                tv_homepage.setTextColor(tagerine);
                this.replaceFragment(AlbumFragment.class);
                break;
            case 1:
            case R.id.ll_indent:
                clearAll();
                iv_indent.setImageResource(R.drawable.footer_icon_xiangguan_sel);
                tv_indent.setTextColor(tagerine);
                this.replaceFragment(PhotoShopFragment.class);
                // Coming from tab 0 or 2, clickPosition is not 1, so com.xjg.indent.refresh is
                // sent once; tapping tab 1 again sends nothing.
                if (clickPosition != 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.xjg.indent.refresh");
                    sendBroadcast(intent);

                }
                clickPosition = 1;
                break;
            case 2:
            case R.id.ll_master:
                // With no token, the highlight, fragment and clickPosition stay unchanged and
                // LoginActivity opens with isLoginOut "N", so going back there only closes it.
                if ("".equals(token)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isLoginOut", "N");
                    startActivity(intent);
                } else {
                    clearAll();
                    iv_master.setImageResource(R.drawable.shouye_wd_sel);
                    tv_master.setTextColor(tagerine);
                    this.replaceFragment(MyCenterFragment.class);
                    if (clickPosition != 2) {
                        Intent intent = new Intent();
                        intent.setAction("com.xjg.center.refresh");
                        sendBroadcast(intent);
                    }
                    clickPosition = 2;
                }

                break;

        }
    }

    /**
     * 监听手机返回按钮
     */
    @Override
    public void onBackPressed() {

        // Example: a press at 10,000 ms stores the time and shows the hint; a second press at
        // 11,500 ms is 1,500 ms later, not over 2,000, so the app exits.
        if ((System.currentTimeMillis() - this.time) > 2000) {
            this.time = System.currentTimeMillis();
            Toast.makeText(this, R.string.back_pressed, Toast.LENGTH_SHORT).show();
        } else {
            ExitApplication.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initView; without it the activity would leak the
        // receiver.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class MyMainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the cached token when this broadcast arrives, so select sees a login or
            // logout made elsewhere.
            if (intent.getAction().equals("com.lgyg.main.carTotal")) {
                token = (String) SharedPreferencesUtils.getParam(
                    MainActivity.this, "token", "");
            }
        }

    }

}
