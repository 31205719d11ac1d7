package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

import java.io.Serializable;

/**
 * Pages of a list of posts or goods (ModelWeibo) shown by a fragment: a page that arrives after
 * the fragment has left its screen is dropped. Subclasses give the request (loadNetData), the
 * parsing (parseList) and how the page number moves on (changePageNumber).
 */
public abstract class WeiboListListPresenter extends BaseListPresenter<ModelWeibo> {

    public WeiboListListPresenter(Context context, final IBaseListView<ModelWeibo> view, final Fragment host) {
        super(context, new IBaseListView<ModelWeibo>() {
            @Override
            public void onLoadDataSuccess(ListData<ModelWeibo> data) {
                if (host.isAdded()) {
                    view.onLoadDataSuccess(data);
                }
            }

            @Override
            public void onLoadDataError(String message) {
                if (host.isAdded()) {
                    view.onLoadDataError(message);
                }
            }
        });
    }

    @Override
    protected ListData<ModelWeibo> readList(Serializable seri) {
        return (ListData<ModelWeibo>) seri;
    }

    @Override
    public String getCachePrefix() {
        return "weibo_list_";
    }
}
