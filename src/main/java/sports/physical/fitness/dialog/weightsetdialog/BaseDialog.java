package sports.physical.fitness.dialog.weightsetdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.c_2;

public abstract class BaseDialog extends c_2 {

    protected BaseDialog(Context context) {
        super(context);
    }

    /**
     * The view from getLayoutId is inflated and passed to l, and initViews runs, all before
     * super.onCreate. initData runs only after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        l(view);

        initViews();
        super.onCreate(savedInstanceState);
        initData();
    }

    abstract int getLayoutId();
    abstract void initViews();
    abstract void initData();

}
