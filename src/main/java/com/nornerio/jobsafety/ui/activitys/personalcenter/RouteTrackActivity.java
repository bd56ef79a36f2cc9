/*
 * Shows a map with two modes: the signed-in user's recorded route for one chosen day, and the
 * current positions of all users. Route mode asks the AMap track service for the terminal id that
 * matches the terminal name saved in preferences. It then fetches that day's history points and
 * draws them as a blue line with start and end markers. Positions mode loads a user list through
 * CommonModel and places one labelled marker per user; tapping a marker opens UserTrackActivity
 * for that user. Both modes share one map and a query counter, so each new request clears the map
 * and any late route reply from an older request is ignored.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.nornerio.jobsafety.bean.AllUserLocationInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.intf.SimpleOnTrackListener;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.util.PathSmoothTool;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的路线图
 */
public class RouteTrackActivity extends RHBaseActivity implements View.OnClickListener {
    private TextureMapView mMapView;  // 地图
    private LinearLayout mSelectTimeLl;  // 选择时间布局
    private LoadingProgressDialog mLoadingProgressDialog;
    private TextView mMyTrackTv;  // 我的轨迹
    private TextView mAllLocationTv;  // 所有位置
    private TextView mSelectTimeTv;  // 选择时间
    private CommonModel mCommonModel;  // 公共模块
    private TimeSelector mTimeSelector;
    /**
     * Day shown in route mode, in yyyy-MM-dd form. " 00:00:00" and " 23:59:59" are appended to it
     * to build each query's time range. It is kept while positions mode is shown, so switching
     * back re-queries the same day.
     */
    private String mSearchDate = DateUtil.getCurrentTime("yyyy-MM-dd");  // 搜索的日期
    private AMapTrackClient aMapTrackClient;
    /**
     * Assigned only in onCreate after super.onCreate returns, so code that may run before that
     * checks it for null.
     */
    private AMap mAMap;
    private PathSmoothTool mpathSmoothTool;
    /**
     * Holds every start and end marker added by drawTrackOnMap so clearTracksOnMap can remove
     * them.
     */
    private List<Marker> endMarkers = new LinkedList<>();
    /**
     * Holds the route lines added by drawTrackOnMap so clearTracksOnMap can remove them.
     */
    private List<Polyline> polylines = new LinkedList<>();
    /**
     * Read in initData from preferences under the key "<user id>_terminal_name"; checkTrack sends
     * it to look up the terminal.
     */
    private String mTerminalName;  // 终端名
    /**
     * Incremented by every checkTrack and checkAllUserLocation call; a history reply is drawn only
     * if the id it captured still equals this value. Example: picking day A starts query 1 and
     * picking day B starts query 2, so when A's reply arrives late its 1 no longer matches 2 and
     * it is dropped.
     */
    private int mTrackQueryId;  // 最近一次轨迹查询的序号

    @Override
    protected int setContentLayout() {
        return R.layout.activity_route_track;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mMyTrackTv.setOnClickListener(this);
        mAllLocationTv.setOnClickListener(this);
        mSelectTimeTv.setOnClickListener(this);
    }

