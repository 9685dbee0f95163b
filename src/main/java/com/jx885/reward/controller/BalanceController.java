/*
 * Lazily created, process-wide registry that passes a parameterless balance-changed signal to
 * every registered IBalanceChangeListener whenever any holder of the instance calls onChanged.
 */
package com.jx885.reward.controller;

import java.util.HashSet;
import java.util.Set;

public class BalanceController {

    /**
     * A HashSet, so a listener registered twice is kept and notified once, and notification order
     * is not defined.
     */
    private Set<IBalanceChangeListener> mListeners = new HashSet<>();// 要接收数据变化的对象集合、

    private static BalanceController mInstance;

    private BalanceController(){

    }

    public static BalanceController getInstance(){
        if(mInstance == null){
            mInstance = new BalanceController();
        }
        return mInstance;
    }

    public void registerBalanceListener(IBalanceChangeListener listener){
        mListeners.add(listener);
    }

    public void unRegisterBalanceListener(IBalanceChangeListener listener){
        mListeners.remove(listener);
    }

    public void onChanged() {
        if (mListeners != null) {
            for (IBalanceChangeListener listener : mListeners) {
                listener.onBalanceChange();
            }

        }
    }
}
