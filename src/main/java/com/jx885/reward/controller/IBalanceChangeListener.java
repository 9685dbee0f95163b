/*
 * Callback fired by BalanceController.onChanged, with no data, to signal a balance change.
 */
package com.jx885.reward.controller;

public interface IBalanceChangeListener {

    void onBalanceChange();
}
