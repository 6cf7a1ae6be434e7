/*
 * Maps each value of the Language enum to the language code string sent with Google Places
 * requests. Callers pass a Language constant to getLanguageCode, which picks the code in a single
 * switch and returns it. No state is kept between calls, so calls can come in any order. A null
 * argument is resolved to the English code before the switch runs.
 */
package com.dalnetix.android.smartclaims.app.places.util;

/**
 * Holds only static members: the lookup method and the nested enum it switches over.
 */
public class GooglePlacesLanguage {

	/**
	 * Returns the Google Places language code for the given language. A
	 * {@code null} language falls back to English.
	 * 
	 * @param language
	 *            the {@link Language} to look up
	 * @return the language code to pass to Google Places
	 */
	public static String getLanguageCode(Language language) {
		// Assigned on every path below, which Java's definite-assignment rule requires before the
		// return.
		String languageCode;
		// This check must come before the switch, because switching on a null enum reference
		// throws NullPointerException. The recursive call passes ENGLISH, which is not null, so
		// recursion goes one level deep and returns "en".
		if (language == null)
			languageCode = getLanguageCode(Language.ENGLISH);
		else {
			// Each case sets the code and then breaks; a missing break would fall through and
			// overwrite the code with the next case's value. The order of the cases has no effect
			// on the result.
			switch (language) {
			case ARABIC:
				languageCode = "ar";
				break;
			case BASQUE:
				languageCode = "eu";
				break;
			case BULGARIAN:
				languageCode = "bg";
				break;
			case BENGALI:
				languageCode = "bn";
				break;
			case CATALAN:
				languageCode = "ca";
				break;
			case CZECH:
				languageCode = "cs";
				break;
			case DANISH:
				languageCode = "da";
				break;
			case GERMAN:
				languageCode = "de";
				break;
			case GREEK:
				languageCode = "el";
				break;
			// Regional variants add a hyphen and an upper-case region after the base code, so
			// ENGLISH_AUSTRALIAN gives "en-AU" while plain ENGLISH gives "en".
			case ENGLISH_AUSTRALIAN:
				languageCode = "en-AU";
				break;
			case ENGLISH_GREAT_BRITAIN:
				languageCode = "en-GB";
				break;
			case ENGLISH:
				languageCode = "en";
				break;
			case SPANISH:
				languageCode = "es";
				break;
			case FARSI:
				languageCode = "fa";
				break;
			case FINNISH:
				languageCode = "fi";
				break;
			case FILIPINO:
				languageCode = "fil";
				break;
			case FRENCH:
				languageCode = "fr";
				break;
			case GALICIAN:
				languageCode = "gl";
				break;
			case GUJARATI:
				languageCode = "gu";
				break;
			case HINDI:
				languageCode = "hi";
				break;
			case CROATIAN:
				languageCode = "hr";
				break;
			case HUNGARIAN:
				languageCode = "hu";
				break;
			case INDONESIAN:
				languageCode = "id";
				break;
			case ITALIAN:
				languageCode = "it";
				break;
			// Codes are written out by hand, one per case, and are not built from the constant's
			// name; HEBREW, for example, maps to "iw".
			case HEBREW:
				languageCode = "iw";
				break;
			case JAPANESE:
				languageCode = "ja";
				break;
			case KANNADA:
				languageCode = "kn";
				break;
			case KOREAN:
				languageCode = "ko";
				break;
			case LITHUANIAN:
				languageCode = "lt";
				break;
			case LATVIAN:
				languageCode = "lv";
				break;
			case MALAYALAM:
				languageCode = "ml";
				break;
			case MARATHI:
				languageCode = "mr";
				break;
			case DUTCH:
				languageCode = "nl";
				break;
			case NORWEGIAN_NYNORSK:
				languageCode = "nn";
				break;
			case NORWEGIAN:
				languageCode = "no";
				break;
			case ORIYA:
				languageCode = "or";
				break;
			case POLISH:
				languageCode = "pl";
				break;
			case PORTUGUESE_BRAZIL:
				languageCode = "pt-BR";
				break;
			case PORTUGUESE_PORTUGAL:
				languageCode = "pt-PT";
				break;
			case PORTUGUESE:
				languageCode = "pt";
				break;
			case ROMANSCH:
				languageCode = "rm";
				break;
			case ROMANIAN:
				languageCode = "ro";
				break;
			case RUSSIAN:
				languageCode = "ru";
				break;
			case SLOVAK:
				languageCode = "sk";
				break;
			case SLOVENIAN:
				languageCode = "sl";
				break;
			case SERBIAN:
				languageCode = "sr";
				break;
			case SWEDISH:
				languageCode = "sv";
				break;
			case TAGALOG:
				languageCode = "tl";
				break;
			case TAMIL:
				languageCode = "ta";
				break;
			case TELUGU:
				languageCode = "te";
				break;
			case THAI:
				languageCode = "th";
				break;
			case TURKISH:
				languageCode = "tr";
				break;
			case UKRAINIAN:
				languageCode = "uk";
				break;
			case VIETNAMESE:
				languageCode = "vi";
				break;
			// Chinese has no plain base-code case here; both of its constants carry a region
			// suffix.
			case CHINESE_SIMPLIFIED:
				languageCode = "zh-CN";
				break;
			case CHINESE_TRADITIONAL:
				languageCode = "zh-TW";
				break;
			// Every current Language constant has its own case, so this branch runs only for a
			// constant added to the enum without a matching case, and that constant quietly gets
			// "en". The branch also keeps languageCode definitely assigned for the compiler.
			default:
				languageCode = "en";
				break;
			}
		}
		return languageCode;
	}

