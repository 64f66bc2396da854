/*
 * Shows the button courses held by AppData.ButtonCourseManager in a list, where the user can add a
 * course through a name-input dialog and delete one by long-pressing it and confirming. Tapping a
 * row, or using the download toolbar item, hands a navigation event to the host activity, and the
 * tutorial item starts an activity. Every dialog is shown on childFragmentManager under a tag, and
 * its answer comes back through onDialogResult, which switches on that tag. The host must
 * implement TimeCourseListEventListener, which onAttach checks. A long press stores the row index
 * in selectPosition, and the later delete confirmation reads it.
 */
package telbetor.powertuner.View

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.Toolbar
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.adapter.CourseListAdapter
import telbetor.powertuner.databinding.FragmentTimeCourseListBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment.MessageType
import telbetor.powertuner.dialog.TextInputDialogFragment
import telbetor.powertuner.event.TimeTabPageEvent
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.ButtonCourseDataManager

/**
 * タイム ボタン コース一覧 Fragment
 */
class TimeCourseListFragment : BaseFragment(), BaseDialogFragment.Callback {
    private lateinit var mContext: Context
    /**
     * Created in showCourseList during onCreateView; onResume and onDialogResult call
     * notifyDataSetChanged on it, so neither may run before the view has been created, or the
     * lateinit access throws.
     */
    private lateinit var courseAdapter: CourseListAdapter

    // イベントリスナー
    private lateinit var mListenerCourseList: TimeCourseListEventListener
    // 削除対象として選択された項目の位置
    private var selectPosition = 0

    /**
     * Assigned in onCreateView and read by showCourseList, which onCreateView calls right after
     * the assignment.
     */
    private lateinit var binding: FragmentTimeCourseListBinding
    override fun getTitle(): String {
        return getString(R.string.screen_title_time_course_list)
    }

    /**
     * Each time the fragment returns to the foreground, the list redraws its rows from the
     * adapter's current data.
     */
    override fun onResume() {
        super.onResume()
        courseAdapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time rather than later: list taps and the download toolbar item both
        // call the listener, so a host without it cannot drive this screen.
        if (context !is TimeCourseListEventListener) {
            throw UnsupportedOperationException("TimeEvent:Listener is not Implementation.")
        }
        // The same host object is kept both as the event listener and as the context.
        mListenerCourseList = context
        mContext = context
    }

