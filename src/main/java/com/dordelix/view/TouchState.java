package com.dordelix.view;

/**
 * Touch states of TouchImageView.
 */
public enum TouchState {
    /**
     * Idle; double tap only acts in this state.
     */
    NONE,
    DRAG,
    ZOOM, // scale
    FLING, // inertia move
    /**
     * Set while ZoomAnimation runs; drags are ignored meanwhile.
     */
    ANIMATE_ZOOM
}
