// Stand-in for the outside library ColorPicker (com.flask.colorpicker), written for this project.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
