/*
 * Scales view sizes from a 1080×1920 reference design to the device's pixel size, and stores
 * integers in the private "sp" preferences file. Each SetUI method builds new LayoutParams for the
 * parent layout type in its name and replaces the view's existing params, so margins or rules set
 * earlier are dropped.
 */
package telratra.crete.video.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ResizeUtils {

    /**
     * Width scales by screen width/1080, while height and top margin scale by screen height/1920,
     * with integer division truncating. On a 720×1280 screen, width 540 becomes 720*540/1080 = 360
     * px and top margin 96 becomes 1280*96/1920 = 64 px.
     */
    public static void SetUILinear(Context ctx, View view, int width, int height, int topMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().heightPixels * height) / 1920);
        layoutParams.setMargins(0, (ctx.getResources().getDisplayMetrics().heightPixels * topMargin) / 1920, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same scaling as SetUILinear, but builds RelativeLayout params, so the view's parent must be
     * a RelativeLayout.
     */
    public static void SetUIRelative(Context ctx, View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().heightPixels * height) / 1920);
        view.setLayoutParams(layoutParams);
    }

    public static void SetUILinear(Context ctx, View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().heightPixels * height) / 1920);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Both sides scale by screen width/1080, so the reference aspect ratio holds whatever the
     * screen height; on a 720-wide screen, 300×300 becomes 200×200.
     */
    public static void SetUILinearVivo(Context ctx, View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().widthPixels * height) / 1080);
        view.setLayoutParams(layoutParams);
    }

    public static void SetUIRelativeVivo(Context ctx, View view, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().widthPixels * height) / 1080);
        view.setLayoutParams(layoutParams);
    }
    /**
     * Only topMargin is set here; the other margins stay at zero, and the value scales by screen
     * height/1920 like the height.
     */
    public static void SetUIRelativeTopMargin(Context ctx, View view, int width, int height,int topMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (ctx.getResources().getDisplayMetrics().widthPixels * width) / 1080,
                (ctx.getResources().getDisplayMetrics().heightPixels * height) / 1920);
        layoutParams.topMargin=(ctx.getResources().getDisplayMetrics().heightPixels * topMargin) / 1920;
        view.setLayoutParams(layoutParams);
    }

    /**
     * commit() writes synchronously and returns whether the write reached storage; get_INT reads
     * the same "sp" file.
     */
    public static boolean save_INT(Context mcontext, String key, int type) {
        SharedPreferences myPrefs = mcontext.getSharedPreferences("sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt(key, type);
        return prefsEditor.commit();
    }

    /**
     * Returns defaultt when the key has never been saved.
     */
    public static int get_INT(Context mcontext, String key, int defaultt) {
        SharedPreferences myPrefs = mcontext.getSharedPreferences("sp", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, defaultt);
    }
}
