/*
 * Shows a venue's services as icon-and-label rows and opens a dialog with that service's details
 * when a row is tapped. changeData swaps the list and redraws. getView maps each serviceType to a
 * fixed label and drawable, then attaches a fresh click listener tied to that row's service.
 */
package com.tordalor.activity.sportvenue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.view.VenueServiceDetailsView;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.ui.dialog.BaseDialog;

import java.util.ArrayList;

public class VenueServiceAdapter extends BaseAdapter {


    private Context context;
    public VenueServiceAdapter(Context context) {
        this.context=context;
    }
    /**
     * Starts empty so getCount returns 0 until changeData supplies the caller's list.
     */
    private ArrayList<VenuePlaceInfo.VenueService> venueServices=new ArrayList<>();

    public void changeData(   ArrayList<VenuePlaceInfo.VenueService> venueServices){
        this.venueServices=venueServices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return venueServices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.venue_service_item,null);
            holder.img=(ImageView) convertView.findViewById( R.id.venue_service_item_img);
            holder.tvname=(TextView) convertView.findViewById( R.id.venue_service_item_name);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
               final VenuePlaceInfo.VenueService venueService=venueServices.get(position);

        // Types 0 to 4 map to venue, parking, in-venue shop, locker room and wireless network. Any
        // other value leaves the recycled row's label and icon unchanged.
        switch (venueService.serviceType){
            case 0:
                holder.tvname.setText("场馆");
                holder.img.setImageResource(R.drawable.icon_venue);
                break;
            case 1:
                holder.tvname.setText("停车场");
                holder.img.setImageResource(R.drawable.icon_park);
                break;
            case 2:
                holder.tvname.setText("馆内店铺");
                holder.img.setImageResource(R.drawable.icon_shopping);
                break;
            case 3:
                holder.tvname.setText("更衣室");
                holder.img.setImageResource(R.drawable.icon_locker_room);
                break;
            case 4:
                holder.tvname.setText("无线网络");
                holder.img.setImageResource(R.drawable.icon_wifi);
                break;

        }


        // A new listener is created on each bind and captures the current service, so a recycled
        // row opens the details of the service it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new details view and dialog, hides the dialog's close icon and
                // sets its title before showing it.
                VenueServiceDetailsView venueServiceDetailsView=new VenueServiceDetailsView(context,venueService);
                BaseDialog baseDialog=  new BaseDialog(context,venueServiceDetailsView);
                baseDialog.setIvCloseGone();
                baseDialog.setTitle("服务详细说明");
                baseDialog.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tvname;
    }

}