	/**
	 * The constants carry no fields or constructor arguments, and their codes live only in
	 * getLanguageCode. A constant added here needs a matching case there, or it gets the English
	 * fallback.
	 */
	public enum Language {
		/** Arabic * */
		ARABIC(),
		/** Basque * */
		BASQUE(),
		/** Bulgarian * */
		BULGARIAN(),
		/** Bengali * */
		BENGALI(),
		/** Catalan * */
		CATALAN(),
		/** Czech * */
		CZECH(),
		/** Danish * */
		DANISH(),
		/** German * */
		GERMAN(),
		/** Greek * */
		GREEK(),
		/** English * */
		ENGLISH(),
		/** English (Australian) * */
		ENGLISH_AUSTRALIAN(),
		/** English (Great Britain) * */
		ENGLISH_GREAT_BRITAIN(),
		/** Spanish * */
		SPANISH(),
		/** Farsi * */
		FARSI(),
		/** Finnish * */
		FINNISH(),
		/** Filipino * */
		FILIPINO(),
		/** French * */
		FRENCH(),
		/** Galician * */
		GALICIAN(),
		/** Gujarati * */
		GUJARATI(),
		/** Hindi * */
		HINDI(),
		/** Croatian * */
		CROATIAN(),
		/** Hungarian * */
		HUNGARIAN(),
		/** Indonesian * */
		INDONESIAN(),
		/** Italian * */
		ITALIAN(),
		/** Hebrew * */
		HEBREW(),
		/** Japanese * */
		JAPANESE(),
		/** Kannada * */
		KANNADA(),
		/** Korean * */
		KOREAN(),
		/** Lithuanian * */
		LITHUANIAN(),
		/** Latvian * */
		LATVIAN(),
		/** Malayalam * */
		MALAYALAM(),
		/** Marathi * */
		MARATHI(),
		/** Dutch * */
		DUTCH(),
		/** Norwegian (Nynorsk) * */
		NORWEGIAN_NYNORSK(),
		/** Norwegian * */
		NORWEGIAN(),
		/** Oriya * */
		ORIYA(),
		/** Polish * */
		POLISH(),
		/** Portuguese * */
		PORTUGUESE(),
		/** Portuguese (Brazil) * */
		PORTUGUESE_BRAZIL(),
		/** Portuguese (Portugal) * */
		PORTUGUESE_PORTUGAL(),
		/** Romansch * */
		ROMANSCH(),
		/** Romanian * */
		ROMANIAN(),
		/** Russian * */
		RUSSIAN(),
		/** Slovak * */
		SLOVAK(),
		/** Slovenian * */
		SLOVENIAN(),
		/** Serbian * */
		SERBIAN(),
		/** Swedish * */
		SWEDISH(),
		/** Tagalog * */
		TAGALOG(),
		/** Tamil * */
		TAMIL(),
		/** Telugu * */
		TELUGU(),
		/** Thai * */
		THAI(),
		/** Turkish * */
		TURKISH(),
		/** Ukrainian * */
		UKRAINIAN(),
		/** Vietnamese * */
		VIETNAMESE(),
		/** Chinese (Simplified) * */
		CHINESE_SIMPLIFIED(),
		/** Chinese (Traditional) * */
		CHINESE_TRADITIONAL();

	}

}
