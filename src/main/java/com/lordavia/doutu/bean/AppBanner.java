/*
 * Holds one banner item's image resource id and text, both set once in the constructor with no
 * setters.
 */
package com.lordavia.doutu.bean;

/**
 * 抽屉头部轮播的一项：图片资源和应用包名
 */
public class AppBanner {
    private int src_id;
    private String content;

    public AppBanner(int srcId, String content) {
        this.src_id = srcId;
        this.content = content;
    }

    public int getSrc_id() {
        return src_id;
    }

    public String getContent() {
        return content;
    }
}
