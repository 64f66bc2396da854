/*
 * Reads the ECU model in two chained requests and checks it against the current vehicle's model
 * list; it also reads and saves per-vehicle flags. startCommGetModel clears the stored model, sets
 * the status to GetModel and starts HttpGetInfo. The callback then answers a successful GET_INFO
 * with HttpGetECUModel. A GET_MODEL result stores the model string and sends GetECUModelSucceeded;
 * any failure sends GetECUModelFailed. The listener must be set before the start to receive these
 * events, and isModelMatch only has a received model to compare after the success event.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.model.VehicleDataManager

class MainViewModel(app: Application) : AndroidViewModel(app) {

    //Status
    private var modelCheckedFlag=false
    /**
     * Holds the model string from the last successful GET_MODEL response, and is cleared at the
     * start of each check.
     */
    private var receivedModel=""

    /**
     * Becomes true when a check starts, not when it succeeds, and stays true until
     * resetModelCheckStatus.
     */
    fun isModelChecked():Boolean{
        return modelCheckedFlag
    }

    fun resetModelCheckStatus(){
        modelCheckedFlag=false
    }

    /**
     * Picks the branch of onResult that handles results; only GetModel acts on them.
     */
    private var currentCommStatus = CommStatus.None
    private var listener: Callback?=null
    interface Callback{
        fun onViewModelEvent(event: ViewModelEvent)
    }
    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setListener(listener:Callback){
        this.listener=listener
    }

    //CommManager
    private var commManager: CCUCommunicationManager =  CCUCommunicationManager(AppContext.getInstance().applicationContext, object: CCUCommunicationManager.ResponseCallBack {
        // type and b are force-unwrapped, so a null in either throws here.
        override fun onResult(type: AppData.RequestType?, b: Boolean?, bundle: Bundle?){
            val requestType=type!!
            val result=b!!
            when(currentCommStatus){
                CommStatus.GetModel->{
                    if(requestType== AppData.RequestType.GET_INFO) {
                        if (result) {
                            //待ち受けスタート
                            commManager.HttpGetECUModel(5000)
                        } else {
                            listener?.onViewModelEvent(ViewModelEvent.GetECUModelFailed)
                        }
                    }else if(requestType== AppData.RequestType.GET_MODEL){
                        if(result){
                            val model=bundle?.getString("BUNDLE_KEY_ECU_MODEL_RESPONSE")
                            // A successful GET_MODEL result whose bundle has no model string is
                            // still reported as a failure.
                            if(model!=null){
                                receivedModel=model!!
                                listener?.onViewModelEvent(ViewModelEvent.GetECUModelSucceeded)
                                // Returning here keeps the failure event below from firing after a
                                // success.
                                return
                            }
                            listener?.onViewModelEvent(ViewModelEvent.GetECUModelFailed)
                        }else{
                            listener?.onViewModelEvent(ViewModelEvent.GetECUModelFailed)
                        }
                    }
                }
                else->{

                }
            }
        }

        override fun onSettingDataChanged(type: AppData.RequestType?, datas: Array<SettingData?>?, integer: Int?) {
        }
    })

    /**
     * The model is cleared and the status set before the request, so results arriving for it go
     * through the GetModel branch.
     */
    fun startCommGetModel(){
        receivedModel=""

        modelCheckedFlag=true
        currentCommStatus=CommStatus.GetModel
        commManager.HttpGetInfo()
    }

    /**
     * Returns false when there is no current vehicle; otherwise it needs an exact string match in
     * the year definition's ecuModels.
     */
    fun isModelMatch():Boolean{
        val vData= AppData.VehicleManager.getCurrentVehicle() ?: return false

        return vData.getYearDefinition().ecuModels.contains(receivedModel)
    }

    fun isSupportECULock(): Boolean {
        val vData= AppData.VehicleManager.getCurrentVehicle() ?: return false
        return vData.getYearDefinition().supportECULock
    }

    /**
     * Recomputed on every read from the current vehicle, and false when there is none.
     */
    val isRequiredPasswordSettingSuggestion:Boolean
        get(){
            val vData= AppData.VehicleManager.getCurrentVehicle() ?: return false
            return vData.MachineInfo.ShowPasswordSettingSuggestionDialog
        }

    /**
     * The flag is cleared in memory first and then persisted. The method returns true only when
     * Rewrite gives OK, but the in-memory flag stays false either way.
     */
    fun savePasswordSettingSuggested():Boolean{
        val vData= AppData.VehicleManager.getCurrentVehicle() ?: return false
        vData.MachineInfo.ShowPasswordSettingSuggestionDialog =false
        if(AppData.VehicleManager.Rewrite(vData.FolderName,vData)== VehicleDataManager.MachineFileResult.OK){
            return true
        }
        return false
    }





    enum class CommStatus{
        None,
        GetModel,
    }

    enum class ViewModelEvent{
        GetECUModelSucceeded,
        GetECUModelFailed,
    }


}
