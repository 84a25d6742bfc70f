package caldarex.core.net.downloader;

import android.app.Application;

import com.liulishuo.okdownload.e_2;

import g.a0.d.l;

public final class DownloaderInit {
	// timeouts is given in seconds
	public static final void initActionDownloader(Application $this$initActionDownloader, int timeouts, int threadCount) {
		l.f($this$initActionDownloader, "$this$initActionDownloader");
		com.liulishuo.okdownload.h.f.b_2.a_2 connectionConfig = new com.liulishuo.okdownload.h.f.b_2.a_2();
		// Fixed at 10000 no matter what timeouts is; only the next value follows the parameter.
		connectionConfig.d(10000);
		// Converts seconds to milliseconds, e.g. 30 becomes 30000; the int multiplication
		// overflows above 2147483 seconds.
		connectionConfig.e(timeouts * 1000);
		com.liulishuo.okdownload.h.f.b_2.b_3 connectionFactory = new com.liulishuo.okdownload.h.f.b_2.b_3(connectionConfig);
		e_2.a_2 builder = new e_2.a_2($this$initActionDownloader);
		builder.b(connectionFactory);
		e_2.k(builder.a());
		com.liulishuo.okdownload.h.g.b_2.p(threadCount);
	}
}
