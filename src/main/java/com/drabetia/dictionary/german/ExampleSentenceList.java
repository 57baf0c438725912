/*
 * Pairs one example sentence with its translation; the constructor sets both, and afterwards the
 * two getters only read them.
 */
package com.drabetia.dictionary.german;

/**
 * Holds an example sentence together with its translation.
 */
public class ExampleSentenceList {
	private String sentence;
	private String translation;

	public ExampleSentenceList(String sentence, String translation) {
		this.sentence = sentence;
		this.translation = translation;
	}

	public String getSentence() {
		return sentence;
	}

	public String getTranslation() {
		return translation;
	}
}
