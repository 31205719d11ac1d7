/*
 * Shows the VIP purchase screen. It loads the user's membership state and two package lists from
 * the server, shows the packages as selectable cards, and sends the chosen package to a payment
 * flow. onCreate wires the agreement links, the buy button and the invite-code field, then calls
 * initData(false). On success, initData fills the header, the inviter section and the ad; on this
 * first load it also installs the two tab listeners and clicks the regular tab. inflateVipPackage
 * rebuilds the row of cards and writes the selected package into vipPackage, which the buy button
 * and goPay read. A ModelPayWay event received over EventBus ends the flow by opening
 * ActivityVipCenter and closing this screen.
 */
package com.dordeno.yulin.t4.android.vip

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dordeno.tschat.R
import com.dordeno.yulin.api.InterfaceUrl
import com.dordeno.yulin.db.UserSqlHelper
import com.dordeno.yulin.model.ModelPayWay
import com.dordeno.yulin.model.VipConfirmBean
import com.dordeno.yulin.model.VipPackage
import com.dordeno.yulin.t4.android.Thinksns
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener
import com.dordeno.yulin.t4.android.js.WebViewActivity
import com.dordeno.yulin.t4.android.popupwindow.VipPayDialog
import com.dordeno.yulin.t4.android.video.ToastUtils
import com.dordeno.yulin.t4.model.UserInfoBean
import com.dordeno.yulin.t4.model.VipBean
import com.dordeno.yulin.t4.unit.FrescoUtils
import com.dordeno.yulin.t4.unit.PriceUtils
import com.dordeno.yulin.t4.unit.SDKUtil
import com.dordeno.yulin.t4.unit.UnitSociax
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler
import com.dordeno.yulin.utils.JsonUtil
import com.dordeno.yulin.utils.NullUtil
import com.gyf.barlibrary.ImmersionBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 会员购买页面
 */
