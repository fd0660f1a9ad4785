/*
 * Mutable holder of one tag-table row: three tags, a position, a type and a path, filled either
 * through the full constructor when DouTuDao reads a row or field by field through the empty
 * constructor and setters.
 */
package com.lordavia.doutu.bean;

/**
 * 一张图片的三个标签
 */
public class PicTag {
    /**
     * DouTuDao sorts every tag query by this value.
     */
    private int position;
    private String tag1;
    private String tag2;
    private String tag3;
    private int type;
    /**
     * DouTuDao.updateTags finds the rows to change by this path.
     */
    private String path;

    public PicTag() {
    }

    public PicTag(int position, String tag1, String tag2, String tag3, int type, String path) {
        this.position = position;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.tag3 = tag3;
        this.type = type;
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
