/*
 * Keeps a directory of ".yptsjsn" setting files in step with two in-memory lists: file names
 * sorted newest-modified first and optionally filtered by a keyword, and the SettingData parsed
 * from them. GetSettingDataCount rebuilds the name list from the directory, and readAll then reads
 * each listed file, converting JSON through FormatConvert, and flags the entries with the newest
 * Map1 and Map2 dates. write reverses the four-value rows of the FI and IG value arrays before
 * saving, and read reverses them back, so file order and view order mirror each other. A "current"
 * entry is held twice, as loaded and as an editable clone; saveCurrentData writes the clone only
 * when it differs, then reloads both. AddSuggestedMaps seeds the directory with fixed preset
 * settings picked by vehicle definition id.
 */
package telbetor.powertuner.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.annotation.Nullable;

import org.json.JSONObject;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.FormatConvert;
import telbetor.powertuner.R;

/**
 * Data manager class for map data
 */
public class SettingDataManager {
    private static final String TAG = "SettingDataManager";
    /**
     * Static, so every instance shares one FileManager for existence checks, reading and JSON
     * writing.
     */
    private static final FileManager manager = new FileManager();
    /**
     * Outcomes returned by the methods below; this class itself produces OK, FailedRecordAnyMore,
     * FailedRecordName, FailedRecordHomonymous, FailedCreate, FailedCopyName, FailedDelete,
     * FailedLoad and FailedSave.
     */
    public enum SettingFileResult {
        OK,
        FailedRecordAnyMore,// レコード数上限により新規追加ができないエラーです。
        FailedRecordName,// ファイル名が未入力を理由に保存できないエラーです。
        FailedRecordHomonymous,// 画面上に同名のマップをユーザーが作成を試みエラになる場合です。
        FailedCreate,// 保存のエラー
        FailedCopy,
        FailedDelete,
        FailedLoad,
        FailedSave,
        FailedCompress,
        FaiedUnConmpress,
        /**
         * Returned by AddSetting when a copied entry's name, after any "(n)" suffix is added, is
         * longer than AppDef.MAX_LENGTH_MAPPING_NAME.
         */
        FailedCopyName
    }

    // 保存されている全てのマップのリスト
    private ArrayList<SettingData> SettingListData = new ArrayList<>();
    /**
     * Names without the extension, newest-modified first, already filtered by KEY_WORD. Index i
     * here matches index i of SettingListData only while every listed file parsed, because readAll
     * skips a data entry whose read fails but keeps its name.
     */
    private ArrayList<String> SettingFileNames = new ArrayList<>();
    /**
     * Copy of the entry named by currentSettingFileName as read from disk; null when that name is
     * not in SettingFileNames, the read failed or cloning failed.
     */
    private @Nullable SettingData currentSettingData;
    /**
     * Clone of currentSettingData that callers change; saveCurrentData compares the two to decide
     * whether a write is needed.
     */
    private @Nullable SettingData currentSettingDataEditing;
    /**
     * Set on every call to setCurrentSettingFileName, even when the name was not found and both
     * current objects were cleared.
     */
    private String currentSettingFileName;
    /**
     * Clone kept by setTempSettingData; null until set or after a failed clone.
     */
    private SettingData tempSettingData;
    private final String SettingDir;
    /**
     * Keyword filter for names; null means no filtering. A new value takes effect only on the next
     * GetSettingDataCount or readAll.
     */
    private String KEY_WORD;
    /**
     * Passed to FormatConvert on every read and write so the JSON conversion uses this vehicle
     * year definition.
     */
    private final VehicleDefinitionManager.VehicleYearDef yearDefinition;

    /**
     * Does no disk access; both lists stay empty until GetSettingDataCount or readAll runs.
     */
    public SettingDataManager(String Dir, VehicleDefinitionManager.VehicleYearDef yearDef) {
        this.SettingDir = Dir;
        this.yearDefinition = yearDef;
    }

    public String getCurrentSettingFileName() {
        return currentSettingFileName;
    }

    /**
     * Reloads the current pair only when nothing is loaded, when fileName differs from the current
     * name, or when isForce is true; otherwise it keeps the existing objects, so unsaved edits in
     * the editing clone survive. Existence is tested against SettingFileNames, not the disk, so
     * the name list must already be refreshed.
     */
    public void setCurrentSettingFileName(String fileName, boolean isForce) {
        if (checkExistence(fileName)) {
            try {
                if (currentSettingData == null) {
                    this.currentSettingData = read(fileName);
                    // The editing copy is a clone so edits do not reach currentSettingData; when
                    // read returns null both fields end up null.
                    this.currentSettingDataEditing = (currentSettingData != null) ? currentSettingData.clone() : null;
                } else if (!fileName.equals(currentSettingFileName)) {
                    this.currentSettingData = read(fileName);
                    this.currentSettingDataEditing = (currentSettingData != null) ? currentSettingData.clone() : null;
                } else if (isForce) {
                    this.currentSettingData = read(fileName);
                    this.currentSettingDataEditing = (currentSettingData != null) ? currentSettingData.clone() : null;
                }
            } catch (CloneNotSupportedException e) {
                // A failed clone clears both fields instead of leaving a stale editing copy beside
                // a new loaded copy.
                AppUtil.Companion.logE(TAG, "setCurrentSettingFileName", e);
                currentSettingData = null;
                currentSettingDataEditing = null;
            }

        } else {
            // A name missing from the list (for example one hidden by KEY_WORD) clears both
            // current objects.
            currentSettingData = null;
            currentSettingDataEditing = null;
        }
        currentSettingFileName = fileName;
    }

    /**
     * 一時データとして複製を保持する
     */
    public void setTempSettingData(SettingData newData) {
        try {
            tempSettingData = newData.clone();
        } catch (CloneNotSupportedException e) {
            AppUtil.Companion.logE(TAG, "", e);
            tempSettingData = null;
        }
    }

    @Nullable
    public SettingData getTempSettingData() {
        return tempSettingData;
    }

    /**
     * キーワードをセットする
     *
     * @param keyword 絞込のキーワード
     */
    public void setKeyWord(String keyword) {
        this.KEY_WORD = keyword;
    }

    /**
     * インデックスでデータを取得する
     */
    public SettingData GetSettingData(int Index) {
        // An index at or past the size yields null; a negative index passes this test and
        // ArrayList.get throws.
        return (SettingListData.size() > Index) ? SettingListData.get(Index) : null;
    }

    /**
     * Returns the live list object; readAll assigns a new list to the field, so a reference held
     * from here stops tracking later reloads.
     */
    public ArrayList<SettingData> GetAllSettingData() {
        return SettingListData;
    }

    public String GetSettingName(int Index) {
        // An out-of-range index yields an empty string; the index lines up with the name list, not
        // necessarily with the data list.
        return (SettingFileNames.size() > Index) ? SettingFileNames.get(Index) : "";
    }

