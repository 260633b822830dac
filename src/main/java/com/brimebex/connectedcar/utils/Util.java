/*
 * Static helpers used across the app: date arithmetic that drives subscription-expiry checks for
 * devices, dialog builders, keyboard and phone-field input handling, screen metrics, icon lookups
 * and small validators. The expiry checks compare today from getCurrentDate with each device end
 * date through getDifferenceBtwDates, and subscriptionIsDeviceBeforeSevenExpiryDate combines them
 * with a per-device popup map stored as JSON in the "MyVariables" preferences. Connectivity flags
 * live as another JSON object in the "MyConnectivityStatus" preferences, written whole by
 * saveStatusDeviceConnectivityOnPref and read by the load and availability methods. The three
 * phone-field setup methods share the static isTextFocus flag: a focus listener clears it, and the
 * next touch moves the cursor to the end and sets it again.
 */
package com.brimebex.connectedcar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.LannoTixActivity;
import com.brimebex.connectedcar.activities.SplashScreenActivity;
import com.brimebex.connectedcar.components.EditText;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.utils.FontUtils;
import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Util
{
    /**
     * Formats with at most two fraction digits in the default locale; getDecimalFormat builds its
     * own US-locale formatter with the same pattern rather than using this shared instance.
     */
    private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("##.##");

    /**
     * Writes each byte as two lowercase hex digits, so a 20-byte SHA-1 digest becomes 40
     * characters. A negative byte such as -1 is formatted as its unsigned value, giving "ff", so
     * every byte keeps exactly two digits.
     */
    private static String byteToHex(final byte[] hash)
    {
        Formatter formatter = new Formatter();
        
        for (byte b : hash)
        {
            formatter.format("%02x", b);
        }
        
        String result = formatter.toString();
        
        formatter.close();
        
        return result;
    }

    /**
     * A non-empty argument is returned as is. Otherwise the device locale decides: only an Arabic
     * default locale gives "ar", and every other language falls back to "en".
     */
    public static String checkDeviceLanguage( String deviceLanguage)
    {
        if(!TextUtils.isEmpty(deviceLanguage))
        {
            return deviceLanguage;
        }
        if(!Locale.getDefault().getLanguage().equals("ar"))
        {
            return "en";
        }
        return "ar";
    }

    /**
     * Reports the locale string of the keyboard subtype currently active in the input method,
     * which reflects what the user is typing in rather than the app or system language.
     */
    public static String checkInputLanguage(Context context){
        InputMethodSubtype inputMethodSubtype = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
        String lang = inputMethodSubtype.getLocale();
        return lang;
    }

    /**
     * Removes the stored connectivity JSON under "status". Until
     * saveStatusDeviceConnectivityOnPref writes again, isVehicleConnectivityAvailable returns
     * false for every device and loadStatusDeviceConnectivityFromPref returns an empty map. Mode 0
     * is the private mode.
     */
    public static void clearVehicleConnectivityAvailablility(Context context)
    {
            SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyConnectivityStatus",0 );
            if(deviceExpiredHashMap!=null)
            {
                SharedPreferences.Editor deviceEdit = deviceExpiredHashMap.edit();
                deviceEdit.remove("status").commit();
                deviceEdit.commit();
            }
    }

    /**
     * Does nothing when either argument is null; otherwise hides the soft keyboard attached to the
     * window that holds editText.
     */
    public static void closeKeyboard(EditText editText, Context context)
    {
        if(editText!=null && context!=null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Shows a yes/no dialog whose button labels come from string resources; a null listener just
     * lets that button close the dialog.
     */
    public static void confirmDelete(Context ctx,String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener noListner, boolean isCancelable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getString(R.string.Gen_Gen_lbl_yes), listener);
        builder.setNegativeButton(ctx.getString(R.string.Gen_Gen_lbl_dialog_no), noListner);
        Dialog dialog = builder.show();
        // Cancelability is changed after show(), on the live dialog. When it is false, back
        // presses and taps outside no longer dismiss the dialog, so only the two buttons close it.
        if(!isCancelable)
        {
            dialog.setCancelable(false);
        }
    }

    /**
     * Same dialog with a title. It keeps the default cancelable behavior, so back or an outside
     * tap can close it without calling either listener.
     */
    public static void confirmDelete(Context ctx,String title,String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener noListner)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getString(R.string.Gen_Gen_lbl_yes), listener);
        builder.setNegativeButton(ctx.getString(R.string.Gen_Gen_lbl_dialog_no), noListner);
        builder.show();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline in float math, then rounds. At 480 dpi the
     * factor is 3.0, so 10 dp gives 30 px; at 240 dpi, 5 dp gives 7.5, which rounds to 8.
     */
    public static int convertDpToPixel(int dp, Context context)
    {
        float value = context.getResources().getDisplayMetrics().densityDpi;
        value /= 160;
        int px = Math.round(dp * value);
        return px;
    }

    /**
     * Builds the expiry dialog and returns it already showing. With a device, save opens
     * LannoTixActivity with it in the "Device" extra and leaves the dialog open. With null, save
     * only dismisses.
     */
    public static AlertDialog displayDeviceExpiryDialog(Activity activity, DeviceEntity vehicleDevice)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.Theme_AppCompat_Dialog);

        View dialogView = activity.getLayoutInflater().inflate(R.layout.view_dialog_dtc, null);

        builder.setView(dialogView);

        final AlertDialog expiryDialog2 = builder.create();

        // Clears the theme's window background so only the inflated layout's own background is
        // drawn; requireNonNull fails fast if create() produced no window.
        Objects.requireNonNull(expiryDialog2.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView dtcTv = (TextView) dialogView.findViewById(R.id.dtc_text_view);

        Button saveBtn = (com.brimebex.connectedcar.components.Button) dialogView.findViewById(R.id.save);

        Button cancelBtn = (com.brimebex.connectedcar.components.Button) dialogView.findViewById(R.id.cancel);

        dtcTv.setText(activity.getString(R.string.Usr_UsrPr_info_expiry_lbl));

        // The dialog is shown before its size is set. The attribute copy below starts from the
        // shown window's current values, so only width and height change.
        expiryDialog2.show();

        DisplayMetrics  metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int dialogWidth = metrics.widthPixels;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.copyFrom(expiryDialog2.getWindow().getAttributes());

        // Width is 70% of the full display width, so a 1080 px wide screen gives 756 px. The
        // height is a fixed 500 px whatever the density.
        layoutParams.width = (int)(dialogWidth * 0.7f);

        layoutParams.height = (int)500;

        expiryDialog2.getWindow().setAttributes(layoutParams);


        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(vehicleDevice ==null)
                {
                    Logger.debug("vehicle device onclick item:");
                    expiryDialog2.dismiss();
                }
                else {
                    Intent intent = new Intent(activity, LannoTixActivity.class);
                    // The device is passed as an extra, so DeviceEntity must be Parcelable or
                    // Serializable for putExtra to accept it.
                    intent.putExtra("Device", vehicleDevice);
                    activity.startActivity(intent);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                expiryDialog2.dismiss();

            }
        });

        return expiryDialog2;
    }

    /**
     * Uses US grouping and decimal symbols, with NumberFormat's default of at most three fraction
     * digits: 1234567.891 gives "1,234,567.891" and 1234.5678 gives "1,234.568".
     */
    public static String formatNumberToUsLocale(double number)
    {
        return NumberFormat.getInstance(Locale.US).format(number);
    }
    /**
     * Integer overload: 1234567 gives "1,234,567". A fresh formatter is made on each call, so no
     * formatter state is shared between threads.
     */
    public static String formatNumberToUsLocale(int number)
    {
        return NumberFormat.getInstance(Locale.US).format(number);
    }

    /**
     * Fixed to Locale.US so numbers keep Western digits and a dot decimal separator whatever the
     * device locale; for example "%.1f" with 2.25 gives "2.3".
     */
    public static String formatStrings(String pattern, Object... object) {
        return String.format(Locale.US, pattern, object);
    }




    /**
     * Parses inputDate with inputFormat and rewrites it with outputFormat, both in US locale and
     * the default time zone. A parse failure is logged and gives "", so callers get an empty
     * string rather than an exception; a null inputDate throws from parse.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){


        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.US);
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.US);


        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {
            Logger.debug("format date", "ParseException - dateFormat");
        }

        return outputDate;

    }


    /**
     * Resolves the theme's actionBarSize and converts it to pixels for the current display. The 48
     * fallback is already in pixels, not dp, and is used only when the theme does not resolve the
     * attribute.
     */
    public static int getActionBarSize(Context context)
    {
        int result = 48;//a number for default
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        Logger.debug("get action bar size :"+result);


        return result;
    }

    /**
     * Maps an alert type to its list icon. Types 20 and 30 share alert20, 22 reuses alert17, and
     * 47 and 48 both give subscription_problem. Any unlisted type, such as 0 or 40, falls to
     * switch_icon, so the initial alert20 value is always replaced.
     */
    public static int getAlertIcon(int alertType)
    {
        int selectedAlertIcon = R.drawable.alert20;
        switch (alertType)
        {
            case 1: ; selectedAlertIcon = R.drawable.ic_power_green;
                break;
            case 2: ; selectedAlertIcon = R.drawable.power_red;
                break;
            case 3: ; selectedAlertIcon = R.drawable.alert3;
                break;
            case 4: ; selectedAlertIcon = R.drawable.alert4;
                break;
            case 5: ; selectedAlertIcon = R.drawable.alert5;


                break;
            case 6: ; selectedAlertIcon = R.drawable.alert6;
                break;
            case 7: ; selectedAlertIcon = R.drawable.alert7;
                break;
            case 8: ; selectedAlertIcon = R.drawable.alert8;
                break;
            case 9: ; selectedAlertIcon = R.drawable.alert9;
                break;
            case 10: ;selectedAlertIcon = R.drawable.alert10;
                break;
            case 11: ;selectedAlertIcon= R.drawable.alert11;
                break;
            case 12: ;selectedAlertIcon = R.drawable.alert12;
                break;
            case 13: ;selectedAlertIcon = R.drawable.alert13;
                break;
            case 14: ;selectedAlertIcon = R.drawable.alert14;
                break;
            case 15: ;selectedAlertIcon = R.drawable.alert15;
                break;
            case 16: ;selectedAlertIcon = R.drawable.alert16;
                break;
            case 17: ;selectedAlertIcon = R.drawable.alert17;
                break;
            case 18: ;selectedAlertIcon = R.drawable.alert18;
                break;
            case 19: ;selectedAlertIcon = R.drawable.alert19;
                break;
            case 20: ;selectedAlertIcon = R.drawable.alert20;
                break;
            case 21: ;selectedAlertIcon= R.drawable.alert21;
                break;
            case 30: selectedAlertIcon=R.drawable.alert20;
                break;
            case 35: selectedAlertIcon=R.drawable.alert35;
                break;
            case 43: ;selectedAlertIcon = R.drawable.alert43;
                break;
            case 44: ;selectedAlertIcon = R.drawable.alert44;
                break;

            case 45: ;selectedAlertIcon = R.drawable.alert45;
                break;

            case 47:
            case 48:
                selectedAlertIcon = R.drawable.subscription_problem;
                break;

            case 22: ;
                selectedAlertIcon = R.drawable.alert17;
                break;


            default:
                selectedAlertIcon = R.drawable.switch_icon;
        }


        return selectedAlertIcon;
    }

    /**
     * Context.getColor exists from API 23 and resolves colors against the theme; older versions
     * use the Resources call, which takes no theme.
     */
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Returns today in the default time zone as "yyyy/MM/dd" with US digits. This is the pattern
     * getDifferenceBtwDates parses, and every expiry check passes this value as the from date.
     */
    public static String getCurrentDate()
    {
        SimpleDateFormat currentDate=new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Date todayDate=new Date();
        return currentDate.format(todayDate);
    }

    /**
     * Returns the current instant in UTC as "yyyy-MM-dd'T'HH:mm:ss", with no zone suffix and no
     * milliseconds. This is the same text layout that getTimeDifferenceBtwDates and
     * getTimeFromDate parse.
     */
    public static String getCurrentTimeUTC()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = formatter.format(new Date());

        return utcTime;
    }

    /**
     * Zero returns "0" early. Other values get at most two fraction digits, no grouping and US
     * symbols: 3.14159 gives "3.14", 2.5 gives "2.5" and 1234.5 gives "1234.5". Any formatting
     * exception also yields "0".
     */
    public static String getDecimalFormat(double val)
    {
        if(val ==0)
        {
            return "0";
        }

        String value = "0";

        try
        {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

            df.applyPattern("##.##");

            value = df.format(val);

        }
        catch (Exception e)
        {
            return "0";
        }

        return value;
    }

    /**
     * Reads every device from the database and keeps the one whose vehicle id equals the vehicle's
     * id. The loop does not stop at a match, so with several matches the last one in list order
     * wins. A null vehicle or no match gives null.
     */
    public static DeviceEntity getDeviceFromVehicleEntity(Context context, VehicleEntity oVehicle)
    {
        DeviceEntity oDevice  = null;

        if(oVehicle!=null)
        {
            List<DeviceEntity> devices = AppDatabase.getInstance(context).getTripDao().getAllDevices();

            for(int i = 0; i < devices.size(); i++)
            {

                if(devices.get(i).getVehicleId() == oVehicle.getId() )
                {
                    oDevice = devices.get(i);
                }
            }
        }
        return oDevice;
    }

    /**
     * Keeps the devices whose end date falls between today and seven days ahead, both ends
     * included: 0 (ending today) and 7 are kept, while 8 and past dates are not. A missing end
     * date gives "-1" and is dropped. The input list must not be null.
     */
    public static List<DeviceEntity> getDevicesExpired(List<DeviceEntity> deviceList)
    {
        DeviceEntity oDev = null;

        List<DeviceEntity> devices = new ArrayList<>();

        String toDate = getCurrentDate();

        for (DeviceEntity dev : deviceList)
        {
            oDev = dev;

            if(Integer.valueOf(getDifferenceBtwDates(toDate, oDev.getEndDate()))<=7 && Integer.valueOf(getDifferenceBtwDates(toDate, oDev.getEndDate()))>=0)
            {
                devices.add(dev);
            }
        }
        return  devices;
    }


    /**
     * Returns the whole days from fromDate to toDate as a string, both in "yyyy/MM/dd": an end
     * date three days after fromDate gives "3", and one day before gives "-1". When
     * StringUtils.isEmpty reports either input empty, the result is also "-1", so callers whose
     * range starts at 0 treat both cases alike.
     */
    public static String getDifferenceBtwDates(String fromDate, String toDate)
    {
        String timeDifference = "";

        if(StringUtils.isEmpty(fromDate)|| StringUtils.isEmpty(toDate))
        {
            timeDifference = "-1";
        }
        else {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");

            Date fromDateTime = null;
            Date toDateTime;

            try {
                fromDateTime = myFormat.parse(fromDate);
                toDateTime = myFormat.parse(toDate);

            } catch (ParseException e) {
                toDateTime = null;
                Logger.debug("finDate error message :", e.getMessage());
            }

            Calendar endDate = Calendar.getInstance();
            // The calendar names are swapped: endDate holds fromDate, so diff is toDate minus
            // fromDate. Both dates parse to midnight in the default time zone, and the division
            // truncates toward zero, so a span a few hours short of a full day counts as one day
            // less.
            Calendar startDate = Calendar.getInstance();
            endDate.setTime(fromDateTime);
            startDate.setTime(toDateTime);
            long endMillis = endDate.getTimeInMillis();
            long startMillis = startDate.getTimeInMillis();
            long diff = startMillis - endMillis;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            long diffMin = TimeUnit.MILLISECONDS.toMinutes(diff);
            long differenceSec = TimeUnit.MILLISECONDS.toSeconds(diff);

            timeDifference = diffDays + "";
        }

        return timeDifference;
    }

    /**
     * setTag with a key needs an app resource id, so a string resource id serves as the key; the
     * lint suppression covers that non-id resource. Every button built here gets id 5. Its normal
     * and pressed colors are transparent and it has no shadow, so only the icon and label show.
     */
    @SuppressLint("ResourceType")
    public static FloatingActionButton getFloatingActionButton(Context context, String key, int labelText, int imageResource)
    {
        FloatingActionButton floatingActionButton = new FloatingActionButton(context);

        floatingActionButton.setTag(R.string.fabTagKey, key);

        floatingActionButton.setId(5);

        floatingActionButton.setColorNormal(ContextCompat.getColor(context, R.color.zxing_transparent));

        floatingActionButton.setColorPressed(ContextCompat.getColor(context, R.color.zxing_transparent));

        floatingActionButton.setLabelText(context.getString(labelText));

        floatingActionButton.setShowShadow(false);

        floatingActionButton.setImageResource(imageResource);

        return floatingActionButton;
    }

    /**
     * Truncates toward zero before formatting, so 3.9 gives "3" and -3.9 gives "-3"; with US
     * grouping, 12345.6 gives "12,345".
     */
    public static String getIntFromDouble(double doubleVal)
    {
        return formatNumberToUsLocale((int) doubleVal);
    }

    /**
     * Whole values lose their ".0": 5.0 gives "5" and 5.25 gives "5.25". A whole value beyond int
     * range, such as 1e10, is clamped by the cast and prints as "2,147,483,647".
     */
    public static String getIntValueOfDouble(double doubleVal)
    {
        if (isNumberAnInt(doubleVal))
        {
            return formatNumberToUsLocale((int) doubleVal);
        }
        else
        {
            return formatNumberToUsLocale(doubleVal);
        }
    }





    /**
     * Returns (width, height) in pixels from the default display. From API 13 Display.getSize
     * fills a Point; earlier versions use the older getWidth and getHeight. The NewApi suppression
     * covers the getSize call behind the version check.
     */
    @SuppressLint("NewApi")
    public static Pair<Integer,Integer> getScreenDimension(Context context)
    {
        int width;

        int height;

        WindowManager windowmanager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        Display display = windowmanager.getDefaultDisplay();

        Point p = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            display.getSize(p);

            width = p.x;

            height = p.y;
        }
        else
        {
            width = display.getWidth();

            height = display.getHeight();
        }
        Pair<Integer,Integer> dimenions=new Pair<Integer,Integer>(width,height);
        return dimenions;
    }

    /**
     * Height in pixels from Display.getSize, which reports the area available to the app and
     * follows the current rotation.
     */
    public static int getScreenHeight(Activity activity)
    {
        int height;

        Display display = activity.getWindowManager().getDefaultDisplay();

        Point p = new Point();

        display.getSize(p);

        height = p.y;

        return height;
    }

    /**
     * Width in pixels from the same source as getScreenHeight; it swaps with the height when the
     * device rotates.
     */
    public static int getScreenWidth(Activity activity){
        int width;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        width = p.x;

        return width;
    }

    /**
     * Looks up the platform's own "status_bar_height" dimension by name. getIdentifier returns 0
     * when the platform has no such resource, and the method then returns 0.
     */
    public static int getStatusBarHeight(Context context)
    {
        int result = 0;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Resolves a string resource by name in this app's package. The result is 0 when no string has
     * that name, so check it before passing it to getString.
     */
    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
    /**
     * Returns the seconds from startTime to endTime. Both are parsed as 24-hour "HH:mm:ss" on the
     * same base day, so only time of day counts: "10:00:00" to "10:05:30" gives 330. The calendar
     * names are swapped, but the result is endTime minus startTime. Returns 0 when either fails to
     * parse.
     */
    public static int getTimeByComparingWithLastCommunicationTime(String startTime, String endTime){
        long timeDifferenceInSeconds = 0;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",Locale.getDefault() );
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = format.parse(startTime);
            endDate = format.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null && endDate != null) {
            Calendar endCalendar = Calendar.getInstance();
            Calendar startCalendar = Calendar.getInstance();
            endCalendar.setTime(startDate);
            startCalendar.setTime(endDate);
            long endTimeInMillis = endCalendar.getTimeInMillis();
            long startTimeInMillis = startCalendar.getTimeInMillis();
            long timeDifference = startTimeInMillis - endTimeInMillis;
            long diffDays = timeDifference / (24 * 60 * 60 * 1000);
            long diffHours = TimeUnit.MILLISECONDS.toHours(timeDifference);
            long diffMin = TimeUnit.MILLISECONDS.toMinutes(timeDifference);

            timeDifferenceInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeDifference);
        }

        // Both times lie within one day, so the difference stays within ±86399 seconds and the int
        // cast keeps it exact. An endTime earlier than startTime gives a negative count.
        return (int)timeDifferenceInSeconds;
    }


    /**
     * Returns the seconds from fromDate to toDate as a string, both in "yyyy-MM-dd'T'HH:mm:ss" and
     * the default time zone: 10:00:00 to 10:30:01 on the same day gives "1801". Either input empty
     * gives "-1", and an earlier toDate gives a negative count.
     */
    public static String getTimeDifferenceBtwDates(String fromDate, String toDate)
    {
        String timeDifference = "";

        if(!(StringUtils.isEmpty(fromDate)|| StringUtils.isEmpty(toDate)))
        {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date fromDateTime = null;
            Date toDateTime;

            try {
                fromDateTime = myFormat.parse(fromDate);
                toDateTime = myFormat.parse(toDate);

            } catch (ParseException e) {
                toDateTime = null;
                Logger.debug("finDate error message :", e.getMessage());
            }

            // As in getDifferenceBtwDates, endDate holds fromDate, so diff is toDate minus
            // fromDate; only the seconds value reaches the result.
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            endDate.setTime(fromDateTime);
            startDate.setTime(toDateTime);
            long endMillis = endDate.getTimeInMillis();
            long startMillis = startDate.getTimeInMillis();
            long diff = startMillis - endMillis;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            long diffMin = TimeUnit.MILLISECONDS.toMinutes(diff);
            long diffSecond = TimeUnit.MILLISECONDS.toSeconds(diff);

            timeDifference = diffSecond + "";
        }
        else
        {
            timeDifference = "-1";
        }

        return timeDifference;
    }

    /**
     * Cuts the time of day out of a "yyyy-MM-dd'T'HH:mm:ss" string, so a value ending in
     * "T08:05:09" gives "08:05:09". Text that fails to parse returns null after its stack trace is
     * printed.
     */
    public static String getTimeFromDate(String dateAsStr){

        SimpleDateFormat inputFormart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");

        String outputStr = null;
        try {
            outputStr = outputFormat.format(inputFormart.parse(dateAsStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputStr;
    }

    /**
     * Loads the typeface named by the font_light_separate string resource through FontUtils.
     */
    public static Typeface getTypeface(Context ctx){

        return FontUtils.getTypeface(ctx.getString(R.string.font_light_separate), ctx);
    }

    /**
     * Maps an alert type to its round event icon. Types 17 and 22 share icon_17. Types 30, 35, 43,
     * 44, 47 and 48, which getAlertIcon maps to their own icons, fall to the default icon_1 here,
     * as does any other unlisted type.
     */
    public static int getVehicleEvent(int alertType)
    {
        int selectedAlertIcon;

        switch (alertType)
        {
            case 1: ; selectedAlertIcon = R.drawable.circle_power_green;
                break;
            case 2: ; selectedAlertIcon = R.drawable.circle_power_red;
                break;
            case 3: ; selectedAlertIcon = R.drawable.icon_3;
                break;
            case 4: ; selectedAlertIcon = R.drawable.icon_4;
                break;
            case 5: ; selectedAlertIcon = R.drawable.icon_5;


                break;
            case 6: ; selectedAlertIcon = R.drawable.icon_6;
                break;
            case 7: ; selectedAlertIcon = R.drawable.icon_7;
                break;
            case 8: ; selectedAlertIcon = R.drawable.icon_8;
                break;
            case 9: ; selectedAlertIcon = R.drawable.icon_9;
                break;
            case 10: ;selectedAlertIcon = R.drawable.icon_10;
                break;
            case 11: ;selectedAlertIcon= R.drawable.icon_11;
                break;
            case 12: ;selectedAlertIcon = R.drawable.icon_12;
                break;
            case 13: ;selectedAlertIcon = R.drawable.icon_13;
                break;
            case 14: ;selectedAlertIcon = R.drawable.icon_14;
                break;
            case 15: ;selectedAlertIcon = R.drawable.icon_15;
                break;
            case 16: ;selectedAlertIcon = R.drawable.icon_16;
                break;
            case 17: ;
            case 22: ;selectedAlertIcon = R.drawable.icon_17;
                break;
            case 18: ;selectedAlertIcon = R.drawable.icon_18;
                break;
            case 19: ;selectedAlertIcon = R.drawable.icon_19;
                break;
            case 20: ;selectedAlertIcon = R.drawable.icon_20;
                break;
            case 21: ;selectedAlertIcon= R.drawable.icon_21;
                break;
            case 45: ;selectedAlertIcon=R.drawable.icon_45;
                break;




            default:
                selectedAlertIcon = R.drawable.icon_1;
        }


        return selectedAlertIcon;
    }

    /**
     * Derives a zoom level from a radius: scale is 1.5 times the radius over 500, and each
     * doubling of the scale lowers zoom 16 by one. Radius 1000 gives scale 3 and log2(3) of about
     * 1.58, so 14.42 truncates to 14; radius 333 gives zoom 16. Radius 0 makes the log negative
     * infinity, and the cast turns the infinite result into Integer.MAX_VALUE.
     */
    public static int getZoomLevel(int radius)
    {
        int zoomLevel;

        double scale = (radius+(radius/2.0))/500.0 ;

        zoomLevel =(int) (16 - Math.log(scale)/Math.log(2));

        return zoomLevel;
    }

    /**
     * When nothing has focus, a new unattached View stands in so there is still a view to take a
     * window token from.
     */
    public static void hideKeyboard(final Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        if (view == null)
        {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Works only when ctx is an Activity; any other context fails the cast, which is caught and
     * logged. With a focused view it sets the window's soft input mode to always hidden, a setting
     * that stays on the window afterwards instead of hiding the keyboard once.
     */
    public static void hideKeyboard(Context ctx)
    {
        try
        {
            if (((Activity) ctx).getCurrentFocus() != null)
            {
                ((Activity) ctx).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
        catch (Exception e)
        {
            Logger.debug(Util.class.getName(), e.getMessage().toString());
        }
    }

    /**
     * Hides the keyboard only when some view has focus, using that view's application window
     * token; with no focused view it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();

        if (view != null)
        {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }


    /**
     * Returns true for the IME Done action or a hardware Enter key-down event. Any other action
     * id, such as Next, falls through to the key check, which returns false when event is null.
     * Enter key-up is ignored, so one press is not handled twice.
     */
    public static boolean ifActionIsEnterOrDone(int actionId, KeyEvent event)
    {
        switch (actionId)
        {
            case EditorInfo.IME_ACTION_DONE: // Handle the "Done" IME action
                return true;


        }

        if (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            return true;
        }

        return false;

    }


    /**
     * Both ends are inclusive: with lower 21 and upper 23, APIs 21, 22 and 23 all return true.
     */
    public static boolean isBetweenAndroidVersions(int lower, int upper)
    {
        return Build.VERSION.SDK_INT >= lower && Build.VERSION.SDK_INT <= upper;
    }

    /**
     * With d as the day count from today to the end date, the result is true only when 7 < d <=
     * dayRemain; the d > 0 test is implied by d > 7. With dayRemain 14, d of 10 or 14 is true and
     * d of 7 or 15 is false. A null device gives false.
     */
    public static boolean isDevice14Expired(DeviceEntity dev, int dayRemain) {

        String toDate = getCurrentDate();

        boolean isExpiredBeforeDays = false;

        if (dev != null)

            if (Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))<=dayRemain && Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))>0 && Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))>7)

                isExpiredBeforeDays = true;

        return isExpiredBeforeDays;
    }

    /**
     * True when 0 < d <= dayRemain, so an end date of today (d = 0) or one in the past gives
     * false. With dayRemain 7, d of 1 through 7 gives true.
     */
    public static boolean isDevice7Expired(DeviceEntity dev, int dayRemain) {

        String toDate = getCurrentDate();

        boolean isExpiredBeforeDays = false;

        if (dev != null)
            if (Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))<=dayRemain && Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))>0)

                isExpiredBeforeDays = true;

        return isExpiredBeforeDays;
    }

    /**
     * True whenever d <= dayRemain, which also covers past end dates and a missing end date (d =
     * -1). With dayRemain 0, an end date of today or any earlier day gives true.
     */
    public static boolean isDeviceNoRemainingExpiryDay(DeviceEntity dev, int dayRemain)
    {
        String toDate = getCurrentDate();

        boolean isExpiredBeforeDays = false;

        if (dev != null)

            if (Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))<=dayRemain )

                isExpiredBeforeDays = true;

        return isExpiredBeforeDays;
    }

    /**
     * True when the device id, as a decimal string, is a key in the stored "MyVariables" map,
     * whatever boolean it maps to. The loader always returns a map, so the null check always
     * passes; dev must be non-null whenever the map has entries.
     */
    public static boolean isDevicePopupDisplayedStatus(Context context, DeviceEntity dev)
    {
        Map<String,Boolean> deviceExpiredHashMap = loadStatusDeviceExpiredFromPref(context);

        boolean setSavePopupForDevice = false;
        if(deviceExpiredHashMap!=null)
        {
            for (Map.Entry<String, Boolean> entry : deviceExpiredHashMap.entrySet())
            {
                String devStatusId = entry.getKey();

                if (String.valueOf(dev.getId()).equals(devStatusId) )
                {
                    setSavePopupForDevice = true;
                }
            }
        }
        return setSavePopupForDevice;
    }


    /**
     * Reads the static flag that the three phone-number setup methods below share across all their
     * fields.
     */
    public static boolean isIsTextFocus() {
        return isTextFocus;
    }

    /**
     * Tests the remainder by 1: 3.0 and -2.0 are whole and 2.5 is not. NaN and the infinities give
     * a NaN remainder and so return false.
     */
    public static boolean isNumberAnInt(double number)
    {
        return number%1==0;
    }

    /**
     * Returns true at the first device with 30 or fewer days left, which includes past end dates
     * and missing ones ("-1"). A null or empty list gives false.
     */
    public static boolean isOneDeviceExpired(List<DeviceEntity> devices)
    {
        boolean expired = false;
        String todaydate = getCurrentDate();
        if (devices != null && devices.size() > 0)
        {
            int day2expEnd ;
            for (DeviceEntity dev : devices)
            {
                day2expEnd = Integer.valueOf(getDifferenceBtwDates(todaydate, dev.getEndDate()));
                if (day2expEnd <= 30)
                    return true;
            }
        }
        return expired;
    }

    /**
     * Uses the same 0-to-7-day window as getDevicesExpired and is true if any device falls in it.
     * Unlike isOneDeviceExpired it does not check for null, so a null list throws
     * NullPointerException.
     */
    public static boolean isOneDeviceExpiredBefore7Days(List<DeviceEntity> devices)
    {
        boolean expired = false;

        String toDate = getCurrentDate();

        for(DeviceEntity dev : devices)
        {
            if(Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))<=7 && Integer.valueOf(getDifferenceBtwDates(toDate, dev.getEndDate()))>=0)
                expired = true;
        }
        return expired;
    }

    /**
     * The arguments go to getTimeDifferenceBtwDates in reverse order, so this measures the seconds
     * from the first argument to the second. Only more than 1800 counts, so exactly 30 minutes
     * gives false. Any exception raised while computing or parsing the difference is caught and
     * gives false, as does the "-1" for empty input.
     */
    public static boolean isReminingTimeMoreThan30Minutes(String toDate, String fromDate)
    {
        try {
            int x = Integer.valueOf(getTimeDifferenceBtwDates(toDate, fromDate));
            if (x > 1800)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * True as soon as one char lies in the Unicode Arabic block (U+0600 to U+06FF); chars from
     * other blocks, such as the Arabic presentation forms, do not count. Empty text gives false.
     */
    public static boolean isTextArabic(String TextToConvert)
    {
        char scriptTextChar;
        char [] scriptTextCharArray = TextToConvert.toCharArray();
        boolean hasArabic = false;
        for (int i=0;i<scriptTextCharArray.length;i++)
        {
            scriptTextChar = scriptTextCharArray[i];
            if(Character.UnicodeBlock.of(scriptTextChar)== Character.UnicodeBlock.ARABIC)
            {
                hasArabic = true;
                break;
            }
        }
        return hasArabic;
    }

    /**
     * The whole string must match the platform email pattern; merely containing an address is not
     * enough.
     */
    public static boolean isValidEmail(String emailId)
    {
        return Patterns.EMAIL_ADDRESS.matcher(emailId).matches();
    }

    /**
     * Accepts exactly ten ASCII digits starting with 1 or 2, such as "1234567890". Arabic-Indic
     * digits do not match \d here, and null text throws.
     */
    public static boolean isValidForSaudi(String text) {
        Pattern p = Pattern.compile("^1\\d{9}$|^2\\d{9}$");
        Matcher m = p.matcher(text);

        return m.matches();
    }

    /**
     * The whole text may contain only Arabic-Indic digits, Arabic letters U+0621 to U+064A, Latin
     * letters, ASCII digits, spaces and hyphens. Because of the trailing *, an empty string also
     * passes.
     */
    public static boolean isValidSAPlateNo(final CharSequence cs)
    {
        final Pattern PATTERN = Pattern.compile("^[\\u0660-\\u0669\\u0621-\\u064Aa-zA-Z0-9 -]*");

        return PATTERN.matcher(cs).matches();
    }

    /**
     * Reads the "status" JSON object from "MyConnectivityStatus". A missing value parses as an
     * empty object, so any device not stored reports false. A value that is not a boolean throws
     * inside the loop and is logged, leaving the result as set so far.
     */
    public static Boolean isVehicleConnectivityAvailable(Context context, int deviceId)
    {
        boolean connectivityAvailable = false;
        SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyConnectivityStatus",0 );
        if(deviceExpiredHashMap!=null)
        {
            try{

                String jsonString = deviceExpiredHashMap.getString("status", (new JSONObject()).toString());
                JSONObject objFav = new JSONObject(jsonString);
                Iterator<String> itr = objFav.keys();

                // Only the entry for deviceId decides the result; a stored true marks the device as
                // silent, so it is unavailable.
                while (itr.hasNext()){
                    String key = itr.next();
                    boolean conStatus = (boolean) objFav.get(key);

                    if(key.equals(String.valueOf(deviceId)))
                    {
                        connectivityAvailable = !conStatus;
                    }
                }

            }
            catch (Exception e){
                Logger.debug("", e.getMessage());
            }
        }
        return connectivityAvailable;
    }

    /**
     * Turns the stored connectivity JSON into a map from device id to flag. Keys must be decimal
     * integers: the first non-numeric key or non-boolean value throws, and the map keeps only the
     * entries read before it. Key order follows the JSONObject and is not guaranteed.
     */
    public static Map<Integer,Boolean> loadStatusDeviceConnectivityFromPref(Context context)
    {
        Map<Integer,Boolean> deviceConnectivityStatus = new HashMap<>();

        SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyConnectivityStatus",0 );

        if(deviceExpiredHashMap!=null)
        {
           try{

               String jsonString = deviceExpiredHashMap.getString("status", (new JSONObject()).toString());

               JSONObject objFav = new JSONObject(jsonString);

               Iterator<String> itr = objFav.keys();

               while (itr.hasNext()){
                   String key = itr.next();
                   boolean conStatus = (boolean) objFav.get(key);

                   deviceConnectivityStatus.put(Integer.parseInt(key),conStatus);
               }

           }
           catch (Exception e){

               Logger.debug("", e.getMessage());
           }
        }
        return deviceConnectivityStatus;
    }

    /**
     * Loads the per-device popup map that saveStatusDeviceExpiredOnPref writes. With nothing
     * stored it returns an empty map; a non-boolean value ends the loop, keeping the entries read
     * so far.
     */
    public static Map<String,Boolean> loadStatusDeviceExpiredFromPref(Context context)
    {

        Map<String,Boolean> setPoupForDeviceMap = new HashMap<>();

        SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyVariables",0 );

        if(deviceExpiredHashMap!=null)
        {
           try{

               String jsonString = deviceExpiredHashMap.getString("hashString", (new JSONObject()).toString());

               JSONObject objFav = new JSONObject(jsonString);

               Iterator<String> itr = objFav.keys();

               while (itr.hasNext()){
                   String key = itr.next();
                   Object value = objFav.get(key);

                   setPoupForDeviceMap.put(key,(Boolean) value);
               }

           }
           catch (Exception e){

               Logger.debug("", e.getMessage());
           }
        }
        return setPoupForDeviceMap;
    }

    /**
     * Shows the keyboard for editText 100 ms later, after work already queued on the calling
     * thread has run. The Handler binds to the calling thread's Looper, so this must run on a
     * thread that has one, normally the main thread.
     */
    public static void openKeyboardWithDelay(EditText editText, Context context)
    {
        if(editText!=null && context!=null)
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);

        }
    }




    /**
     * Keeps only characters from the Arabic block and drops every other character, so "A1ب" gives
     * "ب". Null text throws.
     */
    public static String removeArabicText(String TextToConvert)
    {
        char scriptTextChar;

        char [] scriptTextCharArray = TextToConvert.toCharArray();

        StringBuilder builder = new StringBuilder();

        for (int i=0;i<scriptTextCharArray.length;i++)
        {
            scriptTextChar = scriptTextCharArray[i];

            if(Character.UnicodeBlock.of(scriptTextChar)== Character.UnicodeBlock.ARABIC)
            {
                builder.append(scriptTextChar);
            }
        }

        return builder.toString();
    }


    /**
     * The two login phone watchers clear any text that equals exactly this value, whatever prefix
     * they were given.
     */
    private static String PHONE_NUMBER_LOGIN_EDIT_PREFIX = "+96";

    /**
     * Shared by every phone field set up below: focus on any of them sets it false, and the next
     * touch on any of them moves the cursor to the end and sets it true again.
     */
    private static boolean isTextFocus = true;


    /**
     * Schedules DashboardActivity about 400 ms ahead through AlarmManager, then ends the process
     * with System.exit(0); the alarm has to be set first because nothing runs after exit. RTC uses
     * wall-clock time without waking the device. Request code 5 with FLAG_CANCEL_CURRENT replaces
     * any earlier pending intent of the same identity.
     */
    private static void restartApp(Context context)
    {
        Intent intent = new Intent(context,DashboardActivity.class);

        PendingIntent pending= PendingIntent.getActivity(context,5,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        alarm.set(AlarmManager.RTC,System.currentTimeMillis()+400,pending);

        System.exit(0);
    }

    /**
     * Replaces the whole stored connectivity map with deviceStatus serialized as JSON under
     * "status". Keys need to be decimal device ids: isVehicleConnectivityAvailable compares them
     * with String.valueOf(deviceId), and loadStatusDeviceConnectivityFromPref parses them as ints.
     */
    public static void saveStatusDeviceConnectivityOnPref(Context context, Map<String,Boolean> deviceStatus)
    {
        JSONObject prodMap;
        SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyConnectivityStatus", 0);

        if(deviceExpiredHashMap!=null)
        {
            prodMap = new JSONObject(deviceStatus);

            String jsonString = prodMap.toString();

            SharedPreferences.Editor deviceEdit = deviceExpiredHashMap.edit();

            // The old value is removed and committed on its own before the new one is put. Both
            // writes use commit(), which writes synchronously on the calling thread.
            deviceEdit.remove("status").commit();

            deviceEdit.putString("status", jsonString);

            deviceEdit.commit();
        }
    }

    /**
     * Does the same whole-map replacement for the popup map under "hashString" in "MyVariables".
     * loadStatusDeviceExpiredFromPref and isDevicePopupDisplayedStatus read it back, and its keys
     * are device ids as decimal strings.
     */
    public static void saveStatusDeviceExpiredOnPref(Context context, Map<String,Boolean> deviceStatus)
    {
        JSONObject prodMap;
        SharedPreferences deviceExpiredHashMap = context.getSharedPreferences("MyVariables", 0);

        if(deviceExpiredHashMap!=null)
        {
            prodMap = new JSONObject(deviceStatus);

            String jsonString = prodMap.toString();

            SharedPreferences.Editor deviceEdit = deviceExpiredHashMap.edit();

            deviceEdit.remove("hashString").commit();

            deviceEdit.putString("hashString", jsonString);

            deviceEdit.commit();
        }
    }

    /**
     * Tints the text cursor by reflection. It reads the cursor drawable resource id and the editor
     * object through private fields looked up on com.brimebex.android.components.TextView, then
     * replaces the editor's cursor drawables with two tinted copies. getDeclaredField finds only
     * fields declared on that exact class. Any failure, including a missing field, is swallowed
     * and leaves the cursor as it was.
     */
    public static void setCursorDrawableColor(EditText editText, int color)
    {
        try
        {
            Field f = com.brimebex.android.components.TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int mCursorDrawableRes = f.getInt(editText);

            Field editor = com.brimebex.android.components.TextView.class.getDeclaredField("mEditor");
            editor.setAccessible(true);
            Object editorObject = editor.get(editText);
            Field cursorDrawable = editorObject.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawable.setAccessible(true);

            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            cursorDrawable.set(editorObject, drawables);
        }
        catch (Throwable ignored)
        {

        }
    }






    public static void setIsTextFocus(boolean textFocus) {
        isTextFocus = textFocus;
    }



    /**
     * Does nothing unless setInVehiLoginLayout is true. It forces left-to-right text so the prefix
     * and digits keep their order in a right-to-left layout. It then installs focus, touch and
     * text listeners that keep the prefix in front and the cursor at the end.
     */
    public static void setLoginPhoneNumberInRTL( final EditText editText, boolean setInVehiLoginLayout, final String prefix)
    {
        if(setInVehiLoginLayout)
        {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus)
                    {
                        // Text shorter than three chars gets the cursor moved to the end on focus.
                        // isTextFocus is cleared in either case, so the next touch also moves the
                        // cursor.
                        if (editText.getText().length() < 3)
                        {
                            Selection.setSelection(editText.getText(),editText.getText().length());
                        }

                        isTextFocus = false;
                    }
                }
            });

            editText.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // The listener returns true and so consumes the event. Calling onTouchEvent
                    // directly keeps normal tap handling such as cursor placement, and the first
                    // touch after focus then moves the cursor to the end.
                    editText.onTouchEvent(motionEvent);

                    if(!isTextFocus)
                    {
                        Selection.setSelection(editText.getText(),editText.getText().length());

                        isTextFocus=true;
                    }

                    return true;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Text that is exactly "+96" clears the field. Otherwise, text not starting
                    // with prefix is fixed: a single typed char gets the prefix, so with prefix
                    // "+12" typing 5 gives "+125", while longer text such as a paste is replaced
                    // by the prefix alone. setText re-enters this watcher, which then finds the
                    // prefix and stops. If prefix is itself "+96", that second pass clears the
                    // field.
                    if (editable.toString().equals(PHONE_NUMBER_LOGIN_EDIT_PREFIX))
                    {
                        editText.getText().clear();
                    }
                    else
                    {
                        if (!editable.toString().isEmpty() && !editable.toString().startsWith(prefix)) {

                            if (editable.toString().length() == 1) {
                                editText.setText(prefix + editable.toString());
                            } else {
                                editText.setText(prefix);
                            }

                            Selection.setSelection(editText.getText(), editText.getText().length());
                        }
                    }
                }
            });
        }
    }

    /**
     * Same setup for a plain android.widget.EditText, with one difference on focus. Text under
     * three chars is replaced by prefix, so the field shows the prefix once focused, and the
     * cursor moves to the end whatever the length. That setText also passes through the text
     * watcher.
     */
    public static void setLoginPhoneNumberInRTLDefault( final android.widget.EditText editText, boolean setInVehiLoginLayout, final String prefix)
    {
        if(setInVehiLoginLayout)
        {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus)
                    {
                        if (editText.getText().length() < 3)
                        {
                            editText.setText(prefix);
                        }
                        Selection.setSelection(editText.getText(),editText.getText().length());

                        isTextFocus = false;
                    }

                }
            });

            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    editText.onTouchEvent(motionEvent);

                    if(!isTextFocus)
                    {
                        Selection.setSelection(editText.getText(),editText.getText().length());

                        isTextFocus=true;
                    }

                    return true;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Same rules as the watcher in setLoginPhoneNumberInRTL, including the
                    // re-entry after setText.
                    if (editable.toString().equals(PHONE_NUMBER_LOGIN_EDIT_PREFIX))
                    {
                        editText.getText().clear();
                    }
                    else
                    {
                        if (!editable.toString().isEmpty() && !editable.toString().startsWith(prefix)) {

                            if (editable.toString().length() == 1) {
                                editText.setText(prefix + editable.toString());
                            } else {
                                editText.setText(prefix);
                            }

                            Selection.setSelection(editText.getText(), editText.getText().length());
                        }
                    }
                }
            });
        }
    }


    /**
     * Vibrates for time milliseconds using the vibrator service of the view's activity; the app
     * needs the VIBRATE permission for this call.
     */
    public static void setOnVibration(BaseView view , long time)
    {
        Vibrator v = (Vibrator) view.getBaseActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(time);
    }

    /**
     * Like setLoginPhoneNumberInRTLDefault but for the app's EditText, with a stricter watcher.
     * Any text not starting with prefix, including empty text after everything is deleted, is
     * reset to prefix, so the prefix cannot be removed. This watcher does no "+96" clearing.
     */
    public static void setPhoneNumberInRTL( final EditText editText, boolean setInVehiLoginLayout, final String prefix)
    {
        if(setInVehiLoginLayout)
        {
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus)
                    {
                        if (editText.getText().length() < 3)
                        {
                            editText.setText(prefix);
                        }
                        Selection.setSelection(editText.getText(),editText.getText().length());

                        isTextFocus = false;
                    }

                }
            });

            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    editText.onTouchEvent(motionEvent);

                    if(!isTextFocus)
                    {
                        Selection.setSelection(editText.getText(),editText.getText().length());

                        isTextFocus=true;
                    }

                    return true;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Resetting to prefix re-enters this watcher, which then finds the prefix and
                    // stops. With an empty prefix every text passes and nothing changes.
                    if (!editable.toString().startsWith(prefix))
                    {
                        editText.setText(prefix);

                        Selection.setSelection(editText.getText(), editText.getText().length());
                    }
                }
            });
        }
    }

    /**
     * Hashes the UTF-8 bytes of plaintext with SHA-1 and returns 40 lowercase hex chars via
     * byteToHex. If the algorithm or encoding is unavailable, the error is logged and "" is
     * returned; null plaintext throws.
     */
    public static String sha1_Encode(String plaintext)
    {
        String result = "";
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("SHA-1");
            md.reset();
            byte[] buffer = plaintext.getBytes("UTF-8");
            md.update(buffer);
            byte[] digest = md.digest();
            result = byteToHex(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.debug(Util.class.getName(), e.getMessage().toString());
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.debug(Util.class.getName(), e.getMessage().toString());
        }
        return result;
    }

    /**
     * Builds a restart dialog from restart_app_layout. OK stores the language in UserSession, lets
     * the activity apply it, disables the button so a second tap cannot queue another restart, and
     * restarts the app 100 ms later. The dialog is not dismissed on that path because the process
     * exits; the other button only dismisses.
     */
    public static void showConfirmationLanguageDialog(final DashboardActivity activity, final String language)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View dialog_view=LayoutInflater.from(activity).inflate(R.layout.restart_app_layout,null);

        final com.brimebex.android.components.TextView ok_button= (com.brimebex.android.components.TextView) dialog_view.findViewById(R.id.view_restart_app_dialog_ok_button);

        final com.brimebex.android.components.TextView no_button= (com.brimebex.android.components.TextView) dialog_view.findViewById(R.id.view_restart_app_dialog_no_button);

        builder.setView(dialog_view);

        final AlertDialog dialog=builder.create();

        ok_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Logger.debug("language selected and restart app:"+language);
                UserSession.getInstance().setLanguage(language);
                activity.updateAppLanguage();
                ok_button.setEnabled(false);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartApp(activity);
                    }
                }, 100);

            }
        });


        no_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Message dialog with a single OK button that dismisses it; the default cancelable behavior
     * also lets back close it.
     */
    public static void showInfoDialog(Context ctx,String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton(ctx.getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * toggleSoftInput flips the current state, so if the keyboard is already showing, this call
     * hides it instead.
     */
    public static void showKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }

    /**
     * Returns the devices to warn about, each mapped to its days left, and records them in the
     * "MyVariables" popup map so a device already reported today is not returned again. Nothing
     * happens without stored devices, or when the context's class is LandingActivity,
     * SplashScreenActivity or a superclass of either. "NewDay" marks the day of the first
     * qualifying call, and "LatestDayBeforeLogout" and "NumDay" are updated along the way.
     */
    public static HashMap<DeviceEntity,Integer> subscriptionIsDeviceBeforeSevenExpiryDate(Context context)
    {
        HashMap<DeviceEntity,Integer> setPoupForDeviceList = new HashMap<>();

        Map<String,Boolean> setPoupForDeviceMap = new HashMap<>();

        List<DeviceEntity> deviceList = ConnectedCar.getInstance().getDatabase().getTripDao().getAllDevices();

        String todayDate = getCurrentDate();

        // Read once here, before NewDay is updated below, so the later comparison sees the value
        // left by an earlier run.
        String latestDayBeforeLogin = PreferenceHelper.getString(context, "LatestDayBeforeLogout", "");

        if((deviceList!=null && deviceList.size()>0) && !context.getClass().isAssignableFrom(LandingActivity.class)
                && !context.getClass().isAssignableFrom(SplashScreenActivity.class))
        {
            // here we use latest and isOneDeviceExpiredBefore7Days()
            if((!PreferenceHelper.getString(context, "NewDay", "").equals(todayDate) && UserSession.getInstance().isLoggedIn() && isOneDeviceExpiredBefore7Days(deviceList)))
            {
                // Runs on the first qualifying call of a new day: logged in, with at least one
                // device 0 to 7 days from its end date. The popup map starts empty here, so saving
                // it at the end replaces ids stored on earlier days.
                PreferenceHelper.putString(context,"NewDay",todayDate);

                // With no stored last day, every device in the window is reported and today
                // becomes the last day. NumDay ends up holding the day count of the last such
                // device in list order.
                if(latestDayBeforeLogin.isEmpty())
                {
                    PreferenceHelper.putString(context,"LatestDayBeforeLogout",todayDate);

                    int expiryDays=0;

                    List<DeviceEntity> devicesExpired = getDevicesExpired(deviceList);

                    for (DeviceEntity dev : devicesExpired)
                    {
                        expiryDays = Integer.valueOf(getDifferenceBtwDates(todayDate, dev.getEndDate()));

                        PreferenceHelper.putInt(context,"NumDay",expiryDays);

                        setPoupForDeviceList.put(dev,expiryDays);
                        setPoupForDeviceMap.put(String.valueOf(dev.getId()),true);
                    }
                }
                else if (!latestDayBeforeLogin.isEmpty() && !PreferenceHelper.getString(context, "NewDay", "").equals(latestDayBeforeLogin) && UserSession.getInstance().isLoggedIn() && isOneDeviceExpiredBefore7Days(deviceList))
                {
                    // Here the devices are reported only when the stored NewDay differs from the
                    // last day read above. When neither inner branch runs, the map stays empty and
                    // the save below clears the stored popup map.
                    PreferenceHelper.putString(context,"LatestDayBeforeLogout",todayDate);

                    int expiryDays=0;

                    List<DeviceEntity> devicesExpired = getDevicesExpired(deviceList);

                    for (DeviceEntity dev : devicesExpired)
                    {
                        expiryDays = Integer.valueOf(getDifferenceBtwDates(todayDate, dev.getEndDate()));

                        PreferenceHelper.putInt(context,"NumDay",expiryDays);

                        setPoupForDeviceList.put(dev,expiryDays);
                        setPoupForDeviceMap.put(String.valueOf(dev.getId()),true);
                    }
                }

            }
            else if((PreferenceHelper.getString(context, "NewDay", "").equals(todayDate) && UserSession.getInstance().isLoggedIn() && isOneDeviceExpiredBefore7Days(deviceList)))
            {
                // Later calls on the same day start from the stored map and add only devices whose
                // id is not in it yet. isDevicePopupDisplayedStatus rereads the stored map, not
                // the one being updated here.
                setPoupForDeviceMap = loadStatusDeviceExpiredFromPref(context);

                int expiryDays=0;

                List<DeviceEntity> devicesExpired = getDevicesExpired(deviceList);

                for (DeviceEntity dev : devicesExpired)
                {
                    if (!isDevicePopupDisplayedStatus(context, dev))
                    {
                        expiryDays = Integer.valueOf(getDifferenceBtwDates(todayDate, dev.getEndDate()));

                        PreferenceHelper.putString(context, "LatestDayBeforeLogout", todayDate);

                        setPoupForDeviceList.put(dev,expiryDays);
                        setPoupForDeviceMap.put(String.valueOf(dev.getId()),true);
                    }
                }
            }
            else
            {
                // Returns without saving when no branch applies, such as when logged out or when
                // no device is in the window.
                return setPoupForDeviceList;
            }
            // Saves whatever map was built, even an empty one.
            saveStatusDeviceExpiredOnPref(context,setPoupForDeviceMap);
        }

        return setPoupForDeviceList;
    }


    /**
     * Logs the named event with an empty parameter bundle through the analytics instance held by
     * ConnectedCar.
     */
    public static void trackEventAnalytics(String event)
    {
        Bundle bundle = new Bundle();
        ConnectedCar.getFirebaseAnalytics().logEvent(event, bundle);
    }

    /**
     * Reports the current screen under the given name, with the activity's simple class name as
     * the screen class.
     */
    public static void trackScreenAnalytics(Activity activity, String screenName)
    {
        ConnectedCar.getFirebaseAnalytics().setCurrentScreen(activity, screenName, activity.getClass().getSimpleName());
    }

    /**
     * Two checks must both pass: the whole text matches the platform web URL pattern, and
     * URLUtil.isValidUrl accepts it, which needs a recognized scheme prefix. A bare host name
     * without a scheme passes the first check but fails the second.
     */
    public static boolean validateUrl(String url)
    {
        if (Pattern.matches(Patterns.WEB_URL.pattern(), url))
        {
            URLUtil urlUtil = new URLUtil();

            return urlUtil.isValidUrl(url);
        }
        return false;
    }



}
