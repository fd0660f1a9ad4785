/*
 * Opens doutu.db at version 1 as one shared helper; onCreate builds a tag table for every name in
 * Constant.tablesName plus table_custom_tags, all with the same columns, and three picture-list
 * tables.
 */
package com.lordavia.doutu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.doutu.constant.Constant;

/**
 * 数据库：每个内置分类一张标签表，加上自定义标签表和三个图片列表（收藏、最近发送、我的图片）
 */
public class DouTuDBHelper extends SQLiteOpenHelper {
    private static final String TABLE_CUSTOM_TAGS = "table_custom_tags";
    /**
     * Package-visible so DouTuDao turns its list number into a table name by indexing here; this
     * order fixes what those numbers mean.
     */
    static final String[] LIST_TABLES = {"table_favorite", "table_send", "table_my_pic"};
    private static DouTuDBHelper sInstance;

    private DouTuDBHelper(Context context) {
        super(context, "doutu.db", null, 1);
    }

    public static synchronized DouTuDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the shared helper from keeping an Activity
            // alive.
            sInstance = new DouTuDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : Constant.tablesName) {
            createTagTable(db, table);
        }
        createTagTable(db, TABLE_CUSTOM_TAGS);
        for (String table : LIST_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " path TEXT, pic_name TEXT, type INTEGER)");
        }
    }

    private void createTagTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " position INTEGER, tag1 TEXT, tag2 TEXT, tag3 TEXT, type INTEGER, path TEXT)");
    }

    /**
     * Does nothing, so an existing database keeps the schema onCreate built.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
