/*
 * Builds a paged questionnaire from a form resource parsed by AXAParser and hands the collected
 * answers, as XML, to the subclass. onCreate inflates the pager and next button, then a background
 * task parses the form; on the UI thread init creates the response container and selects layout 1,
 * and createFormLayout appends one pager page per FormLayout, tagging its root with its own id and
 * the next layout id. The next button validates the shown page, records its answers into
 * mResponseQuestions, then either appends the page named by the next id or, when that id is null,
 * builds the XML and calls onSendNotify. Moving back through the pager removes the page after the
 * one shown and the answers of both pages. mActualID, mNextLayoutID, mFormLayout, isOneQuestion
 * and mLinearLayout are shared between building, navigation and list listeners, so each builder
 * relies on them being set first.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.assistance.base.PropertiesHolder;
import com.dalnetix.android.smartclaims.app.assistance.ui.HorizontalPager;
import com.dalnetix.android.smartclaims.app.assistance.util.Utils;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer.AnswerType;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.CheckBox;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.CheckBoxList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Date;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.DateTime;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.DropdownList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormConfiguration;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormLayout;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormQuestion;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.ListItem;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Photo;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.RadioButtonList;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Telephone;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.TextBox;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Time;
import com.dalnetix.android.smartclaims.app.assistance.xml.response.ResponseQuestions;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.AddResponseQuestion;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.FormLayoutValidator;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.IDefaultActionNotify;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.PhotoLayoutGenerator;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.PhotoNotify;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.PickerGenerator;
import com.dalnetix.android.smartclaims.app.assistance.xml.utility.Utility;
import com.dalnetix.android.smartclaims.app.assistance.xml.utils.AXAParser;
import com.dalnetix.android.smartclaims.app.view.AXAActivity;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Motor de generación de formularios para la notificación de claims
 */
public abstract class NotifyActivity extends AXAActivity {

	/**
	 * Pager with one child per visited form page, in visit order; a screen index is also that
	 * page's child index.
	 */
	protected HorizontalPager realViewSwitcher = null;
	/**
	 * Parsed form, set by the load task; it stays null until then, and also if parsing fails.
	 */
	protected FormConfiguration mFormConfiguration = null;
	/**
	 * Answers gathered page by page: created in init, added to on each next press, pruned when the
	 * user moves back.
	 */
	protected ResponseQuestions mResponseQuestions = null;
	/**
	 * Supplied by the subclass in the load task and applied to each answer widget after it is
	 * built.
	 */
	protected IDefaultActionNotify mDefaultAction = null;

