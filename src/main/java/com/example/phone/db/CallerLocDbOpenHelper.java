/*
 * Serves caller-location lookups from a SQLite file bundled as a raw resource. createDataBase
 * copies that resource to the app's database path when no database can be opened there. The query
 * methods then read the address column of mob_location or tel_location for the row whose _id
 * equals the given number. The public field database is the one handle shared by openDataBase,
 * openConnection, closeConnection, close and both queries. openDataBase or createDataBase has to
 * run before the first query, because openConnection opens through the helper without copying, and
 * the helper would otherwise create an empty file with no tables.
 */
package com.example.phone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CallerLocDbOpenHelper extends SQLiteOpenHelper {
    private Context mContext;
    public static String DB_NAME = "callerloc.db";
    public static String DB_PATH;
    public static int DATABASE_VERSION = 1;
    public SQLiteDatabase database;
    private SQLiteDatabase db;

    public CallerLocDbOpenHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);

        this.mContext = context;
        // DB_PATH is static, so every new instance overwrites it with the path from its own
        // context; checkDataBase, copyDataBase and the reopen branch of openDataBase all read it.
        DB_PATH = mContext.getDatabasePath(DB_NAME).getPath();
    }

    /**
     * Left empty because the tables arrive with the copied file; a database the helper creates
     * itself stays without tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Empty, so raising DATABASE_VERSION would run no migration on an existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * 判断数据库是否存在
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try {
            // Opening read-only is the existence test: a missing or unopenable file throws, the
            // exception is swallowed, checkDb stays null and the method returns false.
            checkDb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);

        } catch (Exception e) {

        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb == null ? false : true;
    }

    /**
     * 创建数据库
     */
    public void createDataBase() {
        // 如果不存在，拷贝raw中的数据库到data/data...目录
        if (!checkDataBase()) {
            try {
                copyDataBase();

            } catch (IOException e) {
                // The IOException is rethrown as an Error, which catch (Exception) blocks in
                // callers do not intercept.
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(this.getClass().toString(), "Database already exists");
        }
    }

    /**
     * 从raw中拷贝数据库文件到data//data.../databases
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {
        InputStream inputStream = mContext.getResources().openRawResource(R.raw.callerloc);
        File dir = new File(DB_PATH).getParentFile();
        // FileOutputStream cannot create a file in a missing directory, so the parent is made
        // first; mkdir creates only that one level.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 得到数据库的输出流
        OutputStream os = new FileOutputStream(DB_PATH);

        // 以Byte为单位读取文件，写入新文件
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the length
        // bytes actually read.
        while ((length = inputStream.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        os.flush();
        os.close();
        inputStream.close();
    }

    /**
     * 打开数据库
     *
     * @throws SQLException
     */
    SQLiteDatabase openDataBase() throws SQLException {
        // The first call copies the raw file if needed, then opens through the helper. Later calls
        // close the previous handle, open a new read-write handle on DB_PATH and replace the field.
        if (database == null) {
            // 在这里添加把db拷贝到手机存储空间的方法
            createDataBase();
            // 实例化SQLiteDatabase对象
            database = getWritableDatabase();
        } else {
            if (database.isOpen()) {
                database.close();
            }
            database = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    @Override
    public synchronized void close() {
        // The shared handle is closed but not set to null, so a later openConnection sees it
        // closed and reopens it.
        if (database != null)
            database.close();
        super.close();
    }


    /*dbhelper打开数据连接*/
    public SQLiteDatabase openConnection() {
        // Reopens whenever the shared handle is missing or was closed by closeConnection or close;
        // otherwise the same handle is returned.
        if (database == null
                ||
                !database.isOpen()) {
            database = getReadableDatabase();//以可读的方式打开
        }
        return database;
    }

    /*关闭数据库连接*/
    public void closeConnection() {
        try {
            if (database != null
                    &&
                    database.isOpen()) {
                database.close();//关闭
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*查询归属地*/
    public String queryCellPhoneLocation(String phoneNumber) {
        // Null or empty input returns the fixed unknown-region text without opening the database,
        // whereas a number with no matching row returns an empty string.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "未知地区";
        }
        String address = "";
        SQLiteDatabase db = openConnection();
        String table = "mob_location";
        String[] columns = new String[]{
                "address"
        };
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                phoneNumber
        };
        // The number is bound as a selection argument and must equal _id exactly; only the first
        // matching row is read.
        Cursor cursor = db.query(table,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            address = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return address;
    }

    //查询固定电话的归属地
    public String queryFixedPhoneLocation(String phoneNumber) {
        // Same lookup as queryCellPhoneLocation but against tel_location; empty input gives the
        // unknown-region text and no match gives an empty string.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "未知地区";
        }
        String address = "";
        SQLiteDatabase db = openConnection();
        String table = "tel_location";
        String[] columns = new String[]{
                "address"
        };
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                phoneNumber
        };
        Cursor cursor = db.query(table,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            address = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return address;
    }
}
