/*
 * Manages the vehicles stored as folders under the app files directory; a folder counts as a
 * vehicle only if it contains a MachineConfig.yptmxml file. readAll rebuilds the in-memory state:
 * getVehicleFolderCount fills VehicleFolderList with sorted folder names, then read parses each
 * folder's config into a VehicleData, which is added to VehicleListData. AddVehicle creates a
 * folder and writes its config before appending to both lists. Rewrite renames a folder and
 * rewrites its config, and RemoveVehicle deletes it; neither touches the lists. write finds an
 * existing vehicle by matching a name in VehicleFolderList and taking the VehicleListData entry at
 * the same index, so it depends on both lists staying in step. Deletes and renames are also passed
 * to DatabaseRepository and followed by a refresh of the backup data.
 */
package telbetor.powertuner.model;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.FormatConvert;
import telbetor.powertuner.database.DatabaseRepository;

//-----------------------
// マシン設定データ管理クラス
//-----------------------
public class VehicleDataManager {

    //%AppData%のマシン設定フォルダ一覧
    private final java.util.ArrayList<VehicleData> VehicleListData = new java.util.ArrayList<>();
    /**
     * Vehicle name that Rewrite sets after a successful rename, and that the setter can also set.
     * It is not derived from CurrentVehicleIndex.
     */
    private String currentVehicleName;

    //現在選択されているデータのパラメータ
    public int CurrentVehicleIndex = 0;   //インデックス

    /**
     * Shared FileManager, used for existence checks, reading, writing XML and deleting folders.
     */
    FileManager manager = new FileManager();

    //公開
    public java.util.ArrayList<String> VehicleFolderList = new java.util.ArrayList<>();

    //Result種別（エラー列挙）
    public enum MachineFileResult {
        OK,                         //OK
        FailedRecordAnyMore,
        FailedRecordName,           //登録失敗:名前がおかしいかとれなかった
        FailedRecordHomonymous,     //登録失敗:同名
        FailedCreate,               //作成失敗
        FailedCopy,                 //コピー失敗
        FailedDelete,               //削除失敗
        FailedLoad,                 //読み込み失敗
        FailedSave,                 //保存失敗
    }

    public enum ModelNumber {
        UNKNOWN,
        YZ250F_2019,
        YZ450F_2018,
        WR250F_2020,
        WR450F_2019,
        YZ250FX_2020,
        YZ450FX_2019,
        WR250FGYTR_2020,
        WR450FGYTR_2019,
        WR450F_2021,
        MODEL_07J,
    }

    //	パラメータ名
    public String[] ParamNames = {"version","Model","Year","CCUSerial","FuelCorrection","EPSUse","AutoLapReceive","ShowDownloadLapInfoDialog","ShowPasswordSettingSuggestionDialog",
            "Name", "Notice", "Border", "ResetTime", "Notes",
            "Name", "Date", "Notes"};

    //****************************************************************************
    // 全マシンデータ取得
    //****************************************************************************
    public java.util.ArrayList<VehicleData> GetAllVehicleDatas(){
        // Returns the manager's own list, not a copy. Adding to it or removing from it changes the
        // manager's state directly.
        return VehicleListData;
    }

    //****************************************************************************
    // マシンデータ取得
    //****************************************************************************
    public VehicleData GetVehicleDatas(int position){
        // Only the upper bound is checked. For example, with 3 vehicles, position 3 returns null,
        // while a negative position reaches get and throws IndexOutOfBoundsException.
        if(VehicleListData.size() > position){
            return VehicleListData.get(position);
        }
        return null;
    }

    //****************************************************************************
    // マシンデータ取得
    //****************************************************************************
    public VehicleData GetVehicleDatas(String vehicleName){
        // Returns the first vehicle whose folder name matches exactly (case-sensitive), or null if
        // none matches.
        for(VehicleData vehicle: VehicleListData){
            if(vehicle.FolderName.equals(vehicleName)){
                return vehicle;
            }
        }
        return null;
    }

    //****************************************************************************
    // マシンデータ位置取得（見つからない場合は件数を返す）
    //****************************************************************************
    public int getPosition(VehicleData vehicle) {
        // Matches on folder name rather than object identity. When nothing matches it returns the
        // list size, e.g. 3 for three vehicles, so callers must check the result against the size
        // before indexing.
        int i = 0;
        for(VehicleData data: VehicleListData){
            if(data.FolderName.equals(vehicle.FolderName)){
                return i;
            }
            i++;
        }
        return i;
    }

