/*
 * Plain holder for one donation category: its id, display name and image address, all as Strings.
 */
package com.obvavia.entity;

public class LoveEntity {

    //爱心类型id
    private String id;

    //名称
    private String name;

    //图片地址
    private String img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
