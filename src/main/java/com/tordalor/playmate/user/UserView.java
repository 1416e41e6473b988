/*
 * Inflates the playmate user panel into itself, shows the playmate's avatar, name, earnings and
 * rating, and routes taps to the detail, settings, mode-switch and logout actions. Both
 * constructors run init, which looks up the child views and registers this view as their click
 * listener. setPlaymateData fills those views later from a PlaymateUserInfoEntity. Logout sends a
 * request; on success it clears the stored login and finishes the host, which requires the view's
 * context to be an Activity.
 */
package com.tordalor.playmate.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.PlaymateUserInfoEntity;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.playmate.detail.PlaymateDetailActivity;
import com.tordalor.playmate.user.detail.PlaymateUserDetailActivity;
import com.tordalor.ui.toast.ToastUtil;

public class UserView extends LinearLayout implements View.OnClickListener {

    SimpleDraweeView userImgView;
    TextView userNameTv, detailTv;
    ImageView isVipIv;
    RatingBar ratingBar;
    LinearLayout changeModeLv;
    TextView changeModeTv;
    RelativeLayout detailRv, settingRv, loginOutRv;
    TextView loginOutTv;
    /**
     * The constructor context is kept for inflating, for starting activities and, on logout, for
     * finishing the host activity.
     */
    Context context;

    public UserView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Because this view is passed as the root, the layout is attached as its children, and the
        // returned view is this layout itself.
        View view = inflate(context, R.layout.playmate_user_view, this);
        // When the status bar is translucent, the height from getHeadHeight is added to the
        // existing top padding, and the other three sides stay unchanged.
        if (AppInfoUtils.get().isNeedTranslateStatueBar()) {
            int top = view.getPaddingTop() + AppInfoUtils.get().getHeadHeight
                    (context);
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
        userImgView = (SimpleDraweeView) view.findViewById(R.id.userImgView);
        userNameTv = (TextView) view.findViewById(R.id.userNameTv);
        detailTv = (TextView) view.findViewById(R.id.detailTv);
        isVipIv = (ImageView) view.findViewById(R.id.isVipIv);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        userImgView.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        changeModeLv = (LinearLayout) view.findViewById(R.id.changeModeLv);
        changeModeTv = (TextView) view.findViewById(R.id.changeModeTv);
        changeModeTv.setOnClickListener(this);
        detailRv = ((RelativeLayout) view.findViewById(R.id.detailRv));
        settingRv = ((RelativeLayout) view.findViewById(R.id.settingRv));
        loginOutRv = ((RelativeLayout) view.findViewById(R.id.loginOutRv));
        loginOutTv = (TextView) view.findViewById(R.id.loginOutTv);
        detailRv.setOnClickListener(this);
        settingRv.setOnClickListener(this);
        loginOutRv.setOnClickListener(this);
    }

    /**
     * A null entity only hides the VIP icon; the name, earnings, avatar and rating keep whatever
     * they showed before.
     */
    public void setPlaymateData(PlaymateUserInfoEntity parseEntity) {
        if (parseEntity != null) {
            isVipIv.setVisibility(VISIBLE);
            // Shows the pending balance and the total income on a single line, each prefixed with
            // a yuan sign.
            detailTv.setText("待结算 ￥" + parseEntity.balance + "  总收入 ￥" + parseEntity.income);
            // The same default drawable is used both while the image loads and when loading fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(userImgView,
                    R.drawable.icon_user_img_default, R.drawable.icon_user_img_default);
            // The measured size is passed as the maximum decode size; before layout it is 0, which
            // Volley's ImageLoader treats as no limit.
            SpImageLoader.get().getImageLoader().get(parseEntity.headImgUrl, listener, userImgView
                    .getMeasuredWidth(), userImgView.getMeasuredHeight());
            userNameTv.setText(parseEntity.nick);
            // Five stars are shown for display only, so the user cannot change the rating.
            ratingBar.setNumStars(5);
            ratingBar.setRating(parseEntity.rate);
            ratingBar.setIsIndicator(true);
        } else {
            isVipIv.setVisibility(GONE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userImgView:
                context.startActivity(new Intent(context, PlaymateUserDetailActivity.class));
                break;
            case R.id.changeModeTv:
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP drops any activities above an existing MainActivity in the task, so
                // the user returns to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case R.id.detailRv:
                intent =  new Intent(context,PlaymateDetailActivity.class);
                context.startActivity(intent);
                break;
            case R.id.loginOutRv:
                loginOutTv();
                break;
            case R.id.settingRv:
                CommonUtils.toSetting(context);
                break;
        }
    }


    /**
     * The label shows progress while the request runs; failure restores the original string
     * resource.
     */
    public void loginOutTv() {
        String loginUrl = "http://api.example/tordalorAPI/tordalor-web/users/logout";
        loginOutTv.setText("正在登出");
        // The response is parsed into a UserCRLEntity, and its description is shown to the user on
        // success.
        new SpJsonRequest(context, loginUrl, null, null, new UserCRLEntity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        UserCRLEntity parseEntity = (UserCRLEntity) response;
                        // The local login state is cleared only after the server reports success,
                        // before the toast and before the host activity finishes.
                        UserManger.getInstance().saveLoginOut(getContext());

                        ToastUtil.makeToast(getContext(), parseEntity.description, Toast.LENGTH_SHORT).show();
                        loginOutTv.setText("登出成功");
                        ((Activity) context).finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user stays logged in locally, and the row becomes tappable again
                // with its usual text.
                loginOutTv.setText(context.getResources().getString(R.string.login_out));
                ToastUtil.makeToast(getContext(),
                        "登出失败", Toast.LENGTH_SHORT).show();
            }
        }).

                start();
    }
}
