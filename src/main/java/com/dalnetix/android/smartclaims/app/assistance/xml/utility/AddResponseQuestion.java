/*
 * Turns a filled-in form view tree into response objects. addToResponseView finds the root layout,
 * and addToResponseScreen dispatches each question row on its TypeElement tag. Each add method
 * then reads the row's view tags and text into a Question with ResponseAnswer entries. Every
 * handler appends its Question to the ResponseQuestions passed to the constructor, so repeated
 * calls accumulate rather than replace. The screen id from the form's ScrollId tag is kept in a
 * field and stamped on each Question, which lets ResponseQuestions.deleteQuestion drop that
 * screen's questions later.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utility;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer.AnswerType;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.AnswerQuestion;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.Question;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.ResponseAnswer;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.ResponseQuestions;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.TextQuestion;

import java.util.ArrayList;

public class AddResponseQuestion {

	/**
	 * Shared with the caller; this class only appends to its question list and never clears it.
	 */
	private ResponseQuestions mResponseQuestions;
	/**
	 * Set at the start of addToResponseView and read by every question builder, so the builders
	 * must run after it is assigned. It is null when the form has no ScrollId tag.
	 */
	private Integer mPantallaId;

	public AddResponseQuestion(ResponseQuestions mResponseQ) {
		this.mResponseQuestions = mResponseQ;
	}

	/**
	 * A null view does nothing. A ScrollView form and a LinearLayout form both keep the question
	 * rows inside a LinearLayout at child 0; any other view type fails the cast.
	 */
	public void addToResponseView(View mFormLayout) {

		if (mFormLayout != null) {
			mPantallaId = (Integer) mFormLayout
					.getTag(com.dalnetix.android.smartclaims.app.R.string.ScrollId);

			LinearLayout mLinearRoot;
			if (mFormLayout instanceof ScrollView) {
				mLinearRoot = (LinearLayout) ((ScrollView) mFormLayout)
						.getChildAt(0);
			} else {
				mLinearRoot = (LinearLayout) ((LinearLayout) mFormLayout)
						.getChildAt(0);
			}

			if (mLinearRoot != null) {
				addToResponseScreen(mLinearRoot);
			}
		}
	}

	private void addToResponseScreen(LinearLayout mLinearRoot) {
		// Each child of the root is one question row. Child 0 is the title TextView carrying the
		// question tags, and the inputs follow from child 1. A type not listed in the switch adds
		// nothing.
		for (int i = 0; i < mLinearRoot.getChildCount(); i++) {
			LinearLayout mLinearElement = (LinearLayout) mLinearRoot
					.getChildAt(i);
			AnswerType mAt = (AnswerType) mLinearElement
					.getTag(com.dalnetix.android.smartclaims.app.R.string.TypeElement);

			switch (mAt) {
			case Checkbox:
				addCheckBoxAnswer(mLinearElement);
				break;
			case CheckBoxList:
				addCheckBoxList(mLinearElement);
				break;
			case Date:
				addDateAnswer(mLinearElement);
				break;
			case DateTime:
				addDateTimeAnswer(mLinearElement);
				break;
			case DropdownList:
				addDropdownlistAnswer(mLinearElement);
				break;
			case Number:
				addNumberAnswer(mLinearElement);
				break;
			case RadioButtonList:
				addRadioButtonListAnswer(mLinearElement);
				break;
			case TextBox:
				addTextBoxAnswer(mLinearElement);
				break;
			case Time:
				addTimeAnswer(mLinearElement);
				break;
			// Telephone rows share the text-box layout, so they go through the same reader as
			// TextBox and Number.
			case Telephone:
				addTextBoxAnswer(mLinearElement);
				break;
			case Photo:
				addPhotoAnswer(mLinearElement);
				break;
			
			}

		}
	}

	/**
	 * Adds one answer per checked item of the ListView at child 1. Each answer gets the list's
	 * answer id, the item's default tag as its label and the item's value tag as its value. With
	 * no child views, the Question is still added, with no answer list assigned.
	 */
	private void addCheckBoxList(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		ListView mList = (ListView) mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer) mList
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		int i;

		CheckedTextView mCheckTextView;
		ResponseAnswer mResponseAnswer;
		int mChildCount = mList.getChildCount();

		if (mChildCount > 0) {
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for (i = 0; i < mChildCount; i++) {
				mCheckTextView = (CheckedTextView) mList.getChildAt(i);

				if (mCheckTextView.isChecked()) {
					mResponseAnswer = new ResponseAnswer(AnswerType.CheckBoxList, null,
							null, null);
					mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);

					mResponseAnswer.setmValue(mCheckTextView.getTag(com.dalnetix.android.smartclaims.app.R.string.value).toString());
					mQuestion.getmAnswers().add(mResponseAnswer);

				}
			}
		}

		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Unlike the list readers, this makes every child view of the Spinner an answer, with no
	 * checked test. Each answer takes its label from the view's default tag and its value from the
	 * value tag.
	 */
	private void addDropdownlistAnswer(LinearLayout mLinearElement) {		
		Question mQuestion = createQuestion(mLinearElement);

		Spinner mSpinner = (Spinner) mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer) mSpinner
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		int i;

		TextView mTextView;
		ResponseAnswer mResponseAnswer;
		int mChildCount = mSpinner.getChildCount();
		if (mChildCount > 0) {
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for (i = 0; i < mChildCount; i++) {
				mTextView = (TextView) mSpinner.getChildAt(i);
				mResponseAnswer = new ResponseAnswer(AnswerType.DropdownList, null,
						null, null);
				mResponseAnswer.setmAnswerId(mAnswerId);
				addMultiAnswerQuestion(mTextView, mResponseAnswer);

				mResponseAnswer.setmValue(mTextView.getTag(com.dalnetix.android.smartclaims.app.R.string.value).toString());
				mQuestion.getmAnswers().add(mResponseAnswer);
			
			}
		}

		mResponseQuestions.getmQuestions().add(mQuestion);

	}

	/**
	 * Same walk as addCheckBoxList: the checked test keeps the selected radio items, and the
	 * answers are typed RadioButtonList.
	 */
	private void addRadioButtonListAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		ListView mList = (ListView) mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer) mList
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		int i;

		CheckedTextView mCheckTextView;
		ResponseAnswer mResponseAnswer;
		int mChildCount = mList.getChildCount();

		if (mChildCount > 0) {
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for (i = 0; i < mChildCount; i++) {
				mCheckTextView = (CheckedTextView) mList.getChildAt(i);

				if (mCheckTextView.isChecked()) {
					mResponseAnswer = new ResponseAnswer(AnswerType.RadioButtonList,
							null, null, null);
					mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);

					mResponseAnswer.setmValue(mCheckTextView.getTag(com.dalnetix.android.smartclaims.app.R.string.value).toString());
					mQuestion.getmAnswers().add(mResponseAnswer);
					
				}
			}
		}

		mResponseQuestions.getmQuestions().add(mQuestion);

	}

	/**
	 * Builds its Question by hand rather than with createQuestion. The question id tag is parsed
	 * from its string form, so here it may be a String or an Integer, and a non-numeric tag throws
	 * NumberFormatException.
	 */
	private void addCheckBoxAnswer(LinearLayout mLinearElement) {
		Question mQuestion = new Question(null, null, null, null);

		TextView mTitle = (TextView) mLinearElement.getChildAt(0);

		mQuestion
				.setmOrder((Integer) mTitle
						.getTag(com.dalnetix.android.smartclaims.app.R.string.QuestionOrder));
		String mQId = mTitle
				.getTag(com.dalnetix.android.smartclaims.app.R.string.QuestionIdElement)
				.toString();

		mQuestion.setmQuestionId(Integer.parseInt(mQId));
		mQuestion.setmPantallaId(mPantallaId);

		addMultiTextQuestion(mQuestion, mTitle);

		CheckBox mCheckBox = (CheckBox) mLinearElement.getChildAt(1);

		Integer mAnswerId = (Integer) mCheckBox
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);

		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Checkbox,
				null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);

		// The boolean is concatenated to a string, giving "true" or "false".
		mResponseAnswer.setmValue(mCheckBox.isChecked() + "");

		mQuestion.getmAnswers().add(mResponseAnswer);

		mResponseQuestions.getmQuestions().add(mQuestion);

	}

	/**
	 * Child 1 is a layout carrying the answer id, and its first child is the TextView showing the
	 * picked date; that displayed text is sent as is. Time rows are read here too, so their
	 * answers are typed Date.
	 */
	private void addDateAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayout = (LinearLayout) mLinearElement
				.getChildAt(1);

		Integer mAnswerId = (Integer) mLinearLayout
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		TextView mDataText = (TextView) mLinearLayout.getChildAt(0);

		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Date, null,
				null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		mResponseAnswer.setmValue(mDataText.getText().toString());

		mQuestion.getmAnswers().add(mResponseAnswer);

		mResponseQuestions.getmQuestions().add(mQuestion);

	}

	private void addDateTimeAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayout1 = (LinearLayout) mLinearElement
				.getChildAt(1);
		LinearLayout mLinearLayout2 = (LinearLayout) mLinearElement
				.getChildAt(2);

		// The answer id comes from the date layout only; the time layout at child 2 supplies just
		// its text.
		Integer mAnswerId = (Integer) mLinearLayout1
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		TextView mDateText = (TextView) mLinearLayout1.getChildAt(0);
		TextView mTimeText = (TextView) mLinearLayout2.getChildAt(0);

		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.DateTime,
				null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		// The date text and the time text are joined by a literal "T", so "D" and "H" become
		// "DTH".
		mResponseAnswer.setmValue(mDateText.getText().toString() + "T"
				+ mTimeText.getText().toString());

		mQuestion.getmAnswers().add(mResponseAnswer);

		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Reads the EditText at child 1 verbatim, so empty input yields an empty value. Escaping is
	 * left to ResponseAnswer.getXML.
	 */
	private void addNumberAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		EditText mEditText = (EditText) mLinearElement.getChildAt(1);
		Integer mAnswerId = (Integer) mEditText
				.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Number,
				null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		mResponseAnswer.setmValue(mEditText.getText().toString());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Time rows use the date layout, a layout at child 1 wrapping a TextView, so the date reader
	 * handles them.
	 */
	private void addTimeAnswer(LinearLayout mLinearElement) {
		addDateAnswer(mLinearElement);
	}

	/**
	 * Text rows use the number layout, with an EditText at child 1.
	 */
	private void addTextBoxAnswer(LinearLayout mLinearElement) {
		addNumberAnswer(mLinearElement);
	}

	/**
	 * Layout: child 1 holds one layout per row of photos, each holding the row's RelativeLayout,
	 * which wraps one RelativeLayout per photo with the ImageView first. Only images with an ImagePath tag
	 * produce an answer, so empty slots are skipped. All photos share one answer id.
	 */
	private void addPhotoAnswer(LinearLayout mLinearElement) {
		Question mQuestion = createQuestion(mLinearElement);
		LinearLayout mLinearLayoutParent = (LinearLayout) mLinearElement.getChildAt(1);

		Integer mAnswerId = (Integer) mLinearLayoutParent.getTag(com.dalnetix.android.smartclaims.app.R.string.AnswerIdElement);
		int numChilds = 0;

		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		for (int row = 0; row < mLinearLayoutParent.getChildCount(); row++) {
		LinearLayout mLinearLayoutFirstChild = (LinearLayout) mLinearLayoutParent.getChildAt(row);
		numChilds = mLinearLayoutFirstChild.getChildCount();

		for (int i=0; i< numChilds; i++) {
			RelativeLayout mRela = (RelativeLayout) mLinearLayoutFirstChild.getChildAt(i);

			for (int j=0; j< mRela.getChildCount(); j++ ) {
				ImageView mImageView = (ImageView) ( (RelativeLayout) mRela.getChildAt(j) ).getChildAt(0);


				ResponseAnswer mResponseAnswer = new ResponseAnswer(AnswerType.Photo, null, null, null);
				mResponseAnswer.setmAnswerId(mAnswerId);

				Object mPath = mImageView.getTag(com.dalnetix.android.smartclaims.app.R.string.ImagePath);
				if (mPath!=null) {
					// The value is a file path. ResponseAnswer.getXML reads and encodes that file
					// only when the XML is built, so the file must still exist at that point.
					mResponseAnswer.setmValue(mPath.toString());
					mQuestion.getmAnswers().add(mResponseAnswer);
				}
			}
		}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Shared by every builder except addCheckBoxAnswer. The id and order tags must hold Integer
	 * objects, because they are cast rather than parsed; a missing tag leaves the field null.
	 */
	private Question createQuestion(LinearLayout mLinearElement) {
		Question mQuestion = new Question(null, null, null, null);

		TextView mTitle = (TextView) mLinearElement.getChildAt(0);
		mQuestion
				.setmOrder((Integer) mTitle
						.getTag(com.dalnetix.android.smartclaims.app.R.string.QuestionOrder));

		mQuestion.setmQuestionId((Integer) mTitle
				.getTag(com.dalnetix.android.smartclaims.app.R.string.QuestionIdElement));
		mQuestion.setmPantallaId(mPantallaId);

		addMultiTextQuestion(mQuestion, mTitle);

		return mQuestion;
	}

	/**
	 * The question text comes from the title's default tag, not from its displayed text. That tag
	 * must be set, because toString is called on it.
	 */
	private void addMultiTextQuestion(Question mQuestion, TextView mTitle) {
		TextQuestion mTQ = new TextQuestion();

		mTQ.addLanguage(mTitle.getTag().toString());
		mQuestion.setmTextQuestion(mTQ);

	}

	/**
	 * The overload is chosen at compile time: CheckedTextView arguments from the list readers land
	 * here, and the spinner's TextView children go to the other overload.
	 */
	private void addMultiAnswerQuestion(CheckedTextView mCheckTextView,
			ResponseAnswer mResponseAnswer) {

		AnswerQuestion mAnswerQuestion = new AnswerQuestion();

		mAnswerQuestion.addLanguage(mCheckTextView.getTag().toString());

		mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
	}

	/**
	 * Same as the CheckedTextView overload, for the spinner's TextView children: the view's
	 * default tag becomes the answer label.
	 */
	private void addMultiAnswerQuestion(TextView mTextView,
			ResponseAnswer mResponseAnswer) {

		AnswerQuestion mAnswerQuestion = new AnswerQuestion();

		String mValue = mTextView.getTag().toString();

		mAnswerQuestion.addLanguage(mValue);

		mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
	}

}
