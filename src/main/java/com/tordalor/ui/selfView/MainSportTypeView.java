/*
 * Horizontal tab strip built by setSportTypes. The entry "筛选" becomes a fixed 40 dp filter button,
 * the other entries share the remaining screen width equally, and a 1 dp divider sits before the
 * last entry. Clicking a sport tab moves the white underline drawn in onDraw and reports the
 * index. Clicking the filter toggles an MPageSelectDialog popup, and a filter choice is reported
 * only when it differs from the previous one. areaTexts and timeTexts are read when the dialog is
 * first built on a filter click.
 */
package com.tordalor.ui.selfView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.ui.dialog.BasicKeyValuePair;
import com.tordalor.ui.dialog.MPageSelectDialog;

import java.util.LinkedList;

public class MainSportTypeView extends LinearLayout implements View.OnClickListener{

    Context context;
    String[] sportTypes;
    OnSportSelectListener listener;
    View[] childViews;
    public LinkedList<BasicKeyValuePair> areaTexts, timeTexts;
    String currentFilter;
    MPageSelectDialog mPageSelectDialog;

    Paint paint = new Paint();

    public MainSportTypeView(Context context){
        this(context, null);
    }

    public MainSportTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
    }

    @SuppressLint("NewApi")
    public MainSportTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context= context;
    }

    public void setListener(OnSportSelectListener listener) {
        this.listener = listener;
    }

    public void setSportTypes(String[] sportTypes){
        this.sportTypes = sportTypes;
        init();
    }

    private int flag;
    private void init(){
        // Null or empty types add no children and leave childViews unchanged.
        if(sportTypes==null||sportTypes.length==0){
            return;
        }
        childViews = new View[sportTypes.length];
        for(int i = 0; i< sportTypes.length; i++){
            LayoutParams linePms=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            View child = null;

            if(sportTypes[i].equals("筛选")){
                child = createFilter(i);
                linePms.width = calculateWidth(i);

            }else{
                child = createSportType(i);
                linePms.width = calculateWidth(i);
            }
            addView(child, linePms);
            childViews[i] = child;

            // The divider is added right after the second-to-last child; e.g. with 4 types it sits
            // between indexes 2 and 3.
            if(i== sportTypes.length -2){
                LayoutParams pms=new LayoutParams(getLineWidth(), LayoutParams.MATCH_PARENT);
                child = createLine();
                addView(child, pms);
            }
        }
        // The first tab is marked selected without calling the listener.
        setCurrentSelect(0);
    }

    /******************************** click filter or sport type ****************************/
    @Override
    public void onClick(View v) {
        // The tag is the index into sportTypes that createSportType or createFilter stored.
        int tag = (Integer) v.getTag();
        if(sportTypes[tag].equals("筛选")){
            showFilterPopup(v);
        }else{
            // Clicking the tab that is already selected neither redraws nor notifies.
            if(tag!=currentSelect){
                setCurrentSelect(tag);
                if(listener!=null){
                    listener.onSportSelect(tag);
                }
            }
        }
    }

    public void showFilterPopup(View ancher){
        // The first call builds the dialog with this anchor and the current areaTexts and
        // timeTexts; later calls toggle its popupWindow between shown and dismissed.
        if(mPageSelectDialog==null){
            mPageSelectDialog = new MPageSelectDialog(context, ancher, areaTexts, timeTexts);
            mPageSelectDialog.setListener(new MPageSelectDialog.onSelectFilterListener() {
                @Override
                public void onFilter(String filter) {
                    // The first filter is always reported, and a later one only when its string
                    // differs from currentFilter.
                    if(currentFilter==null||!currentFilter.equals(filter)){
                        currentFilter = filter;
                        if(listener!=null){
                            listener.onFilterSelect(filter);
                        }
                    }
                }
            });
        }else if(mPageSelectDialog.popupWindow.isShowing()) {
            mPageSelectDialog.popupWindow.dismiss();
        }else{
            mPageSelectDialog.popupWindow.showAsDropDown(ancher);
        }
    }

    /**
     * weight is the number of entries minus one, one slot being the filter; e.g. at 3 px per dp on
     * a 1080 px screen with 5 types: (1080 - 3 - 120) / 4 = 239 px.
     */
    public int calculateWidth(int index){
        int width;
        int weight = sportTypes.length-1;

        if(!sportTypes[index].equals("筛选")) {
            width = (AppInfoUtils.get().screenWidth - getLineWidth() - AppInfoUtils.get().convertDip2Px(40)) / weight;
        }else{
            width = AppInfoUtils.get().convertDip2Px(40);
        }
        return width;
    }

    public int getLineWidth(){
        return AppInfoUtils.get().convertDip2Px(1);
    }

    private View createSportType(int index){
        View layout = inflate(context, R.layout.main_sport_type, null);
        TextView text = (TextView) layout.findViewById(R.id.contentTv);
        text.setText(sportTypes[index]);
        text.setTextColor(getResources().getColor(R.color.white));
        layout.setTag(index);
        layout.setOnClickListener(this);
        return layout;
    }

    private View createFilter(int index){
        View layout = inflate(context, R.layout.main_sport_type_filter, null);
        ImageView image = (ImageView) layout.findViewById(R.id.filterIV);

        layout.setTag(index);
        layout.setOnClickListener(this);
        return layout;
    }

    public View createLine(){
        View line = new View(context);
        line.setBackgroundResource(R.drawable.line_table);
        return line;
    }


    /******************************** draw under line *******************************/
    int currentSelect;
    /**
     * invalidate triggers onDraw, which moves the underline to the new index.
     */
    public void setCurrentSelect(int index){
        this.currentSelect = index;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // The left edge is the index times the tab width; e.g. index 2 at 239 px gives 478 to 717,
        // with a bar 3 dp tall along the bottom edge.
        int left = currentSelect * calculateWidth(currentSelect);
        canvas.drawRect(left, getHeight()- AppInfoUtils.get().convertDip2Px(3), left+calculateWidth(currentSelect), getHeight(), paint);
    }

    /******************************** interface *******************************/

    public interface OnSportSelectListener{
        void onSportSelect(int position);
        void onFilterSelect(String filter);
    }
}
