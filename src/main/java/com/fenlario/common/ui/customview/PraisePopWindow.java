/*
 * Shows a small popup with a like toggle and a comment entry for one topic, placed horizontally
 * centred on screen at the anchor's top edge. A constructor stores the caller's handler, topic and
 * praise views, then setRootViewId inflates the layout, picks the like label from the
 * comma-separated praise names and wires both click handlers. The like handler calls
 * ShareUtil.addOrCanclePraise and the comment handler posts a message to the caller's handler, so
 * both must be set before either is clicked. show measures the content and positions the window;
 * onDismiss forwards to a registered listener.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlario.common.entity.ReplyViewEntity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.customview.quickaction.PopupWindows;
import com.fenlario.common.utils.ShareUtil;
import com.tarena.car.R;

import java.util.Arrays;

public class PraisePopWindow extends PopupWindows implements
		PopupWindow.OnDismissListener
{

	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mAnimStyle = ANIM_GROW_FROM_CENTER;

	private View mRootView;
	private ScrollView mScroller;
	private View mLayoutLike;
	private TextView mTvLike;
	private TextView mTvComment;
	private View mLayoutComment;
	/**
	 * Reset to false on each show; onDismiss forwards to mDismissListener only while it is false.
	 */
	private boolean mDidAction;
	private OnDismissListener mDismissListener;

	/**
	 * Cached content width where 0 means not yet measured, so the first show measures it and later
	 * shows reuse that width even if the content changes.
	 */
	private int rootWidth = 0;

	public PraisePopWindow(Context context)
	{
		super(context);

		mContext = context;
	}

	private ListView listViewComment;
	private SharedPreferences sharedPres;
	private LinearLayout layoutComment;
	private TopicEntity shareEntity;
	private LinearLayout layoutPraise;
	private Handler mHandler;

	@SuppressWarnings("deprecation")
	public PraisePopWindow(Context context, int PopContentViewId
			, Handler handler, TopicEntity shareEntity,
			LinearLayout layoutPraise, TextView tvPraise)
	{
		super(context);

		mContext = context;
		mHandler = handler;
		this.shareEntity = shareEntity;
		this.layoutPraise = layoutPraise;
		this.tvPraise = tvPraise;

		// Must follow the field assignments above, because setRootViewId reads tvPraise and
		// sharedPres and its click handlers use the handler and topic.
		setRootViewId(PopContentViewId);
	}

	@SuppressWarnings("deprecation")
	public PraisePopWindow(Context context, int PopContentViewId
			, Handler handler, TopicEntity shareEntity,
			LinearLayout layoutPraise, TextView tvPraise
			, ListView listViewComment, SharedPreferences sharedPres, LinearLayout layoutComment)
	{
		super(context);

		mContext = context;
		mHandler = handler;
		this.shareEntity = shareEntity;
		this.layoutPraise = layoutPraise;
		this.tvPraise = tvPraise;
		this.listViewComment = listViewComment;
		this.sharedPres = sharedPres;
		this.layoutComment = layoutComment;

		// Same ordering as the six-argument constructor: every field setRootViewId reads is
		// assigned first.
		setRootViewId(PopContentViewId);
	}

	private TextView tvPraise;

	/**
	 * On dismiss
	 */
	@Override
	public void onDismiss()
	{
		if (!mDidAction && mDismissListener != null)
			mDismissListener.onDismiss();
	}

	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle
	 *            animation style, default is set to ANIM_GROW_FROM_CENTER
	 */
	public void setAnimStyle(int mAnimStyle)
	{
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Set listener on window dismissed
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(OnDismissListener listener)
	{
		// Passes this object, as a PopupWindow.OnDismissListener, to the inherited overload so
		// that window dismissal reaches onDismiss below, which then forwards to listener.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	/**
	 * Set root view.
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id)
	{
		mRootView = LayoutInflater.from(mContext).inflate(id, null);
		mLayoutLike = mRootView.findViewById(R.id.layout_comment_like);
		mTvLike = (TextView) mRootView.findViewById(R.id.tv_like);
		mTvComment = (TextView) mRootView.findViewById(R.id.tv_comment);
		mLayoutComment = mRootView.findViewById(R.id.layout_comment_timeline);

		// The praise text is treated as a comma-separated list of names; if the stored
		// userfullname is among them, e.g. "Ann,Bob" with user "Bob", the label switches to the
		// cancel string, otherwise it keeps the layout's text. The check is skipped when
		// sharedPres is null, as with the six-argument constructor.
		String[] praiseArr = tvPraise.getText().toString().split(",");
		if(sharedPres != null && praiseArr!=null && praiseArr.length > 0 &&
				Arrays.asList(praiseArr).contains(sharedPres.getString("userfullname", "")))
		{
			mTvLike.setText(R.string.timeline_like_cancle);
		}

		mLayoutLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The current label decides the request: text equal to timeline_like means add
				// (1), anything else means cancel (0); both calls pass the stored user name and
				// member_id plus the topic id.
				if(mTvLike.getText().equals(mContext.getResources()
						.getString(R.string.timeline_like)))
				{
					ShareUtil.addOrCanclePraise(1,mContext
							,mHandler,mTvLike,layoutPraise,tvPraise
							,sharedPres.getString("userfullname", "")
							,sharedPres.getString("member_id", ""),shareEntity.getId()
							,shareEntity,layoutComment);
				}else
				{
					ShareUtil.addOrCanclePraise(0,mContext
							,mHandler,mTvLike,layoutPraise,tvPraise
							,sharedPres.getString("userfullname", "")
							,sharedPres.getString("member_id", ""),shareEntity.getId()
							,shareEntity,layoutComment);
				}

				dismiss();
			}
		});

		mLayoutComment.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Dismisses first, then posts to the caller's handler with the list, topic and
				// comment layout wrapped in a ReplyViewEntity.
				dismiss();
				Message message = mHandler.obtainMessage();
				// message code: open the comment reply layout
				message.what = 8;
				message.obj = new ReplyViewEntity(listViewComment, shareEntity
						, layoutComment, shareEntity);
				mHandler.sendMessage(message);
			}
		});

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
				, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(mRootView);
	}

	/**
	 * Set root view.
	 * 
	 * @param root
	 *            Root view
	 */
	public void setPopContentView(View root)
	{
		mRootView = root;

		setContentView(root);
	}

	/**
	 * Get the "like" layout
	 * 
	 * @return the "like" layout view
	 */
	public View getLayoutLike()
	{
		return mLayoutLike;
	}

	/**
	 * Get the "comment" layout
	 * 
	 * @return the "comment" layout view
	 */
	public View getLayoutComment()
	{
		return mLayoutComment;
	}

	/**
	 * Show popup, horizontally centered on screen at the top of the anchor view.
	 * 
	 */
	public void show(View anchor)
	{
		// Calls made while the window is already showing do nothing.
		if (!mWindow.isShowing())
		{
			preShow();

			int rootHeight, screenWidth;

			screenWidth = mWindowManager.getDefaultDisplay().getWidth();
			mWindowManager.getDefaultDisplay().getHeight();

			mDidAction = false;

			// Height is measured again on every show, but width is taken only until rootWidth is
			// cached.
			mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rootHeight = mRootView.getMeasuredHeight();
			if (rootWidth == 0)
			{
				rootWidth = mRootView.getMeasuredWidth();
			}

			
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			// The left edge centres the content: with screenWidth 1080 and rootWidth 400, left is
			// 340 and right is 740. Top is the anchor's on-screen y, so the popup covers the
			// anchor from its top edge down.
			Rect anchorRect =
					new Rect(
							(screenWidth - rootWidth) / 2
					,location[1]
					,(screenWidth + rootWidth) / 2 ,location[1] + rootHeight);

			/*
			 * Set animation style
			 */
			mWindow.setAnimationStyle(R.style.Animations_PopUpMenu_RightIn);

			// Only left and top of the rectangle are used; with NO_GRAVITY they are offsets from
			// the top-left.
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY
					,anchorRect.left
					,anchorRect.top);
		}
	}

	public static interface OnActionItemClickListener
	{
		public abstract void onItemClick(PraisePopWindow source, int pos,
				int actionId);
	}

	public static interface OnDismissListener
	{
		public abstract void onDismiss();
	}

	/**
	 * Set by every constructor after super; setRootViewId inflates the layout and resolves strings
	 * through it.
	 */
	private Context mContext;

}
