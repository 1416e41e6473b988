/*
 * Shows one row per string in the data list, and each row has a radio button whose drawable shows
 * whether that row's index is in a selection list. The activity passes that list in through
 * setCurrent. getView reuses rows by caching child views in a ViewHolder stored as the view's tag.
 * It asks PlaymateMainActivity.isInCurrents whether a row is selected. Until setCurrent is first
 * called the selection list is null, which isInCurrents treats as nothing selected.
 */
package com.tordalor.playmate;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.fresco.HierarchyFactory;

import java.util.List;

public class ListAdapter extends BaseAdapter {

    /**
     * Held by reference, so items the activity adds appear once notifyDataSetChanged is called.
     */
    List<String> data;
    Context context;
    /**
     * Selected row indices; null until setCurrent runs.
     */
    List<Integer> currents;



    public ListAdapter(List<String> data, Context context)
    {
        this.data = data;
        this.context = context;
    }


    /**
     * The activity passes the same list it mutates on each tap, so this call is mainly what
     * triggers the redraw of the visible rows.
     */
    public synchronized void setCurrent(List<Integer> currents)
    {
        this.currents = currents;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once into a holder; reused rows read the holder back from the
        // tag.
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.playmate_main_list_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        holder.userNameTv.setText(data.get(i));
        // Every row is given the same fixed image address.
        Uri imgUri = Uri.parse("http://cdn.example/20131123153546219.jpg");
        holder.userImgView.setImageURI(imgUri);
        // The hierarchy is assigned only when missing, so a recycled row keeps the one it already
        // has.
        if(holder.userImgView.getHierarchy() == null)
        {
            holder.userImgView.setHierarchy(HierarchyFactory.getGenericDraweeHierarchy(context));
        }

        // findViewById returns null when the layout has no view with that id, so the rating bar is
        // configured only if present.
        if(holder.ratingBar != null)
        {
            holder.ratingBar.setStepSize(1.0f);
            holder.ratingBar.setNumStars(5);
        }
        // With currents [2, 5], row 5 gets the selected drawable and row 3 the unselected one.
        // Both branches set a drawable so a recycled row never keeps the previous row's state.
        if(PlaymateMainActivity.isInCurrents(i,currents))
        {
            holder.radioBt.setButtonDrawable(context.getResources().getDrawable(R.drawable.icon_radio_red_sel));
        }
        else
        {
            holder.radioBt.setButtonDrawable(context.getResources().getDrawable(R.drawable.icon_radio_red_unsel));
        }
        return view;
    }


    class ViewHolder
    {
        SimpleDraweeView userImgView;
        TextView userNameTv,addressTv,detailTv;
        RadioButton radioBt;
        RatingBar ratingBar;

        int position;

        public ViewHolder(View view)
        {
            userImgView = (SimpleDraweeView)view.findViewById(R.id.userImgView);
            userNameTv = (TextView)view.findViewById(R.id.userNameTv);
            detailTv = (TextView)view.findViewById(R.id.detailTv);
            addressTv = (TextView)view.findViewById(R.id.addressTv);
            radioBt = (RadioButton)view.findViewById(R.id.radioBt);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
        }
    }
}
