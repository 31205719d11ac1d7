/*
 * Runs a goods detail screen. It loads the detail on an AsyncTask, and it likes, unlikes, comments
 * and deletes comments on plain threads, reporting every outcome to an OnCommodityListener. Only
 * the detail result reaches the listener on the main thread, through onPostExecute. The like,
 * comment and delete callbacks run on worker threads, so the listener must switch threads itself
 * before touching views. New like and comment entries are built on the device from the current
 * user returned by Thinksns.getMy().
 */
package com.dordeno.yulin.t4.android.presenter;

import android.os.AsyncTask;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnCommodityListener;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;

import org.json.JSONObject;

/**
 * 描述：商品详情对象
 */
public class CommodityDetailPresenter {
    /**
     * Copied by getCommodityDetailTask when the task is created, so a later call to
     * loadCommodityDetail does not change what a pending task fetches.
     */
    private String goods_id;

    /**
     * Never null-checked, so it must be set before any method runs.
     */
    private OnCommodityListener mCommodityListener;

    public CommodityDetailPresenter(OnCommodityListener listener){
        mCommodityListener=listener;
    }

    public void loadCommodityDetail(String goods_id){
        this.goods_id = goods_id;
        // Each call starts a new task. Tasks can overlap, and each one reports to the listener as
        // it finishes, in whatever order they complete.
        new getCommodityDetailTask().execute();
    }

    class getCommodityDetailTask extends AsyncTask<Void,Void,ModelCommodityDetail>{
        private final String goods_id = CommodityDetailPresenter.this.goods_id;

        @Override
        protected ModelCommodityDetail doInBackground(Void... params) {
            try {
                // Any exception becomes a null result instead of being passed up.
                return new Api.ReleaseGoodsApi().getCommodityDetail(goods_id, 1);
            }catch (Exception e){
                return null;
            }
        }
        @Override
        protected void onPostExecute(ModelCommodityDetail modelCommodityDetail) {
            // setCommodityDetail is always called, with null on failure. Like users and comments
            // are sent only when the detail loaded.
            mCommodityListener.setCommodityDetail(modelCommodityDetail);
            if(modelCommodityDetail!=null){
                mCommodityListener.setDiggUsers(modelCommodityDetail.getGoods_digg());
                mCommodityListener.setCommodityComments(modelCommodityDetail.getGoods_comment());
            }
        }
    }
    public void digCommodity(final String goods_id,final int type){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null if the request throws, and digCommodityUI is still called with null.
                ModelBackMessage msg = null;

                try {
                    // Type 1 adds a like. Any other value removes one.
                    if (type == 1) {
                        msg = new Api.ReleaseGoodsApi().addDigg(goods_id);
                    }else {
                        msg = new Api.ReleaseGoodsApi().delDigg(goods_id);
                    }
                } catch (ApiException e) {
                    System.err.println(e.toString());
                } catch (Exception e) {
                    System.err.println(e.toString());
                }
                mCommodityListener.digCommodityUI(msg,type);
                // Only a successful add (type 1) makes a new like entry for the current user, with
                // ctime in seconds. Nothing is added for a removal.
                if(msg!=null && msg.getStatus()==1 && type ==1){//点好时，插入一条新的点好人的数据。

                    ModelCommodityDetail.GoodsDiggBean diggUser = new ModelCommodityDetail.GoodsDiggBean();
                    diggUser.setUid(Thinksns.getMy().getUid());
                    diggUser.setAvatar_big(Thinksns.getMy().getUserface());
                    diggUser.setCtime(System.currentTimeMillis() / 1000);
                    diggUser.setGoods_id(goods_id);
                    diggUser.setUname(Thinksns.getMy().getUserName());

                    mCommodityListener.addDiggUser(diggUser);
                }
            }
        }).start();
    }
    
    public void commentCommodity(final String goods_id,final String content, String quote_content, final int to_goods_comment_id ){
        // Seconds since the epoch, stored as a string at 328.
        long time = System.currentTimeMillis() / 1000;
        // The comment is built before the request so that it can be passed to addComment once the
        // server accepts it.
        final ModelComment comment = createComment(content, quote_content,to_goods_comment_id);
        comment.setCtime(time + "");
        // A non-numeric goods_id throws NumberFormatException on the caller's thread, before any
        // request is sent.
        comment.setGoods_id(Integer.parseInt(goods_id.trim()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                try {
                    Object c = new Api.ReleaseGoodsApi().commentCommodity(goods_id, content, to_goods_comment_id);
                    JSONObject jsonObject = new JSONObject(c.toString());
                    int status = jsonObject.getInt("status");
                    // Read before status is checked. If the reply lacks goods_comment_id, getInt
                    // throws and the listener gets null even when status is 1. Any id that
                    // createComment set is replaced here.
                    comment.setGoods_comment_id(jsonObject.getInt("goods_comment_id"));
                    if (status ==1) {
                        // Status 1 passes back the comment built on the device. Any other status
                        // passes null.
                        mCommodityListener.addComment(comment);
                    } else {
                        mCommodityListener.addComment(null);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                    mCommodityListener.addComment(null);
                }

            }
        }).start();
    }

    private ModelComment createComment(String content,String quote,int to_goods_comment_id){
        ModelComment comment = new ModelComment();

        UserInfoBean user = new UserInfoBean();
        user.setUid(Thinksns.getMy().getUid());
        user.setUname(Thinksns.getMy().getUserName());
        user.setAvatar_big(Thinksns.getMy().getUserface());

        comment.setUid(Thinksns.getMy().getUid());
        comment.setUser_info(user);


        comment.setContent(content);
        // The quoted comment id is set only when the target id is non-zero and the quote text is
        // not empty.
        if(to_goods_comment_id!=0 && ! NullUtil.isStringEmpty(quote)){
            comment.setGoods_comment_id(to_goods_comment_id);
        }

        return comment;
    }

    /**
     * 删除评论
     **/
    public void deleteComment( final String goods_id,final ModelComment comment) {
        new Thread() {

            public void run() {
                super.run();
                try {
                    // Deletes by the comment's own goods_comment_id. Status 1 returns the same
                    // object to the listener so it can remove that entry, and anything else
                    // returns null.
                    Object c = new Api.ReleaseGoodsApi().deleteComment(goods_id, comment.getGoods_comment_id());
                    JSONObject jsonObject = new JSONObject(c.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        mCommodityListener.deleteComment(comment);
                    } else {
                        mCommodityListener.deleteComment(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mCommodityListener.deleteComment(null);

                }
            }
        }.start();
    }
}
