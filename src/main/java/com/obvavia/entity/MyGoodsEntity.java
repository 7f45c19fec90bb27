/*
 * Holds one record of purchased shares as a mutable bean whose every field, money and dates
 * included, is a String with a getter and setter. No totals are computed here: total_money and
 * total_income are stored as supplied, so nothing keeps them in line with price times num or with
 * m_income.
 */
package com.obvavia.entity;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null until set.
 */
public class MyGoodsEntity {

    private String title;//名称

    private String total_time;//周期

    private String total_money;//金额

    private String m_income;//每月收益

    private String price;//每份价格

    private String num;//份数

    private String buy_time;//购买日期

    private String work_time;//开始日期

    private String to_time;//到账日期

    private String pay_time;//支付截止日期

    private String buy_rule;//购买规则

    private String pay_ment;//缴费规则

    private String total_income;//总收益

    /**
     * The total_income accessors come first, out of field order; like the others they assign the
     * argument without any check.
     */
    public String getTotal_income() {
        return total_income;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getM_income() {
        return m_income;
    }

    public void setM_income(String m_income) {
        this.m_income = m_income;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * num holds the share count as text; a caller multiplying it by price must parse both values
     * and handle text that is not a number.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getBuy_rule() {
        return buy_rule;
    }

    public void setBuy_rule(String buy_rule) {
        this.buy_rule = buy_rule;
    }

    public String getPay_ment() {
        return pay_ment;
    }

    public void setPay_ment(String pay_ment) {
        this.pay_ment = pay_ment;
    }


}
