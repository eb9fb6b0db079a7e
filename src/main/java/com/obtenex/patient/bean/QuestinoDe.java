/*
 * Holds one answer option of a questionnaire question: its id, the id of the question it belongs
 * to, its order label, the answer text and its score, each with a plain getter and setter.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 问卷题目选项
 * 
 *
 */
public class QuestinoDe implements Serializable,IWebBeanParam   {

    private int optionId;//ID
    /**
     * This is a long, matching QuestionDetail.questionId, so options can be paired with their
     * question by this value.
     */
    private long questionId;//题目ID
    private String optionOn;//顺序
    private String optionContent;//答案
    private int score;// 分值
	public int getOptionId() {
		return optionId;
	}
	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}
	public long getQuestionId() {
		return questionId;
	}
	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}
	public String getOptionOn() {
		return optionOn;
	}
	public void setOptionOn(String optionOn) {
		this.optionOn = optionOn;
	}
	public String getOptionContent() {
		return optionContent;
	}
	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
    
    
	
}
