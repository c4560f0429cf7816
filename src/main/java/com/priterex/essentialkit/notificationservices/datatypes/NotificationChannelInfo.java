/*
 * Holds a notification channel's id, name, description and an older id, and moves it between JSON
 * and Android parcels. fromJson fills any missing key with a default, and toJson leaves out a null
 * description or oldId. The parcel constructor reads the four strings in the same order that
 * writeToParcel writes them. A null description or oldId is written to a parcel as an empty
 * string, so it comes back as "" rather than null.
 */
package com.priterex.essentialkit.notificationservices.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.priterex.essentialkit.utilities.common.annotations.SkipInCodeGenerator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationChannelInfo implements Parcelable, Serializable {

    public String id;

    public String name;

    public String description;

    public String oldId;

    /**
     * The read order must match writeToParcel exactly (id, name, description, oldId); reordering
     * either side shifts every value into the wrong field.
     */
    public NotificationChannelInfo(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.description = source.readString();
        this.oldId = source.readString();
    }

    public NotificationChannelInfo(
        String id,
        String name,
        String description,
        String oldId)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.oldId = oldId;
    }

    public NotificationChannelInfo() {

    }

    public static NotificationChannelInfo fromJson(JSONObject jsonObject) {

        // Initialize default values
        NotificationChannelInfo notificationChannelInfo = new NotificationChannelInfo();
        // A missing id becomes "default" and a missing name becomes "Default", so a parsed object
        // always has both; description and oldId fall back to "".
        notificationChannelInfo.id = jsonObject.optString("id", "default");
        notificationChannelInfo.name = jsonObject.optString("name", "Default");
        notificationChannelInfo.description = jsonObject.optString("description", "");
        notificationChannelInfo.oldId = jsonObject.optString("oldId", "");

        return notificationChannelInfo;
    }

    public JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();
        // id and name are put even when null, and a null value leaves the key absent, so a later
        // fromJson reads them back as "default" and "Default".
        json.put("id", this.id);
        json.put("name", this.name);
        if (this.description != null) {
            json.put("description", this.description);
        }
        if (this.oldId != null) {
            json.put("oldId", this.oldId);
        }

        return json;
    }

    @SkipInCodeGenerator
    @Override
    public int describeContents() {
        return 0;
    }

    @SkipInCodeGenerator
    @Override
    public String toString() {
        return "id : " + this.id + "\n" +
            "name : " + this.name + "\n" +
            "description : " + this.description + "\n" +
            "oldId : " + this.oldId + "\n";
    }

    @SkipInCodeGenerator
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description != null ? this.description : "");
        dest.writeString(this.oldId != null ? this.oldId : "");
    }

    @SkipInCodeGenerator
    public static final Parcelable.Creator<NotificationChannelInfo> CREATOR = new NotificationChannelInfoCreator();
}
