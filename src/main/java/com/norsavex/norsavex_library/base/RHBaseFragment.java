/*
 * Builds the fragment's view in onCreateView: it inflates fragment_rh_base and slips the content
 * layout beneath the state views. It hands both to StateViewHelper with the retry hooks, then
 * calls findView and then init. There is no title step as in RHBaseActivity. The show methods need
 * onCreateView to have run first, since that is where mStateViewHelper is made.
 */
package com.norsavex.norsavex_library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavex.norsavex_library.R;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;

/**
 * Base of the app's fragments, the fragment side of RHBaseActivity: the content layout is laid
 * under the state views of fragment_rh_base, then findView and init run.
 */
public abstract class RHBaseFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    private StateViewHelper mStateViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both are set in onAttach, which comes before onCreateView, so findView and init can use
        // them.
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_rh_base, container, false);
        // Inflating against root without attaching gives the content layout params from root.
        // Adding it at index 0 places it before the state views, so they draw over it.
        View contentView = inflater.inflate(setContentLayout(), root, false);
        root.addView(contentView, 0);
        // The runnables call the hooks when a tap happens, so a subclass's override is the one
        // that runs.
        mStateViewHelper = new StateViewHelper(root, contentView, new Runnable() {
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
        // findView runs before init, so init can rely on the views it looked up.
        findView(contentView);
        init();
        return root;
    }

    protected abstract int setContentLayout();

    protected abstract void findView(View view);

    protected abstract void init();

    /**
     * Called when the error or no-network view is tapped.
     */
    protected void errorRetryRefreshListener() {
    }

    /**
     * Called when the empty view is tapped.
     */
    protected void emptyRetryRefreshListener() {
    }

    /**
     * Each show method passes the helper the index of one state view, or -1 for the content. Every
     * other view is hidden, so the latest call decides what is visible.
     */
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

    /**
     * The result comes back to this fragment's onActivityResult.
     */
    public void startActivityForResult(Class<?> cls, String key, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mActivity, cls);
        // The whole bundle travels as one extra under key; the started screen reads it back with
        // getBundleExtra(key).
        intent.putExtra(key, bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is passed to PermissionsManager, the same as RHBaseActivity does.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
