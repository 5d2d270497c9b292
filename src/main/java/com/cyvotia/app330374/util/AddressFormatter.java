/*
 * Joins the usable parts of an Android Address into one space-separated line, in this order:
 * feature name, each address line, locality, admin area, then country.
 */
package com.cyvotia.app330374.util;

import android.location.Address;

public final class AddressFormatter {

    public static final String formatAddress(Address address) {
        StringBuilder sb = new StringBuilder();
        // A part is skipped when it is null, blank, or the text "null" in any case.
        if (!StringUtils.isNullString(address.getFeatureName())) {
            sb.append(address.getFeatureName()).append(" ");
        }
        // The bound is inclusive, and getMaxAddressLineIndex returns -1 when there are no lines,
        // so the loop then does nothing.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!StringUtils.isNullString(address.getAddressLine(i))) {
                sb.append(address.getAddressLine(i)).append(" ");
            }
        }
        if (!StringUtils.isNullString(address.getLocality())) {
            sb.append(address.getLocality()).append(" ");
        }
        if (!StringUtils.isNullString(address.getAdminArea())) {
            sb.append(address.getAdminArea()).append(" ");
        }
        if (!StringUtils.isNullString(address.getCountryName())) {
            sb.append(address.getCountryName()).append(" ");
        }
        // trim drops the space left after the last part; an address with no usable parts gives an
        // empty string.
        return sb.toString().trim();
    }

}
