/*
 * One shared task that backs up and restores the data source's tables through a dialog.
 * openBackupDialog builds the dialog and lists the JSON files in the app's external backup folder.
 * The backup button writes every row of every table into a new file named by the current time, and
 * tapping a listed file merges its rows back in. Both jobs run inside mDc.query and pass a code
 * and row count to done, which refreshes the list and status text. setDc has to be called before
 * either job, and onCreate and onDestroy tie the open dialog to its host screen.
 */
package com.velsadex.slib.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SRedDotManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Backs every table up, row by row, into a dated JSON file in the app's external files, lists the
 * backups and restores one, skipping rows whose timestamp is already there.
 */
public class SBackupRestoreTask {
    private static final String TAG = "SBackupRestoreTask";
    private static final boolean DEBUG = false;

    public static final int RED_DOT_BACKUP = 196608;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SBackupRestoreTask sInstance;

    private SDCBase mDc;
    private Activity mHost;
    private Dialog mDialog;
    /**
     * The backup files in the order the list shows them, so a tapped position indexes straight
     * into this array.
     */
    private File[] mFiles = new File[0];

    public static SBackupRestoreTask getInstance() {
        if (sInstance == null) {
            sInstance = new SBackupRestoreTask();
        }
        return sInstance;
    }

    public void setDc(SDCBase dc) {
        mDc = dc;
    }

    public void onCreate(Activity activity) {
        mHost = activity;
    }

    /**
     * The dialog goes with its screen.
     */
    public void onDestroy(Activity activity) {
        if (mHost == activity) {
            // Dismisses any open dialog so it does not outlive the destroyed screen.
            onBackPressed();
            mHost = null;
        }
    }

    /**
     * Closes the dialog when it is open.
     */
    public boolean onBackPressed() {
        if (mDialog == null) {
            return false;
        }
        mDialog.dismiss();
        mDialog = null;
        return true;
    }

    public void openBackupDialog(SActivityBase activity, SRedDotManager rdm, boolean restoreOnly) {
        // Opening the dialog clears the backup red dot.
        rdm.clear(RED_DOT_BACKUP);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.slib_dialog_backup);
        // Clears the reference however the dialog closes, so onBackPressed and done see it as
        // gone.
        dialog.setOnDismissListener(d -> mDialog = null);
        View btn = dialog.findViewById(R.id.slib_backup_btn);
        btn.setVisibility(restoreOnly ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(v -> backup(activity));
        ((ListView) dialog.findViewById(R.id.slib_backup_lv)).setOnItemClickListener((parent, v, pos, id) -> restore(mFiles[pos]));
        // Set before update, which does nothing while mDialog is null.
        mDialog = dialog;
        update(activity.getString(R.string.slib_backup_tip));
        dialog.show();
    }

    private static File dir(Context context) {
        return context.getExternalFilesDir("backup");
    }

    /**
     * Lists the backups, newest first, under status.
     */
    private void update(String status) {
        if (mDialog == null) {
            return;
        }
        Context context = mDialog.getContext();
        File[] files = dir(context).listFiles();
        mFiles = files == null ? new File[0] : files;
        // File compares by path, and the zero-padded yyyy-MM-dd_HH-mm-ss names sort in time order,
        // so reversing puts the newest first.
        Arrays.sort(mFiles, Collections.reverseOrder());
        List<String> names = new ArrayList<>();
        for (File f : mFiles) {
            // Shows each name without its .json ending.
            names.add(f.getName().replace(".json", ""));
        }
        ((ListView) mDialog.findViewById(R.id.slib_backup_lv)).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        ((TextView) mDialog.findViewById(R.id.slib_backup_tv_status)).setText(status);
    }

    private void backup(Context context) {
        // The name carries the local time to the second, in the form update's sort relies on.
        String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".json";
        File file = new File(dir(context), name);
        mDc.query(query -> {
            Gson gson = new Gson();
            JsonObject all = new JsonObject();
            int count = 0;
            for (String tbl : mDc.TABLE_NAMES()) {
                JsonArray rows = new JsonArray();
                for (HashMap<String, String> row : query.table(tbl).get()) {
                    // Each row goes through the data source's getTblJson and is parsed back into a
                    // tree, so the file holds nested JSON objects rather than quoted strings.
                    rows.add(JsonParser.parseString(mDc.getTblJson(tbl, row, gson)));
                }
                count += rows.size();
                all.add(tbl, rows);
            }
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                w.write(all.toString());
            } catch (Exception e) {
                // A write failure is rethrown unchecked, so the work returns no count.
                throw new RuntimeException(e);
            }
            // The number of rows written, which done puts into the status text.
            return count;
        }, (code, result) -> done(code, R.string.slib_backup_done, result));
    }

    private void restore(File file) {
        mDc.query(query -> {
            Gson gson = new Gson();
            JsonObject all;
            try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                all = JsonParser.parseReader(r).getAsJsonObject();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            int count = 0;
            for (String tbl : mDc.TABLE_NAMES()) {
                // The column whose value identifies a row when merging.
                String col = mDc.colNameOfTimestamps(tbl);
                JsonArray rows = all.getAsJsonArray(tbl);
                // A table missing from the file gives null rows and is skipped.
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    HashMap<String, String> item = mDc.getTblItem(tbl, rows.get(i).toString(), gson);
                    // Inserts a row only when no existing row has the same value in that column,
                    // so restoring the same file a second time adds nothing.
                    if (item != null && query.table(tbl).where(col, "=", item.get(col)).first() == null) {
                        query.table(tbl).insert(item);
                        count++;
                    }
                }
            }
            return count;
        }, (code, result) -> done(code, R.string.slib_restore_done, result));
    }

    private void done(int code, int textRes, Object count) {
        if (mDialog != null) {
            // Code 0 counts as success and fills the count into the done text; any other code
            // shows the failure text.
            update(code == 0 ? mDialog.getContext().getString(textRes, count) : mDialog.getContext().getString(R.string.slib_backup_failed));
        }
    }
}
