/*
 * Manages the riding report files in one directory, each stored as <name>.yptlxml.
 * GetReportDataCount rescans the directory into ReportFileNames, dropping the extension and
 * applying KEY_WORD; readAll calls it, parses each listed file through FormatConvert into
 * ReportDataList, then SortArray orders the reports newest date first and rebuilds the name list
 * so both share indices. AddReport reloads the lists after writing, while rewrite and remove
 * change only files on disk. ParamDataNames and ParamListNames give the XML tags and display
 * labels of the report items in matching order.
 */
package telbetor.powertuner.model;

import java.io.BufferedReader;
import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import telbetor.powertuner.General.AppDef;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.General.FileManager;
import telbetor.powertuner.General.FormatConvert;
import telbetor.powertuner.R;

/**
 * Each instance is bound to the directory passed to its constructor; GetAllReportData hands out
 * the live ReportDataList rather than a copy, so readAll refills the very list a caller may hold.
 */
public class ReportDataManager {
    /**
     * ファイルから読み込むパラメーターのXMLタグ名の配列を表します。<br>
     * 注意:この値はフィールド内容を変更された場合には修正をお願いします。<br>
     */
    final static public String[] ParamDataNames =
            {
                    ReportData.RACE_LOG_XML_TAG_DATE,

                    ReportData.RACE_LOG_XML_TAG_EVENT,
                    ReportData.RACE_LOG_XML_TAG_FINISH,

                    ReportData.RACE_LOG_XML_TAG_COMPOSITION,
                    ReportData.RACE_LOG_XML_TAG_CONDITION,

                    ReportData.RACE_LOG_XML_TAG_WEATHER,
                    ReportData.RACE_LOG_XML_TAG_TEMPERATURE,
                    ReportData.RACE_LOG_XML_TAG_PRESSURE,

                    ReportData.RACE_LOG_XML_TAG_PT,

                    ReportData.RACE_LOG_XML_TAG_TIRE_MODEL_FRONT,
                    ReportData.RACE_LOG_XML_TAG_TIRE_MODEL_REAR,

                    ReportData.RACE_LOG_XML_TAG_TIRE_PRESSURE_FRONT,
                    ReportData.RACE_LOG_XML_TAG_TIRE_PRESSURE_REAR,

                    ReportData.RACE_LOG_XML_TAG_WHEEL_BASE,
                    ReportData.RACE_LOG_XML_TAG_FINAL_GEARING,

                    ReportData.RACE_LOG_XML_TAG_REAR_SHOCK_HEIGHT,
                    ReportData.RACE_LOG_XML_TAG_REAR_SHOCK_HIGH_SPEED,
                    ReportData.RACE_LOG_XML_TAG_REAR_SHOCK_LOW_SPEED,
                    ReportData.RACE_LOG_XML_TAG_REAR_SHOCK_REBOUND,
                    ReportData.RACE_LOG_XML_TAG_REAR_SHOCK_SPRING_RATE,

                    ReportData.RACE_LOG_XML_TAG_FRONT_FORK_HEIGHT,
                    ReportData.RACE_LOG_XML_TAG_FRONT_FORK_COMPRESSION,
                    ReportData.RACE_LOG_XML_TAG_FRONT_FORK_REBOUND,
                    ReportData.RACE_LOG_XML_TAG_FRONT_FORK_OIL_VOLUME,
                    ReportData.RACE_LOG_XML_TAG_FRONT_FORK_SPRING_RATE,

                    ReportData.RACE_LOG_XML_TAG_COMMENTS
            };
    /**
     * 内蔵しているパラメーター項目の表示名のリストを表します。<br>
     * <p>
     * コンストラクタで初期化されます。
     * </p>
     */
    public String[] ParamListNames;
    /**
     * Name filter: null means no filter; any non-null value, even an empty string, goes through
     * isMacthFileName, where an empty keyword matches every name.
     */
    public String KEY_WORD;
    private final FileManager manager;
    private final ArrayList<ReportData> ReportDataList;
    /**
     * Report names without the extension; index i names ReportDataList[i] only after SortArray has
     * rebuilt it, since GetReportDataCount alone refills it from the directory.
     */
    private final ArrayList<String> ReportFileNames;
    private final String ReportDir;
    /**
     * Changed only through setCurrentFileName, which rewrite also calls after a successful rename.
     */
    private String currentFileName;

