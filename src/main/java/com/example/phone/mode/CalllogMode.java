/*
 * Loads up to 150 call-log rows, merges rows with the same number into one CallLogInfo, fills each
 * entry with a contact name and region, and hands the list to the caller's ICallBack. getData
 * starts an AsyncQueryHandler query, whose onQueryComplete passes the cursor to MAsyncTask. That
 * task builds and merges the list in the background, then queues QueryContactsData on a
 * single-thread executor for the slower lookups. The callback is invoked from that executor
 * thread, not the UI thread, after every entry has been updated. Each getData call replaces
 * mICallBack, the handler and mCallLocation, which later runs read.
 */
package com.example.phone.mode;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.example.phone.bean.CallLogDetailsInfo;
import com.example.phone.bean.CallLogInfo;
import com.example.phone.imp.ILocalDataMode;
import com.example.phone.tools.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalllogMode implements ILocalDataMode {

    private Context mContext;
    private ExecutorService mExecutorService;
    private CallLocation mCallLocation;
    private ICallBack mICallBack;

    /**
     * Rebuilt by each MAsyncTask run and read by QueryContactsData when it is created.
     */
    public ArrayList<CallLogInfo> mCallLogInfos;
    // 异步查询类AsyncQueryHandler对象
    private AsyncQueryHandler mAsyncQueryHandler;

    public CalllogMode(Context context) {
        this.mContext = context;
    }

    @Override
    public void getData(ICallBack iCallBack, int page) {
        this.mICallBack = iCallBack;
        // A new query handler is made on every getData call.
        mAsyncQueryHandler = new CalllogMode.MyAsyncQueryHanlder(
                mContext.getContentResolver());

        startQueryCalllogInfos(page);
        // The handler needs a Looper on the calling thread and delivers onQueryComplete there only
        // after getData returns, so mCallLocation is set before QueryContactsData uses it.
        mCallLocation = new CallLocation(mContext);
    }


    private void startQueryCalllogInfos(int page) {
        Uri uri = CallLog.Calls.CONTENT_URI;
        // 查询的字段
        String[] projection = new String[]{CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID, CallLog.Calls.DURATION};
        // 按照时间逆序排列，最近打的最先显示
        String sortOrder = android.provider.CallLog.Calls.DEFAULT_SORT_ORDER + " limit " + 150 + " offset " + page;
        // 开始异步查询
        mAsyncQueryHandler.startQuery(0, null, uri, projection, null, null,
                sortOrder);
    }

    private void querying(Cursor cursor) {
        // The cursor delivered on the handler's thread is read and closed on the AsyncTask's
        // background thread.
        new MAsyncTask(mContext).execute(cursor);
    }


    class MAsyncTask extends AsyncTask<Cursor, Void, ArrayList<CallLogInfo>> {
        public static final int DOWNLOAD_END_MESSAGE = 0x11;
        private Context mContext = null;

        protected MAsyncTask(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<CallLogInfo> doInBackground(Cursor... arg0) {
            // Only the first cursor is read; it is closed in finally even when parsing throws.
            Cursor cursor = arg0[0];
            try {
                // The list is replaced on each run; the QueryContactsData of a run keeps its own.
                mCallLogInfos = new ArrayList<CallLogInfo>();
                while (cursor.moveToNext()) {
                    //name	联系人	当前通话信息的对方显示的姓名，可能为空。
                    //number	电话号码	当前通话信息的对方所持有的电话号码
                    //date	日期	通话的具体日期（ms）
                    //type	呼叫类型	）：电话通话的类型： 1 - 来电.。 2 - 去电。 3 - 未接。
                    //duration	通话时长	通话的求时长（s）
                    CallLogInfo callLogInfo = new CallLogInfo();
                    // 得到手机号码
                    String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // Rows without a number all get this fixed label, so they merge into one entry
                    // under it.
                    if (TextUtils.isEmpty(phone)) {
                        phone = "未知号码";
                    }
                    callLogInfo.setPhone1(Utils.analysePhoneNumber(phone));
                    callLogInfo.setPhone2(phone);
                    // 得到通话录名字
                    callLogInfo.setName(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));

                    // 得到通话类型
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    // 得到时间
                    String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                    // 得到时间段
                    String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    if (TextUtils.isEmpty(duration)) {
                        duration = "0";
                    } else if (duration.equals("-1")) {
                        duration = "0";
                    }
                    callLogInfo.setCallLogType(type);
                    callLogInfo.setCalltime(date);
                    callLogInfo.setDuration(duration);
                    // 把通话记录保存到列表中
                    ArrayList<CallLogDetailsInfo> callLogDetailsInfos = new ArrayList<>();
                    // Each row becomes one detail entry; the new CallLogInfo is kept only if no
                    // earlier entry has this number.
                    CallLogDetailsInfo callLogDetailsInfo = new CallLogDetailsInfo(date, type, duration);
                    callLogDetailsInfos.add(callLogDetailsInfo);
                    callLogInfo.setCallLogDetailsInfos(callLogDetailsInfos);

                    // 同一号码合并为一条，累加通话次数
                    boolean isHave = false;
                    // Linear scan on the raw number string phone2, so rows merge only when the
                    // strings match exactly. For example, a number in three rows gives one entry
                    // with three detail entries, and its count is incremented twice.
                    for (int j = 0; j < mCallLogInfos.size(); j++) {
                        if (mCallLogInfos.get(j).getPhone2().equals(phone)) {
                            int callCount = mCallLogInfos.get(j).getCallCount();
                            callCount++;
                            mCallLogInfos.get(j).setCallCount(callCount);
                            mCallLogInfos.get(j).getCallLogDetailsInfos().add(callLogDetailsInfo);
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        mCallLogInfos.add(callLogInfo);
                    }

                }

                // Contact and location lookups run on an executor of this run's own, as runs follow
                // one another. shutdown lets the queued task finish but accepts no further tasks.
                mExecutorService = Executors.newSingleThreadExecutor();
                mExecutorService.execute(new QueryContactsData());
                mExecutorService.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Handed back to AsyncTask; the caller gets the list through QueryContactsData's
            // callback after the lookups.
            return mCallLogInfos;
        }
    }

    class QueryContactsData implements Runnable {
        private final ArrayList<CallLogInfo> mList = mCallLogInfos;

        @Override
        public void run() {
            try {

                for (CallLogInfo callLogInfo : mList) {
                    // Both lookups use phone1, the number after Utils.analysePhoneNumber.
                    String contactName = getContactName(callLogInfo.getPhone1());
                    String location = mCallLocation.getLocation(callLogInfo.getPhone1());
                    // Replaces the cached call-log name with the contacts result, which is an
                    // empty string when no contact matches.
                    callLogInfo.setName(contactName);
                    callLogInfo.setPhoneAera(location);
                }
                // Runs on the executor thread; an exception in any lookup skips the callback for
                // this run.
                mICallBack.onResult(mList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据拨号查询联系人
     */
    public String getContactName(String phoneNumber) {
        // An empty number returns null, while a number with no matching contact returns an empty
        // string.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // 获得ContentResolver
        ContentResolver cr = mContext.getContentResolver();
        Cursor pCur = null;
        String contactName = "";
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        };

        try {
            // PhoneLookup is tried first, and the Phone filter URI only if that query throws. If
            // both throw, pCur stays null and the empty name is returned.
            pCur = cr.query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                            Uri.encode(phoneNumber)), projection, null, null, null );
        } catch (Exception e) {
            e.printStackTrace();
            try {
                pCur = cr.query(
                        Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                                Uri.encode(phoneNumber)), projection, null, null, null );
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


        if ( pCur != null && pCur.getCount() > 0 && pCur.moveToFirst() ) {
            // Column 1 is DISPLAY_NAME per the projection; only the first matching contact is
            // used.
            contactName=pCur.getString(1);
        }
        if ( pCur != null ) {
            pCur.close();
        }
        return contactName;
    }

    private class MyAsyncQueryHanlder extends AsyncQueryHandler {

        private MyAsyncQueryHanlder(ContentResolver cr) {
            super(cr);
        }


        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Runs on the thread that created the handler; the cursor is handed off so that
            // parsing happens off that thread.
            querying(cursor);
        }
    }
}
