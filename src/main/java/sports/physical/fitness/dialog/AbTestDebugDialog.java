/*
 * Builds a debug dialog with a master switch row followed by one row per remote-config key, each
 * backed by a stored preference. A row that had an option list in RemoteConfigHelper.configMap
 * when the dialog was built works as a picker: tapping it opens a single-choice dialog and stores
 * the chosen index as an int. Every other row works as a toggle whose boolean is flipped and
 * committed on tap. Both paths end by refreshing the adapter, so bindView rereads the preferences
 * and redraws each status text.
 */
package sports.physical.fitness.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.RemoteConfigHelper.ConfigEntry;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

/**
 * Debug list of A/B tests. The first row is a plain on/off switch, and each later row is one entry
 * of RemoteConfigHelper.configKeys. A row is stored under its key plus the suffix "debug".
 */
public class AbTestDebugDialog {
    private Context context;
    private androidx.appcompat.app.AlertDialog dialog;
    private ListAdapter<AbTestItem> adapter;
    private ListView listView;
    /**
     * Row models in display order; index 0 is the switch row, so list position n for n ≥ 1 maps to
     * configKeys[n - 1].
     */
    private ArrayList<AbTestItem> items = new ArrayList();

    public AbTestDebugDialog(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_abtest_debug, null);
        this.listView = (ListView)v.findViewById(com.asthewind.yangqiworkout.R.id.tj);
        // The switch row is built with enabled false, so tapping it toggles its boolean rather
        // than opening a picker.
        this.items.add(new AbTestItem("AB Test Debug", "ab_test_debug", false));

        // configLabels is read with the same index as configKeys, so it must be at least as long;
        // enabled records whether configMap held options for the key at construction time.
        for(int i = 0; i < RemoteConfigHelper.configKeys.length; ++i) {
            String name = RemoteConfigHelper.configLabels[i];
            // Appending "debug" keeps the debug overrides under their own preference keys;
            // getBaseKey strips those five characters again, e.g. "foo" becomes "foodebug" and
            // back to "foo".
            String key = RemoteConfigHelper.configKeys[i] + "debug";
            boolean enabled = RemoteConfigHelper.configMap.containsKey(RemoteConfigHelper.configKeys[i]);
            this.items.add(this.new AbTestItem(name, key, enabled));
        }

        this.adapter = new ListAdapter<AbTestItem>(context, this.items, R.layout.dialog_abtest_item) {
            @Override
            public void bindView(ViewHolder holder, AbTestItem item, int pos) {
                TextView tvTitle = (TextView)holder.findView(com.pridelor.common.R.id.tv_title);
                TextView tvStatus = (TextView)holder.findView(R.id.tv_status);
                tvTitle.setText(item.name);
                String text;
                int i;
                // The status style comes from a fresh configMap lookup on each bind, not from
                // item.enabled; rows without an option list show 是 in green or 否 in red, depending
                // on checked.
                if (!RemoteConfigHelper.configMap.containsKey(item.getBaseKey())) {
                    TextView statusView = tvStatus;
                    if (item.checked) {
                        text = "是";
                    } else {
                        text = "否";
                    }

                    statusView.setText(text);
                    statusView = tvStatus;
                    if (item.checked) {
                        i = Color.GREEN;
                    } else {
                        i = Color.RED;
                    }

                    statusView.setTextColor(i);
                } else {
                    // This local list holds the row's options and hides the dialog's row list
                    // inside this branch.
                    ArrayList<ConfigEntry> items = (ArrayList)RemoteConfigHelper.configMap.get(item.getBaseKey());
                    // -1 means no override was picked. Then, or for a stored index outside the
                    // options, the shown value falls back to the option flagged selected, or to
                    // empty text if none is.
                    i = PrefsCache.getIntValue(AbTestDebugDialog.this.context, item.key, -1);
                    if (i < 0 || i >= items.size()) {
                        Iterator iterator = items.iterator();

                        while(true) {
                            if (!iterator.hasNext()) {
                                text = "";
                                break;
                            }

                            ConfigEntry option = (ConfigEntry)iterator.next();
                            if (option.enabled) {
                                text = option.value;
                                break;
                            }
                        }
                    } else {
                        // Example: a stored index of 1 with three options shows the second
                        // option's value.
                        text = items.get(i).value;
                    }

                    // Picker rows always use black text, unlike the green or red toggle rows.
                    tvStatus.setTextColor(Color.BLACK);
                    tvStatus.setText(text);
                }

            }
        };
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes items directly, matching the order the adapter was given.
                final AbTestItem item = AbTestDebugDialog.this.items.get(position);
                if (item.enabled) {
                    // options is expected to exist because enabled was set from containsKey on the
                    // same base key.
                    ArrayList<ConfigEntry> options = (ArrayList)RemoteConfigHelper.configMap.get(item.getBaseKey());
                    final String[] items = new String[options.size()];
                    int curselect = PrefsCache.getIntValue(AbTestDebugDialog.this.context, item.key, -1);
                    int i;
                    // Without a stored choice, the preselected radio item is the first option
                    // flagged enabled; if none is flagged, curselect stays -1 and no item starts
                    // checked.
                    if (curselect == -1) {
                        for(i = 0; i < options.size(); ++i) {
                            if (options.get(i).enabled) {
                                curselect = i;
                                break;
                            }
                        }
                    }

                    i = 0;

                    // Copies the option values in order, so dialog index i equals option index i
                    // and bindView can read the stored index back against the same list.
                    for(Iterator iterator = options.iterator(); iterator.hasNext(); ++i) {
                        ConfigEntry option = (ConfigEntry)iterator.next();
                        items[i] = option.value;
                    }

                    androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(AbTestDebugDialog.this.context);
                    builder.setSingleChoiceItems(items, curselect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the tapped index under the row's suffixed key, then redraws
                            // the list so bindView shows the new value.
                            PrefsCache.setIntPrefCommit(AbTestDebugDialog.this.context, item.key, which);
                            AbTestDebugDialog.this.adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                } else {
                    // Flips the in-memory flag first and then commits that new value, so the row
                    // and the stored boolean stay in step.
                    item.checked = !item.checked;
                    PrefsCache.commitBooleanPref(AbTestDebugDialog.this.context, item.key, item.checked);
                }

                // This refresh runs on both paths; on the picker path it runs as the picker opens,
                // and onClick refreshes again once a choice is made.
                AbTestDebugDialog.this.adapter.notifyDataSetChanged();
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(context);
        builder.setView(v);
        // The dialog is built once here; show() only displays this instance.
        this.dialog = builder.create();
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }

    }

    /**
     * One list row: display name, suffixed preference key, whether it acts as a picker (enabled)
     * and its toggle state (checked).
     */
    public class AbTestItem {
        public String name;
        public String key;
        public boolean enabled;
        public boolean checked = false;

        // Key without its trailing "debug" suffix
        public String getBaseKey() {
            // Expects key to end with the five-character "debug" suffix; a key shorter than five
            // characters makes substring throw StringIndexOutOfBoundsException.
            return this.key.substring(0, this.key.length() - 5);
        }

        public AbTestItem(String name, String key, boolean enabled) {
            this.name = name;
            this.key = key;
            this.enabled = enabled;

            try {
                // checked is read from the stored boolean for every row, picker rows included; a
                // failed read is logged and leaves checked false.
                this.checked = PrefsCache.getBooleanPref(context, key, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
