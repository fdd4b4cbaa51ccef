/*
 * Loads every phone-number row from the system contacts provider, groups the rows by contact into
 * ContactInfo entries, and publishes the list through a static field and a callback. getData must
 * run first, on an instance built with a Context. It starts an asynchronous provider query. When
 * the query completes, the cursor goes to an AsyncTask that builds, merges and annotates the
 * entries off the main thread. getName and getAllContactsInfo read the last published list, which
 * all instances share because the field is static; before the first load finishes they see null.
 */
package com.example.phone.mode;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.example.phone.bean.ContactInfo;
import com.example.phone.imp.ILocalDataMode;
import com.example.phone.tools.ConverChineseCharToEn;
import com.example.phone.tools.FirstLetterUtil;
import com.example.phone.tools.NumberUtil;
import com.example.phone.tools.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联系人相关
 */
public class ContactMode implements ILocalDataMode {

    private ICallBack mICallBack;

    /**
     * Written only after a full load, by assigning a new list; volatile makes the replacement
     * visible to readers on other threads.
     */
    public static volatile ArrayList<ContactInfo> mContactsInfos;//全部联系人信息
    /**
     * Built eagerly with the no-argument constructor, so this shared instance holds no Context.
     */
    private static ContactMode mInstance = new ContactMode();
    private ExecutorService mExecutorService;
    private AsyncQueryHandler mAsyncQueryHandler;
    private Context mContext;
    private CallLocation mCallLocation;

    /**
     * getData needs this Context for the content resolver and for CallLocation.
     */
    public ContactMode(Context context){
        this.mContext = context;
    }

    public ContactMode(){}
    public ArrayList<ContactInfo> getAllContactsInfo(){
        return mContactsInfos;
    }

    /**
     * mInstance is set when the class loads, so this returns the shared no-Context instance; the
     * fallback builds a fresh object on each call.
     */
    public static ContactMode getInstance(){
        if(mInstance != null){
            return mInstance;
        }
        return new ContactMode();
    }

    /**
     * Returns the name of the first entry whose phone1 equals phoneNum. It returns phoneNum itself
     * when the list is null, empty or has no match. Only phone1 is compared, not an entry's other
     * numbers, and phoneNum must be non-null once the list has entries.
     */
    public String getName(String phoneNum){
        String name = phoneNum;
        if(mContactsInfos == null || mContactsInfos.size() == 0){
            return name;
        }
        int length = mContactsInfos.size();
        for(int i =0;i<length && i<mContactsInfos.size();i++){
            ContactInfo contactInfo = mContactsInfos.get(i);
            if(contactInfo != null && phoneNum.equals(contactInfo.getPhone1())){
                name = contactInfo.getName();
                break;
            }

        }
        return name;
    }

    /**
     * Asks for one row per phone number, sorted by sort key with localized collation, so later
     * merging keeps that order for each contact's first row.
     */
    private void startQueryCalllogInfos(){
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = {ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, //display_name
                    ContactsContract.CommonDataKinds.Phone.NUMBER, //data1
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            };
            // The cursor arrives later in MyAsyncQueryHanlder.onQueryComplete; token 0 and the
            // null cookie are not read back there.
            mAsyncQueryHandler.startQuery(0, null, uri, projection,null,null,"sort_key COLLATE LOCALIZED asc");

    }

    /**
     * AsyncQueryHandler is a Handler, so this must be called on a thread with a Looper, such as
     * the main thread; the query result is delivered back on that thread.
     */
    @Override
    public void getData(ICallBack callBack,int channelId) {
        mICallBack = callBack;
                mExecutorService = Executors.newSingleThreadExecutor();
                mAsyncQueryHandler = new MyAsyncQueryHanlder(mContext.getContentResolver());
        startQueryCalllogInfos();
        mCallLocation = new CallLocation(mContext);
    }
    /**
     * Turns one contacts cursor into a merged ContactInfo list on a background thread, and closes
     * the cursor when done.
     */
    class MAsyncTask extends AsyncTask<Cursor, Void, ArrayList<ContactInfo>> {

