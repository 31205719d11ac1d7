/*
 * Lists the users who liked one post. refreshNew and refreshFooter both start getDiggList, which
 * fetches a page on a new thread and hands a ListData of ModelSearchUser to httpListener instead
 * of returning it, so both refresh methods return null. refreshState decides whether paging starts
 * at 0 or at getMaxid(), the follow id of the last row loaded. getView binds each row through a
 * HolderSociax kept in a view tag, and a tap on a row opens ActivityUserInfo.
 */
package com.dordeno.yulin.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterSociaxList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The users who liked a post ({@code weibo_id}), a row each (avatar, name, intro); a row opens the
 * user's page. The likes are loaded by getDiggList() on its own thread and handed to httpListener.
 */
public class AdapterWeiboDigg extends AdapterSociaxList {
    /**
     * The post whose likes are listed. It is fixed at construction and sent as feed_id by
     * StatusesApi.getDiggList.
     */
    protected int weibo_id;

    public AdapterWeiboDigg(FragmentSociax fragment, ListData<SociaxItem> list, int weibo_id) {
        super(fragment, list);
        this.weibo_id = weibo_id;
    }

    /**
     * Loads likes of the post (StatusesApi.getDiggList): the newest on a refresh, else those after
     * the last one loaded.
     */
    protected void getDiggList() {
        // Read on the caller's thread before the worker starts. A REFRESH_NEW state sends max_id 0
        // to start from the beginning; any other state continues after the last row already shown.
        final int maxId = refreshState == REFRESH_NEW ? 0 : getMaxid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ListData<SociaxItem> data = new ListData<>();
                try {
                    // A blocking call, which is why it runs on this new thread. The raw reply text
                    // comes back as an Object and is parsed here.
                    Object result = new Api.StatusesApi().getDiggList(weibo_id, maxId);
                    JSONObject json = new JSONObject(String.valueOf(result));
                    // Rows are read from "content" when that key exists, else from "data". A key
                    // holding something other than an array gives null, and so no rows.
                    JSONArray array = json.has("content") ? json.optJSONArray("content") : json.optJSONArray("data");
                    // A missing status counts as 1, so a reply without one is still read. Any
                    // other status yields an empty list, which is still delivered as a success.
                    if (json.optInt("status", 1) == 1 && array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            data.add(new ModelSearchUser(array.getJSONObject(i)));
                        }
                    }
                    // httpListener is called on this worker thread, not on the main thread. An
                    // empty ListData also goes through onSuccess.
                    httpListener.onSuccess(data);
                } catch (Exception e) {
                    // Any failure ends in onError with the exception message, which may be null.
                    // This covers text that is not JSON and an array element that is not an
                    // object.
                    httpListener.onError(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem first)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Delegates to refreshNew, so pulling the header reloads from the start.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // The state must be set before getDiggList reads it, so that max_id becomes 0.
        refreshState = REFRESH_NEW;
        getDiggList();
        // Returns null: the rows arrive later through httpListener.
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem last)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // refreshState is left as it is here, so a footer load after a refresh continues from
        // getMaxid(). Its rows also reach httpListener, not the return value.
        getDiggList();
        return null;
    }

    /** The id of the last like loaded, 0 before any. */
    @Override
    public int getMaxid() {
        SociaxItem last = getLast();
        // An empty list, or a last row that is not a ModelSearchUser, gives 0. Otherwise the
        // follow id of the last row is the paging cursor.
        return last instanceof ModelSearchUser ? ((ModelSearchUser) last).getFollow_id() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderSociax holder;
        // A recycled row without the holder tag is inflated anew rather than cast.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = inflater.inflate(R.layout.listitem_user, null);
            holder = new HolderSociax();
            holder.iv_user_head = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.unnames);
            holder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
            holder.tv_user_add = (TextView) convertView.findViewById(R.id.image_add);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }
        final ModelSearchUser user = (ModelSearchUser) getItem(position);
        // The avatar loads through GlideUtils as a circle, passing the default_user drawable of
        // the tschat R class.
        GlideUtils.getInstance().glideLoadWithCircle(context, user.getAvatar(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        holder.tv_user_name.setText(user.getUname());
        holder.tv_user_content.setText(user.getIntro());
        // The add button of the shared row layout is always hidden in this list.
        holder.tv_user_add.setVisibility(View.GONE);
        // A new listener is set on every bind, so a recycled row opens the user now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityUserInfo.class);
                intent.putExtra("uid", user.getUid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
