/*
 * List adapter that shows one editable row of length, width and height per tank and records what
 * is typed into a static map that FilterMaterialActivity reads. The row count comes from the
 * constructor, mNotify or setCallBackArgus. Each row's watchers write its text under keys such as
 * length1 for position 0. While callBackMap is set, rows are filled from that restored map
 * instead, and the watchers copy those values into the static map as well.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FilterMaterialAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private int mCount;
	/**
	 * Static, so every instance shares it and the activity reads it without holding an adapter.
	 * Each constructor call replaces it with an empty map, which drops all typed values.
	 */
	public static Map<String,String> map ;
	/**
	 * Restored history values. While non-null, getView fills rows from this map and skips the
	 * static map; the activity sets it to null before each calculation.
	 */
	public Map<String,String> callBackMap;
	
	/**
	 * Changes only the row count; values already in the static map are kept, so a new row shows
	 * any text stored under its key.
	 */
	public void mNotify(int count){
		mCount = count;
		notifyDataSetChanged();	
	}
	
	public FilterMaterialAdapter(Context context,int count){
		this.mContext = context;
		this.mCount = count;
		mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		map  = new HashMap<String,String>();
	}
	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	/**
	 * Sets the count and the restored map together before a single refresh.
	 */
	public void setCallBackArgus(int mCount,Map<String, String> callBackMap) {
		this.mCount = mCount;
		this.callBackMap = callBackMap;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
			if(convertView == null){
				LogUtil.print(111);
			convertView = mInflater.inflate(R.layout.filtermaterial_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tankNO = (TextView) convertView.findViewById(R.id.tank_no);
			holder.tLength = (EditText) convertView.findViewById(R.id.et_length);
			holder.tWidth = (EditText) convertView.findViewById(R.id.et_width);
			holder.tHeight = (EditText) convertView.findViewById(R.id.et_height);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Tags record which position each field shows now. A watcher left on a recycled view still
		// holds its old position, so its tag check fails and it cannot overwrite another tank's
		// key.
		holder.tWidth.setTag(Integer.valueOf(position));
		holder.tHeight.setTag(Integer.valueOf(position));
		holder.tLength.setTag(Integer.valueOf(position));
		
		LogUtil.print("position"+position);
		int tankIndex = position + 1;
		holder.tankNO.setText("过滤槽" + tankIndex + "的槽内尺寸");
		// These setText calls run while a recycled view's old watchers are still attached, which
		// is why the tag check is needed; the new watchers are added only afterwards.
		if(callBackMap==null){
			holder.tLength.setText(map.get("length"+tankIndex));
			holder.tWidth.setText(map.get("width"+tankIndex));
			holder.tHeight.setText(map.get("height"+tankIndex));
		}
		final ViewHolder lengthHolder = holder;
		// Removing the previous watcher keeps one watcher per field; without it, watchers from
		// every earlier position would pile up on a recycled field.
		if(holder.lengthWatcher != null) holder.tLength.removeTextChangedListener(holder.lengthWatcher);
		holder.tLength.addTextChangedListener(holder.lengthWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Position 0 writes length1, position 1 writes length2 and so on, matching the
				// keys the activity reads.
				if((Integer)lengthHolder.tLength.getTag() == position){
					map.put("length"+(position+1), s.toString());
					LogUtil.print("length"+(position+1) + " < == > " +  s.toString());
				}
			}
		});
		
		if(holder.widthWatcher != null) holder.tWidth.removeTextChangedListener(holder.widthWatcher);
		holder.tWidth.addTextChangedListener(holder.widthWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if((Integer)lengthHolder.tWidth.getTag() == position){
					map.put("width"+(position+1), s.toString());
				}
			}
		});
		
		if(holder.heightWatcher != null) holder.tHeight.removeTextChangedListener(holder.heightWatcher);
		holder.tHeight.addTextChangedListener(holder.heightWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if((Integer)lengthHolder.tHeight.getTag() == position){
					map.put("height"+(position+1), s.toString());
				}
			}
		});
		
		// Restored values are set after the new watchers are attached, so they are also copied
		// into the static map and a calculation after a restore sees them.
		if(callBackMap!=null){
			if(callBackMap.get("length"+tankIndex) ==null || TextUtils.isEmpty(callBackMap.get("length"+tankIndex))){
				holder.tLength.setText("");
			}else {
				// Removes every character other than digits, minus and dot, so "12.5cm" becomes
				// "12.5".
				holder.tLength.setText(callBackMap.get("length"+ tankIndex).toString().replaceAll("[^\\d\\-\\.]*", ""));
			}
		}
		
		if(callBackMap!=null){
			if(callBackMap.get("width"+tankIndex) ==null || TextUtils.isEmpty(callBackMap.get("width"+tankIndex))){
				holder.tWidth.setText("");
			}else {
				holder.tWidth.setText(callBackMap.get("width"+ tankIndex).toString().replaceAll("[^\\d\\-\\.]*", ""));
			}
		}
		
		if(callBackMap!=null){
			if(callBackMap.get("height"+tankIndex) ==null || TextUtils.isEmpty(callBackMap.get("height"+tankIndex))){
				holder.tHeight.setText("");
			}else {
				holder.tHeight.setText(callBackMap.get("height"+ tankIndex).toString().replaceAll("[^\\d\\-\\.]*", ""));
			}
		}
		return convertView;
	}

	/**
	 * Cached per row view; the watcher fields let getView remove the watchers it added last time.
	 */
	static class ViewHolder{
		TextView tankNO;
		EditText tWidth,tHeight,tLength;
		TextWatcher lengthWatcher,widthWatcher,heightWatcher;
	}

}
