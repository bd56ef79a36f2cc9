/*
 * Lays out a header above and a footer below the Pullable child, shifting all of them by the
 * current pull, and drives a small state machine from touch events. Moves while IDLE or PULLING
 * change mPullDownY or mPullUpY; release either starts refreshing or loading, parking the header
 * or footer at full height with an animation, or slides back. The caller's refreshFinish or
 * loadmoreFinish moves to FINISHING, and after a delay the layout animates back and returns to
 * IDLE.
 */
package com.norsavex.norsavex_library.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one Pullable child (e.g. PullableRecycleView). Pulled down at its top far
 * enough and released, it calls OnRefreshListener.onRefresh; pulled up at its bottom, onLoadMore.
 * The header or footer stays out until refreshFinish or loadmoreFinish reports the result
 * (SUCCEED or FAIL), shows it briefly and slides back.
 */
public class PullToRefreshLayoutTwo extends FrameLayout {

    /**
     * refreshFinish and loadmoreFinish treat any value other than SUCCEED as a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Only IDLE and PULLING let a move change the pull; REFRESHING, LOADING and FINISHING hold the
     * offsets until an animation or finish resets them.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;
    private static final int FINISHING = 4;

    /**
     * Set by the caller when the last load-more found no more rows; the footer then says so.
     */
    public boolean notData;

    private OnRefreshListener mListener;
    private final TextView mHeadView;
    private final TextView mFootView;
    private View mContentView;
    private Pullable mPullable;
    /**
     * How far the content is pulled down (>= 0) and up (<= 0); also the pull needed to act.
     */
    private float mPullDownY;
    private float mPullUpY;
    /**
     * 60dp in pixels: the height of header and footer and the pull that triggers an action, e.g.
     * 180px at density 3.
     */
    private final int mRefreshDist;
    private float mLastY;
    private int mState = IDLE;
    private ValueAnimator mAnimator;

    public PullToRefreshLayoutTwo(Context context) {
        this(context, null);
    }

    public PullToRefreshLayoutTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Computed before the header and footer are created, because newStateView reads it for
        // their height.
        mRefreshDist = (int) (60 * getResources().getDisplayMetrics().density);
        mHeadView = newStateView();
        mFootView = newStateView();
        addView(mHeadView);
        addView(mFootView);
    }

    private TextView newStateView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshDist));
        return textView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                // Header and footer are added in the constructor, before inflated children, and
                // are TextViews, so they never match; if several children are Pullable, the last
                // one is used.
                mContentView = getChildAt(i);
                mPullable = (Pullable) mContentView;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int offset = (int) (mPullDownY + mPullUpY);
        // The header's bottom follows mPullDownY: at 0 it lies entirely above the view; pulled
        // 90px with mRefreshDist 180 it spans -90 to 90 and the content starts at 90.
        mHeadView.layout(0, (int) mPullDownY - mRefreshDist, width, (int) mPullDownY);
        int contentBottom = offset + bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadView && child != mFootView) {
                child.layout(0, offset, width, offset + child.getMeasuredHeight());
                if (child == mContentView) {
                    contentBottom = offset + child.getMeasuredHeight();
                }
            }
        }
        mFootView.layout(0, contentBottom, width, contentBottom + mRefreshDist);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPullable == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, so the pull feels heavier than a scroll.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                if (mState != IDLE && mState != PULLING) {
                    break;
                }
                // Continue a pull down already under way, or start one only when not pulled up,
                // moving down and the child is at its top; the clamp stops a backward move at zero
                // instead of turning it into a pull up.
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && mPullable.canPullDown())) {
                    mPullDownY = Math.max(0, mPullDownY + dy);
                } else if (mPullUpY < 0 || (dy < 0 && mPullable.canPullUp())) {
                    mPullUpY = Math.min(0, mPullUpY + dy);
                }
                if (mPullDownY > 0 || mPullUpY < 0) {
                    mState = PULLING;
                    // E.g. with mRefreshDist 120 a 300px finger move gives mPullDownY 150, past
                    // the threshold, so the release text is shown.
                    mHeadView.setText(mPullDownY >= mRefreshDist ? "释放立即刷新" : "下拉刷新");
                    mFootView.setText(-mPullUpY >= mRefreshDist ? "释放立即加载" : "上拉加载更多");
                    requestLayout();
                    // The list neither scrolls nor takes a click while it is pulled.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (mState == PULLING) {
                    // Pulled back to zero: the gesture becomes a normal scroll again.
                    mState = IDLE;
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULLING) {
                    release();
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Always consumes the gesture, so this layout keeps receiving moves even when the child
        // would not.
        return true;
    }

    private void release() {
        if (mPullDownY >= mRefreshDist) {
            autoRefresh();
        } else if (-mPullUpY >= mRefreshDist) {
            // The state is set before the listener runs, so a listener that finishes at once still
            // moves on to FINISHING.
            mState = LOADING;
            mFootView.setText("正在加载...");
            // Parks the footer fully visible below the content until loadmoreFinish.
            animateTo(0, -mRefreshDist);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            mState = IDLE;
            animateTo(0, 0);
        }
    }

    /**
     * Shows the header and refreshes as if the user had pulled.
     */
    public void autoRefresh() {
        mState = REFRESHING;
        mHeadView.setText("正在刷新...");
        // The listener is called right away, while the header is still sliding to full height.
        animateTo(mRefreshDist, 0);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    /**
     * @param result SUCCEED or FAIL
     */
    public void refreshFinish(int result) {
        mHeadView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        finishLater();
    }

    /**
     * @param result SUCCEED or FAIL; with notData set the footer says there is no more data
     */
    public void loadmoreFinish(int result) {
        // notData takes precedence over the result and is never cleared here; the caller must
        // reset it.
        mFootView.setText(notData ? "没有更多数据了" : result == SUCCEED ? "加载成功" : "加载失败");
        finishLater();
    }

    private void finishLater() {
        mState = FINISHING;
        // For these 500ms the result text stays visible and FINISHING blocks new pulls.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = IDLE;
                animateTo(0, 0);
            }
        }, 500);
    }

    private void animateTo(final float pullDownY, final float pullUpY) {
        if (mAnimator != null) {
            // Cancelling first keeps two animators from writing the offsets at once.
            mAnimator.cancel();
        }
        final float startDown = mPullDownY;
        final float startUp = mPullUpY;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Interpolates from where the pull was when the animation began; e.g. going from
                // 150 to 120, at fraction 0.5 mPullDownY is 135.
                mPullDownY = startDown + (pullDownY - startDown) * fraction;
                mPullUpY = startUp + (pullUpY - startUp) * fraction;
                requestLayout();
            }
        });
        mAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout);
    }
}
