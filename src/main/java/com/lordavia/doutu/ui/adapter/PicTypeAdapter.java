/*
 * Fills a grid of category cells. Each cell shows an asset image from the path list and a title
 * from the pic_type_names string array at the same position. Views are recycled through a
 * ViewHolder kept as the view tag, and getView rebinds both the title and the image on every call.
 */
package com.lordavia.doutu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.doutu.R;

import java.util.List;

import me.xiaopan.sketch.SketchImageView;

public class PicTypeAdapter extends BaseAdapter {

    private List<String> data;
    private Context mContext;
    private LayoutInflater inflater;
    private int mMode = -1;
    private int mPosition = 1;
    private boolean mIsLock;
    private String[] tabTitles;
    private boolean resumed;

    public PicTypeAdapter(Context context, List<String> data) {
        mContext = context;
        // Titles are read once here. getView indexes them by position, so the array needs at least
        // as many entries as the data list, or binding throws ArrayIndexOutOfBoundsException.
        tabTitles = mContext.getResources().getStringArray(R.array.pic_type_names); //初始化标题
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setIsLock(boolean isLock) {
        mIsLock = isLock;
    }
    public void setPosition(int position) {
        this.mPosition = position;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_view_pic_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //获取图片路径
        String path = data.get(position);

        // Position links the two sources: item 2 takes data.get(2) as its asset path and
        // tabTitles[2] as its label.
        holder.type.setText(tabTitles[position]);
        holder.img.getOptions().setDecodeGifImage(true);
        // Each path is loaded as an asset with GIF decoding on, so entries must be paths relative
        // to the assets folder.
        holder.img.displayAssetImage(path);

        return convertView;
    }

    public void setCurMode(int mode) {
        this.mMode = mode;
    }

    private class ViewHolder {
        SketchImageView img;
        TextView type;
        ImageView ivLock;

        /**
         * Stores itself as the tag, and getView then sets the same holder again.
         */
        ViewHolder(View view) {
            img = (SketchImageView) view.findViewById(R.id.iv_emoticon);
            type = (TextView) view.findViewById(R.id.pic_type);//类型名称
            view.setTag(this);
        }
    }
}
