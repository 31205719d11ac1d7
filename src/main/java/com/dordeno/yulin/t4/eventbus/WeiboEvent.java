/*
 * Pairs a list position with the ModelWeibo found there, carried together as one mutable event
 * object.
 */
package com.dordeno.yulin.t4.eventbus;

import com.dordeno.yulin.t4.model.ModelWeibo;

public class WeiboEvent {

    public int position;
    public ModelWeibo weibo;

    public WeiboEvent(int position, ModelWeibo weibo) {
        super();
        this.position = position;
        this.weibo = weibo;
    }


}
