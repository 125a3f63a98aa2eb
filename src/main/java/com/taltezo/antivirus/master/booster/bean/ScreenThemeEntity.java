/*
 * Holds a theme's id and image URL; either getter returns null when the JSON lacked that field.
 */
package com.taltezo.antivirus.master.booster.bean;

/**
 * One lock-screen theme of the downloaded theme list; Gson fills the fields from the JSON.
 */
public class ScreenThemeEntity {
    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
