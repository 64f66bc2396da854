/*
 * Holds the transition kinds and session list modes used by the screens, and maps each session
 * list mode to the TreasureParam value reported for it.
 */
package telbetor.powertuner.View.base

import telbetor.powertuner.General.treasuredata.TreasureParam

class ViewUtil {
    enum class TransitionType {
        /** 基本的にupの遷移方法に利用する */
        NaviBack,
        /** システムのバックアクション。downのみ、バックボタンクリックと合わせて利用される */
        SystemBack,
        /** MainTabFragmentを利用していて、タブを切り替えた場合の遷移方法として利用 */
        MainTabChange,
        /** OFFLINEから機種選択へ戻る場合など */
        MachineOption,
        /** 機種選択から各Activityへ遷移時などに利用する */
        SelectMachine,
        MapCheck,
        ECULock
    }

    /**
     * SessionListActivityのモード
     */
    enum class SessionListMode {
        Day,
        DC,
        Lap
    }

    companion object {
        fun getTreasureParam(mode: SessionListMode) : TreasureParam {
            // The when has no else, so adding a mode fails to compile until it is mapped; for
            // example, DC maps to cycle.
            return when(mode) {
                SessionListMode.Day -> TreasureParam.day
                SessionListMode.DC -> TreasureParam.cycle
                SessionListMode.Lap ->  TreasureParam.one_cycle
            }
        }
    }
}
