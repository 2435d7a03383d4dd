/*
 * Wraps a question detail reply. It holds the single QuestionEntity found under the JSON key
 * questionDetail and ignores other keys.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultQuestionDetail implements SnsType, Serializable{
	
	
	public QuestionEntity getQuestionDetail() {
		return questionDetail;
	}
	public void setQuestionDetail(QuestionEntity questionDetail) {
		this.questionDetail = questionDetail;
	}
	private QuestionEntity questionDetail;

}
