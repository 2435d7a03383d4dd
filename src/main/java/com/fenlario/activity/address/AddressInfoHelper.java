/*
 * Turns organization and address-book responses into parallel lists. Each list holds departments,
 * and at the same index the members of that department, grouped per company into Unit objects.
 * Tree-shaped responses are walked depth-first into FlatOrganization records, whose
 * member-department links are then resolved against the response's member list. Flat responses are
 * mapped directly. The class also checks whether a stamp result's department tree holds any
 * member, and shows a confirm dialog that places a phone call.
 */
package com.fenlario.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenlario.activity.address.model.Department;
import com.fenlario.activity.address.model.DepartmentResult;
import com.fenlario.activity.address.model.Member;
import com.fenlario.activity.address.model.MemberDept;
import com.fenlario.activity.address.model.Organization;
import com.fenlario.activity.address.model.OrganizationMembersResult;
import com.fenlario.activity.address.model.OrganizationResult;
import com.fenlario.activity.address.model.OrganizationStampResult;
import com.fenlario.activity.address.model.OrganizationTreeResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.utils.reflect.ReflectUtils;
import com.tarena.car.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AddressInfoHelper {

    /**
     * MODE_* and CHOICE_* values overlap (MODE_BROWSE and CHOICE_SINGLE are both 0), so a value
     * only has meaning next to the extra key it was stored under.
     */
    public static final String ADDRESS_UPDATE = "com.fenlario.address.update";
    public static final String EXTRA_CHOICE = "choice";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PARTIN_TYPE = "partInType";
    public static final int MODE_BROWSE = 0x0000;
    public static final int MODE_SELECT = 0x0001;
    public static final int MODE_SCHEDULE = 0x0002;
    public static final int CHOICE_SINGLE = 0x0000;
    public static final int CHOICE_MULTIPLE = 0x0001;
    public static final String EXTRA_EXCLUDE = "exclude";
    public static final String EXTRA_NAMES = "names";
    public static final String EXTRA_IDS = "ids";
    public static final String EXTRA_MEMBERS = "members";

    public static final String EXTRA_GROUP_NAMES = "groupNames";
    public static final String EXTRA_GROUP_IDS = "groupIds";

    public static final String EXTRA_CHOICE_GROUP = "groupChoice";
    public static final int MODE_CHOICE_GROUP_NO = 0x0000;
    public static final int MODE_CHOICE_GROUP_YES = 0x0001;

    /**
     * organizations and members are parallel: members.get(i) holds the members of
     * organizations.get(i), so both lists must be built and changed together.
     */
    public static class Unit {
        String companyId;
        List<Organization> organizations;
        List<List<Member>> members;
    }

    /**
     * One department taken from the tree, with its raw member-department links and the member
     * copies that copyMembers fills in.
     */
    private static class FlatOrganization {
        Organization organization;
        List<MemberDept> memberDept;
        List<Member> members;
    }

    public void flat(OrganizationResult data) {
        if (null == data || null == data.getRows()) {
            return;
        }
        List<FlatOrganization> data1 = new ArrayList<>();
        Group<Organization> companies = data.getRows().getCompanies();
        for (Organization organization : companies) {
            flatOrganization(data1, organization);
        }
        copyMembers(data1, data.getRows().getMembers());
    }

    /**
     * Returns one Unit per top-level company, each built from its own flat list, or an empty list
     * on null input. Member lookup uses the whole response's member list for every company, but
     * only members linked from that company's subtree end up in its Unit.
     */
    public static List<Unit> flat(OrganizationTreeResult data) {
        List<Unit> units = new ArrayList<>();
        if (null == data || null == data.getRows()) {
            return units;
        }
        Group<Organization> companies = data.getRows().getCompanies();
        for (Organization organization : companies) {
            // A fresh list per company keeps organization and member indexes aligned inside each
            // Unit.
            List<FlatOrganization> data1 = new ArrayList<>();
            flatOrganization(data1, organization);
            copyMembers(data1, data.getRows().getMembers());
            Unit unit = new Unit();
            unit.companyId = organization.getId();
            unit.organizations = getOrganizations(data1);
            unit.members = getMembers(data1);
            units.add(unit);
        }
        return units;
    }

    /**
     * Always returns a list with exactly one Unit. Each DepartmentResult becomes the Organization
     * at index i, and its members go at the same index. With no departments, the Unit is returned
     * with both lists empty.
     */
    public static List<Unit> flat(String companyId, OrganizationMembersResult data) {
        List<Unit> units = new ArrayList<>();
        Unit unit = new Unit();
        unit.companyId = companyId;
        unit.organizations = new ArrayList<>();
        unit.members = new ArrayList<>();
        units.add(unit);
        List<DepartmentResult> depts = data.getAddressBook();
        if (depts == null || depts.size() <= 0)
            return units;
        for (DepartmentResult dept : depts) {
            Organization organization = new Organization();
            organization.setId(dept.getId());
            organization.setName(dept.getName());
            organization.setThisCompanyId(companyId);
            organization.setOrderIndex(dept.getOrderIndex());
            organization.setStatus(dept.getStatus());
            unit.organizations.add(organization);
            List<Member> ownMembers = dept.getOwnMembers();
            // An empty list is still added so the members list stays aligned with organizations.
            if (ownMembers == null) {
                unit.members.add(new ArrayList<Member>());
                continue;
            }
            List<Member> members = new ArrayList<>();
            for (Member member : ownMembers) {
                // Members that are null or have no id are dropped, so a department's list can be
                // shorter than its ownMembers.
                if (null == member || null == member.getId())
                    continue;
                // Member objects from the response are changed in place rather than copied,
                // stamping company and department onto each.
                member.setCompId(companyId);
                member.setDeptId(dept.getId());
                member.setDeptName(dept.getName());
                member.setOrderIndex(member.getOrderIndex());
                member.setStatus(member.getStatus());
                // Group lists become comma-joined name strings; see getGroupName.
                member.setUserGroupStr(getGroupName(member.getGroupList()));
                member.setInvalidUserGroupStr(getGroupName(member.getInvalidGroupList()));
                members.add(member);
            }
            unit.members.add(members);

        }

        return units;
    }

    /**
     * Returns null for null organizations; otherwise it returns one list per organization, all
     * empty when members is null. Each member goes to the slot whose organization id equals the
     * member's deptId, and its deptName is overwritten. Example: organizations [A, B] and a member
     * with deptId B puts that member in data[1]. Members with no matching department, or with
     * status -1, are dropped.
     */
    public static List<List<Member>> group(List<Organization> organizations, List<Member> members) {
        if (null == organizations)
            return null;
        List<List<Member>> data = new ArrayList<>();
        for (int i = 0; i < organizations.size(); i++) {
            data.add(new ArrayList<Member>());
        }
        if (null == members)
            return data;
        for (Member member : members) {
            int i = indexOf(organizations, member);
            if (i == -1)
                continue;
            if (isDel(member))
                continue;
            Organization organization = organizations.get(i);
            member.setDeptName(organization.getName());
            List<Member> members1 = data.get(i);
            members1.add(member);
        }
        return data;
    }

    /**
     * True as soon as any department, or any nested sub-department, has a non-empty member list;
     * the search stops at the first hit.
     */
    public static boolean hasMembers(OrganizationStampResult data) {
        boolean flag = false;
        if (data == null)
            return false;
        List<Department> depts = data.getDepartments();
        if (depts == null)
            return false;
        for (Department dept : depts) {
            if (hasMembers(dept)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * A department's own members are checked before recursing into its sub-departments.
     */
    private static boolean hasMembers(Department dept) {
        boolean flag = false;
        List<Member> members = dept.getMembers();
        if (members != null && members.size() > 0)
            return true;
        List<Department> subDept = dept.getSubDept();
        if (subDept == null || subDept.size() <= 0)
            return false;
        for (Department department : subDept) {
            if (hasMembers(department)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Pre-order depth-first walk: each node is added before its children. Example: company C with
     * children D1 (child E) and D2 gives [C, D1, E, D2]. The stored organization is a reflective
     * copy, while memberDept keeps the original's link list.
     */
    private static void flatOrganization(List<FlatOrganization> data, Organization organization) {
        FlatOrganization flatOrganization = new FlatOrganization();
        flatOrganization.organization = copy(organization);
        flatOrganization.memberDept = organization.getMemberDepts();
        flatOrganization.members = new ArrayList<>();
        data.add(flatOrganization);
        List<Organization> organizations = organization.getOrganizations();
        if (organizations == null)
            return;
        for (Organization organization1 : organizations) {
            flatOrganization(data, organization1);
        }
    }

    /**
     * Linear search returning the first member whose id equals the given id, or null if none
     * matches.
     */
    private static Member getMember(List<Member> members, String id) {
        Member member = null;
        for (Member o : members) {
            if (o.getId().equals(id)) {
                member = o;
                break;
            }
        }
        return member;
    }

    /**
     * The new Organization receives the field values that ReflectUtils reads from the source.
     */
    private static Organization copy(Organization organization) {
        Organization organization1 = new Organization();
        HashMap<String, Object> fields = ReflectUtils.getFields(organization);
        ReflectUtils.copyFields(fields, organization1);
        return organization1;
    }

    /**
     * For each flat department, every link not flagged deleted is resolved to a member by id.
     * Links with no matching member, or whose member has status -1, are skipped. Each hit is
     * copied, so a member linked to two departments yields two separate objects, each carrying its
     * own department.
     */
    private static void copyMembers(List<FlatOrganization> data,
                                    List<Member> members) {
        for (FlatOrganization flatOrganization : data) {
            List<MemberDept> memberDepts = flatOrganization.memberDept;
            if (null == memberDepts)
                continue;
            for (MemberDept memberDept : memberDepts) {
                if (isDel(memberDept))
                    continue;
                Member member = getMember(members, memberDept.getMbrId());
                if (null == member)
                    continue;
                if (isDel(member))
                    continue;
                Member copy = new Member();
                HashMap<String, Object> fields = ReflectUtils.getFields(member);
                ReflectUtils.copyFields(fields, copy);
                // deptId comes from the link, while deptName comes from the flat department that
                // holds the link.
                copy.setDeptId(memberDept.getDepId());
                copy.setDeptName(flatOrganization.organization.getName());
                flatOrganization.members.add(copy);
            }
        }
    }

    /**
     * Keeps the order of data, so index i here matches index i from getMembers.
     */
    public static List<Organization> getOrganizations(List<FlatOrganization> data) {
        List<Organization> organizations = new ArrayList<>();
        if (data == null)
            return organizations;
        for (FlatOrganization flatOrganization : data) {
            organizations.add(flatOrganization.organization);
        }
        return organizations;
    }

    /**
     * Adds each department's own list object, not a copy, in the same order as getOrganizations.
     */
    public static List<List<Member>> getMembers(List<FlatOrganization> data) {
        List<List<Member>> members = new ArrayList<>();
        if (data == null)
            return members;
        for (FlatOrganization flatOrganization : data) {
            members.add(flatOrganization.members);
        }
        return members;
    }

    /**
     * Index of the first organization whose id equals the member's deptId, or -1 if none does.
     */
    private static int indexOf(List<Organization> organizations, Member member) {
        int index = -1;
        for (int i = 0; i < organizations.size(); i++) {
            Organization organization = organizations.get(i);
            if (organization.getId().equals(member.getDeptId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A status of -1 marks an organization as deleted.
     */
    public static boolean isDel(Organization organization) {
        return organization.getStatus() == -1;
    }

    public static boolean isDel(MemberDept memberDept) {
        // A null isDel flag counts as not deleted.
        return memberDept.getIsDel() == null ? false : memberDept.getIsDel();
    }

    /**
     * As with organizations, status -1 marks a deleted member.
     */
    public static boolean isDel(Member member) {
        return member.getStatus() == -1;
    }

    /**
     * The negative button, labeled with R.string.call, places the call, and the positive button,
     * labeled cancel, only dismisses. context must be an Activity, because the call handler casts
     * it to set the transition animation.
     */
    public static void call(final Context context, CharSequence text,
                            final String num) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setNegativeButton(R.string.call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // ACTION_CALL dials immediately instead of opening the dialer,
                                // which on Android needs the CALL_PHONE permission.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + num));
                                context.startActivity(intent);
                                ((Activity) context)
                                        .overridePendingTransition(R.anim.push_right_in,
                                                R.anim.push_left_out);
                            }
                        })
                .setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Resolves the message from a string resource id, then shows the same dialog as the
     * CharSequence overload.
     */
    public static void call(Context context, int text, String num) {
        String text1 = context.getResources().getString(text);
        call(context, text1, num);
    }

    /**
     * Joins non-empty group names with commas, e.g. ["Sales", "", "Ops"] gives "Sales,Ops"; a null
     * or empty list gives "".
     */
    private static String getGroupName(List<UserGroup> groupList) {
        StringBuffer sb = new StringBuffer();
        if (groupList != null && groupList.size() > 0) {
            for (UserGroup userGroup : groupList) {
                if (!TextUtils.isEmpty(userGroup.getGroupName())) {
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(userGroup.getGroupName());
                }
            }
        }

        return sb.toString();
    }
}
