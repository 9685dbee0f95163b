/*
 * Lazily created single registry, built like BalanceController, that sends a parameterless
 * rank-changed signal to every registered IRankChangeListener when onChanged is called.
 */
package com.jx885.reward.controller;

import java.util.HashSet;
import java.util.Set;

public class RankRefreshController {

    /**
     * Set semantics: a listener registered twice is notified only once, and a single unregister
     * removes it completely.
     */
    private Set<IRankChangeListener> mListeners = new HashSet<>();// 要接收数据变化的对象集合、

    private static RankRefreshController mModel;

    private RankRefreshController(){

    }

    public static RankRefreshController getInstance(){
        if(mModel == null){
            mModel = new RankRefreshController();
        }
        return mModel;
    }

    public void registerRankListener(IRankChangeListener listener){
        mListeners.add(listener);
    }

    public void unRegisterRankListener(IRankChangeListener listener){
        mListeners.remove(listener);
    }

    public void onChanged() {
        if (mListeners != null) {
            for (IRankChangeListener listener : mListeners) {
                listener.onRankChange();
            }
        }
    }
}
