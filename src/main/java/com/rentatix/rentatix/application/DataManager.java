/*
 * Keeps one instance per application that checks the device and sends requests to the sign-in
 * service. setupApplication reloads AppConfig, runs checkDevice on a pooled daemon thread and
 * posts the outcome to the main looper. scheduleAction runs an AccountAction at once or queues it
 * until someone is logged in. perform posts the form over HTTP, turns the JSON answer into a
 * result or a string resource id, delivers it on the UI thread and, after a success while logged
 * in, runs the queued actions.
 */
package com.rentatix.rentatix.application;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.rentatix.rentatix.AccountInfo;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.actions.AccountAction;
import com.rentatix.rentatix.actions.ActionError;
import com.rentatix.rentatix.actions.ActionResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's core: sets the application up (device checks, then the setup callbacks on the UI
 * thread), holds the persisted config, and runs account actions against the sign-in service
 * (R.string.rentatix_service_url) off the UI thread, with their results on it.
 */
public final class DataManager {

    /** Below this many free bytes on the SD card the SDK cannot run; below LOW_SPACE it warns. */
    static final long NO_SPACE = 1024 * 1024;
    /**
     * Compared with getUsableSpace in bytes: 20 * 1024 * 1024 = 20,971,520. For example, 5 MiB
     * free passes NO_SPACE but adds warning 101.
     */
    static final long LOW_SPACE = 20 * 1024 * 1024;

    private static final AppLogger LOG = new AppLogger("data");
    private static DataManager instance;

    private final Context context;
    /**
     * Main looper: anything posted here runs on the UI thread, whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Not a single thread: a splash that never gets its permits keeps its loader waiting.
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rentatix");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Actions waiting for a login, guarded by their own monitor, since callers and pool threads
     * both touch the list.
     */
    private final List<AccountAction> scheduled = new ArrayList<AccountAction>();
    /**
     * Volatile because setupApplication replaces it on the caller's thread while pool threads read
     * it.
     */
    private volatile AppConfig config;

    private DataManager(Context context) {
        this.context = context;
        config = new AppConfig(context);
    }

    /** Makes the instance of this application if there is none yet; returns it. */
    public static synchronized DataManager createInstance(Context context) {
        // Compared by identity with the application context, so calls from any activity of the
        // same application keep the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void initialise(Context context) {
        createInstance(context);
    }

