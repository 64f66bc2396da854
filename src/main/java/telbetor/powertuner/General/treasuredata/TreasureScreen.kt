package telbetor.powertuner.General.treasuredata

/**
 * The constant names are the screen values sent with each query, so renaming one changes the
 * logged text.
 */
enum class TreasureScreen {
    connect_tutorial,           // 接続チュートリアル
    machine_list,               // マシン選択画面
    machine_info,               // マシン情報画面
    mapping_list,               // マッピングリスト画面
    mapping_edit,               // マッピング編集画面
    fi_detail,                  // FIマップ編集画面
    ig_detail,                  // IGマップ編集画面
    mapping_tips,               // マッピングチップスリスト画面
    mapping_check,              // マッピングチェック画面
    faq_list,                   // FAQリスト画面
    faq_detail,                 // FAQ詳細画面
    time_course_button,         // ボタンタイム計測画面
    time_course_gps,            // GPSタイム計測画面
    time_lap_list_button,       // ボタンタイムラップリスト画面
    time_lap_list_gps,          // GPSタイムラップリスト画面
    time_dl_lap_button,         // 外部データラップリスト画面
    time_button_tutorial,       // ボタンタイムチュートリアル画面
    touring_monitor,            // モニタリング画面
    race_log_list,              // レースログ選択画面
    race_log_edit,              // レースログ編集画面
    time_list_button_modal,     // ボタンタイムリスト画面(モーダル遷移)
    time_list_gps_modal,        // GPSタイムリスト画面(モーダル遷移)
    maintenance,                // メンテナンス画面
    maintenance_trip_time_1,    // トリップ・時間管理(1項目)画面
    maintenance_trip_time_2,    // トリップ・時間管理(2項目)画面
    maintenance_trip_time_3,    // トリップ・時間管理(3項目)画面
    maintenance_detail_1,       // メンテナンス詳細(1項目)画面
    maintenance_detail_2,       // メンテナンス詳細(2項目)画面
    maintenance_detail_3,       // メンテナンス詳細(3項目)画面
    options,                    // 設定画面
    options_units,              // 設定 単位画面
    options_connect_tutorial,   // 設定 接続チュートリアル
    options_eula,               // 設定 EULA画面
    backup_restore,             // 設定 バックアップ・リストア画面
    options_machine,            // 設定 マシン
    options_ecu_password,       // 設定 ECUパスワード保存機能オプション画面
    options_multi_func,         // 設定 多機能アクセサリー画面
    navbar,                     // ナビゲーションバー

    register_ecu_password_1,    // ECUパスワード登録画面1
    register_ecu_password_2,    // ECUパスワード登録画面2
    register_ecu_password_3,    // ECUパスワード登録画面3
    change_ecu_password_1,      // ECUパスワード変更画面1
    change_ecu_password_2,      // ECUパスワード変更画面2
    delete_ecu_password,        // ECUパスワード削除モーダル画面
    ecu_lock;                   // ECUロック画面

    /**
     * Every name is already lowercase, so this equals name, e.g. "ecu_lock".
     */
    val lowercaseRaw: String
        get() { return this.name.lowercase() }
}