    public String GetSettingFilePath(int Index) {
        // Builds the path from the directory, the platform separator, the name and the extension;
        // with directory "/d" and name "A" on a "/" platform it returns "/d/A.yptsjsn".
        return (SettingFileNames.size() > Index) ? SettingDir + File.separator + SettingFileNames.get(Index) + ".yptsjsn" : "";
    }

    /**
     * Same live-list rule as GetAllSettingData: readAll assigns a new list, so a held reference
     * goes stale.
     */
    public ArrayList<String> GetAllSettingNames() {
        return SettingFileNames;
    }

    /**
     * ファイル名の一覧を更新し、ファイル数を取得する
     */
    public int GetSettingDataCount() {
        // Refills the name list from the directory and returns its size. When the directory is
        // missing or empty, listFiles gives null or no entries and the list is not cleared, so the
        // previous size comes back; readAll clears it first, so there the result is 0.
        File spDir = new File(SettingDir);
        File[] files = spDir.listFiles();
        if(files != null && files.length > 0) {
            // 更新日時の新しい順
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File f1, File f2) {
                    // Descending by modification time: a file stamped 2000 ms sorts ahead of one
                    // stamped 1000 ms.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });

            SettingFileNames.clear();
            for (int i = 0; files.length > i; i++) {
                // indexOf greater than 0 accepts the extension anywhere after the first character,
                // and CutName then drops the last eight characters whatever they are; a file named
                // only ".yptsjsn" (index 0) is skipped.
                if (files[i].getName().indexOf(".yptsjsn") > 0) {
                    if (KEY_WORD == null) SettingFileNames.add(CutName(files[i].getName()));
                    else {
                        String fileName = CutName(files[i].getName());
                        // The filtered name list is what readAll, GetDifferentName, checkExistence
                        // and SearchFileIndex all work from.
                        if (isMacthFileName(fileName, KEY_WORD))SettingFileNames.add(fileName);
                    }
                }
            }
        }

        return SettingFileNames.size();
    }

