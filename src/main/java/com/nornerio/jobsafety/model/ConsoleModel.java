/*
 * Loads the console's data: paged task lists, temporary data, pending-task info and task counts.
 * Each method sends an async request through the base model and reports back through the
 * ResponseResult it is given. The list methods fill a params object kept in a field, encode it
 * with JsonEncodeUtil and send it. Every callback does nothing while mActivity is null, passes
 * bean.result on the OK code, refreshes the token and calls its own method again with the same
 * arguments on TOKEN_OVERDUE, and otherwise passes the server's message as a failure.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.ConsoleTaskResultBean;
import com.nornerio.jobsafety.bean.MessageTaskInfoResultBean;
import com.nornerio.jobsafety.bean.TaskCountResultBean;
import com.nornerio.jobsafety.bean.TemporaryDataResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.ConsoleTaskListParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * Holds one params object per list. Repeated calls, such as paging, reuse that object and only
 * change its page fields.
 */
public class ConsoleModel extends BaseModel {

    /**
     * Created on the first getWaitHandleTaskList call and reused after that. pageNo and pageSize
     * are overwritten on every call.
     */
    private ConsoleTaskListParams mWaitHandleTaskParams;
    /**
     * Used only by getTemporaryDataList. It is kept apart from the other lists so paging one list
     * never changes another list's request.
     */
    private ConsoleTaskListParams mTemporaryDataParams;
    /**
     * Used only by getAlreadyHandleTaskList, with the same lazy create-then-overwrite pattern.
     */
    private ConsoleTaskListParams mAlreadyHandleTaskParams;
    
