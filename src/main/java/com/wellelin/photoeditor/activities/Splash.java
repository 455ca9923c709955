/*
 * Runs the launch screen. It resets shared app lists, records the device's non-system package
 * names, and then either opens the home screen or, when the local master table is empty, runs a
 * first-run import. The import posts this app's package id to a settings endpoint and runs a key
 * step on a background task. It then fetches a JSON document of six category arrays from the
 * download URL saved in preferences. DecodeLatestData writes one array per run into SQLite, and
 * each run's onPostExecute starts the next, in the order LensArt, StickerCategories,
 * ABCCategories, PhotoArt, BokehArt, Typography, then home. The connected and offline branches
 * both end in callHome.
 */
package com.wellelin.photoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.wellelin.photoeditor.R;
import com.wellelin.photoeditor.Utils.AppPrefs;
import com.wellelin.photoeditor.Utils.BASEKey;
import com.wellelin.photoeditor.Utils.CommonUtilities;
import com.wellelin.photoeditor.Utils.ConnectionDetector;
import com.wellelin.photoeditor.Utils.DHKeyAgreement;
import com.wellelin.photoeditor.adapter.DatabaseAdapter;
import com.wellelin.photoeditor.exit.services.Common;
import com.wellelin.photoeditor.exit.services.SettingService;
import com.wellelin.photoeditor.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {

    public static String name = "";
    public static String email = "";
    // Service Variables
    JSONObject responseAppData;
    /**
     * Each array holds one category list from the fetched document. They are kept as fields
     * because getData sets all six at once, while the DecodeLatestData chain reads them one step
     * at a time, after earlier steps finish.
     */
    JSONArray jsonABCdata;
    JSONArray jsonTypography;
    JSONArray jsonArraybokeh;
    JSONArray jsonPhotoArt;
    JSONArray jsonBokehArt;
    JSONArray jsonstickerdata;
    JSONArray jsonLensArt;
    String AppDataSuccess;
    String TodayTrandingSuccess;
    ConnectionDetector cd;
    /**
     * Shared by every DecodeLatestData run. Each run opens it at the start of doInBackground and
     * closes it in finally. A run starts only from the previous run's onPostExecute, so two runs
     * never hold it at once.
     */
    SQLiteDatabase myDatabase;
    JsonObjectRequest jsonObjRequest;
    AsyncTask<Void, Void, Void> mRegisterTask;
    DatabaseAdapter objDb;
    AppPrefs objPref;
    /**
     * Created in onCreate and used by both getDataSetDown and getData. Both requests carry the
     * TAG_REQUEST tag.
     */
    private RequestQueue mVolleyQueue;
    private static final String TAG_REQUEST = "MY_TAG";
    String requestBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        objPref = new AppPrefs(Splash.this);

        cd = new ConnectionDetector(Splash.this);

        mVolleyQueue = Volley.newRequestQueue(Splash.this);

        objDb = new DatabaseAdapter(Splash.this);

        // Queued before any other AsyncTask in this class. With the default serial executor it
        // runs before the DHKEY_AGREEMENT_CIPHER and DecodeLatestData tasks queued later.
        new BASE_AGREEMENT_CIPHER().execute();

        try {
            // The static lists are replaced on every launch, so entries gathered on an earlier
            // launch in the same process are dropped before SettingService starts.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();

        }
        catch (Exception e){

        }
        startService(new Intent(Splash.this, SettingService.class));
        // The returned list is not used here; the result is read through the static
        // CommonUtilities.ArrayListPackageName it fills.
        getInstalledApps();

        try {
            // With a connection the import check runs; without one only the warning dialog is
            // shown, and home opens after the user confirms.
            if (cd.isConnectingToInternet()) {
               ProgressDialog();
                getData2();
                Log.e("Service", "Started from splash");

            } else {
                alertDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds CommonUtilities.ArrayListPackageName from scratch on each call, adding the package
     * name of every installed package that isSystemPackage rejects, in the order the package
     * manager lists them.
     */
    private List<String> getInstalledApps() {
        CommonUtilities.ArrayListPackageName = new ArrayList<String>();

        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
//      create a loop on for all install app in device

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            // Packages flagged as system are skipped, so preinstalled system apps never reach the
            // list.
            if (!isSystemPackage(p)) {
                // The bare package name is stored.
                String appName = p.packageName;
                Log.e("Pachage Name : ", p.toString());
                CommonUtilities.ArrayListPackageName.add(appName);

            }
        }
        return CommonUtilities.ArrayListPackageName;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // FLAG_SYSTEM is one bit of the flags mask. The AND is non-zero only when that bit is set,
        // whatever the other flags hold.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    private void getData2() {
        // if the master database are not inserted then inserting.
        if (objDb.getPIPMasterSize() == 0) {
            getDataSetDown();
            // The flag is written before the import chain has run, so it reads "false" even if the
            // fetch or inserts later fail.
            objPref.setIsFirstTimeLoading("false");
            // getData is not called directly here; the key task calls it from onPostExecute, so
            // the fetch starts only after the key step has finished.
            new DHKEY_AGREEMENT_CIPHER().execute();
        }
        else {
            Log.e("Service", "Started from splash");
            startService(new Intent(Splash.this, DownloadService.class));
            callHome();
        }
    }

    /**
     * Fetches the category data from the saved download URL and starts the insert chain on
     * success. When the download fails or the data lacks a list, the home screen opens without
     * the import, and the next launch is a first run again.
     */
    private void getData() {
        // The builder adds no parameters, so the request goes to the stored URL exactly as saved.
        String url = objPref.getDownloadURL();
        @SuppressWarnings("UnnecessaryLocalVariable")
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Log.e("URl ", url);

        jsonObjRequest = new JsonObjectRequest(
                Request.Method.GET,
                builder.toString(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {


                    responseAppData = response;

                    // All six keys must be present, because a missing one throws before the chain
                    // starts and the catch opens home.
                    jsonLensArt = responseAppData.getJSONArray("LensArt");
                    jsonPhotoArt = responseAppData.getJSONArray("PhotoArt");
                    jsonBokehArt = responseAppData.getJSONArray("BokehArt");
                    jsonTypography = responseAppData.getJSONArray("Typography");
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonABCdata = responseAppData.getJSONArray("ABCCategories");

                    // Only the first step is started here. The remaining five arrays stay in
                    // fields and are handed on by DecodeLatestData.onPostExecute.
                    new DecodeLatestData(jsonLensArt, "LensArt").execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    callHome();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every branch is empty, so whatever the error type, control falls through to
                // callHome and the app opens without the import.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                callHome();
            }
        });

        // Volley retries once by default with a backoff multiplier of 1. The first attempt waits
        // 30000 ms, and the retry waits 30000 + 30000 × 1 = 60000 ms, before the error listener
        // runs.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);

        mVolleyQueue.add(jsonObjRequest);

    }


    public void callHome() {
        // The Handler is created on the main thread here and posts to it, so the activity switch
        // runs on the UI thread 500 ms after the call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent localIntent = new Intent(Splash.this, MainActivity.class);
                startActivity(localIntent);
                // Finishing the splash removes it from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
                // Called after startActivity and finish, so the custom slide replaces the default
                // transition for this switch.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        }, 500);

    }

    public void alertDialog() {
        // Offline path. The single Continue button closes the dialog and opens home; no import is
        // attempted.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Network / Internet Problem !")
                .setContentText("Themes might not work properly!")
                .setConfirmText("Continue!")
                .showCancelButton(false)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlert) {
                        sweetAlert.cancel();
                        callHome();
                    }
                }).show();
    }

    public void ProgressDialog() {
        // Builds a non-cancelable progress dialog with a green bar and a "Loading" title.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);

    }


    /**
     * Inserts one category array into SQLite off the main thread, then from onPostExecute starts
     * the task for the next category. The type string picks both the table layout and the next
     * step. Errors are logged and swallowed, so the chain always moves on.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        String type;
        JSONArray jsonArr, jsonArrayabc, jsonarrayColorLensBokeh;
        /**
         * Inner loop index for the nested categories. It is a field rather than a local, but only
         * doInBackground uses it.
         */
        int j;


        public DecodeLatestData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {

            JSONObject jObj1;
            JSONObject jObj;
            int i;

            try {
                // Opened fresh on each run, because the previous run closed it in its finally
                // block.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                // The comparison ignores case, so the "Stickercategories" type passed from
                // onPostExecute still selects this branch.
                if (type.equalsIgnoreCase("StickerCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // Nested layout: each outer object names a category and holds a
                            // Sticker array. One row is written per inner object, not per
                            // category.
                            jsonArrayabc = jObj.getJSONArray("Sticker");

                            // For example,
                            // {"StickerCategories":"Cute","Sticker":[{"DirName":"a"},{"DirName":"b"}]}
                            // writes the rows (Cute, a) and (Cute, b).
                            for (j = 0; j < jsonArrayabc.length(); j++) {
                                jObj1 = jsonArrayabc.getJSONObject(j);

                                InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());

                                InsertImageMasterStatement.execute();
                            }
                        }
                        // Reads the last element only to log it. On an empty array the index is
                        // -1, getJSONObject throws, and the inner catch logs it after no rows were
                        // written.
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("ABCCategories")) {


                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // Same nested shape as stickers, with the category under ABCCategories
                            // and the items under an ABC array.
                            jsonArrayabc = jObj.getJSONArray("ABC");

                            for (j = 0; j < jsonArrayabc.length(); j++) {
                                jObj1 = jsonArrayabc.getJSONObject(j);

                                InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());

                                InsertImageMasterStatement.execute();
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("LensArt")) {

                    // Flat layout: each element supplies one directory name, and the category
                    // column is the fixed literal LensArt. BokehArt and Typography below write to
                    // the same PhotoEffects table and differ only in that literal.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, "LensArt");
                            InsertImageMasterStatement.bindString(2, jObj.getString("LensArt").toString());
                            // Every imported effect row gets a LockFlag of "1".
                            InsertImageMasterStatement.bindString(3, "1");

                            InsertImageMasterStatement.execute();
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("LensArt ", " :: " + jObj.getString("LensArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("PhotoArt")) {
                    // PhotoArt is nested like stickers. Items come from each object's Theme array
                    // and go to ColorLensBokeh rather than PhotoEffects.
                    String InsertImageMasterQuery = "INSERT INTO ColorLensBokeh(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonarrayColorLensBokeh = jObj.getJSONArray("Theme");

                            for (j = 0; j < jsonarrayColorLensBokeh.length(); j++) {
                                jObj1 = jsonarrayColorLensBokeh.getJSONObject(j);

                                InsertImageMasterStatement.bindString(1, jObj.getString("PhotoArt").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());

                                InsertImageMasterStatement.execute();
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("PhotoArt ", " :: " + jObj.getString("PhotoArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("BokehArt")) {

                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, "BokehArt");
                            InsertImageMasterStatement.bindString(2, jObj.getString("BokehArt").toString());
                            InsertImageMasterStatement.bindString(3, "1");

                            InsertImageMasterStatement.execute();
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("BokehArt ", " :: " + jObj.getString("BokehArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("Typography")) {

                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        for (i = 0; i < this.jsonArr.length(); i++) {

                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();

                            InsertImageMasterStatement.bindString(1, "Typography");
                            InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                            InsertImageMasterStatement.bindString(3, "1");

                            InsertImageMasterStatement.execute();
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() - 1);
                        Log.e("Typography ", " :: " + jObj.getString("Typography").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached after the branch's own catch, so rows inserted before a parse error
                // inside a branch are still committed.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();


            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Data Success");
                // Runs whether or not the inserts succeed, so the shared handle is released before
                // onPostExecute starts the next run.
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Chain the inserts one category after another, then open the home screen
            if (type.equalsIgnoreCase("LensArt")) {
                // Lowercase "c" differs from the JSON key, but every comparison on type ignores
                // case, so both spellings take the sticker branch.
                new DecodeLatestData(jsonstickerdata, "Stickercategories").execute();
            } else if (type.equalsIgnoreCase("Stickercategories")) {
                new DecodeLatestData(jsonABCdata, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                new DecodeLatestData(jsonPhotoArt, "PhotoArt").execute();
            } else if (type.equalsIgnoreCase("PhotoArt")) {
                new DecodeLatestData(jsonBokehArt, "BokehArt").execute();
            } else if (type.equalsIgnoreCase("BokehArt")) {
                new DecodeLatestData(jsonTypography, "Typography").execute();
            } else if (type.equalsIgnoreCase("Typography")) {
                // Typography is the last array inserted, so the chain ends here and the home
                // screen opens.
                callHome();
            } else {
                // Any type not listed above also ends the chain at home instead of stalling on the
                // splash.
                callHome();
            }
        }

    }


    /**
     * SETTING FOR DOWNLOADS
     */
    private void getDataSetDown() {
        // Posts {"aId": package name} as JSON. The response listener does nothing, and the fetch
        // that follows reads its URL from preferences rather than from this reply.
        String url = "http://photoapps.example/appAdmin/index.php/api/setdownload";

        try {
            //input your API parameters
            JSONObject jsonBody = new JSONObject();
            // If building the body fails, requestBody keeps its earlier value, which is null on a
            // first run, and getBody then sends no body.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        @SuppressWarnings("UnnecessaryLocalVariable")
        Uri.Builder builder = Uri.parse(url).buildUpon();


        // The JSON argument is null because the body is supplied by the getBody override below
        // instead of by the request constructor.
        jsonObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                builder.toString(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        new JSONObject(res);
                        Log.e("", "");


                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {


                } else if (error instanceof TimeoutError) {

                }

            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON, matching the bytes that getBody encodes.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody yields a null body, so the POST goes out empty rather
                    // than failing.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

        };
        // Same timing as the fetch in getData: one retry, with 30000 ms and then 60000 ms
        // timeouts.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Set the tag on the request.
        jsonObjRequest.setTag(TAG_REQUEST);

        // Add the request to the queue
        mVolleyQueue.add(jsonObjRequest);

    }


    /**
     * Runs the key generation step off the main thread and then starts the category fetch. Errors
     * in the step are logged and ignored, so getData runs regardless.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {


        @Override
        protected String doInBackground(Void... params) {

            try {
                // Each call is wrapped on its own, so an exception in one does not stop the other
                // or the fetch that follows.
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128",
                        "MODE_BASE_64_PRIVATE", getApplicationContext());
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128",
                        "MODE_BASE_64_PRIVATE", getApplicationContext());
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread after the key step, which is the point where the first-run
            // fetch begins.
            getData();
        }
    }




    /**
     * Runs a key generation step in the background on every launch, ahead of the other tasks.
     * Failures are only logged, and nothing waits on its result.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {


        @Override
        protected String doInBackground(Void... params) {

            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE", getApplicationContext());
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // No follow-up step: unlike DHKEY_AGREEMENT_CIPHER, finishing this task does not start
            // a fetch or open a screen.
            super.onPostExecute(s);

        }
    }



}
