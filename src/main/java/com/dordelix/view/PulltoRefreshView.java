/*
 * Adds pull-to-refresh at the top and pull-to-load at the bottom of a list or scroll view. A
 * header sits above the content, hidden by a top margin of minus its height, and a footer follows
 * the content; both gestures change only that header margin, which shifts everything below it.
 * onInterceptTouchEvent takes a vertical move when the content is at its top or bottom, and
 * onTouchEvent moves the margin by 0.3 of the finger travel, flipping the arrow as the release
 * threshold is crossed. On release startRefreshing or the footer branch calls its listener, and
 * the caller ends each operation with finishHeaderRefresh or finishFooterLoad.
 */
package com.dordelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordelix.R;

public class PulltoRefreshView extends LinearLayout {
    private LayoutInflater inflater;
    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    /**
     * Called from startRefreshing when a header refresh begins; may stay null.
     */
    private Updatable refreshListener;

    /**
     * Called when a pull-up is released past the footer threshold; may stay null.
     */
    private Refreshable loadListener;

    /**
     * While true, every touch is consumed without moving the header.
     */
    private boolean locked;

    private View headerView;
    private ImageView headerArrow;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;
    /**
     * Holds PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; it starts at 0, which is none of
     * them.
     */
    private int headerState;

    private boolean headerEnabled = true;

    private View footerView;
    private ImageView footerArrow;
    private TextView footerText;
    private ProgressBar footerProgress;
    private int footerHeight;
    private int footerState;

    private int pullDirection;

    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    private static final int PULL_UP = 0;
    private static final int PULL_DOWN = 1;

    /**
     * Scales finger travel into margin change, e.g. a 100 px drag moves the header 30 px.
     */
    private static final float OFFSET_RADIO = 0.3f;

    /**
     * Raw screen Y of the last handled event: set on down in onInterceptTouchEvent and after each
     * move in onTouchEvent.
     */
    private int lastTouchY;

    private boolean footerEnabled = true;

    /**
     * Set when a pull-up reaches the release threshold; finishFooterLoad then scrolls the content
     * by the footer height, and a later downward drag hides the footer first.
     */
    private boolean footerPending = false;
    /**
     * Set when a pull-down reaches the release threshold and left set if the user drags back; an
     * upward drag or finishHeaderRefresh clears it.
     */
    private boolean headerPending = false;


