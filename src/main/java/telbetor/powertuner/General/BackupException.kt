/*
 * Carries a backup or restore failure message; the nested Message enum holds fixed texts, passed
 * in through their value because the constructor takes a String.
 */
package telbetor.powertuner.General

class BackupException(message: String) : Exception(message) {
    enum class Message(val value: String) {
        NO_BACKUP_DATA("No Backup Data."),
        COMPRESS_FAILED("Compress is failed."),
        UNCOMPRESS_FAILED("Uncompress is failed."),
        SEARCH_DRIVE_FAILED("Search Drive is failed."),
        WRITE_TO_DRIVE_FAILED("Write to drive is failed."),
        READ_FROM_DRIVE_FAILED("Read from drive is failed."),
        FILE_IO_FAILED("File I/O is failed.");
    }
}
