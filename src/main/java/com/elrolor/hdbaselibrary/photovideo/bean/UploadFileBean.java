/*
 * One file queued for upload, which can be passed between components as a Parcelable. create wraps
 * plain path lists as image entries. The parcel constructor and writeToParcel must handle type,
 * path and sort in the same order.
 */
package com.elrolor.hdbaselibrary.photovideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个待上传（或已是网络地址）的文件。type：1 图片，2 视频（视频上传时不压缩）。
 * sort 由调用方自用，记录它在原列表中的位置。
 */
public class UploadFileBean implements Parcelable {

    private int type;

    private String path;

    /**
     * Defaults to 0; neither constructor sets it, only setSort does.
     */
    private int sort;

    public UploadFileBean(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one without the other mixes up the
     * fields.
     */
    protected UploadFileBean(Parcel in) {
        type = in.readInt();
        path = in.readString();
        sort = in.readInt();
    }

    /**
     * 把图片路径（本地或网络地址）包成图片类型的列表；null 得到空列表。
     */
    public static ArrayList<UploadFileBean> create(List<String> paths) {
        // Always a new list, never null.
        ArrayList<UploadFileBean> list = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // Every entry gets type 1 (image) and sort 0; e.g. two paths give two image
                // entries in the same order.
                list.add(new UploadFileBean(1, path));
            }
        }
        return list;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in this object is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeInt(sort);
    }

    /**
     * Parcelable requires this to rebuild single instances and typed arrays.
     */
    public static final Creator<UploadFileBean> CREATOR = new Creator<UploadFileBean>() {
        @Override
        public UploadFileBean createFromParcel(Parcel in) {
            return new UploadFileBean(in);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };
}
