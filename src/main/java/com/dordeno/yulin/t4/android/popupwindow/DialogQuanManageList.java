/*
 * Shows a dialog listing ModelAdminWeiBa entries and, when a row is tapped, closes itself and
 * opens a management screen for that entry, passing its weiba id as the "weiba_id" extra. The int
 * type given to the constructor is handed to AdapterQuanManage and also picks the screen: 0 opens
 * the blacklist, 1 the digest verifying list, 2 the auditing manager.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterQuanManage;
import com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager;
import com.dordeno.yulin.t4.android.yuquan.ActivityPostDiggestVerifingList;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanBlackList;
import com.dordeno.yulin.t4.model.ModelAdminWeiBa;

import java.util.List;

public class DialogQuanManageList extends Dialog {
	private Context context;
	private ListView lv_quan_list;
	private List<ModelAdminWeiBa> weibaList;
	private int type;
	private AdapterQuanManage adapterQuan;

	/**
	 * The list must already hold its entries before show() runs onCreate, because the adapter is
	 * built from it there.
	 */
	public DialogQuanManageList(Context context, int theme, List<ModelAdminWeiBa> weibaList, int type) {
		super(context, theme);
		this.context = context;
		this.weibaList = weibaList;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quan_manage);
		lv_quan_list = (ListView) findViewById(R.id.lv_quan_list);
		adapterQuan = new AdapterQuanManage(context, weibaList, type);
		lv_quan_list.setAdapter(adapterQuan);
		lv_quan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The row id, cast to int, is used as the index into weibaList rather than the
				// position; any type other than 0, 1 or 2 only closes the dialog.
				if (type == 0) {
					Intent intent = new Intent(context, ActivityQuanBlackList.class);
					intent.putExtra("weiba_id", weibaList.get((int)id).getWeiba_id());
					context.startActivity(intent);
				} else if (type == 1) {
					Intent intent = new Intent(context, ActivityPostDiggestVerifingList.class);
					intent.putExtra("weiba_id", weibaList.get((int) id).getWeiba_id());
					context.startActivity(intent);

					// For types 1 and 2 the adapter is also told which row was opened, through
					// setSelectGone or setSelect2Gone respectively.
					adapterQuan.setSelectGone((int) id);
				} else if (type == 2) {
					Intent intent = new Intent(context, ActivityAuditingManager.class);
					intent.putExtra("weiba_id", weibaList.get((int) id).getWeiba_id());
					context.startActivity(intent);

					adapterQuan.setSelect2Gone((int) id);
				}
			}
		});
	}

}
