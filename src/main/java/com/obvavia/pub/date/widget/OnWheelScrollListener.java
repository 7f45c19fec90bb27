package com.obvavia.pub.date.widget;

/**
 * 滚轮动画监听接口
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     *
     * @param wheel 滚轮的具体对象
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     *
     * @param wheel 滚轮对象
     */
    void onScrollingFinished(WheelView wheel);
}
