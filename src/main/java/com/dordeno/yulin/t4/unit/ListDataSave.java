/*
 * Saves lists as Gson JSON strings in a private SharedPreferences file named by the caller and
 * reads them back as lists or raw JSON. One editor is created in the constructor and reused by
 * every write.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        // A null or empty list returns without writing, so any earlier value stays in place.
        if (null == datalist || datalist.size() <= 0)
            return;

        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // clear() removes every key in the file, so after a write only this tag remains.
        editor.clear();
        editor.putString(tag, strJson);
        // commit() writes synchronously on the calling thread.
        editor.commit();

    }

    public <T> List<T> getDataList(String tag) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        // A missing or empty value gives a new empty list rather than null.
        if (NullUtil.isStringEmpty(strJson))
            return datalist;
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<T>>() {
        }.getType());
        return datalist;

    }

    public String getDataJson(String tag) {
        String strJson = preferences.getString(tag, null);
        return NullUtil.isStringEmpty(strJson) ? "" : strJson;
    }
}
