/*
 * Startup screen that first makes sure storage write permission is held. It then runs a
 * ConfigLoader on a background thread and reacts to its response codes by swapping fragments in
 * the container: progress, messages, an update download, or opening MainActivity. The static
 * downloadUpdate and installUpdate save and open an update package in the app's files directory,
 * and SettingsActivity uses them too. Granting the permission recreates the activity, so onCreate
 * runs the whole sequence again.
 */
package com.valvafen.orcatv.presentation.splash;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;

import com.valvafen.orcatv.data.sync.ConfigLoader;
import com.valvafen.orcatv.presentation.splash.fragments.HubFragment;
import com.valvafen.orcatv.presentation.splash.fragments.MessageFragment;
import com.valvafen.orcatv.presentation.splash.fragments.ProgressFragment;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;
import com.valvafen.orcatv.data.sync.SyncClient;
import com.valvafen.orcatv.data.sync.SyncResponse;

import io.paperdb.Paper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SplashActivity extends BaseActivity implements SplashListener {

    /**
     * Shared by startLoading's thread and the listener set in startNetworkLoader; startLoading
     * creates it when missing.
     */
    private ConfigLoader networkLoader;
    /**
     * Runs networkLoader.start; every startLoading call interrupts it and replaces it.
     */
    private Thread loaderThread;
    private ProgressFragment progressFragment;
    private HubFragment hubFragment;
    private UpdateFragment updateFragment;
    private MessageFragment messageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendScreenName("sc_splash");
        Paper.init(getApplicationContext());
        setContentView(R.layout.activity_splash);
        // The progress fragment exists before the loader starts, so listener callbacks never find
        // it null.
        initProgressFragment();

        // Without permission, a message is shown and onRequestPermissionsResult decides what
        // happens next.
        if (checkStoragePermission()) {
            startNetworkLoader();
            startLoading();
        } else {
            messageFragment = MessageFragment.newInstance(getString(R.string.write_storage_permission));
            replaceFragment(R.id.container, messageFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as only one permission is requested. recreate runs
        // onCreate again, which now finds the permission granted and starts loading. A denial
        // leaves the message in place.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("sc_splash");
    }

    /**
     * this method will show update fragment to show update progress
     *
     * @param url : the link to the update file
     */
    public void showUpdate(String url) {
        // The update fragment is shown before the download thread starts, so it can receive
        // progress and the result.
        if (checkStoragePermission()) {
            Bundle bundle = new Bundle();
            bundle.putString("UPDATE_URL", url);
            updateFragment = new UpdateFragment();
            updateFragment.setArguments(bundle);
            replaceFragment(R.id.container, updateFragment);

            SplashActivity.downloadUpdate(url, SplashActivity.this, updateFragment);
        }
    }

    @Override
    public void showHub() {
        hubFragment = HubFragment.newInstance();
        replaceFragment(R.id.container, hubFragment);
    }

    /**
     * this method will install an already downloaded update
     *
     * @param context the context to open (start activity) the installation view on it
     */
    public static void installUpdate(Context context) {
        // disableDeathOnFileUriExposure is looked up by reflection because it is not public API;
        // any failure is only printed and installation goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Same file that downloadUpdate writes; it is made readable by all users for the plain
        // file uri used before API 24.
        File apk = new File(context.getFilesDir(), "orcaupdate.apk");
        apk.setReadable(true, false);


        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The update lies in the app's own files, where no other app can replace it. From API 24 the
        // installer reads it through a content uri that the intent grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".update" and must match the FileProvider
            // declared for the app.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    /**
     * check if the app has permission to write on the storage or not
     *
     * @return boolean true if the app has permission or false if not (will ask the user for permission)
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * This method will start downloading the update file in a new thread , as well as
     * initial the progress callback inorder to show the progress on the ui
     *
     * @param url      : update file url
     * @param context  : the calling context
     * @param callback : to initial the progress callback in order to show the progress on the ui
     */
    public static void downloadUpdate(final String url, final Context context, final UpdateFragment callback) {
        // Runs on its own thread, so every callback method is called from that thread, not the UI
        // thread. Each 1024-byte chunk is checked against connectivity before it is written. Each
        // handled outcome ends in one onResult call with "SUCCESS" or "FAILED" and a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int downloadProgress = 0;
                long bytesReceived = 0;
                FileOutputStream fileOutputStream = null;
                InputStream updateInputStream = null;
                DataInputStream dis = null;
                try {
                    URL updateUrl = new URL(url);
                    URLConnection urlConnection = updateUrl.openConnection();
                    urlConnection.connect();
                    // -1 when the server sends no length.
                    int fileLength = urlConnection.getContentLength();
                    updateInputStream = urlConnection.getInputStream();
                    dis = new DataInputStream(updateInputStream);
                    byte[] buffer = new byte[1024];
                    int length;
                    // Overwrites any earlier download at the path installUpdate opens.
                    fileOutputStream = new FileOutputStream(new File(context.getFilesDir(), "orcaupdate.apk"));
                    try {
                        while ((length = dis.read(buffer)) > 0) {
                            if (isNetworkAvailable()) {
                                // Example: with fileLength 4096, after two 1024-byte chunks
                                // bytesReceived is 2048, so progress is 100*2048/4096 = 50. The
                                // product is computed as a long, so large files don't overflow.
                                bytesReceived += length;
                                // without a content length the progress stays at 0
                                downloadProgress = fileLength > 0 ? (int) (100 * bytesReceived / fileLength) : 0;
                                callback.onProgress(downloadProgress);
                                fileOutputStream.write(buffer, 0, length);
                            } else {
                                // A lost connection ends the download before the current chunk is
                                // written.
                                callback.onResult("FAILED", "Check internet Connection");
                                return;
                            }
                        }
                    } catch (Exception readError) {
                        // a failure while reading is reported and ends the download: the streams are
                        // closed below and no success is reported
                        callback.onResult("FAILED", "Check internet Connection");
                        return;
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    dis.close();
                    callback.onResult("SUCCESS", "");
                } catch (MalformedURLException malformedURLEx) {
                    Log.e("SYNC getUpdate", "malformed url error", malformedURLEx);
                    callback.onResult("FAILED", "Malformed download Link");
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                    // The network check tells a lost connection apart from a server or path error.
                    if (isNetworkAvailable()) {
                        callback.onResult("FAILED", "File not found");
                    } else {
                        callback.onResult("FAILED", "Check internet Connection");
                    }
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                    callback.onResult("FAILED", e.getMessage());
                } finally {
                    // Closes streams left open by an early return or an exception; any error from
                    // closing is ignored.
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                        if (dis != null) dis.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Interrupting the old thread only sets its interrupt flag. The new thread reuses the same
     * networkLoader, so whether the old run stops depends on ConfigLoader.
     */
    @Override
    public void startLoading() {
        // without the permission, asks for it again: granting it recreates the screen and loads
        if (!checkStoragePermission()) {
            return;
        }
        if (networkLoader == null) {
            startNetworkLoader();
        }
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                networkLoader.start();
            }
        });
        loaderThread.start();
    }

    /**
     * open the main activity and destroy current activity
     */
    private void openMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // The isFinishing check stops a second success response, or a splash that is already
        // closing, from starting MainActivity again.
        if (!isFinishing()) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * check if the device is connected to internet or not
     */
    public static boolean isNetworkAvailable() {
        // Uses the application's context, so it works from the static download thread without an
        // activity. It also returns true while a connection is still being set up.
        ConnectivityManager connectivityManager = (ConnectivityManager) OrcaTvApplication.localizedContext().getSystemService((Context.CONNECTIVITY_SERVICE));
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * initialize the progress fragment that shows the download progress
     */
    private void initProgressFragment() {
        progressFragment = new ProgressFragment();
    }

    /**
     * create new instance of the networkLoader, and set its callback in order to react
     * depending on the network Response
     */
    private void startNetworkLoader() {
        networkLoader = new ConfigLoader();
        networkLoader.setForceRefresh(false);
        networkLoader.setListener(new SyncClient.Listener() {
            @Override
            public void onProgress(final int percent) {
                // Progress arrives on the loader thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressFragment.setProgress(percent);
                    }
                });

            }

            @Override
            public void onResponse(SyncResponse response) {
                // Codes from the loader: 0 shows the progress page, 402 puts the message on it,
                // and 1 opens the main screen. 405 treats the message as the update URL, and 401
                // shows the no-internet message. 403 and 2 report to the loader, then show the
                // message. Other codes are ignored.
                switch (response.getCode()) {
                    case 405:
                        showUpdate(response.getMessage());
                        break;
                    case 401:
                        messageFragment = MessageFragment.newInstance(getString(R.string.no_internet_message));
                        replaceFragment(R.id.container, messageFragment);
                        break;
                    case 1:
                        openMainActivity();
                        break;
                    case 402:
                        progressFragment.setMessage(response.getMessage());
                        break;
                    case 0:
                        replaceFragment(R.id.container, progressFragment);
                        break;
                    case 403:
                        networkLoader.report("Failed error: " + response.getMessage());
                        messageFragment = MessageFragment.newInstance(response.getMessage());
                        replaceFragment(R.id.container, messageFragment);
                        break;
                    case 2:
                        networkLoader.report("Failed Hub");
                        messageFragment = MessageFragment.newInstance(response.getMessage());
                        replaceFragment(R.id.container, messageFragment);
                        break;
                }
            }
        });
    }
}
