/*
 * Question screen pinned to type 5, sent without chapter, paper or terms filters.
 */
package com.sylera.activity;

public class ErrorRecognitionActivity extends QuestionsActivity {

	@Override
	protected int questionsType() {
		return 5;
	}

	@Override
	protected String getTitleText() {
		return "我的错题";
	}
}
