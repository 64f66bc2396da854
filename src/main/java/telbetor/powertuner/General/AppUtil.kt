/*
 * Collects the app's shared helpers as companion members of AppUtil: localized strings and number
 * and date formatting, version comparison, time-unit conversion, ECU password checks and encoding,
 * RSA and AES helpers, and small file and view utilities. The language from appLanguageCode drives
 * every locale-aware formatter and resource lookup here, and it is re-read from
 * AppConfigDataManager on each access, so a language change takes effect on the next call. Most
 * helpers reach Android resources, preferences or directories through AppContext.instance, which
 * must already be set up before any of them is called.
 */
package telbetor.powertuner.General

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Environment
import android.os.LocaleList
import android.os.StatFs
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.preference.PreferenceManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.charset.StandardCharsets
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import telbetor.powertuner.R
import telbetor.powertuner.model.AppConfigData
import telbetor.powertuner.model.AppConfigDataManager

/**
 * Holds no instance state; every helper lives in the companion object and is called as
 * AppUtil.name.
 */
class AppUtil {
    /**
     * Outcome of checkVersion, where Invalid covers missing, malformed or non-numeric version
     * text.
     */
    enum class VersionCheckResult {
        In,
        Out,
        Invalid
    }

    /**
     * Selects, in checkVersion, which side of the base version counts as In.
     */
    enum class LimitType {
        Upper,
        Lower
    }

    /**
     * Pairs AES ciphertext with the random IV used to make it, since decryption needs both.
     */
    class AESEncryptionResult(val encrypted: ByteArray, val iv: IvParameterSpec)

    companion object {
        private const val secPerDay = 86400L
        /**
         * Milliseconds per second, used for all millisecond and Unix-second conversions below.
         */
        private const val unixFactor = 1000L

        val appLanguageCode: String
            get() {
                // A concrete language stored in the config is returned unchanged; only the Local
                // setting falls through to the device locale lookup.
                var code = AppConfigDataManager.getInstance().config.language
                if (code == AppConfigData.Language.Local) {
                    // Only the first entry of the system locale list is consulted, so secondary
                    // device languages are ignored.
                    val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).get(0)
                    var found = false
                    if (locale != null) {
                        val codeText = locale.language
                        for (codeItem in AppConfigData.Language.values()) {
                            if (codeText == codeItem.id) {
                                found = true
                                code = codeItem
                                break
                            }
                        }
                        if (!found) {
                            // Java locales can report Indonesian as the legacy code "in", which
                            // matches no id in the enum and is mapped here by hand.
                            if (codeText == "in") {
                                code = AppConfigData.Language.Indonesian
                                found = true
                            }
                        }
                    }
                    // Reached when the system has no locale or its language has no matching entry,
                    // so English is the final fallback.
                    if (!found) {
                        code = AppConfigData.Language.English
                    }
                }
                return code.id
            }

        fun getString(resId: Int): String {
            // Builds a throwaway context with the app language on each call, so the string follows
            // the app setting rather than the device locale.
            val locale = Locale(appLanguageCode)
            val config = Configuration(AppContext.instance.applicationContext.resources.configuration)
            config.setLocale(locale)
            return AppContext.instance.applicationContext.createConfigurationContext(config).getString(resId)
        }

        fun getIntegerStringWithDivider(num: Int): String {
            // With the "#,###" pattern, 1234567 prints as "1,234,567" in English; the separator
            // character comes from the app language's locale.
            val value = NumberFormat.getNumberInstance(Locale(appLanguageCode))
            (value as DecimalFormat).applyPattern("#,###")
            return value.format(num)
        }

        fun roundValue(value: Double, column: Int): String {
            // Scales, rounds and scales back, e.g. 3.14159 with column 2 gives 314.159, then 314,
            // then 3.14, printed "3.14"; roundToInt rounds half toward positive infinity.
            val dec = 10.0.pow(column.toDouble())
            val res = (value * dec).roundToInt().toDouble()
            return getDoubleStringWithDivider(res / dec, column)
        }

        fun floorValue(value: Double, column: Int): String {
            val dec = 10.0.pow(column.toDouble())
            // Truncates toward negative infinity instead of rounding, e.g. 3.149 with column 2
            // gives 314.9, floored to 314, printed "3.14".
            val res = floor(value * dec)
            return getDoubleStringWithDivider(res / dec, column)
        }

