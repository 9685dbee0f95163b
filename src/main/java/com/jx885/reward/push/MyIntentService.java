/*
 * Receives push SDK callbacks and turns transparent-message payloads into in-app actions.
 * onReceiveMessageData first acknowledges each message. It drops the message unless a user is
 * logged in, records whether the app is in the background into isAppInBack, and then passes the
 * JSON text to handlerMsg. handlerMsg either fetches an article and posts a notification (msgType
 * 6), or, for types 7 and 101, chooses between a notification through rewardNotify and a tips
 * activity through rewardNotifyDialog; rewardNotifyDialog itself falls back to rewardNotify.
 * onReceiveClientId reports the client ID to the server and keeps it only on success, while
 * command results are only logged.
 */
package com.jx885.reward.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilNotification;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response.ArticleResponse;
import com.jx885.reward.http.response.LoadLogResponse;
import com.jx885.reward.model.BeanRewardHistory;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.wallet.RewardRankActivity;
import com.jx885.reward.ui.wallet.RewardReceiverTipsActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The push SDK delivers its callbacks through the GTIntentService overrides below, and the only
 * per-instance state they share is isAppInBack.
 */
public class MyIntentService extends GTIntentService {

    private static final String TAG = MyIntentService.class.getSimpleName();
    private static int cnt;

    /**
     * Written in onReceiveMessageData just before handlerMsg runs, and read by handlerMsg to
     * choose the notification path or the dialog path. It keeps its previous value when a message
     * returns early before the assignment.
     */
    private boolean isAppInBack = false;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        NLog.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appId = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String packageName = msg.getPkgName();
        String cid = msg.getClientId();