    /**
     * ライディングレポートのディレクトリを指定して、インスタンスを生成します。<br>
     *
     * @param Dir ライディングレポートのディレクトリ
     */
    public ReportDataManager(String Dir) {
        manager = new FileManager();
        ReportDataList = new ArrayList<>();
        ReportFileNames = new ArrayList<>();
        ReportDir = Dir;

        // Same order as ParamDataNames with the report name added in front: 27 labels against 26
        // tags, so ParamListNames[i + 1] labels ParamDataNames[i], e.g. the date label at index 1
        // pairs with the Date tag at index 0. The last tag is Comments while the last label is the
        // notes item.
        ParamListNames = new String[] {
                AppUtil.Companion.getString(R.string.racelog_detail_item_name),

                AppUtil.Companion.getString(R.string.racelog_detail_item_date),

                AppUtil.Companion.getString(R.string.racelog_detail_item_track_event),
                AppUtil.Companion.getString(R.string.racelog_detail_item_finishing_position),

                AppUtil.Companion.getString(R.string.racelog_detail_item_track_composition),
                AppUtil.Companion.getString(R.string.racelog_detail_item_track_condition),

                AppUtil.Companion.getString(R.string.racelog_detail_item_weather),
                AppUtil.Companion.getString(R.string.racelog_detail_item_air_temperature),
                AppUtil.Companion.getString(R.string.racelog_detail_item_air_pressure),

                AppUtil.Companion.getString(R.string.racelog_detail_item_map_name),

                AppUtil.Companion.getString(R.string.racelog_detail_item_tire_model_f),
                AppUtil.Companion.getString(R.string.racelog_detail_item_tire_model_r),

                AppUtil.Companion.getString(R.string.racelog_detail_item_tire_pressure_f),
                AppUtil.Companion.getString(R.string.racelog_detail_item_tire_pressure_r),

                AppUtil.Companion.getString(R.string.racelog_detail_item_wheel_base),
                AppUtil.Companion.getString(R.string.racelog_detail_item_final_gearing),

                AppUtil.Companion.getString(R.string.racelog_detail_item_rear_shock_height),
                AppUtil.Companion.getString(R.string.racelog_detail_item_rear_shock_highspeed),
                AppUtil.Companion.getString(R.string.racelog_detail_item_rear_shock_lowspeed),
                AppUtil.Companion.getString(R.string.racelog_detail_item_rear_shock_rebound),
                AppUtil.Companion.getString(R.string.racelog_detail_item_rear_shock_springrate),

                AppUtil.Companion.getString(R.string.racelog_detail_item_frontfork_height),
                AppUtil.Companion.getString(R.string.racelog_detail_item_frontfork_compression),
                AppUtil.Companion.getString(R.string.racelog_detail_item_frontfork_rebound),
                AppUtil.Companion.getString(R.string.racelog_detail_item_frontfork_oil_volume),
                AppUtil.Companion.getString(R.string.racelog_detail_item_frontfork_springrate),

                AppUtil.Companion.getString(R.string.racelog_detail_item_notes)
        };
    }

    /**
     * ライディングレポートの全データのリストを取得します。<br>
     *
     * @return ライディングレポートの全データのリスト
     */
    public ArrayList<ReportData> GetAllReportData() {
        return ReportDataList;
    }

    /**
     * 指定されたインデックスのライディングレポートを取得します。<br>
     *
     * @param INDEX 取得するレポートのインデックス
     * @return 指定されたインデックスのライディングレポート
     */
    public ReportData GetReportData(int INDEX) {
        // Throws IndexOutOfBoundsException for an index outside the list, unlike GetReportName,
        // which returns "".
        return ReportDataList.get(INDEX);
    }

    /**
     * 現在のライディングレポートのファイル名のテキストを取得します。<br>
     *
     * @return 現在のライディングレポートのファイル名のテキスト
     */
    public String getCurrentFileName() {
        return currentFileName;
    }

    /**
     * 現在のコントロールのライディングレポートのファイル名のテキストを設定します。<br>
     *
     * @param _currentReportName コントロールのライディングレポートのファイル名のテキスト
     */
    public void setCurrentFileName(String _currentReportName) {
        currentFileName = _currentReportName;
    }

    /**
     * 指定されたインデックスのライディングレポートの名前を取得します。<br>
     *
     * @param INDEX 取得するレポートのインデックス
     * @return 指定されたインデックスのライディングレポートの名前
     */
    public String GetReportName(int INDEX) {
        // Negative and too-large indices both give an empty string instead of an exception.
        if (INDEX >= 0 && ReportFileNames.size() > INDEX)
            return ReportFileNames.get(INDEX);
        else
            return "";
    }