    //****************************************************************************
    // 選択中マシンデータ取得
    //****************************************************************************
    public VehicleData getCurrentVehicle() {
         // Returns null when CurrentVehicleIndex is at or past the list size.
         return GetVehicleDatas(CurrentVehicleIndex);
    }

    //****************************************************************************
    // マシン削除（フォルダと全ファイル）
    //****************************************************************************
    public boolean RemoveVehicle(String FolderName){
        // If the folder holds a config file, the whole folder is deleted recursively. Otherwise
        // File.delete is used, which succeeds only for a plain file or an empty folder. The
        // database entries and the backup data are updated whatever the delete result.
        // VehicleListData and VehicleFolderList are not changed here.
        boolean ret;
        String path = AppUtil.Companion.getFilesDir() + File.separator + FolderName;
        String uuid = path + File.separator + "MachineConfig.yptmxml";
        File file = new File(path);

        if(manager.FileExist(uuid)) {
            ret = manager.deleteDir(path);
        }else{
            ret = file.delete();
        }

        DatabaseRepository.deleteMachine(FolderName);

        //バックアップ用データの更新
        AppUtil.Companion.updateDataForBackup();
        return ret;
    }

    //****************************************************************************
    // マシン追加(ディレクトリ作成＆XMLファイル作成、コピーセットアップ)
    //****************************************************************************
    public VehicleDataManager.MachineFileResult AddVehicle(VehicleData vdata, boolean avoidAddingSuggestedMapDef) {
        // Rejects an empty name and an existing folder, then writes a new config. The file is read
        // back both to confirm the write and to get the stored object. Suggested maps are added
        // through SettingDataManager unless the caller opts out, and only then is the vehicle
        // appended to both lists in step. If read returns null, it has already removed the folder.
        MachineFileResult ret = MachineFileResult.OK;
        File appDataDir = AppUtil.Companion.getFilesDir();

        //名称チェック
        String targetPath = appDataDir + File.separator + vdata.FolderName;
        // The path above was already built before this null check. String concatenation turns a
        // null name into the text "null" without throwing.
        if ((vdata.FolderName != null) && (vdata.FolderName.length() > 0)) {
            // 同じ名前でファイルが既にあった場合
            if (manager.FileExist(targetPath)) {
                ret = MachineFileResult.FailedRecordHomonymous;
            } else {
                //各種ファイル生成
                boolean bRet = write(vdata.FolderName, vdata.MachineInfo.Model, vdata.MachineInfo.Year, vdata.MachineInfo.ModelNum);

                //バックアップ用データの更新
                AppUtil.Companion.updateDataForBackup();

                if (bRet) {
                    String FolderName = vdata.FolderName;
                    VehicleData read_vehicle = read(vdata.FolderName);
                    if (read_vehicle == null) {
                        //保存が失敗した場合
                        ret = MachineFileResult.FailedSave;
                    } else {
                        String vehiclePathName = AppUtil.Companion.getFilesDir() + File.separator + FolderName;
                        SettingDataManager sdm = new SettingDataManager(vehiclePathName, read_vehicle.getYearDefinition());
                        if (!avoidAddingSuggestedMapDef) {
                            sdm.AddSuggestedMaps(read_vehicle.getYearDefinition().getId());
                        }
                    }
                    if (read_vehicle != null && FolderName != null) {
                        //全マシン系に追加する
                        read_vehicle.FolderName = FolderName;
                        VehicleFolderList.add(FolderName);
                        VehicleListData.add(read_vehicle);
                    }
                } else {
                    //ファイルの書き込みに失敗
                    ret = MachineFileResult.FailedSave;
                }
            }
        } else {
            //新規登録の書き込み失敗（名前をとれなかった）
            ret = MachineFileResult.FailedRecordName;
        }

        return ret;
    }