        private Context mContext = null;
        protected MAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected ArrayList<ContactInfo> doInBackground(Cursor... arg0) {
            // Only the first cursor is read; this task owns it and closes it in the finally block.
            Cursor cursor = arg0[0];
            // This local list shadows the static field of the same name; the field is assigned
            // explicitly once the list is complete.
            ArrayList<ContactInfo> mContactsInfos = new ArrayList<>();

            try{

                mContactsInfos = new ArrayList<>();
                int i = 0;
                while (cursor.moveToNext()) {

                    String contactId = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    if(name == null){
                        name = "";
                    }
                    String phoneId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phoneId = Utils.analysePhoneNumber(phoneId);
                    // The type stays "1" unless NumberUtil classifies the cleaned number as a
                    // fixed line, which gives "2".
                    String type = "1";
                    NumberUtil.Numbers numbers = NumberUtil.checkNumber(phoneId);
                    if(numbers != null && numbers.getType() != null && numbers.getType() == NumberUtil.PhoneType.FIXEDPHONE){
                        type = "2";
                    }

                    ContactInfo contactsInfo = new ContactInfo();
                    contactsInfo.setType(type);
                    contactsInfo.setId(contactId);
                    contactsInfo.setName(name);
                    ArrayList<String> numArray = new ArrayList<String>();
                    numArray.add(phoneId);
                    contactsInfo.setPhones(numArray);
                    ArrayList<String> locationArray = new ArrayList<String>();
                    contactsInfo.setLocations(locationArray);
                    contactsInfo.setPhone1(phoneId);

                    // Pinyin initials of the name, lowercased, with hyphens removed.
                    String pinyinName = ConverChineseCharToEn.converterToPingYingHeadUppercase(name).toLowerCase();
                    pinyinName = pinyinName.replace("-","");
                    contactsInfo.setPinYin(pinyinName);

                    // Position counts cursor rows, not list entries, so it skips values where rows
                    // merge. For example, rows for contacts 5, 5 and 7 give their entries
                    // positions 0 and 2.
                    contactsInfo.setPosition(i);
                    String firstLetter =FirstLetterUtil.getFirstLetter(name);
                    contactsInfo.setFirstLetter(firstLetter);
                    // A result longer than one character that does not start with a letter is
                    // grouped under "#"; single-character results are kept as returned.
                    if(firstLetter.length()>1 && !FirstLetterUtil.isLetter(firstLetter.substring(0,1))){
                        contactsInfo.setFirstLetter("#");
                    }

                    // 同一联系人的多个号码合并到已有条目
                    boolean isContain = false;
                    // Rows with the same CONTACT_ID merge into the earlier entry, which keeps its
                    // name, phone1 and position. The entry built for this row is dropped. The
                    // number is added unless the entry already lists it.
                    for(int j = 0;j<mContactsInfos.size();j++){
                        if(mContactsInfos.get(j).getId().equals(contactId)){
                            contactsInfo = mContactsInfos.get(j);
                            ArrayList<String> stringArray = contactsInfo.getPhones();
                            if(!stringArray.contains(phoneId)){
                                stringArray.add(phoneId);
                            }

                            contactsInfo.setPhones(stringArray);
                            isContain = true;

                        }
                    }
                    if(!isContain){
                        mContactsInfos.add(contactsInfo);
                    }

                    i++;
                }
                // This second pass runs after merging. phoneAera gets the location of phone1, and
                // locations gets one entry per number in phones order, so the two lists stay
                // index-aligned.
                for (ContactInfo contactsInfo:mContactsInfos){

                    String location1 = mCallLocation.getLocation(contactsInfo.getPhone1());
                    contactsInfo.setPhoneAera(location1);
                    ArrayList<String> numbers = contactsInfo.getPhones();
                    for(String number:numbers){
                        String location = mCallLocation.getLocation(number);
                        contactsInfo.getLocations().add(location);
                    }
                }
                // Numeric addition binds first, so the log shows the row count plus the entry
                // count as a single number.
                Log.i("联系人",cursor.getCount() + mContactsInfos.size()+"  "+mContactsInfos.toString());

                // Publishes the finished list, then notifies the caller; onResult therefore runs
                // on this background thread, not the main thread.
                ContactMode.mContactsInfos = mContactsInfos;
                mICallBack.onResult(mContactsInfos);
            }
            catch(Exception e){
                // A failure before publishing is logged and swallowed, leaving the static list
                // unchanged and skipping the callback.
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.e("11111111111111", ";;" + mContactsInfos.size());
            // After a failure this local list may be partial.
            return mContactsInfos;
        }

    }

    /**
     * Receives the provider query result and passes the cursor on to a background task.
     */
    private class MyAsyncQueryHanlder extends AsyncQueryHandler {

        private MyAsyncQueryHanlder(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            querying(cursor);
        }

    }

    /**
     * Copies the published list into a TreeSet, so entries come back sorted by ContactInfo's
     * natural ordering and any that compare equal are kept only once. ContactInfo must be
     * Comparable or add throws ClassCastException, and the list must already be loaded.
     */
    private ArrayList<ContactInfo> getContactInfos(String word){
        Iterator<ContactInfo> iterator = mContactsInfos.iterator();
        TreeSet<ContactInfo> treeSet = new TreeSet<ContactInfo>();
        while (iterator.hasNext()) {
            treeSet.add((ContactInfo) iterator.next());
        }
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();

        for (ContactInfo contactInfo : treeSet) {
            list.add(contactInfo);
        }
        return  list;
    }
    private void querying(final Cursor cursor) {
        // Each result gets a new task, since an AsyncTask instance executes only once; execute
        // runs tasks one after another on the shared background executor.
        new MAsyncTask(mContext).execute(cursor);
    }

    /**
     * Matches a string that is exactly one ASCII digit.
     */
    private static String reg_num = "^[0-9]$";
    /**
     * Matches a string whose first character is an ASCII letter; the pattern has no end anchor.
     */
    private static String reg_word = "^[a-zA-Z]";

}
