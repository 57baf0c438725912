/*
 * Holds one dictionary search result and converts pinyin for display. Each constructor fills a
 * different subset of the fields, and any field it skips keeps its declared default: an empty
 * string, or zero for id, count and score. The static removeAccents strips diacritics, with a
 * table lookup on API levels below 9 and Unicode NFD decomposition on later ones. getPinyinSound
 * splits numbered pinyin such as "ni3 hao3" into syllables and passes each to getPinyinTone, which
 * strips the trailing tone digit 1–5 and passes the rest to the matching pinyinForTone method to
 * place the tone mark. The instance getters apply these helpers to the stored pinyin, displayWord
 * or translate fields.
 */
package com.drabetia.dictionary.german;

import android.os.Build;

import java.text.Normalizer;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * String fields start as "" rather than null, so getters return "" for anything a constructor
 * skipped, unless null is passed in explicitly.
 */
public class SearchResultList {
	private String indexWord="";
	private String displayWord="";
	private int id=0;
	private int count=0;
	private String cht="";
	private String chs="";
	private String pos="";
	private String pinyin="";
	private String translate="";
	/**
	 * Only the (id, displayWord, score) constructor sets this, so every other instance reports
	 * 0.0.
	 */
	private double score;
	
	/**
	 * Sets every field needed for pinyin conversion and counting; indexWord, cht, chs, pos and
	 * score keep their defaults.
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String translate, int count)
	{
		this.setTranslate(translate);
		this.setDisplayWord(displayWord);
		this.id=id;
		this.count = count;
		this.setPinyin(pinyin);
	}
	/**
	 * No count argument, so getCount returns 0 for results built this way.
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String translate)
	{
		this.setId(id);
		this.setDisplayWord(displayWord);
		this.setPinyin(pinyin);
		this.setTranslate(translate);
	}
	
	/**
	 * No pinyin argument, so pinyin stays "" and getPinyinSound returns "" for this instance.
	 */
	public SearchResultList(int id, String displayWord, String translate, int count)
	{
		this.setTranslate(translate);
		this.setDisplayWord(displayWord);
		this.id=id;
		this.count = count;
	}
	
	/**
	 * Only displayWord, id and score are set; translate stays "", so getRemovedTranslate yields
	 * "".
	 */
	public SearchResultList(int id, String displayWord, double score)
	{
		this.setDisplayWord(displayWord);
		this.id=id;
		this.score = score;
	}
	
	/**
	 * Takes pinyin before pos, the reverse of the six-argument constructor below, so callers must
	 * watch the argument order.
	 */
	public SearchResultList(int id, String displayWord, String pinyin, String pos, String translate)
	{
		this.setId(id);
		this.setDisplayWord(displayWord);
		this.setPos(pos);
		this.setPinyin(pinyin);
		this.setTranslate(translate);
		
	}
	
	/**
	 * id stays 0 because only the two words are set.
	 */
	public SearchResultList(String indexWord, String displayWord)
	{
		this.setIndexWord(indexWord);
		this.setDisplayWord(displayWord);
	}
	
	/**
	 * The explicit super() only runs Object's constructor, the same as the implicit call in the
	 * other constructors.
	 */
	public SearchResultList(int id, String indexWord, String displayWord)
	{
		super();
		this.setIndexWord(indexWord);
		this.setDisplayWord(displayWord);
		this.id = id;
	}
	
	/**
	 * displayWord is not set here, so it stays ""; getRemovedDisplayWord then returns "".
	 */
	public SearchResultList(int id, String cht, String chs, String pos, String pinyin, String translate)
	{
		this.setId(id);
		this.setCht(cht);
		this.setChs(chs);
		this.setPos(pos);
		this.setPinyin(pinyin);
		this.setTranslate(translate);
	}
	
	/**
	 * Lookup table for the pre-API-9 path: the character at index i here is replaced by the
	 * character at index i in PLAIN_ASCII, so both strings must keep the same length (60) and the
	 * same group order. For example, 'ü' sits at index 49 (10 grave + 12 acute + 12 circumflex + 6
	 * tilde, then 'ü' is the tenth in the umlaut group) and PLAIN_ASCII index 49 is 'u'.
	 */
	private static final String UNICODE = "ÀàÈèÌìÒòÙùÁáÉéÍíÓóÚúÝýÂâÊêÎîÔôÛûŶŷÃãÕõÑñÄäËëÏïÖöÜüŸÿÅåÇçŐőŰű";
	
