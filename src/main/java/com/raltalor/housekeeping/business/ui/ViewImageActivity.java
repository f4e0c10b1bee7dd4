/*
 * Full-screen gallery that pages through a list of image paths passed in the "data" extra. show()
 * packs the list into the intent, and onCreate reads it back and closes at once when it is empty.
 * Otherwise a ViewPager gets an adapter that builds one image view per page on demand. Paths
 * starting with "http" load through Volley's image loader and all others decode from local
 * storage, with a gray placeholder while loading or when either way fails. A "position/size"
 * counter follows the visible page.
 */
package com.raltalor.housekeeping.business.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.housekeeping.business.R;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.volley.RequestManager;

import java.util.ArrayList;

/**
 * 查看图片: 网络地址(http)或本地路径，左右滑动切换
 */
public class ViewImageActivity extends BaseActivity implements BaseActivity.TitleListener {
    private ArrayList<String> mImages;

    public static void show(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putStringArrayListExtra("data", images);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new-task flag or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        setTitleListener(this);

        mImages = getIntent().getStringArrayListExtra("data");
        // The return after finish keeps the adapter from being built over a null or empty list.
        if (ArraysUtils.isEmpty(mImages)) {
            finish();
            return;
        }

        ViewPager pager = mViewFinder.find(R.id.vp_images);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing identity
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                String path = mImages.get(position);
                ImageView iv;
                // Both http and https URLs match here; a null path takes the local branch.
                if (path != null && path.startsWith("http")) {
                    NetworkImageView niv = new NetworkImageView(ViewImageActivity.this);
                    niv.setDefaultImageResId(R.drawable.bg_gray_default);
                    niv.setErrorImageResId(R.drawable.bg_gray_default);
                    niv.setImageUrl(path, RequestManager.getImageLoader());
                    iv = niv;
                } else {
                    iv = new ImageView(ViewImageActivity.this);
                    Bitmap bitmap = TakePhotosActivity.loadBitmap(path, 1280);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    } else {
                        iv.setImageResource(R.drawable.bg_gray_default);
                    }
                }
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view that instantiateItem returned, so removing it undoes
                // exactly that addView.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire for the page shown first, so the counter is set by hand;
        // with five images it reads 1/5.
        showIndex(0);
    }

    @Override
    public void setTitle(TextView title, ImageButton left, Button right) {
        title.setText(R.string.photos_title_view);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so position 2 of 5 shows 3/5.
        mViewFinder.setText(R.id.tv_index, (position + 1) + "/" + mImages.size());
    }
}
