/*
 * Holds one music category as parsed data: an id, a code, a display name, a rank and a list of
 * key/value image paths. The class and its nested pair type are both Serializable, so a whole
 * category can be placed in an Intent or Bundle.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import java.io.Serializable;
import java.util.List;

public class MusicCatBean implements Serializable {

    private String                    CategoryID;
    private String                    CategoryCode;
    private String                    Name;
    /**
     * An int rank; the class neither sorts by it nor checks it.
     */
    private int                       Rank;
    /**
     * Image paths are a list of Key/Value pairs, not a map, so finding one key means scanning the
     * list; a missing list stays null.
     */
    private List<ImagePathMapBean> ImagePathMap;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String CategoryID) {
        this.CategoryID = CategoryID;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String CategoryCode) {
        this.CategoryCode = CategoryCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public List<ImagePathMapBean> getImagePathMap() {
        return ImagePathMap;
    }

    public void setImagePathMap(List<ImagePathMapBean> ImagePathMap) {
        this.ImagePathMap = ImagePathMap;
    }

    /**
     * A separate nested type from the image pair type in TCMusicInfo.AlbumBean, so the two cannot
     * be assigned to each other.
     */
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