        fun getDoubleStringWithDivider(num: Double, column: Int): String {
            // The pattern is "0." plus column zeros, e.g. column 2 gives "0.00", forcing exactly
            // that many decimals; it has no grouping symbol, so thousands are not separated.
            var pat = "0."
            if (1 <= column) {
                for (i in 1..column) {
                    pat += "0"
                }
            }
            val value = NumberFormat.getNumberInstance(Locale(appLanguageCode))
            (value as DecimalFormat).applyPattern(pat)
            return value.format(num)
        }

        fun getInteger(resId: Int): Int {
            return AppContext.instance.applicationContext.resources.getInteger(resId)
        }

        val filesDir: File
            get() {
                return AppContext.instance.applicationContext.filesDir
            }
        /**
         * The filesDir property already compiles to a JVM getter named getFilesDir, so this
         * function and the alias below need distinct JVM names to avoid a signature clash.
         */
        @JvmName("filesDirOf") fun getFilesDir() = filesDir
        @get:JvmName("filesDirAlias") val FilesDir: File get() = filesDir

        val cacheDir: File
            get() {
                return AppContext.instance.applicationContext.cacheDir
            }

        /**
         * Returns a context whose resources use the app language, for wrapping a base context
         * before it is used.
         */
        fun getLanguageContext(baseContext: Context): Context {
            val config = Configuration(baseContext.resources.configuration)
            val locale = Locale(appLanguageCode)
            config.setLocale(locale)
            // On API 24 and later this also replaces the process-wide default LocaleList, a global
            // side effect beyond the returned context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val locales = LocaleList(locale)
                LocaleList.setDefault(locales)
                config.locales = locales
            }
            return baseContext.createConfigurationContext(config)
        }

        val mediumDateFormat: DateFormat
            get() {
                // A new formatter is created on each access, so a caller may change its time zone,
                // as convertIntToDate does, without affecting other callers.
                return SimpleDateFormat(
                    android.text.format.DateFormat.getBestDateTimePattern(Locale(appLanguageCode), "yyyyMMdd"),
                    Locale(appLanguageCode)
                )
            }

        val timeFormat: DateFormat
            get() {
                // Follows the device's 12/24-hour user setting, choosing the HH or hh skeleton
                // that the locale then arranges.
                return if (android.text.format.DateFormat.is24HourFormat(AppContext.instance.applicationContext)) {
                    SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale(appLanguageCode), "HHmm"), Locale(appLanguageCode))
                } else {
                    SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale(appLanguageCode), "hhmm"), Locale(appLanguageCode))
                }
            }
        /**
         * The timeFormat property already yields a JVM getter named getTimeFormat, hence the
         * separate JVM name here.
         */
        @JvmName("timeFormatOf") fun getTimeFormat() = timeFormat

        val timeFormatWithSecond: DateFormat
            get() {
                return if (android.text.format.DateFormat.is24HourFormat(AppContext.instance.applicationContext)) {
                    SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale(appLanguageCode), "HHmmss"), Locale(appLanguageCode))
                } else {
                    SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale(appLanguageCode), "hhmmss"), Locale(appLanguageCode))
                }
            }

        /**
         * Both parts use the formatters' default time zone, giving the localized date and the time
         * with seconds joined by a space.
         */
        fun getTimestampString(timeInMilliSec: Long): String {
            val df = mediumDateFormat
            val tf = timeFormatWithSecond
            return df.format(timeInMilliSec) + " " + tf.format(timeInMilliSec)
        }

        fun getColor(resId: Int): Int {
            return ContextCompat.getColor(AppContext.instance.applicationContext, resId)
        }

        val storageFreeSpaceSize: Long
            get() {
                val path = Environment.getDataDirectory().absolutePath
                val dataDirStats = StatFs(path)
                val totalBytes = dataDirStats.totalBytes
                // availableBytes counts only space usable by the app on the data partition; the
                // total is read just for logging.
                val freeBytes = dataDirStats.availableBytes
                logD(TAG, "Storage Space Info: Total=" + totalBytes + ", Free=" + freeBytes)
                return freeBytes
            }

        private const val TAG = "AppUtil"

        /**
         * Compares against the fixed base version "2.4.2".
         */
        fun checkVersion(remoteVersion: String?, limitType: LimitType, includeEqual: Boolean): VersionCheckResult {
            return checkVersion("2.4.2", remoteVersion, limitType, includeEqual)
        }

        fun checkVersion(baseVersion: String?, remoteVersion: String?, limitType: LimitType, includeEqual: Boolean): VersionCheckResult {
            // Null or empty input on either side yields Invalid without any parsing.
            if (remoteVersion.isNullOrEmpty() || baseVersion == null || baseVersion.isEmpty()) {
                return VersionCheckResult.Invalid
            }
            var rv = VersionCheckResult.Invalid
            val sv = baseVersion.split(".")
            val tv = remoteVersion.split(".")
            // Only versions of exactly three dot-separated parts are compared; any other shape
            // leaves the result Invalid.
            if (sv.size == 3 && tv.size == 3) {
                // Compares part by part from the left, and the first unequal part decides; e.g.
                // base "2.4.2" against "2.5.0" with Upper is equal at index 0, then 4 < 5 gives
                // In.
                for (i in sv.indices) {
                    try {
                        val s = sv[i].toInt(10)
                        val t = tv[i].toInt(10)
                        if (s > t) {
                            rv = if (limitType == LimitType.Upper) {
                                VersionCheckResult.Out
                            } else {
                                VersionCheckResult.In
                            }
                            break
                        } else if (s < t) {
                            rv = if (limitType == LimitType.Upper) {
                                VersionCheckResult.In
                            } else {
                                VersionCheckResult.Out
                            }
                            break
                        } else {
                            // All three parts were equal, so includeEqual alone decides whether an
                            // identical version is In.
                            if (i == sv.lastIndex) {
                                rv = if (includeEqual) {
                                    VersionCheckResult.In
                                } else {
                                    VersionCheckResult.Out
                                }
                            }
                        }
                    } catch (ex: NumberFormatException) {
                        // A non-numeric part stops the loop before any result is set, because
                        // earlier parts only set rv when they decide, so the result stays Invalid.
                        break
                    }
                }
            }
            return rv
        }

        // longTime is given in tenths of a second
        fun convertLongToLapTime(longTime: Long, context: Context): String {
            // Long.MAX_VALUE marks an absent time and is shown as a dash.
            if (longTime == Long.MAX_VALUE) {
                return "-"
            }
            val sepCh = context.getString(R.string.maint_triptime_separator)
            var data = longTime
            // After this division data is whole seconds; sec first holds total minutes, from which
            // hours and remaining minutes are taken before sec is reset to the seconds remainder.
            data /= 10
            var sec = data / 60
            var hour = sec / 60
            var min = sec % 60
            sec = data % 60
            // The tenths digit, e.g. 37257 gives 3725 s, hence hour 1, min 2, sec 5 and tenth 7,
            // shown as 01, 02, 05 joined by sepCh, then ".7".
            data = longTime % 10
            // Times of 100 hours or more are capped to the largest two-digit display, 99:59:59.9.
            if (hour >= 100) {
                hour = 99
                min = 59
                sec = 59
                data = 9
            }
            val hourStr = String.format("%02d", hour)
            val minStr = String.format("%02d", min)
            val secStr = String.format("%02d", sec)
            var dataVal: Double = data.toDouble()
            dataVal /= 10
            val formatterDecimal = (NumberFormat.getNumberInstance(Locale(appLanguageCode)) as DecimalFormat)
            formatterDecimal.applyPattern("0.0")
            val dataStr = formatterDecimal.format(dataVal)
            // The tenth formats as e.g. "0.7" and substring(1, 3) keeps the locale's decimal
            // separator plus the digit.
            return hourStr + sepCh + minStr + sepCh + secStr + dataStr.substring(1, 3)
        }

        fun converStrToUnix(strDate: String, zoneId: String, format: String): Long {
            // Locale.US keeps the numeric pattern parsing independent of the app language; text
            // that does not parse makes parse throw ParseException.
            val simpleDateFormat = SimpleDateFormat(format, Locale.US)
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneId))
            val date = simpleDateFormat.parse(strDate)
            // A null parse result becomes 0, and the millisecond result is cut down to whole Unix
            // seconds.
            return (date?.time ?: 0L) / unixFactor
        }

        fun extendLongDateToUnix(date: Long): Long {
            // Appends "000000" to a yyyyMMdd number, so the result is the Unix second of that
            // day's midnight in UTC.
            return converStrToUnix(date.toString() + "000000", "UTC", "yyyyMMddHHmmss")
        }

        fun dateLongToStr(longDate: Long): String {
            // Parses in the device default zone and locale, then reformats the date with the
            // app-language medium pattern.
            val date = SimpleDateFormat("yyyyMMdd").parse(longDate.toString())
            return date?.let { mediumDateFormat.format(it) } ?: ""
        }

        fun convertMillisecondToUnix(millisecond: Long): Long {
            return millisecond / unixFactor
        }

        fun convertUnixToMillisecond(unixTime: Long): Long {
            return unixTime * unixFactor
        }

        fun convertIntToDate(value: Long, zoneId: String): String {
            // The value is taken as epoch milliseconds; zero is treated as no date and shown as a
            // dash.
            if (value != 0L) {
                val date = mediumDateFormat
                date.timeZone = TimeZone.getTimeZone(zoneId)
                return date.format(value)
            }
            return "-"
        }

        fun convertIntToDate(value: Long, zoneId: String, format: String): String {
            if (value != 0L) {
                // Uses the caller's pattern with the device default locale, unlike the overload
                // above, which uses the app language.
                val date = SimpleDateFormat(format)
                date.timeZone = TimeZone.getTimeZone(zoneId)
                return date.format(value)
            }
            return "-"
        }

        fun convertStringToSHA1(source: String): String {
            val converter = MessageDigest.getInstance("SHA-1")
            // toByteArray encodes as UTF-8 before hashing, so the digest depends on that encoding.
            val hash = converter.digest(source.toByteArray())

            val hexChars = "0123456789ABCDEF"
            val digest = StringBuilder(2 * hash.size)

            for (b in hash) {
                val bi = b.toInt()
                // Infix calls bind left to right, so this is (bi and 0xf0) shr 4, the high nibble;
                // masking first also keeps negative bytes in 0..15. The output is uppercase hex,
                // 40 characters for SHA-1.
                digest.append(hexChars[bi and 0xf0 shr 4]).append(hexChars[bi and 0x0f])
            }
            return digest.toString()
        }

        fun updateDataForBackup() {
            logD(TAG, "data for backup updated")
            // commit writes synchronously, so the new timestamp is on disk before this returns;
            // getLastUpdateTimeForBackup reads the same key.
            PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
                .edit().putLong("LastUpdateTimestampForBackup", System.currentTimeMillis())
                .commit()
        }

        fun getLastUpdateTimeForBackup(): Long {
            // Returns 0 if the timestamp has never been written.
            return PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
                .getLong("LastUpdateTimestampForBackup", 0L)
        }

        fun roundWithResolution(value: Int, resolution: Int): Int {
            val candidateFloor = (floor(value.toDouble() / resolution)).toInt() * resolution
            val candidateCeil = (ceil(value.toDouble() / resolution)).toInt() * resolution
            // Picks the nearer multiple, e.g. 7 with resolution 5 gives 5 and 10, and 2 > 3 is
            // false, so 5, while 8 gives 10; an exact tie goes to the lower multiple.
            return if (value - candidateFloor > candidateCeil - value) {
                candidateCeil
            } else {
                candidateFloor
            }
        }

        fun roundSignedValue(value: Double): Int {
            // HALF_UP rounds halves away from zero, so 2.5 gives 3 and -2.5 gives -3, unlike
            // roundToInt's rounding toward positive infinity.
            return BigDecimal(value).setScale(0, RoundingMode.HALF_UP).toInt()
        }

        fun listFiles(dir: File): Array<File> {
            var fileList = arrayOf<File>()
            // Recurses into subdirectories and returns only plain files in one flat array; a
            // directory whose listing returns null adds nothing.
            dir.listFiles()?.forEach {
                if (it.isDirectory) {
                    fileList += listFiles(it)
                } else {
                    fileList += it
                }
            }
            return fileList
        }

        /**
         * Applies the flag to the view and, if recursive, to every descendant of a ViewGroup; a
         * null view is ignored.
         */
        fun setViewSaveEnabled(view: View?, enabled: Boolean, recursive: Boolean) {
            if (view != null) {
                view.isSaveEnabled = enabled
                if (recursive && view is ViewGroup) {
                    var child: View
                    for (i in 0 until view.childCount) {
                        child = view.getChildAt(i)
                        setViewSaveEnabled(child, enabled, true)
                    }
                }
            }
        }

        fun validateECUPassword(password: String): Boolean {
            // length check
            if (password.length < 8 || 20 < password.length) {
                return false
            }
            // characters
            var safe = true
            // Maps each character class (0 upper, 1 lower, 2 digit, 3 other) to a count; only the
            // number of keys is used below.
            var variation = mutableMapOf<Int, Int>()
            for (ch in password) {
                // Allowed characters run from '!' to 'z', so space and '{', '|', '}', '~' are
                // rejected, while punctuation such as '[' falls into class 3.
                if (ch < 0x21.toChar() || 0x7a.toChar() < ch) {
                    safe = false
                    break
                }
                val type = when (ch) {
                    in 'A'..'Z' -> 0
                    in 'a'..'z' -> 1
                    in '0'..'9' -> 2
                    else -> 3
                }
                variation[type] = (variation[type] ?: 0) + 1
            }
            // At least two classes must appear, e.g. "abcdefgh" fails while "abcd1234" passes.
            if (safe && variation.count() < 2) {
                safe = false
            }
            return safe
        }

        fun convertECUPasswordTextToByteArray(password: String): ByteArray {
            // Always 20 bytes: shorter text is zero-padded at the end, longer text is cut to its
            // first 20 bytes, and characters outside ASCII are encoded as '?'.
            val buffer = ByteArray(20)
            buffer.fill(0)
            val textBytes = password.toByteArray(StandardCharsets.US_ASCII)
            System.arraycopy(textBytes, 0, buffer, 0, if (textBytes.count() < 20) textBytes.count() else 20)
            return buffer
        }

        fun generateRSAKeyPair(): KeyPair {
            val generator = KeyPairGenerator.getInstance("RSA")
            // The plain RSA generator takes only an RSAKeyGenParameterSpec (PKCS1 is chosen at the Cipher).
            val random = SecureRandom()
            // F4 is the public exponent 65537, and the modulus is 3072 bits.
            generator.initialize(java.security.spec.RSAKeyGenParameterSpec(3072, java.security.spec.RSAKeyGenParameterSpec.F4), random)
            return generator.generateKeyPair()
        }

        fun decryptTextWithRSA(encryptedText: String, privateKey: PrivateKey): ByteArray {
            // Expects Base64 text of ciphertext produced with PKCS#1 v1.5 padding for the given
            // key.
            return decryptDataWithRSA(base64Decode(encryptedText), privateKey)
        }

        fun decryptDataWithRSA(encryptedData: ByteArray, privateKey: PrivateKey): ByteArray {
            val decryptor = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            decryptor.init(Cipher.DECRYPT_MODE, privateKey)
            return decryptor.doFinal(encryptedData)
        }

        fun encryptTextWithAES(plainText: String, secretKeyHexText: String): AESEncryptionResult {
            val textBytes = plainText.toByteArray(Charsets.UTF_8)
            // Each pair of hex characters becomes one key byte, so 32, 48 or 64 hex characters
            // give a 128, 192 or 256-bit key; non-hex text throws NumberFormatException.
            val keySpec = SecretKeySpec(secretKeyHexText.chunked(2).map { it.toInt(16).toByte() }.toByteArray(),"AES")
            return encryptDataWithAES(textBytes, keySpec)
        }

        fun encryptDataWithAES(plainData: ByteArray, secretKey: SecretKey): AESEncryptionResult {
            // A fresh random 16-byte IV per call keeps equal plaintexts from giving equal
            // ciphertexts; the caller must keep the returned IV to decrypt.
            val ivBytes = ByteArray(16)
            SecureRandom().nextBytes(ivBytes)
            val iv = IvParameterSpec(ivBytes)
            val encryptor = Cipher.getInstance("AES/CBC/PKCS7Padding")
            encryptor.init(Cipher.ENCRYPT_MODE, secretKey, iv)
            val buffer = ByteArrayOutputStream()
            val cipherStream = CipherOutputStream(buffer, encryptor)
            cipherStream.write(plainData)
            // Closing the stream runs the final cipher step that writes the padded last block, so
            // the output is a whole number of 16-byte blocks, e.g. 5 bytes give 16 and 16 bytes
            // give 32.
            cipherStream.close()
            val encryptedArr = buffer.toByteArray()
            return AESEncryptionResult(encryptedArr, iv)
        }

        fun calcCheckSumOfECUPassword(ecuPassword: String): Int {
            // Sums the UTF-8 bytes and keeps the low 8 bits, e.g. "abcd" gives 97+98+99+100 = 394,
            // and 394 and 0xff = 138.
            return ecuPassword.toByteArray(Charsets.UTF_8).sum() and 0xff
        }

        fun convertByteArrayToHexText(data: ByteArray): String {
            val str = StringBuilder()
            for (b in data) {
                // %x on a Byte prints its unsigned value, so -1 becomes "ff"; output is lowercase,
                // unlike convertStringToSHA1.
                str.append(String.format("%02x", b))
            }
            return str.toString()
        }

        fun base64Encode(bytes: ByteArray): String {
            // NO_WRAP yields one line with no line breaks; base64Decode with DEFAULT accepts that
            // form.
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }

        fun base64Decode(text: String): ByteArray {
            return Base64.decode(text, Base64.DEFAULT)
        }

        // Drops the 24-byte X.509 SubjectPublicKeyInfo header
        fun convertX509toPKCS1(publicKey: PublicKey): ByteArray {
            val x509Data = publicKey.encoded
            val pkcs1Data = ByteArray(x509Data.size - 24)
            System.arraycopy(x509Data, 24, pkcs1Data, 0, x509Data.size - 24)
            return pkcs1Data
        }

        fun convertECUPasswordForEncryption(ecuPassword: String): String {
            // Uses the 20-byte padded form, so output always has 20 entries, e.g. "abc" gives
            // ",97,98,99" followed by seventeen ",0", with a leading comma.
            val asciiCode = convertECUPasswordTextToByteArray(ecuPassword)
            var asciiCodeText = ""
            for (asciiItem in asciiCode) {
                asciiCodeText += String.format(",%d", asciiItem)
            }
            return asciiCodeText
        }

        fun convertByteArrayToHexTextArray(byteArray: ByteArray): Array<String> {
            // One lowercase two-character string per byte, in input order.
            var result = arrayOf<String>()
            for (data in byteArray) {
                result += String.format("%02x", data)
            }
            return result
        }

        val intentForPasswordSetting: Intent
            get() {
                // API 27 and later opens the sync settings screen; older versions open the main
                // settings screen.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    return Intent(android.provider.Settings.ACTION_SYNC_SETTINGS)
                } else {
                    return Intent(android.provider.Settings.ACTION_SETTINGS)
                }
            }

        fun logV(tag: String, msg: String) {

        }

        fun logD(tag: String, msg: String) {

        }

        fun logI(tag: String, msg: String) {

        }

        fun logW(tag: String, msg: String) {

        }

        fun logE(tag: String, msg: String) {

        }

        fun logE(tag: String, msg: String, tr: Throwable?) {

        }

        fun roundWithRange(rawValue: Int, max: Int, min: Int): Int{
            // Clamps into [min, max], e.g. 120 with max 100 and min 0 gives 100; the max check
            // runs first.
            if (rawValue > max) {
                return max
            }
            if (rawValue < min) {
                return min
            }
            return rawValue
        }

        /**
         * Only positive values are true, so 0 and negatives are false; these extensions are
         * available where the companion's members are in scope.
         */
        fun Int.toBoolean(): Boolean = this > 0
        
        /**
         * Maps true to 1 and false to 0, matching toBoolean for those two values.
         */
        fun Boolean.toInt(): Int = if (this) 1 else 0
    }
}