        // The acknowledgement is sent with the task and message IDs before the payload is
        // examined, so it goes out even when the payload is null or later parsing fails; the code
        // 90001 is passed through unchanged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        NLog.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        NLog.d(TAG, "onReceiveMessageData -> appid = " + appId +
                "\ntaskid = " + taskId + "\nmessageid = " + messageId +
                "\npkg = " + packageName + "\ncid = " + cid);

        if (payload == null) {
            NLog.e(TAG, "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            NLog.d(TAG, "receiver payload = " + data);
            // Messages arriving while the stored user ID is zero or negative are dropped after
            // logging, and isAppInBack is left untouched for them.
            if (UserPreferences.getUserId() <= 0) return;
            isAppInBack = Common.isApplicationBroughtToBackgroundByTask(Common.getPackageName());
            // Any JSON, parsing or cast exception thrown from handlerMsg stops here, so a
            // malformed payload only prints a stack trace and the closing log line still runs.
            try {
                handlerMsg(context, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NLog.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    // 通知透传获取clientID推送到自己的服务器
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // A null or empty client ID is never sent to the server.
        if (TextUtils.isEmpty(clientid)) return;
        // Request code 1 is the same value used by every request made in this class.
        AsyncTaskManager.getInstance(context).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String param) throws HttpException {
                return UserAction.pushChannel(clientid);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                BaseResponse response = (BaseResponse) result;
                // Only a server-confirmed ID is persisted. On rejection the stored ID is reset to
                // empty, so a non-empty stored value means the server accepted that ID.
                if (response.isSucc()) {
                    NLog.d(TAG, "ClientID[" + clientid + "]--提交至服务端成功。");
                    DefaultPreferences.setClientID(clientid);
                } else {
                    NLog.e(TAG, "ClientID[" + clientid + "]--提交至服务端失败：" + response.getErrInfo());
                    DefaultPreferences.setClientID("");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        NLog.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        NLog.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // 10009 is handled as a set-tag result and 10006 as a feedback result, each by casting to
        // the matching message type; any other action is only logged above.
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps the set-tag status code to readable text and logs it together with the serial number;
     * nothing is stored or returned.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // The code string is parsed to an int; any value without a case below keeps the default
        // unknown-error text.
        int status = Integer.valueOf(code);
        String text = "设置标签失败, 未知异常";
        switch (status) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        NLog.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the feedback fields; nothing is stored or acted on.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        NLog.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Expects JSON with msgType and a message object holding title, content, eventTime and
     * eventUserId; a missing required field throws JSONException up to onReceiveMessageData. For
     * example, {"msgType":6,"newsId":12,"message":{...}} leads to an article fetch for ID 12,
     * while msgType 7 with no icon throws at the icon read.
     */
    private void handlerMsg(final Context ctx, String data) throws Exception {
        final JSONObject jsObj = new JSONObject(data);
        // A missing or JSON-null msgType or message ends handling silently, before any field is
        // read.
        if (jsObj.isNull("msgType")) return;
        //msgType：6 文章；7、101 额度变更
        if (jsObj.isNull("message")) return;
        final int msgType = jsObj.getInt("msgType");
        final JSONObject message = jsObj.getJSONObject("message");
        final String title = message.getString("title");
        final String content = message.getString("content");
        // 只校验字段存在，缺失时抛出异常
        message.getString("eventTime");
        message.getInt("eventUserId");

        // newsId is read from the top-level object, not from message, and zero or negative IDs are
        // ignored.
        if (msgType == 6) {
            final int newsId = jsObj.getInt("newsId");
            if (newsId <= 0) return;
            AsyncTaskManager.getInstance(ctx).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String param) throws HttpException {
                    return JX885Action.getEssayInfo(newsId + "");
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    ArticleResponse response = (ArticleResponse) result;
                    // A notification appears only when the fetch succeeds and returns an article;
                    // the article travels as a serializable extra together with showType 101 for
                    // MainActivity.
                    if (response.isSucc() && response.getArticle() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("showType", MainActivity.JUMP_TO_PAGE_1_INFORMATION);
                        bundle.putSerializable("data", response.getArticle());
                        new UtilNotification(ctx, DefaultPreferences.getRemindType(), title, content
                                , 32785, null, MainActivity.class, bundle);
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                }
            });
        } else if (msgType == 7 || msgType == 101) {
            // The stored time is cleared for both types before any UI decision, even when the tips
            // screen later turns out to be on top.
            TimePreferences.cleanGetUserInfoTime();
            // icon is required here; if it is absent, the exception ends handling after the time
            // has already been cleared.
            final String icon = message.getString("icon");
            if (isAppInBack) {
                rewardNotify(ctx, title, content, icon);
            } else {
                //判断处于前台的页面
                boolean isActivityRewardRank = false;
                boolean isActivityRewardHistory = false;
                ActivityManager manager = (ActivityManager) App.getContext().getSystemService(ACTIVITY_SERVICE);
                // Only the most recent task is inspected, and the class name of its top activity
                // is compared with the reward screens.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
                if (!runningTaskInfos.isEmpty()) {
                    String className = runningTaskInfos.get(0).topActivity.getClassName();
                    // If the tips activity is already in front, nothing more is shown for this
                    // message.
                    if (TextUtils.equals(className, RewardReceiverTipsActivity.class.getName()))
                        return;
                    // At most one of the two flags ends up true, because the history check is
                    // skipped when the rank screen is on top.
                    isActivityRewardRank = TextUtils.equals(className, RewardRankActivity.class.getName());
                    if (!isActivityRewardRank)
                        isActivityRewardHistory = TextUtils.equals(className, RewardHistoryActivity.class.getName());
                }
                rewardNotifyDialog(ctx, title, content, icon, isActivityRewardRank, isActivityRewardHistory, msgType);
            }
        }
    }

    /**
     * Posts a notification carrying showType 102 for MainActivity. Without an icon URL it posts
     * immediately; otherwise it posts only after the image has loaded.
     */
    private void rewardNotify(final Context context, final String title, final String content, String icon) {
        final Bundle bundle = new Bundle();
        bundle.putInt("showType", MainActivity.JUMP_TO_PAGE_AW_HISTORY);
        final int remindType = DefaultPreferences.getRemindType();
        if (TextUtils.isEmpty(icon)) {
            new UtilNotification(context, remindType, title, content
                    , 28689, null, MainActivity.class, bundle);
        } else // 加载网络图片
            new Handler(context.getMainLooper()).post(() -> {
                // The Glide load is started from a Handler post on the main looper. The
                // notification is created only in onResourceReady with the loaded bitmap, and the
                // default head image serves as both placeholder and error drawable.
                Glide.with(context)
                        .asBitmap()
                        .load(icon)
                        .placeholder(R.mipmap.ic_default_head)
                        .error(R.mipmap.ic_default_head)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                new UtilNotification(context, remindType, title, content
                                        , 28689, resource, MainActivity.class, bundle);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
            });
    }

    /**
     * Fetches the latest reward log entry. When exactly one entry comes back, it opens
     * RewardReceiverTipsActivity with that entry; a failed request, an unsuccessful response, a
     * null list or any other size falls back to rewardNotify with the same title, content and
     * icon.
     */
    private void rewardNotifyDialog(final Context ctx, final String title, final String content, final String icon
            , final boolean isActivityRewardRank, final boolean isActivityRewardHistory, final int msgType) {
        AsyncTaskManager.getInstance(ctx).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String param) throws HttpException {
                return JX885Action.getLoadLogLastOne();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadLogResponse response = (LoadLogResponse) result;
                if (response.isSucc()) {
                    List<BeanRewardHistory> list = response.getRewardHistory();
                    if (list != null && list.size() == 1) {
                        Intent intent = new Intent(ctx, RewardReceiverTipsActivity.class);
                        // Starting an activity from a non-activity context, such as this service's
                        // context, requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("data", list.get(0));
                        // The screen flags and msgType are forwarded unchanged from handlerMsg,
                        // along with the title and content.
                        intent.putExtra("isActivityRewardRank", isActivityRewardRank);
                        intent.putExtra("isActivityRewardHistory", isActivityRewardHistory);
                        intent.putExtra("msgType", msgType);
                        intent.putExtra("title", title);
                        intent.putExtra("content", content);
                        ctx.startActivity(intent);
                    } else rewardNotify(ctx, title, content, icon);
                } else rewardNotify(ctx, title, content, icon);
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                rewardNotify(ctx, title, content, icon);
            }
        });
    }

}
