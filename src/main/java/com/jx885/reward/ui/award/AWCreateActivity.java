/*
 * Runs a screen for creating a new award certificate or editing an existing one, and optionally
 * attaches up to three album photos to it. It first gets a template set (backgrounds, music,
 * depiction and designation texts, common paths), either from the launching intent or from the
 * GET_AW_TEMPLATE request, and then initData fills the form. Saving runs as a chain: AW_SET_AWARD
 * stores the award and returns its id, local photos are compressed and uploaded (AW_UPLOAD_OSS),
 * event 1900 hands back the uploaded list, and AW_SET_PIC links it to the award. The chain then
 * opens the review screen and closes this one.
 */
package com.jx885.reward.ui.award;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.album.PhotoPreviewActivity;
import com.jx885.library.dialog.PLDialog;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.dialog.PickListDialog;
import com.jx885.library.dialog.PickTagDialog;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.NLog;
import com.jx885.library.util.PermissionHelper;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.RoundedImageView;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.response.AWAlbumResponse;
import com.jx885.reward.http.response.AWSetResponse;
import com.jx885.reward.http.response2.GetAWTemplateResponse;
import com.jx885.reward.model.BeanAW;
import com.jx885.reward.model.BeanAWAlbum;
import com.jx885.reward.model.BeanAWTemplate;
import com.jx885.reward.model.BeanAWTemplateBg;
import com.jx885.reward.model.BeanAWTemplateCommon;
import com.jx885.reward.model.BeanAWTemplateMusic;
import com.jx885.reward.storage.DefaultPreferences;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AWCreateActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The bottom button and the menu action both call startCreateOrEdit; its label reads "生成奖状"
	 * when creating and "确定修改" when editing.
	 */
	private Button btn_bottom_ok, btn_history, btn_setting_advanced;
	private EditText step1_names;
	private RadioGroup step1_rb_group_km;
	
	
	private ImageView img_template_bg, img_is_reward;
	private TextView setting_btn_music, step2_tv_depiction, step3_tv_designation;
	// 高级选项
	private View layout_advanced;
	/**
	 * Three photo slots. Each pairs an image view and a close button with the photoFilePathN and
	 * awAlbumBeanN fields of the same number.
	 */
	private RoundedImageView album_photo_1, album_photo_2, album_photo_3;
	private ImageButton album_photo_1_close, album_photo_2_close, album_photo_3_close;
	
	
	
	/**
	 * Each slot path is an http URL for a photo loaded from the server, or an absolute local path
	 * starting with File.separator for a newly picked photo. Null or empty marks the slot as free.
	 */
	private String photoFilePath1, photoFilePath2, photoFilePath3;
	// 当前Activity是否在正常显示
	private boolean isActivityVisibility;
	
	/**
	 * Request codes used with request(); doInBackground and onSuccess branch on the same values.
	 */
	private final int GET_AW_TEMPLATE = 8;
	
	private final int AW_SET_AWARD = 28;
	private final int AW_UPLOAD_OSS = 38;
	private final int AW_SET_PIC = 48;
	private final int AW_GET_PIC = 58;
	private final int AW_PIC_DELETE = 68;
	/**
	 * Filled from the template set, either in onCreate from the intent or in onSuccess for
	 * GET_AW_TEMPLATE. Most click handlers check for null because the template set can still be
	 * loading.
	 */
	private List<BeanAWTemplateBg> TemplateBgData;
	private List<BeanAWTemplateMusic> TemplateMusicData;
	private BeanAWTemplateCommon TemplateCommon;
	/**
	 * Non-null only in edit mode; every create-versus-edit branch tests this field.
	 */
	private BeanAW awData;
	/**
	 * The award returned by AW_SET_AWARD, which the review screen is given once saving finishes.
	 */
	private BeanAW mBeanAW;
	
	// 模板data
	private BeanAWTemplate mBeanAWTemplate;
	// 上一次选中的模板背景图位置
	private int choosePositionBg, choosePositionDepiction = -1, choosePositionDesignation = -1, choosePositionMusic = -1;
	// 默认的模板背景图
	private BeanAWTemplateBg templateBg;
	/**
	 * Null means no background music. doInBackground then sends -1 as the music id.
	 */
	private BeanAWTemplateMusic templateMusic;
	// 默认的模板背景图ID
	private int defTemplateId = -1;
	// 奖状ID
	private int awId = -1;
	// 上传的学员姓名
	private String studentNames = "";
	// 是否显示奖状
	private boolean isShowAward = true;
	/**
	 * Photo paths from the last album result. Only http entries survive to the next pick; see
	 * onActivityResult.
	 */
	private List<String> picData = null;
	// 要上传的文件
	private ArrayList<String> uploadFiles = new ArrayList<>();
	// 页面请求码
	private final int REQ_BG = 0x11, REQ_MUSIC = 0x1b, REQ_ALBUM = 0x25;
	/**
	 * Counts finished compressions, both successes and errors, so compressPicAndUpload can tell
	 * when every local photo is done.
	 */
	private int compPicPosition;
	
	/**
	 * Opens the screen in create mode with no preferred background. The -1 makes onSuccess fall
	 * back to the saved default.
	 */
	public static void startCreate(Context context)
	{
		startCreate(context, -1);
	}
	
	/**
	 * The background whose id matches defTemplateId is preselected once the template set arrives.
	 * The NEW_TASK flag lets a non-Activity context start the screen.
	 */
	public static void startCreate(Context context, int defTemplateId)
	{
		Intent i = new Intent(context, AWCreateActivity.class);
		i.putExtra("defTemplateId", defTemplateId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	/**
	 * Opens edit mode with the award and its template set already loaded, so no GET_AW_TEMPLATE
	 * request is made. awTemplateBg may be null, in which case the stored or first background is
	 * chosen.
	 */
	public static void startEdit(Activity activity, BeanAW aw, BeanAWTemplate awTemplate, BeanAWTemplateBg awTemplateBg)
	{
		Intent i = new Intent(activity, AWCreateActivity.class);
		i.putExtra("data", aw);
		i.putExtra("BeanAWTemplate", awTemplate);
		if (awTemplateBg != null)
			i.putExtra("templateBg", awTemplateBg);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.aw_activity_create);
		// initView reads awData and isShowAward, so both are taken from the intent before
		// super.onCreate.
		awData = (BeanAW) getIntent().getSerializableExtra("data");
		if (awData != null)
		{
			awId = awData.getId();
			isShowAward = awData.getType() == 1;
		}
		defTemplateId = getIntent().getIntExtra("defTemplateId", -1);
		mBeanAWTemplate = (BeanAWTemplate) getIntent().getSerializableExtra("BeanAWTemplate");
		if (mBeanAWTemplate != null)
		{
			// With a template set from the intent, the background comes from the extra. Without
			// one, initDataDefaultTemplateBg picks the award's own, the stored default or the first.
			templateBg = (BeanAWTemplateBg) getIntent().getSerializableExtra("templateBg");
			TemplateMusicData = mBeanAWTemplate.getMusic().getAWMusic();
			TemplateCommon = mBeanAWTemplate.getCommon();
			TemplateBgData = mBeanAWTemplate.getTemplate().getAWTemplate();
			if (templateBg == null)
				initDataDefaultTemplateBg();
		}
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// picData is created here, before either path can reach onActivityResult for the album.
		picData = new ArrayList<>();
		// Without a template set the form stays unfilled until onSuccess for GET_AW_TEMPLATE runs
		// initData. Otherwise it is filled at once.
		if (mBeanAWTemplate == null)
			request(GET_AW_TEMPLATE);
		else
			initData();
	}
	
	@Override
	public void initView()
	{
		btn_bottom_ok = findViewById(R.id.btn_bottom_ok);
		btn_history = findViewById(R.id.btn_history);
		btn_setting_advanced = findViewById(R.id.btn_setting_advanced);
		step1_names = findViewById(R.id.step1_names);
		step1_rb_group_km = findViewById(R.id.step1_rb_group_km);
		
		img_template_bg = findViewById(R.id.img_template_bg);
		img_is_reward = findViewById(R.id.img_is_reward);
		setting_btn_music = findViewById(R.id.setting_btn_music);
		step2_tv_depiction = findViewById(R.id.step2_tv_depiction);
		step3_tv_designation = findViewById(R.id.step3_tv_designation);
		
		LinearLayout layout_album = findViewById(R.id.layout_photos);
		album_photo_1 = findViewById(R.id.album_photo_1);
		album_photo_2 = findViewById(R.id.album_photo_2);
		album_photo_3 = findViewById(R.id.album_photo_3);
		album_photo_1_close = findViewById(R.id.album_photo_1_close);
		album_photo_2_close = findViewById(R.id.album_photo_2_close);
		album_photo_3_close = findViewById(R.id.album_photo_3_close);
		layout_advanced = findViewById(R.id.layout_advanced);
		
		btn_bottom_ok.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		btn_setting_advanced.setOnClickListener(this);
		
		findViewById(R.id.setting_btn_is_reward).setOnClickListener(this);
		findViewById(R.id.setting_btn_music_layout).setOnClickListener(this);
		findViewById(R.id.img_template_bg_layout).setOnClickListener(this);
		findViewById(R.id.step2_tv_depiction_layout).setOnClickListener(this);
		findViewById(R.id.step3_tv_designation_layout).setOnClickListener(this);
		
		findViewById(R.id.album_photo_1_layout).setOnClickListener(this);
		findViewById(R.id.album_photo_2_layout).setOnClickListener(this);
		findViewById(R.id.album_photo_3_layout).setOnClickListener(this);
		findViewById(R.id.album_photo_1_close).setOnClickListener(this);
		findViewById(R.id.album_photo_2_close).setOnClickListener(this);
		findViewById(R.id.album_photo_3_close).setOnClickListener(this);
		
		// Photo row height is one third of the screen width minus four 16dp margins, plus 32dp,
		// minus 12dp. For example, at 1080px wide and density 3: (1080 − 192) / 3 = 296, plus 96
		// minus 36 gives 356px.
		DisplayMetrics m = getResources().getDisplayMetrics();
		// 设置照片控件的高度
		ViewGroup.LayoutParams parm = layout_album.getLayoutParams();
		// 屏幕宽 减去外边距 除以3
		parm.height = (int) (((m.widthPixels - (16 * m.density) * 4) / 3) + (16 * 2 * m.density) - (6 * 2 * m.density));
		
		// Changing the subject rerolls the step 2 and step 3 texts, because each subject has its
		// own lists. Resetting both positions to -1 first drops any earlier choice.
		step1_rb_group_km.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				choosePositionDepiction = choosePositionDesignation = -1;
				initDataDefaultStep2And3();
			}
		});
		
		// In edit mode the saved names and subject are shown. Checking a subject here can fire the
		// listener above and pick random step 2 and 3 texts, which initData may later replace.
		if (awData != null)
		{
			step1_names.setText(awData.getName());
			setKMCheck(awData.getSubject());
		}
		img_is_reward.setImageResource(isShowAward ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
	}
	
	/**
	 * Fills the form from the template set and, when editing, from awData. It needs
	 * mBeanAWTemplate, templateBg and the music list to be present already.
	 */
	private void initData()
	{
		if (awData == null)
		{
			getSupportActionBar().setTitle("创建奖状");
			if (TemplateMusicData != null && TemplateMusicData.size() > 0)
			{
				// Music positions are offset by one, so the first music item is position 1. A
				// position of 0 or below means no music, as onActivityResult shows.
				choosePositionMusic = 1;
				templateMusic = TemplateMusicData.get(0);
				setting_btn_music.setText(templateMusic.getName());
			}
			else
			{
				choosePositionMusic = -1;
				setting_btn_music.setText("不使用背景音乐");
			}
			
			// A new award starts with the subject saved after the last successful AW_SET_AWARD.
			setKMCheck(DefaultPreferences.getAwardKMType());
			initDataDefaultStep2And3();
			btn_bottom_ok.setText("生成奖状");
			btn_history.setVisibility(View.VISIBLE);
			showTemplateBg();
		}
		else
		{
			getSupportActionBar().setTitle("编辑奖状");
			btn_bottom_ok.setText("确定修改");
			btn_history.setVisibility(View.GONE);
			awId = awData.getId();
			isShowAward = awData.getType() == 1;
			step1_names.setText(awData.getName());
			setKMCheck(awData.getSubject());
			img_is_reward.setImageResource(isShowAward ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
			// Loads the award's existing photos; onSuccess for AW_GET_PIC places them into free
			// slots.
			request(AW_GET_PIC);
			
			showTemplateBg();
			
			// 音乐
			if (awData.getMusic() != -1 && TemplateMusicData.size() > 0)
			{
				// Looks up the saved music id. For example, if it matches item index 2,
				// choosePositionMusic becomes 3.
				int len = TemplateMusicData.size();
				for (int i = 0; i < len; i++)
				{
					if (TemplateMusicData.get(i).getId() == awData.getMusic())
					{
						templateMusic = TemplateMusicData.get(i);
						choosePositionMusic = i + 1;
						break;
					}
				}
				// A saved music id missing from the list falls back to the first music item
				// instead of none.
				if (templateMusic == null)
				{
					choosePositionMusic = 1;
					templateMusic = TemplateMusicData.get(0);
				}
				setting_btn_music.setText(templateMusic.getName());
			}
			else
			{
				templateMusic = null;
				setting_btn_music.setText("不使用背景音乐");
			}
			
			// The saved depiction is matched by exact text in the current subject's list.
			List<String> depiction = getKmDepiction();
			if (depiction != null && depiction.size() > 0)
			{
				if (!TextUtils.isEmpty(awData.getDepiction()))
				{
					int len = depiction.size();
					for (int i = 0; i < len; i++)
					{
						if (TextUtils.equals(awData.getDepiction(), depiction.get(i)))
						{
							choosePositionDepiction = i;
							break;
						}
					}
				}
				// If no text matches, a random entry is picked. If the subject listener already
				// set a position, that position is kept.
				if (choosePositionDepiction == -1)
				{
					choosePositionDepiction = Common.getRandom(0, depiction.size() - 1);
				}
				step2_tv_depiction.setText(depiction.get(choosePositionDepiction));
			}
			
			List<String> designation = getKmDesignation();
			if (designation != null && designation.size() > 0)
			{
				if (!TextUtils.isEmpty(awData.getDesignation()))
				{
					int len = designation.size();
					for (int i = 0; i < len; i++)
					{
						if (TextUtils.equals(awData.getDesignation(), designation.get(i)))
						{
							choosePositionDesignation = i;
							break;
						}
					}
				}
				if (choosePositionDesignation == -1)
				{
					choosePositionDesignation = Common.getRandom(0, designation.size() - 1);
				}
				step3_tv_designation.setText(designation.get(choosePositionDesignation));
			}
		}
	}
	
	/**
	 * 设置默认数据
	 */
	private void initDataDefaultStep2And3()
	{
		// Picks a random depiction and designation for the checked subject. If no subject is
		// checked, or the lists are empty, the current texts stay as they are.
		List<String> depiction = getKmDepiction();
		if (depiction != null && depiction.size() > 0)
		{
			choosePositionDepiction = Common.getRandom(0, depiction.size() - 1);
			step2_tv_depiction.setText(depiction.get(choosePositionDepiction));
		}
		List<String> designation = getKmDesignation();
		if (designation != null && designation.size() > 0)
		{
			choosePositionDesignation = Common.getRandom(0, designation.size() - 1);
			step3_tv_designation.setText(designation.get(choosePositionDesignation));
		}
	}
	
	/**
	 * 默认设置模板背景图
	 */
	private void initDataDefaultTemplateBg()
	{
		// Uses the edited award's background, else the id saved after the last successful save. If
		// it is not found, or nothing was saved, the first background is used, so TemplateBgData
		// must not be empty.
		int defBgId = awData != null ? awData.getTemplate() : DefaultPreferences.getAwardTemplateBgId();
		int p = -1;
		if (defBgId != -1)
		{
			int len = TemplateBgData.size();
			for (int i = 0; i < len; i++)
			{
				if (defBgId == TemplateBgData.get(i).getId())
				{
					p = i;
					break;
				}
			}
			// p stays -1 when the saved id is not in the current list.
			if (p < 0 || p >= TemplateBgData.size())
			{
				choosePositionBg = 0;
				templateBg = TemplateBgData.get(0);
			}
			else
			{
				choosePositionBg = p;
				templateBg = TemplateBgData.get(choosePositionBg);
			}
		}
		else
		{
			// choosePositionBg is left at its field default of 0 here, which matches index 0.
			templateBg = TemplateBgData.get(0);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.aw_menu_fixed, menu);
		// The menu action and the bottom button share one label and one handler.
		menu.findItem(R.id.action_aw_fixed).setTitle(awData == null ? "生成奖状" : "确定修改");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_aw_fixed)
		{
			startCreateOrEdit();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{
		// Set in onResume and cleared in onStop. This limits event 1900 handling to the time this
		// screen is in the foreground.
		isActivityVisibility = true;
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		isActivityVisibility = false;
		super.onStop();
	}
	
	private void startCreateOrEdit()
	{
		// Names are normalised first. Empty input gives an empty string and stops the save before
		// any request is made.
		studentNames = getStudentNames();
		if (TextUtils.isEmpty(studentNames))
		{
			UtilToast.show("请输入学员姓名");
			Common.shakeView(step1_names);
			return;
		}
		// The loading dialog stays open through the whole save chain. The AW_SET_PIC handler, the
		// no-photo branch of AW_SET_AWARD, the compression finish and the 1900 failure path each
		// dismiss it.
		PLDialogLoad.show(mContext);
		request(AW_SET_AWARD);
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_bottom_ok)
		{
			// 创建/编辑奖状
			startCreateOrEdit();
		}
		else if (id == R.id.btn_history)
		{
			// 奖状记录
			AWListActivity.start(mContext, false);
		}
		else if (id == R.id.btn_setting_advanced)
		{
			// 高级选项
			if (layout_advanced.getVisibility() == View.VISIBLE)
			{
				btn_setting_advanced.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_selector, 0);
				layout_advanced.setVisibility(View.GONE);
			}
			else
			{
				btn_setting_advanced.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down_selector, 0);
				layout_advanced.setVisibility(View.VISIBLE);
			}
		}
		else if (id == R.id.img_template_bg_layout)
		{
			// The background picker gets the full list and the current index. onActivityResult
			// under REQ_BG takes back the index and the chosen entry.
			if (TemplateBgData != null && TemplateBgData.size() > 0)
			{
				Intent i = new Intent(this, AWCreateBgActivity.class);
				i.putExtra("choosePosition", choosePositionBg);
				i.putExtra("data", (Serializable) TemplateBgData);
				i.putExtra("TemplateCommon", TemplateCommon);
				startActivityForResult(i, REQ_BG);
			}
			else
			{
				UtilToast.show("没有背景图片，请退出后再试");
			}
		}
		else if (id == R.id.setting_btn_is_reward)
		{
			// The switch picks the type sent by getType: 1 when shown and 2 when hidden.
			isShowAward = !isShowAward;
			img_is_reward.setImageResource(isShowAward ? R.mipmap.aw_switch_on : R.mipmap.aw_switch_off);
		}
		else if (id == R.id.setting_btn_music_layout)
		{
			// Music picking needs the common paths for the music OSS location, so it does nothing
			// until the template set has loaded.
			if (mBeanAWTemplate == null || mBeanAWTemplate.getCommon() == null)
				return;
			Intent i = new Intent(this, AWCreateMusicActivity.class);
			i.putExtra("choosePosition", choosePositionMusic);
			i.putExtra("data", (Serializable) TemplateMusicData);
			i.putExtra("musicOSSPath", mBeanAWTemplate.getCommon().getMusicOSSPath());
			startActivityForResult(i, REQ_MUSIC);
		}
		else if (id == R.id.step2_tv_depiction_layout)
		{
			final List<String> list = getKmDepiction();
			if (list == null || list.size() <= 0)
				return;
			new PickListDialog(this, "请选择", list, choosePositionDepiction, new ICallBack()
			{
				@Override
				public void onCallBack(Object... objects)
				{
					if (objects == null)
						return;
					// The dialog returns the picked index. It is applied only when it falls inside
					// the list that was shown.
					int p = (Integer) objects[0];
					if (p < list.size())
					{
						choosePositionDepiction = p;
						step2_tv_depiction.setText(list.get(choosePositionDepiction));
					}
				}
			}).show();
		}
		else if (id == R.id.step3_tv_designation_layout)
		{
			final List<String> list = getKmDesignation();
			if (list == null || list.size() <= 0)
				return;
			PickTagDialog dialog = new PickTagDialog(this, "请选择", list, choosePositionDesignation, false, new ICallBack()
			{
				@Override
				public void onCallBack(Object... objects)
				{
					if (objects == null)
						return;
					// The designation picker follows the same index rule as the depiction picker
					// above.
					int p = (Integer) objects[0];
					if (p < list.size())
					{
						choosePositionDesignation = p;
						step3_tv_designation.setText(list.get(choosePositionDesignation));
					}
				}
			});
			dialog.setCheckBackground(R.drawable.btn_reward_comm);
			dialog.show();
		}
		else if (id == R.id.album_photo_1_layout)
		{
			// An empty slot opens the album after the storage permission check. A filled slot
			// opens a full-screen preview.
			pickPhoto(photoFilePath1);
		}
		else if (id == R.id.album_photo_2_layout)
		{
			pickPhoto(photoFilePath2);
		}
		else if (id == R.id.album_photo_3_layout)
		{
			pickPhoto(photoFilePath3);
		}
		else if (id == R.id.album_photo_1_close)
		{
			// A photo that came from the server has an album bean and needs a confirmed server
			// delete. A photo picked locally is simply cleared.
			delPhoto(photoFilePath1, awAlbumBean1);
		}
		else if (id == R.id.album_photo_2_close)
		{
			delPhoto(photoFilePath2, awAlbumBean2);
		}
		else if (id == R.id.album_photo_3_close)
		{
			delPhoto(photoFilePath3, awAlbumBean3);
		}
	}
	
	private void setKMCheck(String km)
	{
		// A subject string that matches none of the four leaves the radio group unchanged.
		if (TextUtils.equals(km, "科目一"))
		{
			((RadioButton) findViewById(R.id.step1_rb_km1)).setChecked(true);
		}
		else if (TextUtils.equals(km, "科目二"))
		{
			((RadioButton) findViewById(R.id.step1_rb_km2)).setChecked(true);
		}
		else if (TextUtils.equals(km, "科目三"))
		{
			((RadioButton) findViewById(R.id.step1_rb_km3)).setChecked(true);
		}
		else if (TextUtils.equals(km, "科目四"))
		{
			((RadioButton) findViewById(R.id.step1_rb_km4)).setChecked(true);
		}
	}
	
	private String getKMtoString()
	{
		// Returns "" when no subject is checked. That empty value is sent as the subject in
		// AW_SET_AWARD.
		int id = step1_rb_group_km.getCheckedRadioButtonId();
		if (id == R.id.step1_rb_km1)
			return "科目一";
		else if (id == R.id.step1_rb_km2)
			return "科目二";
		else if (id == R.id.step1_rb_km3)
			return "科目三";
		else if (id == R.id.step1_rb_km4)
			return "科目四";
		return "";
	}
	
	private List<String> getKmDepiction()
	{
		if (mBeanAWTemplate != null && mBeanAWTemplate.getDepiction() != null)
		{
			// Returns null when the template set is missing, it has no depiction data, or no
			// subject is checked. Callers treat null like an empty list.
			int id = step1_rb_group_km.getCheckedRadioButtonId();
			if (id == R.id.step1_rb_km1)
				return mBeanAWTemplate.getDepiction().getKm1();
			else if (id == R.id.step1_rb_km2)
				return mBeanAWTemplate.getDepiction().getKm2();
			else if (id == R.id.step1_rb_km3)
				return mBeanAWTemplate.getDepiction().getKm3();
			else if (id == R.id.step1_rb_km4)
				return mBeanAWTemplate.getDepiction().getKm4();
		}
		return null;
	}
	
	private List<String> getKmDesignation()
	{
		if (mBeanAWTemplate != null && mBeanAWTemplate.getDesignation() != null)
		{
			int id = step1_rb_group_km.getCheckedRadioButtonId();
			if (id == R.id.step1_rb_km1)
				return mBeanAWTemplate.getDesignation().getKm1();
			else if (id == R.id.step1_rb_km2)
				return mBeanAWTemplate.getDesignation().getKm2();
			else if (id == R.id.step1_rb_km3)
				return mBeanAWTemplate.getDesignation().getKm3();
			else if (id == R.id.step1_rb_km4)
				return mBeanAWTemplate.getDesignation().getKm4();
		}
		return null;
	}
	
	private int getType()
	{
		// isShowAward true maps to type 1 and false to type 2, the reverse of the check in
		// onCreate.
		return isShowAward ? 1 : 2;
	}
	
	/**
	 * 更新奖状预览背景图
	 */
	private void showTemplateBg()
	{
		// The preview URL is the common image OSS path followed by the background's small image
		// name. Both TemplateCommon and templateBg must be non-null.
		Glide.with(img_template_bg.getContext()).load(TemplateCommon.getImageOSSPath() + templateBg.getSmallimg())
				.error(R.mipmap.ic_logo_4_3).override(Common.getPixels(120), Common.getPixels(80)).centerCrop().dontAnimate().into(img_template_bg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results carrying data are handled. A cancelled picker leaves the form
		// unchanged and does not reach super.onActivityResult.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			if (requestCode == REQ_BG)
			{
				// A negative index keeps the previous background, which is then simply shown
				// again.
				choosePositionBg = data.getIntExtra("choosePosition", -1);
				if (choosePositionBg >= 0)
					templateBg = (BeanAWTemplateBg) data.getSerializableExtra("data");
				showTemplateBg();
			}
			else if (requestCode == REQ_MUSIC)
			{
				choosePositionMusic = data.getIntExtra("choosePosition", -1);
				// A position above 0 carries a music entry. 0 or -1 switches music off.
				if (choosePositionMusic > 0)
				{
					templateMusic = (BeanAWTemplateMusic) data.getSerializableExtra("data");
					setting_btn_music.setText(templateMusic.getName());
				}
				else
				{
					templateMusic = null;
					setting_btn_music.setText("不使用背景音乐");
				}
			}
			else if (requestCode == REQ_ALBUM)
			{
				// Remote http entries are kept and earlier local picks are dropped before the new
				// local paths are appended.
				List<String> temp = new ArrayList<String>();
				for (String s : picData)
				{
					if (s.startsWith("http"))
						temp.add(s);
				}
				picData = new ArrayList<String>();
				picData.addAll(temp);
				List<String> imgPicPathList = Matisse.obtainPathResult(data);
				// 回调获取到的地址imgPicPathList为图片的本地绝对路径
				picData.addAll(imgPicPathList);

				// Paths fill free slots in the order 1, 2, 3. Paths beyond the last free slot are
				// ignored, and JumpChoosePhoto limits the pick to the number of free slots.
				for (String s : picData)
				{
					if (TextUtils.isEmpty(photoFilePath1))
					{
						photoFilePath1 = s;
						String picPath = "file://" + photoFilePath1;
						if (s.startsWith("http"))
							picPath = photoFilePath1;
						Glide.with(album_photo_1.getContext()).load(picPath).centerCrop().into(album_photo_1);
						album_photo_1_close.setVisibility(View.VISIBLE);
					}
					else if (TextUtils.isEmpty(photoFilePath2))
					{
						photoFilePath2 = s;
						String picPath = "file://" + photoFilePath2;
						if (s.startsWith("http"))
							picPath = photoFilePath2;
						Glide.with(album_photo_2.getContext()).load(picPath).centerCrop().into(album_photo_2);
						album_photo_2_close.setVisibility(View.VISIBLE);

					}
					else if (TextUtils.isEmpty(photoFilePath3))
					{
						photoFilePath3 = s;
						String picPath = "file://" + photoFilePath3;
						if (s.startsWith("http"))
							picPath = photoFilePath3;
						Glide.with(album_photo_3.getContext()).load(picPath).centerCrop().into(album_photo_3);
						album_photo_3_close.setVisibility(View.VISIBLE);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public Object doInBackground(int requestCode, String param) throws HttpException
	{
		// Each request code is handled here, and its result reaches onSuccess under the same code.
		if (requestCode == GET_AW_TEMPLATE)
		{
			return JavaDictionaryAction.getDictAward();
		}
		else if (requestCode == AW_SET_AWARD)
		{
			// awId is -1 for a new award and the stored id when editing. Step 2 and 3 are sent as
			// the displayed texts, not as list positions.
			return AwardAction.AWSetAward(awId, templateBg.getId(), templateMusic == null ? -1 : templateMusic.getId(), 
				studentNames, getKMtoString(), getType(),
				step2_tv_depiction.getText().toString(), step3_tv_designation.getText().toString());
		}
		else if (requestCode == AW_UPLOAD_OSS)
		{
			// Starts the OSS upload of the compressed files. No result is returned here, and the
			// chain continues when event 1900 arrives.
			BaseAction.ossUpload(mContext, uploadFiles, "images/award/album/", "aw_");
		}
		else if (requestCode == AW_SET_PIC)
		{
			// Links the uploaded files to the award. awId by then holds the id returned by
			// AW_SET_AWARD.
			return AwardAction.AWPostAwardPic(awId, uploadFiles);
		}
		else if (requestCode == AW_GET_PIC)
		{
			return AwardAction.AWGetAwardPic(awId);
		}
		else if (requestCode == AW_PIC_DELETE)
		{
			// delPhotoID is set in delPhoto just before this request is made.
			return AwardAction.AWDelAwardPic(delPhotoID);
		}
		return super.doInBackground(requestCode, param);
	}
	
	@Override
	public void onSuccess(int requestCode, Object data)
	{
		if (requestCode == GET_AW_TEMPLATE)
		{
			// On success the template set replaces any earlier one, then the background and music
			// are chosen for edit or create mode before initData fills the rest.
			GetAWTemplateResponse response = (GetAWTemplateResponse) data;
			if (response.isSucc())
			{
				mBeanAWTemplate = response.getData();
				TemplateCommon = response.getData().getCommon();
				TemplateBgData = response.getData().getTemplate().getAWTemplate();
				TemplateMusicData = response.getData().getMusic().getAWMusic();
				// In edit mode the background is matched by the award's template id and the music
				// by its music id. A music id that is not found falls back to the first item, and
				// an empty music list means no music.
				if (awData != null)
				{
					int len = TemplateBgData.size();
					for (int i = 0; i < len; i++)
					{
						if (TemplateBgData.get(i).getId() == awData.getTemplate())
						{
							templateBg = TemplateBgData.get(i);
							choosePositionBg = i;
							break;
						}
					}
					if (awData.getMusic() == -1 || TemplateMusicData.size() <= 0)
					{
						templateMusic = null;
						setting_btn_music.setText("不使用背景音乐");
					}
					else
					{
						len = TemplateMusicData.size();
						for (int i = 0; i < len; i++)
						{
							if (TemplateMusicData.get(i).getId() == awData.getMusic())
							{
								templateMusic = TemplateMusicData.get(i);
								choosePositionMusic = i + 1;
								break;
							}
						}
						if (templateMusic == null)
						{
							choosePositionMusic = 1;
							templateMusic = TemplateMusicData.get(0);
						}
						setting_btn_music.setText(templateMusic.getName());
					}
				}
				else
				{
					// In create mode a background passed to startCreate wins over the saved
					// default. Music starts at the first item, or at none when the music list is
					// empty.
					if (defTemplateId != -1)
					{
						int len = TemplateBgData.size();
						for (int i = 0; i < len; i++)
						{
							if (TemplateBgData.get(i).getId() == defTemplateId)
							{
								templateBg = TemplateBgData.get(i);
								choosePositionBg = i;
								break;
							}
						}
					}
					else
					{
						initDataDefaultTemplateBg();
					}
					if (TemplateMusicData.size() > 0)
					{
						choosePositionMusic = 1;
						templateMusic = TemplateMusicData.get(0);
						setting_btn_music.setText(templateMusic.getName());
					}
				}
				// Covers an id that matched no background, so showTemplateBg always has an entry.
				if (templateBg == null)
					templateBg = TemplateBgData.get(0);
				showTemplateBg();
				
				// initData repeats the music and text lookups, now that the lists exist.
				initData();
			}
			else
			{
				UtilToast.showErr("请检查你的网络哟");
				// Without a template set the form cannot work, so the screen closes.
				finish();
			}

		}
		else if (requestCode == AW_SET_AWARD)
		{
			AWSetResponse response = (AWSetResponse) data;
			if (response.isSuccess())
			{
				// The returned id replaces -1 so that a later AW_SET_PIC targets the newly created
				// award.
				mBeanAW = response.getAw();
				awId = response.getAw().getId();
				// Saves the subject and background as defaults for the next new award; initData
				// and initDataDefaultTemplateBg read them back.
				DefaultPreferences.setAwardKMType(mBeanAW.getSubject());
				DefaultPreferences.setAwardTemplateBgId(mBeanAW.getTemplate());

				// Only local paths, which start with File.separator, need uploading. Photos
				// already on the server are skipped.
				if ((!TextUtils.isEmpty(photoFilePath1) && photoFilePath1.startsWith(File.separator))
					|| (!TextUtils.isEmpty(photoFilePath2) && photoFilePath2.startsWith(File.separator))
					|| (!TextUtils.isEmpty(photoFilePath3) && photoFilePath3.startsWith(File.separator)))
				{
					compressPicAndUpload();
					return;
				}
				else
				{
					// Event 41 is posted so lists of awards can refresh before the review screen
					// opens.
					PLDialogLoad.dismiss(mContext);
					// 列表刷新
					EventBus.getDefault().post(new DataSynEvent(DataSynEvent.AW_ADD_SUCC));
					AWReviewRealActivity.start(mContext, mBeanAW, TemplateCommon, templateBg);
					finish();
				}

			}
			else
			{
				PLDialogLoad.dismiss(mContext);
				UtilToast.show(response.getErrInfo());
			}
		}
		else if (requestCode == AW_UPLOAD_OSS)
		{

		}
		else if (requestCode == AW_SET_PIC)
		{
			// The last step of the photo chain. On success it does the same refresh, review and
			// finish as the no-photo path.
			PLDialogLoad.dismiss(mContext);
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess())
			{
				EventBus.getDefault().post(new DataSynEvent(DataSynEvent.AW_ADD_SUCC));
				AWReviewRealActivity.start(mContext, mBeanAW, TemplateCommon, templateBg);
				finish();
			}
			else
			{
				UtilToast.show(response.getErrInfo());
			}
		}
		else if (requestCode == AW_GET_PIC)
		{
			// Fills free slots with server photos, keeping each album bean so that a later close
			// can delete on the server. An empty list leaves the slots untouched.
			AWAlbumResponse response = (AWAlbumResponse) data;
			if (response.isSuccess())
			{
				List<BeanAWAlbum> list = response.getDatas();
				if (list == null || list.size() <= 0)
					return;
				for (BeanAWAlbum item : list)
				{
					if (TextUtils.isEmpty(photoFilePath1))
					{
						awAlbumBean1 = item;
						photoFilePath1 = item.getPicPath();
						Glide.with(mContext).load(photoFilePath1).centerCrop().into(album_photo_1);
						album_photo_1_close.setVisibility(View.VISIBLE);
					}
					else if (TextUtils.isEmpty(photoFilePath2))
					{
						awAlbumBean2 = item;
						photoFilePath2 = item.getPicPath();
						Glide.with(mContext).load(photoFilePath2).centerCrop().into(album_photo_2);
						album_photo_2_close.setVisibility(View.VISIBLE);
					}
					else if (TextUtils.isEmpty(photoFilePath3))
					{
						awAlbumBean3 = item;
						photoFilePath3 = item.getPicPath();
						Glide.with(mContext).load(photoFilePath3).centerCrop().into(album_photo_3);
						album_photo_3_close.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else if (requestCode == AW_PIC_DELETE)
		{
			// After a confirmed server delete, the slot holding delPhotoPath is cleared.
			PLDialogLoad.dismiss(mContext);
			BaseResponse response = (BaseResponse) data;
			if (response.isSuccess())
			{
				delPhotoByView(delPhotoPath);
			}
			else
			{
				UtilToast.show(response.getErrInfo());
			}
		}
		super.onSuccess(requestCode, data);
	}
	
	@Override
	public void onMessageEventPosting(BaseDataSynEvent event)
	{
		// Event 42 closes this screen.
		if (event.getEventId() == DataSynEvent.AW_REVIEW_ADD_SUCC)
		{
			finish();
		}
		else if (event.getEventId() == 1900)
		{
			// 只在当前页面显示时处理
			if (!isActivityVisibility)
				return;
			// Event 1900 carries the uploaded file list and replaces uploadFiles. An empty or
			// missing list ends the save with a failure toast.
			uploadFiles = (ArrayList<String>) event.getData();
			if (uploadFiles != null && uploadFiles.size() > 0)
			{
				request(AW_SET_PIC);
			}
			else
			{
				PLDialogLoad.dismiss(mContext);
				UtilToast.show("成绩单上传失败");
			}
		}
		super.onMessageEventPosting(event);
	}
	
	/**
	 * Set only for photos loaded by AW_GET_PIC, and cleared with their slot. Their presence tells
	 * delPhoto that a server delete is needed.
	 */
	private BeanAWAlbum awAlbumBean1, awAlbumBean2, awAlbumBean3;
	
	private String getStudentNames()
	{
		StringBuilder sb = new StringBuilder();
		// Half-width spaces, full-width commas, enumeration commas, backslashes and pipes all
		// become commas. For example, "张三 李四、王五" becomes "张三,李四,王五".
		String temp = step1_names.getText().toString().trim().replace(" ", ",").replace("，", ",").replace("、", ",").replace("\\", ",").replace("|", ",");
		String[] list = temp.split(",");
		for (String s : list)
		{
			// Two separators in a row give an empty part, which is skipped.
			if (!TextUtils.isEmpty(s))
				sb.append(s).append(",");
		}
		NLog.d("info", sb.toString());
		// Every part adds a trailing comma, which is cut off here. Blank input gives [""], then
		// nothing, then "".
		if (sb.length() > 0)
			return sb.substring(0, sb.length() - 1);
		return "";
	}
	
	@Override
	public void getPermissionCallback(int requestCode, boolean isOk)
	{
		// Reached after the permission request from pickPhoto. The album opens only when
		// permission is granted.
		if (isOk)
			JumpChoosePhoto();
		else
			UtilToast.show(getResources().getString(R.string.permission_no));
		super.getPermissionCallback(requestCode, isOk);
	}
	
	private void pickPhoto(String imgUrl)
	{
		if (TextUtils.isEmpty(imgUrl))
		{
			permission(PermissionHelper._STORAGE);
		}
		else
		{
			Intent mIntent = new Intent(mContext, PhotoPreviewActivity.class);
			if (imgUrl.startsWith(File.separator))
				mIntent.putExtra("imgUrl", "file://" + imgUrl);
			else
				mIntent.putExtra("imgUrl", imgUrl);
			startActivity(mIntent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	/**
	 * Holds the pending server delete between the confirm dialog, doInBackground (ID) and
	 * onSuccess (path).
	 */
	private int delPhotoID;
	private String delPhotoPath;
	
	private void delPhoto(final String delPhotoPath, final BeanAWAlbum mBeanAWAlbum)
	{
		// An empty slot has nothing to delete.
		if (TextUtils.isEmpty(delPhotoPath))
			return;
		if (mBeanAWAlbum != null)
		{
			PLDialog dialog = new PLDialog(mContext);
			dialog.setData("删除", "你确定要删除这张照片吗？", "不了", "删除");
			dialog.setCallBack(new PLDialog.PLDialogCallBack()
			{
				@Override
				public void onClickRight()
				{
					PLDialogLoad.show(mContext);
					AWCreateActivity.this.delPhotoPath = delPhotoPath;
					delPhotoID = mBeanAWAlbum.getID();
					request(AW_PIC_DELETE);
				}
				
				@Override
				public void onClickLeft()
				{
					
				}
			});
			dialog.show();
		}
		else
		{
			// A photo that is only local has no server record, so the slot is cleared at once.
			delPhotoByView(delPhotoPath);
		}
	}
	
	private void delPhotoByView(String path)
	{
		// The first slot whose path equals the given one is reset to the empty image, and its
		// album bean is dropped.
		if (TextUtils.equals(path, photoFilePath1))
		{
			photoFilePath1 = null;
			album_photo_1.setImageResource(R.mipmap.aw_album_empty);
			album_photo_1_close.setVisibility(View.GONE);
			awAlbumBean1 = null;
		}
		else if (TextUtils.equals(path, photoFilePath2))
		{
			photoFilePath2 = null;
			album_photo_2.setImageResource(R.mipmap.aw_album_empty);
			album_photo_2_close.setVisibility(View.GONE);
			awAlbumBean2 = null;
		}
		else if (TextUtils.equals(path, photoFilePath3))
		{
			photoFilePath3 = null;
			album_photo_3.setImageResource(R.mipmap.aw_album_empty);
			album_photo_3_close.setVisibility(View.GONE);
			awAlbumBean3 = null;
		}
	}
	
	/**
	 * 跳转相册
	 */
	private void JumpChoosePhoto()
	{
		// Counts free slots to set the pick limit. For example, with slot 1 filled and slots 2 and
		// 3 free, up to 2 images can be picked and the count is shown. pickPhoto only reaches here
		// from a free slot, so the count is at least 1.
		int selectSize = TextUtils.isEmpty(photoFilePath1) ? 1 : 0;
		selectSize = TextUtils.isEmpty(photoFilePath2) ? (selectSize + 1) : selectSize;
		selectSize = TextUtils.isEmpty(photoFilePath3) ? (selectSize + 1) : selectSize;
		// Only JPEG and PNG can be picked. The result comes back to onActivityResult under
		// REQ_ALBUM.
		Matisse.from(this)
				.choose(EnumSet.of(MimeType.JPEG, MimeType.PNG)) // 选择mime的类型
				.countable(selectSize == 1 ? false : true) // 是否显示选中数量
				.capture(false).captureStrategy(new CaptureStrategy(true, Common.getPackageName() + ".provider")) // 是否能够直接打开相机
				.maxSelectable(selectSize) // 最大的选择图片数量
				.theme(R.style.Matisse_Dracula) // 设置主题
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f).imageEngine(new GlideEngine()) // 加载引擎
				.forResult(REQ_ALBUM); // 跳转进去的返回参数ID
	}
	
	/**
	 * 压缩图片上传
	 */
	private void compressPicAndUpload()
	{
		// Compressed copies are written under the award cache directory and then uploaded in place
		// of the originals.
		final String cachePath = App.getSdcardByReward("award");
		final List<String> compressBeforeImageData = new ArrayList<>();
		// Only local paths are collected, using the same File.separator test as the save handler.
		if ((!TextUtils.isEmpty(photoFilePath1) && photoFilePath1.startsWith(File.separator)))
			compressBeforeImageData.add(photoFilePath1);
		if ((!TextUtils.isEmpty(photoFilePath2) && photoFilePath2.startsWith(File.separator)))
			compressBeforeImageData.add(photoFilePath2);
		if ((!TextUtils.isEmpty(photoFilePath3) && photoFilePath3.startsWith(File.separator)))
			compressBeforeImageData.add(photoFilePath3);
		
		// The counter restarts for each save, and each finished file advances it once.
		compPicPosition = 0;
		uploadFiles = new ArrayList<>();
		// 压缩
		Luban.with(this).load(compressBeforeImageData) // # 传人要压缩的图片列表
				.ignoreBy(500) // # 忽略不压缩图片的大小500K
				.setTargetDir(cachePath) // 缓存压缩图片路径
				.filter(new CompressionPredicate()
				{
					@Override
					public boolean apply(String path)
					{
						// Empty paths and GIF files are excluded from compression.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				}).setCompressListener(new OnCompressListener()
				{
					@Override
					public void onStart()
					{
						NLog.d("info", "[" + compPicPosition + "]---->开始压缩");
					}
					
					@Override
					public void onSuccess(File file)
					{
						NLog.d("info", "[" + compPicPosition + "]---->压缩成功：" + file.getPath());
						// uploadFiles gains one path per finished file. When the count reaches the
						// number of local photos, the OSS upload starts.
						uploadFiles.add(file.getPath());
						compPicPosition++;
						if (compPicPosition >= compressBeforeImageData.size())
						{
							PLDialogLoad.dismiss(mContext);
							NLog.i("info", "！！！！全部压缩完成");
							request(AW_UPLOAD_OSS);
						}
					}
					
					@Override
					public void onError(Throwable e)
					{
						NLog.e("info", "[" + compPicPosition + "]---->压缩出错：" + e.getLocalizedMessage());
						// If compression fails, the original file is uploaded in its place, so a
						// photo is never dropped. The counter also indexes the original list,
						// assuming files finish in the order given.
						uploadFiles.add(compressBeforeImageData.get(compPicPosition));
						compPicPosition++;
						if (compPicPosition >= compressBeforeImageData.size())
						{
							PLDialogLoad.dismiss(mContext);
							NLog.i("info", "！！！！全部压缩完成");
							request(AW_UPLOAD_OSS);
						}
					}
				}).launch();
	}
}
