package com.velrivik.base.bean;

/**
 * One row of the bottom list dialog: its text and the path of its icon.
 */
public class DialogItemData {
    private String itemText;
    private String itemIcon;

    public DialogItemData(String itemText, String itemIcon) {
        this.itemText = itemText;
        this.itemIcon = itemIcon;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }
}
