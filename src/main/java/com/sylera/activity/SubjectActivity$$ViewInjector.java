/*
 * Binds SubjectActivity's views through ButterKnife: inject looks up the list view and stores it
 * in subjectList, then puts a debouncing click listener on the back view that calls back(). reset
 * clears only subjectList.
 */
package com.sylera.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvovex.categoryId_1.R;

public class SubjectActivity$$ViewInjector<T extends SubjectActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the member in the error ButterKnife raises when the id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.subject_list, "field 'subjectList'");
    target.subjectList = finder.castView(view, R.id.subject_list, "field 'subjectList'");
    view = finder.findRequiredView(source, R.id.subject_back, "method 'back'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View view) {
            target.back();
          }
        });
  }

  @Override public void reset(T target) {
    target.subjectList = null;
  }
}
