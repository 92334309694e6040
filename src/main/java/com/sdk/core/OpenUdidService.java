/*
 * Bound service that answers every transaction by echoing the caller's int and then sending the
 * "openudid" value from this app's private preferences.
 */
package com.sdk.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUdidService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder(){
        	
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            	
            	SharedPreferences preferences = getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);

               int openUDIDSlotAsked = data.readInt();

                reply.writeInt(openUDIDSlotAsked);

                // Sends null when no value has been stored under that key.
                reply.writeString(preferences.getString("openudid", null));
                return true;
            }
        };
    }
}
