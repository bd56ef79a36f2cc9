package com.norsavex.norsavex_library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavex.norsavex_library.R;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.util.ActivityUtil;

/**
 * Base of every screen. The screen's layout (setContentLayout) is put under the title bar of
 * activity_rh_base; then findView gets the content view, initTitle builds the title bar through
 * TitleBarHelper and init loads the data. The show*View methods switch between the content and
 * the loading, error, no-network and empty views; a tap on the error or no-network view calls
 * errorRetryRefreshListener, a tap on the empty view emptyRetryRefreshListener.
 */
public abstract class RHBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    private StateViewHelper mStateViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_rh_base);
        ViewGroup container = (ViewGroup) findViewById(R.id.rh_base_container_fl);
        View contentView = LayoutInflater.from(this).inflate(setContentLayout(), container, false);
        container.addView(contentView, 0);
        mStateViewHelper = new StateViewHelper(container, contentView, new Runnable() {
            @Override
            public void run() {
                errorRetryRefreshListener();
            }
        }, new Runnable() {
            @Override
            public void run() {
                emptyRetryRefreshListener();
            }
        });
        findView(contentView);
        initTitle();
        init();
    }

    /**
     * @return the layout of the screen's content
     */
    protected abstract int setContentLayout();

    /**
     * Looks up the views of the content layout.
     */
    protected abstract void findView(View view);

    protected abstract void initTitle();

    protected abstract void init();

    /**
     * Called when the error or no-network view is tapped; screens that load data reload here.
     */
    public void errorRetryRefreshListener() {
    }

    /**
     * Called when the empty view is tapped.
     */
    public void emptyRetryRefreshListener() {
    }

    public void showLoadingView() {
        mStateViewHelper.show(0);
    }

    public void showDataView() {
        mStateViewHelper.show(-1);
    }

    public void showErrorView() {
        mStateViewHelper.show(1);
    }

    public void showNoNetworkView() {
        mStateViewHelper.show(2);
    }

    public void showEmptyView() {
        mStateViewHelper.show(3);
    }

    public void startActivity(Class<?> cls) {
        ActivityUtil.startActivity(this, cls);
    }

    /**
     * Opens cls with the bundle as a Bundle extra under key.
     */
    public void startActivity(String key, Bundle bundle, Class<?> cls) {
        ActivityUtil.startActivity(this, key, bundle, cls);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, String key, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getAppManager().removeActivity(this);
    }
}
