/*
 * Lists a merchant's invoices and lets the user either view or save each one as a PDF.
 * onCreateView builds the list adapter and starts GetInvoiceSummary, which posts the merchant id
 * and session value and fills the shared invoice list from the JSON reply. A row button sets the
 * shared type field ("0" to view, "1" to save) and runs GetInvoiceDownload, whose result code
 * either opens a file already present, shows an error, or starts DownloadPDFFileAsync to fetch the
 * PDF by POST into the folder for that mode. Viewing goes through a chooser started for result,
 * and onActivityResult deletes the opened file afterwards. A receiver registered between onResume
 * and onStop reacts to system download-complete broadcasts.
 */
package com.quamera.mconnect.fragmentmodule;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamera.mconnect.R;
import com.quamera.mconnect.adapter.InvoiceDownloadAdapter;
import com.quamera.mconnect.dialogs.ErrorDialog;
import com.quamera.mconnect.manager.CustomProgressDialog;
import com.quamera.mconnect.manager.FileCache;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.InvoiceDownloadItem;
import com.quamera.mconnect.utils.IAPIConstants;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.IJsonTagConstants;
import com.quamera.mconnect.utils.IResponseResultConstants;
import com.quamera.mconnect.utils.IURLConstants;
import com.quamera.mconnect.utils.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The AsyncTask inner classes read and write this fragment's fields directly, so type, the task's
 * filename and the file field must stay in step from a button press until the viewer returns.
 */
