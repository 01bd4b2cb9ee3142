/*
 * Stores the first-login flag in the private preferences file named config.
 */
package com.zaltezo.consumermall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharedPreferencesUtil(Context context){
        sp = context.getSharedPreferences("config",Context.MODE_PRIVATE);
        // One editor is created here and reused by the setter.
        editor = sp.edit();
    }

    public void setFirstLogin(boolean isFirstLogin){
        editor.putBoolean("first_login",isFirstLogin);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    public boolean getFirstLogin(){
        // True until setFirstLogin stores a value.
        return sp.getBoolean("first_login",true);
    }
}
