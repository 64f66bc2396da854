/*
 * Hosts the five-tab main screen: a TabLayout picks which fragment fills main_container, and the
 * child fragments' event callbacks come back here, where most are forwarded to the event object's
 * apply method. Navigation requests (tab change, back, machine select, machine options, ECU lock)
 * go first to the foreground BaseFragment through foregroundFragmentHandleTransition, and run
 * through doTransition only when that fragment does not claim them. A layout-change listener on
 * the container works out the selected tab, title, machine-name button geometry and left menu from
 * whichever fragment is in front, and starts the maintenance polling timer only while a
 * maintenance screen shows. Per-vehicle data managers live in static AppData fields; ManagerInit
 * builds them, and changeMachine rebuilds them and recreates the activity, which then restores the
 * tab from saved state. File sharing and ECU checks run in the background and report back through
 * dialog results and view-model callbacks.
 */
package telbetor.powertuner.View;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.CCUCommunicationManager;
import telbetor.powertuner.General.CipherFileIo;
import telbetor.powertuner.General.SelfPermissionChecker;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseActivity;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.View.base.ViewUtil;
import telbetor.powertuner.dialog.BaseDialogFragment;
import telbetor.powertuner.dialog.ConfirmDialogFragment;
import telbetor.powertuner.dialog.DeterminateProgressDialogFragment;
import telbetor.powertuner.dialog.MessageDialogFragment;
import telbetor.powertuner.dialog.ProgressDialogFragment;
import telbetor.powertuner.dialog.SingleChoiceDialogFragment;
import telbetor.powertuner.event.FAQTabPageEvent;
import telbetor.powertuner.event.MaintenanceTabPageEvent;
import telbetor.powertuner.event.ReportTabPageEvent;
import telbetor.powertuner.event.SettingTabPageEvent;
import telbetor.powertuner.event.TimeTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.ButtonCourseDataManager;
import telbetor.powertuner.model.FAQDataManager;
import telbetor.powertuner.model.MappingTipsDataManager;
import telbetor.powertuner.model.MonitorDataManager;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.ReportDataManager;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;
import telbetor.powertuner.model.VehicleDefinitionManager;
import telbetor.powertuner.viewmodel.ECUPasswordViewModel;
import telbetor.powertuner.viewmodel.MainViewModel;

/**
 * Implements each child fragment's listener interface so those fragments can call back into their
 * host, and both view-model Callback interfaces, which onCreate registers through
 * setListener(this) so communication results arrive in onViewModelEvent and
 * onECUPasswordViewModelEvent.
 */
