package com.dordeno.yulin.thinksnsbase.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One file part of a multipart upload (FormPost): its content, the file name sent, the form
 * field (parameter) name and its content type, plus the upload progress (0-100) that the lists
 * of pictures keep for it. new FormFile() is an empty placeholder for a picture that is already
 * uploaded.
 */
public class FormFile {

    private InputStream inStream;
    private long length = -1;
    private String filname;
    private String parameterName;
    private String contentType = "application/octet-stream";
    private int progress;

    public FormFile() {
    }

    public FormFile(InputStream inStream, String filname, String parameterName, String contentType) {
        this.inStream = inStream;
        this.filname = filname;
        this.parameterName = parameterName;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public FormFile(byte[] data, String filname, String parameterName, String contentType) {
        this(new ByteArrayInputStream(data), filname, parameterName, contentType);
        this.length = data.length;
    }

    public FormFile(File file, String parameterName, String contentType) throws FileNotFoundException {
        this(new FileInputStream(file), file.getName(), parameterName, contentType);
        this.length = file.length();
    }

    public InputStream getInStream() {
        return inStream;
    }

    /** Length in bytes, -1 when unknown (a stream). */
    public long getLength() {
        return length;
    }

    public String getFilname() {
        return filname;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** True for the placeholder made by new FormFile() (nothing to send). */
    public boolean isEmpty() {
        return inStream == null;
    }
}
