package com.obvavia.pub.date.widget;

/**
 * 可以接收滚轮变化的接口类
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮的值发生变化时
     *
     * @param wheel    滚轮对象
     * @param oldValue 变化之前的值
     * @param newValue 最新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
