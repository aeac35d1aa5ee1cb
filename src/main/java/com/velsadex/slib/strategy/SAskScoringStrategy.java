/*
 * Decides whether to show the rating prompt: if the user has not rated yet and enough whole days
 * have passed since the stored initiate time, check shows SAskScoringDlg and returns true. Each
 * dialog answer writes back to SConfigsBase, either marking the app rated or moving the day
 * threshold the next check compares against.
 */
package com.velsadex.slib.strategy;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.dialog.SAskScoringDlg;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.utils.SNet;

public class SAskScoringStrategy {
    private static final String TAG = "SAskScoringStrategy";
    private static final boolean DEBUG = false;

    private static final int DAYS_WAIT_TO_ASK = 3;
    private static final int DAYS_UNIT_MAX = 60;

    private static void log(String cont) {
    }

    public static boolean check(final SActivityBase activity) {
        if (!SConfigsBase.isAlreadyScored()) {
            int initiateTime = SConfigsBase.getInitiateTime();
            int curTime = SDateTime.getEpochTime();
            // With no stored initiate time the elapsed count comes out as zero, so no dialog is
            // shown.
            if (initiateTime <= 0) {
                initiateTime = curTime;
            }
            // Whole days elapsed since the app was first initiated
            final int curCnt = (curTime - initiateTime) / 86400;
            int scoreCheckCnt = SConfigsBase.getScoreCheckCount();
            // A non-positive stored threshold falls back to three days.
            if (scoreCheckCnt <= 0) {
                scoreCheckCnt = DAYS_WAIT_TO_ASK;
            }

            if (curCnt >= scoreCheckCnt) {
                SAskScoringDlg.showDialog(activity, new SAskScoringDlg.EventHandler() {
                    @Override
                    public void onGoScore() {
                        SNet.visitMarketDetail(activity);
                        SConfigsBase.setAlreadyScored(true);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel moves the threshold one day past today, so the next day's check
                        // asks again.
                        SConfigsBase.setScoreCheckCount(curCnt + 1);
                    }

                    @Override
                    public void onAskLater() {
                        // Below sixty days the threshold triples, e.g. asked at day 5 it next asks
                        // at day 15; from day 60 on it adds 120, so day 60 becomes 180.
                        SConfigsBase.setScoreCheckCount(curCnt < DAYS_UNIT_MAX ? (curCnt * DAYS_WAIT_TO_ASK) : (curCnt + 120));
                    }
                });
                return true;
            }
        }

        return false;
    }
}