    //****************************************************************************
    // フォルダの中身チェック
    //****************************************************************************
    public int getVehicleFolderCount(){
        // Clears VehicleFolderList and rebuilds it from the folder listing. Names are sorted in
        // String order, so "Bike10" comes before "Bike2", and only folders containing a config
        // file are kept. dir.list returns null on an I/O error, which leaves the list empty and
        // the count at 0.
        int FolderCount = 0;

        //%AppData%のディレクトリを取得
        File dir = AppUtil.Companion.getFilesDir();

        //一覧ワークをクリア↓
        VehicleFolderList.clear();

        //%AppData%の一覧ラベル初期化↓＋ファイル一覧を取得↓
        String[] files = dir.list();
        if (files != null) {
            Arrays.sort(files);

            //フォルダをチェック
            for (int i = 0; files.length > i; i++) {
                String FullPath = AppUtil.Companion.getFilesDir() + File.separator + files[i] + File.separator + "MachineConfig.yptmxml";
                if (manager.FileExist(FullPath)) {
                    FolderCount++;
                    VehicleFolderList.add(files[i]);
                }
            }
        }
        return FolderCount;
    }

    //****************************************************************************
    // マシン設定ＸＭＬファイルを新規作成する（未存在時）
    //****************************************************************************
    private boolean write(String FolderName, String Model, String Year, int ModelNum){
        // Builds a fresh VehicleData from the arguments. If the folder already exists, the
        // in-memory entry at the matching VehicleFolderList index is written instead, which
        // requires both lists to be index-aligned. AddVehicle rejects existing folders first, so
        // from there only the mkdir branch runs. mkdir creates a single level, directly under the
        // files directory.
        boolean ret;
        String path = AppUtil.Companion.getFilesDir() + File.separator + FolderName;
        String uuid = path + File.separator + "MachineConfig.yptmxml";
        VehicleData read_vehicle = null;

        //新規データを作成
        read_vehicle = new VehicleData(FolderName, Model, Year, ModelNum);

        //既存のファイルがあったか
        if(manager.FileExist(path)){
            for(int i=0; i< VehicleListData.size(); i++){
                if (VehicleFolderList.get(i).equals(FolderName)){
                    read_vehicle = VehicleListData.get(i);
                    break;
                }
            }
        }else{
            File file;
            file = new File(path);
            if(!file.mkdir()){
                return false;
            }
        }

        // XMLのセットアップ
        FormatConvert formatConvert = new FormatConvert();

        ret = manager.writeXML(formatConvert.XmlSerialize(uuid, read_vehicle));
        return ret;
    }

    //****************************************************************************
    // フォルダの中身取得
    //****************************************************************************
    public String[] GetVehicleFolderList(){
        // Copies the names into a new array, so later changes to VehicleFolderList do not affect
        // the returned array.
        int cnt = VehicleFolderList.size();
        String[] list = new String[cnt];
        for(int i=0; i < cnt; i++){
            list[i]= VehicleFolderList.get(i);
        }
        return list;
    }

    //****************************************************************************
    // ECUが同じマシンを取得する
    //****************************************************************************
    public String[] getSameTypeVehicleNameList(VehicleData vehicle) {
        return getVehicleNameListByType(vehicle.getVehicleType());
    }

    //****************************************************************************
    // マシン設定から同じＥＣＵのものをさがす
    //****************************************************************************
    public String[] getVehicleNameListByType(VehicleDefinitionManager.VehicleType vehicleType){
        //ArrayList<String> 型のリストを作成
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        // Collects folder names in VehicleListData order where the types are equal. TYPE_07J and
        // TYPE_09Y also match each other in either direction, because they are treated as the same
        // ECU. Each vehicle's year definition is looked up once per call.
        for (int i = 0; i < VehicleListData.size(); i++) {
            VehicleDefinitionManager.VehicleType vt = VehicleListData.get(i).getYearDefinition().getType();
            if (vehicleType == vt) {
                names.add(VehicleListData.get(i).FolderName);
            }else if((vehicleType == VehicleDefinitionManager.VehicleType.TYPE_07J && vt == VehicleDefinitionManager.VehicleType.TYPE_09Y)){
                //07Jと09Yは同じECUとして扱う
                names.add(VehicleListData.get(i).FolderName);
            }else if((vehicleType == VehicleDefinitionManager.VehicleType.TYPE_09Y && vt == VehicleDefinitionManager.VehicleType.TYPE_07J)){
                names.add(VehicleListData.get(i).FolderName);
            }
        }

        String[] stockArray = new String[0];

        // Passing a zero-length array makes toArray allocate a new String array of exactly the
        // list's size.
        return names.toArray(stockArray);
    }

