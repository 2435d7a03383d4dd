/*
 * Shows the entries that mention the user in a pull-to-refresh list and loads them from the server
 * on worker threads. onCreate starts the first load, and each pull-up starts another load with the
 * pull-up type. A pull-up load first sets lastDate from the last entry and then passes it to the
 * request URL. Every load ends by sending message 0 to the handler, which sorts the shared list
 * newest first on the UI thread and gives it to the adapter. Tapping a row reads the entity that
 * AboutMeAdapter tagged onto the row view and opens its topic detail.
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
import com.fenlario.activity.message.model.AboutMeEntity;
import com.fenlario.activity.message.model.AboutMeResult;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * 提到我的 Activity
 */
public class AboutMeActivity extends BaseActivity {

    private static final int TYPE_OF_PULL_UP = 1;
    private static final int TYPE_OF_PULL_DOWN = 2;
    /**
     * Date argument for getAboutMeUrl: empty for the first load, and set by setRequestArgument to
     * the update time of the last entry before a pull-up load.
     */
    private String lastDate = "";
    /**
     * loadTimeline sends the literal 0, which equals this value, so every load reaches renew.
     */
    private static final int RENEW_MESSAGE = 0x0;// 更新信息
    private TitleBar bar;
    private PullToRefreshListView listview;
    /**
     * Entries gathered from every load; renew sorts this group in place before handing it to the
     * adapter.
     */
    private Group<AboutMeEntity> list = new Group<AboutMeEntity>();
    private Comparator<AboutMeEntity> mTimeComparator = new TimeComparatorImpl();
    private AboutMeAdapter adapter;
    private AboutMeEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backlog_layout);
        initView();
        // The dialog is shown here on the UI thread and dismissed by the worker thread once the
        // first load returns.
        showProgressDialog(R.string.loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadTimeline(0, true);
                dismissProgressDialog();
            }
        }).start();
    }

    private void initView() {
        bar = (TitleBar) findViewById(R.id.bar);
        bar.getTitleTv().setText(R.string.msg_at_title);
        createListView();
    }

    @Override
    public void finish() {
        // -1 is Activity.RESULT_OK, so the caller always gets OK when this screen closes.
        setResult(-1);
        super.finish();
    }

    /**
     * 消息排序
     */
    class TimeComparatorImpl implements Comparator<AboutMeEntity> {
        @Override
        public int compare(AboutMeEntity t1, AboutMeEntity t2) {
            long time1 = 0;
            long time2 = 0;
            if (t1.getUpdateTime() != null) {
                time1 = StringFormatters.strToLongTime(t1.getUpdateTime());
            }
            if (t2.getUpdateTime() != null) {
                time2 = StringFormatters.strToLongTime(t2.getUpdateTime());
            }
            // Descending order, newest first: with time1=100 and time2=200 it returns 1, so t2
            // sorts ahead; a null update time counts as 0 and sorts after any later time.
            return (time1 < time2) ? 1 : ((time1 > time2) ? -1 : 0);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the UI thread, so
     * handleMessage runs there even when a worker thread sends the message.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RENEW_MESSAGE:
                renew();
                break;

            default:
                break;
            }
        }

    };

    private void renew() {
        if (list != null && list.size() > 0) {
            Collections.sort(list, mTimeComparator);
        }
        adapter.setGroup(list);
    }

    /**
     * 从网络获取提到我的数据
     * 
     * @param pullType
     *            加载类型, 1:上拉加载
     * @param isFirst
     *            是否第一次加载
     */
    void loadTimeline(int pullType, boolean isFirst) {
        // Runs on a worker thread; each doGetRequest call blocks until the server answers.
        HttpApi httpApi = ((TApplication) getApplication()).getHttpApi();
        if (isFirst) {
            String url = HttpParameters.getAboutMeUrl(lastDate);
            AboutMeResult result = httpApi.doGetRequest(url, AboutMeResult.class, false, false);
            if (result != null && result.getAboutMelist() != null) {
                list.addAll(result.getAboutMelist());
                // A first page of fewer than 10 entries (say 7) switches pulling off entirely; the
                // mode change is posted to the list view because this code is not on the UI
                // thread.
                if (list.size() < 10) {
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    });
                }
                // 通知服务端清除提到我的提醒
                String url1 = HttpParameters.getClearAboutMeUrl();
                // The reply to the clear request is not read.
                httpApi.doGetRequest(url1, String.class, false, false);
            } else {
                // A failed or list-less first response leaves an empty group, so renew still has a
                // non-null list to bind.
                list = new Group<AboutMeEntity>();
            }
        } else {
            // For the pull-up type this sets lastDate to the last entry's update time; any other
            // type resets it to empty.
            setRequestArgument(pullType);
            String url = HttpParameters.getAboutMeUrl(lastDate);
            final AboutMeResult result = httpApi.doGetRequest(url, AboutMeResult.class, false, false);
            if (result != null && result.getAboutMelist() != null) {
                // list is the adapter's group by now, so it is changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.addAll(result.getAboutMelist());
                    }
                });
            }
        }
        // The refresh indicator is closed one second later whether or not the request succeeded.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                listview.onRefreshComplete();
            }
        }, 1000);
        // Sent on every path, including failed requests, so the list is re-sorted and rebound
        // after each load.
        handler.sendEmptyMessage(0);
    }

    private void showDetail(AboutMeEntity entity) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        intent.putExtra("topic_ID", entity.getTopicId());
        // Integer.parseInt throws NumberFormatException if the topic type id is null or not
        // numeric.
        intent.putExtra("topic_type", Integer.parseInt(entity.getTopictypeid()));
        startActivity(intent);
    }

    private PullToRefreshListView createListView() {
        adapter = new AboutMeAdapter(this);
        adapter.setGroup(new Group<AboutMeEntity>());
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pulling from the end is enabled; the pull-down callback below does nothing.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up starts a load only when the list already holds more than one entry.
                if (list.size() > 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadTimeline(TYPE_OF_PULL_UP, false);
                        }
                    }).start();
                }
            }
        });
        ListView actualListView = listview.getRefreshableView();
        actualListView.setDivider(null);
        // 点击每条事件切换至详情
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // AboutMeAdapter stores each row's entity under the layout id as tag key, separate
                // from its ViewHolder tag.
                entity = (AboutMeEntity) view.getTag(R.layout.about_me_item_layout);
                showDetail(entity);
            }
        });
        actualListView.setAdapter(adapter);
        // The adapter also listens to scrolling so it can pause photo loading during flings.
        actualListView.setOnScrollListener(adapter);
        return listview;
    }

    private void setRequestArgument(int pullType) {
        if (pullType == TYPE_OF_PULL_UP) {
            if (list.size() > 0) {
                // renew keeps list sorted newest first, so this is the oldest update time shown,
                // e.g. the tenth entry of a first page of ten.
                lastDate = list.get(list.size() - 1).getUpdateTime();
            }
        } else {
            lastDate = "";
        }
    }
}
