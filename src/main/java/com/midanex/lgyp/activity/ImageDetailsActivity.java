/*
 * Shows a full-screen pager of zoomable images taken from one of several caller-supplied lists,
 * and can save the current image to external storage when the list is a "show" list. The "Type"
 * extra selects the list: onCreate reads the matching serialized list from the Intent, and
 * ViewPagerAdapter and onPageSelected branch on the same string to size the pager, load each page
 * with Glide and keep the "n/total" counter current. The download button sends a user with no
 * token to login, sends an image with no full-size path to payment, or else fills imageuri1 and
 * strings and starts MyTask.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.midanex.lgyp.R;
import com.midanex.lgyp.bean.AlbumName;
import com.midanex.lgyp.bean.DetailPhoto;
import com.midanex.lgyp.bean.PhotoDetailHistory;
import com.midanex.lgyp.bean.Rollpicture;
import com.midanex.lgyp.bean.Show;
import com.midanex.lgyp.bean.SroreTalkBean;
import com.midanex.lgyp.bean.StudentDetail;
import com.midanex.lgyp.bean.TRdetail;
import com.midanex.lgyp.toolkit.CustomProgress;
import com.midanex.lgyp.toolkit.TouchImageView;
import com.midanex.lgyp.util.CustomToast;
import com.midanex.lgyp.util.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own pager's page-change listener so onPageSelected can refresh the
 * counter; every list field is chosen by the type string, so only the list matching type holds
 * data.
 */
