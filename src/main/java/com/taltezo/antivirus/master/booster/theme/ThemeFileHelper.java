/*
 * Returns the file local_theme.json in a folder, named by BoosterConfig.referrerTag, under the
 * app's files directory. The folder is created first if it is absent.
 */
package com.taltezo.antivirus.master.booster.theme;

import com.taltezo.antivirus.master.booster.BoosterConfig;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;

import java.io.File;

public class ThemeFileHelper {
    public static File getThemeFile() {
        File themeDir = new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + BoosterConfig.referrerTag);
        if(!themeDir.exists()){
            themeDir.mkdirs();
        }
        // The path is rebuilt from the same parts as themeDir, with the file name added.
        return new File(AntiVirusApplication.appContext.getFilesDir().getAbsolutePath() + BoosterConfig.referrerTag + "/local_theme.json");
    }
}
