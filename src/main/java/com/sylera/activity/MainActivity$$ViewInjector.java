/*
 * Binds MainActivity's nine home-screen buttons to their click methods in ButterKnife's injector
 * form. Each view is looked up by id as required, and a DebouncingOnClickListener calls the
 * matching public method on the target. The ids and method names mirror the @OnClick annotations
 * in MainActivity, so renaming either side must be repeated here. reset is empty, so listeners are
 * never unbound.
 */
package com.sylera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melvovex.categoryId_1.R;

public class MainActivity$$ViewInjector<T extends MainActivity>  implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for each lookup because each listener keeps the target, not the
		// view.
		View view;
		view = finder.findRequiredView(source, R.id.main_section, "method 'section'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				// The debouncing listener suppresses rapid repeat clicks before doClick forwards
				// to the target.
				@Override public void doClick(View view) {
					target.section();
				}
			});
		view = finder.findRequiredView(source, R.id.main_topic, "method 'topic'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.topic();
				}
			});
		view = finder.findRequiredView(source, R.id.main_scroll, "method 'scroll'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.scroll();
				}
			});
		view = finder.findRequiredView(source, R.id.main_pay, "method 'pay'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.pay();
				}
			});
		view = finder.findRequiredView(source, R.id.main_change, "method 'change'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.change();
				}
			});
		view = finder.findRequiredView(source, R.id.main_menu, "method 'menu'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.menu();
				}
			});
		view = finder.findRequiredView(source, R.id.main_error, "method 'error'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.error();
				}
			});
		view = finder.findRequiredView(source, R.id.main_fav, "method 'fav'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.fav();
				}
			});
		view = finder.findRequiredView(source, R.id.main_history, "method 'history'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.history();
				}
			});
	}

	/**
	 * Left empty because no view fields are stored on the target, so nothing needs clearing.
	 */
	@Override
	public void reset(T target) {
	}
}
