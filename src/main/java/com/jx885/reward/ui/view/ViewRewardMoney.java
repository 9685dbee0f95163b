/*
 * Displays an amount string split into a whole part and a fractional part in two text views. The
 * value comes from the RewardMoney attribute when the view is inflated from XML, or from a later
 * setMoney call; getMoney joins the two parts back.
 */
package com.jx885.reward.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jx885.reward.R;

/**
 * Description: 悬赏金额显示，整数部分与小数部分分开显示
 */
public class ViewRewardMoney extends LinearLayout {
    private Context context;
    private TextView tvMoneyYuan;
    private TextView tvMoneyFen;

    public ViewRewardMoney(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public ViewRewardMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ViewRewardMoney(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet set) {
        LayoutInflater.from(context).inflate(R.layout.view_reward_btn_money, this, true);
        tvMoneyYuan = findViewById(R.id.money_yuan);
        tvMoneyFen = findViewById(R.id.money_fen);

        // Index 0 is the first attribute of the RewardMoney styleable. A missing value gives null,
        // which fails to parse in setMoney and leaves the views unchanged.
        TypedArray a = getContext().obtainStyledAttributes(set, R.styleable.RewardMoney);
        String strMoney = a.getString(0);
        a.recycle();

        setMoney(strMoney);
    }

    public void setMoney(String strMoney) {
        try {
            // Whole values drop the fraction: "12.0" shows "12" and hides the fen view, while
            // "12.50" shows "12." and "50". Text that fails to parse throws, and the exception is
            // swallowed, leaving both views as they were.
            double dMoney = Double.valueOf(strMoney);
            int iMoney = (int) dMoney;
            if (iMoney == dMoney) {
                tvMoneyYuan.setText(iMoney+"");
                tvMoneyFen.setVisibility(View.GONE);
            } else {
                tvMoneyYuan.setText(strMoney.substring(0, strMoney.lastIndexOf(".") + 1));//保留小数点
                tvMoneyFen.setVisibility(View.VISIBLE);
                tvMoneyFen.setText(strMoney.substring((strMoney.lastIndexOf(".") + 1), strMoney.length()));//显示小数点后的数字
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取金额
     */
    public String getMoney(){
        // Rejoins the parts, e.g. "12." + "50" gives "12.50". For whole amounts only the integer
        // text is returned, so "12.0" comes back as "12".
        if (tvMoneyFen.getVisibility() == View.VISIBLE) {
            return tvMoneyYuan.getText().toString() + tvMoneyFen.getText().toString();
        }
        return tvMoneyYuan.getText().toString();
    }

}
