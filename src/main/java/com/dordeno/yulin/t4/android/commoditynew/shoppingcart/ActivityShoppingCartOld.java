/*
 * Shows the shopping cart: it loads the cart from the mall API, flattens each store's goods into
 * one list that the adapter draws, and keeps per-item flags for selection, store headers and edit
 * state. Those flags drive the price total, the select-all checkbox, checkout and deletion. Normal
 * mode sends the selected cart ids to order confirmation, and edit mode deletes them. Quantity
 * changes go through the presenter: goodsCount must record the row and direction first, because
 * the presenter callback reads them. A broadcast with the action "update_shoppingcart" reloads the
 * whole cart.
 */
package com.dordeno.yulin.t4.android.commoditynew.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ShoppingCartListBean;
import com.dordeno.yulin.t4.adapter.AdapterShoppingCart;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShoppingCartOld extends ThinksnsAbscractActivity implements View.OnClickListener {

	private ImageView iv_no_goods;
	private TextView tv_no_goods;
	private ListView list_view_shopping_cart;
	private LinearLayout lin_settlement;
	private LinearLayout lin;
	private CheckBox checkbox_all_choose;
	/**
	 * Goods from every store in server order, flattened; the same instance is handed to the
	 * adapter, so it is only changed in place and shown after notifyDataSetChanged, and must not
	 * be reassigned.
	 */
	private List<GoodsListBean> list_all = new ArrayList<GoodsListBean>();
	private AdapterShoppingCart shoppingCart;
	private TextView text_view_commodity_num;
	private TextView tv_freight;
	private TextView tv_all_choose_is_or_no;
	private TextView text_view_settlement;
	private TextView text_view_settlement_price;
	private TextView text_view_settlement_del;
	private LinearLayout ll_by_money;
	/**
	 * Running total used only inside allPrice, which resets it to zero once the total is
	 * displayed.
	 */
	private double price = 0;
	private String goods_delete;
	/**
	 * Selected-item counter, also used only inside allPrice and reset there.
	 */
	private int goods_num = 0;
	/**
	 * True means checkout mode and false means edit (delete) mode; the right title button toggles
	 * it, and allPrice and onClick branch on it.
	 */
	private boolean mode = true;
	private BroadcastReceiver orderReceiver;
	/**
	 * Row index of the last quantity change, set by goodsCount and read by the presenter callback.
	 */
	private int goods_position;
	/**
	 * Direction flag of the last quantity change; on failure codes the callback uses it to pick a
	 * count one below or one above the server's count.
	 */
	private boolean goods_local_is_no;
	private String goods_send;
	CommodityDetailPresenterNew commodity;
	
	@Override
	protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this,R.drawable.img_back,"编辑");
	}

	@Override
	public String getTitleCenter() {
		return "购物车";
	}

	@Override
	protected int getLayoutId() {
		return com.dordeno.yulin.android.R.layout.activity_shopping_cart;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before initview, because the adapter is built there with the
		// commodity field and would otherwise receive null; the receiver is registered before the
		// first load.
		initPresenter();
		initview();
		initReceiver();
		initData();
		initEvent();
	}
	
	public void initReceiver() {
		// Any matching broadcast reloads the whole cart through initData, which clears and refills
		// the list.
		orderReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("update_shoppingcart")) {
					initData();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_shoppingcart");
		registerReceiver(orderReceiver, filter);
	}
	
	private void initPresenter() {
		commodity = new CommodityDetailPresenterNew(this, new CommodityDetailPresenterNew.OnCommodityDetailListener() {

			@Override
			public void onAddToShoppingCart(int code, String msg, int allGoodsCount,int stock) {
				// On success the server's count is stored; a row whose status was non-zero is
				// reset to status 0 and unselected, so the user must select it again.
				if (code == 1) {
					list_all.get(goods_position).setGoods_num(allGoodsCount);
					if (list_all.get(goods_position).getStatus()!=0) {
						list_all.get(goods_position).setStatus(0);
						list_all.get(goods_position).setIs_or_no(false);
					}
				} else if (code == 10003 || code == 10008 || code == 10009) {
					ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "超出数量限制", 20);
					if (stock == 0) {
						list_all.get(goods_position).setStatus(2);
					} else {
						if (allGoodsCount > stock) {
							commodity.addToShoppingCart(String.valueOf(list_all.get(goods_position).getGoods_id()), stock, 2);
							list_all.get(goods_position).setIs_or_no(false);;
						} else {
							list_all.get(goods_position).setGoods_num(allGoodsCount);
						}
					}
				} else if (code == 10002 || code == 10006 || code ==10007) {
					list_all.get(goods_position).setStatus(1);
				} else if (code == -1) {
					ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "网络请求失败", 30);
					if (goods_local_is_no) {
						list_all.get(goods_position).setGoods_num(allGoodsCount - 1);
					} else {
						list_all.get(goods_position).setGoods_num(allGoodsCount + 1);
					}
				} else if (code == 10001) {
					if (goods_local_is_no) {
						list_all.get(goods_position).setGoods_num(allGoodsCount - 1);
					} else {
						list_all.get(goods_position).setGoods_num(allGoodsCount + 1);
					}
				} else if (code == 10010) {
					list_all.get(goods_position).setStatus(1);
				}
				// Runs for every code, including unlisted ones, so the total is recomputed, the
				// list redrawn and the progress dialog hidden after each callback.
				allPrice();
				shoppingCart.notifyDataSetChanged();
				hideDialog(smallDialog);
			}

			@Override
			public void onloadCommodityDetailByGoodsId(int code,ModelCommodityDetailNew bean, String msg) {
				
			}

			@Override
			public void onNumChange(int number) {
				
			}

			@Override
			public void onCancelGoodsId() {

			}

			@Override
			public void onSeckillbeginRemind(int code, String msg) {

			}

			@Override
			public void onLoadCommodityDetail(int code, ModelCommodityDetailNew commodity, String msg) {
			}
		});
	}

	@Override
	public View.OnClickListener getRightListener() {
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The toggle works only with a non-empty cart; an empty one just shows a toast and
				// leaves the mode unchanged.
				if (list_all.size()>0) {
					if (mode) {
						// Entering edit mode hides freight and payment, shows delete, marks every
						// row as editable and clears all selection and store flags.
						mode = false;
						getCustomTitle().setRightText("完成");
						tv_freight.setVisibility(View.GONE);
						ll_by_money.setVisibility(View.GONE);
						text_view_commodity_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
						text_view_settlement.setVisibility(View.GONE);
						text_view_settlement_price.setVisibility(View.GONE);
						text_view_settlement_del.setVisibility(View.VISIBLE);
						for (int i = 0; i < list_all.size(); i++) {
							list_all.get(i).setEdit_is_or_no(true);
						}
						checkbox_all_choose.setChecked(false);
						for (int i = 0; i < list_all.size(); i++) {
							if (list_all.get(i).getStatus() != 0) {
								list_all.get(i).setIs_or_no(false);;
							}
							list_all.get(i).setIs_or_no(false);;
							list_all.get(i).setStore_is_or_no(false);;
						}
						shoppingCart.notifyDataSetChanged();
					} else {
						// Leaving edit mode restores the checkout views and clears editing,
						// selection and store flags on every row.
						mode = true;
						getCustomTitle().setRightText("编辑");
						tv_freight.setVisibility(View.VISIBLE);
						ll_by_money.setVisibility(View.VISIBLE);
						text_view_commodity_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						text_view_settlement.setVisibility(View.VISIBLE);
						text_view_settlement_price.setVisibility(View.VISIBLE);
						text_view_settlement_del.setVisibility(View.GONE);
						checkbox_all_choose.setChecked(false);
						for (int i = 0; i < list_all.size(); i++) {
							list_all.get(i).setEdit_is_or_no(false);
							list_all.get(i).setIs_or_no(false);;
							list_all.get(i).setStore_is_or_no(false);;
						}
					}
					// Afterwards, in checkout mode, rows with non-zero status are marked selected
					// again, so the select-all checks count them while allPrice still leaves them
					// out.
					noStatus();
					allPrice();
					shoppingCart.notifyDataSetChanged();
				} else {
					ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "获取商品失败", 30);
				}
			}};
	}
	
	private void initEvent() {
		checkbox_all_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box selects everything; unchecking clears the selection only if
				// every row is currently selected.
				if (isChecked) {
					tv_all_choose_is_or_no.setText("取消全选");
					allChoose();
				} else {
					tv_all_choose_is_or_no.setText("全选");
					// When allNotChoose unchecks the box because a single row was deselected, this
					// test is false, so the other rows keep their selection.
					if (allCheck()) {
						for (int i = 0; i < list_all.size(); i++) {
							list_all.get(i).setIs_or_no(false);;
							list_all.get(i).setStore_is_or_no(false);;
						}
						noStatus();
						allPrice();
						shoppingCart.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void initData() {
		// The dialog is hidden on success, on failure and when the request cannot be sent.
		showDialog(smallDialog);
		try {
			new Api.MallApi().mallCart(new MyJsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String response) {
					try {
						hideDialog(smallDialog);
						JSONObject jsonObject = new JSONObject(response);
						if (JsonUtil.getInstance().isSuccess(jsonObject)) {
							List<ShoppingCartListBean> o = JsonUtil.
									getInstance().getDataArray(response,ShoppingCartListBean.class).getData();
							// The old list is cleared before refilling, and allPrice on the empty
							// list resets the displayed count and total.
							if (list_all.size()>0) {
								list_all.clear();
								allPrice();
							}
							for (int i = 0; i < o.size(); i++) {
								// Stores whose goods list is null are skipped; each store's coupon
								// flag is copied onto every one of its goods.
								if (o.get(i).getGoods_list() != null) {
									for (int j = 0; j < o.get(i).getGoods_list().size(); j++) {
										o.get(i).getGoods_list().get(j).setIs_coupon(o.get(i).getIs_coupon());
									}
									list_all.addAll(o.get(i).getGoods_list());
								}
							}
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A non-empty cart gets store headers and status marks and shows the list and
					// right button; an empty one shows the placeholder and hides the right button.
					if (list_all.size()>0) {
						storeTop();
						noStatus();
						shoppingCart.notifyDataSetChanged();
						lin.setVisibility(View.VISIBLE);
						tv_no_goods.setVisibility(View.GONE);
						iv_no_goods.setVisibility(View.GONE);
						if (getCustomTitle().getRight() != null) {
							getCustomTitle().getRight().setVisibility(View.VISIBLE);
						}
					} else {
						shoppingCart.notifyDataSetChanged();
						iv_no_goods.setVisibility(View.VISIBLE);
						tv_no_goods.setVisibility(View.VISIBLE);
						lin.setVisibility(View.GONE);
						if (getCustomTitle().getRight() != null) {
							getCustomTitle().getRight().setVisibility(View.INVISIBLE);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "网络请求失败", 30);
					hideDialog(smallDialog);
				}
				
			});
		} catch (ApiException e) {
			e.printStackTrace();
			ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "网络请求失败", 30);
			hideDialog(smallDialog);
		}
	}

	private void initview() {
		text_view_commodity_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.text_view_commodity_num);
		tv_freight = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_freight);
		ll_by_money = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_by_money);
		tv_all_choose_is_or_no = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_all_choose_is_or_no);
		text_view_settlement = (TextView) findViewById(com.dordeno.yulin.android.R.id.text_view_settlement);
		text_view_settlement_price = (TextView) findViewById(com.dordeno.yulin.android.R.id.text_view_settlement_price);
		text_view_settlement_del = (TextView) findViewById(com.dordeno.yulin.android.R.id.text_view_settlement_del);
		iv_no_goods = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_no_goods);
		tv_no_goods = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_no_goods);
		list_view_shopping_cart = (ListView) findViewById(com.dordeno.yulin.android.R.id.list_view_shopping_cart);
		checkbox_all_choose = (CheckBox) findViewById(com.dordeno.yulin.android.R.id.checkbox_all_choose);
		checkbox_all_choose.setOnClickListener(this);
		lin_settlement = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_settlement);
		lin_settlement.setOnClickListener(this);
		lin = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin);
		// The adapter shares the list, the presenter and the progress dialog with this activity.
		shoppingCart = new AdapterShoppingCart(this,list_all,commodity,smallDialog);
		list_view_shopping_cart.setAdapter(shoppingCart);
	}

	/**
	 * In checkout mode every row with non-zero status is marked selected; rows in edit mode are
	 * left unchanged.
	 */
	public void noStatus() {
		for (int i = 0; i < list_all.size(); i++) {
			if (!list_all.get(i).isEdit_is_or_no() && list_all.get(i).getStatus() != 0) {
				list_all.get(i).setIs_or_no(true);;
			}
		}
	}

	/**
	 * Returns true on an empty list, since no row fails the check.
	 */
	public boolean allCheck() {
		for (int i = 0; i < list_all.size();	i++) {
			if (!list_all.get(i).is_or_no()) {
				return false;
			}
		}
		return true;
	}

	public void allChoose() {
		for (int i = 0; i < list_all.size();	i++) {
			list_all.get(i).setIs_or_no(true);;
			list_all.get(i).setStore_is_or_no(true);;
		}
		allPrice();
		shoppingCart.notifyDataSetChanged();
	}

	/**
	 * Syncs the select-all box with the rows; setChecked fires the listener in initEvent only when
	 * the state actually changes.
	 */
	public void allNotChoose() {
		if (isAllChoose()) {
			checkbox_all_choose.setChecked(true);
		} else {
			checkbox_all_choose.setChecked(false);
		}
	}
	
	/**
	 * Same test as allCheck; also true on an empty list.
	 */
	public boolean isAllChoose() {
		for (int i = 0; i < list_all.size();	i++) {
			if (!list_all.get(i).is_or_no()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the flag to every row whose store name equals the clicked row's; a null store name
	 * on the clicked row throws NullPointerException.
	 */
	public void storeChoose(int position,boolean is_or_no) {
		String key = null;
		key = list_all.get(position).getStore_name();
		for (int i = 0; i < list_all.size(); i++) {
			if (key.equals(list_all.get(i).getStore_name())) {
				if (is_or_no) {
					list_all.get(i).setIs_or_no(true);;
				} else {
					list_all.get(i).setIs_or_no(false);;
				}
			}
		}
		allNotChoose();
		allPrice();
		shoppingCart.notifyDataSetChanged();
	}
	
	/**
	 * Checkout mode sums only selected rows with status 0. A VIP user buying a VIP item pays the
	 * VIP price. Otherwise activity_type is split on commas: "1" with activity data uses the
	 * activity price, "2" with group-buy data the normal price, "3" with a discount the activity
	 * price, anything else the normal price. Edit mode sums the normal price of every selected row
	 * whatever its status. Example: 2 at "9.90" plus 1 at "5.00" gives 24.80.
	 */
	public void allPrice() {
		if (mode) {
			for (int i = 0; i < list_all.size(); i++) {
				GoodsListBean bean = list_all.get(i);
				if (bean.is_or_no() && bean.getStatus() == 0) {
					List<String> list = new ArrayList<>();
					if (bean.getIs_vip_user() == 1 && bean.getIs_vip() == 1) {
						String vipGoodsPrice = bean.getGoods_vip_price_format();
						// Each product is worked out on strings by Arith and parsed back, so the
						// running total passes through String.valueOf on every step.
						price = Double.parseDouble(Arith.add(String.valueOf(price),
								Arith.mul(String.valueOf(bean.getGoods_num()), vipGoodsPrice)));
					} else {
						if (bean.getActivity_type().contains(",")) {
							list.addAll(Arrays.asList(bean.getActivity_type().split(",")));
						} else {
							list.add(bean.getActivity_type());
						}
						// 秒杀
						if (list.contains("1") && bean.getActivity_data() != null) {
							String goodsPrice = bean.getActivity_price_format();
							price = Double.parseDouble(Arith.add(String.valueOf(price),
									Arith.mul(String.valueOf(bean.getGoods_num()), goodsPrice)));
							// 拼团
						} else if (list.contains("2") && bean.getGroup_buy_data() != null) {
							String goodsPrice = bean.getGoods_price_format();
							price = Double.parseDouble(Arith.add(String.valueOf(price),
									Arith.mul(String.valueOf(bean.getGoods_num()), goodsPrice)));
							// 折扣
						} else if (list.contains("3") && bean.getDiscount() != null) {
							String goodsPrice = bean.getActivity_price_format();
							price = Double.parseDouble(Arith.add(String.valueOf(price),
									Arith.mul(String.valueOf(bean.getGoods_num()), goodsPrice)));
						} else {
							String goodsPrice = bean.getGoods_price_format();
							price = Double.parseDouble(Arith.add(String.valueOf(price),
									Arith.mul(String.valueOf(bean.getGoods_num()), goodsPrice)));
						}
					}
					goods_num++;
				}
			}
		} else {
			for(int i = 0; i < list_all.size(); i++) {
				GoodsListBean bean = list_all.get(i);
				if (bean.is_or_no()) {
					price += UnitSociax.stringParseDouble(Arith.mul("" + bean.getGoods_num(), bean.getGoods_price_format()));
					goods_num++;
				}
			}
		}
		text_view_commodity_num.setText("已选" + goods_num + "件商品");
		goods_num = 0;
		// The pattern "#.00" writes no leading zero below one: 0.5 becomes ".50", then "0.50";
		// zero becomes ".00", then "0.00", and formatGoodsPrice turns that into "0".
		DecimalFormat df = new DecimalFormat("#.00");
		String pricePrice = df.format(price);
		if (price < 1) {
			pricePrice = "0" + pricePrice;
		}
		text_view_settlement_price.setText(formatGoodsPrice(pricePrice));
		price = 0;
	}
	
	/**
	 * Syncs the select-all box, then sets the store flag on every row of the clicked row's store
	 * and returns that store name; a row with a null store name throws.
	 */
	public String goodsChoose(int position) {
		String key = null;
		allNotChoose();
		key = list_all.get(position).getStore_name();
		for (int i = 0; i < list_all.size(); i++) {
			if (list_all.get(i).getStore_name().equals(key)) {
				list_all.get(i).setStore_is_or_no(true);;
			}
		}
		return key;
	}
	
	/**
	 * Marks the first row of each run of equal store names as a header, for example stores A,A,B,A
	 * flag indexes 0, 2 and 3; it only sets flags, and it needs a non-empty list because of
	 * get(0).
	 */
	public void storeTop() {
		list_all.get(0).setTop_is_or_no(true);
		String key = list_all.get(0).getStore_name();
		for (int i = 1; i < list_all.size(); i++) {
			if (!list_all.get(i).getStore_name().equals(key)) {
				list_all.get(i).setTop_is_or_no(true);;
				key = list_all.get(i).getStore_name();
			}
		}
	}
	
	/**
	 * Must be called before a quantity request so the presenter callback changes the right row and
	 * reverts in the right direction.
	 */
	public void goodsCount(int position, boolean is_or_no) {
		goods_position = position;
		goods_local_is_no = is_or_no;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == com.dordeno.yulin.android.R.id.lin_settlement) {
			// Checkout joins the cart ids of selected status-0 rows with commas and drops the last
			// comma, so ids 12 and 15 send "12,15" with buynow 0.
			if (mode) {
				SDKUtil.UMengSingleProperty(ActivityShoppingCartOld.this,"goods_go_buy","购物车");
				goods_send = "";
				int shop_sum = 0;
				for (int i = 0; i < list_all.size(); i++) {
					if (list_all.get(i).is_or_no() && list_all.get(i).getStatus()==0) {
						String str = list_all.get(i).getCart_id() + "" + ",";
						goods_send += str;
						shop_sum++;
					}
				}
				// With nothing selected the toast shows and the string stays empty, so no order
				// screen opens.
				if (shop_sum == 0) {
					ToastUtils.showToastWithImg(this, "您还没有选中宝贝哦~", 20);
				}
				if (goods_send.length()>0) {
					goods_send = goods_send.substring(0, goods_send.length() - 1);
					Intent intent = new Intent(ActivityShoppingCartOld.this,ActivityOrderConfirmNew.class);
					intent.putExtra("cart_ids", goods_send);
					intent.putExtra("buynow", 0); // 是否立即购买，0 购物车下单
					startActivity(intent);
				}
			} else {
				// Edit mode collects every selected row, whatever its status; the trailing comma
				// is removed only when the user confirms.
				goods_delete = "";
				int shop_sum = 0;
				for (int i = 0; i < list_all.size(); i++) {
					if (list_all.get(i).is_or_no()) {
						String cart_id = list_all.get(i).getCart_id() + "";
						String str = cart_id + ",";
						goods_delete += str;
						shop_sum++;
					}
				}
				if (shop_sum == 0) {
					ToastUtils.showToastWithImg(this, "您还没有选中宝贝哦~", 20);
				}
				if (goods_delete.length() > 0) {
					PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
					builder.setMessage("您确定删除吗？",14);
					builder.setTitle(null,0);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							showDialog(smallDialog);
							goods_delete = goods_delete.substring(0, goods_delete.length() - 1);
							try {
								new Api.MallApi().mallCartRemove(goods_delete, new MyJsonHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode, Header[] headers,
														  String responseString) {
										try {
											JSONObject jsonObject = new JSONObject(responseString);
											if (JsonUtil.getInstance().isSuccess(jsonObject)) {
												// The local list is pruned by its own selection
												// flags instead of by anything in the response.
												deleteListRenovate();
												ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "删除成功", 10);
											} else {
												ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "删除失败", 30);
											}
											hideDialog(smallDialog);
										} catch (JSONException e) {
											hideDialog(smallDialog);
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
										ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "删除失败", 30);
										hideDialog(smallDialog);
									}
								});
							} catch (ApiException e) {
								e.printStackTrace();
								ToastUtils.showToastWithImg(ActivityShoppingCartOld.this, "删除失败", 30);
								hideDialog(smallDialog);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							hideDialog(smallDialog);
						}
					});
					builder.create();
				}
			}
		}
	}
	
	/**
	 * Removes selected rows in place; i-- after each removal makes the row that shifted into index
	 * i be checked next, so selected rows at indexes 1 and 2 are both removed.
	 */
	public void deleteListRenovate() {
		int i = 0;
		for (; i < list_all.size(); i++) {
			if (list_all.get(i).is_or_no()) {
				list_all.remove(i);
				i--;
			}
		}
		// The total is recomputed first, then headers are rebuilt, or the empty placeholder is
		// shown when no rows remain.
		allPrice();
		if (list_all.size()>0) {
			storeTop();
		} else {
			iv_no_goods.setVisibility(View.VISIBLE);
			tv_no_goods.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
			if (getCustomTitle().getRight() != null) {
				getCustomTitle().getRight().setVisibility(View.INVISIBLE);
			}
		}
		shoppingCart.notifyDataSetChanged();
	}
	
	/***
	 * 格式化商品金钱
	 */
	public String formatGoodsPrice(String price){
		// Strips every ".00", so "25.00" becomes "25" while "24.80" stays as it is.
		return price.replace(".00","");
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the cart receiver and stops the adapter's countdown timers so neither runs
		// after the activity is destroyed.
		super.onDestroy();
		hideDialog(smallDialog);
		if (orderReceiver != null) {
			unregisterReceiver(orderReceiver);
		}
		shoppingCart.cancelCountDownTimers();
	}
}
