/*
 * Robolectric test that NotificationChannelInfo keeps id, name, description and old id through
 * toJson/fromJson and through a Parcel. Missing fields come back as defaults: "default" and
 * "Default" for id and name, empty strings for the rest.
 */
package com.priterex.essentialkit.notificationservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import com.priterex.essentialkit.notificationservices.datatypes.NotificationChannelInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelInfoTest {

    private static String fields(NotificationChannelInfo info) {
        // Joins the four fields with |, so an empty field shows as nothing between two bars.
        return info.id + "|" + info.name + "|" + info.description + "|" + info.oldId;
    }

    private static NotificationChannelInfo throughParcel(NotificationChannelInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading would start where writing ended unless the position is rewound to 0.
        parcel.setDataPosition(0);
        return NotificationChannelInfo.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void jsonAndParcelRoundTripsKeepValuesAndFillDefaults() throws Exception {
        NotificationChannelInfo full = new NotificationChannelInfo("news", "News", "Daily news", "old-news");
        assertEquals("news|News|Daily news|old-news", fields(NotificationChannelInfo.fromJson(full.toJson())));
        assertEquals("news|News|Daily news|old-news", fields(throughParcel(full)));

        assertEquals("default|Default||", fields(NotificationChannelInfo.fromJson(new JSONObject())));

        NotificationChannelInfo sparse = new NotificationChannelInfo("news", "News", null, null);
        JSONObject json = sparse.toJson();
        // Null fields are left out of the JSON rather than written as null, and they read back as
        // empty.
        assertFalse(json.has("description") || json.has("oldId"));
        assertEquals("news|News||", fields(NotificationChannelInfo.fromJson(json)));
        assertEquals("news|News||", fields(throughParcel(sparse)));
    }
}
