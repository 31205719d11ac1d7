/*
 * Shows a membership centre screen. On creation it sizes the card and wires the fixed links, then
 * posts one request whose JSON reply fills the user header, membership card, privilege grid, ad
 * banner and the headwear, card background, gift and goods sections. The reply's vip status (0, 1
 * or 2) picks the card look, button label and level texts, and the vip info is also copied into
 * the cached current user and saved. initView must run before initData, because the reply handler
 * reads configHost and vipCardBg, which initView fills. A ModelPayWay event on the EventBus
 * repeats the request, so each section is reset or rebuilt on every reply.
 */
package com.dordeno.yulin.t4.android.vip

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dordeno.tschat.widget.GridViewNoScroll
import com.dordeno.tschat.widget.SmallDialog
import com.dordeno.yulin.android.R
import com.dordeno.yulin.api.InterfaceUrl
import com.dordeno.yulin.db.UserSqlHelper
import com.dordeno.yulin.model.HeadWear
import com.dordeno.yulin.model.ModelPayWay
import com.dordeno.yulin.model.ModelVipCenter
import com.dordeno.yulin.model.VipFuctionBean
import com.dordeno.yulin.t4.adapter.AdapterVipFunction
import com.dordeno.yulin.t4.adapter.AdapterVipGift
import com.dordeno.yulin.t4.adapter.AdapterVipGoods
import com.dordeno.yulin.t4.android.Thinksns
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew
import com.dordeno.yulin.t4.android.integral.ActivityIntegralShopping
import com.dordeno.yulin.t4.android.js.WebViewActivity
import com.dordeno.yulin.t4.android.user.ActivityCardBg
import com.dordeno.yulin.t4.android.user.ActivityHeadWear
import com.dordeno.yulin.t4.unit.FrescoUtils
import com.dordeno.yulin.t4.unit.PriceUtils
import com.dordeno.yulin.t4.unit.SDKUtil
import com.dordeno.yulin.t4.unit.UnitSociax
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler
import com.dordeno.yulin.utils.JsonUtil
import com.dordeno.yulin.utils.NullUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.gyf.barlibrary.ImmersionBar

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class ActivityVipCenter : FragmentActivity() {
    private var smallDialog: SmallDialog? = null
    private var mImmersionBar: ImmersionBar? = null
    private var adapterFunction: AdapterVipFunction? = null
    private var adapterGift: AdapterVipGift? = null
    private var adapterGoods: AdapterVipGoods? = null
    /**
     * Site URL array loaded in initView; only entry 0 is read, as the host of the web pages opened
     * from the gift grid, "more goods" and the title's right button.
     */
    private var configHost: Array<String>? = null
    /**
     * Background the card layout has before any reply arrives. It is kept so that an active
     * membership (status 1) can put it back after an expired reply (status 2) has replaced it with
     * the gray drawable on an earlier load.
     */
    private var vipCardBg: Drawable? = null

    /**
     * Order matters: the subscriber is registered before the first request, and initView runs
     * before initData because the reply handler needs configHost and vipCardBg.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)
        // Paired with the unregister call in onDestroy; from here on, buySuccess can reload the
        // page.
        EventBus.getDefault().register(this)
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true)
        mImmersionBar!!.init()
        initView()
        initData()
    }

    /**
     * Loads the page data and pushes it into the views. It runs once from onCreate and again on
     * each buySuccess event, so every branch sets visibility both ways instead of relying on the
     * layout defaults.
     */
    private fun initData() {
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.VIP_INDEX, null, object : JsonResponseHandler() {
            override fun onSuccess(statusCode: Int, response: JSONObject) {
                // A reply that JsonUtil does not judge successful is ignored, and the screen keeps
                // whatever it showed before.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    val data = JsonUtil.getInstance().getDataObjectByName(response, "data", ModelVipCenter::class.java) as ModelVipCenter
                    // The whole header, card and privilege grid block is skipped when the reply
                    // has no user_info. Those views then keep their layout state or the values
                    // from an earlier reply.
                    if (data.user_info != null) {
                        val user_info = data.user_info
                        FrescoUtils.getInstance().setImageUri(findViewById<View>(R.id.iv_user_head) as SimpleDraweeView, user_info.avatar.avatar_original, com.dordeno.tschat.R.drawable.default_user)
                        // The headwear overlay is hidden when the user has none, so a headwear
                        // from an earlier reply does not linger.
                        if (user_info.headwear != null) {
                            findViewById<View>(R.id.iv_headwear).visibility = View.VISIBLE
                            FrescoUtils.getInstance().setImageUri(findViewById<View>(R.id.iv_headwear) as SimpleDraweeView, user_info.headwear.img, R.drawable.transparent)
                        } else {
                            findViewById<View>(R.id.iv_headwear).visibility = View.GONE
                        }
                        // Only the first user_group entry is shown, as the image URI of the badge
                        // view. With an empty list the badge is left unchanged.
                        if (!NullUtil.isListEmpty(user_info.user_group)) {
                            FrescoUtils.getInstance().setImageUri(findViewById<View>(R.id.img_v) as SimpleDraweeView, user_info.user_group[0], R.drawable.default_yulin)
                        }
                        (findViewById<View>(R.id.tv_user_name) as TextView).text = user_info.uname
                        if (user_info.vip_info != null) {
                            val vip_info = user_info.vip_info
                            // Copies the fresh vip info into the in-memory current user and writes
                            // it to the local user table, so other screens see the new membership
                            // state.
                            if (Thinksns.getMy() != null) {
                                Thinksns.getMy().setVip_info(vip_info)
                                UserSqlHelper.updateUser(Thinksns.getMy())
                            }

                            // commission_format is parsed as a number only for this check. For
                            // example, "12.50" parses to 12.5, which is above 0, so the balance
                            // row shows the formatted price. A value of 0, and anything
                            // stringParseDouble returns 0 or less for, hides the row.
                            if (UnitSociax.stringParseDouble(vip_info.commission_format) > 0) {
                                findViewById<View?>(R.id.ll_vip_balance)!!.visibility = View.VISIBLE
                                (findViewById<View>(R.id.tv_vip_balance) as TextView).text = PriceUtils.parsePriceOnlyRMB(vip_info.commission_format)
                            } else {
                                findViewById<View?>(R.id.ll_vip_balance)!!.visibility = View.GONE
                            }
                            // The avatar's rounding params are taken once, given a border color by
                            // whichever status branch matches, and set back on the hierarchy after
                            // the branches so the new color takes effect.
                            val hierarchy = (findViewById<View>(R.id.iv_user_head) as SimpleDraweeView).hierarchy
                            val roundingParams = hierarchy.roundingParams
                            // Status 0: no membership. The card keeps its current background, the
                            // remind icon shows, the level icon and level row are hidden, and the
                            // action button opens ActivityBuyVip under the "open" analytics event.
                            if (vip_info.current_vip_status == 0) {
                                // The force unwrap expects the avatar view to already carry
                                // rounding params.
                                roundingParams!!.setBorderColor(resources.getColor(com.dordeno.tschat.R.color.vip_EFC691))
                                (findViewById<View>(R.id.btn_vip_action) as Button).text = "立即开通"
                                (findViewById<View>(R.id.tv_vip_desc) as TextView).text = "龙巅会员暂未开通"
                                findViewById<View>(R.id.iv_remind_vip).visibility = View.VISIBLE
                                findViewById<View>(R.id.iv_vip_level).visibility = View.GONE
                                findViewById<View>(R.id.ll_vip_level).visibility = View.GONE
                                (findViewById<View>(R.id.btn_vip_action) as Button).setOnClickListener { view ->
                                    SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "open_membership_x", "会员中心立即开通")
                                    startActivity(Intent(this@ActivityVipCenter, ActivityBuyVip::class.java))
                                }
                            } else if (vip_info.current_vip_status == 1) {
                                roundingParams!!.setBorderColor(resources.getColor(com.dordeno.tschat.R.color.vip_EFC691))
                                findViewById<View>(R.id.rl_vip_bg)!!.background = vipCardBg
                                (findViewById<View>(R.id.btn_vip_action) as Button).text = "立即续费"
                                (findViewById<View>(R.id.btn_vip_action) as Button).setOnClickListener { view ->
                                    SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "member_renew_x", "会员中心立即续费")
                                    startActivity(Intent(this@ActivityVipCenter, ActivityBuyVip::class.java))
                                }
                                findViewById<View>(R.id.iv_remind_vip).visibility = View.GONE
                                findViewById<View>(R.id.iv_vip_level).visibility = View.VISIBLE
                                findViewById<View>(R.id.ll_vip_level).visibility = View.VISIBLE
                                (findViewById<View>(R.id.tv_vip_desc) as TextView).text = "有效期至" + TimeHelper.getStandardTime(vip_info.current_expiration_time)
                                // The level icon is looked up by drawable name: type 1 uses "vip"
                                // plus the level and type 2 uses "super_vip" plus the level, so
                                // level 3 resolves "vip3" or "super_vip3". Any other type leaves
                                // the icon as it was.
                                if (vip_info.current_vip_type == 1) {
                                    (findViewById<View>(R.id.iv_vip_level) as ImageView).setImageResource(UnitSociax.getResId(this@ActivityVipCenter, "vip" + vip_info.level, "drawable"))
                                } else if (vip_info.current_vip_type == 2) {
                                    (findViewById<View>(R.id.iv_vip_level) as ImageView).setImageResource(UnitSociax.getResId(this@ActivityVipCenter, "super_vip" + vip_info.level, "drawable"))
                                }
                                // Level 10 is treated as the top level: the congratulation text
                                // replaces the "next level" hint, and the next-level and
                                // remaining-growth labels are hidden.
                                if (vip_info.level == 10) {
                                    (findViewById<View>(R.id.tv_short_next) as TextView).text = "恭喜您，已升至龙巅会员最高等级"
                                    (findViewById<View>(R.id.tv_next_level) as TextView).visibility = View.GONE
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).visibility = View.GONE
                                } else {
                                    (findViewById<View>(R.id.tv_next_level) as TextView).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_short_next) as TextView).text = "距离下一等级"
                                    (findViewById<View>(R.id.tv_next_level) as TextView).text = "Lv" + (vip_info.level + 1)
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).text = "还差" + vip_info.level_num + "成长值"
                                }
                                (findViewById<View>(R.id.tv_jiesheng) as TextView).text = "累计节省" + vip_info.mall_vip_reduce_format + "元"
                                (findViewById<View>(R.id.tv_vip_progress) as TextView).text = vip_info.growth_value.toString() + "/" + vip_info.level_now_end
                                (findViewById<View>(R.id.pb_vip) as ProgressBar).progress = (vip_info.growth_value.toDouble() / vip_info.level_now_end * 100).toInt()
                            } else if (vip_info.current_vip_status == 2) {
                                roundingParams!!.setBorderColor(resources.getColor(com.dordeno.tschat.R.color.color_ccc))
                                (findViewById<View>(R.id.btn_vip_action) as Button).text = "立即续费"
                                (findViewById<View>(R.id.btn_vip_action) as Button).setOnClickListener { view ->
                                    SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "member_renew_x", "会员中心立即续费")
                                    startActivity(Intent(this@ActivityVipCenter, ActivityBuyVip::class.java))
                                }
                                findViewById<View>(R.id.iv_remind_vip).visibility = View.GONE
                                findViewById<View>(R.id.iv_vip_level).visibility = View.VISIBLE
                                // The level row is hidden only when no growth value remains.
                                findViewById<View>(R.id.ll_vip_level).visibility = if (vip_info.growth_value == 0) View.GONE else View.VISIBLE
                                findViewById<View>(R.id.rl_vip_bg)!!.setBackgroundResource(R.drawable.bg_vip_gray)
                                (findViewById<View>(R.id.tv_vip_desc) as TextView).text = "会员已过期"
                                if (vip_info.current_vip_type == 1) {
                                    (findViewById<View>(R.id.iv_vip_level) as ImageView).setImageResource(UnitSociax.getResId(this@ActivityVipCenter, "vip_gray" + vip_info.level, "drawable"))
                                } else if (vip_info.current_vip_type == 2) {
                                    (findViewById<View>(R.id.iv_vip_level) as ImageView).setImageResource(UnitSociax.getResId(this@ActivityVipCenter, "super_vip_gray" + vip_info.level, "drawable"))
                                }
                                if (vip_info.level == 10) {
                                    (findViewById<View>(R.id.tv_short_next) as TextView).text = "恭喜您，已升至龙巅会员最高等级"
                                    (findViewById<View>(R.id.tv_next_level) as TextView).visibility = View.GONE
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).visibility = View.GONE
                                } else {
                                    (findViewById<View>(R.id.tv_next_level) as TextView).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).visibility = View.VISIBLE
                                    (findViewById<View>(R.id.tv_short_next) as TextView).text = "距离下一等级"
                                    (findViewById<View>(R.id.tv_next_level) as TextView).text = "Lv" + (vip_info.level + 1)
                                    (findViewById<View>(R.id.tv_short_growth_value) as TextView).text = "成长值-" + vip_info.level_growth_reduce + "/天"
                                }

                                (findViewById<View>(R.id.tv_vip_progress) as TextView).text = vip_info.growth_value.toString() + "/" + vip_info.level_now_end
                                (findViewById<View>(R.id.pb_vip) as ProgressBar).progress = (vip_info.growth_value.toDouble() / vip_info.level_now_end * 100).toInt()
                            }
                            hierarchy.roundingParams = roundingParams
                            // The privilege grid gets a new adapter on every reply, and only when
                            // vip_info is present.
                            adapterFunction = AdapterVipFunction(this@ActivityVipCenter, data.privilege_diamonds)
                            findViewById<GridViewNoScroll>(R.id.gv_vip_function).adapter = adapterFunction
                        }

                        // The grid's item listener is set whenever user_info is present. It reads
                        // the clicked bean from adapterFunction by item id and passes it to
                        // ActivityVipRight under "checkedFuction".
                        findViewById<GridViewNoScroll>(R.id.gv_vip_function).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                val bean = adapterFunction!!.data[id.toInt()] as VipFuctionBean
                                val intent: Intent = Intent(this@ActivityVipCenter, ActivityVipRight::class.java)
                                intent.putExtra("checkedFuction", bean as Serializable)
                                startActivity(intent)
                                SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "member_equity_n", bean.title)
                            }
                    }
                    // These params go to the function block below the banner. With an ad shown it
                    // gets 10 dp side margins and no top margin. Without an ad it also gets a 10
                    // dp top margin, so the block keeps a gap from the card above.
                    val ads = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    if (data.ad_info != null) {
                        (findViewById<View>(R.id.iv_vip_ads) as SimpleDraweeView).visibility = View.VISIBLE
                        FrescoUtils.getInstance().setImageUri(findViewById<SimpleDraweeView>(R.id.iv_vip_ads), data.ad_info.image, R.drawable.default_yulin_slide)
                        // A tap hands the whole ad_info to UnitSociax.adsAndNotificationJump,
                        // which decides where to go, and then logs the click.
                        findViewById<View>(R.id.iv_vip_ads).setOnClickListener { view ->
                            UnitSociax.adsAndNotificationJump(data.ad_info, null, this@ActivityVipCenter)
                            SDKUtil.UMengClick(this@ActivityVipCenter, "member_advertisement")
                        }
                        ads.setMargins(UnitSociax.dip2px(this@ActivityVipCenter, 10f), 0, UnitSociax.dip2px(this@ActivityVipCenter, 10f), 0)
                    } else {
                        ads.setMargins(UnitSociax.dip2px(this@ActivityVipCenter, 10f), UnitSociax.dip2px(this@ActivityVipCenter, 10f), UnitSociax.dip2px(this@ActivityVipCenter, 10f), 0)
                        (findViewById<View>(R.id.iv_vip_ads) as SimpleDraweeView).visibility = View.GONE
                    }
                    findViewById<View>(R.id.rl_vip_function).layoutParams = ads
                    // Both horizontal strips are cleared and refilled on every successful reply.
                    // Each is filled even when the user block above was skipped.
                    inflateHeadWear(data.head_wear_lists)
                    inflateCardBg(data.background_lists)
                    // The gift section is shown only for a non-empty credit list. Any item tap
                    // opens the same CreditGoods web page on the configured host, not a page for
                    // the tapped item.
                    if (!NullUtil.isListEmpty(data.credit_lists)) {
                        findViewById<View>(R.id.rl_vip_gift).visibility = View.VISIBLE
                        adapterGift = AdapterVipGift(this@ActivityVipCenter, data.credit_lists)
                        findViewById<GridViewNoScroll>(R.id.gv_vip_gift).adapter = adapterGift
                        findViewById<GridViewNoScroll>(R.id.gv_vip_gift).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "member_exchange_n", "会员兑换")
                                val intent = Intent(this@ActivityVipCenter, WebViewActivity::class.java)
                                intent.putExtra("type", "token_url")
                                // The URL is plain http on the first site_url entry, opened as a
                                // "token_url" page.
                                intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=CreditGoods&act=index")
                                startActivity(intent)
                            }
                    } else {
                        findViewById<View>(R.id.rl_vip_gift).visibility = View.GONE
                    }
                    // The goods section is shown only for a non-empty goods list, with the same
                    // show-or-hide pattern as the gifts.
                    if (!NullUtil.isListEmpty(data.vip_goods_lists)) {
                        findViewById<View>(R.id.rl_vip_goods).visibility = View.VISIBLE
                        adapterGoods = AdapterVipGoods(this@ActivityVipCenter, data.vip_goods_lists)
                        findViewById<GridViewNoScroll>(R.id.gv_vip_goods).adapter = adapterGoods
                        findViewById<GridViewNoScroll>(R.id.gv_vip_goods).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                SDKUtil.UMengSingleProperty(this@ActivityVipCenter, "mall_goods_x", "会员中心")
                                val intent: Intent = Intent(this@ActivityVipCenter, ActivityCommodityDetailNew::class.java)
                                // The item id from the grid is used as the index into
                                // vip_goods_lists to pick the goods_commonid sent to the detail
                                // screen.
                                intent.putExtra("goods_commonid", data.vip_goods_lists[id.toInt()].goods_commonid)
                                startActivity(intent)
                            }
                    } else {
                        findViewById<View>(R.id.rl_vip_goods).visibility = View.GONE
                    }
                }
            }

            // Failures are ignored, so the screen keeps its previous content.
            override fun onFailure(statusCode: Int, error_msg: String) {
            }
        })
    }

    /**
     * Sets up everything that does not depend on the reply: the config host, the card's size, the
     * saved card background and the listeners of the "more" and detail links.
     */
    private fun initView() {
        smallDialog = SmallDialog(this)
        configHost = resources.getStringArray(com.dordeno.tschat.R.array.site_url)
        // The card height follows the window width minus 20 dp, divided by 2.19. For a 1080 px
        // window where 20 dp is 60 px, (1080 - 60) / 2.19 = 465.75, which becomes a height of 465.
        val imgY = (UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 20f)) / 2.19
        val rlParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgY.toInt())
        rlParams.setMargins(UnitSociax.dip2px(this, 10f), UnitSociax.dip2px(this, 20f), UnitSociax.dip2px(this, 10f), 0)
        findViewById<View>(R.id.rl_vip_bg).layoutParams = rlParams
        // Read after the new layout params are set but before any reply can change the background,
        // so this is the layout's own drawable.
        vipCardBg = findViewById<View>(R.id.rl_vip_bg).background
        findViewById<View>(R.id.tv_all_vip_function).setOnClickListener { view ->
            SDKUtil.UMengClick(this, "member_all_equity")
            startActivity(Intent(this, ActivityVipRight::class.java))
        }
        findViewById<View>(R.id.tv_more_hearwear).setOnClickListener { view ->
            SDKUtil.UMengSingleProperty(this, "member_headwear_n", "更多头饰")
            // "checkedVip" is passed as true both here and from each headwear item, so the
            // headwear list screen gets the same extra from either entry point.
            val headwearIntent = Intent(this, ActivityHeadWear::class.java)
            headwearIntent.putExtra("checkedVip", true)
            startActivity(headwearIntent)
        }
        findViewById<View>(R.id.tv_more_bg).setOnClickListener { view ->
            SDKUtil.UMengSingleProperty(this, "member_card_n", "更多卡片背景")
            val bgIntent = Intent(this, ActivityCardBg::class.java)
            bgIntent.putExtra("checkedVip", true)
            startActivity(bgIntent)
        }
        findViewById<View>(R.id.tv_more_gift).setOnClickListener { view ->
            SDKUtil.UMengSingleProperty(this, "member_exchange_n", "更多会员兑换")
            startActivity(Intent(this, ActivityIntegralShopping::class.java))
        }
        findViewById<View>(R.id.tv_more_goods).setOnClickListener { view ->
            SDKUtil.UMengClick(this, "member_goods")
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "token_url")
            intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=MallVipGoods&act=index")
            startActivity(intent)
        }
        findViewById<View>(R.id.tv_see_detail).setOnClickListener { view ->
            SDKUtil.UMengSingleProperty(this, "member_profit_x", "会员中心可提现")
            val intent = Intent(this, ActivityVipWithdraw::class.java)
            startActivity(intent)
        }
    }

    /**
     * Clears the headwear strip and adds one inflated item per entry, in list order. Each item
     * shows the current user's face under the headwear image, and an empty list leaves the strip
     * empty.
     */
    private fun inflateHeadWear(headWearList: List<HeadWear>) {
        findViewById<LinearLayout>(R.id.ll_vip_headwear).removeAllViews()
        for (i in headWearList.indices) {
            val bean = headWearList[i]
            val view = View.inflate(this, R.layout.layout_headwear, null)
            (view.findViewById<View>(R.id.tv_vip_headwear_name) as TextView).text = bean.name
            // The face is set only when a current user exists; otherwise the view keeps whatever
            // the layout gives it.
            if (Thinksns.getMy() != null) {
                FrescoUtils.getInstance().setImageUri(view.findViewById<SimpleDraweeView>(R.id.iv_vip_user_head), Thinksns.getMy().face, com.dordeno.tschat.R.drawable.default_user)
            }
            FrescoUtils.getInstance().setImageUri(view.findViewById<SimpleDraweeView>(R.id.iv_vip_headwear), bean.img, R.drawable.default_yulin)
            // The item width is computed so roughly three items span the window. For 1080 px, with
            // 70 dp at 210 px, (1080 - 210) / 3.1 = 280.6, so the width is 280. The square head
            // container uses the same size.
            val viewWidth = ((UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 70f)) / 3.1).toInt()
            val headParams = LinearLayout.LayoutParams(viewWidth, viewWidth)
            view.findViewById<View>(R.id.rl_head_container).layoutParams = headParams
            val param = LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every item but the last gets an 8 dp right margin: with three items, indices 0 and 1
            // get the gap and index 2 gets 0, so there is no trailing space.
            param.setMargins(0, 0, if (i == headWearList.size - 1) 0 else UnitSociax.dip2px(this, 8f), 0)
            view.layoutParams = param
            // Every item opens the same headwear list screen, not the tapped item.
            view.setOnClickListener { view3 ->
                SDKUtil.UMengSingleProperty(this, "member_headwear_n", "头饰")
                val headwearIntent = Intent(this, ActivityHeadWear::class.java)
                headwearIntent.putExtra("checkedVip", true)
                startActivity(headwearIntent)
            }
            findViewById<LinearLayout>(R.id.ll_vip_headwear).addView(view)
        }
    }

    /**
     * Does the same for card backgrounds in their own strip, again taking HeadWear entries (name
     * and img), with about two items per window width.
     */
    private fun inflateCardBg(bgList: List<HeadWear>) {
        findViewById<LinearLayout>(R.id.ll_vip_bg).removeAllViews()
        for (i in bgList.indices) {
            val bean = bgList[i]
            val view = View.inflate(this, R.layout.grid_item_card_bg, null)
            FrescoUtils.getInstance().setImageUri(view.findViewById<SimpleDraweeView>(R.id.img_bg), bean.img, R.drawable.default_yulin)
            (view.findViewById<View>(R.id.tv_bg_name) as TextView).text = bean.name
            // For 1080 px, with 64 dp at 192 px, (1080 - 192) / 2.05 = 433.2, so the width is 433.
            // The image height is 433 / 1.81 = 239.2, cut to 239.
            val imgWidth = ((UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 64f)) / 2.05).toInt()
            val imgParams = LinearLayout.LayoutParams(imgWidth, (imgWidth / 1.81).toInt())
            view.findViewById<View>(R.id.img_bg).layoutParams = imgParams
            val param = LinearLayout.LayoutParams(imgWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 8 dp gap follows every item but the last, as in the headwear strip.
            param.setMargins(0, 0, if (i == bgList.size - 1) 0 else UnitSociax.dip2px(this, 8f), 0)
            view.layoutParams = param
            view.setOnClickListener { view3 ->
                SDKUtil.UMengSingleProperty(this, "member_card_n", "卡片背景")
                val bgIntent = Intent(this, ActivityCardBg::class.java)
                bgIntent.putExtra("checkedVip", true)
                startActivity(bgIntent)
            }
            findViewById<LinearLayout>(R.id.ll_vip_bg).addView(view)
        }
    }

    /**
     * Any ModelPayWay posted on the default EventBus reloads the page on the main thread. The
     * event's contents are not read, so any payment event refreshes the membership state after a
     * purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun buySuccess(payWay: ModelPayWay) {
        initData()
    }

    /**
     * Releases the immersion bar and unregisters from the EventBus, ending the subscription
     * started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mImmersionBar != null) {
            mImmersionBar!!.destroy()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles clicks by view id: back closes the screen, the title's right button opens a rule
     * page on the configured host, and any other id is ignored.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.ib_back -> finish()
            R.id.tv_title_right -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("type", "token_url")
                intent.putExtra("url", "http://" + configHost!![0] + "/index.php?app=wap&mod=RuleCenter&act=detail&id=129")
                startActivity(intent)
            }
        }
    }

}
