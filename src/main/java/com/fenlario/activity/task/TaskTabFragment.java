/*
 * Shows the user's tasks as four swipeable ListView pages, with a title-bar popup that jumps to a
 * page and a right button that opens task creation. loadData runs load on a worker thread, which
 * fetches one list per page and posts the resulting map to mHandler. The handler merges that map
 * into mTaskMap, and renew sorts the current page's group newest first and gives it to that page's
 * TaskAdapter. The page index is the shared key: keys 0 to 3 of mTaskMap, indexes of mAdapters and
 * pager positions all name the same page. Returning from task creation merges the new task into
 * page 1, and returning from a task detail reloads all four lists.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.task.model.Task;
import com.fenlario.activity.task.model.TaskListResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.StringFormatters;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TaskTabFragment extends BaseFragment {
    static final String TAG = "TaskTabFragment";

    /**
     * Handler message code; it shares the value 1 with REQUEST_ORIGINATE_TASK, but the handler and
     * onActivityResult read them separately.
     */
    private static final int MESSAGE_RENEW = 1;
    private static final int REQUEST_ORIGINATE_TASK = 1;
    private static final int REQUEST_SHOW_TASK_DETAIL = 2;

    private View mContentView;
    private View mPopupContentView;
    private PopupWindow mPopupWindow;
    private int mScreenWidth;
    /**
     * Page shown, 0 to 3, kept in step with the pager by onPageSelected and the popup listener;
     * renew uses it to pick both the group and the adapter.
     */
    protected int mCurrentPosition;

    /**
     * One adapter per page, in page order, appended by createListView; initViews clears the list
     * first so that a recreated view leaves no stale adapters at the front.
     */
    private List<TaskAdapter> mAdapters = new ArrayList<TaskAdapter>();
    private ViewPager mPager;
    private Comparator<Task> mTaskComparator = new TaskComparatorImpl();
    /**
     * Loaded task groups keyed by page index; the map stays empty until the first load result
     * reaches mHandler, so renew can find no group before then.
     */
    private HashMap<Integer, Group<Task>> mTaskMap = new HashMap<Integer, Group<Task>>();
    private TextView mTitleTv;
    private ImageView mArrowIv;

    /**
     * {@link Fragment#onCreate(Bundle)}<br>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen width in pixels, which showPopupWindow uses to centre the popup.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}<br>
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.task_layout, container, false);
        // Order matters: the pager and adapters must exist before loadData, whose result renew
        // looks up in mAdapters, and initTopBar must set mArrowIv before the popup's dismiss
        // listener can use it.
        initViews();
        initTopBar();
        initPopWindow();
        loadData();
        return mContentView;
    }

    private void loadData() {
        // The dialog is dismissed on the worker thread once load has posted its message; the
        // handler applies the data separately.
        showProgressDialog(R.string.loading);
        new Thread(new Runnable() {

            @Override
            public void run() {
                load();
                dismissProgressDialog();
            }

        }).start();
    }

    /**
     * {@link Fragment#onDestroyView()}<br>
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Stops every page's adapter before the view is torn down; the adapters stay in mAdapters
        // until initViews clears them.
        for (TaskAdapter adapter : mAdapters) {
            adapter.stop();
        }
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    private void initPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService("layout_inflater");
        mPopupContentView = inflater.inflate(R.layout.task_popup_tab, null, true);
        // 180 dp wide, converted to pixels so that showPopupWindow can centre it using getWidth;
        // the height wraps the four tab items.
        mPopupWindow = new PopupWindow(mPopupContentView, ContextUtil.dipToPixels(getActivity(),
                180.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and with a transparent background, the popup closes on a
        // touch outside it, which also resets the arrow through the dismiss listener.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.update();
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
            }
        });

        mPopupContentView.findViewById(R.id.task_popup_undetermined).setOnClickListener(popupLis);
        mPopupContentView.findViewById(R.id.task_popup_going).setOnClickListener(popupLis);
        mPopupContentView.findViewById(R.id.task_popup_evalute).setOnClickListener(popupLis);
        mPopupContentView.findViewById(R.id.task_popup_archive).setOnClickListener(popupLis);
        // Page 0 is the pager's first page, so its tab starts out selected.
        mPopupContentView.findViewById(R.id.task_popup_undetermined).setSelected(true);
    }

    /**
     * Maps each popup item to its page index and moves the pager there; onPageSelected updates the
     * title and tab highlight, not this listener. An unknown id leaves mCurrentPosition unchanged.
     */
    View.OnClickListener popupLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.task_popup_undetermined:
                    mCurrentPosition = 0;
                    break;
                case R.id.task_popup_going:
                    mCurrentPosition = 1;
                    break;
                case R.id.task_popup_evalute:
                    mCurrentPosition = 2;
                    break;
                case R.id.task_popup_archive:
                    mCurrentPosition = 3;
                    break;

                default:
                    break;
            }
            mPager.setCurrentItem(mCurrentPosition);
            // Dismissing also fires the dismiss listener, which turns the arrow back down.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    };

    private void unSelectedAllTab() {
        mPopupContentView.findViewById(R.id.task_popup_undetermined).setSelected(false);
        mPopupContentView.findViewById(R.id.task_popup_going).setSelected(false);
        mPopupContentView.findViewById(R.id.task_popup_evalute).setSelected(false);
        mPopupContentView.findViewById(R.id.task_popup_archive).setSelected(false);
    }

    private void changeTitleAndTab() {
        // Clears every tab first so that only the current page's tab stays highlighted; a position
        // outside 0 to 3 leaves all tabs unselected and the title unchanged.
        unSelectedAllTab();
        switch (mCurrentPosition) {
            case 0:
                mTitleTv.setText(R.string.task_popup_undetermined);
                mPopupContentView.findViewById(R.id.task_popup_undetermined).setSelected(true);
                break;
            case 1:
                mTitleTv.setText(R.string.task_popup_going);
                mPopupContentView.findViewById(R.id.task_popup_going).setSelected(true);
                break;
            case 2:
                mTitleTv.setText(R.string.task_popup_toBeEvalute);
                mPopupContentView.findViewById(R.id.task_popup_evalute).setSelected(true);
                break;
            case 3:
                mTitleTv.setText(R.string.task_popup_archive);
                mPopupContentView.findViewById(R.id.task_popup_archive).setSelected(true);
                break;

            default:
                break;
        }
    }

    private void showPopupWindow(View v) {
        // The x offset is relative to the anchor's left edge; for an anchor starting at the
        // screen's left edge, it centres the popup on the screen. For a 540 px popup on a 1080 px
        // screen, w = -270 + 540 = 270. The 6 px y offset sets the popup just below the bar.
        int w = mPopupWindow.getWidth() / (-2) + mScreenWidth / 2;
        mPopupWindow.showAsDropDown(v, w, 6);
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
        LinearLayout titleLl = titleBar.getTitleLl();
        mTitleTv = titleBar.getTitleTv();
        mArrowIv = (ImageView) titleLl.findViewById(R.id.tianan_arrow_iv);
        mArrowIv.setVisibility(View.VISIBLE);
        titleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow is set from isShowing right after showing, so it points up while the
                // popup is open; the dismiss listener points it down again.
                showPopupWindow(titleBar);
                if (mPopupWindow.isShowing()) {
                    mArrowIv.setImageResource(R.drawable.ic_arrow_white_up);
                } else {
                    mArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
        TextView b = titleBar.getRightBtn();
        b.setBackgroundResource(R.drawable.share_release_selector);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                originateTask();
            }
        });
    }

    private void originateTask() {
        Intent intent = new Intent(getActivity(), TaskOriginateActivity.class);
        // Opens TaskOriginateActivity in create mode; its result comes back under
        // REQUEST_ORIGINATE_TASK.
        intent.putExtra("mode", TaskOriginateActivity.MODE_ORIGINATE);
        startActivityForResult(intent, REQUEST_ORIGINATE_TASK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes, so data is read only
        // when the result is OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_ORIGINATE_TASK) {
            // The created task arrives as JSON under "task" and is merged into page 1's group by
            // add, but only once that group has been loaded.
            String json = data.getStringExtra("task");
            Task task = JSonUtils.readValue(json, Task.class);
            if (mTaskMap.get(1) != null) {
                add(mTaskMap.get(1), task);
            }
            // If page 1 is already shown, renew re-sorts and rebinds it; otherwise, switching to
            // page 1 without animation fires onPageSelected, which calls renew.
            if (getCurrentPosition() == 1) {
                renew();
            } else {
                mPager.setCurrentItem(1, false);
            }
        } else if (requestCode == REQUEST_SHOW_TASK_DETAIL) {
            // A detail screen may have changed tasks, so all four lists are fetched again.
            loadData();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mAdapters.clear();
        List<ListView> listViews = new ArrayList<ListView>();
        // Four pages, one per popup tab; each call also appends its adapter to mAdapters, so the
        // list index, adapter index and page index match.
        listViews.add(createListView());
        listViews.add(createListView());
        listViews.add(createListView());
        listViews.add(createListView());
        mPager = (ViewPager)mContentView.findViewById(R.id.viewpager);
        TaskPageAdapter pagerAdapter = new TaskPageAdapter(listViews);

        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0, false);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether by swipe or by setCurrentItem, passes through here to
                // sync the title, the popup tab and the list contents.
                mCurrentPosition = position;
                changeTitleAndTab();
                renew();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    private ListView createListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TaskAdapter adapter = new TaskAdapter(getActivity());
        adapter.setGroup(new Group<Task>());
        ListView listView = (ListView)inflater.inflate(R.layout.p_listview_layout, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked task is read from the row view's tag under the
                // task_child_item_layout key, not looked up by the position argument.
                Task task = (Task)view.getTag(R.layout.task_child_item_layout);
                showTaskDetail(task);
            }
        });

        listView.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        listView.setOnScrollListener(adapter);
        mAdapters.add(adapter);
        return listView;
    }

    private void renew() {
        // Null until the first load result arrives; otherwise the stored group itself is sorted in
        // place before it is handed to the adapter of the same index.
        Group<Task> tasks = mTaskMap.get(mCurrentPosition);
        if (tasks != null && tasks.size() > 0) {
            Collections.sort(tasks, mTaskComparator);
        }
        TaskAdapter adapter = mAdapters.get(mCurrentPosition);
        adapter.setGroup(tasks);
    }

    /**
     * 依次加载四个分页的任务列表
     */
    private void load() {
        // Runs on the worker thread started by loadData. The four requests run one after another,
        // and each failed result or missing list becomes an empty group, so keys 0 to 3 are all
        // present in the posted map. Pages map to these query pairs: 0 draft/1, 1 all/1, 2
        // appraise/3, 3 all/2.
        HttpApi httpApi = new HttpApi(getActivity());
        // Built locally and handed over in the message, so this thread never writes mTaskMap
        // itself.
        HashMap<Integer, Group<Task>> taskMap = new HashMap<Integer, Group<Task>>();
        String url = HttpParameters.findMyTask("draft", "1");
        Log.e("task----待定-----", url);
        TaskListResult result = httpApi.doGetRequest(url, TaskListResult.class, false, false);
        if (result != null && result.getTaskList() != null) {
            taskMap.put(0, result.getTaskList());
        } else {
            taskMap.put(0, new Group<Task>());
        }

        url = HttpParameters.findMyTask("all", "1");
        result = httpApi.doGetRequest(url, TaskListResult.class, false, false);
        if (result != null && result.getTaskList() != null) {
            taskMap.put(1, result.getTaskList());
        } else {
            taskMap.put(1, new Group<Task>());
        }

        url = HttpParameters.findMyTask("appraise", "3");
        result = httpApi.doGetRequest(url, TaskListResult.class, false, false);
        if (result != null && result.getTaskList() != null) {
            taskMap.put(2, result.getTaskList());
        } else {
            taskMap.put(2, new Group<Task>());
        }
        
        url = HttpParameters.findMyTask("all", "2");
        result = httpApi.doGetRequest(url, TaskListResult.class, false, false);
        if (result != null && result.getTaskList() != null) {
            taskMap.put(3, result.getTaskList());
        } else {
            taskMap.put(3, new Group<Task>());
        }

        // mHandler handles this on the thread that created the fragment, where the views can be
        // updated.
        mHandler.obtainMessage(MESSAGE_RENEW, taskMap).sendToTarget();
    }

    /**
     * Splits tasks into lists that share a classified status, in first-seen order. Trace: A(id 1,
     * status 3), B(id 2, status 2), C(id 1, status 4) gives [A], then [A, B] because 3 and 2 both
     * classify as 2; C has A's id and the same class, so it replaces A, leaving [[C, B]].
     */
    private ArrayList<ArrayList<Task>> divideIntoGroups(Group<Task> tasks) {
        ArrayList<ArrayList<Task>> group = new ArrayList<ArrayList<Task>>();
        for (Task task : tasks) {
            if (!existInGroup(group, task)) {
                divideIntoGroups(group, task);
            }
        }
        return group;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RENEW:
                    @SuppressWarnings("unchecked")
                    HashMap<Integer, Group<Task>> loaded = (HashMap<Integer, Group<Task>>) msg.obj;
                    mTaskMap.putAll(loaded);
                    renew();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the pager's page, not mCurrentPosition.
     */
    private int getCurrentPosition() {
        return mPager.getCurrentItem();
    }

    /**
     * The first task of each sublist stands for its status class; the task joins the first sublist
     * whose head has the same class, or else starts a new sublist.
     */
    private void divideIntoGroups(ArrayList<ArrayList<Task>> group, Task task) {
        for (ArrayList<Task> subGroup : group) {
            Task head = (Task)subGroup.get(0);
            if (statusEqual(head, task)) {
                subGroup.add(task);
                return;
            }
        }

        ArrayList<Task> subGroup = new ArrayList<Task>();
        subGroup.add(task);
        group.add(subGroup);
    }

    private boolean existInGroup(ArrayList<ArrayList<Task>> group, Task task) {
        for (ArrayList<Task> subGroup : group) {
            if (existInSubGroup(subGroup, task)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by id, and handles only the first match in the sublist. With the same id and the
     * same class, the newer task replaces the old one in place and counts as present. With the
     * same id but a different class, the old entry is removed and false is returned, so
     * divideIntoGroups then files the task under its new class.
     */
    private boolean existInSubGroup(ArrayList<Task> subGroup, Task task) {
        for (int i = 0; i < subGroup.size(); i++) {
            Task item = subGroup.get(i);
            if (item.getId() == task.getId()) {
                if (statusEqual(item, task)) {
                    subGroup.set(i, task);
                    return true;
                } else {
                    subGroup.remove(i);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Merges one task into a group by id. A task already present is removed and put back at its
     * old index, unless its status is 5, or its memberaction is 2 and TaskHelper.getInterposeType
     * is not 1; in those cases it simply drops out. A task not yet present is appended at the end,
     * whatever its status. For example, [X, Y] with Y updated to status 5 gives [X]; a new Z gives
     * [X, Y, Z].
     */
    private void add(Group<Task> tasks, Task task) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getId().equals(task.getId())) {
                tasks.remove(i);
                if (task.getStatus() != 5) {
                    if (task.getMemberaction() == 2) {
                        if (TaskHelper.getInterposeType(task) == 1) {
                            tasks.add(i, task);
                        }
                    } else {
                        tasks.add(i, task);
                    }
                }
                return;
            }
        }
        tasks.add(task);
    }

    /**
     * Compares classified statuses: 3 and 4 are equal (both become 2), while 2 and 5 are not.
     */
    private boolean statusEqual(Task task1, Task task2) {
        return classifyStatus(task1.getStatus()) == classifyStatus(task2.getStatus());
    }

    /**
     * 把状态3和状态4归入状态2，使它们落在同一组
     */
    private int classifyStatus(int status) {
        if (status == 4) {
            status = 2;
        } else if (status == 3) {
            status = 2;
        }
        return status;
    }

    /**
     * Orders tasks by publish time, newest first; a null publish time counts as 0, so such tasks
     * sort last. With t1 at 100 and t2 at 200 it returns 1, putting t2 first.
     */
    class TaskComparatorImpl implements Comparator<Task> {

        @Override
        public int compare(Task t1, Task t2) {
            long time1 = 0;
            long time2 = 0;
            if (t1.getPublishTime() != null) {
                time1 = StringFormatters.strToLongTime(t1.getPublishTime());
            }
            if (t2.getPublishTime() != null) {
                time2 = StringFormatters.strToLongTime(t2.getPublishTime());
            }
            return (time1 < time2) ? 1 : ((time1 > time2) ? -1 : 0);
        }

    }

    /**
     * Serves the four prebuilt ListViews. instantiateItem attaches the same view each time and
     * uses it as the page key, which isViewFromObject checks by identity; destroyItem only
     * detaches the view, so lists and their adapters survive paging.
     */
    class TaskPageAdapter extends PagerAdapter {
        private List<ListView> mListViews;

        public TaskPageAdapter(List<ListView> listViews) {
            mListViews = listViews;
        }

        @Override
        public int getCount() {
            return mListViews != null ? mListViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ListView listView = mListViews.get(position);
            container.removeView(listView);
        }

        @Override
        public ListView instantiateItem(ViewGroup container, int position) {
            ListView listView = mListViews.get(position);
            container.addView(listView);
            return listView;
        }

        /**
         * Gives null for an out-of-range position instead of throwing.
         */
        public ListView getItem(int position) {
            return (position >= 0 && position < mListViews.size()) ? mListViews.get(position) : null;
        }

    }

    private void showTaskDetail(Task task) {
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        // Only the id is passed; when the result comes back under REQUEST_SHOW_TASK_DETAIL,
        // onActivityResult reloads everything.
        intent.putExtra("id", task.getId());
        startActivityForResult(intent, REQUEST_SHOW_TASK_DETAIL);
    }
}
