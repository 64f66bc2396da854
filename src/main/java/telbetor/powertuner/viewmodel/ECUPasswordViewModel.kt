/*
 * Runs the ECU password flows against the connected vehicle: reading whether a password is
 * registered, authenticating with it, setting, changing and deleting it. Each start method records
 * the flow in currentCommStatus and then sends its first request. One shared response callback
 * branches on that flow and on the request type, takes the next step, and reports the outcome to
 * the listener as a ViewModelEvent. Authentication and setting first read the vehicle's SSID and
 * compare it with the stored one, then run an RSA key exchange whose decrypted result becomes
 * aesKeyHexText; change and delete reuse that key. The class also saves and loads the password
 * with Credential Manager (keyed by SSID), opens a mailer with the password details, and builds
 * the styled password-requirements text from a JSON asset.
 */
package telbetor.powertuner.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import java.security.KeyPair

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.General.JsonParser
import telbetor.powertuner.R
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.model.CommDataKeyPostRequest
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.viewmodel.base.BaseViewModel

/**
 * Every flow's outcome reaches the caller only through the Callback given to setListener; if no
 * listener is set, the events are silently dropped.
 */
class ECUPasswordViewModel (app: Application): BaseViewModel(app) {
    /**
     * Built once in init; its callback reads and writes this ViewModel's state (currentCommStatus,
     * newSSID, rsaKeyPair, ecuPassword, aesKeyHexText), so every response is handled against
     * whatever that state is when it arrives.
     */
    private val commManager :CCUCommunicationManager
    /**
     * Nullable, and every event is sent through "?.", so responses that arrive before setListener
     * is called produce no event.
     */
    private var listener: Callback? = null

