/*
 * Serves bitmaps by id from a two-level memory cache. On a miss it loads a thumbnail on a new
 * thread and hands it to a callback on the caller's thread. The first level holds up to 100 strong
 * entries in access order, and anything pushed out moves into a second level of soft references.
 * Each load call restarts a 20-second timer that empties both levels, so cached images last only
 * while loads keep arriving.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.fenlario.dao.ImageInfoBiz;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//异步图片加载类   
public class AsyncImageLoader {
	
	ImageInfoBiz biz;
	Context context;
	
    
/** 系统缓存容量 */
public static final int MAX_CAPACITY = 100;
//该默认的加载因子使用移除条目的方法，这里使用计数的方法，加载因子无效
public HashMap <String,Bitmap> mFirstLevelCache =
        new LinkedHashMap <String,Bitmap>(MAX_CAPACITY >> 1, 0.75f, true) {
    private static final long serialVersionUID = 1L;
    @Override
    protected boolean removeEldestEntry(Map.Entry <String,Bitmap> eldest) {
        // Runs after each put, so adding a 101st entry moves the least recently accessed entry
        // into the soft-reference level and drops it here, keeping the map at no more than 100
        // entries.
        if (size() > MAX_CAPACITY) {
            //LinkedHashMap在添加条目时会调用removeEldestEntry，如果这里不满LRU算法，则可以直接返回true
            //移出的图片以软引用放入二级缓存
            mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue())); 
            return true;
        }else
            return false;
    }
};
//使用ConcurrentHashMap防止并发访问出错
ConcurrentHashMap<String,SoftReference<Bitmap>> mSecondLevelCache =
        new ConcurrentHashMap<String,SoftReference<Bitmap>>();
//清除缓存定时器
public static final int DELAY_BEFORE_PURGE = 20 * 1000;//20秒以后，再把图片清除
public Runnable mClearCache = new Runnable() {
    @Override
    public void run() {
    	clear();
    }
};
/**
 * Bound to the Looper of the thread that builds the loader, so the purge runs on that thread.
 */
public Handler mPurgeHandler = new Handler();
public void resetPurgeTimer() {
    mPurgeHandler.removeCallbacks(mClearCache);
    mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
}
//清除瞬时缓存
private void clear() {
    // The first level is locked because the loader thread writes to it.
    synchronized (mFirstLevelCache) {
        mFirstLevelCache.clear();
    }
    mSecondLevelCache.clear();
}

	public AsyncImageLoader(Context context) {
		biz = new ImageInfoBiz(context);
		this.context = context;
	}

    public Bitmap loadDrawable(final String id, final ImageCallback imageCallback) {

            resetPurgeTimer();
            Bitmap bm = getBitmapFromCache(id);
            if (bm != null) {
                return bm;
            }else{
                // Created on the calling thread's Looper, so imageLoaded runs there and not on the
                // loader thread.
                final Handler handler = new Handler() {
                    public void handleMessage(Message message) {
                        imageCallback.imageLoaded((Bitmap) message.obj, id);
                    }
                };
                // The id must be a decimal integer string, since it is parsed to query the
                // thumbnail.
                new Thread() {
                    public void run() {
                        //获取缩略图
                        Bitmap bm =  biz.getThumbnails(Integer.parseInt(id));
                        synchronized (mFirstLevelCache) {
                            // A null thumbnail is stored too, but lookups treat null as a miss, so
                            // the next call loads it again.
                            mFirstLevelCache.put(id,bm);
                        }
                        //将结果放到一个message中
                        Message message = handler.obtainMessage(0, bm);
                        //然后把message发回到UI线程中
                        handler.sendMessage(message);
                    }
                }.start();
            }
        // On a miss the bitmap arrives only through the callback.
        return null;
    }

  public Bitmap getBitmapFromCache(String url) {    
      Bitmap bitmap = getFromFirstLevelCache(url);    
      if (bitmap == null) {    
          bitmap = getFromSecondLevelCache(url);    
      }
      return bitmap;    
  }    
    public Bitmap getFromFirstLevelCache(String url) {    
        synchronized (mFirstLevelCache) {    
            // The map is access-ordered, so this get already marks the entry as most recent, and
            // the remove and put below re-insert it at that same position.
            Bitmap bitmap = mFirstLevelCache.get(url);    
            if (bitmap != null) {    
                //根据业务需求，第一层缓存中找到的图片可以将其重新加入缓存     
                mFirstLevelCache.remove(url);    
                mFirstLevelCache.put(url, bitmap);    
                return bitmap;    
            }    
        }    
        return null;    
    }    

    public Bitmap getFromSecondLevelCache(String url) {    
        Bitmap bitmap = null;    
        // A hit here is returned but not moved back into the first level.
        SoftReference<Bitmap> reference = mSecondLevelCache.get(url);    
        if (reference != null) {    
            bitmap = reference.get();    
            if (bitmap == null) {    
                //该图片已经被释放，移除该引用     
                mSecondLevelCache.remove(url);    
            }    
        }    
        return bitmap;    
    }    

    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap, String imageId);
    }

}
