/*
 * Collects the intent extra keys, request and result codes and topic type numbers shared by the
 * topic screens, plus two UI helpers. showTypeView slides up a bottom popup holding a non-cyclic
 * wheel over a string array. When the finish button is pressed, it reports the chosen index, its
 * string and the caller's type to an ITopicListDialogListener kept in a static field.
 * showPersonCenter opens the personal center screen for a member id. Every member of the class is
 * static.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.personal.PersonalCenterActivity;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.ui.wheelview.ArrayWheelAdapter;
import com.fenlario.common.ui.wheelview.ScreenInfo;
import com.fenlario.common.ui.wheelview.WheelView;
import com.tarena.car.R;

/**
 * 帖子辅助类
 *
 */
public class TopicHelper {
	/**
	 * 回复请求参数设置 <br/>
	 * 删除帖子 请求码
	 *
	 */
	public static final int REQUEST_CODE_OF_DEL = 0x0001;
	/**
	 * 回复请求参数设置<br/>
	 * 发布帖子 请求码
	 *
	 */
	public static final int REQUEST_CODE_OF_RELEASE_QUESTION = 0x0002;
	/**
	 * 回复请求参数设置 <br/>
	 * 发布回复 请求码
	 *
	 */
	public static final int REQUEST_CODE_OF_RELEASE_REPLY = 0x0003;

	/**
	 * 回复请求参数设置 <br/>
	 * 删除采集或回复 请求码
	 *
	 */
	public static final int REQUEST_OK_OF_COLLECT_OR_REPLY = 0x0005;
	/**
	 * 回复请求参数设置 <br/>
	 * 删除帖子 请求码
	 *
	 */
	public static final int REQUEST_OK_OF_DELETE = 0x0001;
	/**
	 * 回复请求参数设置 <br/>
	 * 删除回复,赞,回复收藏 请求码
	 *
	 */
	public static final int REQUEST_OK_OF_REPLY_PRAISE_FAVORITE = 0x0002;

	/**
	 * intent输入数据 话题数据
	 */
	public static final String EXTRA_TOPIC = "topic";
	/**
	 * intent输入数据 话题id
	 */
	public final static String EXTRA_TOPIC_ID = "topic_ID";

	/**
	 * intent输入数据 问题id
	 */
	public static final String EXTRA_QUESTION_ID = "question_ID";

	/**
	 * intent输入数据 话题类型 (帖子类型)
	 */
	public static final String EXTRA_TOPIC_TYPE = "topic_type";

	/**
	 * intent输入数据 问题类型
	 */

	public static final String EXTRA_QUESTION_TYPE = "question_type";

	/**
	 * 可见性请求码 <br/>
	 */

	public static final int REQUEST_CODE_OF_RELEASE_SHARE = 0x0002;
	/**
	 * EXTRA_VISUAL and EXTRA_VISUAL_ASK_TYPE hold the same key string, as do
	 * EXTRA_VISUAL_ASK_TYPE_VALUE and EXTRA_VISUAL_VALUE, so each pair reads and writes one and
	 * the same intent extra.
	 */
	public static final String EXTRA_VISUAL = "topic_visual";

	public static final String EXTRA_VISUAL_USERGOUP_NAMES = "topic_visual_usergroup_names";
	public static final String EXTRA_VISUAL_USERGOUP_IDS = "topic_visual_usergroup_ids";

	public static final String EXTRA_VISUAL_ASK_TYPE = "topic_visual";
	public static final String EXTRA_VISUAL_ASK_TYPE_VALUE = "topic_visual_value";
	public static final String EXTRA_VISUAL_VALUE = "topic_visual_value";

	/**
	 * Topic type numbers are not contiguous; 7, 9, 10 and 12 to 14 have no constant here.
	 */
	public static final int TOPIC_TYPE_OF_SHARE = 1;// 工作圈
	public static final int TOPIC_TYPE_OF_NOTICE = 2;// 通知公告
	public static final int TOPIC_TYPE_OF_HUODONG = 3;// 活动

	public static final int TOPIC_TYPE_OF_TASK = 4;// 任务
	public static final int TOPIC_TYPE_OF_LEAVE = 5;// 离职
	public static final int TOPIC_TYPE_OF_RECEPTION = 6;// 接待申请
	public static final int TOPIC_TYPE_OF_MATERIAL = 8;// 企业资料

	public static final int TOPIC_TYPE_OF_DORMITORY = 11;// 宿舍
	public static final int TOPIC_TYPE_OF_REQUISITION = 15;// 领用
	public static final int TOPIC_TYPE_OF_BUY_MATERIAL = 16;// 办公用品采购