    /**
     * ファイル名リストからの検索キーワードを設定します。<br>
     *
     * @param key_word ファイル名リストからの検索キーワード
     */
    public void setKeyWord(String key_word) {
        // Takes effect on the next GetReportDataCount or readAll; null removes the filter.
        this.KEY_WORD = key_word;
    }

    /**
     * 指定されたインデックスのライディングレポートのファイルパスのテキストを取得します。<br>
     *
     * @param INDEX 取得するレポートのインデックス
     * @return 指定されたインデックスのライディングレポートのファイルパスのテキスト
     */
    public String GetReportFilePath(int INDEX) {
        if (ReportFileNames.size() > INDEX) {
            // For directory /logs and name Race1 this gives /logs/Race1.yptlxml where the
            // separator is /; an index past the end gives "".
            return ReportDir
                    + File.separator
                    + ReportFileNames.get(INDEX)
                    + ".yptlxml";
        } else
            return "";
    }

    /**
     * 現在登録されているライディングレポートの数を取得します。<br>
     * ファイルはビューのファイル名のみのリストにも設定されます。<br>
     * ライディングレポートの検索キーワードが設定されている場合は、<br>
     * キーワードに一致するファイルのみがカウントされるようになります。<br>
     *
     * @return 登録されているライディングレポートの数
     */
    public int GetReportDataCount() {
        int result;
        // File.list returns null when the directory cannot be listed. ReportFileNames is rebuilt
        // on every call, so an empty or unreadable directory counts 0.
        String[] files = new File(ReportDir).list();
        ReportFileNames.clear();
        if (files != null && files.length > 0) {
            String filename;
            for (int f = 0; f < files.length; f++) {
                // indexOf > 0 needs the extension text after at least one character, so a file
                // named just .yptlxml is skipped; the text may appear anywhere in the name.
                if (files[f].indexOf(".yptlxml") > 0) {
                    if (KEY_WORD == null) {
                        // CutName drops the 8-character extension, so Race1.yptlxml is listed as
                        // Race1.
                        ReportFileNames.add(CutName(files[f]));
                    } else  // KEY_WORDがnull以外の時、キーワードからファイル名を検索
                    {
                        filename = CutName(files[f]);
                        if (isMacthFileName(filename, KEY_WORD)) {
                            ReportFileNames.add(filename);
                        }
                    }
                }
            }
        }
        result = ReportFileNames.size();
        return result;
    }

    /**
     * Case-insensitive substring test after NFKD normalization of both strings, so compatibility
     * forms such as full-width letters and half-width katakana match their standard forms.
     */
    private boolean isMacthFileName(String filename, String word) {
        String work = Normalizer.normalize(filename, Normalizer.Form.NFKD);  //カナ、全角英字を正規化
        String kw = Normalizer.normalize(word, Normalizer.Form.NFKD);       //全角カナ、英字を正規化
        // An empty keyword is found at index 0 and so matches any name.
        return work.toLowerCase().indexOf(kw.toLowerCase()) > -1;       //小文字にして比較する。
    }

    /**
     * 文字列末尾から 8 文字を取り除きます。<br>
     *
     * @param FileName 指定する文字列
     * @return 指定された文字列から末尾の 8 文字を切り取った文字列
     */
    public String CutName(String FileName) {
        // 8 is the length of .yptlxml: for Race1.yptlxml (13 characters) r is 5 and the result is
        // Race1, while a string of 8 characters or fewer gives r <= 0 and comes back unchanged.
        int r;
        r = FileName.length() - 8;
        if (r > 0)
            return FileName.substring(0, r);
        else
            return FileName;
    }

    /**
     * 指定されたライディングレポートのファイル名の単体のデータを読み込みます。<br>
     *
     * @param FileName ライディングレポートのファイル名のテキスト
     * @return 読み込あれたライディングレポートのデータ
     */
    public ReportData read(String FileName) {
        return read(ReportDir + File.separator + FileName + ".yptlxml", FileName);
    }

