/*
 * Uploads the images or video picked for a comment to OSS storage and registers each finished file
 * with the server, keeping the grid in step with the results. Any upload call first needs an
 * OssEntity; while entity is null, the call only fetches settings. setOssSetting then starts photo
 * or video uploads according to flag. OssUtils calls back setPicSetting or setVideoSetting after a
 * file is stored, and those post the attachment details to Api.Oss and write the returned id onto
 * the matching item. Failures go through upLoadFailure to mHandler, which drops the item by path
 * and refreshes the grid.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBase3;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.OssUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboCommentPicAdapter extends PicSelectGridAdapter implements OssUtils.StepListener{

	private OnPostCommentListener onPostCommentListener;

	/**
	 * Null until setOssSetting runs; every upload entry point checks it and fetches settings
	 * instead of uploading while it is null.
	 */
	private OssEntity entity = null;
    private ArrayList<PhotoModel> list;
	/**
	 * Sent as the video length in setVideoSetting; the storage upload itself takes
	 * ActivityCreateBase3.staticVideoDurition instead.
	 */
	private int duration;
	private ActivityPostDetailVideo mActivity;

	/**
	 * The activity must be an ActivityPostDetailVideo, because the cast throws otherwise; the
	 * adapter later calls setHasGotSet on it.
	 */
	public WeiboCommentPicAdapter(Activity activity,
								  ArrayList<PhotoModel> datas, int imgSize, int columnCount,
								  OnPostCommentListener onPostCommentListener) {
		super(activity, datas, imgSize, columnCount, false, null, null, null,
				null);
		this.mActivity = (ActivityPostDetailVideo) activity;
		this.onPostCommentListener = onPostCommentListener;
		canShowBig = false;
		this.list = datas;
	}

	public WeiboCommentPicAdapter(Activity activity,
								  ArrayList<PhotoModel> datas, int columnCount,
								  OnPostCommentListener onPostCommentListener) {
		super(activity, datas, columnCount, false, null, null);
		this.onPostCommentListener = onPostCommentListener;
		canShowBig = false;
		this.mActivity = (ActivityPostDetailVideo) activity;
		this.list = datas;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Passed to OssUtils.getKeyFromWeb, and chooses what setOssSetting uploads: 0 starts photo
	 * uploads, any other value walks the items for videos.
	 */
	private int flag = 0;

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * formfile is not used; the item path is read from mDatas at position. Without an entity, this
	 * call uploads nothing for position, and uploads restart from setOssSetting once settings
	 * arrive.
	 */
	@Override
	public void doUploadPhotosApi( FormFile formfile,
								  final int position) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null == entity) {
					getOssSetting();
				} else {
					String path = mDatas.get(position).getPath();
					new OssUtils().uploadPicByByte(path, entity, position,
							true, 0,WeiboCommentPicAdapter.this);
				}
			}
		});
	}

	@Override
	public void doUploadVideosApi(final PhotoModel photoModel, int position) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null == entity) {
					getOssSetting();
				} else {
					// list is set by both constructors. An empty list fails here with "数据异常".
					if (!NullUtil.isListEmpty(list)) {
						// The cover always comes from the first item in list, not from photoModel.
						// A null cover reports the upload as failed.
						Bitmap coverBitmap = UnitSociax.getVideoCover(list
								.get(0));
						if (null == coverBitmap) {
							upLoadFailure(photoModel.getPath(), "数据异常");
							return;
						} else {
							byte[] buffer = Compress.compressPicByte(coverBitmap);
							new OssUtils().uploadVideoPicMix(buffer, photoModel.getPath(), entity,
									ActivityCreateBase3.staticVideoDurition, WeiboCommentPicAdapter.this,0);
						}
					} else {
						upLoadFailure(photoModel.getPath(), "数据异常");
					}
				}
			}
		});
	}

	public void getOssSetting() {
		new OssUtils().getKeyFromWeb(flag, mContext, this);
	}

	/**
	 * Storing the entity first makes the uploads started below take the upload branch instead of
	 * fetching settings again.
	 */
	@Override
	public void setOssSetting(OssEntity entity) {
		this.entity = entity;
		mActivity.setHasGotSet(true);
		if (flag == 0) {
			uploadPhotos(null);
		} else {
			// Only items that are videos and have a non-empty path are uploaded; photos in the
			// list are skipped on this branch.
			for (int i = 0; i < mDatas.size(); i++) {
				PhotoModel photoModel = mDatas.get(i);
				if (photoModel.isVideo()
						&& !NullUtil.isStringEmpty(photoModel.getPath())) {
					doUploadVideosApi(photoModel, i);
				}
			}
		}
	}

	/**
	 * Without storage settings nothing can be uploaded, so the whole selection is cleared and the
	 * grid redrawn.
	 */
	@Override
	public void getOssSettingFailure() {
		ToastUtils.showToastWithImg(mActivity,"获取网络配置失败，请检查您的网络",30);
		mDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Failure is posted as message 1111 rather than handled here, so the item removal and toast
	 * run on the thread mHandler belongs to.
	 */
	@Override
	public void upLoadFailure(final String path, String reason) {
		Message message = Message.obtain();
		message.what = 1111;
		Bundle bundle = new Bundle();
		bundle.putString("reason", reason);
		bundle.putString("path", path);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}

	/**
	 * Matches items by path because positions can shift as items are removed; only the first item
	 * with that path is dropped, and the refresh and toast happen even when none matches.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1111:
					String path = msg.getData().getString("path");
					PhotoModel photoModel = null;
					for (int i = 0; i < mDatas.size(); i++) {
						if (mDatas.get(i).getPath().equals(path)) {
							photoModel = mDatas.get(i);
							break;
						}
					}
					if (photoModel != null) {
						mDatas.remove(photoModel);
					}
					notifyDataSetChanged();
					ToastUtils.showToast("上传失败");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Runs after OssUtils has stored an image under newName; the server is told the type, size,
	 * dimensions, original file name and stored name, all derived from the local path.
	 */
	@Override
	public void setPicSetting(final String path, final String newName,
							  final int position) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					new Api.Oss().AttachImgCallBack(2,
							"image/" + OssUtils.getExtensionName(path),
							OssUtils.getExtensionName(path),
							OssUtils.getImageWidthHeight(path)[0],
							OssUtils.getImageWidthHeight(path)[1],
							OssUtils.getOldFileName(path), entity.getPath(),
							newName + "." + OssUtils.getExtensionName(path),
							(int) OssUtils.getImageSize(path),
							new MyJsonHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, String response) {
									try {
										JSONObject obj = new JSONObject(response);
										String msg = (String) obj.get("msg");
										if (obj.getInt("status") == 1) {
											String attachId = (String) obj
													.get("attach_id");
											// The list may have shrunk while the upload was
											// running, so the item is looked up by path.
											int index = indexOfPath(path);
											if (index >= 0) {
												mDatas.get(index).setAttach_id(attachId);
												mDatas.get(index).setProgress(100);
											}
											// The photo listener hears of success only once
											// checkUploadComplete returns true, and then with the
											// id of the upload that finished last.
											if (checkUploadComplete() && null != onPostCommentListener) {
												onPostCommentListener.onImgUploadComplete(1, msg, attachId);
											}
										} else {
											if (null != onPostCommentListener) {
												onPostCommentListener.onImgUploadComplete(0, msg, "");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										upLoadFailure(path, "数据异常");
										if (null != onPostCommentListener) {
											onPostCommentListener.onImgUploadComplete(0, "数据异常", "");
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
													  Header[] headers, String response,
													  Throwable e) {
									// A network failure or an unreadable reply removes the item.
									// A non-1 status above keeps it.
									upLoadFailure(path, "网络异常，请检查网络配置");
								}
							});
				} catch (ApiException e) {
					e.printStackTrace();
					upLoadFailure(path, "网络异常");
				}
			}
		});
	}

	/**
	 * Progress steps from OssUtils are ignored here; an item's progress is set to 100 only when a
	 * success response is handled.
	 */
	@Override
	public void changeProText(int i, String title) {
	}

	@Override
	public void stepListeners(int progress,int each){
	}
	/**
	 * Runs after OssUtils has stored both the video and its cover; the stored names are rebuilt
	 * from the entity's folders, e.g. a newName of abc and an mp4 extension give video_path +
	 * "abc.mp4" and a newPicName of def gives image_path + "def.jpg".
	 */
	@Override
	public void setVideoSetting(final String path, final String newName, final String newPicName,
								final int position) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					new Api.Oss().AttachVideoCallBack(2,
							OssUtils.getExtensionName(path),
							(int) OssUtils.getImageSize(path), duration,
							entity.getVideo_path() + newName + "."
									+ OssUtils.getExtensionName(path),
							entity.getImage_path() + newPicName + ".jpg",
							260, 260,
							OssUtils.getOldFileName(path),
							new MyJsonHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
													  Header[] headers, String response) {
									try {
										JSONObject obj = new JSONObject(response);
										String msg = (String) obj.get("msg");
										if (obj.getInt("status") == 1) {
											String videoId = (String) obj.get("video_id");
											int index = indexOfPath(path);
											if (index >= 0) {
												mDatas.get(index)
														.setAttach_id(videoId);
												mDatas.get(index)
														.setProgress(100);
											}
											// Unlike photos, the video listener hears of every
											// successful upload without checking that the whole
											// selection is complete.
											if (null != onPostCommentListener) {
												onPostCommentListener.onVideoUploadComplete(
														1, msg, videoId);
											}
										} else {
											if (null != onPostCommentListener) {
												onPostCommentListener.onVideoUploadComplete(0, msg, "");
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										upLoadFailure(path, "数据异常");
										if (null != onPostCommentListener) {
											onPostCommentListener.onVideoUploadComplete(0, "数据异常", "");
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
													  Header[] headers, String response,
													  Throwable e) {
									// A network failure here only notifies the listener and keeps
									// the item. An ApiException or an unreadable reply removes it.
									if (null != onPostCommentListener) {
										onPostCommentListener.onVideoUploadComplete(0, "网络异常，请检查网络配置", "");
									}
								}
							});
				} catch (ApiException e) {
					e.printStackTrace();
					upLoadFailure(path, "网络异常");
				}

			}

		});
	}
	/**
	 * All positions share one view type, chosen only by the inherited takeType.
	 */
	@Override
	public int getItemViewType(int position) {
		if (takeType == 1) {
			return 15;
		}
		return 14;
	}
	/**
	 * A null list counts as zero items rather than throwing.
	 */
	@Override
	public int getItemCount() {
		return null != mDatas ? mDatas.size() : 0;
	}
}
