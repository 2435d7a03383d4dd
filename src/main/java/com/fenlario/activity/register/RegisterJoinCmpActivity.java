/*
 * Lets a registering user find a company by name and send a request to join it. The confirm button
 * runs check, then confirm starts a background search, and handleCmpResult reads the reply on the
 * UI thread. On success it fills organizations and signals handler, which draws the count and the
 * list. Tapping a row stores the company in info and shows the confirm dialog, whose positive
 * button calls upLoad; handleJoinResult then opens LoginActivity with the same user. upLoad reuses
 * the httpApi that confirm creates, so a search must run before any join.
 */
package com.fenlario.activity.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.login.LoginActivity;
import com.fenlario.common.entity.RegisterCompanyInfo;
import com.fenlario.common.entity.RegisterCompanyInfoResult;
import com.fenlario.common.entity.RegisterJoinCompanyResult;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.T;
import com.tarena.car.R;

import java.util.List;

/*
 * 加入公司Activiy
 */
public class RegisterJoinCmpActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Received under the "user" intent extra; its id goes into the join request and the object
	 * itself is forwarded to LoginActivity on success.
	 */
	private User2 user2;
	EditText nameEt;
	Button cancelBtn, confirmBtn;
	/**
	 * Set by check and read by confirm, so check must run first.
	 */
	String filter;
	private HttpApi httpApi;
	private String searchUrl;
	/**
	 * Companies from the last successful search; handleCmpResult writes it and handler reads it to
	 * draw the list.
	 */
	private List<RegisterCompanyInfo> organizations;
	TextView countTv;
	ListView listView;
	RegisterCompanyAdapter adapter;
	/**
	 * Company picked by the last row tap; upLoad sends its id.
	 */
	private RegisterCompanyInfo info;
	AlertDialog dialog;
	/**
	 * Created as a field of the activity, so handleMessage runs on the main thread. Any message
	 * rebuilds the count text and the adapter from organizations; with 3 matches the text is tip1
	 * + "3" + tip2 + tip0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			countTv.setText(getResources().getString(R.string.register_join_tip1)
					+ organizations.size() + getResources().getString(R.string.register_join_tip2)
					+ getResources().getString(R.string.register_join_tip0));
			adapter = new RegisterCompanyAdapter(RegisterJoinCmpActivity.this, organizations);
			listView.setAdapter(adapter);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_join_layout);
		user2 = (User2) getIntent().getSerializableExtra("user");
		initView();
		addListner();
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.register_join_cmp_name_et);
		cancelBtn = (Button) findViewById(R.id.register_join_cancel_btn);
		confirmBtn = (Button) findViewById(R.id.register_join_confirm_btn);
		countTv = (TextView) findViewById(R.id.register_join_result_count_tv);
		listView = (ListView) findViewById(R.id.register_join_lv);
		// Built once and reused for every row tap; the positive button joins whichever company
		// info holds at that moment.
		dialog = new AlertDialog.Builder(this).setTitle(R.string.register_tishi_title)
				.setMessage(R.string.register_tishi_content)
				.setPositiveButton(R.string.register_confirm_tip, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						upLoad();
					}
				})
				.setNegativeButton(R.string.register_cancle_tip, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	private void addListner() {
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The company is read from the row view's tag keyed by the item layout id, not
				// looked up by position.
				info = (RegisterCompanyInfo) view.getTag(R.layout.register_join_list_item_layout);
				dialog.show();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_join_cancel_btn:
			finish();
			break;
		case R.id.register_join_confirm_btn:
			if (check()) {
				confirm();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the join URL from the user id and the selected company id and runs the blocking GET
	 * on a worker thread. handleJoinResult then moves back to the UI thread.
	 */
	protected void upLoad() {
		showProgressDialog(R.string.register_zhuce_tip);
		final String url = HttpParameters.saveMember(user2.getUserId(), info.getId());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				dismissProgressDialog();
				RegisterJoinCompanyResult rlt = httpApi.doGetRequest(url, RegisterJoinCompanyResult.class, false, false);
				handleJoinResult(rlt);
			}
		}).start();
	}

	/**
	 * Only null or zero-length text fails, so a name of spaces still passes. On failure a toast
	 * names the missing field.
	 */
	private boolean check() {
		boolean valid = true;
		filter = nameEt.getText().toString();

		if (TextUtils.isEmpty(filter)) {
			valid = false;
			T.showLong(this, R.string.register_join_cmp_name);
			return valid;
		}
		return valid;
	}

	/**
	 * Hides the keyboard, then runs the search on a new thread because doGetRequest blocks. Each
	 * search creates a fresh HttpApi, which upLoad later reuses.
	 */
	private void confirm() {
		ImeHeper.hideIme(RegisterJoinCmpActivity.this, nameEt);
		showProgressDialog(R.string.register_zhuce_tip);
		searchUrl = HttpParameters.findCompany(filter);
		httpApi = new HttpApi(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				dismissProgressDialog();
				RegisterCompanyInfoResult result = httpApi.doGetRequest(searchUrl,
						RegisterCompanyInfoResult.class, false, false);
				handleCmpResult(result);
			}
		}).start();

	}

	/**
	 * A null result means no reply and shows the not-responding toast. "success" with a null or
	 * empty list shows the no-company tip and leaves the old list on screen. "fail" shows the
	 * server's exception text, and any other result value does nothing.
	 */
	private void handleCmpResult(final RegisterCompanyInfoResult result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == null) {
					T.showLong(RegisterJoinCmpActivity.this, R.string.exception_not_responding);
				} else {
					String rlt = result.getResult();
					if (!TextUtils.isEmpty(rlt) && rlt.equals("success")) {
						organizations = result.getOrganizations();
						if (organizations == null || organizations.size() == 0) {
							T.showLong(RegisterJoinCmpActivity.this, R.string.register_no_company_tip);
						} else {
							// organizations is assigned before the message is sent, so handler
							// always draws the new list.
							handler.sendEmptyMessage(0);
						}
					} else if (!TextUtils.isEmpty(rlt) && rlt.equals("fail")) {
						String exception = result.getException();
						T.showLong(RegisterJoinCmpActivity.this, exception);
					}
				}

			}
		});

	}
	
	/**
	 * On "success" this opens LoginActivity with the same user and finishes, so this screen leaves
	 * the back stack. "fail" shows the server message, and any other reply shows nothing.
	 */
	private void handleJoinResult(final RegisterJoinCompanyResult result) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (result == null) {
					T.showLong(RegisterJoinCmpActivity.this, R.string.exception_not_responding);
				} else {
					String rlt = result.getResult();
					if (!TextUtils.isEmpty(rlt) && rlt.equals("success")) {
						T.showLong(RegisterJoinCmpActivity.this, R.string.register_success_join_tip);
						Intent intent = new Intent(RegisterJoinCmpActivity.this, LoginActivity.class);
						intent.putExtra("user", user2);
						startActivity(intent);
						finish();
					} else if (!TextUtils.isEmpty(rlt) && rlt.equals("fail")) {
						String exception = result.getException();
						T.showLong(RegisterJoinCmpActivity.this, exception);
					}
				}
				
			}
		});
	}
}
