/*
 * Builds the request addresses of the mobile server API: each static method joins the current
 * BASE_URL with an endpoint path and, where the endpoint takes them, a query string made from its
 * arguments. String and Object arguments pass through param, which sends null as an empty value
 * and does no encoding; the int arguments topicType and page are appended as numbers. The methods
 * read BASE_URL on every call, while the two URL fields are fixed when the class loads. A few
 * methods return MessageFormat patterns with {0}-style slots that the caller fills.
 */
package com.fenlario.common.httpapi;

import com.fenlario.activity.task.model.TaskFeedback;

/**
 * 服务器请求地址。IP 由设置界面修改（ip_str），BASE_URL 随之由 Global.updateIpUrl 更新。
 */
public class HttpParameters {

	/**
	 * Host and port with no scheme or slash. BASE_URL is built from it only once at class load, so
	 * assigning IP later changes no address until BASE_URL is rebuilt too.
	 */
	public static String IP = "127.0.0.1:8080";

	public static String BASE_URL = "http://" + IP + "/";

	/**
	 * Final and not derived from BASE_URL, so it stays the same whichever server is set.
	 */
	public static final String CALLBACK_URL = "fenlario://oauth/callback";

	/**
	 * Evaluated once at class load from the BASE_URL of that moment; a later change to BASE_URL
	 * does not reach this field, unlike the methods below.
	 */
	public static String UPDATE_URL = BASE_URL + "mobile/version/android.json";

	/**
	 * Fixed at class load in the same way as UPDATE_URL.
	 */
	public static String WEIXIN_RECOMMEND_CARD_URL = BASE_URL + "mobileApp/recommend/card.jsp";

