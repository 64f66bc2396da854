/*
 * Sends the setting data being edited to the selected map slot and sorts the outcome into a
 * SendMapResult. It also keeps the map date-times reported back. startSendMap clones the edited
 * settings, decides the xxx flag from the current vehicle's machine info and starts the post
 * sequence. The callback, while the status is SendMap and no cancel is pending, classifies each
 * POST_SETTING result and sends MapSendFinished. onSettingDataChanged stores the dates. After that
 * event, callers read the outcome through getLastResult, getLastResponseCode and
 * getLastSendMapDates. cancelCommSendMap makes later results be dropped without any event.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import android.os.Bundle
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.viewmodel.base.BaseViewModel

class MappingSendViewModel(app: Application) : BaseViewModel(app){
    //Status
    private var selectedMapIndex:Int =0

    private var currentCommStatus = CommStatus.None
    private var listener: Callback?=null
    interface Callback{
        fun onMappingSendViewModelEvent(event: ViewModelEvent)
    }

    fun setListener(listener:Callback){
        this.listener=listener
    }

    fun selectMapIndex(mapIndex:Int){
        this.selectedMapIndex=mapIndex
    }

    //MapSend
    private var cancelFlagForSendMap=false
    /**
     * The HTTP code from the last result bundle, or -1 when the bundle had none.
     */
    private var responseCode=0
    /**
     * Starts as FailedOther, so reading the result before any send reports a failure.
     */
    private var sendMapResult:SendMapResult=SendMapResult.FailedOther
    //最後に送ったマップの日時
    private var lastSendMapDate1=""
    private var lastSendMapDate2=""

    //CommManager
    private var commManager =  CCUCommunicationManager(AppContext.getInstance().applicationContext, object: CCUCommunicationManager.ResponseCallBack {
        override fun onResult(type: AppData.RequestType?, b: Boolean?, bundle: Bundle?){
            val requestType=type!!
            val result=b!!
            when(currentCommStatus){
                CommStatus.SendMap->{
                    // After a cancel, results are ignored entirely: neither the result nor the
                    // code is updated, and no event fires.
                    if(!cancelFlagForSendMap) {
                        // bundle is force-unwrapped here, so a null bundle throws; a missing phase
                        // reads as -1.
                        val postPhase=bundle!!.getInt("BUNDLE_KEY_POST_SETTING_PHASE",-1)
                        // The code is recorded before the request type is checked, so results
                        // other than POST_SETTING also overwrite it.
                        responseCode = bundle.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", -1)
                        if(requestType==AppData.RequestType.POST_SETTING) {
                            // A failed result whose phase is GET_MODEL or GET_DRIVING still counts
                            // as success.
                            if(result||postPhase==CCUCommunicationManager.GET_MODEL||postPhase==CCUCommunicationManager.GET_DRIVING){
                                sendMapResult=SendMapResult.Succeeded
                            }else{
                                // The checks run in a fixed order: the model-mismatch flag, then
                                // the POST_XXX phase, then the response code. For example, a
                                // failure with no mismatch, another phase and code 505 gives
                                // FailedError503_505, while code 500 gives FailedOther.
                                if(bundle.getBoolean("BUNDLE_KEY_MODEL_MISMATCH",false)){
                                    //モデル不一致
                                    sendMapResult=SendMapResult.FailedModelMismatch
                                }else{
                                    if(postPhase==CCUCommunicationManager.POST_XXX_SETTING){//Postは成功したけどXXX送信に失敗した
                                        sendMapResult=SendMapResult.FailedSendXXX
                                    }else{
                                        // -1 means the bundle carried no HTTP code, and that case
                                        // is reported as a disconnection.
                                        if(responseCode==-1) {
                                            sendMapResult = SendMapResult.FailedDisconnected
                                        }else {
                                            when(responseCode){
                                                504->{
                                                    sendMapResult=SendMapResult.FailedError504
                                                }
                                                408->{
                                                    sendMapResult=SendMapResult.FailedError408
                                                }
                                                406->{
                                                    sendMapResult=SendMapResult.FailedError406
                                                }
                                                503,505->{
                                                    sendMapResult=SendMapResult.FailedError503_505
                                                }
                                                404->{
                                                    sendMapResult=SendMapResult.FailedError404
                                                }
                                                else->{
                                                    sendMapResult = SendMapResult.FailedOther
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Fires for every POST_SETTING result that is not cancelled, whether
                            // it succeeded or failed.
                            listener?.onMappingSendViewModelEvent(ViewModelEvent.MapSendFinished)
                        }
                    }
                }
                else->{

                }
            }
        }

        // Only the first element's dates are used. A null first element sets both dates to empty
        // strings, and a null or empty array or another request type leaves them unchanged.
        override fun onSettingDataChanged(requestType: AppData.RequestType?, settingArray: Array<SettingData?>?, mapIndex: Int?) {
            if(requestType== AppData.RequestType.POST_SETTING){
                if(settingArray!=null) {
                    if (settingArray.size > 0) {
                        lastSendMapDate1 = settingArray[0]?.Map1DateTime ?: ""
                        lastSendMapDate2 = settingArray[0]?.Map2DateTime ?: ""
                    }
                }
            }
        }
    })

    @Throws(CloneNotSupportedException::class)
    fun startSendMap(){
        // The status is set and the cancel flag cleared before sending, so an earlier cancel does
        // not hide this run's results.
        currentCommStatus=CommStatus.SendMap
        cancelFlagForSendMap=false
        val settingToSend=getCurrentSettingData()

        if(settingToSend!=null){
            //車両がxxxを使う場合はtrueを渡す
            //そうでなければfalse
            var xxxToSend=false
            // xxxToSend stays false when there is no current vehicle or it has no machine info.
            val vData= AppData.VehicleManager.getCurrentVehicle()
            if(vData!=null){
                val machineInfo=vData.MachineInfo
                if(machineInfo!=null){
                    if(machineInfo.xxxUse){
                        xxxToSend=true
                    }
                }
            }
            commManager.startPostSettingSequence(settingToSend,selectedMapIndex,xxxToSend)
        }else{
            // With no setting being edited, the failure is reported at once, so the listener is
            // called before startSendMap returns.
            sendMapResult=SendMapResult.FailedOther

            listener?.onMappingSendViewModelEvent(ViewModelEvent.MapSendFinished)
        }
    }



    /**
     * The flag is set before cancel is called, so any result delivered during the cancel is
     * ignored.
     */
    fun cancelCommSendMap(){
        cancelFlagForSendMap=true
        commManager.cancel()
    }

    fun getLastResult():SendMapResult{
        return sendMapResult
    }
    fun getLastResponseCode():Int{
        return responseCode
    }

    @Throws(CloneNotSupportedException::class)
    private fun getCurrentSettingData():SettingData?{
        val settingData= AppData.SettingManager.getCurrentSettingDataEditing()
        if(settingData!=null) {
            return settingData.clone()
        }
        return null
    }

    enum class CommStatus{
        None,
        SendMap,
    }

    enum class SendMapResult{
        Succeeded,
        FailedModelMismatch,
        FailedSendXXX,
        FailedDisconnected,
        FailedError504,
        FailedError408,
        FailedError406,
        FailedError503_505,
        FailedError404,
        FailedOther,
    }

    enum class ViewModelEvent{
        MapSendFinished
    }

    /**
     * Builds a new two-element array, map 1 then map 2, on each call.
     */
    fun getLastSendMapDates():Array<String>{
        return arrayOf(lastSendMapDate1,lastSendMapDate2)
    }
}
