/*
 * Lists the users followed by a given user so that one can be picked and passed on through a
 * listener. Text from the search box goes into setName, which stores the query in the shared name
 * field and starts a reload through the inner presenter. The presenter's network call reads that
 * same name and uid, so both must be set before a load starts. Results are parsed from a JSON
 * array into the adapter, and sendUsers later scans the adapter for the first selected row and
 * reports it, or reports empty values when nothing is selected.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterSendUserFollowingListNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnKeyBoardListener;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息转发 选择人
 */

public class FragmentSendUserFollowingList extends BaseListFragment<ModelSearchUser> implements View.OnClickListener {

    /**
     * uid of the user whose following list is fetched. When the argument is missing or 0, onCreate
     * falls back to the signed-in user's uid.
     */
    private int uid;
    /**
     * Receiver for sendUsers; while it is null, sendUsers reports nothing.
     */
    private SendUsersContentListener sendUsersContentListener;
    /**
     * Current search text, read by loadNetData as the query filter; an empty value means an
     * unfiltered list.
     */
    public String name = "";
    private LinearLayout ll_parent,ll_search_parent;
    /**
     * Records whether the last load was a filtered search, so an empty query reloads the full list
     * once after a search instead of on every empty text change.
     */
    private boolean isSearch = true;
    private TextView tv_delete_text;
    private EditText et_search_follow;

    public String getName() {
        return name;
    }

    /**
     * Every call turns off cache saving on the presenter before any reload. A non-empty name
     * always reloads and marks a search, while an empty name reloads only if the previous state
     * was a search. For example, typing "a" and then deleting it gives two loads, but a second
     * empty call in a row gives none.
     */
    public void setName(String name) {
        this.name = name;
        mPresenter.setSaveCache(false);
        if (NullUtil.isStringEmpty(this.name)){//搜索内容为空
            if(isSearch){
                mPresenter.loadInitData(true);
                isSearch = false;
            }
        }else{
            mPresenter.loadInitData(true);
            isSearch = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getInt("uid", 0);
        }
        // A uid argument of 0 is treated the same as no argument.
        if (uid == 0) {
            uid = Thinksns.getMy().getUid();
        }
        name = getName();
    }

    @Override
    protected ListBaseAdapter<ModelSearchUser> getListAdapter() {
        return new AdapterSendUserFollowingListNew(getActivity());
    }

