package com.obvavia.pub.date.widget;

/**
 * 滚轮的适配接口
 *
 */
public interface WheelAdapter {
    /**
     * 滚轮中的item个数
     */
    public int getItemsCount();

    /**
     * 获得指定下标的item
     *
     * @param index item的下标
     */
    public String getItem(int index);

    /**
     * 获得最长的item值，方便计算滚轮的宽度
     */
    public int getMaximumLength();
}