    /**
     * 部分一致のファイル名であるか検査する
     *
     * @return 一致すれば　true
     */
    private boolean isMacthFileName(String fileName, String pattern) {
        // NFKD folds compatibility forms, so a full-width "ＡＢ" becomes "AB"; after lowercasing
        // both sides the test is a case-insensitive substring match. An empty pattern matches
        // every name, since indexOf of "" is 0.
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFKD);
        pattern = Normalizer.normalize(pattern, Normalizer.Form.NFKD);
        return fileName.toLowerCase().indexOf(pattern.toLowerCase()) > -1;
    }

    /**
     * ".yptsjsn"をファイル名后部から削除する
     */
    public String CutName(String FileName)
    {
        // "map.yptsjsn" has length 11, giving Index 3 and "map". Names of eight characters or
        // fewer come back unchanged.
        int Index = FileName.length() - 8;//.yptsjsn 8文字
        return (Index > 0) ? FileName.substring(0, Index) : FileName;
    }

    /**
     * 上書き保存
     *
     * @param originalFileName 元のファイル名
     * @param new_setting 保存するマップ
     * @return 結果
     */
    public SettingFileResult Rewrite(String originalFileName, SettingData new_setting) {
        // Renames the original file to the new name when it changed, then writes the new content
        // at the new name. The result is OK, the validation failure from CheckFileName, or
        // FailedSave.
        SettingFileResult Result = SettingFileResult.OK;
        String origFileFullName = SettingDir + File.separator + originalFileName + ".yptsjsn";
        String NewFileName = SettingDir + File.separator + new_setting.Name + ".yptsjsn";
        File origFile = new File(origFileFullName);
        File NewFile = new File(NewFileName);
        // On a validation failure CheckFileName has already reset new_setting.Name to the
        // original, and the save below still runs under that name; the non-OK result is returned
        // even though the content was rewritten.
        Result = CheckFileName(originalFileName, new_setting);
        if(Result != SettingFileResult.OK) new_setting.Name = originalFileName;

        // Without an existing original file nothing is renamed or written and FailedSave is
        // returned.
        if (manager.FileExist(origFileFullName) == true) {
            // The boolean from renameTo is not checked; write then saves at the new name either
            // way.
            if(!originalFileName.equals(new_setting.Name)) origFile.renameTo(NewFile);
            // A failed write replaces any earlier result with FailedSave.
            if (write(new_setting) == false) Result = SettingFileResult.FailedSave;
        } else Result = SettingFileResult.FailedSave;
        return Result;
    }

    /**
     * マップ名のバリデーションチェック
     *
     * @param originalFileName 元のファイル名
     * @param new_setting 検査するマップ
     * @return 結果
     */
    public SettingFileResult CheckFileName(String originalFileName, SettingData new_setting) {
        // Returns FailedRecordName for a null or empty name and FailedRecordHomonymous when the
        // new name points at a different path that already exists. Both failures set
        // new_setting.Name back to originalFileName. Keeping the same name is OK because the two
        // File objects are equal.
        SettingFileResult Result = SettingFileResult.OK;
        String origFileFullName = SettingDir + File.separator + originalFileName + ".yptsjsn";
        String NewFileName = SettingDir + File.separator + new_setting.Name + ".yptsjsn";
        File origFile = new File(origFileFullName);
        File NewFile = new File(NewFileName);
        if (new_setting.Name == null || new_setting.Name.length() <= 0){
            new_setting.Name = originalFileName;
            Result = SettingFileResult.FailedRecordName;
        } else if(!origFile.equals(NewFile) && (manager.FileExist(NewFileName) == true))
        {
            new_setting.Name = originalFileName;
            Result = SettingFileResult.FailedRecordHomonymous;
        }
        return Result;
    }

    /**
     * 全てのマップを呼び出す
     */
    public SettingFileResult readAll() {
        // Rebuilds both lists from disk. Entries whose read fails are skipped and counted, so
        // FailedLoad still comes with every readable entry loaded.
        SettingFileResult Result = SettingFileResult.OK;
        int devetableFileCount = 0;
        SettingFileNames.clear();
        SettingListData.clear();
        // New list objects are assigned after clearing, so references handed out earlier by the
        // GetAll methods stay empty.
        SettingFileNames = new ArrayList<>();
        SettingListData = new ArrayList<>();

        // Refills SettingFileNames from the directory with the keyword filter applied; with no
        // matching files both lists stay empty and OK is returned.
        if (GetSettingDataCount() >0) {
            for(int i = 0; i < SettingFileNames.size(); i++) {
                SettingData tempData = read(SettingFileNames.get(i));
                if (tempData != null) {
                    // The file name, not any name inside the JSON, becomes the entry name.
                    tempData.Name =SettingFileNames.get(i);
                    // キーワードチェック
                    if(KEY_WORD == null) SettingListData.add(tempData);
                    else if (isMacthFileName(tempData.Name, KEY_WORD)) SettingListData.add(tempData);
                } else {
                    devetableFileCount++;
                }
            }

            // Runs only when at least one name was listed; a pass that reads nothing calls it with
            // an empty list, which does nothing.
            CompareLastSentMapDate();

            // Any unreadable file makes the whole pass report FailedLoad.
            if(devetableFileCount > 0) Result = SettingFileResult.FailedLoad;
        }
        return Result;
    }

    /**
     * マップをリストする際、マップ1とマップ2の最新マップに lastMap フラグを立てる
     */
    public void CompareLastSentMapDate() {
        // One linear pass keeps two separate winners, the entry with the latest Map1DateTime and
        // the one with the latest Map2DateTime, starting from index 0. Flags are only set to true
        // here; nothing in this method clears an earlier flag.
        if (SettingListData.size() > 0) {
            int RecentMap1Index = 0;
            int RecentMap2Index = 0;
            for (int i = 1; i < SettingListData.size(); i++) {
                Date ExistOldMap1Date = DateStringFormater.parseUtcDateTimeString(SettingListData.get(RecentMap1Index).Map1DateTime);
                Date ExistNewMap1Date = DateStringFormater.parseUtcDateTimeString(SettingListData.get(i).Map1DateTime);
                Date ExistOldMap2Date = DateStringFormater.parseUtcDateTimeString(SettingListData.get(RecentMap2Index).Map2DateTime);
                Date ExistNewMap2Date = DateStringFormater.parseUtcDateTimeString(SettingListData.get(i).Map2DateTime);

                // && binds before ||: the candidate wins when the current winner's date does not
                // parse, or when its own date parses and is later. With Map1 dates [unparsable, 5,
                // 3] the winner moves to 1 at i=1 and stays there at i=2 because 5 < 3 is false.
                if (ExistOldMap1Date == null || ExistNewMap1Date != null && ExistOldMap1Date.getTime() < ExistNewMap1Date.getTime())
                    RecentMap1Index = i;
                if (ExistOldMap2Date == null || ExistNewMap2Date != null && ExistOldMap2Date.getTime() < ExistNewMap2Date.getTime())
                    RecentMap2Index = i;
            }
            // The flag is set only if the final winner's date parses, so a list with no parsable
            // Map1 date flags no entry.
            if (DateStringFormater.parseUtcDateTimeString(SettingListData.get(RecentMap1Index).Map1DateTime) != null)
                SettingListData.get(RecentMap1Index).isLastMap1 = true;
            if (DateStringFormater.parseUtcDateTimeString(SettingListData.get(RecentMap2Index).Map2DateTime) != null)
                SettingListData.get(RecentMap2Index).isLastMap2 = true;
        }
    }

    /**
     * 名前が重複しているか検査する
     *
     * @param FileName 検査する名前
     * @return 重複しない名前ができたら返す
     */
    public String GetDifferentName(String FileName) {
        // Appends "(n)" to the base name, starting at 2, until no listed name equals it. With
        // "Map" and "Map(2)" listed, "Map" becomes "Map(2)", the scan restarts and finds it, then
        // "Map(3)" passes. The suffix always goes on the original FileName, so an input "Map(2)"
        // that collides becomes "Map(2)(2)".
        String CheckName = FileName;
        int NameCount = 2;
        LOOP: while (true) {
            // Every entry of the names list is checked. Only names in the current, possibly
            // keyword-filtered, list are checked.
            for (int i = 0; SettingFileNames.size() > i; i++) {
                if (CheckName.equals(SettingFileNames.get(i))) {
                    CheckName = FileName + "(" + String.valueOf(NameCount) + ")";
                    NameCount++;
                    // Restarts the scan from the first name, since the new candidate may equal a
                    // name already passed.
                    continue LOOP;
                }
            }
            break;
        }
        return CheckName;
    }

    /**
     * ファイルの名前が存在するどうかインデックスを表現する
     * @param FileName マップのファイル名称
     * @return　存在した場合　マップのインデックス 存在しない場合　-1
     */
    public int SearchFileIndex(String FileName)
    {
        // Loops up to the data list's size but compares against the name list, returning the first
        // matching position or -1. The names list must be at least as long as the data list, or
        // get throws.
        for (int i = 0; SettingListData.size() > i; i++)
        {
            if (FileName.equals(SettingFileNames.get(i))) return i;
        }
        return -1;
    }

    /**
     * マップ削除
     *
     * @param FileName 削除するマップのファイル名
     * @return 結果
     */
    public SettingFileResult RemoveSetting(String FileName)
    {
        // OK only when the file exists and File.delete returns true; anything else is
        // FailedDelete. Neither list is updated, so callers need readAll afterwards to drop the
        // entry.
        SettingFileResult Result = SettingFileResult.FailedDelete;
        String fileDirName = SettingDir + File.separator + FileName + ".yptsjsn";
        File DeleteFile = new File(fileDirName);
        if(manager.FileExist(fileDirName) == true)
        {
            if(DeleteFile.delete() == true) Result = SettingFileResult.OK;
        }
        return Result;
    }

    /**
     *　マップ保存
     *
     * @param new_settings  new SettingData
     * @return 保存に成功すれば true
     */
    public boolean write(SettingData new_settings)
    {
        // Saves at the path built from the entry's Name, after a clone whose FI and IG value
        // arrays are set to the row-reversed file order. Returns true only when the JSON was built
        // and writeJSON reported success.
        boolean isSucsess = false;
        String NewFileName = null;
        try {
            SettingData saveData = new_settings.clone();
            // ArrayToFileMap returns null for an array whose length is not 16, and a null Values
            // array throws here, which the catch turns into false.
            saveData.FI.Values = ArrayToFileMap(new_settings.FI.Values);
            saveData.IG.Values = ArrayToFileMap(new_settings.IG.Values);
            NewFileName = SettingDir + File.separator + saveData.Name + ".yptsjsn";
            FormatConvert m_Format = new FormatConvert();
            // A null JSON object from the converter counts as failure without touching the disk.
            JSONObject json =  m_Format.GetJsonObject(saveData, this.yearDefinition);
            if (json != null) {
                isSucsess = manager.writeJSON(NewFileName, json);
            } else {
                isSucsess = false;
            }
            // Runs after every attempt that reaches it, whether the write succeeded or not.
            AppUtil.Companion.updateDataForBackup();
        } catch (Exception e) {
            isSucsess = false;
        }
        return isSucsess;
    }

    /**
     *  マップ追加　新規ファイル、コピーファイル両方に使う
     *
     * @param new_setting SettingData
     * @param isNew 新規ファイルであれば true
     * @return 結果
     */
    public SettingFileResult AddSetting(SettingData new_setting, boolean isNew)
    {
        // Order: capacity check, stamp the date, de-duplicate the name, length check for copies,
        // write, read back, reload. Starts as FailedCreate, which stays when the write fails.
        SettingFileResult Result = SettingFileResult.FailedCreate;
        SettingData temp = null;

        // Counts the loaded, keyword-filtered data list, so with a filter active more files than
        // AppDef.MAX_COUNT_MAPPING_DATA may already be on disk.
        if (SettingListData.size() >= AppDef.MAX_COUNT_MAPPING_DATA) return SettingFileResult.FailedRecordAnyMore;
        // read later sets CreateDate from the file's modification time, so this value mainly
        // travels into the written file.
        new_setting.CreateDate = AppUtil.Companion.getMediumDateFormat().format(new Date());
        // De-duplicates against the filtered name list only, adding "(2)", "(3)" and so on.
        new_setting.Name = GetDifferentName(new_setting.Name);
        // The length limit applies only to copies and is measured after the suffix, so a copy name
        // at the limit plus "(2)" is refused.
        if (isNew == false && new_setting.Name.length() > AppDef.MAX_LENGTH_MAPPING_NAME) return SettingFileResult.FailedCopyName;
        // read returns the entry in view order, confirming the saved file can be parsed before the
        // lists are rebuilt.
        if (write(new_setting) == true) {
            temp = read(new_setting.Name);
            Result = SettingFileResult.OK;
        }
        // A successful write whose read-back fails still returns OK but leaves the lists
        // unrefreshed.
        if (temp != null) readAll();

        return  Result;
    }

    /**
     * マニュアルでマップを作成する
     *
     * @param newSetting 作成するマップ
     * @return 結果 未入力: FailedRecordName, 既に同じ名称のマップが存在: FailedRecordHomonymous
     */
    public SettingFileResult addSettingDataByUser(SettingData newSetting) {
        // Refuses an empty name and a name whose file already exists on disk; otherwise adds it as
        // a new entry through AddSetting, which can still fail on capacity or writing.
        SettingFileResult Result;
        if(newSetting.Name == null || newSetting.Name.isEmpty()) {
            Result = SettingFileResult.FailedRecordName;
        } else{
            String DestPath = SettingDir + File.separator + newSetting.Name + ".yptsjsn";
            // This check uses the disk, while AddSetting's de-duplication uses the filtered list;
            // a name in the list but not on disk would still get a "(n)" suffix.
            if (!manager.FileExist(DestPath)) {
                Result = AddSetting(newSetting, true);
            } else {
                Result = SettingFileResult.FailedRecordHomonymous;
            }
        }
        return Result;
    }

    // 推奨マップを追加する
    public void AddSuggestedMaps(String vehicleDefinitionId) {
        // Adds the preset entries for one vehicle definition id; several ids share one set of
        // builders, and an unknown id adds nothing. Each builder calls AddSetting with isNew true,
        // so presets are renamed with "(n)" if their names already exist, are refused at capacity,
        // and each successful add reloads every entry. The results are not returned.
        switch(vehicleDefinitionId) {
            case "YZ250F_2019":
                AddSuggestedMaps_YZ250F_2019_Loamy();// 土
                AddSuggestedMaps_YZ250F_2019_Slippy();// 滑りやすい
                AddSuggestedMaps_YZ250F_2019_HardPack();// 表面が硬い
                break;
            case "YZ250F_2021":
                AddSuggestedMaps_YZ250F_2021_SmoothLinear();// スムーズ　リニア
                AddSuggestedMaps_YZ250F_2021_LinearTrq();// リニアトルク
                AddSuggestedMaps_YZ250F_2021_HardHitting();// ハードヒット
                break;
            // Three ids share the same three presets.
            case "YZ250F_2024":// 2024-2026
            case "YZ250F_2025":
            case "YZ250F_2026":
                AddSuggestedMaps_YZ250F_2024_2025_SmoothLinear();// スムーズ　リニア
                AddSuggestedMaps_YZ250F_2024_2025_LinearTrq();// リニアトルク
                AddSuggestedMaps_YZ250F_2024_2025_HardHitting();// ハードヒット
                break;
            case "YZ450F_2018":
                AddSuggestedMaps_YZ450F_2018_Loamy();// 土
                AddSuggestedMaps_YZ450F_2018_Slippy();// スリッピ
                AddSuggestedMaps_YZ450F_2018_HardPack();// ハードパック
                break;
            // Two ids share these three presets; the YZ450F_2026 case below uses builders whose
            // arrays match these and differ only in launchControl.
            case "YZ450F_2023":// 2023, 2025
            case "YZ450F_2025":
                AddSuggestedMaps_YZ450F_2023_2025_LinearTrq();// リニアトルク
                AddSuggestedMaps_YZ450F_2023_2025_HardHitting();// ハードヒット
                AddSuggestedMaps_YZ450F_2023_2025_SmoothLinear();// スムーズ　リニア
                break;
            case "YZ450F_2026":
                AddSuggestedMaps_YZ450F_2026_LinearTrq();// リニアトルク
                AddSuggestedMaps_YZ450F_2026_HardHitting();// ハードヒット
                AddSuggestedMaps_YZ450F_2026_SmoothLinear();// スムーズ　リニア
                break;
            // Two ids share one preset built by its own method.
            case "WR450F GYTR kit_2024":
            case "WR450F GYTR kit_2026":
                AddSuggestedMaps_WR450FGYTR_2024_HardTerrainForMAP2();// マップ2用ハードテライン
                break;
            // Three ids share one preset.
            case "YZ450FX_2026 USA/CAN/AUS":
            case "YZ450FX_2025 USA/CAN/AUS":
            case "YZ450FX_2024":
                AddSuggestedMaps_YZ450FX_2024_HardTerrainForMAP2();// マップ2用ハードテライン
                break;
            case "YZ450FX_2019":
                AddSuggestedMaps_YZ450FX_2019_MXPowerFeeling();// MXパワーフィール
                AddSuggestedMaps_YZ450FX_2019_Torquey();// トルキー
                AddSuggestedMaps_YZ450FX_2019_MildPower();// マイルドパワー
                AddSuggestedMaps_YZ450FX_2019_HighRevving();// ハイレビング
                break;
            case "YZ450FX_2021":
                AddSuggestedMaps_YZ450FX_2021_HardTerrainForMAP2();// マップ2用ハードテライン
                AddSuggestedMaps_YZ450FX_2021_Torquey();// トルキー
                AddSuggestedMaps_YZ450FX_2021_MXPowerFeeling();// MXパワーフィール
                break;
            // Two ids share one preset.
            case "YZ450FX_2025 JPN":
            case "YZ450FX_2026 JPN":
                AddSuggestedMaps_YZ450FX_2025_JPN_HardTerrainForMAP2();// マップ2用ハードテライン
                break;
            case "YZ250FX_2020":
                AddSuggestedMaps_YZ250FX_2020_Torquey();// トルキー
                AddSuggestedMaps_YZ250FX_2020_MildPower();// マイルドパワー
                AddSuggestedMaps_YZ250FX_2020_MXPowerFeeling();// MXパワーフィール
                AddSuggestedMaps_YZ250FX_2020_HighRevving();// ハイレビング
                break;
            case "YZ250FX_2022":
                AddSuggestedMaps_YZ250FX_2022_HardTerrainForMAP2();// マップ2用ハードテライン
                AddSuggestedMaps_YZ250FX_2022_Torquey();// トルキー
                AddSuggestedMaps_YZ250FX_2022_MXPowerFeeling();// MXパワーフィール
                break;
            // Two ids share one preset.
            case "WR450F_2024 AUS/EUR":
            case "WR450F_2026 AUS/EUR":
                AddSuggestedMaps_WR450F_2024_HardTerrainForMAP2();// マップ2用ハードテライン
                break;
            default:
                break;
        }
    }

    // 推奨マップ 土
    private void AddSuggestedMaps_YZ450F_2018_Loamy() {
        // Each preset builder fills sixteen FI and IG values in view order, which write reverses
        // by rows before saving, plus four x-axis and four y-axis values per table, marks the
        // entry as suggested and names it from a string resource.
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_loamy);
        setting.FI.Values = new int[]{7, 8, 8, 8, 8, 8, 8, 8, 8, 9, 9, 8, 8, 8, 8, 8};
        setting.FI.xAxis = new int[]{30, 50, 75, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{10, 10, 10, 10, 11, 11, 11, 10, 10, 12, 12, 11, 10, 10, 11, 10};
        setting.IG.xAxis = new int[]{25, 50, 75, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ 滑りやすい
    private void AddSuggestedMaps_YZ450F_2018_Slippy() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_slippy);
        setting.FI.Values = new int[]{5, 5, 6, 6, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6};
        setting.FI.xAxis = new int[]{30, 50, 75, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{7, 7, 7, 8, 7, 7, 7, 8, 7, 7, 6, 8, 7, 7, 6, 8};
        setting.IG.xAxis = new int[]{30, 50, 75, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ 硬い地面
    private void AddSuggestedMaps_YZ450F_2018_HardPack() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_pack);
        setting.FI.Values = new int[]{8, 8, 8, 7, 8, 8, 8, 7, 8, 8, 8, 7, 7, 7, 7, 7};
        setting.FI.xAxis = new int[]{20, 45, 70, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{7, 6, 7, 7, 6, 6, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7};
        // The IG table here has its own axes, different from the FI axes above.
        setting.IG.xAxis = new int[]{20, 40, 70, 90};
        setting.IG.yAxis = new int[]{10, 30, 40, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ リニアトルク
    private void AddSuggestedMaps_YZ450F_2023_2025_LinearTrq() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_linear_trq);
        setting.FI.Values = new int[]{138, 148, 148, 138, 138, 148, 148, 138, 138, 148, 148, 138, 128, 138,138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{108, 118, 118, 118, 108, 108, 108, 108, 118, 108, 108, 108, 118, 118, 118, 118};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        // Only some presets set tractionControl and launchControl; the others keep whatever
        // SettingData starts with.
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハードヒット
    private void AddSuggestedMaps_YZ450F_2023_2025_HardHitting() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_hitting);
        setting.FI.Values = new int[]{148, 148, 138, 138, 148, 148, 148, 138, 138, 148, 148, 138, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{168, 168, 168, 158, 168, 168, 168, 158, 168, 168, 168, 148, 168, 168, 158, 148};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ スムーズ　リニア
    private void AddSuggestedMaps_YZ450F_2023_2025_SmoothLinear() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_smooth_linear);
        setting.FI.Values = new int[]{98, 98, 108, 118, 98, 108, 108, 118, 98, 108, 118, 118, 108, 118, 118, 118};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{78, 78, 78, 88, 78, 78, 78, 88, 88, 88, 88, 108, 88, 88, 98, 108};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ リニアトルク
    private void AddSuggestedMaps_YZ450F_2026_LinearTrq() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_linear_trq);
        setting.FI.Values = new int[]{138, 148, 148, 138, 138, 148, 148, 138, 138, 148, 148, 138, 128, 138,138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{108, 118, 118, 118, 108, 108, 108, 108, 118, 108, 108, 108, 118, 118, 118, 118};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        // Arrays, axes and tractionControl equal the 2023-2025 LinearTrq preset; only
        // launchControl differs, 100 against 80.
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハードヒット
    private void AddSuggestedMaps_YZ450F_2026_HardHitting() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_hitting);
        // Same tables as the 2023-2025 HardHitting preset; the only difference is launchControl
        // 100.
        setting.FI.Values = new int[]{148, 148, 138, 138, 148, 148, 148, 138, 138, 148, 148, 138, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{168, 168, 168, 158, 168, 168, 168, 158, 168, 168, 168, 148, 168, 168, 158, 148};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ スムーズ　リニア
    private void AddSuggestedMaps_YZ450F_2026_SmoothLinear() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_smooth_linear);
        // Same tables as the 2023-2025 SmoothLinear preset, again differing only in launchControl.
        setting.FI.Values = new int[]{98, 98, 108, 118, 98, 108, 108, 118, 98, 108, 118, 118, 108, 118, 118, 118};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{78, 78, 78, 88, 78, 78, 78, 88, 88, 88, 88, 108, 88, 88, 98, 108};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ 土
    private void AddSuggestedMaps_YZ250F_2019_Loamy() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_loamy);
        // FI and IG use the same axes in this preset.
        setting.FI.Values = new int[]{6, 6, 5, 5, 6, 5, 5, 5, 5, 5, 4, 4, 5, 4, 4, 5};
        setting.FI.xAxis = new int[]{50, 75, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{10, 10, 11, 11, 10, 11, 11, 12, 11, 11, 11, 12, 11, 12, 12, 11};
        setting.IG.xAxis = new int[]{50, 75, 100, 120};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ 滑りやすい
    private void AddSuggestedMaps_YZ250F_2019_Slippy() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_slippy);
        setting.FI.Values = new int[]{7, 8, 8, 10, 8, 8, 9, 10, 9, 9, 10, 10, 9, 10, 10, 10};
        setting.FI.xAxis = new int[]{50, 75, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        // The IG y-axis differs from the FI y-axis in this preset.
        setting.IG.Values = new int[]{9, 9, 8, 7, 9, 9, 7, 6, 8, 7, 7, 6, 7, 6, 6, 5};
        setting.IG.xAxis = new int[]{50, 75, 100, 120};
        setting.IG.yAxis = new int[]{15, 30, 50, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ 硬い地面
    private void AddSuggestedMaps_YZ250F_2019_HardPack() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_pack);
        setting.FI.Values = new int[]{12, 12, 11, 10, 12, 12, 12, 10, 11, 12, 12, 10, 10, 10, 10, 10};
        setting.FI.xAxis = new int[]{50, 75, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{4, 4, 4, 5, 4, 4, 5, 5, 4, 5, 5, 5, 5, 5, 5, 4};
        setting.IG.xAxis = new int[]{40, 70, 100, 120};
        setting.IG.yAxis = new int[]{10, 25, 50, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハードヒット
    private void AddSuggestedMaps_YZ250F_2021_HardHitting() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_hitting);
        // FI and IG share x-axis and y-axis values here.
        setting.FI.Values = new int[]{6, 6, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
        setting.FI.xAxis = new int[]{40, 65, 100, 120};
        setting.FI.yAxis = new int[]{10, 30, 60, 80};
        setting.IG.Values = new int[]{11, 11, 11, 11, 11, 12, 12, 12, 11, 12, 12, 12, 11, 12, 12, 11};
        setting.IG.xAxis = new int[]{40, 65, 100, 120};
        setting.IG.yAxis = new int[]{10, 30, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ リニアトルク
    private void AddSuggestedMaps_YZ250F_2021_LinearTrq() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_linear_trq);
        // Values and axes are identical to the 2019 HardPack preset; only the name resource
        // differs.
        setting.FI.Values = new int[]{12, 12, 11, 10, 12, 12, 12, 10, 11, 12, 12, 10, 10, 10, 10, 10};
        setting.FI.xAxis = new int[]{50, 75, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{4, 4, 4, 5, 4, 4, 5, 5, 4, 5, 5, 5, 5, 5, 5, 4};
        setting.IG.xAxis = new int[]{40, 70, 100, 120};
        setting.IG.yAxis = new int[]{10, 25, 50, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ スムーズ　リニア
    private void AddSuggestedMaps_YZ250F_2021_SmoothLinear() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_smooth_linear);
        // Values and axes are identical to the 2019 Slippy preset; only the name resource differs.
        setting.FI.Values = new int[]{7, 8, 8, 10, 8, 8, 9, 10, 9, 9, 10, 10, 9, 10, 10, 10};
        setting.FI.xAxis = new int[]{50, 75, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{9, 9, 8, 7, 9, 9, 7, 6, 8, 7, 7, 6, 7, 6, 6, 5};
        setting.IG.xAxis = new int[]{50, 75, 100, 120};
        setting.IG.yAxis = new int[]{15, 30, 50, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ スムーズ　リニア
    private void AddSuggestedMaps_YZ250F_2024_2025_SmoothLinear() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_smooth_linear);
        setting.FI.Values = new int[]{148, 148, 148, 178, 148, 148, 158, 178, 148, 158, 178, 178, 158, 178, 178, 178};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{10, 30, 50, 70};
        setting.IG.Values = new int[]{88, 88, 88, 88, 88, 88, 88, 68, 88, 88, 88, 68, 88, 68, 68, 68};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{10, 30, 50, 70};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        // From here on the presets with values above 20 also set tractionControl and
        // launchControl.
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ リニアトルク
    private void AddSuggestedMaps_YZ250F_2024_2025_LinearTrq() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_linear_trq);
        // This preset and the next share their axes with SmoothLinear above.
        setting.FI.Values = new int[]{208, 208, 208, 178, 208, 208, 208, 178, 198, 198, 198, 178, 178, 178, 178, 178};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{10, 30, 50, 70};
        setting.IG.Values = new int[]{28, 28, 28, 28, 28, 28, 28, 48, 28, 48, 48, 48, 38, 48, 48, 48};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{10, 30, 50, 70};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハードヒット
    private void AddSuggestedMaps_YZ250F_2024_2025_HardHitting() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_hitting);
        setting.FI.Values = new int[]{78, 78, 78, 98, 78, 78, 88, 98, 78, 88, 98, 98, 98, 98, 98, 98};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{10, 30, 50, 70};
        setting.IG.Values = new int[]{228, 228, 208, 198, 228, 208, 198, 188, 208, 208, 198, 178, 208, 208, 188, 178};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{10, 30, 50, 70};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 100;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハイレビング
    private void AddSuggestedMaps_YZ450FX_2019_HighRevving() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_high_revving);
        // FI and IG use the same axes in each of the four YZ450FX_2019 presets.
        setting.FI.Values = new int[]{7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 7, 7};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{11, 11, 11, 11, 11, 12, 12, 11, 11, 12, 12, 11, 11, 12, 12, 11};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マイルドパワー
    private void AddSuggestedMaps_YZ450FX_2019_MildPower() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mild_power);
        setting.FI.Values = new int[]{5, 5, 5, 5, 5, 5, 5, 6, 5, 5, 5, 6, 5, 6, 6, 6};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{3, 3, 3, 3, 3, 4, 4, 4, 3, 4, 4, 4, 3, 3, 3, 4};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ トルキー
    private void AddSuggestedMaps_YZ450FX_2019_Torquey() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_torquey);
        setting.FI.Values = new int[]{9, 9, 9, 9, 9, 9, 9, 10, 9, 9, 9, 10, 9, 9, 9, 9};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{4, 4, 4, 4, 4, 3, 3, 3, 4, 3, 3, 3, 4, 4, 4, 3};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ MXパワーフィール
    private void AddSuggestedMaps_YZ450FX_2019_MXPowerFeeling() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mx_power_feeling);
        setting.FI.Values = new int[]{7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{9, 10, 10, 11, 9, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 10};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ MXパワーフィール
    private void AddSuggestedMaps_YZ450FX_2021_MXPowerFeeling() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mx_power_feeling);
        setting.FI.Values = new int[]{7, 7, 6, 6, 6, 6, 6, 7, 6, 6, 7, 7, 6, 6, 7, 7};
        // FI and IG x-axes differ here, and IG also has its own y-axis.
        setting.FI.xAxis = new int[]{40, 55, 70, 95};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 12, 12, 12};
        setting.IG.xAxis = new int[]{40, 60, 80, 95};
        setting.IG.yAxis = new int[]{10, 30, 50, 70};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ トルキー
    private void AddSuggestedMaps_YZ450FX_2021_Torquey() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_torquey);
        // Values and axes are identical to the YZ450FX_2019 Torquey preset.
        setting.FI.Values = new int[]{9, 9, 9, 9, 9, 9, 9, 10, 9, 9, 9, 10, 9, 9, 9, 9};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{4, 4, 4, 4, 4, 3, 3, 3, 4, 3, 3, 3, 4, 4, 4, 3};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_YZ450FX_2021_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        setting.FI.Values = new int[]{10, 10, 10, 10, 10, 10, 10, 9, 10, 10, 10, 9, 10, 9, 9, 9};
        setting.FI.xAxis = new int[]{25, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{5, 5, 5, 5, 5, 5, 5, 6, 5, 5, 6, 6, 5, 5, 5, 6};
        setting.IG.xAxis = new int[]{25, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_YZ450FX_2024_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        // The GYTR kit preset further down uses these same values, axes and control settings.
        setting.FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{98, 98, 98, 98, 98, 88, 88, 98, 98, 88, 88, 98, 108, 98, 88, 98};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_YZ450FX_2025_JPN_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        // The WR450F AUS/EUR preset below uses these same values, axes and control settings.
        setting.FI.Values = new int[]{148, 158, 158, 148, 158, 158, 158, 148, 148, 148, 148, 148, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{98, 88, 88, 88, 88, 78, 78, 88, 88, 78, 78, 88, 88, 88, 78, 88};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_WR450F_2024_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        // Identical to the YZ450FX JPN preset above.
        setting.FI.Values = new int[]{148, 158, 158, 148, 158, 158, 158, 148, 148, 148, 148, 148, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{98, 88, 88, 88, 88, 78, 78, 88, 88, 78, 78, 88, 88, 88, 78, 88};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_WR450FGYTR_2024_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        // Identical to the YZ450FX_2024 preset above.
        setting.FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
        setting.FI.xAxis = new int[]{20, 50, 80, 100};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{98, 98, 98, 98, 98, 88, 88, 98, 98, 88, 88, 98, 108, 98, 88, 98};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        setting.tractionControl = 7;
        setting.launchControl = 80;
        this.AddSetting(setting, true);
    }

    // 推奨マップ ハイレビング
    private void AddSuggestedMaps_YZ250FX_2020_HighRevving() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_high_revving);
        setting.FI.Values = new int[]{7, 7, 6, 6, 7, 7, 6, 6, 6, 5, 5, 6, 6, 5, 5, 5};
        // FI and IG share axes here, while the next preset gives them different x-axes.
        setting.FI.xAxis = new int[]{50, 80, 100, 120};
        setting.FI.yAxis = new int[]{25, 50, 75, 90};
        setting.IG.Values = new int[]{10, 10, 10, 10, 10, 11, 11, 10, 11, 11, 11, 10, 11, 12, 12, 11};
        setting.IG.xAxis = new int[]{50, 80, 100, 120};
        setting.IG.yAxis = new int[]{25, 50, 75, 90};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ MXパワーフィール
    private void AddSuggestedMaps_YZ250FX_2020_MXPowerFeeling() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mx_power_feeling);
        setting.FI.Values = new int[]{9, 9, 8, 8, 9, 9, 8, 9, 9, 8, 9, 9, 10, 9, 9, 9};
        setting.FI.xAxis = new int[]{60, 80, 100, 120};
        setting.FI.yAxis = new int[]{30, 50, 70, 100};
        setting.IG.Values = new int[]{10, 12, 11, 11, 10, 12, 12, 11, 11, 13, 13, 11, 11, 13, 12, 11};
        setting.IG.xAxis = new int[]{40, 65, 90, 120};
        setting.IG.yAxis = new int[]{30, 50, 70, 100};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マイルドパワー
    private void AddSuggestedMaps_YZ250FX_2020_MildPower() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mild_power);
        setting.FI.Values = new int[]{7, 7, 7, 7, 7, 7, 7, 6, 8, 7, 6, 9, 8, 7, 10, 11};
        // FI and IG differ only in their second and fourth x-axis values.
        setting.FI.xAxis = new int[]{40, 75, 90, 110};
        setting.FI.yAxis = new int[]{20, 45, 60, 80};
        setting.IG.Values = new int[]{7, 7, 7, 6, 7, 7, 7, 5, 7, 6, 5, 4, 5, 5, 4, 3};
        setting.IG.xAxis = new int[]{40, 65, 90, 110};
        setting.IG.yAxis = new int[]{20, 45, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ トルキー
    private void AddSuggestedMaps_YZ250FX_2020_Torquey() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_torquey);
        setting.FI.Values = new int[]{7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9};
        // FI and IG have entirely different axes in this preset.
        setting.FI.xAxis = new int[]{40, 75, 100, 120};
        setting.FI.yAxis = new int[]{15, 30, 50, 70};
        setting.IG.Values = new int[]{8, 7, 7, 7, 8, 7, 6, 7, 7, 6, 6, 7, 8, 7, 7, 7};
        setting.IG.xAxis = new int[]{20, 50, 80, 100};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ MXパワーフィール
    private void AddSuggestedMaps_YZ250FX_2022_MXPowerFeeling() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_mx_power_feeling);
        setting.FI.Values = new int[]{8, 8, 8, 8, 8, 8, 7, 7, 8, 6, 5, 5, 7, 5, 5, 5};
        setting.FI.xAxis = new int[]{50, 80, 100, 120};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{12, 12, 11, 11, 12, 12, 11, 11, 11, 11, 12, 12, 11, 11, 12, 12};
        setting.IG.xAxis = new int[]{50, 80, 100, 120};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ トルキー
    private void AddSuggestedMaps_YZ250FX_2022_Torquey() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_torquey);
        // This preset and the next use the same axes for both tables.
        setting.FI.Values = new int[]{7, 8, 8, 8, 8, 10, 10, 9, 9, 10, 10, 9, 9, 10, 10, 9};
        setting.FI.xAxis = new int[]{40, 70, 90, 110};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{9, 9, 7, 7, 8, 7, 6, 6, 7, 7, 6, 5, 7, 6, 6, 5};
        setting.IG.xAxis = new int[]{40, 70, 90, 110};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    // 推奨マップ マップ2用ハードテライン
    private void AddSuggestedMaps_YZ250FX_2022_HardTerrainForMAP2() {
        SettingData setting = new SettingData();
        setting.Name = AppUtil.Companion.getString(R.string.default_map_hard_terrain_for_map2);
        // Same axes as the Torquey preset above.
        setting.FI.Values = new int[]{8, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
        setting.FI.xAxis = new int[]{40, 70, 90, 110};
        setting.FI.yAxis = new int[]{20, 40, 60, 80};
        setting.IG.Values = new int[]{7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 5};
        setting.IG.xAxis = new int[]{40, 70, 90, 110};
        setting.IG.yAxis = new int[]{20, 40, 60, 80};
        setting.isSuggested = true;
        this.AddSetting(setting, true);
    }

    /**
     * 4要素ずつの行の順序を反転し、ファイル保存用の並びに変換する
     */
    private int[] ArrayToFileMap(int[] Values)
    {
        // Reverses the order of the four rows of four while keeping each row's order: [1..16]
        // becomes [13,14,15,16, 9,10,11,12, 5,6,7,8, 1,2,3,4]. Any length other than 16 gives
        // null.
        int [] FiValue = null;
        if(Values.length == 16)
        {
            FiValue = new int[Values.length];
            // i walks 12, 8, 4, 0 while Index walks 0, 4, 8, 12, copying one whole row per step.
            for(int i = Values.length - 4, Index = 0; i >= 0; i-=4)
            {
                System.arraycopy(Values, i, FiValue, Index, 4);
                Index += 4;
            }
        }
        return FiValue;
    }

    /**
     * 4要素ずつの行の順序を反転し、表示用の並びに変換する
     */
    private static int[] ArrayToViewMap(int[] Values)
    {
        // Same row reversal as ArrayToFileMap, so applying one to the other's output restores the
        // input; read uses it to undo the order write produced.
        int [] FiValue = null;
        if(Values.length == 16)
        {
            FiValue = new int[Values.length];
            for(int i = Values.length - 4, Index = 0; i >= 0; i-=4)
            {
                System.arraycopy(Values, i, FiValue, Index, 4);
                Index += 4;
            }
        }

        return FiValue;
    }

    /**
     * マップを読み込む
     *
     */
    public SettingData read(String JsonName)
    {
        // Builds the full path the same way write and GetSettingFilePath do, then delegates.
        String fileFullPath = SettingDir + File.separator + JsonName + ".yptsjsn";
        return read(fileFullPath, JsonName);
    }

    /**
     * マップの読込
     *
     * @param FullPath ファイルのフルパス
     * @param JsonName ファイル名
     * @return SettingMapData
     */
    public SettingData read(String FullPath, String JsonName)
    {
        // Joins lines up to the first empty line or end of file with no separator between them, so
        // content after a blank line is ignored. Returns null when the reader is null, the text is
        // empty, conversion gives null or an IOException occurs.
        SettingData value = null;
        try {
            BufferedReader reader = manager.read(FullPath);
            if (reader != null) {
                String inputString = "";
                String ReceiveString = "";

                // 空行またはファイル末尾まで読み込む
                while ((ReceiveString = reader.readLine()) != null) {
                    if (!ReceiveString.isEmpty()) {
                        inputString += ReceiveString;
                    } else {
                        break;
                    }
                }
                reader.close();
                // An empty first line or an empty file leaves inputString empty, and no conversion
                // is tried.
                if (inputString.length() > 0) {
                    value = new FormatConvert().ConvertStringToSettingData(inputString, this.yearDefinition);
                }

                if (value != null) {
                    // The requested name overrides any name stored in the file, so a renamed file
                    // shows its new name.
                    value.Name = JsonName;
                    File file = new File(FullPath);
                    // CreateDate is always taken from the file's modification time, replacing any
                    // parsed value.
                    value.CreateDate = AppUtil.Companion.getMediumDateFormat().format(file.lastModified());
                    // Turns the stored row order back into view order; a table whose length is not
                    // 16 becomes null.
                    value.FI.Values = ArrayToViewMap(value.FI.Values);
                    value.IG.Values = ArrayToViewMap(value.IG.Values);
                }
            }
        } catch (IOException e) {
            AppUtil.Companion.logE(TAG, "read failed.", e);
        }
        return value;
    }

    /**
     * Static, with its own FileManager, so it works without an instance or year definition. It
     * joins lines the same way as read but uses the model-judge converter and skips the row
     * reversal and the CreateDate stamp, so values stay in file order. An IOException yields null.
     */
    public static SettingData readForModelJudge(String FullPath, String settingName) {
        SettingData value = null;
        try {
            FileManager manager = new FileManager();
            BufferedReader reader = manager.read(FullPath);
            if (reader != null) {
                String inputString = "";
                String ReceiveString = "";

                while ((ReceiveString = reader.readLine()) != null) {
                    if (!ReceiveString.isEmpty()) {
                        inputString += ReceiveString;
                    } else {
                        break;
                    }
                }
                reader.close();
                if (inputString.length() > 0) {
                    value = FormatConvert.ConvertStringToSettingDataForModelJudge(inputString);
                    if (value != null) {
                        // Set only when conversion produced an object; otherwise null is returned.
                        value.Name = settingName;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return value;
    }

    /**
     * Returns the name of the first loaded entry for which isSame reports a match under yearDef,
     * or null when none matches or nothing is loaded; only the keyword-filtered list is searched.
     */
    public String getSettingNameFromData(SettingData target, VehicleDefinitionManager.VehicleYearDef yearDef) {
        for (SettingData data: SettingListData) {
            if (data.isSame(target, yearDef)) {
                return data.Name;
            }
        }
        return null;
    }

    /**
     * Names of loaded entries whose canDelete returns true, in list order (newest-modified first);
     * an empty array when none qualify.
     */
    public String[] getOverridableFileNames() {
        ArrayList<String> list = new ArrayList<>();
        for (SettingData data: SettingListData) {
            if (data.canDelete()) {
                list.add(data.Name);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Exact, case-sensitive membership in the filtered name list, so a file on disk hidden by
     * KEY_WORD reports false.
     */
    public boolean checkExistence(String entryName) {
        if (SettingFileNames != null) {
            return SettingFileNames.contains(entryName);
        }
        return false;
    }

    public @Nullable SettingData getCurrentSettingData() {
        return currentSettingData;
    }

    public @Nullable SettingData getCurrentSettingDataEditing() {
        return currentSettingDataEditing;
    }

    /**
     * Writes currentSettingData back under its own name, so no rename happens, and reloads the
     * lists on OK. The editing clone is not written and the current objects are not reloaded.
     * FailedSave when nothing is current.
     */
    public SettingFileResult saveImmediately() {
        if (currentSettingData != null) {
            SettingFileResult result = this.Rewrite(currentSettingData.Name, currentSettingData);

            if (result == SettingFileResult.OK) {
                readAll();
            }
            return result;
        }
        return SettingFileResult.FailedSave;
    }

    /**
     * Does nothing but return OK when the editing clone equals the loaded copy. Otherwise Rewrite
     * moves the file from the loaded name to the edited name and saves the edits; on a non-OK
     * result nothing is reloaded, although Rewrite may already have written the content.
     */
    public SettingFileResult saveCurrentData() {
        if (currentSettingData != null && currentSettingDataEditing != null) {
            if (currentDataIsChanged()) {
                SettingFileResult result = this.Rewrite(currentSettingData.Name, currentSettingDataEditing);
                if (result == SettingFileResult.OK) {
                    // readAll must come first: it puts a renamed file into SettingFileNames, so
                    // the forced reload finds it instead of clearing both current objects.
                    readAll();
                    setCurrentSettingFileName(currentSettingDataEditing.Name, true);
                }
                return result;
            } else {
                return SettingFileResult.OK;
            }
        }
        return SettingFileResult.FailedSave;
    }

    /**
     * True when compareFile reports a difference; currentSettingData must not be null, which
     * saveCurrentData checks before calling.
     */
    public boolean currentDataIsChanged() {
        return !currentSettingData.compareFile(currentSettingDataEditing);
    }
}
