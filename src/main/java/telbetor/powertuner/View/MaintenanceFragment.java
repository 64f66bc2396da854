/*
 * Shows the maintenance screen for the current vehicle as four lists: total run time, trip times,
 * repair dates and diagnostic codes. While the fragment is resumed, a daemon Timer fires every 250
 * ms and posts to a main-thread Handler, which calls the static UpdateView to refresh the run
 * times and diagnostic codes from AppData.monitorManager. The adapters and the diagnostic ListView
 * are kept in static fields so the static timer task can reach them. onCreateView fills these
 * fields, and onDestroyView clears them only if they still belong to this fragment's view. Taps on
 * trip or repair rows log a select analytics event and are forwarded to the host's
 * MaintenanceEventListener, which onAttach requires.
 */
package telbetor.powertuner.View;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import java.util.Timer;
import java.util.TimerTask;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasureParam;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.R;
import telbetor.powertuner.View.base.BaseFragment;
import telbetor.powertuner.adapter.MaintenanceDateListAdapter;
import telbetor.powertuner.adapter.MaintenanceTimeListAdapter;
import telbetor.powertuner.adapter.NormalListAdapter;
import telbetor.powertuner.adapter.TotalRunTimeListAdapter;
import telbetor.powertuner.event.MaintenanceTabPageEvent;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;

public class MaintenanceFragment extends BaseFragment {

    //region 変数

    //region UI
    private View view;
    /**
     * Set in onAttach and cleared in onDetach, so the click handlers check it for null before
     * logging or forwarding.
     */
    private MaintenanceEventListener mListener;
    //endregion
    //region データ
    private static TotalRunTimeListAdapter totalruntime_adapter = null;
    /**
     * Static so the static UpdateTimerTask can reach it without a fragment reference. When views
     * are created more than once, the most recently created view owns these fields.
     */
    private static MaintenanceTimeListAdapter triptime_adapter = null;
    /**
     * Per-instance and not used by UpdateView, so it is not guarded there. It is always cleared in
     * onDestroyView.
     */
    private MaintenanceDateListAdapter maintenance_adapter = null;
    private static NormalListAdapter diag_Adapter = null;
    /**
     * Bound to the main looper because the Timer runs on its own thread, while adapter updates and
     * notifyDataSetChanged must run on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Besides holding the list, its reference tells onDestroyView whether the static adapters
     * belong to the view being destroyed.
     */
    private static ListView listView_diagcode;
    //endregion
    //region Timer
    private Timer mUpdateTimer = null;
    //endregion
    //region TDParams
    private TreasureParam[] tripTreasureParam = new TreasureParam[]{
            TreasureParam.trip_time_1,
            TreasureParam.trip_time_2,
            TreasureParam.trip_time_3
    };
    /**
     * Both arrays are indexed by the tapped row position: repair row 0 logs detail_1, and trip row
     * 2 logs trip_time_3.
     */
    private TreasureParam[] repairTreasureParam = new TreasureParam[]{
            TreasureParam.detail_1,
            TreasureParam.detail_2,
            TreasureParam.detail_3
    };
    //endregion

