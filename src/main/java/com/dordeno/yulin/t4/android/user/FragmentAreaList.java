/*
 * Shows one level of areas, each with a check mark, and reports the checked set to the host.
 * newInstance packs the parent id and the templates into arguments, and initIntentData reads them
 * back. initView binds the adapter to the shared areas list, and initData fills that list in
 * place. The fill works from two id sets: ids of the edited template start checked, and ids used
 * by the other templates are marked disabled. After loading, and after every tap, handSelection
 * sends the checked areas to the hosting activity.
 */
package com.dordeno.yulin.t4.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FreightTemplateBean;
import com.dordeno.yulin.t4.adapter.AdapterAreaList;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivitySelectArea;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.function.FunctionPingYing;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.SideBar;
import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择地区列表
 * The areas under one area (User/getArea; "0": the provinces) in A-Z groups with a letter bar, each
 * with a check mark. For a freight template (ActivitySelectArea) the areas of the template being
 * edited start checked, and areas that another template of the list already covers are disabled;
 * every change hands the checked areas to the activity (setProvinceData), which returns them on
 * "保存".
 */
public class FragmentAreaList extends FragmentSociax {

    /**
     * Parent area sent as area_id; "0" when no arguments or no "pid" were given.
     */
    private String pid;
    private List<FreightTemplateBean> templateList;
    private FreightTemplateBean currentTemplate;

    /**
     * The adapter is built on this list. The list is cleared and refilled in place, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private final List<ModelAreaInfo> areas = new ArrayList<>();
    private AdapterAreaList adapter;
    private SideBar sideBar;
    private TextView tv_letter_dialog;
    private EmptyLayout emptyLayout;

    /**
     * @param pid             the area whose areas are listed ("0": the provinces)
     * @param templateList    the freight templates of the form (their areas are taken), or null
     * @param currentTemplate the template being edited (its areas start checked), or null
     */
    public static FragmentAreaList newInstance(String pid, List templateList, FreightTemplateBean currentTemplate) {
        FragmentAreaList fragment = new FragmentAreaList();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        if (templateList != null) {
            // A Bundle only takes a Serializable, so a List that is not Serializable is copied
            // into an ArrayList. A null list leaves the key unset, which initIntentData reads back
            // as null.
            args.putSerializable("templateList", templateList instanceof Serializable ? (Serializable) templateList : new ArrayList<Object>(templateList));
        }
        // A null template is stored as null and read back as null, which leaves nothing
        // pre-checked.
        args.putSerializable("currentTemplate", currentTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_area_select_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initIntentData() {
        Bundle args = getArguments();
        pid = args == null ? "0" : args.getString("pid", "0");
        templateList = args == null ? null : (List<FreightTemplateBean>) args.getSerializable("templateList");
        currentTemplate = args == null ? null : (FreightTemplateBean) args.getSerializable("currentTemplate");
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.lv_area);
        sideBar = (SideBar) findViewById(R.id.sidebar_area);
        tv_letter_dialog = (TextView) findViewById(R.id.tv_letter_dialog);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.showTvNoData("暂无地区");
        sideBar.setTextView(tv_letter_dialog);
        adapter = new AdapterAreaList(mActivity, areas, 0, true);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into areas, so the list must not
                // have header rows.
                ModelAreaInfo area = areas.get(position);
                // A disabled area cannot be toggled; the tap only shows a toast, and the selection
                // sent to the activity does not change.
                if (area.isDisable()) {
                    ToastUtils.showToastWithImg(mActivity, "该地区已在其他运费模板中设置", 20);
                    return;
                }
                area.setSelect(!area.isSelect());
                adapter.notifyDataSetChanged();
                // Each toggle sends the whole checked set again, not just the change.
                handSelection();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The bar's letter is lowercased before the section lookup. A result of -1 means
                // no group starts with that letter, and the list is left where it is.
                int position = adapter.getPositionForSection(s.toLowerCase().charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Loading state stays up until one of the two callbacks replaces it.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        Map<String, String> params = new HashMap<>();
        params.put("area_id", pid);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"User", "getArea"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JSONArray array = response.optJSONArray("data");
                // A failed reply or a missing data array shows the network error and leaves the
                // previous areas untouched.
                if (!JsonUtil.getInstance().isSuccess(response) || array == null) {
                    emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    return;
                }
                Set<String> checked = areaIds(currentTemplate);
                Set<String> taken = new HashSet<>();
                if (templateList != null) {
                    for (FreightTemplateBean template : templateList) {
                        // The template being edited is the one with exactly its areas.
                        if (template != null && !sameAreas(template, currentTemplate)) {
                            taken.addAll(areaIds(template));
                        }
                    }
                }
                areas.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    // The "title" field is used if present, otherwise "name"; with neither, the
                    // title is an empty string.
                    String title = item.optString("title", item.optString("name"));
                    ModelAreaInfo area = new ModelAreaInfo(item.optString("area_id"), title);
                    String letters = FunctionPingYing.sortFirstLetters(title);
                    // A title that yields no sort letters goes under "#".
                    area.setSortLetters(TextUtils.isEmpty(letters) ? "#" : letters);
                    area.setSelect(checked.contains(area.getArea_id()));
                    // Checked wins over taken: an id both in the edited template and in another
                    // one stays enabled and checked.
                    area.setDisable(!area.isSelect() && taken.contains(area.getArea_id()));
                    areas.add(area);
                }
                // Plain string comparison of the sort letters. "#" sorts before letters because
                // its char code is lower, and areas with equal letters keep their fetched order
                // because Collections.sort is stable.
                Collections.sort(areas, new Comparator<ModelAreaInfo>() {
                    @Override
                    public int compare(ModelAreaInfo a, ModelAreaInfo b) {
                        return a.getSortLetters().compareTo(b.getSortLetters());
                    }
                });
                adapter.notifyDataSetChanged();
                emptyLayout.setErrorType(areas.isEmpty() ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
                // Sent once after loading so the activity already holds the pre-checked areas even
                // if the user changes nothing.
                handSelection();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    /** The checked areas go to the picking activity. */
    private void handSelection() {
        // Outside ActivitySelectArea the selection is only kept in the list.
        if (!(getActivity() instanceof ActivitySelectArea)) {
            return;
        }
        List<ModelAreaInfo> selected = new ArrayList<>();
        for (ModelAreaInfo area : areas) {
            if (area.isSelect()) {
                selected.add(area);
            }
        }
        ((ActivitySelectArea) getActivity()).setProvinceData(selected);
    }

    /** The area ids of a template (area_ids_format, else the comma list area_ids). */
    private static Set<String> areaIds(FreightTemplateBean template) {
        Set<String> ids = new HashSet<>();
        if (template == null) {
            return ids;
        }
        // Both forms are merged into one set, trimmed, with blanks dropped; for example area_ids
        // "11, 12,,13" gives {11,12,13}.
        if (template.getArea_ids_format() != null) {
            for (String id : template.getArea_ids_format()) {
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id.trim());
                }
            }
        }
        if (!TextUtils.isEmpty(template.getArea_ids())) {
            for (String id : template.getArea_ids().split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean sameAreas(FreightTemplateBean a, FreightTemplateBean b) {
        // A null second template never matches. Because sets are compared, order and duplicates
        // are ignored, and two templates with no area ids count as the same.
        return b != null && areaIds(a).equals(areaIds(b));
    }
}
