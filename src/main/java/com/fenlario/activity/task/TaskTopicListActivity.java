/*
 * Shows the reply thread of one topic and lets the user post, answer and delete replies. onCreate
 * reads the topic id, type and title from the intent and loads the thread on a worker thread. The
 * loaded replies are filtered and passed to mHandler, which swaps in a fresh TaskTopicAdapter.
 * Posting and deleting call the server off the main thread and return their results through
 * runOnUiThread or mHandler, so the adapter's list is only changed on the main thread.
 * mDiscussionId is shared by loading, posting and the reply screens, and a read mark sent at start
 * decides what finish returns.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.TApplication;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.topic.TopicLinkAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.TopicUtil;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskTopicListActivity extends BaseActivity {
	
	/**
	 * Request code for the new-reply screen opened from the title bar; replies to a single item
	 * use the literal 3 instead.
	 */
	private static final int REQUEST_SNS = 1;
	/**
	 * Message codes for mHandler. They share no space with the request codes, so reusing 1 is
	 * harmless.
	 */
	private static final int MESSAGE_RENEW = 1;
	private static final int MESSAGE_DELETE = 2;
	private static final int MESSAGE_ERROR = 3;
	
	private String mMsgCenterId;
	/**
	 * Set to true only after the server confirms the read mark, and read by finish to decide
	 * whether to return a result.
	 */
	private boolean mFlag;
	/**
	 * Holds the plain title string from the intent, not a resource id, and is passed straight to
	 * the title bar.
	 */
	private String mTopicTitleResId;
	private ListView mListView;
	private HttpPhotoLoader mLoader;
	private EditText mCommentEt;
	
	/**
	 * File type lists from resources, used to split a reply's files into attachments and pictures.
	 * Attachments are checked first, so a type in both lists counts as an attachment.
	 */
	private List<String> attachFileExtList;
	private List<String> picfileExtList;
	
	private HttpFileLoader mFileLoader;
	
	private TaskTopicAdapter mAdapter;
	private String mTopicId;
	private String mTopicTypeId;
	/**
	 * Id of the thread's discussion group. It stays null until a loaded or posted reply supplies
	 * one, and it is sent with new replies.
	 */
	private String mDiscussionId;
	
	/**
	 * Created without a Looper on the main thread during construction, so every message runs on
	 * the main thread. That is why worker threads route list changes through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_RENEW:
				Group<SnsItem> list = (Group<SnsItem>) msg.obj;
				renew(list);
				break;
			case MESSAGE_DELETE:
				mAdapter.delete((String) msg.obj);
				CustomToast.toast(TaskTopicListActivity.this, R.string.success_delete);
				break;
			case MESSAGE_ERROR:
				CustomToast.toast(TaskTopicListActivity.this, R.string.error_delete);
				break;
			}
		}
	};
	
	/**
	 * Extras must be read before initViews and initTopBar, because the title bar needs the title
	 * and load needs the topic id and type.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_topic_list_layout);
		
		mTopicTitleResId = getStringExtra("topicTitle");
		mTopicId = getStringExtra("topicId");
		mTopicTypeId = getStringExtra("topicTypeId");
		
		attachFileExtList = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
		picfileExtList = Arrays.asList(getResources().getStringArray(R.array.picfileExt));
		
		initViews();
		initTopBar();
		
		mLoader = new HttpPhotoLoader(this, R.drawable.default_photo, false);
		mFileLoader = new HttpFileLoader();
		
		// Loading starts before the read mark is sent, and the two run in parallel with no
		// ordering between them.
		startLoad();
		
		if (getIntent().hasExtra("message_center_id")) {
			mMsgCenterId = getStringExtra("message_center_id");
			if (!TextUtils.isEmpty(mMsgCenterId)) {
				doSetTaskToRead();
			}
		}
	};
	
	/**
	 * Both branches append the returned reply to the current adapter so it shows without
	 * reloading. REQUEST_SNS arrives as JSON, while request 3 arrives as a serialized SnsItem.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SNS:
				if (data.hasExtra("snsItem")) {
					String json = data.getStringExtra("snsItem");
					SnsItem item = JSonUtils.readValue(json, SnsItem.class);
					if (item != null) {
						// The first reply posted into an empty thread creates the discussion, so
						// its id is kept for later posts.
						if (TextUtils.isEmpty(mDiscussionId)) {
							mDiscussionId = item.getDiscussionId();
						}
						if (mAdapter != null) {
							mAdapter.add(item);
						}
					}
				}
				break;
			case 3:
				SnsItem mEntity = (SnsItem) data.getSerializableExtra("topic");
				if (mAdapter != null) {
					mAdapter.add(mEntity);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stops both loaders so no pending photo or file load outlives the activity. Nulling them
	 * makes a second call a no-op.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mLoader != null) {
			mLoader.stop();
			mLoader = null;
		}
		if (mFileLoader != null) {
			mFileLoader.stop();
			mFileLoader = null;
		}
	};
	
	/**
	 * The result must be set before super.finish, or the caller would not receive it.
	 */
	public void finish() {
		if (mFlag) {
			finishDataHandle();
		}
		super.finish();
	}
	
	/**
	 * Starts with an empty adapter so the list is valid before loading ends. renew later replaces
	 * it with a new one.
	 */
	private void initViews() {
		mListView = (ListView) findViewById(R.id.listview);
		Group<SnsItem> items = new Group<SnsItem>();
		mAdapter = new TaskTopicAdapter(this, items);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		
		mCommentEt = (EditText) findViewById(R.id.edit_comment);
		Button btnSend = (Button) findViewById(R.id.iv_comment_send);
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = mCommentEt.getText().toString();
				// The network call runs on a new thread because publicTopic(String) blocks on the
				// request. An empty input only shows a hint.
				if (content != null && content.length() > 0) {
					new Thread() {
						public void run() {
							publicTopic(content);
						};
					}.start();
				} else {
					CustomToast.toast(TaskTopicListActivity.this, R.string.hint_input_content);
				}
			}
		});
	}
	
	private void initTopBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.setTitleText(mTopicTitleResId);
		TextView rightBtn = titleBar.getRightBtn();
		rightBtn.setBackgroundResource(R.drawable.share_release_selector);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				publicTopic();
			}
		});
	}
	
	/**
	 * Marks the message-center entry as read. mFlag becomes true only when the result string
	 * equals "success", so a failed or null result leaves finish returning no data.
	 */
	private void doSetTaskToRead() {
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... param) {
				mFlag = false;
				String url = HttpParameters.taskSetToRead(mMsgCenterId);
				HttpApi httpApi = TApplication.getInstance().getHttpApi();
				Result result = httpApi.doGetRequest(url, Result.class, false, false);
				return result;
			};
			protected void onPostExecute(Result result) {
				if (result != null) {
					if ("success".compareTo(result.getResult()) == 0) {
						mFlag = true;
					}
				}
			};
		}.execute();
	}
	
	/**
	 * Returns the topic id so the caller can tell which entry was read.
	 */
	private void finishDataHandle() {
		Intent data = new Intent();
		data.putExtra("id", mTopicId);
		setResult(RESULT_OK, data);
	}
	
	/**
	 * The dialog is dismissed from the worker thread after load returns, whether or not anything
	 * was loaded.
	 */
	private void startLoad() {
		showProgressDialog(R.string.loading);
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
				dismissProgressDialog();
			}
		}).start();
	}
	
	/**
	 * Integer.valueOf expects mTopicTypeId to be numeric. Nothing is sent to the handler when the
	 * result, its discussion or the filtered list is empty, so the empty adapter stays.
	 */
	private void load() {
		HttpApi httpApi = new HttpApi(this);
		String url = HttpParameters.getTopicDetailInfo(Integer.valueOf(mTopicTypeId), mTopicId);
		ResultTopicDetail result = httpApi.doGetRequest(url, ResultTopicDetail.class, false, true);
		if (result != null && result.getSnsDiscussion() != null) {
			Group<SnsItem> items = getSnsItems(result.getSnsDiscussion());
			if (items != null && items.size() > 0) {
				Message msg = mHandler.obtainMessage(MESSAGE_RENEW);
				msg.obj = items;
				mHandler.sendMessage(msg);
				// mDiscussionId is taken from the first remaining item on this worker thread,
				// after the message is already queued.
				mDiscussionId = items.get(0).getDiscussionId();
			}
		}
	}
	
	/**
	 * 将服务器获得的数据转成SnsItem对象，目的是过滤数据
	 */
	private Group<SnsItem> getSnsItems(TopicEntity topicList) {
		// Returns null for a null entity; otherwise a new group holding the filtered replies from
		// getSnsDscsItem.
		Group<SnsItem> list = new Group<SnsItem>();
		if (topicList == null) {
			list = null;
		} else {
			Group<SnsItem> items = topicList.getSnsDscsItem();
			filter(items);
			list.addAll(items);
		}
		return list;
	}
	
	/**
	 * 类型为4或15时，过滤掉楼层为1的回复
	 */
	private void filter(Group<SnsItem> items) {
		// Example: type 4 with floors "1", "2", "3" leaves "2" and "3". Any other type, or a floor
		// that is null or not all digits, is kept.
		if (items != null) {
			if (!TextUtils.isEmpty(mTopicTypeId)) {
				if (Integer.valueOf(mTopicTypeId) == 4
						|| Integer.valueOf(mTopicTypeId) == 15) {
					for (SnsItem item : items) {
						String floorNumber = item.getFloorNumber();
						if (floorNumber != null) {
							if (TextUtils.isDigitsOnly(floorNumber)) {
								if (Integer.parseInt(floorNumber) == 1) {
									items.remove(item);
									// The loop stops after the first match, so at most one floor-1
									// reply is removed.
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds a new adapter instead of filling the old one, so any reply added to the earlier
	 * adapter before this runs is dropped.
	 */
	private void renew(Group<SnsItem> list) {
		mAdapter = new TaskTopicAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Opens the new-reply screen with the ids it needs. Its result comes back in onActivityResult
	 * under REQUEST_SNS.
	 */
	private void publicTopic() {
		Intent intent = new Intent(this, TaskTopicActivity.class);
		intent.putExtra("topicId", mTopicId);
		intent.putExtra("discussionId", mDiscussionId);
		intent.putExtra("topicTypeId", mTopicTypeId);
		startActivityForResult(intent, REQUEST_SNS);
	}
	
	public ArrayList<ArrayList<ServerFile>> classPicAndAttach(Context context, Group<SnsFileItem> items) {
		ArrayList<ArrayList<ServerFile>> list = new ArrayList<ArrayList<ServerFile>>();
		List<ServerFile> attachList = new ArrayList<ServerFile>();
		List<ServerFile> picList = new ArrayList<ServerFile>();
		for (SnsFileItem item : items) {
			ServerFile sf = item.getSnsServerFile();
			if (sf != null) {
				String fileType = sf.getFileType();
				if (!TextUtils.isEmpty(fileType)) {
					if (attachFileExtList.contains(fileType)) {
						attachList.add(sf);
					} else if (picfileExtList.contains(sf.getFileType())) {
						picList.add(sf);
					}
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Runs on a worker thread and blocks on the request. A null discussion id is sent as an empty
	 * string, so the server gets the reply with no discussion group.
	 */
	private void publicTopic(final String content) {
		String discussId;
		if (mDiscussionId != null && !mDiscussionId.equals(-1)) {
			discussId = String.valueOf(mDiscussionId);
		} else {
			discussId = "";
		}
		
		String topicId = String.valueOf(mTopicId);
		
		String url = HttpParameters.publishReply(discussId, content, "-1", mTopicTypeId, topicId);
		HttpApi httpApi = new HttpApi(this);
		final ResultShare result = httpApi.doGetRequest(url, ResultShare.class, false, false);
		// The request runs on a worker thread; the list and the input are updated on the main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (result != null && "success".compareTo(result.getResult()) == 0) {
					if (mDiscussionId == null || mDiscussionId.equals(-1)) { // 第一次回复自动创建一个讨论组
						mDiscussionId = result.getDiscuss().getDiscussionId();
					}
					
					// Builds the list item from the server's reply record plus the current member,
					// since the response carries no author details.
					SnsItem item = toSnsItem(result.getDiscuss());
					if (mAdapter != null) {
						mAdapter.add(item);
					}
					
					mCommentEt.setText("");
					ImeHeper.hideIme(TaskTopicListActivity.this, mCommentEt);
				} else {
					CustomToast.toast(TaskTopicListActivity.this, R.string.error_send);
				}
			}
		});
	}
	
	/**
	 * Called on a worker thread. On success the id goes to mHandler, which removes the item and
	 * shows a toast; a null or failed result shows the error toast instead.
	 */
	private void deleteTopic(String id) {
		String url = HttpParameters.deleteReply(id);
		HttpApi httpApi = new HttpApi(this);
		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		if (result != null && "success".compareTo(result.getResult()) == 0) {
			if (mAdapter != null) {		
				Message msg = mHandler.obtainMessage(MESSAGE_DELETE, id);
				mHandler.sendMessage(msg); 				
			}
		} else {
			mHandler.sendEmptyMessage(MESSAGE_ERROR);
		}
	}
	
	/**
	 * The author fields are filled only when Global has a member, and stay unset otherwise. The id
	 * is stored as the string form of the reply item id.
	 */
	public static SnsItem toSnsItem(ReleaseEntity entity) {
		SnsItem item = new SnsItem();
		item.setId(String.valueOf(entity.getDscsItemId()));
		item.setCreateTime(entity.getTime());
		item.setDiscussionId(entity.getDiscussionId());
		item.setContent(entity.getContent());
		Member member = Global.getMember();
		if (member != null) {
			item.setCreateMbrId(member.getId());
			item.setCreateMbrName(member.getName());
			item.setIconUrl(member.getPhotoUrl());
		}
		return item;
	}
	
	/**
	 * Returns null when the extra is absent, not a default value.
	 */
	private String getStringExtra(String name) {
		Intent intent = getIntent();
		return intent.hasExtra(name) ? intent.getStringExtra(name) : null;
	}
	
	/**
	 * Holds the replies shown in the list and also pauses the photo loader while the list flings.
	 */
	class TaskTopicAdapter extends BaseAdapter implements OnScrollListener {
		
		private LayoutInflater mInflater;
		private Group<SnsItem> mList = new Group<SnsItem>();
		
		public TaskTopicAdapter(Context context, Group<SnsItem> list) {
			mInflater = LayoutInflater.from(context);
			mList = list;
		}
		
		/**
		 * add and delete change mList in place and then notify the list view. The list given to
		 * the constructor is used directly, not copied.
		 */
		public void add(SnsItem item) {
			mList.add(item);
			notifyDataSetChanged();
		}
		
		public void delete(String id) {
			for (SnsItem item : mList) {
				// Removes only the first item whose id matches; a missing id changes nothing.
				if (item.getId().equals(id)) {
					mList.remove(item);
					notifyDataSetChanged();
					break;
				}
			}
		}
		
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}
		
		@Override
		public SnsItem getItem(int position) {
			// Returns null for an out-of-range position instead of throwing.
			return (position >=0 && position < mList.size()) ? mList.get(position) : null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.task_topic_item_layout, null);
				vh = getHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Rows are reused, so every branch below sets visibility and listeners both ways to
			// clear what the previous reply left behind.
			final SnsItem item = getItem(position);
			String photoUrl = item.getIconUrl();
			// A relative icon URL is joined to the attachment read URL. A null URL lets the loader
			// show the default photo.
			if (photoUrl != null) {
				mLoader.loadPhoto(vh.photoIV, Global.getReadAttachUrl() + photoUrl);
			} else {
				mLoader.loadPhoto(vh.photoIV, null);
			}
			if (item.getParentMemName() != null) {
				String format = getResources().getString(R.string.topic_reply);
				String name = String.format(format, item.getCreateMbrName(), item.getParentMemName());
				vh.usernameTv.setText(name);
			} else {
				vh.usernameTv.setText(item.getCreateMbrName());
			}
			String content = TopicUtil.parseContent(item.getContent());
			vh.contentTv.setText(content);
			vh.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			
			// A link list is built from the raw content each time, and is shown only when it
			// yields at least one entry.
			TopicLinkAdapter linkAdapter = new TopicLinkAdapter(TaskTopicListActivity.this, mLoader);
			linkAdapter.setContent(item.getContent());
			if (linkAdapter.getCount() > 0) {
				vh.conentLinkLv.setVisibility(View.VISIBLE);
				vh.conentLinkLv.setAdapter(linkAdapter);
			} else {
				vh.conentLinkLv.setVisibility(View.GONE);
			}
			
			// Keeps the text up to the last colon, so "10:30:45" shows as "10:30". An empty time
			// leaves the row's old text.
			if (!TextUtils.isEmpty(item.getCreateTime()))
				vh.timeTv.setText(item.getCreateTime().substring(0, item.getCreateTime().lastIndexOf(":")));
			
			// Only the author's own replies show the delete button, and deletion runs on a new
			// thread because deleteTopic blocks.
			if (item.getCreateMbrId().equals(Global.getMemberId())) {
				vh.deletTv.setVisibility(View.VISIBLE);
				vh.deletTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new Thread() {
							public void run() {
								deleteTopic(item.getId());
							};
						}.start();
					}
				});			
			} else {
				vh.deletTv.setVisibility(View.GONE);
			}
			
			Group<SnsFileItem> snsFiles = item.getSnsItemFiles();
			Group<ServerFile> attachList = new Group<ServerFile>();
			Group<ServerFile> imageList = new Group<ServerFile>();
			if (snsFiles != null && snsFiles.size() > 0) {
				// Files with no server file or no type are skipped, and types in neither list are
				// not shown.
				for (SnsFileItem fileItem : snsFiles) {
					ServerFile sf = fileItem.getSnsServerFile();
					if (sf != null) {
						String fileType = sf.getFileType();
						if (!TextUtils.isEmpty(fileType)) {
							if (attachFileExtList.contains(fileType)) {
								attachList.add(sf);
							} else if (picfileExtList.contains(sf.getFileType())) {
								imageList.add(sf);
							}
						}
					}
				}
			}
			
			if (imageList != null && imageList.size() > 0) {
				vh.pictureGv.setVisibility(View.VISIBLE);
				PicHelper.showImages(TaskTopicListActivity.this, vh.pictureGv, mLoader, imageList);
			} else {
				vh.pictureGv.setVisibility(View.GONE);
			}
			
			if ( attachList != null && attachList.size() > 0) {
				vh.attachLv.setVisibility(View.VISIBLE);
				PicHelper.showAttachs(TaskTopicListActivity.this, vh.attachLv, mFileLoader, attachList);
			} else {
				vh.attachLv.setVisibility(View.GONE);
			}
			
			// Tapping anywhere on a row opens a reply to that reply.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					reply(item);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Looks up the row's child views once, so reused rows skip findViewById.
		 */
		private ViewHolder getHolder(View convertView) {
			ViewHolder vh = new ViewHolder();
			vh.photoIV = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
			vh.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
			vh.contentTv = (TextView) convertView.findViewById(R.id.child_item_content_tv);
			vh.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
			vh.deletTv = (TextView) convertView.findViewById(R.id.child_item_delete_tv);
			vh.pictureGv = (GridView) convertView.findViewById(R.id.picture_gv);
			vh.attachLv = (ListView) convertView.findViewById(R.id.attachment_lv);
			vh.conentLinkLv = (ListView) convertView.findViewById(R.id.content_link_lv);
			return vh;
		}
		
		class ViewHolder {
			ImageView photoIV;
			TextView usernameTv;
			TextView contentTv;
			TextView timeTv;
			TextView deletTv;
			GridView pictureGv;
			ListView attachLv;
			ListView conentLinkLv;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Photo loading is paused only while the list flings. Idle and touch-scroll states
			// resume it.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				mLoader.pause();
			} else {
				mLoader.resume();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
	
	/**
	 * Mode 1 with the parent id makes the release screen reply to this item. The result returns
	 * under request code 3.
	 */
	private void reply(SnsItem item) {
		Intent intent = new Intent(this, TopicReleaseActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("discussId", item.getDiscussionId());
		intent.putExtra("parentId", item.getId());
		intent.putExtra("replyMbr", item.getCreateMbrName());
		startActivityForResult(intent, 3);
	}
	
}
