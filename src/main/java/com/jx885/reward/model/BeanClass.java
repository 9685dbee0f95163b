/*
 * A coach's course type (课程类型) with the fields GetClasstype returns and PostClasstype sends:
 * ID, name, price and memo.
 */
package com.jx885.reward.model;

import java.io.Serializable;

/**
 * Description: 课程类型
 */

public class BeanClass implements Serializable {
    private int ID;
    private String name;
    private int price;
    private String memo;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
