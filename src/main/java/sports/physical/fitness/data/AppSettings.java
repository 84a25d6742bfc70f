/*
 * Persists app-wide flags and one string in a SharedPreferences file through Kotpref, exposing
 * them as typed getters and setters on a single instance. Each setting pairs a delegate field,
 * created in the static block, with an entry in the properties array, and every accessor passes
 * that entry to its delegate so Kotpref can resolve the value. Reads return the stored value or
 * the default given in the static block, and writes go to the store through the delegate.
 */
package sports.physical.fitness.data;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Singleton settings group whose name is what getKotprefName() returns.
 */
public final class AppSettings extends com.chibatching.kotpref.KotprefModel {
  /**
   * Property references handed to the delegates; an accessor's index must match its setting's
   * position here, for example focusArea is entry 5 and soundEffects entry 3, so reordering this
   * array without updating the accessors would mix settings up.
   */
  static final KProperty[] properties = new KProperty[]{
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "hasAdjustPushUpLevel", "getHasAdjustPushUpLevel()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "keepAdjustEnable", "getKeepAdjustEnable()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "newUserForAdjustDiff", "getNewUserForAdjustDiff()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "soundEffects", "getSoundEffects()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "hasGuideComplete", "getHasGuideComplete()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "focusArea", "getFocusArea()Ljava/lang/String;", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "hasCloseQuarantineTip", "getHasCloseQuarantineTip()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "isNewUserForBottomTabVersion", "isNewUserForBottomTabVersion()Z", 0)),
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(AppSettings.class, "hasMigrateGoogleFitSp", "getHasMigrateGoogleFitSp()Z", 0))
  };
  /**
   * Created before the static block runs, since Java initializes statics in textual order and the
   * block calls booleanPref and stringPref on this instance.
   */
  public static final AppSettings INSTANCE = new AppSettings();
  private static final ReadWriteProperty hasAdjustPushUpLevelPref;
  private static final ReadWriteProperty keepAdjustEnablePref;
  private static final ReadWriteProperty newUserForAdjustDiffPref;
  private static final ReadWriteProperty soundEffectsPref;
  private static final ReadWriteProperty hasGuideCompletePref;
  private static final ReadWriteProperty focusAreaPref;
  private static final ReadWriteProperty hasCloseQuarantineTipPref;
  private static final ReadWriteProperty isNewUserForBottomTabVersionPref;
  private static final ReadWriteProperty hasMigrateGoogleFitSpPref;

  static {
    // Each delegate takes its default first and its key second; the first four keys come from
    // string resources, while the later ones use literal key names.
    hasAdjustPushUpLevelPref = INSTANCE.booleanPref(false, sports.physical.fitness.R.string.has_adjust_push_up_level, false);
    keepAdjustEnablePref = INSTANCE.booleanPref(false, sports.physical.fitness.R.string.keep_adjust_enable, false);
    newUserForAdjustDiffPref = INSTANCE.booleanPref(false, sports.physical.fitness.R.string.new_user_for_adjust_diff, false);
    // Sound effects is the only boolean here that defaults to true, so it reads as enabled until
    // it is set to false.
    soundEffectsPref = INSTANCE.booleanPref(true, sports.physical.fitness.R.string.key_sound_effects, false);
    hasGuideCompletePref = INSTANCE.booleanPref(false, "hasGuideComplete", false);
    // An empty string is returned when no focus area has been saved.
    focusAreaPref = INSTANCE.stringPref("", "focusArea", false);
    hasCloseQuarantineTipPref = INSTANCE.booleanPref(false, "hasCloseQuarantineTip", false);
    isNewUserForBottomTabVersionPref = INSTANCE.booleanPref(false, "isNewUserForBottomTabVersion", false);
    hasMigrateGoogleFitSpPref = INSTANCE.booleanPref(false, "hasMigrateGoogleFitSp", false);
  }

  private AppSettings() {
    super();
  }

  public final boolean getHasAdjustPushUpLevel() {
    return (Boolean)hasAdjustPushUpLevelPref.getValue(this, properties[0]);
  }

  public final void setHasAdjustPushUpLevel(boolean value) {
    hasAdjustPushUpLevelPref.setValue(this, properties[0], value);
  }

  public final boolean getHasCloseQuarantineTip() {
    return (Boolean)hasCloseQuarantineTipPref.getValue(this, properties[6]);
  }

  public final void setHasCloseQuarantineTip(boolean value) {
    hasCloseQuarantineTipPref.setValue(this, properties[6], value);
  }

  public final boolean getHasGuideComplete() {
    return (Boolean)hasGuideCompletePref.getValue(this, properties[4]);
  }

  public final void setHasGuideComplete(boolean value) {
    hasGuideCompletePref.setValue(this, properties[4], value);
  }

  public final boolean getHasMigrateGoogleFitSp() {
    return (Boolean)hasMigrateGoogleFitSpPref.getValue(this, properties[8]);
  }

  public final void setHasMigrateGoogleFitSp(boolean value) {
    hasMigrateGoogleFitSpPref.setValue(this, properties[8], value);
  }

  public final void setKeepAdjustEnable(boolean value) {
    keepAdjustEnablePref.setValue(this, properties[1], value);
  }

  public final boolean getSoundEffects() {
    return (Boolean)soundEffectsPref.getValue(this, properties[3]);
  }

  public final void setSoundEffects(boolean value) {
    soundEffectsPref.setValue(this, properties[3], value);
  }

  public final String getFocusArea() {
    return (String)focusAreaPref.getValue(this, properties[5]);
  }

  public final void setFocusArea(String value) {
    // A null value throws before anything is written, keeping the stored string non-null.
    Intrinsics.checkNotNullParameter(value, "<set-?>");
    focusAreaPref.setValue(this, properties[5], value);
  }

  public final boolean isNewUserForBottomTabVersion() {
    return (Boolean)isNewUserForBottomTabVersionPref.getValue(this, properties[7]);
  }

  public final void setNewUserForBottomTabVersion(boolean value) {
    isNewUserForBottomTabVersionPref.setValue(this, properties[7], value);
  }

  /**
   * Kotpref uses this name for the preferences file, so changing it would leave earlier saved
   * values in the old file unread.
   */
  @Override
  public String getKotprefName() {
    return "app_sp";
  }
}
