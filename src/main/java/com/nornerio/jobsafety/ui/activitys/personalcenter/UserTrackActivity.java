/*
 * Shows one user's recorded movement for a chosen day on an AMap map. The user id from the
 * launching intent is looked up as a track terminal, and its tid then drives a history query from
 * the day's first to its last second. The returned points are drawn as a blue polyline with start
 * and end markers, and the camera is fitted around them. Picking another date in the time selector
 * runs the same query again after clearing the earlier overlays, which are kept in two lists for
 * that purpose. The activity forwards its lifecycle callbacks to the map view.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.intf.SimpleOnTrackListener;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserTrackActivity extends RHBaseActivity implements View.OnClickListener{

    private TextureMapView mMapView;
    private TextView mSelectTimeTv;
    /**
     * Starts as today's date in yyyy-MM-dd form and is replaced by each date picked in the
     * selector.
     */
    private String mSearchDate = DateUtil.getCurrentTime("yyyy-MM-dd");
    private AMapTrackClient aMapTrackClient;
    private String mUserId;
    private AMap mAMap;
    /**
     * Start and end markers of the last drawn track, kept so clearTracksOnMap can remove them
     * before the next query.
     */
    private List<Marker> endMarkers = new LinkedList<>();
    /**
     * Holds the drawn track lines for the same reason; each call to drawTrackOnMap adds exactly
     * one.
     */
    private List<Polyline> polylines = new LinkedList<>();
    private CommonModel mCommonModel;
    private TimeSelector mTimeSelector;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_user_track;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {   //此方法重写用于地图初始化
        super.onCreate(savedInstanceState);

        // Relies on super.onCreate having already run findView, since mMapView is assigned only
        // there; the map view also needs the saved state to restore itself.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // Fetched only after the map view is created; until then mAMap stays null, which
        // clearTracksOnMap checks for.
        mAMap = mMapView.getMap();

    }

    @Override
    protected void init() {
        initListener();
        initData();

    }

    private void initListener() {
        mSelectTimeTv.setOnClickListener(this);
    }

    private void initData() {
        aMapTrackClient = new AMapTrackClient(getApplicationContext());

        // The launching intent must carry a bundle under "bundle" holding "user_id"; without it
        // this line throws.
        Bundle data = getIntent().getBundleExtra("bundle");
        mUserId = data.getString("user_id");

        mCommonModel = new CommonModel(mActivity);

        mSelectTimeTv.setText(mSearchDate);
        // Queries the whole current day by turning the date into its first and last second, the
        // date plus " 00:00:00" and the date plus " 23:59:59", both converted to timestamps by
        // DateUtil.
        checkTrack(DateUtil.getStringToDate(mSearchDate+" 00:00:00"), DateUtil.getStringToDate(mSearchDate+" 23:59:59"));
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("轨迹")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mMapView = (TextureMapView) rootView.findViewById(R.id.route_mapview);
        mSelectTimeTv = (TextView) rootView.findViewById(R.id.select_time_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.select_time_tv:
                // The selector is built on the first tap and reused afterwards, so its bounds stay
                // the ones computed at that moment.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSelectTimeTv.setText(time);
                            mSearchDate = time;
                            checkTrack(DateUtil.getStringToDate(time+" 00:00:00"), DateUtil.getStringToDate(time+" 23:59:59"));
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                    mTimeSelector.setPattern("yyyy-MM-dd");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                }
                mTimeSelector.show();
                break;
        }
    }

    // 按照搜索时间查找
    public void checkTrack(final long startTime, final long endTime) {
        // Earlier tracks are removed first, so the map is left empty even when the new query finds
        // nothing.
        clearTracksOnMap();
        //查询Terminal，获取其Tid，这是做轨迹查询的前提，需保证该Terminal存在
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(Constant.SERVICE_ID, mUserId), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                // Only a missing terminal shows the user a toast; a failed request is only logged.
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        //根据当前服务内终端名称获取tid，tid在当前服务内唯一。
                        long tid = queryTerminalResponse.getTid();
                        //查询上报的轨迹点，并绘制到地图上
                        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(Constant.SERVICE_ID, tid, startTime, endTime, 0, 0, 5000, 0, 1, 5000, "");
                        aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
                            @Override
                            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                                if (historyTrackResponse.isSuccess()) {
                                    HistoryTrack historyTrack = historyTrackResponse.getHistoryTrack();
                                    // An absent or empty track returns without drawing, so
                                    // drawTrackOnMap is only reached with a nonzero point count.
                                    if(historyTrack==null || historyTrack.getCount()==0){
                                        LogUtil.e("未获取到轨迹点");
                                        return;
                                    }
                                    ArrayList<Point> points = historyTrack.getPoints();
                                    drawTrackOnMap(points);
                                } else {
                                    LogUtil.e("查询历史轨迹点失败");
                                }
                            }
                        });
                    } else {
                        LogUtil.e("Terminal不存在");
                        ToastUtil.showToast("该用户还未上报过轨迹");
                    }
                } else {
                    LogUtil.e(queryTerminalResponse.getErrorMsg());
                }
            }
        });

    }

    /**
     * Draws a single polyline through all points in list order and fits the camera to them with 30
     * pixels of padding.
     */
    private void drawTrackOnMap(List<Point> points) {//绘制轨迹到地图
        LogUtil.e("size:::"+points.size());
        LatLngBounds.Builder llBounds = new LatLngBounds.Builder();
        final PolylineOptions po = new PolylineOptions();
        po.color(Color.BLUE).width(20);
        //添加初始点终点
        if (points.size() > 0) {
            // The first point gets the start icon. A one-point track gets only this marker, while
            // a three-point track gets markers at indexes 0 and 2.
            Point end = points.get(0);
            LatLng endLatLng = new LatLng(end.getLat(), end.getLng());
            MarkerOptions options = new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locat_start));
            endMarkers.add(mMapView.getMap().addMarker(options));
        }
        if (points.size() > 1) {
            Point end = points.get(points.size() - 1);
            LatLng endLatLng = new LatLng(end.getLat(), end.getLng());
            MarkerOptions options = new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locat_over));
            endMarkers.add(mMapView.getMap().addMarker(options));
        }

        // Each point is added to both the line and the bounds, so the camera frames every point,
        // not just the two markers.
        for (Point point : points) {
            LatLng mapLatLng = new LatLng(point.getLat(), point.getLng());
            po.add(mapLatLng);
            llBounds.include(mapLatLng);
        }

        //画出轨迹路线
        Polyline trackPolyline = mMapView.getMap().addPolyline(po);
        polylines.add(trackPolyline);
        mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(llBounds.build(), 30));
    }

    //清除轨迹
    private void clearTracksOnMap(){
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : endMarkers) {
            marker.remove();
        }
        endMarkers.clear();
        polylines.clear();
        // mAMap.clear also removes any other overlays on the map; the null check covers a call
        // made before onCreate fetched the map.
        if (mAMap != null) {
            mAMap.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view must be told of each lifecycle step; here it is destroyed along with the
        // activity.
        mMapView.onDestroy();
        // The null check covers an activity that is destroyed before initData created the model.
        if(mCommonModel!=null){
            mCommonModel.cancelRequests();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores map state in the same bundle that onCreate later passes back to mMapView.
        mMapView.onSaveInstanceState(outState);
    }
}
