/*
 * Loads pages of ModelSearchUser entries from ReleaseGoodsApi.getDiggList for weibo_id on a
 * background thread and hands each page to the inherited httpListener. The page counter is shared
 * by that thread and by callers of the two refresh methods. Each refresh resets the counter to 1
 * under the adapter's lock before delegating to AdapterWeiboDigg.
 */
package com.dordeno.yulin.adapter;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterGoodsDigg extends AdapterWeiboDigg {
	/**
	 * Next page to request, starting at 1; volatile so the worker thread sees a reset that a
	 * refresh made on another thread.
	 */
	private volatile int page = 1;

	public AdapterGoodsDigg(FragmentSociax t, ListData<SociaxItem> list, int weibo_id) {
		super(t, list, weibo_id);
	}

	@Override
	protected void getDiggList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Thinksns application = (Thinksns) context.getApplicationContext();
				// Snapshot of the page, so the advance check below can tell whether a refresh
				// reset the counter while this request was in flight.
				final int requestPage = page;
				try {
					ListData<SociaxItem> data = new ListData<SociaxItem>();
					String result = new Api.ReleaseGoodsApi()
							.getDiggList(weibo_id, requestPage).toString();
					JSONObject jsonsBean = new JSONObject(result);
					// A response without status 1 or without a content array still yields an empty
					// list, and that list goes to onSuccess rather than onError.
					if (jsonsBean.has("status")) {
						int status = jsonsBean.getInt("status");
						if (status == 1) {
							if (jsonsBean.has("content")) {
								JSONArray jsb = jsonsBean
										.getJSONArray("content");
								if (jsb.length() != 0) {
									for (int i = 0; i < jsb.length(); i++) {
										ModelSearchUser item = new ModelSearchUser(
												jsb.getJSONObject(i));
										data.add(item);
									}
								}
							}
						}
					}
					httpListener.onSuccess(data);
					// 如果有取到数据，页数+1
					if (data.size() > 0) {
						synchronized (AdapterGoodsDigg.this) {
							// Advance only if no refresh intervened. Example: while page 3 loads,
							// a refresh sets page to 1; here page 1 differs from requestPage 3, so
							// page stays 1 instead of becoming 2.
							if (page == requestPage) {
								page++;
							}
						}
					}
				} catch (Exception e) {
					// On a request or JSON failure the exception is printed, and httpListener
					// hears of the error.
					e.printStackTrace();
					httpListener.onError(e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public ListData<SociaxItem> refreshHeader(SociaxItem sociaxItem)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		synchronized (this) {
			page = 1;
		}
		return super.refreshHeader(sociaxItem);
	}

	@Override
	public ListData<SociaxItem> refreshNew(int sinceId)
			throws VerifyErrorException, ApiException,
			ListAreEmptyException, DataInvalidException {
		synchronized (this) {
			page = 1;
		}
		return super.refreshNew(sinceId);
	}
}
