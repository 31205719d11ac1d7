/*
 * Holds one function entry: a name, an int drawable id, a red count and a red-circle flag. The
 * four-argument constructor and both red setters zero the count and clear the flag when
 * Thinksns.isLogin() returns false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelMyFunction extends SociaxItem {
	private int drawbleId;
	private String functionName;
	private int redNum;
	private boolean isShowRedCircle;

	public ModelMyFunction(String functionName, int drawbleId, int redNum,
			boolean isShowRedCircle) {
		super();
		this.functionName = functionName;
		this.drawbleId = drawbleId;
		// The login state is checked once, at construction. With isLogin false, new
		// ModelMyFunction("x", id, 5, true) stores redNum 0 and false, and a later login does not
		// restore them until a setter runs again.
		if (Thinksns.isLogin()) {
			this.redNum = redNum;
			this.isShowRedCircle = isShowRedCircle;
		} else {
			this.redNum = 0;
			this.isShowRedCircle = false;
		}
	}

	public ModelMyFunction() {
		super();
	}

	/**
	 * Skips the login check, so redNum and isShowRedCircle keep their defaults, 0 and false.
	 */
	public ModelMyFunction(String functionName, int drawbleId) {
		super();
		this.functionName = functionName;
		this.drawbleId = drawbleId;
	}

	public int getDrawbleId() {
		return drawbleId;
	}

	public void setDrawbleId(int drawbleId) {
		this.drawbleId = drawbleId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public boolean isShowRedCircle() {
		return isShowRedCircle;
	}

	public void setShowRedCircle(boolean isShowRedCircle) {
		if (Thinksns.isLogin()) {
			this.isShowRedCircle = isShowRedCircle;
		} else {
			this.isShowRedCircle = false;
		}
	}

	public int getRedNum() {
		return redNum;
	}

	public void setRedNum(int redNum) {
		if (Thinksns.isLogin()) {
			this.redNum = redNum;
		} else {
			this.redNum = 0;
		}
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
