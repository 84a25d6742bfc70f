/*
 * Base class for explore page modules, each identified by a type constant and fed a parsed
 * ModuleVo through initData. getViewHolder builds the module's view once and caches the holder,
 * and a hidden placeholder is used when onCreateView yields null. The list calls onBindViewHolder,
 * which forwards to onUpdateView. The lifecycle hooks are empty defaults for subclasses to
 * override, and onDistory drops the activity reference.
 */
package com.cylalor.explore.module;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.ExploreView;
import com.cylalor.explore.base.ModuleVo;

/**
 * 页面模块基类
 */
public abstract class ExploreModuleBase<E extends ModuleVo> {
    /**
     * Ids that subclasses return from getModuleType.
     */
    public static final int TYPE_BIGCARD_TOP_MODULE = 1;// bigCard top
    public static final int TYPE_TIPS_CARD_MODULE = 2; // tips
    public static final int TYPE_PAGE_LIST_MODULE = 3; // page list
    public static final int TYPE_ADS_CARD_MODULE = 4;// ads
    public static final int TYPE_SELF_SPREAD_MODULE = 5;// selfspread
    public static final int TYPE_MY_TRAINING_MODULE = 6; //my daily training
    public static final int TYPE_SELECT_HLIST_MODULE = 8;//selecinfo
    public static final int TYPE_HORIZONTAL_LIST_MODULE = 9;//sameclassiflit hlist
    public static final int TYPE_BIGCARD_BOTTOM_MODULE = 10;//bigCard bottom
    public static final int TYPE_BIGCARD_CENTER_MODULE = 11;//bigCard center
    public static final int TYPE_DOUBLECARD_LIST_MODULE = 12;//items list
    public static final int TYPE_ITEM_LIST_MODULE = 13;//item list
    public static final int TYPE_SIMPLE_CARD_MODULE = 14;// simple card info list
    public static final int TYPE_GRIDCARD_LIST_MODULE = 15;// grid three columns list
    public static final int TYPE_TIPS_LIST_MODULE = 16;// tips list
    public static final int TYPE_HORIZONTAL_LIST_WITH_SUBLIST_MODULE = 18;// horizontal list with sublist
    public Activity mActivity;

    /**
     * Cached after the first getViewHolder call, so each module instance builds its view once.
     */
    private ExploreView.ItemViewHolder mViewHolder;

    public int moduleType = 0;


    public ExploreModuleBase(Activity activity) {
        Log.d(getClass().getSimpleName(),"ExploreModuleBase");
        this.mActivity = activity;
    }

    /**
     * A null view becomes an empty GONE view, so callers always receive a holder.
     */
    private ExploreView.ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = onCreateView(parent);
        if (view != null) {
            return new ExploreView.ItemViewHolder(view);
        } else {
            view = new View(parent.getContext());
            view.setVisibility(View.GONE);
            return new ExploreView.ItemViewHolder(view);
        }
    }

    /**
     * Later calls return the cached holder and ignore the parent passed in.
     */
    public ExploreView.ItemViewHolder getViewHolder(ViewGroup parent) {
        if(mViewHolder ==null) {
            mViewHolder=onCreateViewHolder(parent);
        }
        return mViewHolder;
    }

    public abstract View onCreateView(ViewGroup parent);

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
        onUpdateView();
    }

    public void onUpdateView(){

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onStart() {

    }

    public void onRecycledView() {

    }

    /**
     * After this, BigCardTopModule and DoubleCardListModule return null from onCreateView because
     * mActivity is null.
     */
    public void onDistory() {
        mActivity = null;
    }
    public abstract void initData(E vo);

    public abstract int getModuleType();
    public void updateDate(E vo){

    }
}
