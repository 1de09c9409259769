/*
 * A callback with no arguments. AdsManager runs one for each rewarded-ad outcome.
 */
package com.app.solodroidmp3json2.utils;

public interface OnCompleteListener {

    void onComplete();

}
