/*
 * Developer settings screen: an activity hosts a preference fragment and handles the action bar.
 * The fragment shows the old and new server addresses and opens a web demo page. The fragment
 * reads the addresses from DefaultPreferences once, in its onCreate, so the summary doesn't update
 * while the screen stays open. The single menu item logs out: it clears the stored user, posts a
 * DataSynEvent built with 1000 on the default EventBus, then opens LoginActivity and closes this
 * screen.
 */
package com.jx885.reward.ui.dev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jx885.library.view.AppCompatPreferenceActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.web.WebActivity;

import org.greenrobot.eventbus.EventBus;

public class DevSettingsActivity extends AppCompatPreferenceActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DevSettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity Context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // replace rather than add keeps a single fragment in the content area each time onCreate
        // runs again, for example after the activity is recreated.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new mPreferenceFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_opt, menu);
        // Reuses the shared menu_opt item and retitles it as the log-out action handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.action_opt).setTitle("退出登录");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow, enabled in onCreate, only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_opt) {
            // The user is cleared before the event is posted, so subscribers that read
            // UserPreferences while handling it find no user.
            UserPreferences.setUser(null);
            EventBus.getDefault().post(new DataSynEvent(1000));

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        // Both branches still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public static class mPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
            Preference.OnPreferenceClickListener {

        Preference test_server;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_setting);

            // findPreference returns null when pref_setting has no preference with this key, so
            // the key must match the XML.
            test_server = getPreferenceManager().findPreference("test_server");
            // The summary puts the old server on the first line and the new one on the second.
            test_server.setSummary("[旧]-->" + DefaultPreferences.getNetServer() + "\n[新]-->" + DefaultPreferences.getJavaServerJpcyjl());

            // Only test_app_js gets the click listener. Other preferences use the default
            // handling.
            getPreferenceManager().findPreference("test_app_js").setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (TextUtils.equals(preference.getKey(), "test_app_js")){
                WebActivity.start(getActivity(), "http://devdocs.example/md/Project/app/webapi_demo.html");
                // Returning false leaves normal preference handling in place after the page has
                // been opened.
                return false;
            }
            return false;
        }
    }
}
