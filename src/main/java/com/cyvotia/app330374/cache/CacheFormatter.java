package com.cyvotia.app330374.cache;

import android.content.Context;

import com.cyvotia.app330374.R;

/**
 * Turns the status codes of downloads, loaders and cache entries into text. Bit 0x01000000 marks
 * success, bit 0x10000000 failure.
 */
public final class CacheFormatter {

	private CacheFormatter() {
	}

	/**
	 * A readable name of the status for logs, e.g. "NOT_FOUND (0x10000001)".
	 */
	public static String format(int status) {
		String name;
		switch (status) {
		case 0x01000000: name = "DOWNLOADED"; break;
		case 0x01000001: name = "OK"; break;
		case 0x01000010: name = "ALREADY_LOADED"; break;
		case 0x01000011: name = "LOADED_FROM_CACHE"; break;
		case 0x01111111: name = "NOT_LOADED"; break;
		case 0x00000100: name = "EXPIRED"; break;
		case 0x10000000: name = "NOT_DOWNLOADED"; break;
		case 0x10000001: name = "NOT_FOUND"; break;
		case 0x10000010: name = "OUT_OF_MEMORY"; break;
		case 0x10000011: name = "CONNECTION_FAILURE"; break;
		case 0x10000100: name = "ERROR"; break;
		case 0x10000101: name = "NO_PROVIDER"; break;
		case 0x10000111: name = "PARSE_ERROR"; break;
		case 0x10001000: name = "TIMEOUT"; break;
		case 0x10001001: name = "INVALID_URL"; break;
		case 0x10001010: name = "TOO_LARGE"; break;
		case 0x10001011: name = "PARSER_CONFIGURATION_ERROR"; break;
		case 0x10001110: name = "NO_CONNECTION"; break;
		default:
			if ((status & 0x11000000) == 0x01000000) {
				name = "SUCCESS";
			} else if ((status & 0x11000000) == 0x10000000) {
				name = "FAILURE";
			} else {
				name = "UNKNOWN";
			}
		}
		return name + " (" + String.format("0x%08x", Integer.valueOf(status)) + ")";
	}

	/**
	 * The text shown to the user for the status.
	 */
	public static String getStatusMessage(Context context, int status) {
		if (status == 0x10000000 || status == 0x01111111) {
			return context.getString(R.string.net_connecting);
		}
		if ((status & 0x11000000) == 0x10000000) {
			return context.getString(R.string.net_error);
		}
		return context.getString(R.string.net_downloading);
	}
}