public class InvoiceDownload extends Fragment implements IURLConstants,
        IJsonTagConstants, IAPIConstants, IResponseResultConstants,
        IIntentConstants {

    public static final String TAG = InvoiceDownload.class.getSimpleName();
    ListView recentDownload;
    View root;
    View dialog;
    FragmentActivity mContext;
    ArrayList<InvoiceDownloadItem> invoices;
    InvoiceDownloadAdapter mInvoiceDownloadAdapter;
    String invoiceId;
    /**
     * Mode as text, "0" for view and "1" for save, copied from the button id before each download.
     * Every later step of that download reads it: the server folder name, the local directory,
     * whether to open or toast, and which cache to look in. The default "1" is also parsed into
     * fileCache's last constructor argument.
     */
    String type = "1";
    /**
     * Filled by GetInvoiceDownload.doInBackground as merchant id, session value, invoice id and
     * endpoint URL, then handed whole to DownloadPDFFileAsync, which reads index 3 as the URL and
     * indices 0 to 2 as the JSON body.
     */
    private String[] downloadInfo = new String[4];
    public static final int BTN_VIEW_FILE_ID = 0;
    public static final int BTN_DOWNLOAD_ID = 1;
    public static final String FILE_EXTENSION = ".pdf";
    /**
     * Request code for the viewer launched by openPdfFile.
     */
    private static final int FILE_DELETE = 1;
    /**
     * The last file openPdfFile handed to the viewer; onActivityResult deletes it, so it has to be
     * set before the chooser starts.
     */
    private File file = null;
    /**
     * Cache folder "invoice" used in view mode; DownloadPDFFileAsync empties this directory before
     * each view download, so only the current invoice stays in it.
     */
    private FileCache viewFileCache;

    private BroadcastReceiver downloadCompleteListener;

    /**
     * Handles system download-complete broadcasts. It acts only when the broadcast's download id
     * equals lastDownloadTask.mDownloadId; it then shows a toast and, if that task is marked for
     * viewing, opens the PDF from fileCache through a chooser 2000 ms later. Any exception, such
     * as a broadcast without extras, is logged and dropped.
     */
    private class DownloadCompleteListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive:" + intent.toString());

            try {
                final long downloadId = intent.getExtras().getLong(
                        DownloadManager.EXTRA_DOWNLOAD_ID);
                Log.i(TAG, "download ID completed : " + downloadId);
                if (lastDownloadTask != null
                        && lastDownloadTask.mDownloadId == downloadId) {
                    Toast.makeText(getActivity(),
                            lastDownloadTask.mFileName + " download complete",
                            Toast.LENGTH_SHORT).show();

                    if (lastDownloadTask.mIsToView) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                File file = fileCache
                                        .getFileWithPdf(lastDownloadTask.mFileName);
                                Intent target = new Intent(
                                        Intent.ACTION_VIEW);
                                target.setDataAndType(Uri.fromFile(file),
                                        "application/pdf");
                                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                                Intent intent = Intent.createChooser(target,
                                        "Open File");
                                startActivity(intent);
                            }
                        }, 2000);

                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error:" + e.getMessage());
            }
        }
    }

    FileCache fileCache;

    /**
     * The download the receiver compares against; while it is null every broadcast is ignored.
     */
    private DownloadTask lastDownloadTask;

    /**
     * Holder pairing a DownloadManager id with the file name and whether the file is to be opened
     * once it completes.
     */
    private class DownloadTask {
        public long mDownloadId;
        public String mFileName;
        public boolean mIsToView;

        public DownloadTask(long downloadId, String fileName, boolean isToView) {
            this.mDownloadId = downloadId;
            this.mFileName = fileName;
            this.mIsToView = isToView;
        }
    }

    /**
     * Only logs a home key press; every other key is left alone.
     */
    public void custonKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            Log.d(TAG, "Home press");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance so that the same object is registered in onResume and
        // unregistered in onStop.
        downloadCompleteListener = new DownloadCompleteListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(downloadCompleteListener, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException in
        // Android; the catch logs it instead of crashing the stop.
        try {
            if (downloadCompleteListener != null) {
                getActivity().unregisterReceiver(downloadCompleteListener);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error:" + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.invoice_download_list,
                container, false);
        dialog = inflater.inflate(R.layout.error_layout_dialog, container,
                false);
        mContext = getActivity();

        recentDownload = (ListView) root.findViewById(R.id.recentDownload);
        invoices = new ArrayList<InvoiceDownloadItem>();

        // Order matters: GetInvoiceSummary reads index 0 as merchant_id and index 1 as session_tx.
        String paramsInvoiceSummary[] = new String[]{
                MConnectPreference.getMerchantId(mContext),
                MConnectPreference.getnekoTrevres(mContext)};

        mInvoiceDownloadAdapter = new InvoiceDownloadAdapter(mContext,
                invoices, new InvoiceDownloadAdapter.CustomButtonClicked() {

            @Override
            public void buttonClicked(int buttonType, int position) {

                if (buttonType == BTN_VIEW_FILE_ID) {

                    InvoiceDownload.this.type = Integer.toString(buttonType);
                    initDownload(position);
                } else if (buttonType == BTN_DOWNLOAD_ID) {

                    InvoiceDownload.this.type = Integer.toString(buttonType);
                    if (MConnectPreference.getInvoiceDownloadConfirmation(mContext))
                    {
                        initDownload(position);
                    }
                    else
                    {
                        initView(position);
                    }
                }
            }
        });

        // type is parsed here only once; later changes to type do not rebuild this cache.
        fileCache = new FileCache(mContext, "Mconnect/downloads",
                Integer.parseInt(type));
        viewFileCache = new FileCache(mContext, "invoice", 0);

        recentDownload.setAdapter(mInvoiceDownloadAdapter);

        // Loading starts after the adapter is attached, so notifyDataSetChanged in the task's
        // onPostExecute refreshes the visible list.
        new GetInvoiceSummary().execute(paramsInvoiceSummary);
        return root;
    }

    /**
     * Reads the row at position and starts GetInvoiceDownload with merchant id, session value,
     * invoice number, current type and invoice date. doInBackground reads indices 0 to 2 and 4;
     * the mode it acts on comes from the type field itself.
     */
    private void initDownload(int position) {
        Log.i(TAG, "Button Type :" + type);
        invoiceId = invoices.get(position).getInvoiceNo();
        String[] invoiceParams = new String[]{
                MConnectPreference.getMerchantId(mContext),
                MConnectPreference.getnekoTrevres(mContext), invoiceId, type,
                invoices.get(position).getInvoiceDate()};

        new GetInvoiceDownload().execute(invoiceParams);
    }

    /**
     * Confirmation dialog shown before a save. OK starts the download and stores the checkbox
     * state as the confirmation preference, so a ticked box makes later save taps skip this
     * dialog; Cancel only closes it. Because the dialog is not cancelable, back presses and
     * outside touches leave it open and only the two buttons close it.
     */
    public void initView(final int position) {

        final Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.file_download_alert_dialog);
        final TextView updateMessage = (TextView) dialog.findViewById(R.id.tvErrorMessage);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_titlename);
        dialogTitle.setText(R.string.file_download_alert_title);
        updateMessage.setText(R.string.file_download_alert);
        Button bt_Ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button bt_Cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final CheckBox ch_Box = (CheckBox) dialog.findViewById(R.id.chbx_dont_show);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        bt_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDownload(position);
                MConnectPreference.setInvoiceDownloadConfirmation(mContext, ch_Box.isChecked());
                dialog.dismiss();
            }
        });

        bt_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (dialog != null) {
            dialog.dismiss();
        }
        dialog.show();
    }

    /**
     * Asks the server about one invoice through InternetManager, then acts on the returned code.
     * filename and url are set in doInBackground and reused later by the nested download task and
     * by openPdfFile, so both depend on doInBackground having run first.
     */
    public class GetInvoiceDownload extends AsyncTask<String, Integer, String> {

        String url;
        CustomProgressDialog mCustomProgressDialog;
        String filename;
        String invoiceDate = "";
        InternetManager manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomProgressDialog = CustomProgressDialog.show(mContext, false);
            mCustomProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = null;

            invoiceDate = strings[4];
            String mainUrl = "https://invoices.example/mconnect/bin/mobile/GetInvoice";

            downloadInfo = new String[]{strings[0], strings[1], strings[2], mainUrl};

            url = mainUrl + "?merchant_id=" + strings[0] + "&session_tx="
                    + strings[1] + "&invoice_id=" + strings[2];
            manager = new InternetManager(mainUrl);
            String merchantID = strings[0];

            // Merchant id, an underscore and the invoice date reformatted by Utils, then
            // lowercased with Locale.US so the name does not depend on the device locale; for
            // example "AB12_X" becomes "ab12_x".
            filename = merchantID
                    + "_"
                    + Utils.formatDateWithInputyyyymmddhhmmss(invoiceDate,
                    "MMMyyyy", "yyyyMMdd");

            filename = filename.toLowerCase(Locale.US);

            try {
                // View mode names the "invoice" folder, matching viewFileCache; save mode names
                // "Mconnect/downloads", matching fileCache and the external storage path used by
                // DownloadPDFFileAsync.
                if (type.equalsIgnoreCase(Integer.toString(BTN_VIEW_FILE_ID))) {

                    response = manager.URLRequestDownloader(mContext, "invoice",
                            filename, strings[0], strings[1], strings[2], type);

                } else {

                    response = manager.URLRequestDownloader(mContext,
                            "Mconnect/downloads", filename, strings[0],
                            strings[1], strings[2], type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the request threw. The progress dialog is closed and the failure
            // is told.
            if (result == null) {
                mCustomProgressDialog.dismiss();
                Toast.makeText(mContext, filename + " download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            ErrorDialog dialog;
            // "000" is treated as the file already being present: it is opened in view mode and
            // reported as existing in save mode. "100" shows an ErrorDialog, and "101" starts the
            // PDF fetch while the progress dialog stays open for it.
            if (result.equalsIgnoreCase("000")) {
                mCustomProgressDialog.dismiss();
                if (type.equalsIgnoreCase(Integer.toString(BTN_VIEW_FILE_ID))) {
                    openPdfFile(filename);
                } else {

                    Toast.makeText(mContext, (filename) + FILE_EXTENSION + " already exist.....", Toast.LENGTH_SHORT).show();

                }
            } else if ("100".equalsIgnoreCase(result)) {
                mCustomProgressDialog.dismiss();
                dialog = new ErrorDialog(getActivity(),"100");
                dialog.show();
            } else if ("101".equalsIgnoreCase(result)) {
                new DownloadPDFFileAsync().execute(downloadInfo);

            }
        }

        /**
         * Fetches the PDF bytes for the stored invoice. doInBackground returns null on success or
         * the exception text on failure, and onPostExecute uses that value alone to decide between
         * cleanup and success.
         */
        private class DownloadPDFFileAsync extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mCustomProgressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                FileOutputStream os = null;
                InputStream is = null;
                HttpURLConnection httpURLConnection = null;
                DataOutputStream dataOutputStream = null;
                try {

                    Log.i(TAG, "Download URL : " + params[3]);
                    URL downloadUrl = new URL(params[3]);

                    httpURLConnection = (HttpURLConnection) downloadUrl
                            .openConnection();

                    // Waits at most 10 s between reads and 15 s to connect before the request
                    // fails into the catch.
                    httpURLConnection.setReadTimeout(10000);
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);

                    httpURLConnection.setRequestProperty("Content-Type",
                            "application/pdf");

                    // The request body is a JSON object holding the three request values, written
                    // to the connection as bytes.
                    JSONObject jsonParam = new JSONObject();

                    jsonParam.put("merchant_id", params[0]);
                    jsonParam.put("session_tx", params[1]);
                    jsonParam.put("invoice_id", params[2]);

                    dataOutputStream = new DataOutputStream(
                            httpURLConnection.getOutputStream());
                    dataOutputStream.writeBytes(jsonParam.toString());

                    Log.i(TAG, "File Download Path : "
                            + Environment.getExternalStorageDirectory());

                    // Save mode writes to Mconnect/downloads on external storage, view mode into
                    // viewFileCache's directory; mkdirs also creates any missing parent folders.
                    File downloadDirectory;
                    if (type.equalsIgnoreCase(Integer.toString(BTN_DOWNLOAD_ID))) {

                        downloadDirectory = new File(
                                Environment.getExternalStorageDirectory(),
                                "Mconnect/downloads");
                    } else {

                        downloadDirectory = viewFileCache.getCacheDir();
                    }

                    if (!downloadDirectory.exists()) {
                        downloadDirectory.mkdirs();
                    }
                    // Viewing keeps only the current invoice in the cache directory
                    if (type.equalsIgnoreCase(Integer.toString(BTN_VIEW_FILE_ID))) {

                        File[] file_list = downloadDirectory.listFiles();
                        if (file_list != null && file_list.length != 0) {
                            for (File files : file_list) {
                                files.delete();
                            }
                        }
                    }
                    // The local name is filename plus ".pdf", so it is the same name openPdfFile
                    // and the failure cleanup look up through the caches.
                    File file = new File(downloadDirectory, filename
                            + FILE_EXTENSION);
                    os = new FileOutputStream(file);

                    is = httpURLConnection.getInputStream();
                    // Copies the response in 1024-byte chunks, flushing each one, until read
                    // returns -1 at end of stream.
                    byte data[] = new byte[1024];
                    int count = 0;
                    while ((count = is.read(data)) > 0) {
                        os.write(data, 0, count);
                        os.flush();
                    }
                    os.close();
                    httpURLConnection.disconnect();
                    is.close();
                    dataOutputStream.flush();
                    dataOutputStream.close();

                } catch (Exception e) {
                    Log.e("DownloadPDFFileAsync", e.getMessage());
                    // The failure is handed to onPostExecute, after the cleanup below.
                    return e.toString();
                } finally {
                    // This block also runs after the return in the catch, so streams and the
                    // connection are released before onPostExecute sees an error.
                    mCustomProgressDialog.dismiss();
                    try {
                        if (os != null)
                            os.close();
                        if (is != null)
                            is.close();
                        if (dataOutputStream != null)
                            dataOutputStream.close();
                    } catch (IOException e) {
                        Log.e("DownloadPDFFileAsync", e.getMessage());
                    }

                    if (httpURLConnection != null)
                        httpURLConnection.disconnect();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                mCustomProgressDialog.dismiss();
                // A failed transfer leaves no partial file to be found later, and nothing is opened.
                if (result != null) {
                    (type.equalsIgnoreCase(Integer.toString(BTN_DOWNLOAD_ID)) ? fileCache : viewFileCache)
                            .getFileWithPdf(filename).delete();
                    Toast.makeText(getActivity(), filename + " download failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), filename + " download completed", Toast.LENGTH_SHORT).show();
                // The file is opened only in view mode, and only after a completed download.
                if (type.equals("0")) {
                    openPdfFile(filename);
                }
            }
        }

        /**
         * Takes the file from the cache that matches the current mode, keeps it in the file field
         * for onActivityResult, and starts the chooser with request code FILE_DELETE. If no app
         * can show a PDF, it opens InvoiceDownloadView instead, passing the request url (merchant
         * id, session value and invoice id in its query) as "invoiceId" and "0" as the type.
         */
        public void openPdfFile(String filename) {

            if (type.equalsIgnoreCase(Integer.toString(BTN_DOWNLOAD_ID))) {
                file = fileCache.getFileWithPdf(filename);
            } else {
                file = viewFileCache.getFileWithPdf(filename);
            }

            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.fromFile(file), "application/pdf");
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
            // it.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivityForResult(intent, FILE_DELETE);

            } catch (ActivityNotFoundException e) {
                Intent mIntent = new Intent(mContext, InvoiceDownloadView.class);
                mIntent.putExtra("invoiceId", url);
                mIntent.putExtra("invoicetype", "0");
                mContext.startActivity(mIntent);
            }
        }


    }

    /**
     * Deletion depends only on the request code, so the file is removed whatever result code the
     * viewer returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The opened PDF is removed once the viewer returns
        if (requestCode == FILE_DELETE) {

            if (file != null) {
                file.delete();
            }
        }
        Log.i("InvoiceDownload", "onActivityResult");
    }

    /**
     * Posts merchant_id and session_tx as named fields to the summary endpoint; any exception
     * leaves the response null.
     */
    public class GetInvoiceSummary extends AsyncTask<String, Integer, String> {

        CustomProgressDialog mCustomProgressDialog;
        InternetManager manager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCustomProgressDialog = CustomProgressDialog.show(mContext, false);
            mCustomProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String response = null;

            manager = new InternetManager(
                    "https://invoices.example/mconnect/bin/mobile/GetInvoiceSummary");

            String[] name = {"merchant_id", "session_tx"};
            String[] value = {strings[0], strings[1]};

            try {
                response = manager.commonPostData(
                        "https://invoices.example/mconnect/bin/mobile/GetInvoiceSummary",
                        name, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On "000" each element of "invoices" becomes an InvoiceDownloadItem built from
            // invoice_id, invoice_dt and invoice_tx, with optString giving "" for a missing key.
            // Items are appended to the list handed to the adapter before it is notified. Any
            // other code is shown in an ErrorDialog, parse errors are printed and dropped, and a
            // null response adds nothing.
            if (result != null) {
                try {
                    JSONObject rootObject = new JSONObject(result);
                    ErrorDialog dialog;
                    if (rootObject.optString("result").equalsIgnoreCase("000")) {
                        JSONArray invoicesJ = rootObject.optJSONArray("invoices");
                        for (int index = 0; index < invoicesJ.length(); index++) {
                            JSONObject invoiceJ = invoicesJ.getJSONObject(index);
                            InvoiceDownloadItem downLoadItem = new InvoiceDownloadItem();
                            downLoadItem.setInvoiceNo(invoiceJ
                                    .optString("invoice_id"));
                            downLoadItem.setInvoiceDate(invoiceJ
                                    .optString("invoice_dt"));
                            downLoadItem.setInvoiceName(invoiceJ
                                    .optString("invoice_tx"));
                            invoices.add(downLoadItem);
                        }
                        mInvoiceDownloadAdapter.notifyDataSetChanged();
                    } else {
                        dialog = new ErrorDialog(getActivity(),
                                rootObject.optString("result"));
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Placed outside the null check and the try, so the progress dialog closes on success,
            // on a server error code, on a parse failure and when no response came back.
            mCustomProgressDialog.dismiss();

        }
    }
}
