package com.dordeno.yulin.model;

/**
 * 消息类型
 */
public enum MessageType {

    /**
     * name() and valueOf() use these constant names as written, so renaming one changes its string
     * form; reordering changes ordinal().
     */
    message,//私信
    notify,//通知
    weibo_count,//微群
    atme,//@我
    comment,//评论
    new_follower//新增粉丝

}
