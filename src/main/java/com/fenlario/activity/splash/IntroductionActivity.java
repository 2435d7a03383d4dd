/*
 * Shows the entry screen: a pager of five introduction images plus login and register buttons. It
 * opens GuideActivity on top while Global's guide flag is set. Both buttons share onClickListener,
 * which starts LoginActivity or RegisterHtmlActivity for a result under different request codes.
 * onActivityResult then reads the returned extras to log in a newly registered user through
 * LoginUtil, close this screen after a login, or start an experience session. ViewPageAdapter
 * serves the ImageViews that initView builds from imgs. Helper methods can move the indicator
 * selection and free the bitmaps of pages other than the current one.
 */
package com.fenlario.activity.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.login.LoginActivity;
import com.fenlario.activity.login.LoginUtil;
import com.fenlario.activity.register.RegisterHtmlActivity;
import com.fenlario.common.httpapi.HttpParameters;
import com.tarena.car.R;

import java.util.ArrayList;

public class IntroductionActivity extends BaseActivity{
    private LinearLayout index_ll;
    private ViewPager viewPager;
    private ViewPageAdapter pageAdapter;
    private Button loginBtn;
    private Button registerBtn;
    
    /**
     * One ImageView per entry in imgs, in the same order. The adapter and the helpers index both
     * lists by page position.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
    
    /**
     * These codes let onActivityResult tell which screen returned.
     */
    private static final int REQUEST_REGISTER_CODE = 2;
    private static final int REQUEST_LOGIN_CODE = 3;
    
    private int[] imgs = { R.drawable.introduction_01, R.drawable.introduction_02,
            R.drawable.introduction_03, R.drawable.introduction_04, R.drawable.introduction_05 };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction_layout);
        
        viewPager = (ViewPager) findViewById(R.id.introduction_vp);
        index_ll = (LinearLayout) findViewById(R.id.introduction_index_ll);
        loginBtn = (Button) findViewById(R.id.introduction_login_btn);
        registerBtn = (Button) findViewById(R.id.introduction_register_btn);
        
        pageAdapter = new ViewPageAdapter();
        
        // initView must fill mImageViewList before the adapter is attached, because getCount reads
        // its size.
        initView();
        
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        
        loginBtn.setOnClickListener(onClickListener);
        
        registerBtn.setOnClickListener(onClickListener);

        // The guide is started on top of this screen, which is not finished here.
        if (Global.getGuideFlag()) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }
    
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Only the two button ids act. Clicks with any other id fall through the switch.
            switch(v.getId()){
                case R.id.introduction_login_btn:
                    startActivityForResult(new Intent(IntroductionActivity.this, LoginActivity.class), REQUEST_LOGIN_CODE);
                    break;
                case R.id.introduction_register_btn:
                    Intent i = new Intent(IntroductionActivity.this, RegisterHtmlActivity.class);
                    
                    // The register URL is the server base plus the page path, tagged type=android.
                    // It is handed to the next screen in the url extra.
                    String register_url = HttpParameters.BASE_URL + "mobileApp/login/jsp/registe.jsp?type=" + "android";
                    i.putExtra("url",register_url);
                    
                    startActivityForResult(i, REQUEST_REGISTER_CODE);
                    break;
            }
        }
    };
    
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, requestCode, data);
        
        // Only successful results are handled, and they must carry an Intent, since data is read
        // without a null check.
        if (resultCode == RESULT_OK) {

            // Checked first, whatever the request code: a true create extra means registration
            // finished, so the returned name and pw are used to log in at once.
            if(data.hasExtra("create") && data.getBooleanExtra("create", false)){
                String username = data.getStringExtra("name");
                String userpw = data.getStringExtra("pw");
                // 注册完毕直接执行登录成功后的操作
                LoginUtil loginUtil = new LoginUtil(username,userpw,IntroductionActivity.this);
                loginUtil.doLoginRequest();
            }else if(requestCode == REQUEST_LOGIN_CODE){
                finish();
            }else if(data.hasExtra("experience") && data.getBooleanExtra("experience", false)){
                String accessToken = data.getStringExtra("accessToken");
                String mobileNo = data.getStringExtra("mobileNo");
                Global.setExperienceMobileNo(this, mobileNo);
                LoginUtil loginUtil = new LoginUtil(mobileNo,"",this);
                loginUtil.doUserExperienceRequest(accessToken);
            }
        }
    };
    
    /**
     * 更改指示器选中状态
     * 
     * @param position
     */
    private void updateMarked(int position) {
        // Selects the indicator child at position and deselects all the others. A position outside
        // the child range leaves every child deselected.
        for (int index = 0; index < index_ll.getChildCount(); index++) {
            if (position == index) {
                index_ll.getChildAt(position).setSelected(true);
            } else {
                index_ll.getChildAt(index).setSelected(false);
            }
        }
    }
    
    /**
     * Reloads the image for the current page, then frees the bitmaps of every other page, so only
     * the shown page keeps decoded image memory. A freed page stays blank until this is called
     * with its position.
     */
    private void updateImage(int position) {
        mImageViewList.get(position).setImageResource(imgs[position]);
        
        for (int i = 0; i < mImageViewList.size(); i++) {
            if(i != position)
                recycleBitmap(mImageViewList.get(i));
        }
    }

    private void recycleBitmap(final ImageView imageView) {
        System.out.println("request_url------recycleBitmap-------");
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The view is cleared before recycling so it never draws a recycled bitmap.
                imageView.setImageDrawable(null);
                
                if (bitmap != null) {
                    System.out.println("request_url------recycle(-------");
                    bitmap.recycle();
                }
            }
        }
    }

    private void initView() {
        // Each view's id is set to its index, 0 to 4, and each gets the shared click listener.
        for (int i = 0; i < imgs.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(imgs[i]);
            iv.setId(i);
            iv.setOnClickListener(onClickListener);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViewList.add(iv);
        }
    }

    /**
     * Serves the fixed ImageViews. The view object itself is the page key, which isViewFromObject
     * compares by identity.
     */
    class ViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ((ViewPager) container).addView(mImageViewList.get(position), 0);
            return mImageViewList.get(position);
        }

        /**
         * Removes the view from the pager but keeps it in mImageViewList for reuse when the page
         * comes back.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            ((ViewPager) container).removeView(mImageViewList.get(position));
        }
    }
}
