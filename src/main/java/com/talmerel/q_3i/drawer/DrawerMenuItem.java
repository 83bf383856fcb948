package com.talmerel.q_3i.drawer;

/** 메뉴 항목: 아이콘(drawable id, 0 이하면 기본 아이콘)과 제목 */
public class DrawerMenuItem {
    private int icon;
    private String text;

    public DrawerMenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
