/*
 * Hosts a two-tab contacts screen: a contacts tab and a group tab, each a child fragment created
 * the first time its tab is chosen and afterwards only hidden or shown. onCreateView reads the
 * mode and choice extras from the activity intent, inflates the layout, then wires the tabs,
 * search box, top bar and a bottom pop-up menu in that order. setTabSelection needs both the child
 * fragment manager and the search box before it first runs. The search box, its clear button and
 * the menu send each action to whichever tab mCurrentIndex marks as current. Static helpers
 * confirm with the user and then write members into the device contacts on a background task, and
 * flatPatch folds a deep organization list into company-level and direct-child units by merging
 * the member lists kept in parallel with it.
 */
package com.fenlario.activity.address;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.Global;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.group.GroupCreateActivity;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpUtil;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.PhotoCache;
import com.fenlario.dao.DBHelper;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录tab页面
 *
 */
public class AddressFragmentTabs2 extends Fragment implements OnClickListener {
    static final String TAG = "AddressFragmentTabs";

    /**
     * Root of the inflated layout; the tab, top-bar and search views are looked up in it, so it
     * must be set in onCreateView before any init method runs.
     */
    private View contentView;

    /**
     * Child fragment manager of this fragment, assigned in onCreateView before setTabSelection
     * first uses it to add tab fragments.
     */
    private FragmentManager fragmentManager;

    /**
     * Tab fragments, created lazily by setTabSelection the first time their tab is chosen and kept
     * afterwards; the group one stays null until the second tab is opened.
     */
    private AddressTabFragment mFragmentTab01;
    private GroupTabFragment mFragmentTab02;

    /**
     * Tab headers; their selected state marks the current tab, and both send clicks to onClick.
     */
    private View mTabTextView1, mTabTextView2;

    /**
     * Bottom menu built once in initPopupWindow and shown by the top bar's right button outside
     * selection mode.
     */
    private PopupWindow popupWindow;
    private EditText selectFilter;
    private ImageButton btnDelete;

    private View headView;

    private int mMode = 0; // 0:正常模式,　1:选择模式
    private int mChoice = 1; // 1:选择通讯录, 0:选择操作
    /**
     * Read from the groupChoice intent extra, 0 when absent.
     */
    private int mChoiceGroup = 0;


    private AddressUtil mAdressUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("AddressTabFragment", "AddressTabFragment-------onCreate--");

        Resources res = getResources();
        // Replaces these Resources' configuration with a default one, so settings held in
        // Configuration, such as font scale, fall back to their defaults for these resources.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        mAdressUtil = new AddressUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Intent intent = getActivity().getIntent();
        // Each extra overrides its field only when present, so the field initialisers act as
        // defaults; a choice of 0 also sets isClickOperator.
        if (intent.hasExtra("mode")) {
            mMode = intent.getIntExtra("mode", 0);
        }
        if (intent.hasExtra("choice")) {
            mChoice = intent.getIntExtra("choice", 1);
            isClickOperator = (mChoice == 0);
        }
        if (intent.hasExtra("groupChoice")) {
            mChoiceGroup = intent.getIntExtra("groupChoice", 0);
        }
        // partInType is read unconditionally and falls back to 0.
        mPartInType = intent.getIntExtra("partInType", 0);

        contentView = inflater.inflate(R.layout.address_fragment_tabs, container, false);

        // Only wires the tab headers here, since the child fragment manager is not yet assigned
        // and selecting a tab would need it.
        initViews(contentView);

        fragmentManager = getChildFragmentManager();
        mTabTextView1.setSelected(true);

        // Must follow the fragmentManager assignment because it ends in setTabSelection(0), which
        // opens a transaction; initPopupWindow can come later because the pop-up is only used on
        // click.
        initViews();
        initTopBar();
        initPopupWindow();

        return contentView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Looks up and wires the tabs again, then sets up the search box before selecting tab 0,
        // because setTabSelection calls changeFilterHint, which needs selectFilter.
        mTabTextView1 = contentView.findViewById(R.id.tv_tab1);
        mTabTextView2 = contentView.findViewById(R.id.tv_tab2);

        mTabTextView1.setOnClickListener(this);
        mTabTextView2.setOnClickListener(this);