    //****************************************************************************
    // マシン名の重複回避名称作成
    //****************************************************************************
    public String GetDifferentName(String foldarname){
        // Checks candidates against the in-memory folder names only, not the disk. For example, if
        // "Bike" and "Bike(2)" both exist, the first scan turns "Bike" into "Bike(2)" and
        // sameIndex into 3. The second scan then yields "Bike(3)", and the third scan finds no
        // match and returns it. The scan restarts after each change because the new candidate may
        // match an entry already passed.
        boolean bMatch;
        int sameIndex =2;
        String changeName = foldarname;

        while (true) {
            bMatch = false;
            for (int i = 0; VehicleListData.size() > i; i++) {
                if (changeName.equals(VehicleListData.get(i).FolderName)) {
                    bMatch = true;

                    //フォルダインデックス名の加算
                    changeName = foldarname + "(" + String.valueOf(sameIndex) + ")";
                    sameIndex++;
                    break;
                }
            }

            //重複がなくなったらループ終了
            if (!bMatch) {
                break;
            }
         }
        return changeName;
    }

    //****************************************************************************
    // マシン設定を上書きする
    //  ※　フォルダ名が変更されている場合があるのでフォルダ名も渡される
    //****************************************************************************
    public MachineFileResult Rewrite(String PrevFolderName, VehicleData new_vehicle) {
        // Rejects an empty name and any rename onto another existing folder; in the latter case
        // new_vehicle's name is restored. The stored copy is then read. If it already equals
        // new_vehicle, nothing is written and OK is returned. Otherwise the folder is renamed, the
        // current name and backup data are updated, the config is rewritten, and the database rows
        // are renamed.
        MachineFileResult ret = MachineFileResult.OK;
        VehicleData read_vehicle = null;

        File appDataDir = AppUtil.Companion.getFilesDir();

        String oldPath = appDataDir + File.separator + PrevFolderName;
        String newPath = appDataDir + File.separator + new_vehicle.FolderName;
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if ((new_vehicle.FolderName != null) && (new_vehicle.FolderName.length() > 0)) {
            // 同じ名前でファイルが既にあった場合
            if (! oldFile.equals( newFile) && manager.FileExist(newPath)) {
                //自身の名前ではない場合だに同名
                new_vehicle.FolderName = PrevFolderName; //元の名前に戻す
                ret = MachineFileResult.FailedRecordHomonymous;
                return ret;
            }
            //旧名前ファイルを取得
            if (manager.FileExist(oldPath)) {
                // When read returns null it has already deleted the folder and its database rows
                // through RemoveVehicle.
                read_vehicle = read(PrevFolderName);
                if (read_vehicle == null) {
                    return MachineFileResult.FailedSave;
                }
                // ModelNum takes part in Machine.equals, so it is recomputed from Model and Year
                // the same way readAll fills it. This keeps a stored value from making the
                // comparison fail.
                read_vehicle.MachineInfo.ModelNum =  VehicleDefinitionManager.Companion.getInstance().getModelNumber(read_vehicle.MachineInfo.Model,read_vehicle.MachineInfo.Year);

                //ファイル比較を行う
                if (!new_vehicle.equals(read_vehicle)) {
                    //フォルダのリネーム
                    boolean bRet = oldFile.renameTo(newFile);
                    if(bRet) {
                        this.setCurrentVehicleName(new_vehicle.FolderName);

                        //バックアップ用データの更新
                        AppUtil.Companion.updateDataForBackup();

                        //XMLファイルを再登録
                        String configXML = newPath + File.separator + "MachineConfig.yptmxml";

                        // XMLのセットアップ
                        FormatConvert formatConvert = new FormatConvert();

                        //ファイルの書き込み
                        if (!manager.writeXML(formatConvert.XmlSerialize(configXML, new_vehicle))) {
                            ret = MachineFileResult.FailedSave; //上書きに失敗
                        }

                        // Runs whenever the rename succeeded, even if writing the XML failed. When
                        // the name is unchanged it is called with the same old and new name.
                        DatabaseRepository.updateMachineName(PrevFolderName, new_vehicle.FolderName);
                    }else{
                        ret = MachineFileResult.FailedSave; //リネームに失敗
                    }
                }
            } else {
                //旧ファイルを取得できない
                ret = MachineFileResult.FailedSave;
            }
        } else {
            //名前が不正
            ret = MachineFileResult.FailedRecordName;
        }

        return ret;
    }

