/*
 * Runs one GET through the application's shared HttpApi on a new thread and hands the parsed
 * result to a callback on the thread that created the helper, through mMainHandler. If setMessage
 * was called, a progress dialog is shown for the duration and dismissed when the result arrives.
 * The callback is skipped when the context is null or its Activity is finishing. Each getData call
 * overwrites mCallback, so overlapping calls on one helper deliver both results to the latest
 * callback.
 */
package com.fenlario.common.httpapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlario.activity.TApplication;
import com.fenlario.common.ui.customview.CustomProgressDialog;

public class HttpApiHelper {

    private static final int MESSAGE_POST_RESULT = 1;
    
    private CustomProgressDialog mProgressDialog;
    
    /**
     * -1 means no progress dialog is shown.
     */
    private int mMsgResId = -1;
    
    private Context mContext;
    
    private IHttpCallback<Object> mCallback;
    
    @SuppressLint("HandlerLeak")
    private Handler mMainHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // If the Activity finished while the request ran, the dialog is still
                    // dismissed but the result is discarded.
                    if (mContext == null || (mContext instanceof Activity && ((Activity)mContext).isFinishing())) {
                        dismissProgressDialog();
                        return;
                    }
                    
                    if (mCallback != null && mContext != null) {
                        mCallback.getResult(msg.obj);
                    }
                    dismissProgressDialog();
                    break;

                default:
                    break;
            }
        };
    };
    
    public HttpApiHelper(Context context) {
        mContext = context;
    }
    
    public void setMessage(int resId) {
        mMsgResId = resId;
    }
    
    /**
     * The callback is stored even when the method returns early. Compression and caching are off,
     * so any failure reaches the callback as null.
     */
    public <T> void getData(final String url, final Class<T> responseType, IHttpCallback callback) {
        mCallback = callback;
        if (mContext == null || (mContext instanceof Activity && ((Activity)mContext).isFinishing())) {
            return;
        }
        if (mMsgResId != -1) {
            showProgressDialog(mMsgResId);
        }
        // the request runs off the main thread; the result is delivered through mMainHandler
        Runnable runnable = new Runnable() {
            public void run() {

                HttpApi httpApi = TApplication.getInstance().getHttpApi();
                T result = httpApi.doGetRequest(url, responseType, false, false);
                postResult(result);
            }
        };
        new Thread(runnable).start();
    }
    
    private void postResult(Object object) {
        // obtainMessage takes a pooled Message already targeted at mMainHandler.
        Message msg = mMainHandler.obtainMessage(MESSAGE_POST_RESULT);
        msg.obj = object;
        mMainHandler.sendMessage(msg);
    }
    
    private void showProgressDialog(int msgId) {
        // The dialog is created once and its message is set only then; dismissProgressDialog
        // clears it, so a new setMessage takes effect on the next getData.
        if (mProgressDialog == null) {
            mProgressDialog = CustomProgressDialog.createDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(mContext.getResources().getString(msgId));
        }
        mProgressDialog.show();
    }
    
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    public interface IHttpCallback<T> {
        public void getResult(T result);
    }
 }