public class ImageDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Pages for type "goodsxbanner"; replaced by the Intent's list in onCreate.
     */
    private List<Rollpicture> rollPictures = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Selects which list backs the pager; a value matching no branch leaves the pager with zero
     * pages and no counter text.
     */
    private String type;
    private TextView tv_img_download;
    private ArrayList<Show> showList;
    private ArrayList<DetailPhoto.DataBean> detailList;
    private ArrayList<TRdetail> reciverList;
    private ArrayList<StudentDetail> stuList;
    private ArrayList<PhotoDetailHistory> phoList;
    /**
     * Unlike the other lists, only the entry at pos is shown, and its getImg_min() list supplies
     * the pages; it stays null unless type is "sroreList".
     */
    private ArrayList<SroreTalkBean.DataBean> sroreList;
    private ArrayList<AlbumName> spacerlist;
    private PhotoViewAttacher attacher;
    private TextView pageText;
    /**
     * Full download URL of the current "show" image, set by the download button just before MyTask
     * starts and read by MyTask on its background thread.
     */
    private String imageuri1;
    private String imageNeme;
    private RelativeLayout back;
    private Dialog progressDialog;
    private String token;
    public static final int REQUEST_CODE_SHOW = 200;
    public static final int REQUEST_CODE_SHOW_S = 201;
    /**
     * Index into sroreList of the entry whose images are paged; read only when type is
     * "sroreList".
     */
    private int pos;
    /**
     * Image path split on '/'; index 1 becomes the saved file name, so the path needs at least one
     * slash, e.g. "dir/a.jpg" gives "a.jpg".
     */
    private String [] strings;
    static final int BACK_LOOK_IMG_RETURN = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_details);
        // Read once here and read again on every download click, so a login made in the meantime
        // is seen.
        token = (String) SharedPreferencesUtils.getParam(this, "token", "");

        // Defaults to the first page.
        int imagePosition = getIntent().getIntExtra("image_position", 0);
        type = getIntent().getStringExtra("Type");
        // Empty lists ensure the fields not matching type are not null; sroreList gets no such
        // default.
        showList = new ArrayList<>();
        detailList = new ArrayList<>();
        reciverList = new ArrayList<>();
        stuList = new ArrayList<>();
        phoList = new ArrayList<>();
        spacerlist = new ArrayList<>();

        tv_img_download = (TextView) findViewById(R.id.tv_img_download);

        // The download button is made visible only in this branch, because downloading reads
        // showList.
        if ("show".equals(type)) {
            tv_img_download.setVisibility(View.VISIBLE);
            showList = (ArrayList<Show>) getIntent().getSerializableExtra("list");
        } else if ("photodetail".equals(type)) {
            detailList = (ArrayList<DetailPhoto.DataBean>) getIntent().getSerializableExtra("photolist");
        } else if ("Reciver".equals(type)) {
            reciverList = (ArrayList<TRdetail>) getIntent().getSerializableExtra("Reciverlist");
        } else if ("phoHistory".equals(type)) {
            phoList = (ArrayList<PhotoDetailHistory>) getIntent().getSerializableExtra("Pholist");
        } else if ("Student".equals(type)) {
            stuList = (ArrayList<StudentDetail>) getIntent().getSerializableExtra("Stulist");
        }else if ("sroreList".equals(type)) {
            // Defaults to the first entry when the caller passes no "pos".
            pos = getIntent().getIntExtra("pos",0);
            sroreList = (ArrayList<SroreTalkBean.DataBean>) getIntent().getSerializableExtra("sroreList");
        }else if ("spacer".equals(type)){
            spacerlist = (ArrayList<AlbumName>) getIntent().getSerializableExtra("spacerlist");
        }else if ("goodsxbanner".equals(type)){
            rollPictures=(ArrayList<Rollpicture>) getIntent().getSerializableExtra("goodsXbannerimg");
        }

        pageText = (TextView) findViewById(R.id.page_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        back = (RelativeLayout) findViewById(R.id.vp_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // Set after the adapter so the page exists; e.g. image_position 2 opens the third image.
        viewPager.setCurrentItem(imagePosition);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);

        // The listener is attached only after setCurrentItem, so onPageSelected is not called for
        // the starting page and its counter is set here; e.g. position 2 of 5 images shows "3/5".
        if ("show".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + showList.size());
        } else if ("photodetail".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + detailList.size());
        } else if ("Reciver".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + reciverList.size());
        } else if ("phoHistory".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + phoList.size());
        } else if ("Student".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + stuList.size());
        }else if ("sroreList".equals(type)) {
            pageText.setText(imagePosition + 1 + "/" + sroreList.get(pos).getImg_min().size());
        }else if ("spacer".equals(type)){
            pageText.setText(imagePosition + 1 + "/" + spacerlist.size());
        }else if ("goodsxbanner".equals(type)){
            pageText.setText(imagePosition + 1 + "/" + rollPictures.size());
        }
        tv_img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下载当前显示的这一张
                int imagePosition = viewPager.getCurrentItem();
                token = (String) SharedPreferencesUtils.getParam(ImageDetailsActivity.this, "token", "");
                // getParam's empty default means no token is stored, so the user goes to
                // LoginActivity instead of downloading.
                if("".equals(token)){
                    Intent intent = new Intent(ImageDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // An empty or null full-size path means the image must be paid for first: its
                    // price and id go to PayActivity with Type "8", and the result returns under
                    // REQUEST_CODE_SHOW.
                    if ("".equals(showList.get(imagePosition).getImg()) || showList.get(imagePosition).getImg() == null) {
                        Intent intent = new Intent(ImageDetailsActivity.this, PayActivity.class);
                        intent.putExtra("PicMon", "" + showList.get(imagePosition).getMoney());
                        intent.putExtra("Type", "8");
                        intent.putExtra("PicId", showList.get(imagePosition).getId());
                        startActivityForResult(intent, REQUEST_CODE_SHOW);

                    } else {
                        // imageuri1 and strings must be set before execute, because MyTask and
                        // createFile read them; MyTask dismisses this dialog.
                        progressDialog = CustomProgress.show(ImageDetailsActivity.this, "下载中", false, null);
                        imageuri1 = "http://img.example/uploads/" + showList.get(imagePosition).getImg();
                        imageNeme=showList.get(imagePosition).getImg();
                        strings=imageNeme.split("[/]");
                        new MyTask().execute();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Streams imageuri1 into the file from createFile on a background thread, then reports on the
     * UI thread; failed carries the outcome from doInBackground to onPostExecute.
     */
    public class MyTask extends AsyncTask<Void, Void, Void> {
        private boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            BufferedInputStream bis = null;
            File file = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                URL url = new URL(imageuri1);
                Log.v("是否下载",imageuri1);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                bis = new BufferedInputStream(is);
                // The file is created only after the response stream opens, so a connection error
                // leaves no file behind.
                file = createFile();
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                // Copies in 1024-byte chunks until read returns -1 at end of stream; len may be
                // shorter than the buffer, so only the bytes read are written.
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                progressDialog.dismiss();
                bos.flush();
                bis.close();
                bos.close();
                is.close();
                fos.close();
            } catch (MalformedURLException e) {
                failed = true;
                e.printStackTrace();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike: closes streams in reverse order of opening,
                // skipping those never opened, and deletes a partly written file when any step
                // failed.
                closeQuietly(bos);
                closeQuietly(fos);
                closeQuietly(bis);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
                if (failed && file != null) {
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed here as well because on failure doInBackground skips its own dismiss.
            progressDialog.dismiss();
            if (failed) {
                CustomToast failToast = new CustomToast(ImageDetailsActivity.this, new Handler());
                failToast.show("下载失败", 5000);
                return;
            }
            // Asks the media scanner to index the saved file so galleries list it; the path is
            // rebuilt from the same folder and strings[1] that createFile used.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+"/龙果云拍/"+strings[1]))));
            CustomToast customToast = new CustomToast(ImageDetailsActivity.this, new Handler());
            customToast.show("下载成功"+Uri.parse(Environment.getExternalStorageDirectory().getPath()+"/龙果云拍/"+strings[1]), 5000);
            // Closes the viewer only after a successful save; on failure the user stays on the
            // image.
            finish();
        }
    }

    private String getImagePath(String imageUrl){
        return null;

    }

    /**
     * Closing errors are only logged, so cleanup in a finally block never throws and the remaining
     * streams still get closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes sure the folder under external storage exists and returns the file named strings[1]
     * inside it; mkdirs and createNewFile errors are only logged, and an existing file is returned
     * as is and overwritten by FileOutputStream.
     */
    private File createFile() {
        File file ;
        File sdCardDir = Environment.getExternalStorageDirectory();
        file= new File(sdCardDir.getPath()+"/龙果云拍");
        if (!file.exists()){
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File file1 = new File(file,strings[1]);
        if (!file1.exists()){
            try {
                file1.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file1;
    }

    /**
     * Builds each page on demand from the list that type selects; getCount and instantiateItem
     * must use the same list so positions stay in range.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent because the pager container adds the view itself further
            // down.
            View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.zoom_image_layout, null);
            TouchImageView zoomImageView = (TouchImageView) view.findViewById(R.id.zoom_image_view);
            // The field is overwritten for each new page, so it only refers to the most recently
            // built page's attacher.
            attacher = new PhotoViewAttacher(zoomImageView);

            // Most types load the getImg_min() thumbnail path, while "spacer" and "goodsxbanner"
            // load getImg(); a loading drawable shows until the load ends and an error drawable if
            // it fails.
            if ("show".equals(type)) {
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + showList.get(position).getImg_min())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            } else if ("photodetail".equals(type)) {
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + detailList.get(position).getImg_min())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            } else if ("Reciver".equals(type)) {
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + reciverList.get(position).getImg_min())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            } else if ("phoHistory".equals(type)) {
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + phoList.get(position).getImg_min())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            } else if ("Student".equals(type)) {
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + stuList.get(position).getImg_min())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            }else if ("sroreList".equals(type)){
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + sroreList.get(pos).getImg_min().get(position))
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            }else if ("spacer".equals(type)){
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + spacerlist.get(position).getImg())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            }if ("goodsxbanner".equals(type)){
                Glide.with(ImageDetailsActivity.this)
                        .load("http://img.example/uploads/" + rollPictures.get(position).getImg())
                        .asBitmap()
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.shangchuan_wuzp)
                        .into(zoomImageView);
            }

            // The inflated view itself is the page key, which isViewFromObject compares by
            // identity and destroyItem removes.
            container.addView(view);
            // Refreshes the zoom attacher once the image view is attached, so zoom works on the
            // image Glide shows.
            attacher.update();
            return view;
        }

        @Override
        public int getCount() {
            // An unknown or null type matches no branch and yields 0, leaving the pager empty.
            if ("show".equals(type)) {
                return showList.size();
            } else if ("photodetail".equals(type)) {
                return detailList.size();
            } else if ("Reciver".equals(type)) {
                return reciverList.size();
            } else if ("phoHistory".equals(type)) {
                return phoList.size();
            } else if ("Student".equals(type)) {
                return stuList.size();
            }
            else if ("sroreList".equals(type)) {
                return sroreList.get(pos).getImg_min().size();
            }
            else if ("spacer".equals(type)){
                return spacerlist.size();
            }else if ("goodsxbanner".equals(type)){
                return rollPictures.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter one-based, e.g. swiping to index 0 of 4 shows "1/4"; the totals match
        // getCount for each type.
        if ("show".equals(type)) {
            pageText.setText(position + 1 + "/" + showList.size());
        } else if ("photodetail".equals(type)) {
            pageText.setText(position + 1 + "/" + detailList.size());
        } else if ("Reciver".equals(type)) {
            pageText.setText(position + 1 + "/" + reciverList.size());
        } else if ("phoHistory".equals(type)) {
            pageText.setText(position + 1 + "/" + phoList.size());
        } else if ("Student".equals(type)) {
            pageText.setText(position + 1 + "/" + stuList.size());
        }else if ("sroreList".equals(type)) {
            pageText.setText(position + 1 + "/" + sroreList.get(pos).getImg_min().size());
        }else if ("spacer".equals(type)){
            pageText.setText(position + 1 + "/" + spacerlist.size());
        }else if ("goodsxbanner".equals(type)){
            pageText.setText(position + 1 + "/" + rollPictures.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
