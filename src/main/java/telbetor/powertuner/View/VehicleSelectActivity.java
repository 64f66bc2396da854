/*
 * Hosts the vehicle list and vehicle edit screens in one fragment container, and runs a chain of
 * one-time startup checks. It rebuilds the screen title and the left and right menus whenever the
 * container is laid out. Each time the activity resumes, it may first open the tutorial. Otherwise
 * it runs the storage check, then the remote announcement check, then the file import, and a
 * dialog shown by either check pauses the chain until onDialogResult picks it up again. The static
 * canTransitionForFileImport flag is set by updateCanTransitionForFileImport on resume and layout
 * changes. importFilesFinished reads that flag to decide whether to open the imported vehicle or
 * to finish this activity.
 */
package telbetor.powertuner.View;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import telbetor.powertuner.General.AppContext;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.event.VehicleListPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;

/**
 * Page events from both the list fragment and the edit fragment reach this activity through the
 * two listener interfaces.
 */
public class VehicleSelectActivity extends BaseActivity implements VehicleSelectFragment.VehiclePageEventListener, VehicleEditFragment.EditVehiclePageEventListener {
    private static final String DIALOG_TAG_STORAGE_ALERT = "DIALOG_TAG_STORAGE_ALERT";
    private static final String DIALOG_TAG_ALT_NOTIFICATION = "DIALOG_TAG_ALT_NOTIFICATION";
    private static final String BUNDLE_KEY_NOTIFICATION_NUMBER = "BUNDLE_KEY_NOTIFICATION_NUMBER";
    private static final String BUNDLE_KEY_TUTORIAL_WAS_DISPLAYED = "BUNDLE_KEY_TUTORIAL_WAS_DISPLAYED";

