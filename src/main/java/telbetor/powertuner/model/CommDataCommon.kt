/*
 * Reads typed response objects out of a Bundle and turns raw integer status codes into enums. Each
 * extract function uses the class-typed getParcelable on API 33 and above and the deprecated
 * untyped one below. A null bundle gives null. Each decode function maps any value other than 0 or
 * 1, including null, to Unknown.
 */
package telbetor.powertuner.model

import android.os.Build
import android.os.Bundle

class CommDataCommon {
	companion object {
		/**
		 * The typed overload exists only from Android 13 (TIRAMISU). Older versions use the
		 * deprecated one, which takes its type from the declared return type.
		 */
		fun extractResponseGetInfo(optionData: Bundle?): CommDataInfoGetResponse? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_INFO_GET_RESPONSE", CommDataInfoGetResponse::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_INFO_GET_RESPONSE")

		fun extractResponseGetECULock(optionData: Bundle?): CommDataECULockGetResponse? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_ECU_LOCK_GET_RESPONSE", CommDataECULockGetResponse::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_ECU_LOCK_GET_RESPONSE")

		fun extractResponsePostECULock(optionData: Bundle?): CommDataECULockPostResponse? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_ECU_LOCK_POST_RESPONSE", CommDataECULockPostResponse::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_ECU_LOCK_POST_RESPONSE")

		/**
		 * Shares its key with extractResponsePostECUPass, so only the requested class differs
		 * between the two.
		 */
		fun extractResponsePostECUPassOld(optionData: Bundle?): CommDataECUPassPostResponseOld? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_ECU_PASS_POST_RESPONSE", CommDataECUPassPostResponseOld::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_ECU_PASS_POST_RESPONSE")

		fun extractResponsePostECUPass(optionData: Bundle?): CommDataECUPassPostResponse? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_ECU_PASS_POST_RESPONSE", CommDataECUPassPostResponse::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_ECU_PASS_POST_RESPONSE")

		fun extractResponsePostKey(optionData: Bundle?): CommDataKeyPostResponse? =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				optionData?.getParcelable("BUNDLE_KEY_KEY_POST_RESPONSE", CommDataKeyPostResponse::class.java)
			else
				@Suppress("DEPRECATION") optionData?.getParcelable("BUNDLE_KEY_KEY_POST_RESPONSE")

		fun decodeECULockStatus(rawValue: Int?): ECULockStatus = when (rawValue) {
			0 -> ECULockStatus.Unlocked
			1 -> ECULockStatus.Locked
			else -> ECULockStatus.Unknown
		}

		/**
		 * The codes run opposite to the lock status: here 0 means Registered and 1 NotRegistered.
		 */
		fun decodeECUPasswordRegistrationStatus(rawValue: Int?): ECUPasswordRegistrationStatus = when (rawValue) {
			0 -> ECUPasswordRegistrationStatus.Registered
			1 -> ECUPasswordRegistrationStatus.NotRegistered
			else -> ECUPasswordRegistrationStatus.Unknown
		}

		/**
		 * Operation codes for ECU password requests, numbered 1 to 4 with no code 0.
		 */
		const val ECU_PASS_OPERATION_AUTHENTICATION = 1
		const val ECU_PASS_OPERATION_SET = 2
		const val ECU_PASS_OPERATION_CHANGE = 3
		const val ECU_PASS_OPERATION_DELETE = 4
	}

	enum class ECULockStatus {
		Unknown,
		Locked,
		Unlocked,
	}

	enum class ECUPasswordRegistrationStatus {
		Unknown,
		Registered,
		NotRegistered,
	}
}
