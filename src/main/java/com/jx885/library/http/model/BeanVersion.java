/*
 * The newest published version of the app, read from the version file on the file host.
 */
package com.jx885.library.http.model;

import java.io.Serializable;

public class BeanVersion implements Serializable {

    private int versionCode;
    private String versionName;
    /** Size of the package in bytes. */
    private long fileSize;
    /** Download address of the package, or a store page. */
    private String filePath;
    /** Release notes. */
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
