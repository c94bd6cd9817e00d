/*
 * Sends an ACRA crash report as one URL-encoded form POST to the configured formUri. The package,
 * version, OS, device and stack trace are joined into one text log, which is sent with the
 * installation id, user e-mail and user comment. Network errors and HTTP error statuses are raised
 * as ReportSenderException, so ACRA treats the report as not sent.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Posts the crash log as a HockeyApp-style form (raw, userID, contact, description) to the ACRA
 * formUri; sends nothing when no formUri is configured.
 */
public class HockeySender implements ReportSender {
    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        String url = ACRA.getConfig().formUri();
        // With no formUri, the report is dropped without an error.
        if (url == null || url.isEmpty()) {
            return;
        }
        // The date is the time of sending, not the time of the crash.
        String log = "Package: " + report.getProperty(ReportField.PACKAGE_NAME) + "\n"
                + "Version: " + report.getProperty(ReportField.APP_VERSION_CODE) + "\n"
                + "Android: " + report.getProperty(ReportField.ANDROID_VERSION) + "\n"
                + "Manufacturer: " + report.getProperty(ReportField.BRAND) + "\n"
                + "Model: " + report.getProperty(ReportField.PHONE_MODEL) + "\n"
                + "Date: " + new Date() + "\n\n"
                + report.getProperty(ReportField.STACK_TRACE);
        try {
            // Each value is URL-encoded as UTF-8, and a missing field is sent empty. For example,
            // a report without an e-mail sends "contact=".
            String body = "raw=" + encode(log)
                    + "&userID=" + encode(report.getProperty(ReportField.INSTALLATION_ID))
                    + "&contact=" + encode(report.getProperty(ReportField.USER_EMAIL))
                    + "&description=" + encode(report.getProperty(ReportField.USER_COMMENT));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(ACRA.getConfig().connectionTimeout());
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            int code;
            // disconnect runs in finally, so the connection is released even when writing or
            // reading the status fails.
            try {
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                // Reading the response code completes the request and waits for the server's
                // answer.
                code = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            // Any status of 400 or more is a rejection. For example, 404 or 500 throws, while 200
            // returns normally.
            if (code >= 400) {
                throw new ReportSenderException("Crash report rejected: HTTP " + code);
            }
        } catch (java.io.IOException e) {
            // I/O failures are wrapped so that ACRA receives a ReportSenderException.
            throw new ReportSenderException("Crash report not sent", e);
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
