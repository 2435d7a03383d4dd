/*
 * Shows questions in four pager tabs, each a pull-to-refresh list with its own adapter, and keeps
 * each tab's rows in mQuestionMap under the tab index 0–3. On creation, a worker thread fills
 * every tab first from the HTTP cache and then from the network. It then posts MESSAGE_RENEW so
 * the handler binds the current tab's rows on the main thread. Pull-down reloads one page of the
 * current tab and pull-up appends the next one. The search box, the category drop-down and
 * returning activities run a full four-tab load again. The page array holds each tab's page
 * number, which is read when the request URL is built.
 */
package com.fenlario.activity.topic.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.QuestionAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.PageEnity;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultQuestionInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class QuestionTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {

    /**
     * Root view inflated in onCreateView; every findViewById call in this class goes through it.
     */
    private View mContentView;

    /**
     * Category drop-down shown under the class icon; doRequestQuestionType adds its rows in the
     * same order as mListStr and mListId.
     */
    private PopMenu popMenu;

    private EditText selectFilter;

    private TitleBar titleBar;

    private ImageButton btnDelete;

    /**
     * The four list pages in tab order; an index here matches the key in mQuestionMap, the adapter
     * in mAdapters and the slot in page.
     */
    private List<PullToRefreshListView> listViews;

    private ViewPager mPager;

    private ImageView mType;

    private ImageView classImg;

    private TextView tab1;

    private TextView tab2;

    private TextView tab3;

    private TextView tab4;

    private LinearLayout titleLl;

    private TextView titleTv;

    /**
     * Page number per tab: set from the server's reply after a full load, reset to 1 on pull-down
     * and incremented by setRequestArgument on pull-up.
     */
    private int[] page = new int[4];

    /**
     * Filled by createListView, one adapter per list, so its order equals listViews; initViews
     * clears it first so a recreated view starts with only its own four adapters.
     */
    private List<QuestionAdapter> mAdapters = new ArrayList<QuestionAdapter>();

    /**
     * Index of the tab shown in the pager; onPageSelected updates it and every load and renew
     * reads it.
     */
    private int mCurrentPosition = 0;

    /**
     * Rows per tab keyed by tab index; after clear() every get returns null until a full load puts
     * the four keys back.
     */
    private Map<Integer, Group<QuestionEntity>> mQuestionMap = new HashMap<Integer, Group<QuestionEntity>>(6);

    private boolean timeFlag = false;

    protected String lastDate = "";

    /**
     * Category id sent with every list request; null until a drop-down row is picked, and the
     * first row sets it to an empty id.
     */
    private String categoryId;

    /**
     * Drop-down labels; index 0 is a fixed all-categories entry and index i+1 holds the i-th
     * server category, with mListId kept parallel.
     */
    private String[] mListStr;

    private String[] mListId;

    /**
     * Request type chosen by setRequestArgument for the current tab; left empty for tab 0, which
     * makes getNoTokenUrl use the "all" type.
     */
    private String mShareType = "";

    protected String visualType;

    /**
     * Handler message codes; MODE_LISTVIW_START is also passed as pullType by onPullDown, where
     * its value 2 counts as a reload because only 1 means append.
     */
    private static final int MESSAGE_RENEW = 1;

    private static final int MODE_LISTVIW_START = 2;

    private static final int MODE_LISTVIW_BOTH = 3;

    /**
     * Bound to the thread that created the fragment, so worker threads post here to touch views;
     * each case acts on the list at mCurrentPosition when the message is handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RENEW:
                    renew();
                    break;
                case MODE_LISTVIW_START:
                    listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                case MODE_LISTVIW_BOTH:
                	listViews.get(mCurrentPosition).setMode(PullToRefreshBase.Mode.BOTH);
                	break;
                default:
                    break;
            }
        }
    };

    protected QuestionEntity mDelQuesEntity;

    protected QuestionEntity mEntity;

    protected PageEnity mPageEnity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.question_tab, container, false);
        initViews();
        initTopBar();
        chooseTypeLis();
        showProgressDialog(R.string.loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// On a first creation the map is still empty, so this renew leaves the adapter as
            	// it is; the cache load that follows is what first fills the tabs.
            	renew();
				loadFromCache();
                // pullType 0 with isFirst true takes the branch that fetches page 1 of all four
                // tabs.
                loadTimeline(0, true);
                dismissProgressDialog();
            }
        }).start();
        return mContentView;
    }

    /**
     * The category list is requested on its own thread, so the drop-down rows may be added after
     * the view is shown; until then the menu has no rows.
     */
    private void initViews() {
        setFilterListener();
        mType = (ImageView) mContentView.findViewById(R.id.class_log);
        tab1 = (TextView) mContentView.findViewById(R.id.tab1);
        tab2 = (TextView) mContentView.findViewById(R.id.tab2);
        tab3 = (TextView) mContentView.findViewById(R.id.tab3);
        tab4 = (TextView) mContentView.findViewById(R.id.tab4);
        classImg = (ImageView) mContentView.findViewById(R.id.class_log);
        popMenu = new PopMenu(getActivity());
        popMenu.setOnItemClickListener(popmenuItemClickListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                doRequestQuestionType();
            }
        }).start();
        mType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMenu.showAsDropDown(v, mCurrentPos);
            }
        });
        // Each createListView call also appends its adapter to mAdapters, so creating the four
        // lists in tab order keeps both lists on the same indices.
        listViews = new ArrayList<PullToRefreshListView>();
        mAdapters.clear();
        listViews.add(createListView());
        listViews.add(createListView());
        listViews.add(createListView());
        listViews.add(createListView());
        mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        TopicPageAdapter pagerAdapter = new TopicPageAdapter(listViews);
        mPager.setAdapter(pagerAdapter);
        // Page 0 matches mCurrentPosition's initial value and the tab1 selection made in
        // chooseTypeLis.
        mPager.setCurrentItem(0, false);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab labels, the current index and the bound rows in step with the
                // swiped page; renew only rebinds rows already in mQuestionMap and sends no
                // request.
                resetBtn();
                mCurrentPosition = position;
                changeTypeAndTab();
                renew();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on a worker thread and blocks on the request. It builds label and id arrays one longer
     * than the server list. For example, 3 categories give arrays of length 4 and menu rows 0–3,
     * and row 2 maps to the second category's id. If the result or its list is null, the arrays
     * stay null and no rows are added.
     */
    private void doRequestQuestionType() {
        HttpApi httpApi = new HttpApi(getActivity());
        String url = HttpParameters.getQuestionType();
        Log.w("TAG", "1" + url);
        CateoryEntity result = httpApi.doGetRequest(url, CateoryEntity.class, false, false);
        if (result != null && result.getQuestionCategoryList() != null) {
            Group<Category> categoryList = result.getQuestionCategoryList();
            int len = categoryList.size();
            // The extra slot 0 is the all-categories choice, whose empty id is copied into
            // categoryId when that row is picked.
            mListStr = new String[len + 1];
            mListId = new String[len + 1];
            mListStr[0] = "全部分类";
            mListId[0] = "";
            popMenu.addItem(mListStr[0]);
            for (int i = 0; i < len; i++) {
                mListStr[i + 1] = categoryList.get(i).getName();
                mListId[i + 1] = categoryList.get(i).getId();
                popMenu.addItem(mListStr[i + 1]);
                Log.w("TAG", "2" + mListStr[i]);
                Log.w("TAG", "2" + mListId[i]);
            }
        }
    }

    /**
     * 设置搜索框，指定搜索监听事件等
     */
    private void setFilterListener() {
        selectFilter = (EditText) mContentView.findViewById(R.id.question_select_et);
        btnDelete = (ImageButton) mContentView.findViewById(R.id.question_search_delete_ib);
        // On Enter key-down, the text is stored as filter, and a worker thread clears every tab
        // and runs a full load with that filter. Returning false lets the edit text still receive
        // the key.
        selectFilter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    filter = selectFilter.getEditableText().toString();
                    Log.w("TAG", "filter=" + filter);
                    showProgressDialog(R.string.loading);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mQuestionMap.clear();
                            renew();
                            loadTimeline(0, true);
                            dismissProgressDialog();
                        }
                    }).start();
                }
                return false;
            }
        });

        // Gaining focus shows the clear button and drops the hint; losing focus restores the hint,
        // hides the button and hides the soft keyboard.
        selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnDelete.setVisibility(View.VISIBLE);
                    selectFilter.setHint("");
                } else {
                    btnDelete.setVisibility(View.GONE);
                    selectFilter.setHint(R.string.question_search_hint);
                    ImeHeper.hideIme(getActivity(), selectFilter);
                }
            }
        });

        // Clears the text and reloads all tabs with an empty filter. The map is not cleared first,
        // so tabs 0, 2 and 3 keep their old rows if their request returns nothing.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFilter.clearFocus();
                selectFilter.setText("");
                btnDelete.setVisibility(View.GONE);
                showProgressDialog(R.string.loading);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        filter = "";
                        // Sent through the handler so renew runs on the main thread while this
                        // worker continues with the full load.
                        mHandler.sendEmptyMessage(MESSAGE_RENEW);
                        loadTimeline(0, true);
                        dismissProgressDialog();
                    }
                }).start();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private PullToRefreshListView createListView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        QuestionAdapter adapter = new QuestionAdapter(getActivity());
        adapter.setGroup(new Group<QuestionEntity>());
        PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) inflater.inflate(
                R.layout.p_pull_listview_layout, null, false);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDown(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUp(refreshView);
            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's QuestionEntity is read from the view tag stored under the item_share
                // layout id, which the adapter must set when it binds the row.
                mDelQuesEntity = (QuestionEntity) view.getTag(R.layout.item_share);
                showQuestionDetail();
            }
        });
        actualListView.setAdapter(adapter);
        actualListView.setOnScrollListener(adapter);
        mAdapters.add(adapter);
        return mPullRefreshListView;
    }

    /**
     * Last picked drop-down row, passed back to showAsDropDown each time the menu opens.
     */
    int mCurrentPos = 0;

    /**
     * Selects the category at the clicked index, shows its label as the title, then clears every
     * tab and reloads all four from page 1 under the new category on a worker thread.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("下拉菜单点击" + position);
            mCurrentPos = position;
            popMenu.dismiss();
            // position can index mListId and mListStr directly because the menu rows were added in
            // the same order as both arrays.
            categoryId = mListId[position];
            titleTv.setText(mListStr[position] == null ? "" : mListStr[position]);

            showProgressDialog(R.string.loading);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mQuestionMap.clear();
                    renew();
                    loadTimeline(0, true);
                    dismissProgressDialog();
                }
            }).start();

        }
    };

    /**
     * Stamps the refresh header with the current date and time, then reloads the current tab from
     * page 1 on a worker thread. pullType 2 is not 1, so setRequestArgument clears lastDate
     * without advancing the page, and onLoadComplete replaces the tab's rows.
     */
    private void onPullDown(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new Thread(new Runnable() {
            @Override
            public void run() {
                page[mCurrentPosition] = 1;
                loadTimeline(MODE_LISTVIW_START, false);
            }
        }).start();
    }

    /**
     * Requests the next page only when the tab holds more than one row. A tab with 0 or 1 rows
     * gets no request, and its refresh header is closed through post so the spinner does not stay
     * open.
     */
    private void onPullUp(final PullToRefreshBase<ListView> refreshView) {
        if (mQuestionMap.get(mCurrentPosition).size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // pullType 1 makes setRequestArgument advance the page and onLoadComplete
                    // append the reply.
                    loadTimeline(1, false);
                }
            }).start();
        } else {
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Tab label clicks only move the pager; onPageSelected then updates the selection and the
     * bound rows.
     */
    View.OnClickListener typeLis = new View.OnClickListener() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tab1:
                mPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                mPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                mPager.setCurrentItem(2);
                break;
            case R.id.tab4:
                mPager.setCurrentItem(3);
                break;
            default:
                break;
            }
        }

    };

    /**
     * tab1 starts selected to match the pager's first page.
     */
    private void chooseTypeLis() {
        mContentView.findViewById(R.id.tab1).setOnClickListener(typeLis);
        mContentView.findViewById(R.id.tab2).setOnClickListener(typeLis);
        mContentView.findViewById(R.id.tab3).setOnClickListener(typeLis);
        mContentView.findViewById(R.id.tab4).setOnClickListener(typeLis);
        mContentView.findViewById(R.id.tab1).setSelected(true);
    }

    /**
     * Clears all four labels and then selects only the one for mCurrentPosition; an index outside
     * 0–3 leaves none selected.
     */
    private void changeTypeAndTab() {
        resetBtn();
        switch (mCurrentPosition) {
        case 0:
            tab1.setSelected(true);
            break;
        case 1:
            tab2.setSelected(true);
            break;
        case 2:
            tab3.setSelected(true);
            break;
        case 3:
            tab4.setSelected(true);
            break;
        default:
            break;
        }

    }

    private void resetBtn() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
    }

    /**
     * Stops every adapter before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        for (QuestionAdapter adapter : mAdapters) {
            adapter.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Sets a fixed title. The right button opens QuestionReleaseActivity with mode 0 and request
     * code 2, and that screen's result comes back through onActivityResult.
     */
    private void initTopBar() {
        titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("爱问");
        TextView button = titleBar.getRightBtn();
        button.setBackgroundResource(R.drawable.share_release_selector);
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent(getActivity(),QuestionReleaseActivity.class);
                intent.putExtra("mode", 0);

                startActivityForResult(intent, 2);
            }
        });
    }

    private HttpApi httpApi;

    /**
     * Reads page 1 of each tab from the HTTP cache, using the full-load URLs with the token added.
     * A missing entry gives that tab an empty group, so all four keys exist afterwards. isCache
     * stays set until loadTimeline ends, so renew does not attach the empty view for a cache miss.
     */
    private void loadFromCache() {
        isCache = true;
        httpApi = new HttpApi(getActivity());
        String url = HttpParameters.getQuestionAllList("all", "1", 1,  filter,categoryId);
        url = httpApi.addTokenToUrl(url);
        ResultQuestionInfo allResult = httpApi.getCache(url, ResultQuestionInfo.class);
        if (allResult != null && allResult.getResultQuestionInfo() != null) {
            mQuestionMap.put(0, allResult.getResultQuestionInfo());
        } else {
            mQuestionMap.put(0, new Group<QuestionEntity>());
        }
        
        url = HttpParameters.getQuestionAllList("createMemberId", "1", 1,  filter,categoryId);
        url = httpApi.addTokenToUrl(url);
        ResultQuestionInfo createResult = httpApi.getCache(url, ResultQuestionInfo.class);
        if (createResult != null && createResult.getResultQuestionInfo() != null) {
            mQuestionMap.put(1, createResult.getResultQuestionInfo());
        } else {
            mQuestionMap.put(1, new Group<QuestionEntity>());
        }
        
        url = HttpParameters.getQuestionAllList("involvedMemberId", "1", 1, filter,categoryId);
        url = httpApi.addTokenToUrl(url);
        ResultQuestionInfo involvedResult = httpApi.getCache(url, ResultQuestionInfo.class);
        if (involvedResult != null && involvedResult.getResultQuestionInfo() != null) {
            mQuestionMap.put(2, involvedResult.getResultQuestionInfo());
        } else {
            mQuestionMap.put(2, new Group<QuestionEntity>());
        }
        
        url = HttpParameters.getQuestionAllList("colletMemberId", "1", 1,  filter,categoryId);
        url = httpApi.addTokenToUrl(url);
        ResultQuestionInfo colletResult = httpApi.getCache(url, ResultQuestionInfo.class);
        if (colletResult != null && colletResult.getResultQuestionInfo() != null) {
            mQuestionMap.put(3, colletResult.getResultQuestionInfo());
        } else {
            mQuestionMap.put(3, new Group<QuestionEntity>());
        }
        mHandler.sendEmptyMessage(MESSAGE_RENEW);
    }

    String filter;

    /**
     * Runs on a worker thread and blocks on each request. With isFirst true it fetches all four
     * tabs. Otherwise setRequestArgument picks the current tab's type, page and lastDate from
     * pullType, where 1 appends the next page and other values reload. doReleaseRequest then
     * fetches that one tab. Both branches end by clearing isCache.
     */
    void loadTimeline(int pullType, boolean isFirst) {
        HttpApi httpApi = new HttpApi(getActivity());
        // A full load fetches page 1 of all four tabs. Tab 1 is reset to an empty group on
        // failure. Tabs 0, 2 and 3 keep whatever they held, or get an empty group if none.
        if (isFirst) {
            String url = HttpParameters.getQuestionAllList("all", "1", 1,  filter,categoryId);
            Log.w("TAG", "searchurl  " + url);
            ResultQuestionInfo allResult = httpApi.doGetRequest(url, ResultQuestionInfo.class,false,true);
            Log.w("TAG", "search  " + allResult );
            if (allResult != null && allResult.getResultQuestionInfo() != null) {
                mQuestionMap.put(0, allResult.getResultQuestionInfo());
                // The page counter comes from the server's reply, so a later pull-up asks for the
                // page after it.
                page[0] = allResult.getUmQuestionPage().getCurrentPage();
            } else if (mQuestionMap.get(0) == null) {
                mQuestionMap.put(0, new Group<QuestionEntity>());
            }
           
            url = HttpParameters.getQuestionAllList("createMemberId", "1", 1, filter,categoryId);
            ResultQuestionInfo createResult = httpApi.doGetRequest(url, ResultQuestionInfo.class,false,true);
            if (createResult != null && createResult.getResultQuestionInfo() != null) {
                mQuestionMap.put(1, createResult.getResultQuestionInfo());
                page[1] = createResult.getUmQuestionPage().getCurrentPage();
            } else {
                mQuestionMap.put(1, new Group<QuestionEntity>());
            }
            
            url = HttpParameters.getQuestionAllList("involvedMemberId", "1", 1,  filter,categoryId);
            ResultQuestionInfo involvedResult = httpApi.doGetRequest(url, ResultQuestionInfo.class,false,true);
            if (involvedResult != null && involvedResult.getResultQuestionInfo() != null) {
                mQuestionMap.put(2, involvedResult.getResultQuestionInfo());
                page[2] = involvedResult.getUmQuestionPage().getCurrentPage();
            } else if (mQuestionMap.get(2) == null) {
                mQuestionMap.put(2, new Group<QuestionEntity>());
            }
            
            url = HttpParameters.getQuestionAllList("colletMemberId", "1", 1, filter,categoryId);
            ResultQuestionInfo colletResult = httpApi.doGetRequest(url, ResultQuestionInfo.class,false,true);
            if (colletResult != null && colletResult.getResultQuestionInfo() != null) {
                mQuestionMap.put(3, colletResult.getResultQuestionInfo());
                page[3] = colletResult.getUmQuestionPage().getCurrentPage();
            } else if (mQuestionMap.get(3) == null) {
                mQuestionMap.put(3, new Group<QuestionEntity>());
            }
            
            // Binds only the current tab; the other tabs are bound by renew when the pager selects
            // them.
            mHandler.sendEmptyMessage(MESSAGE_RENEW);
        } else {
            setRequestArgument(pullType);
            doReleaseRequest(ResultQuestionInfo.class, httpApi, isFirst, pullType);
        }
        isCache = false;
    }

    /**
     * Makes sure the current tab has a group and maps the tab index to its request type. For
     * pullType 1 it records the createTime of the last row as lastDate and advances the page. For
     * example, tab 2 holding 10 rows on page 1 gets row 9's createTime and page[2] = 2. Any other
     * pullType clears lastDate.
     */
    private void setRequestArgument(int pullType) {
        if (mQuestionMap.get(mCurrentPosition) == null) {
            Group<QuestionEntity> mListTimeline = new Group<QuestionEntity>();
            mQuestionMap.put(mCurrentPosition, mListTimeline);
        }
        if (mCurrentPosition == 0) {
            mShareType = "";
        } else if (mCurrentPosition == 1) {
            mShareType = "createMemberId";
        } else if (mCurrentPosition == 2) {
            mShareType = "involvedMemberId";
        } else if (mCurrentPosition == 3) {
            mShareType = "colletMemberId";
        }

        if (pullType == 1) {
            if (mQuestionMap.get(mCurrentPosition).size() > 0) {
                lastDate = mQuestionMap.get(mCurrentPosition).get(mQuestionMap.get(mCurrentPosition).size() - 1)
                        .getCreateTime();
            }
            page[mCurrentPosition]++;
        } else {
            lastDate = "";
        }
    }
    
    /**
     * Captures the tab index before the blocking request, so the reply is stored in the tab that
     * asked for it even if the user swipes meanwhile.
     */
    public <T> void doReleaseRequest(Class<T> responseType, HttpApi httpApi, final boolean isFirst, final int pullType) {
        final int position = mCurrentPosition;
        @SuppressWarnings("unchecked")
        ResultQuestionInfo response = (ResultQuestionInfo) httpApi.doGetRequest(getNoTokenUrl(), responseType, true, true);
        onLoadComplete(response, pullType, isFirst, position);
    }

    /**
     * Closes the refresh header after 1.5 s whatever the outcome, and a null or empty reply leaves
     * the tab's rows untouched. A non-empty reply is applied on the main thread: pullType 1
     * appends it, and other values replace the rows and keep at most 30.
     */
    private void onLoadComplete(final ResultQuestionInfo response, final int pullType, boolean isFirst,
            final int position) {
        listViews.get(position).postDelayed(new Runnable() {
            @Override
            public void run() {
                listViews.get(position).onRefreshComplete();
            }
        }, 1500);
        if (response != null && response.getResultQuestionInfo() != null
                && response.getResultQuestionInfo().size() != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pullType == 1) {
                        mQuestionMap.get(position).addAll(response.getResultQuestionInfo());
                    } else {
                        if (mQuestionMap.get(position) != null && mQuestionMap.get(position).size() > 0)
                            mQuestionMap.get(position).clear();
                        mQuestionMap.get(position).addAll(0, response.getResultQuestionInfo());
                        // Example: a reply of 45 rows is trimmed by walking indices 44 down to 30,
                        // leaving the first 30.
                        if (mQuestionMap.get(position).size() > 30) {
                            // keep only the first 30 entries, removing from the end
                            for (int i = mQuestionMap.get(position).size() - 1; i >= 30; i--) {
                                QuestionEntity delSE = mQuestionMap.get(position).get(i);
                                mQuestionMap.get(position).remove(delSE);
                            }
                        }
                    }
                    // Rebinding the same group makes the adapter show the changed rows.
                    mAdapters.get(position).setGroup(mQuestionMap.get(position));
                }
            });
        }
    }
    
    /**
     * 
     * 未登录的url
     */
    private String getNoTokenUrl() {
      // Builds the one-tab request URL from mShareType, the page number, filter and categoryId. An
      // empty mShareType means tab 0, which uses the "all" type with page[0]. For example, tab 3
      // on page 2 requests colletMemberId page 2.
      String url;
      if(TextUtils.isEmpty(mShareType)){
      url = HttpParameters.getQuestionAllList("all", "1", page[0],  filter,categoryId);
      }else {
      url = HttpParameters.getQuestionAllList(mShareType, "1", page[mCurrentPosition],  filter,categoryId);
      }
      return url;
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mQuestionMap.clear();
                    loadTimeline(0, true);
                }
            }).start();
            // These run at once on the main thread while the reload is still in progress; its rows
            // arrive later through MESSAGE_RENEW, which binds tab 1 once the pager has moved
            // there.
            mAdapters.get(1).notifyDataSetChanged();
            listViews.get(1).getRefreshableView().setSelection(0);
            mPager.setCurrentItem(1);
        } else if (resultCode == 5) {
            if (data.getBooleanExtra("change", false)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mQuestionMap.clear();
                        loadTimeline(0, true);
                    }
                }).start();
            }

            mAdapters.get(mCurrentPosition).notifyDataSetChanged();
        } else if (resultCode == 1) {
            // remove the question with the returned id from every tab
            String id = data.getStringExtra("id");
            // The loop walks keys 0 to size-1, which are the four tab indices after a full or
            // cache load. The inner break stops at the first match, so at most one row per tab is
            // removed.
            for (int i = 0; i < mQuestionMap.size(); i++) {
                for (int j = 0; j < mQuestionMap.get(i).size(); j++) {
                    if (mQuestionMap.get(i).get(j).getId().equals(id)) {
                        if (mQuestionMap.get(i).remove(mQuestionMap.get(i).get(j))) {
                            mAdapters.get(i).setGroup(mQuestionMap.get(i));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set by loadFromCache and cleared at the end of loadTimeline; while it is set, renew does not
     * attach the empty view.
     */
    private boolean isCache = false;

    /**
     * Binds the current tab's group to its adapter. An empty group outside the cache phase, while
     * the activity is still running, gets a new empty view on its list. A null entry, as right
     * after a clear, leaves the adapter unchanged.
     */
    private void renew() {
        if (mQuestionMap.get(mCurrentPosition) != null) {
            
            QuestionAdapter adapter = mAdapters.get(mCurrentPosition);
            adapter.setGroup(mQuestionMap.get(mCurrentPosition));
            if (mQuestionMap.get(mCurrentPosition).size() == 0 && !isCache && getActivity() != null
                    && !getActivity().isFinishing()) {
                TextView tv = ContextUtil.createEmptyView(getActivity());
                listViews.get(mCurrentPosition).setEmptyView(tv);
            }
        }
        
    }

    /**
     * The pages are the prebuilt list views themselves: instantiateItem adds the existing view,
     * destroyItem removes it, isViewFromObject compares identity, and getItem returns null for an
     * index out of range.
     */
    class TopicPageAdapter extends PagerAdapter {
        private List<PullToRefreshListView> mListViews;

        public TopicPageAdapter(List<PullToRefreshListView> listViews) {
            mListViews = listViews;
        }

        @Override
        public int getCount() {
            return mListViews != null ? mListViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PullToRefreshListView listView = mListViews.get(position);
            container.removeView(listView);
        }

        @Override
        public PullToRefreshListView instantiateItem(ViewGroup container, int position) {
            PullToRefreshListView listView = mListViews.get(position);
            container.addView(listView);
            return listView;
        }

        public PullToRefreshListView getItem(int position) {
            return position < 0 || position >= mListViews.size() ? null : mListViews.get(position);
        }
    }

    /**
     * Opens the detail screen for the last clicked row with question_type 1 and request code 2;
     * result codes 1 and 5 from it are handled in onActivityResult.
     */
    private void showQuestionDetail() {
        Intent intent = new Intent(getActivity(), QuesDetailActivity.class);
        intent.putExtra("question_ID", mDelQuesEntity.getId());
        intent.putExtra("question_type", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

}
