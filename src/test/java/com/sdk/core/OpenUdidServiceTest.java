package com.sdk.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The OpenUDID service answers other apps with the slot they asked and this install's id. */
@RunWith(RobolectricTestRunner.class)
public class OpenUdidServiceTest {

    @Test
    public void answersTheAskedSlotAndTheStoredId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Initialised first, so the id the service answers matches what getOpenUdid() returns
        // here.
        UdidHelper.init(app);
        IBinder binder = Robolectric.buildService(OpenUdidService.class).create().get().onBind(new Intent());

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(7);
        // Rewinds so the service reads the slot from the start of the parcel.
        data.setDataPosition(0);
        // Flags 0 make this a two-way call, so reply is filled when transact returns.
        binder.transact(1, data, reply, 0);
        reply.setDataPosition(0);

        // The reply holds the asked slot first, then the id.
        assertEquals(7, reply.readInt());
        assertEquals(UdidHelper.getOpenUdid(), reply.readString());
    }
}
