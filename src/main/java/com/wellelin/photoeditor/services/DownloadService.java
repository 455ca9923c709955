/*
 * Downloads a JSON catalogue from the URL stored in AppPrefs, copies six of its arrays into local
 * SQLite tables, and then stops itself. The Volley request is started from onCreate, and again
 * from onBind. Its success listener saves the arrays in fields and starts the first
 * DecodeAppSettingData task. Each task writes one category in doInBackground and, from
 * onPostExecute, starts the next, in the order LensArt, StickerCategories, ABCCategories,
 * PhotoArt, BokehArt, Typography; after the last one the service calls stopSelf. Each task starts
 * only after the previous one has finished, so the shared myDatabase field is used by one task at
 * a time.
 */
package com.wellelin.photoeditor.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.wellelin.photoeditor.Utils.AppPrefs;
import com.wellelin.photoeditor.Utils.ConnectionDetector;
import com.wellelin.photoeditor.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Tag set on the download request so onDestroy can cancel it through cancelAll; any other
     * request that should be dropped on destroy needs the same tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    public static String name = "", email = "";
    AsyncTask<Void, Void, Void> mRegisterTask;
    public String CurveMastersuccess = "1";

    String TodayTrandingSuccess;
    String AppDataSuccess;
    ConnectionDetector cd;
    AppPrefs objPref;
    JsonObjectRequest jsonObjRequest;
    /**
     * Shared by the import tasks: each one opens the database into this field and closes it in its
     * finally block, which only works while the tasks run one after another.
     */
    SQLiteDatabase myDatabase;
    DatabaseAdapter objDb;
    JSONObject responseAppData;
    /**
     * Kept in fields rather than locals so that onPostExecute, long after the listener has
     * returned, can hand each array to the next task.
     */
    JSONArray jsonLensArt, jsonPhotoArt, jsonBokehArt, jsonTypography, jsonstickerdata, jsonABCdata, jsonTrandingData, jsonAppData;
    /**
     * Created in onCreate, cancelled and stopped in onDestroy.
     */
    private RequestQueue mVolleyQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(this);

        getAppSettingData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        getAppSettingData();
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        mVolleyQueue.cancelAll(TAG_REQUEST);
        mVolleyQueue.stop();
        stopSelf();
    }

    /**
     * Builds a GET request for the stored download URL and queues it. Volley runs the listeners on
     * the main thread, where they either start the import chain or stop the service.
     */
    private void getAppSettingData() {
        String url = objPref.getDownloadURL();

        // Parsing and rebuilding adds no query parameters, so the request goes to the stored URL
        // unchanged; any parameters would be appended through this builder.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        Log.e("URl ", url);

        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, uri.toString(),
                null,
                // The fourth parameter Listener overrides the method onResponse() and passes
                //JSONObject as a parameter
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            responseAppData = response;
                            // getJSONArray throws if any of these six keys is missing, so the
                            // catch below skips the whole import and stops the service. The
                            // arrays are kept in fields because each later step of the chain in
                            // onPostExecute reads its input from them.
                            jsonLensArt = responseAppData.getJSONArray("LensArt");
                            jsonPhotoArt = responseAppData.getJSONArray("PhotoArt");
                            jsonBokehArt = responseAppData.getJSONArray("BokehArt");
                            jsonTypography = responseAppData.getJSONArray("Typography");
                            jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                            jsonABCdata = responseAppData.getJSONArray("ABCCategories");

                            // Only the first step is started here; every later step is started
                            // from onPostExecute.
                            new DecodeAppSettingData(jsonLensArt, "LensArt").execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No task was started, so nothing else would stop the service.
                            stopSelf();
                        }
                    }
                },
                // The final parameter overrides the method onErrorResponse() and passes VolleyError
                //as a parameter
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NetworkError) {
                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                        // Nothing is imported without the data, so the service ends here.
                        stopSelf();
                    }
                }
        );

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Copies one JSON array into the database according to type, then starts the task for the next
     * type. type is compared with equalsIgnoreCase in both methods.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        String type;
        /**
         * Hold the nested item list of the category being processed: Theme items for PhotoArt, and
         * Sticker or ABC items for the other two grouped types.
         */
        JSONArray jsonArrayTheme;
        JSONArray jsonArrayabc;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // The database is opened by name here rather than through objDb; objDb's count and
                // delete helpers take this handle as an argument.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                // Grouped format: each element names a category under the key StickerCategories
                // and lists its items under Sticker, and each item's DirName becomes one row.
                if (type.equalsIgnoreCase("StickerCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    // All deletes and inserts for this type share one transaction, which also
                    // makes the many single-row inserts cheaper than separate commits.
                    myDatabase.beginTransaction();

                    try {

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            // A category is rewritten only when its stored row count differs from
                            // the downloaded item count. With 3 stored rows and 5 items, the 3
                            // rows are deleted and 5 inserted; with 4 and 4 nothing changes, even
                            // if the names differ.
                            if (objDb.getNoOfRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);

                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                    // Both parameters are bound again for each item, so calling
                                    // clearBindings once per category is enough.
                                    InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        // The last element is read only for the log. An empty array makes the
                        // index -1 and this call throws, which the catch below absorbs after the
                        // loop has already run.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The transaction is marked successful even when the catch above ran, so rows
                    // written before an exception are committed.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();

                } else if (type.equalsIgnoreCase("ABCCategories")) {
                    // Same steps as the sticker branch, with the category name under ABCCategories
                    // and its items under ABC.
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("ABC");
                            if (objDb.getNoOfRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase);

                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("LensArt")) {
                    // Flat format: each element holds one name under the key LensArt, stored in
                    // PhotoEffects with CategoryName LensArt and LockFlag 1. PhotoEffects is
                    // shared with BokehArt and Typography, so the count and the delete are limited
                    // to this category.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {
                        // The whole category is replaced when the counts differ; an empty array
                        // against stored rows deletes them all and inserts none.
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "LensArt", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "LensArt", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "LensArt");
                                InsertImageMasterStatement.bindString(2, jObj.getString("LensArt").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("LensArt ", " :: " + jObj.getString("LensArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("PhotoArt")) {
                    // Grouped like the sticker branch, but written into ColorLensBokeh, with the
                    // category name under PhotoArt and its items under Theme.
                    String InsertImageMasterQuery = "INSERT INTO ColorLensBokeh(CategoryName, DirName) VALUES (?,? );";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);

                            InsertImageMasterStatement.clearBindings();
                            jsonArrayTheme = jObj.getJSONArray("Theme");
                            if (objDb.getNoOfRecordByCategory("ColorLensBokeh", jObj.getString("PhotoArt").toString(), myDatabase) != jsonArrayTheme.length()) {
                                objDb.DeleteAllRecordByCategory("ColorLensBokeh", jObj.getString("PhotoArt").toString(), myDatabase);

                                for (int j = 0; j < jsonArrayTheme.length(); j++) {
                                    JSONObject jObj1 = jsonArrayTheme.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("PhotoArt").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoArt ", " :: " + jObj.getString("PhotoArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("BokehArt")) {
                    // Same as LensArt, with BokehArt as both the JSON key and the CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();

                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "BokehArt", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "BokehArt", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "BokehArt");
                                InsertImageMasterStatement.bindString(2, jObj.getString("BokehArt").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("BokehArt ", " :: " + jObj.getString("BokehArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();
                } else if (type.equalsIgnoreCase("Typography")) {
                    // Same as LensArt, with Typography as both the JSON key and the CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "Typography", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "Typography", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "Typography");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);

                        Log.e("Typography ", " :: " + jObj.getString("Typography").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    InsertImageMasterStatement.close();
                }

            } catch (Exception e) {
                // Reached when opening the database or compiling a statement fails; an exception
                // inside a branch is caught by that branch's own catch instead.
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // The handle is closed after every task, so the next task opens its own.
                myDatabase.close();
            }
            // The result is always null, so onPostExecute cannot tell success from failure and
            // moves on to the next step either way.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Categories are imported one after another; the service stops after the last one
            if (type.equalsIgnoreCase("LensArt")) {
                // The lower-case c in Stickercategories is still matched by equalsIgnoreCase, both
                // in doInBackground and in the next check here.
                new DecodeAppSettingData(jsonstickerdata, "Stickercategories").execute();
            } else if (type.equalsIgnoreCase("Stickercategories")) {
                new DecodeAppSettingData(jsonABCdata, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                new DecodeAppSettingData(jsonPhotoArt, "PhotoArt").execute();
            } else if (type.equalsIgnoreCase("PhotoArt")) {
                new DecodeAppSettingData(jsonBokehArt, "BokehArt").execute();
            } else if (type.equalsIgnoreCase("BokehArt")) {
                new DecodeAppSettingData(jsonTypography, "Typography").execute();
            } else if (type.equalsIgnoreCase("Typography")) {
                stopSelf();
            } else {
                // An unknown type also ends the service, so the chain cannot stall on an
                // unexpected value.
                stopSelf();
            }

        }
    }
}
