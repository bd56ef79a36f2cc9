/*
 * Wraps a group of repair-integrity HTTP endpoints: equipment, route lines, maintenance plans,
 * work orders, spare parts, main orders and system files. Every request method fills a parameter
 * object, turns it into JSON with JsonEncodeUtil, and passes the URL, the JSON and the expected
 * result bean class to the inherited sendAsyncRequest. Each response callback runs the same
 * dispatch. It drops the reply when mActivity is null, and passes the bean's result or message to
 * the caller on RETCODE_OK. On TOKEN_OVERDUE it refreshes the token through UserModel and then
 * repeats the identical call; any other code reports the server message. List and commit requests
 * reuse lazily created parameter objects held in fields, so their values persist from one call to
 * the next on the same instance.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DeviceBean;
import com.nornerio.jobsafety.bean.EquipDetailResultBean;
import com.nornerio.jobsafety.bean.EquipResultBean;
import com.nornerio.jobsafety.bean.JobPlanBean;
import com.nornerio.jobsafety.bean.JobPlanInfoBean;
import com.nornerio.jobsafety.bean.LinesBean;
import com.nornerio.jobsafety.bean.MaintenanceDetailInfoBean;
import com.nornerio.jobsafety.bean.MaintenanceDetailResultBean;
import com.nornerio.jobsafety.bean.ManagerSystemFilesResultBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataResultBean;
import com.nornerio.jobsafety.bean.RepairIntegrityResultBean;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.nornerio.jobsafety.bean.RouteLineResultBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.bean.WordOrderStateResultBean;
import com.nornerio.jobsafety.bean.WorkOrderDetailInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderDetailResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CheckRepairIntegrityListParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.ManagerSystemListParams;
import com.nornerio.jobsafety.params.TypeParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

/**
 * mActivity and sendAsyncRequest come from BaseModel. Calls made through one instance share the
 * parameter objects declared below.
 */
public class RepairIntegrityModel extends BaseModel {

    /**
     * Created on the first checkEquipList call and kept afterwards. Only name, pageNo and pageSize
     * are ever written to it.
     */
    private CheckRepairIntegrityListParams mCheckEquipListParams;        //设备列表
    /**
     * Shared by checkRouteLineList and getRouteAndTags. Both write descr, pageNo and pageSize, so
     * switching between them carries no old value across in those three fields.
     */
    private CheckRepairIntegrityListParams mCheckRouteLineListParams;    //关联列表
    /**
     * Written only by checkMaintenancePlanList, which sets code and the two paging fields.
     */
    private CheckRepairIntegrityListParams mCheckMaintenancePlanParams;  //维护计划列表
    /**
     * Request body for commitMaintenanceData, reused across commits. Its jobPlan and
     * maintenanceDevice members are replaced by new beans on every commit.
     */
    private MaintenanceDetailInfoBean mCommitMaintenanceParams; //提交设备维护数据
    /**
     * Written only by checkWorkOrderList. It is the one list params object that also carries a
     * nested device tag and several filter strings.
     */
    private CheckRepairIntegrityListParams mCheckWorkOrderParams;        //工作单列表
    /**
     * Request body for commitWorkOrderData, reused across commits. Its maintenanceDevice member is
     * rebuilt on each call.
     */
    private WorkOrderDetailInfoBean mCommitWorkOrderParams;     //提交工作单数据
    /**
     * Spare part lookups store the part number in this object's code field.
     */
    private CheckRepairIntegrityListParams mCheckSparesPartParams;       //备件列表
    /**
     * Main order lookups store the main order id in this object's id field.
     */
    private CheckRepairIntegrityListParams mCheckMainOrderListParams;    //主工单列表
    /**
     * Kept separate from mCheckEquipListParams, so the two equipment searches never overwrite each
     * other's name or page.
     */
    private CheckRepairIntegrityListParams mEquipLocationAndNameParams;  //设备名称和地址

    /**
     * Unlike the list params above, this type receives pageNo and pageSize as strings.
     */
    private ManagerSystemListParams mManagerSystemListParams;           //设备系列文件参数

    /**
     * The activity goes to BaseModel's constructor. UserModel instances for token refresh are
     * later built from mActivity.
     */
    public RepairIntegrityModel(Activity activity) {
        super(activity);
    }

