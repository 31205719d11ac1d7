/*
 * Shows notices in a list: each row has the body, a relative time, and an arrow when the notice
 * has a type. Unread notices are rendered as HTML built from the notice_detail string template.
 * Loading goes through the inherited refresh hooks: a header refresh and refreshNew fetch from
 * cursor 0, and a footer refresh fetches using the id of the last loaded notice. Any failure in a
 * request is printed and the hook returns null.
 */
package com.dordeno.yulin.t4.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelNotice;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterNoticeList extends AdapterSociaxList {

    public AdapterNoticeList(ThinksnsAbscractActivity context,
                             ListData<SociaxItem> list) {
        super(context, list);
        isHideFootToast = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        eHolder holder = null;
        // A recycled view is reused only if it carries a holder under tag_viewholder; otherwise a
        // fresh row is inflated and its views are cached in a new holder.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = inflater.inflate(R.layout.item_notice_list, null);
            holder = new eHolder();
            holder.tv_notice_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
            holder.tv_notice_ctime = (TextView) convertView.findViewById(R.id.tv_notice_ctime);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (eHolder) convertView.getTag(R.id.tag_viewholder);
        }
        ModelNotice notice = (ModelNotice) getItem(position);

        // The arrow shows only when the notice type is non-empty.
        holder.iv_arrow.setVisibility(NullUtil.isStringEmpty(notice.getType()) ? View.GONE : View.VISIBLE);

        // The body is inserted into the notice_detail resource; an unread notice (is_read 0) shows
        // this template parsed as HTML, while a read one shows the plain body.
        String jsonStr = context.getResources().getString(R.string.notice_detail,notice.getBody());
        holder.tv_notice_content.setText(notice.getIs_read() == 0 ? Html.fromHtml(jsonStr):notice.getBody());

        // The creation time is shown as a relative time through TimeHelper.
        holder.tv_notice_ctime.setText(TimeHelper.getBalanceTime(notice.getCtime()));
        return convertView;
    }

    /**
     * Caches the row's views so getView does not call findViewById on reused rows.
     */
    class eHolder {
        TextView tv_notice_content, tv_notice_ctime;
        ImageView iv_arrow;
    }

    @Override
    public int getMaxid() {
        // The last loaded notice's id serves as the paging cursor; an empty list yields 0, the
        // same value refreshNew uses to start from the beginning.
        ModelNotice notice = (ModelNotice) getLast();
        return notice == null ? 0 : notice.getId();
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem maxT) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // A header refresh ignores maxT and reloads from the start through refreshNew.
        return refreshNew(PAGE_COUNT);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem lastT) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        try {
            Api.WeiboApi api = new Api.WeiboApi();
            // Requests the notices after the last loaded one; if that notice has id 120, the call
            // passes 120.
            return api.getNoticeToMe(getMaxid(), httpListener);
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException,
            DataInvalidException {
        try {
            Api.WeiboApi api = new Api.WeiboApi();
            // Cursor 0 loads from the start, and count is not used.
            return api.getNoticeToMe(0, httpListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
