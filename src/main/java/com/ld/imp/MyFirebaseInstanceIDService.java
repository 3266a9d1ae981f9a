package com.ld.imp;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is generated or updated; stores it as the push token.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LdUtil.logWarning("Refreshed token: " + refreshedToken);

        // A null token is stored as "", so pushToken is not null after a refresh.
        if (refreshedToken != null) {
            SDKImp.pushToken = refreshedToken;
        } else {
            SDKImp.pushToken = "";
        }
    }
}
