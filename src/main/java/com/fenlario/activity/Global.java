/*
 * Keeps the signed-in user, that user's member records, the coworker list and many app settings as
 * static fields that every screen reads. Each setter that takes a Context writes its value to
 * SharedPreferences through PrefHelper and then updates the cached field. The user, the members
 * and their organizations are mirrored instead into ORMLite tables through DBHelper. load(Context)
 * refills the cached fields from both stores, so it must run before plain getters such as
 * getAccessToken return more than their initial defaults. Login details are also copied into a
 * ContentProvider through LoginInfoProviderUtil, and insertion there first removes the existing
 * rows.
 */
package com.fenlario.activity;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.User;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.reflect.ReflectUtils;
import com.fenlario.contentprovider.LoginInfo;
import com.fenlario.contentprovider.LoginInfoProviderUtil;
import com.fenlario.dao.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 保存一些全局的数据
 * 
 */
public class Global {
	/**
	 * Built from the external storage root plus a hidden ".image" folder, ending in a separator so
	 * a file name can be appended directly.
	 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + ".image" + File.separator;

	/**
	 * Starts as an empty object, so getUser only goes to the database after this has been set to
	 * null, by clearCurrentUserAndMember or by loadUserFromDB finding no rows.
	 */
	private static User2 mUser = new User2();
	/**
	 * Becomes null only in clearCurrentUserAndMember, and getMember uses that null as its signal
	 * to reload from the database.
	 */
	private static List<Member> mMembers = new ArrayList<Member>();
	/**
	 * Held only in memory: load does not restore it, so it stays empty until setCoworkers is
	 * called.
	 */
	private static Group<User> mCoworkers = new Group<User>();
	private static int mSkinType = 0;
	private static boolean mNeedChangeAvatar = false;
	private static boolean mNeedChangeContact = false;
	private static boolean mNeedChangeNotice = false;
	private static boolean mNeedChangeMe = false;
	private static String mCurrentPhotoPath;
	public static String BBS_PICTURE_NAME = "";

	/**
	 * Position in mMembers of the member in use, persisted under "current_member_index" and
	 * restored by load.
	 */
	private static int mCurrentMemberIndex = 0;
	private static String mAccessToken = "";
	/**
	 * This and the next three fields hold comma-joined lists that the matching getters split on
	 * read.
	 */
	private static String mTaskTypeStrArr = "";
	private static String mUserGroupTypeStrArr = "";
	private static String mCompanyNameStrArr = "";
	private static String mCompanyIdStrArr = "";
	private static String mAppId = "";
	private static String mChannelId = "";
	private static String mPushCode = "";
	private static boolean mGuideFlag = false;

	/**
	 * The cache is assigned even when saveUserToDB skips the write because the name or password is
	 * null, so memory can hold a user the database does not.
	 */
	public static void setUser(User2 user2) {
		Global.mUser = user2;
		saveUserToDB(user2);
	}

	public static User2 getUser() {
		// Lazy reload; if the current_user table is empty, mUser stays null and callers get null.
		if (mUser == null) {
			loadUserFromDB();
		}
		return mUser;
	}

	public static void setMembers(List<Member> members) {
		Global.mMembers = members;
		saveMembersToDB(members);
	}

	/**
	 * Returns the member at the saved index, or null when there is none. Example: index 3 with two
	 * members is reset to 0 and the first member is returned; with an empty list the index is also
	 * reset to 0, but the bounds check then fails and null is returned.
	 */
	public static Member getMember() {
		Member member = null;
		if (mMembers == null) {
			loadMembersFromDB();
		}

		if (mMembers != null) {
			// 下标越界时重置为第一个成员
			if (mCurrentMemberIndex >= mMembers.size()) {
				mCurrentMemberIndex = 0;
				// The reset index is persisted as well, so the next load reads a valid value
				// instead of the out-of-range one.
				setCurrentMemberIndex(TApplication.getInstance(), mCurrentMemberIndex);
			}
			// Also guards against a negative stored index, which the reset above does not catch.
			if (mCurrentMemberIndex >= 0 && mCurrentMemberIndex < mMembers.size()) {
				member = mMembers.get(mCurrentMemberIndex);
			}
		}

		return member;
	}

