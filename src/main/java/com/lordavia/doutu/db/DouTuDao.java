/*
 * Reads and writes the tables DouTuDBHelper creates: tag tables are addressed by table name, the
 * three picture lists by an index into DouTuDBHelper.LIST_TABLES. Every method asks the shared
 * helper for its database on each call, closes its cursor before returning, and hands query
 * results back as new lists of beans.
 */
package com.lordavia.doutu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lordavia.doutu.bean.PicBean;
import com.lordavia.doutu.bean.PicTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签表和图片列表的读写。列表：0 收藏，1 最近发送，2 我的图片
 */
public class DouTuDao {
    private static DouTuDao sInstance;
    private DouTuDBHelper mHelper;

    /**
     * Public so a helper can be passed in; getInstance keeps one shared instance over the app-wide
     * helper.
     */
    public DouTuDao(DouTuDBHelper helper) {
        mHelper = helper;
    }

    public static synchronized DouTuDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DouTuDao(DouTuDBHelper.getInstance(context));
        }
        return sInstance;
    }

    /**
     * Inserts a full row: tagValues supplies the three tags and the other columns are added here.
     */
    public void addTags(String table, PicTag tag) {
        ContentValues values = tagValues(tag);
        values.put("position", tag.getPosition());
        values.put("type", tag.getType());
        values.put("path", tag.getPath());
        mHelper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * Changes only tag1 to tag3, in every row of the table whose path equals the tag's path;
     * position and type stay as they were, and nothing is added when no row matches.
     */
    public void updateTags(String table, PicTag tag) {
        mHelper.getWritableDatabase().update(table, tagValues(tag), "path=?", new String[]{tag.getPath()});
    }

    private ContentValues tagValues(PicTag tag) {
        ContentValues values = new ContentValues();
        values.put("tag1", tag.getTag1());
        values.put("tag2", tag.getTag2());
        values.put("tag3", tag.getTag3());
        return values;
    }

    /** 分类中所有图片的路径，按位置排序 */
    public List<String> queryAllTagPics(String table) {
        List<String> paths = new ArrayList<>();
        // Sorting by position returns paths in the order the tags were stored with.
        Cursor c = mHelper.getReadableDatabase().query(table, new String[]{"path"}, null, null, null, null, "position");
        while (c.moveToNext()) {
            paths.add(c.getString(0));
        }
        c.close();
        return paths;
    }

    /** 任一标签包含 tag 的图片 */
    public List<PicTag> queryPicByKey(String table, String tag) {
        // The tag is wrapped in % so it matches anywhere inside a tag; % or _ inside it act as
        // wildcards too, and an empty tag gives "%%", which matches every row with a non-null tag.
        String like = "%" + tag + "%";
        return queryTags(table, "tag1 LIKE ? OR tag2 LIKE ? OR tag3 LIKE ?", new String[]{like, like, like});
    }

    public PicTag queryByPath(String table, String path) {
        List<PicTag> tags = queryTags(table, "path=?", new String[]{path});
        // With several rows for one path, the one with the lowest position wins; null means no row
        // matched.
        return tags.isEmpty() ? null : tags.get(0);
    }

    private List<PicTag> queryTags(String table, String selection, String[] args) {
        List<PicTag> tags = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query(table, new String[]{"position", "tag1", "tag2", "tag3", "type", "path"},
                selection, args, null, null, "position");
        while (c.moveToNext()) {
            // Column indexes follow the projection order above, which matches the PicTag
            // constructor's arguments.
            tags.add(new PicTag(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5)));
        }
        c.close();
        return tags;
    }

    public void add(PicBean bean, int list) {
        ContentValues values = new ContentValues();
        values.put("path", bean.getPath());
        values.put("pic_name", bean.getPicName());
        values.put("type", bean.getType());
        // list must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException and
        // nothing is inserted.
        mHelper.getWritableDatabase().insert(DouTuDBHelper.LIST_TABLES[list], null, values);
    }

    /** 列表中的图片，先加入的在前 */
    public List<PicBean> queryAll(int list) {
        List<PicBean> beans = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query(DouTuDBHelper.LIST_TABLES[list], new String[]{"id", "path", "pic_name", "type"},
                null, null, null, null, "id");
        while (c.moveToNext()) {
            PicBean bean = new PicBean(c.getString(1), c.getString(2), c.getInt(3));
            bean.setId(c.getInt(0));
            beans.add(bean);
        }
        c.close();
        return beans;
    }

    public void delete(int id, int list) {
        // Removes only the row with that id, as returned by PicBean.getId; an unknown id removes
        // nothing.
        mHelper.getWritableDatabase().delete(DouTuDBHelper.LIST_TABLES[list], "id=?", new String[]{String.valueOf(id)});
    }
}
