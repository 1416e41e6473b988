/*
 * Stand-in for the Baidu map SDK's BaiduMap: the served map draws Baidu's tiles with a native
 * renderer fed by Baidu's servers. This one keeps the map status, overlays, info window and the
 * user's location, draws them on a plain background in Web Mercator projection, and turns taps
 * on its MapView into info window, marker and map clicks.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps all map state in memory and repaints through its MapView after each change, but the stored
 * map type and the status's overlook never reach drawing, so unlike the SDK the map neither
 * switches tiles nor tilts.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Pixels across the whole world at zoom 0. */
    static final double TILE = 256;
    private static final float DOT = 12f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private boolean snapshotting;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapDrawFrameCallback drawFrameCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Applies the update at once and reports start, change and finish to the status listener. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.applyTo(status, view.getWidth(), view.getHeight());
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        status = next;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        // Only the target follows the fix here; in COMPASS mode the SDK also turns the map to the
        // location's direction, which this stub ignores.
        if (data != null && myLocationEnabled && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            status = new MapStatus(new LatLng(data.latitude, data.longitude), Float.NaN, Float.NaN).over(status);
        }
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Called (with no GL10) each time the map view draws itself. */
    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        drawFrameCallback = callback;
    }

    /** Draws the map view into a bitmap on the main thread and hands it to the callback there. */
    public void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                snapshotting = true;
                try {
                    view.draw(new Canvas(bitmap));
                } finally {
                    snapshotting = false;
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay overlay : sortedOverlays()) {
            if (overlay.options instanceof PolylineOptions) {
                drawLine(canvas, (PolylineOptions) overlay.options);
            } else if (overlay.options instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay.options;
                if (marker.position != null) {
                    drawIcon(canvas, marker.icon, markerRect(marker.icon, marker.position, 0), 0xFFE8453C);
                }
            }
        }
        if (myLocationEnabled && locationData != null) {
            drawMyLocation(canvas);
        }
        if (infoWindow != null && infoWindow.position != null) {
            drawIcon(canvas, infoWindow.bitmap, markerRect(infoWindow.bitmap, infoWindow.position, infoWindow.yOffset), 0xFFFFFFFF);
        }
        if (!snapshotting && drawFrameCallback != null) {
            drawFrameCallback.onMapDrawFrame(null, status);
        }
    }

    /** A tap at view pixel (x, y): the info window first, then the top marker, else the map. */
    void tap(float x, float y) {
        if (infoWindow != null && infoWindow.position != null
                && markerRect(infoWindow.bitmap, infoWindow.position, infoWindow.yOffset).contains(x, y)) {
            if (infoWindow.listener != null) {
                infoWindow.listener.onInfoWindowClick();
            }
            return;
        }
        List<Overlay> sorted = sortedOverlays();
        // The marker listener's return value is dropped and the draggable option is never read,
        // unlike the SDK, where a draggable marker moves on a long press.
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker) {
                MarkerOptions marker = (MarkerOptions) overlay.options;
                if (marker.position != null && markerRect(marker.icon, marker.position, 0).contains(x, y)) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private List<Overlay> sortedOverlays() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.options.zIndex < b.options.zIndex ? -1 : (a.options.zIndex == b.options.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    private void drawLine(Canvas canvas, PolylineOptions line) {
        if (line.points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            PointF p = toScreen(line.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    /**
     * Direction and the configuration's enableDirection are not drawn; the SDK turns the location
     * icon toward the direction when it is enabled.
     */
    private void drawMyLocation(Canvas canvas) {
        LatLng point = new LatLng(locationData.latitude, locationData.longitude);
        PointF p = toScreen(point);
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(point.latitude)) / scale();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x223385FF);
        canvas.drawCircle(p.x, p.y, (float) (locationData.accuracy / metresPerPixel), paint);
        BitmapDescriptor icon = locationConfiguration != null ? locationConfiguration.customMarker : null;
        if (icon != null) {
            Bitmap bitmap = icon.getBitmap(view.getContext());
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
        } else {
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, DOT * 0.8f, paint);
        }
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, RectF rect, int dotColor) {
        Bitmap bitmap = icon != null ? icon.getBitmap(view.getContext()) : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dotColor);
            canvas.drawCircle(rect.centerX(), rect.centerY(), DOT, paint);
        }
    }

    /** The icon's box: bottom centre on the point moved down by yOffset pixels; a dot without icon. */
    private RectF markerRect(BitmapDescriptor icon, LatLng position, int yOffset) {
        PointF p = toScreen(position);
        p.y += yOffset;
        Bitmap bitmap = icon != null ? icon.getBitmap(view.getContext()) : null;
        if (bitmap == null) {
            return new RectF(p.x - DOT, p.y - DOT, p.x + DOT, p.y + DOT);
        }
        return new RectF(p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), p.x + bitmap.getWidth() / 2f, p.y);
    }

    private double scale() {
        return TILE * Math.pow(2, status.zoom);
    }

    private PointF toScreen(LatLng point) {
        double s = scale();
        float x = (float) (view.getWidth() / 2.0 + (worldX(point.longitude) - worldX(status.target.longitude)) * s);
        float y = (float) (view.getHeight() / 2.0 + (worldY(point.latitude) - worldY(status.target.latitude)) * s);
        return new PointF(x, y);
    }

    private LatLng fromScreen(float x, float y) {
        double s = scale();
        double wx = worldX(status.target.longitude) + (x - view.getWidth() / 2.0) / s;
        double wy = worldY(status.target.latitude) + (y - view.getHeight() / 2.0) / s;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(latitude, wx * 360 - 180);
    }

    /** Web Mercator x in [0, 1] from west to east. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y in [0, 1] from north to south. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
