package com.fenlario.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载图片，new PhotoLoader 对象的时候 增加defaultResourceId 可以带默认图片
 * */
public class PhotoLoader<T> implements Handler.Callback {
    private static final String LOADER_THREAD_NAME = "PhotoLoader";
    /**
     * Memory cache for loaded photos.
     */
    private LruCacheUtil lru = LruCacheUtil.getInstance();
    /**
     * Holds only load state per id. The bitmaps live in the shared LruCacheUtil, keyed by the id
     * cast to String, so ids must be Strings.
     */
    private final ConcurrentHashMap<T, BitmapHolder> mBitmapCache = new ConcurrentHashMap<T, BitmapHolder>();

    /**
     * Gets the resource id for the default photo to use when no photo is
     * available.
     */
    private int mDefaultResourceId;

    /**
     * Maintains the state of a particular photo.
     */
    private static class BitmapHolder {
        private final static int NEEDED = 0;
        private final static int LOADING = 1;
        private final static int LOADED = 2;

        int state;
    }

    /**
     * The context needed to perform background loading.
     */
    private final Context mContext;

    private boolean mPaused;

    /**
     * Storing the ImageViews and associated photo ids.
     */
    private final ConcurrentHashMap<ImageView, T> mPendingRequests = new ConcurrentHashMap<ImageView, T>();

    /**
     * Handler for messages sent to the UI thread.
     */
    private final Handler mMainThreadHandler = new Handler(this);

    /**
     * Thread responsible for loading photos. Created upon the first request.
     */
    private LoaderThread mLoaderThread;

    private boolean mLoadingRequested;

    /**
     * Constructor.
     * 
     * @param context content context
     */
    public PhotoLoader(Context context) {
        this.mContext = context;
    }

    /**
     * With the one-argument constructor the id stays 0, not -1, so setImageResource(0) is still
     * called where a default is set.
     */
    public PhotoLoader(Context context, int defaultResourceId) {
        this.mDefaultResourceId = defaultResourceId;
        this.mContext = context;
    }

    /**
     * Sets the listener that loads a photo by its id.
     */
    public void setOnLoadListener(OnLoadListener<T> mOnLoadListener) {
        this.mOnLoadListener = mOnLoadListener;
    }

    private OnLoadListener<T> mOnLoadListener;

    /**
     * Load photo into the supplied image view. If the photo is already cached,
     * it is displayed immediately. Otherwise a request is sent to load the
     * photo.
     */
    public void loadPhoto(ImageView imageView, T photoId) {
        if (photoId == null) {
            // No photo is needed
            if (mDefaultResourceId != -1) {
                imageView.setImageResource(mDefaultResourceId);
            }
            mPendingRequests.remove(imageView);
        } else {
            // On a cache hit the pending entry is dropped, so a later load cannot overwrite this
            // view.
            boolean loaded = loadCachedPhoto(imageView, photoId);
            if (loaded) {
                mPendingRequests.remove(imageView);
            } else {
                // Replaces any earlier id for the same view, so a reused view only receives its
                // latest photo.
                mPendingRequests.put(imageView, photoId);
                if (!mPaused) {
                    // Send a request to start loading photos
                    requestLoading();
                }
            }
        }
    }

    public void deleteImageById(T photoId) {
        if (mBitmapCache.containsKey(photoId)) {
            mBitmapCache.remove(photoId);
        }
    }

    /**
     * Checks if the photo is present in cache. If so, sets the photo on the
     * view.
     * 
     * @return false if the photo needs to be (re)loaded.
     */
    private boolean loadCachedPhoto(ImageView view, T photoId) {
        BitmapHolder holder = mBitmapCache.get(photoId);
        if (holder == null) {
            holder = new BitmapHolder();
            mBitmapCache.put(photoId, holder);
        } else if (holder.state == BitmapHolder.LOADED) {
            Bitmap cached = lru.getBitmapFromMemoryCache((String) photoId);
            if (cached == null) {
            } else {
                view.setImageBitmap(cached);
                return true;
            }
        }
        if (mDefaultResourceId != -1) {
            view.setImageResource(mDefaultResourceId);
        }
        // Every miss, including a holder still LOADING, becomes NEEDED, so the next loader pass
        // fetches it again.
        holder.state = BitmapHolder.NEEDED;
        return false;
    }

    public void stop() {
        pause();
        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }
        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Keeps the loader thread and the LRU bitmaps. Ids get fresh NEEDED holders, so they go
     * through the listener again.
     */
    public void clear() {
        mPendingRequests.clear();
        mBitmapCache.clear();
    }

