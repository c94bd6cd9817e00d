package host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cz.talsazo.myjablotron.activity.Launcher;
import net.jablonet.mobile.R;

/**
 * Starts the app as Android would and walks a user's steps (README: "Start"):
 * mvn -q test -Dtest=AppHost -Dsteps="type:email=demo@example.com;type:password=demo1234;tap:Sign in"
 * Steps, separated by ';': type:ID=TEXT, typein:BOX-ID/ID=TEXT, tap:ID-OR-TEXT, tapin:ROW-TEXT/ID-OR-TEXT, touch:ID, press:ID-OR-TEXT (through the window), drag:ID=SHARE,
 * dragdown:ID-OR-TEXT=SHARE (a vertical drag, e.g. pull to refresh or a reorder handle), hold:ID-OR-TEXT=SECONDS (a long press),
 * menu:TITLE-OR-ID, home (the action bar's home button), back, wait:SECONDS, away:SECONDS (the device's Home button; back to the app SECONDS later),
 * restart (the process ends; started again from the launcher).
 * Android's and other programs' part: push:SERVICE-ID=TEXT (a push arrives), notification (the user taps the last push's notification),
 * widget (a segment widget is placed on the home screen and tapped), widget:VIEW-ID (a view of the last widget is tapped),
 * offline, online (the network goes away, comes back), google:EMAIL (Google's sign-in screen answers with that account),
 * fingerprint (the device has a sensor with an enrolled finger), finger (that finger touches the sensor),
 * sleep:SECONDS (real time passes for the app's own threads),
 * crash:MESSAGE (an uncaught exception as ACRA takes it; a report that reaches the stand-in's collector is printed).
 * ID-OR-TEXT may be class:NAME (a view of that class, e.g. a floating button with neither id nor text); KEY#N is the N-th view shown as KEY
 * (fields sharing one id: type:inline_text_field#2=TEXT); a key takes only views on screen (not scrolled or paged out of the window).
 * A disabled view or a hidden or disabled menu item can't be used, as on a phone.
 * The screen is as tall as the tests' (w400dp-h1400dp), so that long forms are in view without scrolling.
 * After each step it prints the screen (with a toast the step brought up) and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class AppHost {

    @Test
    public void run() throws Exception {
        System.out.println("(host) cloud stand-in at " + HostApplication.cloud().apiUrl());
        Driver driver = new Driver();
        driver.launch(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        show(driver, 0, "start");
        String[] steps = System.getProperty("steps", "").split(";");
        android.app.Notification notification = null;
        int widget = 0;
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            if (step.isEmpty()) {
                continue;
            }
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("type:")) {
                driver.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("typein:")) {
                String where = arg.substring(0, arg.indexOf('='));
                android.view.View box = driver.find(where.substring(0, where.indexOf('/')));
                ((android.widget.TextView) driver.inside(box, where.substring(where.indexOf('/') + 1))).setText(arg.substring(arg.indexOf('=') + 1));
                driver.settle();
            } else if (step.startsWith("tapin:")) {
                driver.tapIn(arg.substring(0, arg.lastIndexOf('/')), arg.substring(arg.lastIndexOf('/') + 1));
            } else if (step.startsWith("tap:")) {
                driver.tap(arg);
            } else if (step.startsWith("touch:")) {
                driver.touch(arg);
            } else if (step.startsWith("drag:")) {
                driver.drag(arg.substring(0, arg.indexOf('=')), Float.parseFloat(arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("press:")) {
                driver.press(arg);
            } else if (step.startsWith("dragdown:")) {
                driver.dragDown(arg.substring(0, arg.lastIndexOf('=')), Float.parseFloat(arg.substring(arg.lastIndexOf('=') + 1)));
            } else if (step.startsWith("hold:")) {
                driver.hold(arg.substring(0, arg.lastIndexOf('=')), (long) (Double.parseDouble(arg.substring(arg.lastIndexOf('=') + 1)) * 1000));
            } else if (step.equals("restart")) {
                driver.startAgain(Launcher.class);
            } else if (step.startsWith("menu:")) {
                driver.menu(arg);
            } else if (step.equals("home")) {
                driver.home();
            } else if (step.equals("back")) {
                driver.back();
            } else if (step.startsWith("away:")) {
                driver.leaveAndReturn(Long.parseLong(arg) * 1000);
            } else if (step.startsWith("wait:")) {
                driver.pass(Long.parseLong(arg) * 1000);
            } else if (step.startsWith("crash:")) {
                Host.crash(arg);
            } else if (step.startsWith("push:")) {
                notification = Host.push(driver, arg.substring(arg.indexOf('=') + 1), arg.substring(0, arg.indexOf('=')));
                System.out.println("(notification) " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            } else if (step.equals("notification")) {
                Host.open(driver, notification);
            } else if (step.equals("widget")) {
                widget = Host.placeWidget();
                Host.tapWidget(driver, widget, R.id.widget_segment_root);
                System.out.println("(widget) " + Host.widgetText(widget, R.id.widget_segment_name) + " / " + Host.widgetText(widget, R.id.widget_segment_device));
            } else if (step.startsWith("widget:")) {
                System.out.println("(widget) " + Host.widgetText(widget, R.id.widget_segment_name) + " / " + Host.widgetText(widget, R.id.widget_segment_device));
                Host.tapWidget(driver, widget, org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier(arg, "id", "net.jablonet.mobile"));
                System.out.println("(notification) " + Host.notificationTitle(widget));
            } else if (step.equals("offline")) {
                Host.networkOff();
            } else if (step.equals("online")) {
                Host.networkOn();
            } else if (step.startsWith("google:")) {
                Host.googleSignIn(arg);
            } else if (step.equals("fingerprint")) {
                Host.fingerprintSensor();
            } else if (step.equals("finger")) {
                Host.finger(driver);
            } else if (step.startsWith("sleep:")) {
                Host.sleep(driver, Long.parseLong(arg) * 1000);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            show(driver, i + 1, step);
        }
    }

    private static void show(Driver driver, int n, String step) throws Exception {
        File png = new File("target/screens", String.format("%02d.png", n));
        driver.screenshot(png);
        System.out.println("== " + n + ": " + step + "  (" + png + ")");
        System.out.print(driver.screen());
    }
}