	/** 参数原样拼入：HttpApi 的 RestTemplate 会对整个 URL 编码，这里再编码会被编码两次 */
	private static String param(Object value) {
		// Example: param(null) gives "", so findCompany(null) ends in "findCompany.json?filter="
		// with the key kept and empty; param(42L) gives "42".
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * Takes a path with or without a leading slash and drops that slash, since BASE_URL already
	 * ends in one: "/mobile/x.json" and "mobile/x.json" both give BASE_URL + "mobile/x.json". A
	 * null suffix throws NullPointerException at startsWith.
	 */
	public static String fullUrlSuffix(String suffix) {
		return BASE_URL + (suffix.startsWith("/") ? suffix.substring(1) : suffix);
	}

	/* 登录 */
	public static String getToken() {
		return BASE_URL + "auth/token.json";
	}

	public static String getLoginInfo() {
		return BASE_URL + "mobile/user/getLoginInfoV4.json";
	}

	public static String findOrganizationMembers(String compId, String updateTime) {
		// Both arguments may be null: compId "7" with updateTime null gives
		// "...findOrganizationMembers.json?compId=7&updateTime=".
		return BASE_URL + "mobile/org/findOrganizationMembers.json?compId=" + param(compId) + "&updateTime=" + param(updateTime);
	}

	/* 注册、设置 */
	public static String getValidateCode(String phone) {
		return BASE_URL + "mobile/user/register/getValidateCode.json?phone=" + param(phone);
	}

	/** The password goes in the request body, not in this address. */
	public static String saveUserRegisterV4(String realName, String phone, String validateCode) {
		return BASE_URL + "mobile/user/register/saveUserV4.json?realName=" + param(realName) + "&phone=" + param(phone)
				+ "&validateCode=" + param(validateCode);
	}

	public static String findCompany(String filter) {
		return BASE_URL + "mobile/user/register/findCompany.json?filter=" + param(filter);
	}

	public static String saveMember(Object userId, Object compId) {
		// Ids arrive as Object so numbers can be passed as they are; param turns 15L into "15".
		return BASE_URL + "mobile/user/register/saveMember.json?userId=" + param(userId) + "&compId=" + param(compId);
	}

	public static String updatePassword() {
		return BASE_URL + "mobile/user/updatePassword.json";
	}

	public static String changeCompany(String compId) {
		return BASE_URL + "mobile/user/changeCompany.json?compId=" + param(compId);
	}

	/* 应用中心 */
	public static String getAppCenterUrl() {
		return BASE_URL + "mobile/app/findAppList.json";
	}

	/* 通讯录、群组 */
	public static String getGroupListURL() {
		return BASE_URL + "mobile/group/findGroupList.json";
	}

	public static String findGroups() {
		return BASE_URL + "mobile/group/findUserGroups.json";
	}

	public static String getInviteColleagueUrl() {
		return BASE_URL + "mobile/org/inviteColleague.json";
	}

	/* 任务 */
	public static String findMyTask(String type, String state) {
		// type and state are sent as given; findMyTask("1", null) gives
		// "...findMyTask.json?type=1&state=".
		return BASE_URL + "mobile/task/findMyTask.json?type=" + param(type) + "&state=" + param(state);
	}

	public static String findTaskType() {
		return BASE_URL + "mobile/task/findTaskType.json";
	}

	public static String findTaskBySearch(String filter) {
		return BASE_URL + "mobile/task/findTaskBySearch.json?filter=" + param(filter);
	}

	public static String findTaskById(Object from, Object memberId, Object taskId) {
		// All three keys are always present in the order from, memberId, taskId, whether or not a
		// value is null.
		return BASE_URL + "mobile/task/findTaskById.json?from=" + param(from) + "&memberId=" + param(memberId) + "&taskId="
				+ param(taskId);
	}

	public static String taskSetToRead(Object msgCenterId) {
		return BASE_URL + "mobile/task/setToRead.json?msgCenterId=" + param(msgCenterId);
	}

	public static String saveTaskByMobile() {
		return BASE_URL + "mobile/task/saveTaskByMobile.json";
	}

	public static String updateTaskkByMobile() {
		return BASE_URL + "mobile/task/updateTaskByMobile.json";
	}

	public static String updateTask() {
		return BASE_URL + "mobile/task/updateTask.json";
	}

	/** The feedback's fields under the same keys as the form that updateTask() posts. */
	public static String updateTask(TaskFeedback feedback) {
		// Getters map to keys as getTaskId to taskId, getAction to type, getInterpose to card and
		// getRemark to reason; feedback itself must be non-null because its getters are called
		// directly.
		return BASE_URL + "mobile/task/updateTask.json?taskId=" + param(feedback.getTaskId()) + "&type="
				+ param(feedback.getAction()) + "&card=" + param(feedback.getInterpose()) + "&reason=" + param(feedback.getRemark());
	}

	public static String updateTaskMember(Object taskId, Object memberIds, Object interpose) {
		return BASE_URL + "mobile/task/updateTaskMember.json?taskId=" + param(taskId) + "&memberIds=" + param(memberIds)
				+ "&interpose=" + param(interpose);
	}

	public static String getCompleteTaskUrl(Object taskId) {
		return BASE_URL + "mobile/task/completeTask.json?taskId=" + param(taskId);
	}

	public static String getPublishTaskUrl(Object taskId) {
		return BASE_URL + "mobile/task/publishTask.json?taskId=" + param(taskId);
	}

	public static String saveTaskTXMessage(Object taskId) {
		return BASE_URL + "mobile/task/saveTXMessage.json?taskId=" + param(taskId);
	}

	public static String saveTaskToSchedule() {
		return BASE_URL + "mobile/task/saveTaskSchedule.json";
	}

	public static String findTaskSchedule(Object taskId) {
		return BASE_URL + "mobile/task/findTaskSchedule.json?taskId=" + param(taskId);
	}

	public static String getAssociateTaskUrl(Object taskId, Object parentId) {
		return BASE_URL + "mobile/task/findAssociateTask.json?taskId=" + param(taskId) + "&parentId=" + param(parentId);
	}

	/* 审批 */
	public static String findReqList(Object findType) {
		return BASE_URL + "mobile/requisition/findReqList.json?findType=" + param(findType);
	}

	public static String findRequisitionDetail(Object taskId, Object id, Object flowFormId, Object processId) {
		// Four keys in fixed order; a null value is sent empty rather than left out, e.g. only
		// taskId 5 gives "?taskId=5&id=&flowFormId=&processId=".
		return BASE_URL + "mobile/requisition/findRequisitionDetail.json?taskId=" + param(taskId) + "&id=" + param(id)
				+ "&flowFormId=" + param(flowFormId) + "&processId=" + param(processId);
	}

	public static String rejectOrAgreeRequisition() {
		return BASE_URL + "mobile/requisition/rejectOrAgree.json";
	}

	public static String saveIsRead(Object id, Object requisitionType) {
		return BASE_URL + "mobile/requisition/saveIsRead.json?id=" + param(id) + "&requisitionType=" + param(requisitionType);
	}

	public static String saveOperation(Object id, Object operation) {
		return BASE_URL + "mobile/requisition/saveOperation.json?id=" + param(id) + "&operation=" + param(operation);
	}

	/* 日程 */
	public static String getScheduleMonthUrl(Object memberId, Object month) {
		// memberId and month are appended as String.valueOf renders them, so the month text is
		// whatever the caller's object prints.
		return BASE_URL + "mobile/schedule/findMonth.json?memberId=" + param(memberId) + "&month=" + param(month);
	}

	public static String getScheduleDayUrl(Object memberId, Object date) {
		return BASE_URL + "mobile/schedule/findDay.json?memberId=" + param(memberId) + "&date=" + param(date);
	}

	public static String getScheduleDetailUrl(Object id) {
		return BASE_URL + "mobile/schedule/findDetail.json?id=" + param(id);
	}

	public static String getScheduleSaveUrl() {
		return BASE_URL + "mobile/schedule/save.json";
	}

	public static String getScheduleUpdateUrl(Object id) {
		// The id travels in the query string of the update address; findDetail and delete use the
		// same id= form, while save takes no parameter and findMonth and findDay take memberId.
		return BASE_URL + "mobile/schedule/update.json?id=" + param(id);
	}

	public static String getScheduleDeleteUrl(Object id) {
		return BASE_URL + "mobile/schedule/delete.json?id=" + param(id);
	}

	/* 分享、公告、活动 (topicType: 1 分享, 2 公告, 3 活动) */
	public static String getShareInfo(int topicType, String lastDate, String shareType, String isTop, String filter) {
		// Example: getShareInfo(2, null, "0", null, "") gives
		// "...findShareList.json?topicType=2&lastDate=&shareType=0&isTop=&filter="; topicType is
		// never empty because it is an int.
		return BASE_URL + "mobile/sns/findShareList.json?topicType=" + topicType + "&lastDate=" + param(lastDate)
				+ "&shareType=" + param(shareType) + "&isTop=" + param(isTop) + "&filter=" + param(filter);
	}

	public static String getPcShareInfo(int topicType, String lastDate, String shareType, String isTop, String filter,
			Object memberId) {
		// Builds on the getShareInfo address, which already has a query string, so memberId is
		// joined with '&' as a sixth key.
		return getShareInfo(topicType, lastDate, shareType, isTop, filter) + "&memberId=" + param(memberId);
	}

	public static String findNew(String topicType, String topicId) {
		return BASE_URL + "mobile/sns/findNew.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String getTopicDetailInfo(Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/findTopicDetail.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String publishShare2() {
		return BASE_URL + "mobile/sns/publishShare.json";
	}

	public static String publishHuodong2() {
		return BASE_URL + "mobile/sns/publishHuodong.json";
	}

	public static String publishReply2() {
		return BASE_URL + "mobile/sns/publishReply.json";
	}

	public static String publishReply(Object discussId, Object content, Object replyId, Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/publishReply.json?discussId=" + param(discussId) + "&content=" + param(content)
				+ "&replyId=" + param(replyId) + "&topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String deleteTopic(Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/deleteTopic.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String deleteReply(Object replyId) {
		return BASE_URL + "mobile/sns/deleteReply.json?replyId=" + param(replyId);
	}

	public static String addOrCanclePraise(Object topicType, Object topicId) {
		// Same topicType and topicId pair as the other sns methods around it; only the endpoint
		// path differs.
		return BASE_URL + "mobile/sns/praise.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String addOrCancleFavorite(Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/favorite.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String applyHuodong(Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/applyHuodong.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	public static String cancleApplyHuodong(Object topicType, Object topicId) {
		return BASE_URL + "mobile/sns/cancelApplyHuodong.json?topicType=" + param(topicType) + "&topicId=" + param(topicId);
	}

	/* 图片：MessageFormat 参数 {0} 路径是否含文件名, {1} 服务器路径, {2} access token */
	public static String getUpPicUrl() {
		// Returns a pattern, not a finished address: the caller runs MessageFormat.format on it
		// with three arguments, which replace {0}, {1} and {2} in order, and nothing here passes
		// through param.
		return BASE_URL + "mobile/file/upPic.json?fullPath={0}&filePath={1}&access_token={2}";
	}

	public static String getUpPublicPicUrl() {
		return BASE_URL + "mobile/file/upPublicPic.json?fullPath={0}&filePath={1}&access_token={2}";
	}

	public static String upPicInfo() {
		// Also a three-slot pattern, filled as member id, photo address, company id.
		return BASE_URL + "mobile/user/upPicInfo.json?memberId={0}&photoUrl={1}&compId={2}";
	}

	/* 问答 */
	public static String getQuestionType() {
		return BASE_URL + "mobile/question/findQuestionType.json";
	}

	public static String getQuestionAllList(String type, String state, int page, String filter, Object categoryId) {
		// page is an int and so always sent as a number; the other four arguments pass through
		// param.
		return BASE_URL + "mobile/question/findQuestionList.json?type=" + param(type) + "&state=" + param(state) + "&page="
				+ page + "&filter=" + param(filter) + "&categoryId=" + param(categoryId);
	}

	public static String getQuestionDetailList(Object questionId) {
		return BASE_URL + "mobile/question/findQuestionDetail.json?questionId=" + param(questionId);
	}

	public static String questionRelease() {
		return BASE_URL + "mobile/question/release.json";
	}

	public static String questionComment() {
		return BASE_URL + "mobile/question/comment.json";
	}

	public static String voteQuestionReply(Object replyId, Object questionId, Object voteId) {
		// Three keys in order replyId, questionId, voteId; a null voteId is still sent as voteId=
		// with no value.
		return BASE_URL + "mobile/question/vote.json?replyId=" + param(replyId) + "&questionId=" + param(questionId)
				+ "&voteId=" + param(voteId);
	}

	public static String questionCollect(Object questionId, Object topicType) {
		return BASE_URL + "mobile/question/collect.json?questionId=" + param(questionId) + "&topicType=" + param(topicType);
	}

	public static String deletequestion(Object questionId) {
		return BASE_URL + "mobile/question/delete.json?questionId=" + param(questionId);
	}

	public static String deleteQuestionReply(Object replyId, Object questionId) {
		return BASE_URL + "mobile/question/deleteReply.json?replyId=" + param(replyId) + "&questionId=" + param(questionId);
	}

	/* 文库、一站通 ({0} 由调用方用 MessageFormat 填入) */
	public static String findLibraryCategory() {
		return BASE_URL + "mobile/library/findCategory.json";
	}

	public static String findLibraryList() {
		return BASE_URL + "mobile/library/findLibraryList.json";
	}

	public static String collectLibrary(Object libraryId, Object status) {
		return BASE_URL + "mobile/library/collect.json?libraryId=" + param(libraryId) + "&status=" + param(status);
	}

	public static String getOnestopKnowDetailInfoUrl() {
		// One slot, filled by formatting with a single argument as the id.
		return BASE_URL + "mobile/onestop/findKnowDetail.json?id={0}";
	}

	public static String getOnestopLibraryChildInfoUrl() {
		return BASE_URL + "mobile/onestop/findLibraryChild.json?id={0}";
	}

	public static String getOnestopPraiseUrl() {
		// Two slots, {0} the id and {1} the type; getOnestopCollecctUrl has the same form.
		return BASE_URL + "mobile/onestop/praise.json?id={0}&type={1}";
	}

	public static String getOnestopCollecctUrl() {
		return BASE_URL + "mobile/onestop/collect.json?id={0}&type={1}";
	}

	/* 消息中心 */
	public static String getMsgCountUrl() {
		return BASE_URL + "mobile/message/findMsgCount.json";
	}

	public static String getAboutMeUrl(String lastDate) {
		// lastDate is sent as given, empty when null, as in the other lastDate methods below.
		return BASE_URL + "mobile/message/findAboutMe.json?lastDate=" + param(lastDate);
	}

	public static String getClearAboutMeUrl() {
		return BASE_URL + "mobile/message/clearAboutMe.json";
	}

	public static String findAppMessageListUrl(String pageNum, Object pageSize) {
		// Both page values go through param, so ("1", 20) gives
		// "...findAppMessageList.json?pageNum=1&pageSize=20".
		return BASE_URL + "mobile/message/findAppMessageList.json?pageNum=" + param(pageNum) + "&pageSize=" + param(pageSize);
	}

	public static String getTodoUrl() {
		return BASE_URL + "mobile/message/findTodo.json";
	}

	public static String findScheduleMessageListUrl(String lastDate) {
		return BASE_URL + "mobile/message/findScheduleMessageList.json?lastDate=" + param(lastDate);
	}

	public static String findTaskToReadList(String lastDate) {
		return BASE_URL + "mobile/message/findTaskToReadList.json?lastDate=" + param(lastDate);
	}

	public static String messageCenterSetToRead(String type) {
		// Example: "2" gives BASE_URL + "mobile/message/setToRead.json?type=2"; this is a
		// different path from taskSetToRead's mobile/task/setToRead.json.
		return BASE_URL + "mobile/message/setToRead.json?type=" + param(type);
	}
}
