/*
 * Describes a shop service that can also hold child services, plus two local flags, checked and
 * select.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;
import java.util.List;

/**
 * A service a shop offers, or a group of them (store_service). Two services are the same when
 * their ids are.
 */
public class ModelService implements Serializable {
    private int id;
    private String title;
    private String logo;
    private List<ModelService> store_service;
    private boolean checked;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public List<ModelService> getStore_service() {
        return store_service;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelect() {
        return select;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at id, so a service still matches itself in a list or set after
        // checked is toggled, and two copies of one service from different replies count as one.
        if (this == o) {
            return true;
        }
        return o instanceof ModelService && ((ModelService) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hash codes.
        return id;
    }
}
