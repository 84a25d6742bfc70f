/*
 * Shows a two-row settings list for the user's gender and birth year, read from PrefsCache, and
 * lets each row be edited in a dialog. onCreate binds the ListView, builds the rows with loadItems
 * and then attaches the adapter, in that order, because setupList hands the already-filled items
 * list to the adapter. Each dialog saves the new value, rebuilds the same list object in place
 * with loadItems and calls notifyDataSetChanged, so the adapter keeps seeing one shared list. Rows
 * are told apart by the string resource stored in their icon field, not by their position.
 */
package sports.physical.fitness.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sports.physical.fitness.R;
import sports.physical.fitness.ToolbarActivity;
import sports.physical.fitness.adapter.SubtitleSettingAdapter;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.event.SimpleEvent;
import sports.physical.fitness.model.MenuItem2;
import sports.physical.fitness.dialog.DatePickerFixDialog;
import sports.physical.fitness.dialog.ThemedAlertBuilder;

public class FitActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {
    private ListView settingList;
    private SubtitleSettingAdapter adapter;
    /**
     * Shared with the adapter: it is cleared and refilled in place, never replaced, so the
     * adapter's reference stays valid.
     */
    private ArrayList<MenuItem2> items = new ArrayList<>();

    @Override
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.gender));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();
        loadItems();
        setupList();
    }

    private void closePage() {
        finish();
    }

    private void bindViews() {
        settingList = (ListView) findViewById(R.id.setting_list);
    }

    /**
     * 默认出生日期
     */
    private long defaultBirthMillis() {
        // This is January 1, 1990 at 00:00:00.000 in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        // Every field below the day is zeroed as well, because getInstance starts from the current
        // moment and would otherwise carry today's time of day into the result.
        cal.set(Calendar.YEAR, 1990);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 构建列表数据
     */
    private void loadItems() {
        // Clearing first lets this run again after every edit without duplicating rows.
        items.clear();

        // 性别
        MenuItem2 genderItem = new MenuItem2();
        genderItem.setLevel(0);
        // The icon field holds the gender string resource id, which onItemClick compares to choose
        // the dialog to open.
        genderItem.setIconRes(R.string.gender);
        genderItem.setSubtitle(getString(R.string.gender));
        // A stored 1, or no stored value because the default is 1, shows male; any other number
        // shows female.
        String genderStr = (PrefsCache.getIntValue(this, "user_gender", 1) == 1) ? getString(R.string.male) : getString(R.string.female);
        genderItem.setTitle(genderStr);
        items.add(genderItem);

        // 出生年份
        MenuItem2 birthItem = new MenuItem2();
        birthItem.setLevel(0);
        birthItem.setIconRes(R.string.rp_year_of_birth);
        birthItem.setSubtitle(getString(R.string.rp_year_of_birth));
        // With no saved birth date the 1990 default is used, so the row reads "1990".
        long birthMillis = PrefsCache.getLongPref(this, "user_birth_date", defaultBirthMillis());
        // Only the year is shown; the format uses the device's default time zone and locale, as
        // the default birth date does.
        String birthYear = new SimpleDateFormat("yyyy").format(new Date(birthMillis));
        birthItem.setTitle(birthYear);
        items.add(birthItem);
    }

    private void setupList() {
        adapter = new SubtitleSettingAdapter(this, items);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks on positions that have no backing row.
        if (position >= items.size()) {
            return;
        }
        MenuItem2 item = items.get(position);
        int itemId = item.getIconRes();
        if (itemId == R.string.gender) {
            androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(this);
            // Index 0 is female and 1 is male, so the dialog index lines up with the stored value
            // where 1 means male.
            String[] genders = new String[]{
                    getString(R.string.female),
                    getString(R.string.male)
            };
            // Preselects male for a stored 1 and female for anything else, matching how loadItems
            // labels the row.
            int checkedItem = PrefsCache.getIntValue(this, "user_gender", 1) == 1 ? 1 : 0;
            builder.setSingleChoiceItems(genders, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saves the chosen index (0 female, 1 male) before the list is rebuilt from
                    // the saved preferences.
                    PrefsCache.setUserGender(FitActivity.this, which);
                    loadItems();
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Posts a SimpleEvent on the default EventBus so that subscribers elsewhere
                    // can react to the change.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SimpleEvent());
                }
            });
            builder.create();
            builder.show();
        } else if (itemId == R.string.rp_year_of_birth) {
            try {
                DatePickerFixDialog datePickerFixDialog = new DatePickerFixDialog();
                // Opens the picker on the saved birth date, or on 1 January 1990 when none is
                // saved.
                datePickerFixDialog.setInitialMillis(PrefsCache.getLongPref(this, "user_birth_date", defaultBirthMillis()));
                datePickerFixDialog.setOnDateSetListener(new sports.physical.fitness.dialog.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(long millis) {
                        // Stores the full date in milliseconds even though the row only shows its
                        // year.
                        PrefsCache.setUserBirthDate(FitActivity.this, millis);
                        loadItems();
                        adapter.notifyDataSetChanged();
                    }
                });
                datePickerFixDialog.show(getSupportFragmentManager(), "DialogFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called on back, and the event is still handed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closePage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getActivityName() {
        return "个人信息设置界面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_google_fit;
    }
}
