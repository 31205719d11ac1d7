/*
 * Shows a goods list fragment under a search box and three filter bars (area, category, sort), and
 * turns the user's choices into new query parameters. onCreate reads the stored location, builds
 * the views, reads the launch extras and then adds the fragment with the starting parameters. The
 * fragment reports filter data through dataReceivedSuccess, which rebuilds the popup lists and
 * enables the bars. Each pick or search stores its value in the shared fields key, area_id, cat_id
 * and sort_id. It then calls searchParameterChangeListener with a code for its source (0 area, 1
 * category, 2 sort, 3 keyword) and disables the bars until the next data arrives.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ClassifyGoodsAddress;
import com.dordeno.yulin.model.ClassifyGoodsSort;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.show.FragmentClassifyGoodsList.DataListener;
import com.dordeno.yulin.t4.android.commodity.show.FragmentClassifyGoodsList.GridviewOnItemClickListener;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;

public class ActivityClassifyGoodsList extends ThinksnsAbscractActivity implements
		OnClickListener, DataListener, GridviewOnItemClickListener {

	private ImageView             iv_back;
	private EditText              et_search_content;
	private LinearLayout          ll_search_filter;
	private LinearLayout          ll_classify_goods_area;
	private LinearLayout          ll_classify_goods_classify;
	private LinearLayout          ll_classify_goods_rank;
	/**
	 * Filter bar labels and arrows: opening a popup turns its label blue and its arrow up, and
	 * that popup's dismiss listener sets both back.
	 */
	private TextView              tv_area;
	private TextView              tv_classify;
	private TextView              tv_rank;
	private ImageView             iv_area;
	private ImageView             iv_classify;
	private ImageView             iv_rank;
	/**
	 * Created in initFragment, which registers this activity as its data and item-click listener.
	 */
	private FragmentClassifyGoodsList fragmentGoods;
	// 来自哪个页面的key
	public static final String    FROM = "from";
	// 附近街坊页面的key
	public static final int       ACTIVTY_NEIGHBOUR_STREET_KEY = 2;
	/**
	 * The city found for the city_id passed to dataReceivedSuccess, or null when that id is blank
	 * or matches no city; only when non-null does the area list get its located-city row.
	 */
	private ClassifyGoodsAddress.SubCity mCity; 
	/**
	 * Target of every search and filter change; it is only set through setParameterChangeListener
	 * and must be set before the user searches or picks a filter.
	 */
	private PamareterChangeListener parameterChangeListener;
	/**
	 * Shared by the area and category popups; each show replaces the reference, so item handlers
	 * dismiss whichever of the two was created last.
	 */
	private PopupWindow AreaClassifyPopUpWindow;
	private PopupWindow rankPopUpWindow;
	/**
	 * Ids for rows built here and not taken from the server lists: the located-city row, the
	 * nationwide row and the "全部" category row; the area click handler compares row ids with the
	 * first two to pick its branch.
	 */
	private final int LOCATIONED_CITY_ID = 1999999999;
	private final int COUNTRY_WIDE_ID = 1999999998;
	private final int CLASSIFY_ALL_ID = 8888;
	/**
	 * Set from the "cat_id" extra (-1 when absent), left at 0 when launched from the neighbour
	 * street page, set to -1 by the "全部" category, otherwise the picked third-level category.
	 */
	private int cat_id;
	/**
	 * True only until the first dataReceivedSuccess, so the launch cat_id is turned into a label
	 * once and later refreshes leave the label alone.
	 */
	private boolean isInitCatName=true;
	/**
	 * Backing lists for the three popups; they stay empty until the fragment first reports data,
	 * so a popup opened earlier shows no rows.
	 */
	private List<ClassifyGoodsAddress> listAddress = new ArrayList<ClassifyGoodsAddress>();
	private List<GoodsTypeBean> listCat = new ArrayList<GoodsTypeBean>();
	private List<ClassifyGoodsSort> listSoft = new ArrayList<ClassifyGoodsSort>();
	
	/**
	 * Current query: key "" means no keyword and area_id "" means nationwide; sort_id starts at
	 * "0"; the location strings come from PrefUtils in onCreate.
	 */
	private String key="";
	private String area_id="";
	private String sort_id ="0";	
	private String latitude = "";
	private String longitude = "";
	private String city_name = "";
	//默认选中的城市的下标
	public int areaRecyclerviewClickedPosition = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_classify_goods_list;
	}

	@Override
	public String getTitleCenter() {
		return "";
	}

	/**
	 * Order matters: initIntentData writes into views found by initView, and initFragment packs
	 * the key and cat_id that initIntentData reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the base class's no-title setup instead of the usual onCreate.
		super.onCreateNoTitle(savedInstanceState);
		// Keeps the keyboard hidden on entry even though the search box is in the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		latitude = PrefUtils.getCurrentLatitude();
		longitude = PrefUtils.getCurrentLongitude();
		city_name = PrefUtils.getCurrentCity();
		initView();
		initIntentData();
		initFragment();

	}

	/**
	 * A FROM value of ACTIVTY_NEIGHBOUR_STREET_KEY prefills the search box with the "key" extra
	 * and puts the cursor at its end; any other value, including the -1 default, reads "cat_id"
	 * instead.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		int isFrom = intent.getIntExtra(ActivityClassifyGoodsList.FROM,-1);
		if(isFrom==ACTIVTY_NEIGHBOUR_STREET_KEY){
			key = intent.getStringExtra("key");
			et_search_content.setText(key);
			et_search_content.setSelection(et_search_content.length());
		}else{
			cat_id = intent.getIntExtra("cat_id", -1);
		}
		ll_search_filter.setVisibility(View.VISIBLE);
	}

	/**
	 * The bundle carries the starting query; at this point area_id is "" and sort_id is "0", so
	 * the first load is nationwide with the default sort.
	 */
	private void initFragment() {
		fragmentGoods = new FragmentClassifyGoodsList();
		//将城市id传给fragement
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putString("area_id", area_id);
		bundle.putInt("cat_id", cat_id);
		bundle.putString("sort_id", sort_id);
		bundle.putString("latitude", latitude);
		bundle.putString("longitude", longitude);
		bundle.putString("city_name", city_name);
		fragmentGoods.setArguments(bundle);		
		// Both listeners are registered before the commit so the fragment can call back as soon as
		// it starts.
		fragmentGoods.setDataListener(this);
		fragmentGoods.setGridviewOnItemClickListener(this);
		fragmentTransaction.add(com.dordeno.tschat.R.id.ll_content, fragmentGoods,"fragmentGoods");
		fragmentTransaction.commit();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_search_content = (EditText) findViewById(R.id.et_search_content);		
		// Any editor action starts a search, since actionId is not checked; the trimmed text
		// becomes key, and returning true consumes the event.
		et_search_content.setOnEditorActionListener(new OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				UnitSociax.hideSoftKeyboard(ActivityClassifyGoodsList.this,et_search_content);
				key = v.getText().toString().trim();
				parameterChangeListener.searchParameterChangeListener(3,key,area_id, cat_id, sort_id,latitude, longitude,city_name);
				setBtnClickable(false);
				return true;
			}

		});
		ll_search_filter = (LinearLayout) findViewById(R.id.ll_search_filter);
		ll_classify_goods_area = (LinearLayout) findViewById(R.id.ll_classify_goods_area);
		ll_classify_goods_classify = (LinearLayout) findViewById(R.id.ll_classify_goods_classify);
		ll_classify_goods_rank = (LinearLayout) findViewById(R.id.ll_classify_goods_rank);
		ll_classify_goods_area.setOnClickListener(this);
		ll_classify_goods_classify.setOnClickListener(this);
		ll_classify_goods_rank.setOnClickListener(this);
		
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_classify = (TextView) findViewById(R.id.tv_classify);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		
		iv_area = (ImageView) findViewById(R.id.iv_area);
		iv_classify = (ImageView) findViewById(R.id.iv_classify);
		iv_rank = (ImageView) findViewById(R.id.iv_rank);


	}

	/**
	 * Back closes the activity; each filter bar opens its popup over the current backing list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Thinksns.finishActivity(this);
			break;
		case R.id.ll_classify_goods_area:
			showAreaPopUpWindow(ll_classify_goods_area, listAddress);
			break;
		case R.id.ll_classify_goods_classify:
			showClassifyPopUpWindow(ll_classify_goods_classify,listCat);			
			break;
		case R.id.ll_classify_goods_rank:
			showRankPopUpWindows(ll_classify_goods_rank, listSoft);
			break;
		default:
			break;
		}
	}

	/**
	 * The left column lists the located city, the nationwide row and the provinces; the right
	 * column shows the picked province's cities; the third list is hidden. Picking the located
	 * city or nationwide searches at once, while a province only fills the right column.
	 */
	private void showAreaPopUpWindow(View clickView,final List<ClassifyGoodsAddress> listAddress){
		tv_area.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
		iv_area.setImageResource(R.drawable.arrow_up_classify);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(listAddress);
		
		View root = LayoutInflater.from(this).inflate(R.layout.popup_layout_area_classify, null);
		ListView lv_left = (ListView) root.findViewById(R.id.lv_left);
		final ListView lv_right = (ListView) root.findViewById(R.id.lv_right);
		ListView lv_right_2 = (ListView) root.findViewById(R.id.lv_add);
		lv_right_2.setVisibility(View.GONE);
		lv_left.setAdapter(provinceAdapter);
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// The stored index drives ProvinceAdapter's highlight, so the adapter is told to
				// redraw right after.
				if(areaRecyclerviewClickedPosition != position){
					areaRecyclerviewClickedPosition = position;
				}
				provinceAdapter.notifyDataSetChanged();
				if(listAddress.get(position).getId()==LOCATIONED_CITY_ID){
					// Only the next assignment is guarded: with mCity null, area_id keeps its
					// previous value and the label still shows city_name.
					if(mCity!=null)
					area_id = mCity.getArea_id() + "";
					parameterChangeListener.searchParameterChangeListener(0,key,area_id,cat_id, sort_id,latitude, longitude,city_name);
					setBtnClickable(false);					
					tv_area.setText(city_name);
					AreaClassifyPopUpWindow.dismiss();
				}else if(listAddress.get(position).getId() ==COUNTRY_WIDE_ID){
					area_id = "";
					parameterChangeListener.searchParameterChangeListener(0,key,area_id,cat_id, sort_id,latitude, longitude,city_name);					
					setBtnClickable(false);
					tv_area.setText("全国");
					AreaClassifyPopUpWindow.dismiss();
				}else{					
					// May insert a "全部" row into the province's own city list before it is shown.
					List<ClassifyGoodsAddress.SubCity> list = addAllProvinceSearch(listAddress, position);
					final CityAdapter cityAdapter = new CityAdapter(list);
					lv_right.setAdapter(cityAdapter);
					lv_right.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Example: tapping a city whose area_id is 12 sets area_id to "12" and
							// its title as the bar label.
							area_id = cityAdapter.getCitys().get(position).getArea_id()+"";
							parameterChangeListener.searchParameterChangeListener(0,key,area_id, cat_id, sort_id,latitude, longitude,city_name);
							setBtnClickable(false);
							tv_area.setText(cityAdapter.getCitys().get(position).getTitle());
							AreaClassifyPopUpWindow.dismiss();
						}
					});
				}
			}
		});

		// Height is fixed at 360 dp converted to pixels; the popup is focusable, and the
		// background drawable set below is what older Android versions need before outside taps
		// dismiss a PopupWindow.
		AreaClassifyPopUpWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this, 360), true);
		AreaClassifyPopUpWindow.setOutsideTouchable(true);
		
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_popup_window_transparent);
		
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		
		AreaClassifyPopUpWindow.setBackgroundDrawable(drawable);
		
		AreaClassifyPopUpWindow.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				tv_area.setTextColor(getResources().getColor(R.color.main_text));
				iv_area.setImageResource(R.drawable.arrow_down_classify);
			}
		});	
		
		AreaClassifyPopUpWindow.showAsDropDown(clickView);
	}
	
	/**
	 * Three columns: top-level categories, their children, and the grandchildren. Only a
	 * grandchild or the leading "全部" row starts a search; a middle-level row only fills the right
	 * column.
	 */
	private void showClassifyPopUpWindow(View clickView,final List<GoodsTypeBean> listCat){
		tv_classify.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
		iv_classify.setImageResource(R.drawable.arrow_up_classify);
		final ClassifyAdapter leftAdapter = new ClassifyAdapter(listCat,true);		
		View root = LayoutInflater.from(this).inflate(R.layout.popup_layout_area_classify, null);
		final ListView lv_left = (ListView) root.findViewById(R.id.lv_left);
		final ListView lv_center_classify = (ListView) root.findViewById(R.id.lv_right);
		final ListView lv_right = (ListView) root.findViewById(R.id.lv_add);
		lv_right.setVisibility(View.VISIBLE);
		lv_left.setAdapter(leftAdapter);
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View itemView,
					final int i, final long id) {			
				leftAdapter.setCheckedItem(i);				
				// The "全部" row is inserted at index 0 by dataReceivedSuccess, so both the title
				// and the index are checked; cat_id -1 then searches all categories.
				if(listCat.get(i).getCat_title().equals("全部")&&i==0){
					cat_id = -1;
					parameterChangeListener.searchParameterChangeListener(1,key,area_id, cat_id, sort_id,latitude, longitude,city_name);
					setBtnClickable(false);
					tv_classify.setText(listCat.get(i).getCat_title());
					AreaClassifyPopUpWindow.dismiss();
					return;
				}
				final List<GoodsTypeBean> centerListCat = new ArrayList<GoodsTypeBean>(); 
				// A top-level category without children gets both right-hand columns emptied so
				// rows from the previous pick do not stay on screen.
				if(listCat.get(i).getChild() == null){
					final ClassifyAdapter centerAdapter = new ClassifyAdapter(centerListCat,false);
					lv_center_classify.setAdapter(centerAdapter);
					final ClassifyAdapter listAdapter_2 = new ClassifyAdapter(centerListCat,false);
					lv_right.setAdapter(listAdapter_2);
				}else{					
					List<GoodsTypeBean> child = listCat.get(i).getChild();
					for (int j = 0; j < child.size(); j++) {
						centerListCat.add(child.get(j));
					}
					final ClassifyAdapter centerAdapter = new ClassifyAdapter(centerListCat,false);
					lv_center_classify.setAdapter(centerAdapter);					
					// The right column is cleared on each new top-level pick until a middle row is
					// chosen.
					final List<GoodsTypeBean> rightList = new ArrayList<GoodsTypeBean>();
					final ClassifyAdapter listAdapter_2 = new ClassifyAdapter(rightList,false);
					lv_right.setAdapter(listAdapter_2);
					
					lv_center_classify.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, final int position, long id) {
							centerAdapter.setCheckedItem(position);		
							final List<GoodsTypeBean> listCat_2 = centerAdapter.getListCat();
							final List<GoodsTypeBean> rightList = new ArrayList<GoodsTypeBean>();

							// A middle row without children empties the right column and starts no
							// search.
							List<GoodsTypeBean> child = listCat_2.get(position).getChild();
							if(child!=null){
								for (int j = 0; j < child.size(); j++) {
									rightList.add(child.get(j));
								}
								final ClassifyAdapter listAdapter_2 = new ClassifyAdapter(rightList,false);
								lv_right.setAdapter(listAdapter_2);						
								lv_right.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										final List<GoodsTypeBean> listCat_3 = listAdapter_2.getListCat();									
										// Reads from the adapter built for this middle row, so the
										// index maps to the list the user sees.
										cat_id = listCat_3.get(position).getCat_id();
										parameterChangeListener.searchParameterChangeListener(1,key,area_id, cat_id, sort_id,latitude, longitude,city_name);
										setBtnClickable(false);
										tv_classify.setText(listCat_3.get(position).getCat_title());
										AreaClassifyPopUpWindow.dismiss();
									}
								});
							}else{
								ClassifyAdapter listAdapter_2 = new ClassifyAdapter(rightList,false);
								lv_right.setAdapter(listAdapter_2);						
							}
						}
					});
				}		
			}
		});

		AreaClassifyPopUpWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, UnitSociax.dip2px(this, 360), true);
		AreaClassifyPopUpWindow.setOutsideTouchable(true);
		AreaClassifyPopUpWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup_window_transparent));
		AreaClassifyPopUpWindow.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				tv_classify.setTextColor(getResources().getColor(R.color.main_text));
				iv_classify.setImageResource(R.drawable.arrow_down_classify);
			}
		});	
		AreaClassifyPopUpWindow.showAsDropDown(clickView);
	}

	private void setAllDefault(List<GoodsTypeBean> listGoodsTypeBean,
			ListView listView) {
		final List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
		if (listGoodsTypeBean!=null&&listGoodsTypeBean.size()>0) {
			List<GoodsTypeBean> listChild = listGoodsTypeBean.get(0)
					.getChild();
			for (int j = 0; j < listChild.size(); j++) {
				list.add(listChild.get(j));
			}
		}
		ClassifyAdapter listAdapter_2 = new ClassifyAdapter(list,false);
		listView.setAdapter(listAdapter_2);
	}
	
	/**
	 * Single-column list of sort options; the popup wraps its content height instead of the fixed
	 * height used by the other two.
	 */
	private void showRankPopUpWindows(View clickView,final List<ClassifyGoodsSort> datas){
		tv_rank.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
		iv_rank.setImageResource(R.drawable.arrow_up_classify);
		View root = LayoutInflater.from(this).inflate(R.layout.popup_layout_rank, null);
		ListView lv_rank = (ListView) root.findViewById(R.id.lv_rank);		
		lv_rank.setAdapter(new RankAdapter(datas));
		lv_rank.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {							
				// The numeric sort id is stored as a string, because the query fields are all
				// strings except cat_id.
				sort_id = datas.get(position).getSort_id()+"";
				parameterChangeListener.searchParameterChangeListener(2,key,area_id, cat_id, sort_id,latitude, longitude,city_name);
				setBtnClickable(false);
				tv_rank.setText(datas.get(position).getTitle());
				rankPopUpWindow.dismiss();
			}
		});
		rankPopUpWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		rankPopUpWindow.setOutsideTouchable(true);
		
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_popup_window_transparent);
		
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		
		rankPopUpWindow.setBackgroundDrawable(drawable);

		rankPopUpWindow.setOnDismissListener(new OnDismissListener() {			
			@Override
			public void onDismiss() {
				tv_rank.setTextColor(getResources().getColor(R.color.main_text));
				iv_rank.setImageResource(R.drawable.arrow_down_classify);
			}
		});	
		
		rankPopUpWindow.showAsDropDown(clickView);
	}
	/**
	 * Scans every province's city list and compares area_id as text with cityId, returning the
	 * first match or null; every province must have a non-null city list.
	 */
	private ClassifyGoodsAddress.SubCity searchCityByCityId(String cityId,List<ClassifyGoodsAddress> listAddressSource){		
		for (int i = 0; i < listAddressSource.size(); i++) {
			List<ClassifyGoodsAddress.SubCity> listCityTemp = listAddressSource.get(i).getCitys();
			for (int j = 0; j < listCityTemp.size(); j++) {
					if((listCityTemp.get(j).getArea_id()+"").equals(cityId)){
						return listCityTemp.get(j);
					}
			}			
		}
		return null;
	}
	/**
	 * city_id must not be null; a blank value skips the located-city row. listAddress and listCat
	 * keep their identity and are refilled, while listSoft takes the reference passed in.
	 */
	@Override
	public void dataReceivedSuccess(String city_id,List<ClassifyGoodsAddress> listAddressSource, List<GoodsTypeBean> listGoodsTypeBean,List<ClassifyGoodsSort> listSort) {		
		//清除
		listAddress.clear();
		listSoft.clear();
		listCat.clear();
		
		this.listSoft = listSort;
		boolean isFoundCat = false;
		if(!city_id.trim().equals("")){
			mCity = searchCityByCityId(city_id, listAddressSource);			
			if(mCity!=null){
				ClassifyGoodsAddress adress = new ClassifyGoodsAddress(LOCATIONED_CITY_ID, mCity.getTitle(),true);
				listAddress.add(adress);
			} 
		}
		// Resulting order: located city (when found), then "全国", then the provinces; the highlight
		// index starts at 0, so the first of these is highlighted.
		ClassifyGoodsAddress adress = new ClassifyGoodsAddress(COUNTRY_WIDE_ID, "全国",false);
		listAddress.add(adress);
		listAddress.addAll(listAddressSource);		
		// The "全部" category collects every third-level category below; its cat_id is
		// CLASSIFY_ALL_ID, but picking it searches with -1.
		GoodsTypeBean bean = new GoodsTypeBean();
		bean.setCat_id(CLASSIFY_ALL_ID);
		bean.setCat_title("全部");
		List<GoodsTypeBean> childList = new ArrayList<GoodsTypeBean>();
		// Top-level entries without children are skipped, and second-level entries without
		// children add nothing to the "全部" list.
		for (int i = 0; i < listGoodsTypeBean.size(); i++) {
			if(listGoodsTypeBean.get(i).getChild() == null)
				continue;
			for (int j = 0; j < listGoodsTypeBean.get(i).getChild().size(); j++) {
				// Second-level categories are matched here (with or without children) and third-level
				// ones in the loop below. A third-level match is set later, so its title wins.
				if(isInitCatName && this.cat_id == listGoodsTypeBean.get(i).getChild().get(j).getCat_id()){
					tv_classify.setText(listGoodsTypeBean.get(i).getChild().get(j).getCat_title());
					isFoundCat = true;
				}
				if(listGoodsTypeBean.get(i).getChild().get(j).getChild() == null)
					continue;
				childList.addAll(listGoodsTypeBean.get(i).getChild().get(j).getChild());	
			}
		}		
		// The braceless if guards the whole loop. Example: a launch cat_id of 7 equal to a
		// third-level id sets that title, which replaces any second-level match found above.
		if(isInitCatName)
		for(GoodsTypeBean goodsTypeBean:childList){
			if(this.cat_id == goodsTypeBean.getCat_id()){
				tv_classify.setText(goodsTypeBean.getCat_title());
				isFoundCat = true;
			}
		}	
		// A cat_id with no match, such as -1 or the 0 left by a keyword launch, shows "全部".
		if(!isFoundCat&&isInitCatName)
		tv_classify.setText("全部");					
		isInitCatName = false;
		bean.setChild(childList);
		// Index 0 is required by the "全部" check in showClassifyPopUpWindow.
		listCat.add(0,bean);
		listCat.addAll(listGoodsTypeBean);		
		// Re-enables the bars that every search and filter pick disables.
		setBtnClickable(true);
	}
	
	/**
	 * Between a request and the next dataReceivedSuccess the three bars ignore taps, so popups are
	 * not opened over lists still being refreshed.
	 */
	public void setBtnClickable(boolean isClickable){
		ll_classify_goods_area.setClickable(isClickable);
		ll_classify_goods_classify.setClickable(isClickable);
		ll_classify_goods_rank.setClickable(isClickable);
	}
	
	/**
	 * Called by the fragment with the tapped item's id; opens the detail page with it as the
	 * "goods_id" extra.
	 */
	@Override
	public void gridviewOnItemClick(String goods_id) {
		Intent intent = new Intent(this,ActivityCommodityDetail.class);
		intent.putExtra("goods_id", goods_id);
		startActivity(intent);
	}

	public void setParameterChangeListener(PamareterChangeListener parameterChangeListener){
		this.parameterChangeListener = parameterChangeListener;
	}
	/**
	 * 当选取的省份不包括 北京 上海 天津 重庆时,给每个省份添加一个全省 选项
	 */
	private List<ClassifyGoodsAddress.SubCity> addAllProvinceSearch(List<ClassifyGoodsAddress> listCity, int position) {
		// The four names are matched with contains, so any title containing one of them keeps its
		// city list unchanged.
		if (!(listCity.get(position).getTitle().contains("北京")
				|| listCity.get(position).getTitle().contains("上海")
				|| listCity.get(position).getTitle().contains("天津") || listCity
				.get(position).getTitle().contains("重庆"))) {

			List<ClassifyGoodsAddress.SubCity> listSubCity = listCity.get(position).getCitys();

			boolean hasAllQuan = false;
			
			for (int i = 0; i < listSubCity.size(); i++) {
				if (listSubCity.get(i).getTitle().contains("全部")) {
					hasAllQuan = true;
					break;
				}
			}

			if (hasAllQuan) {
				return listCity.get(position).getCitys();
			} else {

				// Inserts into the province's own list, so the row persists and later calls find
				// it and return early; the row is built from the province's id and the title "全部".
				listCity.get(position).getCitys().add(0,listCity.get(position).new SubCity(listCity.get(position).getId(), "全部"));
			}
		} 
		return listCity.get(position).getCitys();
	}
	
	/**
	 * Caches the item's child views; only ProvinceAdapter and ClassifyAdapter fill
	 * ll_item_content, and only those two read it.
	 */
	class PopUpViewHolder {
		TextView  tv_content;
		ImageView iv_location;
		LinearLayout ll_item_content;
	}

	/**
	 * 筛选区的第一级标题adapter
	 */
	private class ProvinceAdapter extends BaseAdapter {

		/**
		 * Holds the list passed in, which is the activity's listAddress when opened from the bar,
		 * so rows refilled in dataReceivedSuccess show on the next redraw.
		 */
		private List<ClassifyGoodsAddress> listAddress = new ArrayList<ClassifyGoodsAddress>();

		public ProvinceAdapter(List<ClassifyGoodsAddress> list) {
			listAddress = list;
		}

		@Override
		public int getCount() {
			return listAddress.size();
		}

		@Override
		public Object getItem(int position) {
			return listAddress.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates item_popup_classify only when there is no view to reuse; reused views get
			// their holder back from the tag.
			View view;
			PopUpViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ActivityClassifyGoodsList.this);
				view = inflater.inflate(R.layout.item_popup_classify, null);
				holder = new PopUpViewHolder();
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.iv_location = (ImageView) view
						.findViewById(R.id.iv_location);
				holder.ll_item_content = (LinearLayout) view.findViewById(R.id.ll_item_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PopUpViewHolder) view.getTag();
			}
			// The row at areaRecyclerviewClickedPosition gets the edit background color; all other
			// rows are reset to a fixed grey, which reused views need.
			if(areaRecyclerviewClickedPosition == position){
				holder.ll_item_content.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_edit_color));
			}else{
				holder.ll_item_content.setBackgroundColor(Color.parseColor("#FFE2E2E2"));
			}
			holder.tv_content.setText(listAddress.get(position).getTitle());
			// Only the located-city row, built with the location flag set, shows the location
			// icon.
			holder.iv_location.setVisibility(listAddress.get(position).isLocationCity()?View.VISIBLE:View.GONE);
			return view;
		}

	}
	/**
	 * 筛选区的第二级标题adapter
	 */
	private class CityAdapter extends BaseAdapter {
		/**
		 * Backing cities for the right column; getCitys lets the click handler read the tapped
		 * city by position.
		 */
		private List<ClassifyGoodsAddress.SubCity> citys = new ArrayList<ClassifyGoodsAddress.SubCity>();

		public CityAdapter(List<ClassifyGoodsAddress.SubCity> citys) {
			this.citys = citys;
		}
		
		public List<ClassifyGoodsAddress.SubCity> getCitys(){
			return citys;
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			PopUpViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ActivityClassifyGoodsList.this);
				view = inflater.inflate(R.layout.item_popup_classify, null);
				holder = new PopUpViewHolder();
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.iv_location = (ImageView) view
						.findViewById(R.id.iv_location);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PopUpViewHolder) view.getTag();
			}
			// City rows never show the location icon.
			holder.tv_content.setText(citys.get(position).getTitle());
			holder.iv_location.setVisibility(View.GONE);
			return view;
		}
	}
	private class ClassifyAdapter extends BaseAdapter{
		private List<GoodsTypeBean> listCat = new ArrayList<GoodsTypeBean>();
		/**
		 * -1 means no row is checked; setCheckedItem stores the index and redraws the list.
		 */
		private int checkedItem = -1;
		private boolean isLeft;
		public ClassifyAdapter(List<GoodsTypeBean> listCat,boolean isLeft){
			this.listCat = listCat;			
			this.isLeft = isLeft;
			
		}
		public void setCheckedItem(int checkedItem) {
			this.checkedItem = checkedItem;
			notifyDataSetChanged();
		}
		public List<GoodsTypeBean> getListCat(){
			return listCat;
		}
		@Override
		public int getCount() {
			return listCat.size();
		}
		@Override
		public Object getItem(int position) {
			return listCat.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			PopUpViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ActivityClassifyGoodsList.this);
				view = inflater.inflate(R.layout.item_popup_classify, null);
				holder = new PopUpViewHolder();
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.iv_location = (ImageView) view
						.findViewById(R.id.iv_location);
				holder.ll_item_content = (LinearLayout) view.findViewById(R.id.ll_item_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PopUpViewHolder) view.getTag();
			}
			// Left-column rows mark the checked row by both text color and background; middle and
			// right columns change only the text color.
			if(isLeft){
				holder.tv_content.setTextColor(checkedItem==position?getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor):getResources().getColor(R.color.smallFont));
				holder.ll_item_content.setBackgroundColor(checkedItem==position?getResources().getColor(com.dordeno.tschat.R.color.bg_edit_color):Color.parseColor("#FFE2E2E2"));
			}else{
				holder.tv_content.setTextColor(checkedItem==position?getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor):getResources().getColor(R.color.smallFont));
			}
			holder.iv_location.setVisibility(View.GONE);
			holder.tv_content.setText(listCat.get(position).getCat_title());
			return view;
		}
	}
	
	private class RankAdapter extends BaseAdapter{
		/**
		 * Holds the sort list passed in and shows one title per row, with the location icon always
		 * hidden.
		 */
		private List<ClassifyGoodsSort> data = new ArrayList<ClassifyGoodsSort>();
		public RankAdapter(List<ClassifyGoodsSort> data){
			this.data = data; 
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			PopUpViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(ActivityClassifyGoodsList.this);
				view = inflater.inflate(R.layout.item_popup_classify, null);
				holder = new PopUpViewHolder();
				holder.tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				holder.iv_location = (ImageView) view
						.findViewById(R.id.iv_location);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PopUpViewHolder) view.getTag();
			}
			holder.tv_content.setText(data.get(position).getTitle());
			holder.iv_location.setVisibility(View.GONE);
			return view;
		}
		
	}

}
