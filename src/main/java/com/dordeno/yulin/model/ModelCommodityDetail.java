package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelComment;

import java.io.Serializable;
import java.util.List;

/**
 * A second-hand goods with its likes and first comments, read from the "data" of the detail call.
 * Detail data without a goods (a removed or unknown goods) counts as fake data: the detail screen
 * closes and shows msg.
 */
public class ModelCommodityDetail {
    private String msg;
    private GoodsBean goods;
    private List<GoodsDiggBean> goods_digg;
    private List<ModelComment> goods_comment;

    public String getMsg() {
        return msg;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public List<GoodsDiggBean> getGoods_digg() {
        return goods_digg;
    }

    public void setGoods_digg(List<GoodsDiggBean> goods_digg) {
        this.goods_digg = goods_digg;
    }

    public List<ModelComment> getGoods_comment() {
        return goods_comment;
    }

    public void setGoods_comment(List<ModelComment> goods_comment) {
        this.goods_comment = goods_comment;
    }

    public boolean isFakeData() {
        return goods == null;
    }

    /**
     * A user who liked the goods.
     */
    public static class GoodsDiggBean implements Serializable {
        private int uid;
        private String uname;
        private String avatar_big;
        private String goods_id;
        private long ctime;

        public GoodsDiggBean() {
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getAvatar_big() {
            return avatar_big;
        }

        public void setAvatar_big(String avatar_big) {
            this.avatar_big = avatar_big;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }
    }
}