    //endregion
    //region オーバライド
    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.screen_title_maintenance_list);
    }

    //endregion
    //region パブリック関数
    public static MaintenanceFragment newInstance() {
        MaintenanceFragment fragment = new MaintenanceFragment();
        return fragment;
    }
    //endregion
    //region プライベート関数
    private static void UpdateView() {
        // Returns before onCreateView has built all three adapters and after onDestroyView has
        // cleared them. A tick already posted when the view is torn down therefore does nothing.
        if (diag_Adapter == null || triptime_adapter == null || totalruntime_adapter == null)
            return;
        // With last data enabled, the run time goes to both time adapters and the diagnostic list
        // is replaced. Otherwise both time adapters get -1, and the diagnostic list keeps whatever
        // it last showed.
        if (AppData.monitorManager.isLastDataEnabled()) {
            // Read once so that both time adapters show the same value within one tick.
            int runtime = AppData.monitorManager.GetRunTime();
            diag_Adapter.setItemList(AppData.monitorManager.GetDiagCodeList());
            diag_Adapter.notifyDataSetChanged();
            triptime_adapter.setTotalTime(runtime);
            triptime_adapter.notifyDataSetChanged();
            totalruntime_adapter.setTotalTime(runtime);
            totalruntime_adapter.notifyDataSetChanged();
        } else {
            totalruntime_adapter.setTotalTime(-1);
            totalruntime_adapter.notifyDataSetChanged();
            triptime_adapter.setTotalTime(-1);
            triptime_adapter.notifyDataSetChanged();
        }
    }

    private void startUpdateTimer() {

        // The daemon flag keeps this thread from holding the process open. A fresh Timer is made
        // on each resume because a cancelled Timer cannot schedule again.
        mUpdateTimer = new Timer(true);
        // The first run is 250 ms after resume, then every 250 ms. With fixed-rate scheduling,
        // delayed runs are caught up in quick succession.
        mUpdateTimer.scheduleAtFixedRate(new MaintenanceFragment.UpdateTimerTask(), 250, 250);
    }

    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            // Cancel stops future ticks, but a Runnable already posted to mHandler still runs.
            // UpdateView's null guard covers that case.
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * index is the tapped row position in the trips or repairs list. The whole MaintenanceInfo is
     * passed along with it.
     */
    public interface MaintenanceEventListener {
        void onMaintenanceEvent(MaintenanceTabPageEvent event, VehicleData.Maintenance maintenance, int index);
    }
    //endregion
    //region リスナー

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 親FragmentまたはActivityが MaintenanceEventListener を実装しているか確認
        if (context instanceof MaintenanceEventListener) {
            mListener = (MaintenanceEventListener) context;
        } else {
            throw new UnsupportedOperationException("Maintenance:Listener is not Implementation.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        //タイマー開始
        startUpdateTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startUpdateTimer in onResume. startUpdateTimer overwrites mUpdateTimer
        // without cancelling it, so each resume must be preceded by this stop or an earlier timer
        // keeps running.
        stopUpdateTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static list and adapters are released only while they still belong to this view.
        if (view != null && listView_diagcode == view.findViewById(R.id.listView_diag)) {
            listView_diagcode = null;
            diag_Adapter = null;
            triptime_adapter = null;
            totalruntime_adapter = null;
        }
        // These are per-instance, so they are cleared whether or not the statics were.
        maintenance_adapter = null;
        view = null;
    }
    //endregion
    //region オーバライド
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_maintenance, container, false);
        AppUtil.Companion.setViewSaveEnabled(view,false,true);
        // Records this instance in the app-wide AppData each time its view is created.
        AppData.CurrentMaintenanceTabFragment = this;

        ListView totalruntime = view.findViewById(R.id.listView_totaltriptime);
        ListView triptime = view.findViewById(R.id.listView_triptime);
        ListView date = view.findViewById(R.id.listView_date);
        listView_diagcode = view.findViewById(R.id.listView_diag);

        totalruntime_adapter = new TotalRunTimeListAdapter(requireActivity(), 0);
        totalruntime.setAdapter(totalruntime_adapter);

        // Both click listeners capture vData, so they report the MaintenanceInfo of the vehicle
        // that was current when this view was created.
        VehicleData vData = AppData.VehicleManager.getCurrentVehicle();
        triptime_adapter = new MaintenanceTimeListAdapter(requireActivity(), vData.MaintenanceInfo.trips);
        triptime.setAdapter(triptime_adapter);
        triptime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                if (mListener != null) {
                    // Row position i maps to tripTreasureParam[i]; for example, row 0 logs
                    // trip_time_1.
                    TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.maintenance, TreasureEvent.select, new TreasureParam[]{tripTreasureParam[i]});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                    // The analytics event is added before the listener call, so it is recorded
                    // even if the host navigates away.
                    mListener.onMaintenanceEvent(MaintenanceTabPageEvent.GoToTripTime, vData.MaintenanceInfo, i);
                }
            }
        });
        maintenance_adapter = new MaintenanceDateListAdapter(requireActivity(), vData.MaintenanceInfo.repairs);
        date.setAdapter(maintenance_adapter);
        date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                if (mListener != null) {
                    TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.maintenance, TreasureEvent.select, new TreasureParam[]{repairTreasureParam[i]});
                    TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
                    mListener.onMaintenanceEvent(MaintenanceTabPageEvent.GoToRepairDate, vData.MaintenanceInfo, i);
                }
            }
        });

        // Starts empty; the first tick with last data enabled fills it from GetDiagCodeList.
        diag_Adapter = new NormalListAdapter(requireActivity(), new String[]{});
        listView_diagcode.setAdapter(diag_Adapter);
        // Runs on each view creation, before onResume starts the refresh timer.
        AppData.monitorManager.RisetDiagList();


        // A page-view event with no parameters, logged every time the view is created.
        TreasureQuery treasureQuery = new TreasureQuery(TreasureScreen.maintenance, TreasureEvent.show_page, new TreasureParam[]{});
        TreasurePowerTuner.INSTANCE.addEvent(treasureQuery);
        return view;
    }
    //endregion

    //region サブクラス
    public static class UpdateTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread and only posts, so UpdateView always executes on the main
         * thread. The class is static and holds no fragment reference.
         */
        public void run() {
            mHandler.post(new Runnable() {
                public void run() {
                    UpdateView();
                }
            });
        }
    }
    //endregion
}
