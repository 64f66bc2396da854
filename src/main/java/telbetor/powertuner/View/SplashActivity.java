/*
 * Acts as the launch screen: on each resume it either opens the EULA screen after a one-second
 * delay, when the stored EULA version is below 2, or runs an update check against Firebase Remote
 * Config. The check races a force-timeout timer, and the remoteConfigChecked flag lets whichever
 * finishes first win. A required update blocks startup with an alert that leads to the store. A
 * recommended update offers a confirm dialog, and a skip choice there is remembered in shared
 * preferences. Once the check passes, CipherFileIo's callback gathers stored driving records and,
 * when usage sending is enabled, uploads them before moving on. Navigation to vehicle selection is
 * always delayed one second and dropped if the activity is paused by then.
 */
package telbetor.powertuner.View;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import telbetor.powertuner.General.AppContext;
import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.CipherFileIo;
import telbetor.powertuner.General.ServerCommunicationManager;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.RegDrivingDataManager;
import telbetor.powertuner.model.VehicleDataManager;

public class SplashActivity extends BaseActivity implements BaseDialogFragment.Callback {
    private static final String DIALOG_TAG_ALT_UPDATE_REQUIRED = "DIALOG_TAG_ALT_UPDATE_REQUIRED";
    private static final String DIALOG_TAG_CFM_UPDATE_RECOMMENDED = "DIALOG_TAG_CFM_UPDATE_RECOMMENDED";
    private static final String BUNDLE_KEY_VERSION_RECOMMENDED = "BUNDLE_KEY_VERSION_RECOMMENDED";

