/*
 * Plain holder for one safety news item: its id, title and short introduction text, all stored as
 * Strings.
 */
package com.obvavia.entity;

public class SecurityEntity {

    //安全资讯id
    private String id;

    //标题
    private String title;

    //简介
    private String introduction;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
