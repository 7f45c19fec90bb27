/*
 * Plain holder for one charity-sale item: id, title, image address, price, share counts, time and
 * an ended flag. Every field is kept as a String, so callers convert values before doing
 * arithmetic or comparisons.
 */
package com.obvavia.entity;

public class AuctionEntity {

    //义卖id
    private String id;

    //标题
    private String title;

    //图片地址
    private String img;

    //义卖价
    private String price;

    //总份数
    private String num;

    //时间
    private String time;

    //剩余份数
    private String rest_num;

    //是否已结束
    private String is_over;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Remaining shares, kept as text alongside the total held in num.
     */
    public String getRest_num() {
        return rest_num;
    }

    public void setRest_num(String rest_num) {
        this.rest_num = rest_num;
    }

    /**
     * The ended flag is a String as well; its exact values are set by whoever fills this object.
     */
    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }
}
