/*
 * Feeds XML strings to the form parser and checks both what it rejects and what it builds. parse
 * wraps a string in a UTF-8 stream, error expects a failure and returns its message, and onePage
 * places one answer element inside an otherwise complete one-page form, so each fault can be
 * tested alone. The second test stores policies and a profile first, because the vehicle list
 * inside a radio list is filled from the stored car policies during parsing.
 */
package com.dalnetix.android.smartclaims.app.assistance.xml.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormConfiguration;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.FormLayout;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.ListItem;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.Number;
import com.dalnetix.android.smartclaims.app.assistance.xml.parser.RadioButtonList;
import com.dalnetix.android.smartclaims.app.beans.PolicyDbBean;
import com.dalnetix.android.smartclaims.app.beans.ProfileDbBean;
import com.dalnetix.android.smartclaims.app.dao.database.DbAdapter;
import com.dalnetix.android.smartclaims.app.dao.database.ProfileDbAdapter;
import com.dalnetix.android.smartclaims.app.dao.impl.ProfileDao;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assistance form contract as AXAParser reads it for the form pages. */
@RunWith(RobolectricTestRunner.class)
public class AXAParserTest {

	private static FormConfiguration parse(String xml) throws Exception {
		return AXAParser.parser(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Any exception counts and its message is returned. Input that parses becomes an
	 * AssertionError naming the XML, so it can never pass as the expected error.
	 */
	private static String error(String xml) {
		try {
			parse(xml);
		} catch (Exception e) {
			return e.getMessage();
		}
		throw new AssertionError("parsed: " + xml);
	}

	/** A form of one page with one question answered by the given answer element. */
	private static String onePage(String answer) {
		return "<Notify reference_id=\"R\"><FormLayout><FormLayoutId>1</FormLayoutId><FormQuestion order=\"1\">"
				+ "<QuestionId>1</QuestionId><Text>Q</Text><ResponseRequired>true</ResponseRequired>"
				+ "<Answer><AnswerId>1</AnswerId>" + answer + "</Answer></FormQuestion></FormLayout></Notify>";
	}

	@Test
	public void aBrokenFormFailsWithTheErrorOfItsFault() {
		// Each case breaks one thing: empty input, a Notify with an empty FormLayout and no
		// reference_id, a Notify with no FormLayout, a question without its order, an empty
		// Answer, an empty MaxValue and a list item with empty Text. Only the code prefix is
		// pinned, except for the empty answer, whose full message is fixed.
		assertTrue(error("").startsWith("Error 002 "));
		assertTrue(error("<Notify><FormLayout/></Notify>").startsWith("Error 005 "));
		assertTrue(error("<Notify reference_id=\"R\"/>").startsWith("Error 006 "));
		// The order attribute is cut from the one valid page, so that attribute is the only thing
		// the question lacks.
		assertTrue(error(onePage("").replace(" order=\"1\"", "")).startsWith("Error 013 "));
		assertEquals("Error 023 - Answer null", error(onePage("")));
		assertTrue(error(onePage("<Number><MinValue>1</MinValue><MaxValue></MaxValue></Number>")).startsWith("Error 030 "));
		assertTrue(error(onePage("<RadioButtonList><ListItem><Text/><Value>V</Value></ListItem></RadioButtonList>"))
				.startsWith("Error 025 "));
	}

	@Test
	public void itemsBranchToTheirPageAndTheVehicleListHoldsTheProfilesCarsOnly() throws Exception {
		// Both tables are cleared so the vehicle list sees just the three policies added below.
		DbAdapter.getWritableDatabase().delete("Policy", null, null);
		DbAdapter.getWritableDatabase().delete("Profile", null, null);
		ProfileDao.addPolicy(policy("POLICY_CAR", "AA-11-11"));
		ProfileDao.addPolicy(policy("POLICY_PROPERTY", null));
		// This car kind is lower case, and BB-22-22 still appears in the list below, so the kind
		// is matched without regard to case. The property policy between the two cars is left out.
		ProfileDao.addPolicy(policy("policy_car", "BB-22-22"));
		ProfileDbBean profile = new ProfileDbBean();
		profile.setFirstName("Ana");
		profile.setLastName("Silva");
		ProfileDbAdapter.insert(profile);

		// The text keeps a comment, line breaks and indentation between elements, which the parser
		// must skip. Page 2 has an empty NextFormLayout.
		FormConfiguration form = parse("<Notify reference_id=\"R\">\n"
				+ " <!-- page 1 -->\n"
				+ " <FormLayout>\n  <FormLayoutId>1</FormLayoutId>\n  <NextFormLayout>2</NextFormLayout>\n"
				+ "  <FormQuestion order=\"1\"><QuestionId>1</QuestionId><Text>Which?</Text><ResponseRequired>true</ResponseRequired>\n"
				+ "   <Answer><AnswerId>1</AnswerId><RadioButtonList>\n"
				+ "    <ListItem><Text>None</Text><Value>NONE</Value><NextFormLayout>3</NextFormLayout></ListItem>\n"
				+ "    <ProfileVehicleList/>\n"
				+ "   </RadioButtonList></Answer></FormQuestion>\n"
				+ "  <FormQuestion order=\"2\"><QuestionId>2</QuestionId><Text>How many?</Text><ResponseRequired>true</ResponseRequired>\n"
				+ "   <Answer><AnswerId>2</AnswerId><Number><MinValue>1</MinValue><MaxValue>10</MaxValue></Number></Answer></FormQuestion>\n"
				+ " </FormLayout>\n"
				+ " <FormLayout><FormLayoutId>2</FormLayoutId><NextFormLayout></NextFormLayout></FormLayout>\n"
				+ "</Notify>");

		FormLayout first = form.getFormLayoutById(1);
		assertEquals(Integer.valueOf(2), first.getmNextFormLayout());
		// An empty NextFormLayout reads as null, not as zero.
		assertNull(form.getFormLayoutById(2).getmNextFormLayout());
		List<ListItem> items = ((RadioButtonList) first.getmFormQuestionList().get(0).getmAnswer()).getmListItems();
		// Three items: the None item written in the XML, then one item per car policy in stored
		// order, in place of the ProfileVehicleList element.
		assertEquals(3, items.size());
		assertEquals(Integer.valueOf(3), items.get(0).getmNextFormLayout());
		// A vehicle item shows the plate, then make and model in parentheses. The same string is
		// used for text and value, and the item branches to no page.
		assertEquals("AA-11-11 (Seat Ibiza)", items.get(1).getmText());
		assertEquals("AA-11-11 (Seat Ibiza)", items.get(1).getmValue());
		assertNull(items.get(1).getmNextFormLayout());
		assertEquals("BB-22-22 (Seat Ibiza)", items.get(2).getmValue());
		Number count = (Number) first.getmFormQuestionList().get(1).getmAnswer();
		// MinValue and MaxValue come back as doubles and are compared with zero tolerance.
		assertEquals(1.0, count.getmMinValue(), 0);
		assertEquals(10.0, count.getmMaxValue(), 0);
	}

	private static PolicyDbBean policy(String kind, String plate) {
		PolicyDbBean policy = new PolicyDbBean();
		policy.setPolicyKind(kind);
		// The number joins kind and plate, so the plateless property policy gets
		// P-POLICY_PROPERTYnull, which differs from both car numbers.
		policy.setPolicyNumber("P-" + kind + plate);
		policy.setVehicleRegistration(plate);
		policy.setVehicleMake("Seat");
		policy.setVehicleModel("Ibiza");
		return policy;
	}
}
