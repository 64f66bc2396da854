package telbetor.powertuner.View

import com.google.gson.reflect.TypeToken
import java.util.ArrayDeque

/**
 * シリアライズ用のクラス
 */
internal class DialogEventJavaDequeType : TypeToken<ArrayDeque<MappingBaseFragment.DialogEvent>>()
