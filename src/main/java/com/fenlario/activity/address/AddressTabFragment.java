/*
 * Shows the company address book as an expandable list with one group per organization and its
 * members as children. It reads organizations and members from the local ORMLite database on a
 * background task, and falls back to a full server load with a progress dialog when the database
 * has no organizations. Server replies are saved to the database and merged into the in-memory
 * lists. mOrganizations and mMembers are parallel: index i of mMembers holds the members of
 * organization i, and every loader rebuilds or edits both together. The fragment also supports
 * name filtering, a selection mode, and exporting members to the phone's contacts.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import com.fenlario.common.utils.PhotoCache;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressTabFragment extends AddressBaseFragment
{
    final static String TAG ="AddressTabFragment";
    
    /**
     * Read from the "mode" extra. A value of 1 makes a child tap toggle selection; any other value
     * opens the detail screen. When it is 0, a successful database load may also start a quiet
     * server refresh.
     */
    private int mMode = 0;
    /**
     * Read from the "choice" extra with a default of 1, and passed to the adapter.
     */
    private int mChoice = 1;
    /**
     * Read from the "groupChoice" extra; it stays 0 when the extra is absent.
     */
    private int mChoiceGroup = 0;
    private int mPartInType = 0;
    
	private ExpandableListViewEx mListview; // 显示列表的控件
	private PopupWindow popupWindow;
	private AddressAdapter addressAdapter; // 树形列表显示适配器
	private AddressUtil mAdressUtil;
	/**
	 * True only when the "choice" extra is present and equals 0. While it is false, the adapter
	 * receives the exclusion list from getExclude.
	 */
	private boolean isClickOperator = false; // 标志位，选择是否可点击
	private List<Organization> mOrganizations = new ArrayList<Organization>();
	/**
	 * Parallel to mOrganizations. filter builds its copies from these lists, and export uses them
	 * unfiltered.
	 */
	List<List<Member>> mMembers = new ArrayList<List<Member>>();

	private ArrayList<String> mGroupIds = new ArrayList<String>();
	private ArrayList<String> mIdsWhenChoice = new ArrayList<String>();


	private View contentView;
	/**
	 * Set by updateAddress. After a successful database load in mode 0, it makes loadFromDB follow
	 * up with loadFromServer(false).
	 */
	private boolean updateFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        Log.i(TAG,"AddressTabFragment-------onCreate--");
		Resources res = getResources();
		// Applies a default Configuration to the shared Resources before any view of this fragment
		// is inflated.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		
        // Supplies the server URL, change detection, photo cache removal and database saving used
        // by the server path.
        mAdressUtil = new AddressUtil(getActivity());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);
        
        // All options come from the hosting activity's intent, so every fragment in that activity
        // sees the same values.
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("mode"))
        {
            mMode = intent.getIntExtra("mode",0);
        }
        if (intent.hasExtra("choice"))
        {
            mChoice = intent.getIntExtra("choice",1);
            // For example, choice=0 gives true and choice=2 gives false.
            isClickOperator = mChoice != 0 ? false
                    : true;
        }
        if (intent.hasExtra("groupChoice"))
        {
            mChoiceGroup = intent.getIntExtra("groupChoice",
                    0);
        }
        
        mPartInType = intent.getIntExtra("partInType",0);
    
        contentView = inflater.inflate(R.layout.address_layout,container,false);
        
        Log.i(TAG, "AddressTabFragment------onCreateView--");
        // initViews needs contentView to be inflated first. It also starts loadFromDB, so the
        // first data arrives asynchronously after this method returns.
        initViews();
        initPopupWindow();
        return contentView;
    }
	
	@Override
	public void updateAddress()
	{
		// The flag is set before loading so that this load's onPostExecute also performs a silent
		// server refresh.
		updateFlag = true;
		loadFromDB();
	}
	
	@Override
	public void onDestroyView()
	{
	    // The adapter is created in onCreateView, so it exists whenever the view is being
	    // destroyed.
	    addressAdapter.stop();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void initViews()
	{
        // Starts with empty lists; real data is pushed through changData when loadFromDB finishes.
        addressAdapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
        addressAdapter.changeMode(mMode);
        addressAdapter.changeChoice(mChoice);
        // When the "choice" extra is absent, isClickOperator stays false, but getExclude then
        // returns an empty array.
        if (!isClickOperator)
        {
            addressAdapter.setExclude(getExclude());
        }
        
		mListview = (ExpandableListViewEx) contentView.findViewById(R.id.address_info_listview);
		mListview.setGroupIndicator(null);
		mListview.setAdapter(addressAdapter);
		setListViewListener();
		
        // Runs last so the adapter is already attached when onPostExecute calls changData.
        loadFromDB();
	}
	private void setListViewListener()
	{
		mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				Member member = addressAdapter.getChild(groupPosition,
						childPosition);

				// In selection mode a tap flips the member's selected state. Excluded members are
				// ignored, so their state never changes.
				if (mMode == 1)
				{
					String memberId = member.getId(); // 被排除的成员不能切换选择状态
                    if(!addressAdapter.isExclude(memberId))
                    {
                        // The group position is passed as a string, for example group 2 is passed
                        // as "2".
                        addressAdapter.selectUser(memberId,!addressAdapter.isUserSelected(memberId),groupPosition+"");
                        addressAdapter.notifyDataSetChanged();
                    }
				} else
				{
					showAddressInfo(member);
				}
				
				// Returning true marks the click as handled by this listener.
				return true;
			}

		});
	}
	
	/**
	 * Splits the comma-separated "exclude" extra into ids. For example, "a,b" gives {"a","b"}. A
	 * missing "choice" extra or an empty "exclude" extra gives an empty array, never null.
	 */
	private String[] getExclude()
    {
        String[] list = null;

        Intent intent = getActivity().getIntent();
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
                String[] ids = exclude.split(",");
                list = new String[ids.length];
                for (int i = 0; i < ids.length; i++)
                {
                    String id = ids[i];
                    if (TextUtils.isEmpty(id))
                    {
                        continue;
                    }
                    list[i] = id;
                }
            }
        }

        return list;
    }
	
	public void collapseListGroup()
	{
		// The collapse flag is set before collapsing so the list widget knows the groups are being
		// closed on purpose.
		mListview.setCollapseFlag(true);
		for (int i = 0; i < addressAdapter.getGroupCount(); i++)
		{
			mListview.collapseGroup(i);
		}
	}

	private void expandListGroup()
	{
		// The flag is cleared only when there are groups, so an empty list keeps its collapsed
		// state.
		if(addressAdapter.getGroupCount()>0) mListview.setCollapseFlag(false);
		for (int i = 0; i < addressAdapter.getGroupCount(); i++)
		{
			mListview.expandGroup(i);
		}
	}

	/**
	 * Builds a new list per group, so the group count and indices still match mOrganizations. The
	 * match is a case-sensitive substring test: "Li" keeps "Li Wei" but not "li". An empty filter
	 * keeps everyone, and groups with no match stay as empty lists. The originals in mMembers are
	 * not modified.
	 */
	public void filter(String filter)
	{
		List<List<Member>> members = new ArrayList<List<Member>>();
		if(mMembers != null)
		{
			for (int i = 0; i < mMembers.size(); i++)
			{
				List<Member> src = mMembers.get(i);
				List<Member> tar = new ArrayList<Member>();
				for (Member member : src)
				{
					String name = member.getName();
					if (TextUtils.isEmpty(filter)
							|| (!TextUtils.isEmpty(name) && name.indexOf(filter) != -1))
					{
						tar.add(member);
					}
				}
				members.add(tar);
			}
		}

		addressAdapter.changData(mOrganizations, members);
		expandListGroup();
	}

	public void resetFilter()
	{
		// Gives the unfiltered lists back to the adapter but leaves the groups expanded as filter
		// left them.
		addressAdapter.changData(mOrganizations, mMembers);
	}
	
	private void showAddressInfo(Member member)
	{
		Intent intent = new Intent(getActivity(),
                AddressDetailActivity.class);
		// The Member goes across as an intent extra, so the detail screen receives a copy, not
		// this list's object.
		intent.putExtra("member", member);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
	}
	
	private void initPopupWindow()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(
				R.layout.address_popupwindow_layout, null, true);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The last argument makes the popup focusable. The transparent background, together with
		// setOutsideTouchable, lets a touch outside the popup close it.
		popupWindow = new PopupWindow(menuView, w, h, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		TextView tvLocal = (TextView) menuView
				.findViewById(R.id.address_popupwindow_add_to_local_btn);
		tvLocal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				
				// Exports mMembers, the full lists, regardless of any active filter.
				exportToContacts(getActivity(), mMembers);
			}
		});
		TextView tvUpdate = (TextView) menuView
				.findViewById(R.id.address_popupwindow_update_btn);
		tvUpdate.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				// Clears the stored renew time for the current company before a full reload with
				// progress, the same steps loadFromDB takes when the database is empty.
				Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
				loadFromServer(true);
			}
		});
		TextView tvCancel = (TextView) menuView
				.findViewById(R.id.address_popupwindow_cancel_btn);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
	}
	
	private void loadFromDB()
	{
		// Database queries run in doInBackground. The shared lists are replaced only in
		// onPostExecute on the UI thread, so the adapter never sees them change from a worker
		// thread.
		new AsyncTask<Void, Void, Boolean>()
		{
			private List<Organization> mLoadedOrganizations;
			private List<List<Member>> mLoadedMembers;

			@Override
			protected Boolean doInBackground(Void... params)
			{
				String companyId = Global.getCompanyId();
				List<Organization> organizations = queryOrganizations(companyId);
				// Deleted organizations are dropped before grouping, so no group is created for
				// them.
				checkOrganizations(organizations);
				Boolean b = false;
				// Members are queried only when at least one organization remains; otherwise the
				// result is false.
				if (organizations != null && organizations.size() != 0)
				{
					List<Member> flatMembers = queryMembers(companyId);
					// Returns one member list per organization, in the same order, which keeps the
					// parallel-list rule.
					List<List<Member>> members = AddressInfoHelper.group(
							organizations, flatMembers);

					if (organizations != null && organizations.size() > 0)
					{
						mLoadedOrganizations = organizations;
						mLoadedMembers = members;
						b = true;
					}
				}
				return b;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				// On false the previous lists are kept but are still pushed to the adapter again.
				if (result)
				{
					mOrganizations = mLoadedOrganizations;
					mMembers = mLoadedMembers;
				}
				addressAdapter.changData(mOrganizations, mMembers);
				// The fragment may have been detached while the query ran, so server calls need a
				// live activity.
				if (getActivity() != null 
						&& (getActivity() != null && !getActivity().isFinishing()))
				{
					// No organizations in the database: reset the renew time and load everything
					// from the server with a progress dialog.
					if (!result)
					{
						Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
						
						loadFromServer(true);
					} else
					{
						if (mMode == 0)
						{
							if(updateFlag) loadFromServer(false);
						}
					}
				}
			}

		}.execute();
	}

	/**
	 * 从服务器上加载通讯录数据
	 */
	public void loadFromServer(final boolean showProgress)
	{
		// The request URL comes from AddressUtil; this method adds no parameters to it.
		String url = mAdressUtil.getUrl();
		HttpApiHelper helper = new HttpApiHelper(getActivity());

		// A loading message is set only when progress is requested; silent refreshes show nothing
		// until the toast.
		if (showProgress)
		{
			helper.setMessage(R.string.loading);
		}

		Class<OrganizationMembersResult> c = OrganizationMembersResult.class;
		HttpApiHelper.IHttpCallback<OrganizationMembersResult> callback = new HttpApiHelper.IHttpCallback<OrganizationMembersResult>()
		{
			@Override
			public void getResult(OrganizationMembersResult result)
			{
				// Nothing is applied when the reply is null or when AddressUtil reports that the
				// address book has not changed.
				if (result != null 
						&& mAdressUtil.hasChanged(result.getAddressBook()))
				{
					// Flattens the reply into units that each carry a company id with parallel
					// organization and member lists.
					List<AddressInfoHelper.Unit> units = AddressInfoHelper.flat(
							Global.getCompanyId(), result);
					processResult(units,result.getSelectTime());
					
					// Only silent refreshes get a toast, because a loading dialog already told the
					// user that a load was happening.
					if (!showProgress && getActivity() != null){
						CustomToast.toast(getActivity(), Gravity.BOTTOM,
								R.string.msg_address_renewed);
					}
				}
			}
		};
		helper.getData(url, c, callback);
	}

	private void processResult(List<AddressInfoHelper.Unit> units,String updateTime)
	{
		// An empty reply saves nothing and leaves the renew time untouched.
		if(units == null || units.size() == 0) return;

		//从内存中删除对应的头像图片
		mAdressUtil.removePhotoCache(units);
		
		//清除适配器内部的缓存对象
		addressAdapter.clearCache();
		
		//存入到数据库中
		mAdressUtil.saveToDB(units);

		// Photo cache removal, the adapter cache reset and the database save always happen. The
		// renew time and the in-memory merge happen only while the activity is alive.
		if (getActivity() != null 
				&& (getActivity() != null && !getActivity().isFinishing()))
		{
			// A blank select time leaves the previous renew time in place.
			if(updateTime!=null && updateTime.trim().length()>0)
			    Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), updateTime);

			renew(units);
		}
	}
	private void renew(List<AddressInfoHelper.Unit> units)
	{
		// Only units for the current company are shown. The first data replaces the lists
		// outright; later data is merged through add. The adapter is refreshed after each matching
		// unit.
		for (AddressInfoHelper.Unit unit : units)
		{
			if (unit.companyId.equals(Global.getCompanyId()))
			{
				if (mOrganizations.size() == 0)
				{
					mOrganizations = filterDelOrgan(unit);
					mMembers = filterDelMember(unit.members);
				} else
				{
					add(filterDelOrgan(unit),filterDelMember(unit.members
                            ));
				}
				addressAdapter.changData(mOrganizations, mMembers);
			}
		}
	}
	/**
	 * Edits the unit in place and returns its own organization list. For each deleted organization
	 * it removes the member list at the same position, so both lists stay parallel. indexOf is
	 * read before iter.remove, so it gives the current position.
	 */
	private List<Organization> filterDelOrgan(AddressInfoHelper.Unit unit)
	{
		if(unit.organizations == null || unit.organizations.size() == 0)
			return new ArrayList<Organization>();
		
		for (Iterator<Organization> iter = unit.organizations.iterator(); iter
				.hasNext();)
		{
			Organization organization = iter.next();
			int index = unit.organizations.indexOf(organization);
			if (AddressInfoHelper.isDel(organization))
			{
				iter.remove();
				unit.members.remove(index);
			}
		}
		return unit.organizations;
	}
	/**
	 * Removes deleted members inside each group without removing any group, so the group count
	 * still matches the organizations. A null or empty input gives a new empty list.
	 */
	private List<List<Member>> filterDelMember(List<List<Member>> list)
	{
		if(list == null || list.size() == 0)
			list = new ArrayList<List<Member>>();
		else {
			for(List<Member> src : list)
			{
				for (Iterator<Member> iter = src.iterator(); iter.hasNext(); )
				{
					Member member = iter.next();
					if(AddressInfoHelper.isDel(member))
					{
						iter.remove();
					}
				}
			}
		}
		return list;
	}
	/**
	 * Organizations are matched by equals. A new, non-deleted organization is appended with an
	 * empty member list. An existing one is replaced at the same index, or removed if it is now
	 * deleted. For example, [A,B] merged with [B',C], where B' equals B, gives [A,B',C], and C
	 * starts with no members.
	 */
	private void add(List<Organization> organizations,
			List<List<Member>> members)
	{
		if (organizations != null)
		{
			for (Organization organization : organizations)
			{
				int index = mOrganizations.indexOf(organization);
				if (index == -1)
				{
					if (!AddressInfoHelper.isDel(organization))
					{
						mOrganizations.add(organization);
						mMembers.add(new ArrayList<Member>());
					}
				} else
				{
					mOrganizations.remove(index);
					if (!AddressInfoHelper.isDel(organization))
					{
						mOrganizations.add(index, organization);
					}
				}
			}
		}

		if (members != null)
		{
			// members.get(i) belongs to organizations.get(i) and is merged into the group of that
			// organization in mMembers.
			for (int i = 0; i < members.size() && organizations != null && i < organizations.size(); i++)
			{
				// Looks up the position after the organization loop above. Organizations that were
				// deleted there give -1, and their members are skipped.
				int group = mOrganizations.indexOf(organizations.get(i));
				if (group == -1)
				{
					continue;
				}
				List<Member> src = members.get(i);
				List<Member> tar = mMembers.get(group);
				for (Member member : src)
				{
					// Members are matched by equals. An existing member is replaced at its index
					// or dropped if deleted; a new, non-deleted member is appended at the end of
					// the group.
					int index = tar.indexOf(member);
					if (index == -1)
					{
						if (!AddressInfoHelper.isDel(member))
						{
							tar.add(member);
						}
					} else
					{
						tar.remove(index);
						if (!AddressInfoHelper.isDel(member))
						{
							tar.add(index, member);
						}
					}
				}
			}
		}
	}
	private void removeMember(Member member)
	{
		for (int i = 0; i < mMembers.size(); i++)
		{
			List<Member> tar = mMembers.get(i);
			int index = tar.indexOf(member);
			if (index != -1)
			{
				tar.remove(index);
				break;
			}
		}
	}

	private void addMember(Member member)
	{
		int group = -1;
		for (int i = 0; i < mOrganizations.size(); i++)
		{
			if (TextUtils.equals(member.getDeptId(), mOrganizations.get(i).getId()))
			{
				group = i;
				break;
			}
		}
		if (group != -1)
		{
			List<Member> tar = mMembers.get(group);
			tar.add(member);
		}
	}

	private void onFinishSelection()
	{
		
		Intent data = new Intent();
		ArrayList<String> ids = addressAdapter.getSelectedUsers();

		if (mChoiceGroup == 1)
		{
			ArrayList<String> groupIds = addressAdapter.getSelectedGroups();
			ArrayList<String> orgNames = getOrganationNames(ids,
                    groupIds);
			ArrayList<String> names = getMemberNames(mIdsWhenChoice);
			data.putStringArrayListExtra("ids", mIdsWhenChoice);
			data.putStringArrayListExtra("names", names);
			data.putStringArrayListExtra("groupIds", mGroupIds);
			data.putStringArrayListExtra("groupNames", orgNames);
		} else
		{
			data.putStringArrayListExtra("ids", ids);
			ArrayList<String> names = getMemberNames(ids);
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
			names.add(member != null ? member.getName() : "");
		}
		return names;
	}
	
	private ArrayList<String> getOrganationNames(List<String> ids,
				List<String> groupIds)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (String groupPosition : groupIds)
		{
			Organization organ = mOrganizations.get(Integer.valueOf(groupPosition));
			names.add(organ != null ? organ.getName() : "");
			mGroupIds.add(organ.getId());
		}
		for(String id: ids)
		{
			Member member = getMember(id);
			if(!mGroupIds.contains(member.getDeptId()))
			{			    
				mIdsWhenChoice.add(member != null ? member.getId() : "");
			}
		}
		return names;
	}

	private Member getMember(String id)
	{
		for (List<Member> subMembers : mMembers)
		{
			for (Member m : subMembers)
			{
				if (m.getId().equals(id))
				{
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * Finds organizations whose thisCompanyId or headCompanyId equals the company, in ascending
	 * orderIndex. Any exception is printed and null is returned, which loadFromDB treats like an
	 * empty result.
	 */
	private List<Organization> queryOrganizations(String companyId)
	{
		List<Organization> list = null;
		// 查询该公司的全部组织
		try
		{
			Dao<Organization, String> dao = DBHelper.singleInstance().getDao(
					Organization.class);
			QueryBuilder<Organization, String> qb = dao.queryBuilder();
			Where<Organization, String> where = qb.where()
					.eq("thisCompanyId", companyId).or()
					.eq("headCompanyId", companyId);
			qb.orderBy("orderIndex", true);
			list = where.query();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * After each removal the scan starts over. Removing from the list and then continuing the same
	 * for-each iterator would make its next step fail.
	 */
	private void checkOrganizations(List<Organization> organizations)
	{
		if(organizations == null || organizations.size() == 0)
			return;
		
		boolean stop = false;
		do {
			stop = false;
			for(Organization organization : organizations)
			{
				if(AddressInfoHelper.isDel(organization))
				{
					organizations.remove(organization);
					stop = true;
					break;
				}
			}
		} while(stop);
	}
	/**
	 * Finds members whose compId equals the company, in ascending orderIndex. It returns null if
	 * the query throws.
	 */
	private List<Member> queryMembers(String companyId)
	{
		List<Member> list = null;
		// 从数据库查询该公司员工
		try
		{
			Dao<Member, String> dao = DBHelper.singleInstance().getDao(
					Member.class);
			QueryBuilder<Member, String> qb = dao.queryBuilder();
			Where<Member, String> where = qb.where()
					.eq("compId", companyId);
			qb.orderBy("orderIndex", true);
			list = where.query();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return list;
	}

	
	/**
	 * Asks for confirmation first; only the positive button starts the export. The method is
	 * static, so it depends only on the context it is given.
	 */
	private static void exportToContacts(final Context context, final List<List<Member>> memberlist)
	{
		new AlertDialog.Builder(context).setTitle(R.string.hint)
				.setMessage(R.string.msg_export_to_contacts)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();

						doExportToContacts(context,memberlist);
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
     * Wraps a single member in one group so the same dialog and export path handle it.
     */
    public static void exportToContacts(final Context context,
            final Member member)
    {
        List<Member> members = new ArrayList<Member>();
        members.add(member);
        List<List<Member>> list = new ArrayList<List<Member>>();
        list.add(members);
        exportToContacts(context, list);
    }

    private static void doExportToContacts(final Context context,
            final List<List<Member>> memberlist)
    {
        CharSequence msg = context
                .getText(R.string.background_saveing);
        CharSequence text = context
                .getText(R.string.background_save_task);
        // The dialog cannot be cancelled with back, but its button closes only the dialog while
        // the export keeps running in the background.
        final ProgressDialog progressDlg = new ProgressDialog(context);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setMessage(msg);
        progressDlg.setCancelable(false);
        progressDlg.setButton(DialogInterface.BUTTON_POSITIVE,
                text,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which)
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
                // Runs on the worker thread and exports every member of every group in order.
                for(List<Member> members : memberlist)
                    for (Member member : members)
                    {
                        doExportToContacts(context, member);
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
    
    /**
     * Members without a mobile phone are skipped. deleteContact is called with the phone before a
     * new contact is inserted.
     */
    private static void doExportToContacts(final Context context,
            final Member member)
    {

        String phone = member.getMobilePhone();
        if (TextUtils.isEmpty(phone)){
            return;
        }
        
        // 删除联系人
        ContactHelper.deleteContact(context, phone);
        // 新增联系人
        long contactId = ContactHelper.insertContact(context);
        // A contact id of -1 means the insert failed, and then no name, phone, email or photo is
        // written.
        if (contactId!=-1)
        {
            StringBuilder sb = new StringBuilder();
            Member currMember = Global.getMember();
            // The name is prefixed with the current user's company short name and a dash. For
            // example, "Acme" and "Wang" give "Acme-Wang"; with no current member or short name,
            // it is just "Wang".
            sb.append(currMember == null || currMember.getCompanyShortName() == null ? "" : currMember.getCompanyShortName()+"-");
            sb.append(member.getName());
            ContactHelper.insertStructuredName(context, contactId, sb.toString());
            // 更新联系电话
            ContactHelper.insertPhone(context, contactId,
                    member.getMobilePhone());

            // 更新邮箱
            ContactHelper.insertEmail(context, contactId,
                    member.getMemberEmail());

            // The URL is the attachment base followed by the member's photo path. The memory cache
            // is tried first, then a download on this background thread; with no photo, the
            // contact keeps no picture.
            String photoUrl = Global.getReadAttachUrl()
                    + member.getPhotoUrl();
            Bitmap photo = PhotoCache.getFromCache(photoUrl);
            if (photo == null)
            {
                photo = HttpUtil.downloadImage(photoUrl);
            }
            if (photo != null)
            {
                // 更新头像
                ContactHelper.insertPhoto(context, contactId, photo);
            }
        }
    }
    
    /**
     * Repeats until every remaining organization is either the company itself or a direct child of
     * it. Each pass merges the first deeper organization and starts over because indices shift.
     * For example, with company C and [C, D(parent C), E(parent D)], E is folded into D.
     */
    void flatPatch()
    {
    	String companyId = Global.getCompanyId();
    	if(mOrganizations.size() == 0) return;
    	
    	boolean flag;
    	do{
    		flag = false;
	    	for(int i = 0; i < mOrganizations.size(); i++)
	    	{
	    		Organization organization = mOrganizations.get(i);
	    		if(!organization.getId().equals(companyId) && !organization.getParentId().equals(companyId))
	    		{
	    			mergeOrganization(i);
	    			flag = true;
	    			break;
	    		}
	    	}
    	} while(flag);
    }
    /**
     * Picks the merge target in this order: the parent organization, then the organization whose
     * id equals this one's thisCompanyId, and otherwise index 0.
     */
    private void mergeOrganization(int index)
    {
    	Organization organization = mOrganizations.get(index);
    	for(int i = 0; i < mOrganizations.size(); i++)
    	{
    		Organization target = mOrganizations.get(i);
    		if(target.getId().equals(organization.getParentId()))
    		{
    			mergeOrganization(index, i);
				return;
    		}
    	}
    	for(int i = 0; i < mOrganizations.size(); i++)
    	{
    		Organization target = mOrganizations.get(i);
    		if(target.getId().equals(organization.getThisCompanyId()))
    		{
    			mergeOrganization(index, i);
				return;
    		}
    	}
    	if(mOrganizations.size() > 0)
    	{
    		mergeOrganization(index, 0);
    	}
    }
    /**
     * Copies only members that are not already in the target, then removes the source at the same
     * index in both lists so they stay parallel.
     */
    private void mergeOrganization(int from, int to)
    {
    	List<Member> fromMembers = mMembers.get(from);
    	List<Member> toMembers = mMembers.get(to);
    	for(Member member : fromMembers)
    	{
    		if(toMembers.indexOf(member) == -1)
    			toMembers.add(member);
    	}
    	mOrganizations.remove(from);
    	mMembers.remove(from);
    }
}
