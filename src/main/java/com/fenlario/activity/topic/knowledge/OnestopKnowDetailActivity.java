/*
 * Shows one knowledge entry or one library entry, chosen by which Serializable extra the launching
 * Intent carries, with the entry's discussion items listed below a header view. onCreate builds
 * the header and the praise/discuss/collect popup and picks the detail URL. initData then fetches
 * the entry through OnestopService and fills the header on the UI thread, including an image grid
 * and file attachment rows. Each onResume refetches the discussion through getTopic. Praise and
 * collect clicks call the server and then toggle the current member in the shared praisePeople and
 * collectPeople lists, which updatePraiseAndCollect renders. The type code, 13 for knowledge or 17
 * for library, goes into every topic, praise, collect and discuss request.
 */
package com.fenlario.activity.topic.knowledge;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.Global;
import com.fenlario.activity.ToActivity;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.activity.topic.knowledge.model.Accessory;
import com.fenlario.activity.topic.knowledge.model.CaseModel;
import com.fenlario.activity.topic.knowledge.model.Know;
import com.fenlario.activity.topic.knowledge.model.LibraryDetail;
import com.fenlario.activity.topic.knowledge.model.OnestopMember;
import com.fenlario.activity.topic.knowledge.model.ThirdlyParticulars;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ResultTopicList;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.widget.ExpandableTextView;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.HttpPhotoLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.PopupMessage;
import com.tarena.car.R;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

public class OnestopKnowDetailActivity extends BaseActivity implements View.OnClickListener{

	private LayoutInflater inflater;
	private ListView listView;
	private DetailAdapter detailAdapter;

	private View headView;
	private TextView uName;
	private TextView uSite;
	private View filling;
	private TextView uTitle;
	private ExpandableTextView uContent;
	private TextView uDate;
	private TextView version;
	private ImageView icon;

	private LinearLayout praise_ll;
	private LinearLayout popPraise_ll;
	private LinearLayout popCollect_ll;
	private LinearLayout attach_ll;
	private HttpPhotoLoader mLoader;
	private PopupMessage popupMessage = new PopupMessage();
	private OnestopService onestopService;
	
	private HttpFileLoader mFileLoader = new HttpFileLoader();
	
	/**
	 * Backing list of the adapter; getTopic clears and refills this same instance, so the adapter
	 * built in onCreate keeps seeing current data.
	 */
	private Group<SnsItem> snsItems = new Group<SnsItem>();
	/**
	 * Local copy of the current member's id and name, added to or removed from the praise and
	 * collect lists when the user toggles them.
	 */
	private OnestopMember myMember = new OnestopMember();
	
	/**
	 * Id of the shown entry. It comes from the intent extra, is replaced by the fetched entry's id
	 * in the library branch, and is sent in every later request.
	 */
	private Long pId;
	private Know know;
	private LibraryDetail detail;
	private ThirdlyParticulars particulars;
	/**
	 * True when the intent carried a Know; selects the knowledge variant of URLs, type codes and
	 * header fields, otherwise the library variant.
	 */
	private boolean isKnow;
	
	private ResultTopicList resultTopicList;
	/**
	 * Both lists stay null until initData receives a non-empty result; the praise and collect
	 * handlers return early while either is null.
	 */
	private List<OnestopMember> collectPeople;
	private List<OnestopMember> praisePeople;
	/**
	 * Parallel arrays: thumbnail URL at index i matches full-size URL at index i. initData sets
	 * them and the picture grid reads them.
	 */
	String[] thumbnails;
	String[] originals;
	