    /**
     * Static, so its value is shared by every instance and survives recreation. It turns true only
     * when no edit fragment is shown and the app's tasks hold exactly one activity, and it turns
     * false only when an edit fragment is shown.
     */
    private static boolean canTransitionForFileImport = false;
    private boolean doCheckNotificationPermission = true;
    /**
     * One-shot flag: the storage alert can appear at most once per activity instance.
     */
    private boolean doCheckStorage = true;
    /**
     * Cleared when an announcement check starts and set again after an announcement dialog closes,
     * so later announcements can follow in the same session.
     */
    private boolean doCheckAppAnnouncement = true;
    /**
     * Restored from saved state after rotation, so a recreated activity does not start the
     * tutorial a second time.
     */
    private boolean tutorialWasDisplayed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_select);

        // VehicleManager is a shared static holder, created lazily here, and readAll reloads the
        // vehicle list on every onCreate.
        if (AppData.VehicleManager == null) {
            AppData.VehicleManager = new VehicleDataManager();
        }
        AppData.VehicleManager.readAll();

        // 画面回転時、新しくフラグメントを追加しない
        boolean needTransition = (savedInstanceState == null) && (getSupportFragmentManager().getBackStackEntryCount() == 0);

        // The list fragment is only placed on a fresh start with an empty back stack; after
        // recreation the fragment manager restores the existing fragment.
        if (needTransition) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.Vehicle_container, VehicleSelectFragment.newInstance())
                    .commit();
        }

        // Both menus share one click listener, while their items are inflated later in the
        // layout-change listener so they match whichever fragment is in the container.
        ActionMenuView menuLeft = findViewById(R.id.menuLeft);
        menuLeft.setOnMenuItemClickListener(menuItemClickListener);

        ActionMenuView menuRight = findViewById(R.id.menuRight);
        menuRight.setOnMenuItemClickListener(menuItemClickListener);

        View viewContainer = findViewById(R.id.Vehicle_container);
        viewContainer.addOnLayoutChangeListener(layoutChangeListener);

        // インスタンス変数の初期化
        doCheckNotificationPermission = true;
        doCheckStorage = true;
        doCheckAppAnnouncement = true;

        // 画面回転時はチュートリアル表示済みフラグを復元する
        if (savedInstanceState != null) {
            tutorialWasDisplayed = savedInstanceState.getBoolean(BUNDLE_KEY_TUTORIAL_WAS_DISPLAYED, false);
        }

        // Registered with this activity as lifecycle owner; the layout listener turns the callback
        // on or off depending on the back-stack size.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }


    /**
     * A BaseFragment decides its own back behaviour through onBack; any other fragment type just
     * pops the back stack. While the callback is disabled, the dispatcher falls back to the
     * activity's default back handling.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Vehicle_container);
            if (currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).onBack();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Unlike the system back callback, the toolbar back item only forwards to a BaseFragment and
     * has no popBackStack fallback. The options item records a transition event from the machine
     * list to the options screen before it opens AppOptionActivity.
     */
    private final ActionMenuView.OnMenuItemClickListener menuItemClickListener = item -> {
        int id = item.getItemId();
        if (id == R.id.menuMainBack) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Vehicle_container);
            if (currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).onBack();
            }
            return true;  // ここで処理を完了
        } else if (id == R.id.menuVehicleOption) {
            TreasureQuery query = new TreasureQuery(TreasureScreen.machine_list, TreasureEvent.transition,TreasureScreen.options);
            TreasurePowerTuner.INSTANCE.addEvent(query);

            Intent intent = new Intent(this, AppOptionActivity.class);
            startActivity(intent);
            return true;  // ここで処理を完了
        }
        // Returning false leaves unknown items unhandled.
        return false;
    };


    @Override
    public void onVehicleSelectPageEvent(VehicleListPageEvent event, VehicleData vehicleData, int selectPosition) {
        // The event object carries the behaviour and acts on this activity with the chosen vehicle
        // and its list position.
        event.apply(this, vehicleData, selectPosition);
    }

    @Override
    public void onEditVehiclePageEvent(VehicleListPageEvent event, VehicleData vehicleData, int selectPosition) {
        event.apply(this, vehicleData, selectPosition);
    }

    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // The cast requires the container to hold only BaseFragment subclasses; an empty container
        // yields null, which skips the title update.
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.Vehicle_container);

        updateCanTransitionForFileImport();

        // 画面タイトルの更新
        if (currentFragment != null) {
            String title = currentFragment.getTitle();
            TextView screenTitle = findViewById(R.id.textViewScreenTitle);
            screenTitle.setText(title);
        }

        ActionMenuView menuLeft = findViewById(R.id.menuLeft);
        menuLeft.getMenu().clear();
        // The list screen gets the vehicle menu on the right and no back item on the left. Every
        // other state, including an empty container, gets the back item on the left and an empty
        // right menu.
        boolean isVehicle = currentFragment instanceof VehicleSelectFragment;
        if (!isVehicle) {
            getMenuInflater().inflate(R.menu.main_left_back, menuLeft.getMenu());
        }

        ActionMenuView menuRight = findViewById(R.id.menuRight);
        menuRight.getMenu().clear();
        if (isVehicle) {
            getMenuInflater().inflate(R.menu.vehicle, menuRight.getMenu());
        }

        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        // The back callback is enabled only while the back stack has entries, so with an empty
        // stack a back press uses the activity's default handling.
        onBackPressedCallback.setEnabled(stackCount > 0);
    };

    /**
     * Registered as a field so registration happens before the activity is started. Whether or not
     * the permission is granted, the chain continues with the storage check.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncherPostNotification =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // ストレージ空き容量のチェック
                        checkStorage();
                    });

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume because the number of activities in the app's tasks may have
        // changed while this one was paused.
        updateCanTransitionForFileImport();

        // チュートリアル表示済みフラグが未設定、且つ保存済みチュートリアルバージョンが1未満の場合
        if (1 > PreferenceManager.getDefaultSharedPreferences(this.getApplication()).getInt("TutorialVersion", 0) && !tutorialWasDisplayed) {
            // 初回起動時
            tutorialWasDisplayed = true;
            // Runs when the stored TutorialVersion is below 1 (the default 0 counts as never seen)
            // and the tutorial has not yet been opened by this instance.
            Intent intent = new Intent(this.getApplication(), TutorialActivity.class);
            startActivity(intent);
            // Returning skips the check chain. When the tutorial closes, onResume runs again and,
            // with the flag now set, the chain proceeds.
            return;
        }

        // 通知のパーミッションを確認
        checkNotificationPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so that rotation does not reopen the tutorial.
        outState.putBoolean(BUNDLE_KEY_TUTORIAL_WAS_DISPLAYED, tutorialWasDisplayed);
    }

    @Override
    public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle args) {
        super.onDialogResult(tag, result, args);

        // Dialog results continue the startup chain after each dialog closes.
        if (tag != null) {
            switch (tag) {
                // The shown announcement's number is stored, so only higher numbers qualify next
                // time. The check is then re-armed, so pending announcements appear one after
                // another; for example, with stored 3 and entries 4, 5 and 7, the dialogs show 4,
                // then 5, then 7, and then the import starts.
                case DIALOG_TAG_ALT_NOTIFICATION:
                    if (args != null) {
                        // 通知番号を更新
                        int number = args.getInt(BUNDLE_KEY_NOTIFICATION_NUMBER);
                        saveLastNotificationNumber(number);
                    }

                    doCheckAppAnnouncement = true;
                    checkAppAnnouncement();
                    break;
                // After the storage alert, the chain moves on to the announcement check; the
                // storage flag stays cleared.
                case DIALOG_TAG_STORAGE_ALERT:
                    checkAppAnnouncement();
                    break;
            }
        }
    }

    @Override
    public void importFilesFinished() {
        // Counts activities across all of the app's tasks; for example, three running activities
        // make taskCount 3.
        int taskCount = 0;
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        for (ActivityManager.AppTask appTask : appTasks) {
            taskCount += appTask.getTaskInfo().numActivities;
        }

        // 起動中のアクティビティが2個を超えていたら、VehicleSelectActivityを閉じる
        if (taskCount > 2) {
            AppData.firstImportVehicleName = "";
            AppData.firstImportFileName = "";
            finish();
            return;
        }

        if (canTransitionForFileImport) {
            // Both the imported file name and the vehicle name must be set before the imported
            // vehicle is looked up by name and opened through the StartMainActivity event at its
            // list position.
            if (!AppData.firstImportFileName.isEmpty() && !AppData.firstImportVehicleName.isEmpty()) {
                VehicleData vehicle = AppData.VehicleManager.GetVehicleDatas(AppData.firstImportVehicleName);
                int position = AppData.VehicleManager.getPosition(vehicle);
                onVehicleSelectPageEvent(VehicleListPageEvent.StartMainActivity, vehicle, position);
            }
        } else {
            // When the transition is not allowed, the pending names are discarded so a later call
            // does not open the vehicle.
            AppData.firstImportVehicleName = "";
            AppData.firstImportFileName = "";
        }

        // With exactly two activities, the vehicle may still have been opened above, and this
        // activity closes afterwards.
        if (taskCount == 2) {
            finish();
        }
    }

    private void startImportFiles() {
        // requestSAF suppresses exactly one import start and is then cleared.
        if (AppData.requestSAF) {
            AppData.requestSAF = false;
        } else {
            importFiles();
        }
    }

    private void checkNotificationPermission() {
        // ストレージ空き容量のチェック
        checkStorage();
    }

    private void checkStorage() {
        if (doCheckStorage) {
            doCheckStorage = false;

            long free = AppUtil.Companion.getStorageFreeSpaceSize();
            // Free space below the fixed threshold shows an alert and stops here; the alert's
            // result in onDialogResult continues with the announcement check.
            if (free < 524288000L) {
                // ストレージの空き容量が少ない場合に表示するアラートダイアログ
                MessageDialogFragment.Companion.create(
                        MessageDialogFragment.MessageType.ALERT,
                        getString(R.string.monitor_dlg_storage_alert_title),
                        getString(R.string.monitor_dlg_storage_alert_msg),
                        getString(R.string.common_btn_ok)
                ).show(getSupportFragmentManager(), DIALOG_TAG_STORAGE_ALERT);
                return;
            }
        }

        // お知らせの確認
        checkAppAnnouncement();
    }

    /**
     * Reads the notification list from the remote-config key notifications_android. It picks the
     * entry with the smallest number above the stored one that passes the version bounds and has a
     * block for the app's language. Example: stored 3 and entries 7, 4, 5 in that order: 7 is
     * taken, then 4 replaces it because 4 < 7, then 5 is rejected because it is not below 4.
     */
    private void checkAppAnnouncement() {
        if (doCheckAppAnnouncement) {
            doCheckAppAnnouncement = false;

            // お知らせ通知の取得
            String title = "";
            String message = "";
            int lastNumber = getLastNotificationNumber();
            // Integer.MAX_VALUE lets the first qualifying number be accepted; after that, only
            // smaller numbers can replace the current choice.
            int notifiedNumber = Integer.MAX_VALUE;
            try {
                // Firebase Remote Configからお知らせ通知を取得(JSON形式)
                String json = FirebaseRemoteConfig.getInstance().getString("notifications_android");
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("notifications");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    int number = object.getInt("number");
                    // 前回の通知から更新があるかチェック
                    if (number > lastNumber && number < notifiedNumber) {
                        boolean isVersionValid = true;
                        if (object.has("target_app_version")) {
                            JSONObject versionObject = object.getJSONObject("target_app_version");
                            // The optional min bound is checked as a lower limit, and equal
                            // decides whether the bound value itself is allowed.
                            if (versionObject.has("min")) {
                                JSONObject minVersionObject = versionObject.getJSONObject("min");
                                String limit = minVersionObject.getString("value");
                                boolean equal = minVersionObject.getBoolean("equal");
                                isVersionValid = AppUtil.Companion.checkVersion(limit, AppUtil.LimitType.Lower, equal) == AppUtil.VersionCheckResult.In;
                            }
                            // The max bound is checked only when the min bound passed, so failing
                            // either bound excludes the entry.
                            if (isVersionValid && versionObject.has("max")) {
                                JSONObject maxVersionObject = versionObject.getJSONObject("max");
                                String limit = maxVersionObject.getString("value");
                                boolean equal = maxVersionObject.getBoolean("equal");
                                isVersionValid = AppUtil.Companion.checkVersion(limit, AppUtil.LimitType.Upper, equal) == AppUtil.VersionCheckResult.In;
                            }
                        }
                        // 対象外の場合は次のループへ
                        if (!isVersionValid) {
                            continue;
                        }
                        // The text is taken from the language block for the current app language;
                        // an entry without one is skipped.
                        JSONObject languageObject = object.optJSONObject(AppUtil.Companion.getAppLanguageCode());
                        if (languageObject == null) {
                            continue;
                        }
                        notifiedNumber = number;
                        title = languageObject.getString("title");
                        message = languageObject.getString("message");
                    }
                }
            } catch (JSONException e) {
                // A parse failure stops the loop; a title and message chosen before the failure
                // are still shown.
                AppUtil.Companion.logE(getTAG(), "告知用JSON解析失敗", e);
            }
            // An entry whose title and message are both empty counts as no announcement, and the
            // chain goes on to the import.
            if (!title.isEmpty() || !message.isEmpty()) {
                // お知らせ通知の表示
                Bundle args = new Bundle();
                args.putInt(BUNDLE_KEY_NOTIFICATION_NUMBER, notifiedNumber);

                MessageDialogFragment.Companion.create(
                        MessageDialogFragment.MessageType.INFO,
                        title,
                        message,
                        getString(R.string.common_btn_ok),
                        args
                ).show(getSupportFragmentManager(), DIALOG_TAG_ALT_NOTIFICATION);
            } else {
                // With no announcement, the import starts at once; with a dialog, it starts only
                // after the dialog result re-enters this method.
                startImportFiles();
            }
            // Returning prevents a second import start below.
            return;
        }

        // Reached when the check has already run in this instance, so the chain passes straight to
        // the import.
        startImportFiles();
    }


    private int getLastNotificationNumber() {
        // The default 0 lets any announcement numbered 1 or higher qualify before anything has
        // been stored.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.Companion.getInstance().getApplicationContext()).getInt("NotificationNumber", 0);
    }

    private void saveLastNotificationNumber(int number) {
        // commit writes synchronously, so the new number is already stored when the re-armed check
        // reads it right after.
        PreferenceManager.getDefaultSharedPreferences(AppContext.Companion.getInstance().getApplicationContext()).edit().putInt("NotificationNumber", number).commit();
    }


    /**
     * Only two outcomes change the static flag: an edit fragment in the container sets it false,
     * and exactly one activity across the app's tasks sets it true. Any other count leaves the
     * previous value as it was.
     */
    private void updateCanTransitionForFileImport() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.Vehicle_container);

        // ファイルインポート完了時の自動遷移
        boolean isEditFragment =  currentFragment instanceof VehicleEditFragment;
        if (isEditFragment) {
            canTransitionForFileImport = false;
        } else {
            int taskCount = 0;
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                taskCount += appTask.getTaskInfo().numActivities;
            }

            if (taskCount == 1) {
                canTransitionForFileImport = true;
            }
        }
    }
}
