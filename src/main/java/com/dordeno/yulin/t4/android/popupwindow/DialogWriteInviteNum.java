/*
 * Asks the user for an invite code and hands the typed text to the listener set through
 * setOnCallBackDataLisener. The listener is read at tap time, so it may be set before or after
 * show(). The dialog closes from the close icon, from a tap outside, or after a code is accepted.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.utils.NullUtil;

/**
 * 录入邀请码
 */

public class DialogWriteInviteNum extends Dialog {
	private Context context;
	private ImageView iv_close;
	private TextView tv_go;
	private EditText et_str;

	public DialogWriteInviteNum(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_write_invite_num);

		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_go = (TextView) findViewById(R.id.tv_go);
		et_str = (EditText) findViewById(R.id.et_str);

		this.setCanceledOnTouchOutside(true);

		iv_close.setOnClickListener(view -> dismiss());

		// With no listener set, the confirm button does nothing. With one, non-empty text is
		// passed on and the dialog closes, while empty text keeps the dialog open and shows a
		// prompt toast.
		tv_go.setOnClickListener(view -> {
			if (onCallBackDataLisener != null) {
				if (!NullUtil.isStringEmpty(et_str.getText().toString())) {
					onCallBackDataLisener.dataCallBackOk(et_str.getText().toString());
					dismiss();
				}else {
					ToastUtils.showToastWithImg(context, "请输入邀请码", 20);
				}
			}
		});
	}

	public void setOnCallBackDataLisener(OnCallBackDataOkLisener onCallBackDataLisener) {
		this.onCallBackDataLisener = onCallBackDataLisener;
	}

	private OnCallBackDataOkLisener onCallBackDataLisener;

	public interface OnCallBackDataOkLisener {
		void dataCallBackOk(String str);
	}
}
