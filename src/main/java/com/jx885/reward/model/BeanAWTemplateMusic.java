/*
 * One background music track of the award dictionary: its id, display name and the file address
 * that is appended to musicOSSPath. Not final: BeanGRTemplateMusic reuses it for graduation cards.
 */
package com.jx885.reward.model;

import com.pengl.PLRecyclerView.ItemType;

import java.io.Serializable;

/**
 * Description: 奖状模板音乐
 */

public class BeanAWTemplateMusic implements Serializable, ItemType {
    private int id;
    private String name;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int itemType() {
        return 0;
    }
}
