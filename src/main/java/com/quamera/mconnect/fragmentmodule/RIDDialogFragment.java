/*
 * Shows a multi-select list of retailers for one merchant and settlement date, fetched from a
 * remote endpoint, and returns the chosen ids and names to the target fragment. onCreateView reads
 * the "merchant" and "cutoverdate" arguments, builds the list adapter and starts getRID. The
 * background task posts the session, merchant and date, and onPostExecute parses the reply, sorts
 * the rows and binds them. Checkbox callbacks keep two parallel lists of ids and names, and
 * printKeys rebuilds comma-joined buffers from them after every change. On submit, onClick trims
 * the trailing comma from each buffer and sendResult delivers both strings.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.ListPopupWindowAdapter;
import com.quamera.mconnect.dialogs.ErrorDialog;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.TransactionSearchPopUpModel;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IURLConstants;
import com.quamera.mconnect.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RIDDialogFragment extends DialogFragment implements View.OnClickListener, IJsonTagConstants, IAPIConstants, IURLConstants {

    View root;
    ListView lvRid;
    /**
     * Rows shown in the list, filled once in onPostExecute and then sorted; adapter positions
     * passed to the checkbox callbacks index into this list.
     */
    ArrayList<TransactionSearchPopUpModel> mArrayListRid;
    RelativeLayout relativeProgress;
    Button btn_submit;
    String cutoverDate;
    /**
     * Comma-joined selected ids, each followed by a comma; printKeys rebuilds it from
     * mSearchKeysId, and stringBufferNames holds the matching names in the same order.
     */
    StringBuffer stringBuffer;
    StringBuffer stringBufferNames;
    String merchant = "";

    /**
     * Selected ids in the order they were ticked; mSearchKeysNames holds the name for each id at
     * the same index.
     */
    ArrayList<String> mSearchKeysId;
    ArrayList<String> mSearchKeysNames;
    ListPopupWindowAdapter mAdapter;
    FragmentActivity mContext;

    public static RIDDialogFragment newInstance() {

        return new RIDDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme 0 lets DialogFragment choose its default theme for the no-title style; the style
        // is set before super.onCreate runs.
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style, theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Set when the request throws or the reply is not valid JSON; onPostExecute then shows error
     * "804" and closes the dialog.
     */
    boolean isError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set with both keys. The date is reformatted with the patterns yyyyMMdd
        // and dd/MM/yyyy, and the result is sent as settle_dt.
        cutoverDate = getArguments().getString("cutoverdate");
        merchant = getArguments().getString("merchant");
        cutoverDate = Utils.formatDateWithInputyyyymmddhhmmss(cutoverDate, "yyyyMMdd", "dd/MM/yyyy");
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog, so it closes through submit or
        // an error.
        setCancelable(false);
        root = inflater.inflate(R.layout.transaction_filter_merchant_dialog, container, false);
        lvRid = (ListView) root.findViewById(R.id.lvMerchant);
        btn_submit = (Button) root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        TextView txt_titlename = (TextView) root.findViewById(R.id.txt_titlename);

        txt_titlename.setText("RID");
        relativeProgress = (RelativeLayout) root.findViewById(R.id.relativeProgress);

        mArrayListRid = new ArrayList<>();

        stringBuffer = new StringBuffer();
        stringBufferNames = new StringBuffer();
        mSearchKeysId = new ArrayList<>();
        mSearchKeysNames = new ArrayList<>();
        // Falls back to the target fragment's activity; when neither is available no request is
        // made, so the list stays empty and the progress view stays visible.
        mContext = getActivity();

        if (mContext == null && getTargetFragment() != null)
            mContext = getTargetFragment().getActivity();


        // Each callback receives a row position in mArrayListRid; stateAdded appends the id and
        // name together, so both lists keep the same length.
        mAdapter = new ListPopupWindowAdapter(mContext, mArrayListRid, 2, new ListPopupWindowAdapter.CheckBoxstateChcngeListner() {
            @Override
            public void stateAdded(int position) {
                mSearchKeysId.add(mArrayListRid.get(position).getId());
                mSearchKeysNames.add(mArrayListRid.get(position).getNameTx());
                printKeys();
            }

            @Override
            public void stateRemoved(int position) {
                // ids and names are kept index-aligned, so remove both at the same index
                int index = mSearchKeysId.indexOf(mArrayListRid.get(position).getId());
                // An id that is not held gives -1, so nothing is removed, but the buffers are
                // still rebuilt.
                if (index >= 0) {
                    mSearchKeysId.remove(index);
                    if (index < mSearchKeysNames.size())
                        mSearchKeysNames.remove(index);
                }
                printKeys();
            }
        });
        if (mContext != null)
            getRID();
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mContext == null){}
    }


    private void printKeys() {
        // Both buffers are cleared and refilled from the lists. For example, ids [12, 5] and names
        // [A, B] give "12,5," and "A,B,". Each id needs a name at the same index.
        stringBuffer.delete(0, stringBuffer.length());
        stringBufferNames.delete(0, stringBufferNames.length());
        for (int i = 0; i < mSearchKeysId.size(); i++) {
            stringBuffer.append(mSearchKeysId.get(i) + ",");
            stringBufferNames.append(mSearchKeysNames.get(i) + ",");
        }
    }

    /**
     * The ids go in the "rid_name" extra and the names in "rid_name1"; the result code is whatever
     * the caller passes.
     */
    private void sendResult(int resultCode, String contentId, String contemtNames) {
        System.out.println("30apr2015:content" + contentId);
        Intent i = new Intent();
        i.putExtra("rid_name", contentId);
        i.putExtra("rid_name1", contemtNames);
        // The result goes straight to the target fragment, so a target must be set before showing
        // this dialog.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            // The last character, the trailing comma, is cut from each buffer, so "12,5," becomes
            // "12,5". With nothing selected, two empty strings are sent. Both paths use result
            // code 100.
            if (stringBuffer != null && stringBuffer.length() > 0)
                sendResult(100, stringBuffer.substring(0, stringBuffer.length() - 1), stringBufferNames.substring(0, stringBufferNames.length() - 1));
            else
                sendResult(100, "", "");
        }
        dismiss();
    }

    public void getRID() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = null;
                try {
                    // Network work runs off the main thread; any failure leaves the response null
                    // and sets isError, which onPostExecute reports.
                    InternetManager manager = new InternetManager("https://portal.example/mconnect/bin/mobile/GetRetailer");

                    // Field names pair with value by index, so the two arrays must stay in the
                    // same order and length.
                    String name[] = {"session_tx",
                            "merchant_id",
                            "settle_dt"
                    };

                    // The session value comes from MConnectPreference.getnekoTrevres for the
                    // current context.
                    String value[] = {MConnectPreference.getnekoTrevres(mContext),
                            merchant,
                            cutoverDate
                    };

                    response = manager.commonPostData("https://portal.example/mconnect/bin/mobile/GetRetailer", name, value);

                } catch (Exception e) {
                    isError = true;
                    e.printStackTrace();
                }
                return response;
            }

            protected void onPostExecute(String result) {

                // The progress view is hidden whatever the outcome, including a null result.
                relativeProgress.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        JSONObject respObj = new JSONObject(result);
                        String response_code = respObj.optString("result");
                        // Only "000" counts as success. Any other code is shown in an ErrorDialog
                        // and the dialog is dismissed, but execution continues, so the list is
                        // still sorted and bound.
                        if (response_code.equals("000")) {
                            JSONArray resArray = respObj.getJSONArray("retailers");
                            TransactionSearchPopUpModel popUpModel;
                            for (int i = 0; i < resArray.length(); i++) {
                                popUpModel = new TransactionSearchPopUpModel();
                                // optString yields an empty string when a key is missing, so an
                                // incomplete entry still becomes a row.
                                popUpModel.setId(resArray.getJSONObject(i).optString("retailer_id"));
                                popUpModel.setNameTx(resArray.getJSONObject(i).optString("retailer_name_tx"));
                                mArrayListRid.add(popUpModel);
                            }
                        } else {
                            ErrorDialog dialog = new ErrorDialog(mContext, respObj.optString("result"));
                            dialog.show();
                            dismiss();

                        }
                    } catch (JSONException e) {
                        isError = true;
                        e.printStackTrace();
                    }
                }
                // Sorting uses the natural ordering of TransactionSearchPopUpModel; the adapter is
                // bound only after sorting, so positions match the shown order.
                Collections.sort(mArrayListRid); //sort list
                lvRid.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // A failed or unreadable request is shown as a network error and closes this dialog.
                if (isError) {
                    new ErrorDialog(mContext, "804").show();
                    dismiss();
                }
                // With exactly one retailer it is selected up front, so submitting without ticking
                // anything still returns that retailer. Its row is shown checked, and a tick first
                // removes every selected id, so the id is never held twice.
                if (mArrayListRid.size() == 1) {
                    mSearchKeysId.add(mArrayListRid.get(0).getId());
                    mSearchKeysNames.add(mArrayListRid.get(0).getNameTx());
                    printKeys();
                }
            }
        }.execute();
    }
}
