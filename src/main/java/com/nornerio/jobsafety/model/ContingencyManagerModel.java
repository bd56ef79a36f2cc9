/*
 * Sends the emergency-management queries and hands each decoded result to the caller's
 * ResponseResult. Each public method fills a params object, encodes it to JSON with JsonEncodeUtil
 * and passes it to the private request helper. Along with it go a result bean class and a Runnable
 * that calls the same public method again with the same arguments. request builds the HTTP
 * callback that sorts each reply by retCode and runs that Runnable after UserModel refreshes the
 * token. The callbacks read mActivity from BaseModel to decide whether to report at all.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.BaseBean;
import com.nornerio.jobsafety.bean.ContingencyDrillResultBean;
import com.nornerio.jobsafety.bean.ContingencyKnowledgeResultBean;
import com.nornerio.jobsafety.bean.ContingencyLiaisonResultBean;
import com.nornerio.jobsafety.bean.ContingencyMaterialResultBean;
import com.nornerio.jobsafety.bean.ContingencyNameListResultBean;
import com.nornerio.jobsafety.bean.DrillDetailResultBean;
import com.nornerio.jobsafety.bean.KnowledgeFilesResultBean;
import com.nornerio.jobsafety.bean.ReservePlanDetailListResultBean;
import com.nornerio.jobsafety.bean.ReservePlanListResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.ContingencyDrillListParams;
import com.nornerio.jobsafety.params.ContingencyManagerCommonParams;
import com.nornerio.jobsafety.params.MaterialCommonParams;
import com.nornerio.jobsafety.params.MaterialListParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * 应急管理(应急预案、物资、联络人、知识、演练)接口。
 * "000000" passes result on, "100097" refreshes the token through UserModel and repeats the same
 * call, any other code goes to resFailure with the server message.
 */
public class ContingencyManagerModel extends BaseModel {

    /**
     * The activity goes to BaseModel; request later reads mActivity before reporting and gives it
     * to UserModel when the token has to be refreshed.
     */
    public ContingencyManagerModel(Activity activity) {
        super(activity);
    }

