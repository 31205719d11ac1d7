/*
 * Works in three stages once the view is built: initData shows a loading state and asks for
 * READ_CONTACTS, on a grant readContactPhones collects normalized mobile numbers, and
 * searchContacts joins their phoneToGQ35 forms into one comma list, posts it and fills the users
 * list from the reply. The adapter and the item click listener both read that same users list, so
 * it is cleared and refilled in place, never replaced. EmptyLayout carries each outcome: loading,
 * no data (empty address book, refusal or no match), network error, or hidden once rows exist.
 */
package com.dordeno.yulin.t4.android.findpeople;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterFindPeopleByKey;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 通讯录好友
 * The people of the phone's address book who have an account (ActivitySearchUser, type 117): with
 * the contacts permission the mobile numbers of the contacts are read, hidden one by one through
 * StringToGQ35 (the plain numbers never leave the phone) and sent to FindPeople/search_by_tel; the
 * users it finds are listed with a follow button, and a tap opens the user's page.
 */
public class FragmentFindPeopleByContract extends FragmentSociax {

    private EmptyLayout emptyLayout;
    private AdapterFindPeopleByKey adapter;
    /**
     * Handed to the adapter in initView and only cleared and refilled afterwards, so the adapter
     * and onItemClick always see the same list object.
     */
    private final List<UserInfoBean> users = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_people_by_contract;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.lv_contract_user);
        listView.setDivider(new ColorDrawable(0xffeeeeee));
        listView.setDividerHeight(1);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Default no-data text; the refusal branch in initData swaps in its own text before
        // showing NODATA.
        emptyLayout.showTvNoData("通讯录里还没有好友加入哦～");
        // The adapter gets the same users list that onItemClick indexes, so a row's position is
        // also its index in users.
        adapter = new AdapterFindPeopleByKey(mActivity, users, 117, new ArrayList<Integer>());
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside users are ignored, so users.get cannot throw
                // IndexOutOfBoundsException.
                if (position < 0 || position >= users.size()) {
                    return;
                }
                Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                intent.putExtra("uid", users.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // Loading shows before the permission prompt and stays until a later branch sets NODATA,
        // NETWORK_ERROR or HIDE_LAYOUT.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        UnitSociax.requestRxPermissions(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, new UnitSociax.OnRxPermissionsListener() {
            @Override
            public void accept(boolean granted) {
                if (granted) {
                    // Contacts are read here, then the request goes out; an empty result is
                    // handled inside searchContacts.
                    searchContacts(readContactPhones());
                } else {
                    emptyLayout.showTvNoData("请允许读取通讯录后查看通讯录好友");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void accept(Permission permission) {
                // The per-permission callback routes into the boolean overload, so both callbacks
                // share one handling.
                accept(permission.granted);
            }
        });
    }

    /** The mobile numbers (11 digits, country code and separators dropped) of the address book. */
    private Set<String> readContactPhones() {
        // The set drops duplicates, e.g. one number stored on two contacts or once with and once
        // without +86, while keeping address-book order in the request.
        Set<String> phones = new LinkedHashSet<>();
        ContentResolver resolver = mActivity.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor gives an empty set, which searchContacts turns into NODATA without a
        // request.
        if (cursor == null) {
            return phones;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                // Everything but digits is stripped: "+86 138-0013-8000" becomes "8613800138000".
                String digits = number.replaceAll("\\D", "");
                // A 13-digit number starting with 86 loses that prefix: "8613800138000" becomes
                // "13800138000".
                if (digits.startsWith("86") && digits.length() == 13) {
                    digits = digits.substring(2);
                }
                // Only 11-digit numbers starting with 1 are kept; other lengths and first digits
                // are dropped.
                if (digits.length() == 11 && digits.startsWith("1")) {
                    phones.add(digits);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return phones;
    }

    /** FindPeople/search_by_tel with the hidden numbers (comma list under "tels"). */
    private void searchContacts(Set<String> phones) {
        // No usable numbers: no request is sent and the empty state shows at once.
        if (phones.isEmpty()) {
            emptyLayout.setErrorType(EmptyLayout.NODATA);
            return;
        }
        StringBuilder tels = new StringBuilder();
        for (String phone : phones) {
            // A comma goes before every entry but the first, giving "a,b,c" with no trailing
            // comma.
            if (tels.length() > 0) {
                tels.append(',');
            }
            tels.append(StringToGQ35.phoneToGQ35(phone));
        }
        Map<String, String> params = new HashMap<>();
        params.put("tels", tels.toString());
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"FindPeople", "search_by_tel"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply marked unsuccessful is shown as a network error and the current list is
                // left as it was.
                if (!JsonUtil.getInstance().isSuccess(response)) {
                    emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    return;
                }
                List<UserInfoBean> found = JsonUtil.getInstance().getDataArrayByName(response, "data", UserInfoBean.class);
                // Replaced rather than appended, so repeated loads do not stack duplicate users.
                users.clear();
                users.addAll(found);
                adapter.notifyDataSetChanged();
                // NODATA when nothing matched; otherwise the empty layout is hidden to reveal the
                // list.
                emptyLayout.setErrorType(NullUtil.isListEmpty(users) ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }
}
