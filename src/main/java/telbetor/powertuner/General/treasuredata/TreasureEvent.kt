/*
 * Lists the analytics event kinds. lowercaseRaw lowercases each constant's name, so Import and
 * switch_page give import and switch_page.
 */
package telbetor.powertuner.General.treasuredata

enum class TreasureEvent {
    show_page,
    switch_page,
    transition,
    create,
    edit,
    delete,
    Import,
    select,
    check,
    search,
    share,
    copy,
    auto_save,
    lock,
    send,
    switch_tab,
    edit_detail,
    switch_edit_mode,
    switch_XXX_XXX_use,
    back_page,
    link,
    release,
    record,
    receive,
    auto_receive,
    reset,
    backup,
    restore,
    auto_backup,
    jump,
    select_link,
    register,
    change,
    send_mail;

    val lowercaseRaw get() = name.lowercase()
}
