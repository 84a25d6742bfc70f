/*
 * Holds the setup for explore modules: maps from module type to the class names of each module and
 * its value class, a card per type, groups and items indexed by id, the listener, the hosting
 * Activity and a sort key. Builder collects the listener and cards, and build() registers the
 * sixteen built-in module types before passing its own collections to the private constructor.
 * Nothing is copied, so the getters return the same mutable maps and list the builder created, and
 * later writes through them are seen by every holder.
 */
package com.cylalor.explore.config;

import android.app.Activity;

import com.cylalor.explore.action.ExploreListener;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.card.BaseCard;
import com.cylalor.explore.module.AdsCardModule;
import com.cylalor.explore.module.BigCardBottomModule;
import com.cylalor.explore.module.BigCardCenterModule;
import com.cylalor.explore.module.BigCardTopModule;
import com.cylalor.explore.module.DoubleCardListModule;
import com.cylalor.explore.module.GridCardListModule;
import com.cylalor.explore.module.HorizontalListModule;
import com.cylalor.explore.module.HorizontalListWithSublistModule;
import com.cylalor.explore.module.ItemListModule;
import com.cylalor.explore.module.MyTrainingModule;
import com.cylalor.explore.module.PageListModule;
import com.cylalor.explore.module.SelectHListModule;
import com.cylalor.explore.module.SelfSpreadModule;
import com.cylalor.explore.module.SimpleCardModule;
import com.cylalor.explore.module.TipsCardModule;
import com.cylalor.explore.module.TipsListModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleConfig {
    private List<ModuleVo> modules;
    /**
     * Maps a module type to Class.getName() of the module class, filled by Builder.registerModule.
     */
    private Map<Integer, String> moduleNames;
    /**
     * Maps a module type to Class.getName() of the matching value class; it has the same keys as
     * moduleNames.
     */
    private Map<Integer, String> moduleVoNames;
    private ExploreListener listener;
    /**
     * Holds a card only for types given through setViewBinding.
     */
    private Map<Integer, BaseCard> viewBindings;
    private Map<Long, WorkoutData> groupsById;
    private Map<Long, WorkoutList> itemsById;
    /**
     * Always "sort", because Builder has no setter for it.
     */
    private String sortOrder;
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public ExploreListener getListener() {
        return listener;
    }

    public Map<Integer, String> getModuleNames() {
        return moduleNames;
    }

    public Map<Integer, String> getModuleVoNames() {
        return moduleVoNames;
    }

    /**
     * Keys are module types; a type never passed to setViewBinding has no entry.
     */
    public Map<Integer, BaseCard> getViewBindings() {
        return viewBindings;
    }

    /**
     * Returned live, not copied, so entries put here stay visible through this config.
     */
    public Map<Long, WorkoutList> getItemsById() {
        return itemsById;
    }

    public Map<Long, WorkoutData> getGroupsById() {
        return groupsById;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public List<ModuleVo> getModules() {
        return modules;
    }

    /**
     * Stores references only; it is reached through Builder.build().
     */
    private ModuleConfig(
            Activity activity,
            List<ModuleVo> modules,
            Map<Integer, String> moduleVoNames,
            Map<Integer, String> moduleNames,
            ExploreListener listener,
            Map<Integer, BaseCard> viewBindings,
            Map<Long, WorkoutData> groupsById,
            Map<Long, WorkoutList> itemsById,
            String sortOrder
    ) {
        this.modules = modules;
        this.moduleNames = moduleNames;
        this.moduleVoNames = moduleVoNames;
        this.listener = listener;
        this.viewBindings = viewBindings;
        this.groupsById = groupsById;
        this.itemsById = itemsById;
        this.activity = activity;
        this.sortOrder = sortOrder;
    }

    /**
     * Each build() returns a new ModuleConfig over the same builder collections, so two configs
     * from one builder share their maps and list.
     */
    public static class Builder {
        private Activity activity;
        /**
         * These start empty; the listener and the view bindings are settable, the rest are filled
         * through the built config's getters.
         */
        private List<ModuleVo> modules = new ArrayList<>();
        private Map<Integer, String> moduleNames = new HashMap<>();
        private Map<Integer, String> moduleVoNames = new HashMap<>();
        private ExploreListener listener;
        private Map<Integer, BaseCard> viewBindings = new HashMap<>();
        private Map<Long, WorkoutData> groupsById = new HashMap<>();
        private Map<Long, WorkoutList> itemsById = new HashMap<>();
        private String sortOrder = "sort";

        /**
         * activity is stored as given, with no null check.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * put replaces an earlier entry for the same type, so calling build() twice still leaves
         * one registration per type.
         */
        private Builder registerModule(int moduleType, Class moduleClazz, Class voClazz) {
            moduleNames.put(moduleType, moduleClazz.getName());
            moduleVoNames.put(moduleType, voClazz.getName());
            return this;
        }


        /**
         * The registered types are 1 to 6, 8 to 16 and 18; for example, type 9 maps to the names
         * of HorizontalListModule and HorizontalListModule.ModuleVo.
         */
        public ModuleConfig build() {
            registerModule(10, BigCardBottomModule.class, BigCardBottomModule.BigCardBottomModuleVo.class);
            registerModule(1, BigCardTopModule.class, BigCardTopModule.BigCardTopModuleVo.class);
            registerModule(11, BigCardCenterModule.class, BigCardCenterModule.ModuleVo.class);
            registerModule(2, TipsCardModule.class, TipsCardModule.TipsModuleVo.class);
            registerModule(3, PageListModule.class, PageListModule.ListModuleVo.class);
            registerModule(4, AdsCardModule.class, AdsCardModule.AdsCardModuleVo.class);
            registerModule(5, SelfSpreadModule.class, SelfSpreadModule.SelfSpreadModuleVo.class);
            registerModule(6, MyTrainingModule.class, MyTrainingModule.MyTrainingModuleVo.class);
            registerModule(8, SelectHListModule.class, SelectHListModule.SelectHListModuleVo.class);
            registerModule(9, HorizontalListModule.class, HorizontalListModule.ModuleVo.class);
            registerModule(18, HorizontalListWithSublistModule.class, HorizontalListWithSublistModule.ModuleVo.class);
            registerModule(13, ItemListModule.class, ItemListModule.ItemListModuleVo.class);
            registerModule(12, DoubleCardListModule.class, DoubleCardListModule.ModuleVo.class);
            registerModule(14, SimpleCardModule.class, SimpleCardModule.SimpleCardModuleVo.class);
            registerModule(15, GridCardListModule.class, GridCardListModule.ModuleVo.class);
            registerModule(16, TipsListModule.class, TipsListModule.TipsListModuleVo.class);
            // moduleVoNames goes before moduleNames to match the constructor. Both are
            // Map<Integer, String>, so swapping them would still compile but exchange the two
            // maps.
            return new ModuleConfig(activity, modules, moduleVoNames, moduleNames, listener, viewBindings, groupsById, itemsById, sortOrder);
        }

        /**
         * The card a module type needs (tips, ads, self-promotion, my training, tips list).
         */
        public Builder setViewBinding(int moduleType, BaseCard card) {
            // A later call for the same type replaces the earlier card.
            viewBindings.put(moduleType, card);
            return this;
        }

        /**
         * Without this call the listener stays null, and getListener returns null.
         */
        public Builder setListener(ExploreListener listener) {
            this.listener = listener;
            return this;
        }

    }
}
