/*
 * Wraps a list of group strings, filled either directly or from the user_group array of a JSON
 * object, and answers the SociaxItem hooks with fixed values.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApprove extends SociaxItem {

    private List<String> approves;

    public UserApprove() {
    }

    public UserApprove(List<String> approves) {
        this.approves = approves;
    }

    /**
     * Starts with an empty list so getApprove is non-null after this constructor; a missing key, a
     * value that prints as [] or a non-array value leaves it empty, and a JSONException keeps
     * whatever entries were added before the failure.
     */
    public UserApprove(JSONObject data) {
        this.approves = new ArrayList<String>();
        try {
            if (!data.has("user_group") || data.getString("user_group").equals("[]")) {
                return;
            }
            if (data.get("user_group") instanceof JSONArray) {
                JSONArray jsonArray = data.getJSONArray("user_group");
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.approves.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getApprove() {
        return approves;
    }

    public void setApprove(List<String> approves) {
        this.approves = approves;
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
