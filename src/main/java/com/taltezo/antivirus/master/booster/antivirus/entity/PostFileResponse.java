/*
 * Only the MD5 is exposed; Gson fills both fields by their JSON names.
 */
package com.taltezo.antivirus.master.booster.antivirus.entity;

/**
 * The reputation service's reply to a file upload, read by Gson.
 */
public class PostFileResponse {

    /** 1 when the service took the file. */
    private int response_code;
    /** The MD5 the service worked out from the uploaded file. */
    private String md5;

    public String getMd5() {
        return md5;
    }
}
