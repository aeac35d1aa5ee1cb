/*
 * Builds the settings screen and wires each row to a helper: notification toggle, backup and
 * restore, font size, password protection, share, rating, FAQ, terms and the authors' works page.
 * Notification and font changes go through uploadParams, which waits one second and then uploads
 * the current Params once. SBackupRestoreTask is a singleton that this activity joins on create,
 * on destroy and on the back key. onResume re-reads the stored state so each row matches the
 * settings.
 */
package com.renrevex.diary;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.account.SLogin;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.dialog.SDonateDlg;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.platform.SBackupRestoreTask;
import com.velsadex.slib.platform.SFaq;
import com.velsadex.slib.platform.SFont;
import com.velsadex.slib.utils.SNet;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.SPwdProtSwitcher;
import com.velsadex.slib.widget.SRedDotTextView;
import com.velsadex.slib.widget.STextView;

public class SettingsActivity extends SActivityBase {
    private static final boolean DEBUG = false;
    private static final String TAG = "SettingsActivity";

    private static void log(String s) {
        if (DEBUG) Log.d(TAG, s);
    }

    /**
     * Holds the pending upload; it is non-null only while an upload is waiting, and the runnable
     * clears it when it fires.
     */
    private SHandler mHandler;
    /**
     * Clears mHandler first so a later uploadParams call finds nothing pending, then uploads the
     * current parameters.
     */
    private final Runnable mRunnableUploadParams = () -> {
        mHandler = null;
        Params.current().upload();
    };

    private static final int[] SYNC_STRING_RES = {
            R.string.slib_off,
            R.string.slib_wifi_only,
            R.string.slib_wifi_data,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordProtectLayResId = R.id.lay_set_password_protect;

        setContentView(R.layout.activity_settings, R.id.settings_main_view);
        // Login updates pass the account uuid to Params.current().onUpdated, the same path
        // onAccParamsUpdated takes.
        SLogin.init(this, uuid -> Params.current().onUpdated(SettingsActivity.this, uuid));
        SBackupRestoreTask.getInstance().setDc(DataController.getInstance(this));

        // Each red-dot key is tied to the text view that shows its dot; the backup key comes from
        // SBackupRestoreTask and the other two are plain numeric keys.
        rdm.register(SBackupRestoreTask.RED_DOT_BACKUP, R.id.rdtv_set_backup);
        rdm.register(65536, R.id.rdtv_set_faq);
        rdm.register(131072, R.id.rdtv_set_authors_works);

        ((SRedDotTextView) findViewById(R.id.rdtv_set_backup)).setText(getString(R.string.slib_backup_and_restore), 15, R.color.colorMajorText);
        ((SRedDotTextView) findViewById(R.id.rdtv_set_faq)).setText(getString(R.string.slib_faq), 15, R.color.colorMajorText);
        ((SRedDotTextView) findViewById(R.id.rdtv_set_authors_works)).setText(getString(R.string.slib_authors_works), 15, R.color.colorMajorText);

        findViewById(R.id.sib_set_back).setOnClickListener(v -> finish());
        ((SImageSwitcher) findViewById(R.id.sis_set_notification)).setOnSideChangedListener(isASide -> {
            SNotification.setEnabled(SettingsActivity.this, !isASide);
            updateNotify();
            uploadParams();
        });
        findViewById(R.id.lay_set_backup).setOnClickListener(v -> openBackupDialog());
        findViewById(R.id.lay_set_sync).setOnClickListener(v -> openSyncDialog());
        findViewById(R.id.lay_set_font).setOnClickListener(v -> openFontSizeDialog());
        ((SPwdProtSwitcher) findViewById(R.id.pps_set_password)).setHost(this, null);
        findViewById(R.id.lay_set_authors_works).setOnClickListener(v -> openAuthorsWorksActivity());
        findViewById(R.id.lay_set_share).setOnClickListener(v -> DataController.share(this));
        findViewById(R.id.lay_set_score).setOnClickListener(v -> score());
        findViewById(R.id.lay_set_faq).setOnClickListener(v -> SFaq.startActivity(this));
        findViewById(R.id.lay_set_terms_of_use).setOnClickListener(v -> {
            Intent intent = new Intent(this, STermsOfUseActivity.class);
            startActivity(intent);
        });

        // Paired with the call in onDestroy, so the backup task is bound to this activity only
        // while it exists.
        SBackupRestoreTask.getInstance().onCreate(this);
        ((TextView) findViewById(R.id.tv_set_ver)).setText(SAppInfo.getVer(this));
        setupIcp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SLogin.onResume(this);

        // Shows or hides the privacy settings row and its divider according to the ad controller,
        // and this is redone on every resume.
        SAdController.getInstance().privacySettingsUpdate(this, R.id.lay_set_privacy_settings, R.id.v_set_privacy_settings_line);

        setupThankCoffee();
        updateAuthorsWorks();
        update();
    }

