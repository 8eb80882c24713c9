/*
 * Stand-in for androidx.cardview's CardView. The served library reads the project's androidx.cardview.R,
 * whose attribute ids Debian's aapt cannot give, so the grid cells use this plain FrameLayout instead.
 */
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
