/*
 * Reopens a saved post draft for editing on top of the shared create screen, and decides on
 * leaving whether the edits differ from it. initIntent copies the draft passed as the "draft"
 * intent extra into the inherited editing fields and settles the post type. initView then fills
 * the goods, board, topic and title widgets from those fields, and needSaveDraft compares the
 * edited fields with the draft. mDraft and the snapshots old and oldTopicList are shared by these
 * steps, so initIntent has to run before the other two and initView before needSaveDraft.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonJsonBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityEditWeiboDraft2 extends ActivityCreateBase3 {

	/**
	 * Image paths as loaded from the draft; needSaveDraft matches the current photo paths against
	 * this snapshot, and it stays empty for drafts without images.
	 */
	private ArrayList<String> old = new ArrayList<>();
	protected int oldType = 23;
	/**
	 * Topics as parsed from the draft in initView, kept apart from topicList so later topic edits
	 * can be detected.
	 */
	private ArrayList<String> oldTopicList;

	@SuppressWarnings("unchecked")
	@Override
	protected void initIntent() {
		mDraft = (ModelDraft) getIntent().getSerializableExtra("draft");
		// Both start from the stored type; type is then replaced by 25 for a video draft or 26 for
		// an image draft, which needSaveDraft sees as a type change against mDraft.getType().
		oldType = type = mDraft.getType();
		content = mDraft.getContent();

		if (mDraft.isHasVideo()) {
			staticVideoPath = mDraft.getVideoPath();
			//视频
			type = 25;
		} else if (mDraft.isHasImage()) {
			// Bimp.address is a static list, so it is cleared before being loaded with this
			// draft's images.
			Bimp.address.clear();
			Bimp.address.addAll(mDraft.getImageList());
			old = new ArrayList<>(Bimp.address);
			//设置图片
			type = 26;
		}

		if (mDraft.getAddress() != null) {
			// Only parsed when an address is present; the stored latitude and longitude strings
			// must then hold parseable numbers.
			latitude = Double.parseDouble(mDraft.getLatitude());
			longitude = Double.parseDouble(mDraft.getLongitude());
			address = mDraft.getAddress();
		}
		weiba_id = mDraft.getWeibaId();
		weiba_name = mDraft.getWeiba_name();
		content_category_id = mDraft.getContent_category_id();
		commomJson = mDraft.getCommomJson();
		//添加文章html5
		if (type == 58) {
			isRich = true;
		}
	}

	@Override
	protected void initView() {
		super.initView();

		//初始化商品选择
		if (!this.isRich && !NullUtil.isStringEmpty(commomJson)) {
			// The goods JSON holds a list; only its first entry is shown.
			Type listType = new TypeToken<LinkedList<CommonJsonBean>>(){}.getType();
			Gson gson = new Gson();
			List<CommonJsonBean> commonlist = gson.fromJson(commomJson, listType);
			if (!NullUtil.isListEmpty(commonlist)) {
				CommonJsonBean commonJsonBean = commonlist.get(0);
				ll_choose_goods.setVisibility(View.VISIBLE);
				tv_choose_goods.setText(commonJsonBean.getGoods_name());
				img_choose_goods.setImageResource(R.drawable.ic_choose_goods_blue);
			}
		}

		//初始化发帖版块
		if (!NullUtil.isStringEmpty(weiba_name) && content_category_id != 0) {
			fish_club.setVisibility(View.GONE);
			fish_club_choose.setVisibility(View.VISIBLE);
			fish_club_choose.setText(weiba_name);
		} else {
			fish_club.setVisibility(View.VISIBLE);
			fish_club_choose.setVisibility(View.GONE);
		}

		//初始化话题
		oldTopicList = new ArrayList<>();
		if (!NullUtil.isStringEmpty(mDraft.getTopic())) {
			String topic = mDraft.getTopic();
			// Topics are stored joined by '#'; for example "#fish#lake#" splits into "", "fish",
			// "lake", and the empty piece is skipped, giving two topics.
			String[] split = topic.split("#");
			for (int i = 0; i < split.length; i++) {
				String s = split[i];
				if (!NullUtil.isStringEmpty(s)) {
					topicList.add(s);
				}
			}
			oldTopicList.addAll(topicList);
			img_topic.setImageResource(!NullUtil.isListEmpty(topicList) ? R.drawable.ic_topic_blue : R.drawable.ic_topic);
		}

		//初始化标题
		if (!NullUtil.isStringEmpty(mDraft.getTitle())) {
			if (this.isRich) {
				rich_editor.setTitle(mDraft.getTitle());
			} else {
				et_title.setText(mDraft.getTitle());
			}
		}
	}

	@Override
	protected void addCacheDraft() {
		Thinksns.getWeiboDraftSQL().addWeiboDraft(false, true, mDraft);
	}

	@Override
	protected boolean needSaveDraft() {
		// A type change counts as an edit unless the new type is 23.
		if (mDraft.getType() != type) {
			if (type != 23) {
				return true;
			}
		}
		//判断商品是否被修改了
		if (!NullUtil.isStringEmpty(commomJson)) {
			if (!commomJson.equals(mDraft.getCommomJson())) {
				return true;
			}
		}

		// Refreshes content from the editor so the comparisons below see the current text.
		content = getTextContent();

		if (type == 23) {
			// Empty text returns false here, so nothing else is compared for this type.
			if (content.length() == 0) {
				return false;
			}
			if (!mDraft.getContent().equals(content)) {
				return true;
			}
			//标题
			if(!titleStr.equals(mDraft.getTitle())){
				return true;
			}
			//版块
			if(weiba_id != mDraft.getWeibaId()){
				return true;
			}
			//话题
			if(topicList.size() != oldTopicList.size()){
				return true;
			}else {
				for(int i=0;i<topicList.size();i++){
					if(!oldTopicList.contains(topicList.get(i))){
						return true;
					}
				}
			}
		} else if (type == 26) {
			if (!mDraft.getContent().equals(content)) {
				return true;
			}
			//标题
			if(!titleStr.equals(mDraft.getTitle())){
				return true;
			}
			//版块
			if(weiba_id != mDraft.getWeibaId()){
				return true;
			}
			//话题
			if(topicList.size() != oldTopicList.size()){
				return true;
			}else {
				for(int i=0;i<topicList.size();i++){
					if(!oldTopicList.contains(topicList.get(i))){
						return true;
					}
				}
			}
			List<String> list = new ArrayList<>();
			// Photos are matched by path as a set: a different count is a change, otherwise every
			// current path must appear in old.
			if (old.size() != photoList.size()) {
				return true;
			} else {
				for (int i = 0; i < photoList.size(); i++) {
					list.add(photoList.get(i).getPath());
				}
				for (int i = 0; i < old.size(); i++) {
					if (!old.contains(list.get(i))) {
						return true;
					}
				}
			}
		}else if(type == 25){
			//标题
			if(!titleStr.equals(mDraft.getTitle())){
				return true;
			}
			//版块
			if(weiba_id != mDraft.getWeibaId()){
				return true;
			}
			//话题
			if(topicList.size() != oldTopicList.size()){
				return true;
			}else {
				for(int i=0;i<topicList.size();i++){
					if(!oldTopicList.contains(topicList.get(i))){
						return true;
					}
				}
			}
			//视频路径
			if(!staticVideoPath.equals(mDraft.getVideoPath())){
				return true;
			}
			if(!mDraft.getContent().equals(content)){
				return true;
			}
		}else if(type == 28){
			// Type 28 compares only the text.
			if (content.length() == 0) {
				return false;
			}
			if (!mDraft.getContent().equals(content)) {
				return true;
			}
		}else if(type == 58){
			//标题
			if(!titleStr.equals(mDraft.getTitle())){
				return true;
			}
			//版块
			if(weiba_id != mDraft.getWeibaId()){
				return true;
			}
			//话题
			if(topicList.size() != oldTopicList.size()){
				return true;
			}else {
				for(int i=0;i<topicList.size();i++){
					if(!oldTopicList.contains(topicList.get(i))){
						return true;
					}
				}
			}
			if(!content.equals(mDraft.getContent())){
				return true;
			}
		}
		// Location counts only when both coordinates are positive and both differ from the stored
		// strings; String.valueOf(30.5) gives "30.5", so a stored "30.5" matches.
		if (latitude > 0 && longitude > 0) {
			if (!String.valueOf(latitude).equals(mDraft.getLatitude())
					&& !String.valueOf(longitude).equals(mDraft.getLongitude())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void startUploadWeibo() {
		super.startUploadWeibo();
		// Posts the draft object on the default EventBus after the upload has been started.
		EventBus.getDefault().post(mDraft);
	}
}
