/*
 * Shows a set of status images in a swipeable pager with a dot indicator, opening at the page
 * index passed in the intent. The intent carries thumbnail bitmaps and an array of original image
 * URLs. Originals are first restored from the on-disk cache. If every original comes back, the
 * pager shows the cached bitmaps with network loading off. Otherwise it shows the thumbnails and
 * lets the adapter load originals only when the network is up. Leaving the screen asks the adapter
 * to cancel its tasks.
 */
package com.fenlario.activity.pictrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.ImageShowAdapter;
import com.fenlario.common.ui.customview.CirclePageIndicator;
import com.fenlario.common.ui.customview.PageIndicator;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.ShareUtil;
import com.tarena.car.R;

import java.util.List;

public class ShowStatusImageActivity extends BaseActivity {

    private List<Bitmap> bitmaps;
    private boolean isNeedLoadOriginal = true;
    private boolean isNetConnected = true;
    private ViewPager  mPager;
    private ImageShowAdapter mAdapter;
    private PageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_image_pager);
        Intent mIntent = getIntent();
        // Defaults to the first page when the caller passes no index.
        int position = mIntent.getIntExtra("position", 0);
        List<Bitmap> thumbnailBitmaps = mIntent
                .getParcelableArrayListExtra("thumbnailPicList");
        String[] originalPicArr = mIntent.getStringArrayExtra("originalPicArr");
        getSharedPreferences("car_preferences", 0).getString(
                "member_id", "");
        // The restore runs whenever a URL array was passed, because the length test holds for any
        // non-null array.
        if (originalPicArr != null && originalPicArr.length >= 0) {
            // 有原图url
            bitmaps = ShareUtil.restoreOriginalBitmap(CacheUtil.ORIGINAL_CACHE_PATH, originalPicArr);
        }
        // bitmaps is only assigned inside the branch above, so a null array leaves it null and the
        // short-circuit keeps originalPicArr.length from being read. For example, with 3 URLs and
        // 2 cached originals, 2 ≠ 3 and thumbnails are used.
        if (bitmaps != null && bitmaps.size() == originalPicArr.length) {
            isNeedLoadOriginal = false;
        }
        if (!NetUtil.isNetConnected(this)) {
            isNetConnected = false;
            Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_LONG).show();
        }
        if (isNeedLoadOriginal) {
            // The thumbnail path passes the live network flag so originals are fetched only when
            // connected.
            mAdapter = new ImageShowAdapter(getSupportFragmentManager(), thumbnailBitmaps,
                    isNetConnected, originalPicArr);
        } else {
            // Every original is already cached, so the network flag is forced to false.
            mAdapter = new ImageShowAdapter(getSupportFragmentManager(), bitmaps, false,
                    originalPicArr);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is always assigned in onCreate, so it is non-null here.
        mAdapter.cancelAllTasks();
    }

}
