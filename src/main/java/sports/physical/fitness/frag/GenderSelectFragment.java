/*
 * Runs the first guide step as two pages on one GenderSelectView: page 0 asks for gender, page 1
 * for focus areas. On page 0 goNext stores the gender and either animates to page 1 or, when the
 * fragment was auto-shown, jumps straight to guide step 1. On page 1 it saves the chosen areas and
 * jumps to step 1. The page, gender status and selected areas survive recreation through
 * onSaveInstanceState and onActivityCreated. Every view lookup goes through findViewCached, whose
 * map is cleared when the view is destroyed.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.AreaNameHelper;
import sports.physical.fitness.view.GenderSelectView;

public final class GenderSelectFragment extends BaseGuideFragment {
   /**
    * 0 for the gender page, 1 for the focus-area page; the analytics event in onResume and the
    * branch taken in goNext depend on it.
    */
   private int page;
   /**
    * Set only when state is restored on page 1; after that, a gender status change also calls
    * goNext.
    */
   private boolean genderChosen;
   /**
    * Set by markAutoShown; makes goNext on page 0 jump straight to guide step 1 instead of showing
    * page 1.
    */
   private boolean autoShown;
   private HashMap viewCache;
   private final String pageKey;
   private final String checkListKey;
   private final String genderKey;

   public GenderSelectFragment() {
      // Bundle keys for the page, the focus-area list and the gender status.
      pageKey = "STATUS_CURR_PAGE";
      checkListKey = "STATUS_CURR_CHECK_LIST";
      genderKey = "STATUS_CURR_GENDER";
   }

   /**
    * Page 1 header. INVISIBLE hides the subtitle but keeps its space, so the layout does not
    * shift.
    */
   private final void showTitle() {
      if(this.isAdded()) {
         TextView titleView = (TextView)this.findViewCached(R.id.tv_title);
         titleView.setText(this.getString(R.string.choose_your_focus_area));
         TextView subTitleView = (TextView)this.findViewCached(R.id.tvSubTitle);
         subTitleView.setVisibility(View.INVISIBLE);
         this.jumpToGuideStep(0);
      }
   }

   public final void setPage(int page) {
      this.page = page;
   }

   @Override
   public void onResume() {
      super.onResume();
      if(this.isAdded()) {
         // Page 0 logs logReserved4 and any other page logs logReserved2, the same events sent
         // when each page is shown in selectDefaultGender and goNext.
         if(this.page == 0) {
            AnalyticsHelper helper = AnalyticsHelper.instance;
            FragmentActivity activity = this.getActivity();
            helper.logReserved4(activity);
         } else {
            AnalyticsHelper helper = AnalyticsHelper.instance;
            FragmentActivity activity = this.getActivity();
            helper.logReserved2(activity);
         }
      }

   }

   public final void markAutoShown() {
      this.autoShown = true;
   }

   @Override
   public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      // Nothing is restored on a fresh start. A saved gender of 2 selects female and 1 selects
      // male; any other value leaves the view unchanged.
      if(bundle != null) {
         this.page = bundle.getInt(this.pageKey);
         int gender = bundle.getInt(this.genderKey);
         if(gender == 2) {
            ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).selectFemale();
         } else if(gender == 1) {
            ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).selectMale();
         }

         Serializable serializable = bundle.getSerializable(this.checkListKey);
         if(!(serializable instanceof List)) {
            serializable = null;
         }

         // When the saved value is missing or not a List, the code falls back to kotlin.collections.CollectionsKt.emptyList().
         List areas = (List)serializable;
         if(areas == null) {
            areas = kotlin.collections.CollectionsKt.emptyList();
         }

         ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).setSelectedArea(areas);
         // Restoring onto page 1 marks the gender as chosen, so the status listener from initView
         // calls goNext again.
         if(this.page == 1) {
            this.genderChosen = true;
         }
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The page is always saved, even when the view is gone and the rest is skipped.
      outState.putInt(this.pageKey, this.page);
      GenderSelectView genderView = (GenderSelectView)this.findViewCached(R.id.gender_select_view);
      if(genderView == null) {
         return;
      }

      outState.putInt(this.genderKey, genderView.getStatus());
      String key = this.checkListKey;
      List selectedArea = genderView.getSelectedArea();
      // Only an ArrayList is stored as it is; any other List type, or null, is saved as an empty
      // ArrayList, so that selection is not restored.
      if(!(selectedArea instanceof ArrayList)) {
         selectedArea = null;
      }

      ArrayList list = (ArrayList)selectedArea;
      if(list == null) {
         list = new ArrayList();
      }

      outState.putSerializable(key, list);
   }

   @Override
   public void initView() {
      // The guide flag stays false until the user changes the gender status.
      this.setGuideFlag(false);
      ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).setListener(new GenderSelectView.OnStatusChangeListener() {
         @Override
         public void onStatusChanged(int status) {
            // Any status change returns to page 0, sets the guide flag and finishes the guide;
            // goNext then runs only if state was restored on page 1.
            GenderSelectFragment fragment = GenderSelectFragment.this;
            fragment.setPage(0);
            fragment.setGuideFlag(true);
            fragment.finishGuide();
            if(GenderSelectFragment.this.genderChosen) {
               fragment.goNext();
            }

         }
      });
   }

   public final boolean selectDefaultGender() {
      boolean added = this.isAdded();
      boolean result = false;
      if(added) {
         int status;
         // A stored gender of 1 selects status 1; any other value, including the -1 default when
         // none is stored, selects status 2.
         if(PrefsCache.getIntValue(this.getActivity(), "user_gender", -1) != 1) {
            status = 2;
         } else {
            status = 1;
         }

         boolean changed = ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).exitWithStatus(status);
         result = changed;
         // The event is logged and the header switched to the gender question with its subtitle
         // shown only when exitWithStatus reports a change.
         if(changed) {
            AnalyticsHelper helper = AnalyticsHelper.instance;
            FragmentActivity activity = this.getActivity();
            helper.logReserved4(activity);
            TextView titleView = (TextView)this.findViewCached(R.id.tv_title);
            titleView.setText(this.getString(R.string.what_your_gender));
            TextView subTitleView = (TextView)this.findViewCached(R.id.tvSubTitle);
            subTitleView.setVisibility(View.VISIBLE);
         }
      }

      return result;
   }

   public final int getPage() {
      return this.page;
   }

   public final boolean goNext() {
      boolean result = false;
      // Any page other than 0 is the focus-area page: the selected areas are saved and the guide
      // moves to step 1, returning true.
      if(this.page != 0) {
         this.jumpToGuideStep(1);
         AreaNameHelper.INSTANCE.saveAreaIds(((GenderSelectView)this.findViewCached(R.id.gender_select_view)).getSelectedArea());
         result = true;
      } else if(this.isAdded()) {
         // Status 1 is stored as gender 1; every other status, including 2, is stored as 0.
         if(((GenderSelectView)this.findViewCached(R.id.gender_select_view)).getStatus() == 1) {
            PrefsCache.setUserGender(this.getActivity(), 1);
         } else {
            PrefsCache.setUserGender(this.getActivity(), 0);
         }

         PrefsCache.getBooleanPref(this.getActivity(), "has_auto_show_gender_select", true);
         // When auto-shown, page 1 is skipped and true is returned. Otherwise it animates to page
         // 1, switches the header and returns false, so a caller can tell the guide did not
         // advance.
         if(this.autoShown) {
            this.jumpToGuideStep(1);
            result = true;
         } else {
            AnalyticsHelper helper = AnalyticsHelper.instance;
            FragmentActivity activity = this.getActivity();
            helper.logReserved2(activity);
            ((GenderSelectView)this.findViewCached(R.id.gender_select_view)).playSwitchAnimation();
            this.page = 1;
            this.showTitle();
         }
      }

      return result;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cached views belong to the destroyed hierarchy, so they are dropped here.
      this.clearCache();
   }

   @Override
   public void clearCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.layout_guide_0;
   }

   @Override
   public int getGuideStepIndex() {
      return 0;
   }

   /**
    * Caches findViewById results by id. A null result is looked up again on the next call, and
    * nothing is cached while getView() is null. The cache is cleared in onDestroyView so views from an
    * old layout are not returned.
    */
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         View root = this.getView();
         if(root == null) {
            view = null;
         } else {
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
         }
      }

      return view;
   }
}