    /**
     * 应急预案项目列表
     */
    public void checkReservePlanList(final int pageNo, final int pageSize, final String name,
                                     final ResponseResult responseResult) {
        ContingencyManagerCommonParams params = new ContingencyManagerCommonParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.projectName = name;
        request(Urls.CONTINGENCY_RESERVE_PLAN_LIST, JsonEncodeUtil.encode(params), ReservePlanListResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        // The retry closes over the original arguments, so the repeated call asks
                        // for the same page and filter and reports to the same responseResult.
                        checkReservePlanList(pageNo, pageSize, name, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 项目的预案文件列表
     *
     * @param type 10.综合应急预案  20.专项应急预案  30.现场处置方案
     */
    public void getReservePlanDetailList(final int pageNo, final int pageSize, final String projectId,
                                         final String type, final ResponseResult responseResult) {
        ContingencyManagerCommonParams params = new ContingencyManagerCommonParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        // The project id goes in the generic id field of the shared params class, next to the plan
        // type code.
        params.id = projectId;
        params.type = type;
        request(Urls.CONTINGENCY_RESERVE_PLAN_DETAIL, JsonEncodeUtil.encode(params), ReservePlanDetailListResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        getReservePlanDetailList(pageNo, pageSize, projectId, type, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急物资列表
     */
    public void checkContingencyMaterialList(final int pageNo, final int pageSize, final String company,
                                             final String name, final String type,
                                             final ResponseResult responseResult) {
        // Company, name and type narrow the list. The three name-list methods below query values
        // for the same fields: names within a company, then types within a company and name.
        MaterialListParams params = new MaterialListParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.company = company;
        params.name = name;
        params.type = type;
        request(Urls.CONTINGENCY_MATERIAL_LIST, JsonEncodeUtil.encode(params), ContingencyMaterialResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        checkContingencyMaterialList(pageNo, pageSize, company, name, type, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急物资企业名称
     */
    public void getCompanyList(final ResponseResult responseResult) {
        // With no filters there is no body: a null params makes request use the overload that
        // takes the HTTP method and no JSON.
        request(Urls.COMPANY_NAME_LIST, null, ContingencyNameListResultBean.class, new Runnable() {
            @Override
            public void run() {
                // The retry takes only the callback, since the call sends nothing else.
                getCompanyList(responseResult);
            }
        }, responseResult);
    }

    /**
     * 企业的应急物资名称
     */
    public void getMaterialNameList(final String company, final ResponseResult responseResult) {
        MaterialCommonParams params = new MaterialCommonParams();
        params.company = company;
        request(Urls.MATERIAL_NAME_LIST, JsonEncodeUtil.encode(params), ContingencyNameListResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        getMaterialNameList(company, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急物资类型
     */
    public void getMaterialTypeList(final String company, final String name, final ResponseResult responseResult) {
        // Types are narrowed by both company and material name.
        MaterialCommonParams params = new MaterialCommonParams();
        params.company = company;
        params.name = name;
        request(Urls.MATERIAL_TYPE_LIST, JsonEncodeUtil.encode(params), ContingencyNameListResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        getMaterialTypeList(company, name, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急联络人列表
     */
    public void checkContingencyLiaisonList(final int pageNo, final int pageSize, final String type,
                                            final String searchName, final ResponseResult responseResult) {
        ContingencyManagerCommonParams params = new ContingencyManagerCommonParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.type = type;
        // The same searchName field is also sent by the knowledge and drill list queries.
        params.searchName = searchName;
        request(Urls.CONTINGENCY_LIAISON_LIST, JsonEncodeUtil.encode(params), ContingencyLiaisonResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        checkContingencyLiaisonList(pageNo, pageSize, type, searchName, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急知识分类列表
     */
    public void checkContingencyKnowledgeList(final String searchName, final int pageNo, final int pageSize,
                                              final ResponseResult responseResult) {
        ContingencyManagerCommonParams params = new ContingencyManagerCommonParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.searchName = searchName;
        request(Urls.CONTINGENCY_KNOWLEDGE_LIST, JsonEncodeUtil.encode(params), ContingencyKnowledgeResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        // The retry keeps this method's own argument order, with searchName first,
                        // unlike the other paged queries.
                        checkContingencyKnowledgeList(searchName, pageNo, pageSize, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急知识相关文件
     */
    public void checkContingencyKnowledgeFilesList(final String id, final String searchName,
                                                   final ResponseResult responseResult) {
        ContingencyManagerCommonParams params = new ContingencyManagerCommonParams();
        // Files are listed for one knowledge category id, with no paging fields set.
        params.id = id;
        params.searchName = searchName;
        request(Urls.CONTINGENCY_KNOWLEDGE_FILES_LIST, JsonEncodeUtil.encode(params), KnowledgeFilesResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        checkContingencyKnowledgeFilesList(id, searchName, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急演练列表
     */
    public void checkContingencyDrillList(final int pageNo, final int pageSize, final String searchName,
                                          final ResponseResult responseResult) {
        // The drill list uses its own params class instead of the shared
        // ContingencyManagerCommonParams.
        ContingencyDrillListParams params = new ContingencyDrillListParams();
        params.pageNo = pageNo;
        params.pageSize = pageSize;
        params.searchName = searchName;
        request(Urls.CONTINGENCY_DRILL_LIST, JsonEncodeUtil.encode(params), ContingencyDrillResultBean.class,
                new Runnable() {
                    @Override
                    public void run() {
                        checkContingencyDrillList(pageNo, pageSize, searchName, responseResult);
                    }
                }, responseResult);
    }

    /**
     * 应急演练详情
     */
    public void getDrillDetail(final String id, final ResponseResult responseResult) {
        // A detail lookup sends only the drill id, in CommonParams.
        CommonParams params = new CommonParams();
        params.id = id;
        request(Urls.DRILL_DETAIL, JsonEncodeUtil.encode(params), DrillDetailResultBean.class, new Runnable() {
            @Override
            public void run() {
                getDrillDetail(id, responseResult);
            }
        }, responseResult);
    }

    /**
     * Posts params (no body when null) and hands result on; retry runs after a token refresh.
     */
    private <T extends BaseBean> void request(String url, String params, Class<T> clazz, final Runnable retry,
                                              final ResponseResult responseResult) {
        // Each call gets a new callback bound to its own retry and responseResult, so overlapping
        // requests never share one.
        HttpResponseCallback<T> callback = new HttpResponseCallback<T>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, T failureBean) {
                // Once mActivity is null, the failure is dropped and responseResult is not called.
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            // Example: checkReservePlanList(1, 20, "a", r) gets the overdue code, UserModel
            // refreshes the token, and the Runnable calls checkReservePlanList(1, 20, "a", r)
            // again; if that reply carries the OK code, r.resSuccess receives its result.
            @Override
            public void onSuccess(int statusCode, T bean) {
                // As on failure, a reply that arrives after mActivity is null is ignored.
                if (mActivity == null) return;
                // The constant is the receiver of equals, so a reply with a null retCode falls
                // through to the last branch instead of throwing.
                if (Constant.RETCODE_OK.equals(bean.retCode)) {
                    // Only bean.result reaches the caller; retCode and message stay behind.
                    responseResult.resSuccess(bean.result);
                } else if (Constant.TOKEN_OVERDUE.equals(bean.retCode)) {
                    // 刷新token
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            retry.run();
                        }

                        @Override
                        public void resFailure(String message) {
                            // A failed refresh sends the refresh's own message to the original
                            // caller, and the original call is not repeated.
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    // Any other code, including a null one, sends the server's message from the
                    // bean.
                    responseResult.resFailure(bean.message);
                }
            }
        };
        // Methods with nothing to send pass null and go through the sendAsyncRequest overload that
        // names POST explicitly; the rest go through the overload that takes the JSON string.
        if (params == null) {
            sendAsyncRequest(HttpModel.HttpMethod.POST, url, clazz, callback);
        } else {
            sendAsyncRequest(url, params, clazz, callback);
        }
    }
}
