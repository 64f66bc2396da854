/*
 * Receives MonitorData snapshots and keeps two of them: the latest one, and the last non-null one
 * together with its arrival time. Each snapshot is forwarded to observers through LiveData.
 * Nonzero diagnostic codes from incoming data build up in a duplicate-free list, which
 * GetDiagCodeList returns as strings until RisetDiagList clears it.
 */
package telbetor.powertuner.model;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;

public class MonitorDataManager {

    public MonitorData monitorData;
    /**
     * Only replaced by non-null data, so it keeps the most recent valid reading even after
     * monitorData becomes null.
     */
    public MonitorData lastValidData;
    public long lastValidDataReceiveTime;
    private final ArrayList<Integer> diaglist;
    String[] diag = {"----"};

    public MutableLiveData<MonitorData> liveDataMonitorData;

    public MonitorDataManager(){
        monitorData = new MonitorData();
        lastValidData = new MonitorData();
        lastValidDataReceiveTime = 0;
        diaglist = new ArrayList<>();
        liveDataMonitorData = new MutableLiveData<>(new MonitorData());
    }

    /**
     * A null argument is still stored and posted, but it leaves lastValidData and the timestamp
     * unchanged. If cloning fails, the timestamp has already moved forward while lastValidData
     * keeps the previous reading.
     */
    public void SetMonitorData(MonitorData data){
        monitorData = data;
        if (data != null) {
            if (data.co_diag_data != 0) {
                addDiagCode(data.co_diag_data);
            }
            lastValidDataReceiveTime = System.currentTimeMillis();
            try {
                lastValidData = data.clone();
            } catch (CloneNotSupportedException e) {
                AppUtil.Companion.logE("MonitorDataManager", "monitor data clone failed.", e);
            }
        }
        liveDataMonitorData.postValue(data);
    }

    public String[] GetDiagCodeList(){
        // The array is rebuilt only when the list is non-empty. Otherwise the previously returned
        // array comes back, or the placeholder after RisetDiagList.
        if(diaglist.size() > 0) {
            diag = new String[diaglist.size()];
            for(int i = 0; i < diag.length; i ++){
                diag[i] = String.valueOf(diaglist.get(i));
            }
        }
        return diag;
    }

    /**
     * Keeps first-seen order without duplicates: codes 12, 34, 12 leave [12, 34]. Integer.equals
     * receives the int autoboxed.
     */
    private void addDiagCode(int value){
        if(diaglist.size() > 0) {
            for(int i = 0; i < diaglist.size(); i ++){
                if(diaglist.get(i).equals(value))
                    return;
            }
            diaglist.add(value);
        }else
            diaglist.add(value);
    }

    public void RisetDiagList(){
        diaglist.clear();
        diag = new String[]{"----"};
    }

    /**
     * Reads from lastValidData, so it still returns the last valid value after monitorData is set
     * to null.
     */
    public int GetRunTime(){
        return lastValidData.Total_running_time;
    }

    public boolean isLastDataEnabled() {
        // Reads the timestamp through AppData.monitorManager rather than through this instance.
        // Math.abs makes a timestamp ahead of the clock count the same as one behind it.
        return Math.abs(System.currentTimeMillis() - AppData.monitorManager.lastValidDataReceiveTime) <= AppDef.MONITOR_DATA_VALIDATED_PERIOD;
    }

    /**
     * Disabling resets the current snapshot and posts a fresh default one, but keeps lastValidData
     * and its timestamp.
     */
    public void setDataEnabled(boolean DataEnable) {
        if (monitorData != null) monitorData.DataEnable = DataEnable;
        if (!DataEnable) {
            if (monitorData != null) monitorData.init();
            liveDataMonitorData.postValue(new MonitorData());
        }
    }
}
