/*
 * Holds a courier company. The server-side fields (id, names, codes and order) have getters only,
 * while sortLetters and name_pinyin are set through setters. name_pinyin has no getter here, so
 * sortLetters is the only local field that can be read back.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A courier company. sortLetters and name_pinyin are filled locally for the A-Z list.
 */
public class Express implements Serializable {
    private int id;
    private String e_name;
    private String e_code;
    private String f_code;
    private String e_order;
    /**
     * Null until setSortLetters is called.
     */
    private String sortLetters;
    private String name_pinyin;

    public int getId() {
        return id;
    }

    public String getE_name() {
        return e_name;
    }

    public String getE_code() {
        return e_code;
    }

    public String getF_code() {
        return f_code;
    }

    public String getE_order() {
        return e_order;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }
}
