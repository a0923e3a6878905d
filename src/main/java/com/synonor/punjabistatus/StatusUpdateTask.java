/*
 * Refreshes the app's status data in the background before the activity builds its views. A
 * progress dialog is shown first, then the local database is set up and, when online, statuses are
 * synced at most once per 24 hours and a notification is fetched. Finally the views are
 * initialised on the UI thread.
 */
package com.synonor.punjabistatus;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

public class StatusUpdateTask extends AsyncTask<String, Void, String> {

    final MainActivity activity;

    public StatusUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog.show();
    }

    protected String runUpdate(String... theParams) {

        // check db
        activity.dataAdapter = new StatusDataAdapter(activity.getBaseContext());
        activity.dataAdapter.createDatabase();

        if (activity.networkChecker.isOnline()) {
            // if it is more that 24hrs since last update

            // version == now
            activity.version = System.currentTimeMillis();

            SharedPreferences sPrefs = activity.getSharedPreferences("statusPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sPrefs.edit();
            long dateUpdate = sPrefs.getLong("dateUpdate", 0);

            long diff = activity.version - dateUpdate;

            // 86400000 ms is 24 hours; on a first run the stored value defaults to 0, so the
            // difference is the whole current time and the sync runs.
            if (diff > 86400000) {

                // The timestamp is committed before syncing, so the next sync waits a day even if
                // this one fails.
                editor.putLong("dateUpdate", activity.version);
                editor.commit();

                // get largest date in db
                activity.dataAdapter.openDatabase();
                String lastDate = activity.dataAdapter.getLatestId();
                // When getLatestId returns "0", no request is made.
                if (!"0".equals(lastDate)) {
                    activity.syncStatuses(activity.host + "/statuses/" + lastDate);
                }

                // close db
                activity.dataAdapter.close();
            }

            // Runs on every online pass, whether or not the daily sync ran.
            activity.fetchNotification();

        } else {
            Log.d("TAG_NAME", "No internet");
        }

        return "yes";
    }

    protected void applyStatus(String myStatus) {
        activity.initViews();
    }

    @Override
    protected String doInBackground(String... params) {
        return runUpdate(params);
    }

    @Override
    protected void onPostExecute(String result) {
        // The result string is ignored; only initViews runs.
        applyStatus(result);
    }
}
