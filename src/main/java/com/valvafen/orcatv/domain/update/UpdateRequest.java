/*
 * Pairs an update callback with a static builder of the check's request body. The hub request in
 * ConfigLoader calls buildParams directly and needs no instance.
 */
package com.valvafen.orcatv.domain.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An update check: the body sent to ApiUrls.getUpdateUrl() and the callback its answer goes to.
 */
public class UpdateRequest {
    public final UpdateCallback callback;

    public UpdateRequest(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * The installed build, as JSON: {"version_code": 1, "version_name": "1.0"}.
     */
    public static String buildParams() {
        JSONObject json = new JSONObject();
        try {
            PackageInfo info = OrcaTvApplication.localizedContext().getPackageManager()
                    .getPackageInfo(OrcaTvApplication.localizedContext().getPackageName(), 0);
            json.put("version_code", info.versionCode);
            json.put("version_name", info.versionName);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
