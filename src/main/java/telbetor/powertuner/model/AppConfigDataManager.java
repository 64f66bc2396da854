/*
 * Keeps one shared AppConfigData in memory, mirrors it into a LiveData for observers, and saves it
 * to an XML file under the app's files directory. Building the instance loads the file when it
 * exists, or writes the defaults to create it. Each setter changes one field on the held object,
 * publishes it with setValue and then calls Write. Write reads the file back, rewrites it only
 * when the stored settings differ, and returns whether the write succeeded.
 */
package telbetor.powertuner.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.BufferedReader;
import java.io.File;

import org.xmlpull.v1.XmlSerializer;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.FormatConvert;

public class AppConfigDataManager {
    private final FileManager manager;
    /**
     * These parameter names are handed to the converter only when parsing. Writing serializes the
     * AppConfigData object directly and does not use them.
     */
    private final String[] ParamNames;
    private static AppConfigDataManager instance;
    private final String filepath;

    private AppConfigData configData;
    private final MutableLiveData<AppConfigData> mutableLiveDataConfigData;

    /**
     * The constructor does file I/O, so the first call reads or creates the settings file.
     */
    public static AppConfigDataManager getInstance() {
        if (instance == null) {
            instance = new AppConfigDataManager();
        }
        return instance;
    }

    private AppConfigDataManager() {
        manager = new FileManager();
        ParamNames = new String[]{"Temperature", "Capacity", "Speed", "CCU", "Rd", "CommRd", "Language", "UserTracking", "AutoBackup"};
        filepath = AppUtil.Companion.getFilesDir() + File.separator + "AppConfigData.yptaxml";

        // configData and the LiveData are created before Read or Write, because Read posts into
        // the LiveData and Write serializes configData. If Read finds no readable file, the
        // defaults stay in place.
        configData = new AppConfigData();
        mutableLiveDataConfigData = new MutableLiveData<>(configData);
        if (ExistAppConfig()) {
            Read();
        } else {
            Write();
        }
    }

    /**
     * Every setter follows the same order: update the field, publish with setValue (which LiveData
     * requires on the main thread), then save. The return value is Write's result, so false means
     * the in-memory change stands but the file may not match it.
     */
    public boolean setLanguage(AppConfigData.Language value) {
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.language = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean setUnitTemp(AppConfigData.UnitTemp value) {
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.unitTemp = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean setUnitCapacity(AppConfigData.UnitCapacity value) {
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.unitCapacity = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean setUnitSpeed(AppConfigData.UnitSpeed value) {
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.unitSpeed = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public AppConfigData getConfig() {
        if (configData == null) {
            configData = new AppConfigData();
        }
        return configData;
    }

    /**
     * Replaces the held object with a freshly parsed one and publishes it with postValue, which
     * may be called from any thread. On failure the current settings are kept and false is
     * returned.
     */
    public boolean Read() {

        AppConfigData config = read();

        if (config == null) {
            return false;
        }

        configData = config;

        mutableLiveDataConfigData.postValue(configData);

        return true;
    }

    /**
     * Returns null when FileManager yields no reader; otherwise returns whatever the converter
     * parses.
     */
    private AppConfigData read() {
        BufferedReader reader = manager.read(filepath);

        if (reader != null) {
            FormatConvert convert = new FormatConvert();

            return convert.ConvertStringToAppConfig(reader, ParamNames);
        }

        return null;
    }

    public boolean ExistAppConfig() {
        if (filepath.length() > 0) {
            return manager.FileExist(filepath);
        }

        return false;
    }

    /**
     * The usage flag is stored in the CommRd field.
     */
    public boolean setUsageEnable(boolean value){
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.CommRd = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean getUsageEnable(){
        if (configData == null) {
            configData = new AppConfigData();
        }

        return configData.CommRd;
    }

    public boolean setUserTracking(boolean value) {
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.userTracking = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean getUserTracking(){
        if (configData == null) {
            configData = new AppConfigData();
        }

        return configData.userTracking;
    }

    public boolean setAutoBackup(boolean value){
        if (configData == null) {
            configData = new AppConfigData();
        }
        configData.autoBackup = value;

        mutableLiveDataConfigData.setValue(configData);

        return Write();
    }

    public boolean getAutoBackup(){
        if (configData == null) {
            configData = new AppConfigData();
        }

        return configData.autoBackup;
    }

    public boolean Write() {
        if(configData == null) {
            configData = new AppConfigData();
        }
        // The on-disk copy is parsed fresh on each call, so comparing it with the in-memory object
        // detects changes even though setters mutate configData in place. A missing or unreadable
        // file gives null, which never compares equal, so a write happens.
        AppConfigData config = read();

        if (!configData.equals(config)) {
            FormatConvert convert = new FormatConvert();
            XmlSerializer serializer = convert.XmlSerialize(filepath, configData);

            boolean ok = serializer != null && manager.writeXML(serializer);
            // The backup update runs after every attempted write, whether or not the write
            // succeeded.
            AppUtil.Companion.updateDataForBackup();
            return ok;
        }
        return true;
    }

    /**
     * Returned as read-only LiveData, so observers cannot post values themselves.
     */
    public LiveData<AppConfigData> getLiveDataConfigData() {
        return mutableLiveDataConfigData;
    }
}
