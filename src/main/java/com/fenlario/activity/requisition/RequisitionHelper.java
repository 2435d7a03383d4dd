/*
 * Holds the Intent extra keys, list type codes and state constants shared by the requisition
 * screens, plus static network helpers. loadRequisitionDetail fetches a requisition by its ids and
 * parses the response with Gson after flattening quoted nested JSON. doApproveRequisition posts an
 * approval form, and getDescription maps a state code to display text. The network helpers block,
 * so the detail screen calls them from worker threads.
 */
package com.fenlario.activity.requisition;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.requisition.model.RequisitionMaster;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.tarena.car.R;

import java.util.List;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 审批帮助类
 */
public class RequisitionHelper {
	
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String EXTRA_REQUISITION = "requisition";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_URL = "photoUrl";
	public static final String EXTRA_POSITION = "position";
	
	/**
	 * List types passed as EXTRA_TYPE; the detail screen shows its action bar only for
	 * TYPE_APPROVETO.
	 */
	public static final String TYPE_FROM = "1";//发起的
	public static final String TYPE_APPROVETO = "2";//审批是我
	public static final String TYPE_COPYTO = "3";//抄送给我
	public static final String TYPE_COMPLETE = "4";//审批完成

	/**请求 任务审批*/
	public static final int REQUEST_REQUISITION_RENWU = 1;
	/**请求 签核审批*/
	public static final int REQUEST_REQUISITION_SHENPI = 2;

	public static final String EXTRA_RESULT = "result";
	public static final String MESSAGE_CENTER_ID = "message_center_id";
	
	public static final int RESULT_OF_SUCCESS = 1;
	public static final int RESULT_OF_FAIL = -1;
	
	public static final int REQUISITION_FROM_MESSAGE_CENTER = 1;
	
	public static final int STATE_START = 0; //开始状态,即等待审批
	public static final int STATE_PASS = 1; //审批通过
	public static final int STATE_REJECT = 2; //审批拒绝
	public static final int STATE_STOP= 3;	//审批终止
	
	public static final String APPROVE_STATUS_YES = "Y"; //审批 通过
	public static final String APPROVE_STATUS_NO = "N"; //审批 拒绝
	
	/**
	 * Flat pairs of a state code followed by its string resource id, read two at a time by
	 * getDescription.
	 */
	private static int[] requisitionState = {STATE_START, R.string.requisition_start_state
		, STATE_PASS, R.string.requisition_pass_state
		, STATE_REJECT, R.string.requisition_reject_state
		, STATE_STOP, R.string.requisition_stop_state
		};
	
	/**
	 * Scans the pair table for state; e.g. 2 gives the reject text, while an unknown state such as
	 * 7 returns "7".
	 */
	public static String getDescription(Context context, int state){
		String description = String.valueOf(state);
		for(int i = 0; i < requisitionState.length/2; i++){
			if(requisitionState[i*2] == state){
				description = context.getResources().getString(requisitionState[i*2 + 1]);
				break;
			}
		}
		return description;
	}
	
	/**
	 * Sends order, task and process ids, the operation type and the suggestion as a form POST, and
	 * returns the parsed Result.
	 */
	public static Result doApproveRequisition(RequisitionMaster requisition,
			int operateType, String url) {
		MultiValueMap<String, String> message = new LinkedMultiValueMap<String, String>();

		message.add("orderId", requisition.getOrderId());
		message.add("taskId", requisition.getTaskId());
		message.add("processId", requisition.getProcessId());
		message.add("approveOperation", String.valueOf(operateType));
		message.add("approveSuggestion", requisition.getApproveSuggestion());
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		Result result = httpApi.doPostRequest(url, message,
				Result.class, false, false);
		return result;
	}
	
	public static RequisitionMaster loadRequisitionDetail(RequisitionMaster baseTask){
		HttpApi httpApi = TApplication.getInstance().getHttpApi();
		String url = HttpParameters.findRequisitionDetail(baseTask.getTaskId(), baseTask.getId(), baseTask.getFlowFormId(), baseTask.getProcessId());
		String data = httpApi.doGetRequest(url, String.class, false, false);
		RequisitionMaster requisitionTask = null;
		// An empty response leaves the result null. Otherwise escaped quotes are restored and
		// quotes around arrays are dropped so Gson reads nested lists as real arrays, e.g.
		// "[{\"a\":1}]" becomes [{"a":1}].
		if(!TextUtils.isEmpty(data)){
			// 去掉嵌套 JSON 字符串的转义和引号
			data = data.replace("\\\"", "\"").replace("\"[", "[").replace("]\"", "]");

			Gson gson = new Gson();
			requisitionTask = gson.fromJson(data, RequisitionMaster.class);
		}
		return requisitionTask;
	}

	/**
	 * Removes the first element whose task id equals taskId. Breaking right after the removal
	 * stops the for-each loop from advancing over the changed list, which would throw
	 * ConcurrentModificationException.
	 */
	public static void removeRequisition(List<RequisitionMaster> group, String taskId) {
		if(group != null){
			for(RequisitionMaster master : group){
				if(master.getTaskId().equals(taskId)){
					group.remove(master);
					break;
				}
			}
		}
	}
}
