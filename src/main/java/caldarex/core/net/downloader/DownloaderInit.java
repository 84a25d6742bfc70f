/*
 * Configures the OkDownload singleton with a fixed connect timeout, a read timeout set by the
 * caller and a cap on parallel downloads.
 */
package caldarex.core.net.downloader;

import android.app.Application;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderInit {
	// timeouts is given in seconds
	public static final void initActionDownloader(Application application, int timeouts, int threadCount) {
		Intrinsics.checkNotNullParameter(application, "$this$initActionDownloader");
		DownloadUrlConnection.Configuration connectionConfig = new DownloadUrlConnection.Configuration();
		// The connect timeout is fixed at 10000 ms whatever the caller passes.
		connectionConfig.connectTimeout(10000);
		// Converts seconds to milliseconds: a timeouts value of 30 gives a 30000 ms read timeout.
		connectionConfig.readTimeout(timeouts * 1000);
		DownloadUrlConnection.Factory connectionFactory = new DownloadUrlConnection.Factory(connectionConfig);
		OkDownload.Builder builder = new OkDownload.Builder(application);
		builder.connectionFactory(connectionFactory);
		OkDownload.setSingletonInstance(builder.build());
		// Limits how many downloads the dispatcher runs at once to threadCount.
		DownloadDispatcher.setMaxParallelRunningCount(threadCount);
	}
}
