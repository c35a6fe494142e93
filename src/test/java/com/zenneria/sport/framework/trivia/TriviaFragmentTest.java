/*
 * Checks the trivia tab: a question drawn from the feed, the verdict shown after an answer, the
 * move to the next question, an answer carried across leaving and returning to the app, and the
 * summary reached from the featured news tile. The answer helper finds the shown question in
 * CachedRequestManager.getTrivia() and taps a choice that matches or does not match its answer.
 * Each test sets the cached trivia with setTrivia before the quiz opens.
 */
package com.zenneria.sport.framework.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.SportTabs;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Trivia;
import com.zenneria.sport.framework.news.NewsFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class TriviaFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	/**
	 * The four answer ids, looked up only inside the flipper page currently shown.
	 */
	private static final int[] CHOICES = { R.id.trivia_answer1, R.id.trivia_answer2, R.id.trivia_answer3, R.id.trivia_answer4 };

	private static String text(Framework framework, int id)
	{
		return ((TextView) framework.findViewById(id)).getText().toString();
	}

	/** Taps the right or a wrong choice of the question shown and returns the verdict shown. */
	private static String answer(Framework framework, boolean right)
	{
		// Choices come from the current page only, so a choice on another flipper page is never
		// tapped.
		View page = ((ViewFlipper) framework.findViewById(R.id.answer_flipper)).getCurrentView();
		String question = text(framework, R.id.trivia_question_text);
		for (Trivia item : CachedRequestManager.getTrivia())
		{
			// The question test sits in the loop condition, so an item with another question ends
			// the inner loop at once.
			for (int i = 0; item.question.equals(question) && i < CHOICES.length; i++)
			{
				TextView choice = (TextView) page.findViewById(CHOICES[i]);
				// equalsIgnoreCase lets the choice's text differ in case from the stored answer;
				// with right false, the first choice that does not match is tapped.
				if (choice.getText().toString().equalsIgnoreCase(item.answer) == right)
				{
					choice.performClick();
					// the verdict reads on its panel: its colour is not the panel's
					int panel = ((GradientDrawable) framework.findViewById(R.id.trivia_question_response).getBackground()).getColor().getDefaultColor();
					assertNotEquals(panel, ((TextView) framework.findViewById(R.id.trivia_question_result_response)).getCurrentTextColor());
					return text(framework, R.id.trivia_question_result_response);
				}
			}
		}
		// Null when no cached question matches the text shown or no choice fits.
		return null;
	}

	@Test
	public void theTabDrawsAQuestionFromTheFeedScoresTheAnswerAndMovesOn() throws Exception
	{
		// Emptying the cached trivia first makes the tab draw its questions from the feed.
		CachedRequestManager.setTrivia(new ArrayList<Trivia>(), 0);
		Framework framework = TabTests.openTab(R.id.trivia);
		TabTests.waitUntil(() -> framework.findViewById(R.id.trivia_main_layout).getVisibility() == View.VISIBLE);
		// The label is the question string followed by the question number, starting at 1.
		assertEquals(framework.getString(R.string.trivia_question_string) + 1, text(framework, R.id.trivia_question_label));

		assertEquals(framework.getString(R.string.question_response_right), answer(framework, true));
		// After a right answer the label moves on to question 2.
		TabTests.waitUntil(() -> text(framework, R.id.trivia_question_label).endsWith("2"));
	}

	@Test
	public void anAnswerGivenBeforeLeavingTheAppMovesOnWhenItReturns() throws Exception
	{
		SportTabs.resetRequests();
		CachedRequestManager.setTrivia(new ArrayList<Trivia>(), 0);
		ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
		Framework framework = controller.get();
		framework.findViewById(R.id.trivia).performClick();
		TabTests.idle();
		TabTests.waitUntil(() -> framework.findViewById(R.id.trivia_main_layout).getVisibility() == View.VISIBLE);

		answer(framework, true);
		// The app is left and brought back after the answer, and the quiz must still move on to
		// question 2.
		controller.pause().stop().restart().resume();
		TabTests.waitUntil(() -> text(framework, R.id.trivia_question_label).endsWith("2"));
	}

	@Test
	public void theFeaturedTileOpensTheQuizAndItsLastAnswerShowsTheSummary() throws Exception
	{
		Framework framework = TabTests.start();
		TabTests.waitUntil(() -> CachedRequestManager.getTrivia() != null);
		// Only the first question is kept, so one answer ends the quiz.
		CachedRequestManager.setTrivia(new ArrayList<Trivia>(CachedRequestManager.getTrivia().subList(0, 1)), 0);
		NewsFragmentTest.tapTile(framework, Trivia.class);
		assertTrue(framework.getSupportFragmentManager().findFragmentById(R.id.main_view) instanceof TriviaFragment);

		// A wrong answer shows the wrong verdict and leaves the score at 0.
		assertEquals(framework.getString(R.string.question_response_wrong), answer(framework, false));
		ViewFlipper quiz = (ViewFlipper) framework.findViewById(R.id.trivia_flipper);
		TabTests.waitUntil(() -> quiz.getDisplayedChild() == 1);
		// The summary reads the score, the "of" string and the question count, with two spaces on
		// each side of the string, e.g. "0  of  1".
		assertEquals("0  " + framework.getString(R.string.trivia_of) + "  1", text(framework, R.id.trivia_score_result));
	}
}