    @Override
    // 每次刷新都清除搜索结果
    public void onResume() {
        super.onResume();
        // Setting isSearch to true first guarantees that the next setName with an empty name
        // reloads the full list, even when the list was already unfiltered. This relies on
        // initView having already set et_search_follow.
        isSearch = true;
        name= "";
        et_search_follow.setText("");
        setName(name);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        ll_search_parent = (LinearLayout) view.findViewById(R.id.ll_search_parent);
        et_search_follow = (EditText) view.findViewById(R.id.et_search_follow);
        et_search_follow.setHint(("搜索我想找的人"));
        tv_delete_text = (TextView) view.findViewById(R.id.tv_delete_text);
        et_search_follow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads through setName with the untrimmed text; only the Enter path
                // trims it.
                setName(s.toString());
            }
        });
        et_search_follow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter, so one press causes one reload. Returning
                // false lets the editor still handle the key itself.
                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    if(event.getAction()==KeyEvent.ACTION_UP){
                        UnitSociax.hideSoftKeyboard(getActivity(), et_search_follow);
                        setName(et_search_follow.getText().toString().trim());
                    }
                }
                return false;
            }
        });
        // Shows the clear button while the soft keyboard is up; when the keyboard hides, the
        // search box width is reset to fill its parent.
        PublicMethodUtil.getKeyBoardStatus(mActivity,ll_parent, new OnKeyBoardListener() {
            @Override
            public void OnKeyBoardShow() {
                tv_delete_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnKeyBoardHide() {
                tv_delete_text.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = et_search_follow.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                et_search_follow.setLayoutParams(params);
            }
        });
        tv_delete_text.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_followlist;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new UserFollowingPresenter(getActivity(), this);
        mPresenter.setCacheKey("following");
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setDivider(null);
        mListView.setSelector(com.dordeno.tschat.R.drawable.listitem_selector);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The empty-state text is set before the base handling runs, so it reflects whether the result
     * came from a search: the followed-empty string for an empty query, and a not-found text
     * otherwise.
     */
    @Override
    public void onLoadDataSuccess(ListData<ModelSearchUser> data) {
        mEmptyLayout.setErrorImag(R.drawable.img_no_friend);
        if(NullUtil.isStringEmpty(name)){
            mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_user_followed));
        }else {
            mEmptyLayout.showTvNoData("很抱歉，未找到该用户~");
        }
        super.onLoadDataSuccess(data);
        // The search bar is hidden only when an unfiltered load comes back empty, meaning the user
        // follows nobody. During a search the bar stays visible so the query can still be edited.
        if (NullUtil.isStringEmpty(name)) {//搜索内容为空
            if (mAdapter.getDataSize() == 0){
                ll_search_parent.setVisibility(View.GONE);
            } else {
                ll_search_parent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_delete_text://清除字符
                // Clearing the text fires the watcher, which calls setName with an empty string
                // and reloads the unfiltered list if a search was active.
                et_search_follow.setText("");
                UnitSociax.hideSoftKeyboard(mActivity, et_search_follow);
                break;
        }
    }

    /**
     * Callback through which sendUsers hands over the chosen user's name, intro, avatar and uid.
     */
    public interface SendUsersContentListener {
        void successContent(String name, String info, String avater, int uid);
    }


    /**
     * Fetches the following list through the API using the fragment's uid and current name, and
     * decodes the response into ModelSearchUser rows.
     */
    private class UserFollowingPresenter extends BaseListPresenter<ModelSearchUser> {

        public UserFollowingPresenter(Context context, IBaseListView<ModelSearchUser> iBaseView) {
            super(context, iBaseView);
        }

        /**
         * Each array element becomes a ModelSearchUser, and elements with uid 0 are dropped. A
         * malformed element is skipped without stopping the rest. If the whole string is not a
         * JSON array, an empty list is returned.
         */
        @Override
        public ListData<ModelSearchUser> parseList(String s) {
            ListData<ModelSearchUser> list = new ListData<>();
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        ModelSearchUser user = new ModelSearchUser(jsonArray.getJSONObject(i));
                        if (user.getUid() != 0) {
                            list.add(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected ListData<ModelSearchUser> readList(Serializable seri) {
            return ((ListData<ModelSearchUser>) seri);
        }

        @Override
        public void loadNetData() {
            // getMaxId supplies the paging cursor, and the response is delivered to mHandler from
            // the base presenter.
            new Api.Users().getUserFollowingList(uid, name, getMaxId(), mHandler);
        }

        @Override
        public String getCachePrefix() {
            return "user_list_";
        }
    }

    /**
     * Returns at the first selected row, so only one user is reported even if several are
     * selected. With no selection it reports empty strings and uid 0, which the receiver can use
     * to detect that nothing was chosen.
     */
    public void sendUsers() {
        ListData<ModelSearchUser> listData = mAdapter.getData();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).isSelect()) {
                String name = listData.get(i).getUname();
                int uid = listData.get(i).getUid();
                String info = listData.get(i).getIntro();
                String avater = listData.get(i).getAvatar();
                if (sendUsersContentListener != null) {
                    sendUsersContentListener.successContent(name,info, avater,uid);
                    return;
                }
            }

        }
        if (sendUsersContentListener != null) {
            sendUsersContentListener.successContent("","","",0);
        }
    }


    public void setOnSendUsersContentListener(SendUsersContentListener sendUsersContentListener) {
        this.sendUsersContentListener = sendUsersContentListener;
    }
}
