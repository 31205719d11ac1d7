/*
 * Splits seckill entries into a not-yet-begun list and a begun list, both of SeckillBeginBean,
 * inside a SociaxItem whose overrides return fixed values.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelSeckill extends SociaxItem {

    /**
     * Both lists share one element type, so an entry can move between them without conversion.
     * Nothing here keeps the same entry out of both lists.
     */
    private List<SeckillBeginBean> seckill_unbegin;


    private List<SeckillBeginBean> seckill_begin;

    public List<SeckillBeginBean> getSeckill_unbegin() {
        return seckill_unbegin;
    }

    public void setSeckill_unbegin(List<SeckillBeginBean> seckill_unbegin) {
        this.seckill_unbegin = seckill_unbegin;
    }

    public List<SeckillBeginBean> getSeckill_begin() {
        return seckill_begin;
    }

    public void setSeckill_begin(List<SeckillBeginBean> seckill_begin) {
        this.seckill_begin = seckill_begin;
    }

    /**
     * Returns false regardless of the lists.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Returns null.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
