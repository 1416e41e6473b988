/*
 * Base for the app's activities: it turns on a translucent status bar at creation and, each time
 * an activity starts, styles the view with id topBarView. The bar's background depends on the
 * concrete subclass. Its size depends on whether AppInfoUtils reports the status bar as
 * translucent. Back presses run the normal handling first and then SPTopBarView.beforeFinish.
 * Because the class is abstract and implements View.OnClickListener without defining onClick,
 * every concrete subclass must supply onClick.
 */
package com.tordalor.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.tordalor.R;
import com.tordalor.activity.auction.AuctionActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.activity.sportvenue.VenueSpikeActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.ui.selfView.SPTopBarView;

/**
 * BaseActivity
 * <p>
 * Title: BaseActivity.java
 * </p>
 * 
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag exists only from API 19, so older devices keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    };

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs in onStart rather than onCreate so that a layout set in the subclass's
        // onCreate is already in place. Activities whose layout has no topBarView skip all
        // styling.
        View actionBar = findViewById(R.id.topBarView);
        if (actionBar != null) {
            if (this instanceof VenueBookActivity) {
                actionBar.setBackgroundResource(R.drawable.venue_book_title);
            } else if (this instanceof VenueSpikeActivity) {
                actionBar.setBackgroundResource(R.drawable.venue_spike_title);
            } else if (this instanceof VenueDetailsActivity) {
                actionBar.setBackgroundResource(R.drawable.venue_detail_title);
            } else {
                actionBar.setBackgroundResource(R.drawable.spaaring_title);
                // Only the default background is forced back to full opacity on every start; the
                // venue backgrounds keep whatever alpha they have.
                actionBar.getBackground().setAlpha(255);
            }
            if (AppInfoUtils.get().isNeedTranslateStatueBar()) {
                if (actionBar != null) {
                    // Top padding equal to the head height pushes the bar's content below the
                    // status bar drawn over it, and the other three paddings stay as they were.
                    actionBar.setPadding(actionBar.getPaddingLeft(), AppInfoUtils.get().getHeadHeight(this),
                            actionBar.getPaddingRight(), actionBar.getPaddingBottom());
                }
            } else {
                if (!(this instanceof AuctionActivity)) {
                    // The height is written into the existing layout params. AuctionActivity keeps
                    // the height from its layout.
                    actionBar.getLayoutParams().height = AppInfoUtils.get().convertDip2Px(Constants.TOP_BAR_HEIGHT_NORMAL);
                }
            }
        }
    };

    public int getPx(int dp) {
        return AppInfoUtils.get().convertDip2Px(dp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default onBackPressed finishes the activity, so this hook runs after finishing has
        // been requested.
        SPTopBarView.beforeFinish(this);
    }

}
