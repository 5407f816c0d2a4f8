package com.obsalio.widget;

/**
 * The dragged view's news request: the same red dot as the float view's.
 */
final class NewsCallback extends NewsRequestCallback {

    NewsCallback(FloatingDraggedView floatView) {
        super(floatView.mImgNews);
    }
}