    public ConsoleModel(Activity activity) {
        super(activity);

    }
    
    
    /**
     * Requests one page of pending tasks. page and pageCount are final because the token-refresh
     * callback captures them to repeat the same request.
     */
    public void getWaitHandleTaskList(final int page, final int pageCount, final ResponseResult responseResult){
        
        // Lazy creation means the first call pays the allocation and later calls reuse the object.
        if(mWaitHandleTaskParams == null) {
            mWaitHandleTaskParams = new ConsoleTaskListParams();
        }
        // The page fields are set before encoding, so the body holds this call's values. For
        // example, page 2 with pageCount 10 sends pageNo 2 and pageSize 10.
        mWaitHandleTaskParams.pageNo = page;
        mWaitHandleTaskParams.pageSize = pageCount;
        
        // The params are encoded when this line runs, before the request goes out asynchronously.
        sendAsyncRequest(Urls.WAITE_HANDLE_LIST,JsonEncodeUtil.encode(mWaitHandleTaskParams),ConsoleTaskResultBean.class,new HttpResponseCallback<ConsoleTaskResultBean>() {

            @Override
            public void onFailure(int code, String msg, ConsoleTaskResultBean bean) {
                // With mActivity null the caller gets no callback at all, neither success nor
                // failure.
                if(mActivity == null){
                    return;
                }
                // Transport failures report the library's msg. The bean may not be used here.
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int code, ConsoleTaskResultBean bean) {
                if(mActivity == null){
                    return;
                }
                // Only a retCode equal to RETCODE_OK counts as success. Any other code becomes
                // either a token retry or a failure.
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    // On an expired token the token is refreshed first, and the original call is
                    // repeated only after the refresh succeeds.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            // The retry reuses the captured arguments and the same responseResult,
                            // so the caller gets exactly one final answer. If the retry also
                            // returns TOKEN_OVERDUE, the same refresh path runs again.
                            getWaitHandleTaskList(page, pageCount, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            // A failed refresh reports the refresh's own message, not the message
                            // from the expired-token response.
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    // Any other server code reports bean.message.
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }

    
    /**
     * Pages through temporary data at its own URL. It parses TemporaryDataResultBean but otherwise
     * follows the same success, retry and failure path as the pending-task list.
     */
    public void getTemporaryDataList(final int page, final int pageCount, final ResponseResult responseResult){
        
        if(mTemporaryDataParams == null) {
            mTemporaryDataParams = new ConsoleTaskListParams();
        }
        mTemporaryDataParams.pageNo = page;
        mTemporaryDataParams.pageSize = pageCount;
        
        // The body comes from mTemporaryDataParams only, so pending-task paging cannot change it.
        sendAsyncRequest(Urls.TEMPORARY_DATA_LIST,JsonEncodeUtil.encode(mTemporaryDataParams),TemporaryDataResultBean.class,new HttpResponseCallback<TemporaryDataResultBean>() {

            @Override
            public void onFailure(int code, String msg, TemporaryDataResultBean bean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int code, TemporaryDataResultBean bean) {
                if(mActivity == null){
                    return;
                }
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    // Refreshes the token and, if that succeeds, repeats this same page request.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            getTemporaryDataList(page, pageCount, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }
    
    
    
    /**
     * Pages through already-handled tasks. It parses ConsoleTaskResultBean like the pending list
     * but posts to ALREADY_HANDLE_TASK_LIST.
     */
    public void getAlreadyHandleTaskList(final int page,final int pageCount,final ResponseResult responseResult){
        
        if(mAlreadyHandleTaskParams == null){
            mAlreadyHandleTaskParams = new ConsoleTaskListParams();
        }
        mAlreadyHandleTaskParams.pageNo = page;
        mAlreadyHandleTaskParams.pageSize = pageCount;
        
        sendAsyncRequest(Urls.ALREADY_HANDLE_TASK_LIST,JsonEncodeUtil.encode(mAlreadyHandleTaskParams),ConsoleTaskResultBean.class, new HttpResponseCallback<ConsoleTaskResultBean>() {

            @Override
            public void onFailure(int code, String msg, ConsoleTaskResultBean bean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int code, ConsoleTaskResultBean bean) {
                if(mActivity == null){
                    return;
                }
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    // A token retry here calls getAlreadyHandleTaskList again, not the
                    // pending-task method.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            getAlreadyHandleTaskList(page, pageCount, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }
    
    
    /**
     * Takes no paging arguments and sends no params object. It uses the overload that takes an
     * explicit POST method.
     */
    public void getWaitHandleTaskInfo(final ResponseResult responseResult){
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.TASK_HANDLE_INFO, MessageTaskInfoResultBean.class, new HttpResponseCallback<MessageTaskInfoResultBean>() {

            @Override
            public void onFailure(int code, String msg, MessageTaskInfoResultBean bean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(msg);
                
            }

            @Override
            public void onSuccess(int code, MessageTaskInfoResultBean bean) {
                if(mActivity == null){
                    return;
                }
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            // The retry only needs the callback, because the request carries no
                            // arguments.
                            getWaitHandleTaskInfo(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }

    /**
     * Kept apart from mWaitHandleTaskParams even though both post to WAITE_HANDLE_LIST. This way
     * the flow set below never shows up in plain pending-task requests.
     */
    private ConsoleTaskListParams  mTaskListParams;
    /**
     * Requests a page of the pending-task list narrowed by id, which travels in the body as
     * flow.id.
     */
    public void getTaskList(final int page, final int pageCount,final String id,final ResponseResult responseResult){
        if(mTaskListParams == null) {
            mTaskListParams = new ConsoleTaskListParams();
        }
        mTaskListParams.pageNo = page;
        mTaskListParams.pageSize = pageCount;
        
        // A new CommonUserIdParams is built on each call and replaces the previous flow, so an old
        // id is never sent with a new page.
        CommonUserIdParams params =new CommonUserIdParams();
        params.id = id;
        mTaskListParams.flow = params;
        // Uses the same URL and result type as getWaitHandleTaskList. Only the flow field in the
        // body is different.
        sendAsyncRequest(Urls.WAITE_HANDLE_LIST,JsonEncodeUtil.encode(mTaskListParams),ConsoleTaskResultBean.class,new HttpResponseCallback<ConsoleTaskResultBean>() {

            @Override
            public void onFailure(int code, String msg, ConsoleTaskResultBean bean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int code, ConsoleTaskResultBean bean) {
                if(mActivity == null){
                    return;
                }
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            // The retry passes id as well, so the repeated request has the same
                            // filter.
                            getTaskList(page, pageCount, id, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }
    
    
    /**
     * Fetches the console task counts with a POST and no params object, using the same retCode
     * handling as the other methods.
     */
    public void getAllTaskCount(final ResponseResult responseResult){
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.CONSOLE_TASK_COUNT, TaskCountResultBean.class, new HttpResponseCallback<TaskCountResultBean>() {

            @Override
            public void onFailure(int code, String msg, TaskCountResultBean bean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int code, TaskCountResultBean bean) {
                if(mActivity == null){
                    return;
                }
                if(bean.retCode.equals(Constant.RETCODE_OK)){
                    responseResult.resSuccess(bean.result);
                }else if(bean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object result) {
                            // After a successful refresh the count request runs again with the
                            // original callback.
                            getAllTaskCount(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            
                            // If the refresh fails, the caller sees the refresh's message, and the
                            // count request is not repeated.
                            responseResult.resFailure(msg);
                        }
                    });
                }else{
                    // Any server code other than OK or TOKEN_OVERDUE ends here with the server's
                    // own message.
                    responseResult.resFailure(bean.message);
                }
            }
            
        });
    }
    
    
    
}
