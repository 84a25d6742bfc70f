/*
 * Shows a themed alert with a text box and Send and Cancel buttons. Send passes the typed text to
 * EmailUtils.sendFeedbackEmail, stores 10 under rate_count and closes the dialog; Cancel only
 * closes it, and each path logs an event. Any exception while building is printed and the dialog
 * is not shown.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

public class FeedbackDialog {

  public static void showFeedbackDialog(final Context context) {
    try {
      EventLogger2.logEventWithParams(context, "AppRate", "Show", "");

      // The dialog is created before its view so the click listeners can capture it and dismiss
      // it.
      final androidx.appcompat.app.AlertDialog dialog = new ThemedAlertBuilder(context).create();

      // add layout
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
      final EditText editText = (EditText) view.findViewById(R.id.edit_text);
      TextView rate_3_send = (TextView) view.findViewById(R.id.rate_3_send);
      TextView rate_3_cancle = (TextView) view.findViewById(R.id.rate_3_cancle);
      rate_3_send.setText(context.getString(R.string.send_review).toUpperCase());
      rate_3_cancle.setText(context.getString(R.string.cancel).toUpperCase());

      rate_3_send.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The text is read at click time, so whatever the box holds when Send is pressed is
          // sent, even if it is empty.
          EmailUtils.sendFeedbackEmail(context, editText.getText().toString());
          PrefsCache.setIntPrefWithNotify(context,"rate_count", 10);
          dialog.dismiss();
          EventLogger2.logEventWithParams(context,"反馈对话框", "FeedBack-send", "");
        }
      });

      rate_3_cancle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          EventLogger2.logEventWithParams(context,"反馈对话框", "FeedBack-cancle", "");
        }
      });

      dialog.setView(view);
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
