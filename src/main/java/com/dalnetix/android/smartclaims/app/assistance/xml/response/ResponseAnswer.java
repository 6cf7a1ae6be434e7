/*
 * Represents one answer to a question and renders it as an Answer element with its id, an optional
 * label and a value. The label comes from an attached AnswerQuestion, and the answer type decides
 * how the value is rendered.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.response;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Answer.AnswerType;
import com.dalnetix.android.smartclaims.app.business.utils.Base64;

import java.io.ByteArrayOutputStream;

public class ResponseAnswer {
	private AnswerType mAnswerType;
	private Integer mAnswerId;
	private AnswerQuestion mAnswerQuestion;
	private String mValue;

	/**
	 * AddResponseQuestion passes only the type here and fills the other fields through setters.
	 */
	public ResponseAnswer(AnswerType mAnswerType, Integer mAnswerId,
			AnswerQuestion mAnswerQuestion, String mValue) {
		super();
		this.mAnswerType = mAnswerType;
		this.mAnswerId = mAnswerId;
		this.mAnswerQuestion = mAnswerQuestion;
		this.mValue = mValue;
	}

	public AnswerType getmAnswerType() {
		return mAnswerType;
	}

	public void setmAnswerType(AnswerType mAnswerType) {
		this.mAnswerType = mAnswerType;
	}

	public Integer getmAnswerId() {
		return mAnswerId;
	}

	public void setmAnswerId(Integer mAnswerId) {
		this.mAnswerId = mAnswerId;
	}

	public AnswerQuestion getmAnswerQuestion() {
		return mAnswerQuestion;
	}

	public void setmAnswerQuestion(AnswerQuestion mAnswerQuestion) {
		this.mAnswerQuestion = mAnswerQuestion;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	/*Valores de Answers
	 * 
	 * <Answer>
		<AnswerId></AnswerId>
		<TextAnswer></TextAnswer>
		<Value></Value>
	</Answer>*/
	public String getXML() {
		
		StringBuilder xml = new StringBuilder();
		xml.append("<Answer>");
		xml.append("<AnswerId>");
		xml.append(getmAnswerId());
		xml.append("</AnswerId>");
		// Choice answers carry a label as TextAnswer; single-input answers have none and skip it.
		if(mAnswerQuestion!=null){
			xml.append(getmAnswerQuestion().getXML());			
		}
		xml.append("<Value>");
		// For photos, the value is read as an image file and sent as JPEG at quality 75, in
		// Base64. A path that cannot be decoded makes decodeFile return null, and the value is
		// then left empty.
		if (mAnswerType == AnswerType.Photo) {
			Bitmap bmCamera = BitmapFactory.decodeFile(getmValue());
			


			if (bmCamera != null) {
				// The bitmap is compressed into memory, so the whole encoded image ends up inside
				// the returned string.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmCamera.compress(CompressFormat.JPEG, 75, bos);
				xml.append(Base64.encodeBytes(bos.toByteArray()));
			}
		} else {
			// Text values are HTML-encoded here and escaped again by ResponseQuestions, so "a<b"
			// becomes "a&lt;b" and then "a&amp;lt;b".
			xml.append(getmValue() == null ? null : TextUtils.htmlEncode(getmValue()));
		}
		xml.append("</Value>");
		xml.append("</Answer>");
		
		return xml.toString();

	}

}
