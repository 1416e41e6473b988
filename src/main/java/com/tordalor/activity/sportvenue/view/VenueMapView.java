/*
 * Shows a venue's location map along with its business hours, traffic directions, service icons,
 * and optional "more places" and phone-booking entries. The constructor inflates the layout and
 * sizes the map container. setData then puts a fresh map into that container, centers it on the
 * venue with a marker, and fills the text and service rows. setMap starts a background task that
 * snapshots the map into locationIv for as long as frames keep drawing, then shrinks the MapView
 * to 1x1. The map's frame callback writes timeLength, and the task reads it to decide that drawing
 * has settled. The host must forward onPause, onResume and onDestroy so the MapView follows its
 * lifecycle.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.tordalor.R;
import com.tordalor.activity.baidumap.MapBaiduActivity;
import com.tordalor.activity.sportvenue.VenueBookDetailsActivity;
import com.tordalor.activity.sportvenue.adapter.VenueServiceAdapter;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.ui.dialog.DialogSparringSuccessView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VenueMapView extends LinearLayout implements View.OnClickListener{
    /**
     * Last value passed to setData, possibly null; setMap, start2MapActivity and addInfoWindow
     * read it.
     */
    VenuePlaceInfo venuePlaceInfo;

    private BaiduMap mBaiduMap;
    private ImageView locationIv;
    private MapView mMapView;
    private Marker stadiumMarker;
    private LatLng stadiumPoint;

    /**
     * Wall-clock milliseconds of the most recent map frame. The frame callback writes it and the
     * snapshot task reads it.
     */
    private long timeLength;
    private Context context;
    private TextView buinessTimetv;
    private LinearLayout morePlaceLl;
    private LinearLayout llsevcives;
    private VenueServiceAdapter venueServiceAdapter;
    VenueDetails venueDetails;
    private LinearLayout trafficLl;
    private TextView trafficTv;
    FrameLayout mapViewFv;

    private TextView myselfTv;
    String phoneNumber;
    private float averageRates;

    private MapStatus status;
    private boolean isStatusUpdate;
    int count;

    public VenueMapView(Context context, boolean showMorePlace) {
        super(context);
        this.context = context;
        // Must be assigned before initView, which reads showMorePlace to show or hide the "more
        // places" row.
        this.showMorePlace=showMorePlace;
        initView(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.venue_details_map_location:
                start2MapActivity();
                break;
            case R.id.venue_details_map_morePlace:
                // Uses the VenueDetails given through setVenueDetails; numeric ids are sent as
                // strings by concatenating them with "".
                Intent placeIntent = new Intent(context,VenueBookDetailsActivity.class);
                placeIntent.putExtra("placeName", venueDetails.stadiumName);
                placeIntent.putExtra("averageRate",averageRates);
                placeIntent.putExtra("imgUrl",venueDetails.smallImage);
                placeIntent.putExtra("stadiumId",venueDetails.stadiumId+"");
                placeIntent.putExtra("productId",venueDetails.productId+"");
                context.startActivity(placeIntent);
                break;
            case R.id.venue_book_myself:
                //电话预约对话框
                DialogSparringSuccessView successView = new DialogSparringSuccessView(context,0,1);
                successView.setNoticeTv("预祝您订场成功");
                successView.setText(phoneNumber,"确定");
                successView.show();
                successView.setimgGone();
                successView.setIv(R.drawable.icon_phone_num);
                successView.setViewLineVis();
                // ACTION_CALL dials the number straight away instead of opening the dialer, which
                // on Android needs the CALL_PHONE permission.
                successView.setListener(new SpOnClickListener() {
                    @Override
                    public void OnClick() {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        context.startActivity(intent);
                    }
                });

                break;
        }
    }
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.venue_details_map,this);
        buinessTimetv = (TextView) view.findViewById(R.id.venue_details_map_businessTime);
        morePlaceLl = (LinearLayout) view.findViewById(R.id.venue_details_map_morePlace);
        llsevcives = (LinearLayout) view.findViewById(R.id.venue_details_map_service);
        trafficLl = (LinearLayout) view.findViewById(R.id.venue_details_map_TrafficLl);
        trafficTv = (TextView) view.findViewById(R.id.venue_details_map_Traffic);
        mapViewFv = (FrameLayout) view.findViewById(R.id.mapViewFv);
        myselfTv = (TextView) view.findViewById(R.id.venue_book_myself);
        morePlaceLl.setOnClickListener(this);
        myselfTv.setOnClickListener(this);

        venueServiceAdapter = new VenueServiceAdapter(context);

        if (showMorePlace){
            morePlaceLl.setVisibility(VISIBLE);

        }
        else morePlaceLl.setVisibility(GONE);

        //size the map container, then put a zero-size SurfaceView in it ahead of the map
        ViewGroup.LayoutParams lp = mapViewFv.getLayoutParams();
        // Only the first two entries are used, as the container's width and height in pixels.
        int[] wh = CommonUtils.getImgWidthHeight();
        lp.width = wh[0];
        lp.height = wh[1];
        mapViewFv.setLayoutParams(lp);
        SurfaceView sf = new SurfaceView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
        mapViewFv.addView(sf,params);

    }
    public void setData(VenuePlaceInfo venuePlaceInfo){
        // Removes every child after index 0, which keeps the zero-size SurfaceView from initView.
        // Repeated setData calls therefore replace the previous map instead of stacking maps.
        if (mapViewFv.getChildCount()>1)mapViewFv.removeViews(1,mapViewFv.getChildCount()-1);
        View view = LayoutInflater.from(context).inflate(R.layout.baidumap,null);
        mapViewFv.addView(view,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // These lookups run before the null check, so even with null data a fresh map is in place
        // and the location button is wired; start2MapActivity then does nothing.
        locationIv = (ImageView) mapViewFv.findViewById(R.id.venue_details_map_location);
        locationIv.setOnClickListener(this);
        mMapView = (MapView) mapViewFv.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        this.venuePlaceInfo=venuePlaceInfo;
        // On null, the business time, traffic and service rows keep whatever an earlier call set.
        if (venuePlaceInfo==null)return;

        setMap();
        buinessTimetv.setText(venuePlaceInfo.businessTime);

        //交通引导
        trafficLl.setVisibility(GONE);
        List<VenuePlaceInfo.VenueService> trafficItems = new ArrayList<>();
        // Type 5 entries are shown as traffic guidance instead of as service icons. If there are
        // several, the last description wins. They are collected first and removed after the loop,
        // because removing inside a for-each would throw ConcurrentModificationException.
        for (VenuePlaceInfo.VenueService item:venuePlaceInfo.venueServices){
            if (item.serviceType==5){
                trafficLl.setVisibility(VISIBLE);
                trafficTv.setText(item.serviceDesc);
                trafficItems.add(item);

            }
        }
        // This changes the list inside the caller's object. Calling again with the same object
        // finds no type 5 entries and leaves the traffic row hidden.
        venuePlaceInfo.venueServices.removeAll(trafficItems);
        venueServiceAdapter.changeData(venuePlaceInfo.venueServices);
        llsevcives.removeAllViews();
        for (int i=0;i<venuePlaceInfo.venueServices.size();i++){
            // Each service cell is a fifth of the screen wide, so five fit across. For example, at
            // 1080 px each cell is 216 px.
            llsevcives.addView(venueServiceAdapter.getView(i,null,null),AppInfoUtils.get().screenWidth/5,ViewGroup.LayoutParams.MATCH_PARENT);

        }

    }
    /**
     * Opens the full map screen with the venue's location entity and name. It does nothing until
     * setData has received non-null data.
     */
    public void start2MapActivity(){
        Intent intent = new Intent(context, MapBaiduActivity.class);
        final Bundle bundle = new Bundle();

        if(venuePlaceInfo != null) {
            bundle.putSerializable("location", venuePlaceInfo.locationEntity);
            bundle.putString("name",venuePlaceInfo.stadiumName);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Set by onDestroy so that setMap stops touching a destroyed map.
     */
    boolean isDestroy = false;
    public void setMap() {
        if (isDestroy || mBaiduMap == null) return;
        mMapView.showZoomControls(false);//缩放控件
        // All gestures are turned off so the embedded map behaves like a picture. Taps still reach
        // onMapClick, which opens the full map screen.
        try {
            UiSettings uiSettings = mBaiduMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setAllGesturesEnabled(false);//手势
                uiSettings.setCompassEnabled(false);//指南针
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Coordinates are stored as strings and parsed here. The marker and the camera target both
       // use this point.
       stadiumPoint = new LatLng(Double.parseDouble(venuePlaceInfo.locationEntity.lat), Double.parseDouble(venuePlaceInfo.locationEntity.lng));

        // Zoom level 15, applied with an animation, so frames keep drawing for a while. The
        // snapshot task waits for them.
        status = new MapStatus.Builder().target(stadiumPoint).zoom(15.0f).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(status);
        mBaiduMap.animateMapStatus(update);
          isStatusUpdate = true;
        stadiumMarker = addMapOverlay(stadiumPoint, BitmapDescriptorFactory.fromResource(R.drawable.icon_location_stadium));
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                start2MapActivity();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Started before the frame callback is registered. At that point timeLength still holds 0
        // or a time from the previous map, and the callback overwrites it once frames draw.
        initTask();

        mBaiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {
            @Override
            public void onMapDrawFrame(GL10 gl10, MapStatus mapStatus) {
                timeLength=System.currentTimeMillis();
            }
        });

    }

    private AsyncTask<Void,Void,Void> spotTask; boolean isOverSnapshot;
    /**
     * Each call cancels any earlier task. cancel(true) interrupts its sleep, and AsyncTask then
     * skips onPostExecute for a cancelled task, so the old task never shrinks the new map.
     */
    public void initTask(){

        // snapshots the map into locationIv until drawing settles, then shrinks the MapView; a task
        // still running for an earlier map is cancelled, so it cannot shrink this one
        if (spotTask != null) spotTask.cancel(true);
        spotTask = new AsyncTask<Void,Void,Void>(){
            // Counts loop passes; this field belongs to the task and is separate from the view's
            // count field.
            int count=0;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                count=0;
                isOverSnapshot=false;
                    // Restores the MapView to the container's full size, undoing the 1x1 shrink
                    // left by an earlier run, so the snapshots capture the whole map.
                    ViewGroup.LayoutParams mapParams = mMapView.getLayoutParams();
                    mapParams.height = mapViewFv.getHeight();
                    mapParams.width = mapViewFv.getWidth();
                    mMapView.setLayoutParams(mapParams);
            }

            @Override
            protected Void doInBackground(Void... v) {
                try {
                    do {
                        Thread.sleep(1000);
                        // Stops once no frame has drawn for more than 500 ms. For example, a last
                        // frame at 10.2 s and a check at 11.0 s gives 800 ms, which ends the loop.
                        // Because this check comes before the request, the final image is the one
                        // asked for on the previous pass.
                        if (System.currentTimeMillis()-timeLength>500){
                            break;
                        }
                        if (mBaiduMap!=null){
                            try {
                                // The snapshot arrives asynchronously through the callback,
                                // possibly after later passes or after the task has finished.
                                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                                    @Override
                                    public void onSnapshotReady(Bitmap bitmap) {
                                        // isOverSnapshot is set in onPostExecute, so an image that
                                        // arrives late cannot overwrite locationIv after the map
                                        // has been shrunk.
                                        if (!isOverSnapshot){
                                            Log.i("VenueMapView","onSnapshotReady");
                                            if (bitmap.getWidth()>0&&bitmap.getHeight()>0){
                                                locationIv.setImageBitmap(bitmap);
                                            }
                                            System.gc();
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Capped at 15 passes of one second each, so the task runs for at most
                        // about 15 seconds even if frames never stop.
                        count++;
                    }while (count<15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.i("VenueMapView","onPostExecute");
                try {
                    // Set before shrinking so any snapshot callback still pending is ignored from
                    // now on.
                    isOverSnapshot=true;
                    ViewGroup.LayoutParams mapParams = mMapView.getLayoutParams();
                    mapParams.height = 1;
                    mapParams.width = 1;
                    mMapView.setLayoutParams(mapParams);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        spotTask.execute();
    }

    public Marker addMapOverlay(LatLng latLng,BitmapDescriptor icon) {
        // Every marker gets zIndex 14. The returned overlay is cast to Marker, which matches the
        // MarkerOptions passed in.
        OverlayOptions options = new MarkerOptions().position(latLng).icon(icon).zIndex(14);
        return (Marker) mBaiduMap.addOverlay(options);
    }

    InfoWindow infoWindow;
    /**
     * Builds the window once from the venue name and caches it. Later calls show the cached window
     * again and ignore the stadiumPoint passed in. The offset of -34 dp, converted to pixels,
     * shifts the window from the point.
     */
    public void addInfoWindow(LatLng stadiumPoint) {
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {

            }
        };

        if (infoWindow == null) {
            View ll = LayoutInflater.from(this.context).inflate(R.layout.map_infowindow_layout, null);
            TextView textView = (TextView) ll.findViewById(R.id.titleTv);
            textView.setText(venuePlaceInfo.stadiumName);
            if (ll != null) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(ll);

                if (bitmap != null) {
                    infoWindow = new InfoWindow(bitmap, stadiumPoint, -(AppInfoUtils.get().convertDip2Px(34)), null);
                    mBaiduMap.showInfoWindow(infoWindow);
                }
            }
        } else mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 接下来管理Mapview的生命周期，这里一定要管理Mapview的生命周期
     */
    public void onPause(){
        // mMapView is null until the first setData, so these forwards do nothing before then.
        if (mMapView != null)mMapView.onPause();
    }
    public void onResume(){
        if (mMapView != null)mMapView.onResume();
    }
    public void onDestroy(){
        if (mMapView != null){
            // Only set when a map exists; after this, setMap returns at once.
            isDestroy = true;
            mMapView.onDestroy();
        }
    }

    public void setAverageRates(float averageRates) {
        this.averageRates = averageRates;
    }

    public void setVenueDetails(VenueDetails venueDetails) {
        this.venueDetails = venueDetails;
    }

    /**
     * Shows the phone row and fills in the number that the booking dialog and its call action use.
     */
    public void setphoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        myselfTv.setVisibility(VISIBLE);
        myselfTv.setText("商家电话："+phoneNumber);
    }

    /**
     * Assigned in the constructor before initView reads it.
     */
    private boolean showMorePlace;

}
