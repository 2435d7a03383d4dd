/*
 * Shows the company address book as an expandable list of organizations, each with its members.
 * Int extras in the host activity's intent choose the mode: browse entries, pick people
 * (optionally whole organizations), or open a colleague's schedule. Data first comes from the
 * local ORMLite database on a background task. When that yields no organizations, it is fetched
 * from the server, flattened into per-company units, saved to the database and merged into memory.
 * mOrganizations and mMembers are parallel lists shared by loading, filtering, merging and
 * selection, and a confirm button returns the selected IDs and names through setResult.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.address.model.OrganizationMembersResult;
import com.fenlario.activity.schedule.ScheduleActivity;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpUtil;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.PhotoCache;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressTabFragment1 extends Fragment {

	static final String TAG = "AddressTabFragment";
	
	/**
	 * Intent extra read from the host activity; holds one of the MODE_ values, and MODE_BROWSE is
	 * used when it is absent.
	 */
	public static final String EXTRA_MODE = "mode";
	public static final int MODE_BROWSE = 0;
	public static final int MODE_SELECT = 1;
	/**
	 * Private, so a caller wanting colleague-schedule mode must pass the int 2 under EXTRA_MODE.
	 */
	private static final int MODE_LOOK_COLLEAGUE_SCHEDULE = 2;
	/* 参与类型：1 operator，2 assistor，3 notify */
	public static final String EXTRA_PARTIN_TYPE = "partInType";	
	/* 选择模式：单选：0 多选：1 */
	public static final String EXTRA_CHOICE = "choice";
	public static final int CHOICE_SINGLE = 0;
	public static final int CHOICE_MULTIPLE = 1;	
	/* 群组选择模式：否：0，是：1 */
	public static final String EXTRA_CHOICE_GROUP = "groupChoice";
	public static final int MODE_CHOICE_GROUP_NO = 0;
	public static final int MODE_CHOICE_GROUP_YES = 1;
	
	public static final String EXTRA_EXCLUDE = "exclude";	// comma split IDs
	
	/**
	 * Result extras set by onFinishSelection; in group mode EXTRA_IDS leaves out members whose
	 * whole organization was chosen.
	 */
	public static final String EXTRA_IDS = "ids"; //value out
	public static final String EXTRA_NAMES = "names"; //value out
	
	public static final String EXTRA_GROUP_IDS = "groupIds"; //value out
	public static final String EXTRA_GROUP_NAMES = "groupNames"; //value out
	
	private ExpandableListViewEx mListview;
	private View contentView;
	private View headView;
	private PopupWindow popupWindow;
	private AddressAdapter addressAdapter;
	
	private boolean isClickOperator = false;
	private int mMode = MODE_BROWSE;
	private int mChoice = CHOICE_MULTIPLE;
	private int mChoiceGroup = MODE_CHOICE_GROUP_NO;
	private int mPartInType = 0;
	
	/**
	 * Parallel with mMembers: mMembers.get(i) lists the members of mOrganizations.get(i). Adapter
	 * group positions index both lists, so any insert or removal must be made in both.
	 */
	private List<Organization> mOrganizations = new ArrayList<Organization>();
	private List<List<Member>> mMembers = new ArrayList<List<Member>>();
	/**
	 * Filled only by getOrganationNames when a group-mode selection is confirmed; both lists are
	 * appended to and never cleared.
	 */
	private ArrayList<String> mGroupIds = new ArrayList<String>();
	private ArrayList<String> mIdsWhenChoice = new ArrayList<String>();
	private AddressUtil mAdressUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "AddressTabFragment-------onCreate--");
		
		// reset the resource configuration to defaults
		Resources res = getResources();
		// Replaces the current resource configuration with the defaults (for example font scale
		// 1.0) before any view is inflated, so layouts and strings resolve against that
		// configuration.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		// Used by the server load for its URL, its change check, photo-cache cleanup and the
		// database save.
		mAdressUtil = new AddressUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Options come from the host activity's intent rather than fragment arguments; each field
		// keeps its default when its key is absent.
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra(EXTRA_MODE)) {
			mMode = intent.getIntExtra(EXTRA_MODE, MODE_BROWSE);
		}

		if (intent.hasExtra(EXTRA_CHOICE)) {
			mChoice = intent.getIntExtra(EXTRA_CHOICE, CHOICE_MULTIPLE);
			
			// Single choice also sets isClickOperator; multiple choice leaves it false.
			isClickOperator = mChoice == CHOICE_SINGLE;
		}
		
		if (intent.hasExtra(EXTRA_CHOICE_GROUP)) {
			mChoiceGroup = intent.getIntExtra(EXTRA_CHOICE_GROUP, MODE_CHOICE_GROUP_NO);
		}
		mPartInType = intent.getIntExtra(EXTRA_PARTIN_TYPE, 0);
		contentView = inflater.inflate(R.layout.address_layout1, container, false);
		
		Log.i(TAG, "AddressTabFragment------onCreateView--");
		
		// initViews creates the adapter and starts the database load; the right top-bar button
		// uses the popup from initPopupWindow, which exists before any click can arrive.
		initViews();
		initTopBar();
		initPopupWindow();
		
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		// Stops the adapter before the view goes away; a recreated view gets a new adapter from
		// initViews.
		addressAdapter.stop();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	private void initViews() {
		// The adapter starts empty; loadFromDB fills it when its background query finishes.
		addressAdapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
		
		addressAdapter.changeMode(mMode);
		addressAdapter.changeChoice(mChoice);
		// Excluded IDs stay visible but cannot be toggled; see the child-click listener.
		addressAdapter.setExclude(getExclude());

		mListview = (ExpandableListViewEx) contentView.findViewById(R.id.address_info_listview);
		mListview.setGroupIndicator(null);
		mListview.setAdapter(addressAdapter);
		
		setListViewListener();
		setFilterListener();
		loadFromDB();
	}

	protected void initTopBar() {
		ImageView mIvLeft = (ImageView) contentView.findViewById(R.id.iv_left);
		TextView textTv = (TextView) contentView.findViewById(R.id.tianan_header_title);
		TextView rightTv = (TextView) contentView.findViewById(R.id.tv_right);
		
		// The back arrow is made visible only in select and colleague-schedule modes; in browse
		// mode it keeps the layout's visibility.
		if(mMode == MODE_SELECT || mMode == MODE_LOOK_COLLEAGUE_SCHEDULE){
			mIvLeft.setVisibility(View.VISIBLE);
		}

		mIvLeft.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		/*选择模式下按参与类型设置标题*/
		if (mMode == MODE_SELECT) {
			// Part-in types 1, 2 and 3 override the generic select title; any other value keeps
			// it.
			textTv.setText(R.string.address_title_selelct);
			if(mPartInType == 1){
				textTv.setText(R.string.address_title_selelct_operator);
			}else if(mPartInType == 2){
				textTv.setText(R.string.address_title_selelct_assitor);
			}else if(mPartInType == 3){
				textTv.setText(R.string.address_title_selelct_notify);
			}
		} else if (mMode == MODE_LOOK_COLLEAGUE_SCHEDULE) {
			textTv.setText(R.string.schedule_look_colleague_title);
		}else {
			textTv.setText(R.string.wb_addressbook_title);
		}
		
		// The right button is Confirm in select mode, hidden in colleague-schedule mode, and in
		// browse mode a menu button that opens the bottom popup.
		if (mMode == MODE_SELECT) {
			rightTv.setText(R.string.confirm);
		}else if (mMode == MODE_LOOK_COLLEAGUE_SCHEDULE) {
			rightTv.setVisibility(View.GONE);
		} else {			
			rightTv.setBackgroundResource(R.drawable.btn_menu_bg_selector);
		}
		rightTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mMode == MODE_SELECT) {
					onFinishSelection();
				}else {
					popupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout_ll),	Gravity.BOTTOM,	0, 0);					
				}
			}
		});
	}	

	private void setListViewListener() {
		mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child position refers to the adapter's current, possibly filtered lists;
				// group positions still match mOrganizations because filtering keeps every group.
				Member member = addressAdapter.getChild(groupPosition, childPosition);
				
				if (mMode == MODE_SELECT) {
					String memberId = member.getId();
					// Excluded members are consumed without changing their selection.
					if (addressAdapter.isExclude(memberId)) {
						return true;
					}
					
					// Toggles the member's selected state; the group position is passed as a
					// string.
					addressAdapter.selectUser(memberId, !addressAdapter.isUserSelected(memberId), groupPosition + "");
					addressAdapter.notifyDataSetChanged();
					
				} else if (mMode == MODE_LOOK_COLLEAGUE_SCHEDULE) {
					
					// Opens ScheduleActivity with schedule_type 1 for the tapped colleague.
					Intent intent = new Intent(getActivity(), ScheduleActivity.class);
					intent.putExtra("schedule_type", 1);
					intent.putExtra("id", member.getId());
					intent.putExtra("name", member.getName());
					startActivity(intent);
					
				} else {
					
					showAddressInfo(member);
				}

				// Returning true marks the click as handled in every mode.
				return true;
			}
		});
	}

	/**
	 * Exclusions are read only when EXTRA_CHOICE is present. For "a,,b" the result is {"a", null,
	 * "b"}: an empty entry keeps its slot as null. String.split drops trailing empty strings, so
	 * "a,b," gives {"a", "b"}.
	 */
	private String[] getExclude() {
		String[] list;

		Intent intent = getActivity().getIntent();
		if (!intent.hasExtra(EXTRA_CHOICE)) {
			list = new String[0];
		} else {
			String exclude = intent.getStringExtra(EXTRA_EXCLUDE);
			if (TextUtils.isEmpty(exclude)) {
				list = new String[0];
			} else {
				String[] ids = exclude.split(",");
				list = new String[ids.length];

				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					if (!TextUtils.isEmpty(id)) {
						list[i] = id;
					}
				}
			}
		}

		return list;
	}

	private void setFilterListener() {
		final EditText selectFilter = (EditText) contentView.findViewById(R.id.address_select_et);
		final ImageButton btnDelete = (ImageButton) contentView.findViewById(R.id.address_search_delete_ib);

		selectFilter.setOnKeyListener(new View.OnKeyListener() {	
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Filters only on the Enter key-down, so the key-up of the same press does not run
				// it again; returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER &&  event.getAction() == KeyEvent.ACTION_DOWN) {
					String filter = selectFilter.getEditableText().toString();
					filter(filter);
				}
				return false;
			}
		});
		
		selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While focused, the hint is cleared and the delete button shown; losing focus
				// restores them and hides the keyboard.
				if (hasFocus) {
					btnDelete.setVisibility(View.VISIBLE);
					selectFilter.setHint("");
				} else {
					btnDelete.setVisibility(View.GONE);
					selectFilter.setHint(R.string.address_search_hint);
					ImeHeper.hideIme(getActivity(), selectFilter);
				}
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus first runs the focus listener, which hides the keyboard and
				// restores the hint, before the full lists are shown again.
				selectFilter.clearFocus();
				selectFilter.setText("");
				btnDelete.setVisibility(View.GONE);
				collapseListGroup();
				resetFilter();
			}
		});
	}

	private void collapseListGroup() {
		mListview.setCollapseFlag(true);
		for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
			mListview.collapseGroup(i);
		}
	}
	
	private void expandListGroup() {
		if (addressAdapter.getGroupCount() > 0) {
			mListview.setCollapseFlag(false);
		}
			
		for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
			mListview.expandGroup(i);
		}
	}
	
	private void filter(String filter) {
		// Builds one list per source group, even when it is empty, so the result stays parallel
		// with mOrganizations. Matching is a case-sensitive substring test on the name. Filter
		// "Wei" keeps "Li Wei" but drops "li wei" and members without a name; an empty filter
		// keeps everyone.
		List<List<Member>> members = new ArrayList<List<Member>>();
		if (mMembers != null) {
			for (int i = 0; i < mMembers.size(); i++) {
				List<Member> src = mMembers.get(i);
				List<Member> tar = new ArrayList<Member>();
				
				for (Member member : src) {
					String name = member.getName();				
					if (!TextUtils.isEmpty(filter)) {
						if (TextUtils.isEmpty(name) || (name.indexOf(filter) == -1)) {
							continue;
						}
					}
					tar.add(member);
				}
				members.add(tar);
			}
		}
		
		addressAdapter.changData(mOrganizations, members);
		// Groups are expanded so that the matches are visible.
		expandListGroup();
	}
	
	private void resetFilter() {		
		// Shows the unfiltered lists again; groups stay as collapseListGroup left them.
		addressAdapter.changData(mOrganizations, mMembers);
	}
	
	private void showAddressInfo(final Member member) {
		Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
		// The member travels as an intent extra, so Member must be Serializable or Parcelable.
		intent.putExtra("member", member);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View menuView = inflater.inflate(R.layout.address_popupwindow_layout, null, true);
		
		// Focusable popup; the transparent background together with outside-touchable lets a touch
		// outside close it.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);	
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		TextView tvLocal = (TextView) menuView.findViewById(R.id.address_popupwindow_add_to_local_btn);		
		tvLocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Exports the full, unfiltered member lists, not the filtered view.
				exportToContacts(getActivity(), mMembers);
			}
		});
		
		TextView tvUpdate = (TextView) menuView.findViewById(R.id.address_popupwindow_update_btn);
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Clears this company's renew time, then reloads from the server with a progress
				// message, the same steps loadFromDB takes when the database is empty.
				Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
				loadFromServer(true);
			}
		});
		
		TextView tvCancel = (TextView) menuView.findViewById(R.id.address_popupwindow_cancel_btn);
		tvCancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	private void loadFromDB() {
		new AsyncTask<Void, Void, Boolean>() {
			private List<Organization> mLoadedOrganizations;
			private List<List<Member>> mLoadedMembers;

			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the UI thread; results go to the task's own fields and reach the
				// fragment only in onPostExecute on the UI thread.
				String companyId = Global.getCompanyId();
				Log.i(TAG, "AddressTabFragment---companyId-----"+companyId);
				// Organizations whose thisCompanyId or headCompanyId is the company, in ascending
				// orderIndex; null if the query throws.
				List<Organization> organizations = queryOrganizations(companyId);
				// Deleted organizations are dropped before the emptiness test, so a database
				// holding only deleted ones counts as empty.
				checkOrganizations(organizations);
				
				if (organizations == null || organizations.size() == 0) {
					return false;
				}
				Log.i(TAG, "AddressTabFragment---organizations-----"+organizations.size());
				List<Member> flatMembers = queryMembers(companyId);
				Log.i(TAG, "AddressTabFragment---flatMembers-----"+flatMembers);
				// Splits the flat member list into one list per organization, matching the
				// parallel layout of mMembers.
				List<List<Member>> members = AddressInfoHelper.group(organizations, flatMembers);
				Log.i(TAG, "AddressTabFragment---members-----"+members.size());
				if (organizations != null && organizations.size() > 0) {
					mLoadedOrganizations = organizations;
					mLoadedMembers = members;
					return true;
				}

				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {		
				if (result) {
					mOrganizations = mLoadedOrganizations;
					mMembers = mLoadedMembers;
				}
				// The adapter is refreshed even on failure, then with the previous (initially
				// empty) lists.
				addressAdapter.changData(mOrganizations, mMembers);
				Log.i(TAG, "AddressTabFragment---result-----"+result);
				// Nothing more is done once the fragment is detached or its activity is finishing.
				if ((getActivity() == null) || (getActivity() != null && getActivity().isFinishing())) {
					return;
				}
				
				if (!result) {
					/*本地没有数据时从服务器加载*/
					Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
					loadFromServer(true);
				}
			}
			
		}.execute();
	}
	
	private void loadFromServer(final boolean showProgress) {	
		// The URL comes from AddressUtil; the callback applies a result only when AddressUtil
		// reports that the returned address book changed.
		final String url = mAdressUtil.getUrl();

		HttpApiHelper helper = new HttpApiHelper(getActivity());
		if (showProgress) {
			helper.setMessage(R.string.loading);
		}

		HttpApiHelper.IHttpCallback<OrganizationMembersResult> callback = new HttpApiHelper.IHttpCallback<OrganizationMembersResult>() {
			@Override
			public void getResult(OrganizationMembersResult result) {
				if (result == null || !mAdressUtil.hasChanged(result.getAddressBook())) {
					return;
				}
				// Flattens the response into units, each carrying a companyId plus parallel
				// organization and member lists.
				List<AddressInfoHelper.Unit> units = AddressInfoHelper.flat(Global.getCompanyId(), result);
				processResult(units, result.getSelectTime());
				
				// A toast confirms the refresh only for loads made without a progress message and
				// while the fragment is still attached.
				if (showProgress || getActivity() == null) {
					return;
				}
				CustomToast.toast(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
			}
		};
		Log.i(TAG, "AddressTabFragment----url---"+url);
		helper.getData(url, OrganizationMembersResult.class, callback);
		
	}

	private void processResult(final List<AddressInfoHelper.Unit> units, final String updateTime) {
		// Null or empty units change nothing, not even the stored renew time.
		if (units == null || units.size() == 0) {
			return;
		}

		// Cached photos for the incoming units are dropped first.
		mAdressUtil.removePhotoCache(units);
		// clear adapter cache, so that images are reloaded after units are saved to db
		addressAdapter.clearCache();
		Log.i(TAG, "AddressTabFragment---processResult--units-2--"+units);
		// The save happens even if the fragment has since detached; only the renew time and the
		// in-memory merge are skipped then.
		mAdressUtil.saveToDB(units);
		
		if ((getActivity() == null) || (getActivity() != null && getActivity().isFinishing())) {
			return;
		}

		// only record update time after save to db.
		// otherwise, it will not check new address info when app exit forcely
		if (updateTime != null && updateTime.trim().length() > 0) {
			Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), updateTime);
		}
		
        renew(units);
	}
	
	private void renew(List<AddressInfoHelper.Unit> units) {
		// Units for other companies are skipped. While mOrganizations is empty, a unit replaces
		// both lists outright; otherwise it is merged by add. The adapter is refreshed after each
		// unit.
		for (AddressInfoHelper.Unit unit : units) {
			if (!unit.companyId.equals(Global.getCompanyId())) {
				continue;
			}
			
			if ((mOrganizations.size() == 0)) {
				mOrganizations = filterDelOrgan(unit);
				mMembers = filterDelMember(unit.members);
			} else {
				add(filterDelOrgan(unit), filterDelMember(unit.members));
			}
		
			addressAdapter.changData(mOrganizations, mMembers);
		}		
	}
	/**
	 * 移除已删除部门
	 * */
	private List<Organization> filterDelOrgan(AddressInfoHelper.Unit unit){
		// Works in place on the unit: each deleted organization is removed together with the
		// member list at the same index, keeping the two lists parallel. The returned list is
		// unit.organizations itself. The index is taken before iter.remove, while it still lines
		// up with unit.members.
		if(unit.organizations == null || unit.organizations.size() == 0){
			return new ArrayList<Organization>();
		}
		Iterator<Organization> iter = unit.organizations.iterator();
		while(iter.hasNext()) {
			Organization organization = iter.next();
			int mIndex = unit.organizations.indexOf(organization);
			if(AddressInfoHelper.isDel(organization)){
				iter.remove();
				unit.members.remove(mIndex);
			}
		}
		return unit.organizations;
	}
	/**
	 * 移除已删除人员
	 * */
	private List<List<Member>> filterDelMember(List<List<Member>> list){
		// Removes deleted members in place through each list's iterator, which avoids
		// ConcurrentModificationException; the same list object is returned.
		if(list == null || list.size() == 0){
			return new ArrayList<List<Member>>();
		}
		for (List<Member> src : list) {
			Iterator<Member> iter = src.iterator();
			while(iter.hasNext()){
				Member member = iter.next();
				if(AddressInfoHelper.isDel(member)){
					iter.remove();
				}
			}
		}
		return list;
	}
	
	private void add(List<Organization> organizations, List<List<Member>> members) {
		if (organizations != null) {
			// Organizations are matched with indexOf, so by equals. Example: with mOrganizations
			// [A, B] and incoming [B2, C], where B2 equals B and neither is deleted, B2 replaces B
			// at index 1. C is appended at index 2 and mMembers gets a new empty list at index 2.
			for (Organization organization : organizations) {
				int index = mOrganizations.indexOf(organization);
				if (index == -1) {
					if (!AddressInfoHelper.isDel(organization)) {
						mOrganizations.add(organization);
						mMembers.add(new ArrayList<Member>());
					}
				} else {
					// Removing and re-inserting at the same index swaps in the incoming object
					// while keeping its position.
					mOrganizations.remove(index);
					
					if (!AddressInfoHelper.isDel(organization)) {
						mOrganizations.add(index, organization);
					}
				}
			}
		}
		
		if (members != null) {
			// Incoming member list i belongs to incoming organization i and is merged into the
			// list of that same organization in mMembers. A member already present is replaced in
			// place; one marked deleted is dropped.
			for (int i = 0; organizations != null && i < members.size() && i < organizations.size(); i++) {
				List<Member> src = members.get(i);
				// The position is looked up after the organization pass, so a newly appended
				// organization receives its members here; one not in mOrganizations is skipped.
				int pos = mOrganizations.indexOf(organizations.get(i));
				if (pos == -1) {
					continue;
				}
				List<Member> tar = mMembers.get(pos);
				
				for (Member member : src) {
					int index = tar.indexOf(member);
					if (index == -1) {
						if (!AddressInfoHelper.isDel(member)) {
							tar.add(member);
						}
					} else {
						tar.remove(index);
						
						if (!AddressInfoHelper.isDel(member)) {
							tar.add(index, member);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the first equal member found, scanning the groups in order.
	 */
	private void removeMember(Member member) {
		for (int i = 0; i < mMembers.size(); i++) {
			List<Member> tar = mMembers.get(i);
			int index = tar.indexOf(member);
			if (index != -1) {
				tar.remove(index);
				break;
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void addMember(Member member) {
        // Appends to the first group whose organization id compares == with the member's dept id;
        // with no match the member is not added.
        int group = -1;
		for (int i = 0; i < mOrganizations.size(); i++) {
            if (member.getDeptId() == mOrganizations.get(i).getId()) {
            	group = i;
                break;
            }
		}

		if (group != -1) {
			List<Member> tar = mMembers.get(group);
			tar.add(member);
		}
	}
	
	/**
	 * 选人完毕后回传选中的人的姓名 ， ID
	 * */
	private void onFinishSelection() {
		Intent data = new Intent();
		ArrayList<String> ids = addressAdapter.getSelectedUsers();
		// getOrganationNames must run before getMemberNames, because it fills mIdsWhenChoice and
		// mGroupIds, which the result then carries.
		if(mChoiceGroup == MODE_CHOICE_GROUP_YES){
			ArrayList<String> groupIds = addressAdapter.getSelectedGroups();
			ArrayList<String> orgNames = getOrganationNames(ids, groupIds);
			ArrayList<String> names = getMemberNames(mIdsWhenChoice);
			data.putStringArrayListExtra(EXTRA_IDS, mIdsWhenChoice);
			data.putStringArrayListExtra(EXTRA_NAMES, names);
			data.putStringArrayListExtra(EXTRA_GROUP_IDS, mGroupIds);
			data.putStringArrayListExtra(EXTRA_GROUP_NAMES, orgNames);
		}else{
			// EXTRA_IDS, EXTRA_NAMES and the "members" list are aligned by index with the
			// adapter's selected IDs.
			data.putStringArrayListExtra(EXTRA_IDS, ids);
			ArrayList<String> names = getMemberNames(ids);
			ArrayList<Member> members = getSelectedMembers(ids);
			data.putStringArrayListExtra(EXTRA_NAMES, names);
			data.putExtra("members", members);
		}
		// The result goes to the host activity, which then finishes.
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
	
	private ArrayList<String> getMemberNames(List<String> ids) {
		ArrayList<String> names = new ArrayList<String>();
		for (String id : ids) {
			Member member = getMember(id);
			// An unknown ID yields an empty name, so names stays aligned with ids.
			names.add(member != null ? member.getName() : "");
		}
		return names;
	}
	
	private ArrayList<Member> getSelectedMembers(List<String> ids) {
		ArrayList<Member> members = new ArrayList<Member>();
		for (String id : ids) {
			Member member = getMember(id);
			// An unknown ID adds null, keeping the list aligned with ids.
			members.add(member);
		}
		return members;
	}
	
	private ArrayList<String> getOrganationNames(List<String> ids,List<String> groupIds) {
		ArrayList<String> names = new ArrayList<String>();
		for (String groupPosition : groupIds) {
			// groupIds hold adapter group positions as decimal strings, used as indexes into
			// mOrganizations; a non-numeric value throws NumberFormatException.
			Organization organ = mOrganizations.get(Integer.valueOf(groupPosition));
			names.add(organ != null ? organ.getName() : "");
			mGroupIds.add(organ.getId());
		}
		//这里在多选的情况下在会产生人员selectedId 集合里面包含了组id的情况，做下处理把这些id去除
		//用户在选择的时候与mGroupIds(群组ID比较)
		for (String id : ids) {
			// Example: group "0" is organization D1, and selected members are m1 in D1 and m2 in
			// D2. This gives mGroupIds [D1] and mIdsWhenChoice [m2], since m1 is covered by its
			// group. Unknown IDs are skipped.
			Member member = getMember(id);
			if(member != null && !mGroupIds.contains(member.getDeptId())){
				mIdsWhenChoice.add(member != null ? member.getId() : "");
			}
		}
		return names;
	}
	
	private Member getMember(String id) {
		// Linear scan of all groups; returns the first member whose id equals id, or null.
		for (List<Member> subMembers : mMembers) {
			for (Member member : subMembers) {
				if (member.getId().equals(id)) {
					return member;
				}
			}
		}
		
		return null;
	}

	private List<Organization> queryOrganizations(String companyId) {
		List<Organization> list = null;
		try {
			Dao<Organization, String> dao = DBHelper.singleInstance().getDao(Organization.class);
			QueryBuilder<Organization, String> qb = dao.queryBuilder();
			Where<Organization, String> where = qb.where().eq("thisCompanyId", companyId).or().eq("headCompanyId", companyId);
			qb.orderBy("orderIndex", true);
			// Returns null when the DAO or the query throws; the caller treats null as no data.
			list = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	private void checkOrganizations(List<Organization> organizations) {
		if (organizations == null || organizations.size() == 0) {
			return;
		}
		
		// Restarts the scan after each removal, because removing from the list inside its for-each
		// loop would throw ConcurrentModificationException on the next step.
		boolean has = true;		
		while (has) {
			has = false;
			for (Organization organization : organizations) {
				if (AddressInfoHelper.isDel(organization)) {
					organizations.remove(organization);
					has = true;
					break;
				}
			}
		}
	}
	
	private List<Member> queryMembers(String companyId) {
		List<Member> list = null;
		try {
			Dao<Member, String> dao = DBHelper.singleInstance().getDao(Member.class);
			QueryBuilder<Member, String> qb = dao.queryBuilder();
			// Members of the company by compId, in ascending orderIndex; null if the query throws.
			Where<Member, String> where = qb.where().eq("compId", companyId);
			qb.orderBy("orderIndex", true);
			list = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	private static void exportToContacts(final Context context, final List<List<Member>> memberlist) {
		// Asks for confirmation first; only OK starts the export.
		new AlertDialog.Builder(context)
		.setTitle(R.string.hint)
		.setMessage(R.string.msg_export_to_contacts)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doExportToContacts(context, memberlist);
					}
				}
		).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		).create().show();	
	}
	
	/**
	 * 导出单个联系人
	 * */
	public static void exportToContacts(final Context context, final Member member) {
		// Wraps the single member as one group, so the list export and its confirmation dialog are
		// reused.
		ArrayList<Member> members=new ArrayList<Member>();
		members.add(member);
		List<List<Member>>  memberlist=new ArrayList<List<Member>>();
		memberlist.add(members);
		exportToContacts(context, memberlist);
	}
	private static void doExportToContacts(final Context context, final List<List<Member>> memberlist) {
		CharSequence msg = context.getText(R.string.background_saveing);
		CharSequence text = context.getText(R.string.background_save_task);
		// show progress dialog
        final ProgressDialog progressDlg = new ProgressDialog(context);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setMessage(msg);
        // Back cannot cancel the dialog, but its positive button dismisses it while the task keeps
        // exporting in the background.
        progressDlg.setCancelable(false);
        progressDlg.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}
		);

		new AsyncTask<Void, Void, Void>() {		
			@Override
			protected void onPreExecute() {
				progressDlg.show();
			}
			
			@Override
			protected Void doInBackground(Void...v) {
				// Exports one member at a time on the worker thread, so contact-provider writes
				// and photo downloads stay off the UI thread.
				for(List<Member> members:memberlist){
					for(Member m: members){
						doExportToContacts(context, m);
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				progressDlg.dismiss();
				// Shown after every member has been processed.
				CustomToast.toast(context, R.string.msg_save_finished);
			}
		}.execute();
	}
	
	private static void doExportToContacts(Context context, Member member) {
		String phone = member.getMobilePhone();
		// Members without a mobile phone are not exported.
		if (TextUtils.isEmpty(phone)) {
			return;
		}

		// Any contact with this phone is deleted first, so exporting again replaces the contact
		// rather than duplicating it.
		ContactHelper.deleteContact(context, phone);
		long contactId = ContactHelper.insertContact(context);
		if (contactId == -1) {
			return;
		}

		//自己登录进来的短公司名
		Member currMember = Global.getMember();
		// Names get the current user's short company name and a dash as a prefix: short name "HQ"
		// and member "Wang" give "HQ-Wang". There is no prefix without a current member or short
		// name.
		String compname = (currMember == null || currMember.getCompanyShortName() == null)?"":currMember.getCompanyShortName()+"-";
		ContactHelper.insertStructuredName(context, contactId, compname + member.getName());
		ContactHelper.insertPhone(context, contactId, member.getMobilePhone());
		ContactHelper.insertEmail(context, contactId, member.getMemberEmail());
		
		// The photo URL is the read-attach base plus the member's photo path. The cache is tried
		// first, and any download runs on the export worker thread; the contact is kept without a
		// photo if both fail.
		String photoUrl = Global.getReadAttachUrl() + member.getPhotoUrl(); 
		Bitmap photo = PhotoCache.getFromCache(photoUrl);
		if (photo == null) {
			photo = HttpUtil.downloadImage(photoUrl);
		}
		
		if (photo != null) {
			ContactHelper.insertPhoto(context, contactId, photo);
		}
	}

	/**
	 * Merges every organization that is neither the company itself nor a direct
	 * child of it into another organization, until none is left.
	 * */
	void flatPatch() {
		// Each merge removes entry i from both lists, so the scan restarts from the front
		// afterwards. The loop ends when a full pass finds only the company and its direct
		// children. Example: with company C, A whose parent is C, and T whose parent is A, T is
		// merged into A and A is kept.
		final String companyId = Global.getCompanyId();
		if (mOrganizations.size() == 0) {
			return;
		}
		
		boolean flag;
		do {
			flag = false;
			for (int i = 0; i < mOrganizations.size(); i++) {
				Organization organization = mOrganizations.get(i);
				if (organization.getId().equals(companyId) || 
					organization.getParentId().equals(companyId)) {
					// ignore head org
					continue;
				}
				
				mergeOrganization(i);
				flag = true;
				break;
			}
		} while (flag);
	}
	
	private void mergeOrganization(int index) {
		// Picks the target in this order: the parent organization, then the organization whose id
		// is its thisCompanyId, else index 0.
		Organization organization = mOrganizations.get(index);
		// first: check by parentId
		for (int i = 0; i < mOrganizations.size(); i++) {
			Organization target = mOrganizations.get(i);
			if (target.getId().equals(organization.getParentId())) {
				mergeOrganization(index, i);
				return;
			}
		}
		
		// second: check by thisCompanyId
		for (int i = 0; i < mOrganizations.size(); i++) {
			Organization target = mOrganizations.get(i);
			if (target.getId().equals(organization.getThisCompanyId())) {
				mergeOrganization(index, i);
				return;
			}
		}
		
		// last: merge to first organization
		if (mOrganizations.size() > 0) {
			mergeOrganization(index, 0);
		}
	}
	
	private void mergeOrganization(int from, int to) {
		// Adds the members of from that are not already in to (by equals), keeping their order. It
		// then removes from from both parallel lists, so later indexes shift down by one.
		List<Member> fromMembers = mMembers.get(from);
		List<Member> toMembers = mMembers.get(to);
		for (Member member : fromMembers) {
			if (toMembers.indexOf(member) == -1) {
				toMembers.add(member);
			}
		}
		
		mOrganizations.remove(from);
		mMembers.remove(from);
	}
}
