/*
 * Horizontal pager: each child gets the full width and sits beside the previous one, and the
 * current page is shown by scrolling this group. A mainly horizontal drag past the touch slop is
 * intercepted, followed with the finger, and on release snapped to a page through the Scroller,
 * which computeScroll advances frame by frame. mCurScreen is the target page shared by all of
 * these.
 */
package cn.pelnevik.cailianshe.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this view. A horizontal swipe snaps to the nearest page (or
 * the next one on a fling) and tells the PageListener; setToScreen switches pages from code.
 * Vertical drags are left to the pages.
 */
public class ScrollLayout extends ViewGroup {

    public interface PageListener {
        void page(int page);
    }

    /**
     * Speed in pixels per second a release must exceed to move one page, whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mCurScreen;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * True once this group owns the gesture.
     */
    private boolean mDragging;
    private PageListener mPageListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    /**
     * Scrolls to the page without telling the listener; before the first layout the page is
     * taken up in onLayout.
     */
    public void setToScreen(int whichScreen) {
        mCurScreen = whichScreen;
        // Animates from the current offset to page * width; page 2 at width 480 targets 960.
        mScroller.startScroll(getScrollX(), 0, whichScreen * getWidth() - getScrollX(), 0);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are forced to this view's width but keep the parent's height spec; the
            // tallest child sets the height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Jumps only when no animation is running, so a relayout during a snap doesn't cut it
        // short.
        if (mScroller.isFinished()) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the Scroller's position and asks for another frame until it
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            // A touch during a running snap is taken over at once.
            mDragging = !mScroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - mDownX);
            // Claims the drag only when horizontal travel beats both the slop and the vertical
            // travel, leaving vertical drags to the pages.
            if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                mDragging = true;
                // Reset here so the first scrollBy doesn't jump by the slop distance.
                mLastX = ev.getX();
            }
            break;
        default:
            mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stops any running snap so the finger takes over at the current offset.
            mScroller.forceFinished(true);
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            scrollBy((int) (mLastX - ev.getX()), 0);
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = mVelocityTracker.getXVelocity();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            // Nearest page by the view's centre: at width 480, scrollX 250 gives (250 + 240) / 480
            // = 1.
            int page = (getScrollX() + getWidth() / 2) / getWidth();
            // A fast rightward release goes back one page from mCurScreen, not from the nearest
            // page.
            if (velocity > SNAP_VELOCITY) {
                page = mCurScreen - 1;
            } else if (velocity < -SNAP_VELOCITY) {
                page = mCurScreen + 1;
            }
            // Clamped to existing pages; with no children this gives 0.
            page = Math.max(0, Math.min(page, getChildCount() - 1));
            int old = mCurScreen;
            setToScreen(page);
            // The listener hears only real page changes.
            if (page != old && mPageListener != null) {
                mPageListener.page(page);
            }
            break;
        }
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }
}
