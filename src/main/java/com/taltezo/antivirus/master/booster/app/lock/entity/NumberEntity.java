/*
 * Describes a saved number keypad theme as Gson reads it from JSON: a theme id, a background
 * image, and images for the delete key, the entry indicators and the digit keys. Gson fills the
 * private fields by their exact names, so renaming a field stops it from being read and leaves it
 * null. Each path is resolved inside the theme's own folder by passing it with getThemeId() to
 * ThemeResourceLoader.loadDrawable.
 */
package com.taltezo.antivirus.master.booster.app.lock.entity;

import java.util.List;

/**
 * A number keypad theme as saved in the "num_theme" preference (JSON, read with Gson). The paths
 * are files of the theme, see ThemeResourceLoader.
 */
public class NumberEntity {
    private String themeId;
    private String bgImagePath;
    private NumberInfoBean numberInfo;

    public String getThemeId() {
        return themeId;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    /** The keypad's images: the delete key, the entry's indicators and the ten digit keys. */
    public static class NumberInfoBean {
        /**
         * A path missing from the theme's JSON stays null here, and loadDrawable returns null for
         * a null path rather than failing.
         */
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        private List<IndicatorInfosBean> indicatorInfos;
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        /** One indicator: empty, and filled by a digit. */
        public static class IndicatorInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }

        /** One digit key, "1" to "9" then "0": as it is, and pressed. */
        public static class NumberInfosBean {
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }
        }
    }
}