	private static final String PLAIN_ASCII =
			"AaEeIiOoUu"    // grave
					+ "AaEeIiOoUuYy"  // acute
					+ "AaEeIiOoUuYy"  // circumflex
					+ "AaOoNn"        // tilde
					+ "AaEeIiOoUuYy"  // umlaut
					+ "Aa"            // ring
					+ "Cc"            // cedilla
					+ "OoUu"          // double acute
					;

	
	/**
	 * Returns null for null input; otherwise the text with accents removed, using one of two paths
	 * chosen by the running API level.
	 */
	public static String removeAccents(String input) {

		if (input == null) {
			return null;
		}
		
		// Android API lower than v9 doesn't support
		// java.text.Normalizer.normalize
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// Table path: characters absent from UNICODE (for example 'ß') are copied through
			// unchanged.
			StringBuilder sb = new StringBuilder(input.length());
			boolean replaced = false;
			for (int i = 0, n = input.length(); i < n; i++) {
				char c = input.charAt(i);
				// Characters up to 126 are plain ASCII and cannot appear in UNICODE, so the lookup
				// is skipped for them.
				int pos = (c <= 126) ? -1 : UNICODE.indexOf(c);
				if (pos > -1) {
					sb.append(PLAIN_ASCII.charAt(pos));
					replaced = true;
				} else {
					sb.append(c);
				}
			}
			// When nothing was replaced, the original input object is returned instead of the
			// builder's copy.
			if (!replaced) {
				return input;
			}
			return sb.toString();
		}
		else {

			// NFD splits a letter such as 'é' into 'e' plus a separate combining acute accent, and
			// the regex then deletes every run of combining marks, leaving "e". Letters with no
			// decomposition, such as 'ß', survive unchanged.
			String nfdNormalizedString = Normalizer.normalize(input, Normalizer.Form.NFD);
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

			return pattern.matcher(nfdNormalizedString).replaceAll("");
		}
	} 
	
	/**
	 * Splits on spaces, converts each token with getPinyinTone and rejoins the results with single
	 * spaces, so runs of spaces collapse and an empty or all-space input returns "". Example: "ni3
	 * hao3" gives "nǐ hǎo": "ni" matches none of the clusters and falls to the single 'i' rule,
	 * while "hao" matches "ao" and gets ǎ.
	 */
	public static String getPinyinSound(String pinyins)
	{
		StringTokenizer tok = new StringTokenizer(pinyins, " "); 
        String res="";
        // Keeps a separator from being added before the first syllable.
        boolean isFirstWord = true;
		while (tok.hasMoreTokens()) { 
			if (isFirstWord) {
				isFirstWord = false;
				res = getPinyinTone(tok.nextToken());
			}
			else {
				res += " " + getPinyinTone(tok.nextToken());
			}
		}
        return res;
	}
    
	/**
	 * Only a final digit from 1 to 5 triggers conversion; any other last character returns the
	 * token unchanged, for example "ma" stays "ma". An empty string makes charAt(-1) throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String getPinyinTone(String pinyin) {
		// get tone
		char tone = pinyin.charAt(pinyin.length() - 1);
		switch (tone) {
			case '1':
				pinyin = pinyinForTone1(pinyin.substring(0, pinyin.length() - 1));
				break;
			case '2':
				pinyin = pinyinForTone2(pinyin.substring(0, pinyin.length() - 1));
				break;
			case '3':
				pinyin = pinyinForTone3(pinyin.substring(0, pinyin.length() - 1));
				break;
			case '4':
				pinyin = pinyinForTone4(pinyin.substring(0, pinyin.length() - 1));
				break;
			case '5':
				pinyin = pinyinForTone5(pinyin.substring(0, pinyin.length() - 1));
				break;
			default:
				return pinyin;
		}

		return pinyin;
	}

	/**
	 * The neutral tone adds no mark; only a u:/U: ending is rewritten. For example, "lu:" becomes
	 * "lü": every u in the syllable becomes ü, then the trailing ':' is cut off.
	 */
	private static String pinyinForTone5(String pinyin) {
		if (pinyin.endsWith("u:")) {
			pinyin = pinyin.replace('u', 'ü');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		
		if (pinyin.endsWith("U:")) {
			pinyin = pinyin.replace('U', 'Ü');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		return pinyin;

	} // end method pinyinForTone5

	/**
	 * The tests run from the most specific vowel cluster to single vowels, and the first match
	 * wins, so the order decides which vowel carries the mark. For example, "dui4" reaches the
	 * "ui" rule and becomes "duì"; if the lone-'u' fallback came first it would give "dùi". Each
	 * replace changes every occurrence of that vowel in the syllable.
	 */
	private static String pinyinForTone4(String pinyin) {

		// Handles syllables written with "u:e" as the ending, as in "lu:e4", which becomes "lüè":
		// the ü stays unmarked and the e takes the grave.
		if (pinyin.endsWith("u:e")) {
			return pinyin.replace("u:e", "üè");
		}
		
		// The u: ending takes the marked ü itself: "lu:4" becomes "lǜ" after the colon is dropped.
		if (pinyin.endsWith("u:")) {
			pinyin = pinyin.replace('u', 'ǜ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		
		if (pinyin.endsWith("U:")) {
			pinyin = pinyin.replace('U', 'Ǜ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		// pick the vowel that carries the tone mark
		if (pinyin.indexOf("iong") != -1 || pinyin.indexOf("Iong") != -1) {
			return pinyin.replace('o', 'ò');
		}

		// "iang" and "uang" are tested before the plain "ang" rule further down; both rules mark
		// the 'a'.
		if ((pinyin.indexOf("iang") != -1 || pinyin.indexOf("Iang") != -1 || pinyin.indexOf("uang") != -1 || pinyin.indexOf("Uang") != -1)) {
			return pinyin.replace('a', 'à');
		}

		if (pinyin.indexOf("ong") != -1) {
			return pinyin.replace('o', 'ò');
		}
		
		// The capitalised variants ("Ong", "Ing", "Eng", ...) are tested only after the lowercase
		// ones, and they replace only the capital letter, so a syllable starting with that vowel
		// gets a marked capital.
		if (pinyin.indexOf("Ong") != -1) {
			return pinyin.replace('O', 'Ò');
		}
		
		if (pinyin.indexOf("ing") != -1) {
			return pinyin.replace('i', 'ì');
		}
		
		if (pinyin.indexOf("Ing") != -1) {
			return pinyin.replace('I', 'Ì');
		}
		
		if (pinyin.indexOf("eng") != -1) {
			return pinyin.replace('e', 'è');
		}
		
		if (pinyin.indexOf("Eng") != -1) {
			return pinyin.replace('E', 'È');
		}
		
		// Groups every cluster in which 'a' takes the mark, such as "tian4", which becomes "tiàn".
		if ((pinyin.indexOf("ang") != -1 || pinyin.indexOf("iao") != -1 || pinyin.indexOf("Iao") != -1 || pinyin.indexOf("ian") != -1 || pinyin.indexOf("Ian") != -1 || pinyin.indexOf("uai") != -1 || pinyin.indexOf("Uai") != -1 || pinyin.indexOf("uan") != -1 || pinyin.indexOf("Uan") != -1)) {
			return pinyin.replace('a', 'à');
		}
		
		if (pinyin.indexOf("Ang") != -1) {
			return pinyin.replace('A', 'À');
		}
		
		// In "iu" the second vowel takes the mark: "liu4" becomes "liù".
		if ((pinyin.indexOf("iu") != -1 || pinyin.indexOf("Iu") != -1 || pinyin.indexOf("un") != -1)) {
			return pinyin.replace('u', 'ù');
		}
		
		if (pinyin.indexOf("Un") != -1) {
			return pinyin.replace('U', 'Ù');
		}
		
		// In "uo" and "io" the 'o' takes the mark: "duo4" becomes "duò".
		if ((pinyin.indexOf("ou") != -1 || pinyin.indexOf("uo") != -1 || pinyin.indexOf("Uo") != -1 || pinyin.indexOf("io") != -1 || pinyin.indexOf("Io") != -1)) {
			return pinyin.replace('o', 'ò');
		}
		
		if (pinyin.indexOf("Ou") != -1) {
			return pinyin.replace('O', 'Ò');
		}

		// In "ui" the 'i' takes the mark, the mirror of the "iu" rule above.
		if ((pinyin.indexOf("in") != -1 || pinyin.indexOf("ui") != -1 || pinyin.indexOf("Ui") != -1)) {
			return pinyin.replace('i', 'ì');
		}
		
		if (pinyin.indexOf("In") != -1) {
			return pinyin.replace('I', 'Ì');
		}
		
		if ((pinyin.indexOf("ei") != -1 || pinyin.indexOf("en") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("ie") != -1 || pinyin.indexOf("ue") != -1 || pinyin.indexOf("Ie") != -1 || pinyin.indexOf("Ue") != -1)) {
			return pinyin.replace('e', 'è');
		}
		
		if (pinyin.indexOf("Ei") != -1 || pinyin.indexOf("En") != -1 || pinyin.indexOf("Er") != -1 || pinyin.indexOf("Er") != -1) {
			return pinyin.replace('E', 'È');
		}
		
		if ((pinyin.indexOf("ai") != -1 || pinyin.indexOf("ao") != -1 || pinyin.indexOf("an") != -1 || pinyin.indexOf("ia") != -1 || pinyin.indexOf("ua") != -1 || pinyin.indexOf("Ia") != -1 || pinyin.indexOf("Ua") != -1)) {
			return pinyin.replace('a', 'à');
		}
		
		if (pinyin.indexOf("Ai") != -1 || pinyin.indexOf("Ao") != -1 || pinyin.indexOf("An") != -1) {
			return pinyin.replace('A', 'À');
		}
		
		// Single-vowel fallbacks, tried in the order u, o, i, e, a, are reached only when no
		// cluster matched.
		if (pinyin.indexOf("u") != -1) {
			return pinyin.replace('u', 'ù');
		}
		
		if (pinyin.indexOf("U") != -1) {
			return pinyin.replace('U', 'Ù');
		}
		
		if (pinyin.indexOf("o") != -1) {
			return pinyin.replace('o', 'ò');
		}
		
		if (pinyin.indexOf("O") != -1) {
			return pinyin.replace('O', 'Ò');
		}
		
		if (pinyin.indexOf("i") != -1) {
			return pinyin.replace('i', 'ì');
		}
		
		if (pinyin.indexOf("I") != -1) {
			return pinyin.replace('I', 'Ì');
		}
		
		if (pinyin.indexOf("e") != -1) {
			return pinyin.replace('e', 'è');
		}
		
		if (pinyin.indexOf("E") != -1) {
			return pinyin.replace('E', 'È');
		}
		
		if (pinyin.indexOf("a") != -1) {
			return pinyin.replace('a', 'à');
		}
		
		if (pinyin.indexOf("A") != -1) {
			return pinyin.replace('A', 'À');
		}

		// A syllable with no vowel, such as "m" from "m4", is returned without a mark.
		return pinyin;

	} // end method pinyinForTone4

	/**
	 * Same decision order as pinyinForTone4, producing caron (third-tone) marks. For example,
	 * "hao" matches "ao" and becomes "hǎo".
	 */
	private static String pinyinForTone3(String pinyin) {

		// "nu:e3" becomes "nüě": the colon is consumed by the replacement, and the e takes the
		// caron.
		if (pinyin.endsWith("u:e")) {
			return pinyin.replace("u:e", "üě");
		}
		
		// Replaces every u with ǚ and then removes the final ':'; "nu:3" becomes "nǚ".
		if (pinyin.endsWith("u:")) {
			pinyin = pinyin.replace('u', 'ǚ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		
		if (pinyin.endsWith("U:")) {
			pinyin = pinyin.replace('U', 'Ǚ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		// pick the vowel that carries the tone mark
		if (pinyin.indexOf("iong") != -1 || pinyin.indexOf("Iong") != -1) {
			return pinyin.replace('o', 'ǒ');
		}

		if ((pinyin.indexOf("iang") != -1 || pinyin.indexOf("Iang") != -1 || pinyin.indexOf("uang") != -1 || pinyin.indexOf("Uang") != -1)) {
			return pinyin.replace('a', 'ǎ');
		}

		if (pinyin.indexOf("ong") != -1) {
			return pinyin.replace('o', 'ǒ');
		}
		
		if (pinyin.indexOf("Ong") != -1) {
			return pinyin.replace('O', 'Ǒ');
		}
		
		if (pinyin.indexOf("ing") != -1) {
			return pinyin.replace('i', 'ǐ');
		}
		
		if (pinyin.indexOf("Ing") != -1) {
			return pinyin.replace('I', 'Ǐ');
		}
		
		if (pinyin.indexOf("eng") != -1) {
			return pinyin.replace('e', 'ě');
		}
		
		if (pinyin.indexOf("Eng") != -1) {
			return pinyin.replace('E', 'Ě');
		}
		
		// The 'a' clusters are checked before the "iu"/"un" and "ou"/"uo" groups, so "uan" marks
		// the 'a' instead of the 'u'.
		if ((pinyin.indexOf("ang") != -1 || pinyin.indexOf("iao") != -1 || pinyin.indexOf("Iao") != -1 || pinyin.indexOf("ian") != -1 || pinyin.indexOf("Ian") != -1 || pinyin.indexOf("uai") != -1 || pinyin.indexOf("Uai") != -1 || pinyin.indexOf("uan") != -1 || pinyin.indexOf("Uan") != -1)) {
			return pinyin.replace('a', 'ǎ');
		}
		
		if (pinyin.indexOf("Ang") != -1) {
			return pinyin.replace('A', 'Ǎ');
		}
		
		if ((pinyin.indexOf("iu") != -1 || pinyin.indexOf("Iu") != -1 || pinyin.indexOf("un") != -1)) {
			return pinyin.replace('u', 'ǔ');
		}
		
		if (pinyin.indexOf("Un") != -1) {
			return pinyin.replace('U', 'Ǔ');
		}
		
		if ((pinyin.indexOf("ou") != -1 || pinyin.indexOf("uo") != -1 || pinyin.indexOf("Uo") != -1 || pinyin.indexOf("io") != -1 || pinyin.indexOf("Io") != -1)) {
			return pinyin.replace('o', 'ǒ');
		}
		
		if (pinyin.indexOf("Ou") != -1) {
			return pinyin.replace('O', 'Ǒ');
		}

		if ((pinyin.indexOf("in") != -1 || pinyin.indexOf("ui") != -1 || pinyin.indexOf("Ui") != -1)) {
			return pinyin.replace('i', 'ǐ');
		}
		
		if (pinyin.indexOf("In") != -1) {
			return pinyin.replace('I', 'Ǐ');
		}
		
		// "en", "ei" and "ie" mark the 'e': "jie3" becomes "jiě".
		if ((pinyin.indexOf("ei") != -1 || pinyin.indexOf("en") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("ie") != -1 || pinyin.indexOf("ue") != -1 || pinyin.indexOf("Ie") != -1 || pinyin.indexOf("Ue") != -1)) {
			return pinyin.replace('e', 'ě');
		}
		
		if (pinyin.indexOf("Ei") != -1 || pinyin.indexOf("En") != -1 || pinyin.indexOf("Er") != -1 || pinyin.indexOf("Er") != -1) {
			return pinyin.replace('E', 'Ě');
		}
		
		if ((pinyin.indexOf("ai") != -1 || pinyin.indexOf("ao") != -1 || pinyin.indexOf("an") != -1 || pinyin.indexOf("ia") != -1 || pinyin.indexOf("ua") != -1 || pinyin.indexOf("Ia") != -1 || pinyin.indexOf("Ua") != -1)) {
			return pinyin.replace('a', 'ǎ');
		}
		
		if (pinyin.indexOf("Ai") != -1 || pinyin.indexOf("Ao") != -1 || pinyin.indexOf("An") != -1) {
			return pinyin.replace('A', 'Ǎ');
		}
		
		if (pinyin.indexOf("u") != -1) {
			return pinyin.replace('u', 'ǔ');
		}
		
		if (pinyin.indexOf("U") != -1) {
			return pinyin.replace('U', 'Ǔ');
		}
		
		if (pinyin.indexOf("o") != -1) {
			return pinyin.replace('o', 'ǒ');
		}
		
		if (pinyin.indexOf("O") != -1) {
			return pinyin.replace('O', 'Ǒ');
		}
		
		if (pinyin.indexOf("i") != -1) {
			return pinyin.replace('i', 'ǐ');
		}
		
		if (pinyin.indexOf("I") != -1) {
			return pinyin.replace('I', 'Ǐ');
		}
		
		if (pinyin.indexOf("e") != -1) {
			return pinyin.replace('e', 'ě');
		}
		
		if (pinyin.indexOf("E") != -1) {
			return pinyin.replace('E', 'Ě');
		}
		
		if (pinyin.indexOf("a") != -1) {
			return pinyin.replace('a', 'ǎ');
		}
		
		if (pinyin.indexOf("A") != -1) {
			return pinyin.replace('A', 'Ǎ');
		}

		return pinyin;

	} // end method pinyinForTone3

	/**
	 * Same decision order as the other tone methods, producing acute (second-tone) marks. For
	 * example, "ren" reaches the "en" rule and becomes "rén".
	 */
	private static String pinyinForTone2(String pinyin) {

		// "xu:e2"-style endings become "üé", with the acute on the e.
		if (pinyin.endsWith("u:e")) {
			return pinyin.replace("u:e", "üé");
		}
		
		// "lu:2" becomes "lǘ"; the colon is cut off after the replace.
		if (pinyin.endsWith("u:")) {
			pinyin = pinyin.replace('u', 'ǘ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		
		if (pinyin.endsWith("U:")) {
			pinyin = pinyin.replace('U', 'Ǘ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		// pick the vowel that carries the tone mark
		if (pinyin.indexOf("iong") != -1 || pinyin.indexOf("Iong") != -1) {
			return pinyin.replace('o', 'ó');
		}

		if ((pinyin.indexOf("iang") != -1 || pinyin.indexOf("Iang") != -1 || pinyin.indexOf("uang") != -1 || pinyin.indexOf("Uang") != -1)) {
			return pinyin.replace('a', 'á');
		}

		if (pinyin.indexOf("ong") != -1) {
			return pinyin.replace('o', 'ó');
		}
		
		if (pinyin.indexOf("Ong") != -1) {
			return pinyin.replace('O', 'Ó');
		}
		
		if (pinyin.indexOf("ing") != -1) {
			return pinyin.replace('i', 'í');
		}
		
		if (pinyin.indexOf("Ing") != -1) {
			return pinyin.replace('I', 'Í');
		}
		
		if (pinyin.indexOf("eng") != -1) {
			return pinyin.replace('e', 'é');
		}
		
		if (pinyin.indexOf("Eng") != -1) {
			return pinyin.replace('E', 'É');
		}
		
		if ((pinyin.indexOf("ang") != -1 || pinyin.indexOf("iao") != -1 || pinyin.indexOf("Iao") != -1 || pinyin.indexOf("ian") != -1 || pinyin.indexOf("Ian") != -1 || pinyin.indexOf("uai") != -1 || pinyin.indexOf("Uai") != -1 || pinyin.indexOf("uan") != -1 || pinyin.indexOf("Uan") != -1)) {
			return pinyin.replace('a', 'á');
		}
		
		if (pinyin.indexOf("Ang") != -1) {
			return pinyin.replace('A', 'Á');
		}
		
		// "un" marks the 'u': "lun2" becomes "lún".
		if ((pinyin.indexOf("iu") != -1 || pinyin.indexOf("Iu") != -1 || pinyin.indexOf("un") != -1)) {
			return pinyin.replace('u', 'ú');
		}
		
		if (pinyin.indexOf("Un") != -1) {
			return pinyin.replace('U', 'Ú');
		}
		
		if ((pinyin.indexOf("ou") != -1 || pinyin.indexOf("uo") != -1 || pinyin.indexOf("Uo") != -1 || pinyin.indexOf("io") != -1 || pinyin.indexOf("Io") != -1)) {
			return pinyin.replace('o', 'ó');
		}
		
		if (pinyin.indexOf("Ou") != -1) {
			return pinyin.replace('O', 'Ó');
		}

		if (pinyin.indexOf("in") != -1 || pinyin.indexOf("ui") != -1 || pinyin.indexOf("Ui") != -1) {
			return pinyin.replace('i', 'í');
		}
		
		if (pinyin.indexOf("In") != -1) {
			return pinyin.replace('I', 'Í');
		}
		
		if ((pinyin.indexOf("ei") != -1 || pinyin.indexOf("en") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("ie") != -1 || pinyin.indexOf("ue") != -1 || pinyin.indexOf("Ie") != -1 || pinyin.indexOf("Ue") != -1)) {
			return pinyin.replace('e', 'é');
		}
		
		if (pinyin.indexOf("Ei") != -1 || pinyin.indexOf("En") != -1 || pinyin.indexOf("Er") != -1 || pinyin.indexOf("Er") != -1) {
			return pinyin.replace('E', 'É');
		}
		
		if ((pinyin.indexOf("ai") != -1 || pinyin.indexOf("ao") != -1 || pinyin.indexOf("an") != -1 || pinyin.indexOf("ia") != -1 || pinyin.indexOf("ua") != -1 || pinyin.indexOf("Ia") != -1 || pinyin.indexOf("Ua") != -1)) {
			return pinyin.replace('a', 'á');
		}
		
		if (pinyin.indexOf("Ai") != -1 || pinyin.indexOf("Ao") != -1 || pinyin.indexOf("An") != -1) {
			return pinyin.replace('A', 'Á');
		}
		
		// Lone-vowel fallbacks for syllables that matched no cluster, for example "ma" becomes
		// "má".
		if (pinyin.indexOf("u") != -1) {
			return pinyin.replace('u', 'ú');
		}
		
		if (pinyin.indexOf("U") != -1) {
			return pinyin.replace('U', 'Ú');
		}
		
		if (pinyin.indexOf("o") != -1) {
			return pinyin.replace('o', 'ó');
		}
		
		if (pinyin.indexOf("O") != -1) {
			return pinyin.replace('O', 'Ó');
		}
		
		if (pinyin.indexOf("i") != -1) {
			return pinyin.replace('i', 'í');
		}
		
		if (pinyin.indexOf("I") != -1) {
			return pinyin.replace('I', 'Í');
		}
		
		if (pinyin.indexOf("e") != -1) {
			return pinyin.replace('e', 'é');
		}
		
		if (pinyin.indexOf("E") != -1) {
			return pinyin.replace('E', 'É');
		}
		
		if (pinyin.indexOf("a") != -1) {
			return pinyin.replace('a', 'á');
		}
		
		if (pinyin.indexOf("A") != -1) {
			return pinyin.replace('A', 'Á');
		}

		return pinyin;

	} // end method pinyinForTone2

	/**
	 * Same decision order as the other tone methods, producing macron (first-tone) marks. For
	 * example, "zhong" matches "ong" and becomes "zhōng".
	 */
	private static String pinyinForTone1(String pinyin) {

		// "u:e" endings become "üē" with the macron on the e.
		if (pinyin.endsWith("u:e")) {
			return pinyin.replace("u:e", "üē");
		}
		
		// "lu:1" becomes "lǖ" after every u is replaced and the colon removed.
		if (pinyin.endsWith("u:")) {
			pinyin = pinyin.replace('u', 'ǖ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		
		if (pinyin.endsWith("U:")) {
			pinyin = pinyin.replace('U', 'Ǖ');
			pinyin = pinyin.substring(0, pinyin.length() - 1);
			return pinyin;
		}
		// pick the vowel that carries the tone mark
		if (pinyin.indexOf("iong") != -1 || pinyin.indexOf("Iong") != -1) {
			return pinyin.replace('o', 'ō');
		}

		if ((pinyin.indexOf("iang") != -1 || pinyin.indexOf("Iang") != -1 || pinyin.indexOf("uang") != -1 || pinyin.indexOf("Uang") != -1)) {
			return pinyin.replace('a', 'ā');
		}

		if (pinyin.indexOf("ong") != -1) {
			return pinyin.replace('o', 'ō');
		}
		
		if (pinyin.indexOf("Ong") != -1) {
			return pinyin.replace('O', 'Ō');
		}
		
		if (pinyin.indexOf("ing") != -1) {
			return pinyin.replace('i', 'ī');
		}
		
		if (pinyin.indexOf("Ing") != -1) {
			return pinyin.replace('I', 'Ī');
		}
		
		if (pinyin.indexOf("eng") != -1) {
			return pinyin.replace('e', 'ē');
		}
		
		if (pinyin.indexOf("Eng") != -1) {
			return pinyin.replace('E', 'Ē');
		}
		
		// For "guan1" the "uan" cluster is found here, so the result is "guān", not "gūan".
		if ((pinyin.indexOf("ang") != -1 || pinyin.indexOf("iao") != -1 || pinyin.indexOf("Iao") != -1 || pinyin.indexOf("ian") != -1 || pinyin.indexOf("Ian") != -1 || pinyin.indexOf("uai") != -1 || pinyin.indexOf("Uai") != -1 || pinyin.indexOf("uan") != -1 || pinyin.indexOf("Uan") != -1)) {
			return pinyin.replace('a', 'ā');
		}
		
		if (pinyin.indexOf("Ang") != -1) {
			return pinyin.replace('A', 'Ā');
		}
		
		if ((pinyin.indexOf("iu") != -1 || pinyin.indexOf("Iu") != -1 || pinyin.indexOf("un") != -1)) {
			return pinyin.replace('u', 'ū');
		}
		
		if (pinyin.indexOf("Un") != -1) {
			return pinyin.replace('U', 'Ū');
		}
		
		if ((pinyin.indexOf("ou") != -1 || pinyin.indexOf("uo") != -1 || pinyin.indexOf("Uo") != -1 || pinyin.indexOf("io") != -1 || pinyin.indexOf("Io") != -1)) {
			return pinyin.replace('o', 'ō');
		}
		
		if (pinyin.indexOf("Ou") != -1) {
			return pinyin.replace('O', 'Ō');
		}
		
		if ((pinyin.indexOf("in") != -1 || pinyin.indexOf("ui") != -1 || pinyin.indexOf("Ui") != -1)) {
			return pinyin.replace('i', 'ī');
		}
		
		if (pinyin.indexOf("In") != -1) {
			return pinyin.replace('I', 'Ī');
		}
		
		if ((pinyin.indexOf("ei") != -1 || pinyin.indexOf("en") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("er") != -1 || pinyin.indexOf("ie") != -1 || pinyin.indexOf("ue") != -1 || pinyin.indexOf("Ie") != -1 || pinyin.indexOf("Ue") != -1)) {
			return pinyin.replace('e', 'ē');
		}
		
		if (pinyin.indexOf("Ei") != -1 || pinyin.indexOf("En") != -1 || pinyin.indexOf("Er") != -1 || pinyin.indexOf("Er") != -1) {
			return pinyin.replace('E', 'Ē');
		}
		
		// Plain 'a' clusters such as "ai" and "ao" are tested only after the clusters that mark
		// another vowel.
		if (pinyin.indexOf("ai") != -1 || pinyin.indexOf("ao") != -1 || pinyin.indexOf("an") != -1 || pinyin.indexOf("ia") != -1 || pinyin.indexOf("ua") != -1 || pinyin.indexOf("Ia") != -1 || pinyin.indexOf("Ua") != -1) {
			return pinyin.replace('a', 'ā');
		}
		
		if (pinyin.indexOf("Ai") != -1 || pinyin.indexOf("Ao") != -1 || pinyin.indexOf("An") != -1) {
			return pinyin.replace('A', 'Ā');
		}
		
		if (pinyin.indexOf("u") != -1) {
			return pinyin.replace('u', 'ū');
		}
		
		if (pinyin.indexOf("U") != -1) {
			return pinyin.replace('U', 'Ū');
		}
		
		if (pinyin.indexOf("o") != -1) {
			return pinyin.replace('o', 'ō');
		}
		
		if (pinyin.indexOf("O") != -1) {
			return pinyin.replace('O', 'Ō');
		}
		
		if (pinyin.indexOf("i") != -1) {
			return pinyin.replace('i', 'ī');
		}
		
		if (pinyin.indexOf("I") != -1) {
			return pinyin.replace('I', 'Ī');
		}
		
		if (pinyin.indexOf("e") != -1) {
			return pinyin.replace('e', 'ē');
		}
		
		if (pinyin.indexOf("E") != -1) {
			return pinyin.replace('E', 'Ē');
		}
		
		// Last resort for lowercase 'a': reached only when nothing above matched, as in "ba",
		// which becomes "bā".
		if (pinyin.indexOf("a") != -1) {
			return pinyin.replace('a', 'ā');
		}
		
		if (pinyin.indexOf("A") != -1) {
			return pinyin.replace('A', 'Ā');
		}
		return pinyin;

	} // end method pinyinForTone1   	
	
	
	
	public String getDisplayWord() {
		return displayWord;
	}
	public void setDisplayWord(String displayWord) {
		this.displayWord = displayWord;
	}
	public String getIndexWord() {
		return indexWord;
	}
	public void setIndexWord(String indexWord) {
		this.indexWord = indexWord;
	}
	public String getCht() {
		return cht;
	}
	public void setCht(String cht) {
		this.cht = cht;
	}
	
	public String getChs() {
		return chs;
	}
	public void setChs(String chs) {
		this.chs = chs;
	}
	
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	/**
	 * Returns the stored numbered pinyin unchanged; getPinyinSound gives the tone-marked form.
	 */
	public String getPinyin()
	{
		return pinyin;
	}
	/**
	 * Converts the stored pinyin field syllable by syllable; returns "" when the field is "".
	 */
	public String getPinyinSound()
	{
		return getPinyinSound(pinyin);
	}
	
	/**
	 * Works on displayWord, not on the pinyin field, and treats the whole word as one syllable.
	 * For example, "ni3 hao3" only has its last digit processed, which gives "ni3 hǎo".
	 */
	public String getPinyinTone()
	{
		return getPinyinTone(this.displayWord);
	}
	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}
	public String getTranslate()
	{
		return this.translate;
	}
	public void setTranslate(String translate)
	{
		this.translate = translate;
	}
	public int getId()
	{
		return this.id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	/**
	 * Accent-stripped copy of displayWord; a null displayWord gives null.
	 */
	public String getRemovedDisplayWord()
	{
		return removeAccents(this.displayWord);
	}
	/**
	 * Accent-stripped copy of translate, with the same null rule as the display word.
	 */
	public String getRemovedTranslate()
	{
		return removeAccents(this.translate);
	}
	/**
	 * Zero unless one of the constructors that takes a count was used.
	 */
	public int getCount()
	{
		return count;
	}
	/**
	 * Zero unless the (id, displayWord, score) constructor was used.
	 */
	public double getScore()
	{
		return score;
	}
}
