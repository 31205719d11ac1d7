package com.dordeno.yulin.t4.model;

/**
 * A reason offered when deleting a post; checked marks the chosen one.
 */
public class ModelDelText {
    private String content;
    private boolean checked;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
