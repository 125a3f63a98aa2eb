package com.taltezo.antivirus.master.booster.theme;

import android.util.Log;

import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThemeListDownloader {
    /**
     * The one address of the theme list, for this class and LockScreenSkinActvitiy. The system
     * property "theme.list.url" points it elsewhere (the tests: the theme host stand-in).
     */
    public static final String THEME_LIST_URL = System.getProperty("theme.list.url",
            "https://themes.example/theme_lock/theme_list.json");

    public static void download() {
        // The flag is set only after the file is written. A failed download, an error answer, or
        // one that throws midway, is tried again on the next call.
        if(!ConfigPrefs.getBoolean("json_down_ok",false)){
            new OkHttpClient()
                    .newCall(new Request.Builder()
                            .url(THEME_LIST_URL)
                            .build()).enqueue(new Callback() {
                private FileOutputStream out;

                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // body().string() reads the whole response into memory and closes the body, so
                    // it can be read only once.
                    String json = response.body().string();
                    if (!response.isSuccessful()) {
                        return;
                    }
                    Log.e("OkHttpUtils1", "json:" + json);
                    File file = ThemeFileHelper.getThemeFile();
                    out = new FileOutputStream(file);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    out.write(json.getBytes());
                    out.flush();
                    out.close();
                    ConfigPrefs.putBoolean("json_down_ok",true);
                }
            });
        }
    }
}
