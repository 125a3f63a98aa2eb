/*
 * Describes a saved pattern keypad theme as Gson reads it: the background, one image pair used for
 * every dot, and the drawn line's colour and width. Field names must match the JSON keys exactly,
 * or the values stay unset.
 */
package com.taltezo.antivirus.master.booster.app.lock.entity;

/**
 * A pattern keypad theme as saved in the "pattern_theme" preference (JSON, read with Gson). The
 * paths are files of the theme, see ThemeResourceLoader.
 */
public class PatternEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;
    private DrawlineColorBean drawlineColor;
    /**
     * A primitive, so a theme that gives no width reads as 0.
     */
    private int drawLineSize;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    /** The width of the drawn line, in pixels. */
    public int getDrawLineSize() {
        return drawLineSize;
    }

    /** The images of a dot: as it is, and once the pattern passes through it. */
    public static class NumberInfoBean {
        private String defaultbgfilePath;
        private String selectedbgfilePath;

        public String getDefaultbgfilePath() {
            return defaultbgfilePath;
        }

        public String getSelectedbgfilePath() {
            return selectedbgfilePath;
        }
    }

    /** The colour of the drawn line, each part 0 to 255. */
    public static class DrawlineColorBean {
        /**
         * Parts missing from the JSON read as 0, including alpha.
         */
        private int r;
        private int g;
        private int b;
        private int alpha;

        public int getR() {
            return r;
        }

        public int getG() {
            return g;
        }

        public int getB() {
            return b;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
