/*
 * Holds a profile form of ten labelled text fields and offers a getter and setter for each field's
 * text. onFinishInflate binds the fields from the inflated layout, and every accessor and
 * checkCompulsoryField relies on that having happened first. checkCompulsoryField combines each
 * field's own check with an email format check, and it includes the state field only when
 * ConfigProperties.ActivateState is set. Reading the first name also updates the pre-release mode
 * flag held by ContentUpdater.
 */
package com.dalnetix.android.smartclaims.app.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalnetix.android.smartclaims.app.R;
import com.dalnetix.android.smartclaims.app.business.utils.ConfigProperties;
import com.dalnetix.android.smartclaims.app.components.LabelledEditText;
import com.dalnetix.android.smartclaims.app.updates.ContentUpdater;
import com.dalnetix.android.smartclaims.app.validator.EmailValidator;

public class ProfileView extends LinearLayout
{
	/**
	 * All field references stay null until onFinishInflate assigns them, so calling any accessor
	 * before then throws a NullPointerException.
	 */
	private LabelledEditText mFirstName;
	private LabelledEditText mLastName;
	private LabelledEditText mMobilePhone;
	private LabelledEditText mHomePhone;
	private LabelledEditText mEmail;
	private LabelledEditText mStreet;
	private LabelledEditText mPostalCode;
	private LabelledEditText mCity;
	private LabelledEditText mCountry;
	private LabelledEditText mState;



	public ProfileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Returns true when any field's check returns true. Each check is stored in its own variable
	 * first, so the final OR cannot skip any of them by short-circuiting.
	 */
	public boolean checkCompulsoryField()
	{
		boolean result = true;

		boolean firstName = mFirstName.checkCompulsoryField();

		boolean lastName = mLastName.checkCompulsoryField();

		boolean mobilePhone = mMobilePhone.checkCompulsoryField();

		boolean homePhone = mHomePhone.checkCompulsoryField();

		boolean email = mEmail.checkCompulsoryField();
		// When the email field's own check returns false, the text also goes through
		// EmailValidator. Text it rejects sets email to true, and text it accepts leaves it false.
		// For example, text that passes the field check but fails validation makes the whole
		// result true.
		if (!email)
		{
			EmailValidator mail = new EmailValidator();
			if (mail.validate(mEmail.getText()))
			{
				email = false;
			}
			else
			{
				email = true;
			}
		}

		boolean street = mStreet.checkCompulsoryField();
		boolean postalCode = mPostalCode.checkCompulsoryField();
		boolean city = mCity.checkCompulsoryField();
		boolean country = mCountry.checkCompulsoryField();

		// mState is consulted only when ActivateState is set, so with the flag off its check never
		// runs and cannot affect the result.
		if(ConfigProperties.ActivateState){
			boolean state = mState.checkCompulsoryField();
			result = firstName || lastName || mobilePhone || homePhone || email || street || city || postalCode || country || state;
		}else{
			result = firstName || lastName || mobilePhone || homePhone || email || street || city || postalCode || country;
		}

		return result;
	}

	public String getPostalCode()
	{
		return mPostalCode.getText();
	}

	public String getCity()
	{
		return mCity.getText();
	}

	public String getCountry()
	{
		return mCountry.getText();
	}

	public String getEmail()
	{
		return mEmail.getText();
	}

	public String getFirstName()
	{
		// Each read of the first name also sets pre-release mode: true when the text is exactly
		// "PRE_RELEASE_MODE" and false otherwise. Any later read with a different name therefore
		// turns the mode off again.
		ContentUpdater.setPreReleaseMode("PRE_RELEASE_MODE".equals(mFirstName.getText()), getContext());
		return mFirstName.getText();
	}

	public String getHomePhone()
	{
		return mHomePhone.getText();
	}

	public String getLastName()
	{
		return mLastName.getText();
	}

	public String getMobilePhone()
	{
		return mMobilePhone.getText();
	}

	public String getStreet()
	{
		return mStreet.getText();
	}

	public String getState()
	{
		return mState.getText();
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The casts assume each id names a LabelledEditText; an id that is absent from the layout
		// leaves its field null.
		mFirstName = (LabelledEditText) findViewById(R.id.profile_firstname);
		mLastName = (LabelledEditText) findViewById(R.id.profile_lastname);
		mMobilePhone = (LabelledEditText) findViewById(R.id.profile_mobile);
		mHomePhone = (LabelledEditText) findViewById(R.id.profile_home);

		mEmail = (LabelledEditText) findViewById(R.id.profile_email);
		mStreet = (LabelledEditText) findViewById(R.id.profile_street);
		mPostalCode = (LabelledEditText) findViewById(R.id.profile_postalCode);
		mCity = (LabelledEditText) findViewById(R.id.profile_city);
		mCountry = (LabelledEditText) findViewById(R.id.profile_country);
		mState = (LabelledEditText) findViewById(R.id.profile_state);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setPostalCode(String postalCode)
	{
		this.mPostalCode.setText(postalCode);
	}

	public void setCity(String city)
	{
		this.mCity.setText(city);
	}

	public void setCountry(String country)
	{
		this.mCountry.setText(country);
	}

	public void setEmail(String email)
	{
		this.mEmail.setText(email);
	}

	public void setFirstName(String firstName)
	{
		this.mFirstName.setText(firstName);
	}

	public void setHomePhone(String homePhone)
	{
		this.mHomePhone.setText(homePhone);
	}

	public void setLastName(String lastName)
	{
		this.mLastName.setText(lastName);
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mMobilePhone.setText(mobilePhone);
	}

	public void setStreet(String street)
	{
		this.mStreet.setText(street);
	}
	public void setState(String state)
	{
		this.mState.setText(state);
	}
}
