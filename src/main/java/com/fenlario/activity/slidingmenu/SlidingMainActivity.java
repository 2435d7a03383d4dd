/*
 * Sets up the main screen as a drawer layout, with the menu fragment in one frame and TabsFragment
 * in the content frame. The activity keeps the menu fragment so that results from the person-info,
 * company-change and setting requests make it refresh its data. TabsFragment switches the app,
 * address and service tabs inside its own child fragment manager, opens the message and chat
 * screens and the drawer, and passes activity results on to the visible tab.
 */
package com.fenlario.activity.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chatuidemo.activity.ChatHistoryActivity;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressFragmentTabs2;
import com.fenlario.activity.appcenter.AppGridViewFragment;
import com.fenlario.activity.message.MessageActivity;
import com.fenlario.activity.social.SocialFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.tarena.car.R;

/**
 * 主界面：内容区放各个标签页，左侧滑出 MenuFragment 菜单
 */
public class SlidingMainActivity extends BaseActivity {

	/**
	 * Kept so that onActivityResult can reach the same instance that was put into the menu frame.
	 */
	private MenuFragment mMenuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_main);

		mMenuFragment = new MenuFragment();
		// Both frames are filled in one transaction, so the menu and the tabs appear together.
		getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, mMenuFragment)
				.replace(R.id.sliding_content, new TabsFragment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The super call still dispatches the result to the fragments.
		super.onActivityResult(requestCode, resultCode, data);
		// A request the menu fragment started itself comes back with the fragment's index in the
		// upper bits.
		switch (requestCode & 0xffff) {
		// Only these three request codes lead to a refresh; any other code is ignored here.
		case SlidingPersonHelper.REQUEST_CODE_PERSON_INFO:
		case SlidingPersonHelper.REQUEST_CODE_CHANGE_COMPANY:
		case SlidingPersonHelper.REQUEST_CODE_SETTING:
			mMenuFragment.refreshData();
			break;
		default:
			break;
		}
	}

	/**
	 * 底部标签：应用、通讯录、服务中心，另有消息、聊天和打开菜单的入口。标签页是它的子 Fragment
	 * （AppGridViewFragment 通过 getParentFragment() 启动应用中心），它把收到的结果交给当前标签页。
	 */
	public static class TabsFragment extends Fragment implements View.OnClickListener {
		/**
		 * Only these three ids switch the content area; the message, chat and menu views start
		 * screens or open the drawer instead and are not in this array, so select never receives
		 * them.
		 */
		private static final int[] TABS = { R.id.main_tab_app_tv, R.id.main_tab_address_tv, R.id.main_tab_service_tv };

		private View mContentView;
		/**
		 * The tab fragment shown now; it is hidden on the next switch and receives forwarded
		 * activity results.
		 */
		private Fragment mCurrent;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mContentView = inflater.inflate(R.layout.sliding_main_tabs, container, false);
			for (int id : TABS) {
				mContentView.findViewById(id).setOnClickListener(this);
			}
			mContentView.findViewById(R.id.main_tab_message_tv).setOnClickListener(this);
			mContentView.findViewById(R.id.main_tab_chat_tv).setOnClickListener(this);
			mContentView.findViewById(R.id.main_tab_menu_tv).setOnClickListener(this);
			// Every newly created view starts on the app tab.
			select(R.id.main_tab_app_tv);
			return mContentView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_tab_message_tv:
				startActivity(new Intent(getActivity(), MessageActivity.class));
				break;
			case R.id.main_tab_chat_tv:
				startActivity(new Intent(getActivity(), ChatHistoryActivity.class));
				break;
			case R.id.main_tab_menu_tv:
				((DrawerLayout) getActivity().findViewById(R.id.sliding_drawer)).openDrawer(Gravity.LEFT);
				break;
			default:
				// Only the three TABS views reach this branch, since the other views with this
				// listener are handled above.
				select(v.getId());
				break;
			}
		}

		/** Shows the tab, creating its fragment the first time; the others are hidden, keeping their state. */
		private void select(int tabId) {
			// Tab fragments live in this fragment's child manager, so they belong to TabsFragment
			// rather than to the activity.
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			if (mCurrent != null) {
				tx.hide(mCurrent);
			}
			// The tag is the tab's view id as a string, so a tab picked again is found and shown
			// instead of being rebuilt.
			mCurrent = fm.findFragmentByTag(String.valueOf(tabId));
			if (mCurrent == null) {
				// Any id other than the app and address tabs gets SocialFragment; only the service
				// tab gets here.
				mCurrent = tabId == R.id.main_tab_app_tv ? new AppGridViewFragment()
						: tabId == R.id.main_tab_address_tv ? new AddressFragmentTabs2() : new SocialFragment();
				tx.add(R.id.main_tab_content, mCurrent, String.valueOf(tabId));
			} else {
				tx.show(mCurrent);
			}
			tx.commit();
			// Exactly one tab view is marked selected: for the address tab, only
			// main_tab_address_tv gets true.
			for (int id : TABS) {
				mContentView.findViewById(id).setSelected(id == tabId);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results reach the visible tab only if it implements OnTabActivityResultListener;
			// otherwise they are dropped here.
			if (mCurrent instanceof OnTabActivityResultListener) {
				((OnTabActivityResultListener) mCurrent).onTabActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
