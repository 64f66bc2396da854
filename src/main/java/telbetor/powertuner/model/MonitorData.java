/*
 * One snapshot of monitored readings plus a DataEnable flag. init restores the starting values,
 * and clone copies a snapshot.
 */
package telbetor.powertuner.model;

public class MonitorData implements Cloneable{
     public float water_temp; // 冷却水温度
     public float intake_air_temp; // 吸気温度
     public float ECU_voltage; // 電圧値
     public int co_diag_data; // トラブルコード
     public int EG_Speed; // 回転数
     public int TPS_angle; // TPS
    public int Total_running_time; // 稼働時間
     public boolean DataEnable;
     /**
      * These three fields are boxed so that they can hold null; init sets them back to null.
      */
     public Float accumulatedFuelCons;
    public Integer egMode;
    public Integer swStatus;
     public MonitorData(){
          init();
     }

     public void init(){
          EG_Speed = 0;
          TPS_angle = 0;
          ECU_voltage = 0f;
          water_temp = 0f;
          intake_air_temp = 0f;
          // init sets the running time to 30 rather than 0, so GetRunTime reports 30 before any
          // data arrives.
          Total_running_time = 30;
          co_diag_data = 0;
          DataEnable = false;
         accumulatedFuelCons = null;
         egMode = null;
         swStatus = null;
     }

    @Override
    public MonitorData clone() throws CloneNotSupportedException {
        return (MonitorData) super.clone();
    }
}
