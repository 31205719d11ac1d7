package com.dordeno.yulin.android.ddshare;

import cn.sharesdk.dingding.utils.DingdingHandlerActivity;

/**
 * 描述：钉钉的页面
 * <p>
 */
public class DDShareActivity extends DingdingHandlerActivity {

}
