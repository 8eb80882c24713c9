/*
 * Runs the launch screen: onCreate inflates the layout, sizes the top bar and logo to the screen,
 * then asks for external-storage write access. The permission callback asks again twice under new
 * request codes and finishes the activity whenever a request is refused (below Android 11, where
 * the write access can still be granted). Button handlers open the
 * music, video or image sections. A menu/close pair swaps the more icon for a panel with rate,
 * share and privacy actions, and the menu field records that the panel was opened.
 */
package telratra.video.tag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import telratra.crete.video.tag.R;
import telratra.video.tag.imagetag.TELRATRA_VIDEO_TAG_ImageHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MHome;
import telratra.crete.video.tag.musictag.TELRATRA_VIDEO_TAG_MPrivacyPolicy;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Helper;
import telratra.video.tag.videotag.TELRATRA_VIDEO_TAG_Home;

public class TELRATRA_VIDEO_TAG_Start extends Activity {

    LinearLayout lmenu;
    ImageView rellogo;
    ImageView ivmore;
    RelativeLayout relbar;
    /**
     * Set to 1 by menu(); close only hides the panel and shows ivmore again, so it never puts this
     * back to 0.
     */
    int menu = 0;
    Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telratra_video_tag_activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        ivmore = findViewById(R.id.ivmore);
        lmenu = findViewById(R.id.lmenu);
        relbar = findViewById(R.id.relbar);
        rellogo = findViewById(R.id.rellogo);

        setupbar();
        setupLogo();

        // Runtime permission requests exist only above API 22, so older devices make no request
        // here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    // Sizes are scaled from a 1080x1920 reference layout
    private void setupLogo() {
        // Multiplying before dividing keeps integer precision: on a 720x1280 screen the logo
        // becomes 507*720/1080 = 338 by 506*1280/1920 = 337 pixels, with 100-pixel top and bottom
        // margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(507 * getResources().getDisplayMetrics().widthPixels / 1080, 506 * getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.setMargins(0, 150 * getResources().getDisplayMetrics().heightPixels / 1920, 0, 150 * getResources().getDisplayMetrics().heightPixels / 1920);
        rellogo.setLayoutParams(layoutParams);
    }

    private void setupbar() {

        // The width works out to the full screen width; the height is 154/1920 of the screen, for
        // example 102 pixels on a 1280-high display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 154 * getResources().getDisplayMetrics().heightPixels / 1920);
        relbar.setLayoutParams(layoutParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each grant repeats the same request under the next code (100, then 110, then 120). Any
        // other first result ends the activity below Android 11. An interrupted request delivers
        // no results and changes nothing.
        if (grantResults.length == 0) return;
        switch (requestCode) {
            case 100:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(permissions, 110);
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    finish();
                }

                break;
            case 110:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        requestPermissions(permissions, 120);
                    }
                } else {
                    finish();
                }


                break;
            case 120:

                // This is the last step of the chain: a grant ends the sequence, and a refusal
                // finishes the activity.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }


                break;
        }
    }

    public void music(View view) {
        // Hides the menu panel before leaving, so it is already closed when the user comes back.
        if (menu == 1) {
            close(null);
        }
        startActivity(new Intent(this, TELRATRA_VIDEO_TAG_MHome.class));
    }

    public void video(View view) {
        if (menu == 1) {
            close(null);
        }
        startActivity(new Intent(this, TELRATRA_VIDEO_TAG_Home.class));
    }

    public void image(View view) {
        if (menu == 1) {
            close(null);
        }
        startActivity(new Intent(this, TELRATRA_VIDEO_TAG_ImageHome.class));
    }

    public void menu(View view) {
        menu = 1;
        ivmore.setVisibility(View.GONE);
        lmenu.setVisibility(View.VISIBLE);
    }

    /**
     * Rate, share and privacy all hide the panel after starting their action; close ignores its
     * View argument, so null is passed.
     */
    public void rate(View view) {
        TELRATRA_VIDEO_TAG_Helper.rate(context);
        close(null);
    }

    public void share(View view) {
        TELRATRA_VIDEO_TAG_Helper.share(context);
        close(null);
    }

    public void privacy(View view) {
        startActivity(new Intent(context, TELRATRA_VIDEO_TAG_MPrivacyPolicy.class));
        close(null);
    }

    public void close(View view) {
        lmenu.setVisibility(View.GONE);
        ivmore.setVisibility(View.VISIBLE);
    }
}
