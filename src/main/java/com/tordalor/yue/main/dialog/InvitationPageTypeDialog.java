/*
 * Shows a full-screen, focusable popup below an anchor view as soon as it is constructed, then
 * fills it when setData arrives. With a list of sport types it shows a grid three cells per row;
 * with null types it shows a tappable retry message. Cells come from the inner adapter and are
 * kept in views by index; they share the selected index current with setCurrent. Tapping a cell
 * selects it and closes the popup, and any dismissal then reports current to the listener given
 * through setListener. Because the listener is read only at dismissal, it can be set at any point
 * before then.
 */
package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.InvitationSelectParseEntity.InvitationTypeEntity;

import java.util.LinkedList;

public class InvitationPageTypeDialog implements OnClickListener{
    private Context context;
    public PopupWindow popupWindow;
    private FrameLayout contentView;
    /**
     * Cells per grid row; also the divisor for the row count and for the cell width.
     */
    private static final int COLUMN = 3;
    LinkedList<InvitationTypeEntity> sportTypes;
    /**
     * Icon resources matched to sportTypes by index; must be at least as long as sportTypes, since
     * getView reads drawResId[position].
     */
    int[] drawResId;
    LinearLayout gv;
    /**
     * Cell views by type index, filled by createView and used by setCurrent to move the selected
     * state.
     */
    View[] views;
    /**
     * Index of the selected type. It starts at 0, so the first cell is selected once views exist,
     * and it is the value the dismiss callback reports.
     */
    public int current = 0;
    GvAdapter adapter;
    OnItemSelectedListener listener;

    private View parent;

    /**
     * onNetErrorListener receives taps on the retry message shown when setData gets null types.
     */
    public InvitationPageTypeDialog(Context context, View parent, OnClickListener onNetErrorListener) {
        this.parent = parent;
        this.context = context;
        this.onNetErrorListener = onNetErrorListener;
        initView();
    }

    private void initView() {
        // Full-screen size, so the transparent area around the grid still belongs to the popup.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // Setting a background, here fully transparent, lets the focusable popup be dismissed by
        // the back key and outside touches.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        contentView = new FrameLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        popupWindow.setContentView(contentView);
        // Shown at once with an empty frame; setData fills it later.
        popupWindow.showAsDropDown(parent);
    }

    public void setData(LinkedList<InvitationTypeEntity> sportTypes, int[] drawResId) {
        this.sportTypes = sportTypes;
        this.drawResId = drawResId;

        if (sportTypes != null) {
            createView();
            // Runs on every dismissal, whether from a cell tap, a tap on the grid background or
            // the back key, and reports current even when it did not change. It is registered only
            // when types exist.
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onItemSelected(null, gv.getChildAt(current), current, adapter.getItemId(current));
                    }
                }
            });
        } else {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText("暂无筛选条件，请检查网络后点击重试");
            textView.setTextColor(context.getResources().getColor(R.color.gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setBackgroundResource(R.color.back);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNetErrorListener != null) {
                        onNetErrorListener.onClick(v);
                    }
                }
            });
            // The message is swapped in only while the frame is on screen; if the popup was
            // already dismissed, its content stays as it was.
            if (contentView.isShown()) {
                contentView.removeAllViews();
                contentView.addView(textView);
            }
        }
        // Marks the cell at current as selected; when no cells were built, setCurrent returns
        // early.
        setCurrent(current);
    }

    private void createView() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.invitation_type_pop, null);
        // Same on-screen guard as the retry message; the cells below are built either way, so
        // setCurrent still has views to work on.
        if (contentView.isShown()) {
            contentView.removeAllViews();
            contentView.addView(view);
        }
        ImageView arrowIv = (ImageView) view.findViewById(R.id.arrowIv);
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        // Centers the arrow under the anchor, less a dimension offset. For an anchor at left 100
        // and 200 wide, an arrow 20 wide and an offset of 10, the margin is 100 + 100 - 10 - 10 =
        // 180.
        arrowParams.leftMargin = (int) (parent.getLeft() + parent.getMeasuredWidth() /2 - arrowIv.getMeasuredWidth() / 2 - context.getResources().getDimension(R.dimen.invitation_top_text));

        gv = (LinearLayout) view.findViewById(R.id.gv);

        adapter = new GvAdapter();

        views = new View[sportTypes.size()];
        int rows;
        // Ceiling division: 7 types give 7 / 3 = 2 with remainder 1, so 3 rows holding 3, 3 and 1
        // cells.
        if (sportTypes.size() % COLUMN == 0) {
            rows = sportTypes.size() / COLUMN;
        } else {
            rows = sportTypes.size() / COLUMN + 1;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int j = 0; j < rows; j++) {
            LinearLayout rowsLiner = new LinearLayout(context);
            rowsLiner.setBackgroundColor(0xfff8f8f8);
            for (int i = 0; i < COLUMN; i++) {
                int index = j * COLUMN + i;
                if (index >= sportTypes.size()) {
                    break;
                } else {
                    // convertView is null, so each call inflates a new cell with square layout
                    // params.
                    View itemView = adapter.getView(index, null, rowsLiner);
                    rowsLiner.addView(itemView, itemView.getLayoutParams());
                    rowsLiner.setClickable(true);
                    // The tag carries the index into the click handler, which reads it back with
                    // Integer.parseInt.
                    itemView.setTag(index);
                    itemView.setClickable(true);
                    itemView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setCurrent(Integer.parseInt(v.getTag().toString()));
                            popupWindow.dismiss();
                        }
                    });
                    views[index] = itemView;
                }
            }
            gv.addView(rowsLiner);
        }

        gv.setClickable(true);
        // Taps on grid space not covered by a cell close the popup without changing current.
        gv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Does nothing; clicks here are handled by the anonymous listeners.
     */
    @Override
    public void onClick(View v) {
    }

    private void setCurrent(int index) {
        // No item views exist when the types could not be loaded
        if (views == null || index >= views.length || current >= views.length) {
            return;
        }
        // Unselects before selecting, so that when index equals current the cell still ends up
        // selected.
        views[current].setSelected(false);
        views[index].setSelected(true);
        current = index;
    }

    /**
     * Supplies cell views to createView rather than to an AdapterView; createView calls getView
     * once per type.
     */
    class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sportTypes == null ? 0 : sportTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return sportTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the id, so the dismiss callback's id equals current.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("GvAdapter","getView" + position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.invitation_type_pop_item, null);
                holder = new ViewHolder();
                holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
                holder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.typeTv.setText(sportTypes.get(position).typeName);
            holder.iconIv.setImageResource(drawResId[position]);

            // A cell built after a selection starts in the matching selected state.
            if (current == position) {
                convertView.setSelected(true);
            } else {
                convertView.setSelected(false);
            }

            // Only a freshly inflated cell lacks params; it gets a square of calculateWidth() on
            // each side.
            if (convertView.getLayoutParams() == null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(calculateWidth(), calculateWidth());
                convertView.setLayoutParams(params);
            }
            return convertView;
        }

        class ViewHolder {
            TextView typeTv;
            ImageView iconIv;
        }
    }

    /**
     * Calculate the width of one grid cell
     * @return a third of the screen width
     */
    public int calculateWidth() {
        // Integer division drops the remainder: a 1080-pixel-wide screen gives 360, and a
        // 1081-pixel one also gives 360.
        return AppInfoUtils.get().screenWidth / COLUMN;
    }

    /**
     * NetErrorListener
     */
    OnClickListener onNetErrorListener;

    /**
     * Read when the popup is dismissed; the parent argument it receives is null.
     */
    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

}
