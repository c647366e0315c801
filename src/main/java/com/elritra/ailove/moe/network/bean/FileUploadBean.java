package com.elritra.ailove.moe.network.bean;

/**
 * Reply of the file upload (uploadFileV2), read with Gson: code 1 means stored, path is the
 * server path of the file (joined to MConstant.FILE_HOST to fetch it), msg the error text.
 */
public class FileUploadBean {
    private int code;
    private String msg;
    private String path;

    public FileUploadBean(int code, String msg, String path) {
        this.code = code;
        this.msg = msg;
        this.path = path;
    }

    public int getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }
}
