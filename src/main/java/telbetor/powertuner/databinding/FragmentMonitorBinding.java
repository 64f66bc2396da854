/*
 * Holds typed references to the views of the fragment_monitor layout, following the AndroidX view
 * binding pattern. Either inflate overload builds the view tree from R.layout.fragment_monitor and
 * passes its root to bind. bind looks up each required child by its R.id in a fixed order and
 * calls the private constructor only when every lookup has found a view. If any id is absent, bind
 * throws NullPointerException naming the first missing id, so a partly filled binding is never
 * returned. getRoot then hands out the root ConstraintLayout for the owner to attach or return.
 */
package telbetor.powertuner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import telbetor.powertuner.R;
import telbetor.powertuner.adapter.EngineSpeedMeterView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * class. Each instance keeps strong references to every bound view, so holding a binding keeps the
 * whole inflated view tree reachable.
 */
public final class FragmentMonitorBinding implements ViewBinding {
  /**
   * Private and typed ConstraintLayout because bind casts the root to that class. It is reachable
   * from outside only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field has the same name as its type, which is imported from telbetor.powertuner.adapter.
   * Java tells them apart by context: in an expression the bare name means this field, while in a
   * declaration it means the imported class.
   */
  @NonNull
  public final EngineSpeedMeterView EngineSpeedMeterView;

  /**
   * Each public field's name matches the R.id used for it in bind, including the capital first
   * letter here and the spelling of the other names, so callers must use these names exactly as
   * written.
   */
  @NonNull
  public final ImageView ImageViewAngle;

  /**
   * Declared as Button, so bind throws ClassCastException, not the missing-view exception, if the
   * view found under this id is not a Button.
   */
  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonCloseOneCushion;

  /**
   * Typed FrameLayout, so callers can add or remove children of this view through the ViewGroup
   * methods without casting.
   */
  @NonNull
  public final FrameLayout frameLayoutCover;

  /**
   * Guideline is a ConstraintLayout helper view. Keeping the guideline fields lets code move a
   * guideline at run time, for example with setGuidelinePercent, which then shifts every view
   * constrained to it.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineHorizontalCenter;

  @NonNull
  public final Guideline guidelineHorizontalEngine;

  @NonNull
  public final Guideline guidelineHorizontalMap;

  @NonNull
  public final Guideline guidelineHorizontalParamStart;

  @NonNull
  public final Guideline guidelineHorizontalWeather1;

  @NonNull
  public final Guideline guidelineHorizontalWeather2;

  @NonNull
  public final Guideline guidelineHorizontalWeather3;

  @NonNull
  public final Guideline guidelineHorizontalWeather4;

  @NonNull
  public final Guideline guidelineVerticalCcuParamStart;

  @NonNull
  public final Guideline guidelineVerticalCenter;

  @NonNull
  public final Guideline guidelineVerticalEngineSpeedMeterEnd;

  @NonNull
  public final Guideline guidelineVerticalSpeedUnitStart;

  @NonNull
  public final Guideline guidelineVerticalThrottle;

  @NonNull
  public final Guideline guidelineVerticalWeather1;

  @NonNull
  public final Guideline guidelineVerticalWeather2;

  @NonNull
  public final ImageView imageViewBatteryIcon;

  @NonNull
  public final ImageView imageViewEgspeed;

  @NonNull
  public final ImageView imageViewForecaset01Icon;

  @NonNull
  public final ImageView imageViewForecaset02Icon;

  @NonNull
  public final ImageView imageViewForecaset03Icon;

  @NonNull
  public final ImageView imageViewGps;

  @NonNull
  public final ImageView imageViewSunsetSunriseIcon;

  /**
   * A ConstraintLayout found inside the root's hierarchy. It is a separate object from rootView,
   * and changing it affects only its own children.
   */
  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final TextView textViewAccumulatedfuelcons;

  @NonNull
  public final TextView textViewAirtemp;

  @NonNull
  public final TextView textViewAirtempName;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView textViewClear;

  @NonNull
  public final TextView textViewClock;

  @NonNull
  public final TextView textViewClockName;

  @NonNull
  public final TextView textViewEgspeed;

  @NonNull
  public final TextView textViewForecaset01Temp;

  /**
   * Despite its name this field is typed ImageView, and bind fetches it as one, so TextView
   * methods such as setText cannot be called on it without a cast.
   */
  @NonNull
  public final ImageView textViewForecaset01Time;

