/*
 * Shows a venue on a Baidu map, finds the user's position, and plans driving, transit or walking
 * routes from there to the venue. onCreate reads the venue from the intent and places its marker
 * and title window. It starts a location fix and wires the top-bar buttons, which search only once
 * MyLocationListener has set myPoint. MyRouteSearchListener takes each result, dismisses the
 * progress dialog and calls showRouteSearch, which fills horLinearV with one card per route; its
 * page listener draws the selected route. Transit cards expand to a list of steps through
 * setHorLinearVState. Driving and walking cards carry a button that hands navigation to an
 * installed map app through startBaiduNavi or startGaodeNavi.
 */
package com.tordalor.activity.baidumap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.LocationEntity;
import com.tordalor.ui.dialog.BaseDialog;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SlidingHorCarLinear;
import com.tordalor.ui.toast.ToastUtil;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the venue point and name, the user's last fix and the route-card state, shared by the
 * click handlers and the asynchronous location and route callbacks.
 */
public class MapBaiduActivity extends BaseActivity {
    /**
     * Probed by getMapApps and compared by the navigation button to choose which app to launch;
     * the bdapp intent in startBaiduNavi is also bound to this package.
     */
    public static final String BAIDUAPP_PACKAGENAME = "com.baidu.BaiduMap";
    /**
     * 高德 app包名
     */
    public static final String GAODEAPP_PACKAGENAME = "com.autonavi.minimap";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    Button locBtn;
    /**
     * Replaced on every starLocation call; the MyLocationListener registered on it stops it on its
     * first callback.
     */
    private LocationClient locationClient;
    /**
     * False for the automatic fix started in onCreate, true once locBtn has been pressed; the
     * location callback reports failures and draws the location dot only when it is true.
     */
    boolean isBtnLocation;
    private BitmapDescriptor bitmapDescriptor;

    /**
     * Set only by MyLocationListener on a GPS, network or offline fix; the three route handlers
     * refuse to search while it is null.
     */
    LatLng myPoint;
    /**
     * Venue position built from the intent extra and used as the search destination, the marker
     * point and the info window anchor.
     */
    LatLng stadiumPoint;
    String stadiumName;
    LocationEntity locationEntity;

