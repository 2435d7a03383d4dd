/*
 * Builds and shows a QuickAction popup over a view with one action item, whose id is
 * QUICK_ACTION_ID_COPY. showPopup creates the popup through makePopup, optionally installs a
 * dismiss listener that resets the view's background, and routes a chosen copy item to
 * ActionManager.doCopy with the supplied text. ActionResultHandler supplies an empty failure
 * callback for ActionManager results.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.view.View;

import com.fenlario.common.ui.customview.quickaction.ActionItem;
import com.fenlario.common.ui.customview.quickaction.QuickAction;
import com.tarena.car.R;

/**
 * UI管理类
 */
public final class UIManager {

	/**
	 * Action ids given to ActionItem and received back in onItemClick; only QUICK_ACTION_ID_COPY
	 * is handled here.
	 */
	public static final int QUICK_ACTION_ID_COPY = 0;
	public static final int QUICK_ACTION_ID_DELETE = 1;
	public static final int QUICK_ACTION_ID_RETWEET = 2;
	public static final int QUICK_ACTION_ID_FAVORITE = 3;
	public static final int QUICK_ACTION_ID_UNFAVORITE = 4;
	public static final int QUICK_ACTION_ID_PROFILE = 5;
	public static final int QUICK_ACTION_ID_SHARE = 6;

	/**
	 * 创建带“复制”项的弹出菜单
	 * 
	 * @param context
	 * @param v
	 * @return
	 */
	public static QuickAction makePopup(Context context, View v) {
		ActionItem itemReply =
				new ActionItem(QUICK_ACTION_ID_COPY,
						"\u590d\u5236", null);
		QuickAction quickAction = new QuickAction(context, 0);

		quickAction.addActionItem(itemReply);

		return quickAction;
	}

	/**
	 * @param context
	 * 上下文
	 * @param v
	 * @param isShareClick
	 * 弹窗让view的背景时，此参数赋值ture，默认为false
	 */
	public static void showPopup(final Context context, View v
			,final String content,boolean isShareClick) {
		QuickAction quickActionPopup = makePopup(context, v);
		// When isShareClick is false no dismiss listener is set, so the view's background stays as
		// the caller left it.
		if(isShareClick)
		{
			MyListener m = new MyListener(context, v); 
			
			quickActionPopup.setOnDismissListener(m);
		}
		quickActionPopup
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					/**
					 * 事件处理
					 */
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// Any action id other than the copy id is ignored.
						switch (actionId) {
						case QUICK_ACTION_ID_COPY:
							// 复制
							ActionManager.doCopy(context, content);
							break;
						default:
							break;
						}
					}
				});

		quickActionPopup.show(v);
	}
	
	/**
	 * A QuickAction used only as a dismiss listener: onDismiss runs the base handling, then
	 * restores the view's normal share background.
	 */
	private static class MyListener extends QuickAction 
	{ 

		private View v;
		
		/**
		 * @param context
		 */
		public MyListener(Context context) {
			super(context);
		}

		public MyListener(Context context, View v) {
			super(context);
			this.v = v;
		}

		@Override
		public void onDismiss() {
			super.onDismiss();
			v.setBackgroundResource(R.drawable.share_detail_normal_bg);
		}

	} 

	/**
	 * Listener处理类
	 */
	public static abstract class ActionResultHandler implements
			ActionManager.ResultListener {

		/**
		 * Empty so that subclasses can ignore failures and implement only the remaining
		 * ResultListener callbacks.
		 */
		@Override
		public void onActionFailed(int actionErr, String errString) {
		}
	}
}