    /**
     * 选择设备列表
     *
     * @param name        设备名称
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkEquipList(final String name, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Lazily created once per model instance; later calls reuse the same object instead of
        // allocating a new one.
        if (mCheckEquipListParams == null) {
            mCheckEquipListParams = new CheckRepairIntegrityListParams();
        }
        // All three fields are rewritten on every call, so an earlier search text or page is never
        // sent again. Example: checkEquipList("pump", 2, 20, cb) sends name pump, page 2 and size
        // 20.
        mCheckEquipListParams.name = name;
        mCheckEquipListParams.pageNo = pageNo;
        mCheckEquipListParams.pageSize = pageSize;

        String url = Urls.CHECK_EQUIP_LIST;
        // The JSON string is built here, before the request goes out. A later call that rewrites
        // the shared params object therefore cannot change what this request sends.
        String params = JsonEncodeUtil.encode(mCheckEquipListParams);
        // The bean type here matches the class passed to sendAsyncRequest below. It is the type
        // that onSuccess and onFailure receive.
        HttpResponseCallback callback = new HttpResponseCallback<EquipResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, EquipResultBean equipResultBean) {
                // When mActivity is null the reply is dropped and urlCallback is never called, so
                // the caller gets neither a success nor a failure.
                if (mActivity == null) {
                    return;
                }
                // Transport-level failure: the library's error_msg goes to the caller unchanged,
                // while statusCode and the bean argument are ignored.
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, EquipResultBean result) {
                if (mActivity == null) {
                    return;
                }
                // Only the exact RETCODE_OK code counts as success. The caller then receives
                // result.result, the payload inside the bean, not the bean itself.
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // A new UserModel is built for each overdue reply, bound to the same activity.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry is a fresh call with the captured arguments. It rebuilds
                            // the params and runs this same dispatch again, including another
                            // refresh if the code comes back overdue.
                            checkEquipList(name, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            // If the refresh fails, its own error message reaches the caller in
                            // place of the overdue reply.
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    // Any other retCode is treated as a server-side rejection, and its message
                    // text is what the caller sees.
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Sends the request without waiting; this method returns before either callback runs.
        sendAsyncRequest(url, params, EquipResultBean.class, callback);
    }

    /**
     * 获取设备详情
     *
     * @param equipId     设备id
     * @param urlCallback
     */
    public void getEquipDetail(final String equipId, final ResponseResult urlCallback) {
        // Unlike the list methods, a new CommonUserIdParams is built on every call, so detail
        // requests hold no state between calls.
        CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        // Only id is set; every other field keeps the value a new instance starts with.
        commonUserIdParams.id = equipId;
        String url = Urls.EQUIP_DETAIL;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<EquipDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, EquipDetailResultBean equipDetailResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, EquipDetailResultBean result) {
                if (mActivity == null) {
                    return;
                }
                // On success the caller gets result.result, the equipment detail payload parsed
                // into EquipDetailResultBean.
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // After a successful refresh the same equipId is requested again,
                            // through a new params object.
                            getEquipDetail(equipId, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // The request goes out asynchronously, and the outcome arrives only through urlCallback.
        sendAsyncRequest(url, params, EquipDetailResultBean.class, callback);

    }

    /**
     * 获取线路列表信息
     *
     * @param descr       设备名称
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkRouteLineList(String descr, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // This params object is also used by getRouteAndTags, so a call to either method leaves
        // its descr and paging on the shared instance.
        if (mCheckRouteLineListParams == null) {
            mCheckRouteLineListParams = new CheckRepairIntegrityListParams();
        }
        // descr carries the search text for route lines, whereas checkEquipList filters by name on
        // its own instance.
        mCheckRouteLineListParams.descr = descr;
        mCheckRouteLineListParams.pageNo = pageNo;
        mCheckRouteLineListParams.pageSize = pageSize;

        String url = Urls.CHECK_ROUTE_LINE_LIST;
        // The JSON is taken from the shared object at this moment, so a getRouteAndTags call made
        // before the reply arrives does not alter this request.
        String params = JsonEncodeUtil.encode(mCheckRouteLineListParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                // A route line list reply is delivered as result.result from
                // RepairIntegrityResultBean, the same bean type that several other list endpoints
                // here use.
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // descr is not declared final but is never reassigned, so Java 8 lets
                            // this retry capture it.
                            checkRouteLineList(descr, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // RepairIntegrityResultBean.class tells sendAsyncRequest which bean type to hand to the
        // callbacks above.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }

    /**
     * 获取线路详情
     *
     * @param routeLineId 线路id
     * @param urlCallback
     */
    public void getRouteLineDetail(final String routeLineId, final ResponseResult urlCallback) {
        // A new params instance is built for each call, like the other detail lookups, so nothing
        // carries over from a previous route line.
        final CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = routeLineId;
        String url = Urls.ROUTE_LINE_DETAIL;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<RouteLineResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RouteLineResultBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RouteLineResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // Passes the route line payload from RouteLineResultBean to the caller.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry repeats the lookup for the same routeLineId once the token
                            // is fresh.
                            getRouteLineDetail(routeLineId, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // The request goes out asynchronously; the caller learns the result only through
        // urlCallback.
        sendAsyncRequest(url, params, RouteLineResultBean.class, callback);
    }

    /**
     * 获取维护计划列表
     *
     * @param code        设备编码
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkMaintenancePlanList(String code, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Created on first use and kept for later maintenance plan queries on this instance.
        if (mCheckMaintenancePlanParams == null) {
            mCheckMaintenancePlanParams = new CheckRepairIntegrityListParams();
        }
        // The equipment code is the filter. For example, checkMaintenancePlanList("EQ-01", 1, 10,
        // cb) sends code EQ-01 and asks for page 1 with 10 rows.
        mCheckMaintenancePlanParams.code = code;
        mCheckMaintenancePlanParams.pageNo = pageNo;
        mCheckMaintenancePlanParams.pageSize = pageSize;

        String url = Urls.CHECK_MAINTENANCE_PLAN_LIST;
        // Only code, pageNo and pageSize have been written to this instance, so those are the
        // filter values this method itself controls.
        String params = JsonEncodeUtil.encode(mCheckMaintenancePlanParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The plan list payload is passed on as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // code is captured without being final, which is allowed because it is
                            // never reassigned; the retry sends the same code and page.
                            checkMaintenancePlanList(code, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Parsed into RepairIntegrityResultBean, the same type the route line, work order, spare
        // part and main order lists use.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }

    /**
     * 获取维护详情
     *
     * @param id
     * @param urlCallback
     */
    public void getMaintenanceDetail(String id, final ResponseResult urlCallback) {
        // A new id wrapper is built for each call, so concurrent detail lookups do not share a
        // params object.
        final CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = id;
        String url = Urls.MAINTENANCE_DETAIL;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<MaintenanceDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, MaintenanceDetailResultBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, MaintenanceDetailResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The maintenance detail payload goes to the caller as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The same id is requested again after a successful refresh.
                            getMaintenanceDetail(id, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Runs asynchronously; the outcome is reported only through urlCallback.
        sendAsyncRequest(url, params, MaintenanceDetailResultBean.class, callback);
    }

    /**
     * 提交设备维护数据
     *
     * @param status         工单状态 status 0-jsa 1-jmp 2-jop 3-joa
     * @param code           设备Code
     * @param codeDescr      设备描述
     * @param counter        计数器读数
     * @param cycle          周期
     * @param cycleType      周期计数器读数 周期单位
     * @param id             设备id
     * @param isInterrupt    是否可在没有进行上游工单的情况下完成维护任务
     * @param isProduction   是否是车间生产
     * @param isTask         是否调用后台定时任务创建工单 日期是否为当前日期后7日内的生成工单
     * @param jobPlan        作业计划
     * @param remarks        作业计划备注
     * @param jobType        维护工作类型
     * @param listJobPlan    维护计划人员信息
     * @param equipLocation  设备位置
     * @param equipLocationId  设备位置id
     * @param repairOrderPriority  工作优先级
     * @param equipName      设备名称
     * @param equipId        设备维护id
     * @param repairOrderStatus  进度（状态） 0：JDO 待维护 1：JMP 维护中
     * @param isSqe          0: 无需审核所有人都可以看 1:需要审核 只有SQE可以看 8 进行中
     * @param taskDate       计划开始时间 年月日
     * @param taskEndDate    计划完成时间 年月日
     * @param urlCallback
     */
    public void commitMaintenanceData(String status, String code, String codeDescr, String counter, String cycle,
                                      String cycleType, String id, String isInterrupt, String isProduction, String isTask,
                                      String jobPlan, String remarks, String jobType, List<JobPlanInfoBean> listJobPlan,
                                      String equipLocation, String equipLocationId, String repairOrderPriority,
                                      String equipName, String equipId, String repairOrderStatus, String isSqe,
                                      String taskDate, String taskEndDate, final ResponseResult urlCallback) {

        // The commit body is reused across commits. Every argument is written below, either
        // directly or into a nested bean, so each commit replaces the previous one's values. Bean
        // fields this method never assigns keep whatever they already held.
        if (mCommitMaintenanceParams == null) {
            mCommitMaintenanceParams = new MaintenanceDetailInfoBean();
        }
        // Scalar fields are copied straight from the arguments. The plan text, its remarks and the
        // equipment data are nested into beans further down.
        mCommitMaintenanceParams.status = status;
        mCommitMaintenanceParams.code = code;
        mCommitMaintenanceParams.codeDescr = codeDescr;
        mCommitMaintenanceParams.counter = counter;
        mCommitMaintenanceParams.cycle = cycle;
        mCommitMaintenanceParams.cycleType = cycleType;
        mCommitMaintenanceParams.id = id;
        mCommitMaintenanceParams.isInterrupt = isInterrupt;
        mCommitMaintenanceParams.isProduction = isProduction;
        mCommitMaintenanceParams.isTask = isTask;
        // jobType is copied as given; the method does not check it against any list of job types.
        mCommitMaintenanceParams.jobType = jobType;
        //维护人员信息
        mCommitMaintenanceParams.listJobPlan = listJobPlan;
        //工作优先级
        mCommitMaintenanceParams.repairOrderPriority = repairOrderPriority;
        //进度
        mCommitMaintenanceParams.repairOrderStatus = repairOrderStatus;
        //0: 无需审核所有人都可以看 1:需要审核 只有SQE可以看 8 进行中
        mCommitMaintenanceParams.isSqe = isSqe;
        //计划起止时间
        mCommitMaintenanceParams.taskDate = taskDate;
        // Both dates are stored as the strings the caller passes, with no parsing or ordering
        // check between start and end.
        mCommitMaintenanceParams.taskEndDate = taskEndDate;

        // jobPlan and remarks are wrapped in a new JobPlanBean, so the body carries them as one
        // nested object under jobPlan rather than as two top-level strings.
        JobPlanBean mPlanBean = new JobPlanBean();
        mPlanBean.jobPlan = jobPlan;
        mPlanBean.remarks = remarks;
        // The String parameter named jobPlan and the bean field jobPlan differ in type: the bean
        // receives the wrapper, not the raw text.
        mCommitMaintenanceParams.jobPlan = mPlanBean;

        // The equipment is sent as a nested DeviceBean whose positionLevel holds the location. For
        // example, equipName pump with equipLocation Hall A becomes maintenanceDevice with name
        // pump and positionLevel name Hall A.
        DeviceBean mDeviceBean = new DeviceBean();
        PositionLevelBean mPositionLevelBean = new PositionLevelBean();
        mPositionLevelBean.name = equipLocation;
        mPositionLevelBean.id = equipLocationId;

        mDeviceBean.name = equipName;
        mDeviceBean.id = equipId;
        mDeviceBean.positionLevel = mPositionLevelBean;
        // The device bean is replaced wholesale on each commit, so no location or id from an
        // earlier commit survives.
        mCommitMaintenanceParams.maintenanceDevice = mDeviceBean;

        String url = Urls.MAINTENANCE_DATA_COMMIT;
        // The whole nested structure, including listJobPlan, is serialized into a single JSON
        // string at this point.
        String params = JsonEncodeUtil.encode(mCommitMaintenanceParams);
        HttpResponseCallback callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean result) {
                if (mActivity == null) {
                    return;
                }
                // Commits report success with result.message, the server's text, rather than a
                // data payload as the list and detail lookups do.
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    urlCallback.resSuccess(result.message);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // All 23 data arguments are passed back in signature order, so the
                            // retried commit rebuilds the same body. Many are adjacent Strings,
                            // and the compiler would not catch two of them swapped.
                            commitMaintenanceData(status, code, codeDescr, counter, cycle, cycleType, id, isInterrupt, isProduction,
                                    isTask, jobPlan, remarks, jobType, listJobPlan, equipLocation, equipLocationId,
                                    repairOrderPriority, equipName, equipId, repairOrderStatus, isSqe, taskDate, taskEndDate, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            // A failed refresh ends the commit attempt with the refresh's error
                            // message.
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    // A rejected commit surfaces the server's message, which the caller receives
                    // through the same resFailure path as transport errors.
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // The reply is parsed into the plain CommonBean, which carries retCode and message.
        sendAsyncRequest(url, params, CommonBean.class, callback);
    }

    /**
     * 删除维护计划
     *
     * @param id
     * @param urlCallback
     */
    public void deleteMaintenancePlan(String id, final ResponseResult urlCallback) {
        // Deletion needs only the plan id, wrapped in a new CommonUserIdParams.
        final CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = id;
        String url = Urls.MAINTENANCE_DELETE;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // As with the commits, a successful delete yields the server message string,
                    // not a payload.
                    urlCallback.resSuccess(result.message);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The delete is issued again for the same id after a successful
                            // refresh.
                            deleteMaintenancePlan(id, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Runs asynchronously; the caller is told only through urlCallback.
        sendAsyncRequest(url, params, CommonBean.class, callback);
    }

    /**
     * 查询工作单列表
     *
     * @param code             设备编码
     * @param equipItem        设备位置tag
     * @param repairOrderStatus 进度（状态） 输入值：跟据单子的进度状态 0：JDO 待维护 1：JMP 维护中
     * @param excutorId         当前登录人
     * @param equipLocationId   设备位置id
     * @param preview           0:按照列索引 1:按照日历索引
     * @param onlyWeek          是否按照周计划维护 1:周计划 0:月计划
     * @param pageNo            页数
     * @param pageSize          每页条数
     * @param urlCallback       回调
     */
    public void checkWorkOrderList(String code, String equipItem, String repairOrderStatus, String excutorId, String equipLocationId,
                                   String preview, String onlyWeek, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Created once and reused for later work order queries on this instance.
        if (mCheckWorkOrderParams == null) {
            mCheckWorkOrderParams = new CheckRepairIntegrityListParams();
        }

        // A new DeviceBean carrying only the tag is built per call; its name, id and positionLevel
        // stay unset.
        DeviceBean mDeviceBean = new DeviceBean();
        mDeviceBean.tag = equipItem;

        // mDevice is replaced on each call, while code, status, executor, location, preview,
        // onlyWeek and paging overwrite the values left on the reused object.
        mCheckWorkOrderParams.code = code;
        mCheckWorkOrderParams.mDevice = mDeviceBean;
        mCheckWorkOrderParams.repairOrderStatus = repairOrderStatus;
        mCheckWorkOrderParams.excutorId = excutorId;
        mCheckWorkOrderParams.equipLocationId = equipLocationId;
        // preview and onlyWeek are passed through as strings exactly as given; nothing here checks
        // them against the documented values.
        mCheckWorkOrderParams.preview = preview;
        mCheckWorkOrderParams.onlyWeek = onlyWeek;
        // The paging ints share the object with seven filter values, all of which are rewritten
        // above before encoding.
        mCheckWorkOrderParams.pageNo = pageNo;
        mCheckWorkOrderParams.pageSize = pageSize;

        String url = Urls.CHECK_WORK_ORDER_LIST;
        // Encoded right away, so the nested device tag and every filter are fixed for this request
        // before it is sent.
        String params = JsonEncodeUtil.encode(mCheckWorkOrderParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The work order list payload goes to the caller as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry sends all nine filter and paging arguments again; the
                            // object is rebuilt from them rather than reused as left.
                            checkWorkOrderList(code, equipItem, repairOrderStatus, excutorId, equipLocationId,
                                    preview, onlyWeek, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Sent asynchronously; the method returns before any callback fires.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }

    /**
     * 获取工作单详情
     *
     * @param id 工作单详情id
     */
    public void getWorkOrderDetail(String id, final ResponseResult urlCallback) {
        // A new id wrapper is built per call, so detail lookups never reuse list state.
        final CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = id;
        String url = Urls.WORK_ORDER_DETAIL;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<WorkOrderDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, WorkOrderDetailResultBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, WorkOrderDetailResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The work order detail payload from WorkOrderDetailResultBean goes to the
                    // caller.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Repeats the lookup for the same id once the token has been
                            // refreshed.
                            getWorkOrderDetail(id, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // The outcome is delivered only through urlCallback once the reply is parsed.
        sendAsyncRequest(url, params, WorkOrderDetailResultBean.class, callback);
    }

    /**
     * 提交工作单数据
     *
     * @param status                  传入值 0：JDO 待维护 1：JMP 维护中 2.周期为空也不接，(设备停机看不到) 3:JFC 待验收， 4:(作业者记录) 5:(司机记录) 6:(DM记录)
     * @param code                    设备编码
     * @param codeDescr               设备描述
     * @param endDate                 预期完成
     * @param mainOrder               工单代码
     * @param deviceImportantPosition 重要设备
     * @param id                      工单id
     * @param isChildOrder            子工单选择0
     * @param isSubsequentOrder       是否存在后续工单 1:存在 0:不存在
     * @param jobClzName              jobClzName
     * @param jobPlan                 作业计划
     * @param jobPlanRemarks          作业计划备注
     * @param pmNo                    pmNo
     * @param expectedDate            计划工期
     * @param equipLocation           设备位置
     * @param equipLocationId         设备位置id
     * @param equipName               设备名称
     * @param equipId                 设备id
     * @param subsequentOrder         后续工单
     * @param jobType                 维护工作类型
     * @param repairOrderPriority
     * @param maintenanceRecord       维护记录
     * @param repairOrderStatus       传入值 0，1，2,3  0：JDO 待维护 1：JMP 维护中 2.周期为空也不接，(设备停机看不到) 3:JFC 待验收，
     * @param repairOrderStatusName   工单状态名称
     * @param roStartdate             开始工期
     * @param startDate               开始日期
     * @param actualFinishDate        实际完成日期
     * @param workConditionsName      工作记录
     * @param repairOrderUserId       发起人 维护类型 传入 drivero：0  maintenanceo：1
     * @param listRepairWorktime      所用工时 listRepairWorkTime
     * @param listFiles               上传的图片
     * @param workUser                执行人
     * @param line                    线路信息
     */
    public void commitWorkOrderData(String status, String code, String codeDescr, String endDate, String mainOrder,
                                    String deviceImportantPosition, String id, String isChildOrder, String isSubsequentOrder,
                                    String jobClzName, String jobPlan, String jobPlanRemarks, String pmNo, String expectedDate,
                                    String equipLocation, String equipLocationId, String equipName, String equipId, String subsequentOrder,
                                    String jobType, String repairOrderPriority, String maintenanceRecord, String repairOrderStatus,
                                    String repairOrderStatusName, String roStartdate, String startDate, String workConditionsName,
                                    String repairOrderUserId, List<RepairWorktimeInfoBean> listRepairWorktime,
                                    List<UploadFileInfoBean> listFiles, CommonSimpleBean workUser, LinesBean line, String actualFinishDate,
                                    final ResponseResult urlCallback) {
        // The work order commit body is created once and reused. Fields this method does not
        // assign keep their earlier values.
        if (mCommitWorkOrderParams == null) {
            mCommitWorkOrderParams = new WorkOrderDetailInfoBean();
        }
        // Scalar fields copy straight across, but some are renamed on the way, as the next lines
        // show.
        mCommitWorkOrderParams.status = status;
        mCommitWorkOrderParams.code = code;
        mCommitWorkOrderParams.codeDescr = codeDescr;
        mCommitWorkOrderParams.repairOrderStatus = repairOrderStatus;
        mCommitWorkOrderParams.repairOrderStatusName = repairOrderStatusName;
        mCommitWorkOrderParams.mainOrder = mainOrder;
        mCommitWorkOrderParams.deviceImportantPosition = deviceImportantPosition;
        mCommitWorkOrderParams.id = id;
        mCommitWorkOrderParams.isChildOrder = isChildOrder;
        mCommitWorkOrderParams.isSubsequentOrder = isSubsequentOrder;
        // The jobClzName argument lands in the jobClz field.
        mCommitWorkOrderParams.jobClz = jobClzName;
        // Unlike commitMaintenanceData, the plan text and its remarks stay flat strings here, not
        // a nested JobPlanBean.
        mCommitWorkOrderParams.jobPlan = jobPlan;
        mCommitWorkOrderParams.jobPlanRemarks = jobPlanRemarks;
        mCommitWorkOrderParams.pmNo = pmNo;
        mCommitWorkOrderParams.expectedDate = expectedDate;
        mCommitWorkOrderParams.subsequentOrder = subsequentOrder;
        // endDate is stored as expectedFinishDate; there is no separate end date field set by this
        // method.
        mCommitWorkOrderParams.expectedFinishDate = endDate;
        mCommitWorkOrderParams.jobType = jobType;
        mCommitWorkOrderParams.repairOrderPriority = repairOrderPriority;
        mCommitWorkOrderParams.maintenanceRecord = maintenanceRecord;
        mCommitWorkOrderParams.roStartdate = roStartdate;
        mCommitWorkOrderParams.startDate = startDate;
        // actualFinishDate comes last in the signature but is set here alongside the other dates.
        mCommitWorkOrderParams.actualFinishDate = actualFinishDate;

        // workConditionsName fills the workConditions field.
        mCommitWorkOrderParams.workConditions = workConditionsName;
        mCommitWorkOrderParams.repairOrderUserId = repairOrderUserId;
        // Both lists are stored by reference. A token retry encodes the same lists again, so any
        // change the caller makes to them in between is what the retry sends.
        mCommitWorkOrderParams.listRepairWorktime = listRepairWorktime;
        mCommitWorkOrderParams.listFiles = listFiles;

        //执行人
        mCommitWorkOrderParams.workUser = workUser;
        //线路
        mCommitWorkOrderParams.line = line;

        // The device is nested the same way as in commitMaintenanceData: name and id on
        // DeviceBean, with location name and id on its positionLevel.
        DeviceBean mDeviceBean = new DeviceBean();
        PositionLevelBean mPositionLevelBean = new PositionLevelBean();
        mPositionLevelBean.name = equipLocation;
        mPositionLevelBean.id = equipLocationId;

        mDeviceBean.name = equipName;
        mDeviceBean.id = equipId;
        mDeviceBean.positionLevel = mPositionLevelBean;
        // The device bean is rebuilt on every commit, so no earlier commit's location or equipment
        // id survives.
        mCommitWorkOrderParams.maintenanceDevice = mDeviceBean;

        String url = Urls.WORK_ORDER_DATA_COMMIT;
        // The entire body, including the file and worktime lists, is serialized in one step here.
        String params = JsonEncodeUtil.encode(mCommitWorkOrderParams);
        HttpResponseCallback callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // Success passes the server's message text, not a data payload.
                    urlCallback.resSuccess(result.message);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // All 33 data arguments are passed back in signature order. When
                            // adding a parameter, update this call to match, because a swap
                            // between adjacent Strings would compile.
                            commitWorkOrderData(status, code, codeDescr, endDate, mainOrder,
                                    deviceImportantPosition, id, isChildOrder, isSubsequentOrder,
                                    jobClzName, jobPlan, jobPlanRemarks, pmNo, expectedDate,
                                    equipLocation, equipLocationId, equipName, equipId, subsequentOrder,
                                    jobType, repairOrderPriority, maintenanceRecord, repairOrderStatus,
                                    repairOrderStatusName, roStartdate, startDate, workConditionsName,
                                    repairOrderUserId, listRepairWorktime, listFiles, workUser, line, actualFinishDate, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            // A failed refresh reports the refresh's error instead of the overdue
                            // reply.
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    // Any non-OK, non-overdue code reports the server's message.
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Parsed into CommonBean, which exposes only retCode and message.
        sendAsyncRequest(url, params, CommonBean.class, callback);
    }

    /**
     * 删除工作单
     *
     * @param id
     * @param urlCallback
     */
    public void deleteWrokOrder(String id, final ResponseResult urlCallback) {

        // A new id wrapper is built per call; only the work order id is sent.
        final CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = id;
        String url = Urls.WORK_ORDER_DELETE;
        String params = JsonEncodeUtil.encode(commonUserIdParams);
        HttpResponseCallback callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // A successful delete passes the server message to the caller.
                    urlCallback.resSuccess(result.message);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The same id is deleted again after the token refresh succeeds.
                            deleteWrokOrder(id, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Sent asynchronously; the result reaches the caller only via urlCallback.
        sendAsyncRequest(url, params, CommonBean.class, callback);
    }

    /**
     * 查询工作单状态
     */
    public void getWorkOrderState(String type, final ResponseResult urlCallback) {
        // TypeParams carries just the type string, and a new instance is built for each call.
        final TypeParams typeParams = new TypeParams();
        typeParams.type = type;
        String url = Urls.WORK_ORDER_STATE;
        String params = JsonEncodeUtil.encode(typeParams);
        HttpResponseCallback callback = new HttpResponseCallback<WordOrderStateResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, WordOrderStateResultBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, WordOrderStateResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The state list payload from WordOrderStateResultBean is passed on as
                    // result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry asks for the same type once the token is fresh.
                            getWorkOrderState(type, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Runs asynchronously; nothing is returned from this method itself.
        sendAsyncRequest(url, params, WordOrderStateResultBean.class, callback);
    }

    /**
     * 查询维护完整性差异化数据
     *
     * @param type        0:维护计划详情差异 1:工作单情故图差异 2:维护计划
     * @param urlCallback
     */
    public void getDiffData(String type, final ResponseResult urlCallback) {
        // The type string is passed through unchecked; the documented values are the ones the
        // server distinguishes.
        final TypeParams typeParams = new TypeParams();
        typeParams.type = type;
        String url = Urls.REPAIR_INTEGRITY_DIFF_DATA;
        String params = JsonEncodeUtil.encode(typeParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityDiffDataResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityDiffDataResultBean helperDetailBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityDiffDataResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The diff data payload goes to the caller as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // After a refresh, the same type is requested again.
                            getDiffData(type, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Parsed into RepairIntegrityDiffDataResultBean before the callbacks run.
        sendAsyncRequest(url, params, RepairIntegrityDiffDataResultBean.class, callback);
    }

    /**
     * 获取备件列表
     *
     * @param partNo      备件编号
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkSparesPartList(String partNo, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Created on the first spare part query and reused afterwards.
        if (mCheckSparesPartParams == null) {
            mCheckSparesPartParams = new CheckRepairIntegrityListParams();
        }

        // The part number is sent in the code field, the same field maintenance plan queries use
        // for equipment code, though on a separate params instance.
        mCheckSparesPartParams.code = partNo;
        mCheckSparesPartParams.pageNo = pageNo;
        mCheckSparesPartParams.pageSize = pageSize;

        String url = Urls.SPARES_PART_LIST;
        // The body is fixed at this point, so a later spare part query cannot alter it.
        String params = JsonEncodeUtil.encode(mCheckSparesPartParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The spare part list payload is passed on as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // partNo is captured without being final, which is allowed because it
                            // is never reassigned; the retry resends it unchanged.
                            checkSparesPartList(partNo, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Shares RepairIntegrityResultBean with the other list endpoints.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }

    /**
     * 获取主工单列表
     *
     * @param roMainorderId 主工单id
     * @param pageNo        页数
     * @param pageSize      每页条数
     * @param urlCallback
     */
    public void getMainOrderList(String roMainorderId, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Created once per model instance for main order queries.
        if (mCheckMainOrderListParams == null) {
            mCheckMainOrderListParams = new CheckRepairIntegrityListParams();
        }

        // The main order id goes into the generic id field of the list params.
        mCheckMainOrderListParams.id = roMainorderId;
        mCheckMainOrderListParams.pageNo = pageNo;
        mCheckMainOrderListParams.pageSize = pageSize;

        String url = Urls.MAIN_ORDER_LIST;
        String params = JsonEncodeUtil.encode(mCheckMainOrderListParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The main order list payload reaches the caller as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry requests the same main order and page again.
                            getMainOrderList(roMainorderId, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Sent asynchronously; the outcome arrives through urlCallback.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }

    /**
     * 选择设备名称和位置列表
     *
     * @param name        设备名称
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkEquipLocationAndName(String name, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // This search sets the same fields as checkEquipList but keeps its own params instance and
        // uses a different endpoint, so the two searches do not overwrite each other.
        if (mEquipLocationAndNameParams == null) {
            mEquipLocationAndNameParams = new CheckRepairIntegrityListParams();
        }
        mEquipLocationAndNameParams.name = name;
        mEquipLocationAndNameParams.pageNo = pageNo;
        mEquipLocationAndNameParams.pageSize = pageSize;

        String url = Urls.EQUIP_LOCATION_AND_NAME_LIST;
        // Encoded from this method's own instance only.
        String params = JsonEncodeUtil.encode(mEquipLocationAndNameParams);
        // Replies are parsed into EquipResultBean, the same type checkEquipList uses.
        HttpResponseCallback callback = new HttpResponseCallback<EquipResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, EquipResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, EquipResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The name and location list payload is passed on as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Re-runs the same search and page once the token is fresh.
                            checkEquipLocationAndName(name, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Runs asynchronously; the caller hears back only through urlCallback.
        sendAsyncRequest(url, params, EquipResultBean.class, callback);
    }

    /**
     * 获取设备系列文件
     *
     * @param fileName    搜索条件
     * @param type        文件类型 0:系统文件 1:SWI 2:SDL
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void checkManagerSystemList(String fileName, String type, final String pageNo, final String pageSize, final ResponseResult urlCallback) {
        // Created once and reused for later system file searches on this instance.
        if (mManagerSystemListParams == null) {
            mManagerSystemListParams = new ManagerSystemListParams();
        }
        mManagerSystemListParams.fileName = fileName;
        mManagerSystemListParams.type = type;
        // Paging arrives as strings here, so the caller does the number formatting, for example
        // pageNo "1" and pageSize "20".
        mManagerSystemListParams.pageNo = pageNo;
        mManagerSystemListParams.pageSize = pageSize;

        String url = Urls.MANAGER_SYSTEM_LIST;
        // All four fields are rewritten above, so nothing from a previous file search is sent.
        String params = JsonEncodeUtil.encode(mManagerSystemListParams);
        HttpResponseCallback callback = new HttpResponseCallback<ManagerSystemFilesResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, ManagerSystemFilesResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, ManagerSystemFilesResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The file list payload from ManagerSystemFilesResultBean goes to the caller.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry resends the same file name, type and string paging.
                            checkManagerSystemList(fileName, type, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Parsed into ManagerSystemFilesResultBean before either callback runs.
        sendAsyncRequest(url, params, ManagerSystemFilesResultBean.class, callback);
    }

    /**
     * 获取线路列表新接口信息
     *
     * @param descr       设备名称
     * @param pageNo      页数
     * @param pageSize    每页条数
     * @param urlCallback
     */
    public void getRouteAndTags(String descr, final int pageNo, final int pageSize, final ResponseResult urlCallback) {
        // Reuses the params object shared with checkRouteLineList, so whichever of the two runs
        // last leaves its descr and paging on it.
        if (mCheckRouteLineListParams == null) {
            mCheckRouteLineListParams = new CheckRepairIntegrityListParams();
        }
        mCheckRouteLineListParams.descr = descr;
        mCheckRouteLineListParams.pageNo = pageNo;
        mCheckRouteLineListParams.pageSize = pageSize;

        // Same body shape as checkRouteLineList, but posted to a different URL.
        String url = Urls.ROUTE_AND_TAGS;
        String params = JsonEncodeUtil.encode(mCheckRouteLineListParams);
        HttpResponseCallback callback = new HttpResponseCallback<RepairIntegrityResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, RepairIntegrityResultBean equipResultBean) {
                if (mActivity == null) {
                    return;
                }
                urlCallback.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, RepairIntegrityResultBean result) {
                if (mActivity == null) {
                    return;
                }
                if (result.retCode.equals(Constant.RETCODE_OK)) {
                    // The route and tag payload is passed on as result.result.
                    urlCallback.resSuccess(result.result);
                } else if (result.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Repeats this endpoint rather than checkRouteLineList, with the same
                            // descr and page.
                            getRouteAndTags(descr, pageNo, pageSize, urlCallback);
                        }

                        @Override
                        public void resFailure(String error_msg) {
                            urlCallback.resFailure(error_msg);
                        }
                    });
                } else {
                    urlCallback.resFailure(result.message);
                }
            }
        };
        // Replies are parsed into RepairIntegrityResultBean, like the older route line list.
        sendAsyncRequest(url, params, RepairIntegrityResultBean.class, callback);
    }


}
