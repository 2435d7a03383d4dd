/*
 * Shows four lists of requisitions as swipeable pages, with a popup under the title bar for
 * jumping between them. When the view is created, a background thread fetches one group per page
 * in a fixed order and hands the result to mHandler. On the handler's thread the result becomes
 * mData, and the current page's group is sorted newest first and bound to that page's adapter.
 * Each later page change rebinds the page being shown. When the detail screen returns, the entry
 * it changed is removed or replaced in the current page's group, and that page is rebound.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.fenlario.activity.TApplication;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.activity.requisition.model.RequisitionMonthList;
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
import java.util.List;

public class RequisitionTabFragment extends BaseFragment {
	static final String TAG = "RequisitionTabFragment";
	
	/**
	 * Message code that carries the loaded groups from the loader thread to mHandler.
	 */
	private static final int MESSAGE_RENEW = 1;
	/**
	 * Request code for the detail screen; onActivityResult acts on no other code.
	 */
	private static final int REQUEST_SHOW_REQUISITION_DETAIL = 1;
	
	private ViewPager mPager;
	private View mPopupContentView;
	private View mContentView;
	
	private TextView mTitleTv;
	private PopupWindow mPopupWindow;
	
	private ImageView mArrowIv;
	//屏幕的宽度
	private int mScreenWidth;
	
	/**
	 * One adapter per page, in page order, so index i here matches ViewPager page i and mData
	 * group i.
	 */
	private List<RequisitionAdapter> mAdapters = new ArrayList<RequisitionAdapter>();
	
	/**
	 * Index of the page shown, 0 to 3. It picks which group and adapter renew, replace and remove
	 * work on.
	 */
	protected int mCurrentPosition;
	
	private Comparator<RequisitionMaster> mTimeComparator = new TimeComparatorImpl();
	/**
	 * Empty until load's message arrives, so renew does nothing before then; group i belongs to
	 * page i.
	 */
	private List<Group<RequisitionMaster>> mData = new ArrayList<Group<RequisitionMaster>>(){};
	/**
	 * Find-type codes in the order load requested them, so the entry at a page index is that
	 * page's code.
	 */
	private List<String> mFindType = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Cached in pixels for centring the popup in showPopupWindow.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.requisition_layout, container, false);

		initViews();
		
		initTopBar();
		
		initPopWindow();
		
		showProgressDialog(R.string.loading);
		
		// The four requests block, so they run off the main thread. The dialog is dismissed once
		// all have returned.
		new Thread(new Runnable() {
			public void run() {
				load();
				
				dismissProgressDialog();
			}
		}).start();

		return mContentView;
	}

	@Override
	public void onDestroyView() {
		// Stops every page adapter before the views go away.
		for (RequisitionAdapter adapter : mAdapters) {
			adapter.stop();
		}
		
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initPopWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupContentView = inflater.inflate(R.layout.requisition_popup_tab, null, true);

		// 创建PopupWindow
		int width = ContextUtil.dipToPixels(getActivity(), 180);
		// Width is fixed at 180dp converted to pixels; height wraps the four entries.
		mPopupWindow = new PopupWindow(mPopupContentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with focusable and outside-touchable, a
		// tap outside closes the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.update();
		
		// However the popup closes, the title arrow goes back to pointing down.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				mArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
			}
		});

		mPopupContentView.findViewById(R.id.requisition_popup_approveto).setOnClickListener(popupLis);
		mPopupContentView.findViewById(R.id.requisition_popup_from).setOnClickListener(popupLis);
		mPopupContentView.findViewById(R.id.requisition_popup_copyto).setOnClickListener(popupLis);
		mPopupContentView.findViewById(R.id.requisition_popup_has).setOnClickListener(popupLis);

		// Marks the first entry at start to match page 0.
		mPopupContentView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
	}
	
	/**
	 * Sets the title text and marks exactly one of the four popup entries as selected for
	 * positions 0 to 3. Any other position leaves both unchanged.
	 */
	private void changeTitleAndTab() {
		switch (mCurrentPosition) {
		case 0:
			mTitleTv.setText(R.string.requisition_interpose_type_approveto);
			mPopupContentView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
			mPopupContentView.findViewById(R.id.requisition_popup_from).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_has).setSelected(false);
			break;
			
		case 1:
			mTitleTv.setText(R.string.requisition_interpose_type_from);
			mPopupContentView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_from).setSelected(true);
			mPopupContentView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_has).setSelected(false);
			break;
			
		case 2:
			mTitleTv.setText(R.string.requisition_interpose_type_copyto);
			mPopupContentView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_from).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_copyto).setSelected(true);
			mPopupContentView.findViewById(R.id.requisition_popup_has).setSelected(false);
			break;
			
		case 3:
			mTitleTv.setText(R.string.requisition_interpose_type_has);
			mPopupContentView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_from).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
			mPopupContentView.findViewById(R.id.requisition_popup_has).setSelected(true);
			break;
			
			default:
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Ignores results that are not RESULT_OK or that belong to another request.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SHOW_REQUISITION_DETAIL) {
				// An id removes that entry and a JSON copy replaces its match. Both act on the
				// current page, removal first.
				if(data.hasExtra("id")) {
					String id = data.getStringExtra("id");
					if(!TextUtils.isEmpty(id)) {
						removeRequisition(id);
					}
				}
				
				if(data.hasExtra("data")) {
					String json = data.getStringExtra("data");
					RequisitionMaster master = JSonUtils.readValue(json, RequisitionMaster.class);
					
					if (master != null) {
						replaceRequisition(master);
					}
				}
			}		
		}
	}
	
	private void initViews() {
		// Cleared so views built again after a destroy do not add a second set of adapters and
		// shift the index mapping.
		mAdapters.clear();
		List<ListView> listViews = new ArrayList<ListView>();
		
		// Four pages, one for each find type that load requests.
		listViews.add(createListView());
		listViews.add(createListView());
		listViews.add(createListView());
		listViews.add(createListView());
		
		mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
		RequisitionPageAdapter pagerAdapter = new RequisitionPageAdapter(listViews);
		mPager.setAdapter(pagerAdapter);
		// Starts on page 0 without animation. The listener is set afterwards, so this does not
		// trigger renew.
		mPager.setCurrentItem(0, false);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				changeTitleAndTab();
				
				// Rebinds the newly shown page from mData. Pages are filled only when selected.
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
	
	private ListView createListView() {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final RequisitionAdapter adapter = new RequisitionAdapter(getActivity());
		adapter.setRequisitions(new ArrayList<RequisitionMaster>());
		
		ListView listView = (ListView) inflater.inflate(R.layout.p_listview_layout, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is expected to tag each row with its RequisitionMaster under this
				// key. Rows without the tag do nothing.
				RequisitionMaster master = (RequisitionMaster) view.getTag(R.layout.requisition_child_item_layout);
				if (master != null) {
					showRequisitionDetail(master);
				}
			}
			
		});
		listView.setAdapter(adapter);
		// The adapter also receives the list's scroll events.
		listView.setOnScrollListener(adapter);
		
		mAdapters.add(adapter);
		
		return listView;
	}
	
	private void showPopupWindow(View parent) {
		// Offset from the anchor's left edge. For example, a 360px popup on a 1080px screen gives
		// -180 + 540 = 360, which centres it when the bar starts at the screen's left edge.
		int xpos = -mPopupWindow.getWidth() / 2 + mScreenWidth / 2;
		// 以下拉方式显示popupwindow
		mPopupWindow.showAsDropDown(parent, xpos, 6);
	}
	
	private void initTopBar() {
		final TitleBar titleBar = (TitleBar) mContentView.findViewById(R.id.bar);
		
		LinearLayout titleLl = titleBar.getTitleLl();
		mTitleTv = titleBar.getTitleTv();
		mArrowIv = (ImageView)titleLl.findViewById(R.id.tianan_arrow_iv);
		mArrowIv.setVisibility(View.VISIBLE);
		titleLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(titleBar);
				// showAsDropDown has just run, so the arrow normally flips up. The dismiss
				// listener flips it back.
				if( mPopupWindow.isShowing() ) {
					mArrowIv.setImageResource(R.drawable.ic_arrow_white_up);
				} else {
					mArrowIv.setImageResource(R.drawable.ic_arrow_white_down);
				}
			}
		});
		TextView button = titleBar.getRightBtn();
		button.setBackgroundResource(R.drawable.share_release_selector);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// The right-hand button is styled but kept hidden.
		button.setVisibility(View.GONE);
	}

	/**
	 * Requests the groups in page order: code "2" for page 0, then "1", "3" and "4". Changing this
	 * order changes which page shows which list.
	 */
	private void load() {
		mFindType.clear();
		List<Group<RequisitionMaster>> data = new ArrayList<Group<RequisitionMaster>>();
		data.add(getList("2"));

		data.add(getList("1"));

		data.add(getList("3"));

		data.add(getList("4"));

		// Passes the finished list to mHandler, which stores it and binds the current page.
		mHandler.obtainMessage(MESSAGE_RENEW, data).sendToTarget();
	}

	/**
	 * Records the code, then fetches and keeps only the sub-list that matches it. A null response,
	 * a missing sub-list or an unknown code gives an empty group, so every page still gets a
	 * group.
	 */
	private Group<RequisitionMaster> getList(String findType) {

		mFindType.add(findType);
		Group<RequisitionMaster> masters = new Group<RequisitionMaster>();
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		String url = HttpParameters.findReqList(findType);
		RequisitionMonthList result = httpApi.doGetRequest(url, RequisitionMonthList.class, false, false);
		if (findType.equals("2")) {
			if (result != null && result.getMyAuditlist() != null) {
				List<RequisitionMaster> monthDatas  = result.getMyAuditlist();
				masters .addAll( monthDatas);
			}
		} else if (findType.equals("1")) {
			if (result != null && result.getMyCreatelist() != null) {
				List<RequisitionMaster> monthDatas = result.getMyCreatelist();
				masters.addAll(monthDatas);
			}
		} else if (findType.equals("3")) {
			if (result != null && result.getMyCopylist() != null) {
				List<RequisitionMaster> monthDatas = result.getMyCopylist();
				masters.addAll(monthDatas);
			}
		}  else if (findType.equals("4")) {
			if (result != null && result.getMyHasAuditlist() != null) {
				List<RequisitionMaster> monthDatas = result.getMyHasAuditlist();
				masters.addAll(monthDatas);
			}
		}
		return masters;

	}
	
	private void renew() {
		// Skipped until load has delivered data.
		if (mData.size() != 0) {
			Group<RequisitionMaster> group = mData.get(mCurrentPosition);
			if (group != null && group.size() > 0) {
				// Sorts the stored group in place, so mData itself stays ordered newest first.
				Collections.sort(group, mTimeComparator);
			}
			RequisitionAdapter adapter = mAdapters.get(mCurrentPosition);
			adapter.setGroup(group);
		}
	}
	
	private void replaceRequisition(RequisitionMaster master) {
		// Changes the current page's group in place, then rebinds it.
		List<RequisitionMaster> requisitions = mData.get(mCurrentPosition);
		
		replaceRequisition(requisitions, master);
		
		RequisitionAdapter adapter = mAdapters.get(mCurrentPosition);
		adapter.setRequisitions(requisitions);
	}

	/**
	 * Replaces the first element whose getId() compares equal under == with the new one, at the
	 * same index, then stops. Without a match, or with a null list, nothing changes.
	 */
	private void replaceRequisition(List<RequisitionMaster> masters, RequisitionMaster newMaster) {
		if (masters != null) {
			for (int i = 0; i < masters.size(); i++) {
				RequisitionMaster master = masters.get(i);
				
				if (master.getId() == newMaster.getId()) {
					masters.remove(i);
					masters.add(i, newMaster);
					return;
				}
			}
		}
	}
	
	private void removeRequisition(String id) {
		// Removal is done by RequisitionHelper on the stored group, which is then rebound.
		List<RequisitionMaster> requisitions = mData.get(mCurrentPosition);
		
		RequisitionHelper.removeRequisition(requisitions, id);
		
		RequisitionAdapter adapter = mAdapters.get(mCurrentPosition);
		adapter.setRequisitions(requisitions);
	}
	
	private void showRequisitionDetail(RequisitionMaster master) {
		Intent intent = new Intent(getActivity(), RequisitionDetailActivity.class);
		String data = JSonUtils.toJSon(master);
		intent.putExtra("data", data);
		// Sends the page's find-type code and index so the detail screen knows which list it came
		// from.
		intent.putExtra("type", getType());
		intent.putExtra("position", mCurrentPosition);
		startActivityForResult(intent, REQUEST_SHOW_REQUISITION_DETAIL);
	}
	
	private String getType() {
		// Falls back to "2", page 0's code, when no code is recorded for the position, for example
		// before load has run.
		return 0 <= mCurrentPosition && mCurrentPosition < mFindType.size() ? mFindType.get(mCurrentPosition) : "2";
	}
	
	class RequisitionPageAdapter extends PagerAdapter {
		
		private List<ListView> mListViews;
		
		public RequisitionPageAdapter(List<ListView> listViews) {
			mListViews = listViews;
		}
		
		@Override
		public int getCount() {
			// One page per ListView given; a null list means no pages.
			return mListViews != null ? mListViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ListView itself, so the page key is the view.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. The ListView stays in mListViews and is added again later.
			ListView listView = mListViews.get(position);
			
			container.removeView(listView);
		}
		
		@Override
		public ListView instantiateItem(ViewGroup container, int position) {
			ListView listView = mListViews.get(position);
			
			container.addView(listView);
			
			return listView;
		}
		
		public ListView getItem(int position) {
			// Returns null for an out-of-range position instead of throwing.
			return 0 <= position && position < mListViews.size() ? mListViews.get(position) : null;
		}
		
	}
	
	class TimeComparatorImpl implements Comparator<RequisitionMaster> {
		/**
		 * 按创建时间降序排列
		 */
		@Override
		public int compare(RequisitionMaster t1, RequisitionMaster t2) {
			// A missing create time counts as 0, so such entries sort last. For example, times 100
			// and 200 give compare = 1, which puts the 200 entry first.
			long time1 = 0, time2 = 0;

			if (t1.getCreateTime() != null) {
				time1 = StringFormatters.getLongTime(t1.getCreateTime());
			}

			if (t2.getCreateTime() != null) {
				time2 = StringFormatters.getLongTime(t2.getCreateTime());
			}

			return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
		}
		
	}
	
	/**
	 * 弹出窗口监听
	 */
	View.OnClickListener popupLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps each popup entry to a page index. An unknown id keeps the current index.
			switch (v.getId()) {
			case R.id.requisition_popup_approveto:
				mCurrentPosition = 0;
				break;
			case R.id.requisition_popup_from:
				mCurrentPosition = 1;
				break;
			case R.id.requisition_popup_copyto:
				mCurrentPosition = 2;
				break;
			case R.id.requisition_popup_has:
				mCurrentPosition = 3;
				break;
			}
			
			// Moving to another page fires onPageSelected, which renews. The same page fires
			// nothing, so the title is updated again below in either case.
			mPager.setCurrentItem( mCurrentPosition);
			
			if (mPopupWindow.isShowing() )
				mPopupWindow.dismiss();
			
			changeTitleAndTab();
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				// The message object is the list built by load, with one group per page in page
				// order.
				mData = (List<Group<RequisitionMaster>>) msg.obj;
				renew();
				break;
			}
		}
	};
}
