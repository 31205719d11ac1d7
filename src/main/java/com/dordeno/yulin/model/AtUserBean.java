/*
 * Serializable wrapper around one list of AtUser entries, stored and returned by reference.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class AtUserBean implements Serializable{

    private List<AtUser> links;

    public List<AtUser> getLinks() {
        return links;
    }

    public void setLinks(List<AtUser> links) {
        this.links = links;
    }

}
