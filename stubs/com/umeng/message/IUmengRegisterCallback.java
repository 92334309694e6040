// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message, not served here).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
