package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * Credit data of a user.
 */
public class ModelUserCredit {
    /**
     * The credit values of a user.
     */
    public static class CreditBean implements Serializable {

    }
}
