/*
 * A filter popup: a LinearLayout that owns a full-screen PopupWindow, shown under the parent view
 * as soon as it is constructed. setData fills the popup either with a two-level TwoListView plus a
 * row of tags or, when the data is null, with a tap-to-retry message. Each pick in the right list
 * adds or updates one tag for its left position; tapping a tag hides it and clears that selection
 * in the list. The confirm button dismisses the popup, and the dismiss listener reports
 * twoListView.getCurrent(). setData with non-null data must run before setCurrentFromCache or
 * resetSelect, because twoListView and tags are created in createView.
 */
package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.InvitationSelectParseEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 约球筛选弹窗
 * 
 */
public class InvitationPageSelectDialog extends LinearLayout implements View.OnClickListener {

    /**
     * Null until createView runs.
     */
    TwoListView twoListView;
    HashMap<String, LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>> selectTypes;
    /**
     * A copy of the cached selection, cleared and refilled by setCurrentFromCache.
     */
    HashMap<Integer, InvitationSelectParseEntity.InvitationTypeEntity> current = new HashMap<Integer, InvitationSelectParseEntity.InvitationTypeEntity>();
    Button ensureBt;
    Button resetBt;
    LinearLayout gv;
    TwoListView.OnTwoListViewSelectListener listener;
    public PopupWindow popupWindow;
    private Context context;
    private View parent;
    /** PopupWindow的容器 */
    private FrameLayout contentView;
    OnClickListener onNetErrorListener;

    public InvitationPageSelectDialog(Context context, View parent, OnClickListener onNetErrorListener) {
        super(context);
        this.parent = parent;
        this.context = context;
        this.onNetErrorListener = onNetErrorListener;
        initView();
    }

    private void initView() {

        // Full-screen, focusable, with a transparent background.
        popupWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);

        // Holds either the filter layout or the retry text; both paths clear it before adding.
        contentView = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        popupWindow.setContentView(contentView);

        // Shown at construction, before any data, so the popup starts empty.
        popupWindow.showAsDropDown(parent);
    }

    /**
     * With data, the dismiss listener reports the current selection on every dismissal, not only
     * after confirm.
     */
    public void setData(final HashMap<String, LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>> selectTypes) {
        this.selectTypes = selectTypes;
        if (selectTypes != null) {
            createView();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onSelectListener(twoListView.getCurrent());
                    }
                }
            });
        } else {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText("暂无筛选条件，请检查网络后点击重试");
            textView.setTextColor(getResources().getColor(R.color.gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setBackgroundResource(R.color.back);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onNetErrorListener != null) {
                        onNetErrorListener.onClick(view);
                    }
                }
            });

            // The retry text is added only while the container is on screen; otherwise nothing
            // changes.
            if (contentView.isShown()) {
                contentView.removeAllViews();
                contentView.addView(textView);
            }
        }

    }

    /** 发布约球筛选View */
    private void createView() {
        // Each call adds a new TwoListView and starts a fresh tag map, dropping the old ones.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.invitation_select_pop,
                null);

        if (contentView != null) {
            contentView.removeAllViews();
            contentView.addView(view);
        }

        ImageView arrowIv = (ImageView) view.findViewById(R.id.arrowIv);
        // Centers the arrow under the parent: left 200, width 100, arrow 20 and a dimension of 16
        // give 200 + 50 - 10 - 16 = 224.
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        params.leftMargin = (int) (parent.getLeft() + parent.getMeasuredWidth() / 2 - arrowIv.getMeasuredWidth() / 2
                - getResources().getDimension(R.dimen.invitation_top_text));

        gv = (LinearLayout) view.findViewById(R.id.gv);
        tagsLv = (LinearLayout) view.findViewById(R.id.tagsLv);
        ensureBt = (Button) view.findViewById(R.id.ensureBt);
        resetBt = (Button) view.findViewById(R.id.resetBt);
        ensureBt.setOnClickListener(this);
        resetBt.setOnClickListener(this);

        tags = new LinkedHashMap<>();

        // Clicks in the left list do nothing here; right-list picks bring their left and right
        // positions and the chosen entity, and the text stays empty when the entity is null.
        twoListView = new TwoListView(context, popupWindow, selectTypes, new OnListItemClickListener() {
            @Override
            public void itemClickListener(HashMap<String, Object> data) {
            }
        }, new OnListItemClickListener() {

            @Override
            public void itemClickListener(HashMap<String, Object> data) {
                int leftPst = (int) (data.get("leftPosition"));
                int rightPst = (int) data.get("rightPosition");
                InvitationSelectParseEntity.InvitationTypeEntity entity;
                String text = "";
                if (data.get("data") != null) {
                    entity = (InvitationSelectParseEntity.InvitationTypeEntity) data.get("data");
                    text = entity.typeName;
                }
                addTextView(leftPst, rightPst, text);
            }
        });
        gv.addView(twoListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private LinearLayout tagsLv;

    LinkedHashMap<Integer, View> tags;

    /**
     * Keeps one tag per left position in tags: it creates the tag if missing, otherwise updates
     * its text and shows it again.
     */
    private void addTextView(final int position, int rightPosition, String text) {

        TextView textView = (TextView) tags.get(position);
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.gray_blank));
            textView.setBackgroundResource(R.drawable.bg_select_tag);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(text);
            // The tag stores the left position so a tap can clear the matching selection.
            textView.setTag(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppInfoUtils.get().convertDip2Px(10);
            // Inserts by index when enough children exist: with tags at positions 0 and 2 (two
            // children), position 1 goes to index 1 and position 3 is appended.
            if (position >= tagsLv.getChildCount()) {
                tagsLv.addView(textView, params); // 添加tag
            } else {
                tagsLv.addView(textView, position, params);
            }

            tags.put(position, textView);

            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    twoListView.clearSelect((int) v.getTag());
                }
            });

        } else {
            textView.setText(text);
            if (textView.getVisibility() == View.GONE) { // 如果当前是重置状态，则重新显示
                textView.setVisibility(View.VISIBLE);
            }
        }

        // A right position of -1, the no-limit choice, hides the tag even when it was just
        // created.
        if (rightPosition == -1) { // 点击更多/不限制时，隐藏标签
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ensureBt:
                // Dismissal fires the listener installed in setData, which reports the selection.
                popupWindow.dismiss();
                break;
            case R.id.resetBt:
                // Reset leaves the popup open.
                resetSelect();
                break;

            default:
                break;
        }
    }

    /**
     * A null map is ignored.
     */
    public void setCurrentFromCache(HashMap<Integer, InvitationSelectParseEntity.InvitationTypeEntity> current) {
        if (current != null) {
            this.current.clear();
            this.current.putAll(current);
            twoListView.setCurrentFromCache(current);
        }
    }

    public void resetSelect() {
        // Tags are hidden, not removed, so addTextView later reuses them by position.
        Iterator<Map.Entry<Integer, View>> iterator = tags.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().setVisibility(View.GONE);
        }

        twoListView.resetAllSelect();

    }

    public void setListener(TwoListView.OnTwoListViewSelectListener listener) {
        this.listener = listener;
    }

}
