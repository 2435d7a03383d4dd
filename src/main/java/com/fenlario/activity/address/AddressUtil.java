/*
 * Pulls the company address book from the server and mirrors it into the local ORMLite tables.
 * updateAddressInfo drives the flow. getUrl builds the request from the last saved renew time.
 * hasChanged drops departments that have no own members and reports whether any are left.
 * AddressInfoHelper.flat splits the result into units; cached photos of their members are evicted,
 * and each unit is written to the Organization and Member tables. The new renew time is saved only
 * after that write pass, and the static query helpers read the same Member table by user id.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.DepartmentResult;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.address.model.OrganizationMembersResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PhotoCache;
import com.fenlario.dao.DBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: AddressUtil
 * @Description: 通讯录更新工具
 */
public class AddressUtil {
	/**
	 * Used to read and save the renew time; updateAddressInfo saves a new time only when this is
	 * an Activity that is not finishing.
	 */
	private Context mContext;
	/**
	 * Load state values written to TApplication.mAddressLoadState; this class itself only ever
	 * sets GOING.
	 */
	public static final int ADDRESS_LOAD_GOING = 1;
	public static final int ADDRESS_LOAD_FINISH = 2;
	public static final int ADDRESS_LOAD_NOT_START = 0;
	public AddressUtil(Context context){
		mContext = context;
	}
	/**
	 * 返回更新时间的参数
	 */
	public String getUrl(){
		String updateTime = Global.getAddressRenewTime(mContext, Global.getCompanyId());
		// A stored empty time is turned into null, so the URL builder receives null rather than an
		// empty string, for example before the first sync.
		if(updateTime != null && updateTime.length() == 0){
			updateTime = null;
		}
		String url = HttpParameters.findOrganizationMembers(Global.getCompanyId(), updateTime);
		return url;
	}
	/**
	 * 判断通讯录是否变化
	 */
	public boolean hasChanged(List<DepartmentResult> depts){
		boolean flag = false;
		// Null or empty input counts as no change.
		if(depts == null || depts.size() == 0)
			return false;
		Iterator<DepartmentResult> iter = depts.iterator();
		while(iter.hasNext()){
			DepartmentResult dept = iter.next();
			List<Member> ownMembers = dept.getOwnMembers();
			// Departments without own members are removed from the caller's list in place, so
			// later flattening only sees departments that carry members; the flag turns true once
			// any department keeps members.
			if(ownMembers == null || ownMembers.size() == 0)
				iter.remove();
			else flag = true;
		}
		Log.i("AddressTabFragment","AddressTabFragment---getResult--hasChanged---" + flag);
		return flag;
	}
	/**
	 * 更新DB
	 */
	public void saveToDB(List<AddressInfoHelper.Unit> units){
		for (AddressInfoHelper.Unit unit : units) {
			saveToDB(unit.organizations, unit.members);
		}
	}
	/**
	 * Handles one unit, organizations before members, so the ids of deleted departments are known
	 * before member rows are written. Each row is deleted and recreated rather than updated. An
	 * exception stops the rest of that table's loop for this unit, but the member pass still runs.
	 */
	private void saveToDB(List<Organization> organizations, List<List<Member>> members) {
		//已被删除的部门id
		List<String> hasDelOrganIds = new ArrayList<String>();
		//更新organization
		if(organizations != null){
			try {
				Dao<Organization, String> dao = DBHelper.singleInstance().getDao(Organization.class);
				for(Organization organization : organizations){
					//没有删除则插入
					dao.deleteById(organization.getId());
					if(AddressInfoHelper.isDel(organization)){
						hasDelOrganIds.add(organization.getId());
					}else{
						dao.create(organization);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//更新member
		if(members != null){
			try {
				Dao<Member, String> dao = DBHelper.singleInstance().getDao(Member.class);
				for(List<Member> subMembers : members){
					if(subMembers == null) continue;
					for(Member member : subMembers){
						// Members without an id are skipped, since both the delete match and the
						// stored key depend on it.
						if(member.getId() == null) continue;
						//删除三个条件在同时满足时，才表示真为删除
						deleteMember(dao, member);
						//插入有效数据
						if(!AddressInfoHelper.isDel(member) && !hasDelOrganIds.contains(member.getDeptId()))
							dao.create(member);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//删除三个条件在同时满足时，才表示真为删除
	private void deleteMember(Dao<Member, String> dao, Member member) {
		// Because the company and department must also match, the same person's row under a
		// different department is left alone. Exceptions are swallowed so that the caller still
		// attempts the insert.
		try {
			DeleteBuilder<Member, String> dBuilder = dao.deleteBuilder();
			dBuilder.where().eq("compId", member.getCompId()).and().eq("deptId", member.getDeptId()).and().eq("_id", member.getId());
			dao.delete(dBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 根据ID查询成员
	 * @param id
	 * @return
	 */
	public static List<Member> queryMemberById(String id) {
		// Returns null if the query throws, and an empty list if nothing matches; the match is on
		// the userId column, not the _id key used by deleteMember.
		List<Member> list = null;
		try {
			Dao<Member, String> dao = DBHelper.singleInstance().getDao(Member.class);
			QueryBuilder<Member, String> qb = dao.queryBuilder();
			Where<Member, String> where = qb.where().eq("userId", id);
			list = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 根据id查询姓名
	 * @param userId
	 * @return
	 */
	public static String queryNameById(String userId) {
		// Falls back to an empty string when there is no match or the name is blank; if the user
		// appears under several departments, only the first row is used.
		String realName= "";
		List<Member> members = queryMemberById(userId);
		if(members != null && members.size() > 0){
			Member member = members.get(0);
			if(member != null && !TextUtils.isEmpty(member.getName())){
				realName= member.getName();
			}
		}
		return realName;
	}
	/**
	 * 清除头像缓存
	 */
	public void removePhotoCache(List<AddressInfoHelper.Unit> units){
		// Expects the unit list and each unit's members list to be non-null; null inner sublists
		// and null photo paths are skipped.
		for (AddressInfoHelper.Unit unit : units) {
			List<List<Member>> members = unit.members;
			for(List<Member> subMembers : members){
				if(subMembers == null) continue;
				for(Member member : subMembers){
					if(member.getPhotoUrl() == null)
						continue;
					// The cache key is the attachment read prefix followed by the photo path, so
					// prefix P and path a.jpg give Pa.jpg; String.valueOf turns a null prefix into
					// the text null instead of throwing.
					String picUrl = new StringBuilder(String.valueOf(Global.getReadAttachUrl()))
							.append(member.getPhotoUrl()).toString();
					PhotoCache.removeFromCache(picUrl);
				}
			}
		}
	}
	/**
	 * 更新通讯录
	 */
	public void updateAddressInfo(){
		TApplication.mAddressLoadState = ADDRESS_LOAD_GOING;
		
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		OrganizationMembersResult result = httpApi.doGetRequest(getUrl(), OrganizationMembersResult.class, false, false);
		// A null result, or an address book with no member-bearing department, ends the update
		// without touching the cache, the DB or the renew time.
		if(result != null && hasChanged(result.getAddressBook())){
			List<AddressInfoHelper.Unit> units = AddressInfoHelper.flat(Global.getCompanyId(), result);
			if(units == null || units.size() == 0) return;

			removePhotoCache(units);//清楚头像缓存

			saveToDB(units);//更新通讯录到DB
			//记录此次通讯录更新时间
			String updateTime = result.getSelectTime();
			// If the context is not a live Activity or selectTime is blank, the old time stays and
			// the next run requests again from it.
			if (mContext != null && mContext instanceof Activity
					&& !((Activity) mContext).isFinishing()) {
				if(updateTime != null && updateTime.trim().length() > 0){
					Global.setAddressRenewTime(mContext, Global.getCompanyId(), updateTime);
				}
			}

		}
	}

}