    public static synchronized DataManager getInstance() {
        return instance;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final Executor getExecutor() {
        return executor;
    }

    public final AppConfig getConfig() {
        return config;
    }

    /**
     * Reloads the config and checks the device off the UI thread; then, on the UI thread, gives
     * the callback any warnings followed by onLoaded, or the failure.
     */
    public final void setupApplication(LaunchOptions options, final RentatixSetupCallback callback) {
        if (options != null) {
            LOG.i("setup for " + options.appName + " " + options.appVersion);
        }
        // Reloaded so that isFreshInstall reflects the preferences before this setup marks the
        // install.
        config = new AppConfig(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Integer> warnings = new ArrayList<Integer>();
                // Runs on a pool thread; the warnings list is only read in the posted runnable,
                // after it is filled.
                final int failure = checkDevice(warnings);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure skips the warnings and onLoaded and leaves the install
                        // unmarked, so the next setup is still a fresh install.
                        if (failure != 0) {
                            callback.onLoadFail(failure);
                            return;
                        }
                        for (int warning : warnings) {
                            callback.onLoadWarning(warning);
                        }
                        callback.onLoaded();
                        // This writes only the preference; this config's isFreshInstall keeps its
                        // loaded value until the next reload.
                        config.markInstalled();
                    }
                });
            }
        });
    }

    /** Returns the failure code, or 0 with the warnings added. */
    private int checkDevice(List<Integer> warnings) {
        File dir = context.getExternalFilesDir(null);
        // Returns 1 when external storage is not mounted or there is no external files directory
        // to measure.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || dir == null) {
            return 1;
        }
        long free = dir.getUsableSpace();
        // Below 1 MiB free, it returns 2 before the location check; for example, 512 KiB free
        // gives 2 and no warnings.
        if (free < NO_SPACE) {
            return 2;
        }
        if (free < LOW_SPACE) {
            warnings.add(101);
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Adds warning 102 only when the GPS and network providers are both off; either one on is
        // enough.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            warnings.add(102);
        }
        return 0;
    }

    /** Runs the action as soon as somebody is logged in; until then it waits. */
    public final void scheduleAction(final AccountAction action) {
        if (config.isLoggedIn()) {
            executeAction(action);
            return;
        }
        synchronized (scheduled) {
            scheduled.add(action);
        }
        // Posted so that onLoginRequired runs on the UI thread even when the caller is a pool
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                action.onLoginRequired();
            }
        });
    }

    /** Runs the action now, off the UI thread; its callback comes on the UI thread. */
    public final void executeAction(final AccountAction action) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(action);
            }
        });
    }

    private void perform(final AccountAction action) {
        int status = 0;
        Object result = null;
        // status stays 0 if no response arrives. A messageId of 0 means success; any other value
        // is the string resource passed to onFailure.
        int messageId = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(
                    context.getString(R.string.rentatix_service_url) + action.getOperation()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form(action).getBytes("UTF-8"));
            out.close();
            status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, since getInputStream
            // throws for them; a null stream reads as an empty JSON object.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject body = new JSONObject(in == null ? "{}" : read(in));
            connection.disconnect();
            // Any status outside 200–299 is a failure, such as 409 or a 3xx; the body's error
            // field picks the message.
            if (status / 100 != 2) {
                messageId = errorMessage(body.optString("error"));
            } else if (action.getOperation().equals("register")) {
                // A registration answer without a username throws JSONException, which becomes
                // LoginFailure; a missing email gives null.
                AccountInfo info = new AccountInfo(body.getString("username"), body.optString("email", null));
                // Storing the name logs the account in, which lets the queued actions run below.
                config.setUsername(info.username);
                result = info;
            } else {
                result = body.optString("status");
            }
        } catch (IOException e) {
            LOG.e("sign-in service unreachable", e);
            messageId = R.string.rentatix_networkError;
        } catch (JSONException e) {
            LOG.e("bad answer from the sign-in service", e);
            messageId = R.string.rentatix_LoginFailure;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final ActionResponse<Object> response = new ActionResponse<Object>(status, result);
        final int error = messageId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery on the UI thread, so a cancel made before the post runs
                // suppresses both callbacks.
                if (action.isCancelled()) {
                    return;
                }
                if (error != 0) {
                    action.onFailure(new ActionResponse<AccountInfo>(response.getStatus(), null), new ActionError(error));
                } else {
                    action.onSuccess(response, response.getData());
                }
            }
        });
        // Runs on this pool thread after any success while someone is logged in, such as right
        // after a registration; each queued action goes through executeAction.
        if (messageId == 0 && config.isLoggedIn()) {
            runScheduled();
        }
    }

    private void runScheduled() {
        List<AccountAction> waiting;
        synchronized (scheduled) {
            // Copied and cleared under the lock so that actions added meanwhile are kept, and
            // executeAction is called outside it.
            waiting = new ArrayList<AccountAction>(scheduled);
            scheduled.clear();
        }
        for (AccountAction action : waiting) {
            executeAction(action);
        }
    }

    /** The action's form, with the logged-in account's name when there is one. */
    private String form(AccountAction action) throws IOException {
        StringBuilder form = new StringBuilder();
        String username = config.getUsername();
        if (username != null) {
            form.append("account=").append(URLEncoder.encode(username, "UTF-8"));
        }
        String[] pairs = action.getForm();
        // Reads pairs as name then value; an unpaired last entry is ignored and a pair with a null
        // value is left out. For example, subscribe with account bob gives
        // account=bob&channelid=42.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                form.append(form.length() > 0 ? "&" : "").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        }
        return form.toString();
    }

    private static int errorMessage(String error) {
        if (error.equals("username_taken")) {
            return R.string.rentatix_usernameTakenError;
        }
        if (error.equals("authentication")) {
            return R.string.rentatix_loginAuthenticationError;
        }
        return R.string.rentatix_LoginFailure;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns 0 or less, then decodes all the bytes as UTF-8 at once, so
        // multibyte characters split across buffers stay whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
