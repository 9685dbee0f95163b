/*
 * Shows a pop-up when the user receives money. It fills the payer's avatar, the amount and a label
 * from intent extras, and plays a cash sound. When opened for the ranking, it fetches the forced
 * ranking, reads the user's new rank from the raw JSON result and compares it with the rank stored
 * in DefaultPreferences. If the rank improved, it posts the difference to MyHandler, which shows
 * the improvement and notifies RankRefreshController. When opened for the history, it notifies the
 * controller at once.
 */
package com.jx885.reward.ui.wallet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilAudio;
import com.jx885.library.view.CircleImageView;
import com.jx885.library.view.RiseNumberTextView;
import com.jx885.reward.R;
import com.jx885.reward.controller.RankRefreshController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.response2.GetLaudRankingResponse;
import com.jx885.reward.model.BeanRewardHistory;
import com.jx885.reward.storage.DefaultPreferences;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RewardReceiverTipsActivity extends FragmentActivity {
    /**
     * The handler holds the activity only through a WeakReference, so queued messages do not keep
     * a finished activity alive.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private TextView reward_tips_rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_receive_tips);

        BeanRewardHistory data = (BeanRewardHistory) getIntent().getSerializableExtra("data");
        boolean isActivityRewardRank = getIntent().getBooleanExtra("isActivityRewardRank", false);
        boolean isActivityRewardHistory = getIntent().getBooleanExtra("isActivityRewardHistory", false);
        // When the extra is missing, msgType defaults to 7; only 101 selects the commission layout
        // below.
        int msgType = getIntent().getIntExtra("msgType", 7);
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");

        CircleImageView reward_tips_img = findViewById(R.id.reward_tips_img);
        RiseNumberTextView reward_tips_money = findViewById(R.id.reward_tips_money);
        TextView reward_tips_content = findViewById(R.id.reward_tips_content);
        TextView reward_tips_type = findViewById(R.id.reward_tips_type);
        reward_tips_rank = findViewById(R.id.reward_tips_rank);

        findViewById(R.id.reward_tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Glide.with(this).load(data.getHeadPic())
                .error(R.mipmap.ic_default_head)
                .into(reward_tips_img);
        reward_tips_money.setText(Common.double2string(Common.string2double(data.getLaudMoney())));
        // Type 101 uses the commission label and the content extra. Every other type uses the tip
        // label and builds the text from the payer's name.
        if (msgType == 101) {
            reward_tips_type.setText("佣金");
            reward_tips_content.setText(content);
        } else {
            reward_tips_type.setText("打赏");
            String name = data.getName();
            // An anonymous payer gets a generic sentence instead of a name.
            if (TextUtils.equals(name, "匿名")) {
                reward_tips_content.setText("有人给您打赏了，快去看看吧");
            } else {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(name + "给您打赏了");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_333));
                // Bold and colour cover only the name at the start of the text; a three-character
                // name spans characters 0 to 3.
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, data.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, data.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                reward_tips_content.setText(spannableStringBuilder);
            }
        }
        // The sound plays for every message type, before any network request.
        UtilAudio.pay(this, R.raw.cash_recived);
        if (isActivityRewardRank) {
            AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int id, String param) throws HttpException {
                    return JX885Action.getLaudRanking(true);
                }

                @Override
                public void onSuccess(int id, Object obj) {
                    GetLaudRankingResponse response = (GetLaudRankingResponse) obj;
                    if (response.isSucc()) {
                        try {
                            // The rank is read from the raw result string: the "data" object's
                            // "MyRank" integer. Any parse error is caught and printed, and no rank
                            // line is shown.
                            Object result = new JSONObject(response.getResult()).get("data");
                            int rankPosition = new JSONObject(result.toString()).getInt("MyRank");
                            int localRank = DefaultPreferences.getRankPositionMine();
                            // Only a positive new rank replaces the stored one.
                            if (rankPosition > 0) {
                                DefaultPreferences.setRankPositionMine(rankPosition);
                            }
                            // The improvement is measured only when an earlier rank was stored
                            // and the new one is positive. For example, stored 50 and new 42 give
                            // 8; a new rank of 60 gives -10, and nothing is shown.
                            if (localRank > 0 && rankPosition > 0) {
                                int leftRanking = localRank - rankPosition;
                                if (leftRanking > 0) {
                                    mHandler.sendMessage(mHandler.obtainMessage(mHandler.MSG_RANK_REFRESH, leftRanking));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int id, int state, Object obj) {

                }
            });
        } else if (isActivityRewardHistory) {
            // The history path notifies the controller without fetching a rank or showing a rank
            // line.
            RankRefreshController.getInstance().onChanged();
        }
    }

    private static class MyHandler extends Handler {
        /**
         * Message code checked in handleMessage; it is the only code this handler acts on.
         */
        private int MSG_RANK_REFRESH = 7;

        private final WeakReference<RewardReceiverTipsActivity> mActivity;

        MyHandler(RewardReceiverTipsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RewardReceiverTipsActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (null == activity) return;
            if (msg.what == MSG_RANK_REFRESH) {//排行提升
                // msg.obj holds the Integer improvement; it is turned into text to build and
                // measure the span.
                String rank = msg.obj + "";
                SpannableStringBuilder sp = new SpannableStringBuilder("恭喜您，排名向前提升了 " + rank + " 位");
                ForegroundColorSpan fs = new ForegroundColorSpan(activity.getResources().getColor(R.color.default_color_red));
                // The span starts at 12 because the text before the number is 11 characters plus a
                // space. An improvement of "8" is styled over characters 12 to 13.
                sp.setSpan(new StyleSpan(Typeface.BOLD), 12, rank.length() + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(fs, 12, rank.length() + 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                activity.reward_tips_rank.setText(sp);
                activity.reward_tips_rank.setVisibility(View.VISIBLE);
                // The controller is notified only after the improvement has been shown.
                RankRefreshController.getInstance().onChanged();
            }
        }
    }
}
