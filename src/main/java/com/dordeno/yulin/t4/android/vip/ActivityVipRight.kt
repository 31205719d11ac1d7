/*
 * Loads two privilege lists in one POST, from the JSON keys privilege_diamonds and
 * privilege_supreme, and shows them as a horizontal strip above a ViewPager. Each tab click builds
 * both adapters over the same list, so a strip index equals a page index. A single page-change
 * listener, added once, keeps the strip's checked item and scroll position in step with the pager.
 * After loading, if Thinksns.getMy() and its vip_info are non-null, the first tab is clicked and
 * the pager jumps to the function passed in the intent.
 */
package com.dordeno.yulin.t4.android.vip

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.dordeno.yulin.android.R
import com.dordeno.yulin.api.InterfaceUrl
import com.dordeno.yulin.component.CustomTitle
import com.dordeno.yulin.component.LeftAndRightTitle
import com.dordeno.yulin.model.VipFuctionBean
import com.dordeno.yulin.t4.adapter.AdapterVipFunctionH
import com.dordeno.yulin.t4.adapter.VpAdapterVipFun
import com.dordeno.yulin.t4.android.Thinksns
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler
import com.dordeno.yulin.utils.JsonUtil
import com.gyf.barlibrary.ImmersionBar
import org.json.JSONObject

class ActivityVipRight : ThinksnsAbscractActivity() {
    // Views of activity_vip_right, looked up by id on first use.
    private val rv_vip_fun by lazy { findViewById<com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView>(R.id.rv_vip_fun) }
    private val vp_vip_fun by lazy { findViewById<ViewPager>(R.id.vp_vip_fun) }
    private val ll_vip_tab by lazy { findViewById<View>(R.id.ll_vip_tab) }
    private val ll_super_vip_tab by lazy { findViewById<View>(R.id.ll_super_vip_tab) }
    private val line_vip by lazy { findViewById<View>(R.id.line_vip) }
    private val line_super_vip by lazy { findViewById<View>(R.id.line_super_vip) }
    private val text_vip by lazy { findViewById<android.widget.TextView>(R.id.text_vip) }
    private val text_super_vip by lazy { findViewById<android.widget.TextView>(R.id.text_super_vip) }


    /**
     * Replaced on every tab click. The listeners read this field when they run, not when they are
     * created, so they always act on the current tab's adapter.
     */
    var adapterFunction: AdapterVipFunctionH? = null
    private var vpAdapter: VpAdapterVipFun? = null
    /**
     * Starts from the intent extra. Item clicks update it, and it picks the page shown after
     * loading.
     */
    private var checkedFuction: VipFuctionBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreateNoTitle(savedInstanceState)

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()

