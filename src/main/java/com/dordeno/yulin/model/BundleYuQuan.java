/*
 * Carries one board tab's data (a name, a tab type and a tab title, plus a list of pinned
 * WeiboBean items and a list of ModelTopic items) through an Android Parcel. writeToParcel writes
 * the fields in a fixed order. CREATOR hands the Parcel to the protected constructor, which reads
 * them back in that same order. The no-argument constructor with the setters lets the object be
 * filled field by field instead.
 */
package com.dordeno.yulin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordeno.yulin.t4.model.ModelTopic;

import java.util.ArrayList;
import java.util.List;

public class BundleYuQuan implements Parcelable {
	
	private String weiba_name;
	private String tab_type;
	private String tab_title;
	private List<WeiboBean> weiba_top;
	private List<ModelTopic> insert_topic;
	
	
	public BundleYuQuan(String weiba_name, String tab_type, String tab_title,
			List<WeiboBean> weiba_top, List<ModelTopic> insert_topic) {
		this.weiba_name = weiba_name;
		this.tab_type = tab_type;
		this.tab_title = tab_title;
		this.weiba_top = weiba_top;
		this.insert_topic = insert_topic;
	}
	public String getWeiba_name() {
		return weiba_name;
	}
	public void setWeiba_name(String weiba_name) {
		this.weiba_name = weiba_name;
	}
	public String getTab_type() {
		return tab_type;
	}
	public void setTab_type(String tab_type) {
		this.tab_type = tab_type;
	}
	public String getTab_title() {
		return tab_title;
	}
	public void setTab_title(String tab_title) {
		this.tab_title = tab_title;
	}
	
	public List<WeiboBean> getWeiba_top() {
		return weiba_top;
	}
	public void setWeiba_top(List<WeiboBean> weiba_top) {
		this.weiba_top = weiba_top;
	}
	public List<ModelTopic> getInsert_topic() {
		return insert_topic;
	}
	public void setInsert_topic(List<ModelTopic> insert_topic) {
		this.insert_topic = insert_topic;
	}
	

	/** 必须要有的方法，参照以下写法 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(weiba_name);
		dest.writeString(tab_type);
		dest.writeString(tab_title);
		// Parcel.writeList stores each element together with a type tag, so every element must be
		// of a type a Parcel can write.
		dest.writeList(weiba_top);
		dest.writeList(insert_topic);
		
	}
	
	public BundleYuQuan() {
	}
	
	/**
	 * Reads must follow writeToParcel exactly: three strings, then the two lists. Changing one
	 * side without the other shifts every later read.
	 */
	protected BundleYuQuan(Parcel in) {
		weiba_name = in.readString();
		tab_type = in.readString();
		tab_title = in.readString();
		// Both lists are created as fresh empty ArrayLists before readList fills them, so after
		// unparceling they are not null, even when a null list was written.
		weiba_top = new ArrayList<>();
		// The element classes are resolved with the loader of the element type.
		in.readList(weiba_top, WeiboBean.class.getClassLoader());
		insert_topic = new ArrayList<>();
		in.readList(insert_topic, ModelTopic.class.getClassLoader());
	}
	
	/** 必须有的常量 */
	public static final Creator<BundleYuQuan> CREATOR = new Creator<BundleYuQuan>() {
		
		@Override
		public BundleYuQuan[] newArray(int size) {
			return new BundleYuQuan[size];
		}
		
		@Override
		public BundleYuQuan createFromParcel(Parcel source) {
			return new BundleYuQuan(source);
		}
	};

}
