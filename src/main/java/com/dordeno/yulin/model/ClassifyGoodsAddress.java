/*
 * Models a titled group, identified by an int id, with a list of SubCity children. It is built
 * from values or from a JSONObject. The JSON constructor reads the optional keys "id", "title" and
 * "citys" and turns each array element into a SubCity owned by this object. A separate flag marks
 * the entry that stands for the user's own city. Both classes return false from checkValid and
 * null from getUserface.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyGoodsAddress extends SociaxItem {

	private int id;
	private String title;
	private List<SubCity> citys;
	private boolean isLocationCity = false ;//为true时表示当前是选择本地城市

	public ClassifyGoodsAddress(int id, String title, List<SubCity> citys) {
		super();
		this.id = id;
		this.title = title;
		this.citys = citys;
	}

	/**
	 * Leaves citys null; only the flag and the two values are set.
	 */
	public ClassifyGoodsAddress(int id, String title, boolean isLocationCity){
		this.title = title;
		this.id = id;
		this.isLocationCity = isLocationCity;
	}

	/**
	 * A missing key keeps its default: id 0, title null, citys null. A JSONException is printed
	 * and ends parsing, so fields already set stay set; if a "citys" element is not an object,
	 * citys keeps only the elements read before it.
	 */
	public ClassifyGoodsAddress(JSONObject o) {
		try {
			if (o.has("id")) {
				this.setId(o.getInt("id"));
			}
			if (o.has("title")) {
				this.setTitle(o.getString("title"));
			}
			// getJSONArray throws if "citys" is not an array, which lands in the catch. An empty
			// array "[]" still passes and gives an empty list.
			if (o.has("citys") && !NullUtil.isStringEmpty(o.getJSONArray("citys").toString())) {
				JSONArray jsonArray = o.getJSONArray("citys");
				if (jsonArray != null) {
					this.citys = new ArrayList<SubCity>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						SubCity subCity = new SubCity(obj);
						citys.add(subCity);
					}
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isLocationCity() {
		return isLocationCity;
	}

	public void setIsLocationCity(boolean locationCity) {
		isLocationCity = locationCity;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SubCity> getCitys() {
		return citys;
	}

	public void setCitys(List<SubCity> citys) {
		this.citys = citys;
	}

	/**
	 * isLocationCity is not included in this text.
	 */
	@Override
	public String toString() {
		return "ClassifyGoodsAddress{" +
				"id=" + id +
				", title='" + title + '\'' +
				", citys=" + citys +
				'}';
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	/**
	 * Inner (non-static) class, so each SubCity needs an enclosing ClassifyGoodsAddress; the
	 * parent's JSON constructor supplies itself.
	 */
	public class SubCity extends SociaxItem {

		private int area_id;
		private String title;

		public SubCity(){

		}

		public SubCity(int area_id, String title) {
			super();
			this.area_id = area_id;
			this.title = title;
		}

		/**
		 * A missing key keeps its default, area_id 0 or title null; a JSONException is printed and
		 * leaves any field already set.
		 */
		public SubCity(JSONObject o) {
			try {
				if (o.has("area_id")) {
					this.setArea_id(o.getInt("area_id"));
				}
				if (o.has("title")) {
					this.setTitle(o.getString("title"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}



		public int getArea_id() {
			return area_id;
		}

		public void setArea_id(int area_id) {
			this.area_id = area_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "SubCity{" +
					"area_id=" + area_id +
					", title='" + title + '\'' +
					'}';
		}

		@Override
		public boolean checkValid() {
			return false;
		}

		@Override
		public String getUserface() {
			return null;
		}
	}
}
