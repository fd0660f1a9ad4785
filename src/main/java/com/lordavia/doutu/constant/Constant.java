/*
 * Static data for the built-in pictures: the same four category keys appear in the JSON, in
 * picPaths and in tablesName, in the same order, so index i of each array refers to one category.
 */
package com.lordavia.doutu.constant;

/**
 * 内置图片的数据：每个分类的标签（按 assets/pic/<key>/ 的文件顺序）、路径和表名
 */
public class Constant {
    /**
     * Every key holds exactly three tag objects, and in each object tag1 equals the key.
     */
    public static final String jsonData = "{\"pic\":{"
            + "\"happy\":[{\"tag1\":\"happy\",\"tag2\":\"smile\",\"tag3\":\"yellow\"},"
            + "{\"tag1\":\"happy\",\"tag2\":\"laugh\",\"tag3\":\"orange\"},"
            + "{\"tag1\":\"happy\",\"tag2\":\"dance\",\"tag3\":\"green\"}],"
            + "\"sad\":[{\"tag1\":\"sad\",\"tag2\":\"cry\",\"tag3\":\"blue\"},"
            + "{\"tag1\":\"sad\",\"tag2\":\"tears\",\"tag3\":\"navy\"},"
            + "{\"tag1\":\"sad\",\"tag2\":\"alone\",\"tag3\":\"grey\"}],"
            + "\"angry\":[{\"tag1\":\"angry\",\"tag2\":\"mad\",\"tag3\":\"red\"},"
            + "{\"tag1\":\"angry\",\"tag2\":\"rage\",\"tag3\":\"maroon\"},"
            + "{\"tag1\":\"angry\",\"tag2\":\"grumpy\",\"tag3\":\"purple\"}],"
            + "\"cute\":[{\"tag1\":\"cute\",\"tag2\":\"love\",\"tag3\":\"pink\"},"
            + "{\"tag1\":\"cute\",\"tag2\":\"hug\",\"tag3\":\"teal\"},"
            + "{\"tag1\":\"cute\",\"tag2\":\"shy\",\"tag3\":\"brown\"}]}}";

    /**
     * Paths are relative to the assets folder, one per category in the same order as tablesName.
     */
    public static final String[] picPaths = {"pic/happy", "pic/sad", "pic/angry", "pic/cute"};

    public static final String[] tablesName = {"happy", "sad", "angry", "cute"};

    public static final String[] textFontNames = {"mono_oblique", "serif_condensed_bold"};
}