    SPTopBarView topBarView;
    /**
     * One search object serves all three modes; its single listener receives each result through
     * the callback matching the mode.
     */
    private RoutePlanSearch mSearch;
    /**
     * Built once by addInfoWindow and reused afterwards, so its title keeps the stadiumName it had
     * on first display.
     */
    InfoWindow  infoWindow;
    /**
     * Compared by identity in the marker click listener so that only this marker reopens the info
     * window.
     */
    Marker stadiumMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_baidu);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // The intent must carry a Serializable LocationEntity under "location"; the "name"
            // extra becomes the title on the info window and on every route card.
            locationEntity = (LocationEntity)bundle.getSerializable("location");
            stadiumName = bundle.getString("name");
        }

        // lat and lng are strings, and Double.parseDouble throws NumberFormatException if either
        // does not parse.
        stadiumPoint = new LatLng(Double.parseDouble(locationEntity.lat),Double.parseDouble(locationEntity.lng));

        topBarView= (SPTopBarView) findViewById(R.id.topBarView);
        // The listener is attached before any button can start a search, because results arrive
        // only through it.
        mSearch = RoutePlanSearch.newInstance();
        MyRouteSearchListener myRouteSearchListener = new MyRouteSearchListener();
        mSearch.setOnGetRoutePlanResultListener(myRouteSearchListener);
        // setMapTopBar takes the three mode icons, then the back handler, followed by the driving,
        // transit and walking handlers in that order.
        topBarView.setMapTopBar(getResources().getDrawable(R.drawable.map_car_selector), getResources().getDrawable(R.drawable.map_bus_selector),
                getResources().getDrawable(R.drawable.map_foot_selector), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each search handler needs a fix first. It then hides locBtn, clears all
                        // overlays on the map and shows a progress dialog, which the matching
                        // result callback dismisses.
                        if (myPoint == null) {
                            ToastUtil.makeToast(MapBaiduActivity.this, "未获取到您的位置，请先定位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        locBtn.setVisibility(View.GONE);
                        PlanNode stNode = PlanNode.withLocation(myPoint);
                        PlanNode enNode = PlanNode.withLocation(stadiumPoint);
                        mBaiduMap.clear();
                        DialogInstance.getInstance().showProgressDialog(MapBaiduActivity.this,"正在搜索");
                        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myPoint == null) {
                            ToastUtil.makeToast(MapBaiduActivity.this, "未获取到您的位置，请先定位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        locBtn.setVisibility(View.GONE);
                        PlanNode stNode = PlanNode.withLocation(myPoint);
                        PlanNode enNode = PlanNode.withLocation(stadiumPoint);
                        mBaiduMap.clear();
                        DialogInstance.getInstance().showProgressDialog(MapBaiduActivity.this, "正在搜索");
                        // Transit planning also needs a city, and this handler always passes the
                        // same one whatever myPoint is.
                        mSearch.transitSearch((new TransitRoutePlanOption()
                                .from(stNode).to(enNode).city("广州")));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myPoint == null) {
                            ToastUtil.makeToast(MapBaiduActivity.this, "未获取到您的位置，请先定位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        locBtn.setVisibility(View.GONE);
                        PlanNode stNode = PlanNode.withLocation(myPoint);
                        PlanNode enNode = PlanNode.withLocation(stadiumPoint);
                        mBaiduMap.clear();
                        DialogInstance.getInstance().showProgressDialog(MapBaiduActivity.this, "正在搜索");
                        mSearch.walkingSearch((new WalkingRoutePlanOption()
                                .from(stNode).to(enNode)));
                    }
                });

        // The route card strip stays hidden until showRouteSearch has at least one route to show.
        horLinearV = (SlidingHorCarLinear) findViewById(R.id.horLinearV);
        horLinearV.setVisibility(View.GONE);
        // The bitmap is loaded here; stadiumMarker is created with a different icon.
        bitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.loca_bar_icon);

        mMapView= (MapView) findViewById(R.id.bmapView);
        mBaiduMap=mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        UiSettings mUiSettings=mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setAllGesturesEnabled(true);

        mMapView.showZoomControls(false);
        locBtn= (Button) findViewById(R.id.locBtn);
        // Clicks go to this activity's own onClick, which handles R.id.locBtn.
        locBtn.setOnClickListener(this);

        // Starting in NORMAL means the first button press switches to FOLLOWING; the location
        // callback also reads this mode to choose the camera tilt.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // This automatic fix runs while isBtnLocation is false, so it fills myPoint silently and
        // shows no error toasts or dialogs.
        starLocation(mBaiduMap);
        isBtnLocation=false;

        // Centres the camera on the venue at zoom 18 before any fix arrives.
        MapStatus mMapStatus = new MapStatus.Builder().target(stadiumPoint).zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

        stadiumMarker = addMapOverlay(stadiumPoint,BitmapDescriptorFactory.fromResource(R.drawable.icon_location_stadium));

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only the venue marker reopens the cached info window; route start and end
                // bubbles and any other markers are ignored.
                if(marker!=null&&marker==stadiumMarker){
                    addInfoWindow();
                }
                return false;
            }
        });

        // Shows the venue title straight away, without waiting for a marker tap.
        addInfoWindow();

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });
    }

    /**
     * Enables the location layer and starts a new LocationClient that asks for bd09ll coordinates
     * with GPS allowed. The scan span of 1000 ms would repeat requests, but MyLocationListener
     * stops the client on its first callback, so each call yields a single fix.
     */
    public void starLocation(BaiduMap mBaiduMap) {
        mBaiduMap.setMyLocationEnabled(true);

        locationClient=new LocationClient(this);
        locationClient.registerLocationListener(new MyLocationListener(locationClient));
        LocationClientOption option=new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll"); //设置坐标类型

        option.setScanSpan(1000);//设置发起定位请求的间隔时间
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Adds a non-draggable marker at zIndex 9 and returns it, so the caller can keep it for
     * identity checks, as stadiumMarker does.
     */
    public Marker addMapOverlay(LatLng point,BitmapDescriptor bitmapDescriptor) {
        OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(bitmapDescriptor).zIndex(9).draggable(false);
        return (Marker)mBaiduMap.addOverlay(overlayOptions);
    }

    /**
     * On the first call, inflates the title layout, turns it into a bitmap and anchors it at
     * stadiumPoint with a vertical offset of -34 dp. Later calls show the cached window again, for
     * example after a walking or transit result has rebuilt the cards.
     */
    public void addInfoWindow() {
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
            }
        };
        if(infoWindow==null) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_infowindow_layout, null);
            TextView titleTv = (TextView) v.findViewById(R.id.titleTv);
            titleTv.setText(stadiumName);
            if (v != null) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(v);
                if (descriptor != null) {
                    // The click listener built above is not passed on; the window is created with
                    // a null listener.
                    infoWindow = new InfoWindow(descriptor, stadiumPoint, -AppInfoUtils.get().convertDip2Px(34), null);
                    mBaiduMap.showInfoWindow(infoWindow);
                }
            }
        }else{
            mBaiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Modal notice whose one button only dismisses it; the navigation button uses it when neither
     * map package is found.
     */
    public void showAlert(String message,String title){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Item 0 launches Baidu navigation and item 1 the other app, so callers must pass the labels
     * in that order, as the navigation button's array does.
     */
    public void showListDialog(CharSequence[] cs){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    startBaiduNavi();
                }else if(which==1){
                    startGaodeNavi();
                }
            }
        });
        builder.show();
    }


    private SlidingHorCarLinear horLinearV;
    View currentIndexV;
    /**
     * Flattens the route lines of a driving, walking or transit result into one list, in the order
     * the result returns them. Card i and the page listener's currentIndex therefore point at the
     * same route. Driving and walking results get summary cards with a navigation button; transit
     * results get cards that expand to show their steps.
     */
    public void showRouteSearch(SearchResult searchResult,SlidingHorCarLinear.SimpleOnPageChangeListener listener){

        List<RouteLine> routeSearchEntities = new ArrayList<>();
        if(searchResult instanceof DrivingRouteResult){
            DrivingRouteResult result = (DrivingRouteResult)searchResult;
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            for(int i=0;i<routeLines.size();i++){
                routeSearchEntities.add(routeLines.get(i));
            }
        }
        if(searchResult instanceof WalkingRouteResult){
            WalkingRouteResult result = (WalkingRouteResult)searchResult;
            List<WalkingRouteLine> routeLines = result.getRouteLines();
            for(int i=0;i<routeLines.size();i++){
                routeSearchEntities.add(routeLines.get(i));
            }
        }
        if(searchResult instanceof TransitRouteResult){
            TransitRouteResult result = (TransitRouteResult)searchResult;
            List<TransitRouteLine> routeLines = result.getRouteLines();
            for(int i=0;i<routeLines.size();i++){
                routeSearchEntities.add(routeLines.get(i));
            }
        }
        // With no routes, neither the cards nor the listener are set, so no route is drawn and
        // horLinearV keeps its current visibility.
        if(routeSearchEntities.size()==0)
            return;
        if(searchResult instanceof WalkingRouteResult||searchResult instanceof DrivingRouteResult) {
            View[] contentView = new View[routeSearchEntities.size()];
            for (int i = 0; i < routeSearchEntities.size(); i++) {
                View carItem = View.inflate(this,R.layout.card_item,null);
                TextView stadiumMessTv = (TextView)carItem.findViewById(R.id.stadiumMessTv);
                TextView stadiumNameTv = (TextView)carItem.findViewById(R.id.stadiumNameTv);
                Button startNaviBt = (Button)carItem.findViewById(R.id.startNaviBt);
                startNaviBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getMapApps lists the found packages with Baidu first. No app shows an
                        // alert, one app is launched directly, and two let the user pick. The
                        // venue window is hidden on every path.
                        List<ApplicationInfo> mapApps = getMapApps();
                        if (mapApps.size() == 0) {
                            showAlert("您尚未安装地图app","提示");
                        } else if (mapApps.size() == 1) {
                            if (mapApps.get(0).packageName.equals(BAIDUAPP_PACKAGENAME)) {
                                startBaiduNavi();
                            }else{
                                startGaodeNavi();
                            }
                        }else{
                            CharSequence[] cs = {"百度地图", "高德地图"};
                            showListDialog(cs);
                        }
                        mBaiduMap.hideInfoWindow();
                    }
                });
                stadiumNameTv.setText(stadiumName);
                // Duration goes through formatTime and distance through formatLength. A route of
                // 1500 and 12000 reads "到这里：约25分12.00km", because 1500 seconds is 25 minutes and
                // 12000 divided by 1000 gives 12.00.
                stadiumMessTv.setText("到这里：" + formatTime(routeSearchEntities.get(i).getDuration()) + formatLength(routeSearchEntities.get(i).getDistance()) + "km");
                contentView[i] = carItem;
            }
            horLinearV.setVisibility(View.VISIBLE);
            horLinearV.setData(contentView,listener);
            horLinearV.invalidate();
        }else if(searchResult instanceof TransitRouteResult){
            View[] contentView = new View[routeSearchEntities.size()];
            for (int i = 0; i < routeSearchEntities.size(); i++) {
                // Each transit card starts collapsed and shows its summary text; a tap expands it
                // to a scrollable step list.
                LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.map_more_message_view, null);
                TextView tv = (TextView)linearLayout.findViewById(R.id.searchMsgTv);
                TextView stadiumNameTv = (TextView)linearLayout.findViewById(R.id.stadiumNameTv);

                stadiumNameTv.setText(stadiumName);
                RouteLine route = routeSearchEntities.get(i);
                // The collapsed text joins every step instruction in order, with no separator
                // between them.
                CharSequence[] data = getStepData(route.getAllStep());
                StringBuilder sb = new StringBuilder();
                for(int j=0;j<data.length;j++){
                    sb.append(data[j]);
                }
                tv.setText(sb.toString());
                contentView[i] = linearLayout;
                // The card's index is stored in its tag so the click handler can find its route
                // line from the view alone.
                linearLayout.setTag(i);
                ScrollView moreMsgSv = (ScrollView) linearLayout.findViewById(R.id.searchMoreMsgSv);
                // The detail area starts hidden and disabled; setHorLinearHeightShow shows and
                // enables it.
                moreMsgSv.setEnabled(false);
                moreMsgSv.setVisibility(View.GONE);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        LinearLayout msgLv = (LinearLayout) v.findViewById(R.id.searchMsgLv);
                        ScrollView moreMsgSv = (ScrollView) v.findViewById(R.id.searchMoreMsgSv);
                        LinearLayout moreMsgLv = (LinearLayout) v.findViewById(R.id.searchMoreMsgLv);
                        // A tap on a card toggles its selection, and the selected state decides
                        // whether setHorLinearVState keeps it as the expanded card.
                        if (v.isSelected()) {
                            v.setSelected(false);
                        } else {
                            v.setSelected(true);
                            // Step rows are built only on the first expansion and reused after
                            // that. Only transit steps are filled in, and a step type other than
                            // bus, walking or subway leaves the label empty.
                            if (moreMsgLv.getChildCount() == 0) {
                                List<RouteStep> steps = routeSearchEntities.get(pos).getAllStep();
                                for (int i = 0; i < steps.size(); i++) {
                                    View messageV = View.inflate(MapBaiduActivity.this, R.layout.map_more_message_item_view, null);
                                    Object step = steps.get(i);
                                    if (step instanceof TransitRouteLine.TransitStep) {
                                        TextView nodeNameTv = (TextView) messageV.findViewById(R.id.nodeNameTv);
                                        TextView nodeDetailTv = (TextView) messageV.findViewById(R.id.nodeDetailTv);

                                        TransitRouteLine.TransitStep transitStep = (TransitRouteLine.TransitStep) step;
                                        String type = "";
                                        if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                                            type = "公交";
                                        } else if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                                            type = "步行";
                                        } else if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                                            type = "地铁";
                                        }
                                        nodeNameTv.setText(type);
                                        nodeDetailTv.setText(transitStep.getInstructions());
                                    }
                                    moreMsgLv.addView(messageV);
                                }
                            }
                        }
                        // Runs on every tap, whether the card has just been selected or just
                        // deselected.
                        setHorLinearVState(v);
                    }
                });
            }
            horLinearV.setVisibility(View.VISIBLE);
            horLinearV.setData(contentView,listener);
        }
    }

    /**
     * Order matters: the new view is expanded before currentIndexV is collapsed and replaced; a
     * card tapped closed is not kept, so the next tap on it expands it again.
     */
    public void setHorLinearVState(View v){
        setHorLinearHeightShow(v);
        setHorLinearHeightNotShow(currentIndexV);
        currentIndexV = v.isSelected() ? v : null;
    }

    /**
     * Swaps the card from its summary to the detail scroll area and sizes the strip to 70% of the
     * screen height. For a 1920 px screen, 20 px padding at top and bottom and a 60 px title, the
     * strip gets 1344 px and the scroll area gets 1344 − 20 − 20 − 60 = 1244 px. The title's
     * measured height is used, so the card must already have been laid out.
     */
    public void setHorLinearHeightShow(View v){
        if(v==null) return;
        LinearLayout msgLv = (LinearLayout) v.findViewById(R.id.searchMsgLv);
        ScrollView moreMsgSv = (ScrollView) v.findViewById(R.id.searchMoreMsgSv);
        msgLv.setVisibility(View.GONE);
        moreMsgSv.setVisibility(View.VISIBLE);
        moreMsgSv.setEnabled(true);
        int viewHeight = (int) (AppInfoUtils.get().screenHeight * 0.7f);
        horLinearV.setViewHeight(viewHeight);
        FrameLayout.LayoutParams moreMessageLayoutParams = (FrameLayout.LayoutParams)moreMsgSv.getLayoutParams();
        moreMessageLayoutParams.height = viewHeight - v.getPaddingTop() - v.getPaddingBottom() - v.findViewById(R.id.stadiumNameTv).getMeasuredHeight();
        moreMsgSv.setLayoutParams(moreMessageLayoutParams);
    }

    /**
     * Reverses only the visibility swap; the strip height set by setHorLinearHeightShow stays as
     * it is, and the scroll area stays enabled.
     */
    public void setHorLinearHeightNotShow(View v){
        if(v==null)return;
        LinearLayout msgLv = (LinearLayout) v.findViewById(R.id.searchMsgLv);
        ScrollView moreMsgSv = (ScrollView) v.findViewById(R.id.searchMoreMsgSv);
        moreMsgSv.setVisibility(View.GONE);
        msgLv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns one entry per step, in order, holding that step's instructions. A step of any other
     * type gives an empty string, and an empty list gives an empty array.
     */
    public CharSequence[] getStepData(List<? extends RouteStep> steps){
        CharSequence[] data = new CharSequence[steps.size()];
        for(int i=0;i<steps.size();i++){
            Object step = steps.get(i);
            String node = "";
            if(step instanceof DrivingRouteLine.DrivingStep)
                node = ((DrivingRouteLine.DrivingStep)step).getInstructions();
            else if(step instanceof WalkingRouteLine.WalkingStep)
                node = ((WalkingRouteLine.WalkingStep)step).getInstructions();
            else if(step instanceof TransitRouteLine.TransitStep)
                node = ((TransitRouteLine.TransitStep)step).getInstructions();
            data[i]=node;
        }
        return data;
    }

    public void startWebNavi(View view) {
    }

    /**
     * Opens the Baidu map app on a marker at the venue, through an intent: URI with the bdapp
     * scheme bound to BAIDUAPP_PACKAGENAME. Unlike startGaodeNavi, it passes stadiumPoint without
     * converting it.
     */
    public void startBaiduNavi(){
        Intent mIntent = null;
        try {
            mIntent = Intent.getIntent("intent://map/marker?" +
                    "location=+" + stadiumPoint.latitude +","+stadiumPoint.longitude +
                    "&" +"title="+stadiumName +"&" +
                    "content= &" +
                    "src="+"examplecorp|一点运动"+
                    "#Intent;" +
                    "scheme=bdapp;" +
                    "package="+BAIDUAPP_PACKAGENAME+";" +
                    "end");
        } catch (URISyntaxException e) {
            // If the URI fails to parse, the exception is only printed, and mIntent is still null
            // when startActivity is reached.
            e.printStackTrace();
        }
        startActivity(mIntent);
    }

    /**
     * Converts the venue point with bd_decrypt before building the viewMap URI, and setPackage
     * limits the view intent to GAODEAPP_PACKAGENAME.
     */
    public void startGaodeNavi(){
        double[] latlng = bd_decrypt(stadiumPoint.latitude,stadiumPoint.longitude);
        Intent intent =
                new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://viewMap?sourceApplication="+"tordalor"+"&poiname="+stadiumName+"&lat="
                        +latlng[0]+"&lon="+latlng[1]+"&dev=0"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(GAODEAPP_PACKAGENAME);
        startActivity(intent);
    }

    /**
     * 百度地图转换高德
     * @param bd_lat 百度地图上的-纬度
     * @param bd_lon 百度地图上的-经度
     */
    public static double[] bd_decrypt(double bd_lat, double bd_lon)
    {
        double[] gps = new double[2];
        // Shifts the input by fixed offsets, converts to polar form with small sine and cosine
        // corrections, then converts back to Cartesian. For bd_lat 0.006 and bd_lon 0.0065, x and
        // y are 0, z is 0 and theta is −0.000003, so the result is [0, 0].
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        // The result is ordered [lat, lon]: index 1 takes the cosine term as longitude and index 0
        // the sine term as latitude, which is the order startGaodeNavi reads.
        gps[1] = z * Math.cos(theta);
        gps[0] = z * Math.sin(theta);
        return gps;


    }

    /**
     * Offers to install the latest Baidu map app through OpenClientUtil; the negative button only
     * dismisses the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OpenClientUtil.getLatestBaiduMapApp(MapBaiduActivity.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The MapView must receive the activity's destroy, resume and pause calls, as the Baidu map
     * SDK expects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Location display mode, set to NORMAL in onCreate, advanced by locBtn and read by
     * MyLocationListener to choose the camera tilt.
     */
    MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Each press advances the mode NORMAL → FOLLOWING → COMPASS → NORMAL, so three presses return
     * to the starting mode. Each mode is applied with the direction arrow on and the default icon,
     * and then a new fix starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.locBtn:
                // MyLocationListener dismisses this dialog when the fix arrives, whether it
                // succeeds or fails.
                DialogInstance.getInstance().showProgressDialog(this,"正在定位");
                switch (mCurrentMode) {
                    case NORMAL:
                        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
                        break;
                    case FOLLOWING:
                        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
                        break;
                    case COMPASS:
                        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
                        break;
                }
                starLocation(mBaiduMap);
                // From here on, fixes report their failures and draw the location dot.
                isBtnLocation=true;
                break;
        }
    }

    /**
     * Probes the two map packages in a fixed order, Baidu first, so a two-element result always
     * starts with Baidu. A missing package throws NameNotFoundException, which is printed and
     * skipped.
     */
    public List<ApplicationInfo> getMapApps(){
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> data = new ArrayList<>();
        String[] mapApps = {BAIDUAPP_PACKAGENAME,GAODEAPP_PACKAGENAME};

        for(int i=0;i<mapApps.length;i++){
            try {
                ApplicationInfo info = pm.getApplicationInfo(mapApps[i],PackageManager.GET_UNINSTALLED_PACKAGES);
                data.add(info);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Route overlays that replace the default start and end icons with the bubble_start and
     * bubble_end drawables; the three classes differ only in the route type they draw.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay{
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_end);
        }
    }

    private class MyTransitRouteOverlay extends TransitRouteOverlay{
        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_end);
        }
    }

    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_start);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.bubble_end);
        }
    }

    /**
     * Each callback first dismisses the search progress dialog, then rejects a null or failed
     * result with a toast. A good result gets a page listener that keeps at most one route overlay
     * on the map: it draws the line at the selected card's index and zooms to fit it.
     */
    class MyRouteSearchListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(final WalkingRouteResult walkingRouteResult) {
            Log.i("MyRouteSearchListener", "getResult");
            DialogInstance.getInstance().cancleProgressDialog();
            if (walkingRouteResult == null||walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.makeToast(MapBaiduActivity.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();
                return;
            }
           if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
                //步行线路结果
            SlidingHorCarLinear.SimpleOnPageChangeListener listener = new SlidingHorCarLinear.SimpleOnPageChangeListener() {
                MyWalkingRouteOverlay overlay;
                @Override
                public void onPageSelected(SlidingHorCarLinear v, int lastIndex, int currentIndex) {
                    super.onPageSelected(v, lastIndex, currentIndex);
                    // the route of the card left is taken off before the new one is drawn
                    if (overlay != null) overlay.removeFromMap();
                    overlay = new MyWalkingRouteOverlay(mBaiduMap);
                    // currentIndex matches the card order, because showRouteSearch adds the route
                    // lines in the order getRouteLines returns them.
                    overlay.setData(walkingRouteResult.getRouteLines().get(currentIndex));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            };
            showRouteSearch(walkingRouteResult,listener);
            // Brings the cached venue window back once the walking cards are built.
            addInfoWindow();
        }

        @Override
        public void onGetTransitRouteResult(final TransitRouteResult transitRouteResult) {
            Log.i("MyRouteSearchListener", "getResult");
            DialogInstance.getInstance().cancleProgressDialog();
            if (transitRouteResult == null||
                    transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.makeToast(MapBaiduActivity.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();
                return;
            }
            if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            SlidingHorCarLinear.SimpleOnPageChangeListener listener = new SlidingHorCarLinear.SimpleOnPageChangeListener() {
                MyTransitRouteOverlay overlay;
                @Override
                public void onPageSelected(SlidingHorCarLinear v, int lastIndex, int currentIndex) {
                    super.onPageSelected(v, lastIndex, currentIndex);
                    // the route of the card left is taken off before the new one is drawn
                    if (overlay != null) overlay.removeFromMap();
                    overlay = new MyTransitRouteOverlay(mBaiduMap);
                    overlay.setData(transitRouteResult.getRouteLines().get(currentIndex));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            };
            showRouteSearch(transitRouteResult,listener);
            // Brings the cached venue window back once the transit cards are built.
            addInfoWindow();
        }

        @Override
        public void onGetDrivingRouteResult(final DrivingRouteResult drivingRouteResult) {
            Log.i("MyRouteSearchListener", "getResult");
            DialogInstance.getInstance().cancleProgressDialog();
            if (drivingRouteResult == null||drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.makeToast(MapBaiduActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            SlidingHorCarLinear.SimpleOnPageChangeListener listener = new SlidingHorCarLinear.SimpleOnPageChangeListener() {
                MyDrivingRouteOverlay overlay;
                @Override
                public void onPageSelected(SlidingHorCarLinear v, int lastIndex, int currentIndex) {
                    super.onPageSelected(v, lastIndex, currentIndex);
                    // the route of the card left is taken off before the new one is drawn
                    if (overlay != null) overlay.removeFromMap();
                    overlay = new MyDrivingRouteOverlay(mBaiduMap);
                    overlay.setData(drivingRouteResult.getRouteLines().get(currentIndex));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            };
            showRouteSearch(drivingRouteResult,listener);
        }
    }

    /**
     * Keeps the client it was registered on so it can stop it. Stopping first turns the repeating
     * request set up by starLocation into a single fix. Failures are reported to the user only
     * when isBtnLocation is true.
     */
    class MyLocationListener implements BDLocationListener {
        LocationClient locationClient;
        public MyLocationListener(LocationClient locationClient) {
            this.locationClient=locationClient;
        }
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            DialogInstance.getInstance().cancleProgressDialog();
            // A null location gives a toast. Network or criteria failures get a dialog about the
            // network or GPS, and server errors one about the location permission. Any other type
            // that is not a GPS, network or offline fix ends in a toast.
            if (location==null) {
                if(isBtnLocation)
                    ToastUtil.makeToast(MapBaiduActivity.this,"定位失败",Toast.LENGTH_SHORT).show();
            }else if(location.getLocType() == BDLocation.TypeNetWorkException||location.getLocType() == BDLocation.TypeCriteriaException){
                if(isBtnLocation){
                    TextView textView = getMsgTextView("请您检查网络是否通畅或者GPS是否打开，尝试重新请求定位");
                    BaseDialog dialog = new BaseDialog(MapBaiduActivity.this,textView);
                    dialog.setTitle("温馨提示");
                    dialog.show();
                }
            }
            else {
                if (location.getLocType() ==BDLocation.TypeServerError ) {
                    if(isBtnLocation){
                        TextView textView = getMsgTextView("请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                        BaseDialog dialog = new BaseDialog(MapBaiduActivity.this,textView);
                        dialog.setTitle("温馨提示");
                        dialog.show();
                    }
                } else if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // myPoint is updated on every successful fix, automatic or button-driven, and
                    // that is what lets the route buttons search.
                    myPoint = new LatLng(location.getLatitude(),location.getLongitude());
                    Log.i("MyLocationListener", mBaiduMap.getMapStatus().toString());
                    // NORMAL levels the camera with overlook 0, while FOLLOWING and COMPASS tilt
                    // it to −45; both use zoom 18.
                    switch (mCurrentMode) {
                        case NORMAL:
                            MapStatus newMapStatus = new MapStatus.Builder().overlook(0).zoom(18).build();
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newMapStatus);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                            break;
                        case FOLLOWING:
                        case COMPASS:
                            newMapStatus = new MapStatus.Builder().overlook(-45).zoom(18).build();
                            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newMapStatus);
                            mBaiduMap.animateMapStatus(mapStatusUpdate);
                            break;
                    }
                    MyLocationData data = new MyLocationData.Builder()
                            .latitude(location.getLatitude()).longitude(location.getLongitude())
                            .direction(location.getDirection()).accuracy(location.getRadius())
                            .build();
                    // The location dot is drawn only for button-driven fixes; the automatic fix at
                    // start-up just records myPoint.
                    if (isBtnLocation){
                        mBaiduMap.setMyLocationData(data);
                    }
                }else {
                    if(isBtnLocation)
                        ToastUtil.makeToast(MapBaiduActivity.this,"定位失败"+location.getDirection(),Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Builds the dialog body: 14 sp black text on a white background, with getPx(10) padding
         * on each side.
         */
        private TextView getMsgTextView(String message){
            TextView textView = new TextView(MapBaiduActivity.this);
            textView.setText(message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setPadding(getPx(10),getPx(10),getPx(10),getPx(10));
            return textView;
        }
    }

    /**
     * Divides by 1000 and formats with at least one integer digit and exactly two decimals: 1500
     * gives "1.50" and 800 gives "0.80".
     */
    public String formatLength(int length){
        DecimalFormat df  =new DecimalFormat("#0.00");
        return df.format(length*1.0/1000);
    }

    /**
     * Treats the argument as seconds; the multiply and divide by 1000 cancel out. 0 gives "0秒" and
     * 45 gives "45秒". 1500 gives "约25分", and 3725 gives "约1时2分", since 3725/60 is 62 and 62%60 is
     * 2. No branch covers a day or more, so textTime stays empty for those.
     */
    private  String formatTime(long time) {
        String textTime="";
        time=time*1000;
        if(time/1000==0){
            textTime = "0秒";
        }else if(time/1000<60){
            textTime = time/1000+"秒";
        }else if(time/1000/60<60){
            textTime = "约"+time/1000/60+"分";
        }else if (time/1000/60/60<24) {
            textTime = "约"+time/1000/60/60+"时"+time/1000/60%60+"分";
        }
        return textTime;
    }

    static class RouteSearchEntity {
        int time;
        int length;
    }
}