    //****************************************************************************
    // マシンのファイル情報を取得する
    // XMLデータを読み込み、マシンのパラメーター（テーブルデータ）を取得する
    //****************************************************************************
    public VehicleData read(String folderpath){
        // Returns null when the config file is missing or cannot be opened. If the file exists but
        // does not parse into a VehicleData, the whole vehicle is removed from disk and the
        // database. On success, FolderName is set from the argument, whatever the file contains.
        String fullPath = AppUtil.Companion.getFilesDir() + File.separator + folderpath + File.separator + "MachineConfig.yptmxml";
        VehicleData dat = null;

        // ファイル存在確認
        if(manager.FileExist(fullPath)) {
            //読込
            BufferedReader br = manager.read(fullPath);
            if(br != null) {
                // XMLのセットアップ
                FormatConvert formatConvert = new FormatConvert();
                //読み込んだXMLをオブジェクトに変換
                dat = formatConvert.ConvertStringToVehicleData(br, ParamNames);
                if (dat == null) {
                    //ファイルは生存しているが中身が無いファイルだったら削除する
                    RemoveVehicle(folderpath);
                } else {
                    dat.FolderName = folderpath;
                }
            }
        }
        return dat;
    }

    //****************************************************************************
    // マシン設定を読み込こむ
    //****************************************************************************
    public boolean readAll(){
        // Clears VehicleListData, and getVehicleFolderCount resets VehicleFolderList, so both
        // start empty even when no folders are found. When a folder fails to read, its name is
        // removed and i is stepped back so the next name is not skipped. For example, with [A, B,
        // C] where B fails, i drops back to 0, then rises to 1, which now holds C. This keeps both
        // lists aligned.
        boolean Suc = false;
        VehicleData read_vehicle = null;
        VehicleListData.clear();

        // ファイルからテーブルのデータ取得
        if(getVehicleFolderCount()>0) {
            for (int i = 0; i < VehicleFolderList.size(); i++) {
                //XMLデータを読み込み、オブジェクトの値を取得する
                read_vehicle = read(VehicleFolderList.get(i));
                if(read_vehicle != null) {
                    read_vehicle.FolderName = VehicleFolderList.get(i);
                    // Fills ModelNum from the model and year definitions instead of relying on the
                    // value held in the file.
                    read_vehicle.MachineInfo.ModelNum =  VehicleDefinitionManager.Companion.getInstance().getModelNumber(read_vehicle.MachineInfo.Model,read_vehicle.MachineInfo.Year);
                    VehicleListData.add(read_vehicle);
                }else{
                    VehicleFolderList.remove(i);
                    i--;
                }
            }
        }

        return Suc;
    }

    //****************************************************************************
    // マックスRPMを取得する
    //****************************************************************************
    public int getMaxRpm(int VehicleIdx) {
        // No bounds check; an index outside VehicleListData throws IndexOutOfBoundsException.
        return VehicleListData.get(VehicleIdx).getYearDefinition().getMaxRPM();
    }

    /**
     * Lists the absolute paths of all files in every known vehicle folder, skipping any path that
     * contains "yptuxml" after its first character. It works from VehicleFolderList, so the folder
     * scan must have run first.
     */
    public ArrayList<String> getAllBackupTargetFilePath(){
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < VehicleFolderList.size(); ++i) {
            File targetDir  = new File(AppUtil.Companion.getFilesDir() + File.separator + VehicleFolderList.get(i));
            for (File file : AppUtil.Companion.listFiles(targetDir)) {
                String absolutePath = file.getAbsolutePath();
                if(absolutePath.indexOf("yptuxml") > 0) {
                    continue;
                }
                result.add(absolutePath);
            }
        }
        return result;
    }

    /**
     * Returns null until setCurrentVehicleName or a successful Rewrite has stored a name.
     */
    public String getCurrentVehicleName() {
        return currentVehicleName;
    }

    public void setCurrentVehicleName(String currentVehicleName) {
        this.currentVehicleName = currentVehicleName;
    }
}
