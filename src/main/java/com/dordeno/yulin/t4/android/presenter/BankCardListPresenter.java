/*
 * Loads the user's bank cards one page at a time and turns the reply into a list for the shared
 * list-presenter base class. loadNetData asks the wallet API for page mCurrentPage and passes the
 * reply to mHandler. parseList reads the JSON string, walks the "bank_info" array inside "data",
 * and maps each element to a ModelBankCard with Gson. readList casts a stored Serializable back to
 * the same list type.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.content.Context;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelBankCard;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.IBaseListView;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardListPresenter extends BaseListPresenter<ModelBankCard> {
    public BankCardListPresenter(Context context, IBaseListView iBaseListView) {
        super(context, iBaseListView);
    }

    @Override
    public ListData<ModelBankCard> parseList(String data) {
        try {
            ListData<ModelBankCard> modelBankCardListData=new ListData<>();
            JSONObject dataJsonObject=new JSONObject(data);
            // A missing or empty "data" field, or a missing or empty "bank_info" field, returns an
            // empty list rather than null.
            if (dataJsonObject.has("data")&&!NullUtil.isStringEmpty(dataJsonObject.get("data").toString())){
                JSONObject jsonObject=dataJsonObject.getJSONObject("data");
                if (jsonObject.has("bank_info")&&!NullUtil.isStringEmpty(jsonObject.get("bank_info").toString())){
                    JSONArray jsonArray=jsonObject.getJSONArray("bank_info");
                    Gson gson=new Gson();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a JSON string so that Gson
                            // can map it to a ModelBankCard.
                            String content = jsonArray.get(i).toString();
                            modelBankCardListData.add(gson.fromJson(content, ModelBankCard.class));
                        }
                    }
                }
            }
            return modelBankCardListData;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception, such as "data" not being an object or "bank_info" not
        // being an array, so callers must handle null as well as an empty list.
        return null;
    }

    @Override
    protected ListData<ModelBankCard> readList(Serializable seri) {
        return (ListData<ModelBankCard>)seri;
    }

    @Override
    public void loadNetData() {
        try {
            // This class never changes mCurrentPage. If the call throws ApiException, the error is
            // only printed and the view gets no callback.
            new Api.WalletApi().getBankCard(mCurrentPage, mHandler);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCachePrefix() {
        return "";
    }
}
