/*
 * Binds SettingsActivity's three view fields and its click handlers by id. inject looks up each
 * view by id, casts and stores the fields, and attaches debounced listeners that call the target's
 * matching method. reset only sets the fields back to null.
 */
package com.sylera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvovex.categoryId_1.R;

/**
 * Typed on T so the same binder also works for subclasses of SettingsActivity.
 */
public class SettingsActivity$$ViewInjector<T extends SettingsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error that ButterKnife raises when the required view
    // is not found.
    view = finder.findRequiredView(source, R.id.settings_dayNightToggle, "field 'dayNightToggle'");
    target.dayNightToggle = finder.castView(view, R.id.settings_dayNightToggle, "field 'dayNightToggle'");
    view = finder.findRequiredView(source, R.id.settings_save, "field 'saveToggle'");
    target.saveToggle = finder.castView(view, R.id.settings_save, "field 'saveToggle'");
    // The city row is both stored as a field and given a click handler.
    view = finder.findRequiredView(source, R.id.settings_city, "field 'settingsCity' and method 'city'");
    target.settingsCity = finder.castView(view, R.id.settings_city, "field 'settingsCity'");
    // The debouncing listener drops repeated clicks that arrive before the first one has been
    // handled, so a double tap opens only one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.city();
        }
      });
    // The view variable is reused, and these rows only get a click handler, with no field.
    view = finder.findRequiredView(source, R.id.settings_info, "method 'info'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.info();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_password, "method 'password'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.password();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_cache, "method 'cache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cache();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_grade, "method 'grade'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.grade();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_feedback, "method 'feedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.feedback();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_update, "method 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.update();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_about, "method 'about'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.about();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_exit, "method 'exit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.exit();
        }
      });
    view = finder.findRequiredView(source, R.id.settings_back, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.dayNightToggle = null;
    target.saveToggle = null;
    target.settingsCity = null;
  }
}
