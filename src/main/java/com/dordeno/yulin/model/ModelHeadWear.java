/*
 * Holds a parent id and name together with two separate HeadWear lists, list and headwear, which
 * nothing here merges or keeps in step. Getters return the stored list reference itself. Either
 * list stays null until its setter runs.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelHeadWear extends SociaxItem {
	private int parent_id;
	private String parent_name;

	private List<HeadWear> list;
	private List<HeadWear> headwear;

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public List<HeadWear> getHeadwear() {
		return headwear;
	}

	public void setHeadwear(List<HeadWear> headwear) {
		this.headwear = headwear;
	}

	public List<HeadWear> getList() {
		return list;
	}

	public void setList(List<HeadWear> list) {
		this.list = list;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public boolean checkValid() {
		return false;
	}
}
