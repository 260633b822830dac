/*
 * Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel; the
 * served versions need the old com.android.support library). Written from the app's callers
 * (screens.ZoneDetailsFragment, AddZoneView): panel height, anchor point, scrollable-view helper,
 * panel slide listeners, the fade click listener and the panel state. Its first child fills the
 * layout; its second child, the panel, sits at the bottom and shows the panel height when
 * collapsed, the anchor share of the height when anchored, all of it when expanded and nothing
 * when hidden. State changes happen at once (no dragging) and are told to the listeners; a tap
 * above an open panel goes to the fade click listener.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        /** slideOffset: 0 when collapsed, 1 when expanded. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight;
    private float anchorPoint = 1f;
    private ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    private View.OnClickListener fadeOnClickListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** Share of the layout's height (0 to 1) that an anchored panel shows. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public void setScrollableViewHelper(ScrollableViewHelper helper) {
        scrollableViewHelper = helper;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // Null and DRAGGING are ignored here, whereas the library throws IllegalArgumentException
        // for them.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        View panel = getPanel();
        float offset = state == PanelState.EXPANDED ? 1f : state == PanelState.ANCHORED ? anchorPoint : 0f;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, offset);
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** How much of the panel shows in the current state, for a layout of the given height. */
    private int visiblePanelHeight(int height) {
        switch (panelState) {
            case EXPANDED:
                return height;
            case ANCHORED:
                // The library places an anchored panel at anchorPoint of its slide range (panel
                // height minus panelHeight) above the collapsed position. With a 1000 px panel,
                // panelHeight 100 and anchorPoint 0.5, it shows 550 px, where this stub shows 500.
                return Math.max(panelHeight, (int) (height * anchorPoint));
            case HIDDEN:
                return 0;
            default:
                return Math.min(panelHeight, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? Math.max(0, height - (panelState == PanelState.HIDDEN ? 0 : panelHeight)) : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, width, main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int top = height - visiblePanelHeight(height);
            panel.layout(0, top, width, top + panel.getMeasuredHeight());
        }
    }

    private boolean touchAbovePanel(MotionEvent ev) {
        View panel = getPanel();
        return fadeOnClickListener != null && panel != null
                && (panelState == PanelState.EXPANDED || panelState == PanelState.ANCHORED)
                && ev.getY() < panel.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchAbovePanel(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return touchAbovePanel(ev);
        }
        // Here any UP above the panel calls the fade listener, even after a drag; the library
        // calls it only when the finger moved no more than the drag slop.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchAbovePanel(ev)) {
            fadeOnClickListener.onClick(this);
        }
        return true;
    }
}
