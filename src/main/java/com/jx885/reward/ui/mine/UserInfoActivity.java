/*
 * Hosts UserInfoBaseFragment in a frame layout, with the title taken from the launch intent and an
 * optional "完成" menu item that closes the screen. It listens for event 20 and asks the fragment to
 * reload its user data. It also listens for event 1900, and an empty or null image list there
 * closes the loading dialog and reports an upload failure.
 */
package com.jx885.reward.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {

    private UserInfoBaseFragment mBaseFragment;
    /**
     * Defaults to true, so launches without the extra show the menu; startBase passes false to
     * hide it.
     */
    private boolean showSave = true;

    public static void startBase(Context context, String title) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("showSave", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_framelayout);
        // Extras are read before super.onCreate so showSave is set before the menu is built; the
        // title is applied after setup.
        String title = getIntent().getStringExtra("title");
        showSave = getIntent().getBooleanExtra("showSave", true);

        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
        setTitle(title);

    }

    @Override
    public void initView() {
        super.initView();
        // commitAllowingStateLoss adds the fragment without throwing if state was already saved.
        // The null check in onMessageEventPosting covers events that arrive before this runs.
        // A recreated screen takes back the fragment its saved state restored.
        mBaseFragment = (UserInfoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (mBaseFragment == null) {
            mBaseFragment = new UserInfoBaseFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mBaseFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
        if (event.getEventId() == DataSynEvent.USER_INFO_UPDATE) {
            if (mBaseFragment != null) {
                mBaseFragment.initDataUser();
            }
        } else if (event.getEventId() == 1900) {
            ArrayList<String> imgList = (ArrayList<String>) event.getData();
            // Only the failure case is handled here; a non-empty list is left untouched by this
            // activity.
            if (imgList == null || imgList.size() <= 0) {
                PLDialogLoad.dismiss(mContext);
                UtilToast.show("图片上传失败");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showSave) {
            getMenuInflater().inflate(R.menu.menu_fixed, menu);
            MenuItem itemFixed = menu.findItem(R.id.action_fixed);
            itemFixed.setTitle("完成");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // "完成" only closes the screen; the call still falls through to super.
        if (item.getItemId() == R.id.action_fixed) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
