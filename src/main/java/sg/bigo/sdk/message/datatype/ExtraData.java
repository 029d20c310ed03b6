/*
 * Keeps twenty optional string columns for a chat row in one map, keyed "extra_data0" to
 * "extra_data19". The constructor puts "" in every slot. loadFromCursor, toContentValues and
 * copyFrom then move all twenty values at once between a database cursor, a ContentValues row and
 * another instance. updateValue changes one slot and reports whether anything changed, so callers
 * can skip a write when the value is the same. Each typed getter and setter reads or writes the
 * map through its own key method, so the key strings in those methods are the column names used in
 * storage.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class ExtraData {
    /**
     * Public and mutable, so outside code can change, clear or replace the map; isEmpty,
     * updateValue and every getter read whatever map is here at the time of the call.
     */
    public Map<String, String> values = new HashMap<>();

    /**
     * Fills all twenty slots with "", so each getter returns "" rather than null until a slot is
     * set.
     */
    public ExtraData() {
        resetDefaults();
    }

    /**
     * The cursor must already be on a row and must have all twenty extra_data columns. Each value
     * is looked up by column name, so the order of columns in the query does not matter. A null
     * column value is stored as null, replacing the "" default.
     */
    public void loadFromCursor(Cursor cursor) {
        setData0(cursor.getString(cursor.getColumnIndex(data0Key())));
        setData1(cursor.getString(cursor.getColumnIndex(data1Key())));
        setData2(cursor.getString(cursor.getColumnIndex(data2Key())));
        setData3(cursor.getString(cursor.getColumnIndex(data3Key())));
        setData4(cursor.getString(cursor.getColumnIndex(data4Key())));
        setData5(cursor.getString(cursor.getColumnIndex(data5Key())));
        setData6(cursor.getString(cursor.getColumnIndex(data6Key())));
        setData7(cursor.getString(cursor.getColumnIndex(data7Key())));
        setData8(cursor.getString(cursor.getColumnIndex(data8Key())));
        setData9(cursor.getString(cursor.getColumnIndex(data9Key())));
        setData10(cursor.getString(cursor.getColumnIndex(data10Key())));
        setData11(cursor.getString(cursor.getColumnIndex(data11Key())));
        setData12(cursor.getString(cursor.getColumnIndex(data12Key())));
        setData13(cursor.getString(cursor.getColumnIndex(data13Key())));
        setData14(cursor.getString(cursor.getColumnIndex(data14Key())));
        setData15(cursor.getString(cursor.getColumnIndex(data15Key())));
        setData16(cursor.getString(cursor.getColumnIndex(data16Key())));
        setData17(cursor.getString(cursor.getColumnIndex(data17Key())));
        setData18(cursor.getString(cursor.getColumnIndex(data18Key())));
        setData19(cursor.getString(cursor.getColumnIndex(data19Key())));
    }

    /**
     * A null source, or a source whose map has no entries, resets this instance to all "" rather
     * than leaving the old values. Otherwise all twenty slots are overwritten, nulls included.
     * Keys outside the twenty are not copied.
     */
    public void copyFrom(ExtraData extraData) {
        if (extraData == null || extraData.isEmpty()) {
            resetDefaults();
            return;
        }
        setData0(extraData.getData0());
        setData1(extraData.getData1());
        setData2(extraData.getData2());
        setData3(extraData.getData3());
        setData4(extraData.getData4());
        setData5(extraData.getData5());
        setData6(extraData.getData6());
        setData7(extraData.getData7());
        setData8(extraData.getData8());
        setData9(extraData.getData9());
        setData10(extraData.getData10());
        setData11(extraData.getData11());
        setData12(extraData.getData12());
        setData13(extraData.getData13());
        setData14(extraData.getData14());
        setData15(extraData.getData15());
        setData16(extraData.getData16());
        setData17(extraData.getData17());
        setData18(extraData.getData18());
        setData19(extraData.getData19());
    }

    /*package*/
    void resetDefaults() {
        values.put(data0Key(), "");
        values.put(data1Key(), "");
        values.put(data2Key(), "");
        values.put(data3Key(), "");
        values.put(data4Key(), "");
        values.put(data5Key(), "");
        values.put(data6Key(), "");
        values.put(data7Key(), "");
        values.put(data8Key(), "");
        values.put(data9Key(), "");
        values.put(data10Key(), "");
        values.put(data11Key(), "");
        values.put(data12Key(), "");
        values.put(data13Key(), "");
        values.put(data14Key(), "");
        values.put(data15Key(), "");
        values.put(data16Key(), "");
        values.put(data17Key(), "");
        values.put(data18Key(), "");
        values.put(data19Key(), "");
    }

    /**
     * Always writes all twenty columns, so an update built from this sets every extra column; a
     * null slot is written as a null column value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(data0Key(), getData0());
        values.put(data1Key(), getData1());
        values.put(data2Key(), getData2());
        values.put(data3Key(), getData3());
        values.put(data4Key(), getData4());
        values.put(data5Key(), getData5());
        values.put(data6Key(), getData6());
        values.put(data7Key(), getData7());
        values.put(data8Key(), getData8());
        values.put(data9Key(), getData9());
        values.put(data10Key(), getData10());
        values.put(data11Key(), getData11());
        values.put(data12Key(), getData12());
        values.put(data13Key(), getData13());
        values.put(data14Key(), getData14());
        values.put(data15Key(), getData15());
        values.put(data16Key(), getData16());
        values.put(data17Key(), getData17());
        values.put(data18Key(), getData18());
        values.put(data19Key(), getData19());
        return values;
    }

    /**
     * True only when the map has no entries at all, which after construction happens only if
     * outside code cleared or replaced the public map.
     */
    private boolean isEmpty() {
        return values.isEmpty();
    }

    private String getValue(@ExtraField String key) {
        return values.get(key);
    }

    /**
     * Changes only keys already in the map, so an unknown key returns false and adds nothing. The
     * comparison is null-safe: null against null counts as the same. Example: a slot holding "a"
     * updated with "a" returns false; updated with "b" it stores "b" and returns true, so the
     * caller knows to save.
     */
    public boolean updateValue(@ExtraField String key, String value) {
        if (!values.containsKey(key)) {
            return false;
        }

        if (TextUtils.equals(values.get(key), value)) {
            // 是一样的数据,所以不用处理
            return false;
        }

        values.put(key, value);
        return true;
    }

    /**
     * Only the keys for slots 0 to 2 are public, so outside this class updateValue can only be
     * given these three names; slots 3 to 19 are reached through their getters and setters.
     */
    @ExtraField
    public static String data0Key() {
        return "extra_data0";
    }

    @ExtraField
    public static String data1Key() {
        return "extra_data1";
    }

    @ExtraField
    public static String data2Key() {
        return "extra_data2";
    }

    /**
     * Returns "" after construction or reset, and null only if null was set or loaded.
     */
    public String getData0() {
        return values.get(data0Key());
    }

    /**
     * Any value is stored, null included; unlike updateValue it neither compares with the old
     * value nor reports a change.
     */
    public void setData0(String value) {
        values.put(data0Key(), value);
    }

    public String getData1() {
        return values.get(data1Key());
    }

    public void setData1(String value) {
        values.put(data1Key(), value);
    }

    public String getData2() {
        return values.get(data2Key());
    }

    public void setData2(String value) {
        values.put(data2Key(), value);
    }

    /**
     * Private key: outside code reaches this slot only through getData3 and setData3, and the same
     * holds for slots 4 to 19 below.
     */
    @ExtraField
    private static String data3Key() {
        return "extra_data3";
    }

    @ExtraField
    private static String data4Key() {
        return "extra_data4";
    }

    @ExtraField
    private static String data5Key() {
        return "extra_data5";
    }

    @ExtraField
    private static String data6Key() {
        return "extra_data6";
    }

    @ExtraField
    private static String data7Key() {
        return "extra_data7";
    }

    @ExtraField
    private static String data8Key() {
        return "extra_data8";
    }

    @ExtraField
    private static String data9Key() {
        return "extra_data9";
    }

    @ExtraField
    private static String data10Key() {
        return "extra_data10";
    }

    @ExtraField
    private static String data11Key() {
        return "extra_data11";
    }

    @ExtraField
    private static String data12Key() {
        return "extra_data12";
    }

    @ExtraField
    private static String data13Key() {
        return "extra_data13";
    }

    @ExtraField
    private static String data14Key() {
        return "extra_data14";
    }

    @ExtraField
    private static String data15Key() {
        return "extra_data15";
    }

    @ExtraField
    private static String data16Key() {
        return "extra_data16";
    }

    @ExtraField
    private static String data17Key() {
        return "extra_data17";
    }

    @ExtraField
    private static String data18Key() {
        return "extra_data18";
    }

    @ExtraField
    private static String data19Key() {
        // Highest slot; adding a slot means extending the key methods, accessors, resetDefaults,
        // loadFromCursor, copyFrom, toContentValues and toString together.
        return "extra_data19";
    }

    public String getData3() {
        return values.get(data3Key());
    }

    public void setData3(String value) {
        values.put(data3Key(), value);
    }

    public String getData4() {
        return values.get(data4Key());
    }

    public void setData4(String value) {
        values.put(data4Key(), value);
    }

    public String getData5() {
        return values.get(data5Key());
    }

    public void setData5(String value) {
        values.put(data5Key(), value);
    }

    public String getData6() {
        return values.get(data6Key());
    }

    public void setData6(String value) {
        values.put(data6Key(), value);
    }

    public String getData7() {
        return values.get(data7Key());
    }

    public void setData7(String value) {
        values.put(data7Key(), value);
    }

    public String getData8() {
        return values.get(data8Key());
    }

    public void setData8(String value) {
        values.put(data8Key(), value);
    }

    public String getData9() {
        return values.get(data9Key());
    }

    public void setData9(String value) {
        values.put(data9Key(), value);
    }

    public String getData10() {
        return values.get(data10Key());
    }

    public void setData10(String value) {
        values.put(data10Key(), value);
    }

    public String getData11() {
        return values.get(data11Key());
    }

    public void setData11(String value) {
        values.put(data11Key(), value);
    }

    public String getData12() {
        return values.get(data12Key());
    }

    public void setData12(String value) {
        values.put(data12Key(), value);
    }

    public String getData13() {
        return values.get(data13Key());
    }

    public void setData13(String value) {
        values.put(data13Key(), value);
    }

    public String getData14() {
        return values.get(data14Key());
    }

    public void setData14(String value) {
        values.put(data14Key(), value);
    }

    public String getData15() {
        return values.get(data15Key());
    }

    public void setData15(String value) {
        values.put(data15Key(), value);
    }

    public String getData16() {
        return values.get(data16Key());
    }

    public void setData16(String value) {
        values.put(data16Key(), value);
    }

    public String getData17() {
        return values.get(data17Key());
    }

    public void setData17(String value) {
        values.put(data17Key(), value);
    }

    public String getData18() {
        return values.get(data18Key());
    }

    public void setData18(String value) {
        values.put(data18Key(), value);
    }

    public String getData19() {
        return values.get(data19Key());
    }

    public void setData19(String value) {
        values.put(data19Key(), value);
    }

    @Override
    public String toString() {
        // Prints all twenty slots in order; hashCode relies on this text covering every slot.
        return "data0=" + getData0() + ", "
                + "data1=" + getData1()
                + "data2=" + getData2() + ", "
                + "data3=" + getData3()
                + "data4=" + getData4() + ", "
                + "data5=" + getData5()
                + "data6=" + getData6() + ", "
                + "data7=" + getData7()
                + "data8=" + getData8() + ", "
                + "data9=" + getData9()
                + "data10=" + getData10() + ", "
                + "data11=" + getData11()
                + "data12=" + getData12() + ", "
                + "data13=" + getData13()
                + "data14=" + getData14() + ", "
                + "data15=" + getData15()
                + "data16=" + getData16() + ", "
                + "data17=" + getData17()
                + "data18=" + getData18() + ", "
                + "data19=" + getData19();
    }

    @Override
    public int hashCode() {
        // Built from toString, so two instances with the same twenty values hash alike, and
        // changing any slot changes the hash.
        return toString().hashCode();
    }

    /**
     * Source-only marker for the key strings taken by updateValue and returned by the key methods.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ExtraField {

    }
}
