/*
 * Holds the app's local SQLite store: fifteen CREATE TABLE statements that the nested helper runs
 * when the database file is first made, plus a small query builder over them. Callers construct
 * the object, call open() to get a writable handle, then set the public tableName, selection and
 * orderBy fields before calling insert, query or clearTable, and call reset between unrelated
 * queries. Because those fields are shared instance state, one instance describes one pending
 * statement at a time, and no method here works before open() has assigned db.
 */
package com.alteto.welfareassistant.utility.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FarmDatabase {

    /**
     * Target table for insert, query and clearTable; reset leaves it unchanged, so later calls
     * keep using the same table until a caller assigns another.
     */
    public String tableName = null;

    /**
     * Stays null until open() runs, so insert, query and the clearing methods throw a
     * NullPointerException if called first.
     */
    public SQLiteDatabase db;
    /**
     * No code shown assigns columns, groupBy or having, so query passes null for them: all
     * columns, no grouping and no HAVING filter.
     */
    private String[] columns = null;
    /**
     * Passed to query with null selection arguments, so any values in the WHERE text must be
     * written into the string itself.
     */
    public String selection = null;
    private String groupBy = null;
    private String having = null;
    public String orderBy = null;
    /**
     * Set by query() as the decimal text of the cursor's row count, for example "3" for three
     * rows.
     */
    public String resultCount = null;
    public String lastQuery = null;
    /**
     * Holds db.insert's return value: the new row id, or -1 when Android's insert catches a failed
     * insert such as a duplicate employeeID.
     */
    public long lastInsertId = 0;

    final Context context;

    public DatabaseHelper dbHelper;

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * helper call onUpgrade, which drops and recreates every table and so loses local rows.
     */
    private static int DATABASE_VERSION = 6;

    private static final String DATABASE_NAME = "db_farm";

    /**
     * Tabs and backticks are only whitespace and identifier quoting for SQLite. employeeID is
     * UNIQUE, so a second row with the same employeeID is rejected rather than added.
     */
    private static String SQL_CREATE_EMPLOYEE_PROFILE = "CREATE TABLE `employee_profile` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`profileID`\tINTEGER NOT NULL ,\t" +
            "`employeeID`\tINTEGER NOT NULL UNIQUE,\t" +
            "`bankID`\tINTEGER NOT NULL ,\t" +
            "`melli_code`\tTEXT ,\t" +
            "`emp_active`\tTEXT ,\t" +
            "`emp_status`\tTEXT ,\t" +
            "`priority`\tTEXT ,\t" +
            "`id_parent`\tTEXT ,\t" +
            "`discription`\tTEXT ,\t" +
            "`first_name`\tTEXT ,\t" +
            "`last_name`\tTEXT ,\t" +
            "`father_name`\tTEXT ,\t" +
            "`phone_number`\tTEXT ,\t" +
            "`mobile_number`\tTEXT ,\t" +
            "`sh_sh`\tTEXT ,\t" +
            "`email`\tTEXT ,\t" +
            "`img`\tTEXT ,\t" +
            "`birthday`\tTEXT ,\t" +
            "`address`\tTEXT ,\t" +
            "`status`\tTEXT ,\t" +
            "`personnel_code`\tTEXT ,\t" +
            "`account_number`\tTEXT ,\t" +
            "`date_create`\tTEXT ,\t" +
            "`date_recruitment`\tTEXT ,\t" +
            "`date_retired`\tTEXT ,\t" +
            "`id_cec`\tTEXT ,\t" +
            "`id_set`\tTEXT ,\t" +
            "`id_rt`\tTEXT ,\t" +
            "`id_gt`\tTEXT ,\t" +
            "`id_ms`\tTEXT ,\t" +
            "`id_gender`\tTEXT ,\t" +
            "`id_location`\tTEXT ,\t" +
            "`id_location_work`\tTEXT ,\t" +
            "`id_branch`\tTEXT ,\t" +
            "`employee_medical_status`\tTEXT ,\t" +
            "`id_branch_hoghogh`\tTEXT " +
            ")";

    /**
     * Declares no primary key or unique column, so nothing stops the same invoice being stored
     * twice. Most values use TEXT affinity, so numbers stored here sort as text: "10" orders
     * before "9".
     */
    private static String SQL_CREATE_EMPLOYEE_INVOICE = "CREATE TABLE `employee_invoice` (" +
            "`id_server`\tINTEGER NOT NULL ,\t" +
            "`id_invoice`\tINTEGER NOT NULL ,\t" +
            "`employeeID`\tINTEGER NOT NULL ,\t" +
            "`id_pharmacy`\tINTEGER NOT NULL ,\t" +
            "`id_doctor`\tINTEGER NOT NULL ,\t" +
            "`degree_name`\tTEXT ,\t" +
            "`invoice_uniqe_code`\tTEXT ,\t" +
            "`name_contract`\tTEXT ,\t" +
            "`invoice_total_price`\tTEXT ,\t" +
            "`invoice_total_payed_price`\tTEXT ,\t" +
            "`invoice_total_ic_emp_share`\tTEXT ,\t" +
            "`invoice_total_ic_bank_share`\tTEXT ,\t" +
            "`invoice_prescription_page_owner`\tTEXT ,\t" +
            "`invoice_date`\tINTEGER ,\t" +
            "`id_ic`\tTEXT ,\t" +
            "`place_id`\tTEXT ,\t" +
            "`ic_name`\tTEXT ,\t" +
            "`id_ict`\tTEXT ,\t" +
            "`invoice_status`\tTEXT ,\t" +
            "`invoice_personnel_code`\tTEXT ,\t" +
            "`id_location`\tTEXT ,\t" +
            "`id_location_creator`\tTEXT ,\t" +
            "`id_aggregation`\tTEXT ,\t" +
            "`set_remote`\tTEXT ,\t" +
            "`is_intro`\tTEXT ,\t" +
            "`emp_type_code`\tTEXT ,\t" +
            "`invoice_doctor_name`\tTEXT ,\t" +
            "`invoice_create_date`\tTEXT ,\t" +
            "`invoice_create_date_real`\tTEXT ,\t" +
            "`invoice_doctor_degree`\tTEXT ,\t" +
            "`rate_number`\tTEXT ,\t" +
            "`rate_option`\tTEXT ,\t" +
            "`flag_delete`\tTEXT ,\t" +
            "`flag_update`\tTEXT " +
            ")";

    private static String SQL_CREATE_EMPLOYEE_INVOICE_ITEM = "CREATE TABLE `employee_invoice_item` (" +
            "`id_server`\tINTEGER NOT NULL,\t" +
            "`id_ii`\tINTEGER NOT NULL ,\t" +
            "`id_employee`\tINTEGER NOT NULL ,\t" +
            "`id_invoice`\tINTEGER NOT NULL ,\t" +
            "`id_item`\tINTEGER NOT NULL ,\t" +
            "`ii_discount_type`\tTEXT ,\t" +
            "`ii_item_total_price`\tTEXT ,\t" +
            "`ii_item_payed_price`\tTEXT ,\t" +
            "`ii_item_discount_percentage`\tTEXT ,\t" +
            "`ii_item_discount_amount`\tTEXT ,\t" +
            "`ii_item_discount_amount_real`\tTEXT ,\t" +
            "`ii_item_discount_amount_real_requested_count`\tTEXT ,\t" +
            "`ii_item_count`\tTEXT ,\t" +
            "`ii_item_count_requested`\tTEXT ,\t" +
            "`id_body_part_type`\tTEXT ,\t" +
            "`item_title`\tTEXT ,\t" +
            "`item_title_en`\tTEXT ,\t" +
            "`id_body_part`\tTEXT ,\t" +
            "`ii_invoice_date`\tTEXT ,\t" +
            "`ii_create_date`\tTEXT " +
            ")";

    /**
     * Like most tables below, id is NOT NULL but not a key, so rows with repeated ids are
     * accepted.
     */
    private static String SQL_CREATE_EMPLOYEE_AGGREGATION = "CREATE TABLE `employee_aggregation` (" +
            "`id`\tINTEGER NOT NULL,\t" +
            "`id_employee`\tINTEGER NOT NULL ,\t" +
            "`full_name`\tTEXT ,\t" +
            "`create_date`\tTEXT ,\t" +
            "`amount`\tTEXT ,\t" +
            "`invoice_count`\tINTEGER NOT NULL ,\t" +
            "`id_location_creator`\tINTEGER NOT NULL ,\t" +
            "`sent_to_branch`\tTEXT  ,\t" +
            "`send_to_acc` TEXT  " +
            ")\t";

    private static String SQL_CREATE_CONTRACTOR_TYPE = "CREATE TABLE `contractor_type` (" +
            "`id`\tINTEGER NOT NULL,\t" +
            "`title`\tTEXT ,\t" +
            "`bank_code`\tTEXT ,\t" +
            "`fb`\tTEXT ,\t" +
            "`refah_code`\tTEXT " +
            ")";

    private static String SQL_CREATE_PROVINCE = "CREATE TABLE `province` (" +
            "`id`\tINTEGER NOT NULL,\t" +
            "`name`\tTEXT , " +
            "`fid`\tTEXT " +
            ")";

    private static String SQL_CREATE_CITY = "CREATE TABLE `city` (" +
            "`id`\tINTEGER NOT NULL,\t" +
            "`name`\tTEXT ,\t" +
            "`lat`\tTEXT ,\t" +
            "`lng`\tTEXT ,\t" +
            "`fcid`\tTEXT " +
            ")";

    private static String SQL_CREATE_CONOPTION = "CREATE TABLE `conoption` (" +
            "`id`\tINTEGER NOT NULL,\t" +
            "`name`\tTEXT " +
            ")";

    /**
     * The date columns have INTEGER affinity, so numeric timestamps stored there order
     * numerically, unlike the TEXT date columns in other tables.
     */
    private static String SQL_CREATE_MESSAGE = "CREATE TABLE `message` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`messageID`\tINTEGER ,\t" +
            "`message_code`\tTEXT ,\t" +
            "`send_empID`\tTEXT ,\t" +
            "`recive_empID`\tTEXT ,\t" +
            "`groupID`\tTEXT ,\t" +
            "`titr`\t\tTEXT ,\t" +
            "`message`\tTEXT ,\t" +
            "`flag_priority`\tTEXT ,\t" +
            "`flag_answer`\tTEXT ,\t" +
            "`flag_sender`\tTEXT ,\t" +
            "`flag_send_status`\tTEXT ,\t" +
            "`date_send`\tINTEGER ,\t" +
            "`date_recive`\tINTEGER ,\t" +
            "`date_new`\tINTEGER ,\t" +
            "`date_read`\tINTEGER " +
            ")";

    private static String SQL_CREATE_MESSAGE_SUB = "CREATE TABLE `message_sub` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`messageSubID`\tINTEGER ,\t" +
            "`messageID`\tINTEGER ,\t" +
            "`message_code`\tTEXT ,\t" +
            "`send_empID`\tTEXT ,\t" +
            "`recive_empID`\tTEXT ,\t" +
            "`message`\tTEXT ,\t" +
            "`flag_sender`\tTEXT ,\t" +
            "`flag_send_status`\tTEXT ,\t" +
            "`date_send`\tINTEGER ,\t" +
            "`date_recive`\tINTEGER ,\t" +
            "`date_read`\tINTEGER " +
            ")";

    private static String SQL_CREATE_MESSAGE_DOWNLOAD = "CREATE TABLE `message_download` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`messageID`\tTEXT ,\t" +
            "`lastMessageSubID`\tTEXT " +
            ")";

    private static String SQL_CREATE_CONTRACTOR_TYPE_CONOPTION = "CREATE TABLE `contractor_type_conoption` (" +
            "`id`\tINTEGER ,\t" +
            "`contractor_type_id`\tINTEGER ,\t" +
            "`conoption_id`\tINTEGER " +
            ")";

    private static String SQL_CREATE_ERROR_REPORT = "CREATE TABLE `error_report` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`employee_id`\tTEXT ,\t" +
            "`activity_name`\tTEXT ,\t" +
            "`device`\t\tTEXT ,\t" +
            "`version`\tTEXT ,\t" +
            "`time`\tTEXT ,\t" +
            "`error_cause`\tTEXT ,\t" +
            "`error_full`\tTEXT " +
            ")";

    private static String SQL_CREATE_UPDATE_DATA = "CREATE TABLE `update_data` (" +
            "`updateID`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`db_name`\tTEXT ,\t" +
            "`update_column`\tTEXT ,\t" +
            "`rowID`\tTEXT " +
            ")";

    private static String SQL_CREATE_BMI = "CREATE TABLE `bmi` (" +
            "`id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\t" +
            "`employee_id`\tTEXT ,\t" +
            "`height` \tTEXT ,\t" +
            "`weight`\t\tTEXT ,\t" +
            "`age`\tTEXT ,\t" +
            "`sex`\tTEXT ,\t" +
            "`bmiresult`    TEXT ,\t" +
            "`size`    TEXT , " +
            "`idealweight`\tTEXT ,\t" +
            "`minweight`\tTEXT ,\t" +
            "`maxweight`\tTEXT ,\t" +
            "`pointer`\tTEXT ,\t" +
            "`time`\tTEXT ,  " +
            "`flag_delete`  TEXT ,  " +
            "`flag_update`  TEXT " +
            ")  ";

    /**
     * Building the helper does not touch the database file; SQLiteOpenHelper creates or upgrades
     * it only when open() asks for a database.
     */
    public FarmDatabase(final Context context) {

        this.context = context;

        dbHelper = new DatabaseHelper(context);

    }

    /**
     * The first call creates the file and runs onCreate, or onUpgrade if the stored version is
     * older; returning this lets construction and opening be chained.
     */
    public final FarmDatabase open() throws SQLException {

        db = dbHelper.getWritableDatabase();

        return this;

    }

    /**
     * Requires tableName to be set; a null tableName is passed straight to db.insert.
     */
    public final long insert(final ContentValues contentValues) {

        lastInsertId = db.insert(tableName, null, contentValues);

        return lastInsertId;

    }

    /**
     * Deletes every row of tableName, with no WHERE clause, and turns the count that delete
     * returns into a boolean, so an already empty table gives false.
     */
    public final boolean clearTable() {

        return db.delete(tableName, null, null) > 0;

    }

    /**
     * Deletes rows from a fixed list of tables by name without dropping them, so the schemas stay
     * in place.
     */
    public final void clearAllTables() {
        db.delete("employee_profile", null, null);
        db.delete("employee_invoice", null, null);
        db.delete("employee_invoice_item", null, null);
        db.delete("employee_aggregation", null, null);
        db.delete("contractor_type", null, null);
        db.delete("province", null, null);
        db.delete("city", null, null);
        db.delete("conoption", null, null);
        db.delete("message", null, null);
        db.delete("message_sub", null, null);
        db.delete("contractor_type_conoption", null, null);
        db.delete("error_report", null, null);
        db.delete("update_data", null, null);
        db.delete("bmi", null, null);
        // Emptying sqlite_sequence resets the AUTOINCREMENT counters, so tables such as message
        // and bmi hand out ids from 1 again after this call.
        db.delete("sqlite_sequence", null, null);
    }

    /**
     * Builds the statement from the current field values, so any selection or orderBy left over
     * from an earlier query still applies unless reset was called.
     */
    public final Cursor query() {

        final Cursor cursor = db.query(
                tableName,
                columns,
                selection,
                null,
                groupBy,
                having,
                orderBy
        );

        // getCount makes SQLite step through the whole result to count it, so this line runs the
        // query before the cursor is returned; the caller owns the cursor and must close it.
        resultCount = "" + cursor.getCount();

        return cursor;

    }

    /**
     * Clears only the query parts; tableName, resultCount, lastQuery and lastInsertId keep their
     * values.
     */
    public final void reset() {

        columns = null;
        selection = null;
        groupBy = null;
        having = null;
        orderBy = null;

    }

    /**
     * Static nested class, so it holds no reference to a FarmDatabase and reads the schema strings
     * through the outer class's static fields.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(final Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Statements run in the order listed. If one throws, the rest are skipped and the
         * exception is only printed, so the helper still records the new version with some tables
         * missing.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {

            try {

                db.execSQL(FarmDatabase.SQL_CREATE_EMPLOYEE_PROFILE);
                db.execSQL(FarmDatabase.SQL_CREATE_EMPLOYEE_INVOICE);
                db.execSQL(FarmDatabase.SQL_CREATE_EMPLOYEE_INVOICE_ITEM);
                db.execSQL(FarmDatabase.SQL_CREATE_EMPLOYEE_AGGREGATION);
                db.execSQL(FarmDatabase.SQL_CREATE_CONTRACTOR_TYPE);
                db.execSQL(FarmDatabase.SQL_CREATE_PROVINCE);
                db.execSQL(FarmDatabase.SQL_CREATE_CITY);
                db.execSQL(FarmDatabase.SQL_CREATE_CONOPTION);
                db.execSQL(FarmDatabase.SQL_CREATE_MESSAGE);
                db.execSQL(FarmDatabase.SQL_CREATE_MESSAGE_SUB);
                db.execSQL(FarmDatabase.SQL_CREATE_MESSAGE_DOWNLOAD);
                db.execSQL(FarmDatabase.SQL_CREATE_CONTRACTOR_TYPE_CONOPTION);
                db.execSQL(FarmDatabase.SQL_CREATE_ERROR_REPORT);
                db.execSQL(FarmDatabase.SQL_CREATE_UPDATE_DATA);
                db.execSQL(FarmDatabase.SQL_CREATE_BMI);

            } catch (final SQLException e) {

                e.printStackTrace();
            }

        }

        /**
         * Ignores oldVersion and newVersion: any version change drops every table and rebuilds
         * them through onCreate, so no rows survive an upgrade.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS employee_profile");
            db.execSQL("DROP TABLE IF EXISTS employee_invoice");
            db.execSQL("DROP TABLE IF EXISTS employee_invoice_item");
            db.execSQL("DROP TABLE IF EXISTS employee_aggregation");
            db.execSQL("DROP TABLE IF EXISTS contractor_type");
            db.execSQL("DROP TABLE IF EXISTS province");
            db.execSQL("DROP TABLE IF EXISTS city");
            db.execSQL("DROP TABLE IF EXISTS conoption");
            db.execSQL("DROP TABLE IF EXISTS message");
            db.execSQL("DROP TABLE IF EXISTS message_sub");
            db.execSQL("DROP TABLE IF EXISTS message_download");
            db.execSQL("DROP TABLE IF EXISTS contractor_type_conoption");
            db.execSQL("DROP TABLE IF EXISTS error_report");
            db.execSQL("DROP TABLE IF EXISTS update_data");
            db.execSQL("DROP TABLE IF EXISTS bmi");
            // Calling onCreate after the drops keeps the created schema identical to a fresh
            // install.
            onCreate(db);

        }

    }

}