    /**
     * 指定されたライディングレポートのファイルの単体のデータを読み込みます。<br>
     * ここで指定されるファイル名は拡張子だけは、そのフォーマットの拡張子ではなくても構いません。<br>
     *
     * @param FileName 読み込むライディングレポートのファイルパス
     * @param fileName ライディングレポート名のテキスト
     * @return 読み込あれたライディングレポートのデータ
     */
    public ReportData read(String FileName, String fileName) {
        final String[] paramarray = ParamDataNames;

        boolean fileexist = manager.FileExist(FileName);
        if (fileexist) {
            // ファイルが存在する場合にのみ読込処理する。
            BufferedReader br = manager.read(FileName);
            if (br != null) {
                // The parse result may be null, and that null is returned as is.
                ReportData report = new FormatConvert().ConvertStringToReportData(br, paramarray);
                // Name comes from the fileName argument, not from the path.
                if (report != null)
                    report.Name = fileName;
                return report;
            }
        }
        return null;
    }

    /**
     * 指定されたファイルパスから、ライディングレポートの単品のデータを読み込みます。<br>
     *
     * @param filePath    ライディングレポートファイルのパス
     * @param raceLogName ライディングレポート名のテキスト
     * @return 読み込あれたライディングレポートのデータ
     */
    public static ReportData readStatic(String filePath, String raceLogName) {
        // Static form of read for callers without an instance: it takes a full path and builds its
        // own FileManager, otherwise the same steps.
        FileManager manager = new FileManager();

        final String[] paramarray = ReportDataManager.ParamDataNames;

        boolean fileexist = manager.FileExist(filePath);
        if (fileexist) {
            // ファイルが存在する場合にのみ読込処理する。
            BufferedReader br = manager.read(filePath);
            if (br != null) {
                ReportData report = new FormatConvert().ConvertStringToReportData(br, paramarray);
                if (report != null)
                    report.Name = raceLogName;
                return report;
            }
        }
        return null;
    }

    /**
     * ライディングレポートのディレクトリからレポートリストを取得します。<br>
     *
     * @return ライディングレポートのデータを読み込みの結果
     * @see ReportFileResult
     */
    public ReportFileResult readAll() {
        // Stays OK unless a file fails to load; an empty or unlistable directory also gives OK
        // with an empty list.
        ReportFileResult result = ReportFileResult.OK;
        int fileLoadResult = 0; // 読み込みに失敗したファイル数
        // Cleared before the scan, so when no files are found the list ends empty rather than
        // holding stale reports.
        ReportDataList.clear();
        if (GetReportDataCount() > 0) {
            ReportData report;
            for (int f = 0; f < ReportFileNames.size(); f++) {
                // read gives null for a missing or unparsable file; that file is counted and left
                // out of ReportDataList.
                report = read(ReportFileNames.get(f));
                if (report != null) {
                    report.Name = ReportFileNames.get(f);
                    if (KEY_WORD == null) {
                        ReportDataList.add(report);
                    } else  // KEY_WORDがnull以外の時、キーワードからレポート名を検索（空や０文字の時は全て追加）
                    {
                        if (isMacthFileName(report.Name, KEY_WORD)) {
                            ReportDataList.add(report);
                        }
                    }
                } else
                    fileLoadResult++;
            }

            // E.g. 5 files with 1 unreadable give 4 loaded reports and FailedLoad.
            if (fileLoadResult > 0)
                result = ReportFileResult.FailedLoad;
            // Also rebuilds ReportFileNames from the loaded reports, so names of files that failed
            // to load drop out.
            SortArray();
        }
        return result;
    }

    /**
     * レポートリストを日付順にソートします。<br>
     */
    public void SortArray() {
        int s = ReportDataList.size();
        ReportData[] sl = new ReportData[s];
        for (int d = 0; d < ReportDataList.size(); d++)
            sl[d] = ReportDataList.get(d);

        // コンプレータオブジェクトを渡して配列をソート
        Arrays.sort(sl, new Comparator<ReportData>() {
            // Newest first: the date comparison is negated, so a later date comes before an
            // earlier one, and undated reports go last, ordered by name with case-sensitive
            // String.compareTo. Arrays.sort on objects is stable, so equal dates keep their order
            // from ReportDataList.
            @Override
            public int compare(ReportData o1, ReportData o2) {
                //最初に日付をみて大きいか小さいかを比較
                Date ot1 = DateStringFormater.parseLocalDateStringForFile(o1.Tracks.CreateDate);
                Date ot2 = DateStringFormater.parseLocalDateStringForFile(o2.Tracks.CreateDate);
                if (ot1 == null && ot2 == null)
                    return o1.Name.compareTo(o2.Name);  // どちらも日付が無い場合は名前順

                if (ot1 == null)
                    return 1;
                else if (ot2 == null)
                    return -1;

                // 大きいものから並べる
                return ot1.compareTo(ot2) * -1;
            }
        });

        // Both lists are refilled from the sorted array, so ReportFileNames[i] is
        // ReportDataList[i].Name afterwards.
        ReportDataList.clear();
        ReportFileNames.clear();

        for (int x = 0; x < s; x++) {
            ReportDataList.add(sl[x]);
            ReportFileNames.add(sl[x].Name);
        }
    }