  @NonNull
  public final TextView textViewForecaset01Visibility;

  @NonNull
  public final TextView textViewForecaset02Temp;

  /**
   * Typed ImageView like textViewForecaset01Time, so it offers image methods and not text methods.
   */
  @NonNull
  public final ImageView textViewForecaset02Time;

  @NonNull
  public final TextView textViewForecaset02Visibility;

  @NonNull
  public final TextView textViewForecaset03Temp;

  /**
   * Also typed ImageView, matching the other two Forecaset Time fields and the type used for it in
   * bind.
   */
  @NonNull
  public final ImageView textViewForecaset03Time;

  @NonNull
  public final TextView textViewForecaset03Visibility;

  @NonNull
  public final TextView textViewFuelUnit;

  /**
   * Typed ImageView, like imageViewGps above, so both GPS fields take drawables, not text.
   */
  @NonNull
  public final ImageView textViewGps;

  @NonNull
  public final TextView textViewIn;

  @NonNull
  public final TextView textViewMapfilename;

  @NonNull
  public final TextView textViewMapvalue;

  @NonNull
  public final TextView textViewOut;

  @NonNull
  public final TextView textViewSpeedUnit;

  @NonNull
  public final TextView textViewSunrise;

  @NonNull
  public final TextView textViewSunset;

  @NonNull
  public final TextView textViewVehiclespeed;

  @NonNull
  public final TextView textViewVoltage;

  @NonNull
  public final TextView textViewVoltageName;

  @NonNull
  public final TextView textViewWatertemp;

  @NonNull
  public final TextView textViewWatertempName;

  /**
   * Typed as plain View, so any kind of view under R.id.viewForCushion passes the lookup in bind
   * and only View methods are available without a cast.
   */
  @NonNull
  public final View viewForCushion;