	private final SparseBooleanArray mExpanded = new SparseBooleanArray();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copied before any request so containsMyMember and the praise/collect toggles can compare
		// ids against the current member.
		myMember.setId(Global.getMember().getId());
		myMember.setName(Global.getMember().getName());
		inflater = LayoutInflater.from(this);
		onestopService = new OnestopService(this);
		setContentView(R.layout.onestop_know_detail_layout);
		initHeadView();
		// The loader completes with the progress bar of the clicked attachment row, and the bar's
		// tag is read as the file's local path to open it.
		mFileLoader.setOnLoadCompleteListener(new FileLoader.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(ProgressBar progressBar) {
				progressBar.setVisibility(View.GONE);
				final Object localPath = progressBar.getTag();
				AttachHelper.open(getApplicationContext(), (String) localPath);
			}
		});
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		try {
			know = (Know) getIntent().getSerializableExtra("knowModel");
			detail = (LibraryDetail) getIntent().getSerializableExtra("libraryDetailModel");
			// A non-null Know extra takes precedence; the LibraryDetail extra is used only without
			// it.
			if(know != null){
				isKnow = true;
			}
			if(isKnow){
				pId = (long) know.getId();
			}else{
				pId = (long) detail.getId();
			}
			// An id of 0 ends the screen with a not-found toast; finish() does not return, so the
			// rest of onCreate still runs.
			if (pId == 0L) {
				Toast.makeText(this, "没有找到内容！", Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView = (ListView) findViewById(R.id.onestop_know_detail_lv);
		detailAdapter = new DetailAdapter(this, 0, 0, snsItems);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setHeaderDividersEnabled(false);
		listView.setAdapter(detailAdapter);
		
		String url;
		if(isKnow){
			// Knowledge entries get no collect option or version line; library entries show both.
			popCollect_ll.setVisibility(View.GONE);
			version.setVisibility(View.GONE);
			// pId is passed as a String, because MessageFormat formats a Long with grouping, so an
			// id of 12345 would come out as "12,345" in an English locale.
			url = MessageFormat.format(HttpParameters.getOnestopKnowDetailInfoUrl(), String.valueOf(pId));
		}else{
			popCollect_ll.setVisibility(View.VISIBLE);
			version.setVisibility(View.VISIBLE);
			url = MessageFormat.format(HttpParameters.getOnestopLibraryChildInfoUrl(), String.valueOf(pId));
		}
		initData(titleBar, uName, uTitle, uContent, uDate, version, icon, url);
		
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the first, so returning from another screen, such as the
		// one the discuss option opens, refetches the discussion list.
		getTopic();
		popupMessage.dismiss();
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPicGridView(View headView){
		// Does nothing until initData has found at least one image accessory.
		if(thumbnails != null){
			HttpPhotoLoader photoLoader = new HttpPhotoLoader(this.getApplicationContext(), R.drawable.thumble_default_photo);
			GridView gridView = (GridView) headView.findViewById(R.id.picture_gv);
			gridView.setVisibility(View.VISIBLE);
			PictureAdapter adapter = new PictureAdapter(this, photoLoader, thumbnails);
			gridView.setAdapter(adapter);
			// A tap opens the viewer at the tapped index, which relies on thumbnails and originals
			// sharing the same order.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PicHelper.showOriginalPics(OnestopKnowDetailActivity.this, position, thumbnails, originals);
				}

			});
		}
	}
	
	private void initHeadView(){
		headView = inflater.inflate(R.layout.onestop_know_detail_head_layout, null);
		uName = (TextView) headView.findViewById(R.id.onestop_know_detail_name_tv);
		filling = headView.findViewById(R.id.onestop_know_detail_filling);
		uSite = (TextView) headView.findViewById(R.id.onestop_know_detail_site_tv);
		uTitle = (TextView) headView.findViewById(R.id.onestop_know_detail_title_tv);
		uContent = (ExpandableTextView) headView.findViewById(R.id.onestop_know_detail_content_tv);
		// Highlights the content and shows a popup built from its text; returning false leaves the
		// long-click unconsumed.
		uContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
				UIManager.showPopup(OnestopKnowDetailActivity.this, v,
						((TextView) v).getText().toString(), true);
				return false;
			}
		});
		mTvDescOp = (TextView)headView.findViewById(R.id.tv_more);
		mTvDescOp.setOnClickListener(this);
		uDate = (TextView) headView.findViewById(R.id.onestop_know_detail_date_tv);
		version = (TextView) headView.findViewById(R.id.onestop_know_detail_version_tv);
		ImageView iv = (ImageView) headView.findViewById(R.id.imageView4);
		icon = (ImageView) headView.findViewById(R.id.onestop_know_detail_icon_iv);
		praise_ll = (LinearLayout) headView.findViewById(R.id.onestop_know_detail_praise_ll);
		attach_ll = (LinearLayout) headView.findViewById(R.id.item_attach_ll);
		mLoader = new HttpPhotoLoader(this.getApplicationContext(), R.drawable.default_photo);
		
		// The popup holds the praise, discuss and collect options and is bound to the header image
		// iv.
		LinearLayout popView = (LinearLayout) inflater.inflate(R.layout.p_praise_discuss_frame, null, false);
		popupMessage.bindView(iv, popView);
		popPraise_ll = (LinearLayout) popView.findViewById(R.id.p_popup_praise_ll);
		popPraise_ll.setOnClickListener(praiseOnClickListener);
		LinearLayout discuss_ll = (LinearLayout) popView.findViewById(R.id.p_popup_discuss_ll);
		discuss_ll.setOnClickListener(discussOnClickListener);
		popCollect_ll = (LinearLayout)popView.findViewById(R.id.p_popup_collect_ll);
		popCollect_ll.setOnClickListener(collectOnClickListener);
	}
	
	private void getTopic(){
		// Type code 13 selects knowledge and 17 library, the same mapping as in the praise,
		// collect and discuss requests.
		String url = HttpParameters.findNew(isKnow ? "13" : "17", String.valueOf(pId));
		onestopService.getData(ResultTopicList.class, url, false, new OnestopService.IhttpResul() {
			
			@Override
			public void getResul(final Object result) {
				// The callback may arrive off the main thread, so every view and list change is
				// posted with runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null result shows the empty placeholder view filling and leaves the
						// list unchanged.
						if(result == null){
							filling.setVisibility(View.VISIBLE);
						}else{
							resultTopicList = (ResultTopicList) result;
							Group<SnsItem> temp;
							// A missing discussion or item list falls back to an empty group
							// instead of failing.
							try {
								temp = resultTopicList.getSnsDiscussionList().get(0).getSnsDscsItem();
							} catch (Exception e) {
								e.printStackTrace();
								temp = new Group<SnsItem>();
							}
							// The first item of the discussion is dropped and never listed; with
							// items A, B, C only B and C are shown.
							if(!temp.isEmpty())
								temp.remove(0);
							snsItems.clear();
							snsItems.addAll(temp);
							detailAdapter.notifyDataSetChanged();
							// An empty list shows filling; otherwise filling is hidden and the
							// list scrolls toward its end.
							if(snsItems.isEmpty()){
								filling.setVisibility(View.VISIBLE);
							}else{
								filling.setVisibility(View.GONE);
								listView.setSelection(snsItems.size() - 1);
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Requires praisePeople and collectPeople to be non-null. Writes the praise names into the
	 * header line, and sets the popup labels and icons for praise and collect depending on whether
	 * the current member's id is in each list.
	 */
	private void updatePraiseAndCollect(){
		if(!praisePeople.isEmpty()){
			praise_ll.setVisibility(View.VISIBLE);
			TextView tv = (TextView) praise_ll.findViewById(R.id.onestop_know_detail_praise_item_tv);
			tv.setText(null);
			StringBuilder stringBuilder = new StringBuilder();
			// Each name gets a space on both sides, so members A and B become " A  B ".
			for (OnestopMember member : praisePeople) {
				stringBuilder.append(" ");
				stringBuilder.append(member.getName());
				stringBuilder.append(" ");
			}
			tv.setText(stringBuilder.toString());
		}else
			praise_ll.setVisibility(View.GONE);
		
		TextView collect_tv = (TextView) popCollect_ll.findViewById(R.id.collect_tv);
		ImageView collectIv = (ImageView) popCollect_ll.findViewById(R.id.imageView1);
		// Labels and icons are reset first and switched to the cancel text and pressed icon only
		// if the current member's id is found, so toggling back is shown correctly.
		collect_tv.setText("收藏");
		collectIv.setBackgroundResource(R.drawable.p_collect_icon);
		for (OnestopMember member : collectPeople) {
			if(member.getId().equals(Global.getMember().getId())){
				collect_tv.setText("取消");
				collectIv.setBackgroundResource(R.drawable.p_collect_icon_pressed);
			}
		}
		
		TextView praise_tv = (TextView) popPraise_ll.findViewById(R.id.praise_tv);
		ImageView praiseIv = (ImageView) popPraise_ll.findViewById(R.id.ImageView02);
		praise_tv.setText("赞");
		praiseIv.setBackgroundResource(R.drawable.p_praise_icon);
		for (OnestopMember member : praisePeople) {
			if(member.getId().equals(Global.getMember().getId())){
				praise_tv.setText("取消");
				praiseIv.setBackgroundResource(R.drawable.p_praise_icon_pressed);
			}
		}
		
	}
	
	private void initData(final TitleBar titleBar, final TextView uName, final TextView uTitle, final ExpandableTextView uContent,
			final TextView uDate, final TextView version, final ImageView icon, String url) {
		
		onestopService.getData(CaseModel.class, url, true, new OnestopService.IhttpResul() {
			@Override
			public void getResul(Object result) {
				// A null result or an empty entry list leaves the header untouched and
				// praisePeople and collectPeople null.
				if (result != null) {
					CaseModel caseModel = (CaseModel) result;
					if (isKnow) {
						if (caseModel.getFaqList() == null
								|| caseModel.getFaqList().isEmpty())
							return;
						know = caseModel.getFaqList().get(0);
						// The lists are set on the callback thread before the UI runnable is
						// posted, so updatePraiseAndCollect at its end sees them.
						collectPeople = know.getCollectPeople();
						praisePeople = know.getPraisePeople();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								uName.setText(know.getUserName());
								uTitle.setText(know.getTitle());
								String s = "";
								// Null content becomes an empty string so setMoreTv can measure
								// its length.
								if (know.getContent() == null) {
									s = "";
								} else {
									s = know.getContent();
								}
								uContent.setText(s);
								setMoreTv(s);
								uDate.setText(know.getDate());
								uSite.setText(know.getSite());
								mLoader.loadPhoto(icon, Global.getReadAttachUrl()
												+ know.getPhotoUrl());
								List<Accessory> accessories = know
										.getAccessoryList();
								if (accessories != null && !accessories.isEmpty()) {
									String sThumbnails = "";
									String sOriginals = "";
									// Only accessories with a non-blank file path are used.
									// Images, matched by lowercase format including the leading
									// dot, go to the picture grid with swfpath as thumbnail and
									// filePath as original; every other format becomes a tappable
									// attachment row.
									for (Accessory accessory : accessories) {
										if (accessory.getFilePath() != null
												&& accessory.getFilePath().trim().length() > 0) {
											final String ftype = accessory.getFormat().toLowerCase();
											if (".jpg".equals(ftype) || ".png".equals(ftype) 
													|| ".jpeg".equals(ftype) || ".bmp".equals(ftype) 
													|| ".gif".equals(ftype)) {
												sThumbnails += accessory.getSwfpath() + ",";
												sOriginals += accessory.getFilePath() + ",";
											} else {
												addAttach(accessory.getFilePath(),
														accessory.getFileName());
											}
										}
									}

									// Each image added a trailing comma, which is cut before
									// PicHelper.getPicUrls; thumbnails t1 and t2 give "t1,t2".
									if (sThumbnails.length() > 0) {
										sThumbnails = sThumbnails.substring(0, sThumbnails.length() - 1);
										sOriginals = sOriginals.substring(0, sOriginals.length() - 1);
									
										thumbnails = PicHelper.getPicUrls(sThumbnails);
										originals = PicHelper.getPicUrls(sOriginals);
										
										initPicGridView(headView);
									}
								}
								updatePraiseAndCollect();
							}
						});
					} else {
						if (caseModel.getThirdlyParticularsList() == null
								|| caseModel.getThirdlyParticularsList()
										.isEmpty())
							return;
						// Same flow as the knowledge branch, but for the first ThirdlyParticulars
						// entry, with its intro, release date and version.
						particulars = caseModel.getThirdlyParticularsList()
								.get(0);
						collectPeople = particulars.getCollectPeople();
						praisePeople = particulars.getPraisePeople();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The fetched entry's id replaces pId, so later praise, collect
								// and discuss requests and the next getTopic use it.
								pId = particulars.getId();
								titleBar.setTitleText(R.string.onestop_title_detail_library);
								uName.setText(particulars.getUserName());
								uTitle.setText(particulars.getTitle());
								String s = "";
								if (particulars.getIntro() == null) {
									s = "";
								} else {
									s = particulars.getIntro();
								}
								uContent.setText(s);
								setMoreTv(s);
								uDate.setText(particulars.getReleaseDate());
								uSite.setText(particulars.getSite());
								// The version is shown after a fixed prefix meaning current
								// version.
								version.setText("当前版本" + particulars.getVersion());
								mLoader.loadPhoto(icon, Global.getReadAttachUrl()
												+ particulars.getPhotoUrl());
								List<Accessory> accessories = particulars.getAccessoryList();
								if (accessories != null && !accessories.isEmpty()) {
									String sThumbnails = "";
									String sOriginals = "";
									// Same split into picture grid and attachment rows as in the
									// knowledge branch.
									for (Accessory accessory : accessories) {
										if (accessory.getFilePath() != null
												&& accessory.getFilePath().trim().length() > 0) {
											final String ftype = accessory.getFormat().toLowerCase();
											if (".jpg".equals(ftype) || ".png".equals(ftype) 
													|| ".jpeg".equals(ftype)|| ".bmp".equals(ftype) 
													|| ".gif".equals(ftype)) {
												sThumbnails += accessory.getSwfpath() + ",";
												sOriginals += accessory.getFilePath() + ",";
											} else {
												addAttach(accessory.getFilePath(), accessory.getFileName());
											}
										}
									}

									if (sThumbnails.length() > 0) {
										sThumbnails = sThumbnails.substring(0, sThumbnails.length() - 1);
										sOriginals = sOriginals.substring(0, sOriginals.length() - 1);
									
										thumbnails = PicHelper.getPicUrls(sThumbnails);
										originals = PicHelper.getPicUrls(sOriginals);
										
										initPicGridView(headView);
									}
								}
								updatePraiseAndCollect();
							}
						});

					}
				}
			}
		});
	}

	/**
	 * Adds one attachment row to attach_ll and makes the container visible. The row's tag holds an
	 * Attach with the icon, icon resource, file name and relative url, which the click handler
	 * reads back.
	 */
	private void addAttach(String url, String fileName) {
		View attachView = inflater.inflate(R.layout.item_attach, null);
		ImageView iv = (ImageView) attachView.findViewById(R.id.iv_attach_type);
		TextView tv = (TextView) attachView.findViewById(R.id.tv_attach_tip);
		int attachPicResId = getBmByFileExt(url);
		iv.setImageResource(attachPicResId);
		tv.setText(fileName);
		Attach attach = new Attach(iv, attachPicResId, fileName, url, null);
		attachView.setTag(attach);
		LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 12dp margins on left, top and right and none at the bottom, so stacked rows are
		// separated by the top margin alone.
		int left = ContextUtil.dipToPixels(this, 12.0F);
		int top = ContextUtil.dipToPixels(this, 12.0F);
		attachView.setOnClickListener(attachOnClickListener);
		newLayoutParams.setMargins(left, top, left, 0);
		attach_ll.addView(attachView, newLayoutParams);
		attach_ll.setVisibility(View.VISIBLE);
	}

	View.OnClickListener attachOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Attach attach = (Attach) v.getTag();
			final ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.progressbar_attach);
			// The row's own progress bar is shown and passed on, so each attachment tracks its own
			// download.
			progressBar.setVisibility(View.VISIBLE);
			openAttach(attach, progressBar);
		}

	};

	/**
	 * The row's progress bar carries the download state. A first tap with no tag and zero progress
	 * starts loading from the attach base URL plus the relative url. Taps while progress is
	 * non-zero start nothing, and once the tag holds a path the file opens directly.
	 */
	private void openAttach(Attach attach, ProgressBar progressBar) {
		final Object localPath = progressBar.getTag();
		if (localPath == null) {
			if (progressBar.getProgress() == 0) {
				mFileLoader.loadFile(Global.getReadAttachUrl()
						+ attach.attachUrl, progressBar);
			}
			return;
		}
		AttachHelper.open(this, (String) localPath);
	}

	View.OnClickListener praiseOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ignored until initData has loaded both lists.
			if (praisePeople == null || collectPeople == null) {
				return;
			}
			String url = MessageFormat.format(HttpParameters.getOnestopPraiseUrl(), 
					String.valueOf(pId), isKnow ? 13 : 17);
			onestopService.getData(CaseModel.class, url, false, new OnestopService.IhttpResul() {

						@Override
						public void getResul(Object result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (containsMyMember(praisePeople)) {
										praisePeople.remove(myMember);
									} else {
										praisePeople.add(myMember);
										Toast.makeText(
												OnestopKnowDetailActivity.this,
												"赞完成！", Toast.LENGTH_SHORT)
												.show();
									}
									popupMessage.dismiss();
									updatePraiseAndCollect();
								}
							});
						}
					});
		}
	};

	View.OnClickListener discussOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays "0" when no discussion was loaded or reading its id fails; otherwise it is the
			// first discussion's id.
			String discussId = "0";
			if (resultTopicList != null) {
				try {
					discussId = resultTopicList.getSnsDiscussionList().get(0).getId();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Opens the release screen with the discussion id, 0, the type code and the entry id
			// as a string.
			ToActivity.onestopRelease(OnestopKnowDetailActivity.this, discussId, 0, 
					isKnow ? 13 : 17, "" + String.valueOf(pId));
		}
	};

	View.OnClickListener collectOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (praisePeople == null || collectPeople == null) {
				return;
			}
			String url = MessageFormat.format(HttpParameters.getOnestopCollecctUrl(), 
					String.valueOf(pId), isKnow ? 13 : 17);
			onestopService.getData(CaseModel.class, url, false, new OnestopService.IhttpResul() {
				
				@Override
				public void getResul(Object result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Same toggle as praise, except the popup is dismissed before the list
							// changes.
							popupMessage.dismiss();
							if(containsMyMember(collectPeople)){
								collectPeople.remove(myMember);
							}else{
								collectPeople.add(myMember);
								Toast.makeText(OnestopKnowDetailActivity.this, "收藏完成！", 
										Toast.LENGTH_SHORT).show();
							}
							updatePraiseAndCollect();
						}
					});
				}
			});
		}
	};

	/*
	 * 要是自己点的赞返回true
	 */
	private boolean containsMyMember(List<OnestopMember> onestopMembers){
		// On a match, the list entry is swapped for the myMember instance so the caller's
		// remove(myMember) finds it by equals even if OnestopMember does not compare by id.
		// Returning right after the change means the for-each iterator is not advanced over the
		// modified list.
		for (OnestopMember onestopMember : onestopMembers) {
			if(onestopMember.getId().equals(myMember.getId())){
				onestopMembers.add(myMember);
				onestopMembers.remove(onestopMember);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps a path to an icon through two resource arrays aligned by index, extensions and icons.
	 * The first extension whose dotted form occurs anywhere in the path wins, so array order
	 * decides overlaps such as .doc inside .docx. A null path or no match gives image_not_support.
	 */
	public int getBmByFileExt(String path) {
		int picResId = R.drawable.image_not_support;
		if (path != null) {
			List<String> attachFileExtList = Arrays.asList(getResources().getStringArray(R.array.attachfileExt));
			TypedArray images = getResources().obtainTypedArray(R.array.p_attachfileExt_pic);
			for (int i = 0; i < attachFileExtList.size(); i++) {
				if (path.contains("." + attachFileExtList.get(i))) {
					picResId = images.getResourceId(i, 0);
					break;
				}
			}
			// A TypedArray from obtainTypedArray is recycled once the lookup is done.
			images.recycle();
		}
		return picResId;
	}
	private TextView mTvDescOp;
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_more:
			
			// After onLis, the label follows getTrim: true shows label_more, false shows
			// label_less.
			uContent.onLis();
			if(uContent.getTrim()){
				mTvDescOp.setText(R.string.label_more);
			}else{
				mTvDescOp.setText(R.string.label_less);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the more/less toggle only for text longer than 76 characters: 80 characters shows it,
	 * while exactly 76 hides it.
	 */
	public void setMoreTv(String s){
		if(s.length()>76){
			mTvDescOp.setVisibility(View.VISIBLE);
		}else{
			mTvDescOp.setVisibility(View.GONE);
		}
	}
	
	
}
