/*
 * Shows a month calendar as the header of a list of one day's schedule entries, for either the
 * user's own schedule or a colleague's. initView reads the mode and member id, sets up the views,
 * and fires a day request and a month request. Both requests run through doRequest in the
 * background and report to mHandler, which refills the list from dayList or marks calendar days
 * from monthList. The shared date field drives both requests: tapping a day changes it and reloads
 * the day, and paging months resets it to the first of the month and reloads the month. Any
 * RESULT_OK from a child screen reloads both.
 */
package com.fenlario.activity.schedule;

import static com.fenlario.activity.schedule.ScheduleHelper.DAY_REQUEST;
import static com.fenlario.activity.schedule.ScheduleHelper.MONTH_REQUEST;
import static com.fenlario.activity.schedule.ScheduleHelper.SCHEDULE_EXRAS;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.schedule.model.ScheduleDayEntity;
import com.fenlario.activity.schedule.model.ScheduleDayResult;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.KCalendar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.CustomToast;
import com.tarena.car.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日程主页面
 */
public class ScheduleTabFragment extends BaseFragment implements OnTabActivityResultListener,
		View.OnClickListener {

	private static final String TAG = "ScheduleTabFragment";

	private View mContentView;
	private TextView colleagueTv;
	private TextView addTv;

	private KCalendar headCalendarView;
	private ScheduleListView listView;
	private ScheduleAdapter adapter;
	private TextView titleTv;
	private ImageView backIv;

	private Group<ScheduleDayEntity> dayList = new Group<ScheduleDayEntity>();// 日日程
	private Group<ScheduleDayEntity> monthList = new Group<ScheduleDayEntity>();// 月日程
	private ArrayList<String> marks = new ArrayList<String>();// 标记

	private int mMode = ScheduleHelper.MY_SCHEDULE;
	/**
	 * Selected day as yyyy-MM-dd. After a month change the day part is an unpadded 1, which does
	 * no harm because the month request uses only the part before the last dash.
	 */
	private String date;// 当前选中日期
	private String mMemberId;
	private String colleagueName;

	private Date thisday = new Date();

	private final static int MESSAGE_SUCCESS = 5;
	private final static int MESSAGE_ERROR = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Both views are inflated without a parent, and the calendar is later added as the list's
		// header in initView.
		mContentView = inflater.inflate(R.layout.schedule_tab_layout, null);
		headCalendarView = (KCalendar) inflater.inflate(R.layout.schedule_view_layout, null);
		initView();

		return mContentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is ignored, so a change made on the add screen or the detail screen
		// reloads both the day list and the month marks.
		if (resultCode == Activity.RESULT_OK) {
			showProgressDialog(R.string.loading);
			doRequest(DAY_REQUEST);
			doRequest(MONTH_REQUEST);
		}
	}

	private void initCalendarView() {
		headCalendarView.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the month between the two dashes of the clicked date. A day shown from the
				// previous or next month pages the calendar instead of selecting it. The -11 cases
				// cover the year wrap: calendar month 1 and clicked month 12 give 1 - 12 = -11, so
				// the calendar goes back a month.
				int month = Integer.parseInt(dateFormat.substring(dateFormat
						.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				if (headCalendarView.getCalendarMonth() - month == 1
						|| headCalendarView.getCalendarMonth() - month == -11) {
					headCalendarView.lastMonth();

				} else if (month - headCalendarView.getCalendarMonth() == 1
						|| month - headCalendarView.getCalendarMonth() == -11) {
					headCalendarView.nextMonth();

				} else {
					// 日期选中
					headCalendarView.removeAllBgColor();
					headCalendarView.setCalendarDayBgColor(dateFormat,
							R.drawable.calendar_date_focused);

					// Tapping the already selected day again only redraws its highlight and skips
					// the reload.
					if (!date.equals(dateFormat)) {
						date = dateFormat;
						doRequest(DAY_REQUEST);
					}else {
						date = dateFormat;
						return;
					}
				}

			}
		});

		headCalendarView
				.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
					// Paging clears the day list at once and points date at the first of the new
					// month, so the month request below fetches marks for the month now shown.
					public void onCalendarDateChanged(int year, int month) {
						titleTv.setText(year + "年" + month + "月");
						date = year + "-" + pad(month) + "-" + 1;
						dayList.clear();
						adapter.setGroup(dayList);
						doRequest(MONTH_REQUEST);
					}
				});
	}

	/**
	 * 补零函数
	 */
	private static String pad(int c) {
		// Pads a month to two digits: 5 becomes "05" and 12 stays "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void initView() {
		// The mode comes from the host activity's intent, not from fragment arguments. In
		// colleague mode the member id and name come from there too.
		mMode = getActivity().getIntent().getIntExtra(ScheduleHelper.SCHEDULE_EXRAS,
				ScheduleHelper.MY_SCHEDULE);
		date = dateFormt.format(new Date());
		backIv = (ImageView) mContentView.findViewById(R.id.schedule_back_iv);
		colleagueTv = (TextView) mContentView
				.findViewById(R.id.look_colleague_schedule_tv);
		addTv = (TextView) mContentView.findViewById(R.id.add_schedule_tv);
		titleTv = (TextView) mContentView.findViewById(R.id.schedule_date_title);

		if (mMode == ScheduleHelper.MY_SCHEDULE) {
			mMemberId = Global.getMemberId();
		} else {
			mMemberId = getActivity().getIntent().getStringExtra("id");
			colleagueName = getActivity().getIntent().getStringExtra("name");
			colleagueTv.setVisibility(View.GONE);
			addTv.setVisibility(View.GONE);
		}

		listView = (ScheduleListView) mContentView.findViewById(R.id.schedule_lv);
		// The calendar header takes the full width and a fixed height of 326 dp. It uses list-item
		// layout params because it sits inside the list.
		headCalendarView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) ContextUtil.dipToPixels(getActivity(), 326)));
		listView.addHeaderView(headCalendarView);
		adapter = new ScheduleAdapter(getActivity(),mMode);
		adapter.setGroup(dayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The entity is read from the row's tag keyed by the item layout id, and rows
				// without one, such as the calendar header, do nothing. A colleague's secret entry
				// only shows a toast.
				ScheduleDayEntity entity = (ScheduleDayEntity) view.getTag(R.layout.schedule_item_layout);
				if (entity != null) {
					if (entity.getIsSecret().equals("1")
							&& mMode == ScheduleHelper.COLLEAGUE_SCHEDULE) {
						CustomToast.toast(getActivity(), "私密日程不能被查看");
					}else {
						Intent i = new Intent(getActivity(),ScheduleDetailActivity.class);
						i.putExtra(SCHEDULE_EXRAS, mMode);
						i.putExtra("id", entity.getId());
						startActivityForResult(i, 0);
						getActivity().overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}

				}
			}
		});

		titleTv.setText(headCalendarView.getCalendarYear() + "年"
				+ headCalendarView.getCalendarMonth() + "月");

		titleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headCalendarView.showCalendar();
				// showCalendar returns the calendar to the current month, so the title is rebuilt
				// from today's date. Date.getYear counts from 1900 and getMonth counts from 0,
				// hence the offsets.
				titleTv.setText(new Date().getYear() + 1900 + "年"
						+ (new Date().getMonth() + 1) + "月");
			}
		});

		initCalendarView();
		backIv.setOnClickListener(this);
		colleagueTv.setOnClickListener(this);
		addTv.setOnClickListener(this);
		// One dialog covers both requests, and mHandler dismisses it on whichever reply arrives
		// first.
		showProgressDialog(R.string.loading);
		doRequest(DAY_REQUEST);
		doRequest(MONTH_REQUEST);
	}

	/**
	 * 获取日程数据请求
	 * @param type:
	 * {@link ScheduleHelper#DAY_REQUEST} 
	 * {@link ScheduleHelper#MONTH_REQUEST}
	 */
	private void doRequest(final int type) {
		new AsyncTask<Integer, Void, ScheduleDayResult>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected ScheduleDayResult doInBackground(Integer... params) {
				// The background step reads the type from the execute argument, while
				// onPostExecute uses the captured final parameter; both carry the same value.
				int type = params[0];
				ScheduleDayResult result = null;
				HttpApi mApi = new HttpApi(getActivity());
				if (type == DAY_REQUEST) {
					 result = mApi.doGetRequest(
							 HttpParameters.getScheduleDayUrl(mMemberId, date), 
							 ScheduleDayResult.class, false,false);
				} else {
					// Cuts date at its last dash, so yyyy-MM-dd becomes yyyy-MM for the month URL.
					String currentMonth = date.substring(0,
							date.lastIndexOf("-"));
					 result = mApi.doGetRequest(
							 HttpParameters.getScheduleMonthUrl(mMemberId, currentMonth), 
							 ScheduleDayResult.class, false,false);
				}
				return result;
			}

			@Override
			protected void onPostExecute(ScheduleDayResult result) {
				Message msg = Message.obtain();
				msg.arg1 = type;
				// A non-null result replaces the whole list with the returned group, where 3 is
				// DAY_REQUEST. The new list reaches the adapter or the calendar marks only later,
				// when mHandler handles the message.
				if (result != null) {
					if (type == 3) {
						dayList.clear();
						dayList = result.getScheDayEntities();
					} else {
						monthList.clear();
						monthList = result.getScheDayEntities();
					}
					msg.what = MESSAGE_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					msg.what = MESSAGE_ERROR;
					mHandler.sendMessage(msg);
				}
				super.onPostExecute(result);
			}
		}.execute(type);
	}

	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Runs on the main thread, and arg1 carries the request type so day and month replies
			// can be told apart. A failed month load stays silent; only a failed day load shows a
			// toast.
			dismissProgressDialog();
			switch (msg.what) {
			case MESSAGE_ERROR:
				if (msg.arg1 == DAY_REQUEST) {
					CustomToast.toast(getActivity(),
							R.string.schedule_load_day_error);
				}

				break;
			case MESSAGE_SUCCESS:
				if (msg.arg1 == DAY_REQUEST) {
					adapter.setGroup(dayList);
				}else{
					marks.clear();
					// Each month entry marks the date part of its start time, meaning the text
					// before the first space. The marks are rebuilt from scratch on every month
					// reply.
					for (ScheduleDayEntity e : monthList) {
						String st = e.getStartTime();
						String mark = st.substring(0, st.indexOf(" "));
						marks.add(mark);
					}
					headCalendarView.addMarks(marks, 0);
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Field initializers run before onCreateView, so this formatter already exists when initView
	 * uses it to format today's date.
	 */
	private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onTabActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Results delivered to the host tab activity are routed here, so they follow the same
		// reload path as this fragment's own results.
		onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schedule_back_iv:
			getActivity().finish();
			break;
		case R.id.add_schedule_tv:
			Intent i = new Intent(getActivity(),ScheduleAddActivity.class);
			// The add screen receives the selected date. Its result comes back through
			// onActivityResult and reloads both the day list and the month marks.
			i.putExtra("date", date);
			startActivityForResult(i, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.look_colleague_schedule_tv:
			Intent intent = new Intent(getActivity(), AddressActivity.class);
			// The colleague lookup starts without a result, so returning from it does not reload
			// this screen.
			intent.putExtra("mode", 2);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		}
	}

}