  private FragmentMonitorBinding(@NonNull ConstraintLayout rootView,
      @NonNull EngineSpeedMeterView EngineSpeedMeterView, @NonNull ImageView ImageViewAngle,
      @NonNull Button buttonClear, @NonNull Button buttonCloseOneCushion,
      @NonNull FrameLayout frameLayoutCover, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineHorizontalCenter, @NonNull Guideline guidelineHorizontalEngine,
      @NonNull Guideline guidelineHorizontalMap, @NonNull Guideline guidelineHorizontalParamStart,
      @NonNull Guideline guidelineHorizontalWeather1,
      @NonNull Guideline guidelineHorizontalWeather2,
      @NonNull Guideline guidelineHorizontalWeather3,
      @NonNull Guideline guidelineHorizontalWeather4,
      @NonNull Guideline guidelineVerticalCcuParamStart,
      @NonNull Guideline guidelineVerticalCenter,
      @NonNull Guideline guidelineVerticalEngineSpeedMeterEnd,
      @NonNull Guideline guidelineVerticalSpeedUnitStart,
      @NonNull Guideline guidelineVerticalThrottle, @NonNull Guideline guidelineVerticalWeather1,
      @NonNull Guideline guidelineVerticalWeather2, @NonNull ImageView imageViewBatteryIcon,
      @NonNull ImageView imageViewEgspeed, @NonNull ImageView imageViewForecaset01Icon,
      @NonNull ImageView imageViewForecaset02Icon, @NonNull ImageView imageViewForecaset03Icon,
      @NonNull ImageView imageViewGps, @NonNull ImageView imageViewSunsetSunriseIcon,
      @NonNull ConstraintLayout layoutBottom, @NonNull TextView textViewAccumulatedfuelcons,
      @NonNull TextView textViewAirtemp, @NonNull TextView textViewAirtempName,
      @NonNull TextView textViewBattery, @NonNull TextView textViewClear,
      @NonNull TextView textViewClock, @NonNull TextView textViewClockName,
      @NonNull TextView textViewEgspeed, @NonNull TextView textViewForecaset01Temp,
      @NonNull ImageView textViewForecaset01Time,
      @NonNull TextView textViewForecaset01Visibility,
      @NonNull TextView textViewForecaset02Temp, @NonNull ImageView textViewForecaset02Time,
      @NonNull TextView textViewForecaset02Visibility,
      @NonNull TextView textViewForecaset03Temp, @NonNull ImageView textViewForecaset03Time,
      @NonNull TextView textViewForecaset03Visibility, @NonNull TextView textViewFuelUnit,
      @NonNull ImageView textViewGps, @NonNull TextView textViewIn,
      @NonNull TextView textViewMapfilename, @NonNull TextView textViewMapvalue,
      @NonNull TextView textViewOut, @NonNull TextView textViewSpeedUnit,
      @NonNull TextView textViewSunrise, @NonNull TextView textViewSunset,
      @NonNull TextView textViewVehiclespeed, @NonNull TextView textViewVoltage,
      @NonNull TextView textViewVoltageName, @NonNull TextView textViewWatertemp,
      @NonNull TextView textViewWatertempName, @NonNull View viewForCushion) {
    // Every field is final, so each must be assigned here exactly once; a new field needs both a
    // parameter and an assignment, or the class does not compile.
    this.rootView = rootView;
    this.EngineSpeedMeterView = EngineSpeedMeterView;
    this.ImageViewAngle = ImageViewAngle;
    this.buttonClear = buttonClear;
    this.buttonCloseOneCushion = buttonCloseOneCushion;
    this.frameLayoutCover = frameLayoutCover;
    this.guidelineBottom = guidelineBottom;
    this.guidelineHorizontalCenter = guidelineHorizontalCenter;
    this.guidelineHorizontalEngine = guidelineHorizontalEngine;
    this.guidelineHorizontalMap = guidelineHorizontalMap;
    this.guidelineHorizontalParamStart = guidelineHorizontalParamStart;
    this.guidelineHorizontalWeather1 = guidelineHorizontalWeather1;
    this.guidelineHorizontalWeather2 = guidelineHorizontalWeather2;
    this.guidelineHorizontalWeather3 = guidelineHorizontalWeather3;
    this.guidelineHorizontalWeather4 = guidelineHorizontalWeather4;
    this.guidelineVerticalCcuParamStart = guidelineVerticalCcuParamStart;
    this.guidelineVerticalCenter = guidelineVerticalCenter;
    this.guidelineVerticalEngineSpeedMeterEnd = guidelineVerticalEngineSpeedMeterEnd;
    this.guidelineVerticalSpeedUnitStart = guidelineVerticalSpeedUnitStart;
    this.guidelineVerticalThrottle = guidelineVerticalThrottle;
    this.guidelineVerticalWeather1 = guidelineVerticalWeather1;
    this.guidelineVerticalWeather2 = guidelineVerticalWeather2;
    this.imageViewBatteryIcon = imageViewBatteryIcon;
    this.imageViewEgspeed = imageViewEgspeed;
    this.imageViewForecaset01Icon = imageViewForecaset01Icon;
    this.imageViewForecaset02Icon = imageViewForecaset02Icon;
    this.imageViewForecaset03Icon = imageViewForecaset03Icon;
    this.imageViewGps = imageViewGps;
    this.imageViewSunsetSunriseIcon = imageViewSunsetSunriseIcon;
    this.layoutBottom = layoutBottom;
    this.textViewAccumulatedfuelcons = textViewAccumulatedfuelcons;
    this.textViewAirtemp = textViewAirtemp;
    this.textViewAirtempName = textViewAirtempName;
    this.textViewBattery = textViewBattery;
    this.textViewClear = textViewClear;
    this.textViewClock = textViewClock;
    this.textViewClockName = textViewClockName;
    this.textViewEgspeed = textViewEgspeed;
    this.textViewForecaset01Temp = textViewForecaset01Temp;
    this.textViewForecaset01Time = textViewForecaset01Time;
    this.textViewForecaset01Visibility = textViewForecaset01Visibility;
    this.textViewForecaset02Temp = textViewForecaset02Temp;
    this.textViewForecaset02Time = textViewForecaset02Time;
    this.textViewForecaset02Visibility = textViewForecaset02Visibility;
    this.textViewForecaset03Temp = textViewForecaset03Temp;
    this.textViewForecaset03Time = textViewForecaset03Time;
    this.textViewForecaset03Visibility = textViewForecaset03Visibility;
    this.textViewFuelUnit = textViewFuelUnit;
    this.textViewGps = textViewGps;
    this.textViewIn = textViewIn;
    this.textViewMapfilename = textViewMapfilename;
    this.textViewMapvalue = textViewMapvalue;
    this.textViewOut = textViewOut;
    this.textViewSpeedUnit = textViewSpeedUnit;
    this.textViewSunrise = textViewSunrise;
    this.textViewSunset = textViewSunset;
    this.textViewVehiclespeed = textViewVehiclespeed;
    this.textViewVoltage = textViewVoltage;
    this.textViewVoltageName = textViewVoltageName;
    this.textViewWatertemp = textViewWatertemp;
    this.textViewWatertempName = textViewWatertempName;
    this.viewForCushion = viewForCushion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was passed to bind, not a new view, so adding it to a
    // container or returning it from a fragment uses the already bound tree.
    return rootView;
  }