    /**
     * DialogFragment Callback
     */
    override fun onDialogResult(
        tag: String?,
        result: BaseDialogFragment.Result,
        data: Bundle?
    ) {
        // Cancel or negative answers, and dialogs without a tag, are ignored, so dismissing any
        // dialog never adds or deletes anything.
        if ((tag == null) || (result != BaseDialogFragment.Result.Positive)) {
            return
        }
        when (tag) {
            // コース名入力ダイアログ
            DIALOG_TAG_INPUT_NAME -> {
                // ダイアログの結果から分岐
                if (data == null) {
                    // Without a result bundle there is no typed name to read.
                    return
                }
                // The create event is logged before the name is checked, so it is recorded even
                // when the name is later refused.
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.time_course_button, TreasureEvent.create
                    )
                )
                // Reads the typed text under the key "text"; the !! throws NullPointerException if
                // the bundle lacks that key.
                val courseName = data.getString("text")!!
                // 入力した名称が他と重複した場合
                val courseRepeatName: String =
                    AppData.ButtonCourseManager.getDifferentName(courseName)
                // getDifferentName is asked for a non-clashing version of the typed name, and any
                // difference from the input counts as a clash. For example, typing a name that
                // already exists yields a different string, so the alert is shown and no course is
                // added.
                if (courseName != courseRepeatName) {
                    // すでに同じ名前のデータが存在する
                    // ダイアログを表示する
                    val withReCourse: MessageDialogFragment = MessageDialogFragment.create(
                        MessageType.ALERT,
                        getString(R.string.common_dlg_title),
                        getString(R.string.time_course_dlg_error_already_course),
                        getString(R.string.common_btn_ok)
                    )

                    // The OK on this alert returns under DIALOG_TAG_ALT_RECORD_SAME_FAILED, whose
                    // branch below does nothing.
                    withReCourse.show(
                        childFragmentManager,
                        DIALOG_TAG_ALT_RECORD_SAME_FAILED
                    )
                    // Returning here keeps addCourse from running for a clashing name.
                    return
                }
                // コース名作成
                val resultAddMesage: ButtonCourseDataManager.CourseNameResult =
                    AppData.ButtonCourseManager.addCourse(courseName)
                // addCourse reports its outcome as a CourseNameResult; any value other than OK
                // shows an error alert instead of refreshing the list.
                if (resultAddMesage != ButtonCourseDataManager.CourseNameResult.OK) {
                    // コース作成失敗のダイアログを表示
                    val messageCourse: String
                    // Empty name, duplicate name and save failure each get their own message. Any
                    // other non-OK result falls through to the general create-error text.
                    if (resultAddMesage == ButtonCourseDataManager.CourseNameResult.FaildNameEmpty) {
                        messageCourse =
                            getString(R.string.time_course_dlg_error_empty_course_name)
                    } else if (resultAddMesage == ButtonCourseDataManager.CourseNameResult.FailedDuplicateName) {
                        messageCourse = getString(R.string.time_course_dlg_error_already_course)
                    } else if (resultAddMesage == ButtonCourseDataManager.CourseNameResult.FailedSaveCourse) {
                        messageCourse = getString(R.string.time_course_dlg_error_save_course)
                    } else {
                        messageCourse = getString(R.string.time_course_dlg_error_create_course)
                    }
                    val withCourseError: MessageDialogFragment = MessageDialogFragment.create(
                        MessageType.ALERT,
                        getString(R.string.common_dlg_alt_save_err_title),
                        messageCourse,
                        getString(R.string.common_btn_ok)
                    )
                    // The alert's answer returns under DIALOG_TAG_ALT_COURSE_ADD_FAILED, which is
                    // handled as a no-op.
                    withCourseError.show(
                        childFragmentManager,
                        DIALOG_TAG_ALT_COURSE_ADD_FAILED
                    )
                } else {
                    // The list is redrawn only after a successful add.
                    courseAdapter.notifyDataSetChanged()
                }
            }

            // コース追加失敗ダイアログ
            DIALOG_TAG_ALT_COURSE_ADD_FAILED -> {}

