/*
 * Wraps a question list reply: the array under questionList fills resultQuestionInfo, and the
 * paging, answer list, result and vote id are carried beside it.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultQuestionInfo implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The result arrives as a plain string, and nothing here checks or parses it.
	 */
	private String result;
	/**
	 * The JSON key questionList is mapped onto this field, whose accessors use the Java name
	 * resultQuestionInfo.
	 */
	@JsonProperty("questionList")
	private Group<QuestionEntity> resultQuestionInfo;
	//问投页数
	private PageEnity umQuestionPage;

	//问答结果集
	private Group<SnsItem> umAnswer;
	/**
	 * Stays null when the reply has no voteId key.
	 */
	private String voteId;

	public String getVoteId() {
		return voteId;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public Group<SnsItem> getUmAnswer() {
		return umAnswer;
	}

	public void setUmAnswer(Group<SnsItem> umAnswer) {
		this.umAnswer = umAnswer;
	}

	public PageEnity getUmQuestionPage() {
		return umQuestionPage;
	}

	public void setUmQuestionPage(PageEnity umQuestionPage) {
		this.umQuestionPage = umQuestionPage;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Group<QuestionEntity> getResultQuestionInfo() {
		return resultQuestionInfo;
	}

	public void setResultQuestionInfo(Group<QuestionEntity> resultQuestionInfo) {
		this.resultQuestionInfo = resultQuestionInfo;
	}
}