        setFilterListener();
        setTabSelection(0);
    }

    protected void initTopBar() {
        ImageView mIvLeft = (ImageView) contentView.findViewById(R.id.iv_left);
        TextView rightTv = (TextView) contentView.findViewById(R.id.tv_right);

        // The back arrow is made visible only in selection mode; otherwise its layout visibility
        // stands, though the finishing click listener is set in both modes.
        if (mMode == 1) {
            mIvLeft.setVisibility(View.VISIBLE);
        }
        mIvLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });

        // In selection mode the right control reads as a confirm button whose click does nothing
        // here; otherwise it becomes a menu button that opens the bottom pop-up anchored to the
        // activity's address_layout_ll view.
        if (mMode == 1) {
            rightTv.setText(R.string.confirm);
        } else {
            rightTv.setBackgroundResource(R.drawable.btn_menu_bg_selector);
        }

        rightTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMode == 1) {
                } else {
                    popupWindow.showAtLocation((View) getActivity().findViewById(R.id.address_layout_ll), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * Parses the comma-separated exclude extra into ids, but only when the choice extra is
     * present; a missing choice extra or an empty exclude both give an empty array.
     */
    private String[] getExclude() {
        String[] list = {};
        Intent intent = getActivity().getIntent();
        if (!intent.hasExtra("choice")) {
            return list;
        }
        String exclude = intent.getStringExtra("exclude");
        if (TextUtils.isEmpty(exclude)) {
            return list;
        }

        // Empty pieces leave null slots, and String.split drops trailing empties: "a,,b" gives
        // ["a", null, "b"], while "a,b," gives ["a", "b"].
        String[] ids = exclude.split(",");
        list = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            if (!TextUtils.isEmpty(id)) {
                list[i] = id;
            }
        }

        return list;
    }

    /**
     * 本地过滤
     */
    private void filter(String filter) {
        // Builds one filtered list per group of mMembers, keeping group order and count even when
        // a group ends up empty.
        List<List<Member>> members = new ArrayList<List<Member>>();
        if (mMembers != null) {
            for (int i = 0; i < mMembers.size(); i++) {
                List<Member> src = mMembers.get(i);

                List<Member> tar = new ArrayList<Member>();

                for (Member member : src) {
                    String name = member.getName();
                    // Matching is a case-sensitive substring test on the name; with an empty
                    // filter every member is kept, and with a non-empty one members without a name
                    // are dropped. For example, filter "an" keeps "Zhang" but not "ZHANG".
                    if (!TextUtils.isEmpty(filter)) {
                        if (TextUtils.isEmpty(name) || name.indexOf(filter) == -1) {
                            continue;
                        }
                    }
                    tar.add(member);
                }

                members.add(tar);
            }
        }
    }

    private void setFilterListener() {
        selectFilter = (EditText) contentView.findViewById(R.id.address_select_et);
        btnDelete = (ImageButton) contentView.findViewById(R.id.address_search_delete_ib);
        changeFilterHint();
        // Enter key-down sends the box's text to the current tab's own filter; returning false
        // lets the key event continue to normal handling.
        selectFilter.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String filter = selectFilter.getEditableText().toString();
                    if (mCurrentIndex == 0) {
                        mFragmentTab01.filter(filter);
                    } else {
                        mFragmentTab02.filter(filter);
                    }
                }
                return false;
            }
        });

        selectFilter.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear button and empties the hint; losing focus hides
                // the button, sets the contacts search hint and closes the soft keyboard.
                if (hasFocus) {
                    btnDelete.setVisibility(View.VISIBLE);
                    selectFilter.setHint("");
                } else {
                    btnDelete.setVisibility(View.GONE);
                    selectFilter.setHint(R.string.address_search_hint);
                    ImeHeper.hideIme(getActivity(), selectFilter);
                }
            }
        });

        btnDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus listener above, which hides the keyboard and
                // resets the hint, before the text is emptied.
                selectFilter.clearFocus();
                selectFilter.setText("");

                btnDelete.setVisibility(View.GONE);

                // Resets the current tab: the contacts tab collapses its groups and drops its
                // filter, and the group tab renews its list.
                if (mCurrentIndex == 0) {
                    mFragmentTab01.collapseListGroup();
                    mFragmentTab01.resetFilter();
                } else {
                    mFragmentTab02.renew();
                }
            }
        });
    }

    /**
     * 0 for the contacts tab and 1 for the group tab; set only by setTabSelection and read by the
     * search and menu handlers to pick the target fragment.
     */
    private int mCurrentIndex = 0;

    /**
     * Chooses the search hint for the current tab; it needs selectFilter, so it runs only after
     * setFilterListener has found it.
     */
    private void changeFilterHint() {
        if (mCurrentIndex == 0) {
            selectFilter.setHint(R.string.address_search_hint);
        } else {
            selectFilter.setHint(R.string.address_group_search_hint);
        }
    }

    /**
     * True when the intent's choice extra is 0.
     */
    private boolean isClickOperator = false;
    /**
     * Parallel lists: mMembers.get(i) holds the members of mOrganizations.get(i), and each removal
     * in mergeOrganization drops the same index from both to keep them aligned.
     */
    private List<Organization> mOrganizations = new ArrayList<Organization>();
    private List<List<Member>> mMembers = new ArrayList<List<Member>>();

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.address_popupwindow_layout, null, true);
        // Full-width, content-high and focusable, so the pop-up takes key and touch input while
        // open.
        popupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a touch outside the pop-up
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        TextView tv = (TextView) menuView.findViewById(R.id.address_popupwindow_invite_btn);
        // Each menu action dismisses the pop-up before acting.
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Intent i = new Intent(getActivity(), InviteColleagueActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // 如果非系统管理员，邀请同事菜单不可见
        if (Global.getIsAdmin() == 1) {
            tv.setVisibility(View.VISIBLE);
        }

        // 创建群聊
        tv = (TextView) menuView.findViewById(R.id.address_popupwindow_create_group_btn);
        // Create-group is always shown.
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(getActivity(), GroupCreateActivity.class));
            }
        });

        tv = (TextView) menuView.findViewById(R.id.address_popupwindow_add_to_local_btn);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exports the contacts tab's member groups; mFragmentTab01 is not null here
                // because onCreateView selects tab 0 before the menu can be opened.
                popupWindow.dismiss();
                // 添加到本地通讯录(是否添加所有？)
                exportToContacts(getActivity(), mFragmentTab01.mMembers);
            }
        });

        tv = (TextView) menuView.findViewById(R.id.address_popupwindow_update_btn);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blanks the stored renew time for the current company before the current tab
                // reloads, the contacts tab via loadFromServer(true) and the group tab via
                // updateAddress.
                popupWindow.dismiss();
                // 更新通讯录
                Global.setAddressRenewTime(getActivity(), Global.getCompanyId(), "");
                if (mCurrentIndex == 0) {
                    mFragmentTab01.loadFromServer(true);
                } else {
                    mFragmentTab02.updateAddress();
                }
            }
        });

        tv = (TextView) menuView.findViewById(R.id.address_popupwindow_cancel_btn);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Linear search through every group of mMembers; returns the first member whose id equals id,
     * or null when none does.
     */
    @SuppressWarnings("unused")
    private Member getMember(String id) {
        for (List<Member> subMembers : mMembers) {
            for (Member m : subMembers) {
                if (m.getId().equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Loads organizations whose thisCompanyId or headCompanyId equals companyId, ordered by
     * orderIndex ascending; any exception is printed and null is returned, so callers must allow
     * for null.
     */
    @SuppressWarnings("unused")
    private List<Organization> queryOrganizations(String companyId) {
        List<Organization> items = null;
        try {
            Dao<Organization, String> dao = DBHelper.singleInstance().getDao(Organization.class);
            QueryBuilder<Organization, String> qb = dao.queryBuilder();
            Where<Organization, String> where = qb.where().eq("thisCompanyId", companyId).or().eq("headCompanyId",
                    companyId);
            qb.orderBy("orderIndex", true);
            items = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Removes in place every organization that AddressInfoHelper.isDel reports; null or empty
     * input returns at once.
     */
    @SuppressWarnings("unused")
    private void checkOrganizations(List<Organization> organizations) {
        if (organizations == null || organizations.size() == 0) {
            return;
        }
        boolean has;
        // After each removal the scan restarts, since removing from a list inside its for-each
        // loop would make the iterator throw ConcurrentModificationException; the loop ends on a
        // pass that removes nothing.
        do {
            has = false;
            for (Organization o : organizations) {
                if (AddressInfoHelper.isDel(o)) {
                    organizations.remove(o);
                    has = true;
                    break;
                }
            }
        } while (has);
    }

    /**
     * Loads members whose compId equals companyId, ordered by orderIndex ascending; on any
     * exception it prints the trace and returns null.
     */
    @SuppressWarnings("unused")
    private List<Member> queryMembers(String companyId) {
        List<Member> items = null;
        try {
            Dao<Member, String> dao = DBHelper.singleInstance().getDao(Member.class);
            QueryBuilder<Member, String> qb = dao.queryBuilder();
            Where<Member, String> where = qb.where().eq("compId", companyId);
            qb.orderBy("orderIndex", true);
            items = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Asks for confirmation first; only the OK button starts the export, and Cancel just closes
     * the dialog.
     */
    private static void exportToContacts(final Context context, final List<List<Member>> memberlist) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(R.string.hint).setMessage(R.string.msg_export_to_contacts)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doExportToContacts(context, memberlist);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create().show();
    }

    /**
     * Wraps one member in a single one-group list so it goes through the same confirm-and-export
     * path.
     */
    public static void exportToContacts(final Context context, final Member member) {
        List<Member> members = new ArrayList<Member>();
        members.add(member);
        List<List<Member>> memberlist = new ArrayList<List<Member>>();
        memberlist.add(members);
        exportToContacts(context, memberlist);
    }

    private static void doExportToContacts(final Context context, final List<List<Member>> memberlist) {
        CharSequence msg = context.getText(R.string.background_saveing);
        CharSequence text = context.getText(R.string.background_save_task);
        // The spinner dialog cannot be cancelled with back; its positive button only closes the
        // dialog and leaves the export task running, and onPostExecute still shows the finished
        // toast.
        final ProgressDialog progressDlg = new ProgressDialog(context);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDlg.setMessage(msg);
        progressDlg.setCancelable(false);
        progressDlg.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so the per-member contact writes and photo downloads stay off the UI thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressDlg.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Members are exported one at a time in group order; a member that appears in
                // several groups is exported once per occurrence.
                for (List<Member> members : memberlist) {
                    for (Member member : members) {
                        doExportToContacts(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDlg.dismiss();
                CustomToast.toast(context, R.string.msg_save_finished);
            }
        }.execute();
    }

    private static void doExportToContacts(final Context context, final Member member) {
        // Members with no mobile number are skipped entirely, with nothing deleted or inserted.
        String phone = member.getMobilePhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Called with the phone before a new raw contact is inserted.
        ContactHelper.deleteContact(context, phone);

        long rawContactId = ContactHelper.insertContact(context);
        // A -1 result from insertContact stops this member's export, so no name, phone, email or
        // photo rows are written.
        if (rawContactId != -1) {
            // The display name is prefixed with the current member's company short name and a dash
            // when one is set, e.g. "ABC" and "Li" give "ABC-Li". The current member is read
            // again for every export.
            Member currMember = Global.getMember();
            String shortName = currMember == null ? null : currMember.getCompanyShortName();
            ContactHelper.insertStructuredName(context, rawContactId, (shortName == null ? ""
                    : (shortName + "-")) + member.getName());
            ContactHelper.insertPhone(context, rawContactId, member.getMobilePhone());
            ContactHelper.insertEmail(context, rawContactId, member.getMemberEmail());

            // download photo
            String url = Global.getReadAttachUrl() + member.getPhotoUrl();
            // The photo URL is the attachment read base joined with the member's photo path; the
            // cache is tried before a network download, and when neither gives a bitmap the
            // contact is left without a photo.
            Bitmap bitmap = PhotoCache.getFromCache(url);
            if (bitmap == null) {
                bitmap = HttpUtil.downloadImage(url);
            }
            if (bitmap != null) {
                ContactHelper.insertPhoto(context, rawContactId, bitmap);
            }
        }
    }

    /**
     * Repeatedly merges the first organization that is neither the company itself nor a direct
     * child of it into another organization, until every remaining one is one or the other. For
     * example, with company C, department D whose parent is C, and team T whose parent is D, T's
     * members move into D and T is removed, while D and C stay.
     */
    void flatPatch() {
        String companyId = Global.getCompanyId();
        if (mOrganizations.size() == 0) {
            return;
        }

        boolean flag;
        do {
            flag = false;

            // The scan restarts after each merge because the merge removes an entry and shifts
            // later indices; each merge removes one organization, so there are at most as many
            // merges as entries.
            for (int i = 0; i < mOrganizations.size(); i++) {
                Organization organization = mOrganizations.get(i);
                if (!organization.getId().equals(companyId) && !organization.getParentId().equals(companyId)) {
                    mergeOrganization(i);
                    flag = true;
                    break;
                }
            }

        } while (flag);
    }

    /**
     * Picks the merge target: first the organization whose id equals this one's parent id, then
     * one whose id equals its thisCompanyId, and otherwise the first organization in the list.
     */
    private void mergeOrganization(int index) {
        Organization organization = mOrganizations.get(index);

        int i;
        for (i = 0; i < mOrganizations.size(); i++) {
            Organization target = mOrganizations.get(i);
            if (target.getId().equals(organization.getParentId())) {
                mergeOrganization(index, i);
                return;
            }
        }

        for (i = 0; i < mOrganizations.size(); i++) {
            Organization target = mOrganizations.get(i);
            if (target.getId().equals(organization.getThisCompanyId())) {
                mergeOrganization(index, i);
                return;
            }
        }

        if (mOrganizations.size() > 0) {
            mergeOrganization(index, 0);
        }
    }

    /**
     * Appends to group to each member of group from that it does not already hold (found by
     * List.indexOf, so by Member.equals), then removes index from from both parallel lists; the to
     * list is fetched before the removal, so shifting indices do not affect it.
     */
    private void mergeOrganization(int from, int to) {
        List<Member> fromMembers = mMembers.get(from);
        List<Member> toMembers = mMembers.get(to);

        for (Member member : fromMembers) {
            if (toMembers.indexOf(member) == -1) {
                toMembers.add(member);
            }
        }

        mOrganizations.remove(from);
        mMembers.remove(from);
    }

    @SuppressWarnings("unused")
    private ArrayList<String> mGroupIds = new ArrayList<String>();
    @SuppressWarnings("unused")
    private ArrayList<String> mIdsWhenChoice = new ArrayList<String>();
    /**
     * Read from the partInType extra in onCreateView, 0 when absent.
     */
    private int mPartInType = 0;

    /**
     * 初始化控件
     */
    private void initViews(View contentView) {
        // Only wires the tab headers; selection, the search box and the top bar are set up later.
        mTabTextView1 = contentView.findViewById(R.id.tv_tab1);
        mTabTextView2 = contentView.findViewById(R.id.tv_tab2);

        mTabTextView1.setOnClickListener(this);
        mTabTextView2.setOnClickListener(this);
    }

    /**
     * Index 2 gives the group fragment and any other value gives the contacts fragment, unlike
     * setTabSelection, where 1 means the group tab; the group fragment is null until its tab has
     * been opened once.
     */
    public Fragment getFragment(int index) {
        Fragment fragment;
        if (index == 2) {
            fragment = mFragmentTab02;
        } else {
            fragment = mFragmentTab01;
        }

        return fragment;
    }

    @Override
    public void onClick(View v) {
        // The first tab header selects index 0 and the second index 1; other views are ignored.
        switch (v.getId()) {
            case R.id.tv_tab1:
                setTabSelection(0);
                break;
            case R.id.tv_tab2:
                setTabSelection(1);
                break;

            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            0：通讯录 1：群组
     */
    @SuppressLint("NewApi")
    private void setTabSelection(int index) {
        // Both headers are cleared and both existing fragments hidden first, so only the chosen
        // one ends up selected and visible; an index other than 0 or 1 leaves both hidden and
        // mCurrentIndex unchanged.
        resetBtn();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 选中通讯录tab
                mTabTextView1.setSelected(true);
                if (mFragmentTab01 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragmentTab01 = new AddressTabFragment();
                    // Added once into address_content_fl and afterwards only hidden or shown, so
                    // the tab keeps its fragment and state across switches.
                    transaction.add(R.id.address_content_fl, mFragmentTab01);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragmentTab01);
                }
                mCurrentIndex = 0;
                break;
            case 1:
                mTabTextView2.setSelected(true);
                if (mFragmentTab02 == null) {
                    // 如果Fragment为空，则创建一个并添加到界面上
                    mFragmentTab02 = new GroupTabFragment();
                    transaction.add(R.id.address_content_fl, mFragmentTab02);
                } else {
                    // 如果Fragment不为空，则直接将它显示出来
                    transaction.show(mFragmentTab02);
                }
                mCurrentIndex = 1;
                break;

            default:
                break;
        }
        transaction.commit();
        // Runs after mCurrentIndex is updated so that the hint matches the new tab.
        changeFilterHint();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void resetBtn() {
        mTabTextView1.setSelected(false);
        mTabTextView2.setSelected(false);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks are needed because each fragment exists only after its tab is first
        // selected.
        if (mFragmentTab01 != null) {
            transaction.hide(mFragmentTab01);
        }
        if (mFragmentTab02 != null) {
            transaction.hide(mFragmentTab02);
        }
    }
}