    init {
        // Uses the application context, not an activity, and registers one anonymous callback that
        // handles every response for every flow.
        commManager = CCUCommunicationManager(AppContext.getInstance().applicationContext, object: CCUCommunicationManager.ResponseCallBack{
            // Setting-data changes are not used by the password flows, so they are ignored.
            override fun onSettingDataChanged(
                requestType: AppData.RequestType,
                settingArray: Array<SettingData>?,
                mapIndex: Int?
            ) {
                // empty
            }

            // Dispatches first on currentCommStatus and then on requestType. A response whose type
            // has no branch in the current flow is ignored, and all responses are ignored while
            // the status is None.
            override fun onResult(requestType: AppData.RequestType,result: Boolean,optionData: Bundle?) {

                // The flow is read when the response arrives, not when the request was sent. If a
                // new start method runs before an earlier response returns, that late response is
                // handled by the new flow's branch.
                when(currentCommStatus) {
                    // Two steps: GET_INFO to check the vehicle's SSID, then GET_ECU_LOCK, which
                    // carries both the lock state and the registration state.
                    CommStatus.GetECUPasswordRegistrationStatus -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                val tmpGetInfoResponse = CommDataCommon.extractResponseGetInfo(optionData)
                                val connectedSSID = liveDataConnectedVehicleSSID.value
                                // Becomes "" when the response or its ssid is missing. The value
                                // stays in newSSID so that updateConnectedMachineSSID can adopt it
                                // later.
                                newSSID = tmpGetInfoResponse?.ssid ?: ""

                                // Example: connected "A" and read "B" aborts with the changed
                                // event. Connected "" (nothing recorded yet) adopts the read SSID.
                                // Connected "A" and read "A" goes straight to the lock request.
                                if ( (!connectedSSID.isNullOrEmpty()) && (connectedSSID != newSSID)) {
                                    // The connected vehicle differs from the recorded one; abort.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordGetStatusConnectedMachineChanged)
                                    return
                                } else if (connectedSSID.isNullOrEmpty()) {
                                    // postValue hands the update to the main thread, so
                                    // liveDataConnectedVehicleSSID.value may still hold "" for a
                                    // short time after this line.
                                    mutableLiveDataConnectedVehicleSSID.postValue(newSSID)
                                }

                                // Reached both when the SSID was just adopted and when it already
                                // matched. 5*1000 evaluates to 5000 and is passed to
                                // HttpGetECULock as is.
                                commManager.HttpGetECULock(5*1000)  // The ECU lock info also carries the password registration status.
                            } else {
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordRegistrationStatusGetFailed)
                            }
                        } else if (requestType == AppData.RequestType.GET_ECU_LOCK) {
                            if (result) {
                                val tmpGetECULockResponse = CommDataCommon.extractResponseGetECULock(optionData)
                                // Kept so that getECULockStatus can return it after the event has
                                // fired.
                                ecuLockStatus = CommDataCommon.decodeECULockStatus(tmpGetECULockResponse?.lockStatus)
                                val tmpPasswordRegistrationStatus = CommDataCommon.decodeECUPasswordRegistrationStatus(tmpGetECULockResponse?.passRegistration)
                                // An Unknown registration state is reported with the same event as
                                // a failed request, so the listener cannot tell the two apart.
                                when (tmpPasswordRegistrationStatus) {
                                    CommDataCommon.ECUPasswordRegistrationStatus.Registered ->
                                        listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordRegistered)

                                    CommDataCommon.ECUPasswordRegistrationStatus.NotRegistered ->
                                        listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordNotRegistered)

                                    CommDataCommon.ECUPasswordRegistrationStatus.Unknown ->
                                        listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordRegistrationStatusGetFailed)

                                }
                            } else {
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordRegistrationStatusGetFailed)
                            }
                        }
                    }

                    // Three steps, each started by the previous response: GET_INFO (SSID check),
                    // POST_KEY (key exchange), then POST_ECU_PASS (password check).
                    CommStatus.UserAuthentication -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                val tmpGetInfoResponse = CommDataCommon.extractResponseGetInfo(optionData)
                                newSSID = tmpGetInfoResponse?.ssid ?: ""

                                // Strict equality, unlike the registration branch. A connected
                                // SSID of "" against a read "X" counts as a changed vehicle, while
                                // "" against "" passes.
                                if (liveDataConnectedVehicleSSID.value == newSSID) {
                                    // setKey stores the pair before the public key is posted. The
                                    // POST_KEY branch depends on this, because it decrypts with
                                    // rsaKeyPair.private.
                                    launchKeyExchange(
                                        viewModelScope,
                                        setKey = {keyPair -> rsaKeyPair = keyPair},
                                        postKey = { publicKeyForTransmission ->
                                            val postKeyRequest = CommDataKeyPostRequest(publicKeyForTransmission)
                                            commManager.HttpPostKey(postKeyRequest)
                                        },
                                        onError = {
                                            listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                        }
                                    )
                                } else {
                                    // The vehicle now answering differs from the recorded one, so
                                    // no key exchange is started.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthConnectedMachineChanged)
                                }
                            } else {
                                // Failing to get the vehicle's basic information is reported as an authentication timeout.
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                            }
                        } else if (requestType == AppData.RequestType.POST_KEY) {
                            if (result) {
                                val tmpPublicKeyResponse = CommDataCommon.extractResponsePostKey(optionData)
                                // A missing key in the response becomes "", which is still passed
                                // on to decryption.
                                val publicKeyEncrypted = tmpPublicKeyResponse?.key ?: ""
                                // Decrypt the AES key with the RSA private key
                                val publicKeyX509 = AppUtil.decryptTextWithRSA(publicKeyEncrypted, rsaKeyPair!!.private)
                                // The decrypted bytes are read as UTF-8 text holding the hex AES
                                // key. It is kept in aesKeyHexText for this request and for later
                                // change or delete calls.
                                aesKeyHexText = String(publicKeyX509!!, Charsets.UTF_8)
                                // Sends ecuPassword, which must already be set with
                                // setECUPassword, together with the session key. The outcome is
                                // handled in the POST_ECU_PASS branch below.
                                commManager.HttpUserAuthentication(ecuPassword, aesKeyHexText)
                            } else {
                                // errCode stays null when there is no bundle, and becomes 0 when
                                // the bundle lacks the key. Both cases end in AuthFailedOther.
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                // In authentication, both -1 and -2 count as a timeout. The change
                                // and delete flows keep them apart.
                                if (errCode == -1 ||
                                    errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                                } else if (errCode == 604) {  // User authentication failed - the password does not match.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch)
                                } else if (errCode == 603) {  // User authentication failed - consecutive password mismatches.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                }
                            }
                        } else if (requestType == AppData.RequestType.POST_ECU_PASS) {
                            // A successful authentication response also carries the lock state,
                            // which replaces the value read earlier through GET_ECU_LOCK.
                            if (result) {
                                val response = CommDataCommon.extractResponsePostECUPass(optionData)
                                ecuLockStatus = CommDataCommon.decodeECULockStatus(response?.lockStatus)
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthSucceeded)
                            } else {
                                // Errors are mapped exactly as in the POST_KEY branch, so a
                                // password mismatch and a timeout look the same at either step.
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                if (errCode == -1 ||
                                    errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                                } else if (errCode == 604) {  // User authentication failed - the password does not match.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch)
                                } else if (errCode == 603) {  // User authentication failed - consecutive password mismatches.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                }
                            }
                        }
                    }

                    // Follows the same GET_INFO, POST_KEY, POST_ECU_PASS chain as authentication,
                    // but sends HttpSetPassword and reports Set* events instead.
                    CommStatus.SetECUPassword -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                val tmpGetInfoResponse = CommDataCommon.extractResponseGetInfo(optionData)
                                // Overwrites any newSSID left by an earlier flow. Only the most
                                // recent GET_INFO result is kept.
                                newSSID = tmpGetInfoResponse?.ssid ?: ""

                                if (liveDataConnectedVehicleSSID.value == newSSID) {
                                    launchKeyExchange(
                                        viewModelScope,
                                        setKey = {keyPair -> rsaKeyPair = keyPair},
                                        postKey = { publicKeyForTransmission ->
                                            val postKeyRequest = CommDataKeyPostRequest(publicKeyForTransmission)
                                            commManager.HttpPostKey(postKeyRequest)
                                        },
                                        onError = {
                                            listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetFailed)
                                        }
                                    )
                                } else {
                                    // The SSID read from the vehicle does not equal the recorded
                                    // one, so the flow stops here.
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetConnectedMachineChanged)
                                }
                            } else {
                                // Failing to get the vehicle's basic information is reported as a setting timeout.
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetTimeout)
                            }
                        } else if (requestType == AppData.RequestType.POST_KEY) {
                            if (result) {
                                val tmpPublicKeyResponse = CommDataCommon.extractResponsePostKey(optionData)
                                val publicKeyEncrypted = tmpPublicKeyResponse?.key ?: ""
                                // Decrypt the AES key with the RSA private key
                                val publicKeyX509 = AppUtil.decryptTextWithRSA(publicKeyEncrypted, rsaKeyPair!!.private)
                                aesKeyHexText = String(publicKeyX509!!, Charsets.UTF_8)
                                // Sent before HttpSetPassword, so the listener always receives
                                // this event before the final set result.
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetEncryptionKeyExchangeCompleted)
                                commManager.HttpSetPassword(ecuPassword, aesKeyHexText)
                            } else {
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                // Setting distinguishes only timeout (-1 or -2) from failure;
                                // codes such as 603 or 604 are reported as ECUPasswordSetFailed.
                                if (errCode == -1 ||
                                    errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetTimeout)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetFailed)
                                }
                            }
                        } else if (requestType == AppData.RequestType.POST_ECU_PASS) {
                            if (result) {
                                // Success here does not change ecuPassword, which already holds
                                // the password that was set.
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetSucceeded)
                            } else {
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                if (errCode == -1 ||
                                    errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetTimeout)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordSetFailed)
                                }
                            }
                        }
                    }

                    // No GET_INFO and no key exchange. The request uses the aesKeyHexText from an
                    // earlier authentication or set, so one of those must have succeeded first.
                    CommStatus.ChangeECUPassword -> {
                        if (requestType == AppData.RequestType.POST_ECU_PASS) {
                            if (result) {
                                // The listener is called before ecuPassword is replaced, so a
                                // listener that reads ecuPassword during this event still sees the
                                // old password.
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordChangeSucceeded)
                                // Replace the current password with the new one.
                                onChangePasswordSucceeded()
                            } else {
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                // Here -1 is reported as not connected and -2 as timeout. Any
                                // other code, including 0 for a missing key, counts as failed.
                                if (errCode == -1) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordChangeNotConnected)
                                } else if (errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordChangeTimeout)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordChangeFailed)
                                }
                            }
                        }
                    }

                    // Like change, this flow relies on the aesKeyHexText set by an earlier
                    // authentication or set.
                    CommStatus.DeleteECUPassword -> {
                        if (requestType == AppData.RequestType.POST_ECU_PASS) {
                            if (result) {
                                listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordDeleteSucceeded)
                            } else {
                                var errCode: Int?= null
                                if (optionData != null) {
                                    errCode = optionData.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                }

                                // Codes map as in the change flow: -1 means not connected, -2
                                // means timeout, and anything else means failed.
                                if (errCode == -1) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordDeleteNotConnected)
                                } else if (errCode == -2) {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordDeleteTimeout)
                                } else {
                                    listener?.onECUPasswordViewModelEvent(ViewModelEvent.ECUPasswordDeleteFailed)
                                }
                            }
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }

            } })
    }

    /**
     * Names the flow that incoming responses belong to. None is the initial value, and the
     * callback ignores every response while it is set.
     */
    enum class CommStatus {
        None,

        /**
         * #ECU Password registration status acquisition
         */
        GetECUPasswordRegistrationStatus,

        /**
         * #user authentication process
         */
        UserAuthentication,

        /**
         * ECU password setting
         */
        SetECUPassword,

        /**
         * Change ECU password
         */
        ChangeECUPassword,

        /**
         * ECU password deletion
         */
        DeleteECUPassword
    }

    /**
     * Enumeration of events in the view model
     */
    enum class ViewModelEvent {
        /**
         * The events fall into groups by flow: registration status, authentication, setting,
         * change and deletion. Each failure event matches one result or error-code branch in the
         * callback.
         */
        ECUPasswordRegistered,
        ECUPasswordNotRegistered,
        ECUPasswordRegistrationStatusGetFailed,
        ECUPasswordGetStatusConnectedMachineChanged,
        ECUPasswordAuthSucceeded,
        ECUPasswordAuthFailedPasswordNotMatch,
        ECUPasswordAuthFailedPasswordNotMatchConsecutive,
        ECUPasswordAuthFailedOther,
        ECUPasswordAuthTimeout,
        ECUPasswordAuthConnectedMachineChanged,
        ECUPasswordSetSucceeded,
        ECUPasswordSetFailed,
        ECUPasswordSetTimeout,
        ECUPasswordSetConnectedMachineChanged,
        ECUPasswordSetEncryptionKeyExchangeCompleted,
        ECUPasswordChangeSucceeded,
        ECUPasswordChangeFailed,
        ECUPasswordChangeNotConnected,
        ECUPasswordChangeTimeout,
        ECUPasswordDeleteSucceeded,
        ECUPasswordDeleteFailed,
        ECUPasswordDeleteNotConnected,
        ECUPasswordDeleteTimeout
    }

    /**
     * Receives one event per response step; a single flow can produce several events, for example
     * key exchange completed followed by set succeeded.
     */
    interface Callback {
        fun onECUPasswordViewModelEvent(event: ViewModelEvent)
    }

    /**
     * RSA key pair for the key exchange.
     * It is set only after the SSID read from the connected vehicle matches the stored one.
     */
    var rsaKeyPair: KeyPair? = null

    /**
     * ECUPassword input
     */
    var ecuPassword: String = ""
        /**
         * Writable from outside only through setECUPassword, which both the UI and
         * onChangePasswordSucceeded use.
         */
        private set

    /**
     * Must be called before startCommUserAuthentication or startCommPasswordSet, since the
     * POST_KEY handlers send this value.
     */
    fun setECUPassword(ecuPassword: String) {
        this.ecuPassword = ecuPassword
    }

    /**
     * Variables to hold new ECUPassword when changing the password
     */
    private var newECUPassword: String = ""

    /**
     * ECUPassword loaded
     */
    private var loadedECUPassword: String = ""
    /**
     * Returns "" until loadPassword succeeds, and again once a new load begins.
     */
    fun getLoadedPassword(): String = loadedECUPassword

    /**
     * SSID to which the loaded ECU password is connected or has been connected
     */
    private var loadedVehicleSSID: String = ""

    /**
     * Starts as Unknown. It is updated by a GET_ECU_LOCK response or by a successful
     * authentication response.
     */
    private var ecuLockStatus: CommDataCommon.ECULockStatus = CommDataCommon.ECULockStatus.Unknown
    fun getECULockStatus(): CommDataCommon.ECULockStatus = ecuLockStatus

    /**
     * Replaces any earlier listener; only one receives events at a time.
     */
    fun setListener(listener: Callback) {
        this.listener = listener
    }

    /**
     * Starts as "", which the registration flow treats as no vehicle recorded yet.
     */
    private val mutableLiveDataConnectedVehicleSSID = MutableLiveData<String>("")
    /**
     * A read-only view for observers; every write goes through the mutable field.
     */
    val liveDataConnectedVehicleSSID: LiveData<String>
        get() {
            return mutableLiveDataConnectedVehicleSSID
        }

    /**
     * The SSID obtained directly from the connected vehicle.
     * It is compared with the SSID stored in this ViewModel.
     */
    private var newSSID: String = ""

    /**
     * Sets the SSID of the connected vehicle.
     */
    fun setConnectedVehicleSSID(ssid: String) {
        // Uses setValue, which LiveData allows only on the main thread, and the new value is
        // visible to the next read immediately.
        mutableLiveDataConnectedVehicleSSID.value = ssid
    }

    /**
     * Set by each start method and never cleared by the shown code, so it keeps the last flow
     * after that flow has ended.
     */
    private var currentCommStatus : CommStatus = CommStatus.None

    /**
     * Whether the SSID of the loaded password matches the connected vehicle's SSID.
     */
    fun isLoadedPasswordMatched() = (liveDataConnectedVehicleSSID.value == loadedVehicleSSID)

    /**
     * Whether both a password and its SSID have been loaded.
     */
    fun isPasswordLoaded() = (loadedECUPassword.length>0 && loadedVehicleSSID.length>0)

    /**
     * AES encryption keys used for communication (HEX string)
     */
    var aesKeyHexText: String = ""

    /**
     * #Send request to get password registration status
     */
    fun startCommGetPasswordRegistrationStatus() {
        // The status must be set before the request is sent so that the response is routed to the
        // registration branch.
        currentCommStatus = CommStatus.GetECUPasswordRegistrationStatus
        commManager.HttpGetInfo()
    }

    /**
     * User authentication
     */
    fun startCommUserAuthentication() {
        // Starts the GET_INFO step of authentication. ecuPassword should already hold the password
        // to check.
        currentCommStatus = CommStatus.UserAuthentication
        commManager.HttpGetInfo()
    }

    /**
     * Start password setting
     */
    fun startCommPasswordSet() {
        // Starts the GET_INFO step of setting. ecuPassword should already hold the new password.
        currentCommStatus = CommStatus.SetECUPassword
        commManager.HttpGetInfo()
    }

    /**
     * Change password
     */
    fun startCommPasswordChange(newPassword: String) {
        // Held apart from ecuPassword until the device confirms the change, so a failed change
        // leaves ecuPassword as it was.
        newECUPassword = newPassword
        currentCommStatus = CommStatus.ChangeECUPassword
        // Sent with the current session key. If no authentication or set has run, aesKeyHexText is
        // still "".
        commManager.HttpChangePassword(newECUPassword, aesKeyHexText)
// After the command is successful, replace `ecuPassword` with `newECUPassword` at the appropriate time.
    }

    /**
     * Delete password.
     */
    fun startCommPasswordDelete() {
        currentCommStatus = CommStatus.DeleteECUPassword
        // Only the session key is sent, with no password argument. The outcome comes back through
        // the DeleteECUPassword branch.
        commManager.HttpDeletePassword(aesKeyHexText)
    }

    /**
     * Canceled means the user dismissed the system save prompt; Failed covers every other
     * exception.
     */
    enum class SavePasswordResult {
        Succeeded,
        Canceled,
        Failed
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface SavePasswordCallback {
        fun onPasswordSaved(result: SavePasswordResult)
    }

    /**
     * #Save password
     * @param activityContext Calling activity context.
     * @param listener receives the action result
     */
    fun savePassword(
        activityContext: Context,
        listener: SavePasswordCallback
    )
    {
// Prepare the request to save the password
        val credentialManager = CredentialManager.create(activityContext)
        // The credential id is the connected SSID, which ties the saved password to its vehicle.
        // loadPassword reads the id back as loadedVehicleSSID. A null SSID is saved as "".
        val request = CreatePasswordRequest(
            id =  liveDataConnectedVehicleSSID.value ?: "",
            password = ecuPassword,
            isAutoSelectAllowed = true       // Allow this credential to be selected automatically.
        )

// Start storing the password
        viewModelScope.launch {
            // createCredential suspends while the system save UI is shown, so the outcome is
            // reported from inside the coroutine, not when savePassword returns.
            try {
                credentialManager.createCredential(
                    context = activityContext,  // Here, please specify the activity context.
                    request = request
                )

                // Reached only if createCredential returns without throwing.
                listener.onPasswordSaved(SavePasswordResult.Succeeded)
            } catch (e: CreateCredentialCancellationException) {
                // User canceled the operation
                AppUtil.logE(TAG, "save password canceled", e)
                // The cancellation catch comes before the general Exception catch, so a user
                // cancel is not reported as a failure.
                listener.onPasswordSaved(SavePasswordResult.Canceled)
            } catch (e: Exception) {
                // Other failures - Failed to store password information
                AppUtil.logE(TAG, "save password failed", e)
                // Every other exception, including ones Credential Manager raises when no provider
                // is available, is reported as Failed.
                listener.onPasswordSaved(SavePasswordResult.Failed)

            }
        }
    }

    /**
     * Failed covers a missing credential, an unexpected credential type and any other exception
     * alike.
     */
    enum class LoadPasswordResult {
        Succeeded,
        Canceled,
        Failed
    }

    fun interface LoadPasswordCallback {
        fun onPasswordLoaded(result: LoadPasswordResult)
    }

    /**
     * #Load password
     * @param activityContext Calling activity context.
     * @param listener receives the action result
     */
    fun loadPassword(
        activityContext: Context,
        listener: LoadPasswordCallback
    )
    {
        //clear ID and password first
        loadedECUPassword = ""
        // Both fields are cleared before the request, so a cancel or failure leaves
        // isPasswordLoaded false and no stale password from an earlier load remains.
        loadedVehicleSSID = ""

// Preparation for loading password
        val credentialManager = CredentialManager.create(activityContext)
        // With a single password option, the system picker offers only saved password credentials.
        val getPasswordOption = GetPasswordOption()
        val getCredRequest = GetCredentialRequest(listOf(getPasswordOption))

// Load the password
        viewModelScope.launch {
            try {
                val getCredResponse = credentialManager.getCredential(
                    context = activityContext,  // Here, please specify the activity context.
                    request = getCredRequest
                )
                val credential = getCredResponse.credential
                // A result that is not a PasswordCredential is treated as a failure and sets
                // nothing.
                if (credential is PasswordCredential) {
                    loadedECUPassword = credential.password
                    // The id holds the SSID written by savePassword, so isLoadedPasswordMatched
                    // can compare it with the connected vehicle.
                    loadedVehicleSSID = credential.id

                    listener.onPasswordLoaded(LoadPasswordResult.Succeeded)
                } else {
                    // GetPasswordOption requests password credentials only, so
                    // normally the `credential` cast should never miss.
                    AppUtil.logE(TAG, "load password failed: cast error")
                    listener.onPasswordLoaded(LoadPasswordResult.Failed)
                }

            } catch (e: GetCredentialCancellationException) {
                // Cancel action
                AppUtil.logE(TAG, "load password canceled", e)
                // Handled before the general catch, so a user dismissal is reported as Canceled,
                // not Failed.
                listener.onPasswordLoaded(LoadPasswordResult.Canceled)
            } catch (e: NoCredentialException) {
                // No saved credential is available
                AppUtil.logE(TAG, "load password failed: no password", e)
                // Reported as Failed, the same as other errors, so callers cannot tell "nothing
                // saved" apart without the log.
                listener.onPasswordLoaded(LoadPasswordResult.Failed)
            } catch (e: Exception) {
                //Other exceptions
                AppUtil.logE(TAG, "load password failed", e)
                // Any other exception leaves both loaded fields as "".
                listener.onPasswordLoaded(LoadPasswordResult.Failed)
            }
        }
    }

    /**
     * The body is the fixed set message followed by the filled info template. It returns
     * sendEmail's result: false when no mail app can handle the intent.
     */
    fun sendEmailForPasswordSet(activity: Activity) = sendEmail(activity,
        AppUtil.getString(R.string.ecu_password_email_subject_set),
        AppUtil.getString(R.string.ecu_password_email_text_message_set) + getPasswordInfoTextForSet()
    )

    /**
     * Same as the set variant but with the change subject, message and template. The template is
     * filled from ecuPassword, so the order relative to onChangePasswordSucceeded decides which
     * password appears.
     */
    fun sendEmailForPasswordChange(activity: Activity) = sendEmail(activity,
        AppUtil.getString(R.string.ecu_password_email_subject_change),
        AppUtil.getString(R.string.ecu_password_email_text_message_change) + getPasswordInfoTextForChange()
    )

    /**
     * #Send email
     * This opens the window of a mailer app installed to send a simple email message.
     * @param activity Calling activity.
     * @return true if a mailer app was started
     */
    private fun sendEmail(activity: Activity, subject: String, text: String): Boolean {
        // Stays false unless a handler is found and the activity is started.
        var result = false

        // ACTION_SENDTO with a "mailto:" URI with no address restricts the handlers to email apps
        // and leaves the recipient blank.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)

        // Verify that some app can handle the intent to send the email.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            result = true
        }

        // true means only that a mailer was opened, not that a message was sent.
        return result
    }

    private fun getPasswordInfoTextForSet(): String {
        // Fills the template in this order: password, connected SSID, vehicle folder name, model
        // name with year. With no current vehicle, the last two become "". A null SSID prints as
        // "null" through %s.
        return String.format(
            AppUtil.getString(R.string.ecu_password_email_text_info_template_for_set),
            ecuPassword,
            liveDataConnectedVehicleSSID.value,
            AppData.VehicleManager.currentVehicle?.FolderName ?: "",
            AppData.VehicleManager.currentVehicle?.yearDefinition?.getModelNameWithYear() ?: ""
        )
    }

    private fun getPasswordInfoTextForChange(): String {
        // Takes the same arguments as the set template, so the two templates must use the same
        // placeholder order.
        return String.format(
            AppUtil.getString(R.string.ecu_password_email_text_info_template_for_change),
            ecuPassword,
            liveDataConnectedVehicleSSID.value,
            AppData.VehicleManager.currentVehicle?.FolderName ?: "",
            AppData.VehicleManager.currentVehicle?.yearDefinition?.getModelNameWithYear() ?: ""
        )
    }

    /**
     * Called from the change success branch after the success event has been sent; it makes the
     * confirmed new password the current one.
     */
    fun onChangePasswordSucceeded() {
        setECUPassword(newECUPassword)
    }

    fun updateConnectedMachineSSID() {
        // newSSID holds the SSID from the last GET_INFO response, including one rejected as a
        // changed vehicle. This adopts it on the main thread and then clears it.
        mutableLiveDataConnectedVehicleSSID.value = newSSID
        newSSID = ""
    }

    /**
     * Returns null only when the asset cannot be read. The JSON maps a language code to text under
     * "contents" and to a list of {start, end} ranges under "contents_decoration"; a language
     * missing from either throws from the org.json getters.
     */
    val passwordRequirementsString: SpannableString?
        get() {
            // Get the language selected in the app
            val languageCode = AppUtil.appLanguageCode

            // Get color resources using ContextCompat
            val highlightColor = ContextCompat.getColor(
                AppContext.getInstance().applicationContext,
                R.color.ecu_password_requirements_highlight
            )

            // Read JSON file from Assets
            val jsonObject = JsonParser.readFromAssets(
                AppContext.getInstance().applicationContext,
                "ECU_PASSWORD_REQUIREMENTS_string.json"
            ) ?: return null

            // Retrieve character string and decoration information
            val contentsObject = jsonObject.getJSONObject("contents")
            // This object must have the same language keys as "contents", because each range is an
            // index into that language's text.
            val contentIndexObject = jsonObject.getJSONObject("contents_decoration")

            // Get body and decoration information according to language
            val message = contentsObject.getString(languageCode)
            // Built from the language's raw text; spans are then added over it in place.
            val spannableString = SpannableString(message)

            // Apply decoration information to characters
            val annotations = contentIndexObject.getJSONArray(languageCode)
            // Example: an entry {"start": 0, "end": 5} makes the first five characters bold and
            // highlighted. A range past the text length makes setSpan throw.
            for (i in 0 until annotations.length()) {
                val annotation = annotations.getJSONObject(i)
                val start = annotation.getInt("start")
                val end = annotation.getInt("end")

                // Apply Bold and color decorations in the specified range.
                spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The same start and end are used for both spans, so every highlighted range is
                // also bold.
                spannableString.setSpan(ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        // A fresh SpannableString is built on every property read, so callers that need it
        // repeatedly should keep the result.
        return spannableString
    }

    companion object {
        /**
         * The log tag used by the save and load error logs.
         */
        private const val TAG = "ECUPasswordViewModel"

        /**
         * Generates an RSA key pair, hands it to [setKey], and passes the Base64-encoded
         * PKCS#1 public key to [postKey]. Any error is passed to [onError].
         * [scope] is used for coroutine execution.
         */
        fun launchKeyExchange(
            scope: CoroutineScope,
            setKey: (KeyPair) -> Unit,
            postKey: (String) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            // Runs in the caller's scope; with viewModelScope, the exchange is cancelled when the
            // ViewModel is cleared.
            scope.launch {
                // Catches every Throwable, so a failure in key generation, conversion, setKey or
                // postKey is passed to onError; the callers turn that into AuthFailedOther or
                // SetFailed.
                try {
// [1] Generate RSA key pair (backgroundIO)
                    val keyPair = withContext(Dispatchers.IO) {
                        // Key generation runs on the IO dispatcher, off the caller's thread.
                        // setKey and postKey are called back in the launching context.
                        AppUtil.generateRSAKeyPair()
                    }

// [2] Hand the key pair to the caller
                    setKey(keyPair)

// [3] Extract and format public key for transmission
                    val publicKeyForTransmission = withContext(Dispatchers.IO) {
                        // Only the public half is sent; the private half stays in the pair that
                        // setKey stored, for decrypting the device's reply.
                        val keyPublicX509 = keyPair.public
// The public key is sent as PKCS#1 after converting it from X.509.
                        val x509ArrayList = AppUtil.convertX509toPKCS1(keyPublicX509)
                        // The converted bytes are Base64-encoded into the string that postKey
                        // wraps in CommDataKeyPostRequest.
                        AppUtil.base64Encode(x509ArrayList)
                    }

// [4] Transmission by executing a function to transmit a request
                    postKey(publicKeyForTransmission)

                } catch (e: Throwable) {
                    // Nothing is retried here; the caller's handler decides which event to report.
                    onError(e)
                }
            }
        }
    }
}
