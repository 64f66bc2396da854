package telbetor.powertuner.View

import com.google.gson.reflect.TypeToken

/**
 * シリアライズ用のクラス
 */
internal class DialogEventDequeType : TypeToken<ArrayDeque<MappingBaseFragment.DialogEvent>>()
