/*
 * Holds a driving score summary: total and average score, maximum and average speed, idle time,
 * acceleration, violation counts and a calculated-by label. It is filled by loadJson from a JSON
 * object or by the setters, read back through the getters, and passed between Android components
 * as a Parcel. The Parcel constructor reads fields in the same order writeToParcel writes them, an
 * order that differs from the field declarations.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ScoreEntity extends RouteItem implements Parcelable {

  /**
   * Starts at -1 so a score that was never loaded, such as after loadJson receives a JSON null,
   * can be told apart from a real score of 0; the other counters start at 0.
   */
  private int totalScore = -1;

  private int allViolations;

  private int avgSpeed;

  private int averageScore;

  private int maxSpeed;

  private int idleTime;

  private int zoneViolations;

  private String calculatedBy;

  private int acceleration;

  public ScoreEntity() {
  }

  /**
   * Must read in the order writeToParcel writes: total score, max speed, average speed, idle time,
   * all violations, zone violations, calculated-by, average score, acceleration.
   */
  protected ScoreEntity(Parcel in) {
    totalScore = in.readInt();
    maxSpeed = in.readInt();
    avgSpeed = in.readInt();
    idleTime = in.readInt();
    allViolations = in.readInt();
    zoneViolations = in.readInt();
    calculatedBy = in.readString();
    averageScore = in.readInt();
    acceleration = in.readInt();
  }

  public static final Creator<ScoreEntity> CREATOR = new Creator<ScoreEntity>() {
    @Override
    public ScoreEntity createFromParcel(Parcel in) {
      return new ScoreEntity(in);
    }

    @Override
    public ScoreEntity[] newArray(int size) {
      return new ScoreEntity[size];
    }
  };

  public int getAcceleration() {
    return acceleration;
  }

  public int getAllViolations() {
    return allViolations;
  }

  public int getAverageScore() {
    return averageScore;
  }

  public int getAvgSpeed() {
    return avgSpeed;
  }

  /**
   * Wraps the label in parentheses for display: a value of GPS yields (GPS), while null or empty
   * yields an empty string, never null.
   */
  public String getCalculatedBy() {
    return TextUtils.isEmpty(calculatedBy) ? "" : "(" + calculatedBy + ")";
  }

  public int getIdleTime() {
    return idleTime;
  }

  public int getMaxSpeed() {
    return maxSpeed;
  }

  public int getTotalScore() {
    return totalScore;
  }

  public int getZoneViolations() {
    return zoneViolations;
  }

  @Override
  public void loadJson(JsonElement jsonEl) {
    // A JSON null leaves every field at its current value, so a fresh entity keeps totalScore at
    // -1.
    if (JsonFieldReader.isNull(jsonEl)) {
      return;
    }

    // Each key is read unconditionally, overwriting whatever the fields held before.
    final JsonObject json = jsonEl.getAsJsonObject();
    totalScore = JsonFieldReader.getInt(json, "TotalScore");
    maxSpeed = JsonFieldReader.getInt(json, "MaxSpeed");
    avgSpeed = JsonFieldReader.getInt(json, "AvgSpeed");
    idleTime = JsonFieldReader.getInt(json, "IdleTime");
    allViolations = JsonFieldReader.getInt(json, "AllViolations");
    zoneViolations = JsonFieldReader.getInt(json, "ZoneViolations");
    calculatedBy = JsonFieldReader.getString(json, "CalculatedBy");
    averageScore = JsonFieldReader.getInt(json, "AverageScore");
    acceleration = JsonFieldReader.getInt(json, "Acceleration");
  }

  public void setAcceleration(int acceleration) {
    this.acceleration = acceleration;
  }

  public void setAllViolations(int allViolations) {
    this.allViolations = allViolations;
  }

  public void setAverageScore(int averageScore) {
    this.averageScore = averageScore;
  }

  public void setAvgSpeed(int avgSpeed) {
    this.avgSpeed = avgSpeed;
  }

  public void setCalculatedBy(String calculatedBy) {
    this.calculatedBy = calculatedBy;
  }

  public void setIdleTime(int idleTime) {
    this.idleTime = idleTime;
  }

  public void setMaxSpeed(int maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public void setTotalScore(int totalScore) {
    this.totalScore = totalScore;
  }

  public void setZoneViolations(int zoneViolations) {
    this.zoneViolations = zoneViolations;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ScoreEntity{");
    sb.append(", totalScore=").append(totalScore);
    sb.append(", maxSpeed=").append(maxSpeed);
    sb.append(", avgSpeed=").append(avgSpeed);
    sb.append(", idleTime=").append(idleTime);
    sb.append(", allViolations=").append(allViolations);
    sb.append(", zoneViolations=").append(zoneViolations);
    // Shows the raw calculatedBy, not the parenthesised form that getCalculatedBy returns.
    sb.append(", calculatedBy='").append(calculatedBy).append('\'');
    sb.append(", averageScore=").append(averageScore);
    sb.append(", acceleration=").append(acceleration);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the contract the Parcel constructor reads; a new field has to be appended in
    // both places at the same position.
    dest.writeInt(totalScore);
    dest.writeInt(maxSpeed);
    dest.writeInt(avgSpeed);
    dest.writeInt(idleTime);
    dest.writeInt(allViolations);
    dest.writeInt(zoneViolations);
    dest.writeString(calculatedBy);
    dest.writeInt(averageScore);
    dest.writeInt(acceleration);
  }
}