    /**
     * 指定されたインスタンスの内容をファイルに保存します。<br>
     *
     * @param RD 保存するレポートのインスタンス
     * @return ファイルに保存された状態
     */
    public boolean write(ReportData RD) {
        // The backup update runs before the write, whether or not the write then succeeds.
        AppUtil.Companion.updateDataForBackup();  // バックアップデータを更新
        // The path comes from RD.Name, so a report whose name changed is written to a new file,
        // leaving the old one; rewrite renames first.
        String FileName = ReportDir
                + File.separator + RD.Name + ".yptlxml";
        FormatConvert convert = new FormatConvert();
        return manager.writeXML(convert.XmlSerialize(FileName, RD));
    }

    /**
     * 指定されたインスタンスの内容をファイルに保存します。<br>
     *
     * @param RD    保存するレポートのインスタンス
     * @param blank 新規作成かどうか
     * @return ファイルに保存された状態
     */
    public ReportFileResult AddReport(ReportData RD, boolean blank) {
        ReportFileResult result = ReportFileResult.FailedCreate;

        // 最大数のチェック（300）
        if (ReportDataList.size() >= AppDef.MAX_COUNT_RACELOG_DATA)
            return ReportFileResult.FailedRecordAnyMore;

        // 名前は自動で重複しないようにする
        RD.Name = GetDifferentName(RD.Name);

        if (blank) RD.Tracks.CreateDate = "";   // 作成日をクリアする

        // The length limit applies only to copies and is checked after GetDifferentName, so the
        // suffix counts: a name 3 characters short of the limit that gains (2) reaches it and
        // gives FailedCopyName with no file written.
        if (!blank && RD.Name.length() >= AppDef.MAX_LENGTH_RACELOG_NAME)
            return ReportFileResult.FailedCopyName;

        if (write(RD)) {
            result = ReportFileResult.OK;
            // Reading back by the final name checks that the written file loads.
            RD = read(RD.Name);
        }

        // When the write failed RD still holds the original report, so the lists are reloaded and
        // FailedCreate is returned; when the write succeeded but the re-read gave null,
        // FailedCreate is returned without reloading.
        if (RD != null)
            readAll();
        else
            return ReportFileResult.FailedCreate;

        return result;
    }

    /**
     * 指定されたインスタンスを内容をユーザ操作に基づいてファイルに保存します。<br>
     *
     * @param new_report 新しく作成したレポートのインスタンス
     * @return ファイルに保存された状態
     */
    public ReportFileResult AddReportByUser(ReportData new_report) {
        ReportFileResult result;
        // ファイル名の存在チェック
        if (new_report.Name == null || new_report.Name.isEmpty())
            result = ReportFileResult.FailedRecordName;
        else {
            // The disk check also sees reports hidden by KEY_WORD, which GetDifferentName, looking
            // only at the loaded list, would miss.
            String FileName = ReportDir
                    + File.separator + new_report.Name + ".yptlxml";
            // A name taken on disk is refused instead of suffixed; otherwise the report is added
            // as blank, clearing its date and skipping the length limit.
            if (manager.FileExist(FileName))
                result = ReportFileResult.FailedRecordHomonymous;
            else
                result = AddReport(new_report, true);
        }
        return result;
    }

    /**
     * ライディングレポートのリストに同じ名前がある場合は、
     * 括弧付きの数値を加えた
     * 重複しない名前を取得します。<br>
     *
     * @param pre_name ライディングレポート名のテキスト
     * @return 重複しない名前のテキスト
     */
    public String GetDifferentName(String pre_name) {
        // With existing names Race and Race(2), Race becomes Race(2), the scan restarts and finds
        // that too, then Race(3) is returned; the suffix is built from pre_name, so it never
        // stacks. Only the first ReportDataList.size() names are checked, so the lists must be in
        // step as readAll leaves them.
        String result = pre_name;
        int n = 2;
        for (int i = 0; ReportDataList.size() > i; i++) {
            if (result.equals(ReportFileNames.get(i))) {
                result = pre_name + "(" + String.valueOf(n) + ")";
                n++;
                // -1 so the loop increment brings it back to 0 and the new candidate is checked
                // against every name again.
                i = -1; // 先頭から再確認する
            }
        }
        return result;
    }

