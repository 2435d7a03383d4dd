/*
 * Base fragment for the share tabs: it builds a Handler on the creating thread that fills image
 * views and reply lists from posted messages, reusing one face-drawable cache for each reply
 * adapter. It keeps a single reusable progress dialog and hides or clears croutons as the fragment
 * resumes and is destroyed. Two comparators order replies and praises by their parsed times.
 */
package com.fenlario.activity.topic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.commonadapter.ReplyAdapter;
import com.fenlario.common.entity.CustomGridImage;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.PraiseEntity;
import com.fenlario.common.entity.ReplyEntity;
import com.fenlario.common.entity.ViewEntity;
import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.fenlario.common.ui.customview.crouton.Crouton;
import com.fenlario.common.utils.ConstantUtil;
import com.fenlario.common.utils.NetUtil;
import com.fenlario.common.utils.StringFormatters;

import java.util.Comparator;
import java.util.HashMap;

public class BaseShareTabFragment extends BaseFragment implements
		ConstantUtil {
	protected static final String TAG = BaseShareTabFragment.class
			.getSimpleName();

	protected static final int TYPE_OF_PULL_UP = 1; // 上拉
	protected static final int TYPE_OF_PULL_DOWN = 2; // 下拉

	/**
	 * Handed to every ReplyAdapter the handler creates and cleared in onDestroy.
	 */
	protected HashMap<String, Drawable> faceHM = new HashMap<String, Drawable>();

	/**
	 * 更新图片和回复列表的消息
	 */
	public Handler imageHandler;

	private CustomProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates imageHandler here, so it is null until onCreate has run.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides an existing crouton once the network is connected again on resume.
		if (null != crouton && NetUtil.isNetConnected(getActivity())) {
			Crouton.hide(crouton);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the layout reference so the destroyed view hierarchy is not kept.
		this.contentView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		faceHM.clear();
		Crouton.clearCroutonsForActivity(getActivity());
	}

	@Override
	protected void showProgressDialog(int msgId) {
		// Created once, cancelable by back or outside touch, and shown only if not already
		// visible.
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(getActivity());
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(true);
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			// Nulling the field makes the next show build a fresh dialog.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	void init() {
		imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 35 and message 33 each put the carried bitmap into the carried image
				// view; message 23 attaches a new ReplyAdapter to the carried list and loads the
				// carried replies.
				if (msg.what == 35) {
					CustomGridImage linksImage = (CustomGridImage) msg.obj;
					linksImage.imageView.setImageBitmap(linksImage.bitmap);
				} else if (msg.what == 23) {
					ViewEntity viewEntity = (ViewEntity) msg.obj;
					ReplyAdapter mReplyAdapter = new ReplyAdapter(
							getActivity(), faceHM);
					((ListView) viewEntity.view).setAdapter(mReplyAdapter);
					mReplyAdapter.setGroup((Group<ReplyEntity>) viewEntity.data);
				} else if (msg.what == 33) {
					CustomGridImage gridImage = (CustomGridImage) msg.obj;
					gridImage.imageView.setImageBitmap(gridImage.bitmap);
				}
			}
		};
	}

	/**
	 * 本地数据排序
	 */
	class ReplyComparatorImpl implements Comparator<ReplyEntity> {
		@Override
		public int compare(ReplyEntity etOne, ReplyEntity etAnother) {
			long one = 0;
			long ano = 0;
			if (etOne.getCommentDate() != null) {
				one = StringFormatters.getLongTime(etOne.getCommentDate());
			}
			if (etAnother.getCommentDate() != null) {
				ano = StringFormatters.getLongTime(etAnother.getCommentDate());
			}
			if (one > ano) {
				return 1;
			} else if (one < ano) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * 本地数据排序
	 */
	class PraiseComparatorImpl implements Comparator<PraiseEntity> {
		@Override
		public int compare(PraiseEntity etOne, PraiseEntity etAnother) {
			long one = 0;
			long ano = 0;
			if (etOne.getPraiseTime() != null) {
				one = StringFormatters.getLongTime(etOne.getPraiseTime());
			}
			if (etAnother.getPraiseTime() != null) {
				ano = StringFormatters.getLongTime(etAnother.getPraiseTime());
			}
			if (one > ano) {
				return 1;
			} else if (one < ano) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
