/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, not served; its
 * tokens come from Google's servers). Plain: one instance per process, with a random token made on
 * first use and handed back from then on, at once or as a finished Task of the served
 * play-services-tasks.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        // This stub never gives null, while the real getToken can give null while its token is
        // still being fetched.
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current = getToken();
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }
}