class ActivityBuyVip : ThinksnsAbscractActivity() {
    // Views of activity_buy_vip, looked up by id on first use.
    private val tv_vip_url1 by lazy { findViewById<TextView>(R.id.tv_vip_url1) }
    private val tv_vip_url2 by lazy { findViewById<TextView>(R.id.tv_vip_url2) }
    private val tv_vip_url3 by lazy { findViewById<TextView>(R.id.tv_vip_url3) }
    private val btn_buy_vip by lazy { findViewById<View>(R.id.btn_buy_vip) }
    private val cb_check by lazy { findViewById<android.widget.CheckBox>(R.id.cb_check) }
    private val et_invite_id by lazy { findViewById<android.widget.EditText>(R.id.et_invite_id) }
    private val iv_user_head by lazy { findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.iv_user_head) }
    private val img_v by lazy { findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.img_v) }
    private val tv_uname by lazy { findViewById<TextView>(R.id.tv_uname) }
    private val rl_vip_bg by lazy { findViewById<View>(R.id.rl_vip_bg) }
    private val tv_vip_tips by lazy { findViewById<TextView>(R.id.tv_vip_tips) }
    private val iv_vip_level by lazy { findViewById<android.widget.ImageView>(R.id.iv_vip_level) }
    private val iv_invite_head by lazy { findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.iv_invite_head) }
    private val tv_invite_tip by lazy { findViewById<TextView>(R.id.tv_invite_tip) }
    private val tv_invite_name by lazy { findViewById<TextView>(R.id.tv_invite_name) }
    private val iv_vip_ads by lazy { findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.iv_vip_ads) }
    private val ll_vip_tab by lazy { findViewById<View>(R.id.ll_vip_tab) }
    private val ll_super_vip_tab by lazy { findViewById<View>(R.id.ll_super_vip_tab) }
    private val line_vip by lazy { findViewById<View>(R.id.line_vip) }
    private val line_super_vip by lazy { findViewById<View>(R.id.line_super_vip) }
    private val text_vip by lazy { findViewById<TextView>(R.id.text_vip) }
    private val text_super_vip by lazy { findViewById<TextView>(R.id.text_super_vip) }
    /**
     * Container whose children are rebuilt from scratch by inflateVipPackage on every tab switch;
     * each child is one package card.
     */
    private val ll_vip_package by lazy { findViewById<ViewGroup>(R.id.ll_vip_package) }
    /**
     * Scrolls the card row sideways, since only three cards fit the screen width at once.
     */
    private val hsv_vip_package by lazy { findViewById<android.widget.HorizontalScrollView>(R.id.hsv_vip_package) }

    /**
     * Set only inside a successful initData response. goPay and inflateVipPackage dereference it
     * with !!, and both are reachable only after that response: inflateVipPackage through the tab
     * listeners installed there, and goPay only once vipPackage is non-null.
     */
    private var userInfo: UserInfoBean? = null
    private var vipInfo: VipBean? = null
    /**
     * One shared buffer for both tabs. Each tab listener clears it and refills it from its own
     * list in the response before passing it to inflateVipPackage.
     */
    private var packageList: MutableList<VipPackage> = ArrayList()
    /**
     * Kept per tab, so switching back to a tab re-selects the card the user last picked there.
     * Card clicks update it when the card's vip_type is 1.
     */
    private var vipCheckedPos = 0//普通会员选中的套餐位置，默认第一个
    private var superVipCheckedPos = 0//至尊会员选中的套餐位置，默认第一个
    /**
     * The package the buy button acts on. It stays null until inflateVipPackage builds a card
     * whose index equals the remembered position, or until the user clicks a card.
     */
    private var vipPackage: VipPackage? = null
    /**
     * Host list from resources. Only entry 0 is used, as the host of every rule-page URL; it is
     * filled in onCreate before any listener that reads it can fire.
     */
    private var configHost: Array<String>? = null
    /**
     * Written by goPay for package_type 1 just before it is passed to VipPayDialog.
     */
    private var payPrice: String? = null//购买价格
    /**
     * Derived from vip_info.parent_promotion_uid in initData. While true, the code field is hidden
     * and the buy button goes straight to goPay.
     */
    private var hasInviter = false//是否存在邀请人
    /**
     * Makes the invite-code analytics event fire at most once per activity instance, on the first
     * text change.
     */
    private var isFirst = false//邀请码输入是否已上报统计

    override fun getLayoutId(): Int {
        return com.dordeno.yulin.android.R.layout.activity_buy_vip
    }

    override fun getTitleCenter(): String {
        return "会员支付"
    }

    override fun getTitleRes(): Int {
        return R.id.title_bar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreateNoTitle(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        // Registration is required for buySuccess to receive payment events; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Must run before the link listeners below, which index configHost[0] with !!.
        configHost = resources.getStringArray(R.array.site_url)
        // The three agreement links differ only in the id query parameter of the rule page opened
        // in WebViewActivity.
        tv_vip_url1.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=RuleCenter&act=detail&id=127")
            startActivity(intent)
        }
        tv_vip_url2.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=RuleCenter&act=detail&id=128")
            startActivity(intent)
        }
        tv_vip_url3.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=RuleCenter&act=detail&id=136")
            startActivity(intent)
        }
        // Checks run in a fixed order. The analytics click is counted on every tap, then a package
        // must be selected, then the agreement box must be ticked, and only then is the invite
        // code considered.
        btn_buy_vip.setOnClickListener {
            SDKUtil.UMengClick(this, "buy_member")
            if (vipPackage == null) {
                ToastUtils.showToastWithImg(this, "请选择套餐类型", 20)
                return@setOnClickListener
            }
            if (!cb_check.isChecked) {
                ToastUtils.showToastWithImg(this, "请阅读并同意以下协议", 20)
                return@setOnClickListener
            }
            // For example, with no inviter yet and the field holding " abc ", the trimmed "abc" is
            // non-empty, so setInviter runs and payment waits for its result. With an inviter
            // already present, or a blank field, goPay runs at once.
            if (!hasInviter && et_invite_id.text.toString().trim().isNotEmpty()) setInviter() else goPay()
        }
        // Only afterTextChanged does anything: it reports one analytics property the first time
        // the code text changes, and further edits are ignored.
        et_invite_id.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!isFirst) {
                    SDKUtil.UMengSingleProperty(this@ActivityBuyVip, "invite_code_x", "会员购买页面")
                }
                isFirst = true
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The title bar's right text opens ActivityBuyList; NoDoubleClickListener filters rapid
        // repeat taps.
        titleBar.setRightTextOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val intent = Intent(this@ActivityBuyVip, ActivityBuyList::class.java)
                startActivity(intent)
            }
        })
        // false tells initData this is the first load, so it installs the tab listeners and
        // selects the regular tab.
        initData(false)
    }

    /**
     * 获取会员信息及套餐数据
     */
    private fun initData(isUpdate: Boolean) {
        // The request sends only the platform field. The same call is reused after an invite code
        // is accepted, with isUpdate set to true.
        val params = HashMap<String, String>()
        params["platform"] = "1"
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.VIP_CONFIRM, params,
                object : JsonResponseHandler() {
                    override fun onSuccess(statusCode: Int, response: JSONObject?) {
                        // The data object is parsed before the status check, but its fields are
                        // read only when the response reports success. A failed status, or a
                        // network failure (onFailure is empty), leaves the views as inflated.
                        val bean = JsonUtil.getInstance().getDataObjectByName(response, "data",
                                VipConfirmBean::class.java) as VipConfirmBean
                        if (JsonUtil.getInstance().isSuccess(response!!)) {
                            userInfo = bean.user_info
                            FrescoUtils.getInstance().setImageUri(iv_user_head, userInfo!!.avatar.avatar_big, com.dordeno.tschat.R.drawable.default_user)
                            // The group badge uses the first user_group entry and is set only when
                            // the list is non-empty.
                            if (!NullUtil.isListEmpty(userInfo!!.user_group)) {
                                FrescoUtils.getInstance().setImageUri(img_v, userInfo?.user_group!![0], com.dordeno.yulin.android.R.drawable.default_yulin)
                            }
                            tv_uname.text = userInfo!!.uname
                            //更改用户头像背景、颜色
                            if (userInfo!!.vip_info != null) {
                                vipInfo = userInfo!!.vip_info
                                //更新我的页面VIP信息
                                if (Thinksns.getMy() != null) {
                                    Thinksns.getMy().vip_info = vipInfo
                                    UserSqlHelper.updateUser(Thinksns.getMy())
                                }
                                // The rounding params are read here, changed per status, and
                                // assigned back at the end of this block; the border colour takes
                                // effect through that reassignment.
                                val hierarchy = iv_user_head.hierarchy//圆圈图片控制器
                                val roundingParams = hierarchy.roundingParams//圆圈边框
                                // Status 0 gets the gold border and a not-yet-member text. Status
                                // 1 gets the gold border, the expiry date and a coloured level
                                // badge. Status 2 gets a gray border, a gray background and a gray
                                // badge. Any other value changes only the border params, which are
                                // reassigned unchanged.
                                when (vipInfo!!.current_vip_status) {
                                    0 -> {
                                        roundingParams.borderColor = resources.getColor(R.color.vip_EFC691)
                                        rl_vip_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_gradient_vip_top_round6)
                                        tv_vip_tips.text = "您目前暂未开通云帆会员"
                                    }
                                    1 -> {
                                        roundingParams.borderColor = resources.getColor(R.color.vip_EFC691)
                                        rl_vip_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_gradient_vip_top_round6)
                                        tv_vip_tips.text = "有效期至" + TimeHelper.getStandardTime(vipInfo!!.current_expiration_time)
                                        if (vipInfo!!.current_vip_type == 1) {
                                            // The badge drawable is looked up by name, for example
                                            // type 1 at level 3 gives "vip3" and type 2 gives
                                            // "super_vip3". Any other type leaves the badge image
                                            // unchanged.
                                            iv_vip_level.setImageResource(UnitSociax.getResId(this@ActivityBuyVip, "vip" + vipInfo!!.level, "drawable"))
                                        } else if (vipInfo!!.current_vip_type == 2) {
                                            iv_vip_level.setImageResource(UnitSociax.getResId(this@ActivityBuyVip, "super_vip" + vipInfo!!.level, "drawable"))
                                        }
                                    }
                                    2 -> {
                                        roundingParams.borderColor = resources.getColor(R.color.color_ccc)
                                        rl_vip_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_gradient_gray_vip_top_round6)
                                        tv_vip_tips.text = "云帆会员已过期"
                                        if (vipInfo!!.current_vip_type == 1) {
                                            // Expired members get the gray variant by name, for
                                            // example "vip_gray3" or "super_vip_gray3".
                                            iv_vip_level.setImageResource(UnitSociax.getResId(this@ActivityBuyVip, "vip_gray" + vipInfo!!.level, "drawable"))
                                        } else if (vipInfo!!.current_vip_type == 2) {
                                            iv_vip_level.setImageResource(UnitSociax.getResId(this@ActivityBuyVip, "super_vip_gray" + vipInfo!!.level, "drawable"))
                                        }
                                    }
                                }
                                hierarchy.roundingParams = roundingParams

                                // A positive parent_promotion_uid means an inviter is already
                                // recorded. The code field is then replaced by the inviter's
                                // avatar and name, which stops the buy button from calling
                                // setInviter.
                                if (vipInfo!!.parent_promotion_uid > 0) {
                                    //动态展示邀请人信息
                                    hasInviter = true
                                    iv_invite_head.visibility = View.VISIBLE
                                    et_invite_id.visibility = View.GONE
                                    tv_invite_tip.text = "我的推荐人"
                                    tv_invite_name.text = vipInfo!!.parent_info.uname
                                    FrescoUtils.getInstance().setImageUri(iv_invite_head, vipInfo!!.parent_info.avatar.avatar_big, com.dordeno.tschat.R.drawable.default_user)
                                } else {
                                    hasInviter = false
                                    iv_invite_head.visibility = View.GONE
                                    et_invite_id.visibility = View.VISIBLE
                                    tv_invite_tip.text = "填写会员邀请码"
                                    tv_invite_name.text = "如何获取邀请码？"
                                    // Attached again on each reload, replacing the previous
                                    // listener. It opens the invite-code help page with the
                                    // "token_url" type extra.
                                    tv_invite_name.setOnClickListener {
                                        val intent = Intent(this@ActivityBuyVip, WebViewActivity::class.java)
                                        intent.putExtra("type", "token_url")
                                        intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=RuleCenter&act=detail&id=130")
                                        startActivity(intent)
                                    }
                                }
                            }
                            // The ad banner is shown only when ad_info is present, and its click
                            // is handed to UnitSociax with this activity as context.
                            if (bean.ad_info != null) {
                                iv_vip_ads.visibility = View.VISIBLE
                                FrescoUtils.getInstance().setImageUri(iv_vip_ads, bean.ad_info.image, com.dordeno.yulin.android.R.drawable.default_yulin_h)
                                iv_vip_ads.setOnClickListener {
                                    UnitSociax.adsAndNotificationJump(bean.ad_info, null, this@ActivityBuyVip)
                                }
                            } else {
                                iv_vip_ads.visibility = View.GONE
                            }
                            // A reload after setInviter passes true and skips this block. The tab
                            // listeners from the first load stay in place, with the package lists
                            // they captured from that first response, and the current selection is
                            // kept.
                            if (!isUpdate) {
                                ll_vip_tab.setOnClickListener {
                                    line_vip.visibility = View.VISIBLE
                                    line_super_vip.visibility = View.INVISIBLE
                                    text_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.black))
                                    text_super_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.text_666))
                                    // The tab listener refills the shared list from the regular
                                    // packages and rebuilds the cards with that tab's remembered
                                    // position, which also sets vipPackage.
                                    packageList.clear()
                                    packageList.addAll(bean.diamonds_package)
                                    inflateVipPackage(packageList, vipCheckedPos)
                                }
                                // Selects the regular tab once at start-up, so the first package
                                // list is drawn and a default package chosen before the user taps
                                // anything.
                                ll_vip_tab.performClick()
                                ll_super_vip_tab.setOnClickListener {
                                    line_super_vip.visibility = View.VISIBLE
                                    line_vip.visibility = View.INVISIBLE
                                    text_super_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.black))
                                    text_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.text_666))
                                    // Same as the regular tab, but with the supreme packages and
                                    // superVipCheckedPos.
                                    packageList.clear()
                                    packageList.addAll(bean.supreme_package)
                                    inflateVipPackage(packageList, superVipCheckedPos)
                                }
                            }
                        }
                    }

                    override fun onFailure(statusCode: Int, error_msg: String?) {
                    }
                })
    }

    /**
     * 设置邀请人
     */
    private fun setInviter() {
        // Sends the trimmed code, matching the check made in the buy button listener.
        val params = HashMap<String, String>()
        params["invite_code"] = et_invite_id.text.toString().trim()
        OKhttpUtils.getInstance().doPost(this, arrayOf("Vip", "addInviteUser"), params,
                object : JsonResponseHandler() {
                    override fun onSuccess(statusCode: Int, response: JSONObject?) {
                        // On success it continues straight to payment and reloads with isUpdate
                        // true, so the inviter section switches to the inviter's details. A failed
                        // status shows the server message, and a network failure does nothing,
                        // leaving the user on this screen.
                        if (JsonUtil.getInstance().isSuccess(response!!)) {
                            goPay()
                            initData(true)
                        } else {
                            ToastUtils.showToastWithImg(this@ActivityBuyVip,
                                    JsonUtil.getInstance().getMsgFromResponse(response, ""), 30)
                        }
                    }

                    override fun onFailure(statusCode: Int, error_msg: String?) {

                    }
                })
    }

    /**
     * 去支付
     */
    private fun goPay() {
        // The route depends only on the selected package's package_type. Type 1, which
        // inflateVipPackage labels as continuous monthly, goes through a tips dialog and then
        // VipPayDialog. Every other type opens SelectPayWayActivity.
        when {
            vipPackage!!.package_type == 1 -> {
                val dialogBuyVipTips = DialogBuyVipTips(this)
                dialogBuyVipTips.show()
                dialogBuyVipTips.setOnBuyVipListener {
                    run {
                        // The price follows the same rule as the card label. For example, a user
                        // with is_buy_cycle 0 sees the first-month price on the card and pays
                        // first_amount_format; once is_buy_cycle is 1, the card hides that label
                        // and the user pays single_amount_format.
                        payPrice = if (userInfo!!.is_buy_cycle == 1) {
                            vipPackage!!.single_amount_format
                        } else {
                            vipPackage!!.first_amount_format
                        }
                        VipPayDialog(this, payPrice, vipPackage!!.id).show()
                    }
                }
            }
            else -> {
                val intent = Intent(this, SelectPayWayActivity::class.java)
                // The price, package id and pay_type extras are what SelectPayWayActivity
                // receives; this path always charges single_amount_format.
                intent.putExtra("pay_price", vipPackage!!.single_amount_format)
                intent.putExtra("package_id", vipPackage!!.id)
                intent.putExtra("pay_type", 713)
                startActivity(intent)
            }
        }
    }

    /**
     * Runs on the main thread for any posted ModelPayWay, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun buySuccess(payWay: ModelPayWay) {
        // The toast is chosen from the vip_info loaded before payment. Status 0 means a new
        // membership and status 2 a renewal. An active regular member buying a supreme package
        // gets the delayed-effect message, and other cases get no toast.
        if (userInfo != null) {
            if (userInfo!!.vip_info.current_vip_status == 0) {
                ToastUtils.showToastWithImg(this, "支付完成，会员开通成功！", 10)
            } else if (userInfo!!.vip_info.current_vip_status == 2) {
                ToastUtils.showToastWithImg(this, "支付完成，会员续费成功", 10)
            } else if (userInfo!!.vip_info.current_vip_type == 1 && vipPackage!!.vip_type == 2) {
                ToastUtils.showToastWithImg(this, "至尊会员开通成功，立即生效，钻石有效期延后生效", 10)
            }
        }
        // Whether or not a toast was shown, it always moves on to ActivityVipCenter and closes
        // this screen.
        startActivity(Intent(this, ActivityVipCenter::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so events stop reaching this instance after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 动态加载VIP套餐
     */
    private fun inflateVipPackage(packageList: List<VipPackage>, checkedPos: Int) {
        // Clears the previous tab's cards first, so switching tabs never stacks two lists.
        ll_vip_package.removeAllViews()
        for (i in packageList.indices) {
            val vp = packageList[i]
            val view = View.inflate(this, com.dordeno.yulin.android.R.layout.grid_item_vip_package, null)
            // Every card shows single_amount_format, converted to a double and formatted by
            // PriceUtils.
            view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_price).text = PriceUtils.parsePrice(UnitSociax.stringParseDouble(vp.single_amount_format))
            //续费文字描述
            if (vp.vip_type == 2) {//至尊会员无续费
                // A day_span of 31 is labelled as one month; every other span is labelled as
                // twelve months.
                view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_days).text = if (vp.day_span == 31) "1个月" else "12个月"
                view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).visibility = View.VISIBLE
                // For supreme packages the second line is always visible. During an activity it
                // shows the struck-through normal price with a promotion tag; otherwise it shows a
                // perks text.
                if (vp.is_activity == 1) {//是否参与活动
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.VISIBLE
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).text = "限时特惠"
                    // Assigning the flags replaces every existing paint flag with strike-through
                    // plus anti-aliasing.
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).text = PriceUtils.parsePriceSign(vp.normal_amount_format)
                } else {
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.GONE
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).text = "享更多特权"
                    //取消删除线
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags = view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG).inv()
                }
            } else {
                // Regular package_type 1 always shows the auto-renew note. The first-month price
                // tag appears only while is_buy_cycle is 0, matching the price goPay charges.
                if (vp.package_type == 1) {
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_days).text = "连续包月"
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).visibility = View.VISIBLE
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).text = "自动续费可随时取消"
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags = view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG).inv()
                    if (userInfo!!.is_buy_cycle == 0) {
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.VISIBLE
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).text = "首月" + PriceUtils.parsePriceSign(vp.first_amount_format)
                    } else {
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.INVISIBLE
                    }
                } else if (vp.package_type == 2) {
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).text = "限时特惠"
                    view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_days).text = if (vp.day_span == 31) "1个月" else "12个月"
                    if (vp.is_activity == 1) {//是否参与活动
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.VISIBLE
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).visibility = View.VISIBLE
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).text = PriceUtils.parsePriceSign(vp.normal_amount_format)
                        //添加删除线
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    } else {
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_is_activity).visibility = View.INVISIBLE
                        view.findViewById<TextView>(com.dordeno.yulin.android.R.id.tv_vip_origin_price).visibility = View.INVISIBLE
                    }
                }
            }

            //前3个占满宽，多余的可滚动
            val itemW = (UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 68f)) / 3
            // The inner price box is a square of the card width, set 6dp below the card's top.
            val llparams = RelativeLayout.LayoutParams(itemW, itemW)
            llparams.setMargins(0, UnitSociax.dip2px(this, 6f), 0, 0)
            view.findViewById<LinearLayout>(com.dordeno.yulin.android.R.id.ll_vip_price).layoutParams = llparams
            val params = LinearLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each card except the last gets an 8dp right margin, so the row ends flush with no
            // trailing gap.
            params.setMargins(0, 0, if (i == packageList.size - 1) 0 else UnitSociax.dip2px(this, 8f), 0)
            view.layoutParams = params
            // vipPackage is written only for the card whose index equals checkedPos; that card
            // gets the highlighted stroke background.
            if (i == checkedPos) {//选中的套餐
                view.findViewById<LinearLayout>(com.dordeno.yulin.android.R.id.ll_vip_price).setBackgroundResource(com.dordeno.yulin.android.R.drawable.stroke_vip_radius6)
                this.vipPackage = vp
            } else {
                view.findViewById<LinearLayout>(com.dordeno.yulin.android.R.id.ll_vip_price).setBackgroundResource(com.dordeno.yulin.android.R.drawable.round_gray_6dp)
            }
            val position = i
            // A card click stores its package and remembers its index under the tier given by
            // vip_type (1 or 2; other types update neither). It then repaints every card so only
            // the clicked one is highlighted.
            view.setOnClickListener {
                this.vipPackage = vp
                if (vp.vip_type == 1) {
                    vipCheckedPos = position//记录选中位置
                }
                if (vp.vip_type == 2) {
                    superVipCheckedPos = position//记录选中位置
                }
                val count = ll_vip_package.childCount
                for (j in 0 until count) {
                    ll_vip_package.getChildAt(j).findViewById<LinearLayout>(com.dordeno.yulin.android.R.id.ll_vip_price).setBackgroundResource(if (j == position) com.dordeno.yulin.android.R.drawable.stroke_vip_radius6 else com.dordeno.yulin.android.R.drawable.round_gray_6dp)
                }
            }
            ll_vip_package.addView(view)
            // When the remembered card is past the first three, a scroll is requested on each pass
            // with that card's offset. The request made on the last pass targets the offset of the
            // last card.
            if (checkedPos > 2) {
                hsv_vip_package.smoothScrollTo(itemW * i, 0)
            }
        }
    }
}
