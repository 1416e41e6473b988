/*
 * Builds a venue booking grid. Each VenueBook gets one left-column row from the left adapter and
 * one right-column row holding one cell per booking item from the right adapter. changeData
 * replaces the list and rebuilds every row; after that, addMoreView and removeView only resize the
 * control to show all rows or three rows. Clicks on right-column cells reach the listener given to
 * setListener through a forwarding listener installed once in initView. setChoiceStatus recolors
 * cells that already exist, so it relies on changeView having run on a list of the same shape.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.adapter.VenueBookLeftAdapter;
import com.tordalor.activity.sportvenue.adapter.VenueBookRightAdapter;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.VenueInfo.VenueBook;
import com.tordalor.ui.dialog.DialogInstance;

import java.util.ArrayList;

/**
 * @Description : 动态添加场馆预订控件
 */

public class VenueBookView extends LinearLayout{

    private LinearLayout llLeft;
    private LinearLayout llRight;
    VenueBookOnClickListener listener;
    private VenueBookLeftAdapter venueBookLeftAdapter;
    private VenueBookRightAdapter venueBookRightAdapter;
    private Context context;
    private View contentView;
    private ArrayList<VenueBook> venueBooks=new ArrayList<>();
    private LinearLayout llLeftView;
    private LinearLayout llRightView;
    /**
     * Height of one row in pixels; the control's height is always set as a whole number of these
     * in chang.
     */
    int baseHeight =  AppInfoUtils.get().convertDip2Px(50); //一个基础高度
    private LinearLayout rightContent;
    /**
     * When false and there are at least three books, changeView sizes the control to three rows.
     */
    private boolean isMore;
    boolean isBook;

    public VenueBookView(Context context,boolean isBook) {
        super(context);
        this.context=context;
        this.isBook=isBook;
        initView();
    }

    public void changeData(ArrayList<VenueBook> venueBooks,boolean isMore){
        this.venueBooks=venueBooks;
        this.isMore=isMore;
        changeView();
    }
    private void initView() {
        contentView= LayoutInflater.from(context).inflate(R.layout.venue_book_time,this);
        llLeft= (LinearLayout) contentView.findViewById(R.id.venue_book_time_left);
        llRight= (LinearLayout) contentView.findViewById(R.id.venue_book_time_right);
        venueBookLeftAdapter=new VenueBookLeftAdapter(context);
        venueBookRightAdapter=new VenueBookRightAdapter(context,isBook);
        // Reads the listener field at click time, so setListener may be called before or after
        // construction; clicks are dropped while it is null.
        venueBookRightAdapter.setListener(new VenueBookOnClickListener() {
            @Override
            public void onClick(String placeName) {
                if (listener!=null){
                    listener.onClick(placeName);
                }
            }
        });

    }
    public void setListener(VenueBookOnClickListener listener) {
        this.listener = listener;
    }

    private void changeView(){
        llLeft.removeAllViews();
        llRight.removeAllViews();
        int length=0;
        // Only the height is limited here, and every row is still added below. With five books and
        // isMore false, length is 3, so the control is 3 * baseHeight tall and the last two rows
        // lie past that height.
        if (!isMore&&venueBooks.size()>=3){
            length=3;
        }else {
            length=venueBooks.size();
        }
        for (int i=0;i<venueBooks.size();i++){

            // Each row is built as a fresh detached view: the adapter is repointed at the data and
            // asked for a view with no convertView, and the right adapter also receives the court
            // name that its cells report on click.
            venueBookLeftAdapter.changeData(venueBooks);
             View right=LayoutInflater.from(context).inflate(R.layout.venue_book_time_left,null);
             rightContent= (LinearLayout) right.findViewById(R.id.venue_book_time_list);
            for (int j=0;j<venueBooks.get(i).bookingItems.size();j++){
                venueBookRightAdapter.changeData(venueBooks.get(i).bookingItems,venueBooks.get(i).courtName);
                rightContent.addView(venueBookRightAdapter.getView(j,null,null));
            }
            llRight.addView(right);
            llLeft.addView(venueBookLeftAdapter.getView(i,null,null));
        }
            chang(length);
        // Hides the shared progress dialog once all rows are in place.
        DialogInstance.getInstance().cancleProgressDialog();
    }
    /**
     * 增加更多View
     * @param isMore
     */
    public void addMoreView(boolean isMore){
        this.isMore=isMore;
        chang(venueBooks.size());
    }
    /**
     * 减少View
     */
    public void removeView(boolean isMore){
        this.isMore=isMore;
            chang(3);
    }

    /**
     * contentView is this view itself, because inflate with a root returns that root, so this
     * resizes the whole control. For example, 4 rows give 4 * baseHeight. The cast requires the
     * parent to supply LinearLayout params.
     */
    private void chang(int lenth){
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.height=baseHeight*lenth;
        contentView.setLayoutParams(params);
    }

    /**
     * 切换清空状态时 改变状态
     */
    public void setChoiceStatus(ArrayList<VenueBook> venueBooks) {
        this.venueBooks=venueBooks;
        for (int i = 0; i <venueBooks.size() ; i++) {
            for (int j = 0; j <venueBooks.get(i).bookingItems.size() ; j++) {
                // Walks the hierarchy built in changeView: right-column row i, its first child
                // holding the cells, cell j, then that cell's first child. The list must therefore
                // have the same books and item counts as the last one built.
                LinearLayout row= (LinearLayout) llRight.getChildAt(i);
                View cells=row.getChildAt(0);
                View cell=((ViewGroup)cells).getChildAt(j);
                View cellLl=((ViewGroup)cell).getChildAt(0);
                TextView tvtime= (TextView) cellLl.findViewById(R.id.venue_book_details_item_item_time);
                TextView tvprice= (TextView) cellLl.findViewById(R.id.venue_book_details_item_item_price);
                TextView tv= (TextView) cellLl.findViewById(R.id.venue_book_details_item_item_tv);
                // Only items with status 0 are recolored: chosen ones get the back background and
                // c_two text, the rest a nearly transparent white background and nine text.
                if (venueBooks.get(i).bookingItems.get(j).status==0){
                    if (venueBooks.get(i).bookingItems.get(j).isChoice){
                        cellLl.setBackgroundColor(context.getResources().getColor(R.color.back));
                        tvprice.setTextColor(context.getResources().getColor(R.color.c_two));
                        tvtime.setTextColor(context.getResources().getColor(R.color.c_two));
                        tv.setTextColor(context.getResources().getColor(R.color.c_two));
                    }else {
                        cellLl.setBackgroundColor(0x0FFFFFFF);
                        tvprice.setTextColor(context.getResources().getColor(R.color.nine));
                        tvtime.setTextColor(context.getResources().getColor(R.color.nine));
                        tv.setTextColor(context.getResources().getColor(R.color.nine));
                    }
                }
            }
        }
    }
}
