package com.obtavo.txdvenues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, as Android would do it: starts activities under Robolectric, runs their
 * background tasks and main looper until the screen settles, follows the activities the app asks
 * for, and reads what a screen shows. Also starts the API stand-in (stubs/api) once per JVM, and
 * takes the user's common steps: open a venue, use the drawer, tap a row, post a form, give a fix.
 */
public class Host {
    private static Process sApi;
    private static final ThreadPoolExecutor sBackground =
            new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /** Starts the API stand-in on the port the app's settings name, unless one already answers. */
    public static synchronized void startApi() throws Exception {
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.settings_api_url)).getPort();
        if (answers(port)) return;
        Process api = new ProcessBuilder("python3", new File("stubs/api/server.py").getAbsolutePath(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/api-stand-in.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(api::destroy));
        sApi = api;
        for (int i = 0; i < 100 && !answers(port); i++) Thread.sleep(100);
        if (!answers(port)) throw new IllegalStateException("API stand-in did not start");
    }

    /** Stops the API stand-in that startApi started, so the app finds no API. */
    public static synchronized void stopApi() throws Exception {
        if (sApi != null) {
            sApi.destroy();
            sApi.waitFor();
            sApi = null;
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Creates, starts and resumes an activity, then lets it settle. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(sBackground);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs background tasks and the main looper until both are quiet. */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(sBackground);
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = sBackground.getActiveCount() > 0 || !sBackground.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 60);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the next activity the app asked for, as Android would, or gives null. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Starts the app from StartActivity against the API stand-in and gives the venue list it opens, synced. */
    public static Activity startApp() throws Exception {
        startApi();
        start(StartActivity.class);
        return follow();
    }

    /** Selects the venue of that name in a venue list as a row tap does, giving its VenueActivity. */
    public static VenueActivity select(Activity list, String name) throws Exception {
        tap(list.findViewById(R.id.lstVenues), name);
        return (VenueActivity) follow();
    }

    /** Starts the app and selects the venue of that name from its venue list. */
    public static VenueActivity venue(String name) throws Exception {
        return select(startApp(), name);
    }

    /** Opens a venue screen's drawer (without the slide, which runs only while drawing) and gives its item list. */
    public static ListView drawer(Activity venue) {
        ListView items = venue.findViewById(R.id.list_slidermenu);
        ((DrawerLayout) venue.findViewById(R.id.drawer_layout)).openDrawer(items, false);
        return items;
    }

    /** Opens the drawer, taps the item with that label and gives the screen it starts, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T drawer(Activity venue, String label) throws Exception {
        tap(drawer(venue), label);
        return (T) follow();
    }

    /** Taps a list row as a finger does (its view, position and id), then lets the screen settle. */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Taps the first list row that shows the text. */
    public static void tap(ListView list, String text) {
        List<String> rows = texts(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                tap(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Gives the device a network location fix there, through the LocationManager. */
    public static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** POSTs a form to a URL on the API stand-in (a path from its root, or a whole URL) and gives the page. */
    public static String post(String url, String form) throws Exception {
        URL api = new URL(RuntimeEnvironment.getApplication().getString(R.string.settings_api_url));
        HttpURLConnection http = (HttpURLConnection) new URL(api, url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The title, subtitle, visible texts and list rows of a screen, and any dialog showing. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(activity.getClass().getSimpleName());
        if (activity.getActionBar() != null) {
            out.append(": ").append(activity.getActionBar().getTitle());
            if (activity.getActionBar().getSubtitle() != null)
                out.append(" / ").append(activity.getActionBar().getSubtitle());
        }
        out.append('\n');
        for (String text : texts(activity.findViewById(android.R.id.content))) out.append("  ").append(text).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [dialog]");
            for (String text : texts(dialog.getWindow().getDecorView())) out.append(' ').append(text);
            out.append('\n');
        }
        return out.toString();
    }

    /** Visible texts under a view; a list gives one line per row, drawn by its adapter. */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<String>();
        if (view == null || !view.isShown()) return result;
        if (view instanceof AbsListView) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, (ViewGroup) view);
                result.add("- " + String.join(" | ", rowTexts(row)));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) result.add(text.toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(texts(group.getChildAt(i)));
        }
        return result;
    }

    private static List<String> rowTexts(View row) {
        List<String> result = new ArrayList<String>();
        if (row.getVisibility() != View.VISIBLE) return result;
        if (row instanceof TextView) {
            CharSequence text = ((TextView) row).getText();
            if (text != null && text.length() > 0) result.add(text.toString());
        } else if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) result.addAll(rowTexts(group.getChildAt(i)));
        }
        return result;
    }
}
