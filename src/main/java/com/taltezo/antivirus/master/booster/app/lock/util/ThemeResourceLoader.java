/*
 * Finds a theme image on disk and pairs images for their normal and pressed or selected states.
 */
package com.taltezo.antivirus.master.booster.app.lock.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Loads the images of a keypad theme. A theme's files are kept in the folder named by its id under
 * the app's "lock_themes" folder.
 */
public class ThemeResourceLoader {

    /**
     * Returns the theme's image at the given path, or null when it is missing or cannot be read.
     */
    public static Drawable loadDrawable(Context context, String themeId, String path) {
        if (themeId == null || path == null) {
            return null;
        }
        // For theme "t1" and path "keys/1.png" this reads filesDir/lock_themes/t1/keys/1.png.
        File file = new File(new File(context.getFilesDir(), "lock_themes/" + themeId), path);
        // isFile rules out folders and missing files, and createFromPath gives null for a file it
        // cannot decode.
        return file.isFile() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
    }

    public static DrawablePair createPair(Drawable normal, Drawable selected) {
        return new DrawablePair(normal, selected);
    }

    /** An image as it is, and as it is when selected or pressed. */
    public static class DrawablePair {
        public final Drawable normal;
        public final Drawable selected;

        /**
         * Package-private, so code outside this package gets pairs through createPair.
         */
        DrawablePair(Drawable normal, Drawable selected) {
            this.normal = normal;
            this.selected = selected;
        }
    }
}
