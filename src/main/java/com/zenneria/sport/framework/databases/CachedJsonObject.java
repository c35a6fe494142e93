/*
 * Maps objects whose public fields mirror both a JSON or text record and a SQLite table named
 * after the subclass's simple class name. The static parse helpers create a subclass instance by
 * reflection, fill its fields from the input and then replace its stored row, so parsing also
 * caches. The getCache helpers go the other way and rebuild instances from table rows by matching
 * column names to field names. Row identity comes from one public field whose name each instance
 * holds, which delete and update use in their WHERE clauses. Only String, byte[], int, long,
 * double and boolean fields are mapped.
 */
package com.zenneria.sport.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CachedJsonObject {
    /**
     * Name of the public field used as the row key in delete and update; it must match a public
     * field of the subclass and a column of its table.
     */
    private String mDbKeyName;

    /**
     * Because the parse and cache helpers call clazz.newInstance(), each subclass needs an
     * accessible no-argument constructor that passes its key field name here.
     */
    protected CachedJsonObject(String dbKeyName){
        mDbKeyName = dbKeyName;
    }

    /**
     * Builds one subclass instance per array element in order; each element's init also deletes
     * and reinserts its row, so a list of n objects does n replacements. A non-object element
     * makes getJSONObject throw, which aborts the whole list.
     */
    protected static ArrayList parseList(Context context, JSONArray result, Class<? extends CachedJsonObject> clazz) throws Exception {
        ArrayList ret = new ArrayList(result.length());
        for (int i = 0; i < result.length(); i++)
        {
            CachedJsonObject newEntry = clazz.newInstance();
            newEntry.init(context, result.getJSONObject(i));
            ret.add(newEntry);
        }
        return ret;
    }

    /**
     * Same as parseList for a single JSON object, returned as Object so callers cast to the
     * concrete subclass.
     */
    protected static Object parseObject(Context context, JSONObject result, Class<? extends CachedJsonObject> clazz) throws Exception {
        CachedJsonObject newEntry = clazz.newInstance();
        newEntry.init(context, result);
        return newEntry;
    }

    /**
     * Creates an instance from parallel header and value arrays; see initByArrayAndHeaders for how
     * the two are paired.
     */
    protected static Object parseArrayAndHeaders(Context context, String[] data, String[] headers, Class<? extends CachedJsonObject> clazz) throws Exception {
        CachedJsonObject newEntry = clazz.newInstance();
        newEntry.init(context, data, headers);
        return newEntry;
    }

    /**
     * Creates an instance from one positional standings row; the layout it expects is fixed in
     * initStandingsArray.
     */
    protected static Object parseStandingsArray(Context context, String[] data, Class<? extends CachedJsonObject> clazz) throws Exception {
        CachedJsonObject newEntry = clazz.newInstance();
        newEntry.initStandings(context, data);
        return newEntry;
    }
    
    // Reads rows from the table named after the class, mapping columns onto public fields of the same name.
    protected static ArrayList getCache(Context context, Class<? extends CachedJsonObject> clazz, String[] columns) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        String tableName = clazz.getSimpleName();
        Cursor cursor = adapter.query(tableName, columns, null);
        // Capacity is only a hint; the list still grows as rows are added.
        ArrayList ret = new ArrayList(cursor.getCount());
        // getFields returns public fields only, including inherited ones, so the private key name
        // field is never mapped.
        Field[] fields = clazz.getFields();
        if (cursor.moveToFirst())
        {
            do{
                // A fresh instance per row keeps its constructor defaults for any field whose
                // column is absent or NULL.
                CachedJsonObject newEntry = clazz.newInstance();
                for (Field field : fields){
                    Type type = field.getType();
                    String name = field.getName();
                    // getColumnIndex gives -1 when the column is not in the projection, so passing
                    // a narrow columns array leaves the other fields at their defaults.
                    int columnIndex = cursor.getColumnIndex(name);
                    if (columnIndex != -1)
                    {
                        if (type.equals(String.class)){
                            String data = cursor.getString(columnIndex);
                            // A NULL String or blob column is skipped rather than written, so the
                            // field keeps whatever the constructor set.
                            if (data != null)
                                field.set(newEntry, data);
                        } else if (type.equals(byte[].class)){
                            byte[] data = cursor.getBlob(columnIndex);
                            if (data != null)
                                field.set(newEntry, data);
                        } else if (type.equals(int.class)){
                            int data = cursor.getInt(columnIndex);
                            field.setInt(newEntry, data);
                        } else if (type.equals(long.class)) {
                            long data = cursor.getLong(columnIndex);
                            field.setLong(newEntry, data);
                        } else if (type.equals(double.class)){
                            double data = cursor.getDouble(columnIndex);
                            field.setDouble(newEntry, data);
                        } else if (type.equals(boolean.class)){
                            // Booleans are stored as integers; any nonzero value reads as true, so
                            // 2 becomes true and 0 becomes false.
                            int temp = cursor.getInt(columnIndex);
                            field.setBoolean(newEntry, temp != 0);
                        } else
                            throw new Error("Unsupoprted column type for class " + tableName);
                    }
                }
                ret.add(newEntry);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return ret;
    }

    /**
     * Variant that filters and sorts in the query; selection uses ? placeholders filled in order
     * from selectionArgs, and orderBy is passed to the adapter as given.
     */
    protected static ArrayList getCache(Context context, Class<? extends CachedJsonObject> clazz, String[] columns, String selection, String[] selectionArgs, String orderBy) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        String tableName = clazz.getSimpleName();
        Cursor cursor = adapter.query(tableName, columns, selection, selectionArgs, orderBy);
        ArrayList ret = new ArrayList(cursor.getCount());
        Field[] fields = clazz.getFields();
        if (cursor.moveToFirst())
        {
            do{
                CachedJsonObject newEntry = clazz.newInstance();
                for (Field field : fields){
                    Type type = field.getType();
                    String name = field.getName();
                    int columnIndex = cursor.getColumnIndex(name);
                    if (columnIndex != -1)
                    {
                        if (type.equals(String.class)){
                            String data = cursor.getString(columnIndex);
                            if (data != null)
                                field.set(newEntry, data);
                        } else if (type.equals(byte[].class)){
                            byte[] data = cursor.getBlob(columnIndex);
                            if (data != null)
                                field.set(newEntry, data);
                        } else if (type.equals(int.class)){
                            int data = cursor.getInt(columnIndex);
                            field.setInt(newEntry, data);
                        } else if (type.equals(long.class)) {
                            long data = cursor.getLong(columnIndex);
                            field.setLong(newEntry, data);
                        } else if (type.equals(double.class)){
                            double data = cursor.getDouble(columnIndex);
                            field.setDouble(newEntry, data);
                        } else if (type.equals(boolean.class)){
                            field.setBoolean(newEntry, cursor.getInt(columnIndex) != 0);
                        } else
                            throw new Error("Unsupported column type for class " + tableName);
                    }
                }
                ret.add(newEntry);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return ret;
    }

    /**
     * Clears every row of the subclass's table regardless of key.
     */
    protected static void deleteAll(Context context, Class<? extends CachedJsonObject> clazz)
    {
        DBAdapter.getInstance(context).deleteAll(clazz.getSimpleName());
    }

    /**
     * Deletes rows of the subclass's table matching an arbitrary WHERE clause with ? arguments,
     * unlike the instance delete, which matches only the key.
     */
    protected static void delete(Context context, Class<? extends CachedJsonObject> clazz, String where, String[] args) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        adapter.delete(clazz.getSimpleName(), where, args);
    }

    /**
     * Fills fields from JSON first, then replaces the stored row by deleting any row with the same
     * key before inserting. A database failure is printed and swallowed, so the filled object is
     * still returned to the parse helpers.
     */
    protected void init(Context context, JSONObject result) throws Exception {
        init(result);
        try {
            delete(context);
            insert(context);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void init(Context context, String[] data, String[] headers)throws Exception{
        initByArrayAndHeaders(data, headers);
        try {
            delete(context);
            insert(context);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void initStandings(Context context, String[] data)throws Exception{
        initStandingsArray(data);
        try {
            delete(context);
            insert(context);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key field's current value and deletes rows whose key column equals its string
     * form; the key field must be non-null or toString throws NullPointerException.
     */
    public void delete(Context context) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        Object keyValue = getClass().getField(mDbKeyName).get(this);
        adapter.delete(getClass().getSimpleName(), mDbKeyName + "=?", new String[]{keyValue.toString()});
    }

    /**
     * Writes every non-static public field except the key into the row identified by the key.
     * Unlike insert, a null String or byte[] is put as null, so it clears the column.
     */
    public void update(Context context) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        ContentValues values = new ContentValues();
        Field[] fields = getClass().getFields();
        for (Field field:fields) {
            int mods = field.getModifiers();
            // The key field is left out of the values because it only identifies the row here and
            // is not changed.
            if ((!Modifier.isStatic(mods))&&
                    (!field.getName().equals(mDbKeyName))) {
                Type type = field.getType();
                if (type.equals(String.class)) {
                    String data = (String) field.get(this);
                    values.put(field.getName(), data);
                } else if (type.equals(byte[].class)) {
                    byte[] data = (byte[]) field.get(this);
                    values.put(field.getName(), data);
                } else if (type.equals(int.class)){
                    int data = field.getInt(this);
                    values.put(field.getName(), data);
                } else if (type.equals(long.class)){
                    long data = (long)field.get(this);
                    values.put(field.getName(), data);
                } else if (type.equals(double.class)){
                    double data = (double)field.get(this);
                    values.put(field.getName(), data);
                } else if (type.equals(boolean.class)) {
                    boolean data = (boolean) field.get(this);
                    values.put(field.getName(), data);
                } else
                    throw new Error("Unsupported column data-type");
            }
        }
        Object keyValue = getClass().getField(mDbKeyName).get(this);
        // The key is placed in a quoted SQL literal with each single quote doubled, so a key of
        // O'Neil yields the clause id = 'O''Neil' when the key field is named id.
        adapter.update(getClass().getSimpleName(), values, mDbKeyName + " = '" + keyValue.toString().replace("'", "''") + "'");
    }

    /**
     * Inserts all non-static public fields as one new row; it does not check for an existing key,
     * which is why the init methods call delete first.
     */
    public void insert(Context context) throws Exception {
        DBAdapter adapter = DBAdapter.getInstance(context);
        ContentValues values = new ContentValues();
        Field[] fields = getClass().getFields();
        for (Field field:fields) {
            int mods = field.getModifiers();
            if ((!Modifier.isStatic(mods))) {
                Type type = field.getType();
                if (type.equals(String.class)){
                    String data = (String)field.get(this);
                    // Null Strings and blobs are omitted from the values, so those columns take
                    // the table's default instead of an explicit null.
                    if (data != null)
                        values.put(field.getName(), data);
                } else if (type.equals(byte[].class)){
                    byte[] data = (byte[])field.get(this);
                    if (data != null)
                        values.put(field.getName(), data);
                } else if (type.equals(int.class)){
                    int data = field.getInt(this);
                    values.put(field.getName(), data);
                } else if (type.equals(long.class)){
                    long data = field.getLong(this);
                    values.put(field.getName(), data);
                }else if (type.equals(double.class)){
                    double data = field.getDouble(this);
                    values.put(field.getName(), data);
                } else if (type.equals(boolean.class)) {
                    boolean data = field.getBoolean(this);
                    values.put(field.getName(), data);
                } else
                    throw new Error("Unsupported column data-type");
            }
        }
        // The table name is the runtime class's simple name, so a subclass of a subclass writes to
        // its own table.
        adapter.insert(getClass().getSimpleName(), values);
    }

    // Copies each JSON key into the public field of the same name, if there is one.
    protected void init(JSONObject source){
        // Keys with no matching public field are logged and skipped, so extra JSON properties are
        // harmless and fields missing from the JSON keep their defaults.
        Iterator<String> keys = source.keys();
        while(keys.hasNext()){
            String name = keys.next();
            Field field = null;
            try{
                field = getClass().getField(name);
            }catch(NoSuchFieldException e){
                Log.i("CachedJsonObject", "Did not find field " + name + " in class " + getClass().getName());
            }
            if(field != null){
                Class type = field.getType();
                if (type.equals(String.class)){
                    // optString turns any value into text; the literal "null" in any case is
                    // stored as an empty string so getCache never sees that text.
                    String data = source.optString(name);
                    if (data.equalsIgnoreCase("null"))
                        data = "";

                    // Each field has its own try so one failed assignment is logged without
                    // stopping the remaining keys.
                    try {
                        field.set(this, data);
                    } catch (Exception e) {
                        Log.i("CachedJsonObject", "Failed to set string " + name + " in class " + getClass().getName());
                    }
                } else if (type.equals(byte[].class)){
                    try {
                        field.setInt(this, source.optInt(name));
                    } catch(Exception e) {
                        Log.i("CachedJsonObject", "Failed to set byte[] " + name + " in class " + getClass().getName());
                    }
                } else if (type.equals(int.class)){
                    try {
                        // optInt and optLong give 0, optBoolean false and optDouble NaN when the
                        // value cannot be converted.
                        field.setInt(this, source.optInt(name));
                    } catch(Exception e) {
                        Log.i("CachedJsonObject", "Failed to set int " + name + " in class " + getClass().getName());
                    }
                } else if (type.equals(long.class)) {
                    try {
                        field.setLong(this, source.optLong(name));
                    } catch(Exception e){
                        Log.i("CachedJsonObject", "Failed to set long " + name + " in class " + getClass().getName());
                    }
                } else if (type.equals(boolean.class)){
                    try {
                        field.setBoolean(this, source.optBoolean(name));
                    } catch(Exception e) {
                        Log.i("CachedJsonObject", "Failed to set boolean " + name + " in class " + getClass().getName());
                    }
                }else if (type.equals(double.class)) {
                    try{
                        field.setDouble(this, source.optDouble(name));
                    }catch(Exception e)
                    {
                        Log.i("CachedJsonObject", "Failed to set double " + name + " in class " + getClass().getName());
                    }
                } else {
                    Log.i("CachedJsonObject", "Can't handle class of type " + type.getClass().getName());
                }
            }
        }
    }

    /**
     * Expects a positional row of at least 21 entries, reads indexes 0 to 10 and 18 to 20, and
     * ignores 11 to 17. Every target field must be a String. A shorter array or a missing field
     * stops at that point, so only the fields before it are set, and it is logged.
     */
    protected void initStandingsArray(String[] data){
        try{
            getClass().getField("location").set(this, data[0].trim());
            getClass().getField("teamName").set(this, data[1].trim());
            getClass().getField("conference").set(this, data[2].trim());
            getClass().getField("division").set(this, data[3].trim());
            getClass().getField("gp").set(this, data[4].trim());
            getClass().getField("w").set(this, data[5].trim());
            getClass().getField("l").set(this, data[6].trim());
            getClass().getField("otl").set(this, data[7].trim());
            getClass().getField("p").set(this, data[8].trim());
            getClass().getField("gf").set(this, data[9].trim());
            getClass().getField("ga").set(this, data[10].trim());
            getClass().getField("leagueRanking").set(this, data[18].trim());
            getClass().getField("conferenceRanking").set(this, data[19].trim());
            getClass().getField("divisionRanking").set(this, data[20].trim());
        } catch (Exception e){
            Log.i("Framework", "Did not find field in class " + getClass().getName());
        }
    }

    /**
     * Pairs headers[i] with data[i] up to the shorter length, so extra values or headers are
     * ignored. For headers {"name ", " age"} and data {" Bob ", "null"}, name becomes "Bob" and
     * age becomes "".
     */
    protected void initByArrayAndHeaders(String[] data, String[] headers){
        for (int i = 0; i < headers.length && i < data.length; i++)
        {
            try{
                // getField throws NoSuchFieldException for an unknown header, which the catch
                // below logs before moving on to the next index.
                Field field = getClass().getField(headers[i].trim());
                if (field != null){
                    Type type = field.getType();
                    if (type.equals(String.class))
                    {
                        // The "null" check uses the value before trimming, while stored values are
                        // trimmed.
                        if (data[i].equalsIgnoreCase("null"))
                            field.set(this, "");
                        else
                            field.set(this, data[i].trim());
                    } else {
                        // Only String fields are filled from text; any other type is thrown here
                        // so it is logged like a missing field and skipped.
                        throw new Exception();
                    }
                }
            } catch(Exception e){
                Log.i("Framework", "Did not find field" + headers[i] + " in class " + getClass().getName());
            }
        }
    }
}
