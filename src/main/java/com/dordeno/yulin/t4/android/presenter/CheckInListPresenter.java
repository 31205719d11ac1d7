/*
 * Loads check-in detail records using a max-id cursor instead of a page number. loadNetData sends
 * the current maxId to the check-in API. parseList maps the reply with Gson, saves the next cursor
 * in maxId, gives the check-in summary to the listener, and returns the detail entries. The next
 * loadNetData depends on the maxId that parseList saved.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.interfaces.OnLoadCheckInDataListener;
import com.dordeno.yulin.t4.model.ModelCheckInfo;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.google.gson.Gson;

import java.io.Serializable;

public class CheckInListPresenter extends BaseListPresenter<ModelCheckInfo.DetailBean> {
    /**
     * Called from parseList whenever the reply has check_info, so it must not be null. A null
     * listener would throw, and parseList would then return null.
     */
    private OnLoadCheckInDataListener listener;
    public CheckInListPresenter(Context context, IBaseListView iBaseListView,OnLoadCheckInDataListener listener) {
        super(context, iBaseListView);
        this.listener=listener;
    }

    @Override
    public ListData<ModelCheckInfo.DetailBean> parseList(String data) {
        try {
            ModelCheckInfo checkInfo=new Gson().fromJson(data,ModelCheckInfo.class);
            ListData<ModelCheckInfo.DetailBean> checkList=new ListData<>();
            // If status is not 1 or data is missing, parseList returns an empty list and leaves
            // maxId unchanged.
            if (checkInfo.getStatus()==1&&checkInfo.getData()!=null){
                maxId=checkInfo.getData().getMax_id();
                // A max_id of 0 is stored as -1, so the next loadNetData sends -1, not 0.
                if (maxId==0){
                    maxId=-1;
                }
                if (checkInfo.getData().getCheck_info()!=null){
                    listener.onLoadCheckInData(checkInfo.getData().getCheck_info());
                }
                if (checkInfo.getData().getDetail()!=null){
                    checkList.addAll(checkInfo.getData().getDetail());
                }
            }
            return checkList;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returned only after an exception, for example malformed JSON.
        return null;
    }



    @Override
    protected ListData<ModelCheckInfo.DetailBean> readList(Serializable seri) {
        return (ListData<ModelCheckInfo.DetailBean>)seri;
    }



    @Override
    public void loadNetData() {
        try {
            new Api.CheckinApi().getCheckInDetailList(maxId, mHandler);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCachePrefix() {
        return "";
    }
}
