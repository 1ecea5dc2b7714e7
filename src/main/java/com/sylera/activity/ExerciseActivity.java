/*
 * Question screen pinned to type 7, sent without chapter, paper or terms filters.
 */
package com.sylera.activity;

public class ExerciseActivity extends QuestionsActivity {

	@Override
	protected int questionsType() {
		return 7;
	}

	@Override
	protected String getTitleText() {
		return "我的历史";
	}
}
