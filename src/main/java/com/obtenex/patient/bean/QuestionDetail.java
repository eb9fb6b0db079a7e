/*
 * Holds one questionnaire question: its id, an int tagged as a snapshot, a type code, and the list
 * of its QuestinoDe options.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 * 
 *
 */
public class QuestionDetail implements Serializable,IWebBeanParam{
	
	private long questionId;//问题ID
	private int content;//快照
	private int qtypeId;//1:选择题 2：填空题 3：简答题
	/**
	 * Starts empty and is exposed as the bean property list through getList and setList; setList
	 * stores the given list itself and accepts null.
	 */
	private List<QuestinoDe> optList = new ArrayList<QuestinoDe>();
	
	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getQtypeId() {
		return qtypeId;
	}

	public void setQtypeId(int qtypeId) {
		this.qtypeId = qtypeId;
	}

	public List<QuestinoDe> getList() {
		return optList;
	}

	public void setList(List<QuestinoDe> list) {
		this.optList = list;
	}

	

	
	
	

}
