/*
 * Holds one purchasable project record as a plain data bean: every attribute, including amounts,
 * share counts, day counts and times, is kept as a String and exposed through a getter and setter
 * pair. Nothing here converts or validates the values, so code that does arithmetic on price, num
 * or rest_num must parse them itself and handle text that is not a number. Instances are mutable
 * and share no state; a caller fills one field by field and reads it back.
 */
package com.obvavia.entity;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * until its setter is called.
 */
public class GoodsEntity {
    
    //任务id
    private String id;


    //激励政策
    private String incentive_policies;

    //项目名称
    private String title;

    //商品简介
    private String intro;

    //项目周期
    private String total_time;

    //项目金额
    private String price;

    //返还收益比
    private String m_income;

    //计划购买份数
    private String num;

    //结束时间
    private String end_time;

    //剩余份数
    private String rest_num;

    //网友收益起租天数
    private String work_time;

    //系统收益起租天数
    private String to_time;

    //缴费规则
    private String pay_ment;

    //购买规则
    private String buy_rule;

    //支付截止时间
    private String pay_time;

    //商品生成时间
    private String creat_time;

    //是否可以购买
    private String is_over;

    //是否已截止开放
    private String is_end;

    //商品倒计时
    private String countdown;

    /**
     * Setters store the argument as given, null and empty strings included; none of them checks
     * ranges or links between fields, such as rest_num staying at or below num.
     */
    public String getIncentive_policies() {
        return incentive_policies;
    }

    public void setIncentive_policies(String incentive_policies) {
        this.incentive_policies = incentive_policies;
    }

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getM_income() {
        return m_income;
    }

    public void setM_income(String m_income) {
        this.m_income = m_income;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRest_num() {
        return rest_num;
    }

    public void setRest_num(String rest_num) {
        this.rest_num = rest_num;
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

    public String getPay_ment() {
        return pay_ment;
    }

    public void setPay_ment(String pay_ment) {
        this.pay_ment = pay_ment;
    }

    public String getBuy_rule() {
        return buy_rule;
    }

    public void setBuy_rule(String buy_rule) {
        this.buy_rule = buy_rule;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    /**
     * is_over and is_end are separate flags held as text; nothing here derives one from the other
     * or from end_time, so each must be set on its own.
     */
    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getIs_end() {
        return is_end;
    }

    public void setIs_end(String is_end) {
        this.is_end = is_end;
    }

    /**
     * countdown is stored next to end_time but is not computed from it here, so a caller that sets
     * one without the other leaves them out of step.
     */
    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }
}
