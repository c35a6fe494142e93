/*
 * Runs a timed multiple-choice quiz over trivia items from a cache, starting a request and waiting
 * for an update broadcast when the cache is empty. A round draws distinct random questions up to a
 * pool size. Each answer click locks the choices, colors the right and wrong rows, flips to a
 * result face and schedules a Timer task. On the UI thread, that task flips back, moves to the
 * next answer page and loads the next question, or shows the score summary once the pool is used
 * up. The receiver is registered only while resumed, and the timer is cancelled on stop and
 * rescheduled on start if an advance was still due.
 */
package com.zenneria.sport.framework.trivia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Trivia;
import com.zenneria.sport.framework.networkservices.RequestTrivia;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TriviaFragment extends Fragment implements View.OnClickListener
{
	private View _mainView;
	private TextView _questionLabelView;
	private TextView _questionView;
	private TextView _choice1View;
	private LinearLayout _choice1ViewRow;
	private TextView _choice2View;
	private LinearLayout _choice2ViewRow;
	private TextView _choice3View;
	private LinearLayout _choice3ViewRow;
	private TextView _choice4View;
	private LinearLayout _choice4ViewRow;
	/**
	 * Question on screen, read by onClick and getRightAnswerIndex; null until populateTrivia first
	 * loads one.
	 */
	private Trivia _currentQuestion;
	/**
	 * Fires NextQuestionTask on its own thread after each answer; onStop and onDestroy cancel it
	 * and set it to null, so onStart can tell that none is running.
	 */
	private Timer _NextQuestionTimer;
	/**
	 * Correct answers in the current round; reset by generateRandomQuestionPool and shown by
	 * showSummary.
	 */
	private int _correctAns;
	/**
	 * True from an answer click until NextQuestionTask starts, so onStart can reschedule an
	 * advance whose timer onStop cancelled; volatile because the timer thread clears it.
	 */
	private volatile boolean _advancePending;
	
	private ViewFlipper answerViewFlipper;
	private ViewFlipper questionviewFlipper;
	/**
	 * Current answer page, from which the choice views and row layouts are looked up.
	 */
	private View selectedAnswerView;
	private View questionResponseLayout;
	private TextView questionResultView;
	
	private ProgressBar mLargePM=null;
	
	/**
	 * Returns the zero-based slot of the first choice equal to the answer ignoring case, so a
	 * duplicated choice resolves to the earlier slot; -1 means no question or no matching choice,
	 * which leaves the right row unmarked and the result letter unset in onClick.
	 */
	public int getRightAnswerIndex()
	{
		if(_currentQuestion == null)
		{
			return -1;
		}
		if(_currentQuestion.choice1.equalsIgnoreCase(_currentQuestion.answer))
		{
			return 0;
		}
		else if(_currentQuestion.choice2.equalsIgnoreCase(_currentQuestion.answer))
		{
			return 1;
		}
		else if(_currentQuestion.choice3.equalsIgnoreCase(_currentQuestion.answer))
		{
			return 2;
		}
		else if(_currentQuestion.choice4.equalsIgnoreCase(_currentQuestion.answer))
		{
			return 3;
		}
		return -1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Handles a tap on any of the four choice views, which all share this listener.
	 */
	@Override
	public void onClick(View view) {
		
		try
		{

			// Choices are locked so a second tap can't score twice while the result shows;
			// NextQuestionTask turns them back on.
			_choice1View.setClickable(false);
			_choice2View.setClickable(false);
			_choice3View.setClickable(false);
			_choice4View.setClickable(false);
			selectedAnswerView = answerViewFlipper.getCurrentView();
			String answer = (String) ((TextView) view).getText();
			
			TextView resultResponse = (TextView) _mainView.findViewById(R.id.trivia_question_result_response);
			// Case is ignored, as in getRightAnswerIndex; a tap before any question has loaded
			// counts as wrong.
			if(_currentQuestion != null && answer.equalsIgnoreCase(_currentQuestion.answer))
			{
				_correctAns++;
				questionResponseLayout.setBackgroundResource(R.drawable.trivia_question_right_repeat);
				((View)view.getParent()).setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_correct_answer));
				resultResponse.setText(R.string.question_response_right);
				resultResponse.setTextAppearance(getActivity().getApplicationContext(), R.style.trivia_question_right_style);
				
			}
			else
			{
				questionResponseLayout.setBackgroundResource(R.drawable.trivia_question_wrong_repeat);
				resultResponse.setText(R.string.question_response_wrong);
				resultResponse.setTextAppearance(getActivity().getApplicationContext(), R.style.trivia_question_wrong_style);
				
				// On a wrong answer the right row is found on the current page and marked, then
				// the tapped view's parent is marked wrong; with index -1 only the wrong mark is
				// made.
				switch (getRightAnswerIndex())
				{
					case (0):
					{
						_choice1ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer1_row);
						 _choice1ViewRow.setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_correct_answer));
						 break;
					}
					case (1):
					{
						_choice2ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer2_row);
						 _choice2ViewRow.setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_correct_answer));
						 break;
					}
					case (2):
					{
						_choice3ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer3_row);
						 _choice3ViewRow.setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_correct_answer));
						 break;
					}
					case (3):
					{
						_choice4ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer4_row);
						 _choice4ViewRow.setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_correct_answer));
						 break;
					}
					default:
					{
						break;
					}
				}
				((View)view.getParent()).setBackgroundColor(getActivity().getResources().getColor(R.color.trivia_wrong_answer));
			}
			
			// Names the right answer by letter, so index 2 appends " C" to the response text; for
			// -1 the label keeps its earlier text.
			switch (getRightAnswerIndex())
			{
				case (0):
				{
					questionResultView.setText(getActivity().getResources().getString(R.string.question_response_text) + " A");
					break;
				}
				case (1):
				{
					 questionResultView.setText(getActivity().getResources().getString(R.string.question_response_text) + " B");
					 break;
				}
				case (2):
				{
					 questionResultView.setText(getActivity().getResources().getString(R.string.question_response_text) + " C");
					 break;
				}
				case (3):
				{
					 questionResultView.setText(getActivity().getResources().getString(R.string.question_response_text) + " D");
					 break;
				}
				default:
				{
					
					break;
				}
			}
			
			// Moves from the question face to the result face; NextQuestionTask calls showPrevious
			// to return.
			questionviewFlipper.showNext();
			
			// Any earlier pending advance is dropped so only one task is scheduled at a time.
			if(_NextQuestionTimer != null)
			{
				_NextQuestionTimer.cancel();
			}
			_advancePending = true;
			_NextQuestionTimer = new Timer();
			
			
			// The interval resource is in seconds; a value of 5 gives a delay of 5000 ms.
			int intervalTime = getResources().getInteger(R.integer.trivia_question_interval) * 1000;
			_NextQuestionTimer.schedule(new NextQuestionTask(),intervalTime);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wires up the views and shows cached trivia at once, or starts a request and leaves the
	 * progress bar up until mReceiver reports the update.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
				Bundle savedInstanceState)
	{	
		DebugUtils.Log.i("Zenneria TabRenderer","In onCreateView for fragment");
		_mainView = layoutInflater.inflate(R.layout.trivia_new, container, false);
		mLargePM = (ProgressBar) _mainView.findViewById(R.id.progress_bar);
	    
		
		
		
		mLargePM.setVisibility(View.VISIBLE);
		questionviewFlipper = (ViewFlipper) _mainView.findViewById(R.id.question_flipper);
		questionviewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_in));
		questionviewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_out));
		
		answerViewFlipper = (ViewFlipper) _mainView.findViewById(R.id.answer_flipper);
		answerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_in));
		answerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_out));
		 
		_questionLabelView = (TextView) _mainView.findViewById(R.id.trivia_question_label);
		_questionView = (TextView) _mainView.findViewById(R.id.trivia_question_text);
		questionResponseLayout = _mainView.findViewById(R.id.trivia_question_response);
		questionResultView = (TextView) _mainView.findViewById(R.id.trivia_question_result);
		// The choice views are taken from the answer page shown first; later pages are bound in
		// NextQuestionTask.
		selectedAnswerView = answerViewFlipper.getCurrentView();
		_choice1View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer1);
		_choice1View.setOnClickListener(this);
		_choice2View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer2);
		_choice2View.setOnClickListener(this);
		_choice3View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer3);
		_choice3View.setOnClickListener(this);
		_choice4View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer4);
		_choice4View.setOnClickListener(this);
		
		// The loaded list is kept in mTriviaItems so onResume can tell whether data still has to
		// be shown.
		mTriviaItems = CachedRequestManager.getTrivia();
		if (mTriviaItems != null){
			populateTrivia(); 
			mLargePM.setVisibility(View.GONE);
	
			_mainView.findViewById(R.id.trivia_main_layout).setVisibility(View.VISIBLE);
		} else
			RequestTrivia.start(container.getContext());
		
		return _mainView;
	}
	
	/**
	 * Runs when trivia or featured content is reported updated, and also directly from onResume;
	 * it never reads the intent, so a null one is fine.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mTriviaItems = CachedRequestManager.getTrivia();
			populateTrivia();
			mLargePM.setVisibility(View.GONE);

			_mainView.findViewById(R.id.trivia_main_layout).setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(getActivity().getString(R.string.ACTION_TRIVIA_UPDATED));
		filter.addAction(getActivity().getString(R.string.ACTION_FEATURED_UPDATED));
		getActivity().registerReceiver(mReceiver, filter);
		// A trivia update broadcast while paused was missed, so the cache is checked again.
		if (mTriviaItems == null && CachedRequestManager.getTrivia() != null)
		{
			mReceiver.onReceive(getActivity(), null);
		}
		FlurryAgent.onEvent(getString(R.string.flurry_trivia_screen_opened));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The catch covers a pause without a matching registration, which logs instead of
			// crashing.
			getActivity().unregisterReceiver(mReceiver);
		} catch(IllegalArgumentException ex) {
			Log.i("TriviaFragment", "Receiver was already unregistered");
		}
	}
	
	@Override
	public void onDestroy()
	{
		if(_NextQuestionTimer != null)
		{
			_NextQuestionTimer.cancel();
			_NextQuestionTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop()
	{
		// Cancelling drops the pending advance but leaves _advancePending set, so onStart can
		// schedule it again.
		if(_NextQuestionTimer != null)
		{
			_NextQuestionTimer.cancel();
			_NextQuestionTimer = null;
		}
		super.onStop();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// A fresh full interval is used, not the time left when the old timer was cancelled.
		if(_advancePending && _NextQuestionTimer == null)
		{
			_NextQuestionTimer = new Timer();
			_NextQuestionTimer.schedule(new NextQuestionTask(), getResources().getInteger(R.integer.trivia_question_interval) * 1000);
		}
	}
	
	/**
	 * Starts a new round: builds the pool, loads its first question and shows only non-empty
	 * choices; with no trivia items it does nothing.
	 */
	protected void populateTrivia()
	{	
		String questionTitle;
	
		if (generateRandomQuestionPool(getResources().getInteger(R.integer.trivia_number_of_question)))
		{
			_currentQuestion = getNextQuestion();
			// The label is the question string followed by the count, so the first question shows
			// the string with 1 appended.
			questionTitle = getActivity().getString(R.string.trivia_question_string)+_questionCount;
			_questionLabelView.setText(questionTitle);
			_questionView.setText(_currentQuestion.question);
	      	
			if(_currentQuestion.choice1.length() > 0)
	    	{
	    		_choice1View.setText(_currentQuestion.choice1);
	    		_choice1View.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		_choice1View.setVisibility(View.GONE);
	    	}
	    	
	    	if(_currentQuestion.choice2.length() > 0)
	    	{
	    		_choice2View.setText(_currentQuestion.choice2);
	       		_choice2View.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		_choice2View.setVisibility(View.GONE);
	    	}
	    	
	    	if(_currentQuestion.choice3.length() > 0)
	    	{
	    		_choice3View.setText(_currentQuestion.choice3);
	      		_choice3View.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		_choice3View.setVisibility(View.GONE);
	    	}
	    	
	    	if(_currentQuestion.choice4.length() > 0)
	    	{
	    		_choice4View.setText(_currentQuestion.choice4);
	       		_choice4View.setVisibility(View.VISIBLE);
	    	}
	    	else
	    	{
	    		_choice4View.setVisibility(View.GONE);
	    	}
		}
	}

	/**
	 * Trivia list from the cache; null until loaded.
	 */
	private ArrayList<Trivia> mTriviaItems;
	private int _currentQuestionIndex = 0;
	private Random _randomGenerator;
	/**
	 * Number of questions in this round, never more than the item count.
	 */
	private int _numofRandomQuestions = 0;
	/**
	 * Questions drawn so far in this round, counting the one on screen.
	 */
	private int _questionCount = 0;
	/**
	 * Indexes of items already drawn this round; only the keys matter.
	 */
	private Hashtable<Integer, Boolean> _questionTracker = new Hashtable<Integer, Boolean>();
	
	public TriviaFragment()
	{
		super();
	}
	
	/**
	 * Resets a round and returns whether there are items to draw from. The size is the request if
	 * it is positive and below the item count, otherwise every item: with 25 items, a request of
	 * 10 gives 10, and 0 or 30 gives 25.
	 */
	public boolean generateRandomQuestionPool (int requestedNumberofRandomQuestions)
	{
		boolean rtn = false;
		
		if (mTriviaItems!=null && mTriviaItems.size()!=0)
		{
			_questionTracker.clear();
			_randomGenerator = new Random();	  
		    int numOfTriviaItems = mTriviaItems.size();
		    
		    if ( requestedNumberofRandomQuestions>0 && requestedNumberofRandomQuestions < numOfTriviaItems)
		    {
		    	_numofRandomQuestions = requestedNumberofRandomQuestions;
		    }
		    else
		    {
		    	_numofRandomQuestions = numOfTriviaItems;
		    }
		    
		    _questionCount = 0;
		    _correctAns = 0;
		    rtn = true;
		}
		
		return rtn;
	}
	
	/**
	 * Draws a random unused item, marks its index, counts it and returns it; returns null with no
	 * items or before a pool has been generated.
	 */
	public Trivia getNextQuestion()
	{
		Trivia question = null;
		
		if (mTriviaItems != null && mTriviaItems.size()!=0 && _randomGenerator != null)
		{
			int numOfTriviaItems = mTriviaItems.size();
			_currentQuestionIndex = _randomGenerator.nextInt( numOfTriviaItems); 
			 
			// The first test holds whenever the tracker is no larger than the list, so the loop
			// draws again until it hits an index not used this round; callers keep draws at or
			// below the pool size through isEndOfGeneratedQuestions.
			while ( ( numOfTriviaItems >=_questionTracker.size()) && ( _questionTracker.get( _currentQuestionIndex) != null))
			{
				_currentQuestionIndex = _randomGenerator.nextInt( numOfTriviaItems); 
			}
			
			_questionTracker.put( _currentQuestionIndex,  true);
			++_questionCount;
			question = mTriviaItems.get(_currentQuestionIndex);
		}
		
		return question;
	}
	
	/**
	 * True once as many questions have been drawn as the pool holds; NextQuestionTask checks it
	 * before drawing.
	 */
	public boolean isEndOfGeneratedQuestions()
	{
		return (_questionCount >= _numofRandomQuestions);
	}
	
	/**
	 * Advances after the delay set in onClick; run is called on the Timer thread, so the view work
	 * is posted to the UI thread through _mainView.
	 */
	private final class NextQuestionTask extends TimerTask
	{
		public NextQuestionTask()
		{
			
		}

		@Override
		public void run()
		{
			// Cleared before posting, so a stop after this point does not reschedule the advance
			// in onStart.
			_advancePending = false;
			 _mainView.post(new Runnable()
	         {
				@Override
				public void run() 
				{
					
					try
					{
						if (!isEndOfGeneratedQuestions())
						{	
							// Returns to the question face and brings up the next answer page,
							// whose choice views are rebound below and whose row backgrounds are
							// cleared.
							questionviewFlipper.showPrevious();
							answerViewFlipper.showNext();
							selectedAnswerView = answerViewFlipper.getCurrentView();
                            // resetting choice1 view
							_choice1View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer1);
							_choice1View.setOnClickListener(TriviaFragment.this);
							_choice1ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer1_row);
							_choice1ViewRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
							 // resetting choice2 view

							_choice2View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer2);
							_choice2View.setOnClickListener(TriviaFragment.this);
							_choice2ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer2_row);
							_choice2ViewRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
							// resetting choice3 view

							_choice3View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer3);
							_choice3View.setOnClickListener(TriviaFragment.this);
							_choice3ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer3_row);
							_choice3ViewRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
							// resetting choice4 view

							_choice4View = (TextView) selectedAnswerView.findViewById(R.id.trivia_answer4);
							_choice4View.setOnClickListener(TriviaFragment.this);
							_choice4ViewRow = (LinearLayout) selectedAnswerView.findViewById(R.id.trivia_answer4_row);
							_choice4ViewRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
							
							// Unlike populateTrivia, this also sets the text of empty choices
							// before hiding them.
							_currentQuestion = getNextQuestion();
							String questionTitle = getActivity().getString(R.string.trivia_question_string)+_questionCount;
							_questionLabelView.setText(questionTitle);
							_questionView.setText(_currentQuestion.question);
							_choice1View.setText(_currentQuestion.choice1);
					       	_choice2View.setText(_currentQuestion.choice2);
						    _choice3View.setText(_currentQuestion.choice3);
					       	_choice4View.setText(_currentQuestion.choice4);
							_choice1View.setVisibility(_currentQuestion.choice1.length() > 0 ? View.VISIBLE : View.GONE);
							_choice2View.setVisibility(_currentQuestion.choice2.length() > 0 ? View.VISIBLE : View.GONE);
							_choice3View.setVisibility(_currentQuestion.choice3.length() > 0 ? View.VISIBLE : View.GONE);
							_choice4View.setVisibility(_currentQuestion.choice4.length() > 0 ? View.VISIBLE : View.GONE);
					        
					       	// Clicks are re-enabled only after the new question is on screen,
					       	// undoing the lock in onClick.
					       	_choice1View.setClickable(true);
							_choice2View.setClickable(true);
							_choice3View.setClickable(true);
							_choice4View.setClickable(true);
						}
						else
						{			
							showSummary();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Fills in the score and flips the outer trivia flipper to the summary page.
	 */
	private void showSummary()
	{
		LinearLayout _triviaSummaryLayout = (LinearLayout) _mainView.findViewById(R.id.trivia_summary_layout);
		TextView scoreResult = (TextView) _triviaSummaryLayout.findViewById(R.id.trivia_score_result);
		// The denominator is the pool size. For example, 7 correct answers of 10 show "7", the
		// trivia_of text and "10", separated by two spaces.
		scoreResult.setText( String.valueOf( _correctAns +"  "+ getActivity().getString(R.string.trivia_of) +"  " + _numofRandomQuestions ));
		ViewFlipper viewFlipper = (ViewFlipper) _mainView.findViewById(R.id.trivia_flipper);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.roll_left_out));
		viewFlipper.showNext();
	}
}
