// Stand-in for the outside library Sketch (me.xiaopan.sketch), written for this project.
package me.xiaopan.sketch;

/** Display options of a SketchImageView. */
public class DisplayOptions {

    /** This stand-in shows a GIF's first frame whether or not GIFs are decoded as GIFs. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        return this;
    }
}