    /**
     * ライディングレポートを上書きします。<br>
     * ファイル名を決定します。<br>
     * ライディングレポートのファイルが変更された場合には、
     * 差し替えを行い新しいデータを保存します。<br>
     *
     * @param old_report 上書き前のライディングレポートファイル名
     * @param new_report 上書き後のライディングレポートのデータ
     * @return ライディングレポートファイルは上書き、または差替された結果
     */
    public ReportFileResult rewrite(String old_report, ReportData new_report) {
        ReportFileResult result = ReportFileResult.OK;
        String OldFileName = ReportDir
                + File.separator + old_report + ".yptlxml";
        String NewFileName = ReportDir
                + File.separator + new_report.Name + ".yptlxml";
        File oldFile = new File(OldFileName);
        File newFile = new File(NewFileName);
        // ファイル名の存在チェック
        if (new_report.Name == null || new_report.Name.length() <= 0) {
            // A blank name falls back to the old one and the result becomes FailedRecordName, but
            // the method goes on and may still save the content under the old name.
            new_report.Name = old_report;
            result = ReportFileResult.FailedRecordName;
        } else {
            if (!oldFile.equals(newFile)) {
                if (manager.FileExist(NewFileName)) {
                    // The target name is taken, so the report keeps its old name and the result
                    // becomes FailedRecordHomonymous; the content can still be saved to the old
                    // file.
                    new_report.Name = old_report;
                    result = ReportFileResult.FailedRecordHomonymous;
                }
            }
        }
        // old_fileの存在確認
        if (manager.FileExist(OldFileName)) {
            // Writes only when the report differs from the file on disk; read sets Name to
            // old_report, so a rename with identical content still counts as different. A missing
            // old file means nothing is written.
            if (!new_report.equals(read(old_report))) {
                // ファイルリネーム
                if (!old_report.equals(new_report.Name)) {
                    // Renamed first, then overwritten at the new path; a failed rename returns
                    // FailedSave with the old file in place.
                    if (oldFile.renameTo(newFile)) {
                        setCurrentFileName(new_report.Name);
                        if (!write(new_report))
                            return ReportFileResult.FailedSave;
                    } else
                        return ReportFileResult.FailedSave;
                } else {
                    if (!write(new_report))
                        return ReportFileResult.FailedSave;
                }
            }
        }
        // May be FailedRecordName or FailedRecordHomonymous even though changed content was saved
        // under the old name.
        return result;
    }

    /**
     * ライディングレポートのファイルを削除します。<br>
     *
     * @param FileName ライディングレポートのファイル名
     * @return 削除結果の状態
     */
    public ReportFileResult remove(String FileName) {
        ReportFileResult result = ReportFileResult.FailedDelete;
        String OldFileName = ReportDir + File.separator + FileName + ".yptlxml";
        File OldFile = new File(OldFileName);
        if (manager.FileExist(OldFileName)) {
            // The backup update runs only when the file exists, just before the delete.
            AppUtil.Companion.updateDataForBackup();  // バックアップデータを更新
            // Neither list is updated here; a later readAll drops the removed report.
            if (OldFile.delete())
                return ReportFileResult.OK;
        }
        return result;
    }

    /**
     * ライディングレポートのリストで実行したファイル操作の結果を表す列挙を定義します。<br>
     */
    public enum ReportFileResult {
        /**
         * 成功
         */
        OK,
        /**
         * レポートの最大件数を超えています
         */
        FailedRecordAnyMore,
        /**
         * レポート名が重複しています
         */
        FailedRecordHomonymous,
        /**
         * ファイルの生成に失敗
         */
        FailedCreate,
        /**
         * コピーに失敗
         */
        FailedCopy,
        /**
         * 削除に失敗
         */
        FailedDelete,
        /**
         * ファイルの読み込みに失敗
         */
        FailedLoad,
        /**
         * セーブ失敗
         */
        FailedSave,
        /**
         * ファイル圧縮失敗
         */
        FailedCompress,
        /**
         * ファイル名がブランクです
         */
        FailedRecordName,
        /**
         * ファイル解凍失敗
         */
        FaiedUnConmpress,
        /**
         * ファイルコピー失敗(ファイル名長文字数超過)
         */
        FailedCopyName;
    }
}