	/**
	 * 问题目标类型
	 */
	public static final int QUESTION_TYPE = 0x0001;

	// 结果码
	/**
	 * 公开
	 */
	public static final int RESULT_OF_VISUAL_PUBLIC = 0x0002;

	/**
	 * 指定用户组
	 */
	public static final int RESULT_OF_VISUAL_GROUP = 0x0001;

	/**
	 * 仅管理员
	 */
	public static final int RESULT_OF_VISUAL_ADMIN = 0x0001;

	/**
	 * 仅我自己
	 */
	public static final int RESULT_OF_VISUAL_ONESELF = 0x0003;

	/**
	 * 来自科技云团
	 */
	public static final int RESULT_OF_VISUAL_TECHNOLOGY = 0x0002;

	/**
	 * 来自产品
	 */
	public static final int RESULT_OF_VISUAL_PRODUCT = 0x0003;

	/**
	 * 来自第三方
	 */
	public static final int RESULT_OF_VISUAL_THIRD = 0x0004;

	/**
	 * Shares the value 4 with RESULT_OF_VISUAL_THIRD. Likewise GROUP and ADMIN both equal 1, and
	 * PUBLIC and TECHNOLOGY both equal 2, so a switch on these values alone cannot tell such pairs
	 * apart.
	 */
	public static final int RESULT_OF_VISUAL_AT = 0x0004;

	/**
	 * 见回复请求参数设置 <br/>
	 * 发布活动 请求码
	 *
	 */
	public static final int REQUEST_CODE_OF_RELEASE_HUODONG = 0x0004;

	/**
	 * The private constructor keeps the helper from being instantiated; everything is used
	 * statically.
	 */
	private TopicHelper() {

	}

	/**
	 * 自定义的条目选择接口实体
	 */
	static ITopicListDialogListener mListener;

	/**
	 * 底部弹出框
	 */
	public static void showTypeView(Context context, final int type,
			View parentView, final String[] arr, String title) {
		// mListener is static and is replaced only when context implements
		// ITopicListDialogListener. Otherwise the finish button reports to whichever listener an
		// earlier call stored, if its popup has not yet been dismissed.
		if (context instanceof ITopicListDialogListener) {
			mListener = (ITopicListDialogListener) context;
		}

		// The context is cast to Activity without a check, so callers must pass an Activity or
		// this throws ClassCastException.
		final ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		// 和屏幕高之比
		final int TEXT_SIZE = screenInfo.getHeight() / 100 * 3;

		// 自定义布局
		View menuView = LayoutInflater.from(context).inflate(
				R.layout.reserver_popupwindow_layout, null, true);
		TextView title_tv = (TextView) menuView
				.findViewById(R.id.reserver_popup_select_tv);
		title_tv.setText(title);

		// 初始化PopupWindow
		final PopupWindow popupWindow = new PopupWindow(menuView,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置动画
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 更新PopupWindow的状态
		popupWindow.update();

		// The listener is captured at show time, so this popup's finish button keeps reporting to
		// its own caller even if a later call replaces mListener. If no listener was ever stored
		// it is null, and pressing finish throws NullPointerException.
		final ITopicListDialogListener listener = mListener;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the static field only if it still holds this popup's listener, so
				// dismissing an older popup does not drop a newer caller's listener.
				if (mListener == listener) {
					mListener = null;
				}
			}
		});

		final WheelView wv = new WheelView(context);
		wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		wv.setAdapter(new ArrayWheelAdapter<String>(arr));
		wv.setCyclic(false);// 不循环滚动

		wv.TEXT_SIZE = TEXT_SIZE;

		LinearLayout selectDialogWhellView = (LinearLayout) menuView
				.findViewById(R.id.reserve_select_dialog_whellview);

		View hideSelectDialogIb = menuView
				.findViewById(R.id.reserve_hide_select_dialogIb);

		final View selectFinishBtn = menuView
				.findViewById(R.id.reserver_select_finish_background_btn);

		hideSelectDialogIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		selectFinishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel's current index is used directly on arr, so the wheel range must match
				// arr; with an empty arr this lookup throws ArrayIndexOutOfBoundsException.
				listener.onListItemSelected(wv.getCurrentItem(),
						arr[wv.getCurrentItem()], type);
				popupWindow.dismiss();
			}
		});

		selectDialogWhellView.addView(wv);

		// Shown only after the wheel has been added, anchored to the bottom of parentView's
		// window.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示用户的个人信息
	 */
	public static void showPersonCenter(Activity activity, String memberId) {
		Intent intent = new Intent(activity, PersonalCenterActivity.class);
		// Passes the member id under the plain key "id" rather than one of the EXTRA_ constants
		// above.
		intent.putExtra("id", memberId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

}
