/*
 * Gets a best-effort device location from cached fixes and turns coordinates into a region string.
 * getLastLocation prefers the GPS provider's last fix and falls back to the network provider. The
 * network path also registers an update request but reads the cached fix right after registering,
 * so the returned Location is whatever was already cached and may be null. Location permission
 * must already be granted, because the lint permission check is suppressed.
 */
package com.pelrirex.toursales.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.pelrirex.basemodule.ToastUtil;
import common.util.AppConfig;
import lib.common.util.log.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 获取定位并反向地址
 */
public class LocationUtil {

    /**
     * Geocoder.getFromLocation is a blocking call that can use the network, so this belongs off
     * the main thread. It returns admin area, locality and sub-locality joined by hyphens, or null
     * when the list is empty or the lookup throws IOException.
     */
    public static String reverseGeocode(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList.size() > 0) {
                Address address = addressList.get(0);
                String district = address.getAdminArea() + "-" + address.getLocality() +
                        "-" + address.getSubLocality();
                return district;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static Location getLastLocation(Context context) {
        Location lastLocation;
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on but no GPS fix cached, control moves to getNetworkLocation, which also
        // checks connectivity.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lastLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation == null) {
                return getNetworkLocation(context);
            } else {
                Logger.log("gpsLocation======", lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
            }
        } else {
            // The listener removes itself after the first fix; the request only asks the network
            // provider to refresh its cached fix, every 1000 ms with no minimum distance. It needs
            // a thread with a Looper, such as the main thread.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            });
            // This is read immediately, before the request above can deliver a fix, so it is the
            // previously cached network fix or null.
            lastLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null) {
                Logger.log("LocationUtil", lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
            }
        }
        return lastLocation;
    }

    @SuppressLint("MissingPermission")
    private static Location getNetworkLocation(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no connection, only a toast is shown and no update is requested, yet the cached
        // network fix is still read and returned.
        if (!AppConfig.isNetworkAvailable()) {
            ToastUtil.showAppToast("当前无网络连接");
        } else {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            manager.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {

                        }

                        @Override
                        public void onProviderEnabled(String provider) {

                        }

                        @Override
                        public void onProviderDisabled(String provider) {

                        }
                    });
        }
        Location lastLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lastLocation != null) {
            Logger.log("LocationUtil", lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
        }
        return lastLocation;
    }
}
