/*
 * Shows a status panel for the shared UiTestDownloader status. onCreateView inflates the panel and
 * starts a Handler that polls the status once a second, writing a status label and the current
 * message until loading stops. onPause and onDistory clear pending messages, and onResume restarts
 * polling while a download is still running.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.R;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.util.UiTestDownloader;

import org.json.JSONObject;

public final class UiTestViewModule extends ExploreModuleBase<UiTestViewModule.UiTestViewVo> {

  public static final int TYPE = 99999;
  /**
   * Created in onCreateView, so it stays null until the view is built; the lifecycle methods check
   * for that.
   */
  private Handler mHanlder;
  private static final int HANLDER_UPDATE = 1;

  public UiTestViewModule(Activity activity) {
    super(activity);
  }

  @Override public View onCreateView(ViewGroup parent) {
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_module_uitest,
            parent, false);

    final TextView explore_statue_tv = view.findViewById(R.id.explore_statue_tv);
    final TextView explore_message_tv = view.findViewById(R.id.explore_message_tv);

    // The no-argument Handler binds to the looper of the thread that builds the view, so the text
    // updates run on that thread.
    mHanlder = new Handler() {
      @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == HANLDER_UPDATE) {
          // While loading, the handler posts the update again after 1000 ms. Once loading ends,
          // nothing is re-sent and polling stops.
          if (UiTestDownloader.DownloadStatus.getInstance().isLoading()) {
            explore_statue_tv.setText("正在下载");
            mHanlder.sendEmptyMessageDelayed(1, 1000);
          }
          else {
            explore_statue_tv.setText("下载结束");
          }

          explore_message_tv.setText(UiTestDownloader.DownloadStatus.getInstance().getMessage());
        }
      }
    };
    // The first update runs at once rather than after one second.
    mHanlder.sendEmptyMessage(1);
    return view;
  }

  @Override public void initData(final UiTestViewVo baseVo) {
  }

  @Override public int getModuleType() {
    return TYPE;
  }

  @Override public void onDistory() {
    if (mHanlder != null) {
      // A null token removes every pending message, so no update runs after destruction.
      mHanlder.removeCallbacksAndMessages(null);
    }
    super.onDistory();
  }

  @Override public void onPause() {
    if (mHanlder != null) {
      mHanlder.removeCallbacksAndMessages(null);
    }
    super.onPause();
  }

  @Override public void onResume() {
    // Polling restarts only if a download is still running and the view was built; otherwise the
    // last text stays.
    if (UiTestDownloader.DownloadStatus.getInstance().isLoading()) {
      if (mHanlder != null) {
        mHanlder.sendEmptyMessage(HANLDER_UPDATE);
      }
    }
    super.onResume();
  }

  public static class UiTestViewVo extends ModuleVo {

    @Override public int getModuleType() {
      return TYPE;
    }

    @Override public boolean init(int moduleId, JSONObject moduleJo, ActionFactory factory,
        Object item) {
      // Accepts any input, as the panel reads only the shared download status.
      return true;
    }
  }
}