    /**
     * mMapView is already set by the time super.onCreate returns, as it is used right away. The
     * AMap SDK needs onCreate, onResume, onPause, onDestroy and onSaveInstanceState forwarded to
     * the map view, as done here and in the lifecycle methods below.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
    }

    private void initData() {
        aMapTrackClient = new AMapTrackClient(getApplicationContext());  // 初始化AMapTrackClient
        mpathSmoothTool = new PathSmoothTool();
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mCommonModel = new CommonModel(mActivity);
        // Shows the all-positions button in its unselected style, because the screen starts by
        // querying the route for today.
        mAllLocationTv.setBackgroundResource(R.drawable.shape_common_btn_normal);
        mAllLocationTv.setTextColor(UIUtil.getColor(R.color.color_464646));
        mSelectTimeTv.setText(mSearchDate);
        String userId = SharedPreferencesUtil.getString(mContext, "user_id");
        mTerminalName = SharedPreferencesUtil.getString(mContext, userId + "_terminal_name");
        // Queries the whole of mSearchDate, from 00:00:00 to 23:59:59, converted to long times by
        // DateUtil.
        checkTrack(DateUtil.getStringToDate(mSearchDate + " 00:00:00"), DateUtil.getStringToDate(mSearchDate + " 23:59:59"));
    }

    @Override
    protected void initTitle() {
        // The back arrow reports its clicks to this activity, where onClick handles them as the
        // titlebar_left_rl case.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("我的路线图")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mMapView = (TextureMapView) view.findViewById(R.id.route_mapview);
        mSelectTimeLl = (LinearLayout) view.findViewById(R.id.select_time_ll);
        mMyTrackTv = (TextView) view.findViewById(R.id.my_track_tv);
        mAllLocationTv = (TextView) view.findViewById(R.id.all_location_tv);
        mSelectTimeTv = (TextView) view.findViewById(R.id.select_time_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.select_time_tv:
                // The picker is built once and reused; the upper bound of its range is the time at
                // which it was first created.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Storing the picked day means a later switch back from positions mode
                            // re-queries this same day.
                            mSearchDate = time;
                            mSelectTimeTv.setText(time);
                            checkTrack(DateUtil.getStringToDate(time + " 00:00:00"), DateUtil.getStringToDate(time + " 23:59:59"));
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                    mTimeSelector.setPattern("yyyy-MM-dd");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                }
                mTimeSelector.show();
                break;
            case R.id.my_track_tv:
                mAllLocationTv.setBackgroundResource(R.drawable.shape_common_btn_normal);
                mAllLocationTv.setTextColor(UIUtil.getColor(R.color.color_464646));
                mMyTrackTv.setBackgroundResource(R.drawable.shape_common_btn_select);
                mMyTrackTv.setTextColor(UIUtil.getColor(R.color.white));
                // Route mode shows the date row and always re-queries mSearchDate, redrawing the
                // route even if it is already on screen.
                mSelectTimeLl.setVisibility(View.VISIBLE);
                checkTrack(DateUtil.getStringToDate(mSearchDate + " 00:00:00"), DateUtil.getStringToDate(mSearchDate + " 23:59:59"));
                break;
            case R.id.all_location_tv:
                mMyTrackTv.setBackgroundResource(R.drawable.shape_common_btn_normal);
                mMyTrackTv.setTextColor(UIUtil.getColor(R.color.color_464646));
                mAllLocationTv.setBackgroundResource(R.drawable.shape_common_btn_select);
                mAllLocationTv.setTextColor(UIUtil.getColor(R.color.white));
                // The date row is hidden because the positions query takes no date.
                mSelectTimeLl.setVisibility(View.GONE);
                checkAllUserLocation();
                break;
        }
    }

    /**
     * 查询轨迹
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void checkTrack(long startTime, long endTime) {
        // Removes the previous route and every other overlay before the async requests start, so
        // the map stays empty while waiting.
        clearTracksOnMap();
        final int queryId = ++mTrackQueryId;
        // Two chained calls: the terminal name is first resolved to a tid, and the history query
        // runs only if that succeeds and the terminal exists. Each failure branch only logs,
        // leaving the map empty.
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(Constant.SERVICE_ID, mTerminalName), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalRes) {
                if (queryTerminalRes.isSuccess()) {
                    if (queryTerminalRes.isTerminalExist()) {
                        long tid = queryTerminalRes.getTid();
                        // Asks for this tid's points between startTime and endTime; the remaining
                        // arguments are the same fixed values for every query.
                        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(Constant.SERVICE_ID, tid, startTime, endTime,0,0,
                                5000,0, 1, 5000, "");
                        aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
                            @Override
                            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackRes) {
                                // Only the history reply checks the id, so a stale terminal reply
                                // still issues its history query, but that query's result is
                                // discarded here.
                                if (queryId != mTrackQueryId) {
                                    return;
                                }
                                if (historyTrackRes.isSuccess()) {
                                    HistoryTrack historyTrack = historyTrackRes.getHistoryTrack();
                                    // A null track or a zero count ends here, so drawTrackOnMap is
                                    // only reached with at least one point.
                                    if (historyTrack == null || historyTrack.getCount() == 0) {
                                        LogUtil.e("未获取到轨迹点");
                                        return;
                                    }
                                    ArrayList<Point> getPoints = historyTrack.getPoints();
                                    drawTrackOnMap(getPoints);
                                } else {
                                    LogUtil.e("查询历史轨迹点失败");
                                }
                            }
                        });
                    } else {
                        LogUtil.e("Terminal不存在");
                    }
                } else {
                    LogUtil.e(queryTerminalRes.getErrorMsg());
                }
            }
        });
    }

    /**
     * Adds markers and a width-20 blue polyline through every point in order, then moves the
     * camera to fit them. Each overlay is recorded in endMarkers or polylines for later removal.
     */
    private void drawTrackOnMap(List<Point> pointList) {
        LogUtil.e("size:::" + pointList.size());
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        PolylineOptions historyTrackPolylineOptions = new PolylineOptions();
        historyTrackPolylineOptions.color(Color.BLUE).width(20);
        // One point gets only a start marker; two or more points also get an end marker on the
        // last point, so a one-point track never shows two markers on the same spot.
        if (pointList.size() > 0) {
            // 起点
            Point startPoint = pointList.get(0);
            LatLng startLatlng = new LatLng(startPoint.getLat(), startPoint.getLng());
            MarkerOptions markerOptions = new MarkerOptions().position(startLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locat_start));
            endMarkers.add(mMapView.getMap().addMarker(markerOptions));
        }
        if (pointList.size() > 1) {
            // 终点
            Point endPoint = pointList.get(pointList.size() - 1);
            LatLng endLatlng = new LatLng(endPoint.getLat(), endPoint.getLng());
            MarkerOptions markerOptions = new MarkerOptions().position(endLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_locat_over));
            endMarkers.add(mMapView.getMap().addMarker(markerOptions));

        }
        for (Point point : pointList) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            historyTrackPolylineOptions.add(latLng);
            // Every point widens the bounds, so the camera move below frames the whole route with
            // 30 as the padding around it.
            b.include(latLng);
        }
        Polyline polyline = mMapView.getMap().addPolyline(historyTrackPolylineOptions);
        polylines.add(polyline);
        // 将轨迹显示在地图视野内
        mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 30));
    }

    /**
     * 清除地图上已经绘制好的轨迹
     */
    private void clearTracksOnMap() {
        // Removes the recorded overlays one by one and empties the lists. mAMap.clear then also
        // removes anything else on the map, such as markers from positions mode.
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : endMarkers) {
            marker.remove();
        }
        endMarkers.clear();
        polylines.clear();
        if (mAMap != null) {
            mAMap.clear();
        }
    }

    /**
     * 获取所有人的位置
     */
    public void checkAllUserLocation() {
        // Incrementing the counter makes any route reply still in flight get ignored instead of
        // being drawn over the position markers.
        mTrackQueryId++;
        if (mAMap != null) {
            // Clears the map but not endMarkers or polylines; those lists are emptied on the next
            // checkTrack.
            mAMap.clear();
        }
        // The loading dialog is dismissed in both callbacks; a failure, or a null or empty list,
        // leaves the map blank with no message.
        mLoadingProgressDialog.show();
        mCommonModel.checkAllUserLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mLoadingProgressDialog.dismiss();
                List<AllUserLocationInfoBean> locationInfoBeanList = (List<AllUserLocationInfoBean>) data;
                if (locationInfoBeanList != null && locationInfoBeanList.size() > 0) {
                    addMarker(locationInfoBeanList);
                }
            }

            @Override
            public void resFailure(String msg) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Entries missing lat or lng are skipped. The others are parsed from strings, so a non-numeric
     * value throws NumberFormatException and stops the loop.
     */
    private void addMarker(List<AllUserLocationInfoBean> locationInfoBeanList) {
        for (int i = 0; i < locationInfoBeanList.size(); i++) {
            AllUserLocationInfoBean item = locationInfoBeanList.get(i);
            String lat = item.lat;
            String lng = item.lng;
            if (lat != null && lng != null) {
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                // The user id is stored as the marker title, which is how the click handler below
                // knows whose track to open.
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(item.user.id).icon(BitmapDescriptorFactory.fromView(getMarkView(item.user)));
                mAMap.addMarker(markerOptions);
            }
        }
        // Setting the listener replaces any earlier one, so repeated loads keep a single handler.
        // Returning true consumes the tap, and hideInfoWindow closes a window that may already be
        // open.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.hideInfoWindow();
                Bundle bundle = new Bundle();
                bundle.putString("user_id", marker.getTitle());
                startActivity("bundle", bundle, UserTrackActivity.class);
                return true;
            }
        });
    }

    /**
     * Inflates a new view for each user, which fromView renders into the marker icon. The user
     * whose id equals Constant.USER_ID gets the red icon; everyone else keeps the layout's default
     * image.
     */
    private View getMarkView(CommonSimpleBean user) {
        String name = user.name;
        View view = View.inflate(mContext, R.layout.all_user_marker_view, null);
        TextView nameTv = (TextView) view.findViewById(R.id.marker_name_tv);
        ImageView markerImage = (ImageView) view.findViewById(R.id.marker_image);
        nameTv.setText(name);
        if (user.id.equals(Constant.USER_ID)) {
            markerImage.setImageResource(R.mipmap.icon_locat_user_red);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed after the base class, then any requests CommonModel still has
        // pending are cancelled.
        super.onDestroy();
        mMapView.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }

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
        mMapView.onSaveInstanceState(outState);
    }
}
