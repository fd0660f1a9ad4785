// Stand-in for the outside library ColorPicker (com.flask.colorpicker), written for this project.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Round colour swatches, density per row: a grey row and four rows of hues (dark, full, pale,
 * paler). The initial colour is selected (added last when it is not among them); a tap selects.
 */
public class ColorPickerView extends View {
    /**
     * Only FLOWER exists in this stub, and the view draws rows of swatches for it; the library
     * also offers CIRCLE and draws a colour wheel of the chosen type.
     */
    public enum WHEEL_TYPE {FLOWER}

    private static final float[][] SHADES = {{1f, 0.5f}, {1f, 1f}, {0.6f, 1f}, {0.3f, 1f}};
    private final List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int columns;
    private int selected;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        columns = density;
        for (int i = 0; i < density; i++) {
            int v = 255 * i / (density - 1);
            colors.add(Color.rgb(v, v, v));
        }
        for (float[] shade : SHADES) {
            for (int i = 0; i < density; i++) {
                colors.add(Color.HSVToColor(new float[]{360f * i / density, shade[0], shade[1]}));
            }
        }
        selected = colors.indexOf(initialColor);
        if (selected < 0) {
            colors.add(initialColor);
            selected = colors.size() - 1;
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors.get(selected);
    }

    public Integer[] getAllColors() {
        return colors.toArray(new Integer[0]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = (colors.size() + columns - 1) / columns;
        setMeasuredDimension(width, width / columns * rows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) columns;
        for (int i = 0; i < colors.size(); i++) {
            float cx = (i % columns + 0.5f) * cell, cy = (i / columns + 0.5f) * cell;
            if (i == selected) {
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(cx, cy, cell * 0.48f, paint);
            }
            paint.setColor(colors.get(i));
            canvas.drawCircle(cx, cy, cell * 0.38f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) columns;
            int index = (int) (event.getY() / cell) * columns + (int) (event.getX() / cell);
            if (index >= 0 && index < colors.size()) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(getSelectedColor());
                }
            }
        }
        return true;
    }
}
