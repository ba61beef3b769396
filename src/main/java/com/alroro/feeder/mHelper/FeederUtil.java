/*
 * Keeps a local Realm copy of the signed-in user's feeder list in step with the server.
 * fetchFeeders requests the list, and on a success status it replaces every stored feeder with the
 * returned ones, tagging each with the current user id. userFeeders then reads back the entries
 * that carry that user id. updateCloseStatus marks chosen stored feeders as opened, which is the
 * status ShutdownAdapter draws with the open icon.
 */
package com.alroro.feeder.mHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.feeder.mLayout.UpdateShutdown;
import com.alroro.feeder.mModel.Feeders;
import com.alroro.feeder.mUtil.CheckInternetUtil;
import com.alroro.feeder.mUtil.Constants;
import com.alroro.feeder.mUtil.DialogUtil;
import com.alroro.feeder.mUtil.PreferenceUtil;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeederUtil {

    public interface IStatus {
        void done();
    }
    /**
     * Does nothing when offline. With background set, no progress or info dialog appears. The
     * Realm opened here is closed in the response callbacks.
     */
    public static void fetchFeeders(final Context context, final boolean background) {

        if (CheckInternetUtil.isConnected(context)) {
            // The instance is opened on the calling thread and closed in whichever callback ends
            // the request. Each path through onSuccess and onFailure closes it exactly once.
            final Realm realm = Realm.getDefaultInstance();
            // The dialog is created even in background mode so the callbacks can test isShowing;
            // in that mode it is never shown.
            final ProgressDialog dialog = new ProgressDialog(context);
            if (!background) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            RequestParams params = new RequestParams();
            params.put("method", "4");
            params.put("userid", PreferenceUtil.getInstance(context).userId());
            // RequestParams renders as an encoded query string, so method=4 and the user id travel
            // on the URL of a GET.
            String url = "https://api.example/mobilelistener.aspx?" + params;
            Log.d("URL:", url);
            Constants
                    .getClient().get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onSuccess(int status, Header[] headers, byte[] bytes) {
                    if (!background && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String responseString = new String(bytes);
                    if (!responseString.isEmpty()) {
                        try {
                            JSONObject root = new JSONObject(responseString);
                            if (root.has("Data")) {
                                JSONArray array = root.getJSONArray("Data");
                                // The first Data entry also serves as the status record: its
                                // Status and Response decide the outcome, and on "1" it is stored
                                // as a feeder along with every later entry. An empty Data array
                                // does nothing and shows no message.
                                if (array.length() > 0) {
                                    String successCode = array.getJSONObject(0).getString("Status");
                                    String respMsg = array.getJSONObject(0).getString("Response");

                                    if ("1".equalsIgnoreCase(successCode)) {

                                        // Every stored feeder is removed, whatever its user id,
                                        // before the new ones go in. This delete commits in its
                                        // own transaction before the insert transaction starts.
                                        final RealmResults<Feeders> results = realm.where(Feeders.class).findAll();
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                results.deleteAllFromRealm();
                                            }
                                        });

                                        try {
                                            realm.beginTransaction();
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                // Ids continue from the highest stored ID. Right
                                                // after the delete the table is empty, so max is
                                                // null, and three returned entries get 1, 2 and 3.
                                                Number maxId = realm.where(Feeders.class).max("ID");
                                                int nextId = 1;
                                                if (maxId != null) {
                                                    nextId = maxId.intValue() + 1;
                                                }

                                                Feeders feeders = realm.createObject(Feeders.class,nextId);

                                                // A FeederID that is not a number, or a missing key,
                                                // throws here. The finally still commits, so feeders
                                                // created before that entry are kept, and the error
                                                // dialog follows.
                                                feeders.setFeederID(Long.valueOf(object.getString("FeederID")));
                                                feeders.setFeederName(object.getString("FeederName"));
                                                feeders.setUserId(PreferenceUtil.getInstance(context).userId());

                                                realm.insert(feeders);
                                            }
                                        } finally {
                                            realm.commitTransaction();
                                        }
                                    } else {
                                        if (!background)
                                            DialogUtil.showDialogOK("INFO", respMsg, context);
                                    }
                                }
                            } else {
                                if (!background) {
                                    DialogUtil.showDialogOK("INFO", "No Data Found", context);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("FEEDER", "Error While parsing response", e);
                            if (!background) {
                                DialogUtil.showDialogOK("ERROR", e.getMessage(), context);
                            }
                        } finally {
                            realm.close();
                        }
                    } else {
                        realm.close();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                    // A network failure shows no error dialog in either mode.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    realm.close();
                }
            });
        }
    }

    /**
     * The signed-in user's feeders that fetchFeeders stored, read through the caller's Realm: they
     * stay valid only while it is open.
     */
    public static List<Feeders> userFeeders(Context context, Realm realm) {
        String userId = PreferenceUtil.getInstance(context).userId();
        List<Feeders> list = new ArrayList<>();
        // Every stored feeder is scanned, and one is kept only when its user id equals the
        // preference value exactly, so feeders stored under another login are skipped.
        for (Feeders feeder : realm.where(Feeders.class).findAll()) {
            if (userId.equals(feeder.getUserId())) {
                list.add(feeder);
            }
        }
        return list;
    }

    /**
     * Sets down status to OPENED_FEEDER on every listed feeder whose FeederID is in ids, inside one
     * transaction; the others are left as they are.
     */
    private static void updateCloseStatus(Realm realm,final RealmResults<Feeders> feederList, final ArrayList<Long> ids) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (Feeders feeders : feederList) {
                    if (ids.contains(feeders.getFeederID())) {
                        feeders.setDownStatus(UpdateShutdown.OPENED_FEEDER);
                    }
                }
            }
        });
    }
}
