/*
 * Turns the upload endpoint's HTTP reply into a PostFileResponse for the callback:
 * parseNetworkResponse reads the whole body as a string and passes it to ResponseParser, and
 * subclasses supply onResponse and onError.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import com.squareup.okhttp.Response;
import com.taltezo.antivirus.master.booster.antivirus.entity.PostFileResponse;
import com.taltezo.antivirus.master.booster.antivirus.parser.ResponseParser;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

/**
 * <p>上传文件的返回结果回调</p>
 */
public abstract class PostFileCallback extends Callback<PostFileResponse> {

    @Override
    public PostFileResponse parseNetworkResponse(Response response) throws IOException {
        return parsePostFileResponse(response);
    }

    public PostFileResponse parsePostFileResponse(Response response) throws IOException {
        return ResponseParser.parsePostFileResponse(response.body().string());
    }

}