            // 選択したコースの削除確認ダイアログ
            DIALOG_TAG_DELETE_CONFIRM -> {
                // The delete event is logged before the attempt. The index passed to deleteCourse
                // is selectPosition, which the long press that opened this confirmation stored.
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.time_course_button,
                        TreasureEvent.delete
                    )
                )
                // 削除処理実行
                if (!AppData.ButtonCourseManager.deleteCourse(selectPosition)) {
                    // deleteCourse returned false, so the list is left as it is and an error alert
                    // is shown.
                    val actionLog: MessageDialogFragment = MessageDialogFragment.create(
                        MessageType.ALERT,
                        getString(R.string.common_dlg_alt_delete_err_title),
                        getString(R.string.time_course_dlg_error_delete_course),
                        getString(R.string.common_btn_ok)
                    )

                    // Its answer returns under DIALOG_TAG_ALT_COURSE_DELETE_FAILED, whose branch
                    // does nothing.
                    actionLog.show(
                        childFragmentManager,
                        DIALOG_TAG_ALT_COURSE_DELETE_FAILED
                    )
                } else {
                    // 削除に成功したら一覧を更新
                    courseAdapter.notifyDataSetChanged()
                }
            }

            // コース削除失敗ダイアログ
            DIALOG_TAG_ALT_COURSE_DELETE_FAILED -> {}

            // データコース最大保存数越ダイアログ
            DIALOG_TAG_ALT_COURSE_MAX_FAILED -> {}

            // コース読み込み失敗ダイアログ
            DIALOG_TAG_ALT_COURSE_LOAD_FAILED -> {}

            // 同じ名前のコースデータの対処
            DIALOG_TAG_ALT_RECORD_SAME_FAILED -> {}
        }
    }

    /**
     * データコースの名称入力ダイアログ
     */
    private fun inputName() {
        // 重複しないデフォルト名を登録名の初期値として設定
        val proposalName = AppData.ButtonCourseManager.getDifferentName(
            getString(R.string.time_course_default_name)
        )
        // The suggested name is prefilled, but the user may edit it, so onDialogResult checks the
        // returned text for clashes again before adding.
        val withNameDialog: TextInputDialogFragment = TextInputDialogFragment.create(
            getString(R.string.time_button_dlg_request_course_name_input),
            "", proposalName,
            getString(R.string.common_btn_ok),
            getString(R.string.common_btn_cancel)
        )
        // The tag routes the answer to the DIALOG_TAG_INPUT_NAME branch of onDialogResult.
        withNameDialog.show(childFragmentManager, DIALOG_TAG_INPUT_NAME)
    }

    /**
     * Implemented by the host activity. It gets GoToLapList with the tapped row's position, and
     * GoToDownloadLapData with position 0.
     */
    interface TimeCourseListEventListener {
        // 一覧タブ内のイベント
        fun onTimeCourseListEvent(event: TimeTabPageEvent, position: Int)
    }

    /**
     * リスト項目ロングタップ
     */
    private inner class ListItemLongClickListener : AdapterView.OnItemLongClickListener {
        /**
         * Only remembers the row and asks for confirmation; the deletion itself waits for a
         * positive answer in onDialogResult.
         */
        override fun onItemLongClick(
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ): Boolean {
            // ロングタップイベント
            // コースの削除処理を呼び出す
            selectPosition = position

            // 選択したデータコースを削除するか確認ダイアログを表示
            val actionLog: ConfirmDialogFragment = ConfirmDialogFragment.create(
                getString(R.string.common_dlg_confirm),
                getString(R.string.common_dlg_cfm_delete_msg),
                getString(R.string.common_btn_ok),
                getString(R.string.common_btn_cancel)
            )

            actionLog.show(childFragmentManager, DIALOG_TAG_DELETE_CONFIRM)
            // Returning true consumes the long press, so the ordinary item click does not also
            // fire and open the lap list.
            return true
        }
    }

    /**
     * リスト項目タップ
     */
    private inner class ListItemClickListener : AdapterView.OnItemClickListener {
        /**
         * Logs the selection and passes the tapped position on to the host, which handles the move
         * to the lap list.
         */
        override fun onItemClick(
            parent: AdapterView<*>,
            view: View,
            position: Int,
            id: Long
        ) {
            TreasurePowerTuner.addEvent(
                TreasureQuery(
                    TreasureScreen.time_course_button, TreasureEvent.select
                )
            )
            // ラップリスト画面へ
            mListenerCourseList.onTimeCourseListEvent(TimeTabPageEvent.GoToLapList, position)
        }
    }

    /**
     * Builds the view, wires the toolbar menu, fills the list, logs the page view, and shows a
     * load-failure alert if the course data did not load.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = FragmentTimeCourseListBinding.inflate(inflater, container, false)

        AppUtil.setViewSaveEnabled(binding.getRoot(), false, true)
        // Registers this instance as the current fragment in the shared AppData.
        AppData.CurrentTimeTabFragment = this

        // メニュー
        val toolBar = binding.timeCourseToolBar
        // The menu is inflated straight onto the layout's toolbar, so item taps come to the
        // listener below, not to the options-menu callbacks.
        toolBar.inflateMenu(R.menu.time_course_menu)
        toolBar.setOnMenuItemClickListener(
            Toolbar.OnMenuItemClickListener { item ->
                val id = item.getItemId()

                // Adding a course checks the maximum first: at the limit only an alert is shown,
                // and the name dialog never opens.
                if (id == R.id.time_course_new) {
                    // 追加
                    if (AppData.ButtonCourseManager.isCourseMax()) {
                        // 現在のコースの最大値を越えた
                        val withRetry: MessageDialogFragment = MessageDialogFragment.create(
                            MessageType.ALERT,
                            getString(R.string.common_dlg_title),
                            getString(R.string.time_course_dlg_error_any_more_course),
                            getString(R.string.common_btn_ok)
                        )

                        withRetry.show(
                            childFragmentManager,
                            DIALOG_TAG_ALT_COURSE_MAX_FAILED
                        )
                    } else {
                        // コース名入力ダイアログを表示
                        inputName()
                    }
                } else if (id == R.id.time_course_download) {
                    // DLボタン
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                            TreasureScreen.time_course_button, TreasureEvent.transition,
                            TreasureScreen.time_dl_lap_button
                        )
                    )
                    // Position 0 is passed only to fill the parameter, since no list row is
                    // involved.
                    mListenerCourseList.onTimeCourseListEvent(TimeTabPageEvent.GoToDownloadLapData, 0)
                } else if (id == R.id.time_course_help) {
                    // チュートリアル
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                            TreasureScreen.time_course_button, TreasureEvent.transition,
                            TreasureScreen.time_button_tutorial
                        )
                    )
                    startActivity(
                        Intent(
                            activity?.getApplication(),
                            TimeButtonTutorialActivity::class.java
                        )
                    )
                }

                // Every menu tap is reported as handled, unknown item IDs included.
                true
            })

        // The list is filled before the load check, so it is shown even when loading failed.
        showCourseList()

        TreasurePowerTuner.addEvent(
            TreasureQuery(
                TreasureScreen.time_course_button, TreasureEvent.show_page
            )
        )

        // Load failure is reported with an alert whose answer is ignored; the screen still stays
        // usable.
        if (!AppData.ButtonCourseManager.isLoadSuccessed) {
            val errAlt: MessageDialogFragment = MessageDialogFragment.create(
                MessageType.ALERT,
                getString(R.string.common_dlg_alt_load_err_title),
                getString(R.string.time_course_dlg_error_load_course),
                getString(R.string.common_btn_ok)
            )

            errAlt.show(
                childFragmentManager,
                DIALOG_TAG_ALT_COURSE_LOAD_FAILED
            )
        }

        return binding.getRoot()
    }

    /**
     * 一覧リスト表示
     */
    private fun showCourseList() {
        // The adapter wraps the collection that getAllCourseDatas returns. requireActivity throws
        // if the fragment is not attached to an activity.
        courseAdapter = CourseListAdapter(
            requireActivity(),
            AppData.ButtonCourseManager.getAllCourseDatas()
        )

        binding.listViewCourseList.setAdapter(courseAdapter)
        // リスト長押し
        binding.listViewCourseList.setOnItemLongClickListener(ListItemLongClickListener())
        // リストタップ
        binding.listViewCourseList.setOnItemClickListener(ListItemClickListener())
    }

    /**
     * The tag strings must stay distinct, since onDialogResult tells the dialogs apart only by
     * them.
     */
    companion object {
        /**
         * Callable from Java as a static method.
         */
        @JvmStatic
        fun newInstance(): TimeCourseListFragment {
            // The arguments bundle is left empty; nothing in this fragment reads arguments.
            val args = Bundle()
            val fragment = TimeCourseListFragment()
            fragment.setArguments(args)
            return fragment
        }

        // ダイアログTAG名
        // コース名入力ダイアログ
        private const val DIALOG_TAG_INPUT_NAME = "DIALOG_TAG_INPUT_NAME"

        // コース新規追加失敗ダイアログ
        private const val DIALOG_TAG_ALT_COURSE_ADD_FAILED = "DIALOG_TAG_ALT_COURSE_ADD_FAILED"

        // 選択したデータコースの削除確認ダイアログ
        private const val DIALOG_TAG_DELETE_CONFIRM = "DIALOG_TAG_DELETE_CONFIRM"

        // 選択したコースの削除失敗ダイアログ
        private const val DIALOG_TAG_ALT_COURSE_DELETE_FAILED = "DIALOG_TAG_ALT_COURSE_DELETE_FAILED"

        // 選択したコースの同一ダイアログ
        private const val DIALOG_TAG_ALT_RECORD_SAME_FAILED = "DIALOG_TAG_ALT_RECORD_SAME_FAILED"

        // データコース最大保存数越ダイアログ
        private const val DIALOG_TAG_ALT_COURSE_MAX_FAILED = "DIALOG_TAG_ALT_COURSE_MAX_FAILED"

        // コース読み込み失敗ダイアログ
        private const val DIALOG_TAG_ALT_COURSE_LOAD_FAILED = "DIALOG_TAG_ALT_COURSE_LOAD_FAILED"
    }
}
