package sports.physical.fitness.dialog.weightsetdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
    }

    /**
     * The view from getLayoutId is inflated and passed to setView, and initViews runs, all before
     * super.onCreate. initData runs only after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setView(view);

        initViews();
        super.onCreate(savedInstanceState);
        initData();
    }

    abstract int getLayoutId();
    abstract void initViews();
    abstract void initData();

}