        checkedFuction = intent.getSerializableExtra("checkedFuction") as VipFuctionBean?
        val manager = WrapContentLinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_vip_fun.layoutManager = manager
        initData()
    }

    private fun initData() {
        // onFailure is empty, so on a failed request neither tab is wired up and the lists stay
        // empty.
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.VIP_GETPRIVILEGE, null ,object : JsonResponseHandler(){
            override fun onSuccess(statusCode: Int, response: JSONObject?) {
                if (JsonUtil.getInstance().isSuccess(response!!)) {
                    val data = response.getJSONObject("data")
                    // These lists are captured by both tab handlers, so every click on a tab
                    // rebuilds its adapters from the same loaded data.
                    val vipData = JsonUtil.getInstance().getDataArrayByName(data,"privilege_diamonds", VipFuctionBean::class.java) as ArrayList<VipFuctionBean>
                    val superVipData = JsonUtil.getInstance().getDataArrayByName(data,"privilege_supreme", VipFuctionBean::class.java) as ArrayList<VipFuctionBean>
                    ll_vip_tab.setOnClickListener {
                        line_vip.visibility = View.VISIBLE
                        line_super_vip.visibility = View.INVISIBLE
                        text_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.black))
                        text_super_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.text_666))

                        adapterFunction = AdapterVipFunctionH(this@ActivityVipRight,vipData,rv_vip_fun)
                        rv_vip_fun.adapter = adapterFunction
                        // A strip click checks that item and moves the pager to the same index;
                        // the resulting onPageSelected then checks it again and scrolls the strip.
                        adapterFunction!!.setOnItemClickListener { view, o ->
                            checkedFuction = o as VipFuctionBean
                            val indexOf = adapterFunction!!.data.indexOf(checkedFuction)
                            adapterFunction!!.setCheckedPosition(indexOf)
                            vp_vip_fun.currentItem = indexOf
                        }
                        vpAdapter = VpAdapterVipFun(this@ActivityVipRight,vipData)
                        vp_vip_fun.adapter = vpAdapter
                    }

                    ll_super_vip_tab.setOnClickListener {
                        line_super_vip.visibility = View.VISIBLE
                        line_vip.visibility = View.INVISIBLE
                        text_super_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.black))
                        text_vip.setTextColor(resources.getColor(com.dordeno.tschat.R.color.text_666))

                        adapterFunction = AdapterVipFunctionH(this@ActivityVipRight,superVipData,rv_vip_fun)
                        rv_vip_fun.adapter = adapterFunction
                        adapterFunction!!.setOnItemClickListener { view, o ->
                            checkedFuction = o as VipFuctionBean
                            val indexOf = adapterFunction!!.data.indexOf(checkedFuction)
                            adapterFunction!!.setCheckedPosition(indexOf)
                            vp_vip_fun.currentItem = indexOf
                        }
                        vpAdapter = VpAdapterVipFun(this@ActivityVipRight,superVipData)
                        vp_vip_fun.adapter = vpAdapter
                    }


                    // Holds the previously selected page between callbacks, so the listener can
                    // tell forward moves from backward ones.
                    val lastPosition = intArrayOf(0)
                    vp_vip_fun.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        // For example, with 8 items, moving forward from page 4 to 5 scrolls the
                        // strip to 5, while 2 to 3 does not scroll because position is at most 3.
                        // Moving back from 5 to 4 scrolls to 3, so the item before the selected
                        // one stays visible. Page 0 is outside the range check and never scrolls.
                        override fun onPageSelected(position: Int) {
                            adapterFunction!!.setCheckedPosition(position)
                            if(position>=1&&position<=adapterFunction!!.itemCount-1){
                                if (lastPosition[0]<position){
                                    if (position>3){
                                        rv_vip_fun.scrollToPosition(position)
                                    }
                                }else{
                                    rv_vip_fun.scrollToPosition(position-1)
                                }
                            }
                            lastPosition[0] = position
                        }
                    })

                    // When this check fails, no tab is clicked, so no adapter is attached to
                    // either view.
                    if (Thinksns.getMy() != null && Thinksns.getMy().vip_info != null) {
                        //选中第一个显示
                        ll_vip_tab.performClick()
                        // With no extra, this requires at least one diamond item; get(0) throws on
                        // an empty list.
                        if (checkedFuction == null) checkedFuction = vipData.get(0)
                        // The search covers only the diamond list, because that tab was just
                        // clicked. A bean read from the intent is a separate object, so it is
                        // found only if VipFuctionBean's equals matches it.
                        val indexOf = adapterFunction!!.data.indexOf(checkedFuction)
                        vp_vip_fun.currentItem = indexOf
                    }
                }
            }

            override fun onFailure(statusCode: Int, error_msg: String?) {
            }

        })
    }


    /**
     * These are the hooks the base activity uses for the title: a back icon, the title bar id, the
     * layout and a fixed centre title.
     */
    override fun setCustomTitle(): CustomTitle {
        return LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this)
    }

    override fun getTitleRes(): Int {
        return com.dordeno.tschat.R.id.title_bar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_right
    }

    override fun getTitleCenter(): String {
        return "会员特权详情"
    }

}
