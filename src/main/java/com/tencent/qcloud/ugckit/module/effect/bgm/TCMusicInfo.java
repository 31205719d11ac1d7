/*
 * Describes one background-music track. It joins parsed listing data (item id, song info, album,
 * artists) with state kept on the client: whether the track is playing, its download status, the
 * local file path and the download progress. status starts at STATE_UNDOWNLOAD and is meant to
 * move through the four STATE_ constants. The class enforces no order of steps, since callers
 * write the public fields directly.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import java.io.Serializable;
import java.util.List;

public class TCMusicInfo implements Serializable {

    private String ItemID;//歌曲id

    /**
     * Defaults to false; the setter is named setPlaying and the getter isPlaying, following the
     * boolean bean pattern.
     */
    private boolean isPlaying;//是否正在播放
    private DataInfoBean            DataInfo;//歌曲信息
    private AlbumBean               Album;//专辑
    private List<ArtistsBean>       Artists;//歌手
    /**
     * Public and also exposed through getUrl/setUrl, so a direct write and the setter both change
     * the same value.
     */
    public String                   url;//文件地址

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public DataInfoBean getDataInfo() {
        return DataInfo;
    }

    public void setDataInfo(DataInfoBean DataInfo) {
        this.DataInfo = DataInfo;
    }

    public AlbumBean getAlbum() {
        return Album;
    }

    public void setAlbum(AlbumBean Album) {
        this.Album = Album;
    }

    public List<ArtistsBean> getArtists() {
        return Artists;
    }

    public void setArtists(List<ArtistsBean> Artists) {
        this.Artists = Artists;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class DataInfoBean implements Serializable {

        private String Name;//歌曲名称
        private String Version;
        /**
         * Kept as a String, so callers must parse it themselves before any arithmetic on the
         * length.
         */
        private String Duration;//时长
        /**
         * The audition bounds are ints, as in MusicInfoFinal; this class sets no unit and checks
         * no order.
         */
        private int AuditionBegin;
        private int AuditionEnd;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String Duration) {
            this.Duration = Duration;
        }

        public int getAuditionBegin() {
            return AuditionBegin;
        }

        public void setAuditionBegin(int AuditionBegin) {
            this.AuditionBegin = AuditionBegin;
        }

        public int getAuditionEnd() {
            return AuditionEnd;
        }

        public void setAuditionEnd(int AuditionEnd) {
            this.AuditionEnd = AuditionEnd;
        }
    }

    public static class AlbumBean implements Serializable {

        private String                   AlbumName;
        /**
         * A list of Key/Value pairs that uses this class's own nested pair type, not the one in
         * MusicCatBean.
         */
        private List<ImagePathMapBean> ImagePathMap;

        public String getAlbumName() {
            return AlbumName;
        }

        public void setAlbumName(String AlbumName) {
            this.AlbumName = AlbumName;
        }

        public List<ImagePathMapBean> getImagePathMap() {
            return ImagePathMap;
        }

        public void setImagePathMap(List<ImagePathMapBean> ImagePathMap) {
            this.ImagePathMap = ImagePathMap;
        }

        public static class ImagePathMapBean implements Serializable {

            private String Key;
            private String Value;

            public String getKey() {
                return Key;
            }

            public void setKey(String Key) {
                this.Key = Key;
            }

            public String getValue() {
                return Value;
            }

            public void setValue(String Value) {
                this.Value = Value;
            }
        }
    }

    public static class ArtistsBean implements Serializable {

        private String ArtistName;//歌曲作者

        public String getArtistName() {
            return ArtistName;
        }

        public void setArtistName(String ArtistName) {
            this.ArtistName = ArtistName;
        }
    }

    /**
     * The initializer can name a constant declared below it because static final int constants are
     * compile-time constants, set before any instance field runs.
     */
    public int                      status  = STATE_UNDOWNLOAD;  // 当前的音乐下载状态 1 – 未下载，2 –下载中， 3 – 已下载， 4 – 已使用
    public static final  int        STATE_UNDOWNLOAD     = 1;
    public static final  int        STATE_DOWNLOADING   = 2;
    public static final  int        STATE_DOWNLOADED = 3;
    public static final  int        STATE_USED  = 4;

    /**
     * Null until a caller sets it, which no code here ties to status reaching STATE_DOWNLOADED.
     */
    public String localPath;
    /**
     * Nothing here keeps it within a range or resets it when status changes.
     */
    public int    progress;// 当前歌曲下载的进度，默认为0

}
