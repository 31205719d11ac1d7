/*
 * Binds ActivityBankSetting's views: the constructor looks up each of the 19 ids in a source view
 * and assigns the matching activity field, and unbind clears them again. The one-argument form
 * searches the window's decor view, so the layout must already be set. A lookup that finds
 * nothing, or finds a view of the wrong type, throws from Utils.findRequiredViewAsType with the
 * field name in the message.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityBankSetting_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null also marks the binding as
     * cleared.
     */
    private ActivityBankSetting target;

    public ActivityBankSetting_ViewBinding(ActivityBankSetting target) {
        // Searches the whole window, so this must be called after the content view is in place.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityBankSetting_ViewBinding(ActivityBankSetting target, View source) {
        this.target = target;
        // Each call finds the id under source, checks it against the given class, and throws with
        // the quoted field name if the view is missing.
        target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
        target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
        target.tv_city_name = Utils.findRequiredViewAsType(source, R.id.tv_city_name, "field 'tv_city_name'", TextView.class);
        target.tv_bank_name = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tv_bank_name'", TextView.class);
        target.et_bank_num = Utils.findRequiredViewAsType(source, R.id.et_bank_num, "field 'et_bank_num'", EditText.class);
        target.et_phone_number = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'et_phone_number'", EditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
        target.ll_address = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'll_address'", LinearLayout.class);
        target.ll_select_bank = Utils.findRequiredViewAsType(source, R.id.ll_select_bank, "field 'll_select_bank'", LinearLayout.class);
        target.et_open_bank_name = Utils.findRequiredViewAsType(source, R.id.et_open_bank_name, "field 'et_open_bank_name'", EditText.class);
        target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
        target.et_bank_card_name = Utils.findRequiredViewAsType(source, R.id.et_bank_card_name, "field 'et_bank_card_name'", EditText.class);
        target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'rl2'", RelativeLayout.class);
        target.tv_bank_card_name = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_name, "field 'tv_bank_card_name'", TextView.class);
        target.tv_bank_name2 = Utils.findRequiredViewAsType(source, R.id.tv_bank_name2, "field 'tv_bank_name2'", TextView.class);
        target.tv_bank_num = Utils.findRequiredViewAsType(source, R.id.tv_bank_num, "field 'tv_bank_num'", TextView.class);
        target.tv_city_name2 = Utils.findRequiredViewAsType(source, R.id.tv_city_name2, "field 'tv_city_name2'", TextView.class);
        target.tv_open_bank_name = Utils.findRequiredViewAsType(source, R.id.tv_open_bank_name, "field 'tv_open_bank_name'", TextView.class);
        target.tv_phone_number = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tv_phone_number'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityBankSetting target = this.target;
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every field to null releases the activity's references to the views; any later
        // use of these fields in the activity sees null.
        target.rl1 = null;
        target.tv_get_code = null;
        target.tv_city_name = null;
        target.tv_bank_name = null;
        target.et_bank_num = null;
        target.et_phone_number = null;
        target.btn_save = null;
        target.ll_address = null;
        target.ll_select_bank = null;
        target.et_open_bank_name = null;
        target.et_code = null;
        target.et_bank_card_name = null;
        target.rl2 = null;
        target.tv_bank_card_name = null;
        target.tv_bank_name2 = null;
        target.tv_bank_num = null;
        target.tv_city_name2 = null;
        target.tv_open_bank_name = null;
        target.tv_phone_number = null;
    }
}
