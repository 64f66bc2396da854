/*
 * Holds one riding report as public text fields arranged in a small tree: the report's own name
 * and notes, a Track with the creation date and course conditions, and a Bikesetup that nests tire
 * models, tire pressures, rear shock and front fork settings. Every text field starts as an empty
 * string except Name, which starts from a string resource, and the constructors build every nested
 * part, so a fresh report has no null branches. The *InfoStrings methods flatten the tree into
 * fixed-order arrays whose lengths match the four item-count fields, and equals and hashCode walk
 * the same tree field by field. The nested types are inner classes, so each instance belongs to an
 * enclosing ReportData.
 */
package telbetor.powertuner.model;

import java.util.Objects;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.R;

/**
 * ライディングレポートの情報を保持するモデルクラスです。<br>
 *
 */
public class ReportData {
    /**
     * レースログのバージョンを示します。<br>
     */
    public final static int RACE_LOG_FILE_VERSION = 3;

    // region ... RACE LOGのXMLタグのラベルの定義 ...

    /**
     * レースログのXML情報の属性名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_ATTRIBUTE_VERSION = "Version";
    /**
     * レースログのXML情報のルートタグ名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_RACELOG = "RaceLog";
    /**
     * レースログのXML情報の日付を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_DATE = "Date";
    /**
     * レースログのXML情報のレースイベント名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_EVENT = "Event";
    /**
     * レースログのXML情報の順位を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FINISH = "Finish";
    /**
     * レースログのXML情報のマップ名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_PT = "PT";
    /**
     * レースログのXML情報のコース名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TRACK = "Track";
    /**
     * レースログのXML情報のコース構成を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_COMPOSITION = "Composition";
    /**
     * レースログのXML情報の天気を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_WEATHER = "Weather";
    /**
     * レースログのXML情報の気圧を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_PRESSURE = "Pressure";
    /**
     * レースログのXML情報のセッティング名を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_SETUP = "Setup";
    /**
     * レースログのXML情報のタイヤ型式を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_MODEL = "TireModel";
    /**
     * レースログのXML情報のタイヤ型式のフロントを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_MODEL_FRONT = "Front";
    /**
     * レースログのXML情報のタイヤ型式のリアを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_MODEL_REAR = "Rear";
    /**
     * レースログのXML情報のタイヤ空気圧を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_PRESSURE = "TirePressure";
    /**
     * レースログのXML情報のタイヤ空気圧のフロントを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_PRESSURE_FRONT = "Front";
    /**
     * レースログのXML情報のタイヤ空気圧のリアを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TIRE_PRESSURE_REAR = "Rear";
    /**
     * レースログのXML情報のコース特性を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TRACK_CONDITION = "TrackCondition";
    /**
     * レースログのXML情報の天気を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_WEATHER_CONDITION = "WeatherCondition";
    /**
     * レースログのXML情報の気温を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_TEMPERATURE = "Temperature";
    /**
     * レースログのXML情報のホイールベースを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_WHEEL_BASE = "WheelBase";
    /**
     * レースログのXML情報のフィナルギヤレシオを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FINAL_GEARING = "FinalGearing";
    /**
     * レースログのXML情報のコースの路面状態を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_CONDITION = "Condition";
    /**
     * レースログのXML情報のリアショックを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK = "RearShock";
    /**
     * レースログのXML情報のリアショック車高を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK_HEIGHT = "RideHeight";
    /**
     * レースログのXML情報のリアショック高速圧側設定を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK_HIGH_SPEED = "HighSpeed";
    /**
     * レースログのXML情報のリアショック低速圧側設定を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK_LOW_SPEED = "LowSpeed";
    /**
     * レースログのXML情報のリアショック伸側設定を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK_REBOUND = "Rebound";
    /**
     * レースログのXML情報のリアショックばね定数を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_REAR_SHOCK_SPRING_RATE = "SpringRate";
    /**
     * レースログのXML情報のフロントフォークを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK = "FrontFork";
    /**
     * レースログのXML情報のフロントフォーク車高を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK_HEIGHT = "ForkHeight";
    /**
     * レースログのXML情報のフロントフォーク圧側設定を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK_COMPRESSION = "Compression";
    /**
     * レースログのXML情報のフロントフォーク伸側設定を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK_REBOUND = "Rebound";
    /**
     * レースログのXML情報のフロントフォークばね定数を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK_SPRING_RATE = "SpringRate";
    /**
     * レースログのXML情報のフロントフォーク油量を表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_FRONT_FORK_OIL_VOLUME = "OilVolume";
    /**
     * レースログのXML情報のメモを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_NOTES = "Notes";
    /**
     * レースログのXML情報のコメントを表すラベルです。<br>
     */
    public static final String RACE_LOG_XML_TAG_COMMENTS = "Comments";