public class MainActivity extends BaseActivity implements
      TabLayout.OnTabSelectedListener,SettingListFragment.SettingListEventListener,MappingEditFragment.MapSelectEventListener,MappingFIIGDetailFragment.MapEditEventListener, ReportListFragment.ReportListEventListener, ReportDetailFragment.ReportDetailEventListener, MaintenanceFragment.MaintenanceEventListener, TimeCourseListFragment.TimeCourseListEventListener, SessionTimeFragment.SessionTimeEventListener, DownloadLapTimeFragment.DownloadLapTimeEventListener, TripTimeFragment.TripTimeEventListener, RepairDateFragment.RepairEventListener, FAQFragment.FAQEventListener, FAQDetailFragment.FAQDetailEventListener, MainViewModel.Callback, ECUPasswordViewModel.Callback {
      /**
       * Saved by onSaveInstanceState from currentTabIndex and read back in onCreate; a missing
       * value falls back to tab 0 (Mapping).
       */
      private static final String  BUNDLE_KEY_CURRENT_TAB_INDEX  = "BUNDLE_KEY_CURRENT_TAB_INDEX";
      /**
       * The same key is read from the launching Intent's extras on first creation and from the
       * saved Bundle on recreation, defaulting to vehicle 0 in both cases.
       */
      public static final String  BUNDLE_KEY_CURRENT_VEHICLE_INDEX  = "BUNDLE_KEY_CURRENT_VEHICLE_INDEX";
      /**
       * True in the saved state only when changeMachine triggered the recreation; onCreate then
       * places the fragment for the saved tab itself, because changeMachine emptied the back stack
       * before recreating.
       */
      private static final String  BUNDLE_KEY_MACHINE_CHANGED  = "BUNDLE_KEY_MACHINE_CHANGED";
      /**
       * These dialog tags are also the keys onDialogResult switches on, so each tag must stay
       * distinct from every other tag shown by this activity.
       */
      private static final String DIALOG_TAG_CFM_PERMISSION_DENIED = "DIALOG_TAG_CFM_PERMISSION_DENIED";
      private static final String DIALOG_TAG_PROGRESS_SHARE_FILE = "DIALOG_TAG_PROGRESS_SHARE_FILE";
      private static final String DIALOG_TAG_COMM_PROGRESS = "DIALOG_TAG_COMM_PROGRESS";
      private static final String DIALOG_TAG_CONFIRM_ECU_PASSWORD_NOT_REGISTERED = "DIALOG_TAG_CONFIRM_ECU_PASSWORD_NOT_REGISTERED";
      private static final String DIALOG_TAG_CONFIRM_RETURN = "DIALOG_TAG_CONFIRM_RETURN";
      private static final String DIALOG_TAG_SELECT_MACHINE = "DIALOG_TAG_SELECT_MACHINE";
      /**
       * Created in onCreate and again in onResume if it is null; StartMaintenanceTimer and
       * MaintenanceTimerTask both use it for monitor requests.
       */
      private CCUCommunicationManager GetMonitorManager;
      /**
       * Delay in milliseconds passed to postDelayed in changeMachine, so the back-stack reset and
       * recreate happen on a later main-loop turn rather than inside the dialog-result callback.
       */
      private static final long  CHANGE_MACHINE_DELAY = 10L;
      private static final String  DIALOG_TAG_ERROR_VEHICLE_MODEL_MISMATCH = "DIALOG_TAG_ERROR_VEHICLE_MODEL_MISMATCH";
      private static final String  DIALOG_TAG_ERROR_SAVE_VEHICLE_SETTING = "DIALOG_TAG_ERROR_SAVE_VEHICLE_SETTING";
      private static final String  DIALOG_TAG_ERROR_GET_ECU_LOCK_STATUS_FAILED = "DIALOG_TAG_ERROR_GET_ECU_LOCK_STATUS_FAILED";
      private static final String  DIALOG_TAG_CONFIRM_PASSWORD_SETTING_SUGGESTION = "DIALOG_TAG_CONFIRM_PASSWORD_SETTING_SUGGESTION";

      /**
       * Static, so one timer is shared by every instance of this activity; null means polling is
       * stopped, and StartMaintenanceTimer uses that null check to avoid starting a second timer.
       */
      private static Timer MaintenanceTimer;
      /**
       * Each StartMaintenanceTimer call creates a fresh task; cancelling MaintenanceTimer also
       * stops it.
       */
      private TimerTask MaintenanceTimerTask = null;

      // MainActivity内でタブ選択などにより保持しておく必要のあるインスタンスを列挙
      private int currentTabIndex = 0;
      /**
       * Compared in onTabSelected to ignore reselection; it also ignores the re-selection that
       * setTabs(lastTabIndex) causes when a fragment holds a tab change.
       */
      private int lastTabIndex = 0;  //直前に選択されていたタブ
      /**
       * When the foreground fragment holds a tab change, the requested tab is parked here while
       * the visible selection is put back, so that a later doTransition(MainTabChange) switches to
       * the parked tab.
       */
      private int nextTabIndex = 0;  //変更が許可されたタイミングで変更先に切り替える
      /**
       * Source file of the pending share; setSharetarget fills both share fields, and SendShareApp
       * returns at once while either of them is null.
       */
      private String ShareTagetFilePath  =  null;
      /**
       * Despite its name, this holds the file name built from the item name plus a fixed suffix,
       * not a full path; it is passed to sendFile as the second argument.
       */
      private String CompressFilePath  =  null;
      /**
       * Set to true only in changeMachine just before recreate(), so the value saved by
       * onSaveInstanceState tells the next instance to rebuild the tab content.
       */
      private boolean isMachineChanged = false;
      /**
       * True from a SystemBack pop until the next layout pass; while set, onTabSelected skips
       * asking the fragment and updateFragmentByTabSelect records the tab without replacing the
       * fragment, because the pop has already put the right fragment in front.
       */
      private boolean isPopbackstack;

      /**
       * Lives only for one share run; both the worker's final post and the Cancel dialog result
       * dismiss it and set it back to null, and the null checks keep the second of them from
       * dismissing again.
       */
      private DeterminateProgressDialogFragment progressDialogForShare = null;
      /**
       * Held in a field so the Cancel result of the share progress dialog can set its
       * shareBreakFlag while sendFile is running on the worker thread.
       */
      private CipherFileIo cipherFileIOForShare = null;

      private SelfPermissionChecker selfPermissionChecker;
      private MainViewModel viewModelMain;
      private ECUPasswordViewModel viewModelECUPassword;

      /**
       * onCreate adds one tab per constant in declaration order, so each ordinal is that tab's
       * position; setTabs calls, updateFragmentByTabSelect and the saved tab index all depend on
       * that, and reordering the constants changes which screen a saved index restores.
       */
      public enum Tab {
            Mapping(R.string.common_tab_mapping, R.drawable.tab_mapping),
            Time(R.string.common_tab_time, R.drawable.tab_time),
            RaceLog(R.string.common_tab_racelog, R.drawable.tab_racelog),
            Maintenance(R.string.common_tab_maintenance, R.drawable.tab_maintenance),
            FAQ(R.string.common_tab_faq, R.drawable.tab_faq);

            final int strResId;
            final int iconResId;

            Tab(final int strResId, final int iconResId) {
                  this.strResId = strResId;
                  this.iconResId = iconResId;
            }
      }

      /**
       * Static so the static setTabs can reach it; each onCreate assigns the layout of the newest
       * instance.
       */
      private static TabLayout tabLayout;

      // レイアウトが確定したタイミングでナビバーの戻るボタンの表示状態や、タイトル表示の位置・文言を更新
      View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  // 前景に表示されているフラグメントを取得してタブとタイトル表示に使用する
                  Fragment foregroundFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                  if (foregroundFragment != null) {
                        AppUtil.Companion.logD(getTAG(),"onLayoutChange: "+foregroundFragment.getClass().getSimpleName());
                  } else {
                        AppUtil.Companion.logD(getTAG(),"onLayoutChange: null");
                  }

                  // Maps each known fragment class to its tab; setTabs only triggers onTabSelected
                  // when that tab differs from lastTabIndex, and a fragment outside these groups
                  // leaves both the tab selection and the maintenance timer as they were.
                  if (    (foregroundFragment instanceof SettingListFragment ) ||
                        (foregroundFragment instanceof MappingEditFragment ) ||
                        (foregroundFragment instanceof MappingFIIGDetailFragment ))
                  {
                        setTabs( MainActivity.Tab.Mapping.ordinal() );
                        StopMaintenanceTimer();
                  } else if ( (foregroundFragment instanceof TimeCourseListFragment ) ||
                        (foregroundFragment instanceof SessionTimeFragment )||
                        (foregroundFragment instanceof DownloadLapTimeFragment ) )
                  {
                        setTabs( MainActivity.Tab.Time.ordinal() );
                        StopMaintenanceTimer();
                  } else if ( (foregroundFragment instanceof ReportListFragment ) ||
                        (foregroundFragment instanceof ReportDetailFragment ) )
                  {
                        setTabs( MainActivity.Tab.RaceLog.ordinal() );
                        StopMaintenanceTimer();
                  } else if ( (foregroundFragment instanceof MaintenanceFragment ) ||
                        (foregroundFragment instanceof TripTimeFragment )||
                        (foregroundFragment instanceof RepairDateFragment ) )
                  {
                        setTabs( MainActivity.Tab.Maintenance.ordinal() );
                        // Starts polling only while the activity is not paused, because a layout
                        // can still happen while the activity is paused; onResume starts the timer
                        // itself once the maintenance tab is current.
                        if( !getPaused() ) {
                              StartMaintenanceTimer();
                        }
                  } else if ( (foregroundFragment instanceof FAQFragment ) ||
                              (foregroundFragment instanceof FAQDetailFragment ) )
                  {
                        setTabs( MainActivity.Tab.FAQ.ordinal() );
                        StopMaintenanceTimer();
                  }
                  // Clears the flag set by a SystemBack pop only after setTabs above has already
                  // run onTabSelected, so the tab switch caused by the pop neither asks the
                  // fragment nor replaces it.
                  isPopbackstack = false;

                  // タイトル文言の更新
                  String title = "";
                  // The title stays empty when no fragment is in front or the fragment is not a
                  // BaseFragment.
                  if (foregroundFragment instanceof BaseFragment) {
                        title = ((BaseFragment) foregroundFragment).getTitle();
                  }
                  TextView textViewScreenTitle = findViewById(R.id.textViewScreenTitle);
                  textViewScreenTitle.setText(title);

                  // マシン選択ボタンのレイアウト更新
                  // 選択中の機種名を取得し、テキストに設定及びサイズ計算
                  int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
                  VehicleData vehicleData = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
                  TextView textMachineName = findViewById(R.id.textViewMachineName);
                  textMachineName.setText(vehicleData.FolderName);

                  // Measures the name as one unwrapped line and caps it at the view's width; for
                  // example a 300 px name in a 200 px field counts as 200 px, so the button and
                  // arrow never extend past the field.
                  float textWidth = Layout.getDesiredWidth(vehicleData.FolderName, textMachineName.getPaint());
                  float textAreaWidth = textMachineName.getWidth();
                  if (textWidth > textAreaWidth) {
                        // 機種名が長く、表示幅を超えた場合
                        textWidth = textAreaWidth;
                  }
                  // 機種選択ボタンのサイズ変更に使用するサイズを取得
                  final int textHeight =
                              getResources().getDimensionPixelOffset(R.dimen.main_navibar_machine_name_height);
                  final int buttonMinSize =
                              getResources().getDimensionPixelOffset(R.dimen.common_touch_size_min);
                  final int dropDownSize =
                              getResources().getDimensionPixelOffset(R.dimen.navibar_machine_dropdown_arrow_size);
                  final int navibarBottomSpaceHeight =
                              getResources().getDimensionPixelOffset(R.dimen.main_navibar_bottom_sapce_height);

                  // 機種選択ボタンを中央寄せするため、マージン計算して変更
                  // ボタン自体をクリック可能にし、
                  // ボタンの幅 = 機種名の幅 + ドロップダウンアイコンの幅(最小サイズを下回る場合は最小サイズ) とする
                  View touchViewMachineName = findViewById(R.id.viewMachineTouchArea);
                  // Button width is the name width plus the arrow size, raised to the minimum
                  // touch size; for example with a 20 px name, a 24 px arrow and a 48 px minimum,
                  // ButtonWidth is 44 and buttonWidthPx becomes 48.
                  float ButtonWidth = textWidth + dropDownSize;
                  int buttonWidthPx = (int) ButtonWidth;
                  if (buttonWidthPx < buttonMinSize) {
                        buttonWidthPx = buttonMinSize;
                  }
                  FrameLayout.LayoutParams touchViewMachineNameParams =
                              (FrameLayout.LayoutParams) touchViewMachineName.getLayoutParams();
                  touchViewMachineNameParams.width = buttonWidthPx;
                  // テキスト表示位置を中央寄せするマージンに、ボタンが最小サイズを下回る場合の補正値を含める
                  // x座標は上記計算値、Y座標はどちらも機種名表示欄の下部に一致させる
                  float marginLeft = (textAreaWidth - textWidth) / 2;  // テキストを中央に出すためのマージン
                  // Continuing that example in a 200 px field, marginLeft is (200 - 20) / 2 = 90
                  // and marginLeftRevise is (48 - 44) / 2 = 2, so the start margin is 88 and the
                  // widened button stays centred on the text.
                  float marginLeftRevise = (touchViewMachineNameParams.width - ButtonWidth) / 2;  // ボタンが最小幅を下回る場合の補正値
                  touchViewMachineNameParams.setMarginStart((int) (marginLeft - marginLeftRevise));
                  // The touch area's bottom edge ends up at the name field's top plus textHeight
                  // plus navibarBottomSpaceHeight; for example with the name at y 10, a 60 px
                  // touch area, a 30 px name height and an 8 px spacer, the top margin is 10 - 22
                  // = -12.
                  float marginTop = textMachineName.getY() - (touchViewMachineName.getHeight() - textHeight - navibarBottomSpaceHeight); // テキストビューの下辺とタッチ範囲の下辺を一致させる
                  touchViewMachineNameParams.topMargin = (int) (marginTop);
                  touchViewMachineName.setLayoutParams(touchViewMachineNameParams);

                  // プルダウンメニューを表示位置を再計算し、機種名表示欄の右下に表示
                  ImageView imageViewDropdown = findViewById(R.id.imageViewArrowDropDown);
                  FrameLayout.LayoutParams imageViewDropDownParams =
                              (FrameLayout.LayoutParams) imageViewDropdown.getLayoutParams();
                  // Half the field plus half the text is the right edge of the centred name; for a
                  // 200 px field and a 120 px name the arrow starts at 160.
                  float DropDownMarginLeft = textAreaWidth / 2 + textWidth / 2;  // カーソルのx座標(テキスト部の右端)
                  imageViewDropDownParams.setMarginStart((int) DropDownMarginLeft);
                  // Places the arrow so its bottom edge sits at the name field's top plus
                  // textHeight.
                  float DropDownMarginTop = textMachineName.getY() + (textHeight - imageViewDropdown.getHeight()); // 機種名表示欄との下辺を一致させる
                  imageViewDropDownParams.topMargin = (int) DropDownMarginTop;
                  imageViewDropdown.setLayoutParams(imageViewDropDownParams);

                  // 各タブの一覧画面ではモニターメニュー、それ以外の画面では戻るメニューを表示
                  ActionMenuView menuLeft = findViewById(R.id.menuLeft);
                  Menu menu = menuLeft.getMenu();
                  // Cleared before inflating because this listener runs on every layout; without
                  // it the menu items would pile up.
                  menu.clear();
                  if ( (foregroundFragment instanceof SettingListFragment) ||
                        (foregroundFragment instanceof TimeCourseListFragment) ||
                        (foregroundFragment instanceof ReportListFragment) ||
                        (foregroundFragment instanceof MaintenanceFragment) ||
                        (foregroundFragment instanceof FAQFragment)) {
                        // The monitor menu appears only on the five tab root screens; every other
                        // screen gets the back menu, whose item is handled as NaviBack in
                        // menuItemClickListener.
                        getMenuInflater().inflate(R.menu.main_left_monitor, menuLeft.getMenu());
                  } else {
                        getMenuInflater().inflate(R.menu.main_left_back, menuLeft.getMenu());
                  }
            }
      };

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // supportEdgeToEdgeAdditional looks up views by id, so it must run after
            // setContentView.
            setContentView(R.layout.activity_main);
            supportEdgeToEdgeAdditional();

            // ViewModelの初期化
            viewModelMain = new ViewModelProvider(this).get(MainViewModel.class);
            viewModelMain.setListener(this);
            viewModelMain.resetModelCheckStatus();
            viewModelECUPassword = new ViewModelProvider(this).get(ECUPasswordViewModel.class);
            viewModelECUPassword.setListener(this);

            // --- 各タブのFragmentの保持用インスタンスを作成してstaticな変数に格納
            AppData.CurrentSettingTabFragment = SettingListFragment.newInstance();
            AppData.CurrentTimeTabFragment = TimeCourseListFragment.newInstance();
            AppData.CurrentReportTabFragment = ReportListFragment.newInstance();
            AppData.CurrentMaintenanceTabFragment = MaintenanceFragment.newInstance();
            AppData.CurrentFAQTabFragment = FAQFragment.Companion.newInstance();
            isMachineChanged = false;
            isPopbackstack = false;

            // mListener is set by a field initializer, so it is already non-null when this
            // constructor call runs.
            selfPermissionChecker = new SelfPermissionChecker(this, mListener);

            // タブのレイアウト定義
            tabLayout = findViewById(R.id.tabs);
            // Tabの定義順で表示される
            for (Tab tab : Tab.values()) {
                  // The selection listener is added only after all tabs exist, so the automatic
                  // selection of the first added tab does not reach onTabSelected.
                  tabLayout.addTab(tabLayout.newTab().setText(tab.strResId).setIcon(tab.iconResId));
            }
            tabLayout.addOnTabSelectedListener(this);

            // レイアウトが確定したタイミングでナビバーの戻るボタンの表示状態や、タイトル表示の位置・文言を更新
            View main_container = findViewById(R.id.main_container);
            // Registered before any fragment is placed, so the first fragment's layout already
            // runs layoutChangeListener.
            main_container.addOnLayoutChangeListener(layoutChangeListener);

            // --- 初回起動時(savedInstanceState == null)と再生成時で処理を分岐
            if( savedInstanceState == null) {  //savedInstanceStateが空 ＝ 初回起動
                  // main_containerに最初のFragmentを設定
                  SetContainer(SettingListFragment.newInstance());
            }else{ //前回の状態を復元
                  // 現在のタブ状態を復元
                  int currentTab = savedInstanceState.getInt(BUNDLE_KEY_CURRENT_TAB_INDEX,0);
                  // changeMachine popped the whole back stack, so the container is empty and the
                  // saved tab's fragment must be placed again here.
                  boolean machineChanged = savedInstanceState.getBoolean(BUNDLE_KEY_MACHINE_CHANGED, false);
                  if (machineChanged) {
                        // The new tab layout starts on tab 0; if the saved tab is also 0,
                        // onTabSelected would not fire, so the fragment is placed directly, while
                        // any other tab is selected and onTabSelected then places it through
                        // doTransition, since with no fragment in front nothing can hold the
                        // change.
                        if (currentTab == MainActivity.tabLayout.getSelectedTabPosition()) {
                              // タブの選択状態が変わらない場合
                              updateFragmentByTabSelect(currentTab);
                        } else {
                              // タブの選択状態が変わる場合は選択後のリスナー内でフラグメントを切り替える
                              MainActivity.tabLayout.selectTab(MainActivity.tabLayout.getTabAt(currentTab));
                        }
                  } else {
                        // Without a machine change the FragmentManager restores the fragments
                        // itself, so only the three tab indices are restored, and the next tab
                        // click is compared against the saved tab rather than 0.
                        currentTabIndex = currentTab;
                        lastTabIndex = currentTab;
                        nextTabIndex = currentTab;
                  }
            }

            // 各マネージャの初期化
            int selectedVehicleIndex = savedInstanceState != null
                        ? savedInstanceState.getInt(MainActivity.BUNDLE_KEY_CURRENT_VEHICLE_INDEX, 0)
                        : getIntent().getIntExtra(MainActivity.BUNDLE_KEY_CURRENT_VEHICLE_INDEX, 0);
            // ManagerInit stores the index as the current vehicle and rebuilds the per-vehicle
            // managers for it.
            ManagerInit(selectedVehicleIndex);

            GetMonitorManager = new CCUCommunicationManager(this.getApplication());

            // ナビゲーションバーのイベントハンドラ設定
            ActionMenuView menuLeft = findViewById(R.id.menuLeft);
            menuLeft.setOnMenuItemClickListener(menuItemClickListener);
            // Starting menu; layoutChangeListener clears it and inflates the monitor or back menu
            // on each layout.
            getMenuInflater().inflate(R.menu.main_left_monitor, menuLeft.getMenu());

            // The spacer is visible exactly when the right menu is inflated with the ECU-lock
            // variant below.
            if (viewModelMain.isSupportECULock()) {
                  findViewById(R.id.spaceManuLeft).setVisibility(View.VISIBLE);
            } else {
                  findViewById(R.id.spaceManuLeft).setVisibility(View.GONE);
            }

            ActionMenuView menuRight = findViewById(R.id.menuRight);
            menuRight.setOnMenuItemClickListener(menuItemClickListener);
            if (viewModelMain.isSupportECULock()) {
                  getMenuInflater().inflate(R.menu.main_right_support_ecu_lock, menuRight.getMenu());
            } else {
                  getMenuInflater().inflate(R.menu.main_right, menuRight.getMenu());
            }

            // 機種選択ボタンのタッチイベント設定
            View viewMachineTouchArea = findViewById(R.id.viewMachineTouchArea);
            viewMachineTouchArea.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Fragmentなどに現在の遷移を終えるか確認
                        if (foregroundFragmentHandleTransition(ViewUtil.TransitionType.SelectMachine)) {
                              return;
                        }
                        doTransition(ViewUtil.TransitionType.SelectMachine);
                  }
            });

            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                  @Override
                  public void handleOnBackPressed() {
                        // SetContainer adds each screen to the back stack, so one entry means the
                        // first screen is in front; popping it would leave the container empty, so
                        // the activity finishes instead.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                              // Fragmentなどに現在に遷移を終えるか確認
                              if (!foregroundFragmentHandleTransition(ViewUtil.TransitionType.SystemBack)) {
                                    doTransition(ViewUtil.TransitionType.SystemBack);
                              }
                        } else {
                              finish();
                        }
                  }
            };
            OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
            // Tied to this activity's lifecycle, so the callback is only active while the activity
            // is at least started.
            dispatcher.addCallback(this, onBackPressedCallback);
      }

      private final SelfPermissionChecker.CheckResultListener mListener
                  = new SelfPermissionChecker.CheckResultListener() {
            @Override
            public void OnChecked(boolean reuslt) {
                  if (reuslt) {
                        SendShareApp();
                  }
            }
      };

      // toolbarに保持させるメニューアイテムに対するアクションリスナー
      private final ActionMenuView.OnMenuItemClickListener menuItemClickListener = new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                  // Returning true marks the item as handled; the touring monitor item starts
                  // MonitorActivity directly, without asking the foreground fragment first.
                  switch (menuItem.getItemId()) {
                        case R.id.menuMainBack:
                              // Fragmentなどに現在に遷移を終えるか確認
                              if (!foregroundFragmentHandleTransition(ViewUtil.TransitionType.NaviBack)) {
                                    doTransition(ViewUtil.TransitionType.NaviBack);
                              }
                              return true;

                        case R.id.menuMainMachineOption:
                              // Fragmentなどに現在に遷移を終えるか確認
                              if (!foregroundFragmentHandleTransition(ViewUtil.TransitionType.MachineOption)) {
                                    doTransition(ViewUtil.TransitionType.MachineOption);
                              }
                              return true;

                        case R.id.menuMainTouringMonitor:
                              // Records the transition as a TreasureQuery through
                              // TreasurePowerTuner.INSTANCE before the activity is launched.
                              TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.navbar, TreasureEvent.transition, TreasureScreen.touring_monitor);
                              TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);

                              Intent intent = new Intent(MainActivity.this, MonitorActivity.class);
                              startActivity(intent);
                              return true;

                        case R.id.menuMainECULock:
                              // Fragmentなどに現在の遷移を終えられるかを確認
                              if (!foregroundFragmentHandleTransition(ViewUtil.TransitionType.ECULock)) {
                                    doTransition(ViewUtil.TransitionType.ECULock);
                              }
                              return true;
                  }
                  return false;
            }
      };

      @Override
      public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // Makes getIntent() return the newest Intent; its vehicle index extra is read only in
            // onCreate, so a new Intent alone does not switch vehicles.
            setIntent(intent);
      }

      @Override
      public void onTabSelected(TabLayout.Tab _tab) {
            final int tabIndex = _tab.getPosition();

            // 同じタブをクリックした場合、Fragmentに通知しない
            if (tabIndex == lastTabIndex) {
                  return;
            }

            // During a SystemBack pop the tab change is forced through; otherwise the fragment may
            // hold it, and the visible tab is reset while the requested index waits in
            // nextTabIndex.
            if( (isPopbackstack == false) && foregroundFragmentHandleTransition(ViewUtil.TransitionType.MainTabChange) ) {
                  // 登録されているFragmentに遷移を終えるか確認する
                  nextTabIndex = tabIndex;
                  // 遷移が保留されたため、タブの選択を元に戻す
                  setTabs(lastTabIndex);
            }else{ //Fragmentに遷移を終えるか確認せず、フラグメントの切替処理
                  // lastTabIndex is updated before doTransition, so a re-selection caused by the
                  // transition returns early.
                  lastTabIndex = tabIndex;
                  nextTabIndex = tabIndex;
                  doTransition(ViewUtil.TransitionType.MainTabChange);
            }
      }

      /**
       * Records the tab even during a pop, because currentTabIndex decides timer restarts and is
       * what gets saved; only the fragment replacement is skipped then.
       */
      private void updateFragmentByTabSelect(int tabIndex) {
            currentTabIndex = tabIndex;
            if (!isPopbackstack) {
                  // The index must be within 0 to 4, because Tab.values() indexing throws for
                  // anything else.
                  Tab tab = Tab.values()[currentTabIndex];
                  switch (tab) {
                        case Mapping:
                              SetContainer(AppData.CurrentSettingTabFragment);
                              break;
                        case Time:
                              SetContainer(AppData.CurrentTimeTabFragment);
                              break;
                        case RaceLog:
                              SetContainer(AppData.CurrentReportTabFragment);
                              break;
                        case Maintenance:
                              SetContainer(AppData.CurrentMaintenanceTabFragment);
                              break;
                        case FAQ:
                              SetContainer(AppData.CurrentFAQTabFragment);
                              break;
                        default:
                              break;
                  }
            }
      }

      @Override
      public void onSettingListEvent(SettingTabPageEvent event, SettingData data, int index) {
            // Share does not go through event.apply: it stores the setting file and a name with a
            // fixed suffix, then asks for permission, and the share starts from mListener or
            // onRequestPermissionsResult.
            if(event == SettingTabPageEvent.Share){
                  setSharetarget(AppData.SettingManager.GetSettingFilePath(index), AppData.SettingManager.GetSettingName(index)+".yptsjsnz");
                  selfPermissionChecker.requestPermission();
            }else {
                  event.apply(this, data, index);
            }
      }

      private void setSharetarget(String _targetFile, String _compFileName){
            ShareTagetFilePath = _targetFile;
            CompressFilePath = _compFileName;
      }

      private void resetShareTarget(){
            ShareTagetFilePath = null;
            CompressFilePath = null;
      }

      /**
       * Starts a share of the stored target on a worker thread while a determinate progress dialog
       * tracks it; the work runs off the main thread and every UI change is posted back through a
       * main-looper Handler.
       */
      private void SendShareApp(){
            if(ShareTagetFilePath==null||CompressFilePath==null){
                  return;
            }

            // The Handler.Callback given to CipherFileIo returns false for every message.
            cipherFileIOForShare = new CipherFileIo(this, new Handler.Callback() {
                  @Override
                  public boolean handleMessage(@NonNull Message msg) {
                        return false;
                  }
            });

            // The dialog title is only the last path segment of the source file.
            String fileName = new File(ShareTagetFilePath).getName();
            progressDialogForShare = DeterminateProgressDialogFragment.Companion.create(fileName, true);
            progressDialogForShare.show(getSupportFragmentManager(), DIALOG_TAG_PROGRESS_SHARE_FILE);

            // Bound to the main looper, so the progress and finish posts from the worker run on
            // the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());

            // shutdown right after execute still lets the one queued task run to the end, after
            // which the executor's thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                  @Override
                  public void run() {
                        // sendFile blocks the worker until it ends; its progress callback arrives
                        // on the worker, so each update is posted to the main thread.
                        boolean result = cipherFileIOForShare.sendFile(ShareTagetFilePath, CompressFilePath, new CipherFileIo.ShareFileCallback() {
                              @Override
                              public void updateConvertProgress(final int maxCount, final int currentCount) {
                                    handler.post(() -> {
                                          // The dialog may already be gone, because a Cancel
                                          // result dismisses it and sets the field to null.
                                          if (progressDialogForShare != null) {
                                                progressDialogForShare.updateProgress(maxCount, currentCount);
                                          }
                                    });
                              }
                        });

                        // Clearing the target means a later permission result cannot resend the
                        // same file without a new setSharetarget call.
                        cipherFileIOForShare = null;
                        resetShareTarget();

                        handler.post(()->{
                              if (progressDialogForShare != null) {
                                    progressDialogForShare.dismiss();
                                    progressDialogForShare = null;
                              }
                              // A failed send only shows a toast after the dialog is closed; a
                              // successful one shows nothing here.
                              if (!result) {
                                    Toast.makeText(MainActivity.this, R.string.common_dlg_alt_share_err_msg, Toast.LENGTH_SHORT).show();
                              }
                        });
                  }
            });
            executor.shutdown();
      }

      @Override
      public void onDialogResult(String tag, BaseDialogFragment.Result result, Bundle data) {
            // The base class handles the result first; a null tag skips all handling below.
            super.onDialogResult(tag, result, data);
            if (tag != null) {
                  switch (tag) {
                        case DIALOG_TAG_CFM_PERMISSION_DENIED:
                              // For the permission-denied dialog only a Negative result acts: a
                              // toast, then the system settings page for this app.
                              if (result == BaseDialogFragment.Result.Negative) {
                                    Toast.makeText(MainActivity.this,
                                                getString(R.string.common_dlg_permission_allow),
                                          Toast.LENGTH_SHORT).show();
                                    openApplicationDetailsSettings();
                              }
                              break;
                        case DIALOG_TAG_PROGRESS_SHARE_FILE:
                              // Besides setting the break flag, the dialog is dismissed here at
                              // once, so the worker's later post finds the field null and skips
                              // its own dismiss.
                              if (result == BaseDialogFragment.Result.Cancel) {
                                    // cipherFileIOForShare 内のflagでsendFileの処理を中断させる
                                    if(cipherFileIOForShare!=null){
                                          cipherFileIOForShare.shareBreakFlag = true;
                                    }
                                    if (progressDialogForShare != null) {
                                          progressDialogForShare.dismiss();
                                          progressDialogForShare = null;
                                    }
                              }
                              break;
                        case DIALOG_TAG_SELECT_MACHINE:
                              // Positive switches to the index in the "selectedIndex" extra;
                              // Neutral comes from the third button labelled as the machine list
                              // and asks before leaving; Negative and Cancel tell the foreground
                              // fragment that the SelectMachine transition it allowed did not
                              // happen.
                              switch (result) {
                                    case Positive:
                                          if (data != null) {
                                                // changeMachine returns without doing anything when
                                                // the chosen index is already the current vehicle.
                                                int selectIndex = data.getInt("selectedIndex");
                                                changeMachine(selectIndex);
                                          }
                                          break;
                                    case Neutral:
                                          showReturnConfirmDialog();
                                          break;
                                    case Negative:
                                    case Cancel:
                                          foregroundFragmentCancelTransition(ViewUtil.TransitionType.SelectMachine);
                                          break;
                              }
                              break;
                        case DIALOG_TAG_CONFIRM_RETURN:
                              switch (result) {
                                    case Positive:
                                          // finish() does not end this method, so the event is
                                          // still recorded after it.
                                          finish();
                                          TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.navbar, TreasureEvent.transition, TreasureScreen.machine_list);
                                          TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                                          break;
                                    case Negative:
                                    case Cancel:
                                          break;
                              }
                              break;
                        case DIALOG_TAG_ERROR_VEHICLE_MODEL_MISMATCH:
                              // Any result of the mismatch alert, even a dismissal, leads to the
                              // password suggestion, so both outcomes of the model check end
                              // there.
                              showPasswordSettingSuggestionDialog();
                              break;
                        case DIALOG_TAG_CONFIRM_ECU_PASSWORD_NOT_REGISTERED:
                              if (result == BaseDialogFragment.Result.Positive) {
                                    // The connected vehicle SSID is read from the ECU password
                                    // view model's LiveData at the moment the dialog is answered.
                                    Intent intent = new Intent(this, ECUPasswordSetActivity.class);
                                    intent.putExtra(
                                                "BUNDLE_KEY_CONNECTED_VEHICLE_SSID",
                                                    viewModelECUPassword.getLiveDataConnectedVehicleSSID().getValue());
                                    startActivity(intent);
                              }
                              break;
                        case DIALOG_TAG_CONFIRM_PASSWORD_SETTING_SUGGESTION:
                              if (result == BaseDialogFragment.Result.Positive) {
                                    // Goes straight to the machine options screen without asking
                                    // the foreground fragment first.
                                    doTransition(ViewUtil.TransitionType.MachineOption);
                              }
                  }
            }
      }

      /**
       * Opens this app's system details page through a package: URI built from the package name.
       */
      public void openApplicationDetailsSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
      }

      @Override
      public void onRequestPermissionsResult(int requestCode,
                                             @NonNull String[] permissions,
                                             @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Only request code 0 is handled; the grant counts only when exactly one result came
            // back and it is PERMISSION_GRANTED.
            switch (requestCode) {
                  case 0: {
                        if ((1 == grantResults.length) &&
                                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                              SendShareApp();
                        } else {
                              // When Android says a rationale may be shown, only the share error
                              // toast appears; otherwise the user is offered, through a dialog, a
                              // path to the settings page, where the permission can be granted by
                              // hand.
                              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(this,
                                                R.string.common_dlg_alt_share_err_msg,
                                                Toast.LENGTH_SHORT).show();
                              } else {
                                    showConfirmDialog(
                                                getString(R.string.common_dlg_permission_error),
                                                getString(R.string.common_dlg_permission_ask),
                                                getString(R.string.common_btn_ok),
                                                getString(R.string.common_btn_confirm),
                                          DIALOG_TAG_CFM_PERMISSION_DENIED,
                                          false);
                              }
                        }
                        break;
                  }
            }
      }

      /**
       * The mapping screens forward their events unchanged; each event object's apply performs the
       * action with this activity as host.
       */
      @Override
      public void onMapSelectEvent(SettingTabPageEvent event, SettingData data, int index) {
            event.apply(this, data, index);
      }

      @Override
      public void onMapEditEvent(SettingTabPageEvent event, SettingData data, int index) {
            event.apply(this, data, index);
      }

      /**
       * Share events return true without calling apply, after starting the same permission flow
       * used for setting files; every other event returns what apply returns.
       */
      @Override
      public boolean onReportListEvent(ReportTabPageEvent event, ReportData data, int index) {
            if(event == ReportTabPageEvent.Share){
                  setSharetarget(AppData.ReportManager.GetReportFilePath(index), AppData.ReportManager.GetReportName(index)+".yptlxmlz");
                  selfPermissionChecker.requestPermission();
                  return true;
            }
            return event.apply(this, data, index);
      }

      @Override
      public void onTimeCourseListEvent(TimeTabPageEvent event, int index) {
            event.apply(this, index);
      }

      @Override
      public void onSessionTimeEvent(TimeTabPageEvent event, int index) {
            event.apply(this, index);
      }

      @Override
      public void onDownloadLapTimeEvent(TimeTabPageEvent event, int index) {
            event.apply(this, index);
      }

      @Override
      public void onReportEditEvent(ReportTabPageEvent event, ReportData data, int index) {
            event.apply(this, data, index);
      }

      @Override
      public void onMaintenanceEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance data, int index) {
            event.apply(this, data, index);
      }

      @Override
      public void onTripTimeEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance data, int index) {
            event.apply(this, data, index);
      }

      @Override
      public void onRepairEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance data, int index) {
            event.apply(this, data, index);
      }

      @Override
      public void onFAQEvent(FAQTabPageEvent event){
            event.apply(this);
      }

      @Override
      public void onFAQDetailEvent(FAQTabPageEvent event){
            event.apply(this);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
            // do nothing
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
            // do nothing
      }

      private void SetContainer(Fragment pageInstance) {
            // Replaces the front fragment only when its class differs, so asking for a screen of
            // the same class as the current one does nothing; each replacement adds a back-stack
            // entry.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (currentFragment == null ||
                        !currentFragment.getClass().getName().equals(pageInstance.getClass().getName())) {
                  try {
                        getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_container, pageInstance)
                                    .addToBackStack(null)
                                    .commit();
                  } catch (java.lang.IllegalStateException ex) {

                  }
            }
      }

      /**
       * Static so code without an activity reference can move the tab; it does nothing before
       * onCreate has set tabLayout or when the index has no tab, and a selection change runs
       * onTabSelected.
       */
      public static void setTabs(int Idx) {
            if (tabLayout == null) {
                  return;
            }

            TabLayout.Tab tab = tabLayout.getTabAt(Idx);
            if (tab == null) {
                  return;
            }

            tab.select();
      }

      private void ManagerInit(int selectedVehicleIndex) {
            // The vehicle, tips and FAQ managers are built once per process and kept while their
            // static fields are set, while the setting, report, monitor and button course managers
            // are rebuilt on every call for the current vehicle.
            if (AppData.VehicleManager == null) {
                  AppData.VehicleManager = new VehicleDataManager();
                  AppData.VehicleManager.readAll();
            }
            AppData.VehicleManager.CurrentVehicleIndex = selectedVehicleIndex;

            if (AppData.MappingTipsDataManager == null) {
                  AppData.MappingTipsDataManager = new MappingTipsDataManager();
            }
            if (AppData.FAQDataManager == null) {
                  AppData.FAQDataManager = new FAQDataManager();
            }

            final VehicleData vehicle = AppData.VehicleManager.getCurrentVehicle();
            // Each vehicle's settings and reports live in a folder named after its FolderName
            // inside the app's files directory.
            final String settingFolder = this.getFilesDir() + File.separator + vehicle.FolderName;

            AppData.SettingManager = new SettingDataManager(settingFolder, vehicle.getYearDefinition());
            AppData.SettingManager.readAll();

            AppData.ReportManager = new ReportDataManager(settingFolder);
            AppData.monitorManager = new MonitorDataManager();
            AppData.ButtonCourseManager = new ButtonCourseDataManager(AppData.VehicleManager.GetVehicleDatas(
                          AppData.VehicleManager.CurrentVehicleIndex).FolderName);

            AppData.FAQDataManager.setVehicleFolderPath(settingFolder);

            // Tips and FAQ text are converted only when their stored language differs from the
            // app's current language.
            if(AppData.MappingTipsDataManager.getLanguageCodeSetting() != AppUtil.Companion.getAppLanguageCode()) {
                  AppData.MappingTipsDataManager.convertLanguage(AppUtil.Companion.getAppLanguageCode());
            }
            if(AppData.FAQDataManager.getLanguageCodeSetting() != AppUtil.Companion.getAppLanguageCode()) {
                  AppData.FAQDataManager.convertLanguage(AppUtil.Companion.getAppLanguageCode());
            }
            // Tips start collapsed whenever there is tips data.
            if(AppData.MappingTipsDataManager.getData() != null) {
                  AppData.MappingTipsDataManager.getData().collapseAll();
            }
            // FAQ expand state is read from a fixed file name, resolved by the manager against the
            // folder set just above.
            AppData.FAQDataManager.readExpandStateFromJsonFile("FAQState.yptfjsn");
      }

      @Override
      public void onResume() {
            super.onResume();

            // The communication manager is created again if it is missing, before the timer below
            // needs it.
            if (GetMonitorManager == null) {
                  GetMonitorManager = new CCUCommunicationManager(this.getApplication());
            }

            // Resumes polling when the maintenance tab is current, matching the
            // StopMaintenanceTimer call in onPause.
            if (currentTabIndex == MainActivity.Tab.Maintenance.ordinal()) {
                  StartMaintenanceTimer();
            }

            /**
             * 他アプリ連携で読み込んだファイルがインポート対象の場合インポートを実施する。
             */
            doTransitionAfterImport();
            // The jump to an imported screen runs before importFiles, using the first imported
            // vehicle and file names that are still set at this point.
            importFiles();
      }

      @Override
      public void onPause() {
            super.onPause();
            // Polling stops whenever the activity leaves the foreground, no matter which tab is
            // shown.
            StopMaintenanceTimer();
      }

      private void showMachineSelectDialog() {
            // The list comes from the vehicle folder names, and the current vehicle is
            // preselected, so picking it again leaves everything unchanged.
            int selectIndex = AppData.VehicleManager.CurrentVehicleIndex;
            String[] selectList = AppData.VehicleManager.GetVehicleFolderList();

            SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.Companion.create(
                        getString(R.string.common_dlg_machine_select),
                        selectList,
                        selectIndex,
                        getString(R.string.common_btn_ok),
                        getString(R.string.common_btn_cancel),
                        getString(R.string.common_dlg_machine_list));
            dialog.show(getSupportFragmentManager(), DIALOG_TAG_SELECT_MACHINE);
      }

      private void showReturnConfirmDialog() {
            ConfirmDialogFragment.Companion.create(
                        "",
                        getString(R.string.common_dlg_back_machine_list),
                        getString(R.string.common_btn_ok),
                        getString(R.string.common_btn_cancel),
                        false)
                  .show(getSupportFragmentManager(), DIALOG_TAG_CONFIRM_RETURN);
      }

      /**
       * Switches the current vehicle and rebuilds the activity around it; the saved state then
       * carries the new vehicle index and a machine-changed flag.
       */
      private void changeMachine(int vehicleIndex) {

            int oldVehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
            if (vehicleIndex == oldVehicleIndex) {
                  return;
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                  @Override
                  public void run() {
                        // Pops every back-stack entry, including the first, so no screen of the
                        // old vehicle survives the recreate.
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        VehicleData vehicle = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
                        final String settingFolder = getFilesDir() + File.separator + vehicle.FolderName;
                        final VehicleDefinitionManager.VehicleYearDef yearDef = vehicle.getYearDefinition();
                        // The setting and report managers point at the new vehicle's folder and
                        // year definition; ManagerInit in the recreated activity builds them again
                        // and reads the settings.
                        AppData.SettingManager = new SettingDataManager(settingFolder, yearDef);
                        AppData.ReportManager = new ReportDataManager(settingFolder);
                        AppData.monitorManager = new MonitorDataManager();

                        // The index is updated before recreate, so onSaveInstanceState stores the
                        // new vehicle for the next onCreate.
                        AppData.VehicleManager.CurrentVehicleIndex = vehicleIndex;

                        TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.navbar, TreasureEvent.select,vehicle.MachineInfo.Model,vehicle.MachineInfo.Year);
                        TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                        isMachineChanged = true;
                        recreate();
                  }
            }, CHANGE_MACHINE_DELAY);
      }

      @Override
      protected void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // 回転した後に保持したいデータをここに書く
            if (AppData.VehicleManager != null) {
                  // The vehicle index is stored only when the manager exists; otherwise onCreate
                  // falls back to vehicle 0.
                  outState.putInt(BUNDLE_KEY_CURRENT_VEHICLE_INDEX, AppData.VehicleManager.CurrentVehicleIndex);
            }

            outState.putInt(BUNDLE_KEY_CURRENT_TAB_INDEX, currentTabIndex);
            outState.putBoolean(BUNDLE_KEY_MACHINE_CHANGED, isMachineChanged);
      }

      // 前景のFragmentに遷移イベントを処理させ、Fragment側で処理した場合はtrueを返す
      private boolean foregroundFragmentHandleTransition(ViewUtil.TransitionType type) {
            // Returns true when the foreground BaseFragment has taken the transition over; callers
            // then skip doTransition, and any other fragment or an empty container lets the
            // transition run.
            Fragment currentForegroundFragment = getSupportFragmentManager()
                  .findFragmentById(R.id.main_container);

            if (currentForegroundFragment instanceof BaseFragment) {
                  return ((BaseFragment) currentForegroundFragment).handleTransitionEvent(type);
            }
            return false;
      }

      private void foregroundFragmentCancelTransition(ViewUtil.TransitionType type) {
            // Tells the foreground BaseFragment that a transition it allowed was abandoned; other
            // fragments are not told.
            Fragment currentForegroundFragment = getSupportFragmentManager()
                  .findFragmentById(R.id.main_container);

            if (currentForegroundFragment instanceof BaseFragment) {
                  ((BaseFragment) currentForegroundFragment).cancelTransitionEvent(type);
            }
      }

      @Override
      public void doTransition(ViewUtil.TransitionType type) {
            // The base class runs first for every type; this override then adds the main screen's
            // own handling.
            super.doTransition(type);
            if (type == ViewUtil.TransitionType.NaviBack) {
                  Fragment currentForegroundFragment = getSupportFragmentManager()
                          .findFragmentById(R.id.main_container);
                  if (currentForegroundFragment instanceof BaseFragment) {
                        ((BaseFragment) currentForegroundFragment).onBack();
                  }
            } else if (type == ViewUtil.TransitionType.SystemBack) {
                  // The flag is set before the pop, so the tab change that the next layout pass
                  // causes neither asks a fragment nor replaces one.
                  isPopbackstack = true;
                  getSupportFragmentManager().popBackStack();
            } else if (type == ViewUtil.TransitionType.MainTabChange) {
                  // Uses nextTabIndex, which holds the tab that onTabSelected accepted or parked.
                  updateFragmentByTabSelect(nextTabIndex);
            } else if (type == ViewUtil.TransitionType.MachineOption) {
                  TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.navbar, TreasureEvent.transition, TreasureScreen.options_machine);
                  TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);

                  startActivity(new Intent(this, MachineOptionActivity.class));
            } else if (type == ViewUtil.TransitionType.SelectMachine) {
                  showMachineSelectDialog();
            } else if (type == ViewUtil.TransitionType.ECULock) {
                  TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.navbar, TreasureEvent.transition, TreasureScreen.ecu_lock);
                  TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);

                  // ECU lock first asks the ECU password view model for the registration status;
                  // the screen to open is chosen in onECUPasswordViewModelEvent.
                  startGetECULockStatus();
            }
      }

      @Override
      public void importFilesFinished() {
            // Clearing the first-import names stops doTransitionAfterImport from jumping to an
            // imported screen again on a later resume.
            AppData.firstImportVehicleName = "";
            AppData.firstImportFileName = "";
            Fragment currentForegroundFragment = getSupportFragmentManager()
                  .findFragmentById(R.id.main_container);
            // Only the two list screens reload, so newly imported settings or reports appear
            // without leaving them.
            if (currentForegroundFragment instanceof SettingListFragment) {
                  ((SettingListFragment) currentForegroundFragment).ViewSettingList();
            } else if (currentForegroundFragment instanceof ReportListFragment) {
                  ((ReportListFragment) currentForegroundFragment).UpdateList();
            }
            // The model check runs after each finished import and does nothing once the model has
            // been checked.
            checkModel();
      }

      private void doTransitionAfterImport() {
            /**
             * 他アプリ連携で読み込んだファイルがインポート対象の場合、その画面へ遷移する。
             */
            if (!AppData.firstImportVehicleName.isEmpty() && !AppData.firstImportFileName.isEmpty()) {
                  if (AppData.firstImportFileName.endsWith(".yptsjsn")) {
                        // Strips the last extension, so a file named "abc.yptsjsn" becomes "abc"
                        // before it is made the current setting.
                        String fileName = AppData.firstImportFileName.substring(0, AppData.firstImportFileName.lastIndexOf("."));
                        AppData.SettingManager.setCurrentSettingFileName(fileName,true);
                        // The detail screen also becomes the stored Mapping tab fragment, so
                        // selecting that tab later shows it instead of the list.
                        AppData.CurrentSettingTabFragment = MappingEditFragment.newInstance();

                        // Replaces the container directly rather than through SetContainer, so it
                        // is not skipped when the same class is already in front.
                        getSupportFragmentManager()
                              .beginTransaction()
                              .replace(R.id.main_container, AppData.CurrentSettingTabFragment)
                              .addToBackStack(null)
                              .commit();
                  } else if (AppData.firstImportFileName.endsWith(".yptlxml")) {
                        String fileName = AppData.firstImportFileName.substring(0, AppData.firstImportFileName.lastIndexOf("."));
                        AppData.ReportManager.setCurrentFileName(fileName);
                        AppData.CurrentReportTabFragment = ReportDetailFragment.newInstance();

                        getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.main_container, AppData.CurrentReportTabFragment)
                                    .addToBackStack(null)
                                    .commit();
                  }
                  AppData.firstImportVehicleName = "";
                  AppData.firstImportFileName = "";
            }
      }

      // Android 15以降の新しいEdge to Edgeのサポート設定を追加
      @Override
      public void supportEdgeToEdge() {
            // From API 35 the root view is padded left and right by the system bars and cutout,
            // with no top or bottom padding; the insets are returned unchanged, so child views
            // still receive them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                  ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content).getRootView(), (v, windowInsets) -> {
                        Insets insets = windowInsets.getInsets(
                                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                        // Apply the left and right insets as padding to the view.
                        v.setPadding(insets.left, 0, insets.right, 0);

                        // Return the insets.
                        return windowInsets;
                  });

                  // ナビゲーションバーの半透明スクリムを無効にする
                  getWindow().setNavigationBarContrastEnforced(false);
            }
      }

      // Android 15以降の新しいEdge to Edgeのサポート設定を追加
      private void supportEdgeToEdgeAdditional() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                  View container = findViewById(R.id.main_container);
                  // This local tabLayout hides the static field of the same name and is used only
                  // for its height.
                  View tabLayout = findViewById(R.id.tabs);
                  View paddingView = findViewById(R.id.extra_bottom_padding);

                  // When any of the three views is missing, no inset handling is set up.
                  if ((container != null) && (tabLayout != null) && (paddingView != null)) {
                        ViewCompat.setOnApplyWindowInsetsListener(paddingView,
                              (v, windowInsets) -> {
                                    Insets insets = windowInsets.getInsets(
                                          WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                                    // The spacer view is as tall as the bottom inset, so content
                                    // stays above the gesture or navigation bar.
                                    layoutParams.height = insets.bottom;
                                    v.setLayoutParams(layoutParams);
                                    return windowInsets;
                              });

                        ViewCompat.setOnApplyWindowInsetsListener(container,
                              (v, windowInsets) -> {
                                    Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                                    Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());

                                    // For example a 900 px keyboard, 48 px bars and a 120 px tab
                                    // strip give 900 - 48 - 120 = 732 px of bottom padding.
                                    if (imeInsets.bottom > systemBarsInsets.bottom) {
                                          // IME(キーボード)表示時は、IMEの高さからシステムバーとタブの高さを除いた分を下余白にする
                                          v.setPadding(0, 0, 0, imeInsets.bottom - systemBarsInsets.bottom - tabLayout.getHeight());
                                    } else {
                                          // IME(キーボード)が非表示のときは余白なし
                                          v.setPadding(0, 0, 0, 0);
                                    }

                                    return windowInsets;
                              });
                  }
            }
      }

      /**
       * Starts polling only when no timer exists: it resets lastValidDataReceiveTime to 0 and
       * requests info first, then polls on a daemon timer whose first run comes after 100 ms and
       * repeats every 50 ms.
       */
      public void StartMaintenanceTimer() {
            if (MaintenanceTimer == null) {
                  AppData.monitorManager.lastValidDataReceiveTime = 0;

                  if (GetMonitorManager != null) {
                        GetMonitorManager.HttpGetInfo();
                  }

                  MaintenanceTimer = new Timer(true);
                  MaintenanceTimerTask = new MaintenanceTimerTask();
                  // The same 50 is passed to the communication manager as to the timer period
                  // below.
                  GetMonitorManager.startGetMonitorInfo(50);
                  MaintenanceTimer.schedule( MaintenanceTimerTask, 100, 50 );
            }
      }

      public void StopMaintenanceTimer() {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start builds a new one.
            if (MaintenanceTimer != null) {
                  MaintenanceTimer.cancel(); // TimerTaskも停止
                  MaintenanceTimer = null;
            }
      }

      @Override
      public void onViewModelEvent(MainViewModel.ViewModelEvent event) {
            // The connecting dialog is closed for every event, whichever result arrived.
            hideCommProgressDialog();

            switch (event) {
                  case GetECUModelSucceeded:
                        // A mismatch first shows an alert, and its dismissal leads to the password
                        // suggestion in onDialogResult; a match or a failed check goes straight to
                        // the suggestion.
                        if (viewModelMain.isModelMatch() == false) {
                              MessageDialogFragment.Companion.create(
                                                    MessageDialogFragment.MessageType.ALERT,
                                                    "",
                                                    getString(R.string.main_dlg_alt_vehicle_model_mismatch_message),
                                                    getString(R.string.common_btn_ok))
                                          .show(getSupportFragmentManager(),
                                                      DIALOG_TAG_ERROR_VEHICLE_MODEL_MISMATCH);
                        } else {
                              showPasswordSettingSuggestionDialog();
                        }
                        break;

                  case GetECUModelFailed:
                        showPasswordSettingSuggestionDialog();
                        break;

                  default:
                        break;
            }
      }

      @Override
      public void onECUPasswordViewModelEvent(ECUPasswordViewModel.ViewModelEvent event) {
            hideCommProgressDialog();

            switch (event) {
                  case ECUPasswordRegistered:
                        // Locked and Unlocked both open the ECU lock screen with the status as a
                        // boolean extra and the connected SSID; Unknown shows the same alert as a
                        // failed status request.
                        switch (viewModelECUPassword.getECULockStatus()) {
                              case Locked:
                                    Intent intent = new Intent(this, ECULockActivity.class);
                                    intent.putExtra("BUNDLE_KEY_ECU_LOCK_STATUS", true);
                                    intent.putExtra(
                                                "BUNDLE_KEY_CONNECTED_VEHICLE_SSID",
                                                viewModelECUPassword.getLiveDataConnectedVehicleSSID().getValue());
                                    this.startActivity(intent);
                                    break;

                              case Unlocked:
                                    Intent intent2 = new Intent(this, ECULockActivity.class);
                                    intent2.putExtra("BUNDLE_KEY_ECU_LOCK_STATUS", false);
                                    intent2.putExtra(
                                                "BUNDLE_KEY_CONNECTED_VEHICLE_SSID",
                                                viewModelECUPassword.getLiveDataConnectedVehicleSSID().getValue());
                                    this.startActivity(intent2);
                                    break;

                              case Unknown:
                                    MessageDialogFragment.Companion.create(
                                          MessageDialogFragment.MessageType.ALERT,
                                          "",
                                          getString(R.string.ecu_password_dlg_alt_get_ecu_password_failed_message),
                                          getString(R.string.common_btn_ok))
                                          .show(getSupportFragmentManager(),
                                                DIALOG_TAG_ERROR_GET_ECU_LOCK_STATUS_FAILED);

                        }
                        break;

                  case ECUPasswordNotRegistered:
                        // Positive on this dialog opens the password setting screen in
                        // onDialogResult.
                        ConfirmDialogFragment.Companion.create(
                                          "",
                                          getString(R.string.ecu_lock_dlg_cfm_password_not_registered_message),
                                          getString(R.string.ecu_password_dlg_cfm_btn_set),
                                          getString(R.string.common_btn_cancel),
                                          false)
                              .show(getSupportFragmentManager(), DIALOG_TAG_CONFIRM_ECU_PASSWORD_NOT_REGISTERED);
                        break;

                  case ECUPasswordRegistrationStatusGetFailed:
                        MessageDialogFragment.Companion.create(
                                          MessageDialogFragment.MessageType.ALERT,
                                          "",
                                          getString(R.string.ecu_password_dlg_alt_get_ecu_password_failed_message),
                                          getString(R.string.common_btn_ok))
                              .show(getSupportFragmentManager(),
                                          DIALOG_TAG_ERROR_GET_ECU_LOCK_STATUS_FAILED);
                        break;
            }
      }

      private void startGetECULockStatus() {
            // showNow adds the dialog at once, so hideCommProgressDialog can find it by tag even
            // if the view model answers quickly.
            ProgressDialogFragment.Companion.create(getString(R.string.common_dlg_connecting), false)
                  .showNow(getSupportFragmentManager(), DIALOG_TAG_COMM_PROGRESS);
            // The SSID is cleared before the request, so a stale value from an earlier request is
            // not carried along.
            viewModelECUPassword.setConnectedVehicleSSID("");
            viewModelECUPassword.startCommGetPasswordRegistrationStatus();
      }

      private void hideCommProgressDialog() {
            // Finds the dialog by tag and does nothing when it is not shown.
            DialogFragment dlgProgress = (DialogFragment) getSupportFragmentManager()
                  .findFragmentByTag(DIALOG_TAG_COMM_PROGRESS);
            if (dlgProgress != null) {
                  dlgProgress.dismiss();
            }
      }

      private void showPasswordSettingSuggestionDialog() {
            // Shown only when the machine supports ECU lock and the view model says a suggestion
            // is needed; the suggestion is saved as made right after it is shown, and a failed
            // save adds an error alert on top.
            if (viewModelMain.isSupportECULock() && viewModelMain.isRequiredPasswordSettingSuggestion()) {
                  ConfirmDialogFragment.Companion.create(
                                    "",
                                    getString(R.string.ecu_password_dlg_cfm_password_setting_suggestion_message),
                                    getString(R.string.ecu_password_dlg_cfm_btn_set),
                                    getString(R.string.common_btn_later),
                                    false)
                              .show(getSupportFragmentManager(), DIALOG_TAG_CONFIRM_PASSWORD_SETTING_SUGGESTION);
                  if (!viewModelMain.savePasswordSettingSuggested()) {
                        MessageDialogFragment.Companion.create(
                                    MessageDialogFragment.MessageType.ALERT,
                                    "",
                                    getString(R.string.machine_list_dlg_save_err_msg),
                                    getString(R.string.common_btn_ok))
                              .show(getSupportFragmentManager(), DIALOG_TAG_ERROR_SAVE_VEHICLE_SETTING);
                  }
            }
      }


      private void checkModel() {
            // Runs only until the model has been checked; the connecting dialog is closed again
            // when onViewModelEvent receives the result.
            if (viewModelMain.isModelChecked() == false) {
                  ProgressDialogFragment.Companion.create(getString(R.string.common_dlg_connecting), false)
                              .showNow(getSupportFragmentManager(), DIALOG_TAG_COMM_PROGRESS);
                  viewModelMain.startCommGetModel();
            }
      }

      /**
       * An inner class, so each run reads GetMonitorManager from the activity that scheduled it,
       * on the timer's own thread rather than the main thread.
       */
      public class MaintenanceTimerTask extends TimerTask {
            @Override
            public void run() {
                  GetMonitorManager.getMonitorInfo();
            }
      }
}
