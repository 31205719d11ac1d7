/*
 * Shows background-music tracks in a RecyclerView and previews one at a time. Tapping a cover sets
 * playPosition and redraws every row. Binding the selected row stops the current MediaPlayer and
 * bumps the mPlayRequest counter; for a track not already marked playing, it then either looks up
 * a URL over HTTP (downloadMusic) or plays the local file (playMusic). Players are prepared on
 * worker threads, and only one whose captured request number is still current is started. A
 * position-to-holder map lets updateItem restyle a row's progress button without a full rebind.
 */
package com.dordeno.yulin.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ToastIMUtil;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FrescoTool;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tencent.qcloud.ugckit.component.progressbutton.SampleProgressButton;
import com.tencent.qcloud.ugckit.module.effect.bgm.MusicInfoFinal;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicInfo;
import com.tencent.rtmp.TXLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCMusicAdapter extends RecyclerViewBaseAdapter {

    private static final String TAG = "TCMusicAdapter";

    /**
     * Adapter position of the row selected for preview, or -1 for none; changed only through
     * setPlayPosition.
     */
    private int playPosition = -1;
    /**
     * Player most recently started, or null before the first preview; it is swapped and the old
     * one released under the adapter's lock.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Request counter guarded by the adapter's lock: each bind of the selected row increments it,
     * and a prepared player starts only if the number it captured still matches.
     */
    private int mPlayRequest;

    /**
     * Maps the position each holder was last bound to onto that holder; onBind keeps each holder
     * under at most one key, so updateItem never restyles a recycled row under a stale position.
     */
    private SparseArray<LinearMusicViewHolder> mProgressButtonIndexMap;

    public TCMusicAdapter(Context aContext, List<TCMusicInfo> aList, RefreshLoadMoreRecyclerView aLoadMoreRecyclerView) {
        super(aContext, aList, aLoadMoreRecyclerView);
        mProgressButtonIndexMap = new SparseArray<>();
    }

    /**
     * Redraws all rows because both the previously selected row and the new one change their look;
     * -1 clears the selection.
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_editer_bgm, parent, false);
        return new LinearMusicViewHolder(contentView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder aHolder, int aPosition) {
        final TCMusicInfo info = (TCMusicInfo) mData.get(aPosition);
        final LinearMusicViewHolder holder = (LinearMusicViewHolder) aHolder;
        // Progress runs 0 to 100 and takes info.progress while downloading; a status outside the
        // three handled ones leaves the button as the recycled holder had it.
        holder.btnUse.setMax(100);
        if (info.status == TCMusicInfo.STATE_UNDOWNLOAD) {
            holder.btnUse.setText(mContext.getString(R.string.download));
            holder.btnUse.setState(1);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.transparent_white_10));
        } else if (info.status == TCMusicInfo.STATE_DOWNLOADED) {
            holder.btnUse.setText(mContext.getString(R.string.use));
            holder.btnUse.setState(1);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (info.status == TCMusicInfo.STATE_DOWNLOADING) {
            holder.btnUse.setText(mContext.getString(R.string.downloading));
            holder.btnUse.setState(2);
            holder.btnUse.setProgress(info.progress);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.blue_transparent30));
        }
        TXLog.d(TAG, "onBindVH   info.status:" + info.status);

        holder.bgm_tv_name.setText(info.getDataInfo().getName());
        holder.bgm_tv_time.setText(info.getDataInfo().getDuration());
        // Precondition: every track has at least one artist, since get(0) throws on an empty list.
        holder.bgm_tv_artist_name.setText(info.getArtists().get(0).getArtistName());

        Glide.with(mContext)
                .asGif()
                .load(R.drawable.gif_playing)
                .into(holder.iv_gif_playing);
        FrescoTool.getInstance().setImageUri(
                holder.iv_bgm_cover,
                info.getAlbum().getImagePathMap().get(1).getValue(),
                R.drawable.ic_music_default);
        holder.itemView.setTag(aPosition);
        // The listener captures the position at bind time, so onClickUseBtn receives the index
        // this row was last bound with.
        holder.btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickSubItemListener != null) {
                    mOnClickSubItemListener.onClickUseBtn(holder.btnUse, aPosition);
                }
            }
        });

        // Each row other than the selected one is drawn idle, and its info is marked not playing.
        if (playPosition != aPosition) {
            info.setPlaying(false);
            holder.iv_music_status.setImageResource(R.drawable.ic_music_play);
            holder.v_shadow.setVisibility(View.GONE);
            holder.iv_gif_playing.setVisibility(View.GONE);
            holder.bgm_tv_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
        } else {

            // Every bind of the selected row counts as a new request and stops the current player,
            // including a bind caused only by scrolling. A worker still preparing an older track
            // will therefore discard it.
            synchronized (this) {
                mPlayRequest++;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }

            // A second tap on the playing row toggles it off: the player was just stopped above,
            // and the row is drawn idle while playPosition stays on it.
            if (info.isPlaying()) {
                info.setPlaying(false);
                holder.iv_music_status.setImageResource(R.drawable.ic_music_play);
                holder.v_shadow.setVisibility(View.GONE);
                holder.iv_gif_playing.setVisibility(View.GONE);
                holder.bgm_tv_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
            } else {
                holder.iv_music_status.setImageResource(R.drawable.ic_music_pause);
                holder.v_shadow.setVisibility(View.VISIBLE);
                holder.iv_gif_playing.setVisibility(View.VISIBLE);
                holder.bgm_tv_name.setTextColor(mContext.getResources().getColor(R.color.color_xieyi_text));
                // A track in STATE_DOWNLOADING gets the pause look, but nothing is started.
                if (info.status == TCMusicInfo.STATE_UNDOWNLOAD) {
                    downloadMusic(info, holder.iv_music_status);
                } else if (info.status == TCMusicInfo.STATE_DOWNLOADED) {
                    playMusic(true, info);
                }
            }
        }

        // Tapping the cover selects this row and triggers the rebind that starts or stops its
        // preview.
        holder.rl_music_cover.setOnClickListener(v -> {
            setPlayPosition(aPosition);
        });
        // A recycled holder may still sit under the position it showed before; removing that entry
        // first keeps the map one-to-one.
        int oldIndex = mProgressButtonIndexMap.indexOfValue(holder);
        if (oldIndex >= 0) {
            mProgressButtonIndexMap.removeAt(oldIndex);
        }
        mProgressButtonIndexMap.put(aPosition, holder);
    }

    /**
     * Plays info.localPath when sdExistPath is true, otherwise streams info.getUrl(); prepare()
     * blocks, so the work runs on a new thread.
     */
    private void playMusic(boolean sdExistPath, TCMusicInfo info) {
        // Example: tap row 2 with the counter at 4; the bind raises it to 5, and this call
        // captures 5. If row 6 is tapped before preparation ends, the counter becomes 6, the check
        // below fails, and the prepared player is released silently.
        final int request = mPlayRequest;
        new Thread() {
            @Override
            public void run() {
                super.run();
                MediaPlayer player = new MediaPlayer();
                try {
                    if (sdExistPath) {
                        player.setDataSource(info.localPath);
                    } else {
                        player.setDataSource(info.getUrl());
                    }
                    // A preview that ends on its own clears the selection, which redraws the row
                    // as idle.
                    player.setOnCompletionListener(mp -> setPlayPosition(-1));
                    player.prepare();
                    // The check, the start and the swap share one lock with onBind's
                    // increment-and-stop, so no bind can fall between checking the number and
                    // starting playback.
                    synchronized (TCMusicAdapter.this) {
                        if (request != mPlayRequest) {
                            player.release();
                            return;
                        }
                        player.start();
                        // onBind already stopped the previous player; releasing it here frees it
                        // once the new player owns the field.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = player;
                    }
                    // The item is marked playing only after a successful start; a later bind of
                    // the same row then treats the next tap as a stop.
                    info.setPlaying(true);
                } catch (Exception e) {
                    player.release();
                    ToastIMUtil.toastLongMessage("语音文件已损坏或不存在");
                    e.printStackTrace();

                    // RecyclerView rejects notifyDataSetChanged while it computes layout, and this
                    // runs on a worker thread, so the reset is posted to the main thread. A row
                    // tapped since keeps its look.
                    mLoadMoreRecyclerView.post(() -> {
                        if (request == mPlayRequest) {
                            setPlayPosition(-1);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Posts the track's ItemId to the server. On status 1 it reads data.Music as a string, parses
     * it into MusicInfoFinal, stores the full URL on info and streams it. No file is written, and
     * info.status is left as it was. A non-1 status, a JSON error or an HTTP failure each only
     * restore the play icon.
     */
    private void downloadMusic(TCMusicInfo info, ImageView iv_music_status) {
        Map params = new HashMap<>();
        // Fixed paging values sent with every lookup; only ItemId varies per track.
        params.put("Page", "1");
        params.put("Limit", "20");
        params.put("ItemId", info.getItemID());

        OKhttpUtils.getInstance().doPost(mContext, ApiHttpClient.HOST_NEW + "TenCent/MusicInfo",
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {

                            if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {

                                MusicInfoFinal mif = new Gson().fromJson(jsonObject.getJSONObject("data").getString("Music"), MusicInfoFinal.class);
                                info.setUrl(mif.getFullUrl());
                                playMusic(false, info);
                            } else {
                                iv_music_status.setImageResource(R.drawable.ic_music_play);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            iv_music_status.setImageResource(R.drawable.ic_music_play);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        iv_music_status.setImageResource(R.drawable.ic_music_play);
                    }
                });

    }

    /**
     * Returns the player most recently started, or null; it is read without the adapter's lock,
     * and a later preview may release and replace it.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Restyles the progress button of the row last bound at position, using the same status rules
     * as onBind, and refreshes its name and tag. If no holder is mapped there, nothing happens.
     */
    public void updateItem(int position, TCMusicInfo info) {
        LinearMusicViewHolder holder = mProgressButtonIndexMap.get(position);

        if (holder == null) {
            return;
        }
        if (info.status == TCMusicInfo.STATE_UNDOWNLOAD) {
            holder.btnUse.setText(mContext.getString(R.string.download));
            holder.btnUse.setState(1);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.transparent_white_10));
        } else if (info.status == TCMusicInfo.STATE_DOWNLOADED) {
            holder.btnUse.setText(mContext.getString(R.string.use));
            holder.btnUse.setState(1);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (info.status == TCMusicInfo.STATE_DOWNLOADING) {
            holder.btnUse.setText(mContext.getString(R.string.downloading));
            holder.btnUse.setState(2);
            holder.btnUse.setProgress(info.progress);
            holder.btnUse.setNormalColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.blue_transparent30));
        }
        TXLog.d(TAG, "onBindVH   info.status:" + info.status);
        holder.bgm_tv_name.setText(info.getDataInfo().getName());
        holder.itemView.setTag(position);
    }

    /**
     * Receives taps on a row's use button; while null, those taps are ignored.
     */
    private TCMusicAdapter.OnClickSubItemListener mOnClickSubItemListener;

    public void setOnClickSubItemListener(TCMusicAdapter.OnClickSubItemListener aListener) {
        mOnClickSubItemListener = aListener;
    }

    /**
     * Holds the views of one item_editer_bgm row, looked up once per inflated view.
     */
    public static class LinearMusicViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_music_cover;
        private ImageView iv_music_status;
        private ImageView iv_gif_playing;
        private View v_shadow;
        private SimpleDraweeView iv_bgm_cover;
        private TextView bgm_tv_name;
        private TextView bgm_tv_artist_name;
        private TextView bgm_tv_time;
        private SampleProgressButton btnUse;

        public LinearMusicViewHolder(View view) {
            super(view);
            rl_music_cover = view.findViewById(R.id.rl_music_cover);
            iv_music_status = view.findViewById(R.id.iv_music_status);
            iv_gif_playing = view.findViewById(R.id.iv_gif_playing);
            v_shadow = view.findViewById(R.id.v_shadow);
            iv_bgm_cover = view.findViewById(R.id.iv_bgm_cover);
            bgm_tv_name = view.findViewById(R.id.bgm_tv_name);
            bgm_tv_artist_name = view.findViewById(R.id.bgm_tv_artist_name);
            bgm_tv_time = view.findViewById(R.id.bgm_tv_time);
            btnUse = view.findViewById(R.id.btn_use);
        }
    }

    /**
     * Reports the tapped use button together with the adapter position its row was bound with.
     */
    public interface OnClickSubItemListener {
        void onClickUseBtn(SampleProgressButton button, int position);
    }

}