    @Override
    protected void onDestroy() {
        SBackupRestoreTask.getInstance().onDestroy(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes first to the password switcher, then to the backup task. If either
        // handles it, true is returned and the activity stays open; otherwise the base class
        // handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPwdProtSwitcher pwdProtSwitch = findViewById(R.id.pps_set_password);
            if (pwdProtSwitch != null && pwdProtSwitch.onBackPressed()) {
                return true;
            }
            if (SBackupRestoreTask.getInstance().onBackPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAccParamsUpdated(String uuid) {
        log("onAccParamsUpdated " + (uuid == null ? "NULL" : uuid));
        Params.current().onUpdated(SettingsActivity.this, uuid);
    }

    /**
     * Debounces uploads: any pending upload is cancelled and a new one is posted one second later.
     * Toggling notifications and then picking a font size within a second sends a single upload
     * that carries both changes.
     */
    private void uploadParams() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnableUploadParams);
            mHandler = null;
        }

        mHandler = new SHandler();
        mHandler.postDelayed(mRunnableUploadParams, 1000);
    }

    private void setupIcp() {
        View layout = findViewById(R.id.lay_set_icp);
        View line = findViewById(R.id.lay_set_icp_line);

        String icp = SAppInfo.getAppIcp(this);
        // An empty ICP string hides the row and its line, and no click listener is attached.
        if (icp.isEmpty()) {
            layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            return;
        }

        layout.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        TextView tv = findViewById(R.id.tv_set_icp);
        tv.setText(icp);
        STextView.setUnderline(tv, true);
        layout.setOnClickListener(v -> SNet.openBrowser(this, "https://beian.miit.gov.cn"));
    }

    /**
     * Brings the notification switcher, the font size label and the password switcher in line with
     * the stored settings.
     */
    private void update() {
        updateNotify();
        updateFont();
        ((SPwdProtSwitcher) findViewById(R.id.pps_set_password)).update();
    }

    private void updateNotify() {
        SImageSwitcher is = findViewById(R.id.sis_set_notification);
        // Enabled maps to side B and disabled to side A, the same mapping the switcher listener in
        // onCreate uses.
        if (SNotification.isEnabled(this)) {
            is.setToSideB();
        } else {
            is.setToSideA();
        }
    }

    private void updateFont() {
        ((TextView) findViewById(R.id.tv_set_font_set)).setText(SFont.getSizeDisplay());
    }

    private void openSyncDialog() {
    }

    private void openBackupDialog() {
        SBackupRestoreTask.getInstance().openBackupDialog(this, rdm, false);
    }

    private void openFontSizeDialog() {
        // Once a size is picked, the label is refreshed and an upload is scheduled; the picked
        // index is not used here.
        SFont.showPickerDlg(this, index -> {
            updateFont();
            uploadParams();
        });
    }

    private void updateAuthorsWorks() {
        View layout = findViewById(R.id.lay_set_authors_works);
        View line = findViewById(R.id.lay_set_authors_works_line);

        // The authors' works row and its line are shown only when the ad controller does not
        // forbid ad control.
        if (SAdController.getInstance().adCtrlForbidden()) {
            layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    private void setupThankCoffee() {
        View layout = findViewById(R.id.lay_set_thanks);
        View line = findViewById(R.id.lay_set_thanks_line);

        // The donate row appears only when the donate dialog is available, but its click listener
        // is attached in either case.
        if (SDonateDlg.available()) {
            layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        layout.setOnClickListener(v -> thanksCoffee());
    }

    private void thanksCoffee() {
        SDonateDlg.showDialog(this, accountCreated -> {
        });
    }

    /**
     * Opens this app's store page and at once records it as scored, without checking whether a
     * rating was given.
     */
    private void score() {
        SNet.visitMarketDetail(this);
        Configs.setAlreadyScored(true);
    }

    private void openAuthorsWorksActivity() {
        SAuthorsWorksActivity.startActivity(this);
    }
}
