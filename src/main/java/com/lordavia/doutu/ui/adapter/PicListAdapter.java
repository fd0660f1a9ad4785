/*
 * Fills a grid of PicBean items and picks the image source from each bean's type. Type 0 loads an
 * asset path, type 1 decodes a file on disk, and any other type shows a fixed example drawable.
 * Views are recycled through a ViewHolder kept as the tag, so getView resets the scale type before
 * binding each item. setCurMode changes the cell background only when the mode is 0.
 */
package com.lordavia.doutu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.doutu.R;
import com.lordavia.doutu.bean.PicBean;

import java.io.File;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;

public class PicListAdapter extends BaseAdapter {

    private List<PicBean> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays -1 until setCurMode is called; only the value 0 has an effect in getView.
     */
    private int mMode = -1;
    private int mPosition = 1;
    private boolean mIsLock;

    public PicListAdapter(Context context, List<PicBean> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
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
            convertView = inflater.inflate(R.layout.item_grid_view_pic_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //获取图片路径
        String path = data.get(position).getPath();

        // Set on every bind because the image view may be recycled; GIF decoding lets animated
        // pictures play.
        holder.img.getOptions().setDecodeGifImage(true);
        holder.img.setMaxHeight(200);
        holder.img.setMaxWidth(200);
        // The layout's scale type, since a recycled cell may hold the crop of an earlier item.
        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if(data.get(position).getType() == 0){
            holder.img.displayAssetImage(path);
        }else if(data.get(position).getType() == 1){
            //加载自定义表情

            if(path!= null && new File(path).exists()) {
                // The whole file is decoded here only to read its size, and displayImage then
                // loads the path again for display.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // Only images whose sides differ by 50 px or more are center-cropped. For example,
                // 300x240 (difference 60) is cropped, while 220x200 (difference 20) stays fitted.
                if(bitmap !=  null && Math.abs(bitmap.getHeight() - bitmap.getWidth()) >= 50) { //裁剪成正方形
                    holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                holder.img.displayImage(path);
            } else {
                // A missing file shows nothing rather than the recycled cell's earlier picture.
                holder.img.setImageDrawable(null);
            }
        }else{
            holder.img.displayResourceImage(R.drawable.emotion_example);
        }
        // Mode 0 makes the cell background transparent; other modes leave whatever background the
        // cell already has.
        if(mMode == 0) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        //GIF图标记
        holder.img.setShowGifFlag(R.drawable.ic_gif2);

        return convertView;
    }

    public void setCurMode(int mode) {
        this.mMode = mode;
    }

    private class ViewHolder {
        SketchImageView img;
        TextView label;
        ImageView ivLock;

        /**
         * Stores itself as the view's tag. getView sets the same holder again, so either lookup
         * returns it.
         */
        ViewHolder(View view) {
            img = (SketchImageView) view.findViewById(R.id.iv_emoticon);
            label = (TextView) view.findViewById(R.id.label_gif);//是否是gif的标签
            ivLock = (ImageView) view.findViewById(R.id.img_lock);
            view.setTag(this);
        }
    }
}
