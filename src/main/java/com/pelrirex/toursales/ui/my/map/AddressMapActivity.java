/*
 * Shows one address on an AMap map. The address text and a zone string come from the intent, the
 * address is geocoded in the background, and the first match gets the camera and a single marker.
 * initData2 creates the MapView and gets aMap, setListener starts the geocode query, and
 * onGeocodeSearched takes its result. Each lifecycle override forwards to the MapView after
 * calling super.
 */
package com.pelrirex.toursales.ui.my.map;

import android.os.Bundle;
import android.text.TextUtils;

import lib.common.util.log.Logger;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;

import java.util.List;

public class AddressMapActivity extends WithTokenBaseTitleBarActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private String address;
    private String zone;
    private MapView mapView;
    private AMap aMap;

    /**
     * Does nothing when no map was obtained in initData2, so a geocode result arriving without a map
     * leaves the camera alone.
     */
    private void moveCamera(CameraUpdate update) {
        if (aMap != null) {
            aMap.moveCamera(update);
        }
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // ADDRESS serves twice: it is the text of the geocode query and the marker snippet.
        address = getIntent().getStringExtra("ADDRESS");
        // ZONE_CN is the city of the geocode query and the marker title.
        zone = getIntent().getStringExtra("ZONE_CN");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_address_map;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // With no address, the right text of the title bar is left unset.
        if (!TextUtils.isEmpty(address)) {
            titleBar.setRightText(address);
        }
    }

    @Override
    public void init() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 同步地图生命周期
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        Logger.log("AddressMapActivity", "rCode = " + rCode);
        // rCode is only logged. The result is used whenever it is non-null and has at least one
        // match, and only the first candidate counts.
        if (geocodeResult == null) {
            return;
        }
        List<GeocodeAddress> list = geocodeResult.getGeocodeAddressList();
        if (list != null && list.size() > 0) {
            LatLonPoint point = list.get(0).getLatLonPoint();
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

            // The arguments are target, zoom 18, tilt 30 degrees and bearing 30 degrees, in the
            // argument order of CameraPosition.
            CameraPosition position = new CameraPosition(latLng, 18, 30, 30);
            moveCamera(CameraUpdateFactory.newCameraPosition(position));

            // Clearing first removes earlier overlays, so the map holds just this marker; hue 120
            // picks the color of the default marker.
            aMap.clear();
            aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(120)).visible(true).title(zone).snippet(address));
        }
    }

    @Override
    public void setListener() {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The query runs asynchronously, and its answer comes back through onGeocodeSearched on
        // this activity, which is registered just above.
        geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(address, zone));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        mapView = (MapView) findView(R.id.mapView);
        // 同步地图生命周期
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 同步地图生命周期
        mapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 同步地图生命周期
        mapView.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 同步地图生命周期
        mapView.onSaveInstanceState(outState);
    }
}
