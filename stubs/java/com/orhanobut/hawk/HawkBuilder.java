// Stand-in for the Hawk 1.x key-value store builder: only the setup chain the app calls
// (Hawk.init(context).setEncryptionMethod(..).setStorage(newSharedPrefStorage(context)).build()).
// Values are stored unencrypted in SharedPreferences.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public class HawkBuilder {

    private static final String PREFS_NAME = "Hawk";

    public enum EncryptionMethod {
        NO_ENCRYPTION
    }

    private SharedPreferences mStorage;

    HawkBuilder(Context context) {
        mStorage = newSharedPrefStorage(context);
    }

    public static SharedPreferences newSharedPrefStorage(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stand-in never encrypts; NO_ENCRYPTION is the only method the app asks for.
     */
    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setStorage(SharedPreferences storage) {
        mStorage = storage;
        return this;
    }

    public void build() {
        Hawk.sStorage = mStorage;
    }
}
