package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A bank the user can pick when binding a card.
 */
public class Bank implements Serializable {
    private int bank_id;
    private String bank_name;

    public int getBank_id() {
        return bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }
}