 private void initViews(){
	 
	 // Half a turn about the arrow's center; fillAfter keeps the end angle, so the arrow stays
	 // flipped until the reverse animation runs.
	 flipUpAnimation = new RotateAnimation(0f,-180f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

     flipUpAnimation.setInterpolator(new LinearInterpolator());

     flipUpAnimation.setDuration(250);

     flipUpAnimation.setFillAfter(true);

     flipDownAnimation = new RotateAnimation(-180f,0,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

    flipDownAnimation.setInterpolator(new LinearInterpolator());

    flipDownAnimation.setDuration(250);

    flipDownAnimation.setFillAfter(true);

    inflater = LayoutInflater.from(getContext());

    headerView = inflater.inflate(R.layout.refresh_header, this, false);

    headerArrow = (ImageView)headerView.findViewById(R.id.pull_to_refresh_image);

    headerText = (TextView)headerView.findViewById(R.id.pull_to_refresh_text);

    headerProgress = (ProgressBar)headerView.findViewById(R.id.pull_to_refresh_progress);

    // The header is measured on its own because its height is needed now, before any layout pass,
    // to hide it.
    measureChild(headerView);

    headerHeight = headerView.getMeasuredHeight();

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,headerHeight);

    // A negative margin equal to its height places the header just above the visible area.
    params.topMargin = -headerHeight;

    // Added in the constructor, so the header becomes child 0, ahead of the children inflated from
    // XML.
    addView(headerView,params);
 }

    public PulltoRefreshView(Context context) {
        super(context);
        initViews();
    }

    public PulltoRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onFinishInflate(){
    super.onFinishInflate();
    if(footerEnabled){
        // Appended after the inflated children, so the footer becomes the last child.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);

        footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);

        footerText = (TextView)footerView.findViewById(R.id.pull_to_load_text);

        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

        measureChild(footerView);

        footerHeight = footerView.getMeasuredHeight();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,footerHeight);

        addView(footerView,params);
    }
    findScrollableChild();
}

    private void findScrollableChild() {
        int count = getChildCount();
        // Header, content and footer make three; fewer children throws.
        if(count < 3) {
        throw new IllegalArgumentException("this layout must contain 3 child views,and " +
                "AdapterView or ScrollView must in the second position!");
    }
        // The last child, the footer, is skipped; if several children match, the last one found is
        // kept.
        for(int i=0;i<count - 1;i++){
        final View view = getChildAt(i);
        if(view instanceof AdapterView<?>){
            adapterView = (AdapterView<?>)view;
        }
        if(view instanceof ScrollView) {
            scrollView = (ScrollView)view;
        }
    }
        if(adapterView == null && scrollView == null) {
        throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
    }
    }

    private static void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if(p == null){
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A zero parent spec leaves the width unconstrained; only a positive layout height is used
        // exactly, otherwise the view takes its natural height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0,p.width);

        int lpHeight = p.height;

        int childHeightSpec;

        if(lpHeight > 0){
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }else{
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED );
        }

        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        int y = (int)ev.getRawY();

        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so the content still receives the gesture; only its
                // start point is recorded.
                this.lastTouchY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, since lastTouchY is not updated here on move.
                int deltaY = y - lastTouchY;

                if(adapterView != null) {
                    if(deltaY > 0) {
                        // A downward drag after the footer passed its threshold hides the footer
                        // again first, and gives up the gesture while a refresh or load is
                        // running.
                        if(footerPending){
                            setHeaderMargin(-headerHeight);
                            footerPending = false;
                            if(headerState == REFRESHING || footerState == REFRESHING){
                                break;
                            }
                        }
                    if(!headerEnabled) break;
                        View child = adapterView.getChildAt(0);
                        // An empty list has no child to test, so the gesture stays with the list.
                        if(child == null) break;
                        if(adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0){
                            pullDirection = PULL_DOWN;
                            return true;
                        }
                        int top = child.getTop();
                        int padding = adapterView.getPaddingTop();
                        // A first row within 11 px of the list's top padding also counts as
                        // scrolled to the top.
                        if(adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 11){
                            pullDirection = PULL_DOWN;
                            return true;
                        }
                    }else if(deltaY < 0){

                        // Mirror of the downward case: an upward drag after the header passed its
                        // threshold hides the header first.
                        if(headerPending) {
                            setHeaderMargin(-headerHeight);
                            headerPending = false;
                            if(headerState == REFRESHING || footerState == REFRESHING){
                               break;
                            }
                        }
                        if(!footerEnabled) break;
                        View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                        if(child == null) break;
                        // The list must show its last item, and that item's bottom must fit inside
                        // this view.
                        if(child.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1){
                            pullDirection = PULL_UP;
                            return true;
                        }
                    }
                }
                if(scrollView != null) {
                    View child = scrollView.getChildAt(0);
                    if(deltaY > 0 && scrollView.getScrollY() == 0){
                        if(headerEnabled){
                            pullDirection = PULL_DOWN;
                            return true;
                        }
                    }else if(deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()){
                        if(footerEnabled){
                            pullDirection = PULL_UP;
                            return true;
                        }
                    }
                }
            }
        return false;
}
    @Override
    public boolean onTouchEvent(MotionEvent ev){
        if(locked) return true;
        int y = (int)ev.getRawY();
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LayoutParams params = (LayoutParams)headerView.getLayoutParams();
                if(pullDirection == PULL_DOWN){
                    // A margin of 0 or more means the header is fully shown, so release starts the
                    // refresh; anything less snaps it back out of view.
                    if(params.topMargin >= 0){
                        startRefreshing();
                    }else{
                        setHeaderMargin(-headerHeight);
                    }
                }else if(pullDirection == PULL_UP){
                    // An upward pull makes the margin more negative; the footer is fully shown
                    // once its size reaches both heights, e.g. header 60 and footer 50 need -110,
                    // and one 170 px move gives -60 - 51 = -111.
                    if(Math.abs(params.topMargin) >= headerHeight + footerHeight){
                        footerState = REFRESHING;
                        // The margin is pinned at exactly that depth so the footer stays in view
                        // while loading.
                        setHeaderMargin(-(headerHeight + footerHeight));
                        footerArrow.setVisibility(View.GONE);
                        footerArrow.clearAnimation();
                        footerArrow.setImageDrawable(null);
                        footerProgress.setVisibility(View.VISIBLE);
                        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
                        if(loadListener != null){
                            loadListener.refresh();
                        }
                    }else{
                        setHeaderMargin(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is updated at the end of each move, so each delta is the travel since
                // the previous event.
                int deltaY = y - lastTouchY;
                if(pullDirection == PULL_DOWN){
                int offset = applyPullOffset(deltaY);
                // Crossing to an offset of 0 or more switches to the release state once; the state
                // check keeps the animation from restarting on every move.
                if(offset >= 0 && headerState != RELEASE_TO_REFRESH){
                    headerText.setText(R.string.pull_to_refresh_release_label);
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(flipUpAnimation);
                    headerState = RELEASE_TO_REFRESH;
                    headerPending = true;
                }else if(offset < 0 && offset > -headerHeight && headerState == RELEASE_TO_REFRESH){

                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(flipDownAnimation);
                    headerText.setText(R.string.pull_to_refresh_pull_label);
                    headerState = PULL_TO_REFRESH;
                }
            }else if(pullDirection == PULL_UP){
                int offset = applyPullOffset(deltaY);
                if(Math.abs(offset) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH){
                    footerText.setText(R.string.pull_to_refresh_footer_release_label);
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(flipUpAnimation);
                    footerState = RELEASE_TO_REFRESH;
                    footerPending = true;
                }else if(Math.abs(offset) < headerHeight + footerHeight && footerState == RELEASE_TO_REFRESH){
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(flipDownAnimation);
                    footerText.setText(R.string.pull_to_refresh_footer_pull_label);
                    footerState = PULL_TO_REFRESH;
                }
            }
                this.lastTouchY = y;
                break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * Returns the new header margin, e.g. a pull-down at -60 with deltaY 20 gives -60 + 6 = -54;
     * the int cast truncates toward zero, so an upward delta of 3 from -60 (-60.9) leaves the
     * margin at -60.
     */
    private int applyPullOffset(int deltaY){
        LayoutParams params = (LayoutParams)headerView.getLayoutParams();
        float newTopMargin = params.topMargin + deltaY * OFFSET_RADIO;
        // A pull-up stops moving down once the margin is back at -headerHeight or above, and a
        // pull-down stops moving up once it is at -headerHeight or below.
        if (deltaY > 0 && pullDirection == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
            return params.topMargin;
        }else if(deltaY < 0 && pullDirection == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight){
            return params.topMargin;
        }
        params.topMargin = (int)newTopMargin;
        headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }
    /**
     * Callable outside a gesture as well; it shows the header fully and swaps the arrow for the
     * progress bar before calling the listener.
     */
    public final void startRefreshing(){
        headerState = REFRESHING;
        setHeaderMargin(0);
        headerArrow.setVisibility(View.GONE);
        headerArrow.clearAnimation();
        headerArrow.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if(refreshListener != null) {
            // The header stays in REFRESHING until finishHeaderRefresh is called.
            refreshListener.update2();
        }
    }
    private void setHeaderMargin(int marginTopValue) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = marginTopValue;
        headerView.setLayoutParams(params);
        invalidate();
    }
    /**
     * Returns the header to its hidden, idle state; the arrow image is set again because
     * startRefreshing cleared it.
     */
    public final void finishHeaderRefresh(){
        setHeaderMargin(-headerHeight);
        headerArrow.setVisibility(View.VISIBLE);
        headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerProgress.setVisibility(View.GONE);
        headerState = PULL_TO_REFRESH;
        headerPending = false;
    }
    public final void finishFooterLoad() {
        setHeaderMargin(-headerHeight);
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(View.GONE);
        footerState = PULL_TO_REFRESH;
        // When footerPending is set, the content is scrolled by the footer height; the ListView
        // call passes a duration of 0.
        if(footerPending){
            if(adapterView != null && adapterView instanceof ListView){
                ((ListView) adapterView).smoothScrollBy(footerHeight, 0);
            }
            if(scrollView != null) {
                scrollView.smoothScrollBy(0, footerHeight);
            }
            footerPending = false;
        }
    }

    public final void setRefreshListener(final Updatable listener) {
        this.refreshListener = listener;
    }
    public final void setLoadListener(final Refreshable listener) {
        this.loadListener = listener;
    }
    /**
     * Stops upward pulls from being intercepted; a footer view already added in onFinishInflate
     * stays.
     */
    public final void disableFooter() {
        footerEnabled = false;
    }
}
