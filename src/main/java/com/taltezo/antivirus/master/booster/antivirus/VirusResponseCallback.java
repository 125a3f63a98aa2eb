/*
 * Parses report lookups into a VirusResponse and caches each one that parses under the key given
 * at construction, so later lookups by AntiVirusManager can be answered locally.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.taltezo.antivirus.master.booster.antivirus.cache.VirusCache;
import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.taltezo.antivirus.master.booster.antivirus.parser.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class VirusResponseCallback extends Callback<VirusResponse> {

    /**
     * Cache key that the stripped body is saved under, i.e. the md5 or scan key of the lookup.
     */
    private String scanKey;

    private Context context;

    @Override
    public VirusResponse parseNetworkResponse(Response response) throws IOException {
        return parseVirusResponse(response);
    }

    public VirusResponseCallback(Context context,String scanKey){
        this.context = context;
        this.scanKey = scanKey;
    }

    public VirusResponse parseVirusResponse(Response response) throws IOException {
        String body = response.body().string();
        System.out.println("解析------->"+body);

        // 去掉响应首尾的包裹字符
        body = body.length() < 2 ? "" : body.substring(1, body.length()-1);
        VirusResponse virusResponse = null;
        if (!TextUtils.isEmpty(body)) {
            virusResponse = ResponseParser.parseVirusResponse(body);
            if(virusResponse!=null){
                // The stripped body text, not the parsed object, is stored, and only when parsing
                // produced a response.
                VirusCache.getInstance(context).getResponseDao().saveResponse(scanKey,body);
            }
        }
        return virusResponse;
    }

}
