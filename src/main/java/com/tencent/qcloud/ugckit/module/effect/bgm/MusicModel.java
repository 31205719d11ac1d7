/*
 * Holds one page of a music listing: the paging counters Total, Offset, Size and HaveMore, a
 * request id, the category list and the track items. It has only getters and setters. Nothing here
 * checks that Offset plus Size stays within Total.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐集合
 */
public class MusicModel implements Serializable {

    private int                Total;
    private int                Offset;
    private int                Size;
    /**
     * An int rather than a boolean; this class gives its values no meaning, so callers decide how
     * to read it.
     */
    private int                HaveMore;
    private String             RequestId;
    private List<MusicCatBean> Stations;//分类集合
    /**
     * Like Stations, stays null if never set, so callers must check it before iterating.
     */
    private List<TCMusicInfo>  Items;//数据集合

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int Offset) {
        this.Offset = Offset;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int Size) {
        this.Size = Size;
    }

    public int getHaveMore() {
        return HaveMore;
    }

    public void setHaveMore(int HaveMore) {
        this.HaveMore = HaveMore;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public List<MusicCatBean> getStations() {
        return Stations;
    }

    public void setStations(List<MusicCatBean> Stations) {
        this.Stations = Stations;
    }

    public List<TCMusicInfo> getItems() {
        return Items;
    }

    public void setItems(List<TCMusicInfo> Items) {
        this.Items = Items;
    }

}
