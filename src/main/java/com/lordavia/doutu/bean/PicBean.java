/*
 * One picture row of the favorite, recent and my-picture lists, as DouTuDao writes and reads it.
 */
package com.lordavia.doutu.bean;

/**
 * 列表中的一张图片：路径、名字和类型（0 asset，1 文件）
 */
public class PicBean {
    /**
     * Stays 0 for a bean built in code; DouTuDao.queryAll fills it from the row id, which delete
     * needs.
     */
    private int id;
    private String path;
    private String picName;
    private int type;

    public PicBean(String path, String picName, int type) {
        this.path = path;
        this.picName = picName;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getPicName() {
        return picName;
    }

    public int getType() {
        return type;
    }
}
