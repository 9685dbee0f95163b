/*
 * Collects the inputs for a graduation greeting (student names, a best-wishes text, a background
 * template, optional music and two on/off switches), submits them to create a record, and then
 * opens the review screen. The screen needs the template dictionary, which holds the music list,
 * the best-wishes list, the background list and the common paths. The dictionary either arrives
 * through the intent or is fetched with request(_GET_GR_TEMPLATE), and only after that does
 * initData fill in the defaults. Requests go through request(what): doInBackground builds the call
 * and onSuccess handles the response, both keyed by the _GR_ADD and _GET_GR_TEMPLATE ids. The
 * background and music pickers return through onActivityResult and update the shared selection
 * fields that the submit call reads.
 */
package com.jx885.reward.ui.graduation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.PLViewButtonLine;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.GraduationAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.response2.GRAddResponse;
import com.jx885.reward.http.response2.GetGRTemplateResponse;
import com.jx885.reward.model.BeanGRHistory;
import com.jx885.reward.model.BeanGRTemplate;
import com.jx885.reward.model.BeanGRTemplateBg;
import com.jx885.reward.model.BeanGRTemplateMusic;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.ui.award.AWCreateMusicActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GRCreateActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_bottom_ok;
    //历史
    private Button btn_history;
    private EditText step1_names;
    private EditText step2_et_bestwishes;
    private ImageView img_is_spread;
    private View layout_spread_student_old;
    private View layout_spread_student_line1;
    private View layout_spread_student_line2;
    private View layout_spread_student_new;
    private EditText step3_spread_old_student;
    private EditText step3_spread_new_student;
    private ImageView img_is_reward;
    private PLViewButtonLine setting_btn_music;
    private ImageView img_template_bg;

    /**
     * These two flags mirror the switch images. onClick toggles them, and they are passed
     * unchanged to AddGraduation.
     */
    private boolean isShowSpread;
    private boolean isShowAward;
    /**
     * The background currently selected. Its id is what gets submitted, so it must be set before
     * an add request runs.
     */
    private BeanGRTemplateBg mBeanGRTemplateBg;
    private BeanGRTemplate mBeanGRTemplate;
    /**
     * A 1-based position in TemplateMusicData, where -1 or any value below 1 means no music. The
     * same convention is passed to AWCreateMusicActivity and read back from it.
     */
    private int choosePositionMusic = -1;
    private BeanGRTemplateMusic templateMusic;
    private List<BeanGRTemplateMusic> TemplateMusicData;
    private List<String> BestWishesData;
    /**
     * A 0-based index into BestWishesData, advanced by the switch button.
     */
    private int chooseBestWishes = -1;
    private List<BeanGRTemplateBg> TemplateBgData;
    /**
     * A 0-based index into TemplateBgData, passed to GRPickTemplateActivity as choosePosition.
     */
    private int choosePositionBg = -1;
    /**
     * A non-null value means edit mode. After a successful add it is replaced by the record the
     * server returns.
     */
    private BeanGRHistory grData;
    /**
     * The normalised, comma-joined names, captured in startCreateOrEdit before the add request so
     * that doInBackground reads the value taken at click time.
     */
    private String studentNames;
    /**
     * Request codes that onActivityResult matches to tell the background picker from the music
     * picker.
     */
    private final int REQ_BG = 17;
    private final int REQ_MUSIC = 27;

    /**
     * Ids passed to request() and matched again in doInBackground and onSuccess.
     */
    private final int _GR_ADD = 8;
    private final int _GET_GR_TEMPLATE = 18;

    /**
     * Starts the screen with a template already loaded, so onCreate skips the dictionary request.
     */
    public static void startCreate(Activity activity, BeanGRTemplateBg bgTem, BeanGRTemplate beanGRTemplate) {
        Intent start = new Intent(activity, GRCreateActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start.putExtra("BeanGRTemplateBg", bgTem);
        start.putExtra("BeanGRTemplate", beanGRTemplate);
        activity.startActivity(start);
    }

    /**
     * Starts the screen without a template, so onCreate fetches the dictionary.
     */
    public static void startCreate(Context context) {
        Intent start = new Intent(context, GRCreateActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }

    /**
     * Opens edit mode. Only the record is passed, so this path always fetches the template
     * dictionary.
     */
    public static void startEdit(Activity activity, BeanGRHistory grData) {
        Intent start = new Intent(activity, GRCreateActivity.class);
        start.putExtra("data", grData);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.gr_activity_create_input);
        // Extras are read before super.onCreate, so grData and mBeanGRTemplate are already set
        // while the base class's creation runs.
        grData = (BeanGRHistory) getIntent().getSerializableExtra("data");
        mBeanGRTemplate = (BeanGRTemplate) getIntent().getSerializableExtra("BeanGRTemplate");
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
        // When a template is at hand, the three lists are taken from it and the defaults are
        // applied at once. Otherwise the fetch result feeds the same steps in onSuccess.
        if (mBeanGRTemplate != null) {
            mBeanGRTemplateBg = (BeanGRTemplateBg) getIntent().getSerializableExtra("BeanGRTemplateBg");
            TemplateMusicData = mBeanGRTemplate.getMusic().getGRMusic();
            BestWishesData = mBeanGRTemplate.getBestWishes().getBestWishes();
            TemplateBgData = mBeanGRTemplate.getTemplate().getGRTemplate();
            initData();
        } else {
            request(_GET_GR_TEMPLATE);
        }
    }

    @Override
    public void initView() {
        super.initView();
        btn_bottom_ok = findViewById(R.id.btn_bottom_ok);
        btn_history = findViewById(R.id.btn_history);

        step1_names = findViewById(R.id.step1_names);
        step2_et_bestwishes = findViewById(R.id.step2_et_bestwishes);

        img_is_spread = findViewById(R.id.img_is_spread);
        layout_spread_student_old = findViewById(R.id.layout_spread_student_old);
        layout_spread_student_line1 = findViewById(R.id.layout_spread_student_line1);
        layout_spread_student_line2 = findViewById(R.id.layout_spread_student_line2);
        layout_spread_student_new = findViewById(R.id.layout_spread_student_new);
        step3_spread_old_student = findViewById(R.id.step3_spread_old_student);
        step3_spread_new_student = findViewById(R.id.step3_spread_new_student);

        img_is_reward = findViewById(R.id.img_is_reward);
        setting_btn_music = findViewById(R.id.setting_btn_music);
        img_template_bg = findViewById(R.id.img_template_bg);


        // All clickable controls share onClick, which dispatches on the view id.
        findViewById(R.id.setting_btn_is_spread).setOnClickListener(this);
        findViewById(R.id.setting_btn_is_reward).setOnClickListener(this);
        findViewById(R.id.step2_btn_bestwishes_switch).setOnClickListener(this);
        btn_bottom_ok.setOnClickListener(this);
        setting_btn_music.setOnClickListener(this);
        findViewById(R.id.img_template_bg_layout).setOnClickListener(this);
        btn_history.setOnClickListener(this);

    }


    /**
     * Applies the mode-specific title, button text and switches, then the music, background and
     * best-wishes defaults. It needs TemplateBgData and BestWishesData to be non-null. In edit
     * mode it picks the background itself, so initDataDefaultTemplateBg keeps that choice.
     */
    private void initData() {
        if (grData != null) {
//            编辑
            setTitle("修改");
            btn_bottom_ok.setText("确定修改");
            // The switches are restored from the record's stored flags, where a value of 1 turns a
            // switch on.
            isShowSpread = grData.getIsRewardHide() == 1;
            isShowAward = grData.getIsTipsHide() == 1;
            btn_history.setVisibility(View.GONE);


            // Looks up the record's template id in the list and falls back to a random background
            // if the id is no longer present. For example, ids [5, 8, 9] with templateId 8 give
            // bgIndex 1.
            int bgIndex = -1;
            int size = TemplateBgData.size();
            for (int i = 0; i < size; i++) {
                if (TemplateBgData.get(i).getId() == grData.getTemplateId()) {
                    bgIndex = i;
                    break;
                }
            }
            if (bgIndex < 0 || bgIndex >= TemplateBgData.size()) {
                bgIndex = Common.getRandom(0, TemplateBgData.size() - 1);
            }
            choosePositionBg = bgIndex;
            mBeanGRTemplateBg = TemplateBgData.get(bgIndex);

        } else {
            setTitle("创建");
            btn_bottom_ok.setText("生成毕业祝福");
            // New greetings start with the spread switch on and the reward switch off.
            isShowSpread = true;
            isShowAward = false;
            btn_history.setVisibility(View.VISIBLE);

        }
        img_is_spread.setImageResource(isShowSpread ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
        img_is_reward.setImageResource(isShowAward ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
        // The count inputs follow the spread switch, as they do when it is tapped.
        int spreadVisibility = isShowSpread ? View.VISIBLE : View.GONE;
        layout_spread_student_old.setVisibility(spreadVisibility);
        layout_spread_student_line1.setVisibility(spreadVisibility);
        layout_spread_student_new.setVisibility(spreadVisibility);
        layout_spread_student_line2.setVisibility(spreadVisibility);

        initDataDefaultMusic();
        initDataDefaultTemplateBg();
        initDataDefaultBestWishes();

    }


    private void initDataDefaultMusic() {
        //        默认使用背景音乐 TemplateMusicData
        if (TemplateMusicData != null && TemplateMusicData.size() > 0) {
            // Edit mode keeps the record's music when its id is still listed. Otherwise, and
            // always for a new greeting, a random track is chosen.
            if (grData != null) {
                int idx = -1;
                int size = TemplateMusicData.size();
                for (int i = 0; i < size; i++) {
                    if (TemplateMusicData.get(i).getId() == grData.getMusicId()) {
                        idx = i;
                        break;
                    }
                }
                if (idx >= 0 && idx < TemplateMusicData.size()) {
                    // Positions are counted from 1, so index i becomes i+1 and the get below
                    // subtracts one again. A match at index 2 is stored as 3 and reads get(2).
                    choosePositionMusic = idx + 1;
                } else {
                    choosePositionMusic = Common.getRandom(1, TemplateMusicData.size());
                }
            } else {
                choosePositionMusic = Common.getRandom(1, TemplateMusicData.size());
            }

            templateMusic = TemplateMusicData.get(choosePositionMusic - 1);
            setting_btn_music.setTextDesc(templateMusic.getName());
        } else {
            // An empty or absent music list leaves no track selected.
            choosePositionMusic = -1;
            setting_btn_music.setTextDesc("不使用背景音乐");
        }
    }

    private void initDataDefaultTemplateBg() {
        // A background is chosen here only when none is set yet, so one passed in the intent,
        // chosen in edit mode or returned by the picker is kept.
        if (mBeanGRTemplateBg == null) {
            int graduationTemplateBgId = DefaultPreferences.getGraduationTemplateBgId();
            // Prefers the background id remembered after the last successful add, and falls back
            // to a random one if that id is gone from the list.
            if (graduationTemplateBgId >= 0) {
                //                选择上次用过的
                int bgIndex = -1;
                int size = TemplateBgData.size();
                for (int i = 0; i < size; i++) {
                    if (TemplateBgData.get(i).getId() == graduationTemplateBgId) {
                        bgIndex = i;
                        break;
                    }
                }
                if (bgIndex < 0 || bgIndex >= TemplateBgData.size()) {
                    bgIndex = Common.getRandom(0, TemplateBgData.size() - 1);
                }
                choosePositionBg = bgIndex;
                mBeanGRTemplateBg = TemplateBgData.get(bgIndex);
            } else {
                choosePositionBg = Common.getRandom(0, TemplateBgData.size() - 1);
                mBeanGRTemplateBg = TemplateBgData.get(choosePositionBg);
            }

        }
        // The thumbnail URL joins the common image path with the background's small image name.
        // Without the dictionary, a placeholder image is shown instead.
        if (mBeanGRTemplate != null) {
            Glide.with(img_template_bg.getContext())
                    .load(mBeanGRTemplate.getCommon().getImageOSSPath() + mBeanGRTemplateBg.getSmallimg())
                    .error(R.mipmap.ic_logo_4_3)
                    .override(Common.getPixels(120), Common.getPixels(80))
                    .centerCrop()
                    .dontAnimate()
                    .into(img_template_bg);
        } else {
            img_template_bg.setImageResource(R.mipmap.ic_logo_4_3);
        }
    }

    private void initDataDefaultBestWishes() {
        // In edit mode the saved text is the search key; otherwise it is the background's default
        // text. The first list entry that starts with the key is selected, or a random entry if
        // none does. In edit mode the editor shows the saved text; otherwise the selected entry's
        // text replaces the editor contents.
        String bw = grData != null ? grData.getBestWishes() : mBeanGRTemplateBg.getDefBestWishes();

        int idx = -1;
        int size = BestWishesData.size();
        for (int i = 0; i < size; i++) {
            if (BestWishesData.get(i).startsWith(bw)) {
                idx = i;
                break;
            }
        }
        if (idx >= 0 && idx < BestWishesData.size()) {
            chooseBestWishes = idx;
        } else {
            chooseBestWishes = Common.getRandom(0, BestWishesData.size() - 1);
        }
        step2_et_bestwishes.setText(grData != null ? bw : BestWishesData.get(chooseBestWishes));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The top menu action exists only when creating a new greeting.
        if (grData == null) {
            getMenuInflater().inflate(R.menu.gr_menu_fixed, menu);
            MenuItem action_gr_fixed = menu.findItem(R.id.action_gr_fixed);
            action_gr_fixed.setTitle(grData == null ? "生成祝福" : "确定修改");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu action submits through the same path as the bottom button.
        if (id == R.id.action_gr_fixed) {
            onClick(btn_bottom_ok);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            finish();
            overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
        } else if (id == R.id.btn_bottom_ok) {
            // Submitting needs the template, because onSuccess passes its common data on to the
            // review screen.
            if (mBeanGRTemplate == null) {
                UtilToast.showErr("暂不可用，请退出重试");
                return;
            }
            startCreateOrEdit();
        } else if (id == R.id.btn_history) {
            // The history screen receives the common template data when it is available.
            if (mBeanGRTemplate != null) {
                GRHistoryActivity.start(mContext, mBeanGRTemplate.getCommon());
            } else {
                GRHistoryActivity.start(mContext);
            }
        } else if (id == R.id.setting_btn_is_reward) {
            isShowAward = !isShowAward;
            img_is_reward.setImageResource(isShowAward ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
        } else if (id == R.id.setting_btn_is_spread) {
            isShowSpread = !isShowSpread;
            img_is_spread.setImageResource(isShowSpread ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);

            // The four views holding the old and new student count inputs are shown only while the
            // spread switch is on.
            if (isShowSpread) {
                layout_spread_student_old.setVisibility(View.VISIBLE);
                layout_spread_student_line1.setVisibility(View.VISIBLE);
                layout_spread_student_new.setVisibility(View.VISIBLE);
                layout_spread_student_line2.setVisibility(View.VISIBLE);
            } else {
                layout_spread_student_old.setVisibility(View.GONE);
                layout_spread_student_line1.setVisibility(View.GONE);
                layout_spread_student_new.setVisibility(View.GONE);
                layout_spread_student_line2.setVisibility(View.GONE);
            }
        } else if (id == R.id.setting_btn_music) {
            //背景音乐选择
            if (mBeanGRTemplate == null || mBeanGRTemplate.getCommon() == null) {
                UtilToast.showErr("暂不可用，请退出重试");
                return;
            }
            // The picker receives the current 1-based music position, the full list and the music
            // path. Its result comes back under REQ_MUSIC.
            Intent intent = new Intent(GRCreateActivity.this, AWCreateMusicActivity.class);
            intent.putExtra("choosePosition", choosePositionMusic);
            intent.putExtra("data", (Serializable) TemplateMusicData);
            intent.putExtra("musicOSSPath", mBeanGRTemplate.getCommon().getMusicOSSPath());
            startActivityForResult(intent, REQ_MUSIC);
        } else if (id == R.id.step2_btn_bestwishes_switch) {
            // With zero or one entry there is nothing to switch to.
            if (BestWishesData == null || BestWishesData.size() <= 1) {
                return;
            }
            // Steps forward and wraps around: with 3 entries, index 2 goes back to 0.
            if (chooseBestWishes + 1 < BestWishesData.size()) {
                chooseBestWishes++;
            } else {
                chooseBestWishes = 0;
            }
            step2_et_bestwishes.setText(BestWishesData.get(chooseBestWishes));
        } else if (id == R.id.img_template_bg_layout) {
            //选择背景风格
            if (TemplateBgData == null || TemplateBgData.size() <= 0) {
                UtilToast.show("没有背景图片，请退出后再试");
                return;
            }
            if (mBeanGRTemplate == null || mBeanGRTemplate.getCommon() == null) {
                UtilToast.showErr("暂不可用，请退出重试");
                return;
            }

            // The picker receives the 0-based position, the list and the common data. Its result
            // comes back under REQ_BG.
            Intent intent = new Intent(GRCreateActivity.this, GRPickTemplateActivity.class);
            intent.putExtra("choosePosition", choosePositionBg);
            intent.putExtra("data", (Serializable) TemplateBgData);
            intent.putExtra("TemplateCommon", mBeanGRTemplate.getCommon());
            startActivityForResult(intent, REQ_BG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results leave the current choices untouched.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            if (requestCode == REQ_BG) {
                choosePositionBg = data.getIntExtra("choosePosition", -1);
                // A negative position keeps the previous background. initDataDefaultTemplateBg
                // then reloads the thumbnail for whichever background is now selected.
                if (choosePositionBg >= 0) {
                    mBeanGRTemplateBg = (BeanGRTemplateBg) data.getSerializableExtra("data");
                }
                initDataDefaultTemplateBg();
            } else if (requestCode == REQ_MUSIC) {
                choosePositionMusic = data.getIntExtra("choosePosition", -1);
                // A position above 0 means a track was picked. A value of 0 or -1 clears the
                // music, so the add call sends -1 as musicId.
                if (choosePositionMusic > 0) {
                    templateMusic = (BeanGRTemplateMusic) data.getSerializableExtra("data");
                    if (templateMusic == null) {
                        setting_btn_music.setTextDesc("不使用背景音乐");
                    } else
                        setting_btn_music.setTextDesc(templateMusic.getName());
                } else {
                    templateMusic = null;
                    setting_btn_music.setTextDesc("不使用背景音乐");
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public Object doInBackground(int what, String msg) throws HttpException {
        // Runs the network call that matches the id given to request().
        if (what == _GET_GR_TEMPLATE) {
            return JavaDictionaryAction.getDictGraduation();
        } else if (what == _GR_ADD) {
            //                graduationTemplateBgId, musicId, studentNames,
//            bestWishes, isTipsHide, peopleTotal, tipsTotal, isRewardHide
            int musicId = templateMusic == null ? -1 : templateMusic.getId();
            String oldStudentReward = step3_spread_old_student.getText().toString().trim();
            oldStudentReward = TextUtils.isEmpty(oldStudentReward) ? "100" : oldStudentReward;
            String newStudentFree = step3_spread_new_student.getText().toString().trim();
            newStudentFree = TextUtils.isEmpty(newStudentFree) ? "100" : newStudentFree;
            return GraduationAction.AddGraduation(mBeanGRTemplateBg.getId(), musicId,
                    studentNames,
                    step2_et_bestwishes.getText().toString().trim(),
                    isShowSpread,
                    oldStudentReward, newStudentFree,
                    isShowAward);
        }
        return super.doInBackground(what, msg);
    }

    @Override
    public void onSuccess(int what, Object obj) {
        // A successful dictionary fetch fills the three lists and runs initData, the same as when
        // the template arrives by intent. A failure shows the server message and leaves the
        // defaults unset.
        if (what == _GET_GR_TEMPLATE) {
            GetGRTemplateResponse response = (GetGRTemplateResponse) obj;
            if (response.isSucc()) {
                mBeanGRTemplate = response.getData();
                TemplateMusicData = mBeanGRTemplate.getMusic().getGRMusic();
                BestWishesData = mBeanGRTemplate.getBestWishes().getBestWishes();
                TemplateBgData = mBeanGRTemplate.getTemplate().getGRTemplate();
                initData();
            } else {
                UtilToast.showErr(response.getMsg());
            }
        } else if (what == _GR_ADD) {

            GRAddResponse response = (GRAddResponse) obj;
            PLDialogLoad.dismiss(mContext);
            if (response.isSucc()) {
                // The returned record replaces grData, and its template id is remembered, so the
                // next new greeting starts with the same background.
                grData = response.getGraduation();
                DefaultPreferences.setGraduationTemplateBgId(grData.getTemplateId());

                // Any instance of this activity that receives event 51 finishes (see
                // onMessageEventPosting).
                EventBus.getDefault().post(new DataSynEvent(DataSynEvent.GR_ADD_SUCC));
                // The review screen receives the new record, the common data and the selected
                // background.
                GRReviewRealActivity.start(mContext, grData, mBeanGRTemplate.getCommon(), mBeanGRTemplateBg, true);
                finish();
            } else {
                UtilToast.show(response.getErrInfo());
            }
        }
        super.onSuccess(what, obj);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Event 51 is posted after a successful add, so a creation screen that receives it closes.
        if (event.getEventId() == DataSynEvent.GR_ADD_SUCC) {
            finish();
        }
        super.onMessageEventPosting(event);
    }

    /**
     * The names are captured before the request is sent. An empty result shakes the name field and
     * sends nothing.
     */
    private void startCreateOrEdit() {
        studentNames = getStudentNames();
        if (TextUtils.isEmpty(studentNames)) {
            UtilToast.show("请输入学员姓名");
            Common.shakeView(step1_names);
            return;
        }
        PLDialogLoad.show(mContext);
        request(_GR_ADD);
    }

    /**
     * Spaces, full-width commas, enumeration commas, backslashes and vertical bars all become
     * commas, and the parts are then rejoined with commas. For example, "张三 李四、王五" gives
     * "张三,李四,王五". Empty parts, as between two separators in a row, are skipped, so "a,,b" gives
     * "a,b".
     */
    private String getStudentNames() {
        StringBuilder newStr = new StringBuilder();
        String s1 = step1_names.getText().toString().trim()
                .replace(" ", ",")
                .replace("，", ",")
                .replace("、", ",")
                .replace("\\", ",")
                .replace("|", ",");
        String[] names = s1.split(",");
        for (String str : names) {
            if (!TextUtils.isEmpty(str)) {
                newStr.append(str).append(",");
            }
        }
        NLog.d("info", newStr.toString());
        // Drops the final comma. Empty input splits into one empty string, builds nothing, and so
        // returns "".
        return newStr.length() > 0 ? newStr.substring(0, newStr.length() - 1) : "";
    }
}