    // endregion

    /**
     * ファイル名のフィールドの項目数を表します。<br>
     */
    public int NameInfoItemCount = 1;
    /**
     * 作成日のフィールドの項目数を表します。<br>
     */
    public int DateInfoItemCount = 1;
    /**
     * コースの情報のフィールドの項目数を表します。<br>
     */
    public int TrackInfoItemCount = 7;
    /**
     * セットアップのフィールドの項目数を表します。<br>
     */
    public int BikeSetupItemCount = 17;

    /**
     * このレポートの名前を設定または取得します。<br>
     */
    public String Name = AppUtil.Companion.getString(R.string.file_name_default_race_log);
    /**
     * このレポートの備考を設定または取得します。<br>
     */
    public String Notes = "";
    /**
     * このレポートに記録対象コースを設定または取得します。<br>
     */
    public Track Tracks = new Track();
    /**
     * このレポートのバイクのセットアップ情報を設定または取得します。<br>
     */
    public Bikesetup Setups = new Bikesetup();

    /**
     * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
     * 同じクラスの新しいオブジェクトを生成してフィールド内容の差異を比較します。<br>
     * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
     * ファイルの保存に使われています。<br>
     *
     * @param o 比較するオブジェクト
     * @return オブジェクトが現在のクラスと同じクラスのインスタンス
     */
    public boolean equals(Object o) {
        // result starts false and every branch below overwrites it, so the single return reports
        // whichever check matched.
        boolean result = false;
        // A report compared with itself is equal at once, before any field is read.
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            // getClass is used rather than instanceof, so an instance of a subclass never equals a
            // plain ReportData even when all fields match; null is unequal.
            result = false;
        } else {
            // The cast cannot fail here because the class check above has matched.
            ReportData r = (ReportData) o;
            // The four item counts are compared as ints first, then the text fields and the two
            // nested parts through Objects.equals, which counts two nulls as equal and a null
            // against a value as different. Tracks and Setups use their own field-by-field equals,
            // so one differing leaf, such as Setups.front.oil_volume "10" against "11", makes the
            // whole report unequal; && stops at the first mismatch.
            result = this.NameInfoItemCount == r.NameInfoItemCount &&
                    this.DateInfoItemCount == r.DateInfoItemCount &&
                    this.TrackInfoItemCount == r.TrackInfoItemCount &&
                    this.BikeSetupItemCount == r.BikeSetupItemCount &&

                    Objects.equals(this.Name, r.Name) &&
                    Objects.equals(this.Notes, r.Notes) &&
                    Objects.equals(this.Tracks, r.Tracks) &&
                    Objects.equals(this.Setups, r.Setups);
        }
        // Single exit point; true only when the identity check or every field comparison
        // succeeded.
        return result;
    }

    /**
     * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
     *
     * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
     */
    public int hashCode() {
        // Hashes the same eight values that equals compares, so equal reports give equal hashes;
        // the argument order differs from equals, which does not affect that rule. Because the
        // nested hashes come from mutable fields, changing any field of a report held in a HashSet
        // or used as a HashMap key changes its hash.
        return Objects.hash(Name, Notes, Tracks, Setups,
                NameInfoItemCount, DateInfoItemCount,
                TrackInfoItemCount, BikeSetupItemCount);

    }

    /**
     * レポート名の項目の一覧リストを取得します。<br>
     *
     * @return レポート名の項目の一覧リスト
     */
    public String[] NameInfoStrings() {
        // One element, matching NameInfoItemCount; the array takes the Name value at call time.
        return new String[]{
                Name
        };
    }

    /**
     * レポートの作成日の項目の一覧リストを取得します。<br>
     *
     * @return レポートの作成日の項目の一覧リスト
     */
    public String[] DateInfoStrings() {
        // The creation date is kept in Tracks, not at report level; one element, matching
        // DateInfoItemCount.
        return new String[]{
                Tracks.CreateDate
        };
    }

    /**
     * レポートの計測コースの項目の一覧リストを取得します。<br>
     *
     * @return レポートの計測コースの項目の一覧リスト
     */
    public String[] TrackInfoStrings() {
        // Seven elements, matching TrackInfoItemCount, in the order event, finishing, composition,
        // condition, weather, airtemp, airpress; airtemp comes before airpress here although the
        // fields are declared the other way round, and CreateDate is not part of it since
        // DateInfoStrings returns it.
        return new String[]{
                Tracks.event,
                Tracks.finishing,
                Tracks.composition,
                Tracks.condition,
                Tracks.weather,
                Tracks.airtemp,
                Tracks.airpress
        };
    }

    /**
     * レポートのセットアップの項目の一覧リストを取得します。<br>
     *
     * @return レポートのセットアップの項目の一覧リスト
     */
    public String[] SetupInfoStrings() {
        // Seventeen elements, matching BikeSetupItemCount (1 + 2 + 2 + 2 + 5 + 5): setting name,
        // front and rear tire model, front and rear tire pressure, wheelbase, final gearing, five
        // rear-shock values, then five front-fork values. In the fork block oil_volume precedes
        // spring_rate, the reverse of the Frontfork field order, so a value's meaning is fixed by
        // its index here, not by the class layout.
        return new String[]{
                Setups.SettingName,
                Setups.models.TireModelF,
                Setups.models.TireModelR,
                Setups.pressures.TirePressF,
                Setups.pressures.TirePressR,
                Setups.Wheelbase,
                Setups.FinalGearing,
                Setups.rear.rideheight,
                Setups.rear.high_speed,
                Setups.rear.low_speed,
                Setups.rear.rebound_setting,
                Setups.rear.spring_rate,
                Setups.front.forkheight,
                Setups.front.compression_setting,
                Setups.front.rebound_setting,
                Setups.front.oil_volume,
                Setups.front.spring_rate
        };
    }

    /**
     * レポートの備考の項目の一覧リストを取得します。<br>
     *
     * @return レポートの備考の項目の一覧リスト
     */
    public String[] NotesInfoStrings() {
        // One element with the report-level Notes; nothing from Tracks or Setups is included.
        return new String[]{
                Notes
        };
    }

    /**
     * コースの情報を保持します。<br>
     */
    public class Track {
        /**
         * レポートの作成日のテキストを設定または取得します。<br>
         */
        public String CreateDate;
        /**
         * 計測コースのイベントのテキストを設定または取得します。<br>
         */
        public String event;
        /**
         * 計測コースの順位のテキストを設定または取得します。<br>
         */
        public String finishing;
        /**
         * 計測コースの構成のテキストを設定または取得します。<br>
         */
        public String composition;
        /**
         * 計測コースの路面のテキストを設定または取得します。<br>
         */
        public String condition;
        /**
         * 計測コースの天気のテキストを設定または取得します。<br>
         */
        public String weather;
        /**
         * 計測コースの気圧のテキストを設定または取得します。<br>
         */
        public String airpress;
        /**
         * 計測コースの気温のテキストを設定または取得します。<br>
         */
        public String airtemp;

        /**
         * インスタンスを初期化します。<br>
         */
        public Track() {
            // Every field starts as an empty string rather than null, so the info arrays and
            // equals see "" for anything never set, and two fresh Track objects are equal.
            CreateDate = "";
            event = "";
            finishing = "";
            composition = "";
            condition = "";
            weather = "";
            airpress = "";
            airtemp = "";
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                // As in ReportData.equals, null or a different runtime class is unequal.
                result = false;
            } else {
                Track t = (Track) o;
                // All eight fields are compared, CreateDate included, so two tracks that differ
                // only in date are unequal. The enclosing ReportData is not part of the check, so
                // Track objects from two different reports can be equal.
                result = Objects.equals(this.CreateDate, t.CreateDate) &&
                        Objects.equals(this.event, t.event) &&
                        Objects.equals(this.finishing, t.finishing) &&
                        Objects.equals(this.composition, t.composition) &&
                        Objects.equals(this.condition, t.condition) &&
                        Objects.equals(this.weather, t.weather) &&
                        Objects.equals(this.airtemp, t.airtemp) &&
                        Objects.equals(this.airpress, t.airpress);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Same eight fields as equals, so equal tracks hash alike.
            return Objects.hash(CreateDate, event, finishing,
                    composition, condition, weather,
                    airtemp, airpress);
        }
    }

    /**
     * バイクのセットアップを保持します。<br>
     */
    public class Bikesetup {
        /**
         * セッティング名のテキストを設定または取得します。<br>
         */
        public String SettingName;
        /**
         * ホイールベースのテキストを設定または取得します。<br>
         */
        public String Wheelbase;
        /**
         * ドライブレシオのテキストを設定または取得します。<br>
         */
        public String FinalGearing;
        /**
         * タイヤ型式のセットアップを設定または取得します。<br>
         */
        public Tiremodel models;
        /**
         * タイヤ空気圧のセットアップを設定または取得します。<br>
         */
        public Tirepressure pressures;
        /**
         * リアショックのセットアップを設定または取得します。<br>
         */
        public Fearshock rear;
        /**
         * フロントフォークのセットアップを設定または取得します。<br>
         */
        public Frontfork front;

        /**
         * インスタンスを初期化します。<br>
         */
        public Bikesetup() {
            // The three text fields start empty and the four nested parts are created here, so
            // models, pressures, rear and front are never null on a fresh setup and
            // SetupInfoStrings can read through them without checks. The nested constructors take
            // this setup's enclosing ReportData as their outer instance.
            SettingName = "";
            Wheelbase = "";
            FinalGearing = "";
            models = new Tiremodel();
            pressures = new Tirepressure();
            rear = new Fearshock();
            front = new Frontfork();
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                Bikesetup bs = (Bikesetup) o;
                // The three text fields first, then the four nested parts through their own
                // equals, so every tire, shock and fork value takes part; a nested part set to
                // null equals only another null.
                result = Objects.equals(SettingName, bs.SettingName) &&
                        Objects.equals(Wheelbase, bs.Wheelbase) &&
                        Objects.equals(FinalGearing, bs.FinalGearing) &&
                        Objects.equals(models, bs.models) &&
                        Objects.equals(pressures, bs.pressures) &&
                        Objects.equals(rear, bs.rear) &&
                        Objects.equals(front, bs.front);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Combines the three texts with the nested parts' field-based hashes, matching what
            // equals compares.
            return Objects.hash(SettingName, Wheelbase, FinalGearing,
                    models, pressures,
                    rear, front);
        }
    }

    /**
     * タイヤ型式のセットアップを保持します。<br>
     */
    public class Tiremodel {
        /**
         * フロントタイヤ型式のテキストを設定または取得します。<br>
         */
        public String TireModelF;
        /**
         * リアタイヤ型式のテキストを設定または取得します。<br>
         */
        public String TireModelR;

        /**
         * インスタンスを初期化します。<br>
         */
        public Tiremodel() {
            // Both start empty; they fill indices 1 and 2 of SetupInfoStrings.
            TireModelF = "";
            TireModelR = "";
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            // Same three steps as the outer equals: identity, then runtime class, then fields.
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                Tiremodel f = (Tiremodel) o;
                // Front then rear as separate fields, so swapping the front and rear models makes
                // two objects unequal.
                result = Objects.equals(TireModelF, f.TireModelF) &&
                        Objects.equals(TireModelR, f.TireModelR);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Same two fields as equals.
            return Objects.hash(TireModelF, TireModelR);
        }
    }

    /**
     * タイヤ空気圧のセットアップを保持します。<br>
     */
    public class Tirepressure {
        /**
         * フロントタイヤ空気圧のテキストを設定または取得します。<br>
         */
        public String TirePressF;
        /**
         * リアタイヤ空気圧のテキストを設定または取得します。<br>
         */
        public String TirePressR;

        /**
         * インスタンスを初期化します。<br>
         */
        public Tirepressure() {
            // Both start empty; they fill indices 3 and 4 of SetupInfoStrings.
            TirePressF = "";
            TirePressR = "";
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                Tirepressure tp = (Tirepressure) o;
                // Pressures are compared as text, so "2.0" and "2.00" count as different.
                result = Objects.equals(TirePressF, tp.TirePressF) &&
                        Objects.equals(TirePressR, tp.TirePressR);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Same two fields as equals.
            return Objects.hash(TirePressF, TirePressR);
        }
    }

    /**
     * リアショックのセットアップを管理します。<br>
     */
    public class Fearshock {
        /**
         * リアショックのライドハイトのテキストを設定または取得します。<br>
         */
        public String rideheight; // ride height
        /**
         * リアショックの高速圧側設定のテキストを設定または取得します。<br>
         */
        public String high_speed; // high_speed compression
        /**
         * リアショックの低速圧側設定のテキストを設定または取得します。<br>
         */
        public String low_speed; // low_speed compression
        /**
         * リアショックの伸び側設定のテキストを設定または取得します。<br>
         */
        public String rebound_setting;
        /**
         * リアショックのばね定数のテキストを設定または取得します。<br>
         */
        public String spring_rate;

        /**
         * インスタンスを初期化します。<br>
         */
        public Fearshock() {
            // All five start empty; in SetupInfoStrings they take indices 7 to 11 in declaration
            // order.
            rideheight = "";
            high_speed = "";
            low_speed = "";
            rebound_setting = "";
            spring_rate = "";
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                Fearshock fs = (Fearshock) o;
                // All five rear-shock values are compared as text, in declaration order.
                result = Objects.equals(rideheight, fs.rideheight) &&
                        Objects.equals(high_speed, fs.high_speed) &&
                        Objects.equals(low_speed, fs.low_speed) &&
                        Objects.equals(rebound_setting, fs.rebound_setting) &&
                        Objects.equals(spring_rate, fs.spring_rate);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Same five fields as equals.
            return Objects.hash(rideheight,
                    high_speed, low_speed,
                    rebound_setting, spring_rate);
        }
    }

    /**
     * フロントフォークのセットアップを保持します。<br>
     */
    public class Frontfork {
        /**
         * フロントフォークの車高のテキストを設定または取得します。<br>
         */
        public String forkheight;
        /**
         * フロントフォークの圧側設定のテキストを設定または取得します。<br>
         */
        public String compression_setting;
        /**
         * フロントフォークの伸側設定のテキストを設定または取得します。<br>
         */
        public String rebound_setting;
        /**
         * フロントフォークの油量のテキストを設定または取得します。<br>
         */
        public String oil_volume;
        /**
         * フロントフォークのばね定数のテキストを設定または取得します。<br>
         */
        public String spring_rate;

        /**
         * インスタンスを初期化します。<br>
         */
        public Frontfork() {
            // All five start empty; in SetupInfoStrings they take indices 12 to 16, with
            // oil_volume at 15 and spring_rate at 16.
            forkheight = "";
            compression_setting = "";
            rebound_setting = "";
            oil_volume = "";
            spring_rate = "";
        }

        /**
         * オブジェクトが現在のクラスと同じクラスのインスタンスであるかどうか判定します。<br>
         * 戻り値はフィールドの差異が無ければ true が返ります。そうでなければ false <br>
         * ファイルの保存に使われています。<br>
         *
         * @param o 比較するオブジェクト
         * @return オブジェクトが現在のクラスと同じクラスのインスタンス
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (this == o) {
                result = true;
            } else if (o == null || getClass() != o.getClass()) {
                result = false;
            } else {
                Frontfork ff = (Frontfork) o;
                // Compares all five fork values as text; rebound_setting and spring_rate here are
                // separate from the fields of the same names in Fearshock.
                result = Objects.equals(forkheight, ff.forkheight) &&
                        Objects.equals(compression_setting, ff.compression_setting) &&
                        Objects.equals(rebound_setting, ff.rebound_setting) &&
                        Objects.equals(oil_volume, ff.oil_volume) &&
                        Objects.equals(spring_rate, ff.spring_rate);
            }
            return result;
        }

        /**
         * フィールドオブジェクトの値から、このオブジェクトのハッシュコードを取得します。<br>
         *
         * @return フィールドオブジェクトの値から、このオブジェクトのハッシュコード
         */
        public int hashCode() {
            // Same five fields as equals.
            return Objects.hash(forkheight, compression_setting,
                    rebound_setting, oil_volume,
                    spring_rate);
        }
    }
}
