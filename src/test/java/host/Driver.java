package host;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part while the app runs under Robolectric: it launches activities and services the app
 * starts, finishes them with their results, lets time pass on the main looper while the app waits
 * for the network, and carries out a user's taps, typing, menu picks, drags, long presses and back presses
 * (refusing, as a phone does, disabled views and hidden or disabled menu items), and the app's process ending.
 */
public class Driver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final List<View> activityWindows = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Launches the app's launcher activity, as the home screen does, and waits until it settles. */
    public Activity launch(Class<? extends Activity> launcher, Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), launcher.getName());
        push(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private int toastsBefore, toastsSettled;

    /** Lets time pass until the app has been quiet (no new screen, no request in flight) for a while. */
    public void settle() {
        toastsBefore = toastsSettled;
        settleUntilQuiet();
        toastsSettled = ShadowToast.shownToastCount();
    }

    private void settleUntilQuiet() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - start < 60000) {
            watchRequests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame();
            boolean changed = transitions();
            long now = System.currentTimeMillis();
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = now;
            }
            // done when quiet with no request under way; a screen that keeps polling, after a while
            boolean waiting = !pending.isEmpty() || HostApplication.cloud() != null && HostApplication.cloud().busy(300);
            if (!waiting && (now - quietSince > 700 || now - start > Long.getLong("host.wait", 5000))) {
                return;
            }
            try {
                // the main thread answers what background threads post to it at once, as on a device
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(1);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private final java.util.Set<Object> pending = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final java.util.Set<Object> watched = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Follows the requests of the app's request queue, so that settling waits for their answers. */
    private void watchRequests() {
        com.android.volley.RequestQueue queue = cz.dalmenia.core.comm.api.Request.INSTANCE.mQueue;
        if (queue != null && watched.add(queue)) {
            queue.addRequestEventListener((request, event) -> {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.add(request);
                } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.remove(request);
                }
            });
        }
    }

    /** Lets the given time pass on the app's clock, then waits until it settles. */
    public void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            frame();
            transitions();
        }
        settle();
    }

    private boolean transitions() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = stopServices(app);
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        // Robolectric records each start twice: with its request code, and in the plain list.
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            app.getNextStartedActivity();
            push(started.intent, started.requestCode);
            changed = true;
        }
        Intent other;
        while ((other = app.getNextStartedActivity()) != null) {
            push(other, -1);
            changed = true;
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            pop();
            changed = true;
        }
        // one below the top that finished (after starting the next screen) is gone, as on a device
        java.util.Iterator<Integer> codes = requestCodes.iterator();
        for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            codes.next();
            if (c.get().isFinishing()) {
                it.remove();
                codes.remove();
                c.destroy();
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("(host) no activity handles " + intent.toUri(0));
                return;
            }
            // A copy: Robolectric finds a result's request by the intent as the app sent it.
            intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // FLAG_ACTIVITY_SINGLE_TOP: the activity already on top gets the intent (onNewIntent).
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty()
                && stack.peek().get().getClass().getName().equals(intent.getComponent().getClassName())) {
            stack.peek().newIntent(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (deliveredToTop(cls, intent)) {
                return;
            }
            if (!stack.isEmpty()) {
                stack.peek().pause();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (!stack.isEmpty()) {
                stack.peek().stop();
            }
            stack.push(c);
            requestCodes.push(requestCode);
            activityWindows.add(c.get().getWindow().getDecorView());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pop() {
        ActivityController<? extends Activity> done = stack.pop();
        int requestCode = requestCodes.pop();
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.peek();
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(done.get());
                try {
                    shadowOf(below.get()).receiveResult(done.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                } catch (NullPointerException implicit) {
                    // Sent without the component the host resolved for it.
                    shadowOf(below.get()).receiveResult(new Intent(done.get().getIntent()).setComponent(null), shadow.getResultCode(), shadow.getResultIntent());
                }
            }
            below.restart().resume();
        }
    }

    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> running = services.get(cls);
            if (running == null) {
                running = Robolectric.buildService(cls, intent).create();
                services.put(cls, running);
            }
            running.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the user's actions

    public void tap(String idOrText) {
        View v = find(idOrText);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
        View row = v;
        while (parent != null && !(parent instanceof AdapterView)) {
            row = parent;
            parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
        }
        if (!v.isEnabled()) {
            throw new AssertionError(idOrText + " is disabled: a user can't tap it");
        }
        if (parent != null && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (!list.isEnabled() || list.getAdapter() instanceof android.widget.ListAdapter && position >= 0 && !((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
                throw new AssertionError(idOrText + " is a disabled row: a user can't tap it");
            }
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        settle();
    }

    public void type(String id, String text) {
        ((TextView) find(id)).setText(text);
        settle();
    }

    public void back() {
        top().onBackPressed();
        settle();
    }

    /** A finger's drag down the view shown as idOrText (negative: up), by the given share of its height, through its window (so that pull-to-refresh layouts and lists around it see it too). */
    public void dragDown(String idOrText, float share) {
        View v = find(idOrText);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y0 = at[1] + v.getHeight() / 2f, y1 = y0 + share * v.getHeight();
        View root = v.getRootView();
        // view animations run as they draw, and end with the view's own onAnimationEnd (the refresh spinner calls onRefresh there)
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 20; i++) {
            frames(16);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
        }
        frames(16);
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y1, 0));
        frames(1000); // the drop or the spinner's way back
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
        settle();
    }

    /**
     * Lets the app's clock run on by the given time in frames of 16 ms, each running only what the main looper has due,
     * so that a list whose drag-scroll or drop animation posts itself again at once (drag-sort-listview) can't hold it forever,
     * and draws the windows with the frame's time.
     */
    private void frames(long millis) {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 16) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            for (View w : windows()) {
                try {
                    // the frame's time, which view animations (a refresh spinner) read as they draw
                    java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
                    info.setAccessible(true);
                    java.lang.reflect.Field time = info.getType().getDeclaredField("mDrawingTime");
                    time.setAccessible(true);
                    time.setLong(info.get(w), android.os.SystemClock.uptimeMillis());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            frame();
        }
    }

    /** A finger held on the view's centre for the given time (on the app's clock and the wall clock), through its window, then lifted. */
    public void hold(String idOrText, long millis) {
        View v = find(idOrText);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (long held = 0; held < millis; held += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * The app's process ends (its screens, services and threads with it) and the user starts it again from the launcher:
     * what is stored (accounts, preferences, databases) stays, what lived only in memory is gone.
     */
    public Activity startAgain(Class<? extends Activity> launcher) {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        requestCodes.clear();
        activityWindows.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        for (View v : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            WindowManagerGlobal.getInstance().removeView(v, true); // dialogs and pop-ups left open
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null || app.getNextStartedService() != null || app.getNextStoppedService() != null) {
            // what the ended process asked for goes with it
        }
        pending.clear();
        ((HostApplication) RuntimeEnvironment.getApplication()).newProcess();
        return launch(launcher, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public void menu(String titleOrId) {
        Activity a = top();
        // the menu the action bar holds, which the app may have changed since (items shown once a list loads)
        Menu menu = shadowOf(a).getOptionsMenu();
        if (menu == null) {
            menu = new RoboMenu(a);
            a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        }
        a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (titleOrId.equals(String.valueOf(item.getTitle())) || titleOrId.equals(idName(item.getItemId()))) {
                if (!item.isVisible() || !item.isEnabled()) {
                    throw new AssertionError("menu item " + titleOrId + " is " + (item.isVisible() ? "disabled" : "hidden") + ": a user can't pick it");
                }
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + titleOrId);
    }

    /**
     * A view of the screen, top window first, by id name, by its text or by its class ("class:FloatingActionButton");
     * "KEY#N" is the N-th view so shown (from 1: top window first, then in layout order), for fields sharing one id.
     */
    public View find(String idOrText) {
        // a list that background threads fill may come a while later on a busy machine
        long deadline = System.currentTimeMillis() + Long.getLong("host.find", 60000);
        while (true) {
            View v = inside(windows(), idOrText);
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > deadline) {
                break;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
            settle();
        }
        throw new IllegalArgumentException("nothing shown as " + idOrText + "\n" + screen());
    }

    /** The view shown as idOrText (or "KEY#N", as for find) within box, or null. */
    public View inside(View box, String idOrText) {
        return inside(java.util.Collections.singletonList(box), idOrText);
    }

    private View inside(List<View> roots, String key) {
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        List<View> all = new ArrayList<>();
        for (View root : roots) {
            View v = nth.matches() ? null : find(root, key);
            if (v != null) {
                return v;
            }
            if (nth.matches()) {
                all(root, nth.group(1), all);
            }
        }
        int n = nth.matches() ? Integer.parseInt(nth.group(2)) : 0;
        return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
    }

    private void all(View v, String key, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (shownAs(v, key)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), key, found);
            }
        }
    }

    /** The view shows as key, on screen. */
    private static boolean shownAs(View v, String key) {
        return (key.equals(idName(v.getId())) || v instanceof TextView && key.contentEquals(((TextView) v).getText())
                || key.startsWith("class:") && key.substring(6).equals(v.getClass().getSimpleName())) && onScreen(v);
    }

    /** Inside its window, not scrolled or paged out of it (a view of no size: where the nearest box around it is). */
    private static boolean onScreen(View v) {
        return v.getWidth() > 0 && v.getHeight() > 0 || !(v.getParent() instanceof View) ? v.getGlobalVisibleRect(new android.graphics.Rect()) : onScreen((View) v.getParent());
    }

    private View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (shownAs(v, key)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The windows on screen, the top one first: the top activity's and those above it (dialogs, pop-ups). */
    public List<View> windows() {
        List<View> views = new ArrayList<>();
        View topWindow = top() == null ? null : top().getWindow().getDecorView();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v == topWindow) {
                // windows listed before the top activity's: only its own (a dialog shown in its onStart) stay
                views.removeIf(w -> owner(w.getContext()) != top());
            }
            if (v == topWindow || !activityWindows.contains(v)) {
                views.add(0, v);
            }
        }
        return views;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    // ---- what the user sees

    /** The title and the visible texts of the screen, with their ids. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("[").append(a == null ? "no activity" : a.getClass().getSimpleName() + ": " + a.getTitle()).append("]\n");
        for (View root : windows()) {
            texts(root, sb);
        }
        // a toast shown by the user's last action (since the settling before it): it is still on screen
        if (ShadowToast.shownToastCount() > toastsBefore) {
            sb.append("  (toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                String id = idName(v.getId());
                sb.append("  ").append(id == null ? "" : "#" + id + " ").append(t.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Writes the top window as a PNG. */
    public void screenshot(File file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View root = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = windows.size() - 1; i >= 0; i--) {
            windows.get(i).draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String idName(int id) {
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** Taps the view shown as idOrText in the row (or other group) that shows rowText on screen, e.g. a list row's button (or its first item). */
    public void tapIn(String rowText, String idOrText) {
        View hit = findIn(rowText, idOrText);
        while (!hit.isClickable() && hit instanceof ViewGroup && ((ViewGroup) hit).getChildCount() > 0) {
            hit = ((ViewGroup) hit).getChildAt(0);
        }
        while (!hit.isClickable() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        if (!hit.isEnabled()) {
            throw new AssertionError(idOrText + " by " + rowText + " is disabled: a user can't tap it");
        }
        hit.performClick();
        settle();
    }

    /** The view shown as idOrText in the nearest group around the on-screen text rowText. */
    public View findIn(String rowText, String idOrText) {
        for (View root : windows()) {
            View hit = findIn(root, rowText, idOrText);
            if (hit != null) {
                return hit;
            }
        }
        throw new IllegalArgumentException("nothing shown as " + idOrText + " by " + rowText);
    }

    private View findIn(View v, String rowText, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && rowText.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            for (View up = v; up.getParent() instanceof View; up = (View) up.getParent()) {
                View found = find(up, key);
                if (found != null) {
                    return found;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findIn(((ViewGroup) v).getChildAt(i), rowText, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's press and release on a view, for views that act on touch rather than on click. */
    public void touch(String idOrText) {
        View v = find(idOrText);
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        settle();
    }

    /** Draws the windows that asked to be redrawn, as a device does each frame (scrolls and sliding drawers advance as they draw). */
    public void frame() {
        for (View root : windows()) {
            if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** A FLAG_ACTIVITY_SINGLE_TOP start of the top activity's own class goes to its onNewIntent, as Android does. */
    private boolean deliveredToTop(Class<? extends Activity> cls, Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 || stack.isEmpty() || stack.peek().get().getClass() != cls) {
            return false;
        }
        stack.peek().newIntent(intent);
        return true;
    }

    /** A service stopped by stopService or stopSelf is destroyed, as Android does; a later start creates it anew. */
    private boolean stopServices(ShadowApplication app) {
        boolean changed = false;
        Intent stopped;
        while ((stopped = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = stopped.getComponent() == null ? null : services.get(classOf(stopped.getComponent().getClassName()));
            if (c != null) {
                services.remove(c.get().getClass());
                c.destroy();
                changed = true;
            }
        }
        for (ServiceController<? extends Service> c : new ArrayList<>(services.values())) {
            if (shadowOf(c.get()).isStoppedBySelf()) {
                services.remove(c.get().getClass());
                c.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** A finger's drag across a view, by the given share of its width (negative: to the left). */
    public void drag(String idOrText, float share) {
        View v = find(idOrText);
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, x0 = v.getWidth() / 2f, x1 = x0 + share * v.getWidth();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        settle();
    }

    /** Taps the action bar's home button (the drawer's or the up arrow). */
    public void home() {
        top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        settle();
        frame();
    }

    /** The user leaves the app (the device's Home button), the given time passes (real time, as Host.sleep), and the user comes back to the same screen. */
    public void leaveAndReturn(long millis) {
        ActivityController<? extends Activity> c = stack.peek();
        c.pause().stop();
        Host.sleep(this, millis);
        c.restart().resume();
        settle();
    }

    /** A finger tap on the view's centre, delivered through its window as touch events (for views that react to touch, not clicks). */
    public void press(String idOrText) {
        hold(idOrText, 0);
    }

    /**
     * The screen once it shows all the texts: what the cloud sends may be shown a while after the action on a busy machine,
     * so it waits for them until a deadline, as find does, and fails with the screen if they don't come.
     */
    public String waitFor(String... texts) {
        long deadline = System.currentTimeMillis() + Long.getLong("host.find", 60000);
        while (true) {
            String s = screen();
            if (java.util.Arrays.stream(texts).allMatch(s::contains)) {
                return s;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(s);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(s);
            }
            settle();
        }
    }
}
