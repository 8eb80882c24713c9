/*
 * An ImageView that clips whatever it draws to a rounded rectangle whose corner radius is a
 * quarter of its shorter side.
 */
package telratra.crete.video.tag.musictag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TELRATRA_VIDEO_TAG_MRoundedImageView extends ImageView {
    Path path = new Path();

    public TELRATRA_VIDEO_TAG_MRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 200×100 view gets a radius of 25.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // The clip is applied before super.onDraw so the image is drawn inside it.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
