/*
 * Crash-report sender that ignores the report and only asks the system to stop the service named
 * by the Logger class.
 */
package cz.ixvovo.logger;

import android.content.Context;
import android.content.Intent;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class LoggerACRASender implements ReportSender {
	@Override
	public void send(Context context, CrashReportData report) throws ReportSenderException {
		context.stopService(new Intent(context, Logger.class));
	}
}