	protected Properties mProps;
	protected Integer mActualID;// Identificador del formulario actual
	protected Integer mNextLayoutID;// Identificador del siguiente formulario
	/**
	 * Set by createFormLayout before its loop, so getTypeEditorInfo can tell which question is the
	 * last one on the page.
	 */
	protected int numQuestionInLayout;// Número de preguntas por formulario (tamaño)
	protected boolean isOneQuestion;// True si el formulario actual consta de una única pregunta
	/**
	 * Returned with RESULT_CANCELED when the user leaves from the first page.
	 */
	protected Intent mIntent;
	protected FormLayout mFormLayout;// Formulario que representa la vista actual
	/**
	 * Content container of the page being built; every create*Answer method appends to it, so it
	 * only refers to the right page while createFormLayout runs.
	 */
	protected LinearLayout mLinearLayout;
	public static PhotoNotify mPhotoSeleccionadaActualmente = null;// Foto seleccionada actualmente 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Properties are taken from the shared holder before any view is built.
		mProps = PropertiesHolder.getInstance().getmProperties();
		// The pager must exist before the load task finishes, since its onPostExecute adds the
		// first page to it.
		setContentView(generateView());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Loaded once: coming back to the activity (from the camera, or from Home) keeps the pages
		// and the answers given so far.
		new LoadFormulariesAsyncTask().execute(this);
	}

	/**
	 * Método que genera la vista principal del formulario con el paginador y el botón next
	 * 
	 * @return vista principal
	 */
	private View generateView() {
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.assistance_form, null);
		realViewSwitcher = (HorizontalPager) ll.findViewById(R.id.pager);
		// Kept final so the listener can pass this same button on; actionNextButton disables it
		// once a send has started.
		final Button btn = (Button) ll.findViewById(R.id.btn_next);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionNextButton(btn);
			}

		});
		return ll;
	}

	/*
	 * Métodos heredados de Activity
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only forwards to the superclass; the built pages and answers are left as they are.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Método que permite inicializar variables
	 * 
	 * @throws Exception
	 */
	public void init() throws Exception {
		// Needs mFormConfiguration already set by the load task, so it is called from
		// onPostExecute.
		mResponseQuestions = new ResponseQuestions();
		mResponseQuestions.setmReferenceID(mFormConfiguration.getmReferenceId());
		// Layout numbering starts at 1, and the first page shown is always layout 1.
		mActualID = 1;
		mIntent = this.getIntent();
		mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
		// The exception reaches onPostExecute, which prints it and carries on.
		if (mFormLayout == null) {
			throw new Exception("Formulario null", new Throwable("Formulario null"));
		}
	}

	/**
	 * Método que permite obtener el formulario xml
	 * 
	 * @return configuración del formulario
	 */
	public FormConfiguration getFormConfiguration() {

		// The resource name and type come from the subclass and are resolved within this app's
		// package.
		int form = getResources().getIdentifier(getFormularyName(), getFormularyResourceType(), getPackageName());

		FormConfiguration mFormConfig = null;
		InputStream stream = getResources().openRawResource(form);
		// Only parse failures are caught here: they are printed and the method returns null.
		try {
			mFormConfig = AXAParser.parser(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFormConfig;
	}

	/**
	 * Método que permite obtener el formulario xml
	 * 
	 * @return configuración de los formularios
	 */
	public FormConfiguration getFormsConfiguration() {

		// Same lookup and parse as getFormConfiguration; a parse failure also yields null.
		FormConfiguration listResponses = null;
		int form = getResources().getIdentifier(getFormularyName(), getFormularyResourceType(), getPackageName());
		InputStream stream = getResources().openRawResource(form);
		try {
			listResponses = AXAParser.parser(stream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listResponses;
	}

	/**
	 * Método para personalizar cabecera
	 * 
	 * @return estilo para la cabecera
	 */
	public int getTitleStyle() {
		// Style for Title questions; subclasses may override it to restyle headers.
		return R.style.mTitleLayout;
	}

	/**
	 * Método para personalizar pregunta
	 * 
	 * @return estilo para la pregunta
	 */
	public int getChatQuestionStyle() {
		// Style for question texts, used by both setQuestionText and setQuestionTextCheckBox.
		return R.style.mChatQuestion;
	}

	/**
	 * Método que permite establecer el estilo de los radiobutton
	 * 
	 * @return estilo para los radiobutton
	 */
	public int getRadioButtonStyle() {
		// Applied to the rows of CheckBoxList questions.
		return R.style.mRadioButtonListElement;
	}

	/*
	 * Definir listener para el cambio de pantalla del paginador
	 */
	protected HorizontalPager.OnScreenSwitchListener onScreenSwitchListener;

	/**
	 * Registered from onPostExecute after the first page has been added, so the pager already has
	 * a child when the first switch arrives.
	 */
	private void initOnClickListeners() {

		onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {

			@Override
			public void onScreenSwitched(int screen) {

				// The id of the page being left, kept so its recorded answers can be removed
				// below.
				Integer oldId = mActualID;
				View mScroll = (View) realViewSwitcher.getChildAt(realViewSwitcher.getCurrentScreen());
				// The page's own tags restore the ids, including a next id changed by a list
				// selection on that page.
				mActualID = (Integer) mScroll.getTag(R.string.ScrollId);
				mNextLayoutID = (Integer) mScroll.getTag(R.string.nextScrollId);
				mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
				int totalChilds = realViewSwitcher.getChildCount();
				int currentChild = realViewSwitcher.getCurrentScreen();

				// If the page now shown is not the last one, the user went back. Example: pages
				// for layouts 1, 4, 7 on screens 0, 1, 2; going back from screen 2 gives oldId 7
				// and mActualID 4, deletes the answers of 7 and 4 and removes child 2, so 4 is
				// recorded afresh on the next press.
				if (currentChild < (totalChilds - 1)) {
					isOneQuestion = (mFormLayout.getNumFormQuestions() == 1);
					mResponseQuestions.deleteQuestion(oldId);
					mResponseQuestions.deleteQuestion(mActualID);
					// Only the page right after the shown one is removed, which keeps the shown
					// page last after every step back.
					realViewSwitcher.removeViewAt(currentChild + 1);
				} else if (currentChild == 0) {
					// Back Action
					NotifyActivity.this.setResult(RESULT_CANCELED, mIntent);
					NotifyActivity.this.finish();
				}
			}
		};

		realViewSwitcher.setOnScreenSwitchListener(onScreenSwitchListener);
	}

	/**
	 * Método que permite controlar el funcionamiento del botón next
	 * 
	 * @param btn botón next, o null si la acción no viene del botón
	 */
	private void actionNextButton(final Button btn) {

		// The validator checks the widgets of the page currently shown; nothing is recorded when
		// it fails.
		FormLayoutValidator mFormVal = new FormLayoutValidator(this);
		boolean check = mFormVal.validationView(realViewSwitcher.getChildAt(realViewSwitcher.getCurrentScreen()));
		if (check) {
			// Añadir pregunta al responseview
			AddResponseQuestion mAddResponseQuestion = new AddResponseQuestion(mResponseQuestions);
			// Answers are read from the page views, which carry the answer ids and values as tags.
			mAddResponseQuestion.addToResponseView(realViewSwitcher.getChildAt(realViewSwitcher.getCurrentScreen()));

			// Comprobar si existe una vista siguiente
			if (mNextLayoutID == null) {
				// The button is disabled only once sending has started; without a connection it
				// stays usable to try again. Calls from the handler pass the button too.
				if (sendNotify() && btn != null) {
					btn.setClickable(false);
					btn.setEnabled(false);
				}
			} else {// Añadir otra una vista
				FormLayout mSearch = mFormConfiguration.getFormLayoutById(mNextLayoutID);
				if (mSearch == null) {
					// An unknown next id leaves the user on the current page.
					Toast.makeText(this, "NO next FormLayout", Toast.LENGTH_SHORT).show();
				} else {
					mFormLayout = mSearch;
					// mActualID must change before createFormLayout, since putMultiLanguageTitles
					// looks the questions up by mActualID.
					mActualID = mFormLayout.getmFormLayoutId();
					this.createFormLayout();
					// Because going back keeps the shown page last, current + 1 is the page just
					// appended.
					int nextChild = (realViewSwitcher.getCurrentScreen() + 1);
					realViewSwitcher.setCurrentScreen(nextChild, true);
				}
			}
		}
	}

	/**
	 * Método que permite enviar la notificación
	 * 
	 * @return true si se ha lanzado el envío
	 */
	public boolean sendNotify() {
		boolean sent = true;
		// getLocation comes from the superclass and is called before the connectivity check.
		this.getLocation();
		// Without a connection only a toast is shown and false is returned, so the caller keeps
		// the button enabled.
		if (Utils.isNetworkConnected(getApplicationContext())) {
			// The task builds the XML off the UI thread and calls onSendNotify with it back on the
			// UI thread.
			new SendNotifyCompassTask().execute(this);
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.layout_assistance_popup_internet_required),
					Toast.LENGTH_LONG).show();
			sent = false;
		}
		return sent;
	}

	/**
	 * Método que permite construir una vista
	 */
	private void createFormLayout() {

		// Computed first because the list builders read isOneQuestion while the page is built.
		isOneQuestion = (mFormLayout.getNumFormQuestions() == 1);
		// The layout's own next id is the default; list selections on this page may replace it.
		mNextLayoutID = mFormLayout.getmNextFormLayout();
		final View view = getLayoutInflater().inflate(R.layout.assistance_form_panel, null);

		// An inflated view not yet attached is its own root, so the tags go on the view later
		// added to the pager, which onScreenSwitched reads.
		ViewGroup mLayout = (ViewGroup) view.getRootView();
		mLayout.setTag(R.string.ScrollId, mFormLayout.getmFormLayoutId());
		mLayout.setTag(R.string.nextScrollId, mNextLayoutID);
		// Every question builder appends to this container for the current page.
		mLinearLayout = (LinearLayout) view.findViewById(R.id.content);
		// Construimos todos sus formquestions
		numQuestionInLayout = mFormLayout.getmFormQuestionList().size();
		FormQuestion mFormQuestion;

		for (int i = 0; i < numQuestionInLayout; i++) {
			mFormQuestion = mFormLayout.getmFormQuestionList().get(i);
			// Each question gets the builder for its answer type; a type with no case adds nothing
			// to the page.
			AnswerType mType = mFormQuestion.getmAnswer().getmAnswerType();

			switch (mType) {

			case Checkbox:
				createCheckBoxAnswer(mFormQuestion, i);
				break;
			case CheckBoxList:
				createCheckBoxListAnswer(mFormQuestion, i);
				break;
			case Date:
				createDateAnswer(mFormQuestion, i);
				break;
			case DateTime:
				createDateTimeAnswer(mFormQuestion, i);
				break;
			case DropdownList:
				createDropdownlistAnswer(mFormQuestion, i);
				break;
			case Number:
				createNumberAnswer(mFormQuestion, i);
				break;
			case RadioButtonList:
				createRadioButtonListAnswer(mFormQuestion, i);
				break;
			case TextBox:
				createTextBoxAnswer(mFormQuestion, i);
				break;
			case Time:
				createTimeAnswer(mFormQuestion, i);
				break;
			case Telephone:
				createTelephoneAnswer(mFormQuestion, i);
				break;
			case Title:
				createTitleAnswer(mFormQuestion, i);
				break;
			case Photo:
				createPhotoAnswer(mFormQuestion, i);
				break;
			default:
				break;
			}
		}
		// The page is appended at the end of the pager; the caller decides whether to scroll to
		// it.
		realViewSwitcher.addView(mLayout);
	}

	/*
	 * 
	 * CheckBoxList
	 */
	/**
	 * Método que permite generar y añadir un checkboxList al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createCheckBoxListAnswer(final FormQuestion mFormQuestion, final int questionPosition) {

		CheckBoxList mCheckBoxList = (CheckBoxList) mFormQuestion.getmAnswer();
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		ListView mListview = new ListView(this);
		mListview.setDivider(null);
		mListview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The adapter fills each row from the ListItem's text rather than its toString.
		mListview.setAdapter(new ArrayAdapter<ListItem>(this, android.R.layout.simple_list_item_multiple_choice,
				mCheckBoxList.getmListItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ListItem st = getItem(position);
				CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);

				// Puede tener estilo
				row.setTextAppearance(NotifyActivity.this, getRadioButtonStyle());
				row.setText(st.getmText());
				// Each row carries its item's next layout, value and index as tags for code that
				// reads the rows later.
				row.setTag(R.string.NextFormLayout, st.getmNextFormLayout());
				row.setTag(R.string.value, st.getmValue());
				row.setTag(R.string.positionOnList, position);

				// Walks three parents up from the list to the view holding the ScrollId tag;
				// skipped while the list has no parent yet. The Integer found is unboxed by
				// putMultiLanguageListItem, so that tag must be present.
				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent().getParent();
					Integer mFormLayoutId = (Integer) mView.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.CheckBoxList, row, questionPosition, position, mFormLayoutId);
				}
				return row;
			}

		});

		mListview.setItemsCanFocus(false);
		// Several items can be checked at once.
		mListview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		// On a page with other questions the list is sized by Utility to fit among them; alone on
		// a page it keeps wrap_content.
		if (!isOneQuestion) {
			Utility.setListViewHeightBasedOnChildrenOneMore(mListview);
		}

		// The answer id tag on the list ties its checked rows to the answer when they are
		// recorded.
		mListview.setTag(R.string.AnswerIdElement, mCheckBoxList.getmAnswerId());
		// A cache colour hint of 0 is transparent, so the list shows the background behind it.
		mListview.setCacheColorHint(0);
		// The subclass's default action is applied after the adapter and choice mode are set, so
		// it sees a ready list.
		mDefaultAction.setDefaultAction(mCheckBoxList, mListview);
		mContentLayout.addView(mListview);
		mLinearLayout.addView(mContentLayout);

	}

	/*
	 * 
	 * Dropdown QuestionList
	 */
	/**
	 * Método que permite generar y añadir un dropdownlist al view
	 */
	private void createDropdownlistAnswer(final FormQuestion mFormQuestion, final int questionPosition) {

		// Dropdown answers use a Spinner with the same row tags as the list answers.
		DropdownList mDropdownlist = (DropdownList) mFormQuestion.getmAnswer();
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		Spinner mSpinnerAdapter = new Spinner(this);
		ArrayAdapter<ListItem> mDropdownlistAdapter = new ArrayAdapter<ListItem>(this,
				android.R.layout.simple_spinner_item, mDropdownlist.getmListItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ListItem st;
				st = (ListItem) getItem(position);
				TextView row = (TextView) super.getView(position, convertView, parent);

				// Puede tener estilo
				row.setText(st.getmText());
				row.setTag(R.string.NextFormLayout, st.getmNextFormLayout());
				row.setTag(R.string.value, st.getmValue());
				row.setTag(R.string.positionOnList, position);

				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent().getParent();
					Integer mFormLayoutId = (Integer) mView.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.DropdownList, row, questionPosition, position, mFormLayoutId);
				}

				return row;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				ListItem st;
				st = (ListItem) getItem(position);
				// Dropdown rows live in a popup outside the page, so the layout id comes from
				// mActualID instead of the page tag.
				CheckedTextView row = (CheckedTextView) super.getDropDownView(position, convertView, parent);

				// Puede tener estilo
				row.setText(st.getmText());
				row.setTag(R.string.NextFormLayout, st.getmNextFormLayout());
				row.setTag(R.string.value, st.getmValue());
				row.setTag(R.string.positionOnList, position);

				putMultiLanguageListItem(AnswerType.DropdownList, row, questionPosition, position, mActualID);

				return row;
			}
		};

		// The popup rows use the platform dropdown layout, whose rows are CheckedTextViews as the
		// cast above expects.
		mDropdownlistAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerAdapter.setAdapter(mDropdownlistAdapter);
		mSpinnerAdapter.setTag(R.string.AnswerIdElement, mDropdownlist.getmAnswerId());
		// A Spinner also reports its initial selection, so the first item's next layout can apply
		// without any user action.
		mSpinnerAdapter.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				TextView row = (TextView) selectedView;
				Integer nextSelected = (Integer) row.getTag(R.string.NextFormLayout);

				// An item with no next layout leaves the previous next id in place.
				if (nextSelected != null) {
					mNextLayoutID = nextSelected;
					View mScroll = (View) realViewSwitcher.getChildAt(realViewSwitcher.getCurrentScreen());
					// The next id is also written to the page tag so it survives navigating back
					// to this page.
					mScroll.setTag(R.string.nextScrollId, mNextLayoutID);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mDefaultAction.setDefaultAction(mDropdownlist, mSpinnerAdapter);
		mContentLayout.addView(mSpinnerAdapter);
		mLinearLayout.addView(mContentLayout);

	}

	/*
	 * 
	 * Radio QuestionList
	 */
	/**
	 * Método que permite generar y añadir un radiobuttonlist al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createRadioButtonListAnswer(final FormQuestion mFormQuestion, final int questionPosition) {

		// Radio answers are a single-choice ListView using the app's own row layout.
		RadioButtonList mRadioButtonList = (RadioButtonList) mFormQuestion.getmAnswer();
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		ListView mListview = new ListView(this);
		mListview.setDivider(null);
		mListview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mListview.setAdapter(new ArrayAdapter<ListItem>(this, R.layout.assistance_form_list_item, mRadioButtonList
				.getmListItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ListItem st = getItem(position);
				CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);

				row.setText(st.getmText());
				row.setTag(R.string.NextFormLayout, st.getmNextFormLayout());
				row.setTag(R.string.value, st.getmValue());
				row.setTag(R.string.positionOnList, position);

				if (parent.getParent() != null) {
					View mView = (View) parent.getParent().getParent().getParent();
					Integer mFormLayoutId = (Integer) mView.getTag(R.string.ScrollId);
					putMultiLanguageListItem(AnswerType.RadioButtonList, row, questionPosition, position, mFormLayoutId);
				}

				return row;
			}

		});

		// A click routes the form: an item's next layout replaces the page's next id.
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

				CheckedTextView row = (CheckedTextView) clickedView;
				Integer nextSelected = (Integer) row.getTag(R.string.NextFormLayout);

				if (nextSelected != null) {
					mNextLayoutID = nextSelected;
					View mScroll = (View) realViewSwitcher.getChildAt(realViewSwitcher.getCurrentScreen());
					mScroll.setTag(R.string.nextScrollId, mNextLayoutID);
				}

				// On a page with one question a click advances on its own, through the handler
				// after 100 ms, as if next had been pressed.
				if (isOneQuestion) {
					Message msg = new Message();
					nextButtonHandler.sendMessageDelayed(msg, 100);
				}
			}

		});

		mListview.setItemsCanFocus(false);
		// Only one item can be checked at a time.
		mListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		// Sized to fit only when other questions share the page, as for CheckBoxList.
		if (!isOneQuestion) {
			Utility.setListViewHeightBasedOnChildrenOneMore(mListview);
		}

		mListview.setTag(R.string.AnswerIdElement, mRadioButtonList.getmAnswerId());
		mListview.setCacheColorHint(0);
		mDefaultAction.setDefaultAction(mRadioButtonList, mListview);
		mContentLayout.addView(mListview);
		mLinearLayout.addView(mContentLayout);

	}

	/**
	 * Handler bound to the looper of the thread that creates the activity. It runs the next action
	 * as if the button had been pressed, and does nothing once the button is disabled.
	 */
	protected Handler nextButtonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Button btn = (Button) findViewById(R.id.btn_next);
			if (btn.isEnabled()) {
				actionNextButton(btn);
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 
	 * CheckBox
	 */
	/**
	 * Método que permite generar y añadir un checkbox al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createCheckBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Checkbox answers put the question text and the box on one row.
		CheckBox mCheckBox = (CheckBox) mFormQuestion.getmAnswer();
		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		// Horizontal, so the 0.9 weight on the title lets it take the room beside the box.
		mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		mContentLayout
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Titulo checkbox
		setQuestionTextCheckBox(mFormQuestion, mContentLayout, questionPosition);

		android.widget.CheckBox mCheckB = new android.widget.CheckBox(this);
		mCheckB.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// obtain drawable from theme
		int[] attrs = { android.R.attr.listChoiceIndicatorMultiple };
		// The box uses the theme's multiple-choice indicator, matching the CheckBoxList rows.
		TypedArray ta = this.getApplicationContext().getTheme().obtainStyledAttributes(attrs);
		Drawable indicator = ta.getDrawable(0);
		mCheckB.setButtonDrawable(indicator);
		// A TypedArray must be recycled once read.
		ta.recycle();

		mCheckB.setTag(R.string.NextFormLayout, mCheckBox.getmNextFormLayout());
		mCheckB.setTag(R.string.AnswerIdElement, mCheckBox.getmAnswerId());
		// The XML default is set before the default action, so the action sees the initial state.
		setDefaultValue(mCheckBox, mCheckB);
		mDefaultAction.setDefaultAction(mCheckBox, mCheckB);
		mContentLayout.addView(mCheckB);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Método que permite generar un layout con un texto y un botón
	 * 
	 * @return layout con el texto en la posición 0 y el botón en la 1
	 */
	private LinearLayout generateLayoutDate() {

		// Callers rely on the order: child 0 is the display text and child 1 the button.
		LinearLayout ll = new LinearLayout(this.getApplicationContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight of the row within its parent; the two children below each weigh 9, so they split
		// the row width equally.
		layoutParams.weight = 10;
		ll.setLayoutParams(layoutParams);

		TextView txt = new TextView(this.getApplicationContext());

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 9);
		txt.setLayoutParams(textParams);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(txt);

		Button btn = new Button(this.getApplicationContext());
		LinearLayout.LayoutParams btntParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 9);
		btn.setLayoutParams(btntParams);
		ll.addView(btn);
		return ll;
	}

	/*
	 * 
	 * Date
	 */
	/**
	 * Método que permite generar y añadir un datepicker al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createDateAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Date answers show the chosen date in a text view filled by PickerGenerator.
		Date mDate = (Date) mFormQuestion.getmAnswer();

		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		// Layout del datepicker
		LinearLayout mDateLayout = generateLayoutDate();
		TextView mDateDisplay = (TextView) mDateLayout.getChildAt(0);
		Button mDateButton = (Button) mDateLayout.getChildAt(1);
		mDateButton.setText("Select Date");

		// No time display is given, so this generator only serves the date dialog.
		final PickerGenerator mPickerDate = new PickerGenerator(this, mDateDisplay, null);
		mDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: diálogo de fecha
				mPickerDate.onCreateDialog(1).show();
			}
		});

		// Tags go on the row layout, not on the text view that holds the value.
		mDateLayout.setTag(R.string.AnswerIdElement, mDate.getmAnswerId());
		mDateLayout.setTag(R.string.NextFormLayout, mDate.getmNextFormLayout());
		setDefaultValue(mDate, mDateDisplay);
		mDefaultAction.setDefaultAction(mDate, mDateDisplay);
		mContentLayout.addView(mDateLayout);
		mLinearLayout.addView(mContentLayout);
	}

	/*
	 * 
	 * DateTime
	 */
	/**
	 * Método que permite generar un datepicker y un timepicker
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createDateTimeAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// DateTime answers use two rows, date and time, sharing one PickerGenerator.
		DateTime mDateTime = (DateTime) mFormQuestion.getmAnswer();

		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		// Layout del datepicker
		LinearLayout mDateLayout = generateLayoutDate();
		final TextView mDateDisplay = (TextView) mDateLayout.getChildAt(0);
		final Button mDateButton = (Button) mDateLayout.getChildAt(1);
		mDateButton.setText("Select Date");

		// Layout del timepicker
		LinearLayout mTimeLayout = generateLayoutDate();
		final TextView mTimeDisplay = (TextView) mTimeLayout.getChildAt(0);
		Button mTimeButton = (Button) mTimeLayout.getChildAt(1);
		mTimeButton.setText("Select Time");

		// One generator writes to both displays, chosen by the dialog id passed to onCreateDialog.
		final PickerGenerator mPickerDate = new PickerGenerator(this, mDateDisplay, mTimeDisplay);
		mDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: diálogo de fecha
				mPickerDate.onCreateDialog(1).show();
			}
		});
		mTimeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0: diálogo de hora
				mPickerDate.onCreateDialog(0).show();
			}
		});

		// Añadimos el componente datpicker
		mDateLayout.setTag(R.string.AnswerIdElement, mDateTime.getmAnswerId());
		mDateLayout.setTag(R.string.NextFormLayout, mDateTime.getmNextFormLayout());
		// setDefaultValue has no DateTime case, so these two calls leave the displays as they are.
		setDefaultValue(mDateTime, mDateDisplay);
		mContentLayout.addView(mDateLayout);

		// Añadimos el componente timepicker
		mTimeLayout.setTag(R.string.AnswerIdElement, mDateTime.getmAnswerId());
		mTimeLayout.setTag(R.string.NextFormLayout, mDateTime.getmNextFormLayout());
		setDefaultValue(mDateTime, mTimeDisplay);
		mContentLayout.addView(mTimeLayout);

		mLinearLayout.addView(mContentLayout);

	}

	/**
	 * Value passed to setImeOptions: 5 for every question but the last and 6 for the last.
	 * Example: with 3 questions, positions 0 and 1 get 5 and position 2 gets 6.
	 */
	private int getTypeEditorInfo(int questionPosition) {

		int typeEditor = 5;

		// Si es la última pregunta el teclado se adecua
		if (questionPosition == numQuestionInLayout - 1)
			typeEditor = 6;

		return typeEditor;
	}

	/*
	 * 
	 * Number es un EditText numérico
	 */
	/**
	 * Método para generar editText con valores limitados
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createNumberAnswer(FormQuestion mFormQuestion, int questionPosition) {

		// Number answers are numeric EditTexts with their range stored as tags and shown under the
		// field.
		com.dalnetix.android.smartclaims.app.assistance.xml.parser.Number mNumber = (com.dalnetix.android.smartclaims.app.assistance.xml.parser.Number) mFormQuestion
				.getmAnswer();
		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The keyboard action depends on whether this is the last question on the page.
		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setTag(R.string.AnswerIdElement, mNumber.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mNumber.getmNextFormLayout());
		// Maximum and minimum are kept on the field as tags for later range checks.
		mEditText.setTag(R.string.MaxValueNumber, mNumber.getmMaxValue());
		mEditText.setTag(R.string.MinValueNumber, mNumber.getmMinValue());
		setDefaultValue(mNumber, mEditText);
		mDefaultAction.setDefaultAction(mNumber, mEditText);
		mContentLayout.addView(mEditText);

		// Both limits must be non-null; they go in as ints, so MessageFormat formats them per
		// locale, e.g. 1000 may appear as 1,000.
		String message = MessageFormat.format(this.getString(R.string.layout_notify_info_number_between),
				mNumber.getmMinValue().intValue(), mNumber.getmMaxValue().intValue());
		// Add TextBox Message
		TextView mTextView = new TextView(this);
		mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTextView.setText(message);
		mContentLayout.addView(mTextView);

		mLinearLayout.addView(mContentLayout);
	}

	/*
	 * 
	 * TextBox es un EditText de tipo text
	 */
	/**
	 * Método para generar editText con longitud limitada
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createTextBoxAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// TextBox answers are plain text EditTexts, optionally limited in length.
		TextBox mTextBox = (TextBox) mFormQuestion.getmAnswer();
		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		// With no max length set the field accepts text of any length.
		if (mTextBox.getmMaxLength() != null) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(mTextBox.getmMaxLength());
			// setFilters replaces the field's filter list with just the length filter.
			mEditText.setFilters(FilterArray);
		}
		mEditText.setTag(R.string.AnswerIdElement, mTextBox.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mTextBox.getmNextFormLayout());
		setDefaultValue(mTextBox, mEditText);
		mDefaultAction.setDefaultAction(mTextBox, mEditText);
		mContentLayout.addView(mEditText);
		mLinearLayout.addView(mContentLayout);
	}

	/*
	 * 
	 * Time - TimePicker
	 */
	/**
	 * Método que permite generar y añadir un timepicker al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createTimeAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Time answers mirror Date answers, with a generator holding only a time display.
		Time mTime = (Time) mFormQuestion.getmAnswer();

		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		// Layout del timepicker
		LinearLayout mTimeLayout = generateLayoutDate();
		TextView mTimeDisplay = (TextView) mTimeLayout.getChildAt(0);
		Button mTimeButton = (Button) mTimeLayout.getChildAt(1);
		mTimeButton.setText("Select Time");

		final PickerGenerator mPickerDate = new PickerGenerator(this, null, mTimeDisplay);
		mTimeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0: diálogo de hora
				mPickerDate.onCreateDialog(0).show();
			}
		});

		// As with Date, the tags sit on the row layout around the display.
		mTimeLayout.setTag(R.string.AnswerIdElement, mTime.getmAnswerId());
		mTimeLayout.setTag(R.string.NextFormLayout, mTime.getmNextFormLayout());
		setDefaultValue(mTime, mTimeDisplay);
		mDefaultAction.setDefaultAction(mTime, mTimeDisplay);
		mContentLayout.addView(mTimeLayout);

		mLinearLayout.addView(mContentLayout);
	}

	/*
	 * 
	 * Titulo
	 */
	/**
	 * Método que permite generar y añadir un mTextTitle al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createTitleAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		// Add TextView
		setQuestionTitle(mFormQuestion, mContentLayout, questionPosition);
		// A Title question adds only its styled text, with no answer widget.
		mLinearLayout.addView(mContentLayout);
	}

	/*
	 * 
	 * Telephone
	 */
	/**
	 * Método que permite generar y añadir un editText de teléfono al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createTelephoneAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Telephone answers are EditTexts with the phone input type.
		Telephone mTelephone = (Telephone) mFormQuestion.getmAnswer();
		// Layout de estructura
		LinearLayout mContentLayout = createContentLayout(mFormQuestion);
		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		EditText mEditText = new EditText(this);
		mEditText
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mEditText.setImeOptions(getTypeEditorInfo(questionPosition));
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditText.setTag(R.string.AnswerIdElement, mTelephone.getmAnswerId());
		mEditText.setTag(R.string.NextFormLayout, mTelephone.getmNextFormLayout());
		setDefaultValue(mTelephone, mEditText);
		mDefaultAction.setDefaultAction(mTelephone, mEditText);
		mContentLayout.addView(mEditText);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Método que permite indicar el valor por defecto surgido del xml cargado
	 * 
	 * @param mAnswer
	 * @param mField
	 */
	private void setDefaultValue(Answer mAnswer, Object mField) {
		// Only types with a case below take a default; the rest, and a null default, leave the
		// field unchanged.
		String defaultValue = mAnswer.getmDefaultValue();

		if (defaultValue != null) {
			Answer.AnswerType mType = mAnswer.getmAnswerType();

			switch (mType) {

			case Checkbox:
				// parseBoolean gives true only for "true" in any case; any other text unchecks the
				// box.
				Boolean mDefaultBoolean = Boolean.parseBoolean(defaultValue);
				android.widget.CheckBox mCheckB = (android.widget.CheckBox) mField;
				mCheckB.setChecked(mDefaultBoolean);
				break;

			case Date:
			case Time:
				TextView mDateTextView = (TextView) mField;
				// Date and Time defaults are shown as given, without parsing.
				mDateTextView.setText(defaultValue);
				break;

			case Number:
			case TextBox:
			case Telephone:
				// Number, TextBox and Telephone defaults fill the EditText, bypassing any length
				// filter's input check.
				EditText mNumber = (EditText) mField;
				mNumber.setText(defaultValue);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Método que permite generar y añadir un selector de fotos al view
	 * 
	 * @param mFormQuestion
	 * @param questionPosition
	 */
	private void createPhotoAnswer(FormQuestion mFormQuestion, int questionPosition) {
		// Photo answers delegate the picture slots to PhotoLayoutGenerator; no default value or
		// default action is applied.
		Photo mPhoto = (Photo) mFormQuestion.getmAnswer();

		LinearLayout mContentLayout = createContentLayout(mFormQuestion);

		// Add TextView
		setQuestionText(mFormQuestion, mContentLayout, questionPosition);

		// Añadir layout con las fotos
		PhotoLayoutGenerator mPhotoLayoutGenerator = new PhotoLayoutGenerator(mPhoto.getmNumPhotos(), this);
		View mPhotoView = mPhotoLayoutGenerator.getView();
		mPhotoView.setTag(R.string.AnswerIdElement, mPhoto.getmAnswerId());
		mPhotoView.setTag(R.string.NextFormLayout, mPhoto.getmNextFormLayout());
		mContentLayout.addView(mPhotoView);
		mLinearLayout.addView(mContentLayout);
	}

	/**
	 * Método que añade estructura a la que se le añadirá el resto de elementos
	 * 
	 * @param mFormQuestion
	 * @return layout de estructura
	 */
	private LinearLayout createContentLayout(FormQuestion mFormQuestion) {
		// Every question is wrapped in this vertical layout, tagged with its answer type and
		// required flag for validation.
		AnswerType mTypeElement = mFormQuestion.getmAnswer().getmAnswerType();
		// Layout de estructura
		LinearLayout mContentLayout = new LinearLayout(this);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mContentLayout.setTag(R.string.TypeElement, mTypeElement);
		// The required flag is unboxed here, so it must be non-null for every question.
		mContentLayout.setTag(R.string.requiredField, mFormQuestion.getmResponseRequired().booleanValue());
		return mContentLayout;
	}

	/**
	 * Método que permite añadir un título de pregunta al view
	 * 
	 * @param mFormQuestion
	 * @param mContentLayout
	 * @param questionPosition
	 */
	private void setQuestionText(FormQuestion mFormQuestion, LinearLayout mContentLayout, int questionPosition) {
		Integer mQuestionID = mFormQuestion.getmQuestionId();
		Integer mOrder = mFormQuestion.getmOrder();
		// Add TextView
		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getChatQuestionStyle());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout params take pixels, so the 16 is not scaled for screen density.
		params.topMargin = 16;
		mTitle.setLayoutParams(params);
		mTitle.setText(mFormQuestion.getmText());
		// Question id and order tags identify the question when its answers are recorded.
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mOrder);
		// Also stores the question text as the view's untagged tag.
		putMultiLanguageTitles(mTitle, questionPosition);
		mContentLayout.addView(mTitle);
	}

	/**
	 * Método que permite añadir un título con estilo al view
	 * 
	 * @param mFormQuestion
	 * @param mContentLayout
	 * @param questionPosition
	 */
	private void setQuestionTitle(FormQuestion mFormQuestion, LinearLayout mContentLayout, int questionPosition) {
		// Same as setQuestionText but with the title style and no top margin.
		Integer mQuestionID = mFormQuestion.getmQuestionId();
		Integer mOrder = mFormQuestion.getmOrder();
		// Add TextView
		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getTitleStyle());
		mTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTitle.setText(mFormQuestion.getmText());
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mOrder);
		putMultiLanguageTitles(mTitle, questionPosition);
		mContentLayout.addView(mTitle);
	}

	/**
	 * Método que permite añadir el texto de la pregunta de un checkbox al view
	 * 
	 * @param mFormQuestion
	 * @param mContentLayout
	 * @param questionPosition
	 */
	private void setQuestionTextCheckBox(FormQuestion mFormQuestion, LinearLayout mContentLayout, int questionPosition) {
		// Unlike the other title builders, the id tag here holds the id's String form.
		String mQuestionID = mFormQuestion.getmQuestionId().toString();
		// Add TextView
		TextView mTitle = new TextView(this);
		mTitle.setTextAppearance(this, getChatQuestionStyle());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With width wrap_content, the weight lets the text take spare room next to the box.
		params.weight = 0.9f;
		mTitle.setLayoutParams(params);
		mTitle.setText(mFormQuestion.getmText());
		mTitle.setTag(R.string.QuestionIdElement, mQuestionID);
		mTitle.setTag(R.string.QuestionOrder, mFormQuestion.getmOrder());
		putMultiLanguageTitles(mTitle, questionPosition);
		mContentLayout.addView(mTitle);
	}

	/**
	 * Agregar etiquetas multiidioma
	 * 
	 * @param mTitle
	 * @param questionPosition
	 */
	private void putMultiLanguageTitles(TextView mTitle, int questionPosition) {
		FormQuestion mQuestion;
		String mTitleText;
		// Looks the question up by mActualID and position, so it is only right while building the
		// page whose id is mActualID.
		mQuestion = mFormConfiguration.getFormLayoutById(mActualID).getmFormQuestionList().get(questionPosition);
		mTitleText = mQuestion.getmText();
		// The plain tag gets the question text, separate from the keyed tags.
		mTitle.setTag(mTitleText);
	}

	/**
	 * Método que permite generar etiquetas para elemento de listas en diferentes idiomas
	 * 
	 * @param mType
	 * @param row
	 * @param questionPosition
	 * @param position
	 * @param mFormLayout
	 */
	protected void putMultiLanguageListItem(final AnswerType mType, final Object row, final int questionPosition,
			final int position, int mFormLayout) {
		// For the three list types, reads the item text from the configuration by layout id,
		// question index and item index and stores it as the row's plain tag; other types are
		// ignored.
		String mtext;
		switch (mType) {
		case CheckBoxList:
			CheckBoxList mCheckBox = (CheckBoxList) mFormConfiguration.getFormLayoutById(mFormLayout)
					.getmFormQuestionList().get(questionPosition).getmAnswer();
			mtext = mCheckBox.getmListItems().get(position).getmText();

			// A CheckedTextView is also a TextView, so both branches store the same tag.
			if (row instanceof CheckedTextView) {
				CheckedTextView mCheck = (CheckedTextView) row;
				mCheck.setTag(mtext);
			} else if (row instanceof TextView) {
				TextView mText = (TextView) row;
				mText.setTag(mtext);
			}
			break;
		case DropdownList:
			DropdownList mDropdownlist = (DropdownList) mFormConfiguration.getFormLayoutById(mFormLayout)
					.getmFormQuestionList().get(questionPosition).getmAnswer();
			mtext = mDropdownlist.getmListItems().get(position).getmText();

			if (row instanceof CheckedTextView) {
				CheckedTextView mCheck = (CheckedTextView) row;
				mCheck.setTag(mtext);
			} else if (row instanceof TextView) {
				TextView mText = (TextView) row;
				mText.setTag(mtext);
			}

			break;
		case RadioButtonList:
			RadioButtonList mRadiobuttonlist = (RadioButtonList) mFormConfiguration.getFormLayoutById(mFormLayout)
					.getmFormQuestionList().get(questionPosition).getmAnswer();
			mtext = mRadiobuttonlist.getmListItems().get(position).getmText();

			if (row instanceof CheckedTextView) {
				CheckedTextView mCheck = (CheckedTextView) row;
				mCheck.setTag(mtext);
			} else if (row instanceof TextView) {
				TextView mText = (TextView) row;
				mText.setTag(mtext);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press is handled; held-key repeats and other keys go to the
		// superclass.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			// On the first page back leaves the activity as cancelled.
			if (realViewSwitcher.getCurrentScreen() == 0) {
				NotifyActivity.this.setResult(RESULT_CANCELED, mIntent);
				NotifyActivity.this.finish();
			} else {

				int previusChild = (realViewSwitcher.getCurrentScreen() - 1);
				// Otherwise the pager scrolls back one page, and onScreenSwitched then drops the
				// page left and its answers.
				realViewSwitcher.setCurrentScreen(previusChild, true);
			}
			// The back key is consumed in both cases.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Método que devuelve el nombre del formulario
	 */
	protected abstract String getFormularyName();

	/**
	 * Método que devuelve el tipo de recurso del formulario
	 * 
	 * @return tipo de recurso
	 */
	protected abstract String getFormularyResourceType();

	/**
	 * Método que permite configurar acción de envío por parte del sistema del formulario
	 */
	public abstract void onSendNotify(String xml);

	/**
	 * Método que permite obtener la acción por defecto
	 * 
	 * @return acciones por defecto de botón next
	 */
	protected abstract IDefaultActionNotify getDefaultActionNotify();

	/**
	 * Clase que permite cargar los formularios
	 * 
	 */
	private class LoadFormulariesAsyncTask extends AsyncTask<Context, Integer, String> {

		/**
		 * Loading dialog, shown until the first page is built.
		 */
		ProgressDialog _dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and shown before loading starts.
			_dialog = ProgressDialog.show(NotifyActivity.this, null,
					getString(R.string.layout_notify_popup_loading), true);
		}

		@Override
		protected String doInBackground(Context... params) {

			// The subclass's default action and the form parse run off the UI thread; the fields
			// are read afterwards in onPostExecute on the UI thread.
			mDefaultAction = getDefaultActionNotify();
			mFormConfiguration = getFormConfiguration();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An init failure is only printed, and building continues.
				init();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dibujamos el primer formulario
			createFormLayout();
			// Registered after the first page exists.
			initOnClickListeners();
			// Re-reads layout 1 and only prints an exception if it is missing.
			mFormLayout = mFormConfiguration.getFormLayoutById(mActualID);
			if (mFormLayout == null) {
				try {
					throw new Exception("Formulario null", new Throwable("Formulario null"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dismissed after the first page is built.
			_dialog.dismiss();
		}
	}

	/**
	 * Clase que permite enviar el formulario
	 * 
	 */
	private class SendNotifyCompassTask extends AsyncTask<Context, Integer, String> {

		@Override
		protected String doInBackground(Context... contexts) {
			// The XML for the answers gathered so far is built in the background.
			String xmlBody = mResponseQuestions.getXML();
			synchronized (xmlBody) {
				return xmlBody;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the subclass may update views in onSendNotify.
			onSendNotify(result);
			super.onPostExecute(result);
		}
	}
}
