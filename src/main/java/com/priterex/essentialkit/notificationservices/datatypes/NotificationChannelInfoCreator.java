/*
 * Lets Android's Parcel code rebuild NotificationChannelInfo objects: createFromParcel passes the
 * Parcel straight to the NotificationChannelInfo constructor, which reads the values back, and
 * newArray returns an empty typed array of the size asked for.
 */
package com.priterex.essentialkit.notificationservices.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a NotificationChannelInfo from the Parcel its writeToParcel filled.
 */
public final class NotificationChannelInfoCreator implements Parcelable.Creator<NotificationChannelInfo> {

    @Override
    public NotificationChannelInfo createFromParcel(Parcel source) {
        return new NotificationChannelInfo(source);
    }

    @Override
    public NotificationChannelInfo[] newArray(int size) {
        // Every slot starts as null; the caller fills them.
        return new NotificationChannelInfo[size];
    }
}
