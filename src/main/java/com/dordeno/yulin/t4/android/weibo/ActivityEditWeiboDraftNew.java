/*
 * Reopens a saved post draft for editing on the newer create screen, showing its images or video
 * as upload items and tracking a linked archive. initIntent copies the "draft" extra into the
 * inherited fields and builds photoList entries from it. initView fills the widgets from the
 * draft, initData refreshes the photo adapter on its first run, and needSaveDraft compares the
 * edited state with the draft. The flags isDraftFirst and isDraftFirstUpload and a null
 * oldTopicList let the one-time steps skip on later calls to initView and initData, so the user's
 * edits are not overwritten.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonJsonBean;
import com.dordeno.yulin.model.PhotoModel;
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

public class ActivityEditWeiboDraftNew extends ActivityCreateBaseNew {

	/**
	 * Image paths as loaded; null unless an image draft was opened, and needSaveDraft replaces
	 * null with an empty list.
	 */
	private ArrayList<String> old;
	protected int oldType = 26;
	private ArrayList<String> oldTopicList;
	/**
	 * Cleared on the first initView so item visibility is set from the draft only once.
	 */
	private boolean isDraftFirst = true;
	/**
	 * Cleared on the first initData so the adapter refresh is started only once.
	 */
	private boolean isDraftFirstUpload = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void initIntent() {
		mDraft = (ModelDraft) getIntent().getSerializableExtra("draft");
		oldType = type = mDraft.getType();
		content = mDraft.getContent();

		if (mDraft.isHasVideo()) {
			staticVideoPath = mDraft.getVideoPath();
			//视频
			type = 25;
			// A video draft becomes a single photoList entry flagged as video, with zero progress.
			if (!NullUtil.isStringEmpty(staticVideoPath)) {
				PhotoModel photo = new PhotoModel();
				photo.setPath(staticVideoPath);
				photo.setProgress(0);
				photo.setVideo(true);
				photo.setProText("上传中");
				photoList.add(photo);
			}
		} else if (mDraft.isHasImage()) {
			//设置图片
			Bimp.address.clear();
			Bimp.address.addAll(mDraft.getImageList());
			// Snapshot of the stored image paths for needSaveDraft to compare against.
			old = new ArrayList<>(Bimp.address);
			type = 26;
			// Each stored image becomes a photoList entry with zero progress, in stored order.
			for (String imagUrl : mDraft.getImageList()) {
				PhotoModel photo = new PhotoModel();
				photo.setPath(imagUrl);
				photo.setProgress(0);
				photo.setProText("压缩中");
				photoList.add(photo);
			}
		}

		if (mDraft.getAddress() != null) {
			latitude = Double.parseDouble(mDraft.getLatitude());
			longitude = Double.parseDouble(mDraft.getLongitude());
			address = mDraft.getAddress();
		}
		// Copied so needSaveDraft can see a changed archive.
		archive_id = mDraft.getArchive_id();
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
		if (isDraftFirst) {
			isDraftFirst = false;
			// With loaded items the add button is hidden and the list shown; with none the
			// reverse.
			iv_add.setVisibility(photoList.size() > 0 ? View.GONE : View.VISIBLE);
			mRecyclerView.setVisibility(photoList.size() > 0 ? View.VISIBLE : View.GONE);
		}

		//初始化商品选择
		if (!this.isRich && !NullUtil.isStringEmpty(commomJson)) {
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

		//初始化话题 (once: a later initView keeps the topics the user picked)
		if (oldTopicList == null && !NullUtil.isStringEmpty(mDraft.getTopic())) {
			String topic = mDraft.getTopic();
			String[] split = topic.split("#");
			for (int i = 0; i < split.length; i++) {
				String s = split[i];
				if (!NullUtil.isStringEmpty(s)) {
					topicList.add(s);
				}
			}
			oldTopicList = new ArrayList<>(topicList);
			img_topic.setImageResource(!NullUtil.isListEmpty(topicList) ? R.drawable.ic_topic_blue : R.drawable.ic_topic);
		}
		// Gives needSaveDraft a list to compare even when the draft had no topics.
		if (oldTopicList == null) oldTopicList = new ArrayList<>();

		//初始化标题
		if (!NullUtil.isStringEmpty(mDraft.getTitle())) {
			if (this.isRich) {
				rich_editor.setTitle(mDraft.getTitle());
			} else {
				et_title.setText(mDraft.getTitle());
			}
		}
		//初始化档案
		if (archive_id > 0) {
			tv_record.setText(mDraft.getArchive_name());
		}
	}

	@Override
	protected void initData() {
		super.initData();

		if (isDraftFirstUpload) {
			isDraftFirstUpload = false;
			// The background thread only hops back to the UI thread, so the adapter work is queued
			// to run after the current main-thread work rather than inline.
			new Thread() {
				@Override
				public void run() {
					super.run();
					runOnUiThread(() -> {
						if (photoList != null && photoList.size() > 0) {
							// Called only when the draft loaded photo or video items.
							mAdapter.getOssSetting();
						}
						mAdapter.notifyDataSetChanged();
					});
				}
			}.start();
		}
	}

	@Override
	protected void addCacheDraft() {
		Thinksns.getWeiboDraftSQL().addWeiboDraft(false, true, mDraft);
	}

	@SuppressWarnings("all")
	@Override
	protected boolean needSaveDraft() {
		if (mDraft.getType() != type) {
			if (type != 23) {
				return true;
			}
		}
		/**
		 * 是否修改了档案
		 */
		if (mDraft.getArchive_id() != archive_id) {
			return true;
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
			/**
			 发布的长度不一致
			 */
			List<String> list = new ArrayList<>();
			// Without an image snapshot, any photos now present count as a change: an empty old
			// against two photos fails the size check.
			if (old == null) {
				old = new ArrayList<String>();
			}
			if(old.size() != photoList.size()){
				return true;
			}
			/**
			 发布的图片路径不一致
			 */
			for (int i = 0; i < photoList.size(); i++) {
				list.add(photoList.get(i).getPath());
			}
			// With equal counts, each current path must appear among the stored ones, so the loop
			// over old's size also covers every current path.
			for (int i = 0; i < old.size(); i++) {
				if (!old.contains(list.get(i))) {
					return true;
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
		// With an archive set, location is not compared; the archive ids already matched above, so
		// this yields false.
		if (archive_id > 0) {
			return archive_id == mDraft.getArchive_id() ? false : true;
		} else {
			//位置
			if (latitude > 0 && longitude > 0) {
				// Location counts only when both coordinates are positive and both differ from the
				// stored strings.
				if (!String.valueOf(latitude).equals(mDraft.getLatitude())
						&& !String.valueOf(longitude).equals(mDraft.getLongitude())) {
					return true;
				}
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
