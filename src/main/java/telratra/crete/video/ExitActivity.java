/*
 * Shows a rating popup on exit and closes the app when the user leaves. onCreate inflates the
 * layout, sizes each view against a 1080 by 1920 design grid through HelperResizer, and plays an
 * animated drawable that is replaced by the rating row after 2600 ms. Tapping a star fills that
 * many star images through PressClick, which also records that a rating was chosen. "Rate now"
 * then opens this package's store listing, or shows a toast asking for a rating if no star was
 * tapped. "Not now" and the ok image both end the task with finishAffinity.
 */
package telratra.crete.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import telratra.crete.video.tag.HelperResizer;
import telratra.crete.video.tag.R;

public class ExitActivity extends Activity {

    ImageView star1,star2,star3,star4,star5,ivok,mygif,ratenow,notnow;
    private boolean isFirstDone = false;
    /**
     * Drawable ids for an empty and a filled star; PressClick takes one of them for each star
     * slot.
     */
    int unpressStar = R.drawable.star_unpress;
    int pressStar = R.drawable.star_press;
    /**
     * Stays 0 until any star is tapped, then PressClick sets it to 1; the rate-now handler only
     * shows the choose-a-rating toast while it is 0.
     */
    int R_or_Not = 0;
    /**
     * Value from the last star tap; when it is 1, rate-now opens the store listing, otherwise it
     * only shows a thank-you toast.
     */
    int RatePriority;


    /**
     * Applies the five resources to star1 to star5 in order, so the count of leading pressStar
     * arguments is the rating shown; the three-star listener, for example, passes press, press,
     * press, unpress, unpress. Any call marks a rating as chosen.
     */
    public void PressClick(int s1, int s2, int s3, int s4, int s5, int RateorNot) {
        R_or_Not = 1;
        RatePriority = RateorNot;

        star1.setImageResource(s1);
        star2.setImageResource(s2);
        star3.setImageResource(s3);
        star4.setImageResource(s4);
        star5.setImageResource(s5);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nbi_activity_exit);
        // The static width and height are set before init runs because HelperResizer scales
        // against them; while they are still 0, every setSize result would be 0.
        HelperResizer.FS(ExitActivity.this);
        HelperResizer.width = getResources().getDisplayMetrics().widthPixels;
        HelperResizer.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The star views and ivok must be found before init, which passes these fields straight to
        // setSize and would throw on a null view.
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        ivok = findViewById(R.id.ivok);
        mygif = findViewById(R.id.mygif);

        ratenow = findViewById(R.id.ratenow);
        notnow = findViewById(R.id.notnow);

        init();
        Glide.with(this).load(R.drawable.raterate).into(mygif);

        // The Handler is created on the main thread, so after 2600 ms the animation is hidden and
        // the rating row is made visible on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mygif.setVisibility(View.GONE);
                findViewById(R.id.linear_rate).setVisibility(View.VISIBLE);
            }
        }, 2600);

        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (R_or_Not == 1) {
                    if (RatePriority == 1) {
                        // The market: URI needs a store app to resolve it; if startActivity
                        // throws, the same listing is opened as an http URL instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getPackageName())));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    } else {
                        Toast.makeText(ExitActivity.this, "Thank you for your Feedback !", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(ExitActivity.this, "Please choose proper rating before rate now", Toast.LENGTH_SHORT).show();
                }
            }
        });

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PressClick(pressStar, unpressStar, unpressStar, unpressStar, unpressStar, 1);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PressClick(pressStar, pressStar, unpressStar, unpressStar, unpressStar,1);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PressClick(pressStar, pressStar, pressStar, unpressStar, unpressStar,1);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PressClick(pressStar, pressStar, pressStar, pressStar, unpressStar,1);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PressClick(pressStar, pressStar, pressStar, pressStar, pressStar, 1);

            }
        });

        ivok.setOnClickListener(view -> finishAffinity());
    }

    /**
     * Sizes are pixels on a 1080 by 1920 design. With true, the height scales by screen height;
     * with false, it scales by width so the aspect ratio is kept. On a 720 by 1280 screen a star
     * of 82 by 78 becomes 82*720/1080 = 54 by 78*1280/1920 = 52.
     */
    private void init() {
        HelperResizer.FS(ExitActivity.this);
        HelperResizer.width = getResources().getDisplayMetrics().widthPixels;
        HelperResizer.height = getResources().getDisplayMetrics().heightPixels;
        HelperResizer.setSize(findViewById(R.id.popuplay), 1080, 850, true);
        // Both sides scale by width here, so on a 720-wide screen 561 by 459 becomes 374 by 306.
        HelperResizer.setSize(findViewById(R.id.title), 561, 459, false);
        HelperResizer.setSize(findViewById(R.id.linear_rate), 500, 120, true);
        HelperResizer.setSize(findViewById(R.id.mygif), 494, 115, true);
        HelperResizer.setSize(findViewById(R.id.notnow), 338, 128, true);
        HelperResizer.setSize(findViewById(R.id.ratenow), 338, 128, true);
        HelperResizer.setSize(star1, 82, 78, true);
        HelperResizer.setSize(star2, 82, 78, true);
        HelperResizer.setSize(star3, 82, 78, true);
        HelperResizer.setSize(star4, 82, 78, true);
        HelperResizer.setSize(star5, 82, 78, true);
        HelperResizer.setSize(ivok, 556, 156, true);
        // This overload reads the display width from the context rather than the static field; 500
        // on a 720-pixel screen becomes 500*720/1080 = 333.
        HelperResizer.setWidth(this, findViewById(R.id.starlayout), 500);

    }
}
