/*
 * Question screen pinned to type 6, sent without chapter, paper or terms filters.
 */
package com.sylera.activity;

public class FlagRecognitionActivity extends QuestionsActivity {

	@Override
	protected int questionsType() {
		return 6;
	}

	@Override
	protected String getTitleText() {
		return "我的收藏";
	}
}