  @NonNull
  public static FragmentMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the layout_
    // attributes on the layout's root element are ignored. The three-argument overload with a real
    // parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so that LayoutInflater returns the inflated root rather than parent,
    // which bind needs. parent is still used to create the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_monitor, parent, false);
    // Attaching is done by hand after inflation, which gives the same result as attachToRoot true
    // while still keeping the root view in hand for bind.
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // addView has already run, so if a required view is missing, bind throws after the root has
    // been added to parent.
    return bind(root);
  }

  /**
   * Can bind any already inflated view, not only one made by inflate. The root must be a
   * ConstraintLayout (it is cast at the end) and must contain a view for every required id, or
   * this method throws.
   */
  @NonNull
  public static FragmentMonitorBinding bind(@NonNull View rootView) {
    // Every lookup leaves the block with the id of the first view that is missing.
    int id;
    // id needs no initializer: the block's first statement assigns it, so it is definitely
    // assigned by the time any break happens. The block ends in a return, so the code after it
    // runs only after a break.
    missingId: {
      // id is set before each lookup so that a break carries the id that failed. Trace: if
      // buttonClear is missing, the first two lookups succeed, id becomes R.id.buttonClear, that
      // lookup returns null, and the message names buttonClear.
      id = R.id.EngineSpeedMeterView;
      // findChildViewById is generic, so the cast to the local variable's type happens at this
      // assignment; a view of an unrelated class under this id throws ClassCastException here.
      EngineSpeedMeterView EngineSpeedMeterView = ViewBindings.findChildViewById(rootView, id);
      if (EngineSpeedMeterView == null) {
        // Breaking skips all later lookups and the constructor call, going straight to the
        // exception below with id still holding the failing value.
        break missingId;
      }

      // Lookups run in this fixed sequence, so when several ids are missing, the one reported is
      // the first in this order, not the first in the layout file.
      id = R.id.ImageViewAngle;
      ImageView ImageViewAngle = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewAngle == null) {
        break missingId;
      }

      id = R.id.buttonClear;
      Button buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.buttonCloseOneCushion;
      Button buttonCloseOneCushion = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseOneCushion == null) {
        break missingId;
      }

      id = R.id.frameLayoutCover;
      FrameLayout frameLayoutCover = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutCover == null) {
        break missingId;
      }

      // Guidelines are required like every other view; a layout without this guideline fails
      // binding even though nothing else in this method uses it.
      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalCenter;
      Guideline guidelineHorizontalCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalCenter == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalEngine;
      Guideline guidelineHorizontalEngine = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalEngine == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalMap;
      Guideline guidelineHorizontalMap = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalMap == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalParamStart;
      Guideline guidelineHorizontalParamStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalParamStart == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalWeather1;
      Guideline guidelineHorizontalWeather1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalWeather1 == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalWeather2;
      Guideline guidelineHorizontalWeather2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalWeather2 == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalWeather3;
      Guideline guidelineHorizontalWeather3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalWeather3 == null) {
        break missingId;
      }

      id = R.id.guidelineHorizontalWeather4;
      Guideline guidelineHorizontalWeather4 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontalWeather4 == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalCcuParamStart;
      Guideline guidelineVerticalCcuParamStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalCcuParamStart == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalCenter;
      Guideline guidelineVerticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalCenter == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalEngineSpeedMeterEnd;
      Guideline guidelineVerticalEngineSpeedMeterEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalEngineSpeedMeterEnd == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalSpeedUnitStart;
      Guideline guidelineVerticalSpeedUnitStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalSpeedUnitStart == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalThrottle;
      Guideline guidelineVerticalThrottle = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalThrottle == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalWeather1;
      Guideline guidelineVerticalWeather1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalWeather1 == null) {
        break missingId;
      }

      id = R.id.guidelineVerticalWeather2;
      Guideline guidelineVerticalWeather2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVerticalWeather2 == null) {
        break missingId;
      }

      id = R.id.imageViewBatteryIcon;
      ImageView imageViewBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBatteryIcon == null) {
        break missingId;
      }

      id = R.id.imageViewEgspeed;
      ImageView imageViewEgspeed = ViewBindings.findChildViewById(rootView, id);
      if (imageViewEgspeed == null) {
        break missingId;
      }

      id = R.id.imageViewForecaset01Icon;
      ImageView imageViewForecaset01Icon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewForecaset01Icon == null) {
        break missingId;
      }

      id = R.id.imageViewForecaset02Icon;
      ImageView imageViewForecaset02Icon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewForecaset02Icon == null) {
        break missingId;
      }

      id = R.id.imageViewForecaset03Icon;
      ImageView imageViewForecaset03Icon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewForecaset03Icon == null) {
        break missingId;
      }

      id = R.id.imageViewGps;
      ImageView imageViewGps = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGps == null) {
        break missingId;
      }

      id = R.id.imageViewSunsetSunriseIcon;
      ImageView imageViewSunsetSunriseIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSunsetSunriseIcon == null) {
        break missingId;
      }

      // Looked up as ConstraintLayout, so this id must belong to a ConstraintLayout or a subclass
      // of it.
      id = R.id.layoutBottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.textViewAccumulatedfuelcons;
      TextView textViewAccumulatedfuelcons = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccumulatedfuelcons == null) {
        break missingId;
      }

      id = R.id.textViewAirtemp;
      TextView textViewAirtemp = ViewBindings.findChildViewById(rootView, id);
      if (textViewAirtemp == null) {
        break missingId;
      }

      id = R.id.textViewAirtempName;
      TextView textViewAirtempName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAirtempName == null) {
        break missingId;
      }

      id = R.id.textViewBattery;
      TextView textViewBattery = ViewBindings.findChildViewById(rootView, id);
      if (textViewBattery == null) {
        break missingId;
      }

      id = R.id.textViewClear;
      TextView textViewClear = ViewBindings.findChildViewById(rootView, id);
      if (textViewClear == null) {
        break missingId;
      }

      id = R.id.textViewClock;
      TextView textViewClock = ViewBindings.findChildViewById(rootView, id);
      if (textViewClock == null) {
        break missingId;
      }

      id = R.id.textViewClockName;
      TextView textViewClockName = ViewBindings.findChildViewById(rootView, id);
      if (textViewClockName == null) {
        break missingId;
      }

      id = R.id.textViewEgspeed;
      TextView textViewEgspeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewEgspeed == null) {
        break missingId;
      }

      id = R.id.textViewForecaset01Temp;
      TextView textViewForecaset01Temp = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset01Temp == null) {
        break missingId;
      }

      id = R.id.textViewForecaset01Time;
      // The local variable is an ImageView, matching the field type, so the layout must put an
      // ImageView under this id even though its name starts with textView.
      ImageView textViewForecaset01Time = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset01Time == null) {
        break missingId;
      }

      id = R.id.textViewForecaset01Visibility;
      TextView textViewForecaset01Visibility = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset01Visibility == null) {
        break missingId;
      }

      id = R.id.textViewForecaset02Temp;
      TextView textViewForecaset02Temp = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset02Temp == null) {
        break missingId;
      }

      id = R.id.textViewForecaset02Time;
      ImageView textViewForecaset02Time = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset02Time == null) {
        break missingId;
      }

      id = R.id.textViewForecaset02Visibility;
      TextView textViewForecaset02Visibility = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset02Visibility == null) {
        break missingId;
      }

      id = R.id.textViewForecaset03Temp;
      TextView textViewForecaset03Temp = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset03Temp == null) {
        break missingId;
      }

      id = R.id.textViewForecaset03Time;
      ImageView textViewForecaset03Time = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset03Time == null) {
        break missingId;
      }

      id = R.id.textViewForecaset03Visibility;
      TextView textViewForecaset03Visibility = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecaset03Visibility == null) {
        break missingId;
      }

      id = R.id.textViewFuelUnit;
      TextView textViewFuelUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewFuelUnit == null) {
        break missingId;
      }

      id = R.id.textViewGps;
      // Fetched as ImageView, like the Forecaset Time views, so a TextView under this id would
      // throw ClassCastException.
      ImageView textViewGps = ViewBindings.findChildViewById(rootView, id);
      if (textViewGps == null) {
        break missingId;
      }

      id = R.id.textViewIn;
      TextView textViewIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewIn == null) {
        break missingId;
      }

      id = R.id.textViewMapfilename;
      TextView textViewMapfilename = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapfilename == null) {
        break missingId;
      }

      id = R.id.textViewMapvalue;
      TextView textViewMapvalue = ViewBindings.findChildViewById(rootView, id);
      if (textViewMapvalue == null) {
        break missingId;
      }

      id = R.id.textViewOut;
      TextView textViewOut = ViewBindings.findChildViewById(rootView, id);
      if (textViewOut == null) {
        break missingId;
      }

      id = R.id.textViewSpeedUnit;
      TextView textViewSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewSpeedUnit == null) {
        break missingId;
      }

      id = R.id.textViewSunrise;
      TextView textViewSunrise = ViewBindings.findChildViewById(rootView, id);
      if (textViewSunrise == null) {
        break missingId;
      }

      id = R.id.textViewSunset;
      TextView textViewSunset = ViewBindings.findChildViewById(rootView, id);
      if (textViewSunset == null) {
        break missingId;
      }

      id = R.id.textViewVehiclespeed;
      TextView textViewVehiclespeed = ViewBindings.findChildViewById(rootView, id);
      if (textViewVehiclespeed == null) {
        break missingId;
      }

      id = R.id.textViewVoltage;
      TextView textViewVoltage = ViewBindings.findChildViewById(rootView, id);
      if (textViewVoltage == null) {
        break missingId;
      }

      id = R.id.textViewVoltageName;
      TextView textViewVoltageName = ViewBindings.findChildViewById(rootView, id);
      if (textViewVoltageName == null) {
        break missingId;
      }

      id = R.id.textViewWatertemp;
      TextView textViewWatertemp = ViewBindings.findChildViewById(rootView, id);
      if (textViewWatertemp == null) {
        break missingId;
      }

      id = R.id.textViewWatertempName;
      TextView textViewWatertempName = ViewBindings.findChildViewById(rootView, id);
      if (textViewWatertempName == null) {
        break missingId;
      }

      id = R.id.viewForCushion;
      // The last and broadest lookup: as a plain View, anything found under this id is accepted.
      View viewForCushion = ViewBindings.findChildViewById(rootView, id);
      if (viewForCushion == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast to ConstraintLayout comes
      // after all lookups, so a root of another type throws ClassCastException only once every
      // child has been found. The arguments must follow the constructor's parameter order exactly.
      return new FragmentMonitorBinding((ConstraintLayout) rootView, EngineSpeedMeterView,
          ImageViewAngle, buttonClear, buttonCloseOneCushion, frameLayoutCover, guidelineBottom,
          guidelineHorizontalCenter, guidelineHorizontalEngine, guidelineHorizontalMap,
          guidelineHorizontalParamStart, guidelineHorizontalWeather1, guidelineHorizontalWeather2,
          guidelineHorizontalWeather3, guidelineHorizontalWeather4, guidelineVerticalCcuParamStart,
          guidelineVerticalCenter, guidelineVerticalEngineSpeedMeterEnd,
          guidelineVerticalSpeedUnitStart, guidelineVerticalThrottle, guidelineVerticalWeather1,
          guidelineVerticalWeather2, imageViewBatteryIcon, imageViewEgspeed,
          imageViewForecaset01Icon, imageViewForecaset02Icon, imageViewForecaset03Icon,
          imageViewGps, imageViewSunsetSunriseIcon, layoutBottom, textViewAccumulatedfuelcons,
          textViewAirtemp, textViewAirtempName, textViewBattery, textViewClear, textViewClock,
          textViewClockName, textViewEgspeed, textViewForecaset01Temp, textViewForecaset01Time,
          textViewForecaset01Visibility, textViewForecaset02Temp, textViewForecaset02Time,
          textViewForecaset02Visibility, textViewForecaset03Temp, textViewForecaset03Time,
          textViewForecaset03Visibility, textViewFuelUnit, textViewGps, textViewIn,
          textViewMapfilename, textViewMapvalue, textViewOut, textViewSpeedUnit, textViewSunrise,
          textViewSunset, textViewVehiclespeed, textViewVoltage, textViewVoltageName,
          textViewWatertemp, textViewWatertempName, viewForCushion);
    }
    // This turns the numeric id into its full resource name in the form "package:type/entry", so
    // the message reads for example "Missing required view with ID:
    // telbetor.powertuner:id/buttonClear".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException rather than returning null, so callers never receive a
    // binding with empty fields; the message holds the resource name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