    /**
     * Fires after AppDef.REMOTE_CONFIG_FETCH_TIMEOUT_FORCE so startup proceeds even if Remote
     * Config never answers; it is canceled on pause and when the fetch completes.
     */
    private Timer timerForceTimeout= null;
    /**
     * Set once the update check has passed; the timeout task and the fetch callback both test it
     * so only the first to finish calls onCheckUpdatePassed, and checkUpdate resets it for each
     * new run.
     */
    private boolean remoteConfigChecked = false;
    /**
     * Delays the EULA launch; it is canceled in onResume before rescheduling and in onPause, so at
     * most one launch is pending.
     */
    private Timer timerStartEulaActivity = null;
    /**
     * Created in InitFiles and kept so onPause can close its dialog.
     */
    private CipherFileIo cipherFileIo = null;
    /**
     * Any result other than RESULT_OK from the EULA screen, including backing out, ends the
     * splash; on OK the activity resumes and onResume reads the stored version again.
     */
    private final ActivityResultLauncher<Intent> eulaActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result.getResultCode() != Activity.RESULT_OK) finish();
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);

        // Drops a launch left over from an earlier resume so returning here never queues two EULA
        // screens.
        if(timerStartEulaActivity != null) {
            timerStartEulaActivity.cancel();
            timerStartEulaActivity = null;
        }

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this.getApplication());
        int lastVer = sp.getInt("EULAVersion", 0); //前回使用バージョン取得

        // A missing preference yields 0, so a fresh install always goes to the EULA first.
        if(2 > lastVer) {
            timerStartEulaActivity = new Timer(true);
            TimerTask registTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread; skips the launch if the activity went
                    // to the background during the one-second wait.
                    if (getPaused()) {return;}
                    Intent intent = new Intent(getApplication(), EulaActivity.class);
                    eulaActivityResultLauncher.launch(intent);
                }
            };
            timerStartEulaActivity.schedule(registTimerTask, 1000);

        } else {
            checkUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(timerStartEulaActivity != null) {
            timerStartEulaActivity.cancel();
            timerStartEulaActivity = null;
        }
        if(timerForceTimeout != null) {
            timerForceTimeout.cancel();
            timerForceTimeout = null;
        }
        if(cipherFileIo != null) {
            cipherFileIo.closeDialog();
        }
    }

    @Override
    public void onDialogResult(String dialogTag, BaseDialogFragment.Result result, Bundle data) {
        // Mapping null to an empty string avoids the NullPointerException that a switch on a null
        // String throws; unknown tags fall through with no effect.
        switch (dialogTag != null ? dialogTag : "") {
            // The required-update alert leads to the store whatever the button, and showAppStore
            // finishes the activity, so startup never continues past it.
            case DIALOG_TAG_ALT_UPDATE_REQUIRED:
                showAppStore();
                break;
            case DIALOG_TAG_CFM_UPDATE_RECOMMENDED:
                if (result == BaseDialogFragment.Result.Positive) {
                    showAppStore();
                } else {
                    // A non-positive answer means skip: the recommended version carried in the
                    // dialog bundle is stored so the same prompt is suppressed next time, then
                    // startup continues.
                    if (data != null) {
                        String newVerSkipped = data.getString(BUNDLE_KEY_VERSION_RECOMMENDED);
                        if ((newVerSkipped != null) && !newVerSkipped.isEmpty()) {
                            saveSkippedVersionRecommended(newVerSkipped);
                        }
                    }
                    onCheckUpdatePassed();
                }
                break;
        }
    }

    private void checkUpdate() {
        // Reset so that both the timeout and the fetch callback can still act for this run.
        remoteConfigChecked = false;

        //プログレスバー表示
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Cancels any earlier timer so only one timeout is pending.
        if(timerForceTimeout != null) {
            timerForceTimeout.cancel();
            timerForceTimeout = null;
        }
        timerForceTimeout = new Timer(true);
        TimerTask tmtTimeoutTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The flag is tested again on the UI thread because the fetch callback may pass
                // the check between this test and the posted run.
                if(!remoteConfigChecked) {
                    runOnUiThread(() -> {
                        if(!remoteConfigChecked) {
                            onCheckUpdatePassed();
                        }
                    });
                }
            }
        };
        timerForceTimeout.schedule(tmtTimeoutTimerTask, AppDef.REMOTE_CONFIG_FETCH_TIMEOUT_FORCE);

        // The Remote Config work starts 100 ms later on the main looper, after the timeout timer
        // is already running.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

                // A single fetch gives up after 10 seconds; the force timer above bounds the whole
                // sequence on its own.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setFetchTimeoutInSeconds(10)
                        .build();

                AppUtil.Companion.logD(getTAG(), "RemoteConfig setConfigSettingsAsync start");
                remoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(s -> {
                    AppUtil.Companion.logD(getTAG(), "RemoteConfig setConfigSettingsAsync end");
                    // Stops if the user left while settings were applied; the next onResume starts
                    // a fresh check.
                    if (getPaused()) return;

                    AppUtil.Companion.logD(getTAG(), "RemoteConfig fetchAndActivate start");
                    // Passing the activity scopes the listener to its lifecycle, so it is removed
                    // when the activity stops.
                    remoteConfig.fetchAndActivate().addOnCompleteListener(SplashActivity.this, s1 -> {
                        AppUtil.Companion.logD(getTAG(), "RemoteConfig fetchAndActivate end");

                        // The fetch has answered, so the force timeout is no longer needed.
                        if(timerForceTimeout != null) {
                            timerForceTimeout.cancel();
                            timerForceTimeout = null;
                        }

                        // If the timeout already passed the check, this late result is ignored so
                        // InitFiles does not run twice.
                        if(remoteConfigChecked || getPaused()) return;

                        // A failed fetch does not block startup; it proceeds as if no update were
                        // needed.
                        if(!s1.isSuccessful()) {
                            // エラーが発生した場合はメイン画面へ遷移
                            onCheckUpdatePassed();
                            return;
                        }

                        String newVerForced = remoteConfig.getString("forced_version_android");
                        // When checkVersion reports Out against forced_version_android as the
                        // lower limit, only the required-update alert is shown and startup stops
                        // here.
                        if(AppUtil.Companion.checkVersion(newVerForced , AppUtil.LimitType.Lower , true) == AppUtil.VersionCheckResult.Out) {
                            //起動不可判定になるのブロック
                            if(!getPaused()) {
                                showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                                        "",
                                        getString(R.string.splash_dlg_title) ,
                                        getString(R.string.splash_dlg_updating),
                                        DIALOG_TAG_ALT_UPDATE_REQUIRED
                                );
                            }
                            return;
                        }

                        String newVerRecommended = remoteConfig.getString("recommended_version_android");
                        // Any result other than Out against recommended_version_android continues
                        // startup without a prompt.
                        if(AppUtil.Companion.checkVersion(newVerRecommended , AppUtil.LimitType.Lower , true) != AppUtil.VersionCheckResult.Out) {
                            //強制判定ではないが推奨バージョン以上なのブロック
                            onCheckUpdatePassed();
                            return;
                        } else if(AppUtil.Companion.checkVersion(newVerRecommended , getSkippedVersionRecommended() , AppUtil.LimitType.Upper , true) == AppUtil.VersionCheckResult.In) {
                            //次回以降アップデートの案内を表示しないにチェックが入った場合のブロック
                            onCheckUpdatePassed();
                            // Reached when checkVersion reports In for the recommended version
                            // with the stored skipped version as upper limit, so the prompt is
                            // suppressed.
                            return;
                        } else {
                            if(!getPaused()) {
                                //推奨バージョン以下のブロック
                                Bundle data = new Bundle();
                                // The recommended version travels in the bundle so onDialogResult
                                // can store it if the user skips.
                                data.putString(BUNDLE_KEY_VERSION_RECOMMENDED, newVerRecommended);
                                if(!getPaused()) {
                                    // Startup now waits until onDialogResult receives the answer.
                                    showConfirmDialog("",
                                            getString(R.string.splash_dlg_title),
                                            getString(R.string.splash_dlg_updating),
                                            getString(R.string.splash_dlg_skip),
                                            data,
                                            DIALOG_TAG_CFM_UPDATE_RECOMMENDED,
                                            false
                                    );
                                }
                                return;
                            } else {
                                return;
                            }
                        }
                    });
                });
            }
        };
        handler.postDelayed(runnable, 100);

    }

    private void showAppStore() {
        // Tries the Play Store app URI first and falls back to the web store page if no app
        // handles it; any other failure is ignored, and the activity finishes either way.
        try {
            try {
                //Google Playのアプリを起動
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse("market://details?id=telbetor.powertuner") );
                startActivity(intent);
            } catch ( ActivityNotFoundException e ) {
                //次点としてブラウザ起動
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse("https://play.google.com/store/apps/details?id=telbetor.powertuner") );
                startActivity(intent);
            }
        } catch ( Exception e ) {
        }
        finish();
    }

    private void onCheckUpdatePassed() {
        // Marking the check done first keeps a pending timeout or a late fetch result from
        // starting InitFiles again.
        remoteConfigChecked = true;
        InitFiles();
    }

    private void ViewNextPage() {
        // After one second, starts vehicle selection with FLAG_ACTIVITY_NEW_TASK and finishes the
        // splash, unless the activity is paused by then, in which case nothing happens.
        Handler handler = new Handler( Looper.getMainLooper() );
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplication() , VehicleSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getPaused()) {
                    return;
                }
                startActivity(intent);
                finish();
            }
        };
        handler.postDelayed(run,1000);
    }

    private ServerCommunicationManager SendDrivingDataManager;

    private void InitFiles() {

        // Replaced by a fresh instance with a listener in the CipherFileIo callback before any
        // send.
        SendDrivingDataManager = new ServerCommunicationManager(getApplication());

        // The vehicle data in AppData is static across activities, so it is read from storage only
        // the first time.
        if(AppData.VehicleManager == null) {
            AppData.VehicleManager = new VehicleDataManager();
            AppData.VehicleManager.readAll();
        }
        // CipherFileIo reports back through this callback, which then chooses between uploading
        // stored driving records and moving on directly.
        cipherFileIo = new CipherFileIo(this, new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                CheckRdDrivingData();
                // Sending needs both the usage setting enabled and at least one record; otherwise
                // navigation starts right away.
                if (
                        ( AppConfigDataManager.getInstance().getUsageEnable() )
                                && ( sendDatas.size() > 0 )
                ) {
                    SendDrivingDataManager = new ServerCommunicationManager(getApplication());
                    // Navigation now waits for SendListener, which runs when the upload result
                    // arrives.
                    SendDrivingDataManager.setSendResultListener(SendListener);
                    SendDrivingDataManager.sendRdDrivingDatas( sendDatas );
                    sendDatas.clear();
                } else {
                    ViewNextPage();
                }
                return false;
            }
        });

        // Passes the launching intent's data URI, which is null on a launch without data, together
        // with the cache directory path.
        cipherFileIo.decompress (
                getIntent().getData(),
                AppUtil.Companion.getCacheDir().getAbsolutePath()
        );
        cipherFileIo.deleteSendTempDir();
    }
    ArrayList<RegDrivingData> sendDatas;

    private void CheckRdDrivingData() {

        // A fresh list on each call, so it holds only the records found now.
        sendDatas = new ArrayList<RegDrivingData>();

        if(AppData.DriveDataManager == null) {
            AppData.DriveDataManager = new RegDrivingDataManager();
        }
        // Each listed file is read and tagged with its file name, model and serial, so a failed
        // record can later be rewritten or deleted by name; files for which Read returns null are
        // skipped.
        ArrayList<String> drivingDatas90 = AppData.DriveDataManager.getElpsed90daysFile();

        if(drivingDatas90.size() > 0) {
            for(int i=0; i<drivingDatas90.size(); i++) {
                String model = AppData.DriveDataManager.ExtractModel(drivingDatas90.get(i));
                String serial = AppData.DriveDataManager.ExtractSerial(drivingDatas90.get(i));
                RegDrivingData reg = AppData.DriveDataManager.Read(drivingDatas90.get(i));
                if(reg != null) {
                    reg.FILENAME = drivingDatas90.get(i);
                    reg.MODEL = model;
                    reg.SERIAL = serial;
                    sendDatas.add(reg);
                }
            }
        }
    }

    // 送信完了
    ServerCommunicationManager.SendRdResultListener SendListener = new ServerCommunicationManager.SendRdResultListener() {
        @Override
        public void finish(ServerCommunicationManager.SendResult result, ArrayList<RegDrivingData> faileddatas) {
            // On an incomplete send, each failed record gets one retry: a FailCount of 0 becomes 1
            // and the record is rewritten, a later failure with FailCount 1 deletes its file, and
            // records with no FailCount are left alone.
            if ((result != ServerCommunicationManager.SendResult.Completed) && (faileddatas.size() > 0)) {
                for (int i=0; i<faileddatas.size(); i++) {
                    if(faileddatas.get(i).FailCount != null) {
                        if (Integer.parseInt(faileddatas.get(i).FailCount) > 0) {
                            AppData.DriveDataManager.Delete(faileddatas.get(i).FILENAME);
                        } else {
                            faileddatas.get(i).FailCount = "1";
                            AppData.DriveDataManager.Write(faileddatas.get(i));
                        }
                    }
                }
            }
            // Navigation continues whatever the upload outcome.
            ViewNextPage();
        }
    };

    /**
     * Returns the default empty string when no recommended version has been skipped.
     */
    private String getSkippedVersionRecommended() {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.Companion.getInstance().getApplicationContext())
                .getString("VersionRecommended" , "");
    }

    /**
     * apply writes to disk asynchronously, but it updates the in-memory preferences at once, so
     * the next getSkippedVersionRecommended already sees the value.
     */
    private void saveSkippedVersionRecommended(String versionRecommended) {
        PreferenceManager
                .getDefaultSharedPreferences(AppContext.Companion.getInstance().getApplicationContext())
                .edit()
                .putString("VersionRecommended" , versionRecommended)
                .apply();
    }
}
