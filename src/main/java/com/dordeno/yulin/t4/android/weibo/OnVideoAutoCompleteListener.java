/*
 * Callback for video playback reporting pause toggles and automatic completion.
 */
package com.dordeno.yulin.t4.android.weibo;

public interface OnVideoAutoCompleteListener{
	public void onClickPause(boolean isPause);
	public void onAutoCompltete();

}
