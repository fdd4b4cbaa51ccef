/*
 * Callbacks for a call-log dialog: delete one entry with an isBlack flag, or delete all entries.
 */
package com.example.phone.imp;

public interface CallLogDialogItemClickListener {
    void deleteCallLog(boolean isBlack);

    void deleteAllCallLog();
}
