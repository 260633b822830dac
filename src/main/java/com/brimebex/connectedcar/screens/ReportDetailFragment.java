/*
 * Shows one diagnostic report: the vehicle name, the request time, a list of fault DTCs and a list
 * of normal DTCs, plus a share button that downloads the report as a PDF. The host must be a
 * ReportDetailActivity, which supplies the report history; its id is used for sharing and its
 * vehicle id is passed on when a fault is tapped. bindViews creates both lists and their adapters
 * when the view is ready, and showFaults and showNormalDtcs fill them later. Sharing makes a
 * Retrofit request, writes the body to report.pdf on an AsyncTask, then starts an ACTION_SEND
 * intent through a FileProvider URI.
 */
package com.brimebex.connectedcar.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DiagnosticReportActivity;
import com.brimebex.connectedcar.activities.ReportDetailActivity;
import com.brimebex.connectedcar.adapters.DiagnosticAlertBinder;
import com.brimebex.connectedcar.adapters.DiagnosticAlertDelegate;
import com.brimebex.connectedcar.callbacks.ReportHistoryFaultCallback;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcFaults;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.viewholders.AlertItemViewHolder;
import com.brimebex.connectedcar.viewholders.alerts.ReportFaultViewHolder;

import d.g.a.Logger;
import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportDetailFragment extends LocalizedFragment implements ReportHistoryFaultCallback {
    /**
     * Log tag for the download progress lines.
     */
    private final String TAG = ReportDetailFragment.class.getName();
    private AppCompatImageView shareButton;
    private AppCompatImageView backArrow;
    private TextView faultsLabel;
    private TextView normalLabel;
    private TextView vehicleName;
    private TextView driverName;
    private RecyclerView faultsList;
    private RecyclerView normalList;

    private LinearLayoutManager faultsLayoutManager;

    private DelegateAdapter<ReportFaultViewHolder> faultsAdapter;
    private DelegateAdapter<AlertItemViewHolder> normalAdapter;
    private View progressView;

    /**
     * Backs the faults adapter; showFaults appends the report's faults to it.
     */
    private List<ReportHistoryResponseDtcReportDtcFaults> faults = new ArrayList<>();
    private List<ReportHistoryResponseDtcReportDtcFaults> normalFaults = new ArrayList<>();
    /**
     * Day/month/two-digit year with 12-hour time and an AM/PM marker, in the device locale; used
     * for the request time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.getDefault());

    public ReportDetailFragment(BaseView baseView) {
        super(baseView);
    }

    /**
     * Writes the response body to report.pdf in the external files directory and shares it.
     */
    private boolean downloadFile(okhttp3.ResponseBody body) {
        // The body is copied in 4096-byte chunks, and the running total is logged against
        // contentLength, which OkHttp reports as -1 when the size is unknown. The result is true
        // only after the file has been flushed and shareFile has returned. Any IOException while
        // opening, reading or writing gives false.
        try {
            File file;

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                // A fixed file name, so each share overwrites the previous download.
                file = new File(getHostActivity().getExternalFilesDir(null) + File.separator + "report.pdf");

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 at end of stream, which ends the copy.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                shareFile(file);

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed whether the copy succeeded or not; a null stream means
                // it was never opened.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches an IOException thrown by close() in the finally block above.
            return false;
        }
    }

    private void bindViews(){
        shareButton = (AppCompatImageView) findView(R.id.img_share);
        progressView = findView(R.id.progress);
        backArrow = (AppCompatImageView) findView(R.id.view_history_back_arrow);
        faultsLabel = (TextView) findView(R.id.faults_label_text);
        normalLabel = (TextView) findView(R.id.dtc_normal_label_text);
        vehicleName = (TextView) findView(R.id.view_item_vehicle_name);
        driverName = (TextView) findView(R.id.view_item_vehicle_driver_name);
        faultsList = (RecyclerView) findView(R.id.rvFaultAlerts);
        normalList = (RecyclerView) findView(R.id.rvNormalAlerts);

        faultsLayoutManager = new LinearLayoutManager(baseView.getBaseActivity());
        // Rows do not change the list's size, which lets RecyclerView skip re-measuring the list.
        faultsList.setHasFixedSize(true);
        faultsList.setLayoutManager(faultsLayoutManager);

        normalList.setHasFixedSize(true);
        normalList.setLayoutManager(new LinearLayoutManager(baseView.getBaseActivity()));

        faultsAdapter = new DelegateAdapter<>(faults);
        // The fragment is passed as the ReportHistoryFaultCallback, so taps on fault rows reach
        // onReportHistoryFault.
        faultsAdapter.addBinder(new DiagnosticAlertBinder(baseView, this));
        faultsList.setAdapter(faultsAdapter);

        normalAdapter = new DelegateAdapter<>(normalFaults);
        // Normal DTC rows use a different delegate from the fault rows and get no tap callback.
        normalAdapter.addBinder(new DiagnosticAlertDelegate(baseView));
        normalList.setAdapter(normalAdapter);
    }

    private void shareFile(File downloadedFile) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setDataAndType(Uri.fromFile(downloadedFile), "application/pdf");

        // Builds a content URI with the authority "<package>.provider", which must match a
        // FileProvider declared by the app; it replaces the file URI set just above as the intent
        // data.
        Uri uri = FileProvider.getUriForFile(getHostActivity(),
                getHostActivity().getApplicationContext().getPackageName() + ".provider", downloadedFile);

        share.setDataAndType(uri, "application/pdf");
        // Grants the receiving app read access to the content URI, without which it cannot open
        // the file.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        getHostActivity().startActivity(share);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_report_detail;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    @Override
    protected void setupListeners() {
        backArrow.setOnClickListener((view) -> getHostActivity().onBackPressed());
        // The history id comes from the host activity at click time, not from the report shown by
        // showFaults.
        shareButton.setOnClickListener((view) -> shareReport(((ReportDetailActivity)baseView).getHistory().getId()));
    }

    @Override
    public void onReportHistoryFault(ReportHistoryResponseDtcReportDtcFaults reportFault) {
        // A tapped fault opens its details, for the vehicle of this report.
        Intent intent = new Intent(getHostActivity(), DiagnosticReportActivity.class);
        intent.putExtra("KEY_DTC_FAULT", reportFault);
        intent.putExtra("vehicleID", ((ReportDetailActivity) baseView).getHistory().getVehicleId());
        getHostActivity().startActivity(intent);
    }

    /**
     * A null report is ignored. The request time is converted to local time and formatted into the
     * driverName view, and only non-empty fault lists fill the adapter.
     */
    public void showFaults(ReportHistory dtcReport) {
        if(dtcReport == null) return;

        vehicleName.setText(dtcReport.getName());

        if(dtcReport.getRequestTime() != null)
            driverName.setText(dateFormat.format(DateUtil.convertToLocalDateFromString(dtcReport.getRequestTime())));

        // Appends to the list that backs the faults adapter.
        faults.addAll(dtcReport.getDtcReport().getDtcFaults());

        if(faults.size() > 0) {
            faultsAdapter.setItems(faults);
            faultsAdapter.notifyDataSetChanged();
            // Example: a report with 3 faults sets the label to "DTC Faulty Alerts (3)". With no
            // faults the label is hidden and the list stays empty.
            faultsLabel.setText("DTC Faulty Alerts" + " (" + dtcReport.getDtcReport().getDtcFaults().size() + ")");
        } else {
            faultsLabel.setVisibility(View.GONE);
        }
    }

    public void showNormalDtcs(ReportHistory dtcReport) {
        if(dtcReport == null) return;

        // The normal DTCs are copied into a new list, which replaces the adapter's items when it
        // is non-empty.
        ArrayList normal = new ArrayList<>();

        normal.addAll(dtcReport.getDtcReport().getDtcNormals());

        if(dtcReport.getDtcReport().getDtcNormals().size() > 0) {
            normalAdapter.setItems(normal);
            normalAdapter.notifyDataSetChanged();
        } else {
            // With no normal DTCs only the label is hidden; the list keeps whatever items it had.
            normalLabel.setVisibility(View.GONE);
        }
    }

    /***
     * Download the report with the given id and share it as a PDF
     */
    public void shareReport(long historyId) {
        // Request the report file and store it once the response arrives
        showProgress();

        // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so both can touch views and show toasts.
        ConnectedCar.getInstance().getServiceFactory().getDiagnosticService().getDiagnosticReport(historyId).enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<okhttp3.ResponseBody> call, final retrofit2.Response<okhttp3.ResponseBody> response) {
                Logger.log("update new token response :" + response.code());

                // The progress view is hidden before the download starts, so it does not stay up
                // while the file is written.
                if (response.isSuccessful()) {

                    hideProgress();

                    // File writing runs off the main thread in this task; its success flag is only
                    // logged.
                    final AsyncTask<Void, Void, Void> download = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Store the response body and report whether the download succeeded
                            boolean checkDownloadSos = downloadFile(response.body());
                            Log.d(TAG, "file download was a success? " + checkDownloadSos);

                            return null;
                        }
                    };

                    // Calls the async task defined above
                    download.execute();
                } else {
                    hideProgress();
                    // A non-2xx response shows the localized failed_share message.
                    Toast.makeText(getHostActivity(), getLocalizedString(R.string.failed_share), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {
                hideProgress();
                // A network or conversion failure shows the throwable's own message.
                Toast.makeText(getHostActivity(), t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }
}
