package com.nornerio.jobsafety.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.amap.api.track.AMapTrackClient;
import com.nornerio.jobsafety.bean.LocationTimeInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.SPKey;
import com.nornerio.jobsafety.model.LocationModel;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;

/**
 * 后台轨迹上报：asks the server for the report interval (LocationModel.getLocationTime, in
 * seconds), listens to the device's location providers and uploads a position at most once per
 * interval (LocationModel.uploadRouteTrack), and to the track service (AMapTrackClient), on the
 * terminal named after the user id.
 */
public class TrackService extends Service {

    /**
     * Used when the server gives no usable interval.
     */
    private static final long DEFAULT_INTERVAL = 60 * 1000;

    private LocationModel mLocationModel;
    private AMapTrackClient mTrackClient;
    private LocationManager mLocationManager;
    private long mInterval = DEFAULT_INTERVAL;
    private long mLastUploadTime;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            long now = System.currentTimeMillis();
            if (now - mLastUploadTime < mInterval) {
                return;
            }
            mLastUploadTime = now;
            String userId = SharedPreferencesUtil.getString(TrackService.this, SPKey.USER_ID);
            SharedPreferencesUtil.putString(TrackService.this, userId + SPKey.TERMINAL_NAME, userId);
            mTrackClient.addPoint(Constant.SERVICE_ID, userId, location.getTime(), location.getLatitude(),
                    location.getLongitude());
            mLocationModel.uploadRouteTrack(location.getLatitude() + "", location.getLongitude() + "",
                    new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            LogUtil.e("轨迹上传成功");
                        }

                        @Override
                        public void resFailure(String error) {
                            LogUtil.e("轨迹上传失败:" + error);
                        }
                    });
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
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationModel = new LocationModel();
        mTrackClient = new AMapTrackClient(getApplicationContext());
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationModel.getLocationTime(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                LocationTimeInfoBean bean = (LocationTimeInfoBean) obj;
                if (bean != null && bean.time != null && bean.time.trim().matches("\\d+")) {
                    mInterval = Long.parseLong(bean.time.trim()) * 1000;
                }
                startLocation();
            }

            @Override
            public void resFailure(String error) {
                LogUtil.e("获取定位间隔失败:" + error);
                startLocation();
            }
        });
    }

    private void startLocation() {
        if (mLocationManager == null || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e("没有定位权限，不上报轨迹");
            return;
        }
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, mInterval, 0, mLocationListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationModel.cancelRequests();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
