/*
 * Shows app-center messages in a list that loads the next page when pulled up. onCreate loads page
 * 1 on a worker thread; each pull-up fetches the next page of 5 on its own thread. A non-empty
 * page is appended on the UI thread, and an empty one shows a no-more toast. Every load sends
 * RENEW_MESSAGE, and the handler then starts a mark-as-read request after a first load. It also
 * closes the refresh indicator, sorts by creation time newest first and hands the list to the
 * adapter.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.message.model.AppMsgEntity;
import com.fenlario.activity.message.model.AppMsgResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * 应用中心 Activity
 */
public class AppMessageActivity extends BaseActivity {

    private static final int RENEW_MESSAGE = 0x1;// 更新信息
    /**
     * Kept as a string because findAppMessageListUrl takes its page arguments as strings.
     */
    private static final String pageSize = "5";
    /**
     * Static, so the value is shared by all instances and outlives the activity; each first load
     * resets it to 1.
     */
    private static int pageNum = 1;
    private PullToRefreshListView listview;
    private Group<AppMsgEntity> mAppMsgList;
    private AppMsgEntity mAppMsgEntity;
    private AppMsgAdapter mAdapter;
    private Comparator<AppMsgEntity> mTimeComparator = new TimeComparatorImpl();
    private String lastDate = "";
    /**
     * Records whether the latest load was the first one, so the handler knows whether to send the
     * read request.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_to_read_layout);
        initView();
        showProgressDialog(R.string.loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadTimeline(true);
                dismissProgressDialog();
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Returns RESULT_OK to the caller whenever the screen closes.
        setResult(RESULT_OK);
        super.finish();
    }

    private void initView() {
        TitleBar bar = (TitleBar) findViewById(R.id.bar);
        bar.getTitleTv().setText(R.string.msg_app_title);
        createListView();
    }

    /**
     * 消息排序
     */
    class TimeComparatorImpl implements Comparator<AppMsgEntity> {
        @Override
        public int compare(AppMsgEntity t1, AppMsgEntity t2) {
            long time1 = 0;
            long time2 = 0;
            if (t1.getCreateTime() != null) {
                time1 = StringFormatters.strToLongTime(t1.getCreateTime());
            }
            if (t2.getCreateTime() != null) {
                time2 = StringFormatters.strToLongTime(t2.getCreateTime());
            }
            // Descending by creation time: with time1=100 and time2=200 it returns 1, so t2 comes
            // first; a null time counts as 0.
            return (time1 < time2) ? 1 : ((time1 > time2) ? -1 : 0);
        }
    }

    /**
     * Created on the UI thread, so the refresh indicator and adapter are updated there even though
     * loads send from worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RENEW_MESSAGE:
                // The mark-as-read request follows only the first load, not later page loads.
                if (isFirst) {
                    doReadRequest();
                }
                listview.onRefreshComplete();
                renew();
                break;
            default:
                break;
            }
        }
    };

    private void renew() {
        if (mAppMsgList != null && mAppMsgList.size() > 0) {
            Collections.sort(mAppMsgList, mTimeComparator);
        }
        // After the first load the group is always non-null, even when that load failed, so
        // setGroup never receives null from that path.
        mAdapter.setGroup(mAppMsgList);
    }

    /**
     * 请求将应用消息设为已读状态
     */
    private void doReadRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses its own HttpApi built from the activity rather than the application's
                // shared instance, and runs on a separate thread so the handler is not blocked.
                HttpApi httpApi = new HttpApi(AppMessageActivity.this);
                String url = HttpParameters.messageCenterSetToRead(null);
                httpApi.doGetRequest(url, String.class, false, false);
            }

        }).start();
    }

    /**
     * 应用中心从网络获取应用消息数据
     * 
     * @param isFirst
     *            是否第一次加载
     */
    void loadTimeline(boolean isFirst) {
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        // Set before the request so the handler, which runs after it, sees the kind of this load.
        this.isFirst = isFirst;
        if (isFirst) {
            // 页码为静态变量, 首次加载时从第一页开始
            pageNum = 1;
            String url = HttpParameters.findAppMessageListUrl(pageNum + "", pageSize);
            AppMsgResult result = httpApi.doGetRequest(url, AppMsgResult.class, false, false);
            if (result != null && result.getAppMsgList() != null) {
                mAppMsgList = result.getAppMsgList();
            } else {
                mAppMsgList = new Group<AppMsgEntity>();
            }
        } else {
            // The page number rises before the request and drops back when the page is empty or
            // the request fails: an empty page 2 takes it from 1 to 2 and back to 1, so the next
            // pull asks for page 2 again.
            pageNum++;
            String nextUrl = HttpParameters.findAppMessageListUrl(pageNum + "", pageSize);
            AppMsgResult nextResult = httpApi.doGetRequest(nextUrl, AppMsgResult.class, false, false);
            if (nextResult != null && nextResult.getAppMsgList() != null) {
                final Group<AppMsgEntity> list = nextResult.getAppMsgList();
                if (list.size() > 0) {
                    // mAppMsgList is the adapter's group, so it is changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAppMsgList.addAll(list);
                        }
                    });
                } else {
                    pageNum--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.toast(AppMessageActivity.this, R.string.xlistview_no_more_tip);
                        }
                    });
                }
            } else {
                pageNum--;
            }
        }
        // Sent on every path so the refresh indicator is always closed, even after an empty or
        // failed page.
        handler.sendEmptyMessage(RENEW_MESSAGE);
    }

    private PullToRefreshListView createListView() {
        mAdapter = new AppMsgAdapter(this);
        mAdapter.setGroup(new Group<AppMsgEntity>());
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            // 上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every pull-up starts a fresh worker thread that requests the next page.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadTimeline(false);
                    }
                }).start();
            }
        });
        ListView actualListView = listview.getRefreshableView();
        actualListView.setDivider(null);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        actualListView.setAdapter(mAdapter);
        // The adapter also listens to scrolling so it can pause photo loading during flings.
        actualListView.setOnScrollListener(mAdapter);
        return listview;
    }

}
