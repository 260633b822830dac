/*
 * Extends TripEntity with routing, sharing, week-day and scheduling data for a trip. loadJson
 * first lets the superclass parse the same element, then reads this class's keys, converts date
 * strings through DateUtil and builds the shared-user lists. As its last step it computes
 * nextOccurrence from the start and end times it has just set and from the inherited getDays().
 * Parceling appends this class's fields after the superclass's part, writing each nullable Date as
 * -1. weekDaysInt never comes from JSON; setWeekDays turns it into day names from a resource
 * array.
 */
package com.brimebex.connectedcar.entities;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.utils.DateUtil;
import com.brimebex.connectedcar.utils.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.contract.BaseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;

public class MyTripEntity extends TripEntity
{

    int routeID;
    int driverID;
    int status;
    Date scheduleTime;
    boolean hasDriverArrived;
    String[] weekDays;
    /**
     * Indexes into the R.array.repeat_days resource. It is set only through setWeekDaysInt or the
     * parcel, and setWeekDays converts it into names.
     */
    Integer[] weekDaysInt;
    List<SharedUserEntity> sharedUserList;
    /**
     * Holds the ids of sharedUserList in the same order. loadJson replaces both lists together, so
     * their sizes match after parsing.
     */
    List<Integer> sharedUserIDList;
    /**
     * Computed once at load time against the clock of that moment and cached. Time passing does
     * not update it.
     */
    Date nextOccurrence;
    String startLocationName;
    String endLocationName;
    int ownerID;
    /**
     * Never read from JSON. Only the setters and the parcel set it.
     */
    private Date selectedEndDate;

    public MyTripEntity(){

    }

    /**
     * super(in) must consume the superclass's part first. The reads below then mirror
     * writeToParcel field for field, and a -1 long decodes back to a null Date.
     */
    protected MyTripEntity(Parcel in)
    {
        super(in);
        routeID = in.readInt();
        driverID = in.readInt();
        status = in.readInt();
        long timeInMillis = in.readLong();
        scheduleTime = timeInMillis == -1 ? null : new Date(timeInMillis);
        hasDriverArrived = in.readByte() != 0;
        weekDays = in.createStringArray();
        // A null array written by writeToParcel comes back as null from createIntArray, and
        // ArrayUtils.toObject passes null through, so a null weekDaysInt round-trips as null.
        weekDaysInt = ArrayUtils.toObject(in.createIntArray());
        sharedUserList = in.createTypedArrayList(SharedUserEntity.CREATOR);

        sharedUserIDList = new ArrayList<>();
        // readList fills an existing list, so the list must be created first. The Integer class
        // loader is used to read the boxed values.
        in.readList(sharedUserIDList, Integer.class.getClassLoader());

        timeInMillis = in.readLong();
        nextOccurrence = timeInMillis == -1 ? null : new Date(timeInMillis);

        startLocationName = in.readString();
        endLocationName = in.readString();

        timeInMillis = in.readLong();
        selectedEndDate = timeInMillis != -1 ? new Date(timeInMillis) : null;
        ownerID = in.readInt();
    }

