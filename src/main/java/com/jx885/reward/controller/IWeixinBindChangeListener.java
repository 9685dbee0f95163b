/*
 * Callback fired by WeixinBindController after each bind attempt, passing the user that was
 * submitted.
 */
package com.jx885.reward.controller;

import com.jx885.reward.model.BeanWXUser;

public interface IWeixinBindChangeListener {

    void onWeixinBindChange(BeanWXUser user);
}
