// Replacement written for this project of a library that no package registry serves (the erikw
// pull-to-refresh list): only the members the app calls. It shows no header.
package eu.erikw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that asks its {@link OnRefreshListener} to refresh when it is pulled down past its top,
 * that is when a touch drags down by {@link #PULL_DISTANCE_DP} while the first item is at the top.
 * It asks again only after {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends ListView {

    /** Told when the list is pulled down past its top. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_DISTANCE_DP = 64;

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /** Y of the touch where this gesture first found the list at its top; NaN until then. */
    private float pullStartY = Float.NaN;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /** Ends the refreshing state, so that the next pull asks for a refresh again. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isAtTop()) {
                    break;
                }
                if (Float.isNaN(pullStartY)) {
                    pullStartY = ev.getY();
                }
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (!refreshing && ev.getY() - pullStartY > pullDistance) {
                    refreshing = true;
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
