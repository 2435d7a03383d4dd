/*
 * Shows a company address book as an expandable list of organizations, each with its own member
 * list. Depending on the hosting activity's intent, it either opens a member's detail screen or
 * lets the user tick members and returns their ids and names to the caller. Startup reads the
 * intent extras, builds an empty adapter and fills it from the local ORMLite database on a
 * background task. Depending on that result and the mode, it then requests the address book from
 * the server, saves changed data and merges it into the two index-aligned lists mOrganizations and
 * mMembers. Search filtering shows a filtered copy and leaves those lists untouched. A popup menu
 * offers exporting every member to the device contacts and a forced refresh.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.address.model.OrganizationMembersResult;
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

public class CopyOfAddressTabFragment extends Fragment
{
    final static String TAG = "AddressTabFragment";
	private View contentView;
	private AddressAdapter addressAdapter;
    private PopupWindow popupWindow;
    private AddressUtil mAdressUtil;
    /**
     * Read from the "mode" extra. The value 1 means selection mode: the right button confirms and
     * child clicks toggle selection. Any other value, 0 by default, opens details on click, and
     * only 0 triggers the quiet server refresh after a local load.
     */
    private int mMode = 0;
    /**
     * Read from the "choice" extra, default 1, and passed to the adapter. A value of 0 also sets
     * isClickOperator.
     */
    private int mChoice = 1;
    /**
     * Read from the "groupChoice" extra. When it is 1, onFinishSelection also returns the selected
     * groups and leaves out members already covered by them.
     */
    private int mChoiceGroup = 0;
    /**
     * Only picks the title text in selection mode: 1, 2 and 3 each select their own string, and
     * any other value keeps the generic selection title.
     */
    private int mPartInType = 0;
    /**
     * True only when the "choice" extra is present and equals 0. In that case no exclusion list is
     * handed to the adapter.
     */
    private boolean isClickOperator = false;
    /**
     * Parallel to mMembers: mMembers.get(i) holds the members of mOrganizations.get(i). Both lists
     * are replaced together by loadFromDB and renew, and every merge keeps the indexes aligned.
     */
    private List<Organization> mOrganizations = new ArrayList<Organization>();
    private List<List<Member>> mMembers = new ArrayList<List<Member>>();
    /**
     * Organization ids appended by getOrganationNames and returned as the "groupIds" result extra.
     */
    private ArrayList<String> mGroupIds = new ArrayList<String>();
    /**
     * Ids of selected members whose department is not among the selected groups, filled by
     * getOrganationNames and returned as "ids" in group mode.
     */
    private ArrayList<String> mIdsWhenChoice = new ArrayList<String>();
    private ExpandableListViewEx mListview;
    private View headView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "AddressTabFragment-------onCreate--");
        
         // Puts a default-valued Configuration onto the activity's Resources before any view of
         // this fragment is inflated, so later resource lookups use those default settings.
         Resources res = getResources();
         Configuration config = new Configuration();    //把配置清空后返回默认
         config.setToDefaults();    
         res.updateConfiguration(config,res.getDisplayMetrics());
         
        // Supplies the server URL, change detection, photo cache removal and database saving used
        // by loadFromServer and processResult.
        mAdressUtil = new AddressUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getActivity().getIntent();
        
        // The options come from the hosting activity's intent, not from fragment arguments, so
        // every instance in that activity shares them.
        if (intent.hasExtra("mode")) {
            mMode = intent.getIntExtra("mode", 0);
        }
        
        if (intent.hasExtra("choice"))
        {
            mChoice = intent.getIntExtra("choice",
                    1);
            isClickOperator = mChoice == 0 ? true
                    : false;
        }

        if (intent.hasExtra("groupChoice")) {
            mChoiceGroup = intent.getIntExtra("groupChoice",
                    0);
        }

        // Without the extra the value is 0, which leaves the generic selection title in
        // initTopBar.
        mPartInType = intent.getIntExtra("partInType", 0);

        contentView = inflater.inflate(R.layout.address_layout, container, false);
        Log.i(TAG, "AddressTabFragment------onCreateView--");
        // initViews must run first: it needs contentView and it starts the database load.
        // popupWindow is only used when the right button is clicked, so creating it afterwards is
        // enough.
        initViews();
        initTopBar();
        initPopupWindow();
        
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        // The adapter is created in initViews, so this relies on onCreateView having run for this
        // view.
        addressAdapter.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        // The adapter starts with empty lists. loadFromDB later fills it through changData.
        addressAdapter = new AddressAdapter(getActivity(),
                new ArrayList<Organization>(), new ArrayList<List<Member>>());
        addressAdapter.changeMode(mMode);
        addressAdapter.changeChoice(mChoice);
        // Ids on the exclusion list cannot be toggled (see the child click listener). In
        // operator-choice mode every member is selectable.
        if (!isClickOperator) {
            addressAdapter.setExclude(getExclude());
        }
        headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.address_head_layout, null);
        headView.findViewById(R.id.address_group_tv).setOnClickListener(
                headBtnLis);
        headView.findViewById(R.id.address_invite_tv).setOnClickListener(
                headBtnLis);
        mListview = (ExpandableListViewEx) contentView
                .findViewById(R.id.address_info_listview);
        // On older Android versions a header view has to be added before setAdapter, so this order
        // is kept.
        mListview.addHeaderView(headView);
        // A null indicator removes the default expand arrow from the group rows.
        mListview.setGroupIndicator(null);
        mListview.setAdapter(addressAdapter);

        setListViewListener();
        setFilterListener();
        loadFromDB();
    }

    protected void initTopBar()
    {
        Button mIvLeft = (Button) contentView.findViewById(R.id.iv_left);
    	TextView textTv = (TextView) contentView.findViewById(R.id.header_title);
    	TextView rightTv = (TextView)contentView.findViewById(R.id.tv_right);
    	LinearLayout backLl = (LinearLayout)contentView.findViewById(R.id.topbar_bar_back_ll);
    	
        // The left button is only made visible in selection mode. Otherwise it keeps the
        // visibility set in the layout.
        if (mMode == 1) {
        	mIvLeft.setVisibility(View.VISIBLE);
        }
        mIvLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
        // The back area behaves exactly like the left button: it closes the activity with the same
        // slide animation.
        backLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
        
        if (mMode == 1)
        {
        	textTv.setText(R.string.address_title_selelct);
            if (mPartInType == 1) {
            	textTv.setText(R.string.address_title_selelct_operator);
            } else if (mPartInType == 2) {
            	textTv.setText(R.string.address_title_selelct_assitor);
            } else if (mPartInType == 3) {
            	textTv.setText(R.string.address_title_selelct_notify);
            }
        } else {
        	textTv.setText(R.string.wb_addressbook_title);
        }
        
        // In selection mode the right view is a confirm label. In browse mode it gets a menu
        // background and opens the popup anchored at the bottom of the activity's address layout.
        if (mMode == 1) 
        {
        	rightTv.setText(R.string.confirm);
        }
        else 
        {
        	rightTv.setBackgroundResource(R.drawable.btn_menu_bg_selector);
        }
      
        rightTv.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				if (mMode == 1) {
					onFinishSelection();
				} else {
				    popupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout_ll), Gravity.BOTTOM, 0, 0);
				}
			}
		});
    }

    private void setListViewListener()
    {
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id)
            {
                // childPosition is relative to its group. The header view does not shift group
                // positions, so these index the adapter's current group lists.
                Member member = addressAdapter.getChild(groupPosition, childPosition);
                if (mMode == 1) {
                    String memberId = member.getId();
                    // Excluded members ignore clicks. Others flip between selected and unselected,
                    // and the group position is stored as a string that getOrganationNames later
                    // parses back into an index into mOrganizations.
                    if (!addressAdapter.isExclude(memberId)) {
                        addressAdapter.selectUser(memberId, !addressAdapter.isUserSelected(memberId), groupPosition + "");
                        addressAdapter.notifyDataSetChanged();
                    }
                } else {
                    showAddressInfo(member);
                }
                // Returning true consumes the click so the list does nothing further with it.
                return true;
            }
        });
    }

    private String[] getExclude()
    {
        Intent intent = getActivity().getIntent();
        String[] list;
        // Without a "choice" extra the exclusion list is empty, even if an "exclude" extra exists.
        if (!intent.hasExtra("choice"))
        {
            list = new String[0];
        } else
        {
            String exclude = intent.getStringExtra("exclude");
            if (TextUtils.isEmpty(exclude))
            {
                list = new String[0];
            } else
            {
                // Splits a comma-separated id list. For example "a,,b" gives three slots with the
                // empty middle entry left null, while trailing empty entries are dropped by
                // String.split, so "a,b," gives two.
                String[] ids = exclude.split(",");
                list = new String[ids.length];
                for (int i = 0; i < ids.length; i++)
                {
                    String id = ids[i];
                    if (!TextUtils.isEmpty(id))
                    {
                        list[i] = id;
                    }
                }
            }
        }

        return list;
    }

    /*
     * 过滤事件处理
     */
    private void setFilterListener()
    {
    	final EditText selectFilter = (EditText) contentView.findViewById(R.id.address_select_et);
    	final ImageButton btnDelete = (ImageButton) contentView.findViewById(R.id.address_search_delete_ib);
        selectFilter.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Filtering runs only on the Enter key-down event. Returning false still lets the
				// EditText handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String filter = selectFilter.getEditableText().toString(); 
					filter(filter);
				}
				return false;
			}
		});
        
        selectFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The delete button is visible only while the field has focus. Losing focus
				// restores the hint and hides the soft keyboard.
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
				// Clearing focus first triggers the focus listener, which hides the button and the
				// keyboard. The groups are then collapsed before the full unfiltered lists are
				// restored.
				selectFilter.clearFocus();
				selectFilter.setText("");
				btnDelete.setVisibility(View.GONE);
				
				collapseListGroup();
				resetFilter();
			}
		});
    }

    private void collapseListGroup() {
        // The view's collapse flag is set before every group is collapsed one by one.
        mListview.setCollapseFlag(true);
        for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
            mListview.collapseGroup(i);
        }
    }

    private void expandListGroup() {
        // The collapse flag is cleared only when there is at least one group to expand.
        if (addressAdapter.getGroupCount() > 0) {
            mListview.setCollapseFlag(false);
        }
        for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
            mListview.expandGroup(i);
        }
    }
    
    /**
     * Builds a filtered copy without changing mMembers. Each group keeps only members whose name
     * contains the text, case-sensitively. For example "Li" turns ["Li Na","Wang"] into ["Li Na"].
     * Every group gets a list, possibly empty, so group positions still match mOrganizations, and
     * an empty filter copies every member.
     */
    private void filter(String filter) {
    	List<List<Member>> members = new ArrayList<List<Member>>(); 
    	
    	/**
    	 * 当用户提供的过滤参数为空时，不进行过滤
    	 * 要考虑到为未获取到数据的情况
    	 */
    	if (mMembers != null) {
    		for (int i = 0; i < mMembers.size(); i++) {
    			List<Member> src = mMembers.get(i);
    			List<Member> tar = new ArrayList<Member>();

    			for (Member member : src) {
    				String name = member.getName();
    				if (TextUtils.isEmpty(filter) 
    						|| (!TextUtils.isEmpty(name) && name.indexOf(filter) != -1)) {
    					tar.add(member);
    				}
    			}
    			members.add(tar);
    		}
    	}

    	// The adapter shows the filtered lists while mOrganizations stays whole. Every group is
    	// then expanded so the matches are visible.
    	addressAdapter.changData(mOrganizations, members);
        expandListGroup();

    }
    
    private void resetFilter() {
    	// Puts the unfiltered lists back into the adapter after the search text is cleared.
    	addressAdapter.changData(mOrganizations, mMembers);
    }

    private void showAddressInfo(Member member)
    {
        Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
        // Passing a Member object as an extra requires Member to be Serializable or Parcelable.
        intent.putExtra("member", member);
        startActivity(intent);
	    getActivity().overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
        
    }

    private void initPopupWindow()
    {
        View  menuView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.address_popupwindow_layout,null, true);
        
                // The window is focusable and full width. The non-null background is needed on
                // older platform versions for outside touches to dismiss it.
                popupWindow = new PopupWindow(menuView,ViewGroup.LayoutParams.MATCH_PARENT, 
                		ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
        View tvLocal =(TextView) menuView.findViewById(R.id.address_popupwindow_add_to_local_btn);
        tvLocal.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Exports the full unfiltered member lists, after a confirmation dialog.
                exportToContacts(getActivity(), mMembers);
            }
        });
        View tvUpdate=(TextView) menuView.findViewById(R.id.address_popupwindow_update_btn);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clears the stored renew time for the current company, the same step loadFromDB
                // takes when there is no local data, then reloads with a progress message.
                Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                loadFromServer(true);
            }
        });
        View tvCancel=(TextView) menuView.findViewById(R.id.address_popupwindow_cancel_btn);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        
    }

    private void loadFromDB()
    {
        new AsyncTask<Void, Void, Boolean>()
        {
            // Results computed on the worker thread. onPostExecute copies them into the fragment's
            // fields on the UI thread.
            private List<Organization> mLoadedOrganizations;
            private List<List<Member>> mLoadedMembers;

            @Override
            protected Boolean doInBackground(Void... params)
            {
            	boolean result = false;
            	boolean isOrganInitData = false;
            	
            	String companyId = Global.getCompanyId();
            	Log.i(TAG, "AddressTabFragment---companyId-----"+companyId);
            	
            	//组织结构信息
            	List<Organization> organizations = queryOrganizations(companyId);
            	// Removes deleted organizations in place. Success needs at least one organization
            	// left afterwards, so a query failure (null), an empty table or an all-deleted
            	// list all count as no local data.
            	checkOrganizations(organizations);
                if (organizations != null && organizations.size() != 0)
                {
                	isOrganInitData = true;
                }
                
                //员工信息
                if (isOrganInitData) 
                {
                	Log.i(TAG, "AddressTabFragment---organizations-----"+organizations.size());
                	List<Member> flatMembers = queryMembers(companyId);
                	Log.i(TAG, "AddressTabFragment---flatMembers-----"+flatMembers);
                    // Groups the flat member list by organization into per-organization lists,
                    // which the rest of the class indexes in parallel with organizations.
                    List<List<Member>> members = AddressInfoHelper.group(organizations, flatMembers);
                    Log.i(TAG, "AddressTabFragment---members-----"+members.size());
                	if (organizations != null && organizations.size() > 0) 
                    {
                		mLoadedOrganizations = organizations;
                		mLoadedMembers = members;
            	    	result = true;
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                if (result)
                {
                    // On failure the previous lists stay in place. The adapter is refreshed either
                    // way, even if the activity is already finishing.
                    mOrganizations = mLoadedOrganizations;
                    mMembers = mLoadedMembers;
                }
                addressAdapter.changData(mOrganizations, mMembers);
                Log.i(TAG, "AddressTabFragment---result-----"+result);
                if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()))
                {
                    return;
                }
                // With no usable local data, the renew time is cleared and the data is loaded with
                // a progress message. With local data in browse mode, a quiet background refresh
                // runs. In selection mode with local data, the server is not asked at all.
                if (!result) {
                    Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                    loadFromServer(true);
                }
                else if(mMode == 0)
                {
                    loadFromServer(false);
                }
            }

        }.execute();
    }
    
    private void loadFromServer(final boolean showProgress) {
        String url = mAdressUtil.getUrl();
        HttpApiHelper helper = new HttpApiHelper(getActivity());
        // The loading message is set only when showProgress is true. The quiet refresh shows
        // nothing until it has changed data to report.
        if (showProgress)
        {
            helper.setMessage(R.string.loading);
        }
        HttpApiHelper.IHttpCallback<OrganizationMembersResult> callback = new HttpApiHelper.IHttpCallback<OrganizationMembersResult>()
        {
            @Override
            public void getResult(OrganizationMembersResult result)
            {
                // A null result (no data received) leaves the current lists and database
                // untouched.
                if (result == null) {
                    return;
                }
                // Data is flattened, saved and merged only when AddressUtil reports the address
                // book as changed. The "renewed" toast is shown only for the quiet refresh and
                // only while the fragment is attached.
                if (mAdressUtil.hasChanged(result.getAddressBook())) {
                    List<AddressInfoHelper.Unit> units = AddressInfoHelper.flat(Global.getCompanyId(), result);
                    processResult(units, result.getSelectTime());
                    if (!showProgress && getActivity() != null) {
                        CustomToast.toast(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
                    }
                }
            }
        };
        Log.i(TAG, "AddressTabFragment----url---"+url);
        helper.getData(url, OrganizationMembersResult.class, callback);
    }
    
    private void processResult(List<AddressInfoHelper.Unit> units, String updateTime)
    {
        // An empty or null unit list saves nothing and keeps the stored renew time.
        if (units == null || units.size() == 0 ) {
            return;
        }
        // Cached photos and the adapter's cache are cleared before saving. The database is written
        // even if the activity has gone, but the renew time and on-screen lists are updated only
        // while it is attached.
        mAdressUtil.removePhotoCache(units);
        addressAdapter.clearCache();
        Log.i(TAG, "AddressTabFragment---processResult--units-2--"+units);
        mAdressUtil.saveToDB(units);
        if (getActivity() == null || (getActivity() != null && getActivity().isFinishing()))
        {
            return;
        }

        // A blank server time leaves the stored renew time unchanged.
        if (updateTime != null && updateTime.trim().length() > 0)
        {
            Global.setAddressRenewTime(getActivity(), Global.getCompanyId(),
                    updateTime);
        }
        renew(units);
    }
    
    private void renew(List<AddressInfoHelper.Unit> units) {
        for (AddressInfoHelper.Unit unit : units)
        {
        	// Units for any other company are skipped.
        	if (unit.companyId.equals(Global.getCompanyId())) 
            {
        		// The first data replaces the empty lists outright. Later data is merged, and the
        		// adapter is refreshed after each matching unit.
        		if (mOrganizations.size() == 0)
        		{
        			mOrganizations = filterDelOrgan(unit);
        			mMembers = filterDelMember(unit.members);
        		}
        		else 
        		{
	        		//合并一些机构和人员信息
	        		add(filterDelOrgan(unit), filterDelMember(unit.members));
        		}
        		addressAdapter.changData(mOrganizations, mMembers);
            }
        }
    }
    
    /**
     * Edits the unit's lists in place. For example, organizations [A, B(deleted), C] with member
     * lists [a, b, c] become [A, C] and [a, c]: B's index 1 is looked up before B is removed, and
     * the member list at that index is dropped. An empty or null organization list yields a new
     * empty list.
     */
    private List<Organization> filterDelOrgan(AddressInfoHelper.Unit unit) {
    	List<Organization> organizations;
    	if (unit.organizations == null || unit.organizations.size() == 0) {
    		organizations = new ArrayList<Organization>();
    	} else {
    		Iterator<Organization> iter = unit.organizations.iterator();
    		while (iter.hasNext()) {
    			Organization organization = iter.next();
    			int index = unit.organizations.indexOf(organization);
    			if (AddressInfoHelper.isDel(organization)) {
                    iter.remove();
                    unit.members.remove(index);
                }
    		}
    		organizations = unit.organizations;
    	}
    	return organizations;
    }
    
    /**
     * Removes deleted members from each group in place and returns the same outer list. Null or
     * empty input gives a new empty list.
     */
    private List<List<Member>> filterDelMember(List<List<Member>> list) {
    	List<List<Member>> members;
    	if (list == null || list.size() == 0) {
    		members = new ArrayList<List<Member>>();
    	} else {
    		for (List<Member> src : list) {
    			Iterator<Member> iter = src.iterator();
    			while (iter.hasNext()) {
    				Member member = iter.next();
    				if (AddressInfoHelper.isDel(member)) {
    					iter.remove();
    				}
    			}
    		}
    		members = list;
    	}
    	
    	return members;
    }
   
    /**
     * A new, non-deleted organization is appended together with an empty member list, so the two
     * lists stay aligned. A known organization, found with indexOf and therefore equals, is
     * replaced at the same index by the incoming copy, or removed if it is marked deleted.
     */
    private void add(List<Organization> organizations, List<List<Member>> members) {
    	if (organizations != null) {
    	    for(Organization organization : organizations) {
                int index = mOrganizations.indexOf(organization);
                if (index == -1) {
                    if (!AddressInfoHelper.isDel(organization)) {
                        mOrganizations.add(organization);
                        mMembers.add(new ArrayList<Member>());
                    }
                } else {
                    mOrganizations.remove(index);
                        if (!AddressInfoHelper.isDel(organization)) {
                            mOrganizations.add(index, organization);
                        }
                    }
    	    }
    	}
    	
    	if (members != null) {
    		// members.get(i) belongs to organizations.get(i), so it is merged into the loaded
    		// group of that same organization.
    		for (int i = 0; i < members.size(); i++) {
    			int group = (organizations == null || i >= organizations.size()) ? -1
    					: mOrganizations.indexOf(organizations.get(i));
    			// Incoming member groups whose organization is not present in mOrganizations are
    			// dropped.
    			if (group == -1) {
    				continue;
    			}
    			List<Member> src = members.get(i);
    			List<Member> tar = mMembers.get(group);

    			// A new member is appended unless it is deleted. A known member is replaced at its
    			// old position, or removed if deleted. For example, with tar [m1, m2] and an
    			// updated m1, tar becomes [m1', m2].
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
    
    @SuppressWarnings("unused")
	private void removeMember(Member member) {
    	List<Member> tar;
    	for (int i = 0; i < mMembers.size(); i++) {
    		tar = mMembers.get(i);
    		int index = tar.indexOf(member);
        	if (index != -1) {
        		tar.remove(index);
        		break;
        	}
    	}	
    }
    
    @SuppressWarnings("unused")
	private void addMember(Member member) {
    	int group = -1;
    	for (int i = 0; i < mOrganizations.size(); i++) {
    		if (member.getDeptId() == mOrganizations.get(i).getId()) {
    			group = i;
    			break;
    		}
    	}
    	
    	List<Member> tar;
    	if (group != -1) {
    		tar = mMembers.get(group);
    		tar.add(member);
    	}
    }

    private void onFinishSelection()
    {
        Intent data = new Intent();
        ArrayList<String> ids = addressAdapter.getSelectedUsers();
        ArrayList<String> names;
        // In group mode, getOrganationNames must run before getMemberNames: it fills mGroupIds and
        // mIdsWhenChoice, which are read right after it.
        if (mChoiceGroup == 1) { // 多选情况
            ArrayList<String> groupIds = addressAdapter.getSelectedGroups();
            ArrayList<String> orgNames = getOrganationNames(ids, groupIds);
            names = getMemberNames(mIdsWhenChoice);
            data.putStringArrayListExtra("ids", mIdsWhenChoice);
            data.putStringArrayListExtra("names", names);
            data.putStringArrayListExtra("groupIds", mGroupIds);
            data.putStringArrayListExtra("groupNames", orgNames);
        } else {
            // In single mode, every selected id is returned, together with names at the same
            // positions.
            data.putStringArrayListExtra("ids", ids);
            names = getMemberNames(ids);
            data.putStringArrayListExtra("names", names);
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private ArrayList<String> getMemberNames(List<String> ids)
    {
        ArrayList<String> names = new ArrayList<String>();
        for (String id : ids)
        {
            Member member = getMember(id);
            // An unknown id still adds an empty name, so the names list stays index-aligned with
            // the ids.
            names.add(member != null ? member.getName() : "");
        }
        return names;
    }
    
    private ArrayList<String> getOrganationNames(List<String> ids, List<String> groupIds) {
        ArrayList<String> names = new ArrayList<String>();
        for (String groupPosition : groupIds)
        {
            // Each entry is a group position stored as a string by the child click listener, for
            // example "2", and it is parsed back into an index into mOrganizations.
            Organization organ = mOrganizations.get(Integer.valueOf(groupPosition));
            names.add(organ != null ? organ.getName() : "");
            mGroupIds.add(organ.getId());
        }
        
        for (String id : ids) {
            Member member = getMember(id);
            // Keeps only members whose department was not itself selected. For example, if group 2
            // has id "D7", a member with deptId "D7" is left out, while one with "D9" is added to
            // mIdsWhenChoice.
            if (!mGroupIds.contains(member.getDeptId())) {
                mIdsWhenChoice.add(member != null ? member.getId() : "");
            }
        }
        return names;
    }

    private Member getMember(String id)
    {
        // Linear search over every group. It returns the first member whose id equals the given
        // one, or null when none does.
        for (List<Member> subMembers : mMembers)
        {
            for (Member member : subMembers)
            {
                if (member.getId().equals(id))
                {
                    return member;
                }
            }
        }
        return null;
    }
    
    private List<Organization> queryOrganizations(String companyId) {
    	List<Organization> organizations;
    	try {
            Dao<Organization, String> dao = DBHelper.singleInstance()
                    .getDao(Organization.class);
            QueryBuilder<Organization, String> qb = dao.queryBuilder();
            Where<Organization, String> where = qb.where();
            where.eq("thisCompanyId", companyId).or()
                    .eq("headCompanyId", companyId);
            qb.orderBy("orderIndex", true);
            organizations = where.query();
        } catch (Exception e) {
            e.printStackTrace();
            organizations = null;
        }

    	return organizations;
    }

    private void checkOrganizations(List<Organization> organizations) {
        if (organizations == null || organizations.size() == 0) {
            return;
        }
        boolean has;
        // Each time a deleted organization is removed, the scan starts over. Removing inside a
        // for-each loop and then continuing would throw ConcurrentModificationException. The loop
        // ends after a full pass with no deleted entries.
        do {
            has = false;
            for (Organization organization : organizations) {
                if (AddressInfoHelper.isDel(organization)) {
                    organizations.remove(organization);
                    has = true;
                    break;
                }
            }
        } while (has);
    }
    
    private List<Member> queryMembers(String companyId) {
    	List<Member> members;
        try {
            Dao<Member, String> dao = DBHelper.singleInstance().getDao(
                    Member.class);
            QueryBuilder<Member, String> qb = dao.queryBuilder();
            Where<Member, String> where = qb.where();
            where.eq("compId", companyId);
            qb.orderBy("orderIndex", true);
            members = where.query();
        } catch (Exception e) {
            e.printStackTrace();
            members = null;
        }
        
        return members;
    }

    private static void exportToContacts(final Context context,
            final List<List<Member>> memberlist)
    {
        // Asks for confirmation first. Only the positive button starts the export, and it is not
        // bound to this fragment's lifetime.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.hint)
                .setMessage(R.string.msg_export_to_contacts)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        doExportToContacts(context, memberlist);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Wraps one member in a single-group list so the same confirm-and-export path serves callers
     * outside this class.
     */
    public static void exportToContacts(Context context, Member member) {
        ArrayList<Member> members = new ArrayList<Member>();
        members.add(member);
        
        List<List<Member>> list = new ArrayList<List<Member>>();
        list.add(members);
        
        exportToContacts(context, list);
    }

    private static void doExportToContacts(final Context context,
            final List<List<Member>> memberlist)
    {
        CharSequence msg = context.getText(R.string.background_saveing);
        CharSequence text = context.getText(R.string.background_save_task);
        final ProgressDialog progressDlg = new ProgressDialog(context);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setMessage(msg);
        // The spinner cannot be cancelled by the back key. Its positive button only hides the
        // dialog while the export continues in the background.
        progressDlg.setCancelable(false);
        progressDlg.setButton(ProgressDialog.BUTTON_POSITIVE, text,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });

        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected void onPreExecute()
            {
                progressDlg.show();
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                // Runs on a background thread, so the per-member export may download photos over
                // the network. The dialog is dismissed and a toast shown on the UI thread
                // afterwards.
                for (List<Member> members : memberlist)
                {
                    for (Member member : members)
                    {
                        doExportToContacts(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                progressDlg.dismiss();
                CustomToast.toast(context, R.string.msg_save_finished);
            }

        }.execute();
    }

    private static void doExportToContacts(Context context, Member member)
    {
        String phone = member.getMobilePhone();
        // Members without a mobile number are not exported.
        if (TextUtils.isEmpty(phone))
        {
            return;
        }
        // Any existing contact with this number is deleted first, so exporting again replaces a
        // contact instead of duplicating it. An id of -1 means the insert failed, and the member
        // is skipped.
        ContactHelper.deleteContact(context, phone);
        long contactId = ContactHelper.insertContact(context);
        if (contactId == -1)
        {
            return;
        }
        Member currMember = Global.getMember();
        String shortName = currMember == null ? null : currMember.getCompanyShortName();
        // The display name is prefixed with the current user's company short name and a dash, so a
        // short name "X" turns "Name" into "X-Name". Without a short name, the plain name is used.
        ContactHelper.insertStructuredName(context, contactId, (shortName == null ? "" : shortName+"-")+ member.getName());
        ContactHelper.insertPhone(context, contactId, member.getMobilePhone());
        ContactHelper
                .insertEmail(context, contactId, member.getMemberEmail());

        String photoUrl = Global.getReadAttachUrl() + member.getPhotoUrl();
        // The cached photo is used when present, otherwise it is downloaded. Without a photo the
        // contact is kept as it is.
        Bitmap photo = PhotoCache.getFromCache(photoUrl);
        if (photo == null)
        {
            photo = HttpUtil.downloadImage(photoUrl);
        }

        if (photo != null)
        {
            ContactHelper.insertPhoto(context, contactId, photo);
        }
    }
    
    /**
     * 每个机构返回两个层次<br>
     * 前提：members已按组织机构排序
     */
    void flatPatch() {
        // Reduces the list to two levels: only organizations that are the company itself or a
        // direct child of it stay. Each other organization has its members merged elsewhere and is
        // removed. The scan restarts after every merge because removal shifts the indexes.
        String companyId = Global.getCompanyId();
        if (mOrganizations.size() == 0) {
            return;
        }

        boolean flag;

        do {
            flag = false;
            for (int i = 0; i < mOrganizations.size(); i++) {
                Organization organization = mOrganizations.get(i);
                if (organization.getId().equals(companyId)
                        || organization.getParentId().equals(companyId)) {
                    continue;
                }

                mergeOrganization(i);
                flag = true;
                break;
            }
        } while (flag);
    }

    /**
     * Picks the merge target in order: the parent organization, then the organization's own
     * company, and otherwise the first entry. For example, a team whose parent is present in the
     * list goes into that parent, even if its company is also present.
     */
    private void mergeOrganization(int index) {
        Organization organization = mOrganizations.get(index);

        /*
         * 优先查找父部门
         */
        for (int i = 0; i < mOrganizations.size(); i++) {
            Organization target = mOrganizations.get(i);
            if (target.getId().equals(organization.getParentId())) {
                mergeOrganization(index, i);
                return;
            }
        }

        /*
         * 其次查找单位
         */
        for (int i = 0; i < mOrganizations.size(); i++) {
            Organization target = mOrganizations.get(i);
            if (target.getId().equals(organization.getThisCompanyId())) {
                mergeOrganization(index, i);
                return;
            }
        }

        if (mOrganizations.size() > 0) {
            mergeOrganization(index, 0);
        }
    }

    /**
     * Adds the members the target does not already have (by equals), then removes the source
     * organization and its member list together to keep the lists aligned. Indexes after "from"
     * shift down by one, including "to" if it was larger.
     */
    private void mergeOrganization(int from, int to) {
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
    
    View.OnClickListener headBtnLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            default:
                break;
            }
        }
    };
}