    /**
     * Temporarily stops loading photos.
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * Resumes loading photos.
     */
    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Sends a message to this thread to load requested photos.
     */
    private void requestLoading() {
        // Coalesces repeated calls into one queued message until the main thread handles it. The
        // handler is bound to the looper of the thread that built this object.
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Processes requests on the main thread.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_REQUEST_LOADING: {
            mLoadingRequested = false;
            if (!mPaused) {
                if (mLoaderThread == null && null != mContext) {
                    mLoaderThread = new LoaderThread(mContext.getContentResolver());
                    mLoaderThread.start();
                }

                mLoaderThread.requestLoading();
            }
            return true;
        }

        // While paused, loaded bitmaps stay in the cache. resume() requests another pass, which
        // applies them.
        case MESSAGE_PHOTOS_LOADED: {
            if (!mPaused) {
                processLoadedImages();
            }
            return true;
        }
        }
        return false;
    }

    /**
     * Goes over pending loading requests and displays loaded photos. If some of
     * the
     * photos still haven't been loaded, sends another request for image
     * loading.
     */
    private void processLoadedImages() {
        Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = iterator.next();
            T photoId = mPendingRequests.get(view);
            boolean loaded = loadCachedPhoto(view, photoId);
            if (loaded) {
                iterator.remove();
            }
        }
        // Keeps cycling until every pending view has its photo or has been dropped after a failed
        // load.
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Stores the supplied bitmap in cache.
     */
    private void cacheBitmap(T id, Bitmap bitmap) {
        // A bitmap that arrives while paused is discarded and its holder stays LOADING. It is only
        // retried after loadCachedPhoto resets it to NEEDED.
        if (mPaused) {
            return;
        }
        BitmapHolder holder = new BitmapHolder();
        holder.state = BitmapHolder.LOADED;
        lru.addBitmapToMemoryCache((String) id, bitmap);
        mBitmapCache.put(id, holder);
    }

    /**
     * Populates an array of photo IDs that need to be loaded.
     */
    private void obtainPhotoIdsToLoad(ArrayList<T> photoIds, ArrayList<String> photoIdsAsStrings) {
        photoIds.clear();
        photoIdsAsStrings.clear();

        /*
         * Since the call is made from the loader thread, the map could be
         * changing during the iteration. That's not really a problem:
         * ConcurrentHashMap will allow those changes to happen without throwing
         * exceptions. Since we may miss some requests in the views, we have to
         * check again.
         */
        Iterator<T> iterator = mPendingRequests.values().iterator();
        while (iterator.hasNext()) {
            T id = iterator.next();
            BitmapHolder holder = mBitmapCache.get(id);
            // Marking LOADING means an id shared by several views is added only once per pass.
            if (holder != null && holder.state == BitmapHolder.NEEDED) {
                // Assuming atomic behavior
                holder.state = BitmapHolder.LOADING;
                photoIds.add(id);
                photoIdsAsStrings.add(id.toString());
            }
        }
    }

    /**
     * The thread that performs loading of photos.
     */
    private class LoaderThread extends HandlerThread implements Handler.Callback {
		private final ArrayList<T> mPhotoIds = new ArrayList<T>();
        private final ArrayList<String> mPhotoIdsAsStrings = new ArrayList<String>();
        private Handler mLoaderThreadHandler;

        public LoaderThread(ContentResolver resolver) {
            super(LOADER_THREAD_NAME);
        }

        /**
         * Sends a message to this thread to load requested photos.
         */
        public void requestLoading() {
            if (mLoaderThreadHandler == null) {
                // getLooper() waits until the started thread has its looper ready.
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
            mLoaderThreadHandler.sendEmptyMessage(0);
        }

        /**
         * Receives the above message, loads photos and then sends a message
         * to the main thread to process them.
         */
        public boolean handleMessage(Message msg) {
            loadPhotos();
            // Posted even when nothing was loaded, so pending views are re-checked.
            mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
            return true;
        }

        /**
         * Loads the photos listed in mPhotoIds through the listener and caches
         * them; requests whose photo could not be loaded are dropped.
         */
        private void loadPhotos() {
            obtainPhotoIdsToLoad(mPhotoIds, mPhotoIdsAsStrings);

            int count = mPhotoIds.size();
            if (count == 0 || mOnLoadListener == null) {
                return;
            }

            for (T photoId : mPhotoIds) {
                // onLoad runs on the loader thread, so it may block but must not touch views.
                Bitmap bitmap = mOnLoadListener.onLoad(photoId);
                if (bitmap != null) {
                    cacheBitmap(photoId, bitmap);
                } else {
                    // A failed load removes every view waiting on that id, which stops the
                    // re-request cycle for it.
                    for (Map.Entry<ImageView, T> entry : mPendingRequests.entrySet()) {
                        if (entry.getValue().equals(photoId)) {
                            mPendingRequests.remove(entry.getKey(), photoId);
                        }
                    }
                }
            }
        }
    }

    public interface OnLoadListener<T> {
        public Bitmap onLoad(T photoId);
    }

    /**
     * Message codes for the main-thread handler only. The loader thread's own handler uses 0.
     */
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_PHOTOS_LOADED = 2;
}
