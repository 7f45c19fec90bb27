/*
 * Plain holder for one entry in the more page's list: column id, icon address and column name, all
 * as Strings.
 */
package com.obvavia.entity;

public class MorelistEntity {

    //栏目id
    private String id;

    //图标地址
    private String img;

    //栏目名称
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
