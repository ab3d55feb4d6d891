/*
 * Shows an upload screen with three tab labels (tvMy, tvPhone, tvTeacher) over a ViewPager whose
 * adapter gets a fragment list holding MyFragment. onCreate inflates the layout, loads the stored
 * token, and runs init to bind views, build the pager and attach listeners. It then turns on a
 * translucent status bar on API 19 and later, with a spacer sized to the bar. Clicking a tab or
 * scrolling the pager clears all highlights through resetColor and paints one tab with the cheng
 * color. The back control and the back key both finish with REQUEST_HEAD_UPLOAD as the result
 * code.
 */
package com.midanex.lgyp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;
import com.midanex.lgyp.adapter.UploadPhotoAdapter;
import com.midanex.lgyp.fragment.AlbumFragment;
import com.midanex.lgyp.fragment.MyFragment;
import com.midanex.lgyp.fragment.PhotoFragment;
import com.midanex.lgyp.fragment.TeacherFragment;
import com.midanex.lgyp.toolkit.SystemUtils;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UpLoadPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private Button goLogin;
    private List<Fragment> mFragments = new ArrayList<>();
    private View loadBar;//沉浸式状态栏对应的状态栏
    private LinearLayout ll_my,ll_shoot,ll_teacher;
    private TextView tvMy,tvTeacher,tvPhone;
    private View tv_my_space,tv_teacher_space,tv_phone_space;
    private ViewPager viewPager;
    private PopupWindow pp;
    private RelativeLayout upload_back;
    private int tagerine,black;
    private UploadPhotoAdapter mAdapter;
    private String token;
    /**
     * Used as the result code in onClick and onBackPressed; the caller's onActivityResult sees
     * 0xa2, which is 162.
     */
    public static final int REQUEST_HEAD_UPLOAD = 0xa2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadphoto);
        // Looked up in shared preferences under the key "token" and cast to String, so a stored
        // value of another type would throw ClassCastException.
        token= (String) SharedPreferencesUtils.getParam(this,"token","");

        init();
        // Placeholder for the status bar: once the bar is translucent, content would slide under
        // it, so this view takes the bar's height and pushes the content down.
        loadBar = findViewById(R.id.load_bar);
        // The translucent flag needs KitKat (API 19); below that the spacer is set to GONE so it
        // takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            loadBar.setVisibility(View.VISIBLE);
            loadBar.getLayoutParams().height = SystemUtils.getStatusHeight(this);
            // setLayoutParams is what triggers a relayout after the height field is changed in
            // place.
            loadBar.setLayoutParams(loadBar.getLayoutParams());
        } else {
            loadBar.setVisibility(View.GONE);
        }
    }

    /**
     * Changes a single window flag: OR with bits turns translucency on, AND with ~bits turns it
     * off, and all other flags stay as they were; setAttributes pushes the result to the window.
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

    private void init(){
        ll_my= (LinearLayout) findViewById(R.id.ll_my);
        ll_shoot= (LinearLayout) findViewById(R.id.ll_shoot);
        ll_teacher= (LinearLayout) findViewById(R.id.ll_teacher);

        tv_my_space=findViewById(R.id.tv_my_space);
        tv_teacher_space=findViewById(R.id.tv_teacher_space);
        tv_phone_space=findViewById(R.id.tv_phone_space);

        viewPager= (ViewPager) findViewById(R.id.vp_phone);
        tagerine=getResources().getColor(R.color.cheng);
        black=getResources().getColor(R.color.black);




        viewPager= (ViewPager) findViewById(R.id.vp_phone);
        tvMy= (TextView) findViewById(R.id.tv_my);
        tvTeacher= (TextView) findViewById(R.id.tv_teacher);
        tvPhone= (TextView) findViewById(R.id.tv_phone);
        upload_back= (RelativeLayout) findViewById(R.id.upload_back);

        upload_back.setOnClickListener(this);
        tvMy.setOnClickListener(this);
        tvTeacher.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        MyFragment myFragment=new MyFragment();
        PhotoFragment phoneFragment=new PhotoFragment();
        TeacherFragment teacherFragment= new TeacherFragment();

        // The index in this list is the page index the adapter is given.
        mFragments.add(myFragment);

        // Keeps up to two pages on each side of the current page alive instead of destroying them
        // when they scroll out of view.
        viewPager.setOffscreenPageLimit(2);
        FragmentManager manager = getSupportFragmentManager();
        UploadPhotoAdapter adapter = new UploadPhotoAdapter(manager, mFragments);
        viewPager.setAdapter(adapter);
        // Only onPageScrolled reacts; onPageSelected and onPageScrollStateChanged are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentIndex;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a drag with the leftmost visible page as position;
                // dragging from page 0 toward page 1 keeps tvMy lit until the move completes and
                // position reaches 1.
                resetColor();
                switch(position)
                {
                    case  0:
                        tvMy.setTextColor(getResources().getColor(R.color.cheng));
                        tv_my_space.setBackgroundResource(R.color.cheng);
                        break;
                    // Index 1 maps to tvPhone and index 2 to tvTeacher, the same order onClick
                    // uses with setCurrentItem.
                    case  1:
                        tvPhone.setTextColor(getResources().getColor(R.color.cheng));
                        tv_phone_space.setBackgroundResource(R.color.cheng);
                        break;
                    case  2:
                        tvTeacher.setTextColor(getResources().getColor(R.color.cheng));
                        tv_teacher_space.setBackgroundResource(R.color.cheng);
                        break;
                    // Positions above 2 light the first tab.
                    default:
                        tvMy.setTextColor(getResources().getColor(R.color.cheng));
                        tv_my_space.setBackgroundResource(R.color.cheng);
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    //点击恢复
    public void resetColor(){
        // Puts every tab back to black text and a white underline so the caller can light exactly
        // one.
        tvMy.setTextColor(getResources().getColor(R.color.black));
        tvPhone.setTextColor(getResources().getColor(R.color.black));
        tvTeacher.setTextColor(getResources().getColor(R.color.black));
        tv_phone_space.setBackgroundResource(R.color.white);
        tv_teacher_space.setBackgroundResource(R.color.white);
        tv_my_space.setBackgroundResource(R.color.white);
    }
    @Override
    public void onClick(View v) {
        // Matches the back control and the three tabs set up in init; any other id does nothing.
        switch(v.getId())
        {
            case R.id.upload_back:
                // The result intent names AlbumFragment as its component and carries no extras.
                Intent intent=new Intent(UpLoadPhotoActivity.this,AlbumFragment.class);
                setResult(REQUEST_HEAD_UPLOAD,intent);
                finish();
                break;
            //点击后改变颜色
            case R.id.tv_my:
                // The tab is highlighted before the page change; onPageScrolled repaints the same
                // tab when the pager settles.
                resetColor();
                tvMy.setTextColor(getResources().getColor(R.color.cheng));
                tv_my_space.setBackgroundResource(R.color.cheng);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_phone:
                resetColor();
                tvPhone.setTextColor(getResources().getColor(R.color.cheng));
                tv_phone_space.setBackgroundResource(R.color.cheng);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_teacher:
                resetColor();
                tvTeacher.setTextColor(getResources().getColor(R.color.cheng));
                tv_teacher_space.setBackgroundResource(R.color.cheng);
                viewPager.setCurrentItem(2);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-control branch, so both exits report REQUEST_HEAD_UPLOAD to the caller.
        Intent intent=new Intent(UpLoadPhotoActivity.this,AlbumFragment.class);
        setResult(REQUEST_HEAD_UPLOAD,intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Adapter that counts Activity objects in a list; views are matched to keys by identity, and
     * state save and restore are no-ops.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<Activity> mListViews;

        public MyPagerAdapter(List<Activity> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // Fails with NullPointerException if the list given to the constructor was null.
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a key only when the two are the same object.
            return view==object;
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so restoreState receives nothing from this adapter.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
}
