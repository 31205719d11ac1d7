package com.dordeno.yulin.model;

/**
 * One token matched in a post text (a URL or a [bracketed] tag), kept as it was matched.
 */
public class AtUser {
    private String text;

    public AtUser(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