    @Override
    public void loadJson(JsonElement data)
    {
        // The superclass parses before the isNull check, so it also receives null or JSON-null
        // input and must handle it itself.
        super.loadJson(data);

        if (JsonFieldReader.isNull(data)) return;
        JsonObject json = data.getAsJsonObject();
        routeID = JsonFieldReader.getInt(json, "RouteId");
        driverID = JsonFieldReader.getInt(json, "DriverId");
        status = JsonFieldReader.getInt(json, "Status");
        hasDriverArrived = JsonFieldReader.getBoolean(json, "HasDriverArrived");
        ownerID = JsonFieldReader.getInt(json, "OwnerId");

        // ScheduleDate is optional. Without the key, scheduleTime keeps its previous value, which
        // is null on a fresh object.
        if (json.has("ScheduleDate"))
            scheduleTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "ScheduleDate"));

        // These assign the inherited startTime and endTime, which calculateNextOccurrence below
        // depends on.
        startTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "StartTime"));
        endTime = DateUtil.convertToLocalDateFromString(JsonFieldReader.getString(json, "EndTime"));

        ArrayList<?> repeatDays = JsonFieldReader.toList(JsonFieldReader.getJsonArray(json, "WeekDays"));
        // toArray(new String[0]) needs every element in the list to be a String. Otherwise Java
        // throws ArrayStoreException.
        weekDays = repeatDays.toArray(new String[0]);

        JsonArray sharedUserItemsJSON = JsonFieldReader.getJsonArray(json, "SharedUsers");
        // An empty SharedUsers array skips this block, so both lists keep their previous values,
        // which are null on a fresh object, rather than becoming empty lists.
        if (sharedUserItemsJSON.size() > 0)
        {
            sharedUserList = new ArrayList<>();
            sharedUserIDList = new ArrayList<>();
            for (int i = 0; i < sharedUserItemsJSON.size(); i++)
            {
                SharedUserEntity entity = new SharedUserEntity();
                entity.loadJson(sharedUserItemsJSON.get(i));
                sharedUserList.add(entity);

                sharedUserIDList.add(entity.getId());
            }
        }

        //Once we have all the necessary data, lets calculate the next occurrence
        nextOccurrence = calculateNextOccurrence();
    }

    /**
     * Builds a search window and asks DateUtil for the first matching day inside it. The window
     * starts at the later of startTime and now, and ends at the earlier of endTime and that start
     * plus 30 days. For example, with start at day 40, now at day 100 and end at day 300, the
     * window is days 100 to 130; if end were day 120, the window would be days 100 to 120. Both
     * startTime and endTime must be non-null, or before() and after() throw NullPointerException.
     */
    private Date calculateNextOccurrence(){
        Date currentMonthBeginningDate;
        Date currentMonthEndDate;

        currentMonthBeginningDate = this.getStartTime();
        currentMonthEndDate = this.getEndTime();

        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();

        if(currentMonthBeginningDate.before(currentDate)){
            currentMonthBeginningDate = currentDate;
        }

        currentCalendar.setTime(currentMonthBeginningDate);
        currentCalendar.add(Calendar.DATE, 30);
        Date currentMonthAddedDate = currentCalendar.getTime();

        // currentCalendar still holds start plus 30 days here, so getTime() equals
        // currentMonthAddedDate.
        currentMonthEndDate = (currentMonthEndDate.after(currentMonthAddedDate))? currentCalendar.getTime() : currentMonthEndDate;

        //Search at most 30 days ahead, never past the end time
        return DateUtil.calculateNextOccurrence(currentMonthBeginningDate,currentMonthEndDate,this.getDays());
    }

    /**
     * Formats as dd/MM/yyyy in the device locale. A non-recurring trip shows startTime, and a
     * recurring trip shows the cached nextOccurrence. In either case a null date yields the
     * localized "not available" label.
     */
    public String getFormattedNextOccurrence(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        if(!this.isRecursive()){
            return (startTime == null) ? ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available) : simpleDateFormat.format(startTime);
        }

        //For recursive
        return (nextOccurrence == null) ? ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available) : simpleDateFormat.format(nextOccurrence);
    }

    public int getOwnerID()
    {
        return ownerID;
    }

    public void setOwnerID(int ownerID)
    {
        this.ownerID = ownerID;
    }

    public int getRouteID()
    {
        return routeID;
    }

    public int getDriverID()
    {
        return driverID;
    }

    public int getStatus()
    {
        return status;
    }

    public Date getScheduleTime()
    {
        return scheduleTime;
    }

    @Override
    public boolean isHasDriverArrived(){
        return hasDriverArrived;
    }

    /**
     * A null or empty weekDays array yields the localized "none" label. Any other array is joined
     * by getWeekString.
     */
    public String getWeekArray(BaseView baseView)
    {
        if (weekDays == null || weekDays.length <= 0)
            return baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_none);
        else
            return getWeekString(baseView);
    }

    public String[] getWeekDays()
    {
        return weekDays;
    }

    /**
     * Each stored day name is lowercased and looked up as a string resource name. Names with no
     * matching resource (resId 0) are skipped. A separator of the localized comma and a space
     * follows every found name except the one at the last index. For {"Monday","Friday"} this
     * gives the two localized names joined as "name1, name2". weekDays must be non-null here,
     * which getWeekArray ensures.
     */
    public String getWeekString(BaseView baseView)
    {
        StringBuilder stringBuffer = new StringBuilder();

        for (int i = 0; i < weekDays.length; i++)
        {
            int resId = Util.getStringIdentifier(baseView.getBaseActivity(), weekDays[i].toLowerCase());

            if (resId != 0)
            {
                stringBuffer.append(baseView.getBaseActivity().getString(resId));
                if (i != weekDays.length - 1)
                {
                    stringBuffer.append(baseView.getBaseActivity().getString(R.string.Gen_Gen_lbl_comma));
                    stringBuffer.append(" ");
                }
            }

        }

        return stringBuffer.toString();
    }

    public Integer[] getWeekDaysInt()
    {
        return weekDaysInt;
    }

    public void setWeekDaysInt(Integer[] weekDaysInt){
        this.weekDaysInt = weekDaysInt;
    }

    /**
     * Each value in weekDaysInt is used as an index into the repeat_days array. Null or empty
     * input clears weekDays. An existing weekDays array of the same length is reused rather than reallocated.
     */
    public void setWeekDays(BaseView baseView)
    {
        if (weekDaysInt == null || weekDaysInt.length <= 0)
        {
            weekDays = null;
        }
        else
        {
            if (weekDays == null || weekDays.length != weekDaysInt.length)
                weekDays = new String[weekDaysInt.length];

            // A TypedArray from obtainTypedArray holds resources until it is recycled, which is
            // why recycle() follows the loop.
            TypedArray array = baseView.getBaseActivity().getResources().obtainTypedArray(R.array.repeat_days);
            for (int i = 0; i < weekDaysInt.length; i++)
            {
                if (i < array.length())
                {
                    weekDays[i] = array.getString(weekDaysInt[i]);
                }
            }
            array.recycle();
        }
    }

    @Override
    public List<SharedUserEntity> getSharedUserList()
    {
        return sharedUserList;
    }

    public List<Integer> getSharedUserIDList()
    {
        return sharedUserIDList;
    }

    public String getStartLocationName()
    {
        return startLocationName;
    }

    public void setStartLocationName(String startLocationName)
    {
        this.startLocationName = startLocationName;
    }

    public String getEndLocationName()
    {
        return endLocationName;
    }

    public void setEndLocationName(String endLocationName)
    {
        this.endLocationName = endLocationName;
    }

    public Date getSelectedEndDate()
    {
        return selectedEndDate;
    }

    public void setSelectedEndDate(Date selectedEndDate)
    {
        this.selectedEndDate = selectedEndDate;
    }

    public void setSelectedEndDate(long selectedTime){
        this.selectedEndDate = new Date(selectedTime);
    }

    /**
     * The superclass writes first, then this class's fields follow in the same order the Parcel
     * constructor reads them. Nullable dates are written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(routeID);
        dest.writeInt(driverID);
        dest.writeInt(status);
        dest.writeLong(scheduleTime != null ? scheduleTime.getTime() : -1);
        dest.writeByte(hasDriverArrived ? (byte) 1 : 0);
        dest.writeStringArray(weekDays);
        dest.writeIntArray(ArrayUtils.toPrimitive((weekDaysInt)));
        dest.writeTypedList(sharedUserList);
        dest.writeList(sharedUserIDList);
        dest.writeLong(nextOccurrence != null ? nextOccurrence.getTime() : -1);
        dest.writeString(startLocationName);
        dest.writeString(endLocationName);
        dest.writeLong(selectedEndDate != null ? selectedEndDate.getTime() : -1);
        dest.writeInt(ownerID);
    }

    /**
     * This class declares its own CREATOR, so unparceling through MyTripEntity.CREATOR builds this
     * subclass rather than a plain TripEntity.
     */
    public static final Creator<MyTripEntity> CREATOR = new Creator<MyTripEntity>() {
        @Override
        public MyTripEntity createFromParcel(Parcel in) {
            return new MyTripEntity(in);
        }

        @Override
        public MyTripEntity[] newArray(int size) {
            return new MyTripEntity[size];
        }
    };

}
