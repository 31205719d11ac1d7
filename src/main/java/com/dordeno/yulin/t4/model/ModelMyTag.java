/*
 * Holds one tag as an id and a name, built empty, from an id alone or from a JSON object. It
 * compares equal to another tag with the same id, or to a ModelUserTagandVerify.Child whose title
 * matches the name.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelMyTag extends SociaxItem {
	int tag_id;
	String tag_name;

	public int getTag_id() {
		return tag_id;
	}


	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}



	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}


	public ModelMyTag() {
	}

	/**
	 * Reads tag_id if present, and takes the name from tag_name, falling back to name only when
	 * tag_name is absent. A JSONException is printed and swallowed, so fields read before it keep
	 * their values.
	 */
	public ModelMyTag(JSONObject json_tag) throws DataInvalidException {
		super(json_tag);
		try {
			if (json_tag.has("tag_id")) {
				setTag_id(json_tag.getInt("tag_id"));
			}
			if (json_tag.has("tag_name")) {
				setTag_name(json_tag.getString("tag_name"));
			} else if (json_tag.has("name")) {
				setTag_name(json_tag.getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ModelMyTag)
			return ((ModelMyTag) obj).getTag_id() == getTag_id();
		else if(obj instanceof ModelUserTagandVerify.Child){
			return ((ModelUserTagandVerify.Child) obj).getTitle().equals(tag_name);
		}
		return super.equals(obj);
	}

	public ModelMyTag(int id) {
		tag_id = id;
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