	public static List<Member> getMembers() {
		return mMembers;
	}

	public static void setCurrentMemberIndex(Context context, int currentMeberIndex) {
		PrefHelper.setInt(context, "current_member_index", currentMeberIndex);
		mCurrentMemberIndex = currentMeberIndex;
	}

	public static int getCurrentMemberIndex() {
		return mCurrentMemberIndex;
	}

	public static String getMemberId() {
		Member member = getMember();
		// "-1" stands for no member here; getCompanyName(String) treats the same value as no
		// company.
		return member != null ? member.getId() : "-1";
	}

	public static String getCompanyId() {
		Member member = getMember();
		return member != null ? member.getCompId() : "-1";
	}

	public static String getCompanyName() {
		Member member = getMember();
		if (member == null) {
			return "";
		}

		// Prefers the name already on the member and falls back to a lookup in the Organization
		// table by company id.
		if (member.getCompanyName() != null) {
			return member.getCompanyName();
		} else {
			return getCompanyName(member.getCompId());
		}
	}

	/**
	 * Returns "" for the "-1" id, for an id with no Organization row, and when the query throws.
	 */
	public static String getCompanyName(String companyId) {
		if ("-1".equals(companyId)) {
			return "";
		} else {
			String companyName = "";
			try {
				Dao<Organization, String> dao = DBHelper.singleInstance().getDao(Organization.class);
				Organization organization = dao.queryForId(companyId);
				if (organization != null) {
					companyName = organization.getName();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return companyName;
		}
	}

	public static String getUserFullname() {
		User2 user = getUser();
		return user != null ? user.getUserFullname() : null;
	}

	public static String getUsername() {
		User2 user = getUser();
		return user != null ? user.getUserName() : null;
	}

	public static String getUserpass() {
		User2 user = getUser();
		return user != null ? user.getUserPwd() : null;
	}

	public static void setCoworkers(Group<User> coworkers) {
		Global.mCoworkers = coworkers;
	}

	/**
	 * Empty or non-digit ids return null before the loop. Otherwise the first coworker whose
	 * numeric id equals the parsed value is returned; for example "42" matches userId 42.
	 */
	public static User getCoworker(String userId) {
		if (TextUtils.isEmpty(userId) || !TextUtils.isDigitsOnly(userId)) {
			return null;
		}

		for (User clerk : mCoworkers) {
			if (Integer.parseInt(userId) == clerk.getUserId()) {
				return clerk;
			}
		}
		return null;
	}

	/**
	 * Every Context setter below follows this order: write the preference, then the field that the
	 * getter returns without touching storage.
	 */
	public static void setAppId(Context context, String appId) {
		PrefHelper.setString(context, "app_id", appId);
		mAppId = appId;
	}

	public static String getAppId() {
		return mAppId;
	}

	public static void setChannelId(Context context, String channelId) {
		PrefHelper.setString(context, "channel_id", channelId);
		mChannelId = channelId;
	}

	public static String getChannelId() {
		return mChannelId;
	}

	public static void setPushCode(Context context, String pushCode) {
		PrefHelper.setString(context, "push_code", pushCode);
		mPushCode = pushCode;
	}

	public static String getPushCode() {
		return mPushCode;
	}

	public static void setGuideFlag(Context context, boolean guideFlag) {
		PrefHelper.setBoolean(context, "guide_flag", guideFlag);
		mGuideFlag = guideFlag;
	}

	public static boolean getGuideFlag() {
		return mGuideFlag;
	}

	/**
	 * Not cached: the getter reads the preference on every call.
	 */
	public static void setExperienceMobileNo(Context context, String moible) {
		PrefHelper.setString(context, "experience_mobile_no", moible);
	}

	public static String getExperienceMobileNo() {
		// Reads through TApplication.instance instead of a passed Context, so it relies on that
		// instance already being set.
		String mobileNo = PrefHelper.getString(TApplication.instance, "experience_mobile_no", "");
		return mobileNo;
	}

	public static void setIsAdmin(Context context, int isAdmin) {
		// Like the experience number, this is stored only as a preference and re-read by
		// getIsAdmin each time; 0 is returned when nothing was saved.
		PrefHelper.setInt(context, "is_admin", isAdmin);
	}

	public static int getIsAdmin() {
		int isAdmin = PrefHelper.getInt(TApplication.instance, "is_admin", 0);
		return isAdmin;
	}

	public static void setReadAttachUrl(Context context, String readAttachUrl) {
		PrefHelper.setString(context, "read_attach_url", readAttachUrl);
	}

	public static String getReadAttachUrl() {
		// The second argument is the default returned until setReadAttachUrl has stored a value.
		String url = PrefHelper.getString(TApplication.instance, "read_attach_url", "http://file4.attach.example:8080/");
		return url;
	}

	public static void setUploadAttachUrl(Context context, String uploadAttachUrl) {
		PrefHelper.setString(context, "upload_attach_url", uploadAttachUrl);
	}

	public static String getUploadAttachUrl(Context context) {
		String url = PrefHelper.getString(context, "upload_attach_url",
				"http://file4.attach.example:8080/fileserver/scaleImageServlet");
		return url;
	}

	public static void setAppCenterUrl(Context context, String appCenterUrl) {
		PrefHelper.setString(context, "app_center_url", appCenterUrl);
	}

	public static String getAppCenterUrl(Context context) {
		String url = PrefHelper.getString(context, "app_center_url", "");
		return url;
	}

	public static void setServiceCenterUrl(Context context, String serviceCenterUrl) {
		PrefHelper.setString(context, "service_center_url", serviceCenterUrl);
	}

	public static String getServiceCenterUrl(Context context) {
		String url = PrefHelper.getString(context, "service_center_url", "");
		return url;
	}

	public static void setHuodongType(Context context, String huodongType) {
		PrefHelper.setString(context, "huodong_type", huodongType);
	}

	public static String getHuodongType(Context context) {
		String type = PrefHelper.getString(context, "huodong_type", "");
		return type;
	}

	public static void setAddressRenewTime(Context context, String companyId, String addressRenewTime) {
		// One key per company; for example companyId "12" gives "address renew time-12", so each
		// company keeps its own time. The getter returns "" when none was saved.
		String key = "address renew time-" + companyId;
		PrefHelper.setString(context, key, addressRenewTime);
	}

	public static String getAddressRenewTime(Context context, String companyId) {
		String key = "address renew time-" + companyId;
		String time = PrefHelper.getString(context, key, "");
		return time;
	}

	public static void setAccessToken(Context context, String accessToken) {
		PrefHelper.setString(context, "access_token", accessToken);
		mAccessToken = accessToken;

		// Also hands the new token to GridViewHelper's picture upload service, so uploads use the
		// same token as other requests.
		GridViewHelper.updateUpPicServiceToken(context, mAccessToken);
	}

	public static String getAccessToken() {
		return mAccessToken;
	}

	public static void setRefreshToken(Context context, String refreshToken) {
		PrefHelper.setString(context, "refresh_token", refreshToken);
	}

	public static String getRefreshToken(Context context) {
		return PrefHelper.getString(context, "refresh_token", "");
	}

	public static void setTaskTypeStrArr(Context context, String taskTypeStrArr) {
		PrefHelper.setString(context, "task_type_str_arr", taskTypeStrArr);
		mTaskTypeStrArr = taskTypeStrArr;
	}

	public static void setUserGroupTypeStrArr(Context context, String userGroupTypeStrArr) {
		PrefHelper.setString(context, "usergroup_type_str_arr", userGroupTypeStrArr);
		mUserGroupTypeStrArr = userGroupTypeStrArr;
	}

	public static void setCompanyNameStrArr(Context context, String companyNameStrArr) {
		PrefHelper.setString(context, "company_name_str_arr", companyNameStrArr);
		mCompanyNameStrArr = companyNameStrArr;
	}

	public static void setCompanyIdStrArr(Context context, String companyIdStrArr) {
		PrefHelper.setString(context, "company_id_str_arr", companyIdStrArr);
		mCompanyIdStrArr = companyIdStrArr;
	}

	/**
	 * Returns null, not an empty array, when nothing is stored. "a,b" gives {"a","b"}, and
	 * String.split drops trailing empty parts, so "a,b," gives the same two items.
	 */
	public static String[] getTaskTypeStrArr() {
		if (!TextUtils.isEmpty(mTaskTypeStrArr)) {
			return mTaskTypeStrArr.split(",");
		}
		return null;
	}

	public static String[] getUserGroupStrArr() {
		if (!TextUtils.isEmpty(mUserGroupTypeStrArr)) {
			return mUserGroupTypeStrArr.split(",");
		}
		return null;
	}

	public static String[] getCompanyNameStrArr() {
		if (!TextUtils.isEmpty(mCompanyNameStrArr)) {
			return mCompanyNameStrArr.split(",");
		}
		return null;
	}

	public static String[] getCompanyIdStrArr() {
		if (!TextUtils.isEmpty(mCompanyIdStrArr)) {
			return mCompanyIdStrArr.split(",");
		}
		return null;
	}

	public static int getSkinType() {
		return mSkinType;
	}

	public static void setSkinType(Context context, int skinType) {
		PrefHelper.setInt(context, "skin type", skinType);
		mSkinType = skinType;
	}

	public static boolean isNeedChangeAvatar() {
		return mNeedChangeAvatar;
	}

	public static void setNeedChangeAvatar(Context context, boolean changeAvatar) {
		PrefHelper.setBoolean(context, "flag_change_avatar", changeAvatar);
		mNeedChangeAvatar = changeAvatar;
	}

	public static void setNeedChangeContact(Context context, boolean changeContact) {
		PrefHelper.setBoolean(context, "flag_change_contact", changeContact);
		mNeedChangeContact = changeContact;
	}

	public static boolean isNeedChangeContact() {
		return mNeedChangeContact;
	}

	public static void setNeedChangeNotice(Context context, boolean changeNotice) {
		PrefHelper.setBoolean(context, "flag_change_notice", changeNotice);
		mNeedChangeNotice = changeNotice;
	}

	public static boolean isNeedChangeNotice() {
		return mNeedChangeNotice;
	}

	public static void setNeedChangeMe(Context context, boolean changeMe) {
		PrefHelper.setBoolean(context, "flag_change_me", changeMe);
		mNeedChangeMe = changeMe;
	}

	public static boolean isNeedChangeMe() {
		return mNeedChangeMe;
	}

	public static void setCurrentPhotoPath(Context context, String currentPhotoPath) {
		PrefHelper.setString(context, "currentPhotoPath", currentPhotoPath);
		mCurrentPhotoPath = currentPhotoPath;
	}

	public static String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

	/**
	 * The database is read first: user, then members with their organizations. The preferences are
	 * read after that. The guide flag defaults to true while the other flags default to false, so
	 * on a first run only that flag reads as set.
	 */
	public static void load(Context context) {
		loadUserFromDB();
		loadMembersFromDB();

		mSkinType = PrefHelper.getInt(context, "skin type", 0);

		mAccessToken = PrefHelper.getString(context, "access_token", "");
		mTaskTypeStrArr = PrefHelper.getString(context, "task_type_str_arr", "");
		mUserGroupTypeStrArr = PrefHelper.getString(context, "usergroup_type_str_arr", "");
		mCompanyNameStrArr = PrefHelper.getString(context, "company_name_str_arr", "");
		mCompanyIdStrArr = PrefHelper.getString(context, "company_id_str_arr", "");
		mNeedChangeAvatar = PrefHelper.getBoolean(context, "flag_change_avatar", false);
		mNeedChangeContact = PrefHelper.getBoolean(context, "flag_change_contact", false);
		mNeedChangeNotice = PrefHelper.getBoolean(context, "flag_change_notice", false);
		mNeedChangeMe = PrefHelper.getBoolean(context, "flag_change_me", false);
		mPushCode = PrefHelper.getString(context, "push_code", "");
		mAppId = PrefHelper.getString(context, "app_id", "");
		mChannelId = PrefHelper.getString(context, "channel_id", "");
		mGuideFlag = PrefHelper.getBoolean(context, "guide_flag", true);
		mCurrentPhotoPath = PrefHelper.getString(context, "currentPhotoPath", "");
		// Restores only the index; getMember checks it against the member list and resets it when
		// it is out of range.
		mCurrentMemberIndex = PrefHelper.getInt(context, "current_member_index", 0);
	}

	/**
	 * Saves only a user with both a name and a password. The table is emptied, because a delete
	 * builder with no where clause removes every row. One new CurrentUser is then filled by
	 * reflection, so the table holds at most one row.
	 */
	private static void saveUserToDB(User2 user) {
		if (user != null && user.getUserName() != null && user.getUserPwd() != null) {
			try {
				Dao<CurrentUser, Long> dao = DBHelper.singleInstance().getDao(CurrentUser.class);
				dao.deleteBuilder().delete();
				CurrentUser cu = new CurrentUser();
				HashMap<String, Object> hash = ReflectUtils.getFields(user);
				// The "_id" entry is removed from the field map before copying, so that value is
				// not carried onto the new row.
				if (hash.containsKey("_id")) {
					hash.remove("_id");
				}
				ReflectUtils.copyFields(hash, cu);
				dao.create(cu);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the first row, or null when the table is empty. If the query throws, mUser keeps its
	 * previous value.
	 */
	private static void loadUserFromDB() {
		try {
			Dao<CurrentUser, Integer> dao = DBHelper.singleInstance().getDao(CurrentUser.class);
			List<CurrentUser> users = dao.queryForAll();
			mUser = users != null && users.size() > 0 ? users.get(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteCurrentUser(User2 user) {
		try {
			Dao<CurrentUser, Long> dao = DBHelper.singleInstance().getDao(CurrentUser.class);
			// Deletes by the user's numeric id, widened to the table's long key.
			dao.deleteById((long) user.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the whole current_members table first, then passes each member, converted by
	 * reflection, to delete.
	 */
	public static void deleteCurrentMembers(List<Member> members) {
		try {
			Dao<CurrentMember, Long> dao = DBHelper.singleInstance().getDao(CurrentMember.class);
			dao.deleteBuilder().delete();
			for (Member mem : members) {
				CurrentMember cm = new CurrentMember();
				HashMap<String, Object> hash = ReflectUtils.getFields(mem);
				ReflectUtils.copyFields(hash, cm);
				dao.delete(cm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list leaves both tables untouched. Otherwise organizations are cleared before the
	 * members table, and each member's company is saved right after that member. Both tables
	 * therefore end up describing the same list.
	 */
	private static void saveMembersToDB(List<Member> members) {
		if (members != null) {
			clearOrganization();
			try {
				Dao<CurrentMember, Long> dao = DBHelper.singleInstance().getDao(CurrentMember.class);
				dao.deleteBuilder().delete();
				for (Member mem : members) {
					CurrentMember cm = new CurrentMember();
					HashMap<String, Object> hash = ReflectUtils.getFields(mem);
					ReflectUtils.copyFields(hash, cm);
					dao.create(cm);
					Organization organization = mem.getCompany();
					if (organization != null) {
						saveOrganizationToDB(organization);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reuses the existing list object when there is one, so a reference obtained from getMembers
	 * sees the new contents. Each member with a company id gets its organization from the
	 * CurrentOrganization table, or null if that row is missing.
	 */
	public static void loadMembersFromDB() {
		try {
			Dao<CurrentMember, Integer> dao = DBHelper.singleInstance().getDao(CurrentMember.class);
			if (mMembers == null) {
				mMembers = new ArrayList<Member>();
			} else {
				mMembers.clear();
			}
			mMembers.addAll(dao.queryForAll());

			if (mMembers != null && mMembers.size() > 0) {
				for (Member mem : mMembers) {
					String companyId = mem.getCompId();
					if (companyId != null) {
						Organization organization = loadOrganizationFromDB(companyId);
						mem.setCompany(organization);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the photo URL on the current member and then rewrites every member and organization row
	 * from mMembers. With no current member, the exception is caught and printed and nothing is
	 * saved.
	 */
	public static void loadMembersFromDB(String photoUrl) {
		try {
			Dao<CurrentMember, Integer> dao = DBHelper.singleInstance().getDao(CurrentMember.class);
			Member currentMember = getMember();
			currentMember.setPhotoUrl(photoUrl);
			saveMembersToDB(mMembers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every CurrentOrganization row; saveMembersToDB calls this before writing the members
	 * again.
	 */
	private static void clearOrganization() {
		try {
			Dao<CurrentOrganization, Long> dao = DBHelper.singleInstance().getDao(CurrentOrganization.class);
			dao.deleteBuilder().delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the organization's fields by reflection into a new CurrentOrganization row; a failure
	 * is printed and skipped.
	 */
	private static void saveOrganizationToDB(Organization organization) {
		if (organization != null) {
			try {
				Dao<CurrentOrganization, Long> dao = DBHelper.singleInstance().getDao(CurrentOrganization.class);
				CurrentOrganization cur = new CurrentOrganization();
				HashMap<String, Object> hash = ReflectUtils.getFields(organization);
				ReflectUtils.copyFields(hash, cur);
				dao.create(cur);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up by the company id as key; returns null both for a missing row and after a caught
	 * exception.
	 */
	public static Organization loadOrganizationFromDB(String companyId) {
		try {
			Dao<CurrentOrganization, String> dao = DBHelper.singleInstance().getDao(CurrentOrganization.class);
			Organization organization = dao.queryForId(companyId);
			return organization;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns null into "" and leaves every other string unchanged.
	 */
	public static String handleNull(String str) {
		return str != null ? str : "";
	}

	public static List<Member> queryMemberById(String mid) {
		try {
			Dao<Member, Long> memberDao = null;

			memberDao = DBHelper.singleInstance().getDao(Member.class);

			QueryBuilder<Member, Long> build = null;
			build = memberDao.queryBuilder();
			Where<Member, Long> where = null;
			where = build.where().eq("_id", mid);

			// Rows of the members table whose "_id" column equals mid: possibly an empty list, or
			// null if the query throws.
			List<Member> members = where.query();
			return members;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * After this, getUser and getMember go back to the now empty tables and return null. The two
	 * try blocks are separate, so a failure clearing users still lets the members be cleared.
	 */
	public static void clearCurrentUserAndMember() {
		
		try {
			mUser = null;
			Dao<CurrentUser, Long> userDao = DBHelper.singleInstance().getDao(CurrentUser.class);
			userDao.executeRawNoArgs("DELETE FROM " + "current_user");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The shared list is emptied before the field is dropped, so callers still holding it
			// from getMembers see no members.
			if (mMembers != null) mMembers.clear();
			mMembers = null;
			Dao<CurrentMember, Long> memberDao = DBHelper.singleInstance().getDao(CurrentMember.class);
			memberDao.executeRawNoArgs("DELETE FROM " + "current_members");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Empties the address-book tables "members" and "organizations", each in its own try block so
	 * one failure does not stop the other.
	 */
	public static void clearMember() {
		try {
			Dao<Member, Long> memberDao = DBHelper.singleInstance().getDao(Member.class);
			memberDao.executeRawNoArgs("DELETE FROM " + "members");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Dao<Organization, Long> orgDao = DBHelper.singleInstance().getDao(Organization.class);
			orgDao.executeRawNoArgs("DELETE FROM " + "organizations");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新请求数据的url地址
	 * 
	 * @param context
	 */
	public static void updateIpUrl(Context context) {
		HttpParameters.BASE_URL = "http://" + HttpParameters.IP + "/";
		HttpParameters.UPDATE_URL = HttpParameters.BASE_URL + "mobile/version/android.json";
		// 更新ContentProvider数据
		LoginInfo provider = queryProviderInfo(context);
		// Only the stored first row is changed; when the provider is empty, updateProvider ignores
		// the null and nothing is written.
		if (provider != null) provider.setHttpIp(HttpParameters.IP);
		updateProvider(provider, context);
	}

	/**
	 * The token comes from the cached access token, so setAccessToken should run before this for
	 * the provider to get the current one. The IP is taken from HttpParameters at call time.
	 */
	public static void insertMemberInfoToProvider(Member member, String username, String password, Context context) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUsername(username);
		loginInfo.setPassword(password);
		loginInfo.setToken(getAccessToken());
		loginInfo.setUserId(member.getUserId());
		loginInfo.setMemberId(member.getId());
		loginInfo.setCompId(member.getCompId());
		loginInfo.setDeptId(member.getDeptId());
		loginInfo.setCompanyName(member.getCompanyName());
		loginInfo.setDeptName(member.getDeptName());
		loginInfo.setName(member.getName());
		loginInfo.setEmployeeNo(member.getEmployeeNo());
		loginInfo.setMobilePhone(member.getMobilePhone());
		loginInfo.setMemberEmail(member.getMemberEmail());
		loginInfo.setPhotoUrl(member.getPhotoUrl());
		loginInfo.setJob(member.getJob());
		loginInfo.setMachineCodeAndroid(member.getMachineCode_Android());
		loginInfo.setHttpIp(HttpParameters.IP);

		insertInfoToProvider(loginInfo, context);
	}

	/**
	 * 向ContentProvider中插入数据(只保存一条用户数据，即当前登录用户的数据)
	 * 插入前先删除所有数据
	 * 
	 * @param loginInfo
	 * @param context
	 */
	public static void insertInfoToProvider(LoginInfo loginInfo, Context context) {
		LoginInfoProviderUtil providerUtil = LoginInfoProviderUtil.getInstance(context);
		// 有新数据时，先删除原有数据再重新插入
		if (loginInfo != null) {
			providerUtil.removeAllLoginInfo();
		}
		providerUtil.insertLoginInfo(loginInfo);
	}

	/**
	 * 查询ContentProvider中的第一条数据
	 * 
	 * @param context
	 */
	public static LoginInfo queryProviderInfo(Context context) {
		// Returns the first row the provider gives back, or null when it returns null or no rows.
		LoginInfoProviderUtil providerUtil = LoginInfoProviderUtil.getInstance(context);
		List<LoginInfo> infoList = providerUtil.getAllInfos();
		LoginInfo loginInfo = null;
		if (infoList != null && infoList.size() > 0) {
			loginInfo = infoList.get(0);
		}
		return loginInfo;
	}

	/**
	 * 更新ContentProvider中的数据
	 * 
	 * @param context
	 */
	public static void updateProvider(LoginInfo provider, Context context) {
		LoginInfoProviderUtil providerUtil = LoginInfoProviderUtil.getInstance(context);
		// A null row is ignored, so callers may pass the result of queryProviderInfo without
		// checking it.
		if (provider != null) {
			providerUtil.updateLoginInfo(provider);
		}
	}
}
