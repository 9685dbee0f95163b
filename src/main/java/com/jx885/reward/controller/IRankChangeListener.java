/*
 * Callback fired by RankRefreshController.onChanged, with no data, to signal a rank change.
 */
package com.jx885.reward.controller;

public interface IRankChangeListener {
    void onRankChange();
}
