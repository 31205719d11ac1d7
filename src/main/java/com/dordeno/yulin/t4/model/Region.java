/*
 * Names three levels of a region: PROVINCE, CITY and AREA.
 */
package com.dordeno.yulin.t4.model;

public enum Region {
    /**
     * ordinal() follows declaration order, giving 0, 1 and 2.
     */
    PROVINCE, CITY, AREA;
}
