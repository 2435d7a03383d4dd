/*
 * Loads all images grouped by folder on a worker thread and reduces each folder to an ImageGroup
 * holding its name and image count. The worker stores the result in list and then sends an empty
 * message to the handler, whose handleMessage does nothing with it. The cancel button closes the
 * screen with a slide animation.
 */
package com.fenlario.activity.pictrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.ImageGroup;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.dao.ImageInfoBiz;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShareImageCategoryActivity extends BaseActivity {

	FrameLayout cameraFl, sdFl;

	Button cancelBtn;
	ImageView sdIv, cameraIv;
	TextView sdTv, cameraTv;
	String flag;
	ArrayList<ImageInfo> cameraList;
	ArrayList<ImageInfo> sdList;
	ImageInfoBiz biz;
	List<ImageGroup> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image_category_layout);
		initView();
		addListener();
	}

	private void initView() {
		cancelBtn = (Button) findViewById(R.id.share_image_category_back_tv);
		biz = new ImageInfoBiz(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				 HashMap<String, List<ImageInfo>> map = biz.getAllImages();
				 // list is written by the worker thread before the message is sent.
				 list = subGroupOfImage(map);
				 handler.sendEmptyMessage(0);
			}
		}).start();
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			         
		};
	};
	/**
	 * Returns null, not an empty list, when the map has no folders. Groups follow the HashMap's
	 * unspecified iteration order; a folder holding three images gives an ImageGroup with count 3.
	 */
	private List<ImageGroup> subGroupOfImage(HashMap<String, List<ImageInfo>> mGruopMap){  
        
        if(mGruopMap.size() == 0){
            return null;
        }  
        List<ImageGroup> list = new ArrayList<ImageGroup>();  
          
        Iterator<Map.Entry<String, List<ImageInfo>>> it = mGruopMap.entrySet().iterator();  
        while(it.hasNext()){  
            Map.Entry<String, List<ImageInfo>> entry = it.next();  
            ImageGroup mImageBean = new ImageGroup();  
            String key = entry.getKey();  
            List<ImageInfo> value = entry.getValue();  
              
            mImageBean.setFolderName(key);  
            mImageBean.setImageCount(value.size());  
            list.add(mImageBean);  
        }  
          
        return list;  
          
    }
	private void addListener() {
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish to replace the default exit animation with the push
				// slide.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	}

}
