/*
 * Approval-flow requisition record mapped by Jackson from JSON and also usable with Java
 * serialization. It pairs single-letter request type codes and numbered approval operations, each
 * with a display name, with a large set of plain bean fields describing the request, its creator,
 * the current task and its history. getSummary renders the formContent nodes as label and value
 * lines, using each node's own title as label text rather than a string resource, and, unlike the
 * other getSummary implementations here, removes the final line break. getRequisition and
 * getTopicTypeId return fixed values.
 */
package com.fenlario.activity.requisition.model;

import android.content.Context;

import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.FormNode;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 请示单
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequisitionMaster extends Requisition implements Serializable,
		SnsType {
	/**
	 * 物料申请
	 */
	public static final String TYPE_MATERIAL = "R";

	/**
	 * 购材申请
	 */
	public static final String TYPE_BUY_MATERIAL = "B";

	/**
	 * 请假申请
	 */
	public static final String TYPE_LEAVE = "L";

	/**
	 * 住宿申请
	 */
	public static final String TYPE_DORMITORY = "S";

	/**
	 * Fifth type code, defined with the four above but with no description of its own.
	 */
	public static final String TYPE_RECEPTION = "F";

	/**
	 * Operation codes run 1 to 7 in the same order as the list on orderState, and each has a
	 * matching _NAME constant below with the same suffix.
	 */
	public static final int FLOW_SNAKER_APPROVE_OPERATION_TY = 1;// 同意

	public static final int FLOW_SNAKER_APPROVE_OPERATION_BH = 2;// 驳回

	public static final int FLOW_SNAKER_APPROVE_OPERATION_ZB = 3;// 转办

	public static final int FLOW_SNAKER_APPROVE_OPERATION_GT = 4;// 沟通

	public static final int FLOW_SNAKER_APPROVE_OPERATION_FQ = 5;// 废弃

	public static final int FLOW_SNAKER_APPROVE_OPERATION_TZ = 6;// 跳转

	public static final int FLOW_SNAKER_APPROVE_OPERATION_CXTJ = 7;// 重新提交申请

	/**
	 * Display names pair with the numeric codes above only by suffix; nothing in this class maps
	 * between them, so add or change both together.
	 */
	public static final String FLOW_SNAKER_APPROVE_OPERATION_TY_NAME = "同意";// 同意

	public static final String FLOW_SNAKER_APPROVE_OPERATION_BH_NAME = "驳回";// 驳回

	public static final String FLOW_SNAKER_APPROVE_OPERATION_ZB_NAME = "转办";// 转办

	public static final String FLOW_SNAKER_APPROVE_OPERATION_GT_NAME = "沟通";// 沟通

	public static final String FLOW_SNAKER_APPROVE_OPERATION_FQ_NAME = "废弃";// 废弃

	public static final String FLOW_SNAKER_APPROVE_OPERATION_TZ_NAME = "跳转";// 跳转

	public static final String FLOW_SNAKER_APPROVE_OPERATION_CXTJ_NAME = "重新提交申请";// 重新提交申请

	/**
	 * Fixed serial version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are plain bean properties; with ignoreUnknown set, a key missing from the JSON leaves
	 * the default: null for strings, groups and lists, 0 for ints, false for booleans. Ids such as
	 * id, orderId and taskId are strings, while createMbrId and updateMbrId are ints.
	 */
	String id;

	String creator;

	String requisitionTitle;

	/**
	 * The TYPE_ constants are Strings of the same kind; nothing in this class checks that
	 * requisitionType holds one of them.
	 */
	String requisitionType;

	String creatorName;
	String endTime;
	String expireTime;
	int finalStates;
	String flowFormId;
	String processName;
	String flowSubject;

	/**
	 * Status label held apart from the numeric orderState; nothing here derives one from the
	 * other, so they can disagree if only one is set.
	 */
	String orderStateName;

	String approveUrl;
	/**
	 * 1：同意 2：驳回 3：转办 4：沟通 5：废弃 6：跳转 7:重新提交申请
	 */
	int orderState;

	String orderNo;

	String currentTaskName;

	String processId;
	// 是否是我的审批（自己是否是执行者）
	boolean isSelf;
	// 重新申请时：是否是创建者
	boolean isActor;
	String orderId;
	int createMbrId;
	String createMbrName;
	String mbrUrl;
	String mbrDeptJob;
	String createTime;
	int currentStep;
	String importance;
	String urgency;
	/**
	 * state, status, orderState, finalStates and currentStep are independent ints; no code in this
	 * class relates them.
	 */
	int state;
	boolean isDel;
	int status;
	String remark;

	int updateMbrId;
	String updateTime;

	boolean isRead;

	String approveName;

	String copyName;

	/**
	 * Four Group collections from the flow data; getSummary reads only formContent, and the other
	 * three are only stored and returned.
	 */
	Group<HistoryTask> historyTasks;

	Group<HistoryNode> hisList;

	Group<HistoryNode> nodeList;

	Group<FormNode> formContent;

	String parentId;

	String priority;

	String sponsorId;
	String sponsorName;
	/**
	 * sponsorphotoUrl and creatorPhotoUrl are separate fields with their own accessors; neither
	 * getter falls back to the other when null.
	 */
	String sponsorphotoUrl;
	String taskTitle;
	String todoTitle;
	String taskId;

	String todoType;

	String applyPersonName;

	int messageType;
	String message;
	String parentreply;
	String processTypeName;

	String creatorPhotoUrl;

	String approveSuggestion;
	/**
	 * Approver entries and attachment lists are plain java.util.List values rather than Group,
	 * unlike the flow collections above.
	 */
	List<ApproveTo> resuisitionApproveList;

	List<SnsFileItem> snsItemImage;
	List<SnsFileItem> snsItemFile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ApproveTo> getResuisitionApproveList() {
		return resuisitionApproveList;
	}

	public void setResuisitionApproveList(
			List<ApproveTo> resuisitionApproveList) {
		this.resuisitionApproveList = resuisitionApproveList;
	}

	/**
	 * Images and other files are held in separate lists; each stays null when the JSON omits it.
	 */
	public List<SnsFileItem> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(List<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public List<SnsFileItem> getSnsItemFile() {
		return snsItemFile;
	}

	public void setSnsItemFile(List<SnsFileItem> snsItemFile) {
		this.snsItemFile = snsItemFile;
	}

	/**
	 * Always returns null, whatever the fields hold, so callers need a null check before using the
	 * result.
	 */
	public Requisition getRequisition() {
		return null;
	}

	/**
	 * Static, so it is not a bean property and Jackson neither writes nor reads it; the value is
	 * fixed at 15.
	 */
	public static final int getTopicTypeId() {
		return 15;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}

	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}

	public String getTodoTitle() {
		return todoTitle;
	}

	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTodoType() {
		return todoType;
	}

	public void setTodoType(String todoType) {
		this.todoType = todoType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getFlowSubject() {
		return flowSubject;
	}

	public void setFlowSubject(String flowSubject) {
		this.flowSubject = flowSubject;
	}

	public String getFlowFormId() {
		return flowFormId;
	}

	public void setFlowFormId(String flowFormId) {
		this.flowFormId = flowFormId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getOrderStateName() {
		return orderStateName;
	}

	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public int getOrderState() {
		return orderState;
	}

	/**
	 * Accepts any int; values outside 1 to 7 are stored as given.
	 */
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCurrentTaskName() {
		return currentTaskName;
	}

	public void setCurrentTaskName(String currentTaskName) {
		this.currentTaskName = currentTaskName;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * The isX/setX accessor pairs for isSelf, isActor, isDel and isRead expose bean properties
	 * named self, actor, del and read; Jackson does not auto-detect the package-private fields by
	 * default, so those accessor names decide the JSON keys.
	 */
	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public boolean isActor() {
		return isActor;
	}

	public void setActor(boolean isActor) {
		this.isActor = isActor;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(int createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public String getMbrUrl() {
		return mbrUrl;
	}

	public void setMbrUrl(String mbrUrl) {
		this.mbrUrl = mbrUrl;
	}

	public String getMbrDeptJob() {
		return mbrDeptJob;
	}

	public void setMbrDeptJob(String mbrDeptJob) {
		this.mbrDeptJob = mbrDeptJob;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public int getFinalStates() {
		return finalStates;
	}

	public void setFinalStates(int finalStates) {
		this.finalStates = finalStates;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public String getUrgency() {
		return urgency;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRequisitionTitle() {
		return requisitionTitle;
	}

	public void setRequisitionTitle(String requisitionTitle) {
		this.requisitionTitle = requisitionTitle;
	}

	public String getRequisitionType() {
		return requisitionType;
	}

	public void setRequisitionType(String requisitionType) {
		this.requisitionType = requisitionType;
	}

	public int getUpdateMbrId() {
		return updateMbrId;
	}

	public void setUpdateMbrId(int updateMbrId) {
		this.updateMbrId = updateMbrId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getCopyName() {
		return copyName;
	}

	public void setCopyName(String copyName) {
		this.copyName = copyName;
	}

	public Group<HistoryTask> getHistoryTasks() {
		return historyTasks;
	}

	public void setHistoryTasks(Group<HistoryTask> historyTasks) {
		this.historyTasks = historyTasks;
	}

	public Group<HistoryNode> getHisList() {
		return hisList;
	}

	public void setHisList(Group<HistoryNode> hisList) {
		this.hisList = hisList;
	}

	public Group<HistoryNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(Group<HistoryNode> nodeList) {
		this.nodeList = nodeList;
	}

	public Group<FormNode> getFormContent() {
		return formContent;
	}

	public void setFormContent(Group<FormNode> formContent) {
		this.formContent = formContent;
	}

	public String getApplyPersonName() {
		return applyPersonName;
	}

	public void setApplyPersonName(String applyPersonName) {
		this.applyPersonName = applyPersonName;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParentreply() {
		return parentreply;
	}

	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}

	public String getProcessTypeName() {
		return processTypeName;
	}

	public void setProcessTypeName(String processTypeName) {
		this.processTypeName = processTypeName;
	}

	public String getCreatorPhotoUrl() {
		return creatorPhotoUrl;
	}

	public void setCreatorPhotoUrl(String creatorPhotoUrl) {
		this.creatorPhotoUrl = creatorPhotoUrl;
	}

	public String getApproveSuggestion() {
		return approveSuggestion;
	}

	public void setApproveSuggestion(String approveSuggestion) {
		this.approveSuggestion = approveSuggestion;
	}

	/**
	 * Returns "" right away for a null or empty formContent. Otherwise each node adds one line
	 * through the String overload of addItem, which skips only null values, so an empty value
	 * still gives a label-and-colon line. Example: nodes (A, "1"), (B, null), (C, "3") produce A,
	 * colon, 1, a line break, then C, colon, 3 once the trailing break is cut.
	 */
	@Override
	public String getSummary(Context context) {
		if (formContent == null || formContent.size() == 0)
			return "";
		StringBuffer data = new StringBuffer();
		for (FormNode formNode : formContent) {
			// The title is passed as text, so it is shown exactly as received with no resource
			// lookup; a null title prints as "null" through string concatenation.
			addItem(context, data, formNode.getTitle(), formNode.getValue());
		}
		// drop the trailing line break, if any item was added
		int lastBreak = data.lastIndexOf("\n");
		// lastIndexOf is -1 only when every node had a null value and data is empty; otherwise
		// each line ends in a break, so deleting from the last break to the end removes just that
		// one character.
		if (lastBreak >= 0)
			data.delete(lastBreak, data.length());
		return data.toString();
	}
}
