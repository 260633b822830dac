/*
 * Loads a vehicle's trips for one calendar day and passes them to the VehicleHistoryFragment
 * presenter. loadVehicleHistory turns the chosen date into the day's first and last second in the
 * device's time zone. It shifts both to UTC clock text and sends them with the vehicle id to the
 * vehicle service, with caching turned off. Progress and the trips go through the presenter, and
 * failures appear as a message. The action bar is hidden when the view is built and again on every
 * resume, and each resume records a screen view.
 */
package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.screens.VehicleHistoryFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HistoryFragment extends DeviceBaseFragment implements ProgressView {

    private Tracker mTracker;

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new VehicleHistoryFragment(view);
    }

    public void onVehicleSelected(int vehicleId) {
    }

    /**
     * Called when the trips list is scrolled to its end. The day's history comes in one answer
     * (VehicleCalendarHistory takes no page), so there is no further page to load.
     */
    public void loadMoreHistory(int loadType) {
    }

    /**
     * Only the day of historyDate matters, because its time of day is dropped. The request goes
     * out only when both bounds parse; a ParseException is just logged and nothing is sent.
     */
    public void loadVehicleHistory(final int vehicleId, Date historyDate) {

        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar mCalendarDeviceUTC = Calendar.getInstance(Locale.getDefault());
        TimeZone mimeZone = mCalendar.getTimeZone();

        // In these patterns only the letters format the date, and the digits and colons are
        // literal text. Any time on a day gives the same bounds: for example, 14:37 yields
        // 00:00:00 and 23:59:59 of that day.
        SimpleDateFormat mDateStart = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat mDateEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");

        String utcDateFrom = mDateStart.format(historyDate);
        String utcDateTo = mDateEnd.format(historyDate);

        Date dateForm = null;
        Date dateTo = null;
        try {

            // Parsing in the default zone turns the local bound text back into an instant, which
            // is needed to look up the zone's offset at that moment.
            SimpleDateFormat mDateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateForm = mDateParser.parse(utcDateFrom);
            dateTo = mDateParser.parse(utcDateTo);

            // Offset in minutes at each bound, daylight saving included. E.g. UTC+3 gives 180, so
            // 00:00:00 of a day is sent as 21:00:00 of the day before.
            int mOffsetVal = (int) TimeUnit.MINUTES.convert(mimeZone.getOffset(dateForm.getTime()), TimeUnit.MILLISECONDS);
            // The end bound gets its own offset because a daylight-saving change within the day
            // makes it differ from the start's. At UTC+3, for example, 23:59:59 is sent as
            // 20:59:59 of the same day.
            int mOffsetValTo = (int) TimeUnit.MINUTES.convert(mimeZone.getOffset(dateTo.getTime()), TimeUnit.MILLISECONDS);

            mCalendar.setTime(dateForm);
            mCalendar.add(Calendar.MINUTE, -mOffsetVal);//UTC

            mCalendarDeviceUTC.setTime(dateTo);
            mCalendarDeviceUTC.add(Calendar.MINUTE, -mOffsetValTo); //UTC

            // Formatting in the local zone after subtracting the offset yields the UTC clock time
            // as text in the pattern yyyy-MM-dd HH:mm:ss.
            String utcDateFrom1 = mDateParser.format(mCalendar.getTime());
            String utcDateTo2 = mDateParser.format(mCalendarDeviceUTC.getTime());

            ((ServiceFactory) service).getVehicleService().getVehicleHistory(vehicleId, utcDateFrom1, utcDateTo2).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
                @Override
                public void showLoading() {
                    ((VehicleHistoryFragment) presenter).showProgress();
                }

                @Override
                public void onResult(boolean isError) {
                }
            }) {
                // On failure, the spinner shown by the inner ProgressView is hidden and the
                // server's message is shown.
                @Override
                protected void showError(String message, int errorCode) {
                    ((VehicleHistoryFragment) presenter).hideProgress();
                    showMessage(message);
                }

                // Nothing here hides progress on success; the trip list and the whole response
                // both go to the presenter.
                @Override
                protected void showData(Object object, int callCode) {
                    Logger.log("get vehicle history call success");
                    VehicleHistoryResponse response = (VehicleHistoryResponse) object;
                    ((VehicleHistoryFragment) presenter).showTrips(response.getTrips(), response);
                }
            });

        } catch (ParseException e) {
            Logger.log("error parsing dates :" + e.toString());
        }
    }

    @Override
    public void showLoading() {

    }


    /**
     * Always false, so this screen never reports work in progress through isBusy.
     */
    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        mTracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResult(boolean isError) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The bar is hidden again on every resume because another screen may have shown it in the
        // meantime, as RoadAssistanceFragment does in its onCreateView.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
        Util.trackScreenAnalytics(getBaseActivity(), "history_screen_android");
        mTracker.setScreenName("history_screen_android");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }
}
